/*
 * Represents one chain of apex events (onset, initial hold, value or text value, final hold,
 * offset) as a single entity on an apex field, and hands storage, selection and deletion to a
 * ChainedApexEventsCollectionManager built around the chain's ChainedApexEventsCollection. The
 * entity has no time of its own: its start and end are read from and written to the first and last
 * events the manager reports. Neighbouring chains on the same field are linked through
 * previousEntity and nextEntity, which the move and add methods consult to refuse overlapping
 * chains. Methods that move event boundaries or add events check their bounds first and return an
 * ErrorMessages string when they refuse a change, or null otherwise.
 */
package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Subclasses such as ApexChainedApexEventsEntity get extra handling in the two move methods, which
 * test this instanceof to let a value event shrink to zero length.
 */
public class ChainedApexEventsEntity extends EventsEntity
{

    private static final long serialVersionUID = 1L;

    /**
     * Created in the constructor around the given collection; almost every accessor below reads
     * through it, so its collection is where the chain's events actually live.
     */
    protected ChainedApexEventsCollectionManager manager;
    /**
     * Previous chain on the same field, set from outside through setPreviousEntity; while it is
     * null, the checks that would keep this chain from overlapping an earlier one are skipped.
     */
    private ChainedApexEventsEntity previousEntity = null;
    /**
     * Following chain on the same field; while it is null, the checks against running into a later
     * chain are skipped.
     */
    private ChainedApexEventsEntity nextEntity = null;

    /**
     * Plain flag kept for callers; nothing else in this class reads it.
     */
    private boolean isLockedApexPhonAlignments = false;

    public ChainedApexEventsEntity(ChainedApexEventsCollection apexChainedApexEventsCollection,
            SignStreamSegmentPanel segmentPanel, Field field)
    {
        super(segmentPanel, field);
        // Every new entity, clones included, gets a fresh unique ID, so a clone never shares its
        // source's ID.
        setID(Util.getLongUniqueNumber());
        manager = new ChainedApexEventsCollectionManager(apexChainedApexEventsCollection, segmentPanel);
    }

    public boolean isLockedApexPhonAlignments()
    {
        return isLockedApexPhonAlignments;
    }

    public void setLockedApexPhonAlignments(boolean isLockedApexPhonAlignments)
    {
        this.isLockedApexPhonAlignments = isLockedApexPhonAlignments;
    }

    //verify whether the event that is being moved violates basic sequencing rules
    public String setSelectedEventStartMovieTime(Time timeInfo)
    {
        // Gesture wrappers are fetched from the speech view so the chain can be bounded by its
        // parent gesture.
        FieldWrappersCollection gestureWrappers = segmentPanel.getUtteranceView().getSpeechView()
                .getFieldWrappersCollection();

        GestureFieldWrapper gestureWrapper;
        //get parent gesture entity of the event that is being moved
        if (getField().getFieldID().equals(Util.DOM_GESTURE_APEX_FIELD_ID))
            gestureWrapper = (GestureFieldWrapper) gestureWrappers.getFieldWrapperWithFieldID(Util.DOM_GESTURE_FIELD_ID);
        else
            gestureWrapper = (GestureFieldWrapper) gestureWrappers.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_FIELD_ID);

        // The parent gesture is found by probing the gesture field at the midpoint of this chain's
        // pixel extent; e.g. start coordinate 100 and end 160 probe x = 130. The cast expects a
        // gesture entity to lie under that point.
        GestureEventsEntity parentGestureEntity = (GestureEventsEntity) gestureWrapper.getGestureField()
                .getEntityAt((getStartTimeCoordinate() + getEndTimeCoordinate()) / 2.0);

        // The event being moved is whatever the media toolbar reports as selected, not a parameter
        // of this method.
        Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
        Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();
        Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();
        // Latest allowed start is one unit before the event's current end, so the event keeps at
        // least one unit of length; e.g. an end at 50 gives a maximum start of 49.
        Time maxStartMovieTimeInfo = originalSelectedEndTimeInfo
                .subtract(new Duration(1, originalSelectedEndTimeInfo.unit()));
        //makes sure that the events are always included in their gesture
        Time minStartMovieTimeInfo = parentGestureEntity.getValueOrTextValueEvent().getStartTimeInfo();

        // The value event of an apex chain may be zero-length, so its maximum start is moved back
        // up to its current end; e.g. end 50 allows a start of 50.
        if ((this instanceof ApexChainedApexEventsEntity)
                && selectedEvent.equals(manager.getChainedApexEventsCollection().getValueOrTextValueEvent()))
        {
            maxStartMovieTimeInfo = maxStartMovieTimeInfo
                    .add(new Duration(1, originalSelectedStartTimeInfo.unit()));
        }

        // Both bound checks run before any setter, so a refused move leaves every time unchanged.
        if (timeInfo.greaterThan(maxStartMovieTimeInfo))
        {
            return ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME;
        }
        if (timeInfo.lessThan(minStartMovieTimeInfo))
        {
            return ErrorMessages.APEX_EXTENDS_PAST_GESTURE;
        }

        // The neighbour is looked up inside this chain only; a null result means the selected
        // event is the chain's first.
        Event prevEvent = manager.getChainedApexEventsCollection().getPreviousEvent(selectedEvent);

        // As the first event, moving its start earlier can only run into the previous chain, so
        // the new start must be at or after that chain's end; moving it later needs no neighbour
        // check.
        if (prevEvent == null)
        {
            if (selectedEvent.getStartTimeInfo().greaterThan(timeInfo))
            {
                if (previousEntity != null && !previousEntity.getEndTimeInfo().lessThanOrEq(timeInfo))
                    return ErrorMessages.CHAINS_CANNOT_OVERLAP;
                selectedEvent.setStartTimeInfo(timeInfo);
            } else
                selectedEvent.setStartTimeInfo(timeInfo);

        } else if (!selectedEvent.getStartTimeInfo().greaterThan(timeInfo))
        {
            // The new start is at or after the current start, so the selected event shrinks and
            // the previous event grows by the same amount, keeping the two contiguous.
            selectedEvent.setStartTimeInfo(timeInfo);
            prevEvent.setEndTimeInfo(timeInfo);
        } else
        {
            //moving the start earlier must not swallow the previous event
            ChainedApexEvent prestrokeHoldEvent = manager.getChainedApexEventsCollection().getInitialHoldEvent();
            ChainedApexEvent event = manager.getChainedApexEventsCollection().getValueOrTextValueEvent();
            ChainedApexEvent poststrokeHoldEvent = manager.getChainedApexEventsCollection().getFinalHoldEvent();
            ChainedApexEvent retractionEvent = manager.getChainedApexEventsCollection().getOffsetEvent();

            // The previous event would be swallowed if the new start reaches its start. A value
            // event may shrink to zero, so reaching its start exactly is allowed, while any other
            // previous event must keep one unit; e.g. for a previous value event from 20 to 30 a
            // new start of 20 passes and 19 is refused, but for a previous hold from 20 to 30 even
            // 20 is refused.
            if ((prevEvent == event && timeInfo.lessThan(prevEvent.getStartTimeInfo()))
                    || (prevEvent != event && timeInfo.lessThanOrEq(prevEvent.getStartTimeInfo())))
            {
                // The message names the event that would be lost, which depends on which event is
                // selected and on whether a hold sits before or after the value. A selected event
                // that matches none of these cases falls through with no time changed, and null is
                // returned.
                if (selectedEvent.equals(prestrokeHoldEvent))
                    return ErrorMessages.SET_START_PRESTROKE_HOLD_CANT_DELETE_PREPARATION;
                if (selectedEvent.equals(event))
                {
                    if (prestrokeHoldEvent != null && prevEvent.equals(prestrokeHoldEvent))
                        return ErrorMessages.SET_START_VALUE__CANT_DELETE_PRESTROKE_HOLD;
                    return ErrorMessages.SET_START_VALUE_CANT_DELETE_PREPARATION;
                }
                if (selectedEvent.equals(poststrokeHoldEvent))
                    return ErrorMessages.SET_START_POSTSTROKE_HOLD_CANT_DELETE_VALUE;
                if (selectedEvent.equals(retractionEvent))
                {
                    if (poststrokeHoldEvent != null && prevEvent.equals(event))
                        return ErrorMessages.SET_START_RETRACTION_CANT_DELETE_POSTSTROKE_HOLD;
                    return ErrorMessages.SET_START_RETRACTION_CANT_DELETE_VALUE;
                }
            } else
            {
                // The start moves earlier into the previous event, which is cut back to end
                // exactly where the selected event now starts.
                selectedEvent.setStartTimeInfo(timeInfo);
                prevEvent.setEndTimeInfo(timeInfo);
            }
        }

        //a one-frame apex that has been moved is no longer one frame wide
        if ((this instanceof ApexChainedApexEventsEntity)
                && selectedEvent.equals(manager.getChainedApexEventsCollection().getValueOrTextValueEvent()))
        {
            // This runs only when the move was accepted. The original start and end were read
            // before any setter ran, so the equality test sees the width the value event had
            // before the move.
            ApexChainedApexEventsEntity glsEntity = (ApexChainedApexEventsEntity) this;
            ApexEntityProperties properties = glsEntity.getApexEntityProperties();
            if (originalSelectedStartTimeInfo.equals(originalSelectedEndTimeInfo))
            {
                properties.setOneFrameApex(false);

            }

        }

        return null;
    }

    //verify whether the event that is being moved violates basic sequencing rules
    public String setSelectedEventEndMovieTime(Time timeInfo)
    {

        // Same steps as setSelectedEventStartMovieTime, mirrored for the end: the parent gesture
        // is found the same way and the selected event comes from the media toolbar.
        FieldWrappersCollection gestureWrappers = segmentPanel.getUtteranceView().getSpeechView()
                .getFieldWrappersCollection();

        GestureFieldWrapper gestureWrapper;
        //get parent gesture entity of the event that is being moved
        if (getField().getFieldID().equals(Util.DOM_GESTURE_APEX_FIELD_ID))
            gestureWrapper = (GestureFieldWrapper) gestureWrappers.getFieldWrapperWithFieldID(Util.DOM_GESTURE_FIELD_ID);
        else
            gestureWrapper = (GestureFieldWrapper) gestureWrappers.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_FIELD_ID);

        GestureEventsEntity parentGestureEntity = (GestureEventsEntity) gestureWrapper.getGestureField()
                .getEntityAt((getStartTimeCoordinate() + getEndTimeCoordinate()) / 2.0);

        Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
        Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();
        Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();
        // Latest allowed end is the end of the parent gesture's value event, keeping the chain
        // inside its gesture.
        Time maxEndMovieTimeInfo = parentGestureEntity.getValueOrTextValueEvent().getEndTimeInfo();
        // Earliest allowed end is one unit after the current start; e.g. a start at 30 gives a
        // minimum end of 31.
        Time minEndMovieTimeInfo = originalSelectedStartTimeInfo
                .add(new Duration(1, originalSelectedStartTimeInfo.unit()));
        // A value event may be zero-length, so its minimum end is pulled back to its own start.
        if ((this instanceof ApexChainedApexEventsEntity)
                && selectedEvent.equals(manager.getChainedApexEventsCollection().getValueOrTextValueEvent()))
        {
            minEndMovieTimeInfo = minEndMovieTimeInfo
                    .subtract(new Duration(1, originalSelectedStartTimeInfo.unit()));
        }

        // Bounds are checked before any mutation, so a refused move changes nothing.
        if (minEndMovieTimeInfo.greaterThan(timeInfo))
        {
            return ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME;
        }
        if (timeInfo.greaterThan(maxEndMovieTimeInfo))
        {
            return ErrorMessages.APEX_EXTENDS_PAST_GESTURE;
        }

        // A null result means the selected event is the last in this chain.
        Event nextEvent = manager.getChainedApexEventsCollection().getNextEvent(selectedEvent);

        // As the last event, moving its end later can only run into the next chain, so the new end
        // must be at or before that chain's start; moving it earlier needs no neighbour check.
        if (nextEvent == null)
        {
            if (selectedEvent.getEndTimeInfo().lessThan(timeInfo))
            {
                if (nextEntity != null && !nextEntity.getStartTimeInfo().greaterThanOrEq(timeInfo))
                    return ErrorMessages.CHAINS_CANNOT_OVERLAP;
                selectedEvent.setEndTimeInfo(timeInfo);
            } else
                selectedEvent.setEndTimeInfo(timeInfo);

        } else if (!selectedEvent.getEndTimeInfo().lessThan(timeInfo))
        {
            // The new end is at or before the current end, so the next event grows backward to
            // start where the selected one now ends.
            selectedEvent.setEndTimeInfo(timeInfo);
            nextEvent.setStartTimeInfo(timeInfo);
        } else
        {
            //moving the end later must not swallow the next event
            ChainedApexEvent preparation = manager.getChainedApexEventsCollection().getOnsetEvent();
            ChainedApexEvent prestrokeHold = manager.getChainedApexEventsCollection().getInitialHoldEvent();
            ChainedApexEvent event = manager.getChainedApexEventsCollection().getValueOrTextValueEvent();
            ChainedApexEvent poststrokeHold = manager.getChainedApexEventsCollection().getFinalHoldEvent();

            // The next event would be swallowed if the new end reaches its end. A value event may
            // shrink to zero, so reaching its end exactly is allowed; e.g. for a next value event
            // from 40 to 50 an end of 50 passes and 51 is refused, but for a next hold 50 is
            // refused.
            if ((nextEvent == event && timeInfo.greaterThan(nextEvent.getEndTimeInfo()))
                    || (nextEvent != event && timeInfo.greaterThanOrEq(nextEvent.getEndTimeInfo())))
            {
                // The message names the event that would be lost. Any selected event other than
                // the three tested falls to the final-hold message.
                if (selectedEvent.equals(preparation))
                {
                    if (prestrokeHold != null)
                        return ErrorMessages.SET_END_PREPARATION_CANT_DELETE_PRESTROKE_HOLD;
                    return ErrorMessages.SET_END_PREPARATION_CANT_DELETE_VALUE;
                }
                if (selectedEvent.equals(prestrokeHold))
                    return ErrorMessages.SET_END_PRESTROKE_HOLD_CANT_DELETE_VALUE;
                if (selectedEvent.equals(event))
                {
                    if (poststrokeHold != null)
                        return ErrorMessages.SET_END_VALUE_CANT_DELETE_POSTSTROKE_HOLD;
                    return ErrorMessages.SET_END_VALUE_CANT_DELETE_RETRACTION;
                }
                return ErrorMessages.SET_END_POSTSTROKE_HOLD_CANT_DELETE_RETRACTION;
            }

        	// Nothing would be swallowed, so the end moves later and the next event is shortened
        	// to start at the same time.
        	selectedEvent.setEndTimeInfo(timeInfo);
            nextEvent.setStartTimeInfo(timeInfo);
        }
        //a one-frame apex that has been moved is no longer one frame wide
        if ((this instanceof ApexChainedApexEventsEntity)
                && selectedEvent.equals(manager.getChainedApexEventsCollection().getValueOrTextValueEvent()))
        {

            // The original times were read before the setters ran, so a value event that started
            // at zero width is flagged as no longer one frame.
            ApexChainedApexEventsEntity glsEntity = (ApexChainedApexEventsEntity) this;
            ApexEntityProperties properties = glsEntity.getApexEntityProperties();
            if (originalSelectedStartTimeInfo.equals(originalSelectedEndTimeInfo))
            {
                properties.setOneFrameApex(false);

            }

        }

        return null;
    }

    public ChainedApexEventsEntity getPreviousEntity()
    {
        return previousEntity;
    }

    /**
     * Only this side of the link is stored; the other entity's nextEntity is not touched.
     */
    public void setPreviousEntity(ChainedApexEventsEntity previousEntity)
    {
        this.previousEntity = previousEntity;
    }

    public ChainedApexEventsEntity getNextEntity()
    {
        return nextEntity;
    }

    public void setNextEntity(ChainedApexEventsEntity nextEntity)
    {
        this.nextEntity = nextEntity;
    }

    public String getText()
    {
        // Reads the text value event, so the chain must have one.
        return getTextValue().getText();
    }

    public Event getNextEvent(Event event)
    {
	// Steps within this chain's collection only; it never crosses into the next chain.
	return manager.getChainedApexEventsCollection().getNextEvent(event);
    }

    public Event getPreviousEvent(Event event)
    {
	return manager.getChainedApexEventsCollection().getPreviousEvent(event);
    }

    /**
     * Narrows the accepted field type to ApexField before passing it up.
     */
    public void setField(ApexField field)
    {
        super.setField(field);
    }

    public ChainedApexEventsEntity clone(String fieldID)
    {
        // The event collection is cloned and the new entity is built on the same panel and field.
        // It gets a fresh ID and no neighbour links, so callers must link it into a sequence
        // themselves.
        ChainedApexEventsCollection clonedCollection = manager.getChainedApexEventsCollection()
                .cloneChainedApexEventsCollection();
        ChainedApexEventsEntity ret = new ChainedApexEventsEntity(clonedCollection, segmentPanel, getField());
        //determine the parent entity of the clone
        ret.determineParentEntity();
        return ret;
    }

    @Override
    public SS3Entity getSS3Entity()
    {
        SS3Entity entity = new SS3Entity();
        String id = getID();
        // A stored ID that is blank after trimming is replaced by a new unique number; the
        // entity's own ID is not changed.
        String entID = (id.trim().length() > 0) ? id : Util.getLongUniqueNumber();
        entity.setID(entID);

        //get the parent entity of this entity
        if (getParentEntity() != null)
            entity.setParentEntityID(getParentEntity().getID());

        //set ref entity id if it exists 
        entity.setRefEntityId(getRefEntityId());

        //now add apex chain event to the apex entity
        ChainedApexEventsCollection collection = manager.getChainedApexEventsCollection();

        // Items are written only for events that exist, in the order onset, value, text value,
        // offset; the two holds are not written here.
        if (collection.getOnsetEvent() != null)
        {
            SS3Item onsetItem = createSS3Item(collection.getOnsetEvent());
            entity.addItem(onsetItem);
        }

        if (collection.getValueEvent() != null)
        {
            SS3Item valueItem = createSS3Item(collection.getValueEvent());
            entity.addItem(valueItem);
        }

        if (collection.getTextValueEvent() != null)
        {
            SS3Item txtValueItem = createSS3Item(collection.getTextValueEvent());
            entity.addItem(txtValueItem);
        }

        if (collection.getOffsetEvent() != null)
        {
            SS3Item offsetItem = createSS3Item(collection.getOffsetEvent());
            entity.addItem(offsetItem);
        }

        return entity;
    }

    private SS3Item createSS3Item(ChainedApexEvent event)
    {
        // Copies the ID, text, start and end of the event into a new item.
        SS3Item item = new SS3Item();
        item.setId(event.getID());
        item.setText(event.getText());
        item.setStartTimeInfo(event.getStartTimeInfo());
        item.setEndTimeInfo(event.getEndTimeInfo());
        return item;
    }

    public Event getValueOrTextValueEvent()
    {
        return manager.getChainedApexEventsCollection().getValueOrTextValueEvent();
    }

    public ChainedApexEventsCollection getChainedApexEventsCollection()
    {
        return manager.getChainedApexEventsCollection();
    }

    public ChainedApexEvent getValue()
    {
        return manager.getChainedApexEventsCollection().getValueEvent();
    }

    public ApexChainedApexEvent getTextValue()
    {
        return manager.getChainedApexEventsCollection().getTextValueEvent();
    }

    public ApexChainedApexEvent getApexChainedApexEvent()
    {
        // Returns the same event as getTextValue.
        return manager.getChainedApexEventsCollection().getTextValueEvent();
    }

    @Deprecated
    public void setStartTime(double startTime)
    {
        // The double is rounded with Math.round and turned into a timestamp in the range of the
        // entity's end time; e.g. 12.6 becomes timestamp 13. Only the first event's start changes.
        ChainedApexEvent event = (ChainedApexEvent) manager.getFirstEvent();
        if (event != null)
            event.setStartTimeInfo(getEndTimeInfo().range().time(Math.round(startTime), TimeUnit.TIMESTAMP));
    }

    @Override
    public void setStartTimeInfo(Time startTimeInfo)
    {
        // Moves only the first event's start, without adjusting its neighbours; with no events
        // this does nothing.
        ChainedApexEvent event = (ChainedApexEvent) manager.getFirstEvent();
        if (event != null)
            event.setStartTimeInfo(startTimeInfo);
    }

    @Override
    public void setEndTimeInfo(Time endTimeInfo)
    {
        // Moves only the last event's end; with no events this does nothing.
        ChainedApexEvent event = (ChainedApexEvent) manager.getLastEvent();
        if (event != null)
            event.setEndTimeInfo(endTimeInfo);
    }

    @Deprecated
    public void setEndTime(double endTime)
    {
        // Rounds as in setStartTime; e.g. 99.4 becomes timestamp 99 and is applied to the last
        // event's end.
        ChainedApexEvent event = (ChainedApexEvent) manager.getLastEvent();
        if (event != null)
            event.setEndTimeInfo(getEndTimeInfo().range().time(Math.round(endTime), TimeUnit.TIMESTAMP));
    }

    @Override
    public Event getFirstEvent()
    {
	return manager.getFirstEvent();
    }

    public ChainedApexEvent getInitialHold()
    {
        return manager.getChainedApexEventsCollection().getInitialHoldEvent();
    }

    public ChainedApexEvent getFinalHold()
    {
        return manager.getChainedApexEventsCollection().getFinalHoldEvent();
    }

    public ChainedApexEvent getOnset()
    {
        return manager.getChainedApexEventsCollection().getOnsetEvent();
    }

    public void deleteOnset()
    {
        // Delegates to the manager's NoWarning variant.
        manager.deleteOnsetEventNoWarning();
    }

    public void deleteInitialHold()
    {
        // Delegates to the manager's NoWarning variant.
        manager.deleteInitialHoldEventNoWarning();
    }

    public void deleteFinalHold()
    {
        // Delegates to the manager's NoWarning variant.
        manager.deleteFinalHoldEventNoWarning();
    }

    public void deleteOffset()
    {
        // Delegates to the manager's NoWarning variant.
        manager.deleteOffsetEventNoWarning();
    }


    public ChainedApexEvent getOffset()
    {
        return manager.getChainedApexEventsCollection().getOffsetEvent();
    }

    @Override
    public  Event getLastEvent()
    {
	return manager.getLastEvent();
    }

    @Override
    public Time getStartTimeInfo()
    {
        // The entity's start is its first event's start, or null for a chain with no events.
        ChainedApexEvent event = (ChainedApexEvent) manager.getFirstEvent();
        if (event == null)
            return null;
        return event.getStartTimeInfo();
    }

    @Override
    public Time getEndTimeInfo()
    {
        // The entity's end is its last event's end, or null for a chain with no events.
        ChainedApexEvent event = (ChainedApexEvent) manager.getLastEvent();
        if (event == null)
            return null;
        return event.getEndTimeInfo();
    }


    @Override
    public boolean selectEntityIfEventSelected()
    {
	// Raises event selection to entity selection: if the manager holds any selected event, the
	// entity marks itself selected.
	if (manager.getSelectedEvent() != null)
	{
	    select();
	    return true;
	}
	return false;
    }


    @Override
    public boolean selectEventIfEntitySelected()
    {
        // Turns whole-entity selection into selection of the value event: the manager's selection
        // is cleared, the value event is selected, and the entity flag is dropped, so only one
        // level stays selected.
        if (selected)
        {
            manager.unselectEntity();

            ChainedApexEvent valueEvent = manager.getChainedApexEventsCollection().getValueEvent();
            manager.selectChainedApexEvent(valueEvent);
            selected = false;
            return true;
        }
        return false;
    }

    @Override
    public boolean select()
    {
        // Only sets the flag; the manager's event selection is left as it is.
        selected = true;
        return selected;
    }

    @Override
    public boolean unselect()
    {
	// Clears the flag and the highlight, and also clears any event selection in the manager.
	selected = false;
	unhighlight();
        manager.unselectEntity();
        return true;
    }

    @Override
    public boolean adjustEntity(int x1, int x2)
    {
        // Pixels become time by dividing by pixels per time frame; e.g. x1 = 200 and x2 = 300 at 4
        // pixels per frame give 50 and 75.
        double pixelInTimeFrame = segmentPanel.getZoomer().getPixelsInTimeFrame();
        double startTime = x1 / pixelInTimeFrame;
        double endTime = x2 / pixelInTimeFrame;
        return manager.adjustEntity(startTime, endTime);
    }

    @Override
    public Event getSelectedEvent()
    {
        // While the whole entity is selected the entity itself is returned as the selected event;
        // otherwise the manager's selected event, which may be null.
        if (selected)
        {
            return this;
        } else
            return manager.getSelectedEvent();
    }

    @Override
    public void reset()
    {
        // Clears the entity flag and lets the manager reset its events.
        selected = false;
        manager.resetAll();
    }

    @Override
    public boolean delete()
    {
        return delete(false);
    }

    public boolean delete(boolean showWarningMsg)
    {
        // Removal of the whole chain is handed to the manager, whose result is returned.
        return manager.deleteEntity();
    }

    // change the ID of the value event
    public void setValueID(String valueID)
    {
        // Only the value event's ID changes, and the chain must have a value event.
        ChainedApexEventsCollection collection = manager.getChainedApexEventsCollection();
        ChainedApexEvent event = collection.getValueEvent();
        event.setID(valueID);
    }

    @Override
    public Event getEventAt(double x)
    {
        return manager.getEventAt(x);
    }

    /**
     * Returns a list of strings (generally: one or more). Each string represents a
     * given Event that can be added to this Entity.
     *
     * To be specified in all subclasses.
     *
     * @return the names of the events that can still be added
     */
    @Override
    public ArrayList<String> getEventsToAdd()
    {
        // One name is added for each optional event the chain lacks, in the order Onset, Initial
        // Hold, Final Hold, Offset; a chain that has all four gets an empty list, and the value
        // event is never offered.
        ArrayList<String> list = new ArrayList<String>();
        ChainedApexEventsCollection collection = manager.getChainedApexEventsCollection();

        if (collection.getOnsetEvent() == null)
            list.add("Onset");

        if (collection.getInitialHoldEvent() == null)
            list.add("Initial Hold");

        if (collection.getFinalHoldEvent() == null)
            list.add("Final Hold");

        if (collection.getOffsetEvent() == null)
            list.add("Offset");

        return list;
    }

    @Override
    public ArrayList<Event> getEventsList()
    {
        // A new list is returned, so changing it does not add or remove events in the chain.
        return new ArrayList<Event>(getChainedApexEventsCollection().getCollection());
    }

    @Override
    public String getToolTipText(int x)
    {
        // The int position is passed as a double; the result is null when no event lies under x.
        ChainedApexEvent event = (ChainedApexEvent) manager.getEventAt(x);
        if (event != null)
            return event.getToolTipText();
        else
            return null;
    }

    @Override
    public boolean selectEvent(double x)
    {
        // The caller must pass an x that lies on an event, since the result is used without a null
        // check.
        Event event = manager.getEventAt(x);
        return event.select();
    }

    @Override
    public void paint(Graphics2D g2d, double Y, Font font)
    {
        g2d.setFont(font);
        FontMetrics fontMetrics = getFontMetrics(font);
        // Drawing is handed to the panel's painter, which gets both neighbours along with this
        // entity and its field ID.
        segmentPanel.getPainter().drawEntity(this, g2d, Y, fontMetrics, getField().getFieldID(), previousEntity,
                nextEntity);
    }

    public void setInitialHoldEvent(ChainedApexEvent initialHold)
    {
        // A non-null event is given a fixed ID before it is stored; a null argument is stored as
        // it is, emptying that slot.
        if (initialHold != null)
            initialHold.setID("400000");
        manager.getChainedApexEventsCollection().setInitialHoldEvent(initialHold);

    }

    public void setFinalHoldEvent(ChainedApexEvent finalHold)
    {
        // A non-null event is given a fixed ID before it is stored; null empties the slot.
        if (finalHold != null)
            finalHold.setID("400000");
        manager.getChainedApexEventsCollection().setFinalHoldEvent(finalHold);

    }

    public void setOnsetEvent(ChainedApexEvent onset)
    {
        // A non-null event is given a fixed ID before it is stored; null empties the slot.
        if (onset != null)
            onset.setID("400001");
        manager.getChainedApexEventsCollection().setOnsetEvent(onset);
    }

    public void setOffsetEvent(ChainedApexEvent offset)
    {
        // A non-null event is given a fixed ID before it is stored; null empties the slot.
        if (offset != null)
            offset.setID("400002");
        manager.getChainedApexEventsCollection().setOffsetEvent(offset);

    }

    public String addOnsetEvent()
    {

        //make sure the starttime of the onset is greater than the endtime of the previous chain
        if (previousEntity != null)
        {
            Time endMovieTimeInfo = previousEntity.getEndTimeInfo();
            ChainedApexEvent event = (ChainedApexEvent) manager.getFirstEvent();
            // The test uses the frame before the chain's current first event, where a new onset
            // would begin. E.g. if the previous chain ends at frame 40 and this chain starts at
            // 41, the preceding frame 40 is not less than 40, so the onset is added; a start at 40
            // gives 39 and is refused.
            Time selectedEventStartTimeInfo = segmentPanel.getMultipleMovieController()
                    .getPrecedingFrameTimeInfo(event.getStartTimeInfo());

            if (selectedEventStartTimeInfo.lessThan(endMovieTimeInfo))
            {
                return ErrorMessages.CHAINS_CANNOT_OVERLAP;
            }
        }

        manager.addOnsetEvent();
        return null;

    }

    public String addInitialHoldEvent()
    {

        ChainedApexEvent onset = getOnset();

        //make sure the user doesn't add initial hold that overlaps the chain above it
        if (onset == null)
        {
            //make sure the starttime of the initial hold is greater than the endtime of the previous chain
            if (previousEntity != null)
            {
                Time endMovieTimeInfo = previousEntity.getEndTimeInfo();
                ChainedApexEvent event = (ChainedApexEvent) manager.getFirstEvent();
                Time selectedEventStartTimeInfo = segmentPanel.getMultipleMovieController()
                        .getPrecedingFrameTimeInfo(event.getStartTimeInfo());

                if (selectedEventStartTimeInfo.lessThan(endMovieTimeInfo))
                {
                    return ErrorMessages.CHAINS_CANNOT_OVERLAP;
                }
            }

            manager.addInitialHoldEvent();
            return null;
        }

        //an onset that is only one frame wide cannot be shortened to make room for the initial hold
        Time onsetStartTimeInfo = onset.getStartTimeInfo();
        Time onsetEndTimeInfo = onset.getEndTimeInfo();
        Time precedingFrameEndTimeInfo = segmentPanel.getMultipleMovieController()
                .getPrecedingFrameTimeInfo(onsetEndTimeInfo);

        // With an onset present, the onset must be shortened to make room. If the frame before its
        // end is its start, it is one frame wide; e.g. an onset from frame 10 to 11 is refused.
        if (precedingFrameEndTimeInfo.equals(onsetStartTimeInfo))
        {
            return ErrorMessages.ADD_INITIAL_HOLD_CANT_ADJUST_ONSET;
        }

        manager.addInitialHoldEvent();
        return null;

    }

    public String addFinalHoldEvent()
    {

        //make sure the endtime of the final hold is less than the starttime of the next chain
        if (nextEntity != null && getOffset() == null)
        {
            Time startMovieTimeInfo = nextEntity.getStartTimeInfo();
            ChainedApexEvent event = (ChainedApexEvent) manager.getLastEvent();
            Time selectedEventEndTimeInfo = segmentPanel.getMultipleMovieController()
                    .getFollowingFrameTimeInfo(event.getEndTimeInfo());

            //if greater than, then this would create overlap
            if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo))
            {
                return ErrorMessages.CHAINS_CANNOT_OVERLAP;
            }
        }

        //user doesn't add final hold that overlaps offset
        ChainedApexEvent offset = getOffset();
        if (offset != null)
        {

            Time onsetStartTimeInfo = offset.getStartTimeInfo();
            Time onsetEndTimeInfo = offset.getEndTimeInfo();
            Time precedingFrameEndTimeInfo = segmentPanel.getMultipleMovieController()
                    .getPrecedingFrameTimeInfo(onsetEndTimeInfo);

            // The offset must give up room to the final hold, so an offset only one frame wide is
            // refused, tested the same way as the onset in addInitialHoldEvent.
            if (precedingFrameEndTimeInfo.equals(onsetStartTimeInfo))
            {
                return ErrorMessages.ADD_FINAL_HOLD_CANT_ADJUST_OFFSET;
            }
        }

        manager.addFinalHoldEvent();
        return null;

    }

    public String addOffsetEvent()
    {
        //make sure the endtime of the offset is less than the starttime of the next chain
        if (nextEntity != null)
        {
            Time startMovieTimeInfo = nextEntity.getStartTimeInfo();
            ChainedApexEvent event = (ChainedApexEvent) manager.getLastEvent();
            Time selectedEventEndTimeInfo = segmentPanel.getMultipleMovieController()
                    .getFollowingFrameTimeInfo(event.getEndTimeInfo());

            // An offset extends the chain one frame past its current last event, so that frame
            // must not be later than the next chain's start.
            if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo))
            {
                return ErrorMessages.CHAINS_CANNOT_OVERLAP;
            }
        }

        manager.addOffsetEvent();

        return null;

    }
}
