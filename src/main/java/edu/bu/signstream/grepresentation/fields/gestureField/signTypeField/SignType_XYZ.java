/*
 * Maps a gesture entity's properties to one sign type, each with a short label; NONE has no label,
 * so getLabel returns null for it.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

import edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;

public enum SignType_XYZ {
	FINGERSPELLED("fs"), LOAN("loan"), LEXICAL("lexasd"), CLASSIFIER("cl"), GESTURE("ges"), NUMBER("num"), NONE;

	private String label;

	private SignType_XYZ() {
	}

	private SignType_XYZ(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Tests the properties in a fixed order and returns the first that holds, so an entity flagged
	 * both fingerspelled and lexical yields FINGERSPELLED; if none hold, the result is NONE.
	 */
	public static SignType_XYZ getSignType_XYZFromGesture(GestureEventsEntity entity) {
		GestureEntityProperties properties = entity.getGestureEntityProperties();
		
		System.out.println();
		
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
		} else {
			return NONE;
		}
	}

}
