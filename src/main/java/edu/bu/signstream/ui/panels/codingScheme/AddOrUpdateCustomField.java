package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.FieldsFactory;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.panels.DocumentModelListener;
import edu.bu.signstream.ui.panels.colorChooser.ColorChooser;
import edu.bu.signstream.ui.panels.table.sortable.TableSorter;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;

/**
 * The editor of a custom field (the custom twin of {@link AddOrUpdateField}): name, label, value
 * prefix, colour, the kind of track (line, point or section), the alignment of the value text and
 * the menu of values. Done creates the field (in the default coding scheme, with its track under
 * the segment's custom labels; the field panel then adds it to the local scheme and its table) or
 * updates the edited one. The kind of an existing field cannot change, since its track is drawn by
 * kind. Checks, as in the non-manual editor: a name is needed, a new field's name and label must
 * not be used by another custom field, and the values' names and labels must be filled in and
 * differ within the field.
 */
public class AddOrUpdateCustomField extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Type codes of the three kinds of custom track, in the order of the kind buttons. */
	private static final String[] TYPES = { "CSTL", "CSTP", "CSTS" };

	private final SignStreamSegmentPanel segmentPanel;
	private final Segment segment;
	private final SS3Field field; // the field edited, or null for a new one
	private final CSFieldPanel fieldPanel;
	private final JDialog parent;
	private final PresentationField parentField;

	private final JTextField fieldNameTxt = new JTextField(13);
	private final JTextField fieldLabelTxt = new JTextField(7);
	private final JTextField fieldPrefixTxt = new JTextField(7);
	private final ColorChooser fieldColorChooser = new ColorChooser();
	private final JComboBox<String> fieldGroupCb = new JComboBox<String>(new String[] { "Custom" });

	private final JRadioButton[] typeButtons = { new JRadioButton(" Line "), new JRadioButton(" Point "), new JRadioButton(" Section ") };

	private final JRadioButton rightAlignment = new JRadioButton("");
	private final JRadioButton leftAlignment = new JRadioButton("");
	private final JRadioButton centerAlignment = new JRadioButton("");
	private final JRadioButton rightNLeftAlignment = new JRadioButton("");

	private DefaultTableModel valuesTableModel;
	private JTable valuesTable;
	private final JTextField newValueNameTxt = new JTextField(9);
	private final JTextField newValueLabelTxt = new JTextField(6);

	private final JButton doneBtn = new JButton("Done");
	private final JButton cancelBtn = new JButton("Cancel");
	private final JButton newValueBtn = new JButton("New Value");
	private final JButton deleteValueBtn = new JButton("Delete Value");

	/** Ids of the values the field had when the editor opened: deleting one asks first. */
	private final ArrayList<String> valuesThatCantBeRemoved = new ArrayList<String>();

	private DocumentModelListener dmListener;
	private UpdateValueListener updateNameValueListener;
	private UpdateValueListener updateLabelValueListener;
	private TableSelectionListener1 tableSelectionListener;

	/**
	 * @param group       index of the custom group (the only one is 0)
	 * @param field       the field to edit, or null to create one
	 * @param fieldPanel  the field panel that gets the created or updated field
	 * @param dialog      the window holding this editor; closed by Done and Cancel
	 * @param parentField the parent of the new field's track
	 */
	public AddOrUpdateCustomField(SignStreamSegmentPanel segmentPanel, Segment segment, int group, SS3Field field,
			CSFieldPanel fieldPanel, JDialog dialog, PresentationField parentField) {
		this.segmentPanel = segmentPanel;
		this.segment = segment;
		this.field = field;
		this.fieldPanel = fieldPanel;
		this.parent = dialog;
		this.parentField = parentField;

		for (JTextField t : new JTextField[] { fieldNameTxt, fieldLabelTxt, fieldPrefixTxt, newValueNameTxt, newValueLabelTxt }) {
			UserInterfaceUtil.setTextFieldLNF(t);
		}
		UserInterfaceUtil.setComboBoxLNF(fieldGroupCb);
		// An index outside the combo falls back to the first group. Only index 0 exists.
		fieldGroupCb.setSelectedIndex(group >= 0 && group < fieldGroupCb.getItemCount() ? group : 0);

		ButtonGroup typeGroup = new ButtonGroup();
		for (JRadioButton b : typeButtons) {
			UserInterfaceUtil.setRadioBtnLNF(b);
			typeGroup.add(b);
		}
		ButtonGroup alignmentGroup = new ButtonGroup();
		for (JRadioButton b : new JRadioButton[] { rightAlignment, leftAlignment, centerAlignment, rightNLeftAlignment }) {
			UserInterfaceUtil.setRadioBtnLNF(b);
			alignmentGroup.add(b);
		}

		// All four buttons take the size of "Delete Value", the longest caption, so the button
		// column lines up.
		Dimension btnSize = deleteValueBtn.getPreferredSize();
		doneBtn.setPreferredSize(btnSize);
		cancelBtn.setPreferredSize(btnSize);
		newValueBtn.setPreferredSize(btnSize);
		doneBtn.addActionListener(e -> done());
		cancelBtn.addActionListener(e -> cancel());
		newValueBtn.addActionListener(e -> addValue());
		deleteValueBtn.addActionListener(e -> removeValue());
		deleteValueBtn.setEnabled(false);

		// Done stays disabled while the name is empty
		doneBtn.setEnabled(false);
		// The listener is attached before an existing field's name is filled in at 377, so editing
		// an existing field starts with Done enabled. A new field starts with it disabled.
		dmListener = new DocumentModelListener(fieldNameTxt, doneBtn);
		fieldNameTxt.getDocument().addDocumentListener(dmListener);

		JScrollPane valuesPane = createValuesTable();

		if (field != null) {
			fieldNameTxt.setText(field.getName());
			fieldLabelTxt.setText(field.getLabel());
			fieldPrefixTxt.setText(field.getPrefix());
			fieldColorChooser.setColor(field.getColor());
			// A type matching none of TYPES, compared ignoring case, is shown as Line.
			int kind = 0;
			for (int i = 0; i < TYPES.length; i++) {
				if (TYPES[i].equalsIgnoreCase(field.getType())) {
					kind = i;
				}
			}
			typeButtons[kind].setSelected(true);
			for (JRadioButton b : typeButtons) {
				b.setEnabled(false); // the track of an existing field is drawn by its kind
			}
			SS3Field.Alignment alignment = field.getAlignment();
			if (alignment == SS3Field.Alignment.RIGHT) {
				rightAlignment.setSelected(true);
			} else if (alignment == SS3Field.Alignment.CENTER) {
				centerAlignment.setSelected(true);
			} else if (alignment == SS3Field.Alignment.RIGHT_LEFT) {
				rightNLeftAlignment.setSelected(true);
			} else {
				// Any other alignment, null included, is shown as left.
				leftAlignment.setSelected(true);
			}
		} else {
			// A new field starts as a left-aligned Line field.
			typeButtons[0].setSelected(true);
			leftAlignment.setSelected(true);
		}

		initUI(valuesPane);
	}

	private void initUI(JScrollPane valuesPane) {
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 1, 1);

		addRow(gbc, 0, "Field Group: ", fieldGroupCb, doneBtn);
		addRow(gbc, 1, "Field Name: ", fieldNameTxt, cancelBtn);
		addRow(gbc, 2, "Field Label: ", fieldLabelTxt, null);
		addRow(gbc, 3, "Value Prefix: ", fieldPrefixTxt, null);
		addRow(gbc, 4, "Field Color: ", fieldColorChooser, null);

		JPanel typePanel = new JPanel(new GridBagLayout());
		GridBagConstraints tc = new GridBagConstraints();
		tc.anchor = GridBagConstraints.LINE_START;
		tc.gridwidth = GridBagConstraints.REMAINDER;
		for (JRadioButton b : typeButtons) {
			typePanel.add(b, tc);
		}
		typePanel.setBorder(new TitledBorder("Field type"));
		gbc.gridy = 5;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		add(typePanel, gbc);

		JPanel alignmentPanel = createValuesAlignmentPanel();
		gbc.gridx = 2;
		gbc.gridwidth = 3;
		add(alignmentPanel, gbc);

		// The values table is as wide as the type and alignment panels together and as tall as the
		// alignment panel.
		valuesPane.setPreferredSize(new Dimension(alignmentPanel.getPreferredSize().width + typePanel.getPreferredSize().width,
				alignmentPanel.getPreferredSize().height));
		gbc.gridy = 6;
		gbc.gridx = 0;
		gbc.gridwidth = 5;
		// The table spans rows 6 and 7, so New Value and Delete Value stack beside it in column 5.
		gbc.gridheight = 2;
		add(valuesPane, gbc);
		// gbc is shared with addRow, which resets gridwidth but never gridheight. A height of 2
		// left here would make every later row two rows tall.
		gbc.gridheight = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 5;
		add(newValueBtn, gbc);
		gbc.gridy = 7;
		add(deleteValueBtn, gbc);

		addRow(gbc, 8, "New Value Name:", newValueNameTxt, null);
		addRow(gbc, 9, "New Value Label:", newValueLabelTxt, null);
	}

	/** One row of the form: a label, the editing component, and optionally a button at the end. */
	private void addRow(GridBagConstraints gbc, int row, String text, java.awt.Component component, JButton button) {
		JLabel label = new JLabel(text);
		UserInterfaceUtil.setLabelLNF(label);
		gbc.gridy = row;
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		add(label, gbc);
		gbc.gridx = 1;
		// The component spans columns 1 to 4, which leaves column 5 for the row's button.
		gbc.gridwidth = 4;
		add(component, gbc);
		gbc.gridwidth = 1;
		if (button != null) {
			gbc.gridx = 5;
			add(button, gbc);
		}
	}

	private JPanel createValuesAlignmentPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(1, 1, 1, 1);
		JRadioButton[] buttons = { rightAlignment, leftAlignment, centerAlignment, rightNLeftAlignment };
		// Same order as buttons: index i pairs each radio button with its sample.
		int[] kinds = { ValueAlignmentPanel.ALGMNT_RIGHT, ValueAlignmentPanel.ALGMNT_LEFT, ValueAlignmentPanel.ALGMNT_CENTER,
				ValueAlignmentPanel.ALGMNT_RIGHT_N_LEFT };
		for (int i = 0; i < buttons.length; i++) {
			ValueAlignmentPanel sample = new ValueAlignmentPanel(kinds[i]);
			sample.setPreferredSize(new Dimension(120, 17));
			gbc.gridwidth = 1;
			panel.add(buttons[i], gbc);
			gbc.gridwidth = GridBagConstraints.REMAINDER;
			panel.add(sample, gbc);
		}
		panel.setBorder(new TitledBorder("Alignment of values"));
		return panel;
	}

	/**
	 * The values of the edited field (none for a new one) in a table of name, label and a hidden
	 * id, with the value fields tied to the selected row.
	 */
	private JScrollPane createValuesTable() {
		valuesTableModel = new DefaultTableModel(new Object[] { "Value Names", "Value Labels", "" }, 0);
		if (field != null) {
			for (SS3FieldValue value : field.getValuesAsList()) {
				// A value without an id gets a fresh one here. It counts as an existing value, and
				// createOrUpdateField writes it back as the value's id.
				String id = value.getId() != null ? value.getId() : Util.getUniqueNumber();
				valuesTableModel.addRow(new Object[] { value.getName(), value.getLabel() == null ? "" : value.getLabel(), id });
				valuesThatCantBeRemoved.add(id);
			}
		}
		// The table shows the model through the sorter, so view rows and model rows differ.
		// Convert them with modelIndex and viewIndex.
		TableSorter sorter = new TableSorter(valuesTableModel);
		valuesTable = new JTable(sorter);
		sorter.setTableHeader(valuesTable.getTableHeader());
		valuesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		updateNameValueListener = new UpdateValueListener(newValueNameTxt, valuesTable, valuesTableModel, 0, deleteValueBtn);
		updateLabelValueListener = new UpdateValueListener(newValueLabelTxt, valuesTable, valuesTableModel, 1, deleteValueBtn);
		newValueNameTxt.getDocument().addDocumentListener(updateNameValueListener);
		newValueLabelTxt.getDocument().addDocumentListener(updateLabelValueListener);
		tableSelectionListener = new TableSelectionListener1(valuesTable, newValueNameTxt, newValueLabelTxt, deleteValueBtn);
		valuesTable.getSelectionModel().addListSelectionListener(tableSelectionListener);

		// hide the id column
		valuesTable.getColumnModel().removeColumn(valuesTable.getColumnModel().getColumn(2));
		// Otherwise a structure change in the model would rebuild every column and show the id
		// again.
		valuesTable.setAutoCreateColumnsFromModel(false);
		return new JScrollPane(valuesTable);
	}

	/** The model row of the selected value, or -1. */
	private int selectedModelRow() {
		int viewRow = valuesTable.getSelectedRow();
		// getSelectedRow is a view index; the model row is found through the sorter.
		return viewRow < 0 ? -1 : ((TableSorter) valuesTable.getModel()).modelIndex(viewRow);
	}

	private void warn(String html) {
		JOptionPane.showMessageDialog(this, html, "Warning", JOptionPane.WARNING_MESSAGE);
	}

	private boolean confirm(String title, String html) {
		Object[] options = { "Cancel", "Continue" };
		int answer = JOptionPane.showOptionDialog(this, html, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE, null, options, options[0]);
		// Only "Continue" (index 1) counts as yes. Closing the message box returns -1 and counts
		// as Cancel.
		return answer == 1;
	}

	/**
	 * Checks the selected value (a missing name or label takes the other; both missing, or a name
	 * or label used by another value, is refused), then appends an empty value and selects it.
	 */
	private void addValue() {
		// The row being left is checked first, so a blank or clashing value is not left behind
		// when a new one is added.
		if (!checkSelectedValue()) {
			return;
		}
		// A fresh id is not in valuesThatCantBeRemoved, so a value added here is deleted without
		// asking.
		valuesTableModel.addRow(new Object[] { newValueNameTxt.getText().trim(), newValueLabelTxt.getText().trim(), Util.getUniqueNumber() });
		// The sorter may place the appended model row anywhere in the view, so its view index is
		// looked up before selecting it.
		int view = ((TableSorter) valuesTable.getModel()).viewIndex(valuesTableModel.getRowCount() - 1);
		valuesTable.getSelectionModel().setSelectionInterval(view, view);
		newValueNameTxt.setText("");
		newValueLabelTxt.setText("");
		newValueNameTxt.requestFocus();
		valuesTable.scrollRectToVisible(valuesTable.getCellRect(view, 0, true));
	}

	/**
	 * @return false (after telling the user) when the selected value has no text or shares its
	 *         name or label with another value
	 */
	private boolean checkSelectedValue() {
		int row = selectedModelRow();
		if (row < 0) {
			// With nothing selected there is nothing to check.
			return true;
		}
		String name = String.valueOf(valuesTableModel.getValueAt(row, 0)).trim();
		String label = String.valueOf(valuesTableModel.getValueAt(row, 1)).trim();
		if (name.isEmpty() && label.isEmpty()) {
			warn("<HTML>The selected value name and/or label has no text. <BR>Please provide some text for it or delete the value.</HTML>");
			newValueNameTxt.requestFocus();
			return false;
		}
		// A missing name or label takes the other, and the filled-in text is stored in the model.
		// For example, name "" with label "HS" becomes name "HS" and label "HS".
		if (name.isEmpty()) {
			name = label;
			valuesTableModel.setValueAt(name, row, 0);
		}
		if (label.isEmpty()) {
			label = name;
			valuesTableModel.setValueAt(label, row, 1);
		}
		// Names are compared only with names and labels only with labels. A value whose name
		// equals another value's label is accepted.
		for (int i = 0; i < valuesTableModel.getRowCount(); i++) {
			if (i != row && (name.equals(valuesTableModel.getValueAt(i, 0)) || label.equals(valuesTableModel.getValueAt(i, 1)))) {
				warn("<HTML>The selected value name and/or label is already <BR>in use by another value within this field. Please <BR>"
						+ "change it, delete it or use Cancel button to exit <BR>this editor.</HTML>");
				newValueNameTxt.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes the selected value; a value the field already had is removed only after the user
	 * confirms, since annotations may use it.
	 */
	private void removeValue() {
		int row = selectedModelRow();
		if (row < 0) {
			return;
		}
		// The hidden id, not the row, identifies the value, since rows shift as values are added,
		// removed or sorted.
		String id = (String) valuesTableModel.getValueAt(row, 2);
		// Only values the field had when the editor opened need confirmation.
		if (valuesThatCantBeRemoved.contains(id) && !confirm("Delete Resource",
				"<HTML>Before a value specification is deleted, all instances where this <BR>"
						+ "value has been coded should be located and deleted or recoded <BR>"
						+ "manually by a user. <BR><BR>"
						+ "(Note that after you have exit the main field specifications editor, <BR>"
						+ "any changes that you have made are not undoable) <BR><BR>"
						+ "Are you sure you want to continue?</HTML>")) {
			return;
		}
		// The view row is taken before removal so the selection can move to the row above. For
		// example, removing view row 3 selects row 2, and removing row 0 selects the new row 0.
		int viewRow = valuesTable.getSelectedRow();
		valuesTableModel.removeRow(row);
		int select = viewRow > 0 ? viewRow - 1 : 0;
		if (valuesTable.getRowCount() > select) {
			valuesTable.setRowSelectionInterval(select, select);
		} else {
			// Once the table is empty there is nothing to select, so Delete is disabled and the
			// value fields are emptied.
			deleteValueBtn.setEnabled(false);
			newValueNameTxt.setText("");
			newValueLabelTxt.setText("");
		}
	}

	private void cancel() {
		// Nothing is written to the field or the scheme on Cancel. Cancel disposes the window,
		// while Done only hides it.
		if (confirm("Save Resource", "<HTML>If proceeded, all entered data will be lost. <BR><BR>Are you sure you want to continue?</HTML>")) {
			parent.setVisible(false);
			parent.dispose();
			discard();
		}
	}

	private void done() {
		String name = fieldNameTxt.getText();
		String label = fieldLabelTxt.getText();
		// Only the name is required, and a name of blanks is refused here even though it enables
		// Done. The label may stay empty.
		if (name.trim().length() == 0) {
			warn("<HTML>The field's name and/or label has no text.<BR>Please provide some text for it or else<BR>use the Cancel button to exit this editor.</HTML>");
			fieldNameTxt.requestFocus();
			return;
		}
		// Only the selected row gets the fill-in and duplicate checks. The loop below only
		// requires every row to have a name and selects the first without one.
		if (!checkSelectedValue()) {
			return;
		}
		for (int i = 0; i < valuesTableModel.getRowCount(); i++) {
			if (String.valueOf(valuesTableModel.getValueAt(i, 0)).trim().isEmpty()) {
				warn("<HTML>The selected value name and/or label has no text. <BR>Please provide some text for it or delete the value.</HTML>");
				// The model row is turned into a view row before selecting it.
				int view = ((TableSorter) valuesTable.getModel()).viewIndex(i);
				valuesTable.setRowSelectionInterval(view, view);
				return;
			}
		}
		int groupID = fieldGroupCb.getSelectedIndex();
		// Uniqueness is checked only for a new field. Renaming an existing field is not checked
		// against the others.
		if (field == null && !fieldPanel.isCustomFieldNameAndLabelUnique(name, label, groupID)) {
			warn("<HTML>The field name and/or label are already in use by<BR>another field. Please change it or use the Cancel <BR>"
					+ "button to exit this editor.</HTML>");
			fieldNameTxt.requestFocus();
			return;
		}
		if (field == null) {
			// createOrUpdateField has already put the field in the default scheme and built its
			// track before the field panel receives it.
			fieldPanel.addNewCustomField(createOrUpdateField(null));
		} else {
			fieldPanel.updateCustomField(createOrUpdateField(field));
		}
		parent.setVisible(false);
		discard();
	}

	/**
	 * Writes the form into the field (a new one when null). A new field goes into the default
	 * coding scheme and gets an empty track of its kind, with its label under the segment's custom
	 * labels; an existing one has its labels and tracks renamed and recoloured.
	 */
	private SS3Field createOrUpdateField(SS3Field csField) {
		boolean newField = csField == null;
		if (newField) {
			csField = new SS3Field();
			csField.setId(Util.getUniqueNumber());
			// The type is set only for a new field; an existing field keeps its own.
			for (int i = 0; i < typeButtons.length; i++) {
				if (typeButtons[i].isSelected()) {
					csField.setType(TYPES[i]);
				}
			}
		}
		// The group text is always "CUSTOM", whatever the selected group index.
		csField.setGroupID(fieldGroupCb.getSelectedIndex());
		csField.setGroup("CUSTOM");
		csField.setName(fieldNameTxt.getText());
		csField.setLabel(fieldLabelTxt.getText());
		csField.setPrefix(fieldPrefixTxt.getText());
		csField.setColor(fieldColorChooser.getColor());
		if (rightAlignment.isSelected()) {
			csField.setAlignment(SS3Field.Alignment.RIGHT);
		} else if (centerAlignment.isSelected()) {
			csField.setAlignment(SS3Field.Alignment.CENTER);
		} else if (rightNLeftAlignment.isSelected()) {
			csField.setAlignment(SS3Field.Alignment.RIGHT_LEFT);
		} else {
			csField.setAlignment(SS3Field.Alignment.LEFT);
		}

		// The values are rebuilt from the table. Values the field had keep their ids from the
		// hidden column, and deleted rows are gone.
		csField.removeAllValues();
		// getDataVector holds the rows in model order, unaffected by the sorting shown in the
		// table.
		Vector<?> data = valuesTableModel.getDataVector();
		for (Object r : data) {
			Vector<?> row = (Vector<?>) r;
			SS3FieldValue value = new SS3FieldValue();
			value.setName(String.valueOf(row.get(0)).trim());
			value.setLabel(String.valueOf(row.get(1)).trim());
			value.setId((String) row.get(2));
			csField.addValue(value);
		}

		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		// the track builder finds the field's kind in the default scheme
		scheme.addField(csField);

		LabelObject customLabels = segment.getRootLabelObject().getCustomLabelObject();
		if (newField) {
			// custom tracks are timed on the audio when there is audio, as when a segment is opened
			TimeRange range = SS3Singleton.getAudioTimeRange() != null ? SS3Singleton.getAudioTimeRange() : SS3Singleton.getVideoTimeRange();
			SS3Track track = new SS3Track();
			// The track, the label object and the field share one id, which is how an update finds
			// the label object at 732.
			track.setId(csField.getId());
			FieldWrapper wrapper = new FieldsFactory().createFieldWrapper(track, segmentPanel, parentField, range);
			wrapper.getField().setName(csField.getLabelOrName());
			wrapper.getField().setColor(csField.getColor());

			LabelObject labelObj = new LabelObject(customLabels, csField.getId(), csField.getLabelOrName());
			labelObj.setWrapper(wrapper);
			customLabels.addChild(labelObj);
		} else {
			// Only the label text, track name and colour change; the track's kind stays as it was
			// built.
			for (LabelObject labelObject : customLabels.getChildrenAsList()) {
				if (labelObject.getFieldID().equals(csField.getId())) {
					labelObject.setLabel(csField.getLabelOrName());
					labelObject.getWrapper().getField().setName(csField.getLabelOrName());
					labelObject.getWrapper().getField().setColor(csField.getColor());
				}
			}
		}
		return csField;
	}

	/**
	 * Detaches the listeners of this editor and empties it; it is not shown again afterwards.
	 */
	public void discard() {
		// Removes exactly the listeners added in the constructor. removeAll then empties the
		// panel, so it cannot be shown again.
		fieldNameTxt.getDocument().removeDocumentListener(dmListener);
		newValueNameTxt.getDocument().removeDocumentListener(updateNameValueListener);
		newValueLabelTxt.getDocument().removeDocumentListener(updateLabelValueListener);
		valuesTable.getSelectionModel().removeListSelectionListener(tableSelectionListener);
		for (JButton b : new JButton[] { doneBtn, cancelBtn, newValueBtn, deleteValueBtn }) {
			for (java.awt.event.ActionListener l : b.getActionListeners()) {
				b.removeActionListener(l);
			}
		}
		removeAll();
	}
}
