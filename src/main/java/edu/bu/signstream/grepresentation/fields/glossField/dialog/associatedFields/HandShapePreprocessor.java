package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZTypes;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

/**
 * Prepares the handshape form bean of the morpho-phonological dialog from the gloss selected in
 * the media toolbar: the default coding scheme, the handshape type and the hand a one-handed sign
 * is made with.
 */
public class HandShapePreprocessor {

	private final FieldWrappersCollection fwc;
	private boolean rightHandDominant = true;

	public HandShapePreprocessor(FieldWrappersCollection fwc) {
		this.fwc = fwc;
	}

	/**
	 * Must be called before populateFormBean; the participant is right-handed by default.
	 */
	public void setRightHandDominant(boolean rightHandDominant) {
		this.rightHandDominant = rightHandDominant;
	}

	/**
	 * Fills the bean. A gloss on the dominant gloss field is signed one-handed with the dominant
	 * hand, one on the other field with the other hand. Without a selected gloss only the coding
	 * scheme is set.
	 */
	public void populateFormBean(HandShapeFormBean formBean) {
		// The coding scheme is set before the selection check, so the bean gets it even when no
		// gloss is selected.
		formBean.setSS3CodingScheme(SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme());
		EventsEntity selected = SS3Singleton.getMediaToolBar(null).selectedEntity();
		if (!(selected instanceof GlossChainedEventsEntity))
			return;
		GlossChainedEventsEntity gloss = (GlossChainedEventsEntity) selected;
		boolean dominantGloss = isOnDominantGlossField(gloss);
		// The dominant field takes the dominant hand. Right-dominant: dominant field gives right,
		// other field gives left. Left-dominant: the other field gives right.
		formBean.setRightHandSelected(dominantGloss == rightHandDominant);
		formBean.setType(getHandShapeType(gloss.getGlossEntityProperties()));
	}

	/**
	 * The dominant gloss field is the one of type "DGLS"; without it in the collection, field
	 * 10000.
	 */
	private boolean isOnDominantGlossField(GlossChainedEventsEntity gloss) {
		String fieldID = gloss.getField().getFieldID();
		// Without a collection, or without a "DGLS" wrapper in it, the gloss is compared with
		// Util.DOM_GLOSS_FIELD_ID.
		FieldWrapper domWrapper = (fwc == null) ? null : fwc.getFieldWrapper("DGLS");
		if (domWrapper != null)
			return domWrapper.getField().getFieldID().equals(fieldID);
		return Util.DOM_GLOSS_FIELD_ID.equals(fieldID);
	}

	/**
	 * Fingerspelled signs are of the fingerspelled type; other two-handed signs have the same or
	 * different handshapes on both hands; the rest are one-handed.
	 */
	private char getHandShapeType(GlossEntityProperties properties) {
		// A gloss without properties counts as one-handed.
		if (properties == null)
			return HandShapeEntity_XYZTypes.ONE_HANDED;
		// Checked before two-handed, so a two-handed fingerspelled sign gets the fingerspelled
		// type.
		if (properties.isFingerspelled())
			return HandShapeEntity_XYZTypes.FINGERSPELLED;
		if (properties.isTwoHanded()) {
			// Any other classification, null included, gives the same-handshapes type.
			if (GlossEntityProperties.DIFFERENT_HANDSHAPES_LR.equals(properties.getTwoHandedHandshapesClassification()))
				return HandShapeEntity_XYZTypes.TWO_HANDED_DIF;
			return HandShapeEntity_XYZTypes.TWO_HANDED_SAME;
		}
		return HandShapeEntity_XYZTypes.ONE_HANDED;
	}
}
