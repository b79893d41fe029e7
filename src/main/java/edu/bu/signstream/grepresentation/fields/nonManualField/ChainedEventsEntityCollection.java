package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.fields.ChainedEntitiesCollection;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * The chained entities of one non-manual track, kept in time order. Each entity is linked to its
 * neighbours (previous/next entity), which is what the entities check their start and end moves
 * against, so chains never overlap. It also holds the new chain being drawn with the mouse.
 */
public class ChainedEventsEntityCollection extends ChainedEntitiesCollection<ChainedEventsEntity> {

	/** The chain being drawn, or null. */
	private NewChainedEvent newChainedEvent = null;

	public ChainedEventsEntityCollection(ArrayList<ChainedEventsEntity> entities, SignStreamSegmentPanel segmentPanel) {
		super(entities, segmentPanel);
	}

	@Override
	protected void link(ChainedEventsEntity entity, ChainedEventsEntity previous, ChainedEventsEntity next) {
		// Both links are overwritten, with null where an entity has no neighbour on that side.
		entity.setPreviousEntity(previous);
		entity.setNextEntity(next);
	}

	@Override
	protected Event savedValue(ChainedEventsEntity entity, boolean textValue) {
		// textValue asks for the text value event; otherwise whichever event
		// getValueOrTextValueEvent gives.
		return textValue ? entity.getTextValue() : entity.getValueOrTextValueEvent();
	}

	/** The entity that has an event under pixel x, or null. */
	public ChainedEventsEntity getChainedEventsEntityAt(double x) {
		return getEntityAt(x);
	}

	/** The event under pixel x, or null. */
	@Override
	public ChainedEvent getEventAt(double x) {
		// The cast holds only while the entities of this collection hold ChainedEvents.
		return (ChainedEvent) super.getEventAt(x);
	}

	public NewChainedEvent getNewChainedEvent() {
		return newChainedEvent;
	}

	public void setNewChainedEvent(NewChainedEvent newChainedEvent) {
		this.newChainedEvent = newChainedEvent;
	}

	/** Draws the entities, then the chain being drawn. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		super.paint(g2d, Y, font);
		// Drawn last, so the chain being drawn lies over the existing entities.
		if (newChainedEvent != null) {
			segmentPanel.getPainter().drawNewEvent(newChainedEvent, g2d, Y);
		}
	}
}
