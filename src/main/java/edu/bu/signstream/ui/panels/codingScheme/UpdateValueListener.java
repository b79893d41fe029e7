package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.ui.panels.table.sortable.TableSorter;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.JTextComponent;

/**
 * Ties a text field of the field editor ("New Value Name", "New Value Label") to one column of
 * the values table: the field's text is written into that column of the selected value whenever
 * it changes. So "New Value" (which appends a row, selects it and clears the fields) leaves a
 * blank selected value that fills in as the user types. With no value selected nothing is
 * written. The Delete Value button stays enabled only while a value is selected.
 */
public class UpdateValueListener implements DocumentListener {

    private final JTextComponent textField;

    private final JTable table;

    private final DefaultTableModel model;

    private final int column;

    private final JButton deleteButton;

    /**
     * @param textField    the field typed into
     * @param table        the values table (its model may be a sorter over <tt>model</tt>)
     * @param model        the model holding the values
     * @param column       the model column the field edits (0 name, 1 label)
     * @param deleteButton the Delete Value button
     */
    public UpdateValueListener(JTextComponent textField, JTable table, DefaultTableModel model, int column, JButton deleteButton) {
        this.textField = textField;
        this.table = table;
        this.model = model;
        this.column = column;
        this.deleteButton = deleteButton;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Attribute changes leave the text as it is, so the equality check below makes this a
        // no-op.
        update();
    }

    private void update() {
        int viewRow = table.getSelectedRow();
        // Delete follows the selection on every edit, so typing with no value selected disables
        // it.
        deleteButton.setEnabled(viewRow > -1);
        if (viewRow < 0) {
            return;
        }
        // The selected row is a view index. Under a TableSorter it is mapped to the model row, so
        // the right value is edited when the table is sorted; view row 0 may be model row 3.
        int row = (table.getModel() instanceof TableSorter) ? ((TableSorter) table.getModel()).modelIndex(viewRow) : viewRow;
        if (row < 0 || row >= model.getRowCount()) {
            return;
        }
        String text = textField.getText();
        // The value is written only when the text differs, so filling the field from the same cell
        // causes no model change. A cell holding a non-String is replaced by the text.
        if (!text.equals(model.getValueAt(row, column))) {
            model.setValueAt(text, row, column);
        }
    }
}
