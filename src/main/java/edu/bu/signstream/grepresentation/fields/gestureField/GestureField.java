/*
 * Builds and holds one gesture tier of a segment display. Each gesture is a GestureEventsEntity
 * that wraps a value event chained with optional preparation, pre-stroke hold, post-stroke hold,
 * relaxed and retraction events. A field is filled either from an SS3Track, whose entities carry
 * their own items plus dependency, lock, compound and parent data, or from a plain Track, whose
 * flat values are paired up by shared frame boundaries. Nearly every query, edit and paint call is
 * passed to the GestureEventsEntityCollection built at load time, so that collection must exist
 * before any of them run. The field also keeps a pixel range chosen for compound creation, which
 * paint highlights and getEventsToCreateCompound turns into a time interval.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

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

/**
 * Gesture tier built on NonManualField; the parent field passed to the constructors is used later
 * to resolve the parent entity of each loaded gesture.
 */
public class GestureField extends NonManualField {
    private static final long serialVersionUID = 1L;
    
    /**
     * Pixel x-coordinates of the compound selection; -1 on either one means no selection, and both
     * paint and getEventsToCreateCompound check for that.
     */
    int selectedCompoundStartCoord = -1;
    int selectedCompoundEndCoord = -1;
    
    private NewGestureEvent newGestureEvent;
    
    /**
     * Backing store for entities, entered text and the event being drawn; it stays null after the
     * two-argument constructor until setGestureEventsEntityCollection is called.
     */
    private GestureEventsEntityCollection collection = null;
    
    /**
     * Leaves collection null, so methods such as getFieldSize or paint would throw until a
     * collection is set.
     */
    public GestureField(SignStreamSegmentPanel segmentPanel,
            PresentationField parentField) {
        super(segmentPanel, parentField);
    }

    /**
     * Keeps the legacy Track and builds the collection from its flat values.
     */
    public GestureField(Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
        super(segmentPanel, parentField);
        this.track = track;
        createTrackEntity(track);
    }

    /**
     * Keeps the SS3 track and builds the collection, compound links and entered text from it.
     */
    public GestureField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel,
            PresentationField parentField) {
        super(segmentPanel, parentField);
        this.ss3Track = ss3track;
        createTrackEntity(ss3track);
    }
    
    public GestureEventsEntityCollection getGestureEventsEntityCollection() {
        return collection;
    }
    
    @Override
    public int getFieldSize() {
        return collection.size();
    }
    
    public double getPrevEntityOrTextStartCoord(double coord) {
        return collection.getPrevEntityOrTextStartCoord(coord);
    }
    
    public double getNextEntityOrTextStartCoord(double coord) {
        return collection.getNextEntityOrTextStartCoord(coord);
    }
    
    public ArrayList<GestureEventsEntity> getEntitiesInInterval(Interval interval) {
        return collection.getEntitiesInInterval(interval);
    }
    
    public ArrayList<GestureEventsEntity> getEntitiesInInterval(Interval interval, Bound bound) {
        return collection.getEntitiesInInterval(interval, bound);
    }    
    
    public GestureEventsEntity getNextGestureEntity(Time endTimeInfo) {
        return collection.getNextEntity(endTimeInfo);
    }
    
    public GestureEventsEntity getPreviousGestureEntity(Time startTimeInfo) {
        return collection.getPreviousEntity(startTimeInfo);
    }
    
    @Override
    public void deleteEntity(EventsEntity entity) {
        GestureEventsEntity glsEntity = (GestureEventsEntity)entity;
        collection.deleteEntity(glsEntity);
    }
    
    public void setGestureEventsEntityCollection(GestureEventsEntityCollection collection) {
        this.collection = collection;
    }
    
    /**
     * Setting a new start point also clears any selection in the entered-text tier; if the
     * collection or its entered text is missing, the exception is logged and the coordinate is
     * still stored.
     */
    public void setSelectCompoundStartCoord(int selectedCompoundStartCoord) {
        this.selectedCompoundStartCoord = selectedCompoundStartCoord;
        EnteredText_XYZ enteredText = null;
        try {
            enteredText = getGestureEventsEntityCollection().getEnteredText();
            enteredText.unselectAll();
        } catch(NullPointerException e) {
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

    @Override
    public EventsEntity getSelectedEntity() {
        return collection.getSelectedEntity();
    }
    
    public NewGestureEvent getNewGestureEvent() {
        return newGestureEvent;
    }
    
    public void setNewGestureEvent(NewGestureEvent newGestureEvent) {
        this.newGestureEvent = newGestureEvent;
    }

    /**
     * Returns null unless both ends of the compound selection are set; otherwise the pixel range
     * is converted to times with the current zoom converter and every entity inside it, ends
     * included, is returned sorted in a new list.
     */
    public ArrayList<Compoundable_XYZ> getEventsToCreateCompound() {
        if(selectedCompoundStartCoord != -1 && selectedCompoundEndCoord != -1) {
            // The result of this call is not used; the list returned below comes from
            // getEntitiesInInterval.
            collection.getNotCompleteGestureEventsInInterval(selectedCompoundStartCoord, 
                    selectedCompoundEndCoord);
            CoordinateTimeConverter converter = SS3Singleton.getVideoControlManager().
                    getZoomer().getCoordinateTimeConvertor();
            Time start = converter.convertCoordinateToTimeInfo(selectedCompoundStartCoord);
            Time end = converter.convertCoordinateToTimeInfo(selectedCompoundEndCoord);            
            Interval interval = new Interval(start, end);
            ArrayList<GestureEventsEntity> entitiesInInterval = collection.getEntitiesInInterval(interval, Bound.INCLUSIVE);
            collection.sort(entitiesInInterval);
            return new ArrayList(entitiesInInterval);            
        }
        return null;
    }
    
    /**
     * Drops every entity that lacks a start time, an end time or a value/text event.
     */
    @Override
    public void deleteEmptyEntities() {
        ArrayList<GestureEventsEntity> entities = collection.getEntities();
        ArrayList<GestureEventsEntity> entitiesToDelete = new ArrayList<GestureEventsEntity>();
        // Entities are gathered first and deleted in a second pass, so the loop does not change
        // the list it walks if getEntities returns the collection's own list.
        for(GestureEventsEntity entity : entities) {
            if(entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null ||
                    entity.getValueOrTextValueEvent() == null) {
                entitiesToDelete.add(entity);
            } 
        }
        for(GestureEventsEntity toDelete : entitiesToDelete) {
            collection.deleteEntity(toDelete);
        }
    }

    @Override
    public ArrayList getEntities() {
        return collection.getEntities();
    }
    
    public void addGestureEventsEntity(GestureEventsEntity entity) {
        collection.addEntity(entity);
    }
    
    @Override
    public EventsEntity getEntity(String entityID) {
        return collection.getEntity(entityID);
    }
    
    @Override
    public Event getEventAt(double x) {
        return collection.getEventAt(x);
    }
    
    @Override
    public EventsEntity getEntityAt(double x) {
        return collection.getGestureEventsEntityAt(x);
    }

    @Override
    public EventsEntity getEntityWithRefID(String refEntityId) {
        return collection.getEntityWithRefID(refEntityId);
    }

    @Override
    public Track getTrack() {
        return track;
    }
    
    /**
     * Turns each SS3Entity into one GestureEventsEntity by sorting its items into chain slots by
     * id, then links compounds and gathers text-only items. An entity with no value event yields
     * no gesture, and its holds are dropped too.
     */
    @Override
    protected void createTrackEntity(SS3Track track) {
        ArrayList<GestureEventsEntity> chainedEvents = new ArrayList<GestureEventsEntity>();
        ArrayList<SS3Entity> entities = track.getEntities();
        ArrayList<SS3Item> holds = null;
        // Collected across all entities and attached to one entered-text object at the end.
        ArrayList<SS3Item> txtOnly = new ArrayList<>();
        
        for(SS3Entity entity : entities) {
            // Holds are reset per entity, because they can only be placed once that entity's value
            // event is known.
            holds = new ArrayList<>();
            // This local chain shadows the field until the loop ends; the field is assigned after
            // every entity has been read.
            GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
            ArrayList<SS3Item> items = entity.getItemsAsList();
            for(SS3Item item : items) {
                String id = item.getId();
                // text-only items on these tracks go to the entered-text tier
                if(track.getId().equals(Util.DOM_GESTURE_FIELD_ID) || track.getId().equals(Util.NDOM_GESTURE_FIELD_ID)) {
                    if(item.isTextOnly()) {
                        txtOnly.add(item);
                        continue;
                    }
                }
                // Ids 400001, 400002 and 400004 fill the preparation, retraction and relaxed
                // slots, 400000 items are kept as holds, and any other id becomes the value event;
                // if several items have other ids, the last one wins.
                if(id.equalsIgnoreCase("400001")) {
                    collection.setPreparationEvent(new GestureChainedEvent(item, this.segmentPanel));
                } else if(id.equalsIgnoreCase("400002")) {
                    collection.setRetractionEvent(new GestureChainedEvent(item, this.segmentPanel));
                } else if(id.equalsIgnoreCase("400004")) {
                    collection.setRelaxedEvent(new GestureChainedEvent(item, this.segmentPanel));
                } else if(!id.equalsIgnoreCase("400000")) {
                    collection.setTextValueEvent(new GestureEvent(item, this.segmentPanel));
                } else {
                    holds.add(item);
                }
            }
            
            if(collection.getTextValueEvent() != null) {
                // Each hold is placed relative to the value event: one that starts before it
                // becomes the pre-stroke hold, and one that ends after it becomes the post-stroke
                // hold. For example, with a value event at 10–20, a hold at 6–10 is pre-stroke and
                // a hold at 20–24 is post-stroke, while a hold at 12–18 matches neither and is
                // left out. A later hold of the same kind replaces an earlier one.
                for(SS3Item item : holds) {
                    Time valueStartTimeInfo = collection.getTextValueEvent().getStartTimeInfo();
                    Time valueEndTimeInfo = collection.getTextValueEvent().getEndTimeInfo();
                    Time holdStartTimeInfo = item.getStartTimeInfo();
                    Time holdEndTimeInfo = item.getEndTimeInfo();
                    if(holdStartTimeInfo.lessThan(valueStartTimeInfo)) {
                        collection.setPrestrokeHoldEvent(new GestureChainedEvent(item, segmentPanel));
                    } else if(holdEndTimeInfo.greaterThan(valueEndTimeInfo)) {
                        collection.setPoststrokeHoldEvent(new GestureChainedEvent(item, segmentPanel));
                    }
                }
                
                GestureEventsEntity chainedEventEntity = new GestureEventsEntity(collection, segmentPanel, this);
                
                chainedEventEntity.setGestureEntityProperties(entity.getGestureEntityProperties());
                
                // The corresponding gesture id is taken from the dependent gesture id, which is
                // also stored as the dependent gesture id below.
                chainedEventEntity.setCorrespondingGestureEntityID(entity.getDependentGestureEntityID());
                
                String dependentGestureEntityID = entity.getDependentGestureEntityID();
                String dependentApexEntityID = entity.getDependentApexEntityID();
                String dependentHandEntityID = entity.getDependentHandEntityID();
                String dependentHandShapeEntityID = entity.getDependentHandShapeEntityID();
                
                String dependentLocationEntityID = entity.getDependentLocationEntityID();
                String dependentSignTypeEntityID = entity.getDependentSignTypeEntityID();

                boolean isLockedGesturePhonAlignments = entity.isLockedGesturePhoneAlignments();
                boolean isLockedLeftRightAlignments = entity.isLockedLeftRightAlignments();
                boolean isIncompleteGesture = entity.isIncompleteGesture();
                boolean showUniqueNumber = entity.getShowUniqueNumber();
                String uniqueNumber = entity.getUniqueNumber();
                
                chainedEventEntity.setDependentGestureEntityID(dependentGestureEntityID);
                chainedEventEntity.setDependentApexEntityID(dependentApexEntityID);
                chainedEventEntity.setDependentHandEntityID(dependentHandEntityID);
                chainedEventEntity.setDependentHandShapeEntityID(dependentHandShapeEntityID);
                chainedEventEntity.setDependentLocationEntityID(dependentLocationEntityID);
                chainedEventEntity.setDependentSignTypeEntityID(dependentSignTypeEntityID);
                chainedEventEntity.setLockedGesturePhonAlignments(isLockedGesturePhonAlignments);
                chainedEventEntity.setLockedLeftRightAlignments(isLockedLeftRightAlignments);
                chainedEventEntity.setIncompleteGesture(isIncompleteGesture);
                chainedEventEntity.setShowUniqueNumber(showUniqueNumber);
                chainedEventEntity.setUniqueNumber(uniqueNumber);
                // The entity keeps the stored id, so the compound pass and getEntity can find it
                // by that id.
                chainedEventEntity.setID(entity.getID());
                
                chainedEventEntity.setRefEntityId(entity.getRefEntityId());
                
                // An explicit parent id is looked up in the parent field; without one, the entity
                // works out its own parent.
                if(entity.getParentEntityID() != null && !entity.getParentEntityID().isEmpty()) {
                    chainedEventEntity.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
                } else {
                    chainedEventEntity.determineParentEntity();
                }
                
                chainedEvents.add(chainedEventEntity);
            }
        }
      
        // At this point collection refers to the field again, because the loop's local variable is
        // out of scope.
        collection = new GestureEventsEntityCollection(chainedEvents, segmentPanel);
        
        // Compound links are made in a second pass over the loaded entities, since a start or end
        // compound may name an entity that comes later in the track; an id with no match passes
        // null to the setter.
        for(int c = 0; c < entities.size(); c++) {
            SS3Entity ent = entities.get(c);
            String sCmpEntID = ent.getStartCompaundEntityID();
            String eCmpEntID = ent.getEndCompaundEntityID();
            
            if(Util.isNotEmpty(sCmpEntID) || Util.isNotEmpty(eCmpEntID)) {
                // Entities that were dropped for lacking a value event have no entry here, so
                // their compound ids are ignored.
                GestureEventsEntity mEnt = collection.getEntity(ent.getID());
                if(mEnt != null){
                    if(Util.isNotEmpty(sCmpEntID)) {
                        GestureEventsEntity sEnt = collection.getEntity(sCmpEntID);
                        mEnt.setStartCompound(sEnt);
                    }
                    if(Util.isNotEmpty(eCmpEntID)) {
                        GestureEventsEntity eEnt = collection.getEntity(eCmpEntID);
                        mEnt.setEndCompound(eEnt);
                    }
                }
            }
        }
        
        // A fresh entered-text object is always attached, even when there are no text-only items,
        // so this track's entered text never stays null once loading finishes.
        EnteredText_XYZ entText = new EnteredText_XYZ(segmentPanel, this);
        for(SS3Item txt : txtOnly) {
            Text_XYZ text = new Text_XYZ(txt.getText());
            text.setStartTime(txt.getStartTimeInfo().doubleValue());
            text.setEndTime(txt.getEndTimeInfo().doubleValue());
            entText.addText(text);
        }
        getGestureEventsEntityCollection().setEnteredTextObject(entText);      
        
    }
    
    /**
     * Builds gestures from a flat list of values by matching frame edges: holds are indexed by
     * both ends, preparations by their end and retractions by their start. Keys are doubles turned
     * into strings, so only exactly equal frame values match, for example "12.0".
     */
    private void createTrackEntity(Track track) {
        ArrayList<GestureEventsEntity> chainedEvents = new ArrayList<GestureEventsEntity>();
        ArrayList trackValues = track.getTrackValues();
        ArrayList<TrackValue> values = new ArrayList<TrackValue>();
        
        HashMap<String, TrackValue> onset = new HashMap<String, TrackValue>();
        HashMap<String, TrackValue> onsetHold = new HashMap<String, TrackValue>();
        HashMap<String, TrackValue> offset = new HashMap<String, TrackValue>();
        HashMap<String, TrackValue> offsetHold = new HashMap<String, TrackValue>();
        
        for(int i = 0; i < trackValues.size(); i ++) {
            TrackValue trackValue = (TrackValue) trackValues.get(i); 
            int valueId = trackValue.getValueId();
            
            // A 400000 hold is indexed by its end, so it can precede a value starting there, and
            // by its start, so it can follow a value ending there.
            if(valueId == 400000) {
                double startFrame = trackValue.getStartTimeInfo().doubleValue();
                double endFrame = trackValue.getEndTimeInfo().doubleValue();
                onsetHold.put("" + endFrame, trackValue);
                offsetHold.put("" + startFrame, trackValue);
            } else if(valueId == 400001) {
                double endFrame = trackValue.getEndTimeInfo().doubleValue();
                onset.put("" + endFrame, trackValue);
            } else if(valueId == 400002) {
                double startFrame = trackValue.getStartTimeInfo().doubleValue();
                offset.put("" + startFrame, trackValue);
            } else {
                values.add(trackValue);
            }
        }

        // Example: a value at 12.0–20.0 looks up onsetHold "12.0". If a hold at 8.0–12.0 is found,
        // the preparation is searched under that hold's start "8.0"; otherwise it is searched
        // under "12.0" directly. The same steps run on the end side with offsetHold and offset.
        for(TrackValue trackValue : values) {
            double startingFrame = trackValue.getStartTimeInfo().doubleValue();
            double endingFrame = trackValue.getEndTimeInfo().doubleValue();
            
            TrackValue onsetHoldValue = onsetHold.get("" + startingFrame);
            TrackValue offsetHoldValue = offsetHold.get("" + endingFrame);
            TrackValue onsetValue = null;
            TrackValue offsetValue = null;
            
            if(onsetHoldValue == null) {
                onsetValue = onset.get("" + startingFrame);    
            } else {
                onsetValue = onset.get("" + (onsetHoldValue.getStartTimeInfo().doubleValue()));
            }
            
            if(offsetHoldValue == null) {
                offsetValue = offset.get("" + endingFrame);
            } else {
                offsetValue = offset.get("" + (offsetHoldValue.getEndTimeInfo().doubleValue()));
            }
            
            // Slots with no match receive a GestureChainedEvent built from a null TrackValue.
            GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
            collection.setPreparationEvent(new GestureChainedEvent(onsetValue, segmentPanel));
            collection.setPrestrokeHoldEvent(new GestureChainedEvent(onsetHoldValue, segmentPanel));
            collection.setTextValueEvent(new GestureEvent(trackValue, segmentPanel));
            collection.setPoststrokeHoldEvent(new GestureChainedEvent(offsetHoldValue, segmentPanel));
            collection.setRetractionEvent(new GestureChainedEvent(offsetValue, segmentPanel));
            
            GestureEventsEntity chainedEvent = new GestureEventsEntity(collection, segmentPanel, this);
            
            // Legacy tracks store no parent id, so the parent is always worked out by the entity.
            chainedEvent.determineParentEntity();
            chainedEvents.add(chainedEvent);
        }
        // Entities are added in the order of the non-hold, non-preparation, non-retraction values
        // in the track.
        this.collection = new GestureEventsEntityCollection(chainedEvents, segmentPanel);
    }
    
    /**
     * Draws all entities, then the compound selection band over them, then entered text, and
     * finally the event being drawn, so each layer is painted over the ones before it.
     */
    @Override
    public void paint(Graphics2D g2d, double Y, Font font) {
        // Stores the baseline so other calls can reuse the last painted row position.
        this.Y = Y;
        ArrayList<GestureEventsEntity> glossEntities = collection.getEntities();
        for(GestureEventsEntity entity : glossEntities) {
            entity.paint(g2d, Y, font);
        }
        if(selectedCompoundStartCoord > -1 && selectedCompoundEndCoord > -1) {
            g2d.setColor(Palette.SELECTED_BACKGROUND_COLOR);
            // The band runs from 13 pixels above the baseline to 6 below it, 19 pixels in total;
            // its width is end minus start, so a start greater than the end gives a negative
            // width.
            g2d.fillRect(selectedCompoundStartCoord, (int) (Y - 13), selectedCompoundEndCoord - selectedCompoundStartCoord, 19);
        }
        
        try {
            // Entered text may be missing when the collection came from
            // setGestureEventsEntityCollection or the Track constructor, and the
            // NullPointerException from that case is dropped so painting can go on.
            getGestureEventsEntityCollection().getEnteredText().paint(g2d, Y, font);
        } catch(NullPointerException e) {
            
        }
        
        // The event being drawn is painted last so it stays on top of every other layer.
        collection.paintNewEvent(g2d, Y);
    }

    @Override
    public boolean isIntervalEmpty(Interval interval) {
        return collection.getEntitiesInInterval(interval).isEmpty();
    }
    
    public void setNewGestureChainedEvent(NewGestureChainedEvent event) {
        collection.setNewGestureChainedEvent(event);
    }
    
    public NewGestureChainedEvent getNewGestureChainedEvent() {
        return collection.getNewGestureChainedEvent();
    }
    
    /**
     * A new event may be drawn only inside this field and only where no chained event already lies
     * at x.
     */
    @Override
    public boolean canDrawNewEvent(double x) {
        if(contains(x)) {
            GestureChainedEvent event = collection.getEventAt(x);
            return (event == null) ? true : false;
        }
        return false;
    }
}
