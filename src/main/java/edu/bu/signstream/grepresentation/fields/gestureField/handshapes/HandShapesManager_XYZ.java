/*
 * Keeps the hand-shape events of one segment panel in a list ordered by start time, re-sorting
 * after each add or delete. The CollectionManager overrides let the view query the selection,
 * hit-test an x position, clear the selection and reset events. adjustEntity moves the start of
 * the earliest event and the end of the latest one. Each event the manager builds receives the
 * segment panel passed to the constructor.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.CollectionManager;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.util.ArrayList;
import java.util.Comparator;

public class HandShapesManager_XYZ extends CollectionManager {
		
	private ArrayList<HandShapeEvent_XYZ> collection = new ArrayList<HandShapeEvent_XYZ>();
	private SignStreamSegmentPanel segmentPanel = null;

	public HandShapesManager_XYZ(SignStreamSegmentPanel p) {
		this.segmentPanel = p;
	}	

	public void deleteEntity() {
		this.collection.clear();
	}

	public boolean hasEvents() {
		return !collection.isEmpty();
	}
		
	public void addHandShape(String vID, String toolTipText, int startTime) {
		TrackValue value = new TrackValue();
		value.setValueId(vID);
		
		// The int start time is converted to a Time through the video time range held by
		// SS3Singleton.
		Time timeInfo = SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP);		
		value.setStartTimeInfo(timeInfo);

		value.setTextValue(toolTipText);
		
		HandShapeEvent_XYZ event = new HandShapeEvent_XYZ(value, segmentPanel);
		collection.add(event);
		sortEvents();
	}
	
	public void addHandShape(TrackValue v) {
		HandShapeEvent_XYZ event = new HandShapeEvent_XYZ(v, segmentPanel);
		addHandShape(event);
	}

	public void addHandShape(SS3Item item) {
		HandShapeEvent_XYZ currentHandShape = new HandShapeEvent_XYZ(item, segmentPanel);
		
		currentHandShape.setImageID(item.getImageID());
		addHandShape(currentHandShape);
	}
	
	public void addHandShape(HandShapeEvent_XYZ itemToPut) {
		collection.add(itemToPut);
		sortEvents();
	}
	
	/**
	 * Returns the live list, not a copy; changes made through it skip the re-sorting that the add
	 * methods do.
	 */
	public ArrayList<HandShapeEvent_XYZ> getHandShapesCollection() {
		return this.collection;
	}
		
	public HandShapeEvent_XYZ getSelectedHandShapeEvent_XYZ() {
		HandShapeEvent_XYZ event = null;
		
		for (int i=0; i<collection.size(); i++) {
			event = collection.get(i);
			
			if (event.isSelected()) {
				return event;
			}
		}
		
		return null;
	}
		
	public void deleteHandShape(String vID, int startTime) {
		for (int i=0; i<collection.size(); i++) {
			HandShapeEvent_XYZ event = collection.get(i);
			// The ID is turned into a string so it can be compared with vID, ignoring case;
			// startTime plays no part in the match.
			String vlID = "" + event.getID();
			
			if (vlID.equalsIgnoreCase(vID)) {
				collection.remove(event);
			}
		}
		
		sortEvents();
	}

	/**
	 * List.sort is stable, so events with equal start times stay in the order they were added.
	 */
	public void sortEvents() {
		// sort the events by their start times; events sharing a start time are all kept
		collection.sort(Comparator.comparingDouble(e -> e.getStartTimeInfo().doubleValue()));
	}

	/******* CollectionManager overrides *******/
	@Override
	public void unselectEntity() {
		HandShapeEvent_XYZ event = null;
		
		for (int i=0; i<collection.size(); i++) {
			event = collection.get(i);
			event.unselect();
		}
	}

	@Override
	public Event getSelectedEvent() {
		HandShapeEvent_XYZ event = null;
		
		for (int i=0; i<collection.size(); i++) {
			event = collection.get(i);
			
			if (event.isSelected()) {
				return event;			
			}
		}
		
		return null;
	}

	@Override
	public Event getEventAt(double x) {
		HandShapeEvent_XYZ event = null;
		
		for (int i=0; i<collection.size(); i++) {
			event = collection.get(i);
			
			// Returns the first event in start-time order whose contains accepts x, or null when
			// none does.
			if (event.contains(x)) {
				return event;
			}
		}
		
		return null;
	}

	@Override
	public Event getFirstEvent() {
		if (collection.size() == 0) {
			return null;
		}
		
		HandShapeEvent_XYZ e = collection.get(0);
		
		// Scans every event for the smallest start time instead of relying on the sort; the strict
		// less-than keeps the earlier list entry when start times are equal.
		for (int i=1; i<collection.size(); i++) {
			
			HandShapeEvent_XYZ e2 = collection.get(i);
			
			if (e2.getStartTimeInfo().doubleValue() < e.getStartTimeInfo().doubleValue()) {
				e = e2;
			}
		}
		
		return e;
	}

	@Override
	public Event getLastEvent() {
		if (collection.size() <= 0) {
			return null;
		}
		
		HandShapeEvent_XYZ e = collection.get(0);
		
		for (int i=1; i<collection.size(); i++) {
			HandShapeEvent_XYZ e2 = collection.get(i);
			
			// The strict greater-than keeps the earlier entry on ties, so two events both starting
			// at 500 return the one at the lower index.
			if (e2.getStartTimeInfo().doubleValue() > e.getStartTimeInfo().doubleValue()) {
				e = e2;
			}
		}
		
		return e;
	}

	@Override
	public void resetAll() {
		HandShapeEvent_XYZ event = null;
		
		for (int i=0; i<collection.size(); i++) {
			event = collection.get(i);
			event.reset();
		}
	}

	@Override
	public boolean adjustEntity(double startTime, double endTime) {
		// Start is set before end, and both calls go through the deprecated setters, which act on
		// getFirstEvent and getLastEvent.
		setEntityStartTime(startTime);
		setEntityEndTime(endTime);
		
		return true;
	}

	@Deprecated
	public boolean setEntityStartTime(double time) {
		// Needs at least one event, because getFirstEvent returns null on an empty list; the
		// double time is rounded to the nearest timestamp, so 120.5 becomes 121.
		Event e = getFirstEvent();
		
		Time timeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
		e.setStartTimeInfo(timeInfo);
		
		return true;
	}

	@Deprecated
	public boolean setEntityEndTime(double time) {
		Event e = getLastEvent();
		
		Time timeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
		e.setEndTimeInfo(timeInfo);

		return true;
	}

	@Deprecated
	public boolean setSelectedEventStartTime(int time) {
		// Acts on the first selected event found, so an event must be selected; the int time is
		// used as a timestamp without rounding.
		Event e = getSelectedEvent();
		
		Time timeInfo = SS3Singleton.getVideoTimeRange().time(time, TimeUnit.TIMESTAMP);
		e.setStartTimeInfo(timeInfo);
		
		return true;
	}

	@Deprecated
	public boolean setSelectedEventEndTime(int time) {
		Event e = getSelectedEvent();
		
		Time timeInfo = SS3Singleton.getVideoTimeRange().time(time, TimeUnit.TIMESTAMP);
		e.setEndTimeInfo(timeInfo);
		
		return true;
	}

}
