package edu.bu.signstream.ui.panels.codingScheme;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Follows the selection of the field editor's values table: the selected value's name and label
 * are shown in the "New Value Name" and "New Value Label" fields (where they can be edited, see
 * {@link UpdateValueListener}), and Delete Value is enabled only while a value is selected.
 */
public class TableSelectionListener1 implements ListSelectionListener {

    private final JTable table;

    private final JTextField nameTxt;

    private final JTextField labelTxt;

    private final JButton deleteButton;

    public TableSelectionListener1(JTable table, JTextField nameTxt, JTextField labelTxt, JButton deleteButton) {
        this.table = table;
        this.nameTxt = nameTxt;
        this.labelTxt = labelTxt;
        this.deleteButton = deleteButton;
    }

    @Override
    public void valueChanged(ListSelectionEvent e) {
        // Events sent while a selection is still being dragged are skipped; only the final
        // selection is handled.
        if (e.getValueIsAdjusting()) {
            return;
        }
        int row = table.getSelectedRow();
        // No selection (-1), or a row the table no longer has, disables Delete. The text fields
        // keep what they show.
        if (row < 0 || row >= table.getRowCount()) {
            deleteButton.setEnabled(false);
            return;
        }
        // read both cells before setting either field
        Object name = table.getValueAt(row, 0);
        Object label = table.getValueAt(row, 1);
        // A null cell shows as empty text. Delete is enabled only after both fields are filled.
        nameTxt.setText(name == null ? "" : name.toString());
        labelTxt.setText(label == null ? "" : label.toString());
        deleteButton.setEnabled(true);
    }
}
