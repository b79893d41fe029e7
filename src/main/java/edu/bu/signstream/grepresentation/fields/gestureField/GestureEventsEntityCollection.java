/*
 * Holds the gesture entities of one track and keeps them doubly linked in start-time order through
 * their next and previous references, while the backing list keeps insertion order. The
 * constructor builds that chain with sortEntities, addEntity splices a new entity into it and
 * deleteEntity joins the neighbours of a removed one. Lookups scan the whole list by time, screen
 * coordinate, text or ID. The collection also holds a pending new event and free entered text,
 * which the coordinate searches and the paint methods consult. The time-span getters and sort
 * first call removeEmptyEntities, so reading them can drop entities that lack a start or end time.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Painter;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.stream.Collectors;

public class GestureEventsEntityCollection {
	/**
	 * Replaced in the constructor by the caller's list reference, so later changes through
	 * getEntities or the caller's list affect this collection directly.
	 */
	private ArrayList<GestureEventsEntity> entities = new ArrayList<GestureEventsEntity>();
	/**
	 * Event still being created; createNewGestureChainedEventCollection turns it into a value
	 * event and clears it, and paintNewEvent draws it only while it is set.
	 */
	private NewGestureChainedEvent newEvent = null;
	/**
	 * Optional free text whose start coordinates join the neighbour searches alongside entity
	 * coordinates.
	 */
	private EnteredText_XYZ enteredGestureText = null;
	/**
	 * Supplies the painter for the pending event and is passed to each event built here.
	 */
	private SignStreamSegmentPanel segmentPanel;
	
	public  GestureEventsEntityCollection (ArrayList<GestureEventsEntity> entities, SignStreamSegmentPanel segmentPanel) {
		this.entities = entities;
		this.segmentPanel = segmentPanel;
		// Links the given entities into their start-time chain before any lookup or insertion
		// relies on next and previous references.
		this.sortEntities();
	}

	public void sortEntities(){
		int entitiesSize=0;
		for (GestureEventsEntity entity: entities){
			if (entity.getStartTimeInfo()!=null){
				entitiesSize++;
			}
		}
		// With exactly one timed entity there is no pair to link, so any links it already carries
		// stay as they are; with none, the loop below does nothing.
		if (entitiesSize==1){
			return;
		}
		ArrayList<GestureEventsEntity> sortedEntities = new ArrayList<GestureEventsEntity>();
		int i=0;
		for (GestureEventsEntity entity: entities){
			if (entity.getStartTimeInfo()!=null){
				// Timed entities are collected and ordered by start time below, so entities
				// sharing a start time are all kept.
				sortedEntities.add(entity);
			}
		}
		// List.sort is stable, so entities with equal start times stay in their list order, and
		// that order sets how they are chained.
		sortedEntities.sort((a, b) -> Double.compare(a.getStartTimeInfo().doubleValue(), b.getStartTimeInfo().doubleValue()));
		GestureEventsEntity glsEntity;
		GestureEventsEntity nextGlsEntity;
		// Links each neighbouring pair: with starts 1.0, 2.0 and 5.0, the chain becomes
		// 1.0↔2.0↔5.0. Untimed entities are left out of the chain.
		for(i=0; i<entitiesSize-1; i++){
			glsEntity = sortedEntities.get(i);
			nextGlsEntity = sortedEntities.get(i+1);
			
			glsEntity.setNextEntity(nextGlsEntity);		
			nextGlsEntity.setPreviousEntity(glsEntity);
		}
	}
	
	public ArrayList<GestureEventsEntity> getGestureEventsEntityWithText(String txt){
		ArrayList<GestureEventsEntity> glosses = new ArrayList<GestureEventsEntity>();
		for (GestureEventsEntity entity: entities){
			String text = entity.getText();
			if (text.equalsIgnoreCase(txt)){
				glosses.add(entity);
			}
		}
		return glosses;
	}
	
	/**
	 * Should find the smallest coordinate of the next start time of the entities or just text added, which is > coord
	 */
	public double getNextEntityOrTextStartCoord(double coord){
		// The value -1 means nothing found yet, and it is also what the method returns when no
		// candidate exists. For example, with coord 100 and entity starts 150 then 120, 150 is
		// taken first and 120 then replaces it.
		double smalestNextCoord = -1;
		for (GestureEventsEntity entity: entities){
			double entityCoord = entity.getStartTimeCoordinate();
			if (smalestNextCoord==-1){
				// The first candidate may equal coord, but later ones must be strictly greater, so
				// a start equal to coord is only kept if it comes first.
				if (entityCoord>=coord)
					smalestNextCoord = entityCoord;
			}
			else{
				if (entityCoord>coord && entityCoord<smalestNextCoord){
					smalestNextCoord = entityCoord;
				}
			}
		}

		if (enteredGestureText!=null){
			ArrayList<Text_XYZ> entText = enteredGestureText.getEnteredText();
			for (Text_XYZ text: entText){
				double textStartCoord = text.getStartCoord();
				if (smalestNextCoord==-1){
					// Entered text counts only when it starts strictly after coord.
					if (textStartCoord>coord)
						smalestNextCoord = textStartCoord;
				}else{
					if (textStartCoord>coord && textStartCoord<smalestNextCoord){
						smalestNextCoord = textStartCoord;
					}
				}
			}
		}
		return smalestNextCoord;
	}

	
	/**
	 * Returns the entity with the earliest start strictly after endTimeInfo, or null. Every entity
	 * must have a start time here, because it is dereferenced without a check.
	 */
	public GestureEventsEntity getNextEntity(Time endTimeInfo){
		GestureEventsEntity nextEntity = null;
		for (GestureEventsEntity entity: entities){
			if (entity.getStartTimeInfo().greaterThan(endTimeInfo)){
				if (nextEntity==null)
					nextEntity  = entity;
				else{
					// With equal starts, the strict comparison keeps whichever of them came first
					// in the list.
					if (entity.getStartTimeInfo().lessThan(nextEntity.getStartTimeInfo())){
						nextEntity = entity;
					}
				}
			}
		}
		return nextEntity;
	}

	/**
	 * Mirror of getNextEntity: returns the entity with the latest start strictly before
	 * startTimeInfo, or null.
	 */
	public GestureEventsEntity getPreviousEntity(Time startTimeInfo){
		GestureEventsEntity prevEntity = null;
		for (GestureEventsEntity entity: entities){
			if (entity.getStartTimeInfo().lessThan(startTimeInfo)){
				if (prevEntity==null)
					prevEntity = entity;
				else{
					if (entity.getStartTimeInfo().greaterThan(prevEntity.getStartTimeInfo()))
						prevEntity = entity;
				}
			}
		}
		return prevEntity;
	}
	
	/**
	 * Should find the largest coordinate of the end time of the entities or just text added, which is < coord
	 */
	public double getPrevEntityOrTextStartCoord(double coord){
		// Despite its name, this keeps the largest candidate below coord. With coord 200 and
		// entity ends 50 then 180, 50 is taken first and 180 then replaces it. It returns -1 if
		// there is none.
		double smalestPrevCoord = -1;
		for (GestureEventsEntity entity: entities){
			// Entities are compared by end coordinate, but entered text below is compared by start
			// coordinate.
			double entityCoord = entity.getEndTimeCoordinate();
			if (smalestPrevCoord==-1){
				if (entityCoord<=coord)
					smalestPrevCoord = entityCoord;
			}
			else{
				if (entityCoord<coord && entityCoord>smalestPrevCoord){
					smalestPrevCoord = entityCoord;
				}
			}
		}
		
		if (enteredGestureText!=null){
			ArrayList<Text_XYZ> entText = enteredGestureText.getEnteredText();
			for (Text_XYZ text: entText){
				double textStartCoord = text.getStartCoord();
				if (smalestPrevCoord==-1){
					if (textStartCoord<coord)
						smalestPrevCoord = textStartCoord;
				}else{
					if (textStartCoord<coord && textStartCoord>smalestPrevCoord){
						smalestPrevCoord = textStartCoord;
					}
				}
			}
		}
		return smalestPrevCoord;
	}

	
	public ArrayList<NotCompleteGestureEvent> getNotCompleteGestureEventsInInterval(int startCoord, int endCoord){
		return new ArrayList<NotCompleteGestureEvent>();
	}	

	/**
	 * Both overloads return a new list of the overlapping entities in list order, so the caller
	 * may change that list freely.
	 */
	public ArrayList<GestureEventsEntity> getEntitiesInInterval(Interval interval, Bound bound) {
		return entities.stream()
				.filter(e -> e.overlaps(interval, bound))
				.collect(Collectors.toCollection(ArrayList::new));
	}
	
	public ArrayList<GestureEventsEntity> getEntitiesInInterval(Interval interval) {
		return entities.stream()
				.filter(e -> e.overlaps(interval))
				.collect(Collectors.toCollection(ArrayList::new));
	}


	
	public void removeEmptyEntities(){
		// Entities are collected first and deleted afterwards, because deleteEntity removes from
		// the list being iterated and would otherwise fail with a ConcurrentModificationException.
		ArrayList<GestureEventsEntity> entitiesToDelete = new ArrayList<GestureEventsEntity>();
		for (GestureEventsEntity entity: entities){
			if ((entity.getStartTimeInfo()==null )|| (entity.getEndTimeInfo()==null )){
				entitiesToDelete.add(entity);
			}
		}
		for (GestureEventsEntity entityToDelete : entitiesToDelete){
			deleteEntity(entityToDelete);
		}
	}
	public void setEnteredTextObject(EnteredText_XYZ enteredGestureText){
		this.enteredGestureText = enteredGestureText;
	}
	
	public EnteredText_XYZ getEnteredText(){
		return enteredGestureText;
	}
	
	/**
	 * Matches case-insensitively and returns the first hit; a null ID gives null without any
	 * comparison.
	 */
	public GestureEventsEntity getEntityWithRefID(String refEntityId){
		for (GestureEventsEntity entity: entities){
			if (refEntityId!=null && refEntityId.equalsIgnoreCase(entity.getRefEntityId())){
				return entity;
			}
		}
		return null;
	}


	public GestureEventsEntity getEntity(String entityID){
		for (GestureEventsEntity entity: entities){
			String id = entity.getID();
			// A null entityID finds nothing, because equalsIgnoreCase(null) is false.
			if (id.equalsIgnoreCase(entityID)){
				return entity;
			}
		}
		return null;
	}

	public ArrayList<GestureEventsEntity> getEntities(){
		return entities;
	}
	
	public int size(){
		return entities.size();
	}
	
	public void deleteEntity(GestureEventsEntity entity){
		// Joins the neighbours directly so the chain skips the removed entity; the removed entity
		// keeps its own references.
		GestureEventsEntity previousEntity = entity.getPreviousEntity();
		GestureEventsEntity nextEntity = entity.getNextEntity();
		if (previousEntity!=null){
			previousEntity.setNextEntity(nextEntity);
		}
		if (nextEntity!=null){
			nextEntity.setPreviousEntity(previousEntity);		
		}
		entities.remove(entity);
	}
	
	public Time getStartTimeInfo(){
		// Pruning first guarantees every remaining entity has both times, so the loop can
		// dereference them. On an empty collection the video time range's zero is returned.
		this.removeEmptyEntities();
		if (entities.isEmpty())
			return SS3Singleton.getVideoTimeRange().zero();

		Time earliestStartTime = entities.get(0).getStartTimeInfo();
		for (GestureEventsEntity entity : entities){
			earliestStartTime = (earliestStartTime.doubleValue() < entity.getStartTimeInfo().doubleValue()) ? earliestStartTime : entity.getStartTimeInfo();
		}
		return earliestStartTime;
	}
	
	public Time getEndTimeInfo(){
		this.removeEmptyEntities();
		if (entities.isEmpty())
			return SS3Singleton.getVideoTimeRange().zero();

		Time latestEndTime = entities.get(0).getEndTimeInfo();
		for (GestureEventsEntity entity : entities){
			latestEndTime = (latestEndTime.doubleValue() > entity.getEndTimeInfo().doubleValue()) ? latestEndTime : entity.getEndTimeInfo();
		}
		return latestEndTime;	
	}
	
	public double getStartTimeCoordinate(){
		Time time = this.getStartTimeInfo();
		// The result depends on the zoom state at the moment of the call, so it must be recomputed
		// after zooming.
		return SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(time);
	}
	
	public double getEndTimeCoordinate(){
		Time time = this.getEndTimeInfo();
		return SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(time);
	}
	
	public void unselect(){
		for (GestureEventsEntity entity: entities){
			entity.unselect();
		}
	}
	
	public void reset(){
		for (GestureEventsEntity entity: entities){
			entity.reset();
		}
	}
	
	/**
	 * Finds the latest entity starting at or before the new start, and the earliest one starting
	 * after it, then splices the new entity into the chain. With existing starts 1.0 and 3.0,
	 * adding 2.0 picks 1.0 as previous and takes over its next link, which gives 1.0→2.0→3.0.
	 */
	public void addEntity(GestureEventsEntity entity){
		Time startMovieTimeInfo = entity.getStartTimeInfo();
		GestureEventsEntity previousEntity = null;
		GestureEventsEntity nextEntity = null;
		for (GestureEventsEntity ent : entities){
			// Untimed entities are skipped because they are not part of the chain.
			if(ent.getStartTimeInfo()== null){
				continue;
			}
			Time entMovieStartTimeInfo= ent.getStartTimeInfo(); 
			if (entMovieStartTimeInfo.lessThanOrEq(startMovieTimeInfo)){
				if (previousEntity==null){
					previousEntity = ent;
				}else {
					// Among equal starts, the strict comparison keeps the first found, so a new
					// entity sharing a start goes right after that one.
					if (entMovieStartTimeInfo.greaterThan(previousEntity.getStartTimeInfo()))
						previousEntity= ent;
				}
			}else {
				if (nextEntity==null)
					nextEntity = ent;
				else{
					if (entMovieStartTimeInfo.lessThan(nextEntity.getStartTimeInfo())){
						nextEntity= ent;
					}
				}
			}
		}
		if (previousEntity!=null){
			// When a previous entity exists, its current next link, rather than the scanned
			// nextEntity, decides what follows the new entity.
			GestureEventsEntity next= previousEntity.getNextEntity();
			if (next!=null){
				entity.setNextEntity(next);
				next.setPreviousEntity(entity);
			}
			previousEntity.setNextEntity(entity);
			entity.setPreviousEntity(previousEntity);
		}else if(nextEntity!=null){
			entity.setNextEntity(nextEntity);
			nextEntity.setPreviousEntity(entity);
		}
		// Appended at the end, so list order is not start order; only the links are ordered.
		entities.add(entity);
	}
		
		
	public void setNewGestureChainedEvent(NewGestureChainedEvent newEvent){
		this.newEvent = newEvent;
	}
	
	public NewGestureChainedEvent getNewChainedEvent(){
		return newEvent;
	}
	
	public void selectEntity(int x){
		EventsEntity entity = this.getGestureEventsEntityAt(x);
		if (entity!=null){
			entity.select();
		}
	}
	
	/**
	 * Returns the first entity in list order whose span contains coordX, or null.
	 */
	public GestureEventsEntity getGestureEventsEntityAt(double coordX){
		for (GestureEventsEntity entity : entities){
			if (entity.contains(coordX))
				return entity;
		}
		return null;
	}
	
	public Event getSelectedEvent(){
		GestureEventsEntity selectedEntity = this.getSelectedEntity();
		if (selectedEntity!=null){
			return selectedEntity.getSelectedEvent();
		}
		return null;
	}
	
	/**
	 * The selected entity is the first one that reports a selected event.
	 */
	public GestureEventsEntity getSelectedEntity(){
		for (GestureEventsEntity entity: entities){
			if (entity.getSelectedEvent()!=null){
				return entity;
			}
		}
		return null;	
	}
	
	public GestureChainedEvent getEventAt(double x){
		GestureEventsEntity entity = this.getGestureEventsEntityAt(x);
		if (entity==null)
			return null;
		return entity.getGestureChainedEventsCollection().getEventAt(x);
	}
	
	public void setSelectedEvementValueID(String valueID){
		Event event = this.getSelectedEvent();
		// Events of any other type are ignored.
		if (event instanceof GestureChainedEvent){
			GestureChainedEvent chainedEvent = (GestureChainedEvent)event;
			chainedEvent.setID(valueID);
		}
	}
	
	public NewGestureChainedEvent getNewGestureChainedEvent(){
		return newEvent;
	}
	
	@Deprecated
	public GestureChainedEventsCollection createNewGestureChainedEventCollection(String valueID){
		if (valueID!=null && newEvent!=null){
			TrackValue trackValue = new TrackValue();
			trackValue.setValueId(valueID);
			trackValue.setStartTimeInfo(newEvent.getStartTimeInfo());
			trackValue.setEndTimeInfo(newEvent.getEndTimeInfo());
			GestureChainedEvent event = new GestureChainedEvent(trackValue, segmentPanel);
			GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
			collection.setValueEvent(event);
			// Clearing the pending event means it is turned into a collection only once; later
			// calls return null until a new one is set.
			newEvent = null;
			return collection;
		}
		return null;
	}
	
	/**
	 * Sorts the given entities by start time, dropping those without one.
	 */
	public void sort(ArrayList<GestureEventsEntity> entitiesToSort){
		// Prunes this collection's own untimed entities, which can differ from the list passed in.
		this.removeEmptyEntities();
		ArrayList<GestureEventsEntity> timedEntities = new ArrayList<GestureEventsEntity>();
		ArrayList<GestureEventsEntity> toRemove = new ArrayList<GestureEventsEntity>();
		for (int i=0; i <entitiesToSort.size(); i++) {
			GestureEventsEntity entity = entitiesToSort.get(i);
			if (entity!=null && entity.getStartTimeInfo()!=null){
				timedEntities.add(entity);
			}else
				toRemove.add(entity);
		}

		for (GestureEventsEntity cEnt : toRemove){
			// remove(Object) drops one matching occurrence per entry in toRemove.
			entitiesToSort.remove(cEnt);
		}
		
		// A stable sort, so equal start times keep their relative order. The next and previous
		// links are not updated here.
		timedEntities.sort((a, b) -> Double.compare(a.getStartTimeInfo().doubleValue(), b.getStartTimeInfo().doubleValue()));
		
		// The caller's list is rebuilt in ascending start-time order.
		entitiesToSort.clear();
		
		entitiesToSort.addAll(timedEntities);
	}
	public void paintEntities(Graphics2D g2d, double Y, Font font) {
		// Painted in list order, so where entities overlap, later ones are drawn over earlier
		// ones.
		for (GestureEventsEntity entity : entities){
			entity.paint(g2d, Y, font);
		}
	}
	public void paintNewEvent(Graphics2D g2d, double Y){
		if (newEvent!=null){
			// The pending event is drawn through the segment panel's painter rather than by
			// itself.
			Painter painter = segmentPanel.getPainter();
			painter.drawNewEvent(newEvent, g2d, Y);
		}
	}
	public void paintEnteredGestureText(Graphics2D g2d, double Y, Font font){
		if (enteredGestureText!=null){
			enteredGestureText.paint(g2d, Y, font);
		}
	}
}
