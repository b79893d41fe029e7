/*
 * Moves the start or end boundary of the annotation selected in the media toolbar to a new time,
 * choosing a branch by the type of the selected field: gloss and gesture chains, non-manual and
 * gesture-hand chains, apex chains and presentation windows. The setters check the new time
 * against neighbouring entities of the same field and, when alignments are locked, against the
 * dependent gloss or gesture entity and its hand, handshape and orientation entities. On a refusal
 * they show an ErrorMessages code through SS3Singleton and return false, or simply return in the
 * void variants. Accepted times are written into the neighbouring events and the locked dependents
 * so their shared boundaries stay equal. Text labels between entities are repositioned in pixel
 * coordinates by the moveText helpers and setTextStartEndTime, using the graph font's metrics and
 * Util.MTB_TEXT_BUFFER as spacing, and the setters mark the loaded collection as updated through
 * the application state controller.
 */
package edu.bu.signstream.grepresentation.view.mediaControl;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.ApexField;
import edu.bu.signstream.grepresentation.fields.apexField.ChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.EnteredText_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField.RightLeftHandField_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.fields.glossField.EnteredText;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static members and no instance state; callers pass the toolbar or obtain it from
 * SS3Singleton, and the selection the toolbar holds (field, entity, event) decides which branch of
 * the time setters runs.
 */
public class MediaToolbarCommons {

    /**
     * Logger named "edu.bu.signstream.ui"; in this class it only records, at INFO level, a failed
     * cast of the entity that the toolbar selects after a text-driven event creation.
     */
    public static Logger logger = Logger.getLogger("edu.bu.signstream.ui");

    /**
     * Replaces only the start: the entity's current end is read first and both boundaries are
     * handed to resetTimes in one call, so the end stays where it was. The locked-alignment
     * branches below use this to keep a handshape's start equal to the new start of its hand
     * entity.
     */
    public static void setHandshapeStartTime(HandShapeEntity entity, Time timeInfo) {
        Time start = timeInfo;
        Time end = entity.getEndTimeInfo();
        entity.resetTimes(start, end);
    }

    /**
     * Counterpart of setHandshapeStartTime: the current start is read back unchanged and passed
     * together with the new end to resetTimes.
     */
    public static void setHandshapeEndTime(HandShapeEntity entity, Time timeInfo) {
        Time start = entity.getStartTimeInfo();
        Time end = timeInfo;
        entity.resetTimes(start, end);
    }

    /**
     * Same start-only reset for the gesture handshape entity type, used by the gesture branches
     * where hand, handshape and orientation move together.
     */
    public static void setHandshape_XYZStartTime(HandShapeEntity_XYZ entity, Time timeInfo) {
        Time start = timeInfo;
        Time end = entity.getEndTimeInfo();
        entity.resetTimes(start, end);
    }

    /**
     * End-only reset for the gesture handshape entity; its current start is read back and kept.
     */
    public static void setHandshape_XYZEndTime(HandShapeEntity_XYZ entity, Time timeInfo) {
        Time start = entity.getStartTimeInfo();
        Time end = timeInfo;
        entity.resetTimes(start, end);
    }

    /**
     * Start-only reset for a gesture orientation entity, mirroring the handshape helpers so
     * orientation can follow the hand in the locked gesture branches.
     */
    public static void setOrientation_XYZStartTime(OrientationEntity_XYZ entity, Time timeInfo) {
        Time start = timeInfo;
        Time end = entity.getEndTimeInfo();
        entity.resetTimes(start, end);
    }

    /**
     * End-only reset for a gesture orientation entity; its current start is kept.
     */
    public static void setOrientation_XYZEndTime(OrientationEntity_XYZ entity, Time timeInfo) {
        Time start = entity.getStartTimeInfo();
        Time end = timeInfo;
        entity.resetTimes(start, end);
    }

    /**
     * Positions the segment panel's slider at the double value of the given time and then repaints
     * the panel, so the drawing shows both the slider move and any model change made before the
     * call.
     */
    public static void repaintPanel(Time timeInfo, MediaToolBar bar) {
        bar.segmentPanel().
                getSlider().
                setSliderPositionTime(timeInfo.doubleValue());
        bar.segmentPanel().repaint();
    }

    /**
     * Only presentation entities may be passed, since the cast has no type check and any other
     * entity raises ClassCastException. The result is true when the entity has at least one
     * dependent entity; the two presentation setters at the end of this class treat false as a cue
     * to hand the change to the matching entity of the parent field.
     */
    public static boolean isUpdatablePresentationEntity(EventsEntity entity) {
        PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
        return !pEntity.getDependentEntities().isEmpty();
    }

    /**
     * The entered text builds a gloss chained event over the zero-length interval from the given
     * time to itself. A non-empty result holds the new event at index 0 and the entity that owns
     * it at index 1; both become the bar's selection and the event is passed to the segment
     * panel's setVisible. An empty result leaves the selection as it was, which
     * setTextStartEndTime relies on when it reads the bar's selected entity afterwards.
     */
    public static void createNewGlossEvent(EnteredText enteredText, Time currentTimeInfo, MediaToolBar bar) {
        ArrayList<Event> event = enteredText.createGlossChainedEvent(currentTimeInfo, currentTimeInfo);
        if (!event.isEmpty()) {
            bar.select(event.get(0), (ChainedEventsEntity) event.get(1));
            bar.segmentPanel().setVisible(event.get(0));
        }
    }

    /**
     * Gesture counterpart of createNewGlossEvent: same zero-length interval and the same index
     * layout (event at 0, owning entity at 1), but the owner is passed to select as a plain
     * EventsEntity.
     */
    public static void createNewGestureEvent(EnteredText_XYZ enteredText, Time timeInfo, MediaToolBar bar) {
        ArrayList<Event> event = enteredText.createGestureChainedEvent(timeInfo, timeInfo);
        if (!event.isEmpty()) {
            bar.select(event.get(0), (EventsEntity) event.get(1));
            bar.segmentPanel().setVisible(event.get(0));
        }
    }

    /**
     * Resets the end time of the object selected in the given tool bar.
     *
     * @param timeInfo
     * @param event
     * @param bar
     */
    protected static void setEventEndTime(Time timeInfo, Event event, MediaToolBar bar) {
        // Works entirely from the bar's selection through setSelectedObjectEndTime; the true/false
        // outcome of that call is not handed back to the caller, so a refusal is visible only
        // through the error message it shows.
        setSelectedObjectEndTime(bar, timeInfo);
    }

    /**
     * Reads field and entity from the bar's current selection, so an entity must be selected
     * before the call. Each branch casts the selected entity without a check, so it has to match
     * its field: a GlossChainedEventsEntity for a gloss field, a GestureEventsEntity for a gesture
     * field, a GestureChainedEventsEntity for a right/left hand field. Returns false after showing
     * an error, true otherwise.
     */
    protected static boolean setSelectedObjectEndTime(MediaToolBar bar, Time timeInfo) {
        Field field = bar.selectedField();
        EventsEntity selectedEntity = bar.selectedEntity();

        EventsEntity entity = bar.selectedEntity();
        // Presentation entities are refused here without any message; the presentation setters
        // further down take the entity as an argument instead of using the bar's selection.
        if (entity instanceof PresentationEventsEntity) {
            return false;
        }
        if (field instanceof GlossField) {
            // Gloss selections are checked against the next gloss of the chain before the gloss
            // end-time routine does the actual change.
            GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) entity;
            GlossChainedEventsEntity nextEntity = glsEntity.getNextEntity();
            if (nextEntity != null) {
                // A new end strictly later than the next gloss's start would run into it. Example:
                // next gloss starts at 5.0; an end of 5.2 is refused here, while 5.0 passes on to
                // the test below.
                if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return false;
                }
                // Ending exactly where the next gloss starts is allowed, unless that next gloss
                // has zero length (start equals end); then both would meet on the same single
                // instant and the move is refused. Example: next gloss from 5.0 to 5.0 refuses an
                // end of 5.0, next gloss from 5.0 to 6.0 accepts it.
                if (timeInfo.equals(nextEntity.getStartTimeInfo())
                        && nextEntity.getStartTimeInfo().equals(nextEntity.getEndTimeInfo())) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return false;
                }
            }
            // From here the end change and its propagation to holds, onset, offset and locked
            // dependents happen in the gloss end-time routine, which reads the same selection
            // again from the bar.
            return setGlossChainedEventsEntityEntityEndTime(timeInfo, bar);
        } else if (field instanceof GestureField) {
            // Gesture selections get the same two neighbour tests as glosses, against the next
            // gesture entity of the chain, before the gesture end-time routine runs.
            GestureEventsEntity glsEntity = (GestureEventsEntity) entity;
            GestureEventsEntity nextEntity = glsEntity.getNextEntity();

            if (nextEntity != null) {
                Time nextEntityEndMovieTimeInfo = nextEntity.getEndTimeInfo();
                Time nextEntityStartMovieTimeInfo = nextEntity.getStartTimeInfo();

                // Strict comparison: a new end equal to the next gesture's start passes this test
                // and is then judged by the zero-length test below.
                if (nextEntityStartMovieTimeInfo.lessThan(timeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return false;
                }
                // Example: next gesture spanning 7.0 to 7.0; an end of 7.0 would land on that
                // single instant and is refused, while an end of 6.9 passes both tests.
                if (timeInfo.equals(nextEntityStartMovieTimeInfo)
                        && nextEntityStartMovieTimeInfo.equals(nextEntityEndMovieTimeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return false;
                }
            }
            return setGestureEventsEntityEntityEndTime(timeInfo, bar);
        } else if (field instanceof NonManualField) {
            // Non-manual entities are changed through the field's own selected entity, not the
            // entity held by the bar; the helper's result is returned as is.
            NonManualField nmField = (NonManualField) field;
            return setNonManualEntityEndTime(timeInfo, nmField);
        } else if (field instanceof RightLeftHandField_XYZ) {
            // Hand entities of a right/left hand field. When the field id equals either
            // gesture-hand id (compared case-insensitively) and gesture alignments are locked on
            // the entity, the move is refused with UNLOCK_GESTURE_PHON_ALIGNMENTS.
            GestureChainedEventsEntity gestureHandEntity = (GestureChainedEventsEntity) selectedEntity;
            String id = gestureHandEntity.getField().getFieldID();
            if (id.equalsIgnoreCase(Util.DOM_GESTURE_HAND_FIELD_ID)
                    || id.equalsIgnoreCase(Util.NDOM_GESTURE_HAND_FIELD_ID)) {
                if (gestureHandEntity.isLockedGesturePhonAlignments()) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UNLOCK_GESTURE_PHON_ALIGNMENTS);
                    return false;
                }
            }

            // The entity answers with an error message, or null when the end may move; nothing is
            // written before this answer is known.
            String resp = gestureHandEntity.canSetSelectedEventEndMovieTime(timeInfo);
            if (resp != null) {
                SS3Singleton.getErrorMessages().showErrorMessage(resp);
                return false;
            }

            // Unlike the gloss and non-manual paths, the hand entity's end is written directly
            // here, once the check above has passed.
            gestureHandEntity.setEndTimeInfo(timeInfo);

            // This branch does not return, so after raising the flag it falls through to the
            // shared tail and returns true.
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        } else if (field instanceof ApexField) {
            ApexField nmField = (ApexField) field;
            // Apex entities, like non-manual ones, are changed through the field's selected entity
            // rather than the bar's.
            return setApexEntityEndTime(timeInfo, nmField);
        }
        // Reached by the right/left hand branch and by field types not tested above; the latter
        // change nothing and still return true.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;
    }

    /**
     * Sets the start time of a presentation entity.
     *
     * @param timeInfo
     * @param entity
     */
    @Deprecated
    protected static void setPresentationEventsEntityStartTime(Time timeInfo,
            PresentationEventsEntity entity) {
        // Example with the previous window ending at 4.0 and this window spanning 5.0 to 9.0: a
        // new start of 9.0 or later is refused by the first test, 6.0 moves the start later and is
        // written at once, 4.5 is written after the neighbour check, and 4.0 is refused because it
        // does not lie strictly after the previous end.
        PresentationField pField = (PresentationField) entity.getField();
        //start time must precede the end time
        if (timeInfo.greaterThanOrEq(entity.getEndTimeInfo())) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
            return;
        }
        // Moving the start later only shrinks the window, so no neighbour can be reached and no
        // lookup is needed.
        if (timeInfo.greaterThan(entity.getStartTimeInfo())) {
            entity.setStartTimeInfo(timeInfo);
        } else {
            // The previous entity is looked up from the window's current start time, before
            // anything is changed.
            EventsEntity npEntity = pField.getPreviousEntity(entity.getStartTimeInfo());
            if (npEntity == null) {
                entity.setStartTimeInfo(timeInfo);//no constraints
            } else {
                //start time must follow the previous entity's end time
                if (!npEntity.getEndTimeInfo().lessThan(timeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return;
                }
                entity.setStartTimeInfo(timeInfo);
            }
        }
        // Raised only on accepted paths; each refusal returns before this line.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
    }

    /**
     * Sets the end time of a presentation entity.
     *
     * @param timeInfo
     * @param entity
     */
    @Deprecated
    protected static void setPresentationEventsEntityEndTime(Time timeInfo,
            PresentationEventsEntity entity) {
        // Example with the next window starting at 10.0 and this window spanning 5.0 to 9.0: an
        // end of 5.0 or earlier is refused by the first test, 7.0 shrinks the window and is
        // written at once, 9.5 is written after the neighbour check, and 10.0 is refused because
        // the next window must start strictly after the new end.
        PresentationField pField = (PresentationField) entity.getField();
        //end time must follow the start time, cannot be equal
        if (timeInfo.lessThanOrEq(entity.getStartTimeInfo())) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
            return;
        }
        // Shrinking from the right cannot touch the next window, so no lookup is done.
        if (timeInfo.lessThan(entity.getEndTimeInfo())) {
            entity.setEndTimeInfo(timeInfo);
        } else {
            // Looked up from the current end, so the neighbour found is the one after the window
            // as it stands before the change.
            EventsEntity npEntity = pField.getNextEntity(entity.getEndTimeInfo());
            if (npEntity == null) {
                entity.setEndTimeInfo(timeInfo);//no constraints
            } else {
                // Equal times count as overlap here: the new end must lie strictly before the next
                // window's start.
                if (!npEntity.getStartTimeInfo().greaterThan(timeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return;
                }
                entity.setEndTimeInfo(timeInfo);
            }
        }
        // As with the start setter, only accepted paths raise the flag.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
    }

    /**
     * Handles a click at pixel coordinate coord while typed text is selected in the gloss field. A
     * click inside the span from the first selected text's start to the last one's end creates a
     * new gloss event at the clicked time. A click before or after that span also creates one,
     * after checking that no other entity ends (left side) or starts (right side) between the
     * click and the selection, and then re-lays out the texts lying between the neighbouring
     * entity and the selection. Returns quietly when nothing is selected.
     */
    public static void setTextStartEndTime(GlossField field,
            GlossChainedEventsEntity entity,
            Time timeInfo,
            double coord,
            MediaToolBar bar) {
        EnteredText enteredText = field.getGlossChainedEventsEntityCollection().getEnteredText();
        ArrayList<Text_XYZ> selectedText = enteredText.getSelectedText();
        if (selectedText.isEmpty()) {
            return;
        }
        // Only the first and last elements of the selection are used, as the left and right bounds
        // of the selected span.
        Text_XYZ selectedText1 = selectedText.get(0);
        Text_XYZ selectedText2 = selectedText.get(selectedText.size() - 1);

        // Bounds are inclusive: a click exactly on the first text's start or exactly on the last
        // text's end counts as inside, and no overlap scan is made in that case.
        if (selectedText1.getStartCoord() <= coord && coord <= selectedText2.getEndCoord()) { //create a new ChainedEvent
            createNewGlossEvent(enteredText, timeInfo, bar);
        } else {
            // Empty entities are removed before the overlap scans below look at the field's
            // entities.
            field.deleteEmptyEntities();
            if (coord < selectedText1.getStartCoord()) {
                ArrayList<EventsEntity> entities = field.getEntities();
                // Any entity other than the given one whose end lies strictly between the click
                // and the selection's start blocks the click. Example: click at 100, selection
                // starting at 200; an entity ending at 150 blocks it, one ending at 100 or 200
                // does not.
                for (EventsEntity ent : entities) {
                    double endCoord = ent.getEndTimeCoordinate();
                    if (coord < endCoord && endCoord < selectedText1.getStartCoord()
                            && entity != ent) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return;
                    }
                }
                // The event is created only after the scan finds no blocker, so a refusal leaves
                // the field without a new event.
                createNewGlossEvent(enteredText, timeInfo, bar);
                // When no entity was passed, the entity just selected by createNewGlossEvent is
                // used; a failed cast is logged rather than thrown.
                if (entity == null) {
                    try {
                        entity = (GlossChainedEventsEntity) bar.selectedEntity();
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Error caught in attempting to cast the newly created EventsEntity into a GlossChainedEventsEntity");
                    }
                }
                // The free room for text runs from the previous entity's end to the selection's
                // start; with no previous entity it starts at coordinate 0.
                GlossChainedEventsEntity prevEntity = entity.getPreviousEntity();
                double prevEndCoord = 0.0;

                if (prevEntity != null) {
                    prevEndCoord = prevEntity.getEndTimeCoordinate();
                }

                // Texts found in that gap are the ones this branch repositions; when there are
                // none the method falls through to the flag update at the end.
                ArrayList<Text_XYZ> textInInterval = enteredText.getSortedEnteredTextInInteval2(
                        prevEndCoord, selectedText1.getStartCoord());

                FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
                if (!textInInterval.isEmpty()) {
                    // First pass places the texts right to left, anchored half the entity's text
                    // width left of the entity's start. The halving is integer division, so a text
                    // width of 41 pixels moves the anchor by 20.
                    double prevStartCoord = entity.getStartTimeCoordinate();
                    String txt1 = entity.getText();

                    int width1 = fontMetrics.stringWidth(txt1);
                    prevStartCoord -= (width1 / 2);
                    int commulativeWidht = 0;
                    int dCommulativeWidht = Util.MTB_TEXT_BUFFER;
                    int textSize = textInInterval.size();
                    // Walking from the last text backwards, each text starts one buffer plus its
                    // own width to the left of the previous position. Example with a buffer of 5,
                    // anchor 280 and widths 30 then 20: the 20-wide text starts at 255 and the
                    // 30-wide one at 220.
                    for (int i = textSize - 1; i >= 0; i--) {
                        Text_XYZ t = textInInterval.get(i);
                        String txt = t.getText();
                        int width = fontMetrics.stringWidth(txt);
                        prevStartCoord -= Util.MTB_TEXT_BUFFER;
                        prevStartCoord -= width;
                        t.setStartCoord(prevStartCoord);
                        commulativeWidht += width;
                        dCommulativeWidht += Util.MTB_TEXT_BUFFER;
                    }
                    // The spacing total now counts one buffer per text plus one at each end, so n
                    // texts take n + 2 buffers; two texts with a buffer of 5 reserve 20.
                    dCommulativeWidht += Util.MTB_TEXT_BUFFER;

                    // Room left for the text widths once all buffers are taken out of the gap
                    // between the previous entity's end and this entity's start.
                    double availableWidht = entity.getStartTimeCoordinate() - prevEndCoord
                            - dCommulativeWidht;

                    int requestedWidht = commulativeWidht;

                    // The first-pass layout stands when the widths fit. Continuing the example
                    // (buffer 5, widths 30 and 20, entity start 300): a previous end of 200 leaves
                    // 80 of room and keeps it, 260 leaves 20 and shrinks the texts, 290 leaves -10
                    // and stacks them.
                    if (availableWidht < requestedWidht) {
                        // With no positive room every text gets the same start, the midpoint
                        // between the previous end and the entity start; for 290 and 300 that is
                        // 295.
                        if (availableWidht <= 0) {
                            for (Text_XYZ t : textInInterval) {
                                double c1 = entity.getStartTimeCoordinate() - prevEndCoord;
                                double c2 = c1 / 2;
                                double c3 = prevEndCoord + c2;
                                t.setStartCoord(c3);
                            }
                        } else {
                            // shrink the texts proportionally into the available space
                            double d1 = availableWidht;
                            double d2 = requestedWidht;
                            // Scale factor is room over requested width; for 20 over 50 it is 0.4,
                            // so widths 30 and 20 become 12 and 8 after truncation to int.
                            double d = d1 / d2;
                            // Second pass runs left to right from the previous entity's end, one
                            // buffer before each scaled text: with buffer 5 and previous end 260
                            // the starts are 265 and 282.
                            for (Text_XYZ t : textInInterval) {
                                String txt = t.getText();
                                int txtWidth = fontMetrics.stringWidth(txt);
                                int width = (int) (txtWidth * d);
                                prevEndCoord += Util.MTB_TEXT_BUFFER;
                                t.setStartCoord(prevEndCoord);
                                prevEndCoord += width;
                            }
                        }
                    }
                    // Returning here skips the flag update at the end of the method, for the
                    // fitting, stacked and shrunk layouts alike.
                    return;
                }
            } else if (coord > selectedText2.getEndCoord()) {
                ArrayList<EventsEntity> entities = field.getEntities();
                for (EventsEntity ent : entities) {
                    double startCoord = ent.getStartTimeCoordinate();
                    // Example: selection ending at 300, click at 400; an entity starting at 350
                    // blocks the click, one starting at 300 or at 400 does not.
                    if (coord > startCoord && startCoord > selectedText2.getEndCoord() && entity != ent) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return;
                    }
                }
                // Created after the scan, as on the left side, so a blocked click adds nothing.
                createNewGlossEvent(enteredText, timeInfo, bar);
                if (entity == null) {
                    try {
                        entity = (GlossChainedEventsEntity) bar.selectedEntity();
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Error caught in attempting to cast the newly created EventsEntity into a GlossChainedEventsEntity");
                    }
                }
                // With no next entity the text region extends to the absolute end of the time
                // range.
                GlossChainedEventsEntity nextEntity = entity.getNextEntity();//finding a next
                double nextStartCoord = TimeRange.ABSOLUTE.end().value();
                if (nextEntity != null) {
                    nextStartCoord = nextEntity.getStartTimeCoordinate();
                }
                // Texts between the selection's end and the next entity's start are the ones
                // repositioned.
                ArrayList<Text_XYZ> textInInterval = enteredText.getSortedEnteredTextInInteval2(
                        selectedText2.getEndCoord(), nextStartCoord);
                if (!textInInterval.isEmpty()) {
                    FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
                    // Layout starts half the entity's text width (integer division) to the right
                    // of the entity's end and proceeds left to right, a buffer before each text.
                    // Example with buffer 5, anchor 300 and widths 30 then 20: starts at 305 and
                    // 340.
                    double prevEndCoord = entity.getEndTimeCoordinate();
                    String txt1 = entity.getText();
                    int width1 = fontMetrics.stringWidth(txt1);
                    prevEndCoord += (width1 / 2);
                    int commulativeWidht = 0;
                    int dCommulativeWidht = Util.MTB_TEXT_BUFFER;
                    for (Text_XYZ t : textInInterval) {
                        String txt = t.getText();
                        int width = fontMetrics.stringWidth(txt);
                        prevEndCoord += Util.MTB_TEXT_BUFFER;
                        t.setStartCoord(prevEndCoord);
                        prevEndCoord += width;
                        commulativeWidht += width;
                        dCommulativeWidht += Util.MTB_TEXT_BUFFER;
                    }
                    dCommulativeWidht += Util.MTB_TEXT_BUFFER;
                    double startMoveInInterval = prevEndCoord;
                    double endMoveInInterval = entity.getEndTimeCoordinate();

                    int textWidht = commulativeWidht + dCommulativeWidht;
                    double dWidht = endMoveInInterval - startMoveInInterval;
                }
            }
        }
        // Reached by the inside-selection click, by the right-side branch, and by the left-side
        // branch when its gap holds no text.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
    }

    /**
     * Gesture-field version of the text-click handler above: the same inside, left and right
     * cases, blocking scans and text layout, but the new event comes from createNewGestureEvent
     * and the entities are GestureEventsEntity instances. Returns quietly when nothing is
     * selected.
     */
    public static void setTextStartEndTime(GestureField field,
            GestureEventsEntity entity,
            Time timeInfo,
            double coord,
            MediaToolBar bar) {
        EnteredText_XYZ enteredText = field.getGestureEventsEntityCollection().getEnteredText();
        ArrayList<Text_XYZ> selectedText = enteredText.getSelectedText();
        if (selectedText.isEmpty()) {
            return;
        }
        // First and last selected texts bound the selected span.
        Text_XYZ selectedText1 = selectedText.get(0);
        Text_XYZ selectedText2 = selectedText.get(selectedText.size() - 1);

        // Inclusive bounds, as in the gloss version; a click inside needs no overlap scan.
        if (selectedText1.getStartCoord() <= coord && coord <= selectedText2.getEndCoord()) { //create a new ChainedEvent
            createNewGestureEvent(enteredText, timeInfo, bar);
        } else {
            // Empty entities are removed before the field's entities are scanned.
            field.deleteEmptyEntities();
            if (coord < selectedText1.getStartCoord()) {
                ArrayList<EventsEntity> entities = field.getEntities();
                // An entity other than the given one that ends strictly between the click and the
                // selection's start blocks the click.
                for (EventsEntity ent : entities) {
                    double endCoord = ent.getEndTimeCoordinate();
                    if (coord < endCoord && endCoord < selectedText1.getStartCoord()
                            && entity != ent) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return;
                    }
                }
                // Event creation happens only once the scan finds no blocker.
                createNewGestureEvent(enteredText, timeInfo, bar);
                // Falls back to the entity that createNewGestureEvent just selected when none was
                // passed; a failed cast is logged.
                if (entity == null) {
                    try {
                        entity = (GestureEventsEntity) bar.selectedEntity();
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Error caught in attempting to cast the newly created EventsEntity into a GlossChainedEventsEntity");
                    }
                }
                // The gap for text runs from the previous gesture's end, or from 0 without one, up
                // to the selection's start.
                GestureEventsEntity prevEntity = entity.getPreviousEntity();
                double prevEndCoord = 0.0;

                if (prevEntity != null) {
                    prevEndCoord = prevEntity.getEndTimeCoordinate();
                }

                ArrayList<Text_XYZ> textInInterval = enteredText.getSortedEnteredTextInInteval2(
                        prevEndCoord, selectedText1.getStartCoord());

                FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
                if (!textInInterval.isEmpty()) {
                    // Texts are first placed right to left, anchored half the entity's text width
                    // (integer division) left of its start, one buffer plus the text width apart.
                    double prevStartCoord = entity.getStartTimeCoordinate();
                    String txt1 = entity.getText();

                    int width1 = fontMetrics.stringWidth(txt1);
                    prevStartCoord -= (width1 / 2);
                    int commulativeWidht = 0;
                    int dCommulativeWidht = Util.MTB_TEXT_BUFFER;
                    int textSize = textInInterval.size();
                    for (int i = textSize - 1; i >= 0; i--) {
                        Text_XYZ t = textInInterval.get(i);
                        String txt = t.getText();
                        int width = fontMetrics.stringWidth(txt);
                        prevStartCoord -= Util.MTB_TEXT_BUFFER;
                        prevStartCoord -= width;
                        t.setStartCoord(prevStartCoord);
                        commulativeWidht += width;
                        dCommulativeWidht += Util.MTB_TEXT_BUFFER;
                    }
                    // Spacing total is n + 2 buffers for n texts: the initial one, one per text
                    // and this closing one.
                    dCommulativeWidht += Util.MTB_TEXT_BUFFER;

                    // Room for text widths in the gap after all buffers are subtracted; with
                    // buffer 5, two texts and a gap from 200 to 300 it is 100 - 20 = 80.
                    double availableWidht = entity.getStartTimeCoordinate() - prevEndCoord
                            - dCommulativeWidht;

                    int requestedWidht = commulativeWidht;

                    // Widths that fit keep the first-pass positions; non-positive room stacks
                    // every text at the gap's midpoint; otherwise the texts are scaled down.
                    if (availableWidht < requestedWidht) {
                        if (availableWidht <= 0) {
                            for (Text_XYZ t : textInInterval) {
                                double c1 = entity.getStartTimeCoordinate() - prevEndCoord;
                                double c2 = c1 / 2;
                                double c3 = prevEndCoord + c2;
                                t.setStartCoord(c3);
                            }
                        } else {
                            // shrink the texts proportionally into the available space
                            double d1 = availableWidht;
                            double d2 = requestedWidht;
                            // Scale factor is room over summed widths; each scaled width is
                            // truncated to int, and the texts are laid left to right from the
                            // previous end, a buffer before each.
                            double d = d1 / d2;
                            for (Text_XYZ t : textInInterval) {
                                String txt = t.getText();
                                int txtWidth = fontMetrics.stringWidth(txt);
                                int width = (int) (txtWidth * d);
                                prevEndCoord += Util.MTB_TEXT_BUFFER;
                                t.setStartCoord(prevEndCoord);
                                prevEndCoord += width;
                            }
                        }
                    }
                    // Leaves without raising the collection-updated flag.
                    return;
                }
            } else if (coord > selectedText2.getEndCoord()) {
                ArrayList<EventsEntity> entities = field.getEntities();
                for (EventsEntity ent : entities) {
                    double startCoord = ent.getStartTimeCoordinate();
                    if (coord > startCoord && startCoord > selectedText2.getEndCoord() && entity != ent) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return;
                    }
                }
                // Created only after the scan passes.
                createNewGestureEvent(enteredText, timeInfo, bar);
                if (entity == null) {
                    try {
                        entity = (GestureEventsEntity) bar.selectedEntity();
                    } catch (Exception e) {
                        logger.log(Level.INFO, "Error caught in attempting to cast the newly created EventsEntity into a GlossChainedEventsEntity");
                    }
                }
                // No next gesture means the region reaches the absolute end of the time range.
                GestureEventsEntity nextEntity = entity.getNextEntity();//finding a next
                double nextStartCoord = TimeRange.ABSOLUTE.end().value();
                if (nextEntity != null) {
                    nextStartCoord = nextEntity.getStartTimeCoordinate();
                }
                ArrayList<Text_XYZ> textInInterval = enteredText.getSortedEnteredTextInInteval2(
                        selectedText2.getEndCoord(), nextStartCoord);
                if (!textInInterval.isEmpty()) {
                    FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
                    // Texts are placed left to right from half the entity's text width (integer
                    // division) to the right of the entity's end, a buffer before each. Example
                    // with buffer 5, anchor 300 and widths 30 then 20: starts at 305 and 340.
                    double prevEndCoord = entity.getEndTimeCoordinate();
                    String txt1 = entity.getText();
                    int width1 = fontMetrics.stringWidth(txt1);
                    prevEndCoord += (width1 / 2);
                    int commulativeWidht = 0;
                    int dCommulativeWidht = Util.MTB_TEXT_BUFFER;
                    for (Text_XYZ t : textInInterval) {
                        String txt = t.getText();
                        int width = fontMetrics.stringWidth(txt);
                        prevEndCoord += Util.MTB_TEXT_BUFFER;
                        t.setStartCoord(prevEndCoord);
                        prevEndCoord += width;
                        commulativeWidht += width;
                        dCommulativeWidht += Util.MTB_TEXT_BUFFER;
                    }
                    dCommulativeWidht += Util.MTB_TEXT_BUFFER;
                    double startMoveInInterval = prevEndCoord;
                    double endMoveInInterval = entity.getEndTimeCoordinate();

                    double textWidht = commulativeWidht + dCommulativeWidht;
                    double dWidht = endMoveInInterval - startMoveInInterval;

                }
            }
        }
        // Reached by the inside click, the right-side branch and a left-side branch with no text
        // in its gap.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
    }

    /**
     * The field must have a ChainedEventsEntity selected, since the cast is unchecked. An entity
     * on a field whose id equals either hand id (case-insensitive) is refused while its gloss
     * alignments are locked.
     */
    protected static boolean setNonManualEntityEndTime(Time timeInfo, NonManualField field) {
        ChainedEventsEntity selectedEntity = (ChainedEventsEntity) field.getSelectedEntity();
        String id = selectedEntity.getField().getFieldID();
        if (id.equalsIgnoreCase(Util.DOM_HAND_FIELD_ID)
                || id.equalsIgnoreCase(Util.NDOM_HAND_FIELD_ID)) {
            if (selectedEntity.isLockedGlossPhonAlignments()) {
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UNLOCK_GLOSS_PHON_ALIGNMENTS);
                return false;
            }
        }

        // The entity both checks and applies the new end to its selected event; a non-null answer
        // is the error text, shown before false is returned.
        String resp = selectedEntity.setSelectedEventEndMovieTime(timeInfo);
        if (resp != null) {
            SS3Singleton.getErrorMessages().showErrorMessage(resp);
            return false;
        }

        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;
    }

    /**
     * Apex version: no lock check; the field's selected ChainedApexEventsEntity applies the end to
     * its selected event and answers with an error text or null, which decides the result.
     */
    protected static boolean setApexEntityEndTime(Time timeInfo, ApexField field) {
        ChainedApexEventsEntity selectedEntity = (ChainedApexEventsEntity) field.getSelectedEntity();

        String resp = selectedEntity.setSelectedEventEndMovieTime(timeInfo);
        if (resp != null) {
            SS3Singleton.getErrorMessages().showErrorMessage(resp);
            return false;
        }

        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;
    }

    /**
     * End-time routine for gloss chains. It resolves the entity, checks the chain neighbour, moves
     * labels, lets the entity apply the end to its selected event and refreshes the dependent
     * location and sign type entities. It then branches on which chain event is selected (onset,
     * initial hold, value text, final hold, offset) to carry the same time to neighbouring events
     * and, when locked, to the dependent gloss entity and the hand and handshape entities. Any
     * refusal shows an error and returns false.
     */
    protected static boolean setGlossChainedEventsEntityEntityEndTime(Time timeInfo, MediaToolBar bar) {

        Field field = bar.selectedField();
        Event event = bar.selectedEvent();
        EventsEntity entity = bar.selectedEntity();
        GlossField glsField = (GlossField) field;
        // With an event but no entity selected, the entity is the one found at the event's start
        // coordinate in the gloss field.
        if (entity == null && event != null) {
            entity = glsField.getEntityAt(
                    event.getStartTimeCoordinate());
        }
        GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) entity;

        double moveFromCoord = glsEntity.getEndTimeCoordinate();

        double timeValue = glsEntity.getEndTimeInfo().doubleValue();

        double selectedEndMovieTimeValue = glsEntity.getSelectedEvent().
                getEndTimeInfo().doubleValue();

        // The next-entity check applies only when the selected event ends where the whole entity
        // ends, that is when the last event of the chain is being moved.
        if (glsEntity.getEndTimeInfo().equals(
                glsEntity.getSelectedEvent().getEndTimeInfo())) {
            GlossChainedEventsEntity nextEntity = glsEntity.getNextEntity();
            if (nextEntity != null) {
                // Strict test: a new end equal to the next gloss's start is accepted, a later one
                // refused.
                if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return false;
                }
            }
        }

        // The new time is turned into a pixel coordinate with the zoomer's converter so it can be
        // compared with label positions; the move starts from the entity's end coordinate read
        // before any change.
        CoordinateTimeConverter convertor = bar.
                segmentPanel().
                getZoomer().getCoordinateTimeConvertor();
        double moveToCoord = convertor.convertTimeInfoToCoordinate(timeInfo);
        moveTextForward(moveFromCoord, moveToCoord, glsField, glsEntity, bar);
        // The flag is raised before the entity answers below, so it is set even when that answer
        // is a refusal.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        // Applies the new end to the selected event; a non-null return is an error message and
        // stops the routine.
        String resp = glsEntity.setSelectedEventEndMovieTime(timeInfo);
        if (resp != null) {
            SS3Singleton.getErrorMessages().showErrorMessage(resp);
            return false;
        }

        // updateTimes is called on the dependent location and sign type entities, when present,
        // right after the new end is in place and before the branch checks.
        LocationEntity depLocEntity = glsEntity.getDependentLocationEntity();
        if (depLocEntity != null) {
            depLocEntity.updateTimes();
        }

        SignTypeEntity signTypeEntity = glsEntity.getDependentSignTypeEntity();
        if (signTypeEntity != null) {
            signTypeEntity.updateTimes();
        }
        double packetDuration = bar.segmentPanel().getMultipleMovieController().getPacketDuration();
        // Events of the chain; the initial hold and final hold are tested for null below, and the
        // selected event is compared with each of them to choose a branch.
        ChainedEvent onset = glsEntity.getOnset();
        ChainedEvent offset = glsEntity.getOffset();
        ChainedEvent initialHold = glsEntity.getInitialHold();
        ChainedEvent finalHold = glsEntity.getFinalHold();
        ChainedEvent text = glsEntity.getTextValue();
        // The dependent gloss entity is only touched when left/right alignments are locked; the
        // hand and handshape entities only when gloss-phonological alignments are locked.
        GlossChainedEventsEntity depGlsEntity = glsEntity.getDependentGlossEntity();
        ChainedEventsEntity handEntity = glsEntity.getDependentHandEntity();
        HandShapeEntity handShapeEntity = glsEntity.getDependentHandShapeEntity();
        boolean glsLockedGlossPhoneAlignments = glsEntity.isLockedGlossPhonAlignments();
        boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
        ChainedEvent depGlsOffset = null;
        ChainedEvent depGlsFinalHold = null;
        // The dependent's offset and final hold are read up front for the value-text branch.
        if (depGlsEntity != null) {
            depGlsOffset = depGlsEntity.getOffset();
            depGlsFinalHold = depGlsEntity.getFinalHold();
        }
        // Onset end: refused when earlier than the onset's start or later than the value text's
        // end; the message for the latter depends on whether an initial hold exists. Example:
        // onset starting at 10 and value ending at 30; an end of 8 or 31 is refused, 20 passes
        // these checks.
        if (event.equals(onset)) {
            double minOnsetEndTime = onset.getStartTimeInfo().doubleValue() + packetDuration;
            double maxOnsetEndTime = text.getEndTimeInfo().doubleValue() - packetDuration;
            if (initialHold != null) {
                maxOnsetEndTime = initialHold.getEndTimeInfo().doubleValue() - packetDuration;
            }
            if (timeInfo.lessThan(onset.getStartTimeInfo())) {
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                return false;
            } else if (timeInfo.greaterThan(text.getEndTimeInfo())) {
                if (initialHold != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_ONSET_CANT_DELETE_INITIAL_HOLD);
                    return false;
                } else {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_INITIAL_HOLD_CANT_DELETE_VALUE);
                    return false;
                }
            } else {
                // The event right after the onset, the initial hold when there is one and
                // otherwise the value text, starts where the onset now ends, so the two share a
                // boundary.
                onset.setEndTimeInfo(timeInfo);
                if (initialHold != null) {
                    initialHold.setStartTimeInfo(timeInfo);
                } else {
                    text.setStartTimeInfo(timeInfo);
                }

                // With left/right locked, a dependent gloss that has an onset gets the same checks
                // against its own onset start and value end, and the same boundary move.
                if (glsLockedLeftRightAlignments && depGlsEntity != null) {
                    if (depGlsEntity.getOnset() != null) {
                        ChainedEvent ndOnset = depGlsEntity.getOnset();
                        ChainedEvent ndInitialHold = depGlsEntity.getInitialHold();
                        ChainedEvent ndText = depGlsEntity.getTextValue();
                        double ndGlsOnsetMinEndTime = ndOnset.getStartTimeInfo().doubleValue() + packetDuration;
                        double ndGlsOnsetMaxEndTime = ndText.getEndTimeInfo().doubleValue() - packetDuration;
                        if (ndInitialHold != null) {
                            ndGlsOnsetMaxEndTime = ndInitialHold.getEndTimeInfo().doubleValue() - packetDuration;
                        }
                        if (timeInfo.lessThan(ndOnset.getStartTimeInfo())) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                            return false;
                        } else if (timeInfo.greaterThan(ndText.getEndTimeInfo())) {
                            if (ndInitialHold != null) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_ONSET_CANT_DELETE_INITIAL_HOLD);
                                return false;
                            } else {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_INITIAL_HOLD_CANT_DELETE_VALUE);
                                return false;
                            }
                        } else {
                            ndOnset.setEndTimeInfo(timeInfo);
                            if (ndInitialHold != null) {
                                ndInitialHold.setStartTimeInfo(timeInfo);
                            } else {
                                ndText.setStartTimeInfo(timeInfo);

                            }

                            // With the dependent gloss also phonologically locked, its hand
                            // entity's start follows unless its previous hand entity ends after
                            // the new time; the handshape start follows the hand.
                            if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                ChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                                HandShapeEntity ndHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                if (ndHandEntity != null) {
                                    ChainedEventsEntity prevEntity = ndHandEntity.getPreviousEntity();
                                    if (prevEntity != null) {
                                        // Strict test: a previous hand entity ending exactly at
                                        // the new time is accepted.
                                        if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                    }
                                    ndHandEntity.setStartTimeInfo(timeInfo);
                                    if (ndHandShapeEntity != null) {
                                        setHandshapeStartTime(ndHandShapeEntity, timeInfo);
                                    }
                                }
                            }
                        }
                    }
                } //end dependent field

                // setting mode on the main field
                if (glsLockedGlossPhoneAlignments) {
                    // Same hand and handshape start move for the selected gloss's own hand entity,
                    // with the same strict overlap test against the previous hand entity.
                    if (handEntity != null) {
                        ChainedEventsEntity prevEntity = handEntity.getPreviousEntity();
                        if (prevEntity != null) {
                            if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                return false;
                            }
                        }
                        handEntity.setStartTimeInfo(timeInfo);
                        if (handShapeEntity != null) {
                            setHandshapeStartTime(handShapeEntity, timeInfo);
                        }
                    }
                }
            }
        } else if (event.equals(initialHold)) {
            // Initial hold end: the selected gloss needs no further change here; only a locked
            // dependent gloss with an initial hold is moved, after checking that the time lies
            // within its initial hold start and value end, both inclusive.
            if (glsLockedLeftRightAlignments) {
                if (depGlsEntity != null) {
                    if (depGlsEntity.getInitialHold() != null) {
                        ChainedEvent ndInitialHold = depGlsEntity.getInitialHold();
                        ChainedEvent ndText = depGlsEntity.getTextValue();
                        double ndMinEndTime = ndInitialHold.getStartTimeInfo().doubleValue() + packetDuration;
                        double ndMaxEndTime = ndText.getEndTimeInfo().doubleValue() - packetDuration;
                        if (ndInitialHold.getStartTimeInfo().greaterThan(timeInfo)
                                || ndText.getEndTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                            return false;
                        }
                        // The dependent's initial hold ends and its value text starts at the same
                        // time.
                        ndInitialHold.setEndTimeInfo(timeInfo);
                        ndText.setStartTimeInfo(timeInfo);
                    }
                }//end dependent field
            }
        } else if (event.equals(text)) {
            // Value text end with left/right locked: the dependent gloss is adjusted according to
            // the event following its value, final hold first, else offset, else none, where only
            // its next gloss constrains the move.
            if (glsLockedLeftRightAlignments && depGlsEntity != null) {
                if (depGlsFinalHold != null) {
                    double maxStartTime = depGlsFinalHold.getEndTimeInfo().doubleValue() - packetDuration;
                    // A new time later than the end of the dependent's final hold would place that
                    // hold's start after its end, so it is refused.
                    if (depGlsFinalHold.getEndTimeInfo().lessThan(timeInfo)) {
                        depGlsEntity.setFinalHoldEvent(depGlsFinalHold);
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    // Accepted: the dependent's value ends and its final hold starts at the new
                    // time, and the hold is stored back through setFinalHoldEvent.
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    depGlsFinalHold.setStartTimeInfo(timeInfo);
                    depGlsEntity.setFinalHoldEvent(depGlsFinalHold);
                } else if (depGlsOffset != null) {
                    double maxEndTime = depGlsOffset.getEndTimeInfo().doubleValue() - packetDuration;
                    // Same bound against the dependent's offset end when it has no final hold.
                    if (depGlsOffset.getEndTimeInfo().lessThan(timeInfo)) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    depGlsOffset.setStartTimeInfo(timeInfo);
                    depGlsEntity.setOffsetEvent(depGlsOffset);
                    // With the dependent phonologically locked, its hand and handshape ends follow
                    // the value end.
                    if (depGlsEntity.isLockedGlossPhonAlignments()) {
                        ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                        HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                        if (depHandEntity != null) {
                            depHandEntity.setEndTimeInfo(timeInfo);
                        }
                        if (depHandShapeEntity != null) {
                            setHandshapeEndTime(depHandShapeEntity, timeInfo);
                        }
                    }
                } else {
                    // Without final hold or offset, the only constraint is the dependent's next
                    // gloss, which must not start before the new time.
                    GlossChainedEventsEntity ndNextEntity = depGlsEntity.getNextEntity();
                    if (ndNextEntity != null) {
                        if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                            return false;
                        }
                    }
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    if (depGlsEntity.isLockedGlossPhonAlignments()) {
                        ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                        HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                        if (depHandEntity != null) {
                            depHandEntity.setEndTimeInfo(timeInfo);
                            if (depHandShapeEntity != null) {
                                setHandshapeEndTime(depHandShapeEntity, timeInfo);
                            }
                        }
                    }
                }
            }//end dependent field

            // Only without a final hold on the selected gloss, and only with its phonological
            // alignments locked, do its hand entity's end and its handshape's end follow the value
            // end.
            if (finalHold == null) {
                //Handle phoneme entities.
                if (glsLockedGlossPhoneAlignments) {
                    if (handEntity != null) {
                        ChainedEventsEntity nextEntity = handEntity.getNextEntity();
                        if (nextEntity != null) {
                            double timeNextStartValue = nextEntity.getStartTimeInfo().doubleValue();
                            if (nextEntity.getStartTimeInfo().greaterThanOrEq(timeInfo)) {
                                handEntity.setEndTimeInfo(timeInfo);
                            } else {
                                setHandshapeEndTime(handShapeEntity, timeInfo);
                            }
                        }
                        if (handEntity != null) {
                            handEntity.setEndTimeInfo(timeInfo);
                        }
                        if (handShapeEntity != null) {
                            setHandshapeEndTime(handShapeEntity, timeInfo);
                        }
                    }
                }
            }
        } else if (event.equals(finalHold)) {
            // Final hold end: a locked dependent gloss with a final hold is moved first; its final
            // hold must not start after the new time.
            if (glsLockedLeftRightAlignments) {
                if (depGlsEntity != null) {
                    if (depGlsEntity.getFinalHold() != null) {
                        ChainedEvent ndFinalHold = depGlsEntity.getFinalHold();
                        double ndMinFinalHoldEndTime = ndFinalHold.getStartTimeInfo().doubleValue() + packetDuration;
                        if (ndFinalHold.getStartTimeInfo().greaterThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
                            return false;
                        }
                        // When the dependent has an offset, that offset must not end before the
                        // new time; then the dependent's final hold ends and offset starts there,
                        // and a phonologically locked dependent hand ends there too unless its
                        // next hand entity starts earlier.
                        if (depGlsEntity.getOffset() != null) {
                            ChainedEvent ndOffset = depGlsEntity.getOffset();
                            double ndMaxFinalHoldEndTime = ndOffset.getEndTimeInfo().doubleValue() - packetDuration;
                            if (ndOffset.getEndTimeInfo().lessThan(timeInfo)) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
                                return false;
                            }
                            ndFinalHold.setEndTimeInfo(timeInfo);
                            ndOffset.setStartTimeInfo(timeInfo);
                            //Hand key phoneme alignment..
                            if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                ChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                                HandShapeEntity ndHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                if (ndHandEntity != null) {
                                    ChainedEventsEntity ndNextEntity = ndHandEntity.getNextEntity();
                                    if (ndNextEntity != null) {
                                        if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                    }
                                    ndHandEntity.setEndTimeInfo(timeInfo);
                                    if (ndHandShapeEntity != null) {
                                        setHandshapeEndTime(ndHandShapeEntity, timeInfo);
                                    }
                                }
                            }
                        } else {
                            // Without an offset, the dependent's next gloss bounds the move
                            // instead.
                            GlossChainedEventsEntity nextGlsEntity = depGlsEntity.getNextEntity();
                            if (nextGlsEntity != null) {
                                if (nextGlsEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                    return false;
                                }
                            }
                            ndFinalHold.setEndTimeInfo(timeInfo);
                            if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                ChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                                HandShapeEntity ndHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                if (ndHandEntity != null) {
                                    ChainedEventsEntity ndNextEntity = ndHandEntity.getNextEntity();
                                    if (ndNextEntity != null) {
                                        if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                    }
                                    ndHandEntity.setEndTimeInfo(timeInfo);
                                    if (ndHandShapeEntity != null) {
                                        setHandshapeEndTime(ndHandShapeEntity, timeInfo);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The selected gloss's hand entity and handshape end at the new time when
            // phonologically locked, refused if the next hand entity starts before it.
            if (glsLockedGlossPhoneAlignments) {
                if (handEntity != null) {
                    ChainedEventsEntity nextEntity = handEntity.getNextEntity();
                    if (nextEntity != null) {
                        if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                            return false;
                        }
                    }
                    handEntity.setEndTimeInfo(timeInfo);
                    if (handShapeEntity != null) {
                        setHandshapeEndTime(handShapeEntity, timeInfo);
                    }
                }
            }
        } else if (event.equals(offset)) {
            // Offset end: only a left/right locked dependent gloss that has an offset is changed,
            // bounded by the dependent's next gloss start.
            if (glsLockedLeftRightAlignments && depGlsEntity != null && depGlsEntity.getOffset() != null) {
                GlossChainedEventsEntity nextEntity = depGlsEntity.getNextEntity();
                if (nextEntity != null) {
                    if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return false;
                    }
                }
                if (depGlsEntity != null) {
                    depGlsEntity.getOffset().setEndTimeInfo(timeInfo);
                }
            }
        }
        // Reached by every accepted branch and when the selected event matches none of the named
        // events.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;
    }

    /*Moves text when changing end time.....*/
    private static void moveTextForward(double from,
            double to,
            GlossField glsField,
            GlossChainedEventsEntity entity,
            MediaToolBar bar) {
        // Repositions labels after a gloss's end moves from pixel coordinate from to to, before
        // the entity itself changes. With a next entity, if the labels between the old end and the
        // next start, each counted with one buffer, are wider than the gap between the entity's
        // end and the next start, they are all removed and nothing else happens. Otherwise, when a
        // label lies between from and to, every label from the old end up to the next start is
        // laid out left to right after to, provided their summed widths fit.
        FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
        EnteredText enteredText = glsField.getGlossChainedEventsEntityCollection().getEnteredText();
        GlossChainedEventsEntity nextEntity = entity.getNextEntity();
        if (nextEntity != null) {
            double thisEntityEndCoord = entity.getEndTimeCoordinate();
            double nextEntityStartCoord = nextEntity.getStartTimeCoordinate();
            // The gap is measured from the entity's end as it stands before the change.
            double newDiffBetweenEntityCoords = nextEntityStartCoord - thisEntityEndCoord;
            ArrayList<Text_XYZ> textInOldEntityInterval = enteredText.
                    getSortedEnteredTextInInteval2(from, nextEntityStartCoord);
            int cumulativeTextsWidth = 0;
            if (!textInOldEntityInterval.isEmpty()) {
                for (Text_XYZ text : textInOldEntityInterval) {
                    String str = text.getText();
                    int width = fontMetrics.stringWidth(str);
                    cumulativeTextsWidth += width;
                    cumulativeTextsWidth += Util.MTB_TEXT_BUFFER;
                }
                if (cumulativeTextsWidth > newDiffBetweenEntityCoords) {//the texts no longer fit: remove them
                    enteredText.removeText(textInOldEntityInterval);
                    return;
                }
            }
        }
        // Only labels that the moving end passes over trigger a new layout.
        ArrayList<Text_XYZ> textInEndPointsInterval = enteredText.
                getSortedEnteredTextInInteval2(from, to);
        if (!textInEndPointsInterval.isEmpty()) {
            // Without a next entity the layout may run to the absolute end of the time range.
            double maxEndCoord = TimeRange.ABSOLUTE.end().value();
            if (nextEntity != null) {
                maxEndCoord = nextEntity.getStartTimeCoordinate();
            }
            ArrayList<Text_XYZ> textInInterval = enteredText.
                    getSortedEnteredTextInInteval2(from, maxEndCoord);
            int cumulativeWidth = 0;
            int dCumulativeWidth = Util.MTB_TEXT_BUFFER;
            int textSize = textInInterval.size();
            for (int i = textSize - 1; i >= 0; i--) {
                Text_XYZ t = textInInterval.get(i);
                String txt = t.getText();
                int width = fontMetrics.stringWidth(txt);
                cumulativeWidth += width;
                dCumulativeWidth += Util.MTB_TEXT_BUFFER;
            }
            dCumulativeWidth += Util.MTB_TEXT_BUFFER;
            // Example with buffer 5, from 100, to 150, next start 300 and labels 40 and 30 wide:
            // the removal test needs 80 against a gap of 200 and passes; the room of 150 exceeds
            // 70, so the labels go to 155–195 and 200–230.
            double availableWidth = maxEndCoord - to;
            double requestedWidth = cumulativeWidth;
            double prevEndCoord = to + Util.MTB_TEXT_BUFFER;
            // If the labels do not fit after to, their positions are left unchanged.
            if (availableWidth >= requestedWidth) {
                for (Text_XYZ text : textInInterval) {
                    text.setStartCoord(prevEndCoord);
                    double endCoord = prevEndCoord + fontMetrics.stringWidth(text.getText());
                    text.setEndCoord(endCoord);
                    prevEndCoord = prevEndCoord + fontMetrics.stringWidth(text.getText())
                            + Util.MTB_TEXT_BUFFER;
                }
            }
        }
    }

    /**
     * End-time routine for gesture chains. Unlike the gloss routine, the entity is first only
     * asked whether the end may move; the branches for preparation, prestroke hold, value text,
     * poststroke hold, retraction and relaxed events then check apex bounds and adjust neighbours
     * and locked dependents, and the new end is applied through setGestureEventsEntityEndTimeInfo
     * after a branch has passed.
     */
    protected static boolean setGestureEventsEntityEntityEndTime(Time timeInfo, MediaToolBar bar) {

        Field field = bar.selectedField();
        Event event = bar.selectedEvent();
        EventsEntity entity = bar.selectedEntity();
        GestureField glsField = (GestureField) field;
        // With an event but no entity selected, the entity is found at the event's start
        // coordinate in the gesture field.
        if (entity == null && event != null) {
            entity = glsField.getEntityAt(
                    event.getStartTimeCoordinate());
        }
        GestureEventsEntity glsEntity = (GestureEventsEntity) entity;

        double moveFromCoord = glsEntity.getEndTimeCoordinate();

        double timeValue = glsEntity.getEndTimeInfo().doubleValue();

        double selectedEndMovieTimeValue = glsEntity.getSelectedEvent().
                getEndTimeInfo().doubleValue();

        // As for glosses, the next gesture is checked only when the selected event ends where the
        // whole entity ends.
        if (glsEntity.getEndTimeInfo().equals(
                glsEntity.getSelectedEvent().getEndTimeInfo())) {
            GestureEventsEntity nextEntity = glsEntity.getNextEntity();
            if (nextEntity != null) {
                if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                    return false;
                }
            }
        }

        CoordinateTimeConverter convertor = bar.
                segmentPanel().
                getZoomer().getCoordinateTimeConvertor();
        // New time converted to a pixel coordinate; labels are moved from the entity's end
        // coordinate read before any change.
        double moveToCoord = convertor.convertTimeInfoToCoordinate(timeInfo);
        moveTextForward(moveFromCoord, moveToCoord, glsField, glsEntity, bar);
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        // Only a check here; the entity's end is not changed until the end of the routine.
        String resp = glsEntity.canSetSelectedEventEndMovieTime(timeInfo);
        if (resp != null) {
            SS3Singleton.getErrorMessages().showErrorMessage(resp);
            return false;
        }

        double packetDuration = bar.segmentPanel().getMultipleMovieController().getPacketDuration();
        GestureChainedEvent onset = glsEntity.getPreparation();
        GestureChainedEvent offset = glsEntity.getRetraction();
        GestureChainedEvent initialHold = glsEntity.getPrestrokeHold();
        GestureChainedEvent finalHold = glsEntity.getPoststrokeHold();
        GestureChainedEvent relaxed = glsEntity.getRelaxed();
        GestureChainedEvent text = glsEntity.getTextValue();
        // The apex entity bounds the stroke: the preparation and prestroke hold may not end after
        // the apex starts, and the value may not end before the apex ends; with left/right locked
        // the dependent gesture's apex is checked the same way.
        ApexChainedApexEventsEntity apexEntity = glsEntity.getDependentApexEntity();
        GestureEventsEntity depGlsEntity = glsEntity.getDependentGestureEntity();
        GestureChainedEventsEntity handEntity = glsEntity.getDependentHandEntity();
        HandShapeEntity_XYZ handShapeEntity = glsEntity.getDependentHandShapeEntity();
        OrientationEntity_XYZ orientationEntity = glsEntity.getDependentOrientationEntity();
        boolean glsLockedGlossPhoneAlignments = glsEntity.isLockedGesturePhonAlignments();
        boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();
        GestureChainedEvent depGlsOnset = null;
        GestureChainedEvent depGlsOffset = null;
        GestureChainedEvent depGlsInitialHold = null;
        GestureChainedEvent depGlsFinalHold = null;
        GestureChainedEvent depGlsRelaxed = null;
        ApexChainedApexEventsEntity depApexEntity = null;
        // The dependent gesture's events are read only when it exists; they stay null otherwise.
        if (depGlsEntity != null) {
            depGlsOnset = depGlsEntity.getPreparation();
            depGlsOffset = depGlsEntity.getRetraction();
            depGlsInitialHold = depGlsEntity.getPrestrokeHold();
            depGlsFinalHold = depGlsEntity.getPoststrokeHold();
            depGlsRelaxed = depGlsEntity.getRelaxed();
            depApexEntity = depGlsEntity.getDependentApexEntity();
        }
        // Preparation end. Example: apex starting at 20 and preparation starting at 10; an end of
        // 22 is refused by the apex check, 8 by the start check, and 15 passes if the value ends
        // at or after it.
        if (event.equals(onset)) {
            // the preparation must end before the apex starts
            if (apexEntity != null) {
                if (timeInfo.greaterThan(apexEntity.getStartTimeInfo())) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                    return false;
                }
            }
            if (glsLockedLeftRightAlignments) {
                if (depApexEntity != null) {
                    if (timeInfo.greaterThan(depApexEntity.getStartTimeInfo())) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                        return false;
                    }
                }
            }
            if (timeInfo.lessThan(onset.getStartTimeInfo())) {
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                return false;
            } else if (timeInfo.greaterThan(text.getEndTimeInfo())) {
                if (initialHold != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_PREPARATION_CANT_DELETE_PRESTROKE_HOLD);
                    return false;
                } else {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_PRESTROKE_HOLD_CANT_DELETE_VALUE);
                    return false;
                }
            } else {
                // The prestroke hold, or the value when there is none, starts where the
                // preparation now ends.
                onset.setEndTimeInfo(timeInfo);
                if (initialHold != null) {
                    initialHold.setStartTimeInfo(timeInfo);
                } else {
                    text.setStartTimeInfo(timeInfo);
                }

                // A locked dependent gesture with a preparation gets the same bounds and boundary
                // move; its hand, handshape and orientation starts follow only when it has no
                // prestroke hold and is phonologically locked.
                if (glsLockedLeftRightAlignments && depGlsEntity != null) {
                    if (depGlsEntity.getPreparation() != null) {
                        GestureChainedEvent ndOnset = depGlsEntity.getPreparation();
                        GestureChainedEvent ndInitialHold = depGlsEntity.getPrestrokeHold();
                        GestureChainedEvent ndText = depGlsEntity.getTextValue();
                        double ndGlsOnsetMinEndTime = ndOnset.getStartTimeInfo().doubleValue() + packetDuration;
                        double ndGlsOnsetMaxEndTime = ndText.getEndTimeInfo().doubleValue() - packetDuration;
                        if (ndInitialHold != null) {
                            ndGlsOnsetMaxEndTime = ndInitialHold.getEndTimeInfo().doubleValue() - packetDuration;
                        }
                        if (timeInfo.lessThan(ndOnset.getStartTimeInfo())) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                            return false;
                        } else if (timeInfo.greaterThan(ndText.getEndTimeInfo())) {
                            if (ndInitialHold != null) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_PREPARATION_CANT_DELETE_PRESTROKE_HOLD);
                                return false;
                            } else {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SET_END_PRESTROKE_HOLD_CANT_DELETE_VALUE);
                                return false;
                            }
                        } else {
                            ndOnset.setEndTimeInfo(timeInfo);
                            if (ndInitialHold != null) {
                                ndInitialHold.setStartTimeInfo(timeInfo);
                            } else {
                                ndText.setStartTimeInfo(timeInfo);
                                if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                    GestureChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                                    HandShapeEntity_XYZ ndHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                    OrientationEntity_XYZ ndOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                                    if (ndHandEntity != null) {
                                        GestureChainedEventsEntity prevEntity = ndHandEntity.getPreviousEntity();
                                        if (prevEntity != null) {
                                            if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                                return false;
                                            }
                                        }
                                        ndHandEntity.setStartTimeInfo(timeInfo);
                                        if (ndHandShapeEntity != null) {
                                            setHandshape_XYZStartTime(ndHandShapeEntity, timeInfo);
                                        }
                                        if (ndOrientationEntity != null) {
                                            setOrientation_XYZStartTime(ndOrientationEntity, timeInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } //end dependent field

                // setting mode on the main field
                if (glsLockedGlossPhoneAlignments) {
                    // The selected gesture's own hand, handshape and orientation starts follow the
                    // preparation end only when there is no prestroke hold and phonological
                    // alignments are locked; a previous hand entity ending after the new time
                    // refuses the move.
                    if (initialHold == null && handEntity != null) {
                        GestureChainedEventsEntity prevEntity = handEntity.getPreviousEntity();
                        if (prevEntity != null) {
                            if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                return false;
                            }
                        }
                        handEntity.setStartTimeInfo(timeInfo);
                        if (handShapeEntity != null) {
                            setHandshape_XYZStartTime(handShapeEntity, timeInfo);
                        }
                        if (orientationEntity != null) {
                            setOrientation_XYZStartTime(orientationEntity, timeInfo);
                        }
                    }
                }
            }
        } else if (event.equals(initialHold)) {
            // Prestroke hold end: the same apex-start bounds as for the preparation apply, to the
            // selected and to the locked dependent gesture.
            if (apexEntity != null) {
                if (timeInfo.greaterThan(apexEntity.getStartTimeInfo())) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                    return false;
                }
            }
            if (glsLockedLeftRightAlignments) {
                if (depApexEntity != null) {
                    if (timeInfo.greaterThan(depApexEntity.getStartTimeInfo())) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                        return false;
                    }
                }
            }
            // A locked dependent with a prestroke hold must get a time between that hold's start
            // and its value end, both inclusive; then its hold ends and value starts there, and
            // its hand, handshape and orientation starts follow when it is phonologically locked.
            if (glsLockedLeftRightAlignments) {
                if (depGlsEntity != null) {
                    if (depGlsEntity.getPrestrokeHold() != null) {
                        GestureChainedEvent ndInitialHold = depGlsEntity.getPrestrokeHold();
                        GestureChainedEvent ndText = depGlsEntity.getTextValue();
                        double ndMinEndTime = ndInitialHold.getStartTimeInfo().doubleValue() + packetDuration;
                        double ndMaxEndTime = ndText.getEndTimeInfo().doubleValue() - packetDuration;
                        if (ndInitialHold.getStartTimeInfo().greaterThan(timeInfo)
                                || ndText.getEndTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                            return false;
                        }
                        ndInitialHold.setEndTimeInfo(timeInfo);
                        ndText.setStartTimeInfo(timeInfo);
                        if (depGlsEntity.isLockedGesturePhonAlignments()) {
                            GestureChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                            HandShapeEntity_XYZ ndHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                            OrientationEntity_XYZ ndOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                            if (ndHandEntity != null) {
                                GestureChainedEventsEntity prevEntity = ndHandEntity.getPreviousEntity();
                                if (prevEntity != null) {
                                    if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                        return false;
                                    }
                                }
                                ndHandEntity.setStartTimeInfo(timeInfo);
                                if (ndHandShapeEntity != null) {
                                    setHandshape_XYZStartTime(ndHandShapeEntity, timeInfo);
                                }
                                if (ndOrientationEntity != null) {
                                    setOrientation_XYZStartTime(ndOrientationEntity, timeInfo);
                                }
                            }
                        }
                    }
                }//end dependent field
            }
            // For the selected gesture under the phonological lock, the hand entity's next
            // neighbour must not start before the new time, and the hand, handshape and
            // orientation starts are then set to it.
            if (glsLockedGlossPhoneAlignments) {
                if (handEntity != null) {
                    GestureChainedEventsEntity nextEntity = handEntity.getNextEntity();
                    if (nextEntity != null) {
                        if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                            return false;
                        }
                    }
                    handEntity.setStartTimeInfo(timeInfo);
                    if (handShapeEntity != null) {
                        setHandshape_XYZStartTime(handShapeEntity, timeInfo);
                    }
                    if (orientationEntity != null) {
                        setOrientation_XYZStartTime(orientationEntity, timeInfo);
                    }
                }
            }
        } else if (event.equals(text)) {
            // the value must not end before the apex ends
            if (apexEntity != null) {
                if (timeInfo.lessThan(apexEntity.getEndTimeInfo())) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                    return false;
                }
            }
            // With left/right locked, the dependent gesture's apex end is a lower bound for the
            // value end as well.
            if (glsLockedLeftRightAlignments) {
                if (depApexEntity != null) {
                    if (timeInfo.lessThan(depApexEntity.getEndTimeInfo())) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                        return false;
                    }
                }
            }
            // A locked dependent gesture is then adjusted by the event following its value:
            // poststroke hold, else retraction, else relaxed, else only its next gesture
            // constrains. In the first three cases that event must not end before the new time,
            // the dependent value ends and that event starts there, and phonologically locked
            // hand, handshape and orientation ends follow.
            if (glsLockedLeftRightAlignments && depGlsEntity != null) {
                if (depGlsFinalHold != null) {
                    double maxStartTime = depGlsFinalHold.getEndTimeInfo().doubleValue() - packetDuration;
                    if (depGlsFinalHold.getEndTimeInfo().lessThan(timeInfo)) {
                        depGlsEntity.setPoststrokeHoldEvent(depGlsFinalHold);
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    depGlsFinalHold.setStartTimeInfo(timeInfo);
                    depGlsEntity.setPoststrokeHoldEvent(depGlsFinalHold);
                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                        GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                        HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                        OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                        if (depHandEntity != null) {
                            depHandEntity.setEndTimeInfo(timeInfo);
                        }
                        if (depHandShapeEntity != null) {
                            setHandshape_XYZEndTime(depHandShapeEntity, timeInfo);
                        }
                        if (depOrientationEntity != null) {
                            setOrientation_XYZEndTime(depOrientationEntity, timeInfo);
                        }
                    }
                } else if (depGlsOffset != null) {
                    double maxEndTime = depGlsOffset.getEndTimeInfo().doubleValue() - packetDuration;
                    if (depGlsOffset.getEndTimeInfo().lessThan(timeInfo)) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    depGlsOffset.setStartTimeInfo(timeInfo);
                    depGlsEntity.setRetractionEvent(depGlsOffset);
                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                        GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                        HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                        OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                        if (depHandEntity != null) {
                            depHandEntity.setEndTimeInfo(timeInfo);
                        }
                        if (depHandShapeEntity != null) {
                            setHandshape_XYZEndTime(depHandShapeEntity, timeInfo);
                        }
                        if (depOrientationEntity != null) {
                            setOrientation_XYZEndTime(depOrientationEntity, timeInfo);
                        }
                    }
                } else if (depGlsRelaxed != null) {
                    double maxEndTime = depGlsRelaxed.getEndTimeInfo().doubleValue() - packetDuration;
                    if (depGlsRelaxed.getEndTimeInfo().lessThan(timeInfo)) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    depGlsRelaxed.setStartTimeInfo(timeInfo);
                    depGlsEntity.setRelaxedEvent(depGlsRelaxed);
                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                        GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                        HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                        OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                        if (depHandEntity != null) {
                            depHandEntity.setEndTimeInfo(timeInfo);
                        }
                        if (depHandShapeEntity != null) {
                            setHandshape_XYZEndTime(depHandShapeEntity, timeInfo);
                        }
                        if (depOrientationEntity != null) {
                            setOrientation_XYZEndTime(depOrientationEntity, timeInfo);
                        }
                    }
                } else {
                    GestureEventsEntity ndNextEntity = depGlsEntity.getNextEntity();
                    if (ndNextEntity != null) {
                        if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                            return false;
                        }
                    }
                    depGlsEntity.getTextValue().setEndTimeInfo(timeInfo);
                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                        GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                        HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                        OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                        if (depHandEntity != null) {
                            depHandEntity.setEndTimeInfo(timeInfo);
                            if (depHandShapeEntity != null) {
                                setHandshape_XYZEndTime(depHandShapeEntity, timeInfo);
                            }
                            if (depOrientationEntity != null) {
                                setOrientation_XYZEndTime(depOrientationEntity, timeInfo);
                            }
                        }
                    }
                }
            }//end dependent field

            // The selected gesture's hand entity, handshape and orientation end at the new time
            // when phonologically locked; unlike the gloss routine this happens whether or not a
            // poststroke hold exists.
            if (glsLockedGlossPhoneAlignments) {
                if (handEntity != null) {
                    GestureChainedEventsEntity nextEntity = handEntity.getNextEntity();
                    if (nextEntity != null) {
                        double timeNextStartValue = nextEntity.getStartTimeInfo().doubleValue();
                        if (nextEntity.getStartTimeInfo().greaterThanOrEq(timeInfo)) {
                            handEntity.setEndTimeInfo(timeInfo);
                        } else {
                            setHandshape_XYZEndTime(handShapeEntity, timeInfo);
                        }
                    }
                    if (handEntity != null) {
                        handEntity.setEndTimeInfo(timeInfo);
                    }
                    if (handShapeEntity != null) {
                        setHandshape_XYZEndTime(handShapeEntity, timeInfo);
                    }
                    if (orientationEntity != null) {
                        setOrientation_XYZEndTime(orientationEntity, timeInfo);
                    }
                }
            }
        } else if (event.equals(finalHold)) {
            // Poststroke hold end: only a locked dependent gesture with a poststroke hold changes;
            // the new time must not precede that hold's start, and the retraction or relaxed event
            // after it, when present, must not end before the new time.
            if (glsLockedLeftRightAlignments) {
                if (depGlsEntity != null) {
                    if (depGlsEntity.getPoststrokeHold() != null) {
                        GestureChainedEvent ndFinalHold = depGlsEntity.getPoststrokeHold();
                        double ndMinFinalHoldEndTime = ndFinalHold.getStartTimeInfo().doubleValue() + packetDuration;
                        if (ndFinalHold.getStartTimeInfo().greaterThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
                            return false;
                        }
                        if (depGlsEntity.getRetraction() != null) {
                            GestureChainedEvent ndOffset = depGlsEntity.getRetraction();
                            double ndMaxFinalHoldEndTime = ndOffset.getEndTimeInfo().doubleValue() - packetDuration;
                            if (ndOffset.getEndTimeInfo().lessThan(timeInfo)) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
                                return false;
                            }
                            // The hold ends and the retraction starts at the new time; for a
                            // phonologically locked dependent the next hand entity is then only
                            // checked for overlap.
                            ndFinalHold.setEndTimeInfo(timeInfo);
                            ndOffset.setStartTimeInfo(timeInfo);
                            if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                GestureChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                                if (ndHandEntity != null) {
                                    GestureChainedEventsEntity ndNextEntity = ndHandEntity.getNextEntity();
                                    if (ndNextEntity != null) {
                                        if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                    }
                                }
                            }
                        } else if (depGlsEntity.getRelaxed() != null) {
                            GestureChainedEvent ndRelaxed = depGlsEntity.getRelaxed();
                            double ndMaxFinalHoldEndTime = ndRelaxed.getEndTimeInfo().doubleValue() - packetDuration;
                            if (ndRelaxed.getEndTimeInfo().lessThan(timeInfo)) {
                                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
                                return false;
                            }
                            // Same boundary move with the relaxed event taking the retraction's
                            // place.
                            ndFinalHold.setEndTimeInfo(timeInfo);
                            ndRelaxed.setStartTimeInfo(timeInfo);
                            if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                GestureChainedEventsEntity ndHandEntity = depGlsEntity.getDependentHandEntity();
                                if (ndHandEntity != null) {
                                    GestureChainedEventsEntity ndNextEntity = ndHandEntity.getNextEntity();
                                    if (ndNextEntity != null) {
                                        if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                    }
                                }
                            }
                        } else {
                            // With neither retraction nor relaxed event, the next dependent
                            // gesture must not start before the new time.
                            GestureEventsEntity nextGlsEntity = depGlsEntity.getNextEntity();
                            if (nextGlsEntity != null) {
                                if (nextGlsEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                    return false;
                                }
                            }
                            ndFinalHold.setEndTimeInfo(timeInfo);
                        }
                    }
                }
            }
        } else if (event.equals(offset)) {
            // Retraction end: a locked dependent with a retraction ends it at the new time,
            // bounded by its next gesture, and its relaxed event, when present, starts there.
            if (glsLockedLeftRightAlignments && depGlsEntity != null) {
                if (depGlsEntity.getRetraction() != null) {
                    GestureEventsEntity nextEntity = depGlsEntity.getNextEntity();
                    if (nextEntity != null) {
                        if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                            return false;
                        }
                    }
                    if (depGlsEntity != null) {
                        depGlsEntity.getRetraction().setEndTimeInfo(timeInfo);
                        if (depGlsRelaxed != null) {
                            depGlsRelaxed.setStartTimeInfo(timeInfo);
                        }
                    }
                }
            }
        } else if (event.equals(relaxed)) {
            // Relaxed end: a locked dependent with a relaxed event ends it at the new time,
            // bounded by its next gesture.
            if (glsLockedLeftRightAlignments && depGlsEntity != null) {
                if (depGlsEntity.getRelaxed() != null) {
                    GestureEventsEntity nextEntity = depGlsEntity.getNextEntity();
                    if (nextEntity != null) {
                        if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                            return false;
                        }
                    }
                    if (depGlsEntity != null) {
                        depGlsEntity.getRelaxed().setEndTimeInfo(timeInfo);
                    }
                }
            }
        }
        // A branch has passed, so the selected gesture's end is applied now, followed by the time
        // refresh of the dependent location and gesture type entities.
        glsEntity.setGestureEventsEntityEndTimeInfo(timeInfo);

        Location_XYZEntity depLocEntity = glsEntity.getDependentLocationEntity();
        if (depLocEntity != null) {
            depLocEntity.updateTimes();
        }

        GestureTypeEntity signTypeEntity = glsEntity.getDependentSignTypeEntity();
        if (signTypeEntity != null) {
            signTypeEntity.updateTimes();
        }
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;
    }

    private static void moveTextForward(double from,
            double to,
            GestureField glsField,
            GestureEventsEntity entity,
            MediaToolBar bar) {
        // Gesture version of the label move after an end change: the same removal test and the
        // same left-to-right layout after to. Example with buffer 5: labels 20 and 10 wide between
        // an old end of 50 and a next start of 120 need 40 of the 70 gap and stay; moving the end
        // to 80 over the first label lays them at 85–105 and 110–120, since the room of 40 covers
        // the 30 of widths.
        FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
        EnteredText_XYZ enteredText = glsField.getGestureEventsEntityCollection().getEnteredText();
        GestureEventsEntity nextEntity = entity.getNextEntity();
        if (nextEntity != null) {
            double thisEntityEndCoord = entity.getEndTimeCoordinate();
            double nextEntityStartCoord = nextEntity.getStartTimeCoordinate();
            double newDiffBetweenEntityCoords = nextEntityStartCoord - thisEntityEndCoord;
            ArrayList<Text_XYZ> textInOldEntityInterval = enteredText.
                    getSortedEnteredTextInInteval2(from, nextEntityStartCoord);
            int cumulativeTextsWidth = 0;
            if (!textInOldEntityInterval.isEmpty()) {
                for (Text_XYZ text : textInOldEntityInterval) {
                    String str = text.getText();
                    int width = fontMetrics.stringWidth(str);
                    cumulativeTextsWidth += width;
                    cumulativeTextsWidth += Util.MTB_TEXT_BUFFER;
                }
                if (cumulativeTextsWidth > newDiffBetweenEntityCoords) {//the texts no longer fit: remove them
                    enteredText.removeText(textInOldEntityInterval);
                    return;
                }
            }
        }
        ArrayList<Text_XYZ> textInEndPointsInterval = enteredText.
                getSortedEnteredTextInInteval2(from, to);
        if (!textInEndPointsInterval.isEmpty()) {
            // Without a next entity the layout may run to the absolute end of the time range.
            double maxEndCoord = TimeRange.ABSOLUTE.end().value();
            if (nextEntity != null) {
                maxEndCoord = nextEntity.getStartTimeCoordinate();
            }
            ArrayList<Text_XYZ> textInInterval = enteredText.
                    getSortedEnteredTextInInteval2(from, maxEndCoord);
            int cumulativeWidth = 0;
            int dCumulativeWidth = Util.MTB_TEXT_BUFFER;
            int textSize = textInInterval.size();
            for (int i = textSize - 1; i >= 0; i--) {
                Text_XYZ t = textInInterval.get(i);
                String txt = t.getText();
                int width = fontMetrics.stringWidth(txt);
                cumulativeWidth += width;
                dCumulativeWidth += Util.MTB_TEXT_BUFFER;
            }
            dCumulativeWidth += Util.MTB_TEXT_BUFFER;
            double availableWidth = maxEndCoord - to;
            double requestedWidth = cumulativeWidth;
            double prevEndCoord = to + Util.MTB_TEXT_BUFFER;
            // Labels that do not fit keep their positions.
            if (availableWidth >= requestedWidth) {
                for (Text_XYZ text : textInInterval) {
                    text.setStartCoord(prevEndCoord);
                    double endCoord = prevEndCoord + fontMetrics.stringWidth(text.getText());
                    text.setEndCoord(endCoord);
                    prevEndCoord = prevEndCoord + fontMetrics.stringWidth(text.getText())
                            + Util.MTB_TEXT_BUFFER;
                }
            }
        }
    }

    private static void moveTextBackward(double from,
            double to,
            GestureField glsField,
            GestureEventsEntity entity,
            MediaToolBar bar) {
        // Repositions labels before an entity's start moves from pixel coordinate from to to. With
        // a previous entity, labels between its end and from, each counted with one buffer, are
        // all removed when wider than the gap between the previous end and this entity's start.
        // Otherwise, when a label lies between to and from, every label from the previous end (or
        // the absolute start) up to from is laid out right to left ending one buffer before to,
        // provided their summed widths fit between that lower bound and to.
        FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
        EnteredText_XYZ enteredText = glsField.getGestureEventsEntityCollection().getEnteredText();
        GestureEventsEntity prevEntity = entity.getPreviousEntity();
        if (prevEntity != null) {
            double thisEntityStartCoord = entity.getStartTimeCoordinate();
            double prevEntityEndCoord = prevEntity.getEndTimeCoordinate();
            double newDiffBetweenEntityCoords = thisEntityStartCoord - prevEntityEndCoord;
            ArrayList<Text_XYZ> textInOldEntityInterval = enteredText.
                    getSortedEnteredTextInInteval2(prevEntityEndCoord, from);
            int cumulativeTextsWidth = 0;
            if (!textInOldEntityInterval.isEmpty()) {
                for (Text_XYZ text : textInOldEntityInterval) {
                    String str = text.getText();
                    int width = fontMetrics.stringWidth(str);
                    cumulativeTextsWidth += width;
                    cumulativeTextsWidth += Util.MTB_TEXT_BUFFER;
                }
                if (cumulativeTextsWidth > newDiffBetweenEntityCoords) {//the texts no longer fit: remove them
                    enteredText.removeText(textInOldEntityInterval);
                    return;
                }
            }
        }
        // The interval is given as (to, from), the region the start passes over when it moves
        // earlier.
        ArrayList<Text_XYZ> textInEndPointsInterval = enteredText.
                getSortedEnteredTextInInteval2(to, from);
        if (!textInEndPointsInterval.isEmpty()) {
            double minStartCoord = TimeRange.ABSOLUTE.start().value();
            if (prevEntity != null) {
                minStartCoord = prevEntity.getEndTimeCoordinate();
            }
            ArrayList<Text_XYZ> textInInterval = enteredText.
                    getSortedEnteredTextInInteval2(minStartCoord, from);
            int cumulativeWidth = 0;
            int dCumulativeWidth = Util.MTB_TEXT_BUFFER;
            int textSize = textInInterval.size();
            for (int i = 0; i < textSize; i++) {
                Text_XYZ t = textInInterval.get(i);
                String txt = t.getText();
                int width = fontMetrics.stringWidth(txt);
                cumulativeWidth += width;
                dCumulativeWidth += Util.MTB_TEXT_BUFFER;
            }
            dCumulativeWidth += Util.MTB_TEXT_BUFFER;

            // Example with buffer 5, from 200, to 150, previous end 50 and labels 30 and 20 wide:
            // the removal test needs 60 of a 150 gap; the room of 100 covers 50, so the 20-wide
            // label goes to 125–145 and the 30-wide one to 90–120.
            double availableWidth = to - minStartCoord;
            double requestedWidth = cumulativeWidth;
            double prevStartCoord = to - Util.MTB_TEXT_BUFFER;
            if (availableWidth >= requestedWidth) {
                // Placement walks from the last label backwards so the rightmost label sits
                // nearest to to.
                for (int i = textSize - 1; i >= 0; i--) {
                    Text_XYZ text = textInInterval.get(i);
                    text.setEndCoord(prevStartCoord);
                    double startCoord = prevStartCoord - fontMetrics.stringWidth(text.getText());
                    text.setStartCoord(startCoord);
                    prevStartCoord = prevStartCoord
                            - fontMetrics.stringWidth(text.getText())
                            - Util.MTB_TEXT_BUFFER;
                }
            }
        }


    }

    /*Moves text when changing start time.....*/
    private static void moveTextBackward(double from,
            double to,
            GlossField glsField,
            GlossChainedEventsEntity entity,
            MediaToolBar bar) {
        // Gloss version of the label move for a start change: same removal test against the
        // previous entity and same right-to-left layout ending one buffer before to. Example with
        // buffer 5, from 400, to 380, previous end 300 and one 40-wide label at 390: the removal
        // test needs 45 of a 100 gap; the room of 80 covers 40, so the label goes to 335–375.
        FontMetrics fontMetrics = bar.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
        EnteredText enteredText = glsField.getGlossChainedEventsEntityCollection().getEnteredText();
        GlossChainedEventsEntity prevEntity = entity.getPreviousEntity();
        if (prevEntity != null) {
            double thisEntityStartCoord = entity.getStartTimeCoordinate();
            double prevEntityEndCoord = prevEntity.getEndTimeCoordinate();
            double newDiffBetweenEntityCoords = thisEntityStartCoord - prevEntityEndCoord;
            ArrayList<Text_XYZ> textInOldEntityInterval = enteredText.
                    getSortedEnteredTextInInteval2(prevEntityEndCoord, from);
            int cumulativeTextsWidth = 0;
            if (!textInOldEntityInterval.isEmpty()) {
                for (Text_XYZ text : textInOldEntityInterval) {
                    String str = text.getText();
                    int width = fontMetrics.stringWidth(str);
                    cumulativeTextsWidth += width;
                    cumulativeTextsWidth += Util.MTB_TEXT_BUFFER;
                }
                if (cumulativeTextsWidth > newDiffBetweenEntityCoords) {//the texts no longer fit: remove them
                    enteredText.removeText(textInOldEntityInterval);
                    return;
                }
            }
        }
        ArrayList<Text_XYZ> textInEndPointsInterval = enteredText.
                getSortedEnteredTextInInteval2(to, from);
        if (!textInEndPointsInterval.isEmpty()) {
            // Without a previous entity the layout may reach back to the absolute start of the
            // time range.
            double minStartCoord = TimeRange.ABSOLUTE.start().value();
            if (prevEntity != null) {
                minStartCoord = prevEntity.getEndTimeCoordinate();
            }
            ArrayList<Text_XYZ> textInInterval = enteredText.
                    getSortedEnteredTextInInteval2(minStartCoord, from);
            int cumulativeWidth = 0;
            int dCumulativeWidth = Util.MTB_TEXT_BUFFER;
            int textSize = textInInterval.size();
            for (int i = 0; i < textSize; i++) {
                Text_XYZ t = textInInterval.get(i);
                String txt = t.getText();
                int width = fontMetrics.stringWidth(txt);
                cumulativeWidth += width;
                dCumulativeWidth += Util.MTB_TEXT_BUFFER;
            }
            dCumulativeWidth += Util.MTB_TEXT_BUFFER;

            double availableWidth = to - minStartCoord;
            double requestedWidth = cumulativeWidth;
            double prevStartCoord = to - Util.MTB_TEXT_BUFFER;
            // Labels that do not fit before to keep their positions.
            if (availableWidth >= requestedWidth) {
                for (int i = textSize - 1; i >= 0; i--) {
                    Text_XYZ text = textInInterval.get(i);
                    text.setEndCoord(prevStartCoord);
                    double startCoord = prevStartCoord - fontMetrics.stringWidth(text.getText());
                    text.setStartCoord(startCoord);
                    prevStartCoord = prevStartCoord
                            - fontMetrics.stringWidth(text.getText())
                            - Util.MTB_TEXT_BUFFER;
                }
            }
        }


    }

    /**
     * Sets the start time of the object selected in the media tool bar.
     *
     * @param time
     * @return whether the start time was set
     */
    public static boolean setSelectedEventStartTime(Time time) {
        // Fetches the toolbar from SS3Singleton, so it works on the application-wide selection;
        // the flag is raised again here only on success.
        MediaToolBar bar = SS3Singleton.getMediaToolBar();
        boolean success = MediaToolbarCommons.setSelectedObjectStartTime(bar, time);
        if (success) {
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        }
        return success;
    }

    /**
     * Sets the end time of the object selected in the media tool bar.
     *
     * @param time
     * @return whether the end time was set
     */
    public static boolean setSelectedEventEndTime(Time time) {
        // The flag is raised before the attempt, so it is set even when the end time is refused;
        // the result comes straight from setSelectedObjectEndTime.
        MediaToolBar bar = SS3Singleton.getMediaToolBar();
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return setSelectedObjectEndTime(bar, time);
    }

    /**
     * Sets the start time of the selected object, keeping locked dependent
     * entities aligned.
     *
     * @param bar
     * @param timeInfo
     * @return whether the start time was set
     */
    private static boolean setSelectedObjectStartTime(MediaToolBar bar, Time timeInfo) {

        // Start-time counterpart of the end routines for every field type in one method. Gloss
        // chains are checked against the previous gloss, have their labels moved and are changed
        // by the entity before the branch work; gesture chains are only checked by the entity and
        // get their start through setGestureEventsEntityStartTimeInfo at the end of their branch.
        // Non-manual, gesture-hand and apex entities are changed by their entity after lock
        // checks.
        Field field = bar.selectedField();
        Event event = bar.selectedEvent();
        EventsEntity selectedEntity = bar.selectedEntity();

        SignStreamSegmentPanel panel = bar.segmentPanel();
        // Presentation entities skip every branch and still reach the flag update and a true
        // result.
        if (!(selectedEntity instanceof PresentationEventsEntity)) {
            if (field instanceof GlossField) {
                GlossField glsField = (GlossField) field;
                GlossChainedEventsEntity glsEntity =
                        (GlossChainedEventsEntity) selectedEntity;
                GlossChainedEventsEntity prevEntity =
                        glsEntity.getPreviousEntity();
                // Two refusals against the previous gloss: its end lies after the new start, or
                // the new start equals its end while that gloss has zero length. Example: previous
                // gloss from 5.0 to 5.0; a start of 5.0 is refused, 5.1 accepted.
                if (prevEntity != null) {
                    double prevEndTimeValue =
                            prevEntity.getEndTimeInfo().doubleValue();
                    double prevStartTimeValue =
                            prevEntity.getStartTimeInfo().doubleValue();
                    if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {//previous and current sign overlap
                        SS3Singleton.getErrorMessages().
                                showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return false;
                    } else if (timeInfo.equals(prevEntity.getEndTimeInfo())
                            && prevEntity.getEndTimeInfo().equals(
                            prevEntity.getStartTimeInfo())) {
                        SS3Singleton.getErrorMessages().
                                showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                        return false;
                    }
                }
                // Labels are moved from the entity's current start coordinate to the coordinate of
                // the new time before the entity changes.
                double moveFromCoord = glsEntity.getStartTimeCoordinate();
                CoordinateTimeConverter convertor = bar.
                        segmentPanel().
                        getZoomer().getCoordinateTimeConvertor();
                double moveToCoord = convertor.convertTimeInfoToCoordinate(timeInfo);
                moveTextBackward(moveFromCoord, moveToCoord, glsField, glsEntity, bar);

                // The entity applies the new start to its selected event; a non-null answer is the
                // error message.
                String resp = glsEntity.setSelectedEventStartMovieTime(timeInfo);
                if (resp != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(resp);
                    return false;
                }

                // updateTimes runs on the dependent location and sign type entities right after
                // the start is applied, before the branch checks.
                LocationEntity depLocEntity = glsEntity.getDependentLocationEntity();
                if (depLocEntity != null) {
                    depLocEntity.updateTimes();
                }

                SignTypeEntity signTypeEntity = glsEntity.getDependentSignTypeEntity();
                if (signTypeEntity != null) {
                    signTypeEntity.updateTimes();
                }
                ChainedEvent onset = glsEntity.getOnset();
                ChainedEvent offset = glsEntity.getOffset();
                ChainedEvent initialHold = glsEntity.getInitialHold();
                ChainedEvent finalHold = glsEntity.getFinalHold();
                ChainedEvent text = glsEntity.getTextValue();
                GlossChainedEventsEntity depGlsEntity = glsEntity.getDependentGlossEntity();
                ChainedEventsEntity handEntity = glsEntity.getDependentHandEntity();
                HandShapeEntity handShapeEntity = glsEntity.getDependentHandShapeEntity();
                ChainedEvent ndOffset = null;
                boolean glsLockedGlossPhoneAlignments = glsEntity.isLockedGlossPhonAlignments();
                boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();

                // The dependent's offset and phonological lock are read up front; without a
                // dependent gloss they stay null and false.
                boolean ndGlsLockedGlossPhoneAlignments = false;
                if (depGlsEntity != null) {
                    ndOffset = glsEntity.getDependentGlossEntity().getOffset();
                    ndGlsLockedGlossPhoneAlignments =
                            depGlsEntity.isLockedGlossPhonAlignments();
                }

                // Onset start: only a locked dependent gloss with an onset changes; its onset
                // starts at the new time unless its previous gloss ends after it.
                if (event.equals(onset)) {
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            if (depGlsEntity.getOnset() != null) {
                                ChainedEvent ndOnset = depGlsEntity.getOnset();
                                GlossChainedEventsEntity depPrevEntity =
                                        depGlsEntity.getPreviousEntity();
                                if (depPrevEntity != null) {
                                    double prevEndTimeValue =
                                            depPrevEntity.getEndTimeInfo().doubleValue();
                                    if (depPrevEntity.getEndTimeInfo().greaterThan(
                                            timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                        return false;
                                    }
                                    ndOnset.setStartTimeInfo(timeInfo);
                                } else {

                                    ndOnset.setStartTimeInfo(timeInfo);
                                }
                            }
                        }//end dependent field
                    }
                } else if (event.equals(initialHold)) {
                    // The initial hold must keep at least one packet duration. Example: a hold
                    // ending at 1000 with a packet duration of 40 allows starts up to 960.
                    Time ndMaxInitialHoldStartTimeInfo = initialHold.getEndTimeInfo().
                            subtract(Duration.ts(
                            panel.getMultipleMovieController().getPacketDuration()));
                    if (timeInfo.greaterThan(ndMaxInitialHoldStartTimeInfo)) {
                        SS3Singleton.getErrorMessages().
                                showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            if (depGlsEntity.getInitialHold() != null) {

                                ChainedEvent ndInitialHold = depGlsEntity.getInitialHold();
                                ChainedEvent ndOnset = depGlsEntity.getOnset();
                                // A locked dependent with an initial hold and an onset: the onset
                                // must keep one packet duration, so the new time must be at least
                                // onset start plus packet duration; then its onset ends and
                                // initial hold starts there.
                                if (ndOnset != null) {
                                    Time minOnsetEndTimeInfo = ndOnset.getStartTimeInfo().
                                            add(Duration.ts(
                                            panel.getMultipleMovieController().getPacketDuration()));
                                    if (minOnsetEndTimeInfo.greaterThan(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.ADD_INITIAL_HOLD_CANT_ADJUST_ONSET);
                                        return false;
                                    }
                                    ndOnset.setEndTimeInfo(timeInfo);
                                    ndInitialHold.setStartTimeInfo(timeInfo);
                                    // A phonologically locked dependent moves its hand entity's
                                    // value event start, unless the previous hand entity ends
                                    // after the new time, and its handshape start.
                                    if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                        ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();

                                        if (depHandEntity != null) {
                                            ChainedEvent textValue = depHandEntity.getTextValue();
                                            ChainedEventsEntity prevHandEntity =
                                                    depHandEntity.getPreviousEntity();
                                            if (prevHandEntity == null) {
                                                textValue.setStartTimeInfo(timeInfo);
                                            } else {
                                                double prevEndTimeValue =
                                                        prevHandEntity.getEndTimeInfo().doubleValue();
                                                if (timeInfo.lessThan(prevHandEntity.getEndTimeInfo())) {
                                                    SS3Singleton.getErrorMessages().
                                                            showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                                    return false;
                                                }
                                                textValue.setStartTimeInfo(timeInfo);
                                            }
                                            if (depHandShapeEntity != null) {
                                                setHandshapeStartTime(depHandShapeEntity, timeInfo);
                                            }
                                        }
                                    }
                                } else {
                                    // Without an onset, the dependent's previous gloss bounds the
                                    // move of its initial hold start; the hand update then follows
                                    // the same rules as above.
                                    GlossChainedEventsEntity depPrevEntity =
                                            depGlsEntity.getPreviousEntity();
                                    if (depPrevEntity != null) {
                                        double prevEndTimeValue =
                                                depPrevEntity.getEndTimeInfo().doubleValue();
                                        if (timeInfo.lessThan(depPrevEntity.getEndTimeInfo())) {
                                            SS3Singleton.getErrorMessages().
                                                    showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                        ndInitialHold.setStartTimeInfo(timeInfo);
                                    } else {

                                        ndInitialHold.setStartTimeInfo(timeInfo);
                                    }
                                    if (ndGlsLockedGlossPhoneAlignments) {
                                        ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();

                                        if (depHandEntity != null) {
                                            ChainedEvent textValue = depHandEntity.getTextValue();
                                            ChainedEventsEntity prevHandEntity =
                                                    depHandEntity.getPreviousEntity();
                                            if (prevHandEntity == null) {
                                                textValue.setStartTimeInfo(timeInfo);
                                            } else {
                                                double prevEndTimeValue =
                                                        prevHandEntity.getEndTimeInfo().doubleValue();
                                                if (timeInfo.lessThan(prevHandEntity.getEndTimeInfo())) {
                                                    SS3Singleton.getErrorMessages().
                                                            showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                                    return false;
                                                }
                                                textValue.setStartTimeInfo(timeInfo);
                                            }
                                            if (depHandShapeEntity != null) {
                                                setHandshapeStartTime(depHandShapeEntity, timeInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The selected gloss's hand value event start follows under the same strict
                    // test against the previous hand entity; the handshape start follows whenever
                    // a handshape entity exists, even without a hand entity.
                    if (glsLockedGlossPhoneAlignments) {
                        if (handEntity != null) {
                            ChainedEvent textValue = handEntity.getTextValue();
                            ChainedEventsEntity prevHandEntity = handEntity.getPreviousEntity();
                            if (prevHandEntity == null) {
                                textValue.setStartTimeInfo(timeInfo);
                            } else {
                                double prevEndTimeValue =
                                        prevHandEntity.getEndTimeInfo().doubleValue();
                                if (timeInfo.lessThan(prevHandEntity.getEndTimeInfo())) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                    return false;
                                }
                                textValue.setStartTimeInfo(timeInfo);
                            }

                        }
                        if (handShapeEntity != null) {
                            setHandshapeStartTime(handShapeEntity, timeInfo);
                        }
                    }
                } else if (event.equals(text)) {
                    // Value start: a locked dependent gloss is adjusted by the event before its
                    // value, initial hold first, else onset, else none. The preceding event must
                    // keep one packet duration; for example an initial hold starting at 500 with
                    // packet 40 refuses starts before 540.
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            ChainedEvent depOnset = depGlsEntity.getOnset();
                            ChainedEvent depInitialHold =
                                    depGlsEntity.getInitialHold();
                            if (depInitialHold != null) {
                                double minEndTime = depInitialHold.
                                        getStartTimeInfo().
                                        doubleValue() +
                                        panel.getMultipleMovieController().getPacketDuration();
                                Time minEndTimeInfo = depInitialHold.getStartTimeInfo().add(
                                        Duration.ts(
                                        panel.getMultipleMovieController().getPacketDuration()));
                                if (minEndTimeInfo.greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.SET_START_VALUE__CANT_DELETE_INITIAL_HOLD);
                                    return false;
                                }
                                // The dependent value starts and its initial hold ends at the new
                                // time; its hand entities are left as they are in this case.
                                depGlsEntity.getTextValue().setStartTimeInfo(timeInfo);
                                depInitialHold.setEndTimeInfo(timeInfo);
                            } else if (depOnset != null) {
                                double minEndTime = depOnset.getStartTimeInfo().
                                        doubleValue() +
                                        panel.getMultipleMovieController().getPacketDuration();
                                Time minEndTimeInfo = depOnset.getStartTimeInfo().add(
                                        Duration.ts(
                                        panel.getMultipleMovieController().getPacketDuration()));
                                if (minEndTimeInfo.greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.SET_START_VALUE_CANT_DELETE_ONSET);
                                    return false;
                                }
                                depGlsEntity.getTextValue().setStartTimeInfo(timeInfo);
                                depOnset.setEndTimeInfo(timeInfo);
                                // In the onset case a phonologically locked dependent also moves
                                // its hand entity start, refused when the previous hand entity
                                // ends after the new time, and its handshape start.
                                ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                                HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                    if (depHandEntity != null) {
                                        ChainedEventsEntity depHandPrevEntity =
                                                depHandEntity.getPreviousEntity();
                                        if (depHandPrevEntity == null) {
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        } else {
                                            if (depHandPrevEntity.getEndTimeInfo().greaterThan(
                                                    timeInfo)) {
                                                SS3Singleton.getErrorMessages().
                                                        showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                                return false;
                                            }
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        }
                                        if (depHandShapeEntity != null) {
                                            setHandshapeStartTime(depHandShapeEntity, timeInfo);
                                        }
                                    }
                                }
                            } else {
                                // With neither event, the dependent value start moves with no
                                // packet-duration bound.
                                depGlsEntity.getTextValue().setStartTimeInfo(timeInfo);
                                if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                    ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                                    HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();

                                    if (depHandEntity != null) {
                                        ChainedEventsEntity depHandPrevEntity =
                                                depHandEntity.getPreviousEntity();
                                        if (depHandPrevEntity == null) {
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        } else {
                                            if (depHandPrevEntity.getEndTimeInfo().greaterThan(
                                                    timeInfo)) {
                                                SS3Singleton.getErrorMessages().
                                                        showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
                                                return false;
                                            }
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        }
                                        if (depHandShapeEntity != null) {
                                            setHandshapeStartTime(depHandShapeEntity, timeInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The selected gloss's hand entity start follows only when it has no initial
                    // hold; a previous hand entity ending after the new time refuses the move.
                    if (glsLockedGlossPhoneAlignments) {
                        if (handEntity != null) {
                            if (initialHold == null) {
                                ChainedEventsEntity prevHandEntity = handEntity.getPreviousEntity();
                                if (prevHandEntity == null) {
                                    handEntity.setStartTimeInfo(timeInfo);
                                } else {
                                    if (prevHandEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                        SS3Singleton.getErrorMessages().showErrorMessage(
                                                ErrorMessages.SET_START_VALUE__CANT_DELETE_INITIAL_HOLD);
                                        return false;
                                    } else {
                                        handEntity.setStartTimeInfo(timeInfo);
                                    }
                                }
                                if (handShapeEntity != null) {
                                    setHandshapeStartTime(handShapeEntity, timeInfo);
                                }
                            }
                        }
                    }
                } else if (event.equals(offset)) {
                    // Offset start: only a left/right locked dependent gloss with an offset is
                    // adjusted here.
                    if (depGlsEntity != null) {
                        if (ndOffset != null) {
                            if (glsLockedLeftRightAlignments) {
                                ChainedEvent ndFinalHold = depGlsEntity.
                                        getFinalHold();
                                GlossChainedEvent ndValue = depGlsEntity.
                                        getGlossChainedEvent();
                                int packetDuration = panel.getMultipleMovieController().getPacketDuration();
                                Time maxStartTimeInfo = ndOffset.getEndTimeInfo().
                                        subtract(Duration.ts(packetDuration));
                                // The dependent offset must keep one packet duration. Example:
                                // offset ending at 800 with packet 40 makes 760 the latest
                                // accepted start.
                                if (!timeInfo.lessThanOrEq(maxStartTimeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                                    return false;
                                }
                                // With a dependent final hold, that hold must keep one packet
                                // duration (start plus packet at most the new time); then its
                                // final hold ends and offset starts there.
                                if (ndFinalHold != null) {
                                    Time minHoldEndTimeInfo = ndFinalHold.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));

                                    if (!minHoldEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_OFFSET_CANT_DELETE_FINAL_HOLD);
                                        return false;
                                    } else {
                                        ndOffset.setStartTimeInfo(timeInfo);
                                        ndFinalHold.setEndTimeInfo(timeInfo);
                                    }
                                    if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                        ChainedEventsEntity ndDepHandEntity =
                                                depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity ndDepHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                        if (ndDepHandEntity != null) {
                                            ChainedEventsEntity ndNextEntity =
                                                    ndDepHandEntity.getNextEntity();
                                            // Without a next hand entity the dependent hand's
                                            // value event ends at the new time and the handshape
                                            // end follows; with one, the next hand entity must not
                                            // start before the new time, and the handshape start
                                            // is set instead.
                                            if (ndNextEntity == null) {
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshapeEndTime(ndDepHandShapeEntity, timeInfo);
                                                }

                                            } else {
                                                double nextStartTimeValue =
                                                        ndNextEntity.getStartTimeInfo().doubleValue();
                                                if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                                    SS3Singleton.getErrorMessages().showErrorMessage(
                                                            ErrorMessages.GLOSS_CHAINS_CANNOT_OVERLAP);
                                                    return false;
                                                }
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshapeStartTime(ndDepHandShapeEntity, timeInfo);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Without a final hold the dependent value must keep one
                                    // packet duration; after the offset start and the hand
                                    // updates, the value ends at the new time and the offset is
                                    // stored back with setOffsetEvent.
                                    Time minEndTimeInfo = ndValue.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));
                                    if (!minEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_OFFSET_CANT_DELETE_VALUE);
                                        return false;
                                    }
                                    ndOffset.setStartTimeInfo(timeInfo);
                                    if (depGlsEntity.isLockedGlossPhonAlignments()) {
                                        ChainedEventsEntity ndDepHandEntity =
                                                depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity ndDepHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();

                                        if (ndDepHandEntity != null) {
                                            ChainedEventsEntity ndNextEntity =
                                                    ndDepHandEntity.getNextEntity();
                                            if (ndNextEntity == null) {
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshapeEndTime(ndDepHandShapeEntity, timeInfo);
                                                }

                                            } else {
                                                double nextStartTimeValue =
                                                        ndNextEntity.getStartTimeInfo().doubleValue();
                                                if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                                    SS3Singleton.getErrorMessages().showErrorMessage(
                                                            ErrorMessages.GLOSS_CHAINS_CANNOT_OVERLAP);
                                                    return false;
                                                }
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshapeStartTime(ndDepHandShapeEntity, timeInfo);
                                                }
                                            }
                                        }
                                    }
                                    ndValue.setEndTimeInfo(timeInfo);
                                    depGlsEntity.setOffsetEvent(ndOffset);
                                }
                            }
                        }
                    }
                    // The selected gloss's hand entity and handshape end at the new offset start
                    // when phonologically locked, refused if the next hand entity starts before
                    // it.
                    if (glsLockedGlossPhoneAlignments) {
                        if (handEntity != null) {
                            ChainedEventsEntity nextHandEntity = handEntity.getNextEntity();
                            if (nextHandEntity == null) {
                                handEntity.setEndTimeInfo(timeInfo);
                            } else {
                                if (nextHandEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.GLOSS_CHAINS_CANNOT_OVERLAP);
                                    return false;
                                } else {

                                    handEntity.setEndTimeInfo(timeInfo);
                                }
                            }
                            if (handShapeEntity != null) {
                                setHandshapeEndTime(handShapeEntity, timeInfo);
                            }
                        }
                    }
                } else if (event.equals(finalHold)) {
                    // Final hold start: a locked dependent with a final hold must get a time
                    // between its value start plus one packet duration and its hold end minus one
                    // packet duration. Example with packet 40, value starting at 100 and hold
                    // ending at 400: starts from 140 to 360 are accepted.
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            ChainedEvent ndFinalHold = depGlsEntity.
                                    getFinalHold();
                            if (ndFinalHold != null) {
                                GlossChainedEvent ndValue = depGlsEntity.
                                        getGlossChainedEvent();
                                int packetDuration = panel.getMultipleMovieController().getPacketDuration();
                                Time minValueEndTimeInfo = ndValue.getStartTimeInfo().
                                        add(Duration.ts(packetDuration));
                                Time maxHoldStartTimeInfo = ndFinalHold.getEndTimeInfo().
                                        subtract(Duration.ts(packetDuration));
                                if (minValueEndTimeInfo.greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.SET_START_FINAL_HOLD_CANT_DELETE_VALUE);
                                    return false;
                                }
                                if (timeInfo.greaterThan(maxHoldStartTimeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                                    return false;
                                }
                                ndFinalHold.setStartTimeInfo(timeInfo);
                                ndValue.setEndTimeInfo(timeInfo);
                            }
                        }
                    }
                }
            } else if (field instanceof GestureField) {
                // Gesture chains: the previous gesture gives the same two refusals as for glosses,
                // labels move before the entity check, and the entity only checks the start here.
                GestureField glsField = (GestureField) field;
                GestureEventsEntity glsEntity =
                        (GestureEventsEntity) selectedEntity;
                GestureEventsEntity prevEntity =
                        glsEntity.getPreviousEntity();
                if (prevEntity != null) {
                    double prevEndTimeValue =
                            prevEntity.getEndTimeInfo().doubleValue();
                    double prevStartTimeValue =
                            prevEntity.getStartTimeInfo().doubleValue();
                    if (prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {//previous and current sign overlap
                        SS3Singleton.getErrorMessages().
                                showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                        return false;
                    } else if (timeInfo.equals(prevEntity.getEndTimeInfo())
                            && prevEntity.getEndTimeInfo().equals(
                            prevEntity.getStartTimeInfo())) {
                        SS3Singleton.getErrorMessages().
                                showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                        return false;
                    }
                }
                // Labels move from the current start coordinate to that of the new time.
                double moveFromCoord = glsEntity.getStartTimeCoordinate();
                CoordinateTimeConverter convertor = bar.
                        segmentPanel().
                        getZoomer().getCoordinateTimeConvertor();
                double moveToCoord = convertor.convertTimeInfoToCoordinate(timeInfo);
                moveTextBackward(moveFromCoord, moveToCoord, glsField, glsEntity, bar);

                // Only a check; the start is applied through setGestureEventsEntityStartTimeInfo
                // after the branch work.
                String resp = glsEntity.canSetSelectedEventStartMovieTime(timeInfo);
                if (resp != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(resp);
                    return false;
                }
                GestureChainedEvent onset = glsEntity.getPreparation();
                GestureChainedEvent offset = glsEntity.getRetraction();
                GestureChainedEvent initialHold = glsEntity.getPrestrokeHold();
                GestureChainedEvent finalHold = glsEntity.getPoststrokeHold();
                GestureChainedEvent relaxed = glsEntity.getRelaxed();
                GestureChainedEvent text = glsEntity.getTextValue();
                ApexChainedApexEventsEntity apexEntity =
                        glsEntity.getDependentApexEntity();

                GestureEventsEntity depGlsEntity =
                        glsEntity.getDependentGestureEntity();
                GestureChainedEventsEntity handEntity =
                        glsEntity.getDependentHandEntity();
                HandShapeEntity_XYZ handShapeEntity =
                        glsEntity.getDependentHandShapeEntity();
                OrientationEntity_XYZ orientationEntity =
                        glsEntity.getDependentOrientationEntity();
                // Events of the dependent gesture, null when there is none, read once for the
                // branches below.
                GestureChainedEvent ndOnset = null;
                GestureChainedEvent ndOffset = null;
                GestureChainedEvent ndInitialHold = null;
                GestureChainedEvent ndFinalHold = null;
                GestureChainedEvent ndRelaxed = null;
                GestureChainedEvent ndText = null;
                ApexChainedApexEventsEntity ndApexEntity = null;

                boolean glsLockedGlossPhoneAlignments = glsEntity.isLockedGesturePhonAlignments();
                boolean glsLockedLeftRightAlignments = glsEntity.isLockedLeftRightAlignments();

                boolean ndGlsLockedGesturePhoneAlignments = false;
                if (depGlsEntity != null) {
                    ndOnset = depGlsEntity.getPreparation();
                    ndOffset = depGlsEntity.getRetraction();

                    ndInitialHold = depGlsEntity.getPrestrokeHold();
                    ndFinalHold = depGlsEntity.getPoststrokeHold();

                    ndRelaxed = depGlsEntity.getRelaxed();

                    ndText = depGlsEntity.getTextValue();

                    ndGlsLockedGesturePhoneAlignments =
                            depGlsEntity.
                            isLockedGesturePhonAlignments();
                    ndApexEntity = depGlsEntity.
                            getDependentApexEntity();
                }

                // Preparation start: only a locked dependent with a preparation moves its
                // preparation start, bounded by its previous gesture's end.
                if (event.equals(onset)) {
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            if (depGlsEntity.getPreparation() != null) {
                                GestureEventsEntity depPrevEntity =
                                        depGlsEntity.getPreviousEntity();
                                if (depPrevEntity != null) {
                                    double prevEndTimeValue =
                                            depPrevEntity.getEndTimeInfo().doubleValue();
                                    if (depPrevEntity.getEndTimeInfo().greaterThan(
                                            timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                        return false;
                                    }
                                    ndOnset.setStartTimeInfo(timeInfo);
                                } else {

                                    ndOnset.setStartTimeInfo(timeInfo);
                                }
                            }
                        }//end dependent field
                    }
                } else if (event.equals(initialHold)) {
                    // Prestroke hold start must leave one packet duration before the hold's end,
                    // as for the gloss initial hold.
                    Time ndMaxInitialHoldStartTimeInfo = initialHold.getEndTimeInfo().
                            subtract(Duration.ts(
                            panel.getMultipleMovieController().getPacketDuration()));
                    if (timeInfo.greaterThan(ndMaxInitialHoldStartTimeInfo)) {
                        SS3Singleton.getErrorMessages().
                                showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                        return false;
                    }
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            if (depGlsEntity.getPrestrokeHold() != null) {
                                // A locked dependent with both a prestroke hold and a preparation:
                                // its preparation must keep one packet duration; then the
                                // preparation ends and the prestroke hold starts at the new time.
                                if (ndOnset != null) {
                                    Time minOnsetEndTimeInfo = ndOnset.getStartTimeInfo().
                                            add(Duration.ts(
                                            panel.getMultipleMovieController().getPacketDuration()));
                                    if (minOnsetEndTimeInfo.greaterThan(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.ADD_PRESTROKE_HOLD_CANT_ADJUST_PREPARATION);
                                        return false;
                                    }
                                    ndOnset.setEndTimeInfo(timeInfo);
                                    ndInitialHold.setStartTimeInfo(timeInfo);
                                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                        GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                        OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();

                                    }
                                } else {
                                    // Without a preparation, the dependent's prestroke hold start
                                    // is bounded by its previous gesture's end.
                                    GestureEventsEntity depPrevEntity =
                                            depGlsEntity.getPreviousEntity();
                                    if (depPrevEntity != null) {
                                        double prevEndTimeValue =
                                                depPrevEntity.getEndTimeInfo().doubleValue();
                                        if (timeInfo.lessThan(depPrevEntity.getEndTimeInfo())) {
                                            SS3Singleton.getErrorMessages().
                                                    showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                        ndInitialHold.setStartTimeInfo(timeInfo);
                                    } else {

                                        ndInitialHold.setStartTimeInfo(timeInfo);
                                    }
                                }
                            }
                        }
                    }
                } else if (event.equals(text)) {
                    // Value start must not be after the apex start, for the selected gesture and,
                    // with left/right locked, for the dependent gesture's apex.
                    if (apexEntity != null) {
                        if (timeInfo.greaterThan(apexEntity.getStartTimeInfo())) {
                            SS3Singleton.getErrorMessages().
                                    showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                            return false;
                        }
                    }
                    if (glsLockedLeftRightAlignments) {
                        if (ndApexEntity != null) {
                            if (timeInfo.greaterThan(ndApexEntity.getStartTimeInfo())) {
                                SS3Singleton.getErrorMessages().
                                        showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                                return false;
                            }
                        }
                    }
                    // The dependent value start follows the same prestroke hold, preparation or
                    // none cases and packet-duration minimums as the gloss value branch; in the
                    // prestroke case its hand, handshape and orientation starts follow without a
                    // previous-entity check.
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            GestureChainedEvent depOnset = depGlsEntity.getPreparation();
                            GestureChainedEvent depInitialHold =
                                    depGlsEntity.getPrestrokeHold();
                            if (depInitialHold != null) {
                                double minEndTime = depInitialHold.
                                        getStartTimeInfo().
                                        doubleValue() +
                                        panel.getMultipleMovieController().getPacketDuration();
                                Time minEndTimeInfo = depInitialHold.getStartTimeInfo().add(
                                        Duration.ts(
                                        panel.getMultipleMovieController().getPacketDuration()));
                                if (minEndTimeInfo.greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.SET_START_VALUE__CANT_DELETE_PRESTROKE_HOLD);
                                    return false;
                                }
                                depGlsEntity.getTextValue().setStartTimeInfo(timeInfo);
                                depInitialHold.setEndTimeInfo(timeInfo);

                                if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                    GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
                                    HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                    OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();

                                    if (depHandEntity != null) {
                                        depHandEntity.setStartTimeInfo(timeInfo);
                                    }
                                    if (depHandShapeEntity != null) {
                                        setHandshape_XYZStartTime(depHandShapeEntity, timeInfo);
                                    }

                                    if (depOrientationEntity != null) {
                                        setOrientation_XYZStartTime(depOrientationEntity, timeInfo);
                                    }
                                }
                            } else if (depOnset != null) {
                                double minEndTime = depOnset.getStartTimeInfo().
                                        doubleValue() +
                                        panel.getMultipleMovieController().getPacketDuration();
                                Time minEndTimeInfo = depOnset.getStartTimeInfo().add(
                                        Duration.ts(
                                        panel.getMultipleMovieController().getPacketDuration()));
                                if (minEndTimeInfo.greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.SET_START_VALUE_CANT_DELETE_PREPARATION);
                                    return false;
                                }
                                depGlsEntity.getTextValue().setStartTimeInfo(timeInfo);
                                depOnset.setEndTimeInfo(timeInfo);
                                GestureChainedEventsEntity depHandEntity =
                                        depGlsEntity.getDependentHandEntity();
                                HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();

                                if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                    if (depHandEntity != null) {
                                        GestureChainedEventsEntity depHandPrevEntity =
                                                depHandEntity.getPreviousEntity();
                                        if (depHandPrevEntity == null) {
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        } else {
                                            if (depHandPrevEntity.getEndTimeInfo().greaterThan(
                                                    timeInfo)) {
                                                SS3Singleton.getErrorMessages().
                                                        showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                                return false;
                                            }
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        }
                                        if (depOrientationEntity != null) {
                                            setOrientation_XYZStartTime(depOrientationEntity, timeInfo);
                                        }
                                        if (depHandShapeEntity != null) {
                                            setHandshape_XYZStartTime(depHandShapeEntity, timeInfo);
                                        }
                                    }
                                }
                            } else {
                                depGlsEntity.getTextValue().setStartTimeInfo(timeInfo);
                                if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                    GestureChainedEventsEntity depHandEntity =
                                            depGlsEntity.getDependentHandEntity();
                                    HandShapeEntity_XYZ depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                    OrientationEntity_XYZ depOrientationEntity = depGlsEntity.getDependentOrientationEntity();


                                    if (depHandEntity != null) {
                                        GestureChainedEventsEntity depHandPrevEntity =
                                                depHandEntity.getPreviousEntity();
                                        if (depHandPrevEntity == null) {
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        } else {
                                            if (depHandPrevEntity.getEndTimeInfo().greaterThan(
                                                    timeInfo)) {
                                                SS3Singleton.getErrorMessages().
                                                        showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                                return false;
                                            }
                                            depHandEntity.setStartTimeInfo(timeInfo);
                                        }
                                        if (depHandShapeEntity != null) {
                                            setHandshape_XYZStartTime(depHandShapeEntity, timeInfo);
                                        }
                                        if (depOrientationEntity != null) {
                                            setOrientation_XYZStartTime(depOrientationEntity, timeInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The selected gesture's hand, handshape and orientation starts follow when
                    // phonologically locked, whether or not a prestroke hold exists; a previous
                    // hand entity ending after the new time refuses the move.
                    if (glsLockedGlossPhoneAlignments) {
                        if (handEntity != null) {
                            GestureChainedEventsEntity prevHandEntity = handEntity.getPreviousEntity();
                            if (prevHandEntity == null) {
                                handEntity.setStartTimeInfo(timeInfo);
                            } else {
                                if (prevHandEntity.getEndTimeInfo().greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().showErrorMessage(
                                            ErrorMessages.SET_START_VALUE__CANT_DELETE_PRESTROKE_HOLD);
                                    return false;
                                } else {
                                    handEntity.setStartTimeInfo(timeInfo);
                                }
                            }
                            if (handShapeEntity != null) {
                                setHandshape_XYZStartTime(handShapeEntity, timeInfo);
                            }
                            if (orientationEntity != null) {
                                setOrientation_XYZStartTime(orientationEntity, timeInfo);
                            }
                        }
                    }
                } else if (event.equals(offset)) {
                    // Retraction start must not precede the apex end; with left/right locked, the
                    // dependent's apex end bounds it too.
                    if (apexEntity != null) {
                        if (timeInfo.lessThan(apexEntity.getEndTimeInfo())) {
                            SS3Singleton.getErrorMessages().
                                    showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                            return false;
                        }
                    }
                    if (glsLockedLeftRightAlignments) {
                        if (ndApexEntity != null) {
                            if (timeInfo.lessThan(ndApexEntity.getEndTimeInfo())) {
                                SS3Singleton.getErrorMessages().
                                        showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                                return false;
                            }
                        }
                    }
                    // A locked dependent with a retraction follows the gloss offset rules: the
                    // start is at most its retraction end minus one packet duration, and its
                    // poststroke hold, or else its value, must keep one packet duration.
                    if (depGlsEntity != null) {
                        if (ndOffset != null) {
                            if (glsLockedLeftRightAlignments) {
                                GestureChainedEvent ndValue = depGlsEntity.
                                        getGestureChainedEvent();
                                int packetDuration = panel.getMultipleMovieController().getPacketDuration();
                                Time maxStartTimeInfo = ndOffset.getEndTimeInfo().
                                        subtract(Duration.ts(packetDuration));
                                if (!timeInfo.lessThanOrEq(maxStartTimeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                                    return false;
                                }
                                if (ndFinalHold != null) {
                                    Time minHoldEndTimeInfo = ndFinalHold.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));

                                    if (!minHoldEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_RETRACTION_CANT_DELETE_POSTSTROKE_HOLD);
                                        return false;
                                    } else {
                                        ndOffset.setStartTimeInfo(timeInfo);
                                        ndFinalHold.setEndTimeInfo(timeInfo);
                                    }
                                } else {
                                    Time minEndTimeInfo = ndValue.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));
                                    if (!minEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_RETRACTION_CANT_DELETE_VALUE);
                                        return false;
                                    }
                                    ndOffset.setStartTimeInfo(timeInfo);

                                    // Hand updates for the dependent happen only in the
                                    // no-poststroke-hold case; the value end and
                                    // setRetractionEvent follow them.
                                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                        GestureChainedEventsEntity ndDepHandEntity = depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity_XYZ ndDepHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                        OrientationEntity_XYZ ndDepOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                                        if (ndDepHandEntity != null) {
                                            GestureChainedEventsEntity ndNextEntity =
                                                    ndDepHandEntity.getNextEntity();
                                            if (ndNextEntity == null) {
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshape_XYZEndTime(ndDepHandShapeEntity, timeInfo);
                                                }
                                                if (ndDepOrientationEntity != null) {
                                                    setOrientation_XYZEndTime(ndDepOrientationEntity, timeInfo);
                                                }

                                            } else {
                                                double nextStartTimeValue =
                                                        ndNextEntity.getStartTimeInfo().doubleValue();
                                                if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                                    SS3Singleton.getErrorMessages().showErrorMessage(
                                                            ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                                    return false;
                                                }
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshape_XYZStartTime(ndDepHandShapeEntity, timeInfo);
                                                }

                                                if (ndDepOrientationEntity != null) {
                                                    setOrientation_XYZStartTime(ndDepOrientationEntity, timeInfo);
                                                }
                                            }
                                        }
                                    }
                                    ndText.setEndTimeInfo(timeInfo);
                                    depGlsEntity.setRetractionEvent(ndOffset);
                                }
                            }
                        }
                    }
                    // The selected gesture's hand, handshape and orientation end at the new time
                    // only when it has no poststroke hold and is phonologically locked.
                    if (glsLockedGlossPhoneAlignments) {
                        if (finalHold == null) {
                            if (handEntity != null) {
                                GestureChainedEventsEntity nextHandEntity = handEntity.getNextEntity();
                                if (nextHandEntity == null) {
                                    handEntity.setEndTimeInfo(timeInfo);
                                } else {
                                    if (nextHandEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                        SS3Singleton.getErrorMessages().showErrorMessage(
                                                ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                        return false;
                                    } else {

                                        handEntity.setEndTimeInfo(timeInfo);
                                    }
                                }
                                if (handShapeEntity != null) {
                                    setHandshape_XYZEndTime(handShapeEntity, timeInfo);
                                }
                                if (orientationEntity != null) {
                                    setOrientation_XYZEndTime(orientationEntity, timeInfo);
                                }
                            }
                        }
                    }
                } else if (event.equals(finalHold)) {
                    // Poststroke hold start must not precede the apex end, for the selected and
                    // the locked dependent gesture.
                    if (apexEntity != null) {
                        if (timeInfo.lessThan(apexEntity.getEndTimeInfo())) {
                            SS3Singleton.getErrorMessages().
                                    showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                            return false;
                        }
                    }
                    if (glsLockedLeftRightAlignments) {
                        if (ndApexEntity != null) {
                            if (timeInfo.lessThan(ndApexEntity.getEndTimeInfo())) {
                                SS3Singleton.getErrorMessages().
                                        showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                                return false;
                            }
                        }
                    }
                    // A locked dependent with a poststroke hold must get a time between its value
                    // start plus one packet duration and its hold end minus one packet duration.
                    // Its hold then starts and value ends there, and its hand entity, handshape
                    // and orientation end at the new time, refused if its next hand entity starts
                    // earlier; this step does not test the dependent's phonological lock.
                    if (glsLockedLeftRightAlignments) {
                        if (depGlsEntity != null) {
                            if (depGlsEntity.getPoststrokeHold() != null) {
                                GestureChainedEvent ndValue = depGlsEntity.
                                        getGestureChainedEvent();
                                int packetDuration = panel.getMultipleMovieController().getPacketDuration();
                                Time minValueEndTimeInfo = ndValue.getStartTimeInfo().
                                        add(Duration.ts(packetDuration));
                                Time maxHoldStartTimeInfo = ndFinalHold.getEndTimeInfo().
                                        subtract(Duration.ts(packetDuration));
                                if (minValueEndTimeInfo.greaterThan(timeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.SET_START_POSTSTROKE_HOLD_CANT_DELETE_VALUE);
                                    return false;
                                }
                                if (timeInfo.greaterThan(maxHoldStartTimeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                                    return false;
                                }
                                ndFinalHold.setStartTimeInfo(timeInfo);
                                ndValue.setEndTimeInfo(timeInfo);

                                GestureChainedEventsEntity ndHandEntity =
                                        depGlsEntity.getDependentHandEntity();
                                HandShapeEntity_XYZ ndHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                OrientationEntity_XYZ ndOrientationEntity = depGlsEntity.getDependentOrientationEntity();

                                if (ndHandEntity != null) {
                                    GestureChainedEventsEntity nextEntity =
                                            ndHandEntity.getNextEntity();
                                    if (nextEntity != null) {
                                        if (nextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(
                                                    ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        }
                                    }
                                    ndHandEntity.setEndTimeInfo(timeInfo);
                                    if (ndHandShapeEntity != null) {
                                        setHandshape_XYZEndTime(ndHandShapeEntity, timeInfo);
                                    }
                                    if (ndOrientationEntity != null) {
                                        setOrientation_XYZEndTime(ndOrientationEntity, timeInfo);
                                    }
                                }
                            }
                        }
                    }
                    // For the selected gesture under the phonological lock, the hand's value event
                    // end and the hand end move to the new time, refused when the time lies before
                    // the previous hand entity's end.
                    if (glsLockedGlossPhoneAlignments) {
                        if (handEntity != null) {
                            GestureChainedEvent textValue = handEntity.getTextValue();
                            GestureChainedEventsEntity prevHandEntity = handEntity.getPreviousEntity();
                            if (prevHandEntity == null) {
                                textValue.setEndTimeInfo(timeInfo);
                            } else {
                                double prevEndTimeValue =
                                        prevHandEntity.getEndTimeInfo().doubleValue();
                                if (timeInfo.lessThan(prevHandEntity.getEndTimeInfo())) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                    return false;
                                }
                                textValue.setEndTimeInfo(timeInfo);
                            }
                            handEntity.setEndTimeInfo(timeInfo);
                            if (handShapeEntity != null) {
                                setHandshape_XYZEndTime(handShapeEntity, timeInfo);
                            }
                            if (orientationEntity != null) {
                                setOrientation_XYZEndTime(orientationEntity, timeInfo);
                            }
                        }
                    }
                } else if (event.equals(relaxed)) {
                    // Relaxed start has the same apex-end bounds as the retraction and poststroke
                    // hold.
                    if (apexEntity != null) {
                        if (timeInfo.lessThan(apexEntity.getEndTimeInfo())) {
                            SS3Singleton.getErrorMessages().
                                    showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                            return false;
                        }
                    }
                    if (glsLockedLeftRightAlignments) {
                        if (ndApexEntity != null) {
                            if (timeInfo.lessThan(ndApexEntity.getEndTimeInfo())) {
                                SS3Singleton.getErrorMessages().
                                        showErrorMessage(ErrorMessages.GESTURE_APEX_BOUNDS);
                                return false;
                            }
                        }
                    }
                    // A locked dependent with a relaxed event must start it no later than its end
                    // minus one packet duration; the event before it, retraction, else poststroke
                    // hold, else value, must keep one packet duration and then ends at the new
                    // time.
                    if (depGlsEntity != null) {
                        if (ndRelaxed != null) {
                            if (glsLockedLeftRightAlignments) {
                                GestureChainedEvent ndValue = depGlsEntity.
                                        getGestureChainedEvent();
                                int packetDuration = panel.getMultipleMovieController().getPacketDuration();
                                Time maxStartTimeInfo = ndRelaxed.getEndTimeInfo().
                                        subtract(Duration.ts(packetDuration));
                                if (!timeInfo.lessThanOrEq(maxStartTimeInfo)) {
                                    SS3Singleton.getErrorMessages().
                                            showErrorMessage(ErrorMessages.EVENT_START_TIME_PRECEDE_END_TIME);
                                    return false;
                                }
                                if (ndOffset != null) {
                                    Time minHoldEndTimeInfo = ndOffset.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));

                                    if (!minHoldEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_RELAXED_CANT_DELETE_VALUE);
                                        return false;
                                    } else {
                                        ndRelaxed.setStartTimeInfo(timeInfo);
                                        ndOffset.setEndTimeInfo(timeInfo);
                                    }
                                } else if (ndFinalHold != null) {
                                    Time minHoldEndTimeInfo = ndFinalHold.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));

                                    if (!minHoldEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_RELAXED_CANT_DELETE_POSTSTROKE_HOLD);
                                        return false;
                                    } else {
                                        ndRelaxed.setStartTimeInfo(timeInfo);
                                        ndFinalHold.setEndTimeInfo(timeInfo);
                                    }
                                } else {
                                    Time minEndTimeInfo = ndValue.getStartTimeInfo().
                                            add(Duration.ts(packetDuration));
                                    if (!minEndTimeInfo.lessThanOrEq(timeInfo)) {
                                        SS3Singleton.getErrorMessages().
                                                showErrorMessage(ErrorMessages.SET_START_RELAXED_CANT_DELETE_VALUE);
                                        return false;
                                    }
                                    ndRelaxed.setStartTimeInfo(timeInfo);

                                    if (depGlsEntity.isLockedGesturePhonAlignments()) {
                                        GestureChainedEventsEntity ndDepHandEntity = depGlsEntity.getDependentHandEntity();
                                        HandShapeEntity_XYZ ndDepHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
                                        OrientationEntity_XYZ ndDepOrientationEntity = depGlsEntity.getDependentOrientationEntity();
                                        if (ndDepHandEntity != null) {
                                            GestureChainedEventsEntity ndNextEntity =
                                                    ndDepHandEntity.getNextEntity();
                                            if (ndNextEntity == null) {
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshape_XYZEndTime(ndDepHandShapeEntity, timeInfo);
                                                }
                                                if (ndDepOrientationEntity != null) {
                                                    setOrientation_XYZEndTime(ndDepOrientationEntity, timeInfo);
                                                }

                                            } else {
                                                double nextStartTimeValue =
                                                        ndNextEntity.getStartTimeInfo().doubleValue();
                                                if (ndNextEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                                    SS3Singleton.getErrorMessages().showErrorMessage(
                                                            ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                                    return false;
                                                }
                                                ndDepHandEntity.getTextValue().setEndTimeInfo(timeInfo);
                                                if (ndDepHandShapeEntity != null) {
                                                    setHandshape_XYZStartTime(ndDepHandShapeEntity, timeInfo);
                                                }
                                                if (ndDepOrientationEntity != null) {
                                                    setOrientation_XYZStartTime(ndDepOrientationEntity, timeInfo);
                                                }

                                            }
                                        }
                                    }
                                    ndText.setEndTimeInfo(timeInfo);
                                    depGlsEntity.setRelaxedEvent(ndRelaxed);
                                }
                            }
                        }
                    }

                    // The selected gesture's hand, handshape and orientation end at the relaxed
                    // start only with no poststroke hold and no retraction, under the phonological
                    // lock.
                    if (glsLockedGlossPhoneAlignments) {
                        if (finalHold == null) {
                            if (offset == null) {
                                if (handEntity != null) {
                                    GestureChainedEventsEntity nextHandEntity = handEntity.getNextEntity();
                                    if (nextHandEntity == null) {
                                        handEntity.setEndTimeInfo(timeInfo);
                                    } else {
                                        if (nextHandEntity.getStartTimeInfo().lessThan(timeInfo)) {
                                            SS3Singleton.getErrorMessages().showErrorMessage(
                                                    ErrorMessages.GESTURE_CHAINS_CANNOT_OVERLAP);
                                            return false;
                                        } else {

                                            handEntity.setEndTimeInfo(timeInfo);
                                        }
                                    }
                                    if (handShapeEntity != null) {
                                        setHandshape_XYZEndTime(handShapeEntity, timeInfo);
                                    }
                                    if (orientationEntity != null) {
                                        setOrientation_XYZEndTime(orientationEntity, timeInfo);
                                    }
                                }
                            }
                        }
                    }
                }
                // Applied after the branch work passed; the dependent location and gesture type
                // entities then refresh their times.
                glsEntity.setGestureEventsEntityStartTimeInfo(timeInfo);

                Location_XYZEntity depLocEntity = glsEntity.getDependentLocationEntity();
                if (depLocEntity != null) {
                    depLocEntity.updateTimes();
                }

                GestureTypeEntity signTypeEntity = glsEntity.getDependentSignTypeEntity();
                if (signTypeEntity != null) {
                    signTypeEntity.updateTimes();
                }

            } //If Non-manual field
            else if (field instanceof NonManualField) {
                // Non-manual entities on a field whose id matches either hand id are refused while
                // gloss alignments are locked; otherwise the entity applies the start to its
                // selected event and returns an error text or null.
                ChainedEventsEntity nmEntity =
                        (ChainedEventsEntity) selectedEntity;
                String id = nmEntity.getField().getFieldID();
                if (id.equalsIgnoreCase(Util.DOM_HAND_FIELD_ID)
                        || id.equalsIgnoreCase(Util.NDOM_HAND_FIELD_ID)) {
                    if (nmEntity.isLockedGlossPhonAlignments()) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UNLOCK_GLOSS_PHON_ALIGNMENTS);
                        return false;
                    }
                }

                String errorCode = nmEntity.setSelectedEventStartMovieTime(timeInfo);
                if (errorCode != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(errorCode);
                    return false;
                }
            } //Right or Left Hand field
            else if (field instanceof RightLeftHandField_XYZ) {

                // Gesture-hand entities are refused while gesture alignments are locked on the two
                // gesture-hand field ids, then checked by the entity and written directly.
                GestureChainedEventsEntity gestureHandEntity =
                        (GestureChainedEventsEntity) selectedEntity;
                String id = gestureHandEntity.getField().getFieldID();
                if (id.equalsIgnoreCase(Util.DOM_GESTURE_HAND_FIELD_ID)
                        || id.equalsIgnoreCase(Util.NDOM_GESTURE_HAND_FIELD_ID)) {
                    if (gestureHandEntity.isLockedGesturePhonAlignments()) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UNLOCK_GESTURE_PHON_ALIGNMENTS);
                        return false;
                    }
                }
                String resp = gestureHandEntity.canSetSelectedEventStartMovieTime(timeInfo);
                if (resp != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(resp);
                    return false;
                }

                gestureHandEntity.setStartTimeInfo(timeInfo);

                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            } else if (field instanceof ApexField) {
                // Apex entities apply the start themselves, with no lock check.
                ChainedApexEventsEntity nmEntity =
                        (ChainedApexEventsEntity) selectedEntity;

                String errorCode = nmEntity.setSelectedEventStartMovieTime(timeInfo);
                if (errorCode != null) {
                    SS3Singleton.getErrorMessages().showErrorMessage(errorCode);
                    return false;
                }
            }
        }
        // Reached by every accepted path, including presentation entities that skipped all
        // branches.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

        return true;
    }

    /**
     * Resets the end time of a presentation window and of its dependent
     * windows. If the given entity has no dependent windows, the
     * corresponding entity of the parent field is used instead. The method
     * refuses times that precede the minimal end time of a dependent window,
     * follow the movie end, do not follow the window start or overlap the next
     * window.
     * @param timeInfo
     * @param event
     * @param entity
     * @param field
     * @return whether the end time was set
     */
    public static boolean setPresentationEventEndTime(Time timeInfo,
            Event event,
            EventsEntity entity,
            Field field) {
        // A null field is taken from the entity itself.
        if (field == null) {
            field = entity.getField();
        }
        // Without dependents the change is handed to the parent field's entity at the middle of
        // the event: interval start plus half its duration, converted to an absolute coordinate.
        // Example: an event from 4.0 to 6.0 looks up the parent entity at 5.0. The recursion
        // repeats upward while the entity found has no dependents.
        if (!isUpdatablePresentationEntity(entity)) {

            PresentationField f = field.getParentField();


            Interval interval = event.interval();
            Time mid = interval.t0.add(interval.duration().divide(2.0));
            PresentationEventsEntity e = (PresentationEventsEntity) f.getEntityAt(mid.absolute().as(TimeUnit.COORDINATE));

            return setPresentationEventEndTime(timeInfo, e.getEvent(), e, f);
        }

        PresentationField presentationField = (PresentationField) field;
        // The next window is looked up from the event's current end, before any change.
        EventsEntity nextEntity = presentationField.getNextEntity(event.getEndTimeInfo());

        PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
        ArrayList<PresentationEventsEntity> entities = pEntity.getDependentEntities();
        //browse through entities and check....

        for (PresentationEventsEntity dEntity : entities) {
            // Each dependent's gloss window item gives a minimal end; times at or after it reset
            // that item's translation end inside this loop, before the later checks run.
            Time minEnd = dEntity.getSS3GlossWindowItem().minimalEndTime();

            if (timeInfo.greaterThanOrEq(minEnd)) {
                dEntity.getSS3GlossWindowItem().resetTranslationEndTime(timeInfo);
            } else if (timeInfo != TimeRange.ABSOLUTE.zero()) {
                // Reached when the time precedes a dependent's minimal end and is not the same
                // object that TimeRange.ABSOLUTE.zero() returns, since the test compares
                // references.
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UTTERANCE_MINIMAL_END_TIME);
                return false;
            }
        }
        // The window may not end after the end reported by the media player.
        if (timeInfo.greaterThan(
                SS3Singleton.getMediaPlayer().end())) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UTTERANCE_END_AFTER_MOVIE_END);
            return false;
        }
        // Shrinking is refused when the new end is at or before the window start. Example: window
        // from 5.0 to 9.0; an end of 5.0 is refused, 6.0 accepted.
        if (event.getEndTimeInfo().greaterThan(timeInfo)
                && timeInfo.lessThanOrEq(event.getStartTimeInfo())) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
            return false;
        }
        // Growing is refused only when the new end passes the next window's start; ending exactly
        // there is allowed. Example: next window from 10.0; 10.0 accepted, 10.5 refused.
        if (event.getEndTimeInfo().lessThan(timeInfo)
                && nextEntity != null
                && timeInfo.greaterThan(nextEntity.getStartTimeInfo())) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
            return false;
        }

        // The window's event and every dependent entity end at the accepted time, so their ends
        // stay equal.
        event.setEndTimeInfo(timeInfo);
        for (PresentationEventsEntity dEntity : entities) {
            dEntity.setEndTimeInfo(timeInfo);
        }

        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;
    }

    /**
     * Resets the start time of a presentation window and of its dependent
     * windows. If the given entity has no dependent windows, the
     * corresponding entity of the parent field is used instead. The method
     * refuses times that follow the maximal start time of a dependent window,
     * precede the movie start, do not precede the window end or overlap the
     * previous window.
     * @param timeInfo
     * @param event
     * @param entity
     * @param field
     * @return whether the start time was set
     */
    public static boolean setPresentationEventStartTime(Time timeInfo,
            Event event,
            EventsEntity entity,
            Field field) {
        // A null field is taken from the entity itself.
        if (field == null) {
            field = entity.getField();
        }
        // Same parent-field fallback as for the end: the parent entity at the event's midpoint
        // takes over, recursively while it has no dependents.
        if (!isUpdatablePresentationEntity(entity)) {

            PresentationField f = field.getParentField();
            Interval interval = event.interval();
            Time mid = interval.t0.add(interval.duration().divide(2.0));
            PresentationEventsEntity e = (PresentationEventsEntity) f.getEntityAt(mid.absolute().as(TimeUnit.COORDINATE));

            return setPresentationEventStartTime(timeInfo, e.getEvent(), e, f);
        }



        PresentationField presentationField = (PresentationField) field;
        // The previous window is looked up from the event's current start.
        EventsEntity prevEntity = presentationField.getPreviousEntity(event.getStartTimeInfo());

        PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
        ArrayList<PresentationEventsEntity> entities = pEntity.getDependentEntities();
        //browse through entities and check....
        for (PresentationEventsEntity dEntity : entities) {
            // Each dependent's gloss window item gives a maximal start; times at or before it
            // reset that item's translation start inside this loop.
            Time maxStart = dEntity.getSS3GlossWindowItem().maximalStartTime();
            if (timeInfo.lessThanOrEq(maxStart)) {
                dEntity.getSS3GlossWindowItem().resetTranslationStartTime(timeInfo);
            } else if (maxStart != TimeRange.ABSOLUTE.end()) {
                // Reached when the time follows a dependent's maximal start and that maximal start
                // is not the same object TimeRange.ABSOLUTE.end() returns, since the test compares
                // references.
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UTTERANCE_MAXIMAL_START_TIME);
                return false;
            }
        }

        // The window may not start before the start reported by the media player.
        if (timeInfo.lessThan(SS3Singleton.getMediaPlayer().start())) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.UTTERANCE_START_BEFORE_MOVIE_START);
            return false;
        }

        // Moving the start later is refused once it reaches or passes the window end. Example:
        // window from 5.0 to 9.0; a start of 9.0 is refused, 8.0 accepted.
        if (event.getStartTimeInfo().lessThan(timeInfo)
                && timeInfo.greaterThanOrEq(event.getEndTimeInfo())) {

            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.EVENT_END_TIME_FOLLOW_START_TIME);
            return false;
        }

        // Moving earlier is refused only when the previous window ends after the new start;
        // starting exactly at its end is allowed.
        if (event.getStartTimeInfo().greaterThan(timeInfo)
                && (prevEntity != null)
                && prevEntity.getEndTimeInfo().greaterThan(timeInfo)) {

            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
            return false;
        }

        // The event and every dependent entity start at the accepted time.
        event.setStartTimeInfo(timeInfo);

        for (PresentationEventsEntity dEntity : entities) {
            dEntity.setStartTimeInfo(timeInfo);
        }

        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return true;

    }
}
