/*
 * Keeps a track's gesture entities in a list and also threads them into a doubly linked chain
 * ordered by start time through their previous and next links. Adding an entity finds its nearest
 * earlier and later neighbours and splices it in between them; deleting one joins its neighbours
 * to each other. Start and end time queries first prune entities that lack a start or end time,
 * then scan for the minimum or maximum. Coordinate lookups find the entity that contains an x and
 * delegate to its event collection. getSS3Track rebuilds the track's entity list from the current
 * entities before returning it.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;

public class RightLeftHandField_XYZ extends Field {

	/**
	 * List order is insertion order; time order exists only in the previous and next links of the
	 * entities.
	 */
	private ArrayList<GestureChainedEventsEntity> entities=new ArrayList <GestureChainedEventsEntity>();

	protected String segmentID="";

	public RightLeftHandField_XYZ (SS3Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField){
		super(segmentPanel, parentField);
		this.segmentPanel=segmentPanel;
		this.ss3Track=track;
	}


	// ---------------------------------
	//       FIELD HIERARCHY METHODS
	// ---------------------------------

	/** Associates entity with entity and creates new doubly-linked list or adds
	 *  entity to an existing one, if associated. */
	@Override
	public void addEventsEntity( EventsEntity aEventsEntity){
		// Get entity start time
		GestureChainedEventsEntity entity=(GestureChainedEventsEntity) aEventsEntity;
		// The new entity must already have a start time, because its value is read here.
		double startMovieTime=entity.getStartTimeInfo().doubleValue();

		GestureChainedEventsEntity previousEntity=null;
		GestureChainedEventsEntity nextEntity=null;

		// Time Comparison Algorithm
		GestureChainedEventsEntity anotherEntity=null;
		// The scan chooses as previous the entity with the latest start at or before the new
		// start, and as next the one with the earliest later start. For existing starts 10, 20 and
		// 30, a new entity at 20 gets the first entity found at 20 as previous and the one at 30
		// as next, so it is placed after the existing 20.
		for (int j=0;j<entities.size();j++) {
			anotherEntity=entities.get(j);

			double enetityMoviesStartTime=anotherEntity.getStartTimeInfo().doubleValue();

			if(enetityMoviesStartTime<=startMovieTime){
				if(previousEntity==null){

					previousEntity=anotherEntity ;

				}else{
					double aMoviesStartTime=previousEntity.getStartTimeInfo().doubleValue();

					// Look for the one that has the latest start movie time
					if(enetityMoviesStartTime>aMoviesStartTime){
						previousEntity=anotherEntity ;
					}
				}
			}else{

				if(nextEntity==null){
					nextEntity=anotherEntity;

				}else{
					double aMoviesStartTime=nextEntity.getStartTimeInfo().doubleValue();

					// Look for the one that has the earliest start movie time
					if(enetityMoviesStartTime<aMoviesStartTime){
						nextEntity=anotherEntity;
					}
				}
			}
		}

		// Create LinkedList for the ArrayList of GestureEvents
		if(previousEntity!=null){

			// When there is a previous entity, the new one is spliced between it and the previous
			// entity's current successor. This uses the existing link rather than the scanned
			// nextEntity.
			GestureChainedEventsEntity anonterNTSentity=previousEntity.getNextEntity();
			if(anonterNTSentity!=null){
				entity.setNextEntity( anonterNTSentity);
				anonterNTSentity.setPreviousEntity(entity);
			}
			previousEntity.setNextEntity( entity);
			entity.setPreviousEntity(previousEntity);


		}else{
			// With no earlier entity, the new one becomes the chain head in front of nextEntity;
			// in an empty field it gets no links at all.
			if(nextEntity!=null){
				entity.setNextEntity(nextEntity);
				nextEntity.setPreviousEntity(entity);
			}

		}

		// Appended at the end of the list whatever its time, so list position says nothing about
		// chronology.
		entities.add( entity );
	}


	@Override
	public EventsEntity getEntityWithRefID(String refEntityID) {
		if(refEntityID==null){
			return null;
		}

		for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
			GestureChainedEventsEntity anEntity=(GestureChainedEventsEntity) iterator.next();
			// Matching ignores case; a null ref ID returns early above instead of matching.
			if(refEntityID.equalsIgnoreCase(anEntity.getRefEntityId())){
				return anEntity;
			}
		}
		return null;
	}

	@Override
	public EventsEntity getEntity(String entityID) {
		for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
			GestureChainedEventsEntity anEntity=(GestureChainedEventsEntity) iterator.next();

			// The match ignores case and calls equalsIgnoreCase on each entity's ID, so every ID
			// must be non-null.
			if((anEntity.getID()).equalsIgnoreCase((entityID))){
				return anEntity;
			}
		}
		return null;
	}

	/** Unlinks the entity from its neighbours and removes it. */
	public void deleteEntity( GestureChainedEventsEntity anEntity) {
		// Joining the two neighbours keeps the chain unbroken; the removed entity's own links are
		// not cleared.
		GestureChainedEventsEntity previousEntity=anEntity.getPreviousEntity();
		GestureChainedEventsEntity nextEntity=anEntity.getNextEntity();

		if (previousEntity!=null)
			previousEntity.setNextEntity(nextEntity);
		if (nextEntity!=null)
			nextEntity.setPreviousEntity(previousEntity);

		entities.remove(anEntity);
	}

	@Override
	public void deleteEntity( EventsEntity aEntity) {
		// Same unlinking as the typed overload. The cast requires a GestureChainedEventsEntity.
		GestureChainedEventsEntity anEntity=(GestureChainedEventsEntity)aEntity;

		GestureChainedEventsEntity previousEntity=anEntity.getPreviousEntity();
		GestureChainedEventsEntity nextEntity=anEntity.getNextEntity();

		if (previousEntity!=null)
			previousEntity.setNextEntity(nextEntity);
		if (nextEntity!=null)
			nextEntity.setPreviousEntity(previousEntity);

		entities.remove(anEntity);
	}


	@Override
	public Event getEventAt(double coordX) {
		// Two-step lookup: first the entity whose span contains x, then the event inside that
		// entity's chained collection.
		GestureChainedEventsEntity eventEntity=(GestureChainedEventsEntity) getEntityAt(coordX);
		if(eventEntity==null)  return null;
		return eventEntity.getGestureChainedEventsCollection().getEventAt(coordX);
	}

	@Override
	public EventsEntity getEntityAt(double coordX) {

		// Returns the first entity in insertion order that contains x, not necessarily the
		// earliest in time.
		for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
			GestureChainedEventsEntity anEntity=(GestureChainedEventsEntity) iterator.next();
			if (anEntity.contains(coordX)){
				return anEntity;
			}
		}

		return null;
	}


	// ---------------------------------
	//       FIELD COMMON INTERFACE
	// ---------------------------------

	@Override
	public ArrayList getEntities() {
		// Returns the live list, so changes made through it skip the linking done in
		// addEventsEntity.
		return entities;
	}

	@Override
	public void highlight(boolean highlight, String refEntityID) {
		EventsEntity entity = getEntityWithRefID(refEntityID);
		if (entity != null)
			entity.highlight(highlight);
	}
	@Override
	public int getFieldSize() {
		return entities.size();
	}

	/** Prunes entities.  Removes entities lacking start or end times */
	@Override
	public void deleteEmptyEntities() {
		// Entities to remove are collected first and deleted afterwards, because removing from the
		// list inside the for-each loop would throw ConcurrentModificationException.
		ArrayList<GestureChainedEventsEntity> entitiesToDelete = new ArrayList<GestureChainedEventsEntity>();
		for (GestureChainedEventsEntity entity : entities)
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null)
				entitiesToDelete.add(entity);
		for (GestureChainedEventsEntity entityToDelete : entitiesToDelete)
			deleteEntity(entityToDelete);
	}

	@Override
	public boolean isIntervalEmpty(Interval interval) {
		// True when no entity overlaps the interval, and so also true for an empty field.
		return entities.stream().noneMatch(e -> e.overlaps(interval));
	}

	/** Retrieves earliest entity start time */
	@Override
	public double getStartTime() {
		// Pruning first guarantees that every remaining entity has a start time; an empty field
		// yields 0.0.
		removeEmptyEntities();
		double startTime = entities.isEmpty() ? 0.0 : entities.get(0).getStartTimeInfo().doubleValue();
		for(GestureChainedEventsEntity entity : entities)
			startTime = startTime < entity.getStartTimeInfo().doubleValue() ? startTime : entity.getStartTimeInfo().doubleValue();
		return startTime;
	}
	/** Retrieves latest entity end time */
	@Override
	public double getEndTime() {
		removeEmptyEntities();
		// Starting from 0.0 makes an empty field return 0.0 and puts a floor of 0.0 on the result.
		double endTime=0.0;
		for(GestureChainedEventsEntity entity : entities)
			endTime = endTime > entity.getEndTimeInfo().doubleValue() ? endTime : entity.getEndTimeInfo().doubleValue();
		return endTime;
	}

	public Time getStartTimeInfo() {
		removeEmptyEntities();
		// An empty field reports the video time range's zero instead of null.
		if (entities.isEmpty())
			return SS3Singleton.getVideoTimeRange().zero();
		Time earliestStartTime = entities.get(0).getStartTimeInfo();
		for (GestureChainedEventsEntity entity : entities)
			earliestStartTime = earliestStartTime.doubleValue() < entity.getStartTimeInfo().doubleValue() ? earliestStartTime : entity.getStartTimeInfo();
		return earliestStartTime;
	}

	public Time getEndTimeInfo() {
		removeEmptyEntities();
		if (entities.isEmpty())
			return SS3Singleton.getVideoTimeRange().zero();
		Time latestEndTime = entities.get(0).getEndTimeInfo();
		for (GestureChainedEventsEntity entity : entities)
			latestEndTime = latestEndTime.doubleValue() > entity.getEndTimeInfo().doubleValue() ? latestEndTime : entity.getEndTimeInfo();
		return latestEndTime;
	}

// ---------------------------------
//       EVENT SELECTION/ENTITY METHODS
// ---------------------------------

	/** Prunes entities.  Removes entities lacking start or end times */
	public void removeEmptyEntities() {//TODO resolve redundancy with deleteEmptyEntities
		// Same pruning as deleteEmptyEntities; the time getters call this one.
		ArrayList<GestureChainedEventsEntity> entitiesToDelete = new ArrayList<GestureChainedEventsEntity>();
		for (GestureChainedEventsEntity entity : entities)
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null)
				entitiesToDelete.add(entity);
		for (GestureChainedEventsEntity entityToDelete : entitiesToDelete)
			deleteEntity(entityToDelete);
	}

	/** Clears selection of all entities in field*/
	@Override
	public void unselect() {
		for (GestureChainedEventsEntity entity : entities)
			entity.unselect();
	}

	@Override
	public double getStartTimeCoordinate() {
		// Goes through getStartTimeInfo, so it prunes empty entities, then maps the time to an
		// x-coordinate with the current zoom's converter.
		return SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(this.getStartTimeInfo());
	}
	@Override
	public double getEndTimeCoordinate() {
		return SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(this.getEndTimeInfo());
	}

	/** Retrieves selected event in field*/
	@Override
	public Event getSelectedEvent() {
		// Uses the first entity in list order that has a selected event, and returns that entity's
		// selected event.
		GestureChainedEventsEntity entity = (GestureChainedEventsEntity)getSelectedEntity();
		if (entity != null)
			return entity.getSelectedEvent();
		return null;
	}

	@Override
	public EventsEntity getSelectedEntity() {
		for(GestureChainedEventsEntity entity : entities){
			if (entity.getSelectedEvent() != null){
				return entity;
			}
		}
		return null;
	}

	@Override
	public SignStreamSegmentPanel getSignStreamSegmentPanel() {
		return segmentPanel;
	}

	@Override
	public void setSegmentID(String segmentID) {
		this.segmentID = segmentID;
	}

	@Override
	public String getSegmentID() {
		return segmentID;
	}

	@Override
	public String getFieldID() {
		// The inherited track's field ID is preferred; the SS3 track's own ID is used only when
		// there is no track.
		if( track != null)
			return track.getFieldId();
		else if(ss3Track != null) {
			return ss3Track.getId();
		}
		return null;
	}
	@Override
	public SS3Track getSS3Track() {
		if (ss3Track != null) {
			// The track's entity list is cleared and refilled from the current entities on every
			// call, so the returned track reflects additions and deletions made since the last
			// call.
			ss3Track.removeEntities();
			for(GestureChainedEventsEntity entity : entities) {
				ss3Track.addEntity(entity.getSS3Entity());
			}
		}
		return ss3Track;
	}

	// ---------------------------------
	//       FIELD COMMON INTERACTION
	// ---------------------------------


	@Override
	public int getY() {
		return  (int) Y;
	}

	@Override
	public Event selectEvent(double endCoordX) {
		Event event = getEventAt(endCoordX);
		if (event != null)
			event.select();
		return event;
	}

	@Override
	public boolean contains(double y) {
		// The hit band runs from cellHeight above Y to valueHeight below it, both ends included.
		// If Y were 100, cellHeight 20 and valueHeight 15, y values from 80 to 115 would match.
		int y1 = (int) (Y - SegmentGraphReprUtil.cellHeight);
		int y2 = (int) (Y + SegmentGraphReprUtil.valueHeight);
		return y1 <= y && y <= y2;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		// TODO Do something to entities
		this.color = color;
	}


	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The base field paints first, and each entity is then drawn over it at the same Y.
		super.paint(g2d, Y, font);
		for(GestureChainedEventsEntity entity : entities) 
			entity.paint(g2d, Y, font);
	}
}
