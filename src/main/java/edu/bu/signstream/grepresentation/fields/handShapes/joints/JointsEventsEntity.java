package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The joint values of one handshape on a joint track: one {@link JointsEvent} per saved item, in
 * time order, drawn as marks on a line over the entity's span.
 */
public class JointsEventsEntity extends EventsEntity {

	private static final long serialVersionUID = 1L;

	private ArrayList<JointsEvent> events = new ArrayList<JointsEvent>();

	public JointsEventsEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/** Adds an event read from a saved item, keeping the events in time order. */
	public void addEvent(SS3Item item) {
		events.add(new JointsEvent(item, segmentPanel));
		events.sort(Comparator.comparingDouble(e -> e.getStartTimeInfo() == null ? 0 : e.getStartTimeInfo().doubleValue()));
	}

	/** The live list of events in time order. */
	public ArrayList<JointsEvent> getEvents() {
		return events;
	}

	@Override
	public ArrayList<Event> getEventsList() {
		return new ArrayList<Event>(events);
	}

	@Override
	public Event getFirstEvent() {
		return events.isEmpty() ? null : events.get(0);
	}

	@Override
	public Event getLastEvent() {
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	@Override
	public Time getStartTimeInfo() {
		Event event = getFirstEvent();
		return event == null ? null : event.getStartTimeInfo();
	}

	@Override
	public Time getEndTimeInfo() {
		Event event = getLastEvent();
		return event == null ? null : event.getEndTimeInfo();
	}

	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		Event event = getFirstEvent();
		if (event != null) {
			event.setStartTimeInfo(startTimeInfo);
		}
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		Event event = getLastEvent();
		if (event != null) {
			event.setEndTimeInfo(endTimeInfo);
		}
	}

	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		for (JointsEvent event : events) {
			entity.addItem(event.getSS3Item());
		}
		entity.setID(getID());
		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}
		entity.setRefEntityId(getRefEntityId());
		return entity;
	}

	@Override
	public boolean select() {
		selected = true;
		return selected;
	}

	@Override
	public boolean unselect() {
		selected = false;
		for (JointsEvent event : events) {
			event.unselect();
		}
		return selected;
	}

	@Override
	public boolean selectEvent(double x) {
		Event event = getEventAt(x);
		return event != null && event.select();
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		if (getSelectedEvent() != null) {
			select();
		}
		return selected;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		Event first = getFirstEvent();
		return selected && first != null && first.select();
	}

	/** Moves the first event's start and the last event's end to the pixels x1 and x2. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		if (events.isEmpty()) {
			return false;
		}
		setStartTimeInfo(toTime(x1, getStartTimeInfo()));
		setEndTimeInfo(toTime(x2, getEndTimeInfo()));
		return true;
	}

	@Override
	public Event getSelectedEvent() {
		for (JointsEvent event : events) {
			if (event.isSelected()) {
				return event;
			}
		}
		return null;
	}

	@Override
	public void reset() {
		selected = false;
		highlighted = false;
		for (JointsEvent event : events) {
			event.reset();
		}
	}

	@Override
	public boolean delete() {
		events.clear();
		return true;
	}

	/** The event whose mark holds pixel x, or null. */
	@Override
	public Event getEventAt(double x) {
		for (JointsEvent event : events) {
			if (event.contains(x)) {
				return event;
			}
		}
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		return new ArrayList<String>();
	}

	@Override
	public String getToolTipText(int x) {
		JointsEvent event = (JointsEvent) getEventAt(x);
		return event == null ? "" : event.getToolTipText();
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		g2d.setFont(font);
		segmentPanel.getPainter().drawEntityWithMultipleEvents(this, g2d, Y, g2d.getFontMetrics(font), getField().getFieldID());
	}
}
