package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.fields.Event;

import java.util.ArrayList;

/**
 * The phases of one gesture chain, in chain order: preparation, pre-stroke hold, value (a coding
 * scheme value), text value (the written stroke), post-stroke hold, retraction and relaxed. Any
 * slot may be empty. Setting a preparation, hold, retraction or relaxed event also gives it its
 * fixed label.
 */
public class GestureChainedEventsCollection {

	public static final String PREPARATION_LABEL = "Preparation";
	public static final String PRESTROKE_HOLD_LABEL = "Pre-stroke Hold";
	public static final String POSTSTROKE_HOLD_LABEL = "Post-stroke Hold";
	public static final String RETRACTION_LABEL = "Retraction";
	public static final String RELAXED_LABEL = "Relaxed";

	private GestureChainedEvent preparation = null;
	private GestureChainedEvent prestrokeHold = null;
	private GestureChainedEvent value = null; // Normal predefined (named) value
	/**
	 * A GestureEvent is a GestureChainedEvent, so getCollection and getValueOrTextValueEvent can
	 * return it alongside the other phases.
	 */
	private GestureEvent textValue = null; // Written value (the stroke)
	private GestureChainedEvent poststrokeHold = null;
	private GestureChainedEvent retraction = null;
	private GestureChainedEvent relaxed = null;

	public GestureChainedEventsCollection() {
	}

	/**
	 * A collection of clones of this one's events (the text value keeps its classification), so
	 * the copy shares no event with this collection.
	 */
	public GestureChainedEventsCollection cloneGestureChainedEventsCollection() {
		GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
		if (preparation != null) {
			collection.setPreparationEvent(preparation.cloneGestureChainedEvent());
		}
		if (prestrokeHold != null) {
			collection.setPrestrokeHoldEvent(prestrokeHold.cloneGestureChainedEvent());
		}
		if (value != null) {
			collection.setValueEvent(value.cloneGestureChainedEvent());
		}
		if (textValue != null) {
			// cloneGestureEvent keeps the clone a GestureEvent and gives it its own copy of the
			// classification.
			collection.setTextValueEvent(textValue.cloneGestureEvent());
		}
		if (poststrokeHold != null) {
			collection.setPoststrokeHoldEvent(poststrokeHold.cloneGestureChainedEvent());
		}
		if (retraction != null) {
			collection.setRetractionEvent(retraction.cloneGestureChainedEvent());
		}
		if (relaxed != null) {
			collection.setRelaxedEvent(relaxed.cloneGestureChainedEvent());
		}
		return collection;
	}

	/**
	 * The event after the given one in chain order, or null when it is the last one or not in
	 * this chain. Events are matched by identity.
	 */
	public Event getNextEvent(Event event) {
		ArrayList<GestureChainedEvent> list = getCollection();
		// Stopping at size - 1 keeps i + 1 in range. With preparation, value and retraction set,
		// the next event after retraction is null.
		for (int i = 0; i < list.size() - 1; i++) {
			// Matching is by identity, so an event from another chain with the same id and times
			// is not found here.
			if (list.get(i) == event) {
				return list.get(i + 1);
			}
		}
		return null;
	}

	/**
	 * The event before the given one in chain order, or null when it is the first one or not in
	 * this chain.
	 */
	public Event getPreviousEvent(Event event) {
		ArrayList<GestureChainedEvent> list = getCollection();
		// Starting at 1 keeps i - 1 in range. The first present event has no previous one.
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i) == event) {
				return list.get(i - 1);
			}
		}
		return null;
	}

	/**
	 * A new list, on every call, of the events present in chain order; changing it does not
	 * change this collection.
	 */
	public ArrayList<GestureChainedEvent> getCollection() {
		ArrayList<GestureChainedEvent> list = new ArrayList<GestureChainedEvent>();
		addEvent(list, preparation);
		addEvent(list, prestrokeHold);
		addEvent(list, value);
		// When both value and text value are set, both are listed, with value first.
		addEvent(list, textValue);
		addEvent(list, poststrokeHold);
		addEvent(list, retraction);
		addEvent(list, relaxed);
		return list;
	}

	/**
	 * The first event, in chain order, whose span contains pixel x (ends included); null if none.
	 * A zero-length event is hit within 5 pixels of it, so it stays clickable.
	 */
	public GestureChainedEvent getEventAt(double x) {
		for (GestureChainedEvent event : getCollection()) {
			// An event lacking either time has no place on the panel and can never be hit.
			if (event.getStartTimeInfo() == null || event.getEndTimeInfo() == null) {
				continue;
			}
			double startTimeCoord = event.getStartTimeCoordinate();
			double endTimeCoord = event.getEndTimeCoordinate();
			// The times are compared, not the coordinates. A zero-length event at coordinate 100
			// is hit for x from 95 to 105.
			if (event.getStartTimeInfo().doubleValue() == event.getEndTimeInfo().doubleValue()) {
				startTimeCoord -= 5.0d;
				endTimeCoord += 5.0d;
			}
			// The first match wins. Where spans touch or overlap, the earlier phase in chain order
			// is returned.
			if (startTimeCoord <= x && x <= endTimeCoord) {
				return event;
			}
		}
		return null;
	}

	private static void addEvent(ArrayList<GestureChainedEvent> list, GestureChainedEvent event) {
		if (event != null) {
			list.add(event);
		}
	}

	public GestureChainedEvent getPreparationEvent() {
		return preparation;
	}

	/** Also labels the event; null clears the slot. */
	public void setPreparationEvent(GestureChainedEvent preparation) {
		this.preparation = label(preparation, PREPARATION_LABEL);
	}

	public GestureChainedEvent getPrestrokeHoldEvent() {
		return prestrokeHold;
	}

	public void setPrestrokeHoldEvent(GestureChainedEvent prestrokeHold) {
		this.prestrokeHold = label(prestrokeHold, PRESTROKE_HOLD_LABEL);
	}

	public GestureChainedEvent getValueEvent() {
		return value;
	}

	/** The value keeps the text it was given. */
	public void setValueEvent(GestureChainedEvent value) {
		// Unlike the hold and relaxed setters, this one does not relabel the event.
		this.value = value;
	}

	public GestureEvent getTextValueEvent() {
		return textValue;
	}

	/** The text value keeps its text (the gesture as written). */
	public void setTextValueEvent(GestureEvent textValue) {
		this.textValue = textValue;
	}

	/**
	 * The value when there is one, else the text value; null when neither is set.
	 */
	public GestureChainedEvent getValueOrTextValueEvent() {
		// With both set, the text value is reachable only through its own getter.
		return (value == null) ? textValue : value;
	}

	public GestureChainedEvent getPoststrokeHoldEvent() {
		return poststrokeHold;
	}

	public void setPoststrokeHoldEvent(GestureChainedEvent poststrokeHold) {
		this.poststrokeHold = label(poststrokeHold, POSTSTROKE_HOLD_LABEL);
	}

	public GestureChainedEvent getRetractionEvent() {
		return retraction;
	}

	public void setRetractionEvent(GestureChainedEvent retraction) {
		this.retraction = label(retraction, RETRACTION_LABEL);
	}

	public GestureChainedEvent getRelaxedEvent() {
		return relaxed;
	}

	public void setRelaxedEvent(GestureChainedEvent relaxed) {
		this.relaxed = label(relaxed, RELAXED_LABEL);
	}

	private static GestureChainedEvent label(GestureChainedEvent event, String text) {
		if (event != null) {
			// This overwrites any text the event had, so these phases always show their fixed
			// label.
			event.setText(text);
		}
		return event;
	}

	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder("GestureChainedEventsCollection: ");
		buffer.append("\n PREPARATION: ").append(preparation);
		buffer.append("\n PRE-STROKE HOLD: ").append(prestrokeHold);
		buffer.append("\n VALUE: ").append(value);
		buffer.append("\n TEXT VALUE: ").append(textValue);
		buffer.append("\n POST-STROKE HOLD: ").append(poststrokeHold);
		buffer.append("\n RETRACTION: ").append(retraction);
		buffer.append("\n RELAXED: ").append(relaxed);
		return buffer.toString();
	}
}
