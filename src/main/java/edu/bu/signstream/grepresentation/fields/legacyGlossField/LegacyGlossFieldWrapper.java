package edu.bu.signstream.grepresentation.fields.legacyGlossField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Wrapper for a legacy gloss track (LGGLS), kept from older annotations: its glosses are shown
 * and can be selected (so the video can be moved to them), but not drawn, resized or edited.
 */
public class LegacyGlossFieldWrapper extends NonManualFieldWrapper {

	protected final GlossField glsField;

	public LegacyGlossFieldWrapper(GlossField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
		this.glsField = field;
	}

	@Override
	public void mouseClicked(Point point, JPanel panel) {
		// Both the entity and the event under x are required. A click that hits only one of them
		// selects nothing.
		EventsEntity entity = glsField.getEntityAt(point.x);
		Event event = glsField.getEventAt(point.x);
		if (entity != null && event != null) {
			event.select();
			// The media toolbar is told about the selection, so the video can be moved to the
			// gloss.
			SS3Singleton.getMediaToolBar(null).selectEvent(event, entity, glsField);
		}
		// The repaint runs on every click, even when nothing was hit.
		panel.repaint();
	}

	/** Legacy glosses are not drawn anew. */
	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
	}

	/** Legacy glosses are not resized. */
	@Override
	public void mouseDragged(Point point, JPanel panel) {
	}

	/**
	 * Releasing does nothing, matching the ignored press and drag.
	 */
	@Override
	public void mouseReleased(Point point, JPanel panel) {
	}

	/** Legacy glosses have no context menu. */
	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
	}

	/**
	 * A double left click is ignored, so no editor opens on a legacy gloss.
	 */
	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
	}
}
