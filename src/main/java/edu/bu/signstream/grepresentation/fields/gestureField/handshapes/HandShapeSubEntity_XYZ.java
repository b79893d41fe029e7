package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.OrderedEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * One row of handshapes of a gesture handshape entity: handshape events kept in time order by a
 * {@link HandShapesManager_XYZ}. The first sub-entity of a {@link HandShapeEntity_XYZ} holds the
 * handshapes from the start to the end of the gesture; the entity's painter draws each sub-entity
 * with its own base line, so a sub-entity does not paint itself.
 */
public class HandShapeSubEntity_XYZ extends OrderedEventsEntity {

	private static final long serialVersionUID = 1L;

	/** Owns the handshape events; most timing and selection calls delegate to it. */
	private HandShapesManager_XYZ manager;

	public HandShapeSubEntity_XYZ(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		manager = new HandShapesManager_XYZ(segmentPanel);
	}

	/**
	 * The saved form: one item per handshape event (value id, image id, text, times), plus the
	 * parent entity id when there is a parent.
	 */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}
		for (HandShapeEvent_XYZ event : manager.getHandShapesCollection()) {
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
		return entity;
	}

	/** The manager of the events (for refilling them). */
	public HandShapesManager_XYZ getHandShapesManager_XYZ() {
		return manager;
	}

	/** Adds a handshape read from a saved item (value id, image id and times). */
	public void addHandShape(SS3Item item) {
		manager.addHandShape(item);
	}

	public void addHandShape(HandShapeEvent_XYZ event) {
		manager.addHandShape(event);
	}

	/** Adds a handshape read from a legacy track value. */
	public void addHandShape(TrackValue value) {
		manager.addHandShape(value);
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

	/** Start pixel: the smallest event start; 0 without events. */
	@Override
	public double getStartTimeCoordinate() {
		ArrayList<HandShapeEvent_XYZ> events = getEvents();
		if (events.isEmpty()) {
			return 0;
		}
		double startTimeCoord = events.get(0).getStartTimeCoordinate();
		for (HandShapeEvent_XYZ event : events) {
			startTimeCoord = Math.min(startTimeCoord, event.getStartTimeCoordinate());
		}
		return startTimeCoord;
	}

	/**
	 * End pixel: the largest event start (handshape events are points, the last one marks the
	 * end); 0 without events.
	 */
	@Override
	public double getEndTimeCoordinate() {
		double endTimeCoord = 0;
		for (HandShapeEvent_XYZ event : getEvents()) {
			endTimeCoord = Math.max(endTimeCoord, event.getStartTimeCoordinate());
		}
		return endTimeCoord;
	}

	/**
	 * Moves the first event to the timestamp, start and end, so it stays a point.
	 */
	@Deprecated
	public void setStartTime(int startTime) {
		Event event = manager.getFirstEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	/**
	 * Moves the last event to the timestamp, start and end, so it stays a point.
	 */
	@Deprecated
	public void setEndTime(int endTime) {
		Event event = manager.getLastEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	/** Also clears the selection of the events. */
	@Override
	public boolean unselect() {
		selected = false;
		manager.unselectEntity();
		return selected;
	}

	/** Moves the first event's start and the last event's end to the given pixels. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		if (!manager.hasEvents()) {
			return false;
		}
		return manager.adjustEntity(x1, x2);
	}

	@Override
	public Event getSelectedEvent() {
		return manager.getSelectedEvent();
	}

	@Override
	public void reset() {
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

	/**
	 * The handshape under pixel x and where it sits ("starts at", "ends at" or "at" its time);
	 * empty when there is none.
	 */
	@Override
	public String getToolTipText(int x) {
		HandShapeEvent_XYZ event = (HandShapeEvent_XYZ) manager.getEventAt(x);
		if (event == null) {
			return "";
		}
		StringBuilder toolTipText = new StringBuilder();
		toolTipText.append(event.getText());
		if (event.equals(getFirstEvent())) {
			toolTipText.append(", starts at ");
		} else if (event.equals(getLastEvent())) {
			toolTipText.append(", ends at ");
		} else {
			toolTipText.append(", at ");
		}
		toolTipText.append(event.getStartTimeInfo().doubleValue());
		return toolTipText.toString();
	}

	/** Drawn by the painter of the entity it belongs to. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
	}
}
