/*
 * Holds the time span, ID, sign type and name-sign flag of one sign-type annotation, and converts
 * its times to and from screen coordinates through the segment panel's zoomer. Selection,
 * highlighting and colour calls are accepted but have no effect, and the queries report false or
 * null.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;

public class SignType_XYZEvent implements Event {

	private String id;
	private Time startTimeInfo;
	private Time endTimeInfo;
	private SignType_XYZ signType;
	private boolean nameSign;

	/**
	 * Used only to convert times to coordinates; its zoomer supplies the current scale.
	 */
	private SignStreamSegmentPanel segmentPanel;

	public SignType_XYZEvent(SignStreamSegmentPanel segmentPanel, Time startTimeInfo, Time endTimeInfo) {
		this.segmentPanel = segmentPanel;
		setStartTimeInfo(startTimeInfo);
		setEndTimeInfo(endTimeInfo);
	}

	/**
	 * Takes the start and end times from the stored item; the ID and sign type stay unset until
	 * their setters are called.
	 */
	public SignType_XYZEvent(SignStreamSegmentPanel segmentPanel, SS3Item item) {
		this(segmentPanel, item.getStartTimeInfo(), item.getEndTimeInfo());
	}

	public SignType_XYZ getSignType_XYZ() {
		return signType;
	}

	public void setSignType_XYZ(SignType_XYZ signType) {
		this.signType = signType;
	}

	public boolean isNameSign() {
		return nameSign;
	}

	public void setNameSign(boolean nameSign) {
		this.nameSign = nameSign;
	}

	@Override
	public Time getStartTimeInfo() {
		return startTimeInfo;
	}

	@Override
	public Time getEndTimeInfo() {
		return endTimeInfo;
	}

	/**
	 * calculate interval
	 */
	@Override
	public Interval interval() {
		return new Interval(startTimeInfo, endTimeInfo);
	}

	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		this.startTimeInfo = startTimeInfo;
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
	}

	@Override
	public double getStartTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(startTimeInfo);
	}

	@Override
	public double getEndTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(endTimeInfo);
	}

	@Override
	public void setStartTimeCoordinate(double coord) {
		// Rounds the coordinate to the nearest whole value, so 12.6 becomes 13, makes an absolute
		// time in coordinate units from it, and expresses that time in the video's time range.
		startTimeInfo = TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE)
				.in(SS3Singleton.getVideoTimeRange());
	}

	@Override
	public void setEndTimeCoordinate(double coord) {
		// Same conversion as setStartTimeCoordinate, applied to the end time.
		endTimeInfo = TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE)
				.in(SS3Singleton.getVideoTimeRange());
	}

	@Override
	public boolean select() {
		return false;
	}

	@Override
	public boolean unselect() {
		return false;
	}

	@Override
	public void highlight() {
	}

	@Override
	public void unhighlight() {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public boolean isHighlighted() {
		return false;
	}

	@Override
	public void setColor(Color color) {
	}

	@Override
	public Color getColor() {
		return null;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}

	@Override
	public String getToolTipText() {
		// Uses the lower-cased constant name, so CLASSIFIER gives Sign Type: classifier; the sign
		// type must have been set first.
		return "Sign Type: " + signType.name().toLowerCase();
	}
}
