/*
 * A text label tied to a time interval, stored as two Time values but readable and settable as
 * screen coordinates. Every coordinate method fetches the converter from the segment panel's
 * zoomer through SS3Singleton on each call, so results follow the current zoom while the stored
 * times stay fixed. The timestamp setters take raw timestamps instead. getSS3Item packages the
 * text and both times into a text-only SS3Item. The one-argument constructor leaves both times
 * null until a setter runs.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

public class Text_XYZ{

	private String text ="";
	/**
	 * Null until set by the coordinate constructor, setStartTime or setStartCoord.
	 */
	private Time startTimeInfo;
	private Time endTimeInfo;
	private boolean visible = true;
	private boolean selected = false;





	/**
	 * Coordinates are turned into times at construction, so later zoom changes move where the
	 * label is drawn, not when it occurs.
	 */
	public Text_XYZ(String text, double startCoord, double endCoord) {
		super();
		this.text = text;
		SignStreamSegmentPanel signStreamSegmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		Time startMovetime = signStreamSegmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTimeInfo(startCoord);
		Time endMovetime   = signStreamSegmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTimeInfo(endCoord);

		this.startTimeInfo= startMovetime;
		this.endTimeInfo   = endMovetime;
	}

	/**
	 * Both times stay null here, so set them before reading coordinates or building an SS3Item.
	 */
	public Text_XYZ(String text) {
		super();
		this.text = text;
	}


	public Time getStartTime(){

		return this.startTimeInfo;
	}

	public void setStartTime(double time){
		// Math.round turns the double into a whole timestamp, e.g. 1234.6 becomes 1235.
		this.startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
	}

	public Time getEndTime(){

		return this.endTimeInfo;
	}

	public void setEndTime(double time){
		this.endTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
	}

	public SS3Item getSS3Item(){

		// The item is marked text-only and given both interval ends.
		SS3Item ss3Item = new SS3Item(this.text, this.startTimeInfo);
		ss3Item.setEndTimeInfo(this.endTimeInfo);
		ss3Item.setTextOnly(true);

		return ss3Item;
	}


	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @return the visible
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * @return the startCoord
	 */
	public double getStartCoord() {

		// Recomputed from the stored time on each call, so the value tracks the current zoom.
		SignStreamSegmentPanel signStreamSegmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		return signStreamSegmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(this.startTimeInfo);
	}
	/**
	 * @param startCoord the startCoord to set
	 */
	public void setStartCoord(double startCoord) {
		SignStreamSegmentPanel signStreamSegmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		Time startMovetime = signStreamSegmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTimeInfo(startCoord);

	    this.startTimeInfo = startMovetime;
		// Keeps end from falling before start: with the end at coordinate 80 and a new start of
		// 100, both times become the start time. setEndCoord does no such check.
		if(this.getEndCoord() < startCoord) this.endTimeInfo = startMovetime;
	}
	/**
	 * @return the endCoord
	 */
	public double getEndCoord() {
		SignStreamSegmentPanel signStreamSegmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		return signStreamSegmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(this.endTimeInfo);
	}
	/**
	 * @param endCoord the endCoord to set
	 */
	public void setEndCoord(double endCoord) {
		SignStreamSegmentPanel signStreamSegmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		Time endMovetime   = signStreamSegmentPanel.getZoomer().getCoordinateTimeConvertor().convertCoordinateToTimeInfo(endCoord);

		this.endTimeInfo   = endMovetime;
	}

	public String toString(){

		return text;
	}

}
