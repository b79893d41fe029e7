package edu.bu.signstream.ui.panels.codingScheme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a Color cell of the field tables as a patch of that colour, with its RGB values as
 * tooltip. A cell that holds no colour (the group rows of some tables) is drawn empty.
 */
public class ColorRenderer extends JLabel implements TableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final boolean isBordered;

    /**
     * Both borders are built on first use with the colours the table has then. They are kept
     * afterwards, so later changes to the table's colours do not reach them.
     */
    private Border unselectedBorder = null;

    private Border selectedBorder = null;

    /**
     * @param isBordered whether the patch gets a margin in the cell's background (or selection)
     *                   colour around it
     */
    public ColorRenderer(boolean isBordered) {
        this.isBordered = isBordered;
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (value instanceof Color) {
            Color color = (Color) value;
            setBackground(color);
            setToolTipText("RGB " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
        } else {
            // A cell without a colour takes the row's own background. The tooltip is cleared
            // because this one label draws every cell and would otherwise keep the last colour's
            // RGB.
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            setToolTipText(null);
        }
        if (isBordered) {
            if (isSelected) {
                if (selectedBorder == null) {
                    // The margin is 2 px at top and bottom and 5 px at the sides, which insets the
                    // patch in the row's colour.
                    selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
                }
                setBorder(selectedBorder);
            } else {
                if (unselectedBorder == null) {
                    unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
                }
                setBorder(unselectedBorder);
            }
        } else {
            setBorder(null);
        }
        // Every cell gets this same label, so each property above is set again on every call.
        return this;
    }
}
