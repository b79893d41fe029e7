package edu.bu.signstream.grepresentation.fields.presentation;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * An utterance on a presentation row, holding its single {@link PresentationEvent}. An
 * utterance of a temporal partition is the master of one copy on each segment tier of the
 * partition (its dependent entities); a tier copy knows its master. Masters and copies keep the
 * same span: moving one moves them all.
 */
public class PresentationEventsEntity extends EventsEntity {

	private static final long serialVersionUID = 1L;

	private final PresentationEvent event;

	private final ArrayList<PresentationEventsEntity> dependentEntities = new ArrayList<PresentationEventsEntity>();

	/** The partition utterance this tier copy belongs to, or null. */
	private PresentationEventsEntity masterEntity = null;

	public PresentationEventsEntity(PresentationEvent event, SignStreamSegmentPanel segmentPanel, PresentationField field) {
		super(segmentPanel, field);
		this.event = event;
		// This back link routes pixel drags on the event through moveStartTo and moveEndTo. If an
		// event is given to a second entity, the last one built wins.
		event.setEntity(this);
		// The entity id follows the item's id when there is one; otherwise the base id is kept.
		if (event.getID() != null) {
			setID(event.getID());
		}
	}

	public PresentationEvent getEvent() {
		return event;
	}

	public SS3GlossWindowItem getSS3GlossWindowItem() {
		return event.getSS3GlossWindowItem();
	}

	/** The tier copies of this partition utterance (live list). */
	public ArrayList<PresentationEventsEntity> getDependentEntities() {
		return dependentEntities;
	}

	/** Registers a tier copy of this utterance. */
	public void addDependentEntity(PresentationEventsEntity entity) {
		// Null, self and duplicates are ignored, so a family has no repeats and no self-link. The
		// copy's master link is set at the same time.
		if (entity != null && entity != this && !dependentEntities.contains(entity)) {
			dependentEntities.add(entity);
			entity.masterEntity = this;
		}
	}

	public void removeDependentEntity(PresentationEventsEntity entity) {
		if (dependentEntities.remove(entity)) {
			entity.masterEntity = null;
		}
	}

	public PresentationEventsEntity getMasterEntity() {
		return masterEntity;
	}

	/** A new entity with a copy of the event (label and times), in the same field, unlinked. */
	@Override
	public PresentationEventsEntity clone() {
		return new PresentationEventsEntity(event.cloneEvent(), segmentPanel, (PresentationField) getField());
	}

	// ------------------------------------------------------------------
	// boundary moves (mouse drags)
	// ------------------------------------------------------------------

	/**
	 * Moves the start of the utterance family (master and all tier copies) to the time, kept
	 * after the end of the previous utterance and at least one unit before the end.
	 */
	public void moveStartTo(Time time) {
		// A drag started on a tier copy acts on the master. Only the master's row is searched for
		// neighbours, so all rows share one span.
		PresentationEventsEntity head = (masterEntity != null) ? masterEntity : this;
		Time end = head.getEndTimeInfo();
		// The start stays at least one unit of the end's own unit before the end: an end at 100
		// caps the start at 99.
		Time latest = end.subtract(new Duration(1, end.unit()));
		if (time.greaterThan(latest)) {
			time = latest.in(time.range());
		}
		PresentationField field = (PresentationField) head.getField();
		// The neighbour is found from the old start: the last utterance ending at or before it.
		EventsEntity previous = field == null ? null : field.getPreviousEntity(head.getStartTimeInfo());
		// This check runs after the end clamp, so the neighbour bound wins over the one-unit rule.
		if (previous != null && previous != head && previous.getEndTimeInfo().greaterThan(time)) {
			time = previous.getEndTimeInfo().in(time.range());
		}
		// The master and every copy get the same time; copies are not clamped again against their
		// own rows.
		head.setStartTimeInfo(time);
		for (PresentationEventsEntity dependent : head.dependentEntities) {
			dependent.setStartTimeInfo(time);
		}
	}

	/**
	 * Moves the end of the utterance family to the time, kept before the start of the next
	 * utterance and at least one unit after the start.
	 */
	public void moveEndTo(Time time) {
		PresentationEventsEntity head = (masterEntity != null) ? masterEntity : this;
		Time start = head.getStartTimeInfo();
		// The end stays at least one unit after the start: a start at 40 puts the earliest end at
		// 41.
		Time earliest = start.add(new Duration(1, start.unit()));
		if (time.lessThan(earliest)) {
			time = earliest.in(time.range());
		}
		PresentationField field = (PresentationField) head.getField();
		// The neighbour is found from the old end: the first utterance starting at or after it.
		// The end may touch that utterance's start.
		EventsEntity next = field == null ? null : field.getNextEntity(head.getEndTimeInfo());
		if (next != null && next != head && next.getStartTimeInfo().lessThan(time)) {
			time = next.getStartTimeInfo().in(time.range());
		}
		head.setEndTimeInfo(time);
		for (PresentationEventsEntity dependent : head.dependentEntities) {
			dependent.setEndTimeInfo(time);
		}
	}

	// ------------------------------------------------------------------
	// EventsEntity
	// ------------------------------------------------------------------

	@Override
	public Time getStartTimeInfo() {
		return event.getStartTimeInfo();
	}

	@Override
	public Time getEndTimeInfo() {
		return event.getEndTimeInfo();
	}

	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		event.setStartTimeInfo(startTimeInfo);
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		event.setEndTimeInfo(endTimeInfo);
	}

	/** Selecting the utterance selects its event. */
	@Override
	public boolean select() {
		selected = true;
		event.select();
		return true;
	}

	@Override
	public boolean unselect() {
		selected = false;
		event.unselect();
		return true;
	}

	@Override
	public Event getFirstEvent() {
		return event;
	}

	@Override
	public Event getLastEvent() {
		return event;
	}

	/**
	 * Utterances are saved as gloss-window items of their partition or tier (see
	 * {@link #getSS3GlossWindowItem()}), not as track entities, so there is no SS3Entity.
	 */
	@Override
	public SS3Entity getSS3Entity() {
		// Callers must handle the null; utterances are stored through getSS3GlossWindowItem.
		return null;
	}

	@Override
	public boolean selectEvent(double x) {
		if (event.contains(x)) {
			return select();
		}
		return false;
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		if (event.isSelected()) {
			selected = true;
		}
		return selected;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		if (selected) {
			event.select();
			return true;
		}
		return false;
	}

	/** Utterance spans are never clipped by other annotations. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		// False means the span is left unchanged.
		return false;
	}

	@Override
	public Event getSelectedEvent() {
		// Reports the event when either the entity or its event is selected.
		return (selected || event.isSelected()) ? event : null;
	}

	@Override
	public void reset() {
		selected = false;
		highlighted = false;
		event.unselect();
		event.unhighlight();
	}

	/** Removes the utterance from its field and from the database (with its copies). */
	@Override
	public boolean delete() {
		// An entity not in a row deletes nothing and reports false.
		if (getField() == null) {
			return false;
		}
		// The field deletes the whole family, so deleting a tier copy also removes the master and
		// the other copies.
		getField().deleteEntity(this);
		return true;
	}

	@Override
	public Event getEventAt(double x) {
		return event.contains(x) ? event : null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		// A fresh empty list on each call; utterances never add events.
		return new ArrayList<String>();
	}

	@Override
	public ArrayList<Event> getEventsList() {
		// A fresh list, so changing it does not change the entity.
		ArrayList<Event> list = new ArrayList<Event>();
		list.add(event);
		return list;
	}

	@Override
	public String getToolTipText(int x) {
		return event.contains(x) ? event.getToolTipText() : null;
	}

	@Override
	public String getToolTipText() {
		return event.getToolTipText();
	}

	@Override
	public boolean isSelected() {
		return selected || event.isSelected();
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		segmentPanel.getPainter().drawPresentationEntity(this, g2d, Y, getFontMetrics(font));
	}
}
