package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;

/**
 * An event with a time span that is selected, highlighted and coloured on its own (chain links,
 * utterances). Pixels are converted at the segment panel's current zoom.
 */
public abstract class SelectableEvent implements Event {

	/**
	 * Every conversion reads this panel's zoomer, so pixel values follow the zoom at the moment of
	 * the call and are never cached.
	 */
	protected SignStreamSegmentPanel segmentPanel;

	protected Time startTimeInfo;

	protected Time endTimeInfo;

	/**
	 * No colour of its own until setColor; getColor returns null until then.
	 */
	protected Color color = null;

	private boolean selected = false;

	private boolean highlighted = false;

	protected SelectableEvent(SignStreamSegmentPanel segmentPanel) {
		this.segmentPanel = segmentPanel;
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

	@Override
	public boolean select() {
		selected = true;
		// Reports a change even when the event was already selected.
		return true;
	}

	@Override
	public boolean unselect() {
		// True only when the event was selected before this call.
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

	/** The time under pixel coord, in the range of the time it replaces (else the video's). */
	protected static Time toTime(double coord, Time replaced) {
		// A time that is not yet set has no range of its own, so the video's range is used.
		TimeRange range = (replaced != null) ? replaced.range() : SS3Singleton.getVideoTimeRange();
		// The pixel is rounded to the nearest whole one first, for example 12.5 becomes pixel 13
		// and 12.4 becomes 12.
		return TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE).in(range);
	}
}
