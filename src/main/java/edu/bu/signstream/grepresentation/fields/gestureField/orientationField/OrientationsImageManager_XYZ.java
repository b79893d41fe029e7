/*
 * Loads orientation images by file name from the resources images/orientations folder and keeps
 * each one read in a map, so later requests for the same name reuse the loaded image. getImageIcon
 * and getScaledImageInstance both go through getImage, so they share that cache.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class OrientationsImageManager_XYZ {

	/**
	 * Map from file name to loaded image; getImage fills it only after a read that does not throw.
	 */
	private HashMap <String, BufferedImage> loadedImageFiles=new HashMap  <String, BufferedImage>();
	private String path=SS3Resources.resourcesPath + "/images/orientations/";

	private BufferedImage emptyImage = new BufferedImage(40, 29, BufferedImage.TYPE_3BYTE_BGR);

	public OrientationsImageManager_XYZ (){
	}

	public BufferedImage getImage(String fileName) {
		BufferedImage image;
		if  (loadedImageFiles.containsKey(fileName)){

			image=loadedImageFiles.get(fileName);

		}else{

			File file=new File(path+fileName);
			// The blank 40 by 29 image is the result if ImageIO.read throws; nothing is cached
			// then, so the next call for that name tries the file again.
			image=emptyImage;

			try{
				image=ImageIO.read(file);
				loadedImageFiles.put(fileName,image);
			}catch (Exception ex){
				ex.printStackTrace();
				SS3SignStreamApplication.logger.log( Level.SEVERE, "Exception", ex );
			}
		}

		return image;
	}

	public Icon getImageIcon(String fileName){
		return new ImageIcon( getImage(fileName));
	}

	public Image getScaledImageInstance(String fileName, OrientationEntity_XYZ entity){
		Image image=getImage(fileName);

		// The width is kept as it is and the height is forced to 23, so the aspect ratio changes:
		// a 40 by 29 image becomes 40 by 23. The entity is passed as the image observer for the
		// width query.
		return image.getScaledInstance( image.getWidth(entity),23, Image.SCALE_AREA_AVERAGING );
	}
}
