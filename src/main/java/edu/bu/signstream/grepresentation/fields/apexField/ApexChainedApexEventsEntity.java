package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.UtteranceView;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * The apex of one gesture: a chain of an optional onset, the apex value and an optional offset on
 * the apex track of the gesture's hand (27003 for the dominant gesture track 27001, 27004 for the
 * non-dominant 27002). The apex refers to its gesture by the gesture's id (ref entity id) and must
 * stay inside the gesture's value.
 */
public class ApexChainedApexEventsEntity extends ChainedApexEventsEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * One properties object for the life of the entity; the getter hands out this same object, so
	 * changes to it apply to the apex.
	 */
	private ApexEntityProperties apexProperties = new ApexEntityProperties();

	public ApexChainedApexEventsEntity(ChainedApexEventsCollection collection, SignStreamSegmentPanel segmentPanel, Field field) {
		super(collection, segmentPanel, field);
	}

	public ApexEntityProperties getApexEntityProperties() {
		return apexProperties;
	}

	/**
	 * The gesture this apex belongs to: the gesture, on the gesture track of the same hand, whose
	 * id the apex refers to, else the one that names this apex as its dependent apex; null when
	 * neither is found.
	 */
	public GestureEventsEntity getGestureEntity() {
		GestureFieldWrapper gestureWrapper = getGestureFieldWrapper();
		if (gestureWrapper == null) {
			return null;
		}
		// Lookup by ref id is tried first. A ref id that names no gesture falls back to the scan
		// below.
		EventsEntity byRef = gestureWrapper.getGestureField().getEntity(getRefEntityId());
		if (byRef instanceof GestureEventsEntity) {
			return (GestureEventsEntity) byRef;
		}
		for (Object o : gestureWrapper.getGestureField().getEntities()) {
			// The match is by identity (==), not equals, so only the gesture holding this very
			// entity counts.
			if (o instanceof GestureEventsEntity && ((GestureEventsEntity) o).getDependentApexEntity() == this) {
				return (GestureEventsEntity) o;
			}
		}
		return null;
	}

	/**
	 * The apex of the partner gesture on the other hand (the dependent gesture of this apex's
	 * gesture), or null when there is no such gesture or it has no apex.
	 */
	public ApexChainedApexEventsEntity getDependentApexEntity() {
		GestureEventsEntity gesture = getGestureEntity();
		if (gesture == null || gesture.getDependentGestureEntity() == null) {
			return null;
		}
		// Null when the partner gesture has no apex of its own.
		return gesture.getDependentGestureEntity().getDependentApexEntity();
	}

	/**
	 * The gesture track row of the same hand, looked up in the gesture view of this apex's
	 * segment (the selected segment when the field has no segment).
	 */
	private GestureFieldWrapper getGestureFieldWrapper() {
		// Without a panel or a field there is no view to search, so there is no gesture.
		UtteranceView utteranceView = segmentPanel == null ? null : segmentPanel.getUtteranceView();
		if (utteranceView == null || getField() == null) {
			return null;
		}
		SegmentTemplate template = utteranceView.getSegmentTemplate(getField().getSegmentID());
		GestureNRelatedView view = (template != null) ? template.getSpeechView() : utteranceView.getSpeechView();
		if (view == null) {
			return null;
		}
		FieldWrapper wrapper = view.getFieldWrappersCollection()
				.getFieldWrapperWithFieldID(ApexFieldWrapper.gestureFieldID(getField().getFieldID()));
		return (wrapper instanceof GestureFieldWrapper) ? (GestureFieldWrapper) wrapper : null;
	}

	/** Draws the apex chain (onset, apex, offset) with the apex painter. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		g2d.setFont(font);
		FontMetrics fontMetrics = getFontMetrics(font);
		// Unlike the gesture lookup, this assumes the field is set.
		segmentPanel.getPainter().drawApexEntity(this, g2d, Y, fontMetrics, getField().getFieldID(),
				getPreviousEntity(), getNextEntity());
	}
}
