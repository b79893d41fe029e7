/*
 * Groups a run of point-in-time location events under one entity of the location field. It
 * converts them to stored SS3 items, screen coordinates and tooltip text, and paints them as
 * labels over a two-pixel line. The entity's span comes from its first and last events, which are
 * held in a Location_XYZEventsCollection whose getFirstEvent and getLastEvent need at least one
 * event. Once linked to a gesture entity through setRefGestureEntity, updateTimes copies that
 * entity's start and end and spreads the events evenly between them. The selection calls report
 * success but store no event selection.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class Location_XYZEntity extends EventsEntity {
	
	/**
	 * Event list of this entity; setEvents replaces its contents, and delete and reset empty it.
	 */
	private Location_XYZEventsCollection events;
	/**
	 * Gesture entity whose times updateTimes copies; while it is null, the entity's own first and
	 * last times are kept.
	 */
	private GestureEventsEntity refGlossEntity;

	public Location_XYZEntity(String id, Location_XYZEventsCollection events, SignStreamSegmentPanel panel, Field field) {
		this(events, panel, field);
		setID(id);
	}

	public Location_XYZEntity(Location_XYZEventsCollection events, SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		this.events = events;
	}
	
	/**
	 * Clears the collection first, then appends in list order. Because getEvents returns a copy,
	 * passing this entity's own getEvents() result still refills it instead of iterating a list
	 * that is being cleared.
	 */
	public void setEvents(ArrayList<Location_XYZEvent> events) {
		this.events.deleteAll();
		for(Location_XYZEvent event : events) {
			this.events.addEvent(event);
		}
	}

	/**
	 * True when every event has Region.NONE, and also when there are no events, which lets paint
	 * return before it reads the first and last events.
	 */
	public boolean isEmptyLocation_XYZEntity()
	{
		for(Location_XYZEvent event : events.getEvents())
		{
			if(!event.isNoneLocation_XYZ())
				return false;						
		}
		return true;
	}
	
	public Location_XYZEventsCollection getLocation_XYZEventsCollection() {
		return events;
	}
	
	/**
	 * Builds one SS3Item per event in collection order. A parent ID is recorded only when a parent
	 * entity is set, so a parentless entity is saved without one.
	 */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity ss3Entity = new SS3Entity();
		for (Location_XYZEvent event : events.getEvents()) {
			ss3Entity.addItem(new SS3Item(event));
		}
		ss3Entity.setID(getID());
		if (getParentEntity() != null) {
			ss3Entity.setParentEntityID(getParentEntity().getID());
		}
		return ss3Entity;
	}
	
	/**
	 * Sets the start time of the first event.
	 * @param startTime timestamp in the video time range
	 */
	@Deprecated
	public void setStartTime(int startTime) {
		// Converts the raw timestamp into the video time range; since the event keeps start and
		// end equal, this moves the whole first event.
		Time time = SS3Singleton.getVideoTimeRange().time(startTime,TimeUnit.TIMESTAMP);
		getFirstEvent().setStartTimeInfo(time);
	}
	
	/**
	 * Sets the end time of the last event.
	 * @param endTime timestamp in the video time range
	 */
	@Deprecated
	public void setEndTime(int endTime) {
		Time time = SS3Singleton.getVideoTimeRange().time(endTime,TimeUnit.TIMESTAMP);
		getLastEvent().setEndTimeInfo(time);
	}
	
	@Override
	public double getStartTimeCoordinate() {
		return getFirstEvent().getStartTimeCoordinate();
	}
	
	/**
	 * Uses the last event's start coordinate because location events hold a single time, so it is
	 * the same point as that event's end.
	 */
	@Override
	public double getEndTimeCoordinate() {
		return getLastEvent().getStartTimeCoordinate();
	}
	
	@Override
	public Event getFirstEvent() {
		return events.getFirstEvent();
	}

	@Override
	public Event getLastEvent() {
		return events.getLastEvent();
	}
	
	/**
	 * Use getStartTimeInfo() instead, which keeps the time range of the value.
	 */
	@Deprecated
	public double getStartTime() {
		Location_XYZEvent event = events.getFirstEvent();
		if (event == null) {
			return 0.0;
		}
		return event.getStartTimeInfo().doubleValue();
	}
	
	/**
	 * Use getEndTimeInfo() instead, which keeps the time range of the value.
	 */
	@Deprecated
	public double getEndTime() {
		Location_XYZEvent event = events.getLastEvent();
		if (event == null) {
			return 0.0;
		}
		return event.getEndTimeInfo().doubleValue();
	}

	/**
	 * The selection hooks here and below report success without keeping any state, while
	 * getSelectedEvent and getEventAt return null, so no single event is picked through this
	 * class.
	 */
	@Override
	public boolean selectEntityIfEventSelected() {
		return true;
	}

	public ArrayList<Location_XYZEvent> getEvents(){
		return events.getEvents();
	}
	
	@Override
	public boolean selectEventIfEntitySelected() {
		return true;
	}

	@Override
	public boolean select() {
		return true;
	}

	@Override
	public boolean unselect() {
		return true;
	}

	@Override
	public boolean adjustEntity(int startX, int endX) {
		// Maps pixel positions through the panel's current zoom. The first event moves to startX
		// and the last to endX, while middle events keep their times.
		CoordinateTimeConverter convertor = segmentPanel.getZoomer().getCoordinateTimeConvertor();

		Time startTimeInfo=convertor.convertCoordinateToTimeInfo(startX);
		Time endTimeInfo = convertor.convertCoordinateToTimeInfo(endX);
		return events.adjustEntity(startTimeInfo, endTimeInfo);
	}

	@Override
	public Event getSelectedEvent() {
		return null;
	}

	@Override
	public void reset() {
		// Clears the selection flag and drops every event, leaving an empty entity.
		selected = false;
		events.resetAll();
	}

	@Override
	public boolean delete() {
		return events.deleteAll();
	}

	@Override
	public Event getEventAt(double x) {
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		return null;
	}
	
	@Override
	public String getToolTipText(int x) {
		// Joins the tooltips of all events with arrows, e.g. events A, B, C give "[A -> B -> C]".
		// The last tooltip is appended outside the loop so no trailing arrow appears, which means
		// at least one event must exist.
		StringBuilder builder=new StringBuilder("[");
		for (int i=0;i<events.size()-1;i++) {
			builder.append(events.getEvent(i).getToolTipText()).append(" -> ");
		}
		builder.append(events.getEvent(events.size()-1).getToolTipText()).append("]");
		return builder.toString();
	}
	
	@Override
	public boolean selectEvent(double x) {
		return true;
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		if (isEmptyLocation_XYZEntity()) {
			return;
		}

		g2d.setFont(font);

		// Both ends are pixel coordinates recomputed from the current zoom on each paint.
		double startX = getStartTimeCoordinate();
		double endX = getEndTimeCoordinate();
		
		int y = (int)Y;
		ArrayList<Location_XYZEvent> eventsList = getLocation_XYZEventsCollection().getEvents();
		g2d.setColor(Color.BLACK);
		for(int i=0;i<eventsList.size();i++){
			Location_XYZEvent locationEvent = eventsList.get(i);
			// NONE events draw no label but keep their index, so a NONE first or last event leaves
			// that end of the line unlabelled.
			if(!locationEvent.isNoneLocation_XYZ())
			{
				String currentText = locationEvent.getText();
				// First label starts at the entity start, last one ends at the entity end, others are centered on their event
				double x;
				if(i == 0){
					x = startX;
				}
				else if(i == (eventsList.size() - 1)){
					// Right-aligns the last label: with endX 300 and a 20-pixel-wide label it is
					// drawn from x = 280.
					x = endX - g2d.getFontMetrics().stringWidth(currentText);
				}
				else{
					// stringWidth returns an int, so halving truncates: a 21-pixel label on an
					// event at 150 starts at 140.
					x = locationEvent.getStartTimeCoordinate() - (g2d.getFontMetrics().stringWidth(currentText))/2;
				}
				
				g2d.drawString(currentText, (int)x, y);
			}
		}

		// Two adjacent one-pixel lines just below the text baseline form a two-pixel underline
		// spanning the entity.
		g2d.drawLine((int)startX, y+1, (int)endX, y+1);
		g2d.drawLine((int)startX, y+2, (int)endX, y+2);

	}

	@Override
	public String toString() {
		return "Location_XYZEntity: "+super.toString();
	}

	@Override
	public Time getStartTimeInfo() {
		Location_XYZEvent event = events.getFirstEvent();
		if (event == null) {
			return null;
		}
		return event.getStartTimeInfo();
	}

	@Override
	public Time getEndTimeInfo() {
		Location_XYZEvent event = events.getLastEvent();
		if (event == null) {
			return null;
		}
		return event.getEndTimeInfo();
	}

	/**
	 * Only the first event moves; because events hold a single time, this also sets that event's
	 * end.
	 */
	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		Location_XYZEvent event = events.getFirstEvent();
		if (event != null) {
			event.setStartTimeInfo(startTimeInfo);
		}
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		Location_XYZEvent event = events.getLastEvent();
		if (event != null) {
			event.setEndTimeInfo(endTimeInfo);
		}
	}

	/**
	 * Update start/endTimeInfo of this Entity from the gloss entity to which it is linked,
	 * then spread the events evenly between the start and end times.
	 */
	public void updateTimes() {
		// With a single event, first and last are the same object, so the gloss end time written
		// second overwrites the start and the event lands on the gloss end.
		if (refGlossEntity != null) {
			setStartTimeInfo(refGlossEntity.getStartTimeInfo());
			setEndTimeInfo(refGlossEntity.getEndTimeInfo());
		}
		// Needs at least one event whose time is set, since a null Time from either getter cannot
		// be read as a double.
		double startTime = getStartTimeInfo().doubleValue();
		double endTime = getEndTimeInfo().doubleValue();
		for(int i=0;i<events.size();i++){
			Location_XYZEvent event= events.getEvent(i);
			double time;
			if(i==0){
				time=startTime;
			}else if(i==(events.size()-1)){
				time=endTime;
			}else{
				// Interior events are spaced evenly: with 4 events between 0 and 300, event 1 gets
				// 100 and event 2 gets 200.
				time=startTime+(i*(endTime-startTime))/(events.size()-1);
			}
			// The value is rounded to a whole timestamp and set as a start time, which also sets
			// that event's end time.
			Time startTimeInfo=SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
			event.setStartTimeInfo(startTimeInfo);
		}
		
	}

	@Override
	public boolean contains(double x) {
		return super.contains(x);
	}

	public void setRefGestureEntity(GestureEventsEntity refDomGlossEntity) {
		this.refGlossEntity = refDomGlossEntity;
	}

	@Override
	public ArrayList<Event> getEventsList() {
		// Returns a new list widened to Event, so callers adding or removing items do not change
		// this entity's events.
		return new ArrayList<Event>(events.getEvents());
	}
}
