/*
 * Holds one segment's orientation events in a list that is re-sorted by start time after every add
 * or delete. Each addOrientation overload builds or receives an OrientationEvent_XYZ and ends in a
 * sort. Lookups scan the list for a selected event or for one that contains an x-coordinate. The
 * deprecated setters round a movie time to a timestamp and turn it into a Time through the shared
 * video time range before applying it to the first, last or selected event.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.CollectionManager;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class OrientationsManager_XYZ extends CollectionManager {

	private ArrayList<OrientationEvent_XYZ> collection=new ArrayList <OrientationEvent_XYZ>();
	private SignStreamSegmentPanel segmentPanel=null;

	public OrientationsManager_XYZ (SignStreamSegmentPanel _segmentPanel){
		segmentPanel=_segmentPanel;
	}

	public void deleteEntity() {
		collection.clear();
	}

	public boolean hasEvents() {
		return !collection.isEmpty();
	}

	public void addOrientation(String vID, String toolTipText, int startTime){
		TrackValue aTrackValue=new TrackValue();
		aTrackValue.setValueId( vID );

		// startTime is taken as a timestamp and converted through the application-wide video time
		// range, so the event's start is expressed in the same time base as the video.
		Time timeInfo=SS3Singleton.getVideoTimeRange().time( startTime, TimeUnit.TIMESTAMP );
		aTrackValue.setStartTimeInfo( timeInfo );
		aTrackValue.setTextValue( toolTipText );

		OrientationEvent_XYZ aOrientationEvent=new OrientationEvent_XYZ(aTrackValue, segmentPanel);
		collection.add(aOrientationEvent);
		sortEvents();
	}

	public void addOrientation(TrackValue _aTrackValue) {
		addOrientation( new OrientationEvent_XYZ(_aTrackValue, segmentPanel));
	}

	public void addOrientation(SS3Item item) {
		OrientationEvent_XYZ orientationEvent=new OrientationEvent_XYZ(item, segmentPanel);
		// The image ID is copied from the item onto the event after the event is built from that
		// item.
		orientationEvent.setImageID(item.getImageID());
		addOrientation( orientationEvent );
	}

	public void addOrientation(OrientationEvent_XYZ anOrientationEvent_XYZ) {
		collection.add(anOrientationEvent_XYZ);
		sortEvents();
	}

	public ArrayList<OrientationEvent_XYZ> getOrientationsCollection(){
		// Returns the live list, so callers that change it also change this manager's state and
		// the sorted order.
		return collection;
	}

	/**
	 * Returns the first selected event in list order, which is start-time order; returns null if
	 * none is selected.
	 */
	public OrientationEvent_XYZ getSelectedOrientationEvent_XYZ(){

		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			if (oEvent.isSelected()){
				return oEvent;
			}
		}

		return null;
	}

	public void deleteOrientation(String vID, int startTime){
		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			String vlID=oEvent.getID() + "";
			// The ID is matched as text, ignoring case, against vID.
			if (vlID.equalsIgnoreCase(vID) )
				collection.remove(oEvent);
		}
		sortEvents();
	}

	public void sortEvents() {

		// Stable sort by start time. Events are grouped in buckets keyed by their start time as
		// text, the raw times are sorted, and the list is rebuilt by taking events back out of
		// each bucket in insertion order. For example, A at 5, B at 2 and C at 5 give the times 2,
		// 5, 5 and the order B, A, C.
		double[] vals=new double[collection.size()];
		HashMap hm=new HashMap();
		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			String key="" + oEvent.getStartTimeInfo().doubleValue();
			if (!hm.containsKey(key))
				hm.put(key, new ArrayList<OrientationEvent_XYZ>());
			((ArrayList<OrientationEvent_XYZ>)hm.get(key)).add(oEvent);
			vals[i] = oEvent.getStartTimeInfo().doubleValue();
		}

		Arrays.sort(vals);
		// Empties the list; the events stay reachable through the map buckets.
		collection.removeAll(collection);
		for (int i = 0; i < vals.length; i++) {
			// The key is built from the sorted double in the same way as when the buckets were
			// filled, so it matches. Each remove(0) takes one event, and a time appears in vals
			// once for each event that has it.
			collection.add( ((ArrayList<OrientationEvent_XYZ>)hm.get(vals[i]+"")).remove(0) );
		}
	}

	@Override
	public void unselectEntity() {
		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			oEvent.unselect();
		}
	}



	@Override
	public Event getSelectedEvent() {
		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			if (oEvent.isSelected())
				return oEvent;
		}
		return null;
	}

	@Override
	public Event getEventAt(double coordX) {
		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			if (oEvent.contains(coordX) )
				return oEvent;
		}
		return null;
	}

	@Override
	public Event getFirstEvent() {
		if (collection.size()==0) 	return null;

		OrientationEvent_XYZ theFirstHSEvent=collection.get(0);

		// Find the one that has the earliest start Movie time
		for (int i = 1; i < collection.size(); i++) {
			OrientationEvent_XYZ aHandsShapeEvent=collection.get(i);
			// The strict < keeps the earlier list entry when start times tie.
			if (aHandsShapeEvent.getStartTimeInfo().doubleValue() < theFirstHSEvent.getStartTimeInfo().doubleValue())
				theFirstHSEvent=aHandsShapeEvent;
		}

		return theFirstHSEvent;
	}

	@Override
	public Event getLastEvent() {

		if (collection.size()<=0) 	return null;

		OrientationEvent_XYZ theLastHSEvent=collection.get(0);

		// Find the one that has the latest start Movie time
		for (int i = 1; i < collection.size(); i++) {
			OrientationEvent_XYZ aHandsShapeEvent=collection.get(i);
			// The strict > keeps the earlier list entry when start times tie.
			if (aHandsShapeEvent.getStartTimeInfo().doubleValue() > theLastHSEvent.getStartTimeInfo().doubleValue())
				theLastHSEvent=aHandsShapeEvent;
		}

		return theLastHSEvent;
	}

	@Override
	public void resetAll() {
		for (int i = 0; i < collection.size(); i++) {
			OrientationEvent_XYZ oEvent=collection.get(i);
			oEvent.reset();
		}
	}

	@Override
	public boolean adjustEntity(double newStartMovieTime, double newEndMovieTime) {
		// The new start goes to the earliest event and the new end to the latest one. Both setters
		// dereference the event they find, so the collection must not be empty.
		setEntityStartTime(newStartMovieTime);
		setEntityEndTime(newEndMovieTime);

		return true;
	}

	// TODO Get rid of intermediate class methods setting start & end times
	@Deprecated
	public boolean setEntityStartTime(double newStartMovieTime) {
		Event aEvent=getFirstEvent();
		// Math.round turns the movie time into a whole timestamp; for example, 1234.6 becomes
		// 1235.
		Time timeInfo=SS3Singleton.getVideoTimeRange().time( Math.round(newStartMovieTime), TimeUnit.TIMESTAMP );
		aEvent.setStartTimeInfo( timeInfo );
		return true;
	}

	// TODO Get rid of intermediate class methods setting start & end times
	@Deprecated
	public boolean setEntityEndTime(double newEndMovieTime) {
		Event aEvent=getLastEvent();
		Time timeInfo=SS3Singleton.getVideoTimeRange().time( Math.round(newEndMovieTime), TimeUnit.TIMESTAMP );
		aEvent.setEndTimeInfo( timeInfo );
		return true;
	}

	// TODO Get rid of intermediate class methods setting start & end times
	@Deprecated
	public boolean setSelectedEventStartTime(double newStartTime) {
		// Expects an event to be selected, because the result of getSelectedEvent is dereferenced
		// directly.
		Event aEvent=getSelectedEvent();
		Time timeInfo=SS3Singleton.getVideoTimeRange().time( Math.round(newStartTime), TimeUnit.TIMESTAMP );
		aEvent.setStartTimeInfo( timeInfo );
		return true;
	}

	// TODO Get rid of intermediate class methods setting start & end times
	@Deprecated
	public boolean setSelectedEventEndTime(double newEndTime) {
		Event aEvent=getSelectedEvent();
		Time timeInfo=SS3Singleton.getVideoTimeRange().time( Math.round(newEndTime), TimeUnit.TIMESTAMP );
		aEvent.setEndTimeInfo( timeInfo );
		return true;
	}

}
