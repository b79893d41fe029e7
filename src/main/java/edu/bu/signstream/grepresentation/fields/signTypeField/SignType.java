package edu.bu.signstream.grepresentation.fields.signTypeField;

import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties;

/**
 * The sign type of a gloss (as chosen in the gloss dialog), with the short label drawn on the sign
 * type track. NONE (no type chosen) has no label.
 */
public enum SignType {
	/**
	 * The constant names are the saved text (see SignTypeEntity.getSS3Entity). Renaming one makes
	 * saved tracks load as NONE. NONE uses the no-label constructor, so its label is null.
	 */
	FINGERSPELLED("fs"), LOAN("loan"), LEXICAL("lex"), CLASSIFIER("cl"), GESTURE("ges"), NUMBER("num"), NONE;

	private String label;

	private SignType() {
	}

	private SignType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * The sign type recorded in the gloss's properties. The checks run in this order, so when
	 * several flags are set the earliest wins (fingerspelled before loan, ...).
	 */
	public static SignType getSignTypeFromGloss(GlossChainedEventsEntity entity) {
		GlossEntityProperties properties = entity.getGlossEntityProperties();
		// A gloss without properties has no sign type.
		if (properties == null) {
			return NONE;
		}
		if (properties.isFingerspelled()) {
			return FINGERSPELLED;
		} else if (properties.isLoan()) {
			return LOAN;
		} else if (properties.isLexical()) {
			return LEXICAL;
		} else if (properties.isClassifier()) {
			return CLASSIFIER;
		} else if (properties.isGesture()) {
			return GESTURE;
		} else if (properties.isNumber()) {
			return NUMBER;
		}
		return NONE;
	}
}
