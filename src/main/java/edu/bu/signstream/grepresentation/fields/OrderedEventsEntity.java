package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * An entity made of a run of events in time order (handshape movements and joint values, gloss
 * handshapes and their rows): its times are the start of the first and the end of the last event,
 * selecting it by pixel selects the event there, and it is selected as a whole.
 */
public abstract class OrderedEventsEntity extends EventsEntity {

	private static final long serialVersionUID = 1L;

	protected OrderedEventsEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	@Override
	public Time getStartTimeInfo() {
		// No events means a null start, so Field.deleteEmptyEntities removes the entity.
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
		// With no events, setting a time does nothing.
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
	public boolean select() {
		// This always succeeds and selects no event.
		selected = true;
		return selected;
	}

	@Override
	public boolean selectEvent(double x) {
		Event event = getEventAt(x);
		// The result is the event's own answer, so events that refuse selection give false.
		return event != null && event.select();
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		// Selection only passes up; an entity that is already selected stays selected.
		if (getSelectedEvent() != null) {
			select();
		}
		return selected;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		Event first = getFirstEvent();
		// Only the first event is selected, and only while the entity itself is.
		return selected && first != null && first.select();
	}
}
