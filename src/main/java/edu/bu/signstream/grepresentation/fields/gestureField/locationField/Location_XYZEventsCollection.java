/*
 * Keeps the ordered events of one location entity in a private list, with access by index and to
 * the first and last events. The first and last accessors throw IndexOutOfBoundsException when the
 * list is empty. getEvents hands out a copy of the list, though the events in it are shared.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.time.Time;

import java.util.ArrayList;

public class Location_XYZEventsCollection {

	private ArrayList<Location_XYZEvent> events = new ArrayList<Location_XYZEvent>();

	public Location_XYZEventsCollection() {
		resetAll();
	}
	
	public void addEvent(Location_XYZEvent event) {
		events.add(event);
	}

	public Location_XYZEvent getEvent(int idx){
		return events.get(idx);
	}
	
	public Location_XYZEvent getFirstEvent(){
		return events.get(0);
	}


	public Location_XYZEvent getLastEvent(){
		return events.get(events.size()-1);
	}
	
	/**
	 * Moves the first event to the start time and the last event to the end time; with one event,
	 * the end time is set second and wins.
	 */
	public boolean adjustEntity(Time startTimeInfo, Time endTimeInfo) {
		Location_XYZEvent fEvent = getFirstEvent();
		Location_XYZEvent lEvent = getLastEvent();
		if(fEvent != null && lEvent != null){
			fEvent.setStartTimeInfo(startTimeInfo);
			lEvent.setEndTimeInfo(endTimeInfo);
		}else{
			return false;
		}
		return true;
	}

	public void resetAll() {
		events.clear();
	}

	public boolean deleteAll() {
		resetAll();
		return true;
	}
	
	public ArrayList<Location_XYZEvent> getEvents() {
		return new ArrayList<Location_XYZEvent>(events);
	}

	public int size() {
		return events.size();
	}
}
