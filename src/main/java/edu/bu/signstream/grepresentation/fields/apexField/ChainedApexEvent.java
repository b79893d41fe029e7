package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;

/**
 * One link of an apex chain (onset, value, offset, and the holds the chain can carry): a value id
 * (a marker id such as 400001 for an onset, 400002 for an offset, 400000 for a hold), a label text
 * and a time span. An event built from a missing track value does not exist ({@link #isExist()})
 * and is skipped when the chain is walked.
 */
public class ChainedApexEvent implements Event {

	protected SignStreamSegmentPanel segmentPanel;

	protected Time startTimeInfo;

	protected Time endTimeInfo;

	private String id;

	private String text = "";

	private String toolTipText = null;

	private Color color = null;

	private boolean selected = false;

	private boolean highlighted = false;

	private boolean exist = true;

	/** A new event without times, id or text (the caller fills them in). */
	public ChainedApexEvent(SignStreamSegmentPanel segmentPanel) {
		this.segmentPanel = segmentPanel;
	}

	/**
	 * From a saved item: its value id, text and times. A null item gives an event that does not
	 * exist.
	 */
	public ChainedApexEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		this.segmentPanel = segmentPanel;
		if (item == null) {
			exist = false;
			return;
		}
		this.id = item.getId();
		this.text = item.getText() == null ? "" : item.getText();
		this.startTimeInfo = item.getStartTimeInfo();
		this.endTimeInfo = item.getEndTimeInfo();
	}

	/**
	 * From a legacy track value: its value id, text and times. A null value (no onset, hold or
	 * offset matched the value) gives an event that does not exist.
	 */
	public ChainedApexEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		this.segmentPanel = segmentPanel;
		if (value == null) {
			exist = false;
			return;
		}
		this.id = String.valueOf(value.getValueId());
		this.text = value.getTextValue() == null ? "" : value.getTextValue();
		this.startTimeInfo = value.getStartTimeInfo();
		this.endTimeInfo = value.getEndTimeInfo();
	}

	/** A copy with the same id, text, times, colour and existence, but not selected. */
	public ChainedApexEvent cloneChainedApexEvent() {
		ChainedApexEvent clone = new ChainedApexEvent(segmentPanel);
		copyTo(clone);
		return clone;
	}

	/** Copies the state a clone shares with this event. */
	protected void copyTo(ChainedApexEvent clone) {
		clone.id = id;
		clone.text = text;
		clone.toolTipText = toolTipText;
		clone.color = color;
		clone.exist = exist;
		clone.startTimeInfo = startTimeInfo;
		clone.endTimeInfo = endTimeInfo;
	}

	/**
	 * False for a placeholder built from a missing value. A new event exists before its times are
	 * set, so that an entity can place it through its first and last events.
	 */
	public boolean isExist() {
		return exist;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** Sets the tooltip shown for the event (the painter puts the coding scheme's value name). */
	public void setToolTipText(String toolTipText) {
		this.toolTipText = toolTipText;
	}

	/** The tooltip set by the painter, or else the label text. */
	@Override
	public String getToolTipText() {
		return (toolTipText != null && !toolTipText.isEmpty()) ? toolTipText : text;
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

	/** Pixel of the start at the panel's current zoom; -1 without a start. */
	@Override
	public double getStartTimeCoordinate() {
		return toCoordinate(startTimeInfo);
	}

	@Override
	public double getEndTimeCoordinate() {
		return toCoordinate(endTimeInfo);
	}

	/** Moves the start to the time under pixel coord, kept in the range the start was in. */
	@Override
	public void setStartTimeCoordinate(double coord) {
		this.startTimeInfo = toTime(coord, startTimeInfo);
	}

	@Override
	public void setEndTimeCoordinate(double coord) {
		this.endTimeInfo = toTime(coord, endTimeInfo);
	}

	/**
	 * True when pixel x lies within the event (ends included). A zero-length event (a one-frame
	 * apex) is widened by 5 pixels on each side so that it can still be clicked.
	 */
	public boolean contains(double x) {
		if (!isExist() || startTimeInfo == null || endTimeInfo == null) {
			return false;
		}
		double start = getStartTimeCoordinate();
		double end = getEndTimeCoordinate();
		if (startTimeInfo.equals(endTimeInfo)) {
			start -= 5.0;
			end += 5.0;
		}
		return start <= x && x <= end;
	}

	@Override
	public boolean select() {
		selected = true;
		return true;
	}

	@Override
	public boolean unselect() {
		boolean changed = selected;
		selected = false;
		return changed;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void highlight() {
		highlighted = true;
	}

	@Override
	public void unhighlight() {
		highlighted = false;
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	/** Clears selection and highlight. */
	public void reset() {
		selected = false;
		highlighted = false;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	private double toCoordinate(Time time) {
		if (time == null) {
			return -1;
		}
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(time);
	}

	private static Time toTime(double coord, Time replaced) {
		TimeRange range = (replaced != null) ? replaced.range() : SS3Singleton.getVideoTimeRange();
		return TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE).in(range);
	}

	@Override
	public String toString() {
		return "ChainedApexEvent: id = " + id + ", text = " + text + ", start = " + startTimeInfo + ", end = " + endTimeInfo;
	}
}
