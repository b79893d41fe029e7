package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.Track;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The model of one track (one coding-scheme field) under the video: its entities, the utterance
 * field it belongs to (parent field), and where it was last drawn. The generic answers here work
 * on {@link #getEntities()}; track types with their own collections override them.
 */
public abstract class Field extends JComponent {

	private static final long serialVersionUID = 1L;

	protected SignStreamSegmentPanel segmentPanel;

	/** The track the entities were read from (its id is the field id). */
	protected SS3Track ss3Track = null;

	/** Legacy track; wins over ss3Track for the field id. */
	protected Track track = null;

	/** The value line of the track as last painted; no hit before the first paint. */
	protected double Y = Double.NaN;

	protected Color color = null;

	protected String segmentID = "";

	/** The utterance (tier) field the entities of this field lie in. */
	private PresentationField parentField;

	private FieldWrapper wrapper;

	public Field(SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		this.segmentPanel = segmentPanel;
		this.parentField = parentField;
	}

	// ------------------------------------------------------------------
	// entities
	// ------------------------------------------------------------------

	public abstract void addEventsEntity(EventsEntity entity);

	/** The live list of entities. */
	public abstract ArrayList getEntities();

	public abstract void deleteEntity(EventsEntity entity);

	public EventsEntity getEntity(String entityID) {
		if (entityID == null) {
			return null;
		}
		for (Object o : getEntities()) {
			EventsEntity entity = (EventsEntity) o;
			// IDs are compared ignoring case, and the first match in list order wins.
			if (entityID.equalsIgnoreCase(entity.getID())) {
				return entity;
			}
		}
		return null;
	}

	public EventsEntity getEntityWithRefID(String refEntityId) {
		if (refEntityId == null) {
			return null;
		}
		for (Object o : getEntities()) {
			EventsEntity entity = (EventsEntity) o;
			// Ref ids are also compared ignoring case, and the first match wins.
			if (refEntityId.equalsIgnoreCase(entity.getRefEntityId())) {
				return entity;
			}
		}
		return null;
	}

	/** A copy of the entity list, typed. */
	public ArrayList<EventsEntity> getAllEntities() {
		ArrayList<EventsEntity> all = new ArrayList<EventsEntity>();
		for (Object o : getEntities()) {
			all.add((EventsEntity) o);
		}
		return all;
	}

	public int getFieldSize() {
		return getEntities().size();
	}

	/** The first entity whose span holds pixel x, or null. */
	public EventsEntity getEntityAt(double x) {
		for (Object o : getEntities()) {
			EventsEntity entity = (EventsEntity) o;
			if (entity.contains(x)) {
				return entity;
			}
		}
		return null;
	}

	/** The event under pixel x, or null. */
	public Event getEventAt(double x) {
		EventsEntity entity = getEntityAt(x);
		return entity == null ? null : entity.getEventAt(x);
	}

	/** Selects the event under pixel x and returns it, or null when there is none. */
	public Event selectEvent(double x) {
		Event event = getEventAt(x);
		if (event != null) {
			event.select();
		}
		return event;
	}

	/** The first entity that is selected or has a selected event, or null. */
	public EventsEntity getSelectedEntity() {
		for (Object o : getEntities()) {
			EventsEntity entity = (EventsEntity) o;
			// An entity counts as selected when it is selected as a whole or when one of its
			// events is.
			if (entity.isSelected() || entity.getSelectedEvent() != null) {
				return entity;
			}
		}
		return null;
	}

	public Event getSelectedEvent() {
		EventsEntity entity = getSelectedEntity();
		return entity == null ? null : entity.getSelectedEvent();
	}

	public void unselect() {
		for (Object o : getEntities()) {
			((EventsEntity) o).unselect();
		}
	}

	/**
	 * Clearing a highlight clears it on every entity; setting it highlights only the entity that
	 * refers to refID.
	 */
	public void highlight(boolean highlight, String refID) {
		// Clearing ignores refID and touches every entity. Setting does not clear the others, so
		// to move a highlight the caller clears first.
		if (!highlight) {
			for (Object o : getEntities()) {
				((EventsEntity) o).highlight(false);
			}
			return;
		}
		EventsEntity entity = getEntityWithRefID(refID);
		if (entity != null) {
			entity.highlight(true);
		}
	}

	/** Removes entities that have lost their start or end. */
	public void deleteEmptyEntities() {
		// Entities are collected first and deleted afterwards, so deleteEntity never changes the
		// live list while it is being walked.
		ArrayList<EventsEntity> empty = new ArrayList<EventsEntity>();
		for (Object o : getEntities()) {
			EventsEntity entity = (EventsEntity) o;
			if (entity.getStartTimeInfo() == null || entity.getEndTimeInfo() == null) {
				empty.add(entity);
			}
		}
		for (EventsEntity entity : empty) {
			deleteEntity(entity);
		}
	}

	/** True when no entity overlaps the interval. */
	public boolean isIntervalEmpty(Interval interval) {
		for (Object o : getEntities()) {
			if (((EventsEntity) o).overlaps(interval)) {
				return false;
			}
		}
		return true;
	}

	/** Whether a new event may start at pixel x: no entity covers it. */
	public boolean canDrawNewEvent(double x) {
		return getEntityAt(x) == null;
	}

	// ------------------------------------------------------------------
	// extent
	// ------------------------------------------------------------------

	/** Earliest start (legacy movie time), 0 without entities. */
	public double getStartTime() {
		Time t = getStartTimeInfo();
		return t == null ? 0 : t.doubleValue();
	}

	/** Latest end (legacy movie time), 0 without entities. */
	public double getEndTime() {
		Time t = getEndTimeInfo();
		return t == null ? 0 : t.doubleValue();
	}

	/** Earliest entity start, or null without timed entities. */
	public Time getStartTimeInfo() {
		Time start = null;
		for (Object o : getEntities()) {
			Time t = ((EventsEntity) o).getStartTimeInfo();
			// Entities without a start are skipped; on a tie the earlier entity is kept.
			if (t != null && (start == null || t.lessThan(start))) {
				start = t;
			}
		}
		return start;
	}

	/** Latest entity end, or null without timed entities. */
	public Time getEndTimeInfo() {
		Time end = null;
		for (Object o : getEntities()) {
			Time t = ((EventsEntity) o).getEndTimeInfo();
			// Entities without an end are skipped; on a tie the earlier entity is kept.
			if (t != null && (end == null || t.greaterThan(end))) {
				end = t;
			}
		}
		return end;
	}

	public double getStartTimeCoordinate() {
		Time t = getStartTimeInfo();
		// This answers pixel 0 when no entity has a start.
		return t == null ? 0 : segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(t);
	}

	public double getEndTimeCoordinate() {
		Time t = getEndTimeInfo();
		// This answers pixel 0 when no entity has an end.
		return t == null ? 0 : segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(t);
	}

	// ------------------------------------------------------------------
	// identity and drawing
	// ------------------------------------------------------------------

	/** The coding-scheme field id: the legacy track's, else the SS3 track's. */
	public String getFieldID() {
		// The legacy track is checked first, so a field with both tracks reports the legacy id.
		if (track != null) {
			return track.getFieldId();
		} else if (ss3Track != null) {
			return ss3Track.getId();
		}
		return null;
	}

	/** The name set on the field, else the coding scheme's label of the field. */
	@Override
	public String getName() {
		String name = super.getName();
		// The scheme is looked up only when no name was set; a missing scheme or an unknown field
		// id leaves null.
		if (name == null && getFieldID() != null) {
			SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
			SS3Field csField = scheme == null ? null : scheme.getField(getFieldID());
			if (csField != null) {
				name = csField.getLabelOrName();
			}
		}
		return name;
	}

	public Track getTrack() {
		return track;
	}

	public SS3Track getSS3Track() {
		return ss3Track;
	}

	public PresentationField getParentField() {
		return parentField;
	}

	public void setParentField(PresentationField parentField) {
		this.parentField = parentField;
	}

	public FieldWrapper getWrapper() {
		return wrapper;
	}

	public void setWrapper(FieldWrapper wrapper) {
		this.wrapper = wrapper;
	}

	/** The range new times of this field are read in: its row's, else the video range. */
	public TimeRange defaultTimeRange() {
		return wrapper != null ? wrapper.defaultTimeRange() : SS3Singleton.getVideoTimeRange();
	}

	public SignStreamSegmentPanel getSignStreamSegmentPanel() {
		return segmentPanel;
	}

	public String getSegmentID() {
		return segmentID;
	}

	public void setSegmentID(String segmentID) {
		this.segmentID = segmentID;
	}

	/** Own colour, or null to draw with the coding scheme's. */
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	/** The value line of the track as last painted. */
	@Override
	public int getY() {
		// Before the first paint this answers 0. The cast drops the fraction, e.g. 41.9 gives 41.
		return Double.isNaN(Y) ? 0 : (int) Y;
	}

	/**
	 * Vertical hit test: y lies in the track's band between the axis line above it and the axis
	 * line below it (which lies value height plus line height under the value line). Bands of
	 * neighbouring tracks do not overlap: the upper axis line belongs to the track above.
	 */
	public boolean contains(double y) {
		// Before the first paint Y is NaN and no y hits.
		if (Double.isNaN(Y)) {
			return false;
		}
		// For example, with Y 100, value height 20, line height 2 and cell height 30, below is 122
		// and the band is 92 < y <= 122.
		double below = Y + SegmentGraphReprUtil.valueHeight + SegmentGraphReprUtil.linenHeight;
		return below - SegmentGraphReprUtil.cellHeight < y && y <= below;
	}

	/**
	 * Remembers the value line the track is drawn at; subclasses draw their entities after
	 * calling this.
	 */
	public void paint(Graphics2D g2d, double Y, Font font) {
		// Only Y is stored here; a subclass that skips super.paint never becomes hittable.
		this.Y = Y;
	}
}
