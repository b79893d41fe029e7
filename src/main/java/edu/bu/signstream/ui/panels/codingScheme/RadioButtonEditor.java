package edu.bu.signstream.ui.panels.codingScheme;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Edits a yes/no cell of the field tables (the Preview column) with a centred box; the new value
 * is committed as soon as the box is clicked (the editor stops on the box's action).
 */
public class RadioButtonEditor extends DefaultCellEditor {

    private static final long serialVersionUID = 1L;

    public RadioButtonEditor(JCheckBox checkBox) {
        super(checkBox);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A null or non-Boolean cell is edited as unchecked.
        Component c = super.getTableCellEditorComponent(table, Boolean.TRUE.equals(value), isSelected, row, column);
        // The box takes the selection colour on every call, so it matches the row it is edited in.
        c.setBackground(table.getSelectionBackground());
        return c;
    }
}
