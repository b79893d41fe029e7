package edu.bu.signstream.grepresentation.fields.presentation;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * An utterance being drawn on a segment tier: where the press was and how far the drag has got,
 * kept between the neighbouring utterances. Either end may be the earlier one while dragging; the
 * start and end getters give them in time order.
 */
public class NewEvent {

	private final SignStreamSegmentPanel segmentPanel;

	/**
	 * The press time never changes. Only the drag end moves, so the span can grow either way from
	 * the press.
	 */
	private final Time anchorTimeInfo;

	private Time dragTimeInfo;

	/** The drag stays within these (the neighbouring utterances); null for no bound. */
	private Time earliest = null;
	private Time latest = null;

	public NewEvent(Time startTimeInfo, SignStreamSegmentPanel segmentPanel) {
		this.anchorTimeInfo = startTimeInfo;
		this.dragTimeInfo = startTimeInfo;
		this.segmentPanel = segmentPanel;
	}

	/** Keeps the drag between the end of the previous utterance and the start of the next. */
	public void setBounds(Time earliest, Time latest) {
		this.earliest = earliest;
		this.latest = latest;
	}

	/** Moves the dragged end, clamped to the bounds. */
	public void setEndTimeInfo(Time endTimeInfo) {
		// Clamping keeps the input's range, so the stored time stays in the same range as the time
		// passed in. The drawn span can touch a neighbour but never overlap it.
		if (earliest != null && endTimeInfo.lessThan(earliest)) {
			endTimeInfo = earliest.in(endTimeInfo.range());
		}
		if (latest != null && endTimeInfo.greaterThan(latest)) {
			endTimeInfo = latest.in(endTimeInfo.range());
		}
		this.dragTimeInfo = endTimeInfo;
	}

	/** The earlier of the press time and the dragged time. */
	public Time getStartTimeInfo() {
		// Press at 5s, drag to 3s: start 3s, end 5s. With equal times both getters return the
		// anchor, giving a zero-length span.
		return dragTimeInfo.lessThan(anchorTimeInfo) ? dragTimeInfo : anchorTimeInfo;
	}

	/** The later of the press time and the dragged time. */
	public Time getEndTimeInfo() {
		return dragTimeInfo.lessThan(anchorTimeInfo) ? anchorTimeInfo : dragTimeInfo;
	}

	public double getStartTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(getStartTimeInfo());
	}

	public double getEndTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(getEndTimeInfo());
	}
}
