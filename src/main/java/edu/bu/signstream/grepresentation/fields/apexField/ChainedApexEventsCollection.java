package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.grepresentation.fields.Event;

import java.util.ArrayList;

/**
 * The events of one apex chain, each slot optional: onset, initial hold, value (a coded value,
 * as read back from a saved apex track) or text value (the apex as created, labelled "apex"),
 * final hold and offset.
 */
public class ChainedApexEventsCollection {

	/**
	 * Each slot holds at most one event, and a new set replaces the old one. Both value and
	 * textValue may be set at once.
	 */
	private ChainedApexEvent onset = null;
	private ChainedApexEvent initialHold = null;
	private ChainedApexEvent value = null;
	private ApexChainedApexEvent textValue = null;
	private ChainedApexEvent finalHold = null;
	private ChainedApexEvent offset = null;

	public ChainedApexEventsCollection() {
	}

	/**
	 * A copy of every slot, each event cloned and set through its setter, so the copy's onset,
	 * holds and offset get their fixed labels again.
	 */
	public ChainedApexEventsCollection cloneChainedApexEventsCollection() {
		ChainedApexEventsCollection collection = new ChainedApexEventsCollection();
		if (onset != null) {
			collection.setOnsetEvent(onset.cloneChainedApexEvent());
		}
		if (initialHold != null) {
			collection.setInitialHoldEvent(initialHold.cloneChainedApexEvent());
		}
		if (value != null) {
			collection.setValueEvent(value.cloneChainedApexEvent());
		}
		if (textValue != null) {
			// The text value goes through a setter that does not relabel, so the copy keeps the
			// typed text.
			collection.setTextValueEvent(textValue.cloneApexChainedApexEvent());
		}
		if (finalHold != null) {
			collection.setFinalHoldEvent(finalHold.cloneChainedApexEvent());
		}
		if (offset != null) {
			collection.setOffsetEvent(offset.cloneChainedApexEvent());
		}
		return collection;
	}

	/**
	 * A new list on every call, in chain order onset, initial hold, value, text value, final hold,
	 * offset, without the empty slots.
	 */
	public ArrayList<ChainedApexEvent> getCollection() {
		ArrayList<ChainedApexEvent> list = new ArrayList<ChainedApexEvent>();
		addEvent(list, onset);
		addEvent(list, initialHold);
		addEvent(list, value);
		// The text value is listed even when a value is also set. Only getValueOrTextValueEvent
		// picks just one of them.
		addEvent(list, textValue);
		addEvent(list, finalHold);
		addEvent(list, offset);
		return list;
	}

	private void addEvent(ArrayList<ChainedApexEvent> list, ChainedApexEvent event) {
		if (event != null) {
			list.add(event);
		}
	}

	/** The event after the given one in chain order, or null when it is last or not in the chain. */
	public Event getNextEvent(Event event) {
		ArrayList<ChainedApexEvent> list = getCollection();
		for (int i = 0; i < list.size() - 1; i++) {
			// Matching uses equals, so if equal events sit in two slots, the earlier slot wins.
			if (list.get(i).equals(event)) {
				return list.get(i + 1);
			}
		}
		return null;
	}

	/** The event before the given one in chain order, or null when it is first or not in the chain. */
	public Event getPreviousEvent(Event event) {
		ArrayList<ChainedApexEvent> list = getCollection();
		// The loop starts at 1 because the first event has no previous one.
		for (int i = 1; i < list.size(); i++) {
			if (list.get(i).equals(event)) {
				return list.get(i - 1);
			}
		}
		return null;
	}

	public ChainedApexEvent getOnsetEvent() {
		return onset;
	}

	/** Setting an event also labels it; null only clears the slot. */
	public void setOnsetEvent(ChainedApexEvent onset) {
		this.onset = onset;
		if (onset != null) {
			onset.setText("Onset");
		}
	}

	public ChainedApexEvent getInitialHoldEvent() {
		return initialHold;
	}

	public void setInitialHoldEvent(ChainedApexEvent initialHold) {
		this.initialHold = initialHold;
		if (initialHold != null) {
			initialHold.setText("Initial Hold");
		}
	}

	public ChainedApexEvent getValueEvent() {
		return value;
	}

	/** The value event keeps the text it was given. */
	public void setValueEvent(ChainedApexEvent value) {
		this.value = value;
	}

	public ApexChainedApexEvent getTextValueEvent() {
		return textValue;
	}

	/** The text value keeps its typed text. */
	public void setTextValueEvent(ApexChainedApexEvent textValue) {
		this.textValue = textValue;
	}

	/** The value when there is one, else the text value, else null. */
	public ChainedApexEvent getValueOrTextValueEvent() {
		// When both are set, the value wins, so the text value is hidden while a value exists.
		return (value == null) ? textValue : value;
	}

	public ChainedApexEvent getFinalHoldEvent() {
		return finalHold;
	}

	public void setFinalHoldEvent(ChainedApexEvent finalHold) {
		this.finalHold = finalHold;
		if (finalHold != null) {
			finalHold.setText("Final Hold");
		}
	}

	public ChainedApexEvent getOffsetEvent() {
		return offset;
	}

	public void setOffsetEvent(ChainedApexEvent offset) {
		this.offset = offset;
		if (offset != null) {
			offset.setText("Offset");
		}
	}

	@Override
	public String toString() {
		// Empty slots print as "null".
		return "ChainedApexEventsCollection:\n ONSET: " + onset + "\n INITIAL HOLD: " + initialHold
				+ "\n VALUE: " + value + "\n TEXT VALUE: " + textValue + "\n FINAL HOLD: " + finalHold
				+ "\n OFFSET: " + offset;
	}
}
