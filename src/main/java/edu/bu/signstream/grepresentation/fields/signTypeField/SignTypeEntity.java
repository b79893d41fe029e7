package edu.bu.signstream.grepresentation.fields.signTypeField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The sign type of a gloss on a sign type track: one {@link SignTypeEvent} over the span of the
 * gloss it refers to, drawn as the type's label between two bars. Saved as one item whose text is
 * the type's name.
 */
public class SignTypeEntity extends EventsEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The only event; the entity's times are stored in it.
	 */
	private SignTypeEvent event;

	/** The gloss whose span the sign type follows. */
	private GlossChainedEventsEntity refGlossEntity;

	public SignTypeEntity(SignTypeEvent event, SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		this.event = event;
	}

	public SignTypeEvent getEvent() {
		return event;
	}

	/**
	 * Links the entity to the gloss it belongs to; its id is saved as the reference id. Null
	 * clears the link.
	 */
	public void setRefGlossEntity(GlossChainedEventsEntity refGlossEntity) {
		this.refGlossEntity = refGlossEntity;
		// Null clears the link, but the reference id set earlier stays and is still saved.
		if (refGlossEntity != null) {
			setRefEntityId(refGlossEntity.getID());
		}
	}

	public GlossChainedEventsEntity getRefGlossEntity() {
		return refGlossEntity;
	}

	/** Takes the start and end of the referenced gloss; without one the times stay. */
	public void updateTimes() {
		if (refGlossEntity == null) {
			return;
		}
		Time start = refGlossEntity.getStartTimeInfo();
		Time end = refGlossEntity.getEndTimeInfo();
		// Both times are taken or neither, so the span is never half updated from the gloss.
		if (start != null && end != null) {
			setStartTimeInfo(start);
			setEndTimeInfo(end);
		}
	}

	/** One item over the event's span; its text is the sign type's name ("LEXICAL", ...). */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity ss3Entity = new SS3Entity();
		// The text is the constant's name, e.g. "LEXICAL", which SignTypeField reads back ignoring
		// case. The name-sign flag is not saved in the item.
		SS3Item item = new SS3Item(event.getSignType().name(), getStartTimeInfo());
		item.setEndTimeInfo(getEndTimeInfo());
		ss3Entity.addItem(item);
		ss3Entity.setID(getID());
		// The parent id is written only when a parent exists.
		if (getParentEntity() != null) {
			ss3Entity.setParentEntityID(getParentEntity().getID());
		}
		ss3Entity.setRefEntityId(getRefEntityId());
		return ss3Entity;
	}

	/**
	 * The times are delegated to the event, so entity and event always share one span.
	 */
	@Override
	public Time getStartTimeInfo() {
		return event.getStartTimeInfo();
	}

	@Override
	public Time getEndTimeInfo() {
		return event.getEndTimeInfo();
	}

	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		event.setStartTimeInfo(startTimeInfo);
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		event.setEndTimeInfo(endTimeInfo);
	}

	@Override
	public Event getFirstEvent() {
		return event;
	}

	@Override
	public Event getLastEvent() {
		return event;
	}

	/** The sign type is edited in the gloss dialog, never selected on its track. */
	@Override
	public boolean select() {
		// The sign type has no selection state: all selection calls change nothing and return
		// false.
		return false;
	}

	@Override
	public boolean unselect() {
		return false;
	}

	@Override
	public boolean selectEvent(double x) {
		return false;
	}

	@Override
	public boolean selectEntityIfEventSelected() {
		return false;
	}

	@Override
	public boolean selectEventIfEntitySelected() {
		return false;
	}

	/** Moves the span to the pixels [x1, x2]. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		setStartTimeInfo(toTime(x1, getStartTimeInfo()));
		setEndTimeInfo(toTime(x2, getEndTimeInfo()));
		// Always reports the span as adjusted.
		return true;
	}

	@Override
	public Event getSelectedEvent() {
		return null;
	}

	@Override
	public void reset() {
		// Reset only clears the highlight; span and type stay.
		highlighted = false;
	}

	@Override
	public boolean delete() {
		// Never deletes itself; removal goes through SignTypeField.deleteEntity.
		return false;
	}

	@Override
	public Event getEventAt(double x) {
		return contains(x) ? event : null;
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		// No events are ever added on this track; each call returns a new empty list.
		return new ArrayList<String>();
	}

	@Override
	public ArrayList<Event> getEventsList() {
		ArrayList<Event> events = new ArrayList<Event>();
		events.add(event);
		return events;
	}

	@Override
	public String getToolTipText(int x) {
		return event.getToolTipText();
	}

	@Override
	public String getToolTipText() {
		return event.getToolTipText();
	}

	/**
	 * Draws the type's label centred over the span, a double line under it and a bar at each end.
	 * NONE (no type chosen) is not drawn.
	 */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		String label = event.getSignType().getLabel();
		// NONE has a null label, so a gloss without a type draws nothing, as does an entity
		// missing a time.
		if (label == null || getStartTimeInfo() == null || getEndTimeInfo() == null) {
			return;
		}
		int y = (int) Y;
		g2d.setFont(font);
		g2d.setColor(color());
		double x1 = event.getStartTimeCoordinate();
		double x2 = event.getEndTimeCoordinate();
		int width = g2d.getFontMetrics().stringWidth(label);
		// Centred over the span. For x1 = 100, x2 = 160 and a label width of 20, the text starts
		// at 120, so its middle is at 130.
		g2d.drawString(label, (int) ((x1 + x2 - width) / 2.0), y);
		// Lines at y+1 and y+2 form the double underline. The end bars run from y-1 to y+2.
		g2d.drawLine((int) x1, y + 1, (int) x2, y + 1);
		g2d.drawLine((int) x1, y + 2, (int) x2, y + 2);
		g2d.drawLine((int) x1, y - 1, (int) x1, y + 2);
		g2d.drawLine((int) x2, y - 1, (int) x2, y + 2);
	}
}
