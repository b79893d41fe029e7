package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Dimension;

import javax.swing.JTextField;

/**
 * A gloss being drawn on a gloss track: the interval dragged out with Alt/Ctrl pressed, the
 * neighbouring entities that bound it, and the text field, shown over the track, in which the
 * gloss is typed.
 */
public class NewGlossChainedEvent {

	/** The text field is never narrower than this, so a short drag still leaves room to type. */
	private static final int MIN_TEXT_FIELD_WIDTH = 60;
	private static final int TEXT_FIELD_HEIGHT = 18;

	private final Time startTimeInfo;
	private Time endTimeInfo;
	private EventsEntity previousEntity = null;
	private EventsEntity nextEntity = null;
	private final JTextField textField = new JTextField();

	public NewGlossChainedEvent(Time startTimeInfo, SignStreamSegmentPanel segmentPanel) {
		this.startTimeInfo = startTimeInfo;
		// The interval starts empty, with both ends on the press point, until setEndTimeInfo moves
		// the end.
		this.endTimeInfo = startTimeInfo;
		resizeTextField();
	}

	public Time getStartTimeInfo() {
		return startTimeInfo;
	}

	public Time getEndTimeInfo() {
		return endTimeInfo;
	}

	/**
	 * Moves the dragged end; the text field is widened to cover the interval.
	 */
	public void setEndTimeInfo(Time endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
		resizeTextField();
	}

	public double getStartTimeCoordinate() {
		return toCoordinate(startTimeInfo);
	}

	public double getEndTimeCoordinate() {
		return toCoordinate(endTimeInfo);
	}

	public JTextField getTextField() {
		return textField;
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

	private double toCoordinate(Time time) {
		return SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(time);
	}

	/**
	 * Both sizes are set. The preferred size serves any layout the field sits in, and the size
	 * serves placing it directly over the track.
	 */
	private void resizeTextField() {
		int width = MIN_TEXT_FIELD_WIDTH;
		try {
			// Math.abs lets the drag run left of its start. A start at 120 px and an end at 40 px
			// give a width of 80, and a 30 px drag still gets 60.
			width = Math.max(MIN_TEXT_FIELD_WIDTH, (int) Math.abs(getEndTimeCoordinate() - getStartTimeCoordinate()));
		} catch (NullPointerException e) {
			// no zoom yet (no video loaded): keep the minimum width
		}
		Dimension size = new Dimension(width, TEXT_FIELD_HEIGHT);
		textField.setPreferredSize(size);
		textField.setSize(size);
	}
}
