package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * One link of a chain on a track (non-manual and apex chains): a value id of the coding scheme
 * (or a marker id such as 400000 for a hold), a label text and a time span. An event built from a
 * missing track value does not exist ({@link #isExist()}) and is skipped when the chain is walked.
 */
public abstract class ChainLinkEvent extends SelectableEvent {

	private String id;

	private String text = "";

	private String toolTipText = null;

	private boolean exist = true;

	/** A new event without times, id or text (the caller fills them in). */
	protected ChainLinkEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
	}

	/**
	 * From a saved item: its value id, text and times. A null item gives an event that does not
	 * exist.
	 */
	protected ChainLinkEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
		if (item == null) {
			// The id stays null, the text empty and the times null. contains() then returns false
			// and the chain skips the event.
			exist = false;
			return;
		}
		this.id = item.getId();
		this.text = item.getText() == null ? "" : item.getText();
		this.startTimeInfo = item.getStartTimeInfo();
		this.endTimeInfo = item.getEndTimeInfo();
	}

	/**
	 * From a legacy track value: its value id, text and times. A null value gives an event that
	 * does not exist, which the chain skips.
	 */
	protected ChainLinkEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
		if (value == null) {
			exist = false;
			return;
		}
		// The numeric value id is kept as text, so ids compare as strings, like ids from SS3Item.
		this.id = String.valueOf(value.getValueId());
		this.text = value.getTextValue() == null ? "" : value.getTextValue();
		this.startTimeInfo = value.getStartTimeInfo();
		this.endTimeInfo = value.getEndTimeInfo();
	}

	/** Copies the state a clone shares with this event (not the selection). */
	protected void copyTo(ChainLinkEvent clone) {
		clone.id = id;
		clone.text = text;
		clone.toolTipText = toolTipText;
		// Plain field copies: the clone refers to the same Color and Time objects as this event.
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
		// An empty tooltip counts as unset, so the label text shows instead.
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

	/**
	 * True when pixel x lies within the event (ends included). A zero-length event (a one-frame
	 * apex, say) is widened by 5 pixels on each side so that it can still be clicked.
	 */
	public boolean contains(double x) {
		// A placeholder or an event without both times can never be hit.
		if (!isExist() || startTimeInfo == null || endTimeInfo == null) {
			return false;
		}
		double start = getStartTimeCoordinate();
		double end = getEndTimeCoordinate();
		// Compares the times, not the pixels. A one-frame event drawn at pixel 120 is hit from 115
		// to 125.
		if (startTimeInfo.equals(endTimeInfo)) {
			start -= 5.0;
			end += 5.0;
		}
		return start <= x && x <= end;
	}
}
