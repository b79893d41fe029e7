/*
 * Turns mouse gestures on a custom line field into edits of its chained events. mousePressedAlt
 * starts a pending NewChainedEvent on the field. mouseDragged either stretches that event, clamped
 * between neighbouring entities, or resizes the selected event at the edge picked by
 * getCursorType. mouseReleased asks for a label before adding the entity. Double left click
 * relabels a value event, hold-release offers the coding scheme's values, and ctrl-alt click goes
 * to the double-right-click delegate. The shared MOVE_DIRECTION and lastPoint carry state between
 * the moved, dragged and released calls.
 */
package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.MouseDblRightClickedDelegate;
import edu.bu.signstream.grepresentation.fields.nonManualField.NewChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.ToolBarPanels;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.panels.codingScheme.NewCSValuePanel;
import edu.bu.signstream.ui.popup.TextEntryPopup;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A field draw delegate which can create and add new points of the line type
 */
public class CustomLineFieldWrapper extends FieldWrapper {
	
	/**
	 * The same field object the base class holds, kept typed as NonManualField so chained-event
	 * methods can be called without casts.
	 */
	protected final NonManualField nmField;
	
	/**
	 * Handles ctrl-alt clicks, at either entity level or event level.
	 */
	private MouseDblRightClickedDelegate rDblClickDelegate;
	
	public CustomLineFieldWrapper(NonManualField nmField,
			SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(nmField, segmentPanel, timeRange);
		this.nmField = nmField;
		rDblClickDelegate = new MouseDblRightClickedDelegate(nmField);
	}
	
	/**
	 * X of the previous drag position, used to skip repeated drag events at the same pixel.
	 * mouseReleased resets it to null.
	 */
	private Point lastPoint = null;
	
	/**
	 * The default scheme is consulted first, so its label wins when both schemes define the value
	 * ID. If neither scheme defines it, the result is the empty string.
	 */
	public String getFieldLabel(String id) {
		SS3CodingScheme defaultScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		SS3Field field = defaultScheme.getField(this.field.getFieldID());
		// Either scheme may lack this field, so both lookups are
		// null-checked.
		if (field != null && field.getValues().containsKey(id))
			return (field.getValues().get(id)).getLabel();
		field = localScheme.getField(this.field.getFieldID());
		if (field != null && field.getValues().containsKey(id))
			return (field.getValues().get(id)).getLabel();
		return "";
	}

	@Override
	public void highlight(boolean highlight, String refID) {
		field.highlight(highlight, refID);
	}
	
	@Override
	public void unselectAll() {
		nmField.unselect();
	}

	@Override
	public boolean contains(int Y) {
		return field.contains(Y);
	}
	
	@Override
	public void addEventsEntity(EventsEntity entity) {
		nmField.addChainedEventEntity((ChainedEventsEntity)entity);
	}
	
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		ToolBarPanels panels = segmentPanel.getToolBarPanels();
		MediaToolBar mediaTb = panels.getMediaToolBar();
		// The entity may be null even when an event is found; both are handed to the toolbar as
		// they are.
		EventsEntity entity = nmField.getEntityAt(point.x);
		Event event = nmField.getEventAt(point.x);
		if (event != null) {
			event.select();
			mediaTb.selectEvent(event, entity, nmField);
		}
	}

	@Override
	public void mouseRightClicked(Point point) {
		
	}
	
	@Override
	public void mouseLeftClicked(Point point) {
		
	}

	@Override
	public void mouseClickedAlt(Point point) {
		
	}
	

	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
		SS3Singleton.getMediaToolBar().deselect();
		// The pixel x is read as a time in the absolute range and then converted into the field's
		// current range, rounding down.
		Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(Util.getCurrentRange(getField()), Rounding.FLOOR);
		NewChainedEvent newEvent = new  NewChainedEvent(time, segmentPanel);
		// find out what entity this point falls in
		int numberOfEntities = nmField.getEntities().size();
		// there are no entities yet so no need to check, just add this one
		if (numberOfEntities == 0) {
			nmField.setNewChainedEvent(newEvent);
		} else {
			// Only the previous entity's end is checked for overlap here; the next entity is kept
			// so drawNewEvent can clamp the drag against its start.
			EventsEntity nextEntity = nmField.getNextEntity(time);
			EventsEntity prevEntity = nmField.getPreviousEntity(time);
			// clicked point is inside prev entity's range so return and not draw anything
			if (prevEntity != null && prevEntity.getEndTimeInfo().greaterThan(time)) {
				SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
				return;
			}
			// set these entities to the new event
			newEvent.setNextEntity(nextEntity);
			newEvent.setPreviousEntity(prevEntity);
			nmField.setNewChainedEvent(newEvent);
		}
		// seek to this point on video
		SS3Singleton.getMediaPlayer().seek(time);
	}
	
	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
		Event event = SS3Singleton.getMediaToolBar(null).selectedEvent();
		if(event == null) {
		
			MediaToolBar mediaTb = SS3Singleton.getMediaToolBar(null);
			EventsEntity entity = nmField.getEntityAt(point.x);
			event = nmField.getEventAt(point.x);
			if (event == null) {
				return;
			}
			event.select();
			mediaTb.selectEvent(event, entity, nmField);
		}
		// The text popup is only offered when an event, not a whole entity, is selected, and only
		// when that event is the entity's value event.
		if (!isEntitySelected()) {
			ChainedEvent cEvent = (ChainedEvent)event;
			CustomLineChainedEventsEntity entity = (CustomLineChainedEventsEntity)SS3Singleton.getMediaToolBar(null).selectedEntity();
			if (cEvent.equals(entity.getValue())) {
				TextEntryPopup popup = new TextEntryPopup(cEvent.getText(),
						(label)->{
							cEvent.setText(label);
							// Both accept and cancel clear any pending new event and repaint. Only
							// accept marks the loaded collection as changed.
							nmField.setNewChainedEvent(null);
							SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
							segmentPanel.repaint();
						},
						()->{
							nmField.setNewChainedEvent(null);
							segmentPanel.repaint();
						}
				);
				// The popup is placed at the click's x, 11 pixels above the field's top.
				Point loc = new Point(point.x, field.getY()-11);
				popup.display(panel, loc);
			}
		}
	}
	
	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
	}
	
	public void mouseCtrlAltClicked(Point point, JPanel panel) {
		EventsEntity ent = nmField.getEntityAt(point.x);
		if (ent == null)
			return;
		ChainedEventsEntity entity = (ChainedEventsEntity) ent;
		// When an entity is selected, the delegate acts on the whole entity. Otherwise the event
		// under the cursor is passed, and it may be null.
		if(isEntitySelected())
			rDblClickDelegate.entityDblClick(entity, point, panel);
		else {
			Event event = nmField.getEventAt(point.x);
			ChainedEvent cEvent = (ChainedEvent)event;
			rDblClickDelegate.dblClick(cEvent, entity, point, panel);
		}
	}
	
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		panel.setCursor(new Cursor( getCursorType(point) ));
		//Set the tool tip if needed
		Event event = nmField.getEventAt(point.x);
		if(event != null) {
			// Clearing to an empty string when no event is under the cursor stops a stale tooltip
			// from staying after leaving an event.
			panel.setToolTipText(event.getToolTipText());
		}
		else
			panel.setToolTipText("");
	}
	
	/**
	 * Besides returning the cursor, this sets MOVE_DIRECTION, which mouseDragged reads: 1 drags
	 * the start and 2 drags the end. When no band matches, MOVE_DIRECTION keeps its previous
	 * value.
	 */
	public int getCursorType(Point point) {
		int cursorType = Cursor.DEFAULT_CURSOR;
		Event event = nmField.getSelectedEvent();
		if (event != null) {
			double startCoord = event.getStartTimeCoordinate();
			double endCoord = event.getEndTimeCoordinate();
			// For a zero-length event the exact pixel returns the default cursor. The 3 pixels to
			// its left move the start and the 3 to its right move the end.
			if (startCoord == endCoord) {
				if ((startCoord - 3 <= point.x) && (point.x <= startCoord - 1)) {
					MOVE_DIRECTION = 1;
					cursorType = Cursor.E_RESIZE_CURSOR;
				} else if ((startCoord + 1 <= point.x) && (point.x <= startCoord + 3)) {
					MOVE_DIRECTION = 2;
					cursorType = Cursor.E_RESIZE_CURSOR;
				}
			} else {
				// The bands reach 3 pixels either side, exclusive, and the start is tested first.
				// Example: with start 100 and end 104, x = 102 falls in 98..102, so the start is
				// moved even though the end is nearer.
				if ((startCoord - 3 < point.x) && (point.x < startCoord + 3)) {
					MOVE_DIRECTION = 1;
					cursorType = Cursor.E_RESIZE_CURSOR;
				} else if ((endCoord - 3 < point.x) && (point.x < endCoord + 3)) {
					MOVE_DIRECTION = 2;
					cursorType = Cursor.E_RESIZE_CURSOR;
				}
			}
		}
		
		return cursorType;
	}


	/**
	 * Returns true when a pending new event exists, which tells mouseDragged to skip resizing.
	 * Example: with the previous entity ending at 2 s and the next starting at 8 s, a drag to 9 s
	 * sets the end to 8 s.
	 */
	private boolean drawNewEvent(Time time) {
		NewChainedEvent newEvent = nmField.getNewChainedEvent();
		if (newEvent != null) {
			EventsEntity nextEntity = newEvent.getNextEntity();
			EventsEntity prevEntity = newEvent.getPreviousEntity();
			if (prevEntity != null) {
				Time prevEnd = prevEntity.getEndTimeInfo();
				if (time.lessThan(prevEnd))
					time = prevEnd;
			}
			if (nextEntity != null) {
				Time nextStart = nextEntity.getStartTimeInfo();
				if (time.greaterThan(nextStart))
					time = nextStart;
			}
			newEvent.setEndTimeInfo(time);
			// seek to this point on video
			SS3Singleton.getMediaPlayer().seek(time);
			return true;
		}
		return false;
	}

	
	@Override
	public void mouseDragged(Point point, JPanel panel) {
		// discern mouse dragging of same event (happens) from new mouse drag
		if (lastPoint != null && lastPoint.x == point.x)
			return;
		Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(Util.getCurrentRange(getField()), Rounding.FLOOR);
		// seek to this point on video
		SS3Singleton.getMediaPlayer().seek(time);
		// current point becomes last point
		lastPoint = point;
		boolean drawNewEvent = drawNewEvent(time);
		if (!drawNewEvent) {
			// resize the event if possible
			ChainedEventsEntity entity = (ChainedEventsEntity) nmField.getSelectedEntity();
			if (entity != null) {
				if (MOVE_DIRECTION == 1) {
					// The new time is converted into the range of the entity's existing end time
					// before it is stored. A non-null reply is an error message, and the edit
					// stops after showing it.
					String resp = entity.setSelectedEventStartMovieTime(time.in(entity.getEndTimeInfo().range()));
					if (resp != null) {
						SS3Singleton.getErrorMessages().showErrorMessage(resp);
						return;
					}
				} 
				// This is a separate if, not an else, but MOVE_DIRECTION holds only one value, so
				// at most one edge moves per drag step.
				if (MOVE_DIRECTION == 2) {
					String resp = entity.setSelectedEventEndMovieTime(time.in(entity.getStartTimeInfo().range()));
					if (resp != null) {
						SS3Singleton.getErrorMessages().showErrorMessage(resp);
						return;
					}
				} 
			}
		}
	}
	
	private void setMovieTime(Time movieTimeInfo) {
		SS3Singleton.getMediaPlayer().seek(movieTimeInfo);
	}

	@Override
	public void mouseReleased(Point point, JPanel panel) {
		lastPoint = null;
		NewChainedEvent newEvent = nmField.getNewChainedEvent();
		if (newEvent != null) {
			Time start = newEvent.getStartTimeInfo();
			Time end = newEvent.getEndTimeInfo();
			// A drag to the left of the press leaves the end before the start. Example: press at 6
			// s and drag to 3 s gives an event from 3 s to 6 s.
			if (end.lessThan(start)) {
				Time temp = end;
				end = start;
				start = temp;
			}
			ChainedEvent event = new ChainedEvent(segmentPanel);
			event.setStartTimeInfo(start);
			event.setEndTimeInfo(end);
			event.select();
			CustomChainedEventsCollection collection = new CustomChainedEventsCollection();
			collection.setValueEvent(event);
			// The entity is created and added only when a label is accepted. Cancelling discards
			// the dragged event entirely.
			TextEntryPopup popup = new TextEntryPopup("",
					(label)->{
						event.setText(label);
						CustomLineChainedEventsEntity entity = new CustomLineChainedEventsEntity(collection, segmentPanel, nmField);
						nmField.addChainedEventEntity(entity);
						MediaToolBar bar = SS3Singleton.getMediaToolBar(segmentPanel);
						bar.selectEvent(event, entity, nmField);
						SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
						nmField.setNewChainedEvent(null);
						segmentPanel.repaint();
					},
					()->{
						nmField.setNewChainedEvent(null);
						segmentPanel.repaint();
					}
			);
			// The label popup appears at the new event's end coordinate, 11 pixels above the
			// field.
			Point loc = new Point((int)event.getEndTimeCoordinate(), field.getY()-11);
			popup.display(panel, loc);
		}
	}

	@Override
	public void mouseHoldReleased(Point point, JPanel panel) {
		Event event = SS3Singleton.getMediaToolBar(null).selectedEvent();
		if(event == null) {
			MediaToolBar mediaTb = SS3Singleton.getMediaToolBar(null);
			EventsEntity entity = nmField.getEntityAt(point.x);
			event = nmField.getEventAt(point.x);
			if (event == null) {
				return;
			}
			event.select();
			mediaTb.selectEvent(event, entity, nmField);
		}
		// As with the double click, the value menu appears only for an event-level selection on
		// the entity's value event. Its entries come from the default coding scheme's definition
		// of this field.
		if (!isEntitySelected()) {
			String fieldID = this.field.getFieldID();
			SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
			SS3Field field = cs.getField(fieldID);
			ArrayList<SS3FieldValue> values = field.getValuesAsList();
			JPopupMenu popup = new JPopupMenu();
			ChainedEvent cEvent = (ChainedEvent)event;
			ChainedEventsEntity entity = 
				(ChainedEventsEntity)SS3Singleton.getMediaToolBar(null).selectedEntity();
			if (cEvent.equals(entity.getValue())) {
				for (int i=0; i<values.size(); i++) {
					SS3FieldValue value = values.get(i);
					JLabel label = new JLabel(value.getName());
					label.addMouseListener(new MouseAdapter() {
						@Override
						public void mouseClicked(MouseEvent arg0) {
							if (cEvent != null) {
								String id = value.getId();
								// Choosing a value stores that value's ID on the event and marks
								// the collection changed; the menu is closed whether or not an
								// event is present.
								cEvent.setID(id);
								SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
								panel.repaint();
							}
							popup.setVisible(false);
						}
						@Override
						public void mouseEntered(MouseEvent arg0) {
							label.setForeground(Color.RED);
						}
						@Override
						public void mouseExited(MouseEvent arg0) {
							label.setForeground(Color.BLACK);
						}
					});
					popup.add(label);
				}
				JLabel addNew = new JLabel("Add new value");
				addNew.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent arg0) {
						if (cEvent != null) {
							// The menu is hidden before the local JDialog, also named popup,
							// shadows it for the rest of this block.
							popup.setVisible(false);
							JDialog popup = new JDialog();
							popup.setUndecorated(true);
							popup.setResizable(false);
							NewCSValuePanel valuePanel = new NewCSValuePanel(fieldID, cEvent, 
									nmField.getSignStreamSegmentPanel(), popup);
							popup.setSize(valuePanel.getPreferredSize());
							popup.add(valuePanel);
							Dimension d = popup.getPreferredSize();
							int width = (int)d.getWidth();
							// The dialog is centred horizontally on the press point, with its top
							// at the point's y. The point is converted to screen coordinates,
							// because a JDialog is positioned on the screen rather than in the
							// panel.
							int x = (int)point.getX() - (width/2);
							int y = (int)point.getY();
							Point loc = new Point(x, y);
							SwingUtilities.convertPointToScreen(loc, panel);
							popup.setLocation(loc);
							popup.setVisible(true);
							// The collection is marked changed as soon as the dialog opens, before
							// any value has been entered in it.
							SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
							panel.repaint();
						}
					}
					@Override
					public void mouseEntered(MouseEvent arg0) {
						addNew.setForeground(Color.RED);
					}
					@Override
					public void mouseExited(MouseEvent arg0) {
						addNew.setForeground(Color.BLACK);
					}
				});
				popup.add(addNew);
				popup.setPreferredSize(popup.getPreferredSize());
				popup.show(panel, (int)point.getX(), (int)point.getY());
				popup.setVisible(true);
				// This asks the application to hide the menu when its window loses focus.
				SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
			}
		}
	}

}
