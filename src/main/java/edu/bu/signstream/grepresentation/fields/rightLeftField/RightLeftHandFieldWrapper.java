package edu.bu.signstream.grepresentation.fields.rightLeftField;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Row of a gloss hand track (dominant or non-dominant hand). Hand entities are made and removed
 * with their gloss, so the track only selects: a click selects the event under the pointer and
 * hands it to the media toolbar, where its times can be set. Clearing the selection also clears
 * the rows that depend on the hand (its handshapes).
 */
public class RightLeftHandFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	public RightLeftHandFieldWrapper(NonManualField rlField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(rlField, segmentPanel, timeRange);
	}

	/** Selects the event under the pointer and shows it on the media toolbar. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		// The entity is looked up even when there is no event, but it is only used together with
		// one.
		EventsEntity entity = field.getEntityAt(point.x);
		Event event = field.getEventAt(point.x);
		if (event != null) {
			// The event is selected before the toolbar gets it.
			event.select();
			MediaToolBar toolBar = segmentPanel.getToolBarPanels().getMediaToolBar();
			toolBar.selectEvent(event, entity, field);
		}
	}

	/** Shows the tooltip of the entity under the pointer, or clears it. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = field.getEntityAt(point.x);
		// Off any entity the tooltip is set to "", clearing the previous one.
		panel.setToolTipText(entity != null ? entity.getToolTipText(point.x) : "");
	}

	@Override
	public void unselectAll() {
		// The track is cleared first, then each dependent row (its handshapes) clears itself and,
		// through its own unselectAll, its dependents.
		field.unselect();
		for (FieldWrapper wrapper : dependentWrappers) {
			wrapper.unselectAll();
		}
	}
}
