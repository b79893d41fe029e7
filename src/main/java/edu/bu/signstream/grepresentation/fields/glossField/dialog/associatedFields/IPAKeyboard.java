package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * An on-screen keyboard of phonetic (IPA) symbols. Its window never takes the focus, so the text
 * field being edited keeps it; pressing a key types the symbol into the text field that last had
 * the focus, replacing its selection.
 */
public class IPAKeyboard {

	/** The keys, by group: consonants, vowels, then suprasegmentals and diacritics. */
	private static final String[][] SYMBOLS = {
		{ "p", "b", "t", "d", "ʈ", "ɖ", "c", "ɟ", "k", "ɡ", "q", "ɢ", "ʔ",
		  "m", "ɱ", "n", "ɳ", "ɲ", "ŋ", "ɴ", "ʙ", "r", "ʀ", "ⱱ", "ɾ", "ɽ",
		  "ɸ", "β", "f", "v", "θ", "ð", "s", "z", "ʃ", "ʒ", "ʂ", "ʐ", "ç", "ʝ",
		  "x", "ɣ", "χ", "ʁ", "ħ", "ʕ", "h", "ɦ", "ɬ", "ɮ", "ʋ", "ɹ", "ɻ", "j",
		  "ɰ", "l", "ɭ", "ʎ", "ʟ", "w", "ʍ", "ɥ", "ʜ", "ʢ", "ʡ", "ɕ", "ʑ", "ɺ", "ɧ" },
		{ "i", "y", "ɨ", "ʉ", "ɯ", "u", "ɪ", "ʏ", "ʊ", "e", "ø", "ɘ", "ɵ", "ɤ", "o",
		  "ə", "ɛ", "œ", "ɜ", "ɞ", "ʌ", "ɔ", "æ", "ɐ", "a", "ɶ", "ɑ", "ɒ" },
		{ "ˈ", "ˌ", "ː", "ˑ", "̆", "|", "‖", ".", "‿", "̥", "̬", "ʰ", "̹", "̜", "̟", "̠",
		  "̈", "̽", "̩", "̯", "˞", "̤", "̰", "̼", "ʷ", "ʲ", "ˠ", "ˤ", "̴", "̝", "̞", "̘",
		  "̙", "̪", "̺", "̻", "̃", "ⁿ", "ˡ", "̚" }
	};
	/**
	 * Indexed in step with SYMBOLS, so both arrays must have one entry per group.
	 */
	private static final String[] GROUP_TITLES = { "Consonants", "Vowels", "Suprasegmentals and diacritics" };
	private static final int COLUMNS = 14;

	private JDialog dialog = null;
	/** The text component that had the focus last, outside this keyboard. */
	private JTextComponent target = null;

	/**
	 * Remembers every text component that gets the permanent focus, so a key press knows where
	 * to type even if the focus moved in between.
	 */
	public IPAKeyboard() {
		// Only text components replace the target. Focus moving to a button or a list keeps the
		// previous text field as target.
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner",
				new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						Object owner = evt.getNewValue();
						if (owner instanceof JTextComponent)
							target = (JTextComponent) owner;
					}
				});
		// The listener only sees later changes, so the text component that already has the focus
		// is taken now.
		Component owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
		if (owner instanceof JTextComponent)
			target = (JTextComponent) owner;
	}

	/**
	 * Shows the keyboard (built on first use) in front of the other windows.
	 */
	public void open() {
		if (dialog == null)
			dialog = createDialog();
		dialog.setVisible(true);
		dialog.toFront();
	}

	/**
	 * Types the symbol into the remembered text component, if it is still editable.
	 */
	void type(String symbol) {
		// A target that was hidden, disabled or made read-only since it had the focus gets
		// nothing, and the key press is dropped.
		if (target == null || !target.isEditable() || !target.isEnabled() || !target.isShowing())
			return;
		target.replaceSelection(symbol);
	}

	private JDialog createDialog() {
		JDialog d = new JDialog((Frame) null, "IPA Keyboard", false);
		// A non-focusable window lets the edited text field keep the permanent focus while keys
		// are clicked.
		d.setFocusableWindowState(false);
		d.setAlwaysOnTop(true);
		// Hiding rather than disposing keeps the built dialog for the next open().
		d.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		JPanel groups = new JPanel();
		groups.setLayout(new BoxLayout(groups, BoxLayout.Y_AXIS));
		for (int g = 0; g < SYMBOLS.length; g++) {
			// Zero rows lets the grid add rows as needed. The 28 vowels make 2 rows of 14.
			JPanel keys = new JPanel(new GridLayout(0, COLUMNS, 2, 2));
			keys.setBorder(BorderFactory.createTitledBorder(GROUP_TITLES[g]));
			for (final String symbol : SYMBOLS[g]) {
				// Combining marks are shown on a dotted circle so that they are visible.
				String text = Character.getType(symbol.charAt(0)) == Character.NON_SPACING_MARK ? "◌" + symbol : symbol;
				JButton key = new JButton(text);
				// Unfocusable keys, like the window, keep the focus in the text field.
				key.setFocusable(false);
				key.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 16));
				key.setMargin(new Insets(2, 2, 2, 2));
				// The bare symbol is typed, never the dotted-circle label shown on the key.
				key.addActionListener(e -> type(symbol));
				keys.add(key);
			}
			groups.add(keys);
		}
		d.getContentPane().setLayout(new BorderLayout());
		d.getContentPane().add(groups, BorderLayout.CENTER);
		d.pack();
		return d;
	}
}
