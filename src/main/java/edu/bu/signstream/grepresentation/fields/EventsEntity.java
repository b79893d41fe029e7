package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * One annotation on a track: a group of events saved together as one SS3Entity (a chain of
 * onset, holds, value and offset, a row of hand shapes, ...). The entity itself is an Event
 * spanning from its first event's start to its last event's end, so it can be selected as a
 * whole. It belongs to a field and to the utterance (parent entity) it lies in.
 */
public abstract class EventsEntity extends JComponent implements Event {

	private static final long serialVersionUID = 1L;

	protected SignStreamSegmentPanel segmentPanel;

	/** Whole-entity selection (as opposed to one of its events). */
	protected boolean selected = false;

	protected boolean highlighted = false;

	private Field field;

	/**
	 * Never null: setID turns null into an empty string.
	 */
	private String id = "";

	private String refEntityId = "";

	private Color color = null;

	/** The utterance this entity lies in. */
	private PresentationEventsEntity parentEntity = null;

	public EventsEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		this.segmentPanel = segmentPanel;
		this.field = field;
	}

	// ------------------------------------------------------------------
	// what every kind of entity answers in its own way
	// ------------------------------------------------------------------

	@Override
	public abstract Time getStartTimeInfo();

	@Override
	public abstract Time getEndTimeInfo();

	/** Moves the start of the first event. */
	@Override
	public abstract void setStartTimeInfo(Time startTimeInfo);

	/** Moves the end of the last event. */
	@Override
	public abstract void setEndTimeInfo(Time endTimeInfo);

	@Override
	public abstract boolean select();

	@Override
	public abstract boolean unselect();

	public abstract Event getFirstEvent();

	public abstract Event getLastEvent();

	/** The entity as saved: a new SS3Entity holding one item per event. */
	public abstract SS3Entity getSS3Entity();

	/** Selects the event under timeline pixel x; returns whether one was selected. */
	public abstract boolean selectEvent(double x);

	/** Marks the whole entity selected when one of its events is; returns the outcome. */
	public abstract boolean selectEntityIfEventSelected();

	/** Moves a whole-entity selection down to an event; returns whether it did. */
	public abstract boolean selectEventIfEntitySelected();

	/** Clips the entity against the pixel span [x1, x2]; returns whether anything changed. */
	public abstract boolean adjustEntity(int x1, int x2);

	/** The selected event (the entity itself when selected as a whole), or null. */
	public abstract Event getSelectedEvent();

	/** Clears selection and highlight of the entity and its events. */
	public abstract void reset();

	/** Removes all events of the entity; returns whether it did. */
	public abstract boolean delete();

	public abstract Event getEventAt(double x);

	/** Labels of the optional events that could still be added (for popup menus). */
	public abstract ArrayList<String> getEventsToAdd();

	public abstract ArrayList<Event> getEventsList();

	/** Tooltip of the event under timeline pixel x. */
	public abstract String getToolTipText(int x);

	/** Draws the entity on the track whose value line is at Y. */
	public abstract void paint(Graphics2D g2d, double Y, Font font);

	// ------------------------------------------------------------------
	// common state
	// ------------------------------------------------------------------

	@Override
	public String getID() {
		return id;
	}

	@Override
	public void setID(String id) {
		this.id = (id == null) ? "" : id;
	}

	public String getRefEntityId() {
		return refEntityId;
	}

	public void setRefEntityId(String refEntityId) {
		// Unlike the id, this may be set to null.
		this.refEntityId = refEntityId;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public SignStreamSegmentPanel getSignStreamSegmentPanel() {
		return segmentPanel;
	}

	public PresentationEventsEntity getParentEntity() {
		return parentEntity;
	}

	public void setParentEntity(PresentationEventsEntity parentEntity) {
		this.parentEntity = parentEntity;
	}

	/**
	 * Finds the utterance of the field's parent (tier) field that this entity lies in: the one
	 * whose span holds this entity's start, otherwise the first one the entity overlaps. Leaves
	 * the parent unchanged when there is no parent field or the entity has no times yet.
	 */
	public void determineParentEntity() {
		// Without a parent field there is nothing to look up, and the current parent stays.
		if (field == null || field.getParentField() == null) {
			return;
		}
		Time start = getStartTimeInfo();
		Time end = getEndTimeInfo();
		if (start == null) {
			return;
		}
		// An entity with a start but no end is treated as an instant at its start.
		if (end == null) {
			end = start;
		}
		PresentationField parentField = field.getParentField();
		PresentationEventsEntity overlapping = null;
		// The parent field must hold only PresentationEventsEntity objects, or this cast throws
		// ClassCastException.
		for (Object o : parentField.getEntities()) {
			PresentationEventsEntity utterance = (PresentationEventsEntity) o;
			Time uStart = utterance.getStartTimeInfo();
			Time uEnd = utterance.getEndTimeInfo();
			// Utterances missing either time are skipped.
			if (uStart == null || uEnd == null) {
				continue;
			}
			// An utterance holding the start wins at once, even over one found earlier that only
			// overlaps. Example: for an entity spanning 4–9, an utterance 5–6 listed first loses
			// to a later utterance 2–4.5.
			if (uStart.lessThanOrEq(start) && start.lessThanOrEq(uEnd)) {
				parentEntity = utterance;
				return;
			}
			// Otherwise the first overlapping utterance, in the parent field's order, is kept as a
			// fallback.
			if (overlapping == null && uStart.lessThanOrEq(end) && start.lessThanOrEq(uEnd)) {
				overlapping = utterance;
			}
		}
		// When nothing matches, the earlier parent stays, even if the entity no longer lies in it.
		if (overlapping != null) {
			parentEntity = overlapping;
		}
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean isHighlighted() {
		return highlighted;
	}

	@Override
	public void highlight() {
		highlighted = true;
	}

	@Override
	public void unhighlight() {
		highlighted = false;
	}

	public void highlight(boolean highlight) {
		highlighted = highlight;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * The colour to draw with: red when selected, the highlight colour when highlighted, else the
	 * entity's own colour, the field's colour, or black.
	 */
	public Color color() {
		// The order of these checks decides which colour wins: selection, then highlight, then own
		// colour, then field colour.
		if (isSelected()) {
			return Color.RED;
		}
		// Without a panel, a highlighted entity falls through to its normal colour.
		if (isHighlighted() && segmentPanel != null) {
			return segmentPanel.getPainter().getHighlightedColor();
		}
		if (color != null) {
			return color;
		}
		if (field != null && field.getColor() != null) {
			return field.getColor();
		}
		return Color.BLACK;
	}

	// ------------------------------------------------------------------
	// geometry
	// ------------------------------------------------------------------

	@Override
	public Interval interval() {
		return new Interval(getStartTimeInfo(), getEndTimeInfo());
	}

	/** True when the entity's span shares an instant with the interval (touching ends count). */
	public boolean overlaps(Interval interval) {
		// With INCLUSIVE, spans that only touch at an end count as overlapping.
		return overlaps(interval, Bound.INCLUSIVE);
	}

	/**
	 * Whether the entity's span overlaps the interval; with EXCLUSIVE, spans that only touch at
	 * an end do not. An entity without times overlaps nothing.
	 */
	public boolean overlaps(Interval interval, Bound bound) {
		// A null interval overlaps nothing.
		if (getStartTimeInfo() == null || getEndTimeInfo() == null || interval == null) {
			return false;
		}
		return interval().overlaps(interval, bound);
	}

	@Override
	public double getStartTimeCoordinate() {
		return toCoordinate(getStartTimeInfo());
	}

	@Override
	public double getEndTimeCoordinate() {
		return toCoordinate(getEndTimeInfo());
	}

	@Override
	public void setStartTimeCoordinate(double coord) {
		// The new start takes the time range of the current start.
		setStartTimeInfo(toTime(coord, getStartTimeInfo()));
	}

	@Override
	public void setEndTimeCoordinate(double coord) {
		setEndTimeInfo(toTime(coord, getEndTimeInfo()));
	}

	/**
	 * True when timeline pixel x lies within the entity's span (ends included). A zero-length
	 * (one-frame) entity is widened by 5 pixels on each side, as ChainedEvent does, so that it can
	 * still be clicked.
	 */
	public boolean contains(double x) {
		if (getStartTimeInfo() == null || getEndTimeInfo() == null) {
			return false;
		}
		// Example: a one-frame entity at pixel 200 is hit from 195 to 205; longer entities get no
		// padding.
		double pad = getStartTimeInfo().equals(getEndTimeInfo()) ? 5.0 : 0.0;
		return getStartTimeCoordinate() - pad <= x && x <= getEndTimeCoordinate() + pad;
	}

	/**
	 * True when the pixel span [coordx1, coordx2] holds the entity's start or end.
	 */
	public boolean isOverlapping(double coordx1, double coordx2) {
		// Only the two ends are tested. An entity spanning pixels 10–100 against the span 40–60
		// gives false even though it covers it.
		double startCoord = getStartTimeCoordinate();
		double endCoord = getEndTimeCoordinate();
		return (coordx1 <= startCoord && startCoord <= coordx2)
				|| (coordx1 <= endCoord && endCoord <= coordx2);
	}

	/** Pixel of a time at the panel's current zoom; -1 for no time. */
	protected double toCoordinate(Time time) {
		// The -1 for a missing time can still lie inside a span in isOverlapping when coordx1 is
		// -1 or less.
		if (time == null) {
			return -1;
		}
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(time);
	}

	/**
	 * The time under a pixel, in the range of the time it replaces (the video range when there is
	 * none), so both ends of an event stay in one range.
	 */
	protected static Time toTime(double coord, Time replaced) {
		// Without a time to replace, the video's time range is used.
		TimeRange range = (replaced != null) ? replaced.range() : SS3Singleton.getVideoTimeRange();
		// The pixel is rounded to a whole coordinate first (120.6 becomes 121), read as an
		// absolute time and then moved into the chosen range.
		return TimeRange.ABSOLUTE.time(Math.round(coord), TimeUnit.COORDINATE).in(range);
	}
}
