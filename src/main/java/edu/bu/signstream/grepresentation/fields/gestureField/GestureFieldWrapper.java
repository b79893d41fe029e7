package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.TextEventsEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.ToolBarPanels;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Point;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Wrapper for a gesture field. It turns mouse input at an x coordinate into selection, creation,
 * time moves and popup menus on the field's chained-event entities and its entered text.
 */
public class GestureFieldWrapper extends NonManualFieldWrapper {
  protected GestureField glsField;
  /**
   * Created on the first ctrl-alt or double right click and reused afterwards, together with the
   * speech view it was built with.
   */
  private GestureMouseDblRightClickedDelegate rDblClickDelegate;
  /**
   * The x of the last drag event handled. It is reset on release, so the next drag is never
   * skipped because of the previous one.
   */
  private Point lastPoint = null;

  public GestureFieldWrapper(GestureField glsField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
    super(glsField, segmentPanel, timeRange);
    this.glsField = glsField;
  }

  public GestureField getGestureField(){
    return glsField;
  }

  /**
   * Ctrl-alt click selects the event under the point in the media toolbar and opens the gesture
   * info dialog. When no entity lies at x, nothing happens.
   */
  public void mouseCtrlAltClicked(Point point) {
    EventsEntity ent = glsField.getEntityAt(point.x);
    GestureChainedEventsEntity glsEntity = (GestureChainedEventsEntity)ent;
    Event event = glsField.getEventAt(point.x);
    GestureChainedEvent cEvent = (GestureChainedEvent)event;

    if (ent == null || glsEntity == null) {
      return;
    }

    SS3Singleton.getMediaToolBar().select(cEvent, glsEntity);

    SegmentTemplate template = segmentPanel.getUtteranceView()
      .getSegmentTemplate(field.getSegmentID());

    if (rDblClickDelegate == null) {
      rDblClickDelegate = new GestureMouseDblRightClickedDelegate(glsField, this, template.getSpeechView());
    }
    rDblClickDelegate.controlAltDblClick(cEvent, this, template.getSpeechView());
  }

  @Override
  public boolean contains(int Y) {
    return field.contains(Y);
  }

  @Override
  public void mouseClicked(Point point, JPanel panel) {
    ToolBarPanels panels = segmentPanel.getToolBarPanels();
    MediaToolBar mediaTb = panels.getMediaToolBar();
    GestureChainedEventsEntity entity = (GestureChainedEventsEntity)glsField.getEntityAt(point.x);
    Event event = glsField.getEventAt(point.x);

    if (entity != null && event == null) {

      GestureChainedEventsEntity correctEntity = null;
      ArrayList array = glsField.getEntities();

      // Every entity is scanned. If several have an event at x, the last one in the list wins.
      for (int i = 0; i < array.size(); i++) {
        GestureChainedEventsEntity ent = (GestureChainedEventsEntity)array.get(i);

        if (ent.contains(point.x)) {
          Event sEvent = ent.getEventAt(point.x);
          if (sEvent != null) { // if 'ent' has an event at 'point.x'
            correctEntity = ent;
            event = sEvent;

            GestureChainedEvent txtEvent = ent.getTextValue();
            // Left of the stroke text, the click hit a pre-stroke hold or a preparation.
            if (point.x < txtEvent.getStartTimeCoordinate()) {
              GestureChainedEvent ciHold = correctEntity.getPrestrokeHold();
              GestureChainedEvent iHold = entity.getPrestrokeHold();

              // if the start time coordinate of 'ciHold' is equal to that of
              // 'iHold', they are the same.
              if (ciHold != null && iHold != null
                  && ciHold.getStartTimeCoordinate() == iHold.getStartTimeCoordinate()) {
                // so, we remove 'iHold' from 'entity' and select
                // 'correctEntity' instead.
                entity.setPrestrokeHoldEvent(null);
                entity = correctEntity;
              }
              else { // the other case where a preparation event is being clicked
                GestureChainedEvent cOnset = correctEntity.getPreparation();
                GestureChainedEvent onset = entity.getPreparation();

                if (cOnset != null && onset != null) {
                  if (cOnset.getStartTimeCoordinate() == onset.getStartTimeCoordinate()) {
                    entity.setPreparationEvent(null);
                    entity = correctEntity;
                  }
                }
              }
            }
            else if (point.x > txtEvent.getEndTimeCoordinate()) {
              GestureChainedEvent cfHold = correctEntity.getPoststrokeHold();
              GestureChainedEvent fHold = entity.getPoststrokeHold();

              // if both 'cfHold' and 'fHold' have the same start time coordinate
              if (cfHold != null && fHold != null
                  && cfHold.getStartTimeCoordinate() == fHold.getStartTimeCoordinate()) {
                // we remove 'fHold' from 'entity' and select the 'correctEntity'
                // instead.
                entity.setPoststrokeHoldEvent(null);
                entity = correctEntity;
              }
              else { // the other case where a retraction event is being clicked
                GestureChainedEvent cOffset = correctEntity.getRetraction();
                GestureChainedEvent offset = entity.getRetraction();

                if (cOffset != null && offset != null) {
                  if (cOffset.getStartTimeCoordinate() == offset.getStartTimeCoordinate()) {
                    entity.setRetractionEvent(null);
                    entity = correctEntity;
                  }
                }
              }
            }
          }
        }
      }
    }

    // A found event is selected in the toolbar. An entity without an event only looks the event up
    // and selects nothing. With neither, the entered text under x is tried.
    if (event != null) {
      event.select();
      mediaTb.selectEvent(event, entity, glsField);
    }
    else if (entity != null) {
      event = entity.getEventAt(point.x);
    }
    else {
      EnteredText_XYZ enteredText = null;
      try {
        enteredText = glsField.getGestureEventsEntityCollection().getEnteredText();
        enteredText.unselectAll();
        Text_XYZ text= enteredText.getTextAt(point.x);
        if (text != null) {
          // selected, for the toolbar's Set Start/End
          text.setSelected(true);
          // The text is wrapped as an entity so the toolbar can select it like an event. The same
          // object is passed as both arguments.
          TextEventsEntity_XYZ hack = new TextEventsEntity_XYZ(text,glsField);
          mediaTb.select(hack,hack);
        }
      }
      catch (NullPointerException ex) {
        // the collection or its entered text may be missing; log and continue
        SS3Singleton.getSignStreamApplication();
        SS3SignStreamApplication.logger.log(Level.WARNING,ex.getMessage());
      }
    }
    // The panel is repainted on every path, including the logged failure.
    panel.repaint();
  }

  @Override
  public void mouseRightClicked(Point point) {

  }

  @Override
  public void mouseLeftClicked(Point point) {

  }

  @Override
  public void mouseDblLeftClicked(Point point, JPanel panel) {

  }

  /*
   * When a user clicks a text portion of the gls field we
   * load the information into the media toolbar immediately.
   * The collection used may be null, resulting in an NPE that is logged.
   */
  public void mousePressed(Point point) {
    EnteredText_XYZ enteredText = null;
    try {
      enteredText = glsField.getGestureEventsEntityCollection().getEnteredText();
      Text_XYZ text = enteredText.getTextAt(point.x);
      if (text != null) {
        ToolBarPanels panels = segmentPanel.getToolBarPanels();
        MediaToolBar mediaTb = panels.getMediaToolBar();
        // we need now force an update to the media toolbar
        TextEventsEntity_XYZ hack = new TextEventsEntity_XYZ(text,glsField);
        mediaTb.select(hack,hack);
      }
    }
    catch (NullPointerException ex) {
      SS3Singleton.getSignStreamApplication();
      SS3SignStreamApplication.logger.log(Level.WARNING,ex.getMessage());
    }
  }


  /**
   * On an entity, this offers a delete menu for the whole entity when one is selected, otherwise a
   * menu for the event under x. Elsewhere, it offers a Delete/Cancel popup for the entered text
   * under x.
   */
  @Override
  public void mouseDblRightClicked(Point point, JPanel panel) {
    // This gets the gesture entity for the x coordinate.
    EventsEntity ent = glsField.getEntityAt(point.x);

    if (ent != null) { //click was on a gls entity

      GestureEventsEntity entity = (GestureEventsEntity)ent;

      if (rDblClickDelegate == null) {
        SegmentTemplate template = segmentPanel.getUtteranceView()
          .getSegmentTemplate(field.getSegmentID());
        rDblClickDelegate = new GestureMouseDblRightClickedDelegate(glsField, this, template.getSpeechView());
      }
      // If an entity is selected then we offer to delete it.
      if (isEntitySelected()) {
        rDblClickDelegate.entityDblClick(entity, point, panel);
      }
      else {
        // we get the other gls related items:
        Event event = glsField.getEventAt(point.x);
        GestureChainedEvent cEvent = (GestureChainedEvent)event;
        // A null event passes through here, and dblClick then shows no menu.
        rDblClickDelegate.dblClick(cEvent, entity, point, panel);
      }

      segmentPanel.getUtteranceView().repaint();
    }
    else { // didn't click on a gls entity - let's check for text
      try {
        EnteredText_XYZ enteredText = glsField.getGestureEventsEntityCollection().getEnteredText();
        enteredText.unselectAll();
        Text_XYZ selectedText = enteredText.getTextAt(point.x);

        if (selectedText != null) {
          // The text is marked selected before the popup opens, so the menu's target shows as
          // selected.
          selectedText.setSelected(true);

          SegmentTemplate template = segmentPanel.getUtteranceView()
            .getSegmentTemplate(field.getSegmentID());
          SegmentGraphicRepresentation rep = template.getSignView().getSegmentGraphicRep();
          JPopupMenu popup = new JPopupMenu();
          JMenuItem delete = new JMenuItem("Delete");
          UserInterfaceUtil.setMenuItemLNF(delete);
          delete.addActionListener(new GestureDeleteTextActionListener(selectedText, enteredText, rep));
          popup.add(delete);
          JMenuItem cancel = new JMenuItem("Cancel");
          UserInterfaceUtil.setMenuItemLNF(cancel);
          popup.add(cancel);
          popup.setPreferredSize(popup.getPreferredSize());

          popup.show(panel, point.x, point.y);
          popup.setVisible(true);
          // Hides the popup when the window loses focus, so it does not stay over other windows.
          SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
          segmentPanel.getUtteranceView().repaint();
        }
      }
      catch (NullPointerException e) {
        e.printStackTrace();
        SS3SignStreamApplication.logger.log(Level.SEVERE, "Exception", e);
      }
    }
  }

  /**
   * Finishes a drag started by alt-press. The pending event becomes a new gesture entity holding a
   * STROKE text event.
   */
  @Override
  public void mouseReleased(Point point, JPanel panel) {
    lastPoint = null;
    NewGestureChainedEvent newEvent = glsField.getNewGestureChainedEvent();

    if (newEvent != null) {
      // The collection is flagged as changed even if the event is then dropped as zero-length.
      SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

      Time startTimeInfo = newEvent.getStartTimeInfo();
      Time endTimeInfo = newEvent.getEndTimeInfo();

      // Dragging leftwards leaves the end before the start, so the two are swapped. For example,
      // pressing at 5 and releasing at 3 gives a range from 3 to 5.
      if (endTimeInfo.lessThan(startTimeInfo)) {
        Time temp = endTimeInfo;
        endTimeInfo = startTimeInfo;
        startTimeInfo = temp;
      }
      boolean invalidEventTiming = false;
      if (startTimeInfo.equals(endTimeInfo)) {
        invalidEventTiming = true;
      }

      if (invalidEventTiming) {
        // a zero-length gesture is not created; discard the pending event
        glsField.setNewGestureChainedEvent(null);
        return;
      }
      // create a "STROKE" text event with shared start and end times:
      // the display times are based on the fields current display range:
      TimeRange range = Util.getCurrentRange(getField());
      GestureEvent textEvent = new GestureEvent(segmentPanel);
      textEvent.setText("STROKE");
      textEvent.setStartTimeInfo(startTimeInfo.in(range));
      textEvent.setEndTimeInfo(endTimeInfo.in(range));
      // we create a collection
      GestureChainedEventsCollection coll = new GestureChainedEventsCollection();
      // add the chained event:
      coll.setTextValueEvent(textEvent);
      GestureEventsEntity newEntity = new GestureEventsEntity(coll, segmentPanel, glsField);
      // Each new entity takes the current global gesture counter, which is advanced right after.
      // Consecutive gestures therefore get consecutive numbers.
      newEntity.setUniqueNumber("" +  Util.getCurrentGestureCounter());

      Util.increaseCurrentGestureCounter();
      newEntity.setShowUniqueNumber(Util.getDefaultShowGestureCounters());

      newEntity.setStartTimeInfo(startTimeInfo.in(range));
      newEntity.setEndTimeInfo(endTimeInfo.in(range));
      glsField.addGestureEventsEntity(newEntity);
      newEntity.determineParentEntity();
      // clear the pending new event
      glsField.setNewGestureChainedEvent(null);

      // and select the new object (the event too, as the toolbar's Set Start/End ask the entity for it):
      textEvent.select();
      SS3Singleton.getMediaToolBar(null).selectEvent(textEvent, newEntity, glsField);
      SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
    }
  }

  /**
   * While a new event is pending, the drag extends it. Otherwise it moves the start or end of the
   * selected entity, according to MOVE_DIRECTION.
   */
  @Override
  public void mouseDragged(Point point, JPanel panel) {
    // ignore repeated mouse events with the same x coordinate
    if (lastPoint != null && lastPoint.x == point.x)
      return;

    // x is turned into a time in the field's current range, rounded down.
    Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(
        Util.getCurrentRange(getField()), Rounding.FLOOR);

    // Recorded before the move checks, so a rejected move is not retried, and its error not shown
    // again, until x changes.
    lastPoint = point;
    boolean drawNewEvent = drawNewEvent(time);

    if (!drawNewEvent) {
      GestureChainedEventsEntity entity = (GestureChainedEventsEntity)glsField.getSelectedEntity();

      if (entity != null) {
        // 1: moving the start time
        if (MOVE_DIRECTION == 1) {
          // A non-null answer is an error message, and the entity's time is then left unchanged.
          String resp = entity.canSetSelectedEventStartMovieTime(time);
          if (resp != null) {
            SS3Singleton.getErrorMessages().showErrorMessage(resp);
            return;
          }
          // moves the start of the selected event, whose edge is checked above
          ((GestureEventsEntity) entity).setGestureEventsEntityStartTimeInfo(time);
        }
        // 2: moving the end time
        if (MOVE_DIRECTION == 2) {
          String resp = entity.canSetSelectedEventEndMovieTime(time);
          if (resp != null) {
            SS3Singleton.getErrorMessages().showErrorMessage(resp);
            return;
          }
          ((GestureEventsEntity) entity).setGestureEventsEntityEndTimeInfo(time);
        }
      }
    }
  }

  /**
   * Alt-press on empty space starts a pending new event at the click time. Pressing on an existing
   * entity does nothing.
   */
  @Override
  public void mousePressedAlt(Point point, JPanel panel) {
    EventsEntity entityAt = glsField.getEntityAt(point.x);

    // the time at the click position
    Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(
        Util.getCurrentRange(getField()), Rounding.FLOOR);

    if (entityAt != null) {
      return;
    }

    NewGestureChainedEvent newEvent = new NewGestureChainedEvent(time, segmentPanel);
    int numberOfEntities = glsField.getEntities().size();

    // With no entities there are no neighbours to bound the drag.
    if (numberOfEntities == 0) {
      glsField.setNewGestureChainedEvent(newEvent);
    }
    else {
      // there are some, let's get the previous and next relative to this time.
      EventsEntity nextEntity = glsField.getNextGestureEntity(time);
      EventsEntity prevEntity = glsField.getPreviousGestureEntity(time);

      // Only the previous entity is checked here. The next one bounds the end later, in
      // drawNewEvent.
      if (prevEntity != null) {
        Time endTimeInfo = prevEntity.getEndTimeInfo();

        if (endTimeInfo.greaterThan(time)) { // chains cannot overlap
          SS3Singleton.getErrorMessages().showErrorMessage(
              ErrorMessages.CHAINS_CANNOT_OVERLAP);
          return;
        }
      }
      // The neighbours are stored so drawNewEvent can clamp the end time between them.
      newEvent.setNextEntity(nextEntity);
      newEvent.setPreviousEntity(prevEntity);
      glsField.setNewGestureChainedEvent(newEvent);
    }
    SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
  }

  @Override
  public void unselectAll() {
    // unselect gls
    super.unselectAll();
    GestureEventsEntityCollection glsCollection = glsField.getGestureEventsEntityCollection();
    ArrayList<GestureEventsEntity> glsEntities = glsCollection.getEntities();

    for (GestureEventsEntity entity : glsEntities) {
      entity.unselect();
    }

    try {
      glsField.getGestureEventsEntityCollection().getEnteredText().unselectAll();
      // -1 means no compound selection. These resets follow the call that may throw, so they are
      // skipped when there is no entered text.
      glsField.setSelectCompoundStartCoord(-1);
      glsField.setSelectCompoundEndCoord(-1);
    }
    catch (NullPointerException ex) {
      // the entered text may be missing; nothing to unselect then
    }
  }

  /**
   * Extends the pending new gesture chained event to the given time, keeping it
   * between the previous and the next entity. Returns true if there was a
   * pending new event.
   */
  private boolean drawNewEvent(Time time) {
    NewGestureChainedEvent newEvent = glsField.getNewGestureChainedEvent();

    if (newEvent != null) {
      EventsEntity nextEntity = newEvent.getNextEntity();
      EventsEntity prevEntity = newEvent.getPreviousEntity();

      // if there is a previous entity, then set the min-bound to be the end time of this
      // otherwise the left move has no limit
      if (prevEntity != null) {
        Time prevEnd = prevEntity.getEndTimeInfo();

        // For example, if the previous entity ends at 4 and the drag reaches 3, the end time
        // becomes 4.
        if (time.lessThan(prevEnd)) {
          time = prevEnd;
        }
      }

      // if there is a next one then we limit the move extent to not run over it.
      if (nextEntity != null) {
        Time nextStart = nextEntity.getStartTimeInfo();
        if (time.greaterThan(nextStart)) {
          time = nextStart;
        }
      }

      // set the end time and move the media player to it
      newEvent.setEndTimeInfo(time);
      SS3Singleton.getMediaPlayer().seek(time);
      return true;
    }
    return false;
  }
}
