/*
 * Holds the sub-entities of one orientation entity in insertion order and answers questions across
 * all their events: first and last event, the event at an x coordinate, neighbours in time,
 * selection and tooltip text. Most queries either flatten every sub-entity's events through
 * getEvents or loop over the sub-entities in order and return the first hit. The start and end
 * getters go through getFirstEvent and getLastEvent, which return null for an empty collection, so
 * those getters need at least one sub-entity.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.util.ArrayList;

public class OrientationSubEntitiesManager_XYZ{
	
	/**
	 * Sub-entities in insertion order; getSuperEntity returns the first of them.
	 */
	private ArrayList<OrientationSubEntity_XYZ> collection;

	public OrientationSubEntitiesManager_XYZ(){
		super();
		collection = new ArrayList<OrientationSubEntity_XYZ>();
	}

	/**
	 * Returns the earliest event that starts after the given one, or at the same start when it is
	 * a different event by equals; null if there is none. With starts 10 (given), 10 (other) and
	 * 20, the other event at 10 is returned.
	 */
	public Event getNextEvent(Event eventToCompare){
		Time movieTimeToCompareInfo = eventToCompare.getStartTimeInfo();	
		ArrayList events = getEvents();
		ArrayList followingEvents = new ArrayList();
		for(int i = 0; i<events.size(); i++){
			Event event = (Event)events.get(i);
			if(movieTimeToCompareInfo.lessThan(event.getStartTimeInfo())){
				followingEvents.add(event);
			}else if((movieTimeToCompareInfo.equals(event.getStartTimeInfo())) && !eventToCompare.equals(event)){
				followingEvents.add(event);
			}
		}
		
		if(followingEvents.size()==0){
			return null;
		}
		
		Event selectedEvent = (Event)followingEvents.get(0);
		for(int j=1; j<followingEvents.size(); j++){
			Event fEvent = (Event)followingEvents.get(j);
			// Strict greaterThan keeps the earlier-listed event when two starts are equal.
			if((selectedEvent.getStartTimeInfo()).greaterThan(fEvent.getStartTimeInfo())){
				selectedEvent = fEvent;
			}
		}
		
		return selectedEvent;
	}
	
	/**
	 * Returns the latest event starting before the given one's start, or at the same start when
	 * it is a different event; null if there is none.
	 */
	public Event getPreviousEvent(Event eventToCompare){
		Time movieTimeToCompareInfo = eventToCompare.getStartTimeInfo();	
		ArrayList events = getEvents();
		ArrayList precedingEvents = new ArrayList();
		for(int i = 0; i<events.size(); i++){
			Event event = (Event)events.get(i);
			if(movieTimeToCompareInfo.greaterThan(event.getStartTimeInfo())){
				precedingEvents.add(event);
			}else if((movieTimeToCompareInfo.equals(event.getStartTimeInfo())) && !eventToCompare.equals(event)){
				precedingEvents.add(event);
			}
		}
		
		if(precedingEvents.size()==0){
			return null;
		}
		
		Event selectedEvent = (Event)precedingEvents.get(0);
		for(int j=1; j<precedingEvents.size(); j++){
			Event fEvent = (Event)precedingEvents.get(j);
			// Strict lessThan keeps the earlier-listed event among equal latest starts.
			if((selectedEvent.getStartTimeInfo()).lessThan(fEvent.getStartTimeInfo())){
				selectedEvent = fEvent;
			}
		}
		
		return selectedEvent;
	}

	public void deleteEntity() {
		collection.clear();
	}

	public OrientationSubEntity_XYZ getSuperEntity() {
		// Throws IndexOutOfBoundsException when no sub-entity has been added.
		return collection.get(0);
	}

	public void addSubEntity(OrientationSubEntity_XYZ entity) {
		collection.add(entity);
	}
	
	public ArrayList<OrientationSubEntity_XYZ> getSubEntities() {
		return collection;
	}

	/**
	 * Constant false; selection is tracked on the sub-entities and their events.
	 */
	public boolean isSelected() {
		return false;
	}

	public double getStartTimeCoordinate() {

		return getFirstEvent().getStartTimeCoordinate();
	}
	
	/**
	 * Starts from the first sub-entity's first event and keeps the candidate with the smallest end
	 * time; sub-entities with no first event are skipped, and equal end times keep the earlier
	 * sub-entity.
	 */
	public Event getFirstEvent(){
		
		if(collection.isEmpty()){
			return null;
		}
		
		OrientationSubEntity_XYZ subEntity = collection.get(0);
		Event event = subEntity.getFirstEvent();
		
		
		
		for(OrientationSubEntity_XYZ subEnt : collection){
			Event firstEvent = subEnt.getFirstEvent();
			if(firstEvent != null){
			
				if(firstEvent.getEndTimeInfo().doubleValue() < event.getEndTimeInfo().doubleValue()){
					event = firstEvent;
				}
			}
		}
		
		return event;
	}
	
	/**
	 * Keeps the sub-entity last event with the greatest start time; on ties the earlier sub-entity
	 * wins.
	 */
	public Event getLastEvent(){
		
		if(collection.isEmpty()){
			return null;
		}
		
		OrientationSubEntity_XYZ subEntity = collection.get(0);
		Event event = subEntity.getLastEvent();
		
		for(OrientationSubEntity_XYZ subEnt : collection){
			Event lastEvent = subEnt.getLastEvent();
			if(lastEvent.getStartTimeInfo().doubleValue() > event.getStartTimeInfo().doubleValue()){
				event = lastEvent;
			}
		}
		
		return event;
	}


	public double getEndTimeCoordinate() {
		return getLastEvent().getEndTimeCoordinate();
	}

	/**
	 * Moves the first event to a single point at the given timestamp by setting both its start and
	 * its end.
	 */
	@Deprecated
	public void setStartTime(int startTime) {
		Event event = getFirstEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	/**
	 * Moves the last event to a single point at the given timestamp.
	 */
	@Deprecated
	public void setEndTime(int endTime) {
		Event event = getLastEvent();
		Time time = SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP);
		event.setStartTimeInfo(time);
		event.setEndTimeInfo(time);
	}

	@Deprecated
	public double getEndTime() {
		return getLastEvent().getEndTimeInfo().doubleValue();
	}


	public double getStartTime() {
		return getFirstEvent().getStartTimeInfo().doubleValue();
	}


	/**
	 * Selects the first sub-entity that has a selected event and returns the result of that
	 * select; false if no sub-entity has one.
	 */
	public boolean selectEntityIfEventSelected() {
		for(OrientationSubEntity_XYZ subEnt: collection){
			Event event = subEnt.getSelectedEvent();
			if(event != null){
				return subEnt.select();
			}
		}
		return false;
	}
	
	public boolean selectEventIfEntitySelected() {
		for(OrientationSubEntity_XYZ subEnt: collection){
			if(subEnt.isSelected()){
				return subEnt.getFirstEvent().select();
			}
			
		}
		return false;
	}


	/**
	 * Each sub-entity's unselect also clears its own manager's selection; the result is always
	 * true.
	 */
	public boolean unselectEntity() {
		for(OrientationSubEntity_XYZ subEnt: collection){
			subEnt.unselect();
		}
		return true;
	}

	/**
	 * 
	 * @return OrientationEvent_XYZ
	 */
	public Event getSelectedEvent() {
		// The first selected event in sub-entity order is returned, so a selection in a later
		// sub-entity is not seen while an earlier one has one.
		for(OrientationSubEntity_XYZ subEnt: collection){
			Event event = subEnt.getSelectedEvent();
			if(event != null){
				return event;
			}
		}
		return null;
	}

	public void reset() {

		for(OrientationSubEntity_XYZ subEnt: collection){
			subEnt.reset();
		}
	}

	public boolean clear() {
		collection.clear();
		return true;
	}

	/**
	 * The first match in sub-entity order wins; null when nothing is at x or the collection is
	 * empty.
	 */
	public Event getEventAt(double x) {
		
		Event event = null;
		for(OrientationSubEntity_XYZ subEnt : collection){
			event = subEnt.getEventAt(x);
			if(event != null){
				return event;
			}
		}
		return event;
	}

	public ArrayList getEventsToAdd() {
		ArrayList list = new ArrayList();
		// The single menu entry offered for adding to this entity.
		list.add("Add Orientation");
		return list;
	}

	/**
	 * Builds the event text plus a label and the event's start time as a double, for example ", at
	 * 3.0"; returns an empty string when no event is at x.
	 */
	public String getToolTipText(int x) {
		OrientationEvent_XYZ event = (OrientationEvent_XYZ)getEventAt(x);
		if(event == null){
			return "";
		}else {
			StringBuffer toolTipText = new StringBuffer();
			toolTipText.append(event.getText());
			// First is checked before last, so an event that is both gets the "starts at" label.
			if(event.equals(getFirstEvent())){
				toolTipText.append(", starts at ");
			}else if(event.equals(getLastEvent())){
				toolTipText.append(", ends at ");
			}else{
				toolTipText.append(", at ");
			}
			toolTipText.append(event.getStartTimeInfo().doubleValue());
			return toolTipText.toString();
		}
	}

	public boolean selectEvent(int x) {
		Event event = getEventAt(x);
		if(event != null){
			return event.select();
		}else{
			return false;
		}
	}

	/**
	 * A new list on each call, with each sub-entity's events appended in sub-entity order and not
	 * sorted by time.
	 */
	public ArrayList<OrientationEvent_XYZ> getEvents() {
		ArrayList list = new ArrayList();
		for(OrientationSubEntity_XYZ subEnt: collection){
			list.addAll(subEnt.getEvents());
		}
		return list;
	}

}
