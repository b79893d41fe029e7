package edu.bu.signstream.grepresentation.fields.handShapeField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsIterator;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.OrderedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.NewHandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The handshapes of one hand of a gloss on a handshape track (dominant or non-dominant hshape).
 * The entity refers to its hand entity (reference id) and holds one or more
 * {@link HandShapeSubEntity} rows of handshape events: one handshape spans the sign; several are
 * points spread evenly from the start to the end of the sign. While the gloss-phonology alignment
 * is locked the handshapes follow the times of the gloss and its hand.
 */
public class HandShapeEntity extends OrderedEventsEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<HandShapeSubEntity> subEntities = new ArrayList<HandShapeSubEntity>();

	/** A sub-entity being drawn, or null. */
	private NewHandShapeEntity_XYZ newEntity = null;

	/** One of the HandShapeEntity_XYZTypes codes (fingerspelled, one-handed, ...). */
	private char type;

	/**
	 * New entities start locked; the reading constructor takes the saved flag instead.
	 */
	private boolean lockedGlossPhonAlignments = true;

	public HandShapeEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/**
	 * An entity read from a saved track: all items go into one sub-entity; the lock flag is read
	 * from the saved entity.
	 */
	public HandShapeEntity(String fieldID, SS3Entity entity, SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		// The single sub-entity takes the saved entity's id, as in createHandShapeEntity and
		// resetEntity.
		HandShapeSubEntity subEntity = new HandShapeSubEntity(segmentPanel, field);
		subEntity.setID(entity.getID());
		for (SS3Item item : entity.getItemsAsList()) {
			subEntity.addHandShape(item);
		}
		addHandShapeSubEntity(subEntity);
		lockedGlossPhonAlignments = entity.isLockedGlossPhoneAlignments();
		// The parent is looked up only after all items have been added.
		subEntity.determineParentEntity();
	}

	// ------------------------------------------------------------------
	// creation from the gloss dialog
	// ------------------------------------------------------------------

	/**
	 * A saved entity holding the given handshapes over [start, end]: a single handshape spans the
	 * whole time; several become zero-length items spread evenly with the first at start and the
	 * last at end (three over 0..600 give 0, 300 and 600). No handshapes give an empty entity.
	 */
	public static SS3Entity createSS3Entity(List<HandShapeImage> handShapeImgs, Time startTimeInfo, Time endTimeInfo) {
		SS3Entity ent = new SS3Entity();
		int n = handShapeImgs.size();
		if (n == 0) {
			// With no handshapes the times are never read, so they may be null here.
			return ent;
		}
		Time start = startTimeInfo.absolute();
		Time end = endTimeInfo.absolute();
		if (n == 1) {
			ent.addItem(createItem(handShapeImgs.get(0), start, end));
			return ent;
		}
		// The step is the span divided into n - 1 gaps: 3 handshapes over 0..600 give a step of
		// 300.
		Duration step = end.distance(start).divide(n - 1);
		Time time = start;
		for (int i = 0; i < n; i++) {
			// The last handshape is placed at end itself rather than reached by adding steps, so
			// it always equals end.
			Time at = (i == n - 1) ? end : time;
			ent.addItem(createItem(handShapeImgs.get(i), at, at));
			time = time.add(step);
		}
		return ent;
	}

	private static SS3Item createItem(HandShapeImage image, Time start, Time end) {
		SS3FieldValue value = image.getSS3FieldValue();
		// The value's iid fills the place that getSS3Entity fills with the event's image id.
		SS3Item item = new SS3Item(value.getId(), value.getIid(), start, end);
		item.setText(value.getLabelOrName());
		return item;
	}

	/**
	 * A new handshape entity for a hand entity of a gloss: the handshapes are spread over the
	 * hand's value (see {@link #createSS3Entity}), the entity gets a new id, refers to the hand,
	 * is locked to the gloss and starts highlighted. It is not yet added to the field.
	 */
	public static HandShapeEntity createHandShapeEntity(HandShapeBean_XYZ bean, List<HandShapeImage> handShapeImages,
			ChainedEventsEntity superEntity, HandShapeField field) {
		SignStreamSegmentPanel segmentPanel = superEntity.getSignStreamSegmentPanel();
		HandShapeEntity hsEntity = new HandShapeEntity(segmentPanel, field);
		// Each new entity gets a fresh id, which its only sub-entity shares.
		hsEntity.setID(Util.getUniqueNumber());
		hsEntity.setHandShapeType(bean.getType());
		hsEntity.setRefEntityId(superEntity.getID());

		HandShapeSubEntity subEntity = new HandShapeSubEntity(segmentPanel, field);
		subEntity.setID(hsEntity.getID());
		hsEntity.addHandShapeSubEntity(subEntity);

		Event value = superEntity.getValueOrTextValueEvent();
		// The handshapes spread over the hand's value event when it has one, otherwise over the
		// whole hand entity.
		Time start = (value != null) ? value.getStartTimeInfo() : superEntity.getStartTimeInfo();
		Time end = (value != null) ? value.getEndTimeInfo() : superEntity.getEndTimeInfo();
		for (SS3Item item : createSS3Entity(handShapeImages, start, end).getItemsAsList()) {
			subEntity.addHandShape(item);
		}

		hsEntity.setLockedGlossPhonAlignments(true);
		hsEntity.highlight();
		// The sub-entity's parent is set before the entity's own.
		subEntity.determineParentEntity();
		hsEntity.determineParentEntity();
		return hsEntity;
	}

	// ------------------------------------------------------------------
	// sub-entities and events
	// ------------------------------------------------------------------

	public void addHandShapeSubEntity(HandShapeSubEntity subEntity) {
		subEntities.add(subEntity);
	}

	/** The live list of sub-entities; the first holds the handshapes of the whole sign. */
	public ArrayList<HandShapeSubEntity> getSubEntities() {
		// Changes made through this list change the entity.
		return subEntities;
	}

	public boolean hasSubEntities() {
		return !subEntities.isEmpty();
	}

	/** All handshape events of all sub-entities, in time order (a new list). */
	public ArrayList<HandShapeEvent_XYZ> getHandShapeEvents() {
		ArrayList<HandShapeEvent_XYZ> events = new ArrayList<HandShapeEvent_XYZ>();
		for (HandShapeSubEntity subEntity : subEntities) {
			events.addAll(subEntity.getEvents());
		}
		// Sub-entities are concatenated, so the result is re-sorted by start. The sort is stable,
		// so equal starts keep sub-entity order. A null start time throws.
		events.sort(Comparator.comparingDouble(e -> e.getStartTimeInfo().doubleValue()));
		return events;
	}

	/** All handshape events in time order (a new list). */
	public ArrayList getEvents() {
		return getHandShapeEvents();
	}

	@Override
	public ArrayList<Event> getEventsList() {
		return new ArrayList<Event>(getHandShapeEvents());
	}

	public EventsIterator getEventsIterator() {
		return new EventsIterator(getHandShapeEvents());
	}

	/** The earliest handshape, or null when there is none. */
	public HandShapeEvent_XYZ getFirstHandShapeEvent() {
		ArrayList<HandShapeEvent_XYZ> events = getHandShapeEvents();
		// Each call builds and sorts a fresh list.
		return events.isEmpty() ? null : events.get(0);
	}

	/** The latest handshape, or null when there is none. */
	public HandShapeEvent_XYZ getLastHandShapeEvent() {
		ArrayList<HandShapeEvent_XYZ> events = getHandShapeEvents();
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	@Override
	public Event getFirstEvent() {
		return getFirstHandShapeEvent();
	}

	@Override
	public Event getLastEvent() {
		return getLastHandShapeEvent();
	}

	public NewHandShapeEntity_XYZ getNewHandShapeEntity() {
		return newEntity;
	}

	public char getHandShapeType() {
		return type;
	}

	public void setHandShapeType(char type) {
		this.type = type;
	}

	public boolean isLockedGlossPhonAlignments() {
		return lockedGlossPhonAlignments;
	}

	public void setLockedGlossPhonAlignments(boolean lockedGlossPhonAlignments) {
		this.lockedGlossPhonAlignments = lockedGlossPhonAlignments;
	}

	/** Shrinks every magnified icon; returns whether one was magnified. */
	public boolean minifyAllIcons() {
		boolean minified = false;
		// Every magnified icon is shrunk; the loop does not stop at the first one.
		for (HandShapeEvent_XYZ event : getHandShapeEvents()) {
			if (event.isMagnifiedImage()) {
				event.setMagnifiedImage(false);
				minified = true;
			}
		}
		return minified;
	}

	// ------------------------------------------------------------------
	// changing the handshapes and their times
	// ------------------------------------------------------------------

	/**
	 * Replaces the handshapes by the items of the given entity: they all go into the first
	 * sub-entity (made when there is none); other sub-entities are dropped.
	 */
	public void resetEntity(SS3Entity entity) {
		HandShapeSubEntity subEntity;
		if (subEntities.isEmpty()) {
			// With no sub-entity, a new one is made with the entity's id.
			subEntity = new HandShapeSubEntity(segmentPanel, getField());
			subEntity.setID(getID());
			subEntities.add(subEntity);
		} else {
			subEntity = subEntities.get(0);
			// Only the first sub-entity is kept; the others are removed from the list.
			while (subEntities.size() > 1) {
				subEntities.remove(subEntities.size() - 1);
			}
		}
		// Old handshapes are removed before the new items go in, so old and new never mix.
		subEntity.getHandShapesManager().deleteEntity();
		for (SS3Item item : entity.getItemsAsList()) {
			subEntity.addHandShape(item);
		}
	}

	/**
	 * Lays the handshapes over [start, end] again: a single one spans it; several become points
	 * spread evenly with the first at start and the last at end.
	 */
	public void resetTimes(Time startTimeInfo, Time endTimeInfo) {
		ArrayList<HandShapeEvent_XYZ> events = getHandShapeEvents();
		int n = events.size();
		// With no handshapes, or a missing time, nothing changes.
		if (n == 0 || startTimeInfo == null || endTimeInfo == null) {
			return;
		}
		Time start = startTimeInfo.absolute();
		Time end = endTimeInfo.absolute();
		if (n == 1) {
			events.get(0).setStartTimeInfo(start);
			events.get(0).setEndTimeInfo(end);
			return;
		}
		// Spacing as in createSS3Entity: 4 handshapes over 0..900 land at 0, 300, 600 and 900, and
		// any earlier uneven spacing is lost.
		Duration step = end.distance(start).divide(n - 1);
		Time time = start;
		for (int i = 0; i < n; i++) {
			Time at = (i == n - 1) ? end : time;
			events.get(i).setStartTimeInfo(at);
			events.get(i).setEndTimeInfo(at);
			time = time.add(step);
		}
	}

	/** True when the first and last handshapes show the same image (they can become one). */
	public boolean isPossibleToMergeEvents() {
		HandShapeEvent_XYZ first = getFirstHandShapeEvent();
		HandShapeEvent_XYZ last = getLastHandShapeEvent();
		if (first == null || last == null) {
			return false;
		}
		String firstImageID = first.getImageID();
		// A null image id never merges.
		return firstImageID != null && firstImageID.equals(last.getImageID());
	}

	/**
	 * For a one-frame gloss: when the first and last handshapes show the same image, all
	 * handshapes become one zero-length handshape (the first's value and image) at the given time.
	 * Returns whether it merged.
	 */
	public boolean mergeEvents(Time timeInfo) {
		if (!isPossibleToMergeEvents()) {
			return false;
		}
		HandShapeEvent_XYZ first = getFirstHandShapeEvent();
		SS3Entity entity = new SS3Entity();
		// The merged handshape keeps the first event's id, image and text, and starts and ends at
		// timeInfo.
		SS3Item item = new SS3Item(first.getID(), first.getImageID(), timeInfo, timeInfo);
		item.setText(first.getText());
		entity.addItem(item);
		// resetEntity also drops every sub-entity but the first.
		resetEntity(entity);
		return true;
	}

	/**
	 * For a gloss that stops being one-frame: a single zero-length handshape is doubled into a
	 * start and an end handshape, one at its old time and one at the given time (the earlier
	 * first). Anything else is left as it is.
	 */
	public void cloneEvents(Time timeInfo) {
		ArrayList<HandShapeEvent_XYZ> events = getHandShapeEvents();
		// Only a single handshape is doubled; two or more stay as they are.
		if (events.size() != 1 || timeInfo == null) {
			return;
		}
		HandShapeEvent_XYZ event = events.get(0);
		Time old = event.getStartTimeInfo();
		// Only a zero-length handshape, whose start equals its end, is doubled.
		if (old == null || !old.equals(event.getEndTimeInfo())) {
			return;
		}
		// When timeInfo equals the old time, both handshapes land at that time.
		Time first = timeInfo.lessThan(old) ? timeInfo : old;
		Time last = timeInfo.lessThan(old) ? old : timeInfo;
		SS3Entity entity = new SS3Entity();
		for (Time at : new Time[] {first, last}) {
			SS3Item item = new SS3Item(event.getID(), event.getImageID(), at, at);
			item.setText(event.getText());
			entity.addItem(item);
		}
		resetEntity(entity);
	}

	// ------------------------------------------------------------------
	// EventsEntity
	// ------------------------------------------------------------------

	/** All handshapes as one saved entity, with the reference to the hand and the lock flag. */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		for (HandShapeEvent_XYZ event : getHandShapeEvents()) {
			// All sub-entities go into one saved entity, so a reload puts them in one sub-entity.
			SS3Item item = new SS3Item(event.getID(), event.getImageID(), event.getStartTimeInfo(), event.getEndTimeInfo());
			item.setText(event.getText());
			entity.addItem(item);
		}
		entity.setID(getID());
		if (getParentEntity() != null) {
			// The parent id is written only when there is a parent.
			entity.setParentEntityID(getParentEntity().getID());
		}
		entity.setRefEntityId(getRefEntityId());
		entity.setLockedGlossPhoneAlignments(lockedGlossPhonAlignments);
		return entity;
	}

	@Override
	public boolean unselect() {
		selected = false;
		for (HandShapeSubEntity subEntity : subEntities) {
			subEntity.unselect();
		}
		// This always returns false, since selected was just cleared.
		return selected;
	}

	/** Lays the handshapes over the pixels [x1, x2] again. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		// Without handshapes there is nothing to move, so this returns false.
		if (getFirstEvent() == null) {
			return false;
		}
		// One handshape spans the new range; several are spread evenly again.
		resetTimes(toTime(x1, getStartTimeInfo()), toTime(x2, getEndTimeInfo()));
		return true;
	}

	/** The selected handshape of any sub-entity, or null. */
	@Override
	public Event getSelectedEvent() {
		for (HandShapeSubEntity subEntity : subEntities) {
			// The first sub-entity with a selection wins.
			Event event = subEntity.getSelectedEvent();
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	@Override
	public void reset() {
		selected = false;
		highlighted = false;
		for (HandShapeSubEntity subEntity : subEntities) {
			subEntity.reset();
		}
	}

	@Override
	public boolean delete() {
		for (HandShapeSubEntity subEntity : subEntities) {
			subEntity.delete();
		}
		// Each sub-entity is deleted before the list is emptied. This always returns true.
		subEntities.clear();
		return true;
	}

	/** The handshape whose drawn icon holds pixel x, or null. */
	@Override
	public Event getEventAt(double x) {
		for (HandShapeSubEntity subEntity : subEntities) {
			// The first hit in sub-entity order wins.
			Event event = subEntity.getEventAt(x);
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		ArrayList<String> list = new ArrayList<String>();
		// Only one entry is offered for adding.
		list.add("Add HandShape");
		return list;
	}

	@Override
	public String getToolTipText(int x) {
		for (HandShapeSubEntity subEntity : subEntities) {
			if (subEntity.getEventAt(x) != null) {
				// The tooltip comes from the sub-entity whose icon holds x.
				return subEntity.getToolTipText(x);
			}
		}
		return "";
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// Drawing is left to the panel's painter, which is given the field id.
		segmentPanel.getPainter().drawHandShapeEntity(this, g2d, Y, getField().getFieldID());
	}
}
