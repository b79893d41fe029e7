/*
 * Stores an event's id and start and end times and answers the Event interface from them. The time
 * getters and setters pass the stored values straight through, and interval() builds a new
 * Interval from them on each call. Pixel positions go through the segment panel's zoomer in both
 * directions. Selection, highlight and colour calls change nothing, so the event always reads as
 * unselected, unhighlighted and without its own colour.
 */
package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;

/**
 * An event with an id and a time span that follows its entity: it is not selected, highlighted or
 * coloured on its own (the gloss location and sign type events). Pixels are converted at the
 * segment panel's current zoom; subclasses give the tooltip.
 */
public abstract class PlainEvent implements Event {

	/**
	 * Null until setID is called; the constructor does not set it.
	 */
	private String id;
	private Time startTimeInfo;
	private Time endTimeInfo;

	private SignStreamSegmentPanel segmentPanel;

	/**
	 * The times are stored as given, with no check on null or on their order.
	 */
	protected PlainEvent(SignStreamSegmentPanel segmentPanel, Time startTimeInfo, Time endTimeInfo) {
		this.segmentPanel = segmentPanel;
		this.startTimeInfo = startTimeInfo;
		this.endTimeInfo = endTimeInfo;
	}

	@Override
	public Time getStartTimeInfo() {
		return startTimeInfo;
	}

	@Override
	public Time getEndTimeInfo() {
		return endTimeInfo;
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
	public Interval interval() {
		return new Interval(startTimeInfo, endTimeInfo);
	}

	@Override
	public double getStartTimeCoordinate() {
		// Uses the zoom in effect at call time, so the result changes when the panel zooms, though
		// the stored time does not.
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(startTimeInfo);
	}

	@Override
	public double getEndTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(endTimeInfo);
	}

	@Override
	public void setStartTimeCoordinate(double coord) {
		// The pixel is rounded to a whole coordinate first (10.6 becomes 11), read as an
		// absolute-range coordinate time, then converted to the video time range before it is
		// stored.
		setStartTimeInfo(TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE).in(SS3Singleton.getVideoTimeRange()));
	}

	@Override
	public void setEndTimeCoordinate(double coord) {
		setEndTimeInfo(TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE).in(SS3Singleton.getVideoTimeRange()));
	}

	@Override
	public boolean select() {
		// Always false, and no state changes.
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
}
