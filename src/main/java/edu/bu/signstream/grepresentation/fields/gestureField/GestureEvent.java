package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * The written value (stroke) of a gesture chain: a chained event whose label is the typed gesture
 * text ("STROKE" for a new one) rather than a coding-scheme value, together with its
 * classification as set in the gesture info dialog. The painter shows its text as it is.
 */
public class GestureEvent extends GestureChainedEvent {

	/**
	 * This is set at construction, and the getter also recreates it if it is null.
	 */
	private GestureClassifications gestureClassifications = new GestureClassifications();

	/**
	 * A new typed value gets its own unique id (as typed values do elsewhere), since the gesture
	 * and hand track readers tell the phases apart by item id.
	 */
	public GestureEvent(SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel);
		// Only this constructor draws a new id. The item and track-value constructors keep the
		// saved one.
		setID(Util.getLongUniqueNumber());
	}

	/** The item's text is the gesture text itself. */
	public GestureEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
	}

	public GestureEvent(TrackValue value, SignStreamSegmentPanel segmentPanel) {
		super(value, segmentPanel);
	}

	/** Never null. */
	public GestureClassifications getGestureClassifications() {
		// With this guard, callers and cloneGestureEvent need no null check.
		if (gestureClassifications == null) {
			gestureClassifications = new GestureClassifications();
		}
		return gestureClassifications;
	}

	/**
	 * A new event with the same value id, text, times, colour and a copy of the classification;
	 * used to give a hand entity or a partner gesture its own text value.
	 */
	public GestureEvent cloneGestureEvent() {
		// The constructor draws a fresh id, but copyTo then overwrites it with this event's id.
		GestureEvent clone = new GestureEvent(segmentPanel);
		copyTo(clone);
		// The copy is not shared, so reclassifying the clone leaves this event's classification
		// unchanged.
		clone.gestureClassifications = getGestureClassifications().copy();
		return clone;
	}

	/** Keeps the text value a text value when a collection is cloned. */
	@Override
	public GestureChainedEvent cloneGestureChainedEvent() {
		// Without this override, cloning a collection would turn its text value into a plain
		// chained event and drop its classification.
		return cloneGestureEvent();
	}
}
