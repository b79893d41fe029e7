package edu.bu.signstream.grepresentation.fields.locationField;

import java.util.ArrayList;

/**
 * The location events of one location entity, in the order of the location types; the first and
 * last events bound the entity in time.
 */
public class LocationEventsCollection {

	/**
	 * Kept in the order events are added. Nothing here sorts, so callers must add them in
	 * location-type order.
	 */
	private ArrayList<LocationEvent> events = new ArrayList<LocationEvent>();

	public LocationEventsCollection() {
	}

	public void addEvent(LocationEvent event) {
		events.add(event);
	}

	/**
	 * Throws IndexOutOfBoundsException outside 0..size()-1.
	 */
	public LocationEvent getEvent(int idx) {
		return events.get(idx);
	}

	/** The first event, or null when there is none. */
	public LocationEvent getFirstEvent() {
		return events.isEmpty() ? null : events.get(0);
	}

	/** The last event, or null when there is none. */
	public LocationEvent getLastEvent() {
		return events.isEmpty() ? null : events.get(events.size() - 1);
	}

	/** Removes every event. */
	public void deleteAll() {
		events.clear();
	}

	/** A copy of the events; changing it does not change the collection. */
	public ArrayList<LocationEvent> getEvents() {
		return new ArrayList<LocationEvent>(events);
	}

	public int size() {
		return events.size();
	}
}
