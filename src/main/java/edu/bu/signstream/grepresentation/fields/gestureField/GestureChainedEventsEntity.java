/*
 * Models one gesture as a chain of timed phase events (preparation, pre-stroke hold, value, text
 * value, post-stroke hold, retraction, relaxed), held in a GestureChainedEventsCollection and
 * edited through a GestureChainedEventsCollectionManager that each entity builds for itself. The
 * entity's start and end are the times of the first and last events in the chain, so the time
 * setters forward to those events. For the fields named by Util.DOM_GESTURE_HAND_FIELD_ID and
 * Util.NDOM_GESTURE_HAND_FIELD_ID, the setters also move the dependent handshape and orientation
 * entities that refer to this entity's ID. Neighbouring entities in a field are linked by previous
 * and next references, which the drag checks and add-phase methods use to refuse overlaps; these
 * return an ErrorMessages string, or null on success. getSS3Entity flattens the chain into an
 * SS3Entity for storage, and for a GestureEventsEntity it adds that subclass's flags, dependent
 * IDs and properties.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class GestureChainedEventsEntity extends EventsEntity
{
   private static final long serialVersionUID = 1L;
   /**
    * Each entity builds its own manager in the constructor, and nearly every query and edit of the
    * chain goes through it, so the manager's collection is the one place this gesture's events
    * live.
    */
   protected GestureChainedEventsCollectionManager manager;
   /**
    * Neighbouring entities in the same field, null at either end of the row. The drag checks and
    * add-phase methods compare against their times to keep chains apart, and paint hands both to
    * the painter.
    */
   private GestureChainedEventsEntity previousEntity=null;
   private GestureChainedEventsEntity nextEntity=null;
   /**
    * Written only through its setter; getSS3Entity copies it into the stored entity for every
    * instance of this class.
    */
   private boolean isLockedGesturePhonAlignments=false;
   /**
    * This flag, showUniqueNumber and uniqueNumber are read only through their getters, and
    * getSS3Entity stores them only when this object is a GestureEventsEntity.
    */
   private boolean incompleteGesture=false;
   private boolean showUniqueNumber=false;
   private String uniqueNumber=null;

   public GestureChainedEventsEntity(GestureChainedEventsCollection collection, SignStreamSegmentPanel segmentPanel,Field field)
   {
      super(segmentPanel, field);
      // Every construction assigns a fresh unique ID, so a clone gets a new ID too; dependent
      // handshape and orientation entities find this entity by this ID through getEntityWithRefID.
      setID(Util.getLongUniqueNumber());

      // The manager wraps the collection passed in, which is why clone hands over a cloned
      // collection rather than this entity's own.
      this.manager = new GestureChainedEventsCollectionManager(collection, segmentPanel);
   }

   public boolean isLockedGesturePhonAlignments()
   {
      return this.isLockedGesturePhonAlignments;
   }


   public void setLockedGesturePhonAlignments(boolean isLockedGesturePhonAlignments)
   {
      this.isLockedGesturePhonAlignments = isLockedGesturePhonAlignments;
   }

   /**
    * Returns an error message when the requested start is refused, or null when it is allowed. The
    * upper bound comes from the event currently selected in the media toolbar, not from this
    * entity: that event's end minus one unit. Example: the selected event ends at 100, so the
    * latest start is 99; a request of 100 is refused and 99 passes. With a previous entity ending
    * at 50, a request of 49 is refused as an overlap, while 50 is accepted because the test is
    * strictly greater-than.
    */
   public String canSetSelectedEventStartMovieTime(Time timeInfo)
   {
      Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
      Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();

      Time maxStartMovieTimeInfo = originalSelectedEndTimeInfo.subtract(new Duration(1,originalSelectedEndTimeInfo.unit()));

      // Check if they are trying to drag past the end movie time based on the first Gesture is in the chain of Gestures.
      //
      if (maxStartMovieTimeInfo.lessThan(timeInfo))
      {
         return ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME;
      }

      if (previousEntity != null)
      {
         // Make sure they don't drag the event into and overlapping (previous) event.
         if (previousEntity.getEndTimeInfo().greaterThan(timeInfo))
            return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
      }

      return null;
  }

   /**
    * Mirror of the start check: the lower bound is the selected event's start plus one unit.
    * Example: a start of 20 gives an earliest end of 21, so 20 is refused. With a next entity
    * starting at 80, a request of 81 is refused as an overlap and 80 is accepted.
    */
   public String canSetSelectedEventEndMovieTime(Time timeInfo)
    {
        Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
        Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();

        Time minEndMovieTimeInfo = originalSelectedStartTimeInfo.add(new Duration(1,originalSelectedStartTimeInfo.unit()));

        // Check if they are trying to drag the end time of the event past the start time.
        //
        if (minEndMovieTimeInfo.greaterThan(timeInfo))
        {
           return ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME;
        }

        if (nextEntity != null)
        {
           // Make sure they don't drag the event into and overlapping (next) event.
           if (nextEntity.getStartTimeInfo().lessThan(timeInfo))
              return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
        }

        return null;
    }


    /**
     * Sets the start time of the first event in the chain
     * @param startTime
     */
    @Deprecated
    public void setStartTime(double startTime)
    {
       // The double is rounded to a whole timestamp and converted through the video time range. An
       // empty chain is left alone, and unlike setStartTimeInfo no dependent entities are moved.
       GestureChainedEvent event = (GestureChainedEvent) manager.getFirstEvent();
       if (null != event) {
          event.setStartTimeInfo(SS3Singleton.getVideoTimeRange().time(Math.round(startTime), TimeUnit.TIMESTAMP));
       }
    }

    /**
     * Sets the start time of the first event in the chain
     * @param startTimeInfo
     */
    @Override
    public void setStartTimeInfo(Time startTimeInfo)
    {
       // Only the first event's start moves; the other events keep their times. An empty chain
       // skips this step, but the dependent entities below are still updated.
       GestureChainedEvent event = (GestureChainedEvent) manager.getFirstEvent();
       if (null != event)
       {
          event.setStartTimeInfo(startTimeInfo);
       }
       HandShapeEntity_XYZ depHsEntity = null;
       OrientationEntity_XYZ depOrnEntity = null;
       // update start time for placeholder dependent entities of multiple field GestureField
       if (getField().getFieldID().equals(Util.DOM_GESTURE_HAND_FIELD_ID) || getField().getFieldID().equals(Util.NDOM_GESTURE_HAND_FIELD_ID))
       {
          // The wrappers come from the panel's currently selected field wrapper, not from this
          // entity's field. A non-empty list must hold the handshape wrapper at index 0 and the
          // orientation wrapper at index 1, because the casts and get(1) depend on that order.
          ArrayList depWrappers= segmentPanel.getSelectedFieldWrapper().getDependentWrappers();

          if(!depWrappers.isEmpty())  // check for the dependent handshape and orientation fields
          {
             HandShapeField_XYZWrapper hsFieldWrapper= (HandShapeField_XYZWrapper) depWrappers.get(0);
             HandShapeField_XYZ hsField= hsFieldWrapper.getHandShapeField_XYZ();
             // Each dependent is found by its reference to this entity's ID. If no entity refers
             // to it, the result is null and that dependent is skipped below.
             depHsEntity =(HandShapeEntity_XYZ) hsField.getEntityWithRefID(this.getID());

             OrientationField_XYZWrapper ornFieldWrapper = (OrientationField_XYZWrapper) depWrappers.get(1);
             OrientationField_XYZ ornField = ornFieldWrapper.getOrientationField_XYZ();
             depOrnEntity =(OrientationEntity_XYZ) ornField.getEntityWithRefID(this.getID());
          }
       }

       // The dependents receive exactly the same start time that was given to the chain's first
       // event.
       if(depHsEntity!=null)
          MediaToolbarCommons.setHandshape_XYZStartTime(depHsEntity,startTimeInfo);

       if(depOrnEntity!=null)
          MediaToolbarCommons.setOrientation_XYZStartTime(depOrnEntity,startTimeInfo);
    }

    /**
     * Sets the end time of the last event in the chain
     * @param endTimeInfo
     */
    @Override
    public void setEndTimeInfo(Time endTimeInfo)
    {
       // Only the last event's end moves. The dependent update follows setStartTimeInfo but uses
       // the end-time setters, with the same rule that index 0 holds the handshape wrapper and
       // index 1 the orientation wrapper.
       GestureChainedEvent event = (GestureChainedEvent) manager.getLastEvent();
       if (null != event)
       {
          event.setEndTimeInfo(endTimeInfo);
       }
       HandShapeEntity_XYZ depHsEntity = null;
       OrientationEntity_XYZ depOrnEntity = null;

       // update end time for placeholder dependent entities of multiple field GestureField
       if (getField().getFieldID().equals(Util.DOM_GESTURE_HAND_FIELD_ID) || getField().getFieldID().equals(Util.NDOM_GESTURE_HAND_FIELD_ID))
       {
         ArrayList depWrappers= segmentPanel.getSelectedFieldWrapper().getDependentWrappers();

          if(!depWrappers.isEmpty())  // check for the dependent handshape and orientation fields
          {
             HandShapeField_XYZWrapper hsFieldWrapper= (HandShapeField_XYZWrapper) depWrappers.get(0);
             HandShapeField_XYZ hsField= hsFieldWrapper.getHandShapeField_XYZ();
             depHsEntity =(HandShapeEntity_XYZ) hsField.getEntityWithRefID(this.getID());

             OrientationField_XYZWrapper ornFieldWrapper = (OrientationField_XYZWrapper) depWrappers.get(1);
             OrientationField_XYZ ornField = ornFieldWrapper.getOrientationField_XYZ();
             depOrnEntity =(OrientationEntity_XYZ) ornField.getEntityWithRefID(this.getID());
          }

       }

       if(depHsEntity!=null)
          MediaToolbarCommons.setHandshape_XYZEndTime(depHsEntity,endTimeInfo);

       if(depOrnEntity!=null)
          MediaToolbarCommons.setOrientation_XYZEndTime(depOrnEntity,endTimeInfo);
    }

    /**
     * Sets the end time of the last event in the chain
     * @param endTime
     */
    @Deprecated
    public void setEndTime(double endTime)
    {
       // Rounds the double to a whole timestamp as setStartTime does. An empty chain is left
       // alone, and no dependent entities are updated.
       GestureChainedEvent event = (GestureChainedEvent) manager.getLastEvent();
       if (null != event)
       {
          event.setEndTimeInfo(SS3Singleton.getVideoTimeRange().time(Math.round(endTime), TimeUnit.TIMESTAMP));
       }
    }

   public GestureChainedEventsEntity getPreviousEntity()
   {
      return previousEntity;
   }

   /**
    * The links are set only from outside this class. Setting one side does not set the neighbour's
    * reverse link, so callers must keep both directions consistent themselves.
    */
   public void setPreviousEntity(GestureChainedEventsEntity previousEntity)
   {
      this.previousEntity = previousEntity;
   }

   public GestureChainedEventsEntity getNextEntity()
   {
      return nextEntity;
   }

   public void setNextEntity(GestureChainedEventsEntity nextEntity)
   {
      this.nextEntity = nextEntity;
   }

   /**
    * Reads the text-value event of the chain, so this needs that event to be present; with none,
    * getTextValue returns null before getText is called.
    */
   public String getText()
   {
      return getTextValue().getText();
   }

   /**
    * Looks up the neighbour within this entity's own chain only; it never crosses into the
    * previous or next entity.
    */
   public Event getNextEvent(Event event)
   {
      return this.manager.getGestureChainedEventsCollection().getNextEvent(event);
   }

   public Event getPreviousEvent(Event event)
   {
      return this.manager.getGestureChainedEventsCollection().getPreviousEvent(event);
   }

    public void setField(GestureField field)
    {
        super.setField(field);
    }

    public GestureChainedEventsEntity clone(String fieldID)
    {
       // Builds a cloned collection and wraps it in a new entity on the same panel and field, so
       // the clone has its own manager and a fresh ID. The previous and next links, lock and
       // gesture flags and unique number are not carried over and start at their defaults; the
       // parent is then found again by determineParentEntity.
       GestureChainedEventsCollection cll = this.manager.getGestureChainedEventsCollection().cloneGestureChainedEventsCollection();
       GestureChainedEventsEntity ret = new GestureChainedEventsEntity(cll, this.segmentPanel, this.getField());
       ret.determineParentEntity();
       return ret;
    }

    @Override
    public SS3Entity getSS3Entity()
    {
       SS3Entity entity = new SS3Entity();
       String id = getID();
       // A blank or whitespace-only ID is replaced by a newly generated unique number in the
       // stored entity only; this entity's own ID is not changed.
       String entID = id.trim().length() > 0 ? id : Util.getLongUniqueNumber();
       entity.setID(entID);

       if (this.getParentEntity() != null) {
          entity.setParentEntityID(this.getParentEntity().getID());
       }

       entity.setRefEntityId(this.getRefEntityId());

       // Items are added in this fixed order, preparation, pre-stroke hold, value, text value,
       // post-stroke hold, retraction, relaxed, and only for phases that exist. An entity with
       // just a value event therefore yields a single item.
       GestureChainedEventsCollection collection = this.manager.getGestureChainedEventsCollection();
       if (collection.getPreparationEvent() != null) {
          SS3Item onsetItem = createSS3Item(collection.getPreparationEvent());
          entity.addItem(onsetItem);
       }
       if (collection.getPrestrokeHoldEvent() != null) {
          SS3Item inHoldItem = createSS3Item(collection.getPrestrokeHoldEvent());
          entity.addItem(inHoldItem);
       }
       if (collection.getValueEvent() != null) {
          SS3Item valueItem = createSS3Item(collection.getValueEvent());
          entity.addItem(valueItem);
       }
       if (collection.getTextValueEvent() != null) {
          SS3Item txtValueItem = createSS3Item(collection.getTextValueEvent());
          entity.addItem(txtValueItem);
       }
       if (collection.getPoststrokeHoldEvent() != null) {
          SS3Item fnHoldItem = createSS3Item(collection.getPoststrokeHoldEvent());
          entity.addItem(fnHoldItem);
       }
       if (collection.getRetractionEvent() != null) {
          SS3Item offsetItem = createSS3Item(collection.getRetractionEvent());
          entity.addItem(offsetItem);
       }
       if (collection.getRelaxedEvent() != null) {
          SS3Item relaxedItem = createSS3Item(collection.getRelaxedEvent());
          entity.addItem(relaxedItem);
       }

       boolean lockedGesturePhoneAlignments = isLockedGesturePhonAlignments();
       entity.setLockedGesturePhoneAlignments(lockedGesturePhoneAlignments);

       // setup gls entity
       //
       if (this instanceof GestureEventsEntity) {
          GestureEventsEntity glsEntity = (GestureEventsEntity)this;
          entity.setIncompleteGesture(glsEntity.getIncompleteGesture());
          entity.setShowUniqueNumber(glsEntity.getShowUniqueNumber());
          entity.setUniqueNumber(glsEntity.getUniqueNumber());

          boolean isLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
          entity.setLockedLeftRightAlignments(isLockedLeftRightAlignments);

          // dependent entity IDs.
          GestureChainedEventsEntity dependentGestureEntity = glsEntity.getDependentGestureEntity();
          GestureChainedEventsEntity dependentHandEntity = glsEntity.getDependentHandEntity();
          ApexChainedApexEventsEntity dependentApexEntity = glsEntity.getDependentApexEntity();
          HandShapeEntity_XYZ dependentHandShapeEntity = glsEntity.getDependentHandShapeEntity();
          OrientationEntity_XYZ dependentOrientationEntity = glsEntity.getDependentOrientationEntity();
          Location_XYZEntity dependentLocationEntity = glsEntity.getDependentLocationEntity();
          GestureTypeEntity dependentSignTypeEntity = glsEntity.getDependentSignTypeEntity();

          // Each dependent or compound ID is written only when that entity exists; otherwise the
          // matching SS3Entity field is left unset.
          if (dependentGestureEntity != null) {
             entity.setDependentGestureEntityID(dependentGestureEntity.getID());
          }
          if (dependentApexEntity != null) {
             entity.setDependentApexEntityID(dependentApexEntity.getID());
          }
          if (dependentHandEntity != null) {
             entity.setDependentHandEntityID(dependentHandEntity.getID());
          }
          if (dependentHandShapeEntity != null) {
             entity.setDependentHandShapeEntityID(dependentHandShapeEntity.getID());
          }
          if (dependentOrientationEntity != null) {
             entity.setDepenentOrientationEntityID(dependentOrientationEntity.getID());
          }
          if (dependentLocationEntity != null) {
             entity.setDependentLocationEntityID(dependentLocationEntity.getID());
          }
          if (dependentSignTypeEntity != null) {
             entity.setDependentSignTypeEntityID(dependentSignTypeEntity.getID());
          }

          Compoundable_XYZ startCompound = glsEntity.getStartCompound();
          if (startCompound != null) {
             entity.setStartCompaundEntityID(startCompound.getID());
          }
          Compoundable_XYZ endCompound = glsEntity.getEndCompound();
          if (endCompound != null) {
             entity.setEndCompaundEntityID(endCompound.getID());
          }

          // all the properties
          GestureEntityProperties properties = glsEntity.getGestureEntityProperties();
          entity.setGestureEntityProperties(properties);
       }

       return entity;
    }

    /**
     * Copies ID, text, start and end of one phase event into a storage item. The event must be
     * non-null, which getSS3Entity checks before each call.
     */
    private SS3Item createSS3Item(GestureChainedEvent event)
    {
       SS3Item item = new SS3Item();
       item.setId(event.getID());
       item.setText(event.getText());
       item.setStartTimeInfo(event.getStartTimeInfo());
       item.setEndTimeInfo(event.getEndTimeInfo());

       return item;
    }

    public Event getValueOrTextValueEvent()
    {
       return this.manager.getGestureChainedEventsCollection().getValueOrTextValueEvent();
    }

    public GestureChainedEventsCollection getGestureChainedEventsCollection()
    {
       return this.manager.getGestureChainedEventsCollection();
    }

    public GestureChainedEvent getValue()
    {
        return this.manager.getGestureChainedEventsCollection().getValueEvent();
    }

    public GestureChainedEvent getTextValue()
    {
        return this.manager.getGestureChainedEventsCollection().getTextValueEvent();
    }

    public GestureChainedEvent getGestureChainedEvent()
    {
        return this.manager.getGestureChainedEventsCollection().getTextValueEvent();
    }

    @Override
    public Event getFirstEvent()
    {
       return this.manager.getFirstEvent();
    }

    public GestureChainedEvent getPrestrokeHold()
    {
       return this.manager.getGestureChainedEventsCollection().getPrestrokeHoldEvent();
    }

    public GestureChainedEvent getPoststrokeHold()
    {
       return this.manager.getGestureChainedEventsCollection().getPoststrokeHoldEvent();
    }

    public GestureChainedEvent getPreparation()
    {
       return this.manager.getGestureChainedEventsCollection().getPreparationEvent();
    }

    public GestureChainedEvent getRetraction()
    {
        return this.manager.getGestureChainedEventsCollection().getRetractionEvent();
    }

    public GestureChainedEvent getRelaxed()
    {
       return this.manager.getGestureChainedEventsCollection().getRelaxedEvent();
    }

    public void deletePreparation()
    {
       this.manager.deletePreparationEventNoWarning();
    }

    public void deletePrestrokeHold()
    {
       this.manager.deletePrestrokeHoldEventNoWarning();
    }

    public void deletePoststrokeHold()
    {
       this.manager.deletePoststrokeHoldEventNoWarning();
    }

    public void deleteRetraction()
    {
       this.manager.deleteRetractionEventNoWarning();
    }

    public void deleteRelaxed()
    {
       this.manager.deleteRelaxedEventNoWarning();
    }

    @Override
    public Event getLastEvent()
    {
       return this.manager.getLastEvent();
    }

    @Override
    public Time getStartTimeInfo()
    {
       // Returns the first event's start, or null when the chain has no events; getEndTimeInfo
       // does the same with the last event's end.
       GestureChainedEvent event = (GestureChainedEvent) manager.getFirstEvent();
       if (null == event) {
          return null;
       }
       return event.getStartTimeInfo();
    }

    @Override
    public Time getEndTimeInfo()
    {
       GestureChainedEvent event = (GestureChainedEvent) manager.getLastEvent();
       if (null == event) {
          return null;
       }
       return event.getEndTimeInfo();
    }

    @Override
    public boolean selectEntityIfEventSelected()
    {
       // Turns a selected phase event into a whole-entity selection. The manager's selected event
       // is not cleared here.
       if (this.manager.getSelectedEvent() != null)
       {
          select();
          return true;
       }

       return false;
    }

    @Override
    public boolean selectEventIfEntitySelected()
    {
       // Moves selection from the whole entity down to its value event. The manager first clears
       // its entity selection and then selects the value event, and the entity flag is cleared so
       // getSelectedEvent returns the value event instead of the entity.
       if (selected)
       {
          this.manager.unselectEntity();
          GestureChainedEvent valueEvent = this.manager.getGestureChainedEventsCollection().getValueEvent();
          this.manager.selectGestureChainedEvent(valueEvent);
          selected = false;
          return true;
       }

       return false;
    }

    @Override
    public boolean select()
    {
       selected = true;
       return selected;
    }

    @Override
    public boolean unselect()
    {
       // Clears the entity flag, highlighting and the manager's selection, and always reports
       // success.
       selected = false;
       unhighlight();
       this.manager.unselectEntity();
       return true;
    }

    @Override
    public boolean adjustEntity(int x1, int x2)
    {
       // Pixel positions become times by dividing by the zoomer's pixels per time frame. Example:
       // at 2.0 pixels per frame, x1 = 100 and x2 = 300 give 50 and 150. The manager's result
       // decides whether the adjustment took effect.
       double pixelInTimeFrame = this.segmentPanel.getZoomer().getPixelsInTimeFrame();
       double startTime = x1 / pixelInTimeFrame;
       double endTime = x2 / pixelInTimeFrame;

       return this.manager.adjustEntity(startTime, endTime);
    }

    @Override
    public Event getSelectedEvent()
    {
       // A whole-entity selection takes precedence and returns the entity itself as the Event;
       // otherwise the manager's selected phase event, or null, is returned.
       if (selected)
       {
          return this;
       }

       return this.manager.getSelectedEvent();
    }

    @Override
    public void reset()
    {
       // Clears the entity selection here and leaves resetting of the events to the manager's
       // resetAll.
       this.selected = false;
       this.manager.resetAll();
    }

    @Override
    public boolean delete()
    {
       return delete(false);
    }

    public boolean delete(boolean showWarningMsg)
    {
       return this.manager.deleteEntity();
    }

    public void setValueID(String valueID)
    {
       // Assumes the chain has a value event; if it has none, event is null and setID throws a
       // NullPointerException.
       GestureChainedEventsCollection collection = this.manager.getGestureChainedEventsCollection();
       GestureChainedEvent event = collection.getValueEvent();
       event.setID(valueID);
    }

    @Override
    public Event getEventAt(double x)
    {
       return this.manager.getEventAt(x);
    }

    @Override
    public ArrayList<String> getEventsToAdd()
    {
       // Lists labels for the optional phases that are not yet in the chain, in a fixed order. The
       // value and text-value events are never offered, and a full chain gives an empty list.
       ArrayList<String> list = new ArrayList<String>();
       GestureChainedEventsCollection collection = this.manager.getGestureChainedEventsCollection();

       if (collection.getPreparationEvent() == null)
       {
          list.add("Preparation");
       }
       if (collection.getPrestrokeHoldEvent() == null)
       {
          list.add("Pre-Stroke Hold");
       }
       if (collection.getPoststrokeHoldEvent() == null)
       {
          list.add("Post-Stroke Hold");
       }
       if (collection.getRetractionEvent() == null)
       {
          list.add("Retraction");
       }
       if (collection.getRelaxedEvent() == null)
       {
          list.add("Relaxed");
       }

       return list;
    }

    @Override
    public ArrayList<Event> getEventsList()
    {
       // Returns a new list holding the collection's events, so callers can add or remove entries
       // without changing the collection; the events themselves are shared.
       return new ArrayList<Event>(getGestureChainedEventsCollection().getCollection());
    }

    @Override
    public String getToolTipText(int x)
    {
       // The int pixel position widens to the double that getEventAt takes. When no event lies
       // under x, no tooltip is shown.
       GestureChainedEvent event = (GestureChainedEvent) this.manager.getEventAt(x);
       if (event != null)
       {
          return event.getToolTipText();
       }

       return null;
    }

    @Override
    public boolean selectEvent(double x)
    {
       Event event = this.manager.getEventAt(x);
       return event.select();
    }

    @Override
    public void paint(Graphics2D g2d, double Y, Font font)
    {
       // The font is set on the graphics before the metrics are read and the painter draws, so
       // text is measured and drawn with the same font. The field ID and both neighbours go to the
       // painter with this entity.
       g2d.setFont(font);
       FontMetrics fontMetrics = getFontMetrics(font);

       this.segmentPanel.getPainter().drawEntity(this, g2d, Y, fontMetrics, getField().getFieldID(), previousEntity, nextEntity);
    }

    public void setPrestrokeHoldEvent(GestureChainedEvent event)
    {
       // Before the event is stored, its ID is overwritten with a fixed string. Null is stored
       // without any ID change.
       if (event != null) {
          event.setID("400000");
       }

       this.manager.getGestureChainedEventsCollection().setPrestrokeHoldEvent(event);
    }

    public void setPoststrokeHoldEvent(GestureChainedEvent event)
    {
       if (event != null) {
          event.setID("400000");
       }

       this.manager.getGestureChainedEventsCollection().setPoststrokeHoldEvent(event);
    }

    public void setPreparationEvent(GestureChainedEvent event)
    {
       // Same pattern as the hold setters: the ID is overwritten with a fixed string, then the
       // event is stored, and null passes straight through.
       if (event != null) {
          event.setID("400001");
       }

       this.manager.getGestureChainedEventsCollection().setPreparationEvent(event);
    }

    public void setRetractionEvent(GestureChainedEvent event)
    {
       // Same pattern: fixed ID string, then store.
       if (event != null) {
          event.setID("400002");
       }

       this.manager.getGestureChainedEventsCollection().setRetractionEvent(event);
    }

    public void setRelaxedEvent(GestureChainedEvent event)
    {
       // Same pattern: fixed ID string, then store.
       if (event != null) {
          event.setID("400004");
       }

       this.manager.getGestureChainedEventsCollection().setRelaxedEvent(event);
    }

    public String addPreparationEvent()
    {
       // Overlap check against the previous chain: the time one frame before the current first
       // event, from getPrecedingFrameTimeInfo, must not be earlier than the previous entity's
       // end. Example in frames: the previous entity ends at 10; a first event at 11 gives 10,
       // which is allowed, while a first event at 10 gives 9, which is refused. With no previous
       // entity no check is made, and a non-null previous entity needs a non-empty chain here.
       if (this.previousEntity != null)
       {
          Time endMovieTimeInfo = this.previousEntity.getEndTimeInfo();
          GestureChainedEvent event = (GestureChainedEvent)this.manager.getFirstEvent();
          Time selectedEventStartTimeInfo = this.segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(event.getStartTimeInfo());

          // Check if this event would overlap into the previous Gesture chain and alert and return if it would.
          //
          if (selectedEventStartTimeInfo.lessThan(endMovieTimeInfo))
             return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
       }

       this.manager.addPreparationEvent();

       return null;
    }

    public String addPrestrokeHoldEvent()
    {
       // With a preparation present, only its length is checked and no overlap test against the
       // previous chain is made. The request is refused when the preparation's end, moved one
       // frame earlier, equals its start; for example, a preparation from 30 to 31.
       GestureChainedEvent preparation = getPreparation();
       if (preparation != null) {
          Time preparationStartTimeInfo = preparation.getStartTimeInfo();
          Time preparationEndTimeInfo = preparation.getEndTimeInfo();
          Time precedingFrameEndTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(preparationEndTimeInfo);
          if (precedingFrameEndTimeInfo.equals(preparationStartTimeInfo))
          {
             return ErrorMessages.ADD_PRESTROKE_HOLD_CANT_ADJUST_PREPARATION;
          }

          this.manager.addPrestrokeHoldEvent();
       }
       else
       {
          // Check to see if they can add a prestroke hold event by seeing if previous Gesture chain does not
          // overlap new event.

          if (this.previousEntity != null)
          {
             Time endMovieTimeInfo = this.previousEntity.getEndTimeInfo();
             GestureChainedEvent event = (GestureChainedEvent)this.manager.getFirstEvent();
             Time selectedEventStartTimeInfo = this.segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(event.getStartTimeInfo());

             // Check if this event would overlap into the previous Gesture chain and alert and return if it would.
             //
             if (selectedEventStartTimeInfo.lessThan(endMovieTimeInfo))
                return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
          }

          this.manager.addPrestrokeHoldEvent();
       }

       return null;
    }

    public String addPoststrokeHoldEvent()
    {
       // Check to see if they can add a poststroke hold event by seeing if next Gesture chain does not
       // overlap new event.
       //
       if (this.nextEntity != null && getRetraction() == null)
       {
          Time startMovieTimeInfo = this.nextEntity.getStartTimeInfo();
          GestureChainedEvent event = (GestureChainedEvent)this.manager.getLastEvent();
          Time selectedEventEndTimeInfo = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(event.getEndTimeInfo());

          // Check if this event would overlap into the next Gesture chain and alert and return if it would.
          //
          if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo))
             return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
       }

       GestureChainedEvent retraction = getRetraction();
       if (retraction != null) {
          Time retractionStartTimeInfo = retraction.getStartTimeInfo();
          Time retractionEndTimeInfo = retraction.getEndTimeInfo();
          Time precedingFrameEndTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(retractionEndTimeInfo);
          if (precedingFrameEndTimeInfo.equals(retractionStartTimeInfo))
          {
             return ErrorMessages.ADD_POSTSTROKE_HOLD_CANT_ADJUST_RETRACTION;
          }
       }

       // Reaching here means every check that applied has passed; null tells the caller the
       // manager was asked to add the hold.
       this.manager.addPoststrokeHoldEvent();
       return null;
    }

    public String addRetractionEvent()
    {
       // Check to see if they can add a retraction event by seeing if next Gesture chain does not
       // overlap new event.
       //
       if (this.nextEntity != null)
       {
          // Applies the same following-frame overlap test as addPoststrokeHoldEvent, here whether
          // or not other trailing phases exist.
          Time startMovieTimeInfo = this.nextEntity.getStartTimeInfo();
          GestureChainedEvent event = (GestureChainedEvent)this.manager.getLastEvent();
          Time selectedEventEndTimeInfo = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(event.getEndTimeInfo());

          // Check if this event would overlap into the next Gesture chain and alert and return if it would.
          //
          if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo))
             return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
       }

       this.manager.addRetractionEvent();
       return null;
    }

    public String addRelaxedEvent()
    {
       // Check to see if they can add a relaxed event by seeing if next Gesture chain does not
       // overlap new event.
       //
       if (this.nextEntity != null)
       {
          // Applies the same following-frame test once more; a null return means the manager was
          // asked to add the relaxed event.
          Time startMovieTimeInfo = this.nextEntity.getStartTimeInfo();
          GestureChainedEvent event = (GestureChainedEvent)this.manager.getLastEvent();
          Time selectedEventEndTimeInfo = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(event.getEndTimeInfo());

          // Check if this event would overlap into the next Gesture chain and alert and return if it would.
          //
          if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo))
             return ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP;
       }

       this.manager.addRelaxedEvent();
       return null;
    }

   public void setIncompleteGesture(boolean incompleteGesture)
   {
      this.incompleteGesture = incompleteGesture;
   }

   public boolean getIncompleteGesture()
   {
      return this.incompleteGesture;
   }

   public boolean getShowUniqueNumber()
   {
      return this.showUniqueNumber;
   }

   public void setShowUniqueNumber(boolean showUniqueNumber)
   {
      this.showUniqueNumber = showUniqueNumber;
   }

   public String getUniqueNumber()
   {
      return this.uniqueNumber;
   }

   public void setUniqueNumber(String uniqueNumber)
   {
      this.uniqueNumber = uniqueNumber;
   }
}
