package edu.bu.signstream.grepresentation.fields.locationField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Row of a gloss location track. Locations are edited in the gloss dialog, not on the track, so
 * the only mouse reaction is the tooltip of the location under the pointer.
 */
public class LocationFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	private LocationField lField;

	public LocationFieldWrapper(LocationField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
		this.lField = field;
	}

	/** Shows the regions of the location under the pointer, or clears the tooltip. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = lField.getEntityAt(point.x);
		// Away from any entity, the tooltip is set to an empty string, which replaces the last
		// location's text.
		panel.setToolTipText(entity != null ? entity.getToolTipText(point.x) : "");
	}

	/**
	 * Clicks do nothing on this track; locations are changed in the gloss dialog.
	 */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}
}
