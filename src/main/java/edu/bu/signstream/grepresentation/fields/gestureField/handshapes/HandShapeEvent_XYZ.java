/*
 * A handshape event in a chain of events that carries an image ID and optional large and small
 * images read from disk. It also keeps a screen rectangle for hit testing and a list of dependent
 * events. Moving its start or end coordinate converts that coordinate to a video timestamp through
 * the segment panel's zoomer. It then passes the same coordinate on to every dependent event, so
 * they move together. getSS3Item adds the image ID to the item the superclass builds.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Image;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.imageio.ImageIO;

public class HandShapeEvent_XYZ extends ChainedEvent{
	
	// large and small handshape images
	private Image lImg = null;
	private Image sImg = null;
	private Rectangle rect;
	private boolean magnifiedImage = false;
	private String imageID;
	private SS3FieldTypeImg fieldTypeImg = null;
	/**
	 * Raw list whose elements are cast to ChainedEvent when coordinates are passed on. add does
	 * not check for duplicates, so an event added twice is moved twice, and remove takes out only
	 * the first match.
	 */
	private ArrayList dependentEvents = new ArrayList();
	private String imgPath = null;
			
	public HandShapeEvent_XYZ(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(value, segmentPanel);
	}
		
	public HandShapeEvent_XYZ(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
		// Only this constructor copies the item's text into the event; the TrackValue constructor
		// leaves the text to the superclass.
		setText(item.getText());
	}	
	
	public SS3Item getSS3Item() {
		SS3Item item = super.getSS3Item();

		// The image ID is written as it stands, so it is null if setImageID was never called.
		item.setImageID(imageID); 
		
		return item;
	}
	
	public void setImagePath(String path) {
		imgPath = path;
	}
	
	public String getImagePath() {
		return imgPath;
	}
	
	public void setMagnifiedImage(boolean isImageMagnified) {
		magnifiedImage = isImageMagnified;
	}
	
	public boolean isMagnifiedImage() {
		return magnifiedImage;
	}
	
	public void setImageID(String imageID) {
		this.imageID = imageID;
	}
	
	public String getImageID() {
		return imageID;
	}
	
	public void setSS3FieldTypeImg(SS3FieldTypeImg fieldTypeImg) {
		this.fieldTypeImg = fieldTypeImg;
	}
	
	public SS3FieldTypeImg getSS3FieldTypeImg() {
		return fieldTypeImg;
	}
	
	public void addDependentEvent(ChainedEvent dependent) {
		dependentEvents.add(dependent);
	}
	
	public void removeDependentEvent(ChainedEvent dependent) {
		dependentEvents.remove(dependent);
	}
		
	
	public void setLargeImage(Image img) {
		lImg = img;
	}
	
	public void setSmallImage(Image img) {
		sImg = img;
	}		
	
	public void setStartTimeCoordinate(double startTimeCoordinate) {
		super.setStartTimeCoordinate(startTimeCoordinate); 
		
		// convert coordinate to SignStream time
		double movieTime = segmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTime(startTimeCoordinate);	 
		
		// Math.round turns the fractional movie time into the nearest whole timestamp, for example
		// 1234.6 becomes 1235 and 1234.4 becomes 1234.
		startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(movieTime), TimeUnit.TIMESTAMP); 
		
		// set the start time coordinate on the dependent events
		for (int i=0; i<dependentEvents.size(); i++) {
			ChainedEvent event = (ChainedEvent)dependentEvents.get(i);
			// Dependents get the raw screen coordinate rather than the computed time, so each one
			// works out its own time from it.
			event.setStartTimeCoordinate(startTimeCoordinate);
		}
			
	}
	
	public void setEndTimeCoordinate(double endTimeCoordinate) {
				
		super.setEndTimeCoordinate(endTimeCoordinate); 
		
		// convert coordinate to SignStream time
		double movieTime = segmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTime(endTimeCoordinate);	 
		
		endTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(movieTime), TimeUnit.TIMESTAMP);
		
		// set the end time coordinate on the dependent events
		for (int i=0; i<dependentEvents.size(); i++) {
			ChainedEvent event = (ChainedEvent)dependentEvents.get(i);
			event.setEndTimeCoordinate(endTimeCoordinate);
		}
		
	}
		
	public boolean contains(double x) {
		
		// Hit testing fails for every x until setRectangle has been called.
		if (rect == null)
			return false;
		return rect.contains(x, 10);  // y position is ignored
	}
	
	public void setRectangle(Rectangle rect) {
		this.rect = rect;
	} 
		
	public void loadLargeImage(String imgPath) {
		if (imgPath == null)
			return;
		
		try {
			File file = new File(imgPath);
			// A null path returns early and keeps any earlier image. An IOException is logged and
			// also keeps the earlier image, but ImageIO.read returning null with no error clears
			// it.
			lImg = ImageIO.read(file);
			
		} catch (Exception e) {
			e.printStackTrace(); 
			SS3SignStreamApplication.logger.log(Level.SEVERE, "Exception", e);
		}
		
	}
	
	public Image getLargeImage() {
		return lImg;
	}
	
	public void loadSmallImage(String imgPath) {
		
		if (imgPath == null)
			return;
		
		try {
			File file = new File(imgPath);
			sImg = ImageIO.read(file);
		} catch (Exception e) {
			e.printStackTrace(); 
			SS3SignStreamApplication.logger.log(Level.SEVERE, "Exception", e);
		}
	}
	
	public Image getSmallImage() {
		return sImg;
	}
	
	public String getToolTipText() {
	 	// startTimeInfo must already be set, or this throws. The format groups thousands and keeps
	 	// two decimals, so 1234.5 seconds shows as "1,234.50s".
	 	return String.format("%s, starts at %,.2fs", getText(), startTimeInfo.absolute().as(TimeUnit.SECOND));
	}
	
	public String toString() {
		return "HandShapeEvent_XYZ: startTimeCoord = " + getStartTimeCoordinate() + ", endTimeCoord = " + getEndTimeCoordinate(); 
	}

}
