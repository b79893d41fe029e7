/*
 * Models one annotation entity whose timeline is a chain of adjacent events (onset, initial hold,
 * value or text value, final hold, offset), all held in a ChainedEventsCollection owned by a
 * per-entity ChainedEventsCollectionManager. Most queries, selection, deletion and hit-testing are
 * forwarded to that manager. The editing entry points move the selected event's start or end, or
 * add optional parts, but first check neighbouring entities (previousEntity, nextEntity) and
 * neighbouring events so chains never overlap and no event shrinks below one frame. Failures come
 * back as message strings and success as null, after which the media toolbar is refreshed. Gloss
 * subclasses also drag along a linked gloss, handshape entities and one-frame-gloss properties,
 * and getSS3Entity flattens everything into an SS3Entity for storage.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeField;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeFieldWrapper;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

public class ChainedEventsEntity extends EventsEntity {

  private static final long serialVersionUID = 1L;

  /**
   * Neighbouring entities in the same field, or null at either end; used for overlap checks when
   * times change or parts are added, and passed to the painter.
   */
  protected ChainedEventsEntity previousEntity = null;
  protected ChainedEventsEntity nextEntity = null;

  /**
   * Owns this entity's event chain and its selection state; nearly every query below goes through
   * it.
   */
  protected ChainedEventsCollectionManager manager = null;

  /**
   * When true, a gloss's one-frame changes also clone or merge its dependent handshape events;
   * also written out by getSS3Entity.
   */
  protected boolean isLockedGlossPhonAlignments = false;

  /**
   * Each new entity gets a fresh unique ID, so the handshape lookup by ref ID and the stored ID
   * refer to this instance.
   */
  public ChainedEventsEntity(ChainedEventsCollection collection, SignStreamSegmentPanel segmentPanel, Field field) {
    super(segmentPanel, field);
    setID(Util.getLongUniqueNumber());
    manager = new ChainedEventsCollectionManager(collection, segmentPanel);
  }

  public boolean isLockedGlossPhonAlignments() {
    return isLockedGlossPhonAlignments;
  }

  public void setLockedGlossPhonAlignments(boolean isLockedGlossPhonAlignments) {
    this.isLockedGlossPhonAlignments = isLockedGlossPhonAlignments;
  }

  /**
   * Moves the start of the toolbar's selected event to timeInfo and returns null, or returns an
   * error message and changes nothing; an empty string means the user cancelled the one-frame
   * dialog. Neighbour checks run first, then the write, which also moves the previous event's end
   * and any linked handshape start.
   */
  public String setSelectedEventStartMovieTime(Time timeInfo) {
    Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
    Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();
    Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();
    // An event must normally keep at least one time unit, so the latest allowed start is one unit
    // before its end: with end 100 the start may be at most 99.
    Time maxStartMovieTimeInfo = originalSelectedEndTimeInfo.subtract(new Duration(1, originalSelectedEndTimeInfo.unit()));

    // A gloss value event may shrink to a single frame, so its limit is raised back to the end
    // itself (100 in the example), where start equals end.
    if (this instanceof GlossChainedEventsEntity && selectedEvent.equals(manager.getChainedEventsCollection().getValueOrTextValueEvent())) {
      maxStartMovieTimeInfo = maxStartMovieTimeInfo.add(new Duration(1, originalSelectedEndTimeInfo.unit()));

      GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) this;
      GlossChainedEventsEntity depGlsEntity = glsEntity.getDependentGlossEntity();
      boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
      // With left/right alignments locked, the linked gloss will move too, so its own previous
      // entity must not end after the new start.
      if (depGlsEntity != null && glsLockedLeftRightAlignments) {
        ChainedEventsEntity depGlsPrevEntity = depGlsEntity.getPreviousEntity();
        if (depGlsPrevEntity != null) {
          if (depGlsPrevEntity.getEndTimeInfo().greaterThan(timeInfo))
            return ErrorMessages.CHAINS_CANNOT_OVERLAP;
        }
      }
    }

    if (maxStartMovieTimeInfo.lessThan(timeInfo)) {
        return ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME;
      }
    //set the new start time
    Event initialHoldEvent = manager.getChainedEventsCollection().getInitialHoldEvent();
    Event event = manager.getChainedEventsCollection().getValueOrTextValueEvent();
    Event finalHoldEvent = manager.getChainedEventsCollection().getFinalHoldEvent();
    Event offsetEvent = manager.getChainedEventsCollection().getOffsetEvent();

    if (this instanceof GlossChainedEventsEntity && selectedEvent.equals(event)) {
      //check if changing into a one frame gloss or a not a one frame gloss
      boolean currentlyOneFrame = originalSelectedStartTimeInfo.equals(originalSelectedEndTimeInfo);
      boolean becomingOneFrame = timeInfo.equals(originalSelectedEndTimeInfo);
      if (currentlyOneFrame || becomingOneFrame) {
        String retOneFrame = checkOneFrameLogic(timeInfo, currentlyOneFrame, becomingOneFrame);
        if (retOneFrame != null) return retOneFrame;
      }
    }

    Event prevEvent = manager.getChainedEventsCollection().getPreviousEvent(selectedEvent);

    HandShapeEntity depHsEntity = null;

    // For dominant or non-dominant hand fields, the first dependent wrapper of the selected field
    // is taken as the handshape field, and the entity there that refers to this entity's ID has
    // its start moved together with this event.
    if(getField().getFieldID().equals(Util.DOM_HAND_FIELD_ID)||getField().getFieldID().equals(Util.NDOM_HAND_FIELD_ID)){
      ArrayList depWrappers = segmentPanel.getSelectedFieldWrapper().getDependentWrappers();
      if (!depWrappers.isEmpty()) {
        HandShapeFieldWrapper hsFieldWrapper = (HandShapeFieldWrapper)depWrappers.get(0);
        HandShapeField hsField = hsFieldWrapper.getHandShapeField();
        depHsEntity = (HandShapeEntity) hsField.getEntityWithRefID(this.getID());
      }
    }

    // No previous event means the selected event starts the chain, so only the previous entity can
    // limit an earlier start; a later start is already bounded by maxStartMovieTimeInfo.
    if (prevEvent == null) {
      if (selectedEvent.getStartTimeInfo().greaterThan(timeInfo)) {
        if (previousEntity != null) {
          // Touching is allowed: the previous entity may end exactly at the new start.
          if (!previousEntity.getEndTimeInfo().lessThanOrEq(timeInfo)) {
            return ErrorMessages.CHAINS_CANNOT_OVERLAP;
          }
        }
        selectedEvent.setStartTimeInfo(timeInfo);

        //if need to adjust handshape times, set them
        if (depHsEntity != null) {
          MediaToolbarCommons.setHandshapeStartTime(depHsEntity, timeInfo);
        }

      } else {
        selectedEvent.setStartTimeInfo(timeInfo);

        //if need to adjust handshape times, set them
        if (depHsEntity != null) {
          MediaToolbarCommons.setHandshapeStartTime(depHsEntity, timeInfo);
        }
      }
    } else {
      if (selectedEvent.getStartTimeInfo().greaterThan(timeInfo)) {
        Time prevStartTimeInfo = prevEvent.getStartTimeInfo();
        // The previous event must keep at least one unit: with it starting at 40, a new start of
        // 40 gives 39 < 40 and is refused, while 41 leaves it spanning 40 to 41.
        Time timeInfoLessOneDuration = timeInfo.subtract(new Duration(1, timeInfo.unit()));
        if (timeInfoLessOneDuration.lessThan(prevStartTimeInfo)) {
          // The refusal message is chosen from the selected event's role and, for the value and
          // offset, from which event precedes it.
          if (selectedEvent.equals(initialHoldEvent)) {
            return ErrorMessages.SET_START_INITIAL_HOLD_CANT_DELETE_ONSET;
          } else if (selectedEvent.equals(event)) {
            if (initialHoldEvent != null && prevEvent.equals(initialHoldEvent)) {
              return ErrorMessages.SET_START_VALUE__CANT_DELETE_INITIAL_HOLD;
            } else {
              return ErrorMessages.SET_START_VALUE_CANT_DELETE_ONSET;
            }
          } else if (selectedEvent.equals(finalHoldEvent)) {
            return ErrorMessages.SET_START_FINAL_HOLD_CANT_DELETE_VALUE;
          } else if (selectedEvent.equals(offsetEvent)) {
            if (finalHoldEvent != null && prevEvent.equals(event)) {
              return ErrorMessages.SET_START_OFFSET_CANT_DELETE_FINAL_HOLD;
            } else {
              return ErrorMessages.SET_START_OFFSET_CANT_DELETE_VALUE;
            }
          }
        } else {
          selectedEvent.setStartTimeInfo(timeInfo);

          //if need to adjust handshape times, set them
          if (depHsEntity != null) {
            MediaToolbarCommons.setHandshapeStartTime(depHsEntity, timeInfo);
          }

          // The previous event's end follows the new start, so the chain stays contiguous with a
          // shared boundary.
          prevEvent.setEndTimeInfo(timeInfo);
        }
      } else {
        selectedEvent.setStartTimeInfo(timeInfo);

        //if need to adjust handshape times, set them
        if (depHsEntity != null) {
          MediaToolbarCommons.setHandshapeStartTime(depHsEntity, timeInfo);
        }

        // A later start lengthens the previous event, so no size check is needed on it.
        prevEvent.setEndTimeInfo(timeInfo);
      }
    }

    // The toolbar is refreshed only after a successful change; every error path returns before
    // this point.
    SS3Singleton.getMediaToolBar().update();

    //selected event start time has been adjusted
    return null;
  }

  /**
   * Mirror of setSelectedEventStartMovieTime for the end: returns null on success or a message
   * otherwise, and on success also moves the next event's start and any linked handshape end.
   */
  public String setSelectedEventEndMovieTime(Time timeInfo) {
    Event selectedEvent = SS3Singleton.getMediaToolBar(null).selectedEvent();
    Time originalSelectedStartTimeInfo = selectedEvent.getStartTimeInfo();
    Time originalSelectedEndTimeInfo = selectedEvent.getEndTimeInfo();
    // The earliest allowed end is one unit after the start (start 40 gives minimum 41); a gloss
    // value event may go down to the start itself, forming a one-frame gloss.
    Time minEndMovieTimeInfo = originalSelectedStartTimeInfo.add(new Duration(1, originalSelectedStartTimeInfo.unit()));

    if (this instanceof GlossChainedEventsEntity && selectedEvent.equals(manager.getChainedEventsCollection().getValueOrTextValueEvent())) {
      minEndMovieTimeInfo = minEndMovieTimeInfo.subtract(new Duration(1, originalSelectedStartTimeInfo.unit()));

      GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) this;
      GlossChainedEventsEntity depGlsEntity = glsEntity.getDependentGlossEntity();
      boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
      // When alignments are locked, the linked gloss's next entity must not start before the new
      // end.
      if (depGlsEntity != null && glsLockedLeftRightAlignments) {
        ChainedEventsEntity depGlsNextEntity = depGlsEntity.getNextEntity();
        if (depGlsNextEntity != null) {
          if (depGlsNextEntity.getStartTimeInfo().lessThan(timeInfo))
            return ErrorMessages.CHAINS_CANNOT_OVERLAP;
        }
      }
    }

    if (minEndMovieTimeInfo.greaterThan(timeInfo)) {
      return ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME;
    }
    // The next entity may start exactly at the new end but not earlier.
    if (nextEntity != null) {
      if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
        return ErrorMessages.CHAINS_CANNOT_OVERLAP;
      }
    }

    ChainedEvent onset = manager.getChainedEventsCollection().getOnsetEvent();
    ChainedEvent initialHold = manager.getChainedEventsCollection().getInitialHoldEvent();
    ChainedEvent value = manager.getChainedEventsCollection().getValueOrTextValueEvent();
    ChainedEvent finalHold = manager.getChainedEventsCollection().getFinalHoldEvent();

    if (this instanceof GlossChainedEventsEntity && selectedEvent.equals(value)) {
      //check if changing into a one frame gloss or a not a one frame gloss
      boolean currentlyOneFrame = originalSelectedStartTimeInfo.equals(originalSelectedEndTimeInfo);
      // Moving the end onto the start makes a one-frame gloss, and moving it off a one-frame gloss
      // undoes it; both go through checkOneFrameLogic.
      boolean becomingOneFrame = timeInfo.equals(originalSelectedStartTimeInfo);
      if (currentlyOneFrame || becomingOneFrame) {
        String retOneFrame = checkOneFrameLogic(timeInfo, currentlyOneFrame, becomingOneFrame);
        if (retOneFrame != null) return retOneFrame;
      }
    }

    Event nextEvent = manager.getChainedEventsCollection().getNextEvent(selectedEvent);

    HandShapeEntity depHsEntity = null;

    if(getField().getFieldID().equals(Util.DOM_HAND_FIELD_ID)||getField().getFieldID().equals(Util.NDOM_HAND_FIELD_ID)){
      ArrayList depWrappers = segmentPanel.getSelectedFieldWrapper().getDependentWrappers();
      if (!depWrappers.isEmpty()) {
        HandShapeFieldWrapper hsFieldWrapper = (HandShapeFieldWrapper)depWrappers.get(0);
        HandShapeField hsField = hsFieldWrapper.getHandShapeField();
        depHsEntity = (HandShapeEntity) hsField.getEntityWithRefID(this.getID());
      }
    }

    // When the selected event is last, there is no next event, so only nextEntity, checked above,
    // limits the new end.
    if (nextEvent != null) {
      //as endtime is exclusive, take this into consideration
      Time maxNextEventStartTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(nextEvent.getEndTimeInfo());

      if (!maxNextEventStartTimeInfo.greaterThanOrEq(timeInfo)) {
        // The message names the event that would be squeezed out, based on the selected event's
        // role and which optional parts exist; the final branch covers a final hold followed by
        // the offset.
        if (selectedEvent.equals(onset)) {
          if (initialHold != null) {
            return ErrorMessages.SET_END_ONSET_CANT_DELETE_INITIAL_HOLD;
          } else {
            return ErrorMessages.SET_END_ONSET_CANT_DELETE_VALUE;
          }
        } else if (selectedEvent.equals(initialHold)) {
          return ErrorMessages.SET_END_INITIAL_HOLD_CANT_DELETE_VALUE;
        } else if (selectedEvent.equals(value)) {
          if (finalHold != null) {
            return ErrorMessages.SET_END_VALUE_CANT_DELETE_FINAL_HOLD;
          } else {
            return ErrorMessages.SET_END_VALUE_CANT_DELETE_OFFSET;
          }
        } else {
          return ErrorMessages.SET_END_FINAL_HOLD_CANT_DELETE_OFFSET;
        }
      } else {
        selectedEvent.setEndTimeInfo(timeInfo);

        //if need to adjust handshape times, set them
        if (depHsEntity != null) {
          MediaToolbarCommons.setHandshapeEndTime(depHsEntity, timeInfo);
        }

        // The next event's start follows the new end, keeping the chain contiguous.
        nextEvent.setStartTimeInfo(timeInfo);
      }
    } else {
      selectedEvent.setEndTimeInfo(timeInfo);

      //if need to adjust handshape times, set them
      if (depHsEntity != null) {
        MediaToolbarCommons.setHandshapeEndTime(depHsEntity, timeInfo);
      }
    }

    SS3Singleton.getMediaToolBar().update();

    //selected event end time has been adjusted
    return null;
  }

  /**
   * Called only from the two time setters, and only when this is a gloss entity, so the cast
   * holds. Returns null when the time change may go ahead, an empty string when the user cancels
   * or the dialog cannot be shown, or an error message when handshapes cannot be merged. The
   * dependent gloss is updated as well only when left/right alignments are locked and it exists.
   */
  private String checkOneFrameLogic(Time timeInfo, boolean currentlyOneFrame, boolean becomingOneFrame) {
    GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) this;

    HandShapeEntity handShapeEntity = glsEntity.getDependentHandShapeEntity();
    ChainedEvent initialHold = glsEntity.getInitialHold();
    ChainedEvent finalHold = glsEntity.getFinalHold();
    boolean isLockedLeftRight = glsEntity.isLockedLeftRightAlignments() && glsEntity.getDependentGlossEntity() != null;
    boolean isGlsLockedHand = glsEntity.isLockedGlossPhonAlignments();

    boolean glsCanMoveHandshapes = true;
    // Handshapes are cloned or merged only when the gloss has neither an initial nor a final hold;
    // the same rule applies to the dependent gloss below.
    if (initialHold != null || finalHold != null) glsCanMoveHandshapes = false;

    GlossEntityProperties properties = glsEntity.getGlossEntityProperties();

    GlossChainedEventsEntity depGlsEntity = glsEntity.getDependentGlossEntity();
    HandShapeEntity depHandShapeEntity = null;
    boolean isDepGlsLockedHand = false;
    boolean depGlsCanMoveHandshapes = true;
    GlossEntityProperties depProperties = null;

    if (depGlsEntity != null) {
      depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
      ChainedEvent depGlsInitialHold = depGlsEntity.getInitialHold();
      ChainedEvent depGlsFinalHold = depGlsEntity.getFinalHold();
      if (depGlsInitialHold != null || depGlsFinalHold != null) depGlsCanMoveHandshapes = false;
      isDepGlsLockedHand = depGlsEntity.isLockedGlossPhonAlignments();
      depProperties = depGlsEntity.getGlossEntityProperties();
    }

    // Leaving the one-frame state clears the flag and, when locked and allowed, splits the
    // handshape again at timeInfo via cloneEvents; the caller then writes the new time.
    if (currentlyOneFrame) {
      //remove one frame gloss operation
      properties.setOneFrameGloss(false);

      if (isGlsLockedHand && handShapeEntity != null && glsCanMoveHandshapes)
        handShapeEntity.cloneEvents(timeInfo);

      if (isLockedLeftRight) {
        depProperties.setOneFrameGloss(false);
        if (isDepGlsLockedHand && depHandShapeEntity != null && depGlsCanMoveHandshapes) {
          depHandShapeEntity.cloneEvents(timeInfo);
        }
      }
    } else if (becomingOneFrame) {
      // set one frame gloss
      boolean isPossibleToMerge = true;
      // Merging is checked before asking the user, first for this gloss's handshape, then for the
      // linked gloss's handshape; if either refuses, the change is rejected with a message.
      if (isGlsLockedHand && handShapeEntity != null)
        isPossibleToMerge = handShapeEntity.isPossibleToMergeEvents();

      if (isPossibleToMerge && isLockedLeftRight && isDepGlsLockedHand && depHandShapeEntity != null)
        isPossibleToMerge = depHandShapeEntity.isPossibleToMergeEvents();

      // Stays -1 if the dialog throws HeadlessException, which the check below treats like Cancel.
      int optionPaneResult = -1;
      if (isPossibleToMerge) {
        //show warning message
        String warningDialogText = "Warning: " +
                                   "this action will create a one-frame Gesture\n\n" +
                                   "and merge the start and end handshapes into one handshape.\n\n" +
                                   "If this is okay, please press Proceed";
        String warningTitleText = "WARNING";
        int optionType = JOptionPane.YES_NO_OPTION;
        int messageType = JOptionPane.ERROR_MESSAGE;
        final String option1 = "Proceed";
        final String option2 = "Cancel";
        String[] options = {option1, option2};
        try {
          // The entity itself is the dialog's parent component; Cancel is the default button, so
          // only an explicit Proceed, index 0, applies the change.
          optionPaneResult = JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText,
              optionType, messageType, null, options, options[1]);
        } catch (HeadlessException he) {
          System.out.println(he.getMessage());
        }

        if (optionPaneResult == 0) {
          if (isGlsLockedHand && handShapeEntity != null && glsCanMoveHandshapes)
            handShapeEntity.mergeEvents(timeInfo);

          // A one-frame gloss uses the same start and end handshape on both hands; these
          // properties are set even when no handshape entity is merged.
          properties.setOneFrameGloss(true);
          properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
          properties.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
          properties.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);

          if (isLockedLeftRight) {
            depProperties.setOneFrameGloss(true);
            depProperties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
            depProperties.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
            depProperties.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
            if (isDepGlsLockedHand && depHandShapeEntity != null && depGlsCanMoveHandshapes) {
              depHandShapeEntity.mergeEvents(timeInfo);
            }
          }
          return null;
        } else {
          // A non-null empty result makes the caller return without changing any time.
          return "";
        }
      } else {
        return ErrorMessages.SET_ONE_FRAME_GLOSS_DIFF_HANDSHAPES;
      }
    }

    return null;
  }

  public ChainedEventsEntity getPreviousEntity() {
    return previousEntity;
  }

  public void setPreviousEntity(ChainedEventsEntity previousEntity) {
    this.previousEntity = previousEntity;
  }

  public ChainedEventsEntity getNextEntity() {
    return nextEntity;
  }

  public void setNextEntity(ChainedEventsEntity nextEntity) {
    this.nextEntity = nextEntity;
  }

  /**
   * Reads the text value event; a chain without one has nothing to read here.
   */
  public String getText() {
    return getTextValue().getText();
  }

  public Event getNextEvent(Event event) {
    return manager.getChainedEventsCollection().getNextEvent(event);
  }

  public Event getPreviousEvent(Event event) {
    return manager.getChainedEventsCollection().getPreviousEvent(event);
  }

  public void setField(NonManualField nmField) {
    super.setField(nmField);
  }

  /**
   * Builds a new entity over a cloned collection with this segment panel and field; the new
   * instance gets its own unique ID from the constructor and then resolves its parent entity.
   */
  public ChainedEventsEntity clone(String fieldID) {
    ChainedEventsCollection cll = manager.getChainedEventsCollection().cloneChainedEventsCollection();
    ChainedEventsEntity ret = new ChainedEventsEntity(cll, segmentPanel, getField());
    ret.determineParentEntity();
    return ret;
  }
  @Override
  public SS3Entity getSS3Entity() {
    SS3Entity entity = new SS3Entity();
    String id = getID();
    // An ID that is blank after trimming is replaced by a fresh unique number, so the stored
    // entity always has a non-empty ID.
    String entID = (id.trim().length() > 0) ? id : Util.getLongUniqueNumber();

    entity.setID(entID);
    if (getParentEntity() != null) {
      entity.setParentEntityID(getParentEntity().getID());
    }
    entity.setRefEntityId(getRefEntityId());

    ChainedEventsCollection collection = manager.getChainedEventsCollection();

    //onset
    if (collection.getOnsetEvent() != null) {
      SS3Item onsetItem = createSS3Item(collection.getOnsetEvent());
      entity.addItem(onsetItem);
    }

    //initial hold
    if (collection.getInitialHoldEvent() != null) {
      SS3Item inHoldItem = createSS3Item(collection.getInitialHoldEvent());
      entity.addItem(inHoldItem);
    }
    //value or textval
    if (collection.getValueEvent() != null) {
      SS3Item valueItem = createSS3Item(collection.getValueEvent());
      entity.addItem(valueItem);
    }
    //value or textval
    if (collection.getTextValueEvent() != null) {
      SS3Item txtValueItem = createSS3Item(collection.getTextValueEvent());
      entity.addItem(txtValueItem);
    }
    //fin hold
    if (collection.getFinalHoldEvent() != null) {
      SS3Item fnHoldItem = createSS3Item(collection.getFinalHoldEvent());
      entity.addItem(fnHoldItem);
    }
    //offset
    if (collection.getOffsetEvent() != null) {
      SS3Item offsetItem = createSS3Item(collection.getOffsetEvent());
      entity.addItem(offsetItem);
    }

    boolean lockedGlossPhoneAlignments = isLockedGlossPhonAlignments();
    entity.setLockedGlossPhoneAlignments(lockedGlossPhoneAlignments);

    // Gloss entities also store the IDs of their linked gloss, hand, handshape, location, sign
    // type and compound entities, each only when present, plus their gloss properties.
    if (this instanceof GlossChainedEventsEntity) {
      GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) this;
      boolean isLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
      GlossChainedEventsEntity dependentGlossEntity = glsEntity.getDependentGlossEntity();
      ChainedEventsEntity dependentHandEntity = glsEntity.getDependentHandEntity();
      HandShapeEntity dependentHandShapeEntity = glsEntity.getDependentHandShapeEntity();
      LocationEntity dependentLocationEntity = glsEntity.getDependentLocationEntity();
      SignTypeEntity dependentSignTypeEntity = glsEntity.getDependentSignTypeEntity();
      entity.setLockedLeftRightAlignments(isLockedLeftRightAlignments);

      if (dependentGlossEntity != null) {
        entity.setDependentGlossEntityID(dependentGlossEntity.getID());
      }
      if (dependentHandEntity != null) {
        entity.setDependentHandEntityID(dependentHandEntity.getID());
      }
      if (dependentHandShapeEntity != null) {
        entity.setDependentHandShapeEntityID(dependentHandShapeEntity.getID());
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

      GlossEntityProperties properties = glsEntity.getGlossEntityProperties();
      entity.setGlossEntityProperties(properties);
    } else if (this instanceof FreeTextEntity) {
      FreeTextEntity freeTextEntity = (FreeTextEntity) this;
      // Free-text entities only ever set the valid-time flag to true; when invalid it is left at
      // the SS3Entity default.
      if (freeTextEntity.isValidTime())
        entity.setValidTime(true);
    }
    return entity;
  }

  /**
   * Copies ID, text and both time bounds of one event into a storage item.
   */
  private SS3Item createSS3Item(ChainedEvent event) {
    SS3Item item = new SS3Item();
    item.setId(event.getID());
    item.setText(event.getText());
    item.setStartTimeInfo(event.getStartTimeInfo());
    item.setEndTimeInfo(event.getEndTimeInfo());
    return item;
  }

  public Event getValueOrTextValueEvent() {
    return manager.getChainedEventsCollection().getValueOrTextValueEvent();
  }

  public ChainedEventsCollection getChainedEventsCollection() {
    return manager.getChainedEventsCollection();
  }

  public ChainedEvent getValue() {
    return manager.getChainedEventsCollection().getValueEvent();
  }

  public ChainedEvent getTextValue() {
    return manager.getChainedEventsCollection().getTextValueEvent();
  }

  /**
   * Returns the text value event, typed as a gloss chained event.
   */
  public GlossChainedEvent getGlossChainedEvent() {
    return manager.getChainedEventsCollection().getTextValueEvent();
  }

  /**
   * Rounds the double to a whole timestamp and converts it with the video time range; applies to
   * the first event of the chain.
   */
  @Deprecated
  public void setStartTime(double startTime) {
    ChainedEvent event = (ChainedEvent) manager.getFirstEvent();
    if (event != null) {
      event.setStartTimeInfo(SS3Singleton.getVideoTimeRange().time(Math.round(startTime), TimeUnit.TIMESTAMP));
    }
  }

  /**
   * An entity's start is its first event's start, and its end is its last event's end; both
   * setters do nothing when the chain is empty.
   */
  @Override
  public void setStartTimeInfo(Time startTimeInfo) {
    ChainedEvent event = (ChainedEvent) manager.getFirstEvent();
    if(event != null) {
      event.setStartTimeInfo(startTimeInfo);
    }
  }

  @Override
  public void setEndTimeInfo(Time endTimeInfo) {
    ChainedEvent event = (ChainedEvent) manager.getLastEvent();
    if(event != null) {
      event.setEndTimeInfo(endTimeInfo);
    }
  }

  @Deprecated
  public void setEndTime(double endTime) {
    ChainedEvent event = (ChainedEvent) manager.getLastEvent();
    if (event != null) {
      event.setEndTimeInfo(SS3Singleton.getVideoTimeRange().time(Math.round(endTime), TimeUnit.TIMESTAMP));
    }
  }

  @Override
  public Event getFirstEvent() {
    return manager.getFirstEvent();
  }

  public ChainedEvent getInitialHold() {
    return manager.getChainedEventsCollection().getInitialHoldEvent();
  }

  public ChainedEvent getFinalHold() {
    return manager.getChainedEventsCollection().getFinalHoldEvent();
  }

  public ChainedEvent getOnset() {
    return manager.getChainedEventsCollection().getOnsetEvent();
  }

  /**
   * Each delete removes one optional part through the manager's no-warning variant, so no
   * confirmation is shown.
   */
  public void deleteOnset() {
    manager.deleteOnsetEventNoWarning();
  }

  public void deleteInitialHold() {
    manager.deleteInitialHoldEventNoWarning();
  }

  public void deleteFinalHold() {
    manager.deleteFinalHoldEventNoWarning();
  }

  public void deleteOffset() {
    manager.deleteOffsetEventNoWarning();
  }

  public ChainedEvent getOffset() {
    return manager.getChainedEventsCollection().getOffsetEvent();
  }

  @Override
  public Event getLastEvent() {
    return manager.getLastEvent();
  }

  /**
   * Returns null when the chain has no events; callers comparing times need a non-empty chain.
   */
  @Override
  public Time getStartTimeInfo() {
    ChainedEvent event = (ChainedEvent) manager.getFirstEvent();
    if(event == null) {
      return null;
    }
    else {
      return event.getStartTimeInfo();
    }
  }

  @Override
  public Time getEndTimeInfo() {
    ChainedEvent event = (ChainedEvent) manager.getLastEvent();
    if(event == null) {
      return null;
    }
    else {
      return event.getEndTimeInfo();
    }
  }

  @Override
  public boolean selectEntityIfEventSelected() {
    if (manager.getSelectedEvent() != null) {
      select();
      return true;
    }
    return false;
  }

  @Override
  public boolean selectEventIfEntitySelected() {
    // Moves selection from the whole entity down to its value event: the entity-level selection is
    // cleared and the value event is selected instead.
    if (selected) {
      manager.unselectEntity();
      ChainedEvent valueEvent = manager.getChainedEventsCollection().getValueEvent();
      manager.selectChainedEvent(valueEvent);
      selected = false;
      return true;
    }
    return false;
  }

  @Override
  public boolean select() {
    selected = true;
    return selected;
  }

  @Override
  public boolean unselect() {
    selected = false;
    // Also clears highlighting and any event selection inside the chain.
    unhighlight();
    //select nothing
    manager.unselectEntity();
    return true;
  }

  @Override
  public boolean adjustEntity(int x1, int x2) {
    // Pixel positions become times by dividing by pixels per time frame: at 10 pixels per frame,
    // x1 = 200 and x2 = 350 give 20 and 35.
    double pixelInTimeFrame = segmentPanel.getZoomer().getPixelsInTimeFrame();

    double startTime = x1 / pixelInTimeFrame;
    double endTime = x2 / pixelInTimeFrame;
    return manager.adjustEntity(startTime, endTime);
  }

  @Override
  public Event getSelectedEvent() {
    // While the whole entity is selected, the entity itself stands as the selected event;
    // otherwise the manager's selected event is returned, which may be null.
    if (selected) {
      return this;
    } else {
      return manager.getSelectedEvent();
    }
  }

  @Override
  public void reset() {
    selected = false;

    manager.resetAll();
  }

  @Override
  public boolean delete() {
    return delete(false);
  }

  /**
   * Deletion is delegated to the manager; the flag is not read here.
   */
  public boolean delete(boolean showWarningMsg) {
    return manager.deleteEntity();
  }

  public void setValueID(String valueID) {
    ChainedEventsCollection collection = manager.getChainedEventsCollection();
    // Assumes a value event exists; a chain holding only a text value has none.
    ChainedEvent event = collection.getValueEvent();
    event.setID(valueID);
  }

  @Override
  public Event getEventAt(double x) {
    return manager.getEventAt(x);
  }

  @Override
  public ArrayList<String> getEventsToAdd() {
    // Lists, in chain order, the display names of optional parts not yet present; the value is not
    // among them.
    ArrayList<String> list = new ArrayList<>();
    ChainedEventsCollection collection = manager.getChainedEventsCollection();
    if (collection.getOnsetEvent() == null) {
      list.add("Onset");
    }
    if (collection.getInitialHoldEvent() == null) {
      list.add("Initial Hold");
    }
    if (collection.getFinalHoldEvent() == null) {
      list.add("Final Hold");
    }
    if (collection.getOffsetEvent() == null) {
      list.add("Offset");
    }
    return list;
  }

  @Override
  public ArrayList<Event> getEventsList() {
    // A new list is returned, so adding to or removing from it does not change the chain.
    return new ArrayList<>(getChainedEventsCollection().getCollection());
  }

  /**
   * returns a tooltip for an event located at x
   * @param x the x coordinate
   * @return the tooltiptext of the event
   */
  @Override
  public String getToolTipText(int x) {
    // The cast assumes every event in the chain is a ChainedEvent; null is returned when no event
    // lies at x.
    ChainedEvent event = (ChainedEvent) manager.getEventAt(x);
    if (event != null) {
      return event.getToolTipText();
    }
    return null;
  }

  @Override
  public boolean selectEvent(double x) {
    // The manager's event at x is selected directly; the result is that event's select result.
    Event event = manager.getEventAt(x);
    return event.select();
  }


  /** Adds visual representation of all events contained in this collection. */
  @Override
  public void paint(Graphics2D g2d, double Y, Font font) {
    g2d.setFont(font);
    // Fonts are measured on this component; the painter receives both neighbour entities along
    // with this one.
    FontMetrics fontMetrics = getFontMetrics(font);
    //draw the event line
    segmentPanel.getPainter().drawEntity(this, g2d, Y, fontMetrics, getField().getFieldID(), previousEntity, nextEntity);
  }

  /**
   * Each setter assigns a fixed ID for that role before storing the event, and passing null stores
   * null.
   */
  public void setInitialHoldEvent(ChainedEvent event) {
    if (event != null) {
      event.setID("400000");
    }
    manager.getChainedEventsCollection().setInitialHoldEvent(event);
  }

  public void setFinalHoldEvent(ChainedEvent event) {
    if (event != null) {
      event.setID("400000");
    }
    manager.getChainedEventsCollection().setFinalHoldEvent(event);
  }

  public void setOnsetEvent(ChainedEvent event) {
    if (event != null) {
      event.setID("400001");
    }
    manager.getChainedEventsCollection().setOnsetEvent(event);
  }

  public void setOffsetEvent(ChainedEvent event) {
    if (event != null) {
      event.setID("400002");
    }
    manager.getChainedEventsCollection().setOffsetEvent(event);
  }

  /**
   * An onset is added before the first event, so the frame before that event's start must not come
   * before the previous entity's end; touching is allowed. Returns null on success.
   */
  public String addOnsetEvent() {

    if (previousEntity != null) {
      Time endMovieTimeInfo = previousEntity.getEndTimeInfo();
      ChainedEvent event = (ChainedEvent) manager.getFirstEvent();
      Time selectedEventStartTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(event.getStartTimeInfo());
      if (selectedEventStartTimeInfo.lessThan(endMovieTimeInfo)) {
        return ErrorMessages.CHAINS_CANNOT_OVERLAP;
      }
    }

    manager.addOnsetEvent();
    return null;
  }

  public String addInitialHoldEvent() {
    ChainedEvent onset = getOnset();
    // With an onset, the initial hold is taken out of the onset, which must span more than one
    // frame: if the frame before the onset's end is its start, the onset cannot shrink and the
    // hold is refused.
    if (onset != null) {
      Time onsetStartTimeInfo = onset.getStartTimeInfo();
      Time onsetEndTimeInfo = onset.getEndTimeInfo();
      Time precedingFrameEndTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(onsetEndTimeInfo);
      if (precedingFrameEndTimeInfo.equals(onsetStartTimeInfo)) {
        return ErrorMessages.ADD_INITIAL_HOLD_CANT_ADJUST_ONSET;
      }
      manager.addInitialHoldEvent();
      return null;
    }

    // Without an onset, the hold is added before the first event, so the same previous-entity
    // check as addOnsetEvent applies.
    if (previousEntity != null) {
      Time endMovieTimeInfo = previousEntity.getEndTimeInfo();
      ChainedEvent event = (ChainedEvent) manager.getFirstEvent();
      Time selectedEventStartTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(event.getStartTimeInfo());
      if (selectedEventStartTimeInfo.lessThan(endMovieTimeInfo)) {
        return ErrorMessages.CHAINS_CANNOT_OVERLAP;
      }
    }

    manager.addInitialHoldEvent();
    return null;
  }

  /**
   * An offset, or a final hold when there is no offset, is added after the last event, so the frame
   * after that event's end must not pass the start of the next entity.
   */
  public String addFinalHoldEvent() {
    if (nextEntity != null && getOffset() == null) {
      Time startMovieTimeInfo = nextEntity.getStartTimeInfo();
      ChainedEvent event = (ChainedEvent) manager.getLastEvent();
      Time selectedEventEndTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(event.getEndTimeInfo());
      if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo)) {
        return ErrorMessages.CHAINS_CANNOT_OVERLAP;
      }
    }

    ChainedEvent offset = getOffset();
    // With an offset, the offset must span more than one frame for a final hold to be carved from
    // it.
    if (offset != null) {
      Time onsetStartTimeInfo = offset.getStartTimeInfo();
      Time onsetEndTimeInfo = offset.getEndTimeInfo();
      Time precedingFrameEndTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(onsetEndTimeInfo);
      if (precedingFrameEndTimeInfo.equals(onsetStartTimeInfo)){
        return ErrorMessages.ADD_FINAL_HOLD_CANT_ADJUST_OFFSET;
      }
    }

    manager.addFinalHoldEvent();
    return null;
  }

  /**
   * The offset is added after the last event, so the frame after that event's end must not pass
   * the next entity's start; touching is allowed.
   */
  public String addOffsetEvent() {
    if (nextEntity != null) {
      Time startMovieTimeInfo = nextEntity.getStartTimeInfo();
      ChainedEvent event = (ChainedEvent) manager.getLastEvent();
      Time selectedEventEndTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(event.getEndTimeInfo());
      if (selectedEventEndTimeInfo.greaterThan(startMovieTimeInfo)){
        return ErrorMessages.CHAINS_CANNOT_OVERLAP;
      }
    }
    manager.addOffsetEvent();
    return null;
  }
}
