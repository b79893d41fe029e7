package edu.bu.signstream.grepresentation.fields.presentation;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * The row of a temporal partition in the presentation view. Its utterances are the masters of
 * the tier rows under it (its segment field wrappers); they are made on the tiers, so here they
 * can only be selected and inspected.
 */
public class PresentationFieldWrapper extends FieldWrapper {

	private static final long serialVersionUID = 1L;

	private final ArrayList<SegmentFieldWrapper> segmentFieldWrappers = new ArrayList<SegmentFieldWrapper>();

	public PresentationFieldWrapper(PresentationField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
	}

	/** Adds the row of a tier of this partition. */
	public void addSegmentFieldWrapper(SegmentFieldWrapper wrapper) {
		// The contains check registers each tier row once, so addDependentWrapper is never called
		// twice for the same wrapper.
		if (!segmentFieldWrappers.contains(wrapper)) {
			segmentFieldWrappers.add(wrapper);
			addDependentWrapper(wrapper);
		}
	}

	/**
	 * This is the live list; adding to it directly skips the dependent registration that
	 * addSegmentFieldWrapper does.
	 */
	public ArrayList<SegmentFieldWrapper> getSegmentFieldWrappers() {
		return segmentFieldWrappers;
	}

	/** Selects the utterance under the point in the media toolbar. */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		selectAt(point);
	}

	/**
	 * A release also selects, so a press and drag that ends over an utterance selects it just as a
	 * click does.
	 */
	@Override
	public void mouseReleased(Point point, JPanel panel) {
		selectAt(point);
	}

	private void selectAt(Point point) {
		Event event = field.getEventAt(point.x);
		// Outside any utterance nothing is selected and the toolbar's selection stays as it was.
		if (event != null) {
			EventsEntity entity = field.getEntityAt(point.x);
			SS3Singleton.getMediaToolBar(null).selectEvent(event, entity, field);
		}
	}

	/** Shows the tooltip of the utterance under the pointer. */
	@Override
	public void mouseMoved(Point point, JPanel panel) {
		// Without a panel there is nowhere to show the tooltip, so nothing is done.
		if (panel != null) {
			Event event = field.getEventAt(point.x);
			panel.setToolTipText(event != null ? event.getToolTipText() : "");
		}
	}
}
