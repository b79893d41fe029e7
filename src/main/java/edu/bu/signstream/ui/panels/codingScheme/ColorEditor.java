package edu.bu.signstream.ui.panels.codingScheme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a Color cell of the field tables: a click on the cell opens the standard colour dialog
 * with the cell's colour; OK puts the chosen colour in the cell, Cancel leaves it as it was.
 */
public class ColorEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 1L;

    private final JButton button = new JButton();

    private Color currentColor = Color.BLACK;

    public ColorEditor() {
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setContentAreaFilled(false);
        // With its content area unfilled and itself opaque, the button paints only its background,
        // so the cell shows as a patch of currentColor.
        button.setOpaque(true);
        // The button is the whole editor. Choosing a colour stops editing, so the table reads
        // currentColor; cancelling the dialog cancels the edit, so the cell keeps its old value.
        button.addActionListener(e -> {
            Color chosen = JColorChooser.showDialog(button, "Field Color", currentColor);
            if (chosen != null) {
                currentColor = chosen;
                fireEditingStopped();
            } else {
                fireEditingCanceled();
            }
        });
    }

    @Override
    public Object getCellEditorValue() {
        return currentColor;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // A cell that holds no Color opens the dialog at black.
        currentColor = (value instanceof Color) ? (Color) value : Color.BLACK;
        button.setBackground(currentColor);
        return button;
    }
}
