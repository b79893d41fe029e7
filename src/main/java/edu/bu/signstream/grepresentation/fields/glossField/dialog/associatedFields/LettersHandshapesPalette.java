package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.TreeMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The fingerspelling palette: the handshapes that stand for a letter (by their name, e.g. "F/9"),
 * in alphabetical order and labelled with the letter, and a text field to spell with. Typing a
 * letter, or pressing its handshape, enters the handshape; the text field always shows the
 * letters of the handshapes entered, in order.
 */
public class LettersHandshapesPalette extends PalettePanel {
	private static final long serialVersionUID = 1L;

	private final PaletteUtil paletteUtil;
	/** Letter to handshape; a letter named by several handshapes keeps the first. */
	private final TreeMap<String, SS3FieldValue> letters = new TreeMap<String, SS3FieldValue>();
	private final JTextField spelling = new JTextField(20);

	public LettersHandshapesPalette(ArrayList<SS3FieldValue> values, PaletteUtil paletteUtil, ArrayList<HandShapeImage> selectedHshImages) {
		this.paletteUtil = paletteUtil;
		for (SS3FieldValue value : values) {
			String letter = PaletteUtil.getLetter(value);
			// Values standing for no letter are skipped. For a letter named twice, the first value
			// in the list wins.
			if (letter != null && !letters.containsKey(letter))
				letters.put(letter, value);
		}
		ArrayList<FieldValueWrapper> entries = new ArrayList<FieldValueWrapper>();
		ArrayList<String> texts = new ArrayList<String>();
		// TreeMap keys come out sorted, so entries and texts are in alphabetical order and
		// parallel by index.
		for (String letter : letters.keySet()) {
			entries.add(new FieldValueWrapper(letters.get(letter), false, false, null));
			texts.add(letter);
		}
		JPanel grid = paletteUtil.createGrid(entries, texts);
		// Pressing a letter's handshape also spells the letter.
		for (int i = 0; i < grid.getComponentCount(); i++) {
			final String letter = texts.get(i);
			grid.getComponent(i).addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// Only the letter is appended here. Selecting the handshape is left to the
					// grid cell.
					spelling.setText(spelling.getText() + letter);
				}
			});
		}

		// The field starts with the letters of the handshapes already selected.
		synchronizeHandshapeWithTextfield(selectedHshImages);
		// Only letters with a handshape can be typed; each one typed is entered at once. Removing
		// handshapes is done in the selected-handshapes strip, which re-synchronizes this field.
		spelling.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Upper-casing lets a lowercase key find its letter.
				String letter = String.valueOf(e.getKeyChar()).toUpperCase();
				// Every typed key is consumed, so the field's text changes only through setText
				// and stays in step with the selection.
				e.consume();
				SS3FieldValue value = letters.get(letter);
				if (value != null) {
					// The handshape is selected first, then its letter appended. Keys with no
					// handshape do nothing.
					LettersHandshapesPalette.this.paletteUtil.select(value);
					spelling.setText(spelling.getText() + letter);
				}
			}

			@Override
			public void keyPressed(KeyEvent e) {
				int code = e.getKeyCode();
				// Backspace and Delete are swallowed, so the text cannot lose letters whose
				// handshapes are still selected.
				if (code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE)
					e.consume();
			}
		});

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(new JLabel("Spell: "));
		top.add(spelling);
		setLayout(new BorderLayout());
		add(top, BorderLayout.NORTH);
		add(grid, BorderLayout.CENTER);
	}

	/**
	 * Empties the spelled text (the selected handshapes were cleared).
	 */
	public void clearEnteredIcons() {
		spelling.setText("");
	}

	/**
	 * Rewrites the spelled text from the handshapes now selected: the letter of each, in order;
	 * handshapes that stand for no letter are skipped.
	 */
	public void synchronizeHandshapeWithTextfield(ArrayList<HandShapeImage> handshapes) {
		StringBuilder text = new StringBuilder();
		if (handshapes != null) {
			for (HandShapeImage image : handshapes) {
				// A handshape with no letter adds nothing, so the text can be shorter than the
				// strip.
				String letter = PaletteUtil.getLetter(image.getSS3FieldValue());
				if (letter != null)
					text.append(letter);
			}
		}
		spelling.setText(text.toString());
	}
}
