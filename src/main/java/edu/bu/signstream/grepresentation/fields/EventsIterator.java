package edu.bu.signstream.grepresentation.fields;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks a list of events by neighbour: the painters ask for the event after or before a given one
 * to find out how much room an icon has.
 */
public class EventsIterator {

	private final List<?> events;

	/**
	 * @param events events in drawing order; the list is kept as given (not copied)
	 */
	public EventsIterator(ArrayList<?> events) {
		// A null list becomes an empty one, so next and previous answer null instead of throwing.
		this.events = events == null ? new ArrayList<Object>() : events;
	}

	/** The event after the given one, or null when it is the last or not in the list. */
	public Event next(Event event) {
		// indexOf finds the first equal entry, so an event listed twice gets the neighbours of its
		// first place.
		int i = events.indexOf(event);
		if (i < 0 || i + 1 >= events.size()) {
			return null;
		}
		return (Event) events.get(i + 1);
	}

	/** The event before the given one, or null when it is the first or not in the list. */
	public Event previous(Event event) {
		int i = events.indexOf(event);
		if (i <= 0) {
			return null;
		}
		return (Event) events.get(i - 1);
	}
}
