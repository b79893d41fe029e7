/*
 * Loads hand-shape pictures from the images/handShapes folder under the resources path and caches
 * each one by file name, so later requests reuse the decoded image; the icon and scaled variants
 * both go through getImage.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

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

public class HandShapesImageManager_XYZ {
	
	private HashMap<String, BufferedImage> loadedImageFiles = new HashMap<String, BufferedImage>();
	private String path = SS3Resources.resourcesPath + "/images/handShapes/";
	
	private BufferedImage emptyImage = null;
	
	public HandShapesImageManager_XYZ() {
		emptyImage = new BufferedImage(40, 29, BufferedImage.TYPE_3BYTE_BGR);
	}
	
	public BufferedImage getImage(String fileName) {
		if (loadedImageFiles.containsKey(fileName)) {
			return loadedImageFiles.get(fileName);			
		}
		
		File f = new File(path + fileName);
		// Starts as the shared blank 40x29 image, which is returned if reading throws; that
		// fallback is not cached, so the next call for the same name tries the file again.
		BufferedImage img = emptyImage;
		
		try { 
			img = ImageIO.read(f);
			loadedImageFiles.put(fileName, img);
		} catch(Exception e) {
			e.printStackTrace();
			SS3SignStreamApplication.logger.log(Level.SEVERE, "Exception", e);
		}
		
		return img;
	}	
	
	
	public Icon getImageIcon(String fileName) {
		return new ImageIcon(getImage(fileName));
	}
	
	public Image getScaledImageInstance(String fileName, HandShapeEntity_XYZ handShape2) {
		Image i = getImage(fileName);
		// Keeps the picture's own width, with the hand shape entity as the image observer, and
		// forces the height to 23 pixels.
		return i.getScaledInstance(i.getWidth(handShape2), 23, Image.SCALE_AREA_AVERAGING);
	}
}
