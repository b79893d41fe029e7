/*
 * Represents one sub-entity of an orientation field as a group of events held by its own
 * OrientationsManager_XYZ, and hands most event work to that manager. Its span on screen runs from
 * the smallest to the largest start coordinate among those events, and its time info is read from
 * and written to the manager's first and last events. getSS3Entity copies the events into an
 * SS3Entity for saving, linking it to the parent entity's ID when a parent is set. Selection uses
 * the inherited selected flag, and unselect also clears the manager's selection.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * OrientationSubEntity_XYZ class.
 * 
 */
public class OrientationSubEntity_XYZ extends EventsEntity {
	/**
	 * Created together with the sub-entity; it owns the events, and every event query goes through
	 * it.
	 */
	private OrientationsManager_XYZ manager;

	/**
	 * Constructor
	 * 
	 * @param segmentPanel SignStreamSegmentPanel instance
	 * @param field OrientationField_XYZ instance
	 */
	public OrientationSubEntity_XYZ(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		manager = new OrientationsManager_XYZ(segmentPanel);
	}

	/**
	 * Saver.
	 */
	public SS3Entity getSS3Entity() {
		// Null events in the collection are skipped; each saved item copies the event's id, start,
		// end and text.
		SS3Entity entity = new SS3Entity();

		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}

		ArrayList<OrientationEvent_XYZ> events = manager.getOrientationsCollection();
		for (OrientationEvent_XYZ event : events) {
			if (event != null) {
				SS3Item item = new SS3Item();
				item.setId(event.getID());
				item.setStartTimeInfo(event.getStartTimeInfo());
				item.setEndTimeInfo(event.getEndTimeInfo());
				item.setText(event.getText());
				entity.addItem(item);
			}
		}
		return entity;
	}

	/**
	 * Getter. 
	 * 
	 * @return OrientationsManager_XYZ class instance
	 */
	public OrientationsManager_XYZ getOrientationsManager_XYZ() {
		return manager;
	}

	/**
	 * Returns a constant; selectEntityIfEventSelected and selectEventIfEntitySelected read the
	 * selected flag directly instead.
	 */
	public boolean isSelected() {
		return false;
	}

	public boolean isOverlapping(double coordx1, double coordx2) {
		double startCoord = getStartTimeCoordinate();
		double endCoord = getEndTimeCoordinate();
		// True when the inclusive range contains this sub-entity's start or its end coordinate:
		// with a span of 10 to 30, the range 5 to 15 gives true, and the range 15 to 25 contains
		// neither end and gives false.
		return (coordx1 <= startCoord && coordx2 >= startCoord) || 
			   (coordx1 <= endCoord && coordx2 >= endCoord);
	}

	public double getStartTimeCoordinate() {
		ArrayList<OrientationEvent_XYZ> events = manager.getOrientationsCollection();
		// An empty sub-entity reports 0.
		if (events.size() < 1) {
			return 0;
		}

		double startTimeCoord = events.get(0).getStartTimeCoordinate();
		for (OrientationEvent_XYZ event : events) {
			startTimeCoord = startTimeCoord < event.getStartTimeCoordinate() ? startTimeCoord
					: event.getStartTimeCoordinate();
		}
		return startTimeCoord;
	}

	public Event getFirstEvent() {
		return manager.getFirstEvent();
	}

	public Event getLastEvent() {
		return manager.getLastEvent();
	}

	public double getEndTimeCoordinate() {
		ArrayList<OrientationEvent_XYZ> events = manager.getOrientationsCollection();
		double endTimeCoord = 0;
		for (OrientationEvent_XYZ event : events) {
			// Uses each event's start coordinate and begins from 0, so an empty sub-entity gives
			// 0, and so does one whose starts are all negative.
			endTimeCoord = endTimeCoord > event.getStartTimeCoordinate() ? endTimeCoord
					: event.getStartTimeCoordinate();
		}
		return endTimeCoord;
	}
	
	/**
	 * Three overloads pass an item, a built event or a track value straight to the manager, which
	 * stores the event.
	 */
	public void addOrientation(SS3Item item) {
		manager.addOrientation(item);
	}
	
	/**
	 * Specifies Orientation information required to create new Orientation event. 
	 * 
	 * @param event Orientation event to add.
	 */
	public void addOrientation(OrientationEvent_XYZ event) {
		manager.addOrientation(event);
	}
	
	/**
	 * Specifies Orientation information required to create new Orientation event. 
	 * 
	 * @param value Orientation value
	 */
	public void addOrientation(TrackValue value) {
		manager.addOrientation(value);
	}

	/**
	 * Moves the first event to a single point at the given timestamp by setting both its start and
	 * end.
	 */
	@Deprecated
	public void setStartTime(int startTime) {
		Event event = manager.getFirstEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	@Deprecated
	public void setEndTime(int endTime) {
		Event event = manager.getLastEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	/**
	 * Obsolete.
	 * 
	 * @return double
	 */
	@Deprecated
	public double getEndTime() {
		return manager.getLastEvent().getEndTimeInfo().doubleValue();
	}

	/**
	 * Getter.
	 * Obsolete.
	 * 
	 * @return start time.
	 */
	@Deprecated
	public double getStartTime() {
		return manager.getFirstEvent().getStartTimeInfo().doubleValue();
	}

	/**
	 * Selects this Entity if any of its events are selected.
	 * 
	 * @return True if any of its events are selected; false otherwise.
	 */
	public boolean selectEntityIfEventSelected() {
		// This only sets the flag, so a flag that is already true stays true even when no event is
		// selected.
		if (manager.getSelectedEvent() != null) {
			select();
		}
		return selected;
	}

	/**
	 * If this Entity isSelected, selects its first Event.
	 * 
	 * @return true if this Entity isSelected; false otherwise.
	 */
	public boolean selectEventIfEntitySelected() {
		// When not selected this returns false without asking the manager; otherwise the manager
		// must have a first event.
		return selected ? manager.getFirstEvent().select() : false;
	}

	public boolean select() {
		selected = true;
		return selected;
	}

	public boolean unselect() {
		// The flag is cleared before the manager's selection, and the result is always false.
		selected = false;
		manager.unselectEntity();
		return selected;
	}

	public boolean adjustEntity(int x1, int x2) {
		return manager.adjustEntity(x1, x2);
	}

	/**
	 * Returns selected event.
	 * @see edu.bu.signstream.grepresentation.fields.EventsEntity#getSelectedEvent()
	 * 
	 * @return OrientationEvent_XYZ class instance
	 */
	public Event getSelectedEvent() {
		return manager.getSelectedEvent();
	}

	public void reset() {
		manager.resetAll();
	}

	public boolean delete() {
		manager.deleteEntity();
		return true;
	}

	public Event getEventAt(double x) {
		return manager.getEventAt(x);
	}

	public void paint(Graphics2D g2d, double Y, Font font) {
	}

	public ArrayList getEventsToAdd() {
		ArrayList list = new ArrayList();
		list.add("Add Orientation");
		return list;
	}

	/**
	 * Returns tooltip text
	 * 
	 * @return String tooltip
	 */
	public String getToolTipText(int x) {
		// Same label rules as the manager's tooltip, but first and last are judged only among this
		// sub-entity's events.
		OrientationEvent_XYZ event = (OrientationEvent_XYZ) manager.getEventAt(x);
		if (event == null) {
			return "";
		} else {
			StringBuilder toolTipText = new StringBuilder();
			toolTipText.append(event.getText());
			// First is checked before last, so a lone event is labelled "starts at".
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
	}

	public boolean selectEvent(double x) {
		Event event = manager.getEventAt(x);
		if (event != null) {
			return event.select();
		} else {
			return false;
		}
	}

	/**
	 * Getter. 
	 * 
	 * @return ArrayList<OrientationEvent_XYZ> collection of events.
	 */
	public ArrayList<OrientationEvent_XYZ> getEvents() {
		return manager.getOrientationsCollection();
	}

	/**
	 * Start time comes from the manager's first event and end time from its last; the setters
	 * below change only those two boundary events.
	 */
	public Time getStartTimeInfo() {
		return manager.getFirstEvent().getStartTimeInfo();
	}

	public Time getEndTimeInfo() {
		return manager.getLastEvent().getEndTimeInfo();
	}

	public void setStartTimeInfo(Time startTimeInfo) {
		manager.getFirstEvent().setStartTimeInfo(startTimeInfo);
	}

	public void setEndTimeInfo(Time endTimeInfo) {
		manager.getLastEvent().setEndTimeInfo(endTimeInfo);
	}

	/**
	 * The list is a copy typed as Event, so callers can change it without touching the manager's
	 * collection.
	 */
	public ArrayList<Event> getEventsList() {
		return new ArrayList<Event>(getEvents());
	}
}
