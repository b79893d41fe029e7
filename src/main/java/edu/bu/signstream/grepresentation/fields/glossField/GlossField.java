/*
 * Builds and owns the gloss entities of one annotation track and answers the rest of the view's
 * queries by handing them to a GlossChainedEventsEntityCollection. A constructor that receives a
 * Track or an SS3Track calls the matching createTrackEntity. That method groups each gloss value
 * with its onset, hold and offset pieces into a ChainedEventsCollection, wraps each group in a
 * GlossChainedEventsEntity, and stores the resulting list as the field's collection. The field
 * also keeps a compound selection as two pixel coordinates, where -1 means unset. paint highlights
 * that range, and getEventsToCreateCompound turns it into a time interval. The collection must
 * exist before any delegating method runs.
 */
package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.common.util.vo.Track;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;

public class GlossField  extends NonManualField {
   
	private static final long serialVersionUID = 1L;
	/**
	 * Pixel x of the compound selection's start, or -1 when unset; both paint and
	 * getEventsToCreateCompound act only when this and the end coordinate are set.
	 */
	int selectedCompoundStartCoord = -1;
	int selectedCompoundEndCoord = -1;
	private NewGlossChainedEvent newGlossEvent;

	/**
	 * Stays null after the two-argument constructor until setGlossChainedEventsEntityCollection is
	 * called, so every delegating method needs that call first in that case.
	 */
	private GlossChainedEventsEntityCollection collection = null;
	
	/**
	 * Builds no entities; the caller must supply the collection.
	 */
	public GlossField(SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super( segmentPanel, parentField);
	}
	
	public GlossField(Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super( segmentPanel,  parentField);
		// The track is stored before the entities are built, so getTrack returns the Track these
		// entities came from.
		this.track = track;
		createTrackEntity(track);
	}
	
	public GlossField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super( segmentPanel, parentField);
		ss3Track = ss3track;
		createTrackEntity(ss3track);
	}
	
	public GlossChainedEventsEntityCollection getGlossChainedEventsEntityCollection(){
		return collection;
	}
	
	/**
	 * Find previous entity or text start coordinate giving certain x coordinate
	 * @param coord
	 * @return double
	 */
	public double getPrevEntityOrTextStartCoord(double coord) {
		// Delegates to the collection, which must already be set.
		return collection.getPrevEntityOrTextStartCoord(coord);
	}
	
	/**
	 * Finds next entity or text start coordinate giving certain x coordinate
	 * @param coord
	 * @return double
	 */
	public double getNextEntityOrTextStartCoord(double coord) {
		return collection.getNextEntityOrTextStartCoord(coord);
	}
	
	 /**
	    * retrieve GlossChainedEventsEntities in certain Interval
	    * @param interval
	    * @return ArrayList
	    */
	public ArrayList<GlossChainedEventsEntity> getEntitiesInInterval( Interval interval){
		return collection.getEntitiesInInterval(interval);
	}
	
	/**
	 * retrieve GlossChainedEventsEntities in certain Interval
	 * @param interval
	 * @param bound
	 * @return ArrayList
	 */
	public ArrayList<GlossChainedEventsEntity> getEntitiesInInterval( Interval interval, Bound bound){
		return collection.getEntitiesInInterval(interval, bound);
	}
	
	
	/* (non-Javadoc)
	 * @see edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField#deleteEntity(edu.bu.signstream.grepresentation.fields.EventsEntity)
	 */
	@Override
	public void deleteEntity(EventsEntity entity){
		// The cast throws ClassCastException if an entity of another field type is passed.
		GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity)entity;
		collection.deleteEntity(glsEntity);
	}
	
	public void setGlossChainedEventsEntityCollection(GlossChainedEventsEntityCollection collection){
		this.collection = collection;
	}

	public void setSelectCompoundStartCoord(int selectedCompoundStartCoord) {
		// The coordinate is stored before the entered text is touched, so it survives even if the
		// lookup below fails.
		this.selectedCompoundStartCoord = selectedCompoundStartCoord;
		EnteredText enteredText = null;
		// Starting a new compound selection clears any selection in the entered text. A missing
		// collection or entered text raises NullPointerException, which is logged rather than
		// propagated.
		try{
			enteredText = this.getGlossChainedEventsEntityCollection().getEnteredText();
			enteredText.unselectAll();
		} catch (NullPointerException e) {
			e.printStackTrace();
			SS3SignStreamApplication.logger.log(Level.SEVERE, "Exception", e);
		}
		
	}

	public void setSelectCompoundEndCoord(int selectedCompoundEndCoord) {
		this.selectedCompoundEndCoord = selectedCompoundEndCoord;
	}

	public int getSelectedCompoundStartCoord() {
		return selectedCompoundStartCoord;
	}

	public int getSelectedCompoundEndCoord() {
		return selectedCompoundEndCoord;
	}

	public NewGlossChainedEvent getNewGlossChainedEvent() {
		return newGlossEvent;
	}

	public void setNewGlossChainedEvent(NewGlossChainedEvent newGlossEvent) {
		this.newGlossEvent = newGlossEvent; 
		
	}

	/**
	 * Returns null unless both selection coordinates are set. Otherwise the pixel range becomes a
	 * time range through the zoomer's converter, and the entities the collection reports for that
	 * interval are sorted and returned as a new list. For example, coordinates 100 and 250 are
	 * converted to their two Times, and that Interval is queried.
	 */
	public ArrayList<Compoundable_XYZ> getEventsToCreateCompound() {
		
		ArrayList<Compoundable_XYZ> eventsInInterval = null;
		if( (selectedCompoundStartCoord != -1) && (selectedCompoundEndCoord != -1) ){
			
			collection.getNotCompleteGlossEventsInInterval(selectedCompoundStartCoord, selectedCompoundEndCoord);
			
			CoordinateTimeConverter converter = SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor();
			Time start = converter.convertCoordinateToTimeInfo(selectedCompoundStartCoord);
			Time end = converter.convertCoordinateToTimeInfo(selectedCompoundEndCoord);
			Interval interval = new Interval(start, end);
			ArrayList<GlossChainedEventsEntity> entitiesInInterval = collection.getEntitiesInInterval(interval);
			collection.sort(entitiesInInterval);
			
			// The copy exposes the sorted entities through their Compoundable_XYZ type, in a list
			// the caller can change without touching the collection's list.
			return new ArrayList<Compoundable_XYZ>(entitiesInInterval);
		}
		
		return eventsInInterval;
	}
	
	/* (non-Javadoc)
	 * @see edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField#deleteEmptyEntities()
	 */
	@Override
	public void deleteEmptyEntities() {
		
		// Deletion is put off until a second loop, so the loop over entities never changes the
		// collection it is walking.
		ArrayList<GlossChainedEventsEntity> entities = collection.getEntities();
		ArrayList<GlossChainedEventsEntity> entitiesToDelete = new ArrayList<GlossChainedEventsEntity>();
		
		for( GlossChainedEventsEntity entity : entities ){
			
			// An entity counts as empty when it lacks a start time, an end time or a value/text
			// event; any one of the three is enough to remove it.
			if ( ( entity.getStartTimeInfo() == null ) 
					|| ( entity.getEndTimeInfo() == null ) 
					|| ( entity.getValueOrTextValueEvent() == null ) )
				entitiesToDelete.add(entity);
		}
		
		for ( GlossChainedEventsEntity toDelete : entitiesToDelete){
			collection.deleteEntity(toDelete);
		}
	}
	
	@Override
	public ArrayList getEntities(){
		return collection.getEntities();
    }

	public void addGlossChainedEventsEntity(GlossChainedEventsEntity entity) {
		collection.addEntity(entity);
		
	}
	
	/* (non-Javadoc)
	 * @see edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField#getEventAt(double)
	 */
	@Override
	public Event getEventAt( double x ){
		return collection.getEventAt(x);
	}
	
	/* (non-Javadoc)
	 * @see edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField#getEntityAt(double)
	 */
	@Override
	public EventsEntity getEntityAt(double x) {
		return collection.getGlossChainedEventsEntityAt(x);
	}
	
	@Override
	public EventsEntity getEntity(String entityID) {
		return collection.getEntity(entityID);
	}

	@Override
	public EventsEntity getEntityWithRefID(String refEntityId) {
		return collection.getEntityWithRefID(refEntityId);
	}

	@Override
	public EventsEntity getSelectedEntity() {
		return collection.getSelectedEntity();
	}

	@Override
	public Event getSelectedEvent() {
		return collection.getSelectedEvent();
	}

	@Override
	public int getFieldSize() {
		return collection.size();
	}

	@Override
	public void unselect() {
		collection.unselect();
	}

	@Override
	public Track getTrack(){
		// Returns the Track field; the SS3Track constructor does not assign it.
		return this.track;
	}

	@Override
	protected void createTrackEntity(SS3Track track) {
		// Builds entities from the SS3 database form, where each SS3Entity lists its own items.
		// Each item's role is set by its id, a value is required for the entity to be kept, and
		// compound links and entered text are wired up afterwards.
		ArrayList<GlossChainedEventsEntity> chainedEvents = new ArrayList<GlossChainedEventsEntity>();
		ArrayList<SS3Entity> entities = track.getEntities();
		
		ArrayList<SS3Item> holds = null;
		// Shared by all entities, since text-only items feed one entered-text object for the whole
		// track.
		ArrayList<SS3Item> txtOnly=new ArrayList<SS3Item>();
		
		for( SS3Entity entity : entities){
			holds = new ArrayList<SS3Item>();
			// This local shadows the collection field inside the loop; the field is assigned only
			// after the loop.
			ChainedEventsCollection collection = new ChainedEventsCollection();
			
			ArrayList<SS3Item> items = entity.getItemsAsList();
			
			//divide entity into items
			//text-only items of the gloss tracks are kept aside for the entered text display
			for(SS3Item item:items){
				String id = item.getId();
				
				// On the two gloss track ids, text-only items are set aside before their id is
				// checked, so they never become part of an entity.
				if ((track.getId().equals(Util.DOM_GLOSS_FIELD_ID)|| track.getId().equals(Util.NDOM_GLOSS_FIELD_ID))&&item.isTextOnly()) {
					txtOnly.add(item);
				} else if (id.equalsIgnoreCase("400001")) 
						collection.setOnsetEvent(new ChainedEvent(item, segmentPanel)) ;
				else if (id.equalsIgnoreCase("400002")) 
					collection.setOffsetEvent(new ChainedEvent(item, segmentPanel));
				else if (id.equalsIgnoreCase("400000"))
					holds.add(item);
				else 
					collection.setTextValueEvent(new GlossChainedEvent(item, segmentPanel));
			}
			
			// An entity with no value event is dropped, along with its onset, offset and holds.
			// Its compound links are later skipped, because the id lookup finds nothing.
			if (collection.getTextValueEvent() != null){
				
				for (SS3Item item : holds){
				
					Time valueStartTimeInfo = collection.getTextValueEvent().getStartTimeInfo();
					Time valueEndTimeInfo = collection.getTextValueEvent().getEndTimeInfo();
					
					Time holdStartTimeInfo = item.getStartTimeInfo();
					Time holdEndTimeInfo = item.getEndTimeInfo();
					
					// A hold that starts before the value becomes the initial hold, and one that
					// ends after it becomes the final hold. For a value spanning 10–20, a hold at
					// 5–10 is initial and one at 20–25 is final; a hold inside 10–20 is ignored.
					if (holdStartTimeInfo.lessThan(valueStartTimeInfo))
						collection.setInitialHoldEvent(new ChainedEvent(item, segmentPanel));
					else if (holdEndTimeInfo.greaterThan(valueEndTimeInfo))
						collection.setFinalHoldEvent(new ChainedEvent(item, segmentPanel));
				}
				
			
				GlossChainedEventsEntity chainedEventEntity = new GlossChainedEventsEntity( collection, segmentPanel, this);
				chainedEventEntity.setGlossEntityProperties( entity.getGlossEntityProperties() );
				chainedEventEntity.setCorrespondingGlossEntityID(entity.getDependentGlossEntityID());
				String dependentGlossEntityID = entity.getDependentGlossEntityID();
				String dependentHandEntityID = entity.getDependentHandEntityID();
				String dependentHandShapeEntityID = entity.getDependentHandShapeEntityID();
				String dependentLocationEntityID = entity.getDependentLocationEntityID();
				String dependentSignTypeEntityID = entity.getDependentSignTypeEntityID();
				boolean isLockedGlossPhonAlignments = entity.isLockedGlossPhoneAlignments();
				boolean isLockedLeftRightAlignments = entity.isLockedLeftRightAlignments();
				
				chainedEventEntity.setDependentGlossEntityID(dependentGlossEntityID);
				chainedEventEntity.setDependentHandEntityID(dependentHandEntityID);
				chainedEventEntity.setDependentHandShapeEntityID(dependentHandShapeEntityID);
				chainedEventEntity.setDependentLocationEntityID(dependentLocationEntityID);
				chainedEventEntity.setDependentSignTypeEntityID(dependentSignTypeEntityID);
				chainedEventEntity.setLockedGlossPhonAlignments(isLockedGlossPhonAlignments);
				chainedEventEntity.setLockedLeftRightAlignments(isLockedLeftRightAlignments);
				
				chainedEventEntity.setID(entity.getID());
				chainedEventEntity.setRefEntityId(entity.getRefEntityId());
				
				// An explicit parent id is resolved through the parent field. Without one, the
				// entity works out its own parent.
				if (entity.getParentEntityID()!=null&&!entity.getParentEntityID().isEmpty())
				{
					chainedEventEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
				}
				else 
					chainedEventEntity.determineParentEntity();
				
				chainedEvents.add(chainedEventEntity);
			}
		}	
		// The collection is built only after every entity exists, because the compound links below
		// look entities up by id. A link may point to an entity that appears later in the list.
		this.collection = new GlossChainedEventsEntityCollection(chainedEvents, segmentPanel);
		for(int c=0; c<entities.size(); c++){
			SS3Entity ent = entities.get(c);
			String sCmpEntID = ent.getStartCompaundEntityID();
			String eCmpEntID = ent.getEndCompaundEntityID();
			if (Util.isNotEmpty(sCmpEntID)||Util.isNotEmpty(eCmpEntID)) {
				// mEnt is null when this entity was dropped for lacking a value. A compound id
				// that matches no entity passes null to the setter.
				GlossChainedEventsEntity mEnt = this.collection.getEntity(ent.getID());
				if (mEnt != null) {
					if (Util.isNotEmpty(sCmpEntID)) {
						GlossChainedEventsEntity sEnt = this.collection.getEntity(sCmpEntID);
 						mEnt.setStartCompound(sEnt);
					}
					if (Util.isNotEmpty(eCmpEntID)) {
						GlossChainedEventsEntity eEnt = this.collection.getEntity(eCmpEntID);
						mEnt.setEndCompound(eEnt);
					}
					
				}
			}
		}
		
		EnteredText entText=new EnteredText(segmentPanel, this);
		for (SS3Item txt:txtOnly){
			Text_XYZ text=new Text_XYZ(txt.getText());
			text.setStartTime(txt.getStartTimeInfo().doubleValue());
			text.setEndTime(txt.getEndTimeInfo().doubleValue());
			entText.addText(text);
		}
		collection.setEnteredTextObject(entText);
	}

	/**
	 * Builds entities from the legacy flat list of track values, where pieces are linked only by
	 * matching frame times. Each non-hold, non-onset, non-offset value is the center of one
	 * entity. Its neighbours are found by looking up the value's start and end frames in four maps
	 * keyed by the frame's double rendered as a string.
	 */
	private void createTrackEntity(Track track) {
		ArrayList<GlossChainedEventsEntity> chainedEvents = new ArrayList<GlossChainedEventsEntity>();
		
		ArrayList trackValues = track.getTrackValues();
		
		ArrayList<TrackValue> values = new ArrayList<TrackValue>();
		
		HashMap<String, TrackValue> onset = new HashMap<String, TrackValue>();
		HashMap<String, TrackValue> onsetHold = new HashMap<String, TrackValue>();
		HashMap<String, TrackValue> offset = new HashMap<String, TrackValue>();
		HashMap<String, TrackValue> offsetHold = new HashMap<String, TrackValue>();
		
		for( int i =0; i < trackValues.size(); i++ ){
			
			TrackValue trackValue = (TrackValue)trackValues.get(i);
			int valueId = trackValue.getValueId();
			
			// A hold is registered twice, under its end frame as a candidate initial hold and
			// under its start frame as a candidate final hold, because the value decides which
			// side it is on. HashMap.put keeps only the last hold for a repeated key.
			if ( valueId == 400000 ) {
				
				double startFrame = trackValue.getStartTimeInfo().doubleValue();
				double endFrame = trackValue.getEndTimeInfo().doubleValue();
				
				onsetHold.put("" + endFrame, trackValue);
				offsetHold.put("" + startFrame, trackValue);
			}
			else if ( valueId == 400001) {
				
				double endFrame = trackValue.getEndTimeInfo().doubleValue();

				onset.put("" + endFrame, trackValue);
			}
			else if ( valueId == 400002 ) {
				
				double startFrame = trackValue.getStartTimeInfo().doubleValue();
				
				offset.put("" + startFrame, trackValue);
			}
			else
				values.add(trackValue);
		}
		
		// For a value at 8–15, the lookup takes the onset hold ending at "8.0" (say 5–8), then the
		// onset ending at that hold's start "5.0". Without such a hold, it takes the onset ending
		// at "8.0" directly. The offset side is the mirror image, using the end frame.
		for( TrackValue trackValue : values ){
			
			double startingFrame = trackValue.getStartTimeInfo().doubleValue();
			double endingFrame = trackValue.getEndTimeInfo().doubleValue();
			
			TrackValue onsetHoldValue = onsetHold.get("" + startingFrame);
			TrackValue offsetHoldValue = offsetHold.get("" + endingFrame);
			TrackValue onsetValue = null;
			TrackValue offsetValue = null;
			
			if ( onsetHoldValue == null )
				onsetValue = onset.get("" + startingFrame);
			else
				onsetValue = onset.get("" + onsetHoldValue.getStartTimeInfo().doubleValue());
			
			if ( offsetHoldValue == null )
				offsetValue = offset.get("" + endingFrame);
			else
				offsetValue = offset.get("" + offsetHoldValue.getEndTimeInfo().doubleValue());
			
			ChainedEventsCollection collection = new ChainedEventsCollection();
			// All five slots are filled even when a lookup found nothing, so a missing piece is
			// passed to ChainedEvent as null.
			collection.setOnsetEvent( new ChainedEvent(onsetValue , segmentPanel) );
			collection.setInitialHoldEvent( new ChainedEvent(onsetHoldValue, segmentPanel) );
			collection.setTextValueEvent( new GlossChainedEvent(trackValue, segmentPanel) );
			collection.setFinalHoldEvent( new ChainedEvent(offsetHoldValue, segmentPanel) );
			collection.setOffsetEvent( new ChainedEvent(offsetValue, segmentPanel) );
			
			
			GlossChainedEventsEntity chainedEvent = 
					new GlossChainedEventsEntity( collection , segmentPanel, this);
			
						
			// This path restores no parent id, compound links or entered text. The parent is
			// always worked out by the entity.
			chainedEvent.determineParentEntity();
			chainedEvents.add(chainedEvent);
			}
		this.collection = new GlossChainedEventsEntityCollection(chainedEvents , segmentPanel );
	}

	@Override
	public void paint(Graphics2D g2d, double Y , Font font) {
		
		// Y is kept in the field so other code can use the row's vertical position after painting.
		this.Y = Y;
		ArrayList<GlossChainedEventsEntity> glossEntities = collection.getEntities();
		for (GlossChainedEventsEntity entity : glossEntities) {
			entity.paint(g2d, Y , font);
		}
		// The selection band is drawn after the entities, from the start to the end coordinate, 13
		// pixels above Y to 6 below. For 100 and 250 that is x=100, width 150.
		if (selectedCompoundStartCoord > -1 && selectedCompoundEndCoord > -1) {
			g2d.setColor(Palette.SELECTED_BACKGROUND_COLOR);
			g2d.fillRect(selectedCompoundStartCoord, (int)(Y - 13), selectedCompoundEndCoord - selectedCompoundStartCoord, 19);
		}
		// A NullPointerException is ignored here, which covers fields built from a Track: that
		// path never sets an entered-text object.
		try {
			this.getGlossChainedEventsEntityCollection().getEnteredText().paint(g2d, Y , font);
		} catch (NullPointerException e) {}

	}
	
	/* (non-Javadoc)
	 * @see edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField#isIntervalEmpty(edu.bu.signstream.time.Interval)
	 */
	@Override
	public boolean isIntervalEmpty(Interval inter) {
		// The interval is empty exactly when the collection reports no entities for it.
		ArrayList inEntitiesList = collection.getEntitiesInInterval(inter);
		return inEntitiesList.isEmpty();
	}
	
	
	
}
