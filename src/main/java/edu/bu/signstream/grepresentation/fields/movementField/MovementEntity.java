package edu.bu.signstream.grepresentation.fields.movementField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.OrderedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The movements of a handshape on a handshape movement track: one event per saved item, each a
 * span whose id names its movement values ("field.value" parts joined by "#"); the painter draws
 * each as a bracketed span with the movement's label.
 */
public class MovementEntity extends OrderedEventsEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * addEvent keeps these sorted by start time, so the first and last events bound the entity.
	 */
	private ArrayList<ChainedEvent> events = new ArrayList<ChainedEvent>();

	public MovementEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/** Adds an event read from a saved item, keeping the events in time order. */
	public void addEvent(SS3Item item) {
		events.add(newEvent(item));
		// The list is resorted on every add. An event without a start time sorts as 0, ahead of
		// the others. List.sort is stable, so equal starts keep the order they were added in.
		events.sort(Comparator.comparingDouble(e -> e.getStartTimeInfo() == null ? 0 : e.getStartTimeInfo().doubleValue()));
	}

	/** The event made for a saved item (joint tracks make their own kind). */
	protected ChainedEvent newEvent(SS3Item item) {
		return new ChainedEvent(item, segmentPanel);
	}

	/** The live list of events in time order. */
	public ArrayList<ChainedEvent> getEvents() {
		return events;
	}

	@Override
	public ArrayList<Event> getEventsList() {
		// A copy: adding to it does not change the entity.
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
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		// Items are written in time order, the order of the list.
		for (ChainedEvent event : events) {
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
	public boolean unselect() {
		selected = false;
		for (ChainedEvent event : events) {
			event.unselect();
		}
		// Always false.
		return selected;
	}

	/** Moves the first event's start and the last event's end to the pixels x1 and x2. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		// With no events there are no ends to move.
		if (events.isEmpty()) {
			return false;
		}
		setStartTimeInfo(toTime(x1, getStartTimeInfo()));
		setEndTimeInfo(toTime(x2, getEndTimeInfo()));
		return true;
	}

	@Override
	public Event getSelectedEvent() {
		for (ChainedEvent event : events) {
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
		for (ChainedEvent event : events) {
			event.reset();
		}
	}

	@Override
	public boolean delete() {
		// This only clears the events. The field keeps the entity until deleteEntity removes it.
		events.clear();
		return true;
	}

	@Override
	public Event getEventAt(double x) {
		// If spans overlap, the first event in time order that contains x wins.
		for (ChainedEvent event : events) {
			if (event.contains(x)) {
				return event;
			}
		}
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		// Movements take no events from a value list, so this is always empty.
		return new ArrayList<String>();
	}

	@Override
	public String getToolTipText(int x) {
		// The cast holds because getEventAt returns only events from this list of ChainedEvents.
		ChainedEvent event = (ChainedEvent) getEventAt(x);
		return event == null ? "" : event.getToolTipText();
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		g2d.setFont(font);
		segmentPanel.getPainter().drawMovementEntity(this, g2d, g2d.getFontMetrics(font), Y, getField().getFieldID());
	}
}
