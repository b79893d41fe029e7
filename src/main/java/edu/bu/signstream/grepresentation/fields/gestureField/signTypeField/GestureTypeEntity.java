/*
 * Models one annotation in the sign-type field: a single SignType_XYZEvent that holds the time
 * span, plus the list of gesture types chosen for that span. Loading goes through setSS3Entity,
 * which looks up stored type IDs in the gesture categories of the default coding scheme. Saving
 * goes through getSS3Entity, which writes one item per selected type over the event's span.
 * updateTimes takes the span from the referenced gesture entity and pushes it to every dependent
 * entity, so setRefGestureEntity must be called first or nothing changes. Painting draws the type
 * names centred over a bracket, but only for entities without dependents.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;

public class GestureTypeEntity extends EventsEntity {

	/**
	 * The only event of this entity; every time getter and setter below delegates to it, and it is
	 * also returned as the first, last and sole listed event.
	 */
	private SignType_XYZEvent event;

	// The list of all gesture types where in this SignType semantic field a
	// particular gesture is at. Note: more than one type is possible.
	private ArrayList<GestureType> selectedTypes;

	/**
	 * Entities whose times follow this one in updateTimes; while this list is non-empty, paint
	 * draws nothing for this entity.
	 */
	private ArrayList<GestureTypeEntity> dependentGestureTypeEntities;

	// Reference to a gesture entity in the gesture field
	private GestureEventsEntity refDomGlossEntity;

	public GestureTypeEntity(SignType_XYZEvent event, SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		this.event = event;
		this.selectedTypes = new ArrayList<>();
		this.dependentGestureTypeEntities = new ArrayList<>();
	}

	/**
	 * Keeps both the object, used by updateTimes, and its ID, which getSS3Entity writes out; the
	 * argument must not be null because its ID is read at once.
	 */
	public void setRefGestureEntity(GestureEventsEntity refDomGlossEntity) {
		this.refDomGlossEntity = refDomGlossEntity;
		this.setRefEntityId(refDomGlossEntity.getID());
	}

	/**
	 * A null argument becomes an empty list, so the loops over selectedTypes need no null check; a
	 * non-null list is stored as given, not copied.
	 */
	public void setSelectedTypes(ArrayList<GestureType> selectedTypes) {
		if (selectedTypes == null) {
			this.selectedTypes = new ArrayList<>();
		} else {
			this.selectedTypes = selectedTypes;
		}

		getSS3Entity();
	}

	public ArrayList<GestureType> getSelectedTypes() {
		return selectedTypes;
	}

	public void addDependentGestureTypeEntity(GestureTypeEntity ent) {
		dependentGestureTypeEntities.add(ent);
	}

	/**
	 * Copies the given list, so later changes to the caller's list do not reach this entity; the
	 * argument must not be null.
	 */
	public void setDependentGestureTypeEntities(ArrayList<GestureTypeEntity> entities) {
		dependentGestureTypeEntities = new ArrayList<>(entities);
	}

	public ArrayList<GestureTypeEntity> getDependentGestureTypeEntities() {
		return dependentGestureTypeEntities;
	}

	@Override
	public SS3Entity getSS3Entity() {
		// Example: two selected types over one span give an entity with two items, each holding
		// its type's ID and the same start and end times; with no selected types the entity has no
		// items.
		SS3Entity ss3entity = new SS3Entity();
		for (GestureType type : selectedTypes) {
			// for each gesture type, create new item
			SS3Item typeItem = new SS3Item(type.getId(), getStartTimeInfo());
			typeItem.setEndTimeInfo(getEndTimeInfo());
			ss3entity.addItem(typeItem);
		}
		ss3entity.setID(getID());
		if (getParentEntity() != null) {
			ss3entity.setParentEntityID(getParentEntity().getID());
		}
		ss3entity.setRefEntityId(getRefEntityId());
		return ss3entity;
	}

	public void setSS3Entity(SS3Entity ss3Entity) {

		// Note: there could be more than one "item" for this entity since 
		// there could be more than one sign type at the same temporal region
		for (SS3Item item : ss3Entity.getItemsAsList()) {
			// The item text holds a gesture type ID, which is matched as a key in each category's
			// type map.
			String gestureTypeID = item.getText();

			// Look up the gesture type in all categories of the default coding scheme
			Collection<GestureCategory> gestureCategories = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme().getGestureTypeObject().getGestureCategories().values();
			for (GestureCategory gc : gestureCategories) {
				// Found types are appended to the current list, which is not cleared first; an ID
				// present in more than one category is added once for each such category.
				GestureType gt = gc.getGestureTypes().get(gestureTypeID);
				if (gt != null) {
					selectedTypes.add(gt);
				}
			}
		}
	}

	public SignType_XYZEvent getEvent() {
		return event;
	}

	@Override
	public Event getFirstEvent() {
		return event;
	}

	@Override
	public Event getLastEvent() {
		return event;
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		return false;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		return false;
	}

	@Override
	public boolean select() {
		return false;
	}

	@Override
	public boolean unselect() {
		return false;
	}

	@Override
	public boolean adjustEntity(int x1, int x2) {
		return false;
	}

	@Override
	public Event getSelectedEvent() {
		return null;
	}

	@Override
	public void reset() {
	}

	@Override
	public boolean delete() {
		return false;
	}

	@Override
	public Event getEventAt(double x) {
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		return null;
	}

	@Override
	public String getToolTipText(int x) {
		return null;
	}

	@Override
	public boolean selectEvent(double x) {
		return false;
	}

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

	public void updateTimes() {
		// Only update time info if the referenced gesture entity exists
		if (refDomGlossEntity != null) {
			Time startTimeInfo = refDomGlossEntity.getValueOrTextValueEvent().getStartTimeInfo();
			Time endTimeInfo = refDomGlossEntity.getValueOrTextValueEvent().getEndTimeInfo();
			// The same Time objects are assigned to this event and to each dependent's event,
			// since these setters only store the reference in the event.
			setStartTimeInfo(startTimeInfo);
			setEndTimeInfo(endTimeInfo);

			if (dependentGestureTypeEntities != null && !dependentGestureTypeEntities.isEmpty()) {
				for (GestureTypeEntity depEntity : dependentGestureTypeEntities) {
					depEntity.setStartTimeInfo(startTimeInfo);
					depEntity.setEndTimeInfo(endTimeInfo);
				}
			}
		}
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// original coordinate is the bottom of the field
		int y = (int) Y;
		g2d.setFont(font);
		g2d.setColor(Color.BLACK);

		// Only paint entities with selected types and no dependent entities
		if (selectedTypes != null && !selectedTypes.isEmpty() && dependentGestureTypeEntities.isEmpty()) {
			// Each name is prefixed by a space, so the label begins with one; types named A and B
			// give space, A, space, B.
			String gestureTypeLabel = "";
			for (GestureType gt : selectedTypes) {
				gestureTypeLabel += (" " + gt.getName());
			}

			double x1 = event.getStartTimeCoordinate();
			double x2 = event.getEndTimeCoordinate();

			int strWidth = g2d.getFontMetrics().stringWidth(gestureTypeLabel);

			// Centres the label on the span: with x1 = 100, x2 = 200 and a label 40 pixels wide,
			// drawing starts at (300 - 40) / 2 = 130.
			g2d.drawString(gestureTypeLabel, (int) ((x1 + x2 - strWidth) / 2.0), y);

			// draw horizontal lines from one side to another
			g2d.drawLine((int) x1, y + 1, (int) x2, y + 1);
			g2d.drawLine((int) x1, y + 2, (int) x2, y + 2);

			// draw vertical lines at 2 sides
			g2d.drawLine((int) x1, y - 1, (int) x1, y + 2);
			g2d.drawLine((int) x2, y - 1, (int) x2, y + 2);
		}

	}

	@Override
	public ArrayList<Event> getEventsList() {
		ArrayList<Event> events = new ArrayList<Event>();
		// A new one-element list is built on each call, so callers may change it without touching
		// this entity.
		events.add(getEvent());
		return events;
	}
}
