package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Adds a value to a custom field from its track ("Add new value" of the value menu) and gives it
 * to the event the menu was opened on. The value gets a new id, the typed name and label (one
 * fills in for the other); it goes into the field of the default coding scheme, so the menu
 * offers it from now on, and into the database's local scheme, so it is saved with the
 * collection. A name or label the field already uses is refused. Cancel or Escape closes the
 * window without change.
 */
public class NewCSValuePanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final String fieldID;

	private final ChainedEvent event;

	private final SignStreamSegmentPanel segmentPanel;

	private final JDialog window;

	private final JTextField nameTxt = new JTextField(12);

	private final JTextField labelTxt = new JTextField(6);

	/**
	 * @param fieldID      the custom field that gets the value
	 * @param event        the event whose value becomes the new one
	 * @param segmentPanel the panel of the open collection
	 * @param window       the window holding this panel; closed when done
	 */
	public NewCSValuePanel(String fieldID, ChainedEvent event, SignStreamSegmentPanel segmentPanel, JDialog window) {
		this.fieldID = fieldID;
		this.event = event;
		this.segmentPanel = segmentPanel;
		this.window = window;

		setBackground(UIPalette.getBackground());
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY),
				BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 2, 2, 2);
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		JLabel nameLbl = new JLabel("Value Name:");
		JLabel labelLbl = new JLabel("Value Label:");
		UserInterfaceUtil.setLabelLNF(nameLbl);
		UserInterfaceUtil.setLabelLNF(labelLbl);
		UserInterfaceUtil.setTextFieldLNF(nameTxt);
		UserInterfaceUtil.setTextFieldLNF(labelTxt);
		JButton addBtn = new JButton("Add");
		JButton cancelBtn = new JButton("Cancel");
		UserInterfaceUtil.setButtonsLNF(addBtn);
		UserInterfaceUtil.setButtonsLNF(cancelBtn);

		gbc.gridx = 0;
		gbc.gridy = 0;
		add(nameLbl, gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		add(nameTxt, gbc);
		gbc.gridwidth = 1;
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(labelLbl, gbc);
		gbc.gridx = 1;
		gbc.gridwidth = 2;
		add(labelTxt, gbc);
		gbc.gridwidth = 1;
		gbc.gridy = 2;
		gbc.gridx = 1;
		add(cancelBtn, gbc);
		gbc.gridx = 2;
		add(addBtn, gbc);

		addBtn.addActionListener(e -> add());
		// Enter in either text field adds, just as the Add button does.
		nameTxt.addActionListener(e -> add());
		labelTxt.addActionListener(e -> add());
		cancelBtn.addActionListener(e -> close());
		// Escape is bound for the whole window, so it cancels even while a text field has focus.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getActionMap().put("cancel", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
		// The focus request waits until the window is shown. Asked for in the constructor, before
		// the panel is displayable, it would have no effect.
		SwingUtilities.invokeLater(nameTxt::requestFocusInWindow);
	}

	private void warn(String html) {
		JOptionPane.showMessageDialog(this, html, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Checks the typed name and label, adds the value and sets it on the event.
	 */
	private void add() {
		String name = nameTxt.getText().trim();
		String label = labelTxt.getText().trim();
		// Only two empty fields are refused. One empty field takes the other's text, so a label
		// "x" alone gives name "x" and label "x".
		if (name.isEmpty() && label.isEmpty()) {
			warn("<HTML>The value name and/or label has no text. <BR>Please provide some text for it or use Cancel.</HTML>");
			nameTxt.requestFocusInWindow();
			return;
		}
		if (name.isEmpty()) {
			name = label;
		}
		if (label.isEmpty()) {
			label = name;
		}

		SS3CodingScheme defaultScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		SS3Field defaultField = defaultScheme.getField(fieldID);
		SS3Field localField = localScheme.getField(fieldID);
		if (defaultField == null) {
			return; // the track's field is always in the default scheme
		}
		// The default and local fields can be separate objects with different values, so both are
		// searched; a missing local field is skipped. A match on either the name or the label
		// refuses the value. The comparison is exact and runs after trimming.
		for (SS3Field f : new SS3Field[] { defaultField, localField }) {
			if (f == null) {
				continue;
			}
			for (SS3FieldValue v : f.getValuesAsList()) {
				if (name.equals(v.getName()) || label.equals(v.getLabel())) {
					warn("<HTML>The value name and/or label is already <BR>in use by another value within this field. <BR>"
							+ "Please change it or use Cancel.</HTML>");
					nameTxt.requestFocusInWindow();
					return;
				}
			}
		}

		SS3FieldValue value = new SS3FieldValue();
		value.setId(Util.getUniqueNumber());
		value.setName(name);
		value.setLabel(label);
		// The value goes into the default field first. A local scheme without the field then gets
		// a clone taken after this add, so the clone already holds the value.
		defaultField.addValue(value);
		if (localField == null) {
			localScheme.addField(defaultField.cloneField());
		} else if (localField != defaultField) {
			localField.addValue(value);
		}

		// The event takes the new value's id, not its name.
		event.setID(value.getId());
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		close();
		// The repaint comes after closing, so the track is drawn with the new value.
		segmentPanel.repaint();
	}

	private void close() {
		window.setVisible(false);
		window.dispose();
	}
}
