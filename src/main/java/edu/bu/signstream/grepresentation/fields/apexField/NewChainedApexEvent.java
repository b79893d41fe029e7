package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * An apex being drawn on an apex track with Alt/Ctrl pressed: where the press was, how far the
 * drag has got, and the gesture whose value the apex must stay inside.
 */
public class NewChainedApexEvent {

	private final SignStreamSegmentPanel segmentPanel;

	private final Time startTimeInfo;

	/** Null until the mouse has been dragged. */
	private Time endTimeInfo = null;

	private final GestureEventsEntity gestureEntity;

	public NewChainedApexEvent(Time startTimeInfo, GestureEventsEntity gestureEntity, SignStreamSegmentPanel segmentPanel) {
		this.startTimeInfo = startTimeInfo;
		this.gestureEntity = gestureEntity;
		this.segmentPanel = segmentPanel;
	}

	public Time getStartTimeInfo() {
		return startTimeInfo;
	}

	/** The dragged end; the start when the mouse has not moved yet. */
	public Time getEndTimeInfo() {
		// A press without a drag therefore gives a zero-length span.
		return endTimeInfo == null ? startTimeInfo : endTimeInfo;
	}

	public void setEndTimeInfo(Time endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
	}

	/** The gesture the new apex belongs to. */
	public GestureEventsEntity getGestureEntity() {
		return gestureEntity;
	}

	public double getStartTimeCoordinate() {
		// The pixel is recomputed from the stored time on every call, so it follows zoom changes.
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(startTimeInfo);
	}

	/** Pixel of the dragged end; -1 before any drag, so no line is drawn yet. */
	public double getEndTimeCoordinate() {
		if (endTimeInfo == null) {
			return -1;
		}
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(endTimeInfo);
	}
}
