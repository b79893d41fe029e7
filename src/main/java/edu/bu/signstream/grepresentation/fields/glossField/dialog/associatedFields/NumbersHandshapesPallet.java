/*
 * Builds its own PaletteUtil from the scheme and client, keeps the values that
 * PaletteUtil.getNumber maps to a non-null number, sorts them by it, and passes them with matching
 * labels to createGrid, placed at the top of the panel.
 */
package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The numbers palette: the handshapes that stand for a number (by their name, e.g. "V/2"), in
 * numeric order and labelled with the number.
 */
public class NumbersHandshapesPallet extends PalettePanel {
	private static final long serialVersionUID = 1L;

	public NumbersHandshapesPallet(ArrayList<SS3FieldValue> values, HandShapePalletClient client, SS3CodingScheme scheme) {
		PaletteUtil paletteUtil = new PaletteUtil(scheme, client);
		ArrayList<SS3FieldValue> numbers = new ArrayList<SS3FieldValue>();
		for (SS3FieldValue value : values) {
			if (PaletteUtil.getNumber(value) != null)
				numbers.add(value);
		}
		// The filter above keeps null keys out of this comparator, which would fail on one;
		// getNumber must return the same value on each call.
		numbers.sort(Comparator.comparing(PaletteUtil::getNumber));
		ArrayList<FieldValueWrapper> entries = new ArrayList<FieldValueWrapper>();
		ArrayList<String> texts = new ArrayList<String>();
		for (SS3FieldValue value : numbers) {
			entries.add(new FieldValueWrapper(value, false, false, null));
			// Texts are added in step with entries, so label i belongs to entry i.
			texts.add(String.valueOf(PaletteUtil.getNumber(value)));
		}
		setLayout(new BorderLayout());
		add(paletteUtil.createGrid(entries, texts), BorderLayout.NORTH);
	}
}
