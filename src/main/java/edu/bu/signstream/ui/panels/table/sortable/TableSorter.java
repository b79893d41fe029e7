package edu.bu.signstream.ui.panels.table.sortable;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Shows the rows of another table model sorted by one column. A click on a column header sorts
 * by that column, ascending, then descending, then back to the model's order; the header shows
 * the direction. Edits go through to the wrapped model. While unsorted, row indexes are those of
 * the model; {@link #modelIndex(int)} turns a shown row into the model's row in any case.
 * Changes of cell values do not re-sort (so a row being typed into stays where it is); added or
 * removed rows do.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * DESCENDING is -1 so that UNSORTED (0) is the only value for which isSorting is false.
     */
    private static final int UNSORTED = 0;
    private static final int ASCENDING = 1;
    private static final int DESCENDING = -1;

    private final TableModel model;

    /** view row -> model row */
    private int[] viewToModel = new int[0];

    /**
     * The value is -1 whenever direction is UNSORTED after a header click; sort() also ignores an
     * out-of-range column.
     */
    private int sortColumn = -1;

    private int direction = UNSORTED;

    private JTableHeader tableHeader = null;

    private final MouseAdapter headerListener = new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            JTableHeader header = (JTableHeader) e.getSource();
            // The index is -1 for a click to the right of the last column.
            int viewColumn = header.getColumnModel().getColumnIndexAtX(e.getX());
            if (viewColumn < 0) {
                return;
            }
            // The view column is turned into a model column, so sorting stays on the right data
            // after the user drags columns around.
            int column = header.getColumnModel().getColumn(viewColumn).getModelIndex();
            // Each click on the same column cycles ascending, descending, unsorted; a click on
            // another column starts that column at ascending.
            if (column != sortColumn) {
                sortColumn = column;
                direction = ASCENDING;
            } else if (direction == ASCENDING) {
                direction = DESCENDING;
            } else {
                direction = UNSORTED;
                sortColumn = -1;
            }
            sort();
            // Every row may have moved, so the whole table is reported changed rather than single
            // rows.
            fireTableDataChanged();
            header.repaint();
        }
    };

    public TableSorter(TableModel model) {
        this.model = model;
        model.addTableModelListener(this);
        sort();
    }

    /**
     * Makes a click on the given header sort the table, and shows the sort direction in it.
     */
    public void setTableHeader(JTableHeader tableHeader) {
        // Without removing it, the previous header would still re-sort this table on a click.
        if (this.tableHeader != null) {
            this.tableHeader.removeMouseListener(headerListener);
        }
        this.tableHeader = tableHeader;
        if (tableHeader == null) {
            return;
        }
        tableHeader.addMouseListener(headerListener);
        // The header's current renderer is wrapped, so its look is kept and only an arrow is
        // appended to the sorted column's title.
        final TableCellRenderer plain = tableHeader.getDefaultRenderer();
        tableHeader.setDefaultRenderer(new TableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                Component c = plain.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // The arrow is added only when that renderer returns a JLabel; other components
                // are shown unchanged.
                if (c instanceof JLabel && table != null) {
                    int modelColumn = table.convertColumnIndexToModel(column);
                    String text = value == null ? "" : value.toString();
                    if (modelColumn == sortColumn && direction == ASCENDING) {
                        text = text + " \u25B2";
                    } else if (modelColumn == sortColumn && direction == DESCENDING) {
                        text = text + " \u25BC";
                    }
                    ((JLabel) c).setText(text);
                }
                return c;
            }
        });
    }

    /**
     * @return the wrapped model's row shown at the given row
     */
    public int modelIndex(int viewRow) {
        // The view row must be in 0 to getRowCount()-1; any other value throws
        // ArrayIndexOutOfBoundsException.
        return viewToModel[viewRow];
    }

    /**
     * @return the row at which the given row of the wrapped model is shown, or -1
     */
    public int viewIndex(int modelRow) {
        // This is a linear search, O(rows) per call.
        for (int i = 0; i < viewToModel.length; i++) {
            if (viewToModel[i] == modelRow) {
                return i;
            }
        }
        return -1;
    }

    public boolean isSorting() {
        return direction != UNSORTED;
    }

    private void sort() {
        int n = model.getRowCount();
        ArrayList<Integer> rows = new ArrayList<Integer>(n);
        for (int i = 0; i < n; i++) {
            rows.add(i);
        }
        // The column check covers a model that has lost columns since the sort column was chosen.
        if (direction != UNSORTED && sortColumn >= 0 && sortColumn < model.getColumnCount()) {
            final int column = sortColumn;
            Comparator<Integer> byValue = (a, b) -> compare(model.getValueAt(a, column), model.getValueAt(b, column));
            // List.sort is stable, so rows with equal values keep their model order in both
            // directions.
            rows.sort(direction == ASCENDING ? byValue : byValue.reversed());
        }
        viewToModel = new int[n];
        for (int i = 0; i < n; i++) {
            viewToModel[i] = rows.get(i);
        }
    }

    /**
     * Texts compare ignoring case, other comparable values naturally; empty cells come first.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compare(Object a, Object b) {
        // Nulls sort before any value when ascending; the reversed comparator puts them last when
        // descending.
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof String && b instanceof String) {
            return String.CASE_INSENSITIVE_ORDER.compare((String) a, (String) b);
        }
        // Comparable is used only when b is of a's class or a subclass. Otherwise the texts are
        // compared; for example, Integer 10 against String "9" compares "10" with "9" and sorts
        // first.
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        // A header-row event means the columns changed, so the table is re-sorted and told to
        // rebuild its columns.
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            sort();
            fireTableChanged(new TableModelEvent(this, TableModelEvent.HEADER_ROW));
            return;
        }
        // A last row of Integer.MAX_VALUE means every row changed. A row count differing from the
        // mapping means rows came or went without an insert or delete event. Both cases fall
        // through to a re-sort.
        if (e.getType() == TableModelEvent.UPDATE && e.getLastRow() != Integer.MAX_VALUE
                && viewToModel.length == model.getRowCount()) {
            // values changed in place: keep the order, repaint the rows
            if (!isSorting()) {
                fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn()));
            } else {
                // While sorted, the model rows sit at other view indexes, so all rows are
                // repainted. Math.max keeps the range at 0 to 0 for an empty table.
                fireTableRowsUpdated(0, Math.max(0, viewToModel.length - 1));
            }
            return;
        }
        // Inserts, deletes and whole-table changes re-sort, so the mapping matches the new row
        // count.
        sort();
        if (!isSorting()) {
            // same indexes as the model, so the table can keep its selection in step
            fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
        } else {
            fireTableDataChanged();
        }
    }

    @Override
    public int getRowCount() {
        return viewToModel.length;
    }

    @Override
    public int getColumnCount() {
        return model.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(modelIndex(row), column);
    }

    @Override
    public Object getValueAt(int row, int column) {
        return model.getValueAt(modelIndex(row), column);
    }

    @Override
    public void setValueAt(Object value, int row, int column) {
        model.setValueAt(value, modelIndex(row), column);
    }
}
