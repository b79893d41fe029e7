package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.grepresentation.fields.ChainedEntitiesCollection;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The apex entities of one apex track, kept in time order. Each entity is linked to its
 * neighbours (previous/next entity), which its onset/offset additions and edge moves are checked
 * against, so apexes never overlap. It also holds the apex being drawn with the mouse.
 */
public class ChainedApexEventsEntityCollection extends ChainedEntitiesCollection<ChainedApexEventsEntity> {

	/** The apex being drawn, or null. */
	private NewChainedApexEvent newChainedApexEvent = null;

	public ChainedApexEventsEntityCollection(ArrayList<ChainedApexEventsEntity> entities, SignStreamSegmentPanel segmentPanel) {
		super(entities, segmentPanel);
	}

	@Override
	protected void link(ChainedApexEventsEntity entity, ChainedApexEventsEntity previous, ChainedApexEventsEntity next) {
		// Either neighbour may be null. Only this entity's own links are set here.
		entity.setPreviousEntity(previous);
		entity.setNextEntity(next);
	}

	@Override
	protected Event savedValue(ChainedApexEventsEntity entity, boolean textValue) {
		// With textValue true, only the typed text value is returned. Otherwise the coded value is
		// preferred and the text value is the fallback.
		return textValue ? entity.getTextValue() : entity.getValueOrTextValueEvent();
	}

	/** The entity that has an event under pixel x, or null. */
	public ChainedApexEventsEntity getChainedApexEventsEntityAt(double x) {
		return getEntityAt(x);
	}

	/** The event under pixel x, or null. */
	@Override
	public ChainedApexEvent getEventAt(double x) {
		// Events here are apex events, so the cast holds. Any other event type would throw
		// ClassCastException.
		return (ChainedApexEvent) super.getEventAt(x);
	}

	public NewChainedApexEvent getNewChainedApexEvent() {
		return newChainedApexEvent;
	}

	public void setNewChainedApexEvent(NewChainedApexEvent newChainedApexEvent) {
		this.newChainedApexEvent = newChainedApexEvent;
	}

	/** Draws the entities, then the apex being drawn. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The entities are painted first so that the apex being drawn lies on top of them.
		super.paint(g2d, Y, font);
		if (newChainedApexEvent != null) {
			segmentPanel.getPainter().drawNewEvent(newChainedApexEvent, g2d, Y);
		}
	}
}
