/*
 * Builds a palette from a copy of the given handshapes, sorted by name without regard to case.
 * Each is labelled with its name and laid out in PaletteUtil's grid at the top of the panel.
 */
package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The "all handshapes" palette: every handshape offered, in alphabetical order of name.
 */
public class SortedHandshapesPalette extends PalettePanel {
	private static final long serialVersionUID = 1L;

	public SortedHandshapesPalette(ArrayList<SS3FieldValue> values, PaletteUtil paletteUtil) {
		ArrayList<SS3FieldValue> sorted = new ArrayList<SS3FieldValue>(values);
		// A null name sorts as the empty string, so nameless values come first. Sorting the copy
		// leaves the caller's list in its original order.
		sorted.sort(Comparator.comparing((SS3FieldValue v) -> v.getName() == null ? "" : v.getName(),
				String.CASE_INSENSITIVE_ORDER));
		ArrayList<FieldValueWrapper> entries = new ArrayList<FieldValueWrapper>();
		ArrayList<String> texts = new ArrayList<String>();
		for (SS3FieldValue value : sorted) {
			entries.add(new FieldValueWrapper(value, false, false, null));
			texts.add(value.getName());
		}
		setLayout(new BorderLayout());
		add(paletteUtil.createGrid(entries, texts), BorderLayout.NORTH);
	}
}
