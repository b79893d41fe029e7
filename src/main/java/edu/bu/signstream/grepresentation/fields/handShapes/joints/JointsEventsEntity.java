package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.movementField.MovementEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;

/**
 * The joint values of one handshape on a joint track: one {@link JointsEvent} per saved item, in
 * time order, drawn as marks on a line over the entity's span. It keeps, selects and saves its
 * events as a movement entity does; only the kind of event and the drawing differ.
 */
public class JointsEventsEntity extends MovementEntity {

	private static final long serialVersionUID = 1L;

	public JointsEventsEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/** Joint values are hit-tested against their drawn marks. */
	@Override
	protected ChainedEvent newEvent(SS3Item item) {
		// Every event built from an item of this entity is a JointsEvent. Keeping, selecting and
		// saving the events are still done by MovementEntity.
		return new JointsEvent(item, segmentPanel);
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// The font is set on the graphics before drawing, so the text the painter draws matches
		// the metrics it is given.
		g2d.setFont(font);
		// getField() must be set before painting; the painter is given this track's field id.
		segmentPanel.getPainter().drawEntityWithMultipleEvents(this, g2d, Y, g2d.getFontMetrics(font), getField().getFieldID());
	}
}
