package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsIterator;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.ImageEventsEntity;
import edu.bu.signstream.grepresentation.fields.ImageEventsEntityPainter;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.OrientationImage;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

/**
 * The orientations of one hand during one gesture, on a gesture orientation track: orientation
 * events (points, or one span for a single orientation) held in sub-entities, the first of which
 * (the super entity) runs from the start to the end of the gesture. The entity refers to the
 * gesture's hand entity (reference id) and to the gesture itself; while locked to the gesture's
 * alignments its events follow the gesture's stroke.
 *
 * Orientations added to the entity itself (from a saved item, a legacy value or an event) go to
 * the super entity, which is created when there is none yet.
 */
public class OrientationEntity_XYZ extends OrientationSubEntity_XYZ implements ImageEventsEntity {

	private static final long serialVersionUID = 1L;

	/** Id of the "none" orientation image, which is not drawn. */
	private static final String NONE_IMAGE_ID = "ORN_999";

	private NewOrientationEntity_XYZ newEntity = null;
	/**
	 * New entities start locked to the gesture's alignments.
	 */
	private boolean isLockedGesturePhonAlignments = true;
	/**
	 * All event queries and the saved items go through these sub-entities.
	 */
	private final OrientationSubEntitiesManager_XYZ manager = new OrientationSubEntitiesManager_XYZ();
	private GestureEventsEntity refGestureEntity;

	public OrientationEntity_XYZ(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/**
	 * A saved entity: all items go into a single new sub-entity, whose parent is resolved once
	 * every item is in place.
	 */
	public OrientationEntity_XYZ(String fieldID, SS3Entity entity, SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		// The sub-entity is registered before any item is added, so superEntity() finds it rather
		// than making another.
		OrientationSubEntity_XYZ subEntity = new OrientationSubEntity_XYZ(segmentPanel, field);
		addOrientationSubEntity_XYZ(subEntity);
		for (SS3Item item : entity.getItemsAsList()) {
			subEntity.addOrientation(item);
		}
		subEntity.determineParentEntity();
	}

	/**
	 * Refills the first sub-entity with the items of entity (its old events are dropped). Does
	 * nothing without sub-entities.
	 */
	public void resetEntity(SS3Entity entity) {
		ArrayList<OrientationSubEntity_XYZ> entities = getSubEntities();
		// Without a sub-entity there is nowhere to put the items, so the call is ignored.
		if (entities.isEmpty()) {
			return;
		}
		OrientationSubEntity_XYZ subEntity = entities.get(0);
		// Old events are deleted first, so the refill replaces them instead of adding to them.
		subEntity.getOrientationsManager_XYZ().deleteEntity();
		for (SS3Item item : entity.getItemsAsList()) {
			subEntity.addOrientation(item);
		}
	}

	/**
	 * Splits a merged orientation again when a one-frame gesture gets longer: a single event is
	 * joined by a copy of it at timeInfo, so start and end have an orientation each (the caller
	 * then spreads them over the gesture). Does nothing with no event or several.
	 */
	public void cloneEvents(Time timeInfo) {
		ArrayList<OrientationEvent_XYZ> events = getOrientationEvent_XYZs();
		// Only exactly one event is split; none or several are left as they are.
		if (events.size() != 1) {
			return;
		}
		SS3Item item = events.get(0).getSS3Item();
		// The copy is a point at timeInfo with the same value and image; the text is set
		// separately.
		SS3Item copy = new SS3Item(item.getId(), item.getImageID(), timeInfo, timeInfo);
		copy.setText(item.getText());
		// A single event means the first sub-entity exists, so get(0) is safe to call here.
		getSubEntities().get(0).addOrientation(copy);
	}

	/**
	 * When the first and last orientation are the same value, all events collapse into one point
	 * event at timeInfo (the first one's value and image) and true is returned; otherwise nothing
	 * changes and false is returned.
	 */
	public boolean mergeEvents(Time timeInfo) {
		if (!isPossibleToMergeEvents()) {
			return false;
		}
		OrientationEvent_XYZ first = (OrientationEvent_XYZ) getFirstOrientationEvent_XYZ();
		// An empty entity passes the merge check, so this guard is what stops it from being
		// "merged".
		if (first == null) {
			return false;
		}
		SS3Item firstItem = first.getSS3Item();
		SS3Entity entity = new SS3Entity();
		SS3Item newItem = new SS3Item(firstItem.getId(), firstItem.getImageID(), timeInfo, timeInfo);
		newItem.setText(firstItem.getText());
		entity.addItem(newItem);
		// Only the first sub-entity is refilled, with the single point item.
		resetEntity(entity);
		return true;
	}

	/** True when the first and last orientation are the same value (or there is at most one). */
	public boolean isPossibleToMergeEvents() {
		Event first = getFirstOrientationEvent_XYZ();
		Event last = getLastOrientationEvent_XYZ();
		if (first == null || last == null) {
			// With no events the answer is true.
			return true;
		}
		String firstID = first.getID();
		// Orientations are compared by value id; a null first id never merges.
		return firstID != null && firstID.equals(last.getID());
	}

	public boolean isLockedGesturePhonAlignments() {
		return isLockedGesturePhonAlignments;
	}

	public void setLockedGesturePhonAlignments(boolean isLockedGesturePhonAlignments) {
		this.isLockedGesturePhonAlignments = isLockedGesturePhonAlignments;
	}

	/** The sub-entity being drawn with the mouse, or null. */
	public NewOrientationEntity_XYZ getNewOrientationEntity_XYZ() {
		return newEntity;
	}

	public void setNewOrientationEntity_XYZ(NewOrientationEntity_XYZ newEntity) {
		this.newEntity = newEntity;
	}

	public EventsIterator getEventsIterator() {
		// Iterates over a fresh list of the events, so changing the entity does not disturb the
		// iteration.
		return new EventsIterator(getEvents());
	}

	public boolean hasSubEntities() {
		return !manager.getSubEntities().isEmpty();
	}

	public ArrayList<OrientationSubEntity_XYZ> getSubEntities() {
		return manager.getSubEntities();
	}

	public void addOrientationSubEntity_XYZ(OrientationSubEntity_XYZ subEntity) {
		manager.addSubEntity(subEntity);
	}

	/** Adds the event to the super entity. */
	public void addOrientationEvent_XYZ(OrientationEvent_XYZ event) {
		superEntity().addOrientation(event);
	}

	@Override
	public void addOrientation(SS3Item item) {
		superEntity().addOrientation(item);
	}

	@Override
	public void addOrientation(TrackValue value) {
		superEntity().addOrientation(value);
	}

	@Override
	public void addOrientation(OrientationEvent_XYZ event) {
		superEntity().addOrientation(event);
	}

	/** The first sub-entity, made (with this entity's id) when there is none. */
	private OrientationSubEntity_XYZ superEntity() {
		if (manager.getSubEntities().isEmpty()) {
			// The new super entity takes this entity's id, so it saves under the same id.
			OrientationSubEntity_XYZ subEntity = new OrientationSubEntity_XYZ(segmentPanel, getField());
			subEntity.setID(getID());
			manager.addSubEntity(subEntity);
		}
		return manager.getSuperEntity();
	}

	/** Hit between the first event's start and the last event's start (events are points). */
	@Override
	public boolean contains(double x) {
		Event first = getFirstEvent();
		Event last = getLastEvent();
		if (first == null || last == null) {
			return false;
		}
		// Both ends are inclusive, and the last event's start is used, since events are points.
		return x >= first.getStartTimeCoordinate() && x <= last.getStartTimeCoordinate();
	}

	/**
	 * The saved form: the general part (parent) and one item per orientation event (value id,
	 * image id, text, times), with the entity's id, reference id and lock.
	 */
	@Override
	public SS3Entity getSS3Entity() {
		// Items are added after the general part; the id, parent, reference and lock are then set
		// over whatever that part held.
		SS3Entity entity = super.getSS3Entity();
		for (OrientationEvent_XYZ event : manager.getEvents()) {
			if (event != null) {
				SS3Item item = new SS3Item();
				item.setId(event.getID());
				item.setImageID(event.getImageID());
				item.setStartTimeInfo(event.getStartTimeInfo());
				item.setEndTimeInfo(event.getEndTimeInfo());
				item.setText(event.getText());
				entity.addItem(item);
			}
		}
		entity.setID(getID());
		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}
		entity.setRefEntityId(getRefEntityId());
		entity.setLockedGesturePhoneAlignments(isLockedGesturePhonAlignments);
		return entity;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public double getStartTimeCoordinate() {
		Event first = getFirstEvent();
		return (first == null) ? 0 : first.getStartTimeCoordinate();
	}

	@Override
	public double getEndTimeCoordinate() {
		Event last = getLastEvent();
		// Uses the last event's end, so a single spanning orientation reaches its full end.
		return (last == null) ? 0 : last.getEndTimeCoordinate();
	}

	@Override
	public Event getFirstEvent() {
		return manager.getFirstEvent();
	}

	@Override
	public Event getLastEvent() {
		return manager.getLastEvent();
	}

	public Event getFirstOrientationEvent_XYZ() {
		return manager.getFirstEvent();
	}

	public Event getLastOrientationEvent_XYZ() {
		return manager.getLastEvent();
	}

	/** Moves the first event's start; a single event keeps its end. */
	@Override
	@Deprecated
	public void setStartTime(int startTime) {
		Time time = SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP);
		// Expects at least one event, as the first event is used without a check.
		Event event = manager.getFirstEvent();
		event.setStartTimeInfo(time);
		// A lone event spans the gesture, so only its start moves; with several, the first is a
		// point and moves whole.
		if (!event.equals(manager.getLastEvent())) {
			event.setEndTimeInfo(time);
		}
	}

	/** Moves the last event's end; a single event keeps its start. */
	@Override
	@Deprecated
	public void setEndTime(int endTime) {
		Time time = SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP);
		// Expects at least one event, as the last event is used without a check.
		Event event = manager.getLastEvent();
		event.setEndTimeInfo(time);
		// A lone event keeps its start so it still spans; with several, the last is a point and
		// moves whole.
		if (!event.equals(manager.getFirstEvent())) {
			event.setStartTimeInfo(time);
		}
	}

	/** Start of the first event; the video range's zero for an empty entity. */
	@Override
	public Time getStartTimeInfo() {
		Event event = getFirstEvent();
		// Zero instead of null, so callers always get a time to compare.
		return (event == null) ? SS3Singleton.getVideoTimeRange().zero() : event.getStartTimeInfo();
	}

	/** End of the last event; the video range's zero for an empty entity. */
	@Override
	public Time getEndTimeInfo() {
		Event event = getLastEvent();
		return (event == null) ? SS3Singleton.getVideoTimeRange().zero() : event.getEndTimeInfo();
	}

	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		Event event = manager.getFirstEvent();
		// Ignored on an empty entity.
		if (event != null) {
			event.setStartTimeInfo(startTimeInfo);
		}
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		Event event = manager.getLastEvent();
		// Ignored on an empty entity.
		if (event != null) {
			event.setEndTimeInfo(endTimeInfo);
		}
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		// The entity is selected when some sub-entity had a selected event; the result is the
		// entity's flag, which may already have been true.
		if (manager.selectEntityIfEventSelected()) {
			select();
		}
		return selected;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		// The entity itself must be selected before any event is picked.
		return selected && manager.selectEventIfEntitySelected();
	}

	@Override
	public boolean select() {
		selected = true;
		return selected;
	}

	@Override
	public boolean unselect() {
		selected = false;
		// Unselecting also clears every sub-entity.
		manager.unselectEntity();
		return selected;
	}

	@Override
	public Event getSelectedEvent() {
		return manager.getSelectedEvent();
	}

	@Override
	public void reset() {
		manager.reset();
	}

	@Override
	public boolean delete() {
		// Drops all sub-entities; a later add makes a new super entity through superEntity().
		manager.clear();
		return true;
	}

	@Override
	public Event getEventAt(double x) {
		return manager.getEventAt(x);
	}

	@Override
	public ArrayList getEventsToAdd() {
		return manager.getEventsToAdd();
	}

	@Override
	public String getToolTipText(int x) {
		return manager.getToolTipText(x);
	}

	@Override
	public boolean selectEvent(double x) {
		Event event = manager.getEventAt(x);
		// Reports the event's own select() result, or false over empty space.
		return (event != null) ? event.select() : false;
	}

	/** A new list of the events of all sub-entities. */
	@Override
	public ArrayList<OrientationEvent_XYZ> getEvents() {
		return manager.getEvents();
	}

	public ArrayList<OrientationEvent_XYZ> getOrientationEvent_XYZs() {
		return manager.getEvents();
	}

	public GestureEventsEntity getRefGestureEntity() {
		return refGestureEntity;
	}

	public void setRefGestureEntity(GestureEventsEntity refGestureEntity) {
		this.refGestureEntity = refGestureEntity;
	}

	/**
	 * Aligns the orientations with the stroke of the referenced gesture: the first at its start,
	 * the last at its end, the others spread evenly between.
	 */
	public void updateTimes() {
		// Nothing to align without a referenced gesture or without events.
		if (refGestureEntity == null || getFirstEvent() == null) {
			return;
		}
		Event value = refGestureEntity.getValueOrTextValueEvent();
		resetTimes(value.getStartTimeInfo(), value.getEndTimeInfo());
	}

	/**
	 * Spreads the events over start..end: a single event spans the whole interval; several become
	 * points, evenly spaced, the first at start and the last at end (three over 0..600 land at 0,
	 * 300 and 600).
	 */
	public void resetTimes(Time startTimeInfo, Time endTimeInfo) {
		Time start = startTimeInfo.absolute();
		Time end = endTimeInfo.absolute();
		ArrayList<OrientationEvent_XYZ> events = getOrientationEvent_XYZs();
		if (events.isEmpty()) {
			return;
		}
		// A lone orientation spans the whole stroke instead of sitting at its start.
		if (events.size() == 1) {
			OrientationEvent_XYZ event = events.get(0);
			event.setStartTimeInfo(start);
			event.setEndTimeInfo(end);
			return;
		}
		// The span is split into size - 1 gaps, so the first event lands on start and the last on
		// end.
		Duration dur = end.distance(start).divide(events.size() - 1);
		Time next = start;
		for (int i = 0; i < events.size(); i++) {
			// The last event takes end itself, not start plus the summed gaps, so rounding in
			// divide cannot leave it short of end.
			Time at = (i == events.size() - 1) ? end : next;
			OrientationEvent_XYZ event = events.get(i);
			event.setStartTimeInfo(at);
			event.setEndTimeInfo(at);
			next = next.add(dur);
		}
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		ImageEventsEntityPainter.paint(g2d, (int) Math.round(Y) - 22, 28, this);
	}

	/**
	 * The pictures of the events, one entry per event in event order (scaled to the track); null
	 * for the "none" orientation or a value the scheme lacks.
	 */
	@Override
	public List<Image> images() {
		OrientationsImageManager_XYZ orientations = SS3Singleton.getOrientationsImageManager_XYZ();
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		SS3Field field = scheme.getField(getField().getFieldID());
		ArrayList<Image> images = new ArrayList<Image>();
		for (OrientationEvent_XYZ event : getOrientationEvent_XYZs()) {
			// Each missing link (field, value, image id or image) gives a null entry, so the list
			// stays index-aligned with the events.
			SS3FieldValue value = (field == null) ? null : field.getFieldValue(event.getID());
			String iid = (value == null) ? null : value.getIid();
			SS3FieldTypeImg image = (iid == null) ? null : scheme.getImage(iid);
			// The "none" orientation is left out even when the scheme has an image for it.
			if (image == null || NONE_IMAGE_ID.equals(iid)) {
				images.add(null);
			} else {
				images.add(orientations.getScaledImageInstance(image.getPath1(), this));
			}
		}
		return images;
	}

	/**
	 * The saved form of orientations spread over start..end: one image becomes one item spanning
	 * the interval, several become evenly spaced point items, the last at end. An empty list gives
	 * an entity without items.
	 */
	public static SS3Entity createSS3EntityOrientation(ArrayList<OrientationImage> orientationImgs,
			Time startTimeInfo, Time endTimeInfo) {
		SS3Entity ent = new SS3Entity();
		Time start = startTimeInfo.absolute();
		Time end = endTimeInfo.absolute();
		// An empty list falls through both branches and yields an entity with no items.
		if (orientationImgs.size() == 1) {
			SS3FieldValue value = orientationImgs.get(0).getSS3FieldValue();
			ent.addItem(new SS3Item(value.getId(), value.getIid(), start, end));
		} else if (orientationImgs.size() > 1) {
			// Same spacing as resetTimes, so saved items and a later resetTimes put the points in
			// the same places.
			Duration dur = end.distance(start).divide(orientationImgs.size() - 1);
			Time next = start;
			for (int i = 0; i < orientationImgs.size(); i++) {
				SS3FieldValue value = orientationImgs.get(i).getSS3FieldValue();
				// The last item takes end itself, so rounding in divide cannot leave it short of
				// end.
				Time at = (i == orientationImgs.size() - 1) ? end : next;
				ent.addItem(new SS3Item(value.getId(), value.getIid(), at, at));
				next = next.add(dur);
			}
		}
		return ent;
	}

	/**
	 * A new orientation entity for the hand entity superEntity (its reference), with one
	 * sub-entity holding the chosen orientations over the span of the hand's text value: one
	 * orientation spans it, several are evenly spaced points. The entity is locked to the
	 * gesture's alignments and highlighted.
	 */
	public static OrientationEntity_XYZ createOrientationEntity_XYZ(HandShapeBean_XYZ bean,
			ArrayList<OrientationImage> orientationImages, GestureChainedEventsEntity superEntity, Field field) {
		SignStreamSegmentPanel segmentPanel = superEntity.getSignStreamSegmentPanel();
		OrientationEntity_XYZ entity = new OrientationEntity_XYZ(segmentPanel, field);
		// A fresh unique id, which the sub-entity below shares.
		entity.setID(Util.getUniqueNumber());
		entity.setField(field);
		// The hand entity's id is the reference that ties the orientations to this hand.
		entity.setRefEntityId(superEntity.getID());

		OrientationSubEntity_XYZ subEntity = new OrientationSubEntity_XYZ(segmentPanel, field);
		subEntity.setID(entity.getID());
		entity.addOrientationSubEntity_XYZ(subEntity);

		// The orientations span the hand entity's text value.
		GestureChainedEvent value = superEntity.getTextValue();
		SS3Entity items = createSS3EntityOrientation(orientationImages, value.getStartTimeInfo(), value.getEndTimeInfo());
		for (SS3Item item : items.getItemsAsList()) {
			subEntity.addOrientation(item);
		}

		// Locked explicitly, so the new entity follows the gesture's stroke.
		entity.setLockedGesturePhonAlignments(true);
		entity.highlight();
		subEntity.determineParentEntity();
		entity.determineParentEntity();
		return entity;
	}
}
