package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Cursor;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One track row of a view: wraps a {@link Field} and turns the mouse input the view's listener
 * hands it (point in the drawing panel) into selection, creation and editing of the field's
 * events. It also carries the row's state in the view: visibility, selection highlight, the field
 * type code, the time range its times are shown in, and the rows that depend on it (hand shape
 * under a hand, ...).
 */
public abstract class FieldWrapper extends JComponent {

	private static final long serialVersionUID = 1L;

	protected Field field;

	protected SignStreamSegmentPanel segmentPanel;

	/** Which edge of the selected event a drag moves: 1 start, 2 end, 0 none. */
	protected int MOVE_DIRECTION = 0;

	/** Position of the row in its view; negative until set. */
	protected int viewLineNumber = -1;

	/** Rows that follow this one (selection, visibility). */
	protected ArrayList<FieldWrapper> dependentWrappers = new ArrayList<FieldWrapper>();

	/** The range new times of this row are read in. */
	private TimeRange timeRange;

	/** Field type code of the coding scheme ("NMN", "DGLS", ...). */
	private String type;

	private boolean selectedNHighlighted = false;

	public FieldWrapper(Field field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		this.field = field;
		this.segmentPanel = segmentPanel;
		this.timeRange = timeRange;
		// The field is linked back so that Field.defaultTimeRange reads this row's range.
		if (field != null) {
			field.setWrapper(this);
		}
	}

	// ------------------------------------------------------------------
	// mouse input, per track type
	// ------------------------------------------------------------------

	public abstract void mouseClicked(Point point, JPanel panel);

	public abstract void mouseMoved(Point point, JPanel panel);

	// ------------------------------------------------------------------
	// row state and mouse input that rows without track editing leave to the field or ignore
	// ------------------------------------------------------------------

	public void highlight(boolean highlight, String refID) {
		field.highlight(highlight, refID);
	}

	public void addEventsEntity(EventsEntity entity) {
		field.addEventsEntity(entity);
	}

	/** Vertical hit test against the row. */
	public boolean contains(int y) {
		// The int y widens to double for the field's band test.
		return field.contains(y);
	}

	public void unselectAll() {
		field.unselect();
	}

	public void mouseClickedAlt(Point point) {
	}

	public void mousePressedAlt(Point point, JPanel panel) {
	}

	public void mouseRightClicked(Point point) {
	}

	public void mouseLeftClicked(Point point) {
	}

	public void mouseReleased(Point point, JPanel panel) {
	}

	public void mouseDblLeftClicked(Point point, JPanel panel) {
	}

	public void mouseDblRightClicked(Point point, JPanel panel) {
	}

	public void mouseDragged(Point point, JPanel panel) {
	}

	/** A press held and released without moving (value pick-lists). */
	public void mouseHoldReleased(Point point, JPanel panel) {
	}

	// ------------------------------------------------------------------
	// common answers
	// ------------------------------------------------------------------

	public Field getField() {
		return field;
	}

	public SignStreamSegmentPanel getSignStreamSegmentPanel() {
		return segmentPanel;
	}

	/**
	 * The selected event of the row: the field's answer, else the selected event of its selected
	 * entity (for track types that keep selection only on their entities).
	 */
	public Event getSelectedEvent() {
		// The entity fallback covers track types whose field answer finds no selected event.
		Event event = field.getSelectedEvent();
		if (event == null) {
			EventsEntity entity = field.getSelectedEntity();
			if (entity != null) {
				event = entity.getSelectedEvent();
			}
		}
		return event;
	}

	public EventsEntity getEntityAt(int x) {
		return field.getEntityAt(x);
	}

	/** True when a whole entity (not one of its events) is selected on this row. */
	public boolean isEntitySelected() {
		EventsEntity entity = field.getSelectedEntity();
		// A selected event on its own does not count as a selected entity.
		return entity != null && entity.isSelected();
	}

	/** The range new times of this row are read in; absolute time when none was given. */
	public TimeRange defaultTimeRange() {
		return timeRange != null ? timeRange : TimeRange.ABSOLUTE;
	}

	public ArrayList<FieldWrapper> getDependentWrappers() {
		return dependentWrappers;
	}

	public void addDependentWrapper(FieldWrapper wrapper) {
		// Null is ignored, and each dependent is added once (by equals).
		if (wrapper != null && !dependentWrappers.contains(wrapper)) {
			dependentWrappers.add(wrapper);
		}
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Whether the row is drawn with the selected-row background. */
	public boolean isSelectedNHighlighted() {
		return selectedNHighlighted;
	}

	public void setSelectedNHighlighted(boolean selectedNHighlighted) {
		this.selectedNHighlighted = selectedNHighlighted;
	}

	/** Earliest start on the row (legacy movie time). */
	public double getStartTime() {
		return field.getStartTime();
	}

	/** Latest end on the row (legacy movie time). */
	public double getEndTime() {
		return field.getEndTime();
	}

	/**
	 * The resize cursor within 3 px of an edge of the event, else the default cursor. Also records
	 * which edge a drag moves (MOVE_DIRECTION 1 start, 2 end). A zero-length event has its start
	 * zone 1-3 px left of it and its end zone 1-3 px right of it.
	 */
	protected int getCursorType(Point point, Event event) {
		int cursorType = Cursor.DEFAULT_CURSOR;
		// Events missing either time never get the resize cursor. MOVE_DIRECTION is written only
		// on a hit, so a miss keeps the earlier value.
		if (event == null || event.getStartTimeInfo() == null || event.getEndTimeInfo() == null) {
			return cursorType;
		}
		double startCoord = event.getStartTimeCoordinate();
		double endCoord = event.getEndTimeCoordinate();
		// The event's own pixel is left out so the two zones cannot meet. For an event at 100,
		// start is 97-99, end is 101-103, and 100 gives the default cursor.
		if (startCoord == endCoord) {
			if (startCoord - 3 <= point.x && point.x <= startCoord - 1) {
				MOVE_DIRECTION = 1;
				cursorType = Cursor.E_RESIZE_CURSOR;
			} else if (startCoord + 1 <= point.x && point.x <= startCoord + 3) {
				MOVE_DIRECTION = 2;
				cursorType = Cursor.E_RESIZE_CURSOR;
			}
		} else if (startCoord - 3 < point.x && point.x < startCoord + 3) {
			MOVE_DIRECTION = 1;
			cursorType = Cursor.E_RESIZE_CURSOR;
		} else if (endCoord - 3 < point.x && point.x < endCoord + 3) {
			MOVE_DIRECTION = 2;
			cursorType = Cursor.E_RESIZE_CURSOR;
		}
		return cursorType;
	}

	/** The time under pixel x in this row's range, rounded down to a whole unit. */
	protected Time timeAt(int x) {
		// Pixel x is read as absolute coordinate units, then moved into the field's current range
		// with any fraction rounded down.
		return TimeRange.ABSOLUTE.time(x, TimeUnit.COORDINATE).in(Util.getCurrentRange(field), Rounding.FLOOR);
	}
}
