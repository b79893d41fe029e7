/*
 * A point-in-time orientation event on the gesture timeline, built from a track value or a stored
 * item, that carries a large and a small image, an image ID written into the saved item, and a
 * rectangle used for hit-testing. Moving its start or end coordinate converts that coordinate to a
 * video timestamp, sets both start and end time info to that one time, and pushes the same
 * coordinate to each registered dependent event so they move in step. Images are read from file
 * paths on request, and a failed read leaves the current image in place.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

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

public class OrientationEvent_XYZ extends ChainedEvent {
  private Image lImg = null; // image for normal mag
  private Image sImg = null; // image for small mag
  private Rectangle rect; // to highlight bounds
  private boolean magnifiedImage = false;
  private String imageID; // image ID used to save in db
  private SS3FieldTypeImg fieldTypeImg = null;
  /**
   * Events that receive every start or end coordinate change made on this event; the list is raw,
   * so elements are cast back to ChainedEvent when used.
   */
  private ArrayList dependentEvents = new ArrayList();
  private String imgPath = null;

  public OrientationEvent_XYZ(TrackValue trackValue, SignStreamSegmentPanel container) {
    super(trackValue, container);
  }

  public OrientationEvent_XYZ(SS3Item itemVO, SignStreamSegmentPanel container) {
    super(itemVO, container);
    // The stored item's text becomes this event's label, which the tooltip later shows.
    setText(itemVO.getText());
  }

  @Override
  public SS3Item getSS3Item() {
    SS3Item ss3Item = super.getSS3Item();
    // The image ID is added on top of the superclass item, so the saved item records which image
    // this event shows; a null ID is passed through unchanged.
    ss3Item.setImageID(imageID);
    return (ss3Item);
  }

  public void setImagePath(String imgPath) {
    this.imgPath = imgPath;
  }

  public String getImagePath() {
    return (imgPath);
  }

  public void setMagnifiedImage(boolean magnifiedImage) {
    this.magnifiedImage = magnifiedImage;
  }

  public boolean isMagnifiedImage() {
    return (this.magnifiedImage);
  }

  public void setImageID(String imageID) {
    this.imageID = imageID;
  }

  public String getImageID() {
    return (imageID);
  }

  public void setSS3FieldTypeImg(SS3FieldTypeImg fieldTypeImg) {
    this.fieldTypeImg = fieldTypeImg;
  }

  public SS3FieldTypeImg getSS3FieldTypeImg() {
    return (fieldTypeImg);
  }

  public void addDependentEvent(ChainedEvent event) {
    this.dependentEvents.add(event);
  }

  public void removeDependentEvent(ChainedEvent event) {
    this.dependentEvents.remove(event);
  }

  public void setLargeImage(Image image) {
    this.lImg = image;
  }

  public void setSmallImage(Image image) {
    this.sImg = image;
  }

  public void setStartTimeCoordinate(double startTimeCoordinate) {
    super.setStartTimeCoordinate(startTimeCoordinate);
    // The end is set to the same coordinate, so after this call the event sits at a single point
    // on the timeline.
    super.setEndTimeCoordinate(startTimeCoordinate);
    double time =
      segmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTime(startTimeCoordinate);
    // The coordinate is converted to a time, rounded to the nearest whole value and wrapped as a
    // timestamp; for example, a converted time of 1234.6 becomes 1235, and start and end both get
    // it.
    this.startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
    this.endTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
    // Dependents receive only the start coordinate; how each one responds is up to its own
    // setStartTimeCoordinate.
    for (int i = 0; i < dependentEvents.size(); i++) {
      ChainedEvent event = (ChainedEvent) dependentEvents.get(i);
      event.setStartTimeCoordinate(startTimeCoordinate);
    }
  }

  public void setEndTimeCoordinate(double endTimeCoordinate) {
    // Only the end coordinate changes in the superclass, but both time infos below are set to the
    // time at this end coordinate.
    super.setEndTimeCoordinate(endTimeCoordinate);

    double time =
      segmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTime(endTimeCoordinate);
    this.startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
    this.endTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);

    // adjust dependentEvents
    for (int i = 0; i < dependentEvents.size(); i++) {
      ChainedEvent event = (ChainedEvent) dependentEvents.get(i);
      event.setEndTimeCoordinate(endTimeCoordinate);
    }
      
  }

  /**
   * Only the horizontal position is really tested: the point (x, 10) is checked, so a hit needs
   * the rectangle to span y = 10; with no rectangle set, nothing is ever hit.
   */
  public boolean contains(double x) {
    if (rect == null) {
      return (false);
    }
    return (rect.contains(x, 10));
  }

  public void setRectangle(Rectangle rect) {
    this.rect = rect;
  }

  public void loadLargeImage(String lImgPath) {
    // A null path does nothing; a read exception is printed and logged as SEVERE and keeps the old
    // image, while ImageIO.read returning null (no reader for the format) clears it.
    if (lImgPath != null) {
      try {
        File file = new File(lImgPath);
        this.lImg = javax.imageio.ImageIO.read(file);
      } catch (Exception ex) {
        ex.printStackTrace();
        SS3SignStreamApplication.logger.log(Level.SEVERE,"Exception",ex);
      }
    }

  }

  public Image getLargeImage() {
    return lImg;
  }

  public void loadSmallImage(String sImgPath) {
    // Same rules as loadLargeImage: a null path is ignored and a failed read keeps the previous
    // small image.
    if (sImgPath != null) {
      try {

        File file = new File(sImgPath);
        this.sImg = javax.imageio.ImageIO.read(file);

      } catch (Exception ex) {
        ex.printStackTrace();
        SS3SignStreamApplication.logger.log(Level.SEVERE,"Exception",ex);
      }
    }

  }

  public Image getSmallImage() {
    return sImg;
  }

  /**
   * Start time is shown in seconds with two decimals and locale grouping, e.g. text "A" starting
   * at 10.04 s gives "A, starts at 10.04s"; startTimeInfo must already be set.
   */
  public String getToolTipText() {
    // need to format as seconds with a couple decimal places (e.g.: "10.04")
	return String.format("%s, starts at %,.2fs", getText(), this.startTimeInfo.absolute().as(TimeUnit.SECOND));
  }

  public String toString() {
    return "OrientationEvent_XYZ: startTimeCoord = " + getStartTimeCoordinate() + ", endTimeCoord = " +
      getEndTimeCoordinate();
  }
}
