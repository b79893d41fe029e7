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

	@Override
	public void addEventsEntity(EventsEntity entity) {
		lField.addEventsEntity(entity);
	}

	@Override
	public void highlight(boolean highlight, String refID) {
		field.highlight(highlight, refID);
	}

	@Override
	public boolean contains(int y) {
		return field.contains(y);
	}

	@Override
	public void unselectAll() {
		field.unselect();
	}

	/** Shows the regions of the location under the pointer, or clears the tooltip. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		EventsEntity entity = lField.getEntityAt(point.x);
		panel.setToolTipText(entity != null ? entity.getToolTipText(point.x) : "");
	}

	@Override
	public void mouseClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseClickedAlt(Point point) {
	}

	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
	}

	@Override
	public void mouseRightClicked(Point point) {
	}

	@Override
	public void mouseLeftClicked(Point point) {
	}

	@Override
	public void mouseReleased(Point point, JPanel panel) {
	}

	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
	}

	@Override
	public void mouseDragged(Point point, JPanel panel) {
	}

	@Override
	public void mouseHoldReleased(Point point, JPanel panel) {
	}
}
