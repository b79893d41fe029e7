package edu.bu.signstream.grepresentation.fields.locationField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The location of a gloss on a location track: one point event per location type, spread evenly
 * over the span of the gloss it refers to, drawn as region labels over a double line. The entity
 * is saved with one item per event.
 */
public class LocationEntity extends EventsEntity {

	private static final long serialVersionUID = 1L;

	private LocationEventsCollection events;

	/** The gloss whose span the locations follow. */
	private GlossChainedEventsEntity refGlossEntity;

	public LocationEntity(String id, LocationEventsCollection events, SignStreamSegmentPanel segmentPanel, Field field) {
		this(events, segmentPanel, field);
		setID(id);
	}

	public LocationEntity(LocationEventsCollection events, SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		this.events = events;
	}

	/** The events in order (a copy). */
	public ArrayList<LocationEvent> getEvents() {
		return events.getEvents();
	}

	/** Replaces the events by the given ones, keeping their times. */
	public void setEvents(ArrayList<LocationEvent> newEvents) {
		// The old events are removed first, then the new ones are added in order. Their times are
		// not spread; call updateTimes to spread them.
		events.deleteAll();
		for (LocationEvent event : newEvents) {
			events.addEvent(event);
		}
	}

	/**
	 * Links the entity to the gloss it belongs to; its id is saved as the reference id. Null
	 * clears the link.
	 */
	public void setRefGlossEntity(GlossChainedEventsEntity refGlossEntity) {
		this.refGlossEntity = refGlossEntity;
		// A null gloss drops the link but leaves the reference id as it was.
		if (refGlossEntity != null) {
			setRefEntityId(refGlossEntity.getID());
		}
	}

	public GlossChainedEventsEntity getRefGlossEntity() {
		return refGlossEntity;
	}

	/**
	 * Takes the start and end of the referenced gloss (when there is one) and spreads the events
	 * evenly between them: the first at the start, the last at the end.
	 */
	public void updateTimes() {
		// With no events there is nothing to place, and no times are touched.
		if (events.size() == 0) {
			return;
		}
		// Without a linked gloss that has both times, the events are spread over the entity's
		// current start and end.
		if (refGlossEntity != null && refGlossEntity.getStartTimeInfo() != null && refGlossEntity.getEndTimeInfo() != null) {
			setStartTimeInfo(refGlossEntity.getStartTimeInfo());
			setEndTimeInfo(refGlossEntity.getEndTimeInfo());
		}
		// Example: start 0, end 90, four events give a step of 30, placing the events at 0, 30, 60
		// and 90.
		spreadEvents(getStartTimeInfo(), getEndTimeInfo());
	}

	/** Puts the first event at start, the last at end and the others at even steps between. */
	private void spreadEvents(Time start, Time end) {
		int n = events.size();
		if (n == 0 || start == null || end == null) {
			return;
		}
		if (n == 1) {
			// A single event is placed at start only, and end is not used.
			events.getEvent(0).setStartTimeInfo(start);
			return;
		}
		// n is at least 2 here, so dividing by n - 1 never divides by zero.
		Duration step = end.distance(start).divide(n - 1);
		Time time = start;
		for (int i = 0; i < n; i++) {
			// The last event gets end itself rather than the summed steps, so rounding in the step
			// cannot leave it short of the end.
			events.getEvent(i).setStartTimeInfo(i == n - 1 ? end : time);
			time = time.add(step);
		}
	}

	/** True when every event has region NONE (also when there are no events). */
	public boolean isEmptyLocationEntity() {
		for (LocationEvent event : events.getEvents()) {
			if (!event.isNoneLocation()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity ss3Entity = new SS3Entity();
		for (LocationEvent event : events.getEvents()) {
			ss3Entity.addItem(event.getSS3Item());
		}
		ss3Entity.setID(getID());
		if (getParentEntity() != null) {
			ss3Entity.setParentEntityID(getParentEntity().getID());
		}
		// The reference id is written on every save, whether or not a gloss is linked.
		ss3Entity.setRefEntityId(getRefEntityId());
		return ss3Entity;
	}

	@Override
	public Time getStartTimeInfo() {
		// The entity has no times of its own: its start and end are those of its first and last
		// events.
		LocationEvent event = events.getFirstEvent();
		return event == null ? null : event.getStartTimeInfo();
	}

	@Override
	public Time getEndTimeInfo() {
		LocationEvent event = events.getLastEvent();
		return event == null ? null : event.getEndTimeInfo();
	}

	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		// Only the first event moves; the inner events are not spread again. With no events, the
		// call is ignored.
		LocationEvent event = events.getFirstEvent();
		if (event != null) {
			event.setStartTimeInfo(startTimeInfo);
		}
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		LocationEvent event = events.getLastEvent();
		if (event != null) {
			event.setEndTimeInfo(endTimeInfo);
		}
	}

	@Override
	public Event getFirstEvent() {
		return events.getFirstEvent();
	}

	@Override
	public Event getLastEvent() {
		return events.getLastEvent();
	}

	@Override
	public boolean select() {
		selected = true;
		return selected;
	}

	@Override
	public boolean unselect() {
		selected = false;
		return selected;
	}

	/** Location events are never selected one by one. */
	@Override
	public boolean selectEvent(double x) {
		// Location events cannot be hit or selected one by one; selection always covers the whole
		// entity.
		return false;
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		return selected;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		return false;
	}

	/** Moves the span to the pixels [x1, x2] and spreads the events over it again. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		if (events.size() == 0) {
			return false;
		}
		// Each edge is converted from its pixel using its current time.
		Time start = toTime(x1, getStartTimeInfo());
		Time end = toTime(x2, getEndTimeInfo());
		// Unlike setStartTimeInfo and setEndTimeInfo, this moves every event, spreading them over
		// the new span.
		spreadEvents(start, end);
		return true;
	}

	@Override
	public Event getSelectedEvent() {
		// The entity itself stands in as the selected event.
		return selected ? this : null;
	}

	/** Clears selection and highlight; the events stay. */
	@Override
	public void reset() {
		selected = false;
		highlighted = false;
	}

	@Override
	public boolean delete() {
		// Returns true even when already empty. Afterwards the times are null and the coordinates
		// are -1.
		events.deleteAll();
		return true;
	}

	@Override
	public Event getEventAt(double x) {
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		return new ArrayList<String>();
	}

	@Override
	public ArrayList<Event> getEventsList() {
		return new ArrayList<Event>(events.getEvents());
	}

	@Override
	public double getStartTimeCoordinate() {
		LocationEvent event = events.getFirstEvent();
		// -1 when there are no events.
		return event == null ? -1 : event.getStartTimeCoordinate();
	}

	/** The last event's point: location events start and end at the same time. */
	@Override
	public double getEndTimeCoordinate() {
		LocationEvent event = events.getLastEvent();
		// The last event's start coordinate is used as the end coordinate.
		return event == null ? -1 : event.getStartTimeCoordinate();
	}

	/** The region names of the events in order, "[a -> b -> c]". */
	@Override
	public String getToolTipText(int x) {
		// With no events, the text is "[]".
		StringBuilder builder = new StringBuilder("[");
		ArrayList<LocationEvent> list = events.getEvents();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				builder.append(" -> ");
			}
			builder.append(list.get(i).getToolTipText());
		}
		return builder.append("]").toString();
	}

	@Override
	public String getToolTipText() {
		// The text does not depend on x, so any value works here.
		return getToolTipText(0);
	}

	/**
	 * Draws the region labels (none for NONE events): the first starting at the entity start, the
	 * last ending at the entity end, the others centred on their time; then a double line under
	 * them over the whole span. An entity with only NONE regions is not drawn.
	 */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// An entity with no events, or with only NONE regions, draws nothing.
		if (isEmptyLocationEntity()) {
			return;
		}
		g2d.setFont(font);
		g2d.setColor(color());

		double startX = getStartTimeCoordinate();
		double endX = getEndTimeCoordinate();
		int y = (int) Y;
		ArrayList<LocationEvent> list = events.getEvents();
		for (int i = 0; i < list.size(); i++) {
			LocationEvent event = list.get(i);
			if (event.isNoneLocation()) {
				continue;
			}
			String text = event.getText();
			int width = g2d.getFontMetrics().stringWidth(text);
			double x;
			if (i == 0) {
				// The first label is left-aligned at the start, so a lone label starts there too.
				x = startX;
			} else if (i == list.size() - 1) {
				// The last label is right-aligned so that it ends at the entity's end.
				x = endX - width;
			} else {
				// width / 2 is integer division: a label 25 pixels wide is shifted left by 12.
				x = event.getStartTimeCoordinate() - width / 2;
			}
			g2d.drawString(text, (int) x, y);
		}
		// The two lines sit one and two pixels below the baseline. They span the whole entity even
		// when some regions are NONE.
		g2d.drawLine((int) startX, y + 1, (int) endX, y + 1);
		g2d.drawLine((int) startX, y + 2, (int) endX, y + 2);
	}
}
