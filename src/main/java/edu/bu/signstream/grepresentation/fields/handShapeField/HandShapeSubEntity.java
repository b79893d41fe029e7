package edu.bu.signstream.grepresentation.fields.handShapeField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.OrderedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapesManager_XYZ;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * One row of handshapes of a gloss handshape entity: handshape events kept in time order. The
 * first sub-entity of a {@link HandShapeEntity} holds the handshapes from the start to the end of
 * the sign; the painter draws each sub-entity with its own base line.
 */
public class HandShapeSubEntity extends OrderedEventsEntity {

	private static final long serialVersionUID = 1L;

	/** The handshape events, sorted by start time. */
	private HandShapesManager_XYZ manager;

	public HandShapeSubEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		manager = new HandShapesManager_XYZ(segmentPanel);
	}

	/** The manager of the events (for refilling them). */
	HandShapesManager_XYZ getHandShapesManager() {
		return manager;
	}

	/** Adds a handshape read from a saved item (value id, image id and times). */
	public void addHandShape(SS3Item item) {
		manager.addHandShape(item);
	}

	public void addHandShape(HandShapeEvent_XYZ event) {
		manager.addHandShape(event);
	}

	/** The live, time-ordered list of handshape events. */
	public ArrayList<HandShapeEvent_XYZ> getEvents() {
		return manager.getHandShapesCollection();
	}

	@Override
	public ArrayList<Event> getEventsList() {
		return new ArrayList<Event>(getEvents());
	}

	@Override
	public Event getFirstEvent() {
		return manager.getFirstEvent();
	}

	@Override
	public Event getLastEvent() {
		return manager.getLastEvent();
	}

	/** One item per handshape event: value id, image id, text and times. */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		for (HandShapeEvent_XYZ event : getEvents()) {
			if (event != null) {
				SS3Item item = new SS3Item(event.getID(), event.getImageID(), event.getStartTimeInfo(), event.getEndTimeInfo());
				item.setText(event.getText());
				entity.addItem(item);
			}
		}
		entity.setID(getID());
		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}
		return entity;
	}

	/** Also clears the selection of the events. */
	@Override
	public boolean unselect() {
		selected = false;
		manager.unselectEntity();
		return selected;
	}

	/** Moves the first event's start and the last event's end to the pixels x1 and x2. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		if (!manager.hasEvents()) {
			return false;
		}
		setStartTimeInfo(toTime(x1, getStartTimeInfo()));
		setEndTimeInfo(toTime(x2, getEndTimeInfo()));
		return true;
	}

	@Override
	public Event getSelectedEvent() {
		return manager.getSelectedEvent();
	}

	@Override
	public void reset() {
		selected = false;
		highlighted = false;
		manager.resetAll();
	}

	@Override
	public boolean delete() {
		manager.deleteEntity();
		return true;
	}

	@Override
	public Event getEventAt(double x) {
		return manager.getEventAt(x);
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Add HandShape");
		return list;
	}

	/** "text, starts at t" for the first event, "ends at" for the last, "at" between. */
	@Override
	public String getToolTipText(int x) {
		Event event = manager.getEventAt(x);
		if (event == null) {
			return "";
		}
		StringBuilder text = new StringBuilder(((HandShapeEvent_XYZ) event).getText());
		if (event.equals(getFirstEvent())) {
			text.append(", starts at ");
		} else if (event.equals(getLastEvent())) {
			text.append(", ends at ");
		} else {
			text.append(", at ");
		}
		return text.append(event.getStartTimeInfo().doubleValue()).toString();
	}

	/** Drawn by its {@link HandShapeEntity}. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
	}
}
