package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

/**
 * Track row of a custom point field. As on a line track, Alt/Ctrl-press on free space starts a
 * new event, a label is asked for on release (which creates it), values are picked with a held
 * press and the label is edited with a double click; but a point has no length: the drag does not
 * stretch the new point, and dragging at the selected point moves the whole point, never past its
 * neighbours.
 */
public class CustomPointFieldWrapper extends CustomLineFieldWrapper {

	private static final long serialVersionUID = 1L;

	/** The x of the last drag handled; repeated drag events at one x are skipped. */
	private Point lastDragPoint = null;

	public CustomPointFieldWrapper(CustomPointField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}

	/**
	 * Follows the pointer with the video; moves the selected point to the time under the pointer
	 * when the drag started at it (CHAINS_CANNOT_OVERLAP if it would pass a neighbouring point).
	 */
	@Override
	public void mouseDragged(Point point, JPanel panel) {
		// A drag that has not moved horizontally changes nothing, so it is skipped.
		if (lastDragPoint != null && lastDragPoint.x == point.x) {
			return;
		}
		lastDragPoint = point;
		Time time = timeAt(point.x);
		SS3Singleton.getMediaPlayer().seek(time);
		// No move happens while a new point is being drawn or when MOVE_DIRECTION is 0. The video
		// still follows the pointer.
		if (nmField.getNewChainedEvent() != null || MOVE_DIRECTION == 0) {
			return;
		}
		ChainedEventsEntity entity = (ChainedEventsEntity) nmField.getSelectedEntity();
		if (entity == null || entity.getValue() == null || !entity.getValue().isSelected()) {
			return;
		}
		ChainedEvent value = entity.getValue();
		// The pointer time is brought into the value's own time range, so the point keeps the
		// units it was saved in.
		time = time.in(value.getStartTimeInfo().range());
		ChainedEventsEntity prev = entity.getPreviousEntity();
		ChainedEventsEntity next = entity.getNextEntity();
		// Landing exactly on a neighbour's end or start is allowed, and only passing it is
		// refused. A missing neighbour or time skips its check.
		if ((prev != null && prev.getEndTimeInfo() != null && time.lessThan(prev.getEndTimeInfo()))
				|| (next != null && next.getStartTimeInfo() != null && time.greaterThan(next.getStartTimeInfo()))) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
			return;
		}
		// Start and end are set together so the point stays zero-length.
		value.setStartTimeInfo(time);
		value.setEndTimeInfo(time);
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}

	/**
	 * Ends a new point as a line event that was never stretched: a label is asked for at the
	 * point, and the point is created when one is given.
	 */
	@Override
	public void mouseReleased(Point point, JPanel panel) {
		// The reset lets the next drag's first event through, even at the same x.
		lastDragPoint = null;
		super.mouseReleased(point, panel);
	}
}
