package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;

import java.awt.Color;

/**
 * One entry of a handshape palette: the coding-scheme value it stands for, whether it is an
 * unmarked handshape, whether it starts out selected, and the background its cell is drawn on.
 */
public class FieldValueWrapper {

	private final SS3FieldValue value;
	private final boolean unmarked;
	private final boolean selected;
	private final Color color;

	/**
	 * The flags and the colour are fixed at construction. A null colour means the palette's own
	 * background.
	 */
	public FieldValueWrapper(SS3FieldValue value, boolean unmarked, boolean selected, Color color) {
		this.value = value;
		this.unmarked = unmarked;
		this.selected = selected;
		this.color = color;
	}

	public SS3FieldValue getSS3FieldValue() {
		return value;
	}

	/**
	 * This is the state the cell starts in. This object's flag never changes afterwards.
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @return the cell background, or null for the palette's own background
	 */
	public Color getColor() {
		return color;
	}
}
