/*
 * Builds a palette from the two unmarked palettes of the scheme's selected handshape template,
 * fingerspelled first and numbers second. It keeps only ids that match an offered value and labels
 * each with that value's name. Backgrounds alternate by position in the grid, not by palette.
 */
package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeItem;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplate;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * The unmarked palette: the offered handshapes that the coding scheme's selected handshape
 * template lists as unmarked (its unmarked fingerspelling and unmarked number palettes), in
 * template order, on alternating backgrounds.
 */
public class UnmarkedHandshapesPellet extends PalettePanel {
	private static final long serialVersionUID = 1L;
	private static final Color COLOR1 = new Color(123, 166, 172);
	private static final Color COLOR2 = new Color(255, 255, 255);

	public UnmarkedHandshapesPellet(ArrayList<SS3FieldValue> values, HandShapePalletClient client, SS3CodingScheme scheme) {
		PaletteUtil paletteUtil = new PaletteUtil(scheme, client);
		// An insertion-ordered set means an id listed in both palettes keeps its first place and
		// appears only once.
		LinkedHashSet<String> unmarkedIDs = new LinkedHashSet<String>();
		// With no scheme, no templates or no selected template, the set stays empty and the panel
		// shows an empty grid.
		CSHandShapeTemplate template = (scheme == null || scheme.getHandShapeTemplates() == null) ? null
				: scheme.getHandShapeTemplates().getSelectedHandShapeTemplate();
		if (template != null) {
			for (String paletteID : new String[] { CSHandShapeTemplate.FINGERSPELLED_UNMARKED, CSHandShapeTemplate.NUMBERS_UNMARKED }) {
				CSHandShapeTemplate.Palette palette = template.getHandShapePalette(paletteID);
				if (palette == null)
					continue;
				for (CSHandShapeItem item : palette.getHandShapeItems())
					unmarkedIDs.add(item.getValueID());
			}
		}
		ArrayList<FieldValueWrapper> entries = new ArrayList<FieldValueWrapper>();
		ArrayList<String> texts = new ArrayList<String>();
		// The outer loop over ids keeps template order. The inner break takes the first value with
		// that id, and ids with no offered value are skipped without leaving a gap.
		for (String id : unmarkedIDs) {
			for (SS3FieldValue value : values) {
				if (id.equals(value.getId())) {
					// The colour is chosen from entries.size() before adding, so entries 0, 1 and
					// 2 get COLOR1, COLOR2 and COLOR1; skipped ids never break the alternation.
					entries.add(new FieldValueWrapper(value, true, false, (entries.size() % 2 == 0) ? COLOR1 : COLOR2));
					texts.add(value.getName());
					break;
				}
			}
		}
		setLayout(new BorderLayout());
		add(paletteUtil.createGrid(entries, texts), BorderLayout.NORTH);
	}
}
