package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.util.ArrayList;

/**
 * One row of handshapes of a gesture handshape entity: handshape events kept in time order by a
 * {@link HandShapesManager_XYZ}. The first sub-entity of a {@link HandShapeEntity_XYZ} holds the
 * handshapes from the start to the end of the gesture; the entity's painter draws each sub-entity
 * with its own base line, so a sub-entity does not paint itself.
 */
public class HandShapeSubEntity_XYZ extends HandShapeRowEntity {

	private static final long serialVersionUID = 1L;

	public HandShapeSubEntity_XYZ(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/**
	 * The saved form: one item per handshape event (value id, image id, text, times), plus the
	 * parent entity id when there is a parent.
	 */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		// Without a parent, the saved entity carries no parent id.
		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}
		for (HandShapeEvent_XYZ event : manager.getHandShapesCollection()) {
			// Null entries in the collection are skipped rather than saved.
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

	/** Adds a handshape read from a legacy track value. */
	public void addHandShape(TrackValue value) {
		manager.addHandShape(value);
	}

	/** Start pixel: the smallest event start; 0 without events. */
	@Override
	public double getStartTimeCoordinate() {
		ArrayList<HandShapeEvent_XYZ> events = getEvents();
		if (events.isEmpty()) {
			// An empty row reports pixel 0.
			return 0;
		}
		// Seeded from a real event, not 0, so the minimum is not pinned at 0; e.g. starts 40 and
		// 90 give 40.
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
		// Seeding with 0 makes an empty row report 0; e.g. starts 40 and 90 give 90.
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
		// Expects at least one event, as the first event is used without a check.
		Event event = manager.getFirstEvent();
		// startTime is read as a timestamp of the video range.
		Time time = SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	/**
	 * Moves the last event to the timestamp, start and end, so it stays a point.
	 */
	@Deprecated
	public void setEndTime(int endTime) {
		// Expects at least one event, as the last event is used without a check.
		Event event = manager.getLastEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	/** Moves the first event's start and the last event's end to the given pixels. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		// An empty row reports false without asking the manager.
		if (!manager.hasEvents()) {
			return false;
		}
		return manager.adjustEntity(x1, x2);
	}

	@Override
	public void reset() {
		manager.resetAll();
	}
}
