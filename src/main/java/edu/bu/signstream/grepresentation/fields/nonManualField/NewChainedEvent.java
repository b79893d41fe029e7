package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * A chain being drawn on a track with Alt/Ctrl pressed: where the press was, how far the drag has
 * got, and the neighbouring entities the drag may not pass.
 */
public class NewChainedEvent {

	private final SignStreamSegmentPanel segmentPanel;

	/**
	 * The press point never moves; only the end follows the drag.
	 */
	private final Time startTimeInfo;

	/** Null until the mouse has been dragged. */
	private Time endTimeInfo = null;

	/**
	 * Neighbours at the time of the press, which stretchNewChain clamps the end to. Null where
	 * there is none.
	 */
	private EventsEntity previousEntity = null;

	private EventsEntity nextEntity = null;

	public NewChainedEvent(Time startTimeInfo, SignStreamSegmentPanel segmentPanel) {
		this.startTimeInfo = startTimeInfo;
		this.segmentPanel = segmentPanel;
	}

	public Time getStartTimeInfo() {
		return startTimeInfo;
	}

	/** The dragged end; the start when the mouse has not moved yet. */
	public Time getEndTimeInfo() {
		// A press without a drag therefore has start equal to end, which mouseReleased drops.
		return endTimeInfo == null ? startTimeInfo : endTimeInfo;
	}

	public void setEndTimeInfo(Time endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
	}

	public double getStartTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(startTimeInfo);
	}

	/** Pixel of the dragged end; -1 before any drag, so no line is drawn yet. */
	public double getEndTimeCoordinate() {
		if (endTimeInfo == null) {
			return -1;
		}
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(endTimeInfo);
	}

	public EventsEntity getPreviousEntity() {
		return previousEntity;
	}

	public void setPreviousEntity(EventsEntity previousEntity) {
		this.previousEntity = previousEntity;
	}

	public EventsEntity getNextEntity() {
		return nextEntity;
	}

	public void setNextEntity(EventsEntity nextEntity) {
		this.nextEntity = nextEntity;
	}
}
