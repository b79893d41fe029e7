package edu.bu.signstream.grepresentation.fields.handShapeField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.util.ArrayList;

/**
 * What a gloss {@link HandShapeEntity} and its {@link HandShapeSubEntity} rows share: their times
 * are the start of the first and the end of the last handshape, a handshape is selected by pixel,
 * and a handshape can be added to them.
 */
abstract class HandShapeEventsEntity extends EventsEntity {

	private static final long serialVersionUID = 1L;

	HandShapeEventsEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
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
	public boolean select() {
		selected = true;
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

	@Override
	public ArrayList<String> getEventsToAdd() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Add HandShape");
		return list;
	}
}
