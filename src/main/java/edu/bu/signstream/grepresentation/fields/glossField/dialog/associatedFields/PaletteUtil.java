package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * What the handshape palettes share: the coding scheme their images come from, the client that
 * receives a chosen handshape, clickable handshape labels laid out in a grid, and reading the
 * letter or number a handshape stands for from its name ("F/9" is the letter F and the number 9).
 */
public class PaletteUtil {

	/** Labels per row of a palette grid. */
	public static final int COLUMNS = 6;

	/**
	 * Fixed at construction; every label this helper makes shares this scheme and client.
	 */
	private final SS3CodingScheme scheme;
	private final HandShapePalletClient client;

	public PaletteUtil(SS3CodingScheme scheme, HandShapePalletClient client) {
		this.scheme = scheme;
		this.client = client;
	}

	/**
	 * Hands the value to the client (which adds it to the selected handshapes) and marks the
	 * loaded collection as changed.
	 */
	public void select(SS3FieldValue value) {
		// The client takes the value before the collection is flagged as changed.
		client.setItem(value);
		// The collection is flagged on every press, even when the same value is pressed again.
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}

	/**
	 * A label showing the value's image above the text; pressing it selects the value.
	 */
	public JLabel createLabel(final SS3FieldValue value, String text, Color background) {
		HandShapeImage image = new HandShapeImage(value, scheme);
		// The icon is at least SameWidhtIcon.WIDTH pixels wide, so labels line up in grid columns
		// whatever the image width.
		JLabel label = new JLabel(text, new SameWidhtIcon(image.getImage()), SwingConstants.CENTER);
		label.setHorizontalTextPosition(SwingConstants.CENTER);
		label.setVerticalTextPosition(SwingConstants.BOTTOM);
		label.setFont(new Font(label.getFont().getName(), Font.PLAIN, 10));
		label.setToolTipText(value.getName());
		label.setOpaque(true);
		// A null background falls back to the palette background.
		label.setBackground(background == null ? UIPalette.getBackground() : background);
		// The border has the background colour, so labels are spaced by a line of it without a
		// visible frame.
		label.setBorder(BorderFactory.createLineBorder(UIPalette.getBackground()));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				select(value);
			}
		});
		return label;
	}

	/**
	 * Lays the entries out left to right in rows of {@link #COLUMNS}, each labelled with the text
	 * of the same index.
	 */
	public JPanel createGrid(ArrayList<FieldValueWrapper> entries, ArrayList<String> texts) {
		JPanel grid = new JPanel(new GridBagLayout());
		grid.setBackground(UIPalette.getBackground());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.anchor = GridBagConstraints.NORTHWEST;
		for (int i = 0; i < entries.size(); i++) {
			// Index to cell: with 6 columns, entry 7 goes to column 1 of row 1.
			c.gridx = i % COLUMNS;
			c.gridy = i / COLUMNS;
			FieldValueWrapper entry = entries.get(i);
			// texts must hold at least as many items as entries, or get(i) throws
			// IndexOutOfBoundsException.
			grid.add(createLabel(entry.getSS3FieldValue(), texts.get(i), entry.getColor()), c);
		}
		return grid;
	}

	/**
	 * @return the single letter (upper case) among the "/"-separated parts of the value's name,
	 *         or null when it stands for no letter
	 */
	public static String getLetter(SS3FieldValue value) {
		for (String part : nameParts(value)) {
			// The first single-letter part wins; "F/9" gives "F". Character.isLetter also accepts
			// letters outside A-Z.
			if (part.length() == 1 && Character.isLetter(part.charAt(0)))
				return part.toUpperCase();
		}
		return null;
	}

	/**
	 * @return the number among the "/"-separated parts of the value's name, or null when it
	 *         stands for no number
	 */
	public static Integer getNumber(SS3FieldValue value) {
		for (String part : nameParts(value)) {
			// The isEmpty check is needed because allMatch on an empty stream is true.
			if (!part.isEmpty() && part.chars().allMatch(Character::isDigit)) {
				try {
					// A digit run too long for an int throws here; the loop then goes on to the
					// next part.
					return Integer.valueOf(part);
				} catch (NumberFormatException e) {
					// too long to be a handshape number
				}
			}
		}
		return null;
	}

	private static String[] nameParts(SS3FieldValue value) {
		String name = value.getName();
		if (name == null)
			return new String[0];
		// Spaces around the slashes are dropped, so "F / 9" splits into "F" and "9". An empty name
		// gives one empty part, which is neither a letter nor a number.
		return name.trim().split("\\s*/\\s*");
	}
}
