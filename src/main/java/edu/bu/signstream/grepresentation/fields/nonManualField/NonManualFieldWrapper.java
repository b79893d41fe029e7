package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Cursor;
import java.awt.Point;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Track row of a non-manual field (head, face, body, grammatical markers). Alt/Ctrl-press on free
 * space starts a new chain and the drag stretches it between its neighbours; on release a value
 * of the coding scheme is picked from a menu, which creates the chain. Dragging within 3 px of an
 * edge of the selected event moves that edge under the chain rules. Double click on a value
 * changes it; right click (or Ctrl/Alt click) opens the context menu.
 */
public class NonManualFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	protected final NonManualField nmField;

	private MouseDblRightClickedDelegate rDblClickDelegate;

	/** The x of the last drag handled; repeated drag events at one x are skipped. */
	private Point lastPoint = null;

	public NonManualFieldWrapper(NonManualField nmField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(nmField, segmentPanel, timeRange);
		this.nmField = nmField;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		nmField.addChainedEventEntity((ChainedEventsEntity) entity);
	}

	/** Unselects this row and every row that depends on it. */
	@Override
	public void unselectAll() {
		field.unselect();
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.unselectAll();
		}
	}

	/** Selects the event under the point and tells the media toolbar. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		EventsEntity entity = nmField.getEntityAt(point.x);
		Event event = nmField.getEventAt(point.x);
		if (event != null) {
			event.select();
			segmentPanel.getToolBarPanels().getMediaToolBar().selectEvent(event, entity, nmField);
		}
	}

	/**
	 * Starts a new chain at the time under the point. Refused inside an existing event, and with
	 * CHAINS_CANNOT_OVERLAP when the previous chain ends after the point.
	 */
	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
		// A press on an event or on an entity starts nothing.
		if (nmField.getEventAt(point.x) != null || nmField.getEntityAt(point.x) != null) {
			return;
		}
		SS3Singleton.getMediaToolBar().deselect();
		Time time = timeAt(point.x);
		NewChainedEvent newEvent = new NewChainedEvent(time, segmentPanel);
		EventsEntity prevEntity = nmField.getPreviousEntity(time);
		EventsEntity nextEntity = nmField.getNextEntity(time);
		// This is refused when the previous chain's end is past the press time. Example: previous
		// ends at 200 and the press is at 150, so no chain is started.
		if (prevEntity != null && prevEntity.getEndTimeInfo() != null && prevEntity.getEndTimeInfo().greaterThan(time)) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
			return;
		}
		// The neighbours are stored so the drag can be clamped without looking them up again.
		newEvent.setPreviousEntity(prevEntity);
		newEvent.setNextEntity(nextEntity);
		nmField.setNewChainedEvent(newEvent);
		SS3Singleton.getMediaPlayer().seek(time);
	}

	/**
	 * Stretches the chain being drawn, or moves the edge (MOVE_DIRECTION) of the selected event;
	 * a refused move shows its error message.
	 */
	@Override
	public void mouseDragged(Point point, JPanel panel) {
		// Only x gives the time, so a drag that moves only in y is skipped.
		if (lastPoint != null && lastPoint.x == point.x) {
			return;
		}
		lastPoint = point;
		Time time = timeAt(point.x);
		// The player follows the drag whether or not a move is accepted.
		SS3Singleton.getMediaPlayer().seek(time);
		// A chain being drawn takes the drag; edge moves are tried only when none is being drawn.
		if (stretchNewChain(time)) {
			return;
		}
		ChainedEventsEntity entity = (ChainedEventsEntity) nmField.getSelectedEntity();
		// An edge move needs a selected entity with a start time and an event selected in the
		// media toolbar.
		if (entity == null || entity.getStartTimeInfo() == null || SS3Singleton.getMediaToolBar(null).selectedEvent() == null) {
			return;
		}
		String resp = null;
		// 1 moves the start and 2 the end; any other value leaves the event alone.
		if (MOVE_DIRECTION == 1) {
			// The dragged time is taken in the range of the edge that stays put.
			resp = entity.setSelectedEventStartMovieTime(time.in(entity.getEndTimeInfo().range()));
		} else if (MOVE_DIRECTION == 2) {
			resp = entity.setSelectedEventEndMovieTime(time.in(entity.getStartTimeInfo().range()));
		} else {
			return;
		}
		// Null means the move was accepted. An empty string means it was refused without a
		// message; any other text is the error to show.
		if (resp != null) {
			if (!resp.isEmpty()) {
				SS3Singleton.getErrorMessages().showErrorMessage(resp);
			}
			return;
		}
		// Only an accepted move marks the collection changed.
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}

	/**
	 * Ends the drawing of a new chain: a drag of no length is dropped; otherwise the value is
	 * asked for, and the chain is created when one is given.
	 */
	@Override
	public void mouseReleased(Point point, JPanel panel) {
		// Cleared first, also when no chain is being drawn.
		lastPoint = null;
		NewChainedEvent newEvent = nmField.getNewChainedEvent();
		if (newEvent == null) {
			return;
		}
		Time start = newEvent.getStartTimeInfo();
		Time end = newEvent.getEndTimeInfo();
		// A drag left of the press gives end < start, so the two are swapped. Example: press at
		// 300, release at 200 gives a chain from 200 to 300.
		if (end.lessThan(start)) {
			Time temp = end;
			end = start;
			start = temp;
		}
		// A click without a drag, or a drag clamped back onto the start, makes no chain.
		if (start.equals(end)) {
			nmField.setNewChainedEvent(null);
			panel.repaint();
			return;
		}
		// Final copies for the lambda.
		final Time s = start;
		final Time e = end;
		// The menu opens at the clamped end, which may differ from the pointer. This is never -1
		// here, since an undragged chain was dropped above.
		Point loc = new Point((int) newEvent.getEndTimeCoordinate(), point.y);
		askValue(null, loc, panel, (value) -> {
			// value[0] is the id and value[1] the text.
			createChain(s, e, value[0], value[1]);
			panel.repaint();
		}, () -> {
			// Leaving the menu without a choice drops the chain being drawn.
			nmField.setNewChainedEvent(null);
			panel.repaint();
		});
	}

	/**
	 * Builds the chain of one value event from start to end, adds it to the field and selects it.
	 */
	protected ChainedEventsEntity createChain(Time start, Time end, String valueID, String text) {
		ChainedEvent event = new ChainedEvent(segmentPanel);
		event.setID(valueID);
		event.setText(text);
		event.setStartTimeInfo(start);
		event.setEndTimeInfo(end);
		ChainedEventsCollection collection = new ChainedEventsCollection();
		collection.setValueEvent(event);
		ChainedEventsEntity entity = new ChainedEventsEntity(collection, segmentPanel, nmField);
		// The parent is found before the entity is added to the field.
		entity.determineParentEntity();
		// Cleared before the entity is added, so paint no longer draws the chain being drawn over
		// the new entity.
		nmField.setNewChainedEvent(null);
		nmField.addChainedEventEntity(entity);
		// Selected both on the event and in the toolbar, as a click would do.
		event.select();
		SS3Singleton.getMediaToolBar(segmentPanel).selectEvent(event, entity, nmField);
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		return entity;
	}

	/** Double click on a value event: pick another value for it. */
	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
		changeValueAt(point, panel);
	}

	/** A held press on a value event: pick another value for it. */
	@Override
	public void mouseHoldReleased(Point point, JPanel panel) {
		changeValueAt(point, panel);
	}

	/** Lets the user replace the value of the value event under the point. */
	protected void changeValueAt(Point point, final JPanel panel) {
		EventsEntity ent = nmField.getEntityAt(point.x);
		Event event = nmField.getEventAt(point.x);
		if (!(ent instanceof ChainedEventsEntity) || event == null) {
			return;
		}
		final ChainedEventsEntity entity = (ChainedEventsEntity) ent;
		// Only the value (or text value) event takes a new value; an onset, hold or offset is
		// ignored.
		if (!event.equals(entity.getValueOrTextValueEvent())) {
			return;
		}
		final ChainedEvent cEvent = (ChainedEvent) event;
		cEvent.select();
		SS3Singleton.getMediaToolBar(segmentPanel).selectEvent(cEvent, entity, nmField);
		askValue(cEvent, point, panel, (value) -> {
			// The id and text change together; the times stay as they are.
			cEvent.setID(value[0]);
			cEvent.setText(value[1]);
			SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
			panel.repaint();
		}, () -> panel.repaint());
	}

	/**
	 * Asks for a value at the point and hands {id, text} to onValue; onCancel runs when the menu
	 * is left without a choice. Non-manual fields offer the values of the coding scheme.
	 */
	protected void askValue(ChainedEvent current, Point point, JPanel panel, Consumer<String[]> onValue, Runnable onCancel) {
		ArrayList<SS3FieldValue> values = getFieldValues();
		// With no values, onCancel runs at once: a chain being drawn is dropped and no menu opens.
		if (values.isEmpty()) {
			onCancel.run();
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		// An array so the listeners can set it. It stays false when the menu closes without a
		// choice.
		final boolean[] chosen = { false };
		for (SS3FieldValue value : values) {
			JMenuItem item = new JMenuItem(value.getName());
			UserInterfaceUtil.setMenuItemLNF(item);
			item.addActionListener(e -> {
				chosen[0] = true;
				// getLabelOrName becomes the text; getName is only the menu label.
				onValue.accept(new String[] { value.getId(), value.getLabelOrName() });
			});
			popup.add(item);
		}
		popup.addPopupMenuListener(new javax.swing.event.PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(javax.swing.event.PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(javax.swing.event.PopupMenuEvent e) {
				// the item's action runs after the menu closes
				javax.swing.SwingUtilities.invokeLater(() -> {
					// By the time this deferred check runs, an item's action has already set
					// chosen[0], so onCancel runs only when nothing was picked.
					if (!chosen[0]) {
						onCancel.run();
					}
				});
			}

			@Override
			public void popupMenuCanceled(javax.swing.event.PopupMenuEvent e) {
			}
		});
		popup.show(panel, point.x, point.y);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}

	/** The values of this field in the default coding scheme, then those added locally. */
	protected ArrayList<SS3FieldValue> getFieldValues() {
		ArrayList<SS3FieldValue> values = new ArrayList<SS3FieldValue>();
		String fieldID = field.getFieldID();
		SS3CodingScheme defaultScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		SS3Field csField = defaultScheme.getField(fieldID);
		// A field missing from the default scheme gives no default values, but local values may
		// still be offered.
		if (csField != null) {
			values.addAll(csField.getValuesAsList());
		}
		if (segmentPanel.getSS3Database() != null) {
			SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
			// With no local scheme, or no such field in it, only the default values are offered.
			SS3Field localField = localScheme == null ? null : localScheme.getField(fieldID);
			if (localField != null) {
				for (SS3FieldValue value : localField.getValuesAsList()) {
					// A local value whose id is already in the default field is left out, so each
					// id appears once, with the default first.
					if (csField == null || csField.getFieldValue(value.getId()) == null) {
						values.add(value);
					}
				}
			}
		}
		return values;
	}

	/**
	 * Right click (or Ctrl/Alt click): the Delete/Cancel menu of a whole selected entity, or the
	 * menu of the event under the point.
	 */
	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
		EventsEntity ent = nmField.getEntityAt(point.x);
		if (!(ent instanceof ChainedEventsEntity)) {
			return;
		}
		ChainedEventsEntity entity = (ChainedEventsEntity) ent;
		// Created on first use and kept.
		if (rDblClickDelegate == null) {
			rDblClickDelegate = new MouseDblRightClickedDelegate(nmField);
		}
		// With the whole entity selected, the menu is Delete/Cancel for it; otherwise the event
		// under the point decides.
		if (isEntitySelected()) {
			rDblClickDelegate.entityDblClick(entity, point, panel);
		} else {
			// The event may be null, and dblClick then shows nothing.
			rDblClickDelegate.dblClick((ChainedEvent) nmField.getEventAt(point.x), entity, point, panel);
		}
	}

	/** Resize cursor near an edge of the selected event, with the event's tooltip. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		// The cursor and the tooltip are refreshed on every move.
		panel.setCursor(new Cursor(getCursorType(point)));
		Event event = nmField.getEventAt(point.x);
		// This row shows the tooltip of the event, not of the entity.
		panel.setToolTipText(event != null ? event.getToolTipText() : "");
	}

	/** The resize cursor near an edge of the selected event (see {@link #getCursorType(Point, Event)}). */
	public int getCursorType(Point point) {
		// asked through the selected entity, which every chained track type answers itself
		EventsEntity entity = nmField.getSelectedEntity();
		// With no selected entity, a null event is passed on.
		return getCursorType(point, (entity == null) ? null : entity.getSelectedEvent());
	}

	/**
	 * Stretches the chain being drawn to the time, clamped between the end of the previous chain
	 * and the start of the next. False when no chain is being drawn.
	 */
	private boolean stretchNewChain(Time time) {
		NewChainedEvent newEvent = nmField.getNewChainedEvent();
		if (newEvent == null) {
			return false;
		}
		EventsEntity prevEntity = newEvent.getPreviousEntity();
		EventsEntity nextEntity = newEvent.getNextEntity();
		// The time is clamped to the previous chain's end. Example: previous ends at 100 and next
		// starts at 400; a drag to 50 gives 100, and one to 450 gives 400.
		if (prevEntity != null && prevEntity.getEndTimeInfo() != null && time.lessThan(prevEntity.getEndTimeInfo())) {
			time = prevEntity.getEndTimeInfo();
		}
		// A neighbour without a time does not clamp.
		if (nextEntity != null && nextEntity.getStartTimeInfo() != null && time.greaterThan(nextEntity.getStartTimeInfo())) {
			time = nextEntity.getStartTimeInfo();
		}
		newEvent.setEndTimeInfo(time);
		// This returns true even when the time was clamped, so a drag never falls through to edge
		// moves while a chain is being drawn.
		return true;
	}
}
