package edu.bu.signstream.grepresentation.fields.presentation;

import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.grepresentation.fields.SelectableEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

/**
 * An utterance as drawn on a temporal partition or segment tier row: a label (U1, U2, ...) over
 * a time span. It is the view of one gloss-window item, and keeps that item's label and times
 * equal to its own, so the database holds what the view shows.
 */
public class PresentationEvent extends SelectableEvent {

	private String text = "";

	private String id;

	private SS3GlossWindowItem item;

	/** The entity showing this event; boundary drags go through it. */
	private PresentationEventsEntity entity;

	public PresentationEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
	}

	/** The view of a saved item: its label and times. */
	public PresentationEvent(SS3GlossWindowItem item, SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
		this.item = item;
		this.startTimeInfo = item.getStartTimeInfo();
		this.endTimeInfo = item.getEndTimeInfo();
		// A null label becomes "", so the tooltip and label comparisons never see null.
		this.text = item.getLabel() == null ? "" : item.getLabel();
		this.id = item.getId();
	}

	/** A copy with the same label and times, without item or entity. */
	public PresentationEvent cloneEvent() {
		// The clone has no item, entity or id, so its moves and relabels change nothing stored
		// until an item is linked.
		PresentationEvent clone = new PresentationEvent(segmentPanel);
		clone.startTimeInfo = startTimeInfo;
		clone.endTimeInfo = endTimeInfo;
		clone.text = text;
		clone.color = color;
		return clone;
	}

	public SS3GlossWindowItem getSS3GlossWindowItem() {
		return item;
	}

	/**
	 * Links the event to the item it shows. An event without times takes the item's; an item
	 * without a label takes the event's text.
	 */
	public void setSS3GlossWindowItem(SS3GlossWindowItem item) {
		this.item = item;
		if (item == null) {
			return;
		}
		// Times already on the event win over the item's, and the item's times are not updated
		// here.
		if (startTimeInfo == null) {
			startTimeInfo = item.getStartTimeInfo();
		}
		if (endTimeInfo == null) {
			endTimeInfo = item.getEndTimeInfo();
		}
		// An existing item label is never overwritten by the event text.
		if (item.getLabel() == null) {
			item.setLabel(text);
		}
	}

	void setEntity(PresentationEventsEntity entity) {
		this.entity = entity;
	}

	public String getText() {
		return text;
	}

	/** Relabels the utterance and its item. */
	public void setText(String text) {
		this.text = text;
		if (item != null) {
			item.setLabel(text);
		}
	}

	/** Sets the start of the utterance and of its item, as given (the caller checks the rules). */
	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		this.startTimeInfo = startTimeInfo;
		if (item != null) {
			item.setStartTimeInfo(startTimeInfo);
		}
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
		if (item != null) {
			item.setEndTimeInfo(endTimeInfo);
		}
	}

	/**
	 * Drags the start to the time under the pixel. Through its entity the move obeys the
	 * utterance rules (stays before the end, does not pass the previous utterance, moves the
	 * partition utterance and all its tier copies together).
	 */
	@Override
	public void setStartTimeCoordinate(double coord) {
		// With an entity, the drag goes through the family move, which clamps it and updates the
		// tier copies. An unlinked event takes the time unchecked.
		Time time = toTime(coord, startTimeInfo);
		if (entity != null) {
			entity.moveStartTo(time);
		} else {
			setStartTimeInfo(time);
		}
	}

	/** Drags the end to the time under the pixel; see {@link #setStartTimeCoordinate(double)}. */
	@Override
	public void setEndTimeCoordinate(double coord) {
		Time time = toTime(coord, endTimeInfo);
		if (entity != null) {
			entity.moveEndTo(time);
		} else {
			setEndTimeInfo(time);
		}
	}

	/** True when pixel x lies within the utterance (ends included). */
	public boolean contains(double x) {
		if (startTimeInfo == null || endTimeInfo == null) {
			return false;
		}
		// The comparison is in pixels at the current zoom, with both ends included. Where two
		// utterances share a boundary pixel, both contain it.
		return getStartTimeCoordinate() <= x && x <= getEndTimeCoordinate();
	}

	/** The item's id when linked, else the event's own. */
	@Override
	public String getID() {
		// Once linked, the item's id wins over an id set earlier; setID writes both.
		return item != null && item.getId() != null ? item.getId() : id;
	}

	@Override
	public void setID(String id) {
		this.id = id;
		if (item != null) {
			item.setId(id);
		}
	}

	/** "label, 1.20s - 3.40s". */
	@Override
	public String getToolTipText() {
		if (startTimeInfo == null || endTimeInfo == null) {
			return text;
		}
		// For example "U1, 1.20s - 3.40s". The %, flag adds grouping separators for long times,
		// and the output follows the default locale.
		return String.format("%s, %,.2fs - %,.2fs", text,
				startTimeInfo.absolute().as(TimeUnit.SECOND), endTimeInfo.absolute().as(TimeUnit.SECOND));
	}

	@Override
	public String toString() {
		return "PresentationEvent: " + text + " [" + startTimeInfo + ", " + endTimeInfo + "]";
	}
}
