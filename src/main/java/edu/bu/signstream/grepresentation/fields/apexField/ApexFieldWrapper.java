package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.AddApexOffsetActionListener;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.AddApexOnsetActionListener;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.DeleteApexActionListener;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.UtteranceView;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Cursor;
import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Track row of an apex field (27003 dominant, 27004 non-dominant). A click selects an apex event
 * for the media toolbar; dragging within 3 px of an edge of the selected event moves that edge
 * under the apex rules (inside the gesture value, start before end, no overlap); Alt/Ctrl-drag
 * inside the value of a gesture without apex draws a new apex for it; right click opens the apex
 * menu (onset, offset, delete).
 */
public class ApexFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	/** Label of a new apex. */
	public static final String APEX_TEXT = "apex";

	protected final ApexField apexField;

	/** The x of the last drag handled; repeated drag events at one x are skipped. */
	private Point lastPoint = null;

	public ApexFieldWrapper(ApexField apexField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(apexField, segmentPanel, timeRange);
		this.apexField = apexField;
	}

	/**
	 * Adds an apex from start to end to the gesture: the apex refers to the gesture, the gesture
	 * names it as its dependent apex, and the apex takes the gesture's hand-alignment lock. An
	 * apex that starts and ends together is marked one frame wide.
	 */
	public ApexChainedApexEventsEntity addApex(GestureEventsEntity gesture, Time start, Time end) {
		ApexChainedApexEvent apex = new ApexChainedApexEvent(segmentPanel);
		apex.setText(APEX_TEXT);
		apex.setStartTimeInfo(start);
		apex.setEndTimeInfo(end);
		ChainedApexEventsCollection collection = new ChainedApexEventsCollection();
		collection.setTextValueEvent(apex);
		ApexChainedApexEventsEntity entity = new ApexChainedApexEventsEntity(collection, segmentPanel, apexField);
		// mouseReleased only calls addApex with start different from end, so a drawn apex is never
		// marked here. Only other callers can set the mark.
		entity.getApexEntityProperties().setOneFrameApex(start.equals(end));
		entity.setLockedApexPhonAlignments(gesture.isLockedGesturePhonAlignments());
		// The parent is set before the entity joins the field.
		entity.determineParentEntity();
		apexField.addChainedApexEventEntity(entity);
		// The link goes both ways: the apex holds the gesture's id, and the gesture holds the apex
		// entity. getGestureEntity can find the gesture through either.
		entity.setRefEntityId(gesture.getID());
		gesture.setDependentApexEntity(entity);
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		return entity;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		// Anything that is not a ChainedApexEventsEntity throws a ClassCastException here.
		apexField.addChainedApexEventEntity((ChainedApexEventsEntity) entity);
	}

	/** Unselects this row and every row that depends on it. */
	@Override
	public void unselectAll() {
		// Recurses, so rows that depend on the dependent rows are unselected too.
		field.unselect();
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.unselectAll();
		}
	}

	/** Selects the apex event under the point and tells the media toolbar. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		EventsEntity entity = apexField.getEntityAt(point.x);
		Event event = apexField.getEventAt(point.x);
		// A click on empty space selects nothing and leaves the previous selection in place.
		if (event != null) {
			event.select();
			SS3Singleton.getMediaToolBar(segmentPanel).selectEvent(event, entity, apexField);
		}
	}

	/**
	 * Starts drawing an apex at the time under the point. Only inside the value of a gesture of
	 * the same hand (else APEX_EXTENDS_PAST_GESTURE) that has no apex yet, and not on an apex.
	 */
	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
		// Pressing on an existing apex does nothing and shows no message.
		if (apexField.getEventAt(point.x) != null) {
			return;
		}
		Time time = timeAt(point.x);
		GestureEventsEntity gesture = gestureAt(point.x);
		// Start and end are the same point here, so this only tests that the press lies within the
		// gesture's value.
		if (gesture == null || !insideValue(gesture, time, time)) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.APEX_EXTENDS_PAST_GESTURE);
			return;
		}
		// A gesture already holding an apex is refused without a message.
		if (gesture.getDependentApexEntity() != null) {
			return;
		}
		SS3Singleton.getMediaToolBar().deselect();
		apexField.setNewChainedApexEvent(new NewChainedApexEvent(time, gesture, segmentPanel));
		// The video follows the press, and each drag step seeks again.
		SS3Singleton.getMediaPlayer().seek(time);
	}

	/**
	 * Stretches the apex being drawn (kept inside its gesture's value), or moves the edge
	 * (MOVE_DIRECTION) of the selected apex event; a refused move shows its error message.
	 */
	@Override
	public void mouseDragged(Point point, JPanel panel) {
		// The skip only works within one drag, because mouseReleased clears lastPoint.
		if (lastPoint != null && lastPoint.x == point.x) {
			return;
		}
		lastPoint = point;
		Time time = timeAt(point.x);
		SS3Singleton.getMediaPlayer().seek(time);
		NewChainedApexEvent newEvent = apexField.getNewChainedApexEvent();
		if (newEvent != null) {
			Event value = newEvent.getGestureEntity().getValueOrTextValueEvent();
			// Clamped to the value, so a drag past either end of the gesture stops the apex at
			// that end.
			if (time.lessThan(value.getStartTimeInfo())) {
				time = value.getStartTimeInfo();
			}
			if (time.greaterThan(value.getEndTimeInfo())) {
				time = value.getEndTimeInfo();
			}
			// Only the end follows the mouse; the start stays where the press was. A drag to the
			// left leaves the end before the start, and mouseReleased swaps them.
			newEvent.setEndTimeInfo(time);
			return;
		}
		ChainedApexEventsEntity entity = (ChainedApexEventsEntity) apexField.getSelectedEntity();
		if (entity == null || entity.getStartTimeInfo() == null || SS3Singleton.getMediaToolBar(null).selectedEvent() == null) {
			return;
		}
		String resp;
		// MOVE_DIRECTION 1 moves the start and 2 the end. Any other value (no edge grabbed) is
		// ignored. Each new edge is put in the range of the opposite edge, so both ends compare in
		// one range.
		if (MOVE_DIRECTION == 1) {
			resp = entity.setSelectedEventStartMovieTime(time.in(entity.getEndTimeInfo().range()));
		} else if (MOVE_DIRECTION == 2) {
			resp = entity.setSelectedEventEndMovieTime(time.in(entity.getStartTimeInfo().range()));
		} else {
			return;
		}
		// A non-null answer is the refusal message. The move was not made, and the collection is
		// not marked changed.
		if (resp != null) {
			SS3Singleton.getErrorMessages().showErrorMessage(resp);
			return;
		}
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}

	/**
	 * Ends the drawing of a new apex: a drag of no length is dropped, otherwise the apex is added
	 * to its gesture and selected.
	 */
	@Override
	public void mouseReleased(Point point, JPanel panel) {
		// Reset here, so the first drag event of the next gesture is never skipped as a repeat.
		lastPoint = null;
		NewChainedApexEvent newEvent = apexField.getNewChainedApexEvent();
		if (newEvent == null) {
			return;
		}
		// Cleared before any add, so the drawing preview ends even when no apex comes of it.
		apexField.setNewChainedApexEvent(null);
		Time start = newEvent.getStartTimeInfo();
		Time end = newEvent.getEndTimeInfo();
		// A leftward drag is swapped. For example, a press at 5 s dragged back to 3 s gives an
		// apex from 3 s to 5 s.
		if (end.lessThan(start)) {
			Time temp = end;
			end = start;
			start = temp;
		}
		// A press with no movement gives equal times and adds nothing.
		if (!start.equals(end)) {
			ApexChainedApexEventsEntity entity = addApex(newEvent.getGestureEntity(), start, end);
			Event apex = entity.getValueOrTextValueEvent();
			apex.select();
			SS3Singleton.getMediaToolBar(segmentPanel).selectEvent(apex, entity, apexField);
		}
		panel.repaint();
	}

	/**
	 * The apex menu of the apex under the point: add or delete its onset and offset, delete the
	 * apex, cancel.
	 */
	@Override
	public void mouseDblRightClicked(Point point, final JPanel panel) {
		EventsEntity ent = apexField.getEntityAt(point.x);
		// Only an apex chain gets the menu; a press anywhere else does nothing.
		if (!(ent instanceof ApexChainedApexEventsEntity)) {
			return;
		}
		final ApexChainedApexEventsEntity apexEntity = (ApexChainedApexEventsEntity) ent;
		JPopupMenu popup = new JPopupMenu();
		if (apexEntity.getOnset() == null) {
			popup.add(menuItem("Add Apex Onset")).addActionListener(new AddApexOnsetActionListener(apexEntity));
		} else {
			popup.add(menuItem("Delete Apex Onset")).addActionListener(e -> {
				apexEntity.deleteOnset();
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				panel.repaint();
			});
		}
		if (apexEntity.getOffset() == null) {
			popup.add(menuItem("Add Apex Offset")).addActionListener(new AddApexOffsetActionListener(apexEntity));
		} else {
			popup.add(menuItem("Delete Apex Offset")).addActionListener(e -> {
				apexEntity.deleteOffset();
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				panel.repaint();
			});
		}
		GestureEventsEntity gesture = apexEntity.getGestureEntity();
		// Delete Apex is offered only when the apex's gesture is found, since the delete listener
		// needs it.
		if (gesture != null) {
			JMenuItem delete = popup.add(menuItem("Delete Apex"));
			// The unsaved mark is set by its own listener, beside the delete listener.
			delete.addActionListener(e -> SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true));
			delete.addActionListener(new DeleteApexActionListener(gesture, apexEntity));
		}
		// Cancel has no listener; choosing it only closes the menu.
		popup.add(menuItem("Cancel"));
		popup.show(panel, point.x, point.y);
		// The popup is hidden if the window loses focus while it is open.
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}

	private static JMenuItem menuItem(String text) {
		JMenuItem item = new JMenuItem(text);
		UserInterfaceUtil.setMenuItemLNF(item);
		return item;
	}

	/** Resize cursor near an edge of the selected apex event, with the event's tooltip. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		panel.setCursor(new Cursor(getCursorType(point, apexField.getSelectedEvent())));
		Event event = apexField.getEventAt(point.x);
		// The tooltip is emptied away from an event rather than keeping the last one.
		panel.setToolTipText(event != null ? event.getToolTipText() : "");
	}

	/**
	 * The gesture of the same hand under pixel x, from the gesture view of this row's segment;
	 * null when there is none.
	 */
	private GestureEventsEntity gestureAt(int x) {
		UtteranceView utteranceView = segmentPanel.getUtteranceView();
		if (utteranceView == null) {
			return null;
		}
		// This is the same lookup as in ApexChainedApexEventsEntity: the segment's view first,
		// else the selected segment's view.
		SegmentTemplate template = utteranceView.getSegmentTemplate(field.getSegmentID());
		GestureNRelatedView view = (template != null) ? template.getSpeechView() : utteranceView.getSpeechView();
		if (view == null) {
			return null;
		}
		FieldWrapper wrapper = view.getFieldWrappersCollection().getFieldWrapperWithFieldID(gestureFieldID(field.getFieldID()));
		if (!(wrapper instanceof GestureFieldWrapper)) {
			return null;
		}
		EventsEntity entity = ((GestureFieldWrapper) wrapper).getGestureField().getEntityAt(x);
		return (entity instanceof GestureEventsEntity) ? (GestureEventsEntity) entity : null;
	}

	/** The gesture track of the apex track's hand: 27001 for 27003, 27002 for 27004. */
	public static String gestureFieldID(String apexFieldID) {
		// Any id but 27003, even an unknown one, gives the non-dominant gesture track.
		return Util.DOM_GESTURE_APEX_FIELD_ID.equals(apexFieldID) ? Util.DOM_GESTURE_FIELD_ID : Util.NDOM_GESTURE_FIELD_ID;
	}

	/** The apex track of the gesture track's hand: 27003 for 27001, 27004 for 27002. */
	public static String apexFieldID(String gestureFieldID) {
		// Any id but 27001, even an unknown one, gives the non-dominant apex track.
		return Util.DOM_GESTURE_FIELD_ID.equals(gestureFieldID) ? Util.DOM_GESTURE_APEX_FIELD_ID : Util.NDOM_GESTURE_APEX_FIELD_ID;
	}

	/** True when start..end lies within the value of the gesture. */
	public static boolean insideValue(GestureEventsEntity gesture, Time start, Time end) {
		Event value = gesture.getValueOrTextValueEvent();
		// A gesture without a value, or whose value lacks a start or an end, can hold no apex.
		if (value == null || value.getStartTimeInfo() == null || value.getEndTimeInfo() == null) {
			return false;
		}
		// Both bounds are inclusive. For a value from 2 s to 4 s, an apex from 2 s to 4 s fits,
		// but one from 1.9 s to 4 s does not.
		return !start.lessThan(value.getStartTimeInfo()) && !end.greaterThan(value.getEndTimeInfo());
	}
}
