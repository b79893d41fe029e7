package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.OrderedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * One row of handshape events of a gesture or gloss handshape entity, kept in time order by a
 * {@link HandShapesManager_XYZ}; most event, timing and selection calls delegate to it. The
 * entity the row belongs to draws it, so a row does not paint itself.
 */
public abstract class HandShapeRowEntity extends OrderedEventsEntity {

	private static final long serialVersionUID = 1L;

	/** Owns the handshape events. */
	protected HandShapesManager_XYZ manager;

	protected HandShapeRowEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
		// Each row owns its own manager, built before any handshape can be added.
		manager = new HandShapesManager_XYZ(segmentPanel);
	}

	/** Adds a handshape read from a saved item (value id, image id and times). */
	public void addHandShape(SS3Item item) {
		manager.addHandShape(item);
	}

	public void addHandShape(HandShapeEvent_XYZ event) {
		manager.addHandShape(event);
	}

	/** The live, time-ordered list of handshape events. */
	public ArrayList<HandShapeEvent_XYZ> getEvents() {
		return manager.getHandShapesCollection();
	}

	@Override
	public ArrayList<Event> getEventsList() {
		// A new list widened to Event; adding to or removing from it does not change the row.
		return new ArrayList<Event>(getEvents());
	}

	@Override
	public Event getFirstEvent() {
		return manager.getFirstEvent();
	}

	@Override
	public Event getLastEvent() {
		return manager.getLastEvent();
	}

	/** Also clears the selection of the events. */
	@Override
	public boolean unselect() {
		selected = false;
		manager.unselectEntity();
		// Always reports false, now that the row is unselected.
		return selected;
	}

	@Override
	public Event getSelectedEvent() {
		return manager.getSelectedEvent();
	}

	@Override
	public boolean delete() {
		// The manager drops the events; success is always reported.
		manager.deleteEntity();
		return true;
	}

	@Override
	public Event getEventAt(double x) {
		return manager.getEventAt(x);
	}

	@Override
	public ArrayList<String> getEventsToAdd() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Add HandShape");
		return list;
	}

	/**
	 * The handshape under pixel x and where it sits ("starts at", "ends at" or "at" its time);
	 * empty when there is none.
	 */
	@Override
	public String getToolTipText(int x) {
		// The manager holds only handshape events, so the cast holds; the int pixel is widened to
		// double.
		HandShapeEvent_XYZ event = (HandShapeEvent_XYZ) manager.getEventAt(x);
		if (event == null) {
			return "";
		}
		StringBuilder toolTipText = new StringBuilder();
		toolTipText.append(event.getText());
		// The first check wins, so a lone event (both first and last) reads "starts at".
		if (event.equals(getFirstEvent())) {
			toolTipText.append(", starts at ");
		} else if (event.equals(getLastEvent())) {
			toolTipText.append(", ends at ");
		} else {
			toolTipText.append(", at ");
		}
		// Handshape events are points, so the start time is the event's time.
		toolTipText.append(event.getStartTimeInfo().doubleValue());
		return toolTipText.toString();
	}

	/** Drawn by the painter of the entity it belongs to. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
	}
}
