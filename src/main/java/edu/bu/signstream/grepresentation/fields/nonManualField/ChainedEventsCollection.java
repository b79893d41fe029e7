/*
 * Holds the phase events of one non-manual item, each slot optional: onset, initial hold, a named
 * value, a written text value, final hold and offset. getCollection flattens the non-null slots
 * into a list in that fixed order. Next/previous navigation and lookup by timeline coordinate all
 * walk that list. The onset, hold and offset setters stamp a fixed label on the event they
 * receive, and cloning reuses those setters.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;

import java.util.ArrayList;

public class ChainedEventsCollection {

    /**
     * Any slot may be null; getCollection leaves null slots out, so the events on either side
     * become neighbours.
     */
    private ChainedEvent onset = null;
    private ChainedEvent initialHold = null;
    private ChainedEvent value = null; // Normal predefined (named) value
    /**
     * getCollection adds this to a ChainedEvent list, so it takes part in every ordered walk,
     * between value and final hold.
     */
    private GlossChainedEvent textValue = null; // Written value
    private ChainedEvent finalHold = null;
    private ChainedEvent offset = null;


    public ChainedEventsCollection() {
    }


    public ChainedEvent getOnsetEvent() {
        return this.onset;
    }

    /**
     * Copies each non-null slot with that event's own clone method and leaves null slots null;
     * because the copies pass through the setters, their labels are set again.
     */
    public ChainedEventsCollection cloneChainedEventsCollection() { 
            ChainedEventsCollection collection = new ChainedEventsCollection();
            if(this.onset != null) {
                    collection.setOnsetEvent(this.onset.cloneChainedEvent());
            }
            if(this.initialHold != null) {
                    collection.setInitialHoldEvent(
                                    this.initialHold.cloneChainedEvent());
            }
            if(this.value != null) {
                    collection.setValueEvent(this.value.cloneChainedEvent());
            }
            if(this.textValue != null) {
                    collection.setTextValueEvent(
                                    this.textValue.cloneGlossChainedEvent());
            }
            if(this.finalHold != null) {
                    collection.setFinalHoldEvent(
                                    this.finalHold.cloneChainedEvent());
            }
            if(this.offset != null) {
                    collection.setOffsetEvent(this.offset.cloneChainedEvent());
            }
            return collection;
    }

    /**
     * Returns the event after the one equal to the argument, in getCollection order. For example,
     * with only onset, value and offset set, the next event after onset is value. The last event
     * and any event not in the list give null. A null argument throws NullPointerException, since
     * equals is called on it.
     */
    public Event getNextEvent(Event event) {
        ArrayList<ChainedEvent> collection = getCollection();

        for (int i = 0; i < collection.size()-1; i++) {
            Event cEvent = collection.get(i);

            if (event.equals(cEvent)) {
                    return collection.get(i+1);
            }
        }
        return null;
    }

    /**
     * Starts at index 1, so the first event has no previous event and gives null.
     */
    public Event getPreviousEvent(Event event) {
        ArrayList<ChainedEvent> collection = getCollection();

        for (int i = 1; i < collection.size(); i++) {
            Event cEvent = collection.get(i);

            if (event.equals(cEvent)) {
                    return collection.get(i-1);
            }
        }
        return null;
    }


    /**
     * Builds a new list on every call, so adding to or removing from the returned list leaves the
     * slots unchanged.
     */
    public ArrayList<ChainedEvent> getCollection() {
        ArrayList<ChainedEvent> list = new ArrayList<ChainedEvent>();

        addEvent(list, this.onset);
        addEvent(list, this.initialHold);
        addEvent(list, this.value);
        addEvent(list, this.textValue);
        addEvent(list, this.finalHold);
        addEvent(list, this.offset);
        return list;
    }


    /**
     * This method returns the first ChainedEvent whose span between its starting
     * and ending coordinates contains the x coordinate passed in.
     *
     * @param x the timeline coordinate to look up
     * @return the ChainedEvent that covers x, or null if none does
     */
    public ChainedEvent getEventAt(double x){
        ArrayList<ChainedEvent> list = getCollection();

        for(ChainedEvent event : list){
                double startTimeCoord = event.getStartTimeCoordinate();
                double endTimeCoord = event.getEndTimeCoordinate();

                // So that it is clickable when the start and end point are equal
                if (event.getStartTimeInfo().doubleValue() ==
                    event.getEndTimeInfo().doubleValue())
                {
                    // The check compares the time info values, while the widening applies to the
                    // coordinates. A zero-length event at coordinate 200 therefore covers 195 to
                    // 205, so x = 203 selects it.
                    startTimeCoord -= 5.0d;
                    endTimeCoord += 5.0d;
                }
                // Both bounds are inclusive. Where spans overlap, the event earlier in slot order
                // wins.
                if(startTimeCoord <= x && x <= endTimeCoord) {
                    return event;
                }
        }
        return null;
    }

    private void addEvent(
            ArrayList<ChainedEvent> list, ChainedEvent event)
    {
        if(event != null){
            list.add(event);
        }
    }


    public void setOnsetEvent(ChainedEvent onset) {
        this.onset = onset;
        if (this.onset != null) {
                this.onset.setText("Onset");
        }
    }

    public ChainedEvent getInitialHoldEvent() {
        return this.initialHold;
    }

    public void setInitialHoldEvent(ChainedEvent initialHold) {
        this.initialHold = initialHold;
        if (this.initialHold != null) {
                this.initialHold.setText("Initial Hold");
        }
    }

    public ChainedEvent getValueEvent() {
        return this.value;
    }

    /**
     * Returns the written value only when no named value is set, and null when neither is set.
     */
    public ChainedEvent getValueOrTextValueEvent() { 
            return (this.value == null) ? this.textValue : this.value;
    }

    /**
     * Unlike the phase setters, this does not change the event's text.
     */
    public void setValueEvent(ChainedEvent value) {
        this.value = value;
    }

    public GlossChainedEvent getTextValueEvent() {
        return this.textValue;
    }

    public void setTextValueEvent(GlossChainedEvent textValue) {
        this.textValue = textValue;
        if (this.textValue != null) {
                this.textValue.setText(this.textValue.getText());
        }
    }

    public ChainedEvent getFinalHoldEvent() {
        return this.finalHold;
    }

    public void setFinalHoldEvent(ChainedEvent finalHold) {
        this.finalHold = finalHold;
        if (this.finalHold != null) {
                this.finalHold.setText("Final Hold");
        }
    }

    public ChainedEvent getOffsetEvent() {
        return this.offset;
    }

    public void setOffsetEvent(ChainedEvent offset) {
        this.offset = offset;
        if (this.offset != null) {
                this.offset.setText("Offset");
        }
    }


    @Override
    public String toString(){
        // Lists all six slots; StringBuffer appends an empty slot as "null".
        StringBuffer buffer = new StringBuffer("ChainedEventsCollection: ");

        buffer.append("\n ONSET: ");
        buffer.append(this.onset);
        buffer.append("\n INITIAL HOLD: ");
        buffer.append(this.initialHold);
        buffer.append("\n VALUE: ");
        buffer.append(this.value);
        buffer.append("\n TEXT VALUE: ");
        buffer.append(this.textValue);
        buffer.append("\n FINAL HOLD: ");
        buffer.append(this.finalHold);
        buffer.append("\n OFFSET: ");
        buffer.append(this.offset);

        return buffer.toString();
    }

}
