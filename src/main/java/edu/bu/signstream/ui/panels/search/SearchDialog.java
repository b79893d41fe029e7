/*
 * Searches every macro unit of the loaded collection for annotations whose shown label contains
 * the query, ignoring case, and lists them in a sortable table. search() first writes the open
 * utterance back into the collection. It then walks database, temporal partition, segment tier,
 * field, entity and item, computes each item's label with itemLabel(), and turns each match into a
 * Hit row of HitsModel. goTo() maps the selected view row to its model row and seeks the media
 * player only when the hit's database is the very one loaded in the segment panel. Field, value
 * and image lookups try the macro unit's local coding scheme before the default one. searchPanel
 * also serves as an open marker: it is non-null until close() runs.
 */
package edu.bu.signstream.ui.panels.search;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3StatementField;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.ButtonPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Collection > New Search: finds the annotations of the loaded collection whose text (or value
 * label, or handshape/orientation label) contains the searched text, case ignored, in every
 * macro unit, temporal partition and segment tier. The search reads the collection as it is at
 * that moment (the open utterance's edits included). Double-clicking a found annotation of the
 * open macro unit (or "Go To") moves the media to its start. While the dialog is open the
 * program stays in the utterance view; closing it ends the search.
 */
public class SearchDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final SS3SignStreamApplication application;
    /**
     * Not final, because close() sets it to null to mark the search as ended.
     */
    private JPanel searchPanel;

    private final JTextField searchField = new JTextField(20);
    private final JLabel status = new JLabel(" ");
    private final HitsModel hits = new HitsModel();
    private final JTable table = new JTable(hits);

    /** One found annotation. */
    private static class Hit {
        /**
         * Kept so that goTo() can compare it by reference with the loaded database.
         */
        SS3Database database;
        String macroUnit;
        String partition;
        String tier;
        String field;
        String text;
        Time start;
        Time end;
    }

    /** The found annotations, one per row. */
    private static class HitsModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
        /**
         * Column order matches the cases in getValueAt; columns 5 and 6 hold times in seconds.
         */
        private static final String[] COLUMNS = {"Macro Unit", "Temporal Partition", "Segment Tier",
                "Field", "Annotation", "Start (s)", "End (s)"};
        private final ArrayList<Hit> rows = new ArrayList<Hit>();

        /**
         * Copies the hits, then tells the table to redraw all rows.
         */
        void setRows(ArrayList<Hit> hits) {
            rows.clear();
            rows.addAll(hits);
            fireTableDataChanged();
        }

        Hit get(int row) {
            return rows.get(row);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            Hit h = rows.get(row);
            switch (column) {
            case 0: return h.macroUnit;
            case 1: return h.partition;
            case 2: return h.tier;
            case 3: return h.field;
            case 4: return h.text;
            case 5: return seconds(h.start);
            // The default case serves column 6, the end time.
            default: return seconds(h.end);
            }
        }

        @Override
        public Class<?> getColumnClass(int column) {
            // Reporting Double lets the row sorter order times numerically; as strings, 10.0 would
            // sort before 9.0.
            return column >= 5 ? Double.class : String.class;
        }
    }

    /**
     * Opens the search on the application's loaded collection.
     */
    public SearchDialog(SS3SignStreamApplication application) {
        // false makes the dialog modeless, so the main window stays usable while results are
        // shown.
        super(application, "New Search", false);
        this.application = application;
        // The window's close box does nothing by itself; the listener routes it through close(),
        // so searchPanel is nulled there too.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                close();
            }
        });

        JButton searchBtn = new JButton("Search");
        searchBtn.addActionListener(e -> search());
        searchField.addActionListener(e -> search());
        JPanel query = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        query.add(new JLabel("Find:"));
        query.add(searchField);
        query.add(searchBtn);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Once the user sorts, view rows no longer match model rows, which is why goTo() converts
        // the index.
        table.setAutoCreateRowSorter(true);
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2)
                    goTo();
            }
        });
        JScrollPane scroll = new JScrollPane(table);
        scroll.setPreferredSize(new Dimension(760, 260));

        JButton goToBtn = new JButton("Go To");
        goToBtn.addActionListener(e -> goTo());
        JButton closeBtn = new JButton("Close");
        closeBtn.addActionListener(e -> close());
        ButtonPanel buttons = new ButtonPanel();
        buttons.add(goToBtn);
        buttons.add(closeBtn);

        JPanel south = new JPanel(new BorderLayout());
        south.add(status, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);

        searchPanel = new JPanel(new BorderLayout(5, 5));
        searchPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        searchPanel.add(query, BorderLayout.NORTH);
        searchPanel.add(scroll, BorderLayout.CENTER);
        searchPanel.add(south, BorderLayout.SOUTH);
        setContentPane(searchPanel);
        getRootPane().setDefaultButton(searchBtn);

        pack();
        setLocationRelativeTo(application);
    }

    /**
     * @return the dialog's panel while the search is open, null once it is closed
     */
    public JPanel getSearchPanel() {
        return searchPanel;
    }

    /** Ends the search: the dialog goes away and a new one may be opened. */
    private void close() {
        searchPanel = null;
        dispose();
    }

    private void search() {
        String text = searchField.getText().trim();
        // An empty or whitespace-only query only sets a status message; the table keeps its
        // previous results.
        if (text.isEmpty()) {
            status.setText("Enter the text to find.");
            return;
        }
        // bring the collection up to date with the open utterance
        if (application.getSignStreamSegmentPanel() != null)
            application.getSignStreamSegmentPanel().updateLoadedDatabase();
        // Both sides are lower-cased with Locale.ROOT, so the default locale's case rules cannot
        // change which labels match.
        String wanted = text.toLowerCase(Locale.ROOT);

        ArrayList<Hit> found = new ArrayList<Hit>();
        for (SS3Database db : databases()) {
            // A macro unit without a gloss window has nothing to search and is skipped.
            if (db.getSS3GlossWindow() == null)
                continue;
            for (SS3TemporalPartition partition : db.getSS3GlossWindow().getTemporalPartitions()) {
                for (SS3GlossWindowSegment tier : partition.getTemporalPartitionSegments()) {
                    for (SS3StatementField field : tier.getFields()) {
                        for (SS3Entity entity : field.getSS3Entities()) {
                            for (SS3Item item : entity.getItems()) {
                                String label = itemLabel(db, field.getId(), item);
                                // Items with nothing to show, such as holds, are dropped before
                                // matching.
                                if (label.isEmpty())
                                    continue;
                                if (!label.toLowerCase(Locale.ROOT).contains(wanted))
                                    continue;
                                Hit hit = new Hit();
                                hit.database = db;
                                hit.macroUnit = macroUnitName(db);
                                hit.partition = partition.getLabel();
                                hit.tier = tierName(tier);
                                hit.field = fieldName(db, field.getId());
                                hit.text = label;
                                hit.start = item.getStartTimeInfo();
                                hit.end = item.getEndTimeInfo();
                                found.add(hit);
                            }
                        }
                    }
                }
            }
        }
        // Replaces the previous results entirely.
        hits.setRows(found);
        // For example, 0 hits gives "No annotation contains "x".", 1 gives "1 annotation found.",
        // and 7 gives "7 annotations found."
        status.setText(found.isEmpty() ? "No annotation contains \"" + text + "\"."
                : found.size() == 1 ? "1 annotation found." : found.size() + " annotations found.");
    }

    /** Moves the media to the start of the chosen annotation, if it is in the open macro unit. */
    private void goTo() {
        int row = table.getSelectedRow();
        if (row < 0)
            return;
        // Converts the view row, which may be sorted, to the model row that holds the Hit.
        Hit hit = hits.get(table.convertRowIndexToModel(row));
        SS3Database loaded = application.getSignStreamSegmentPanel() == null ? null
                : application.getSignStreamSegmentPanel().getSS3Database();
        // A reference comparison: only hits from the database object currently open in the segment
        // panel can be sought to. When no segment panel exists, loaded is null and every hit is
        // refused.
        if (hit.database != loaded) {
            status.setText("That annotation is in macro unit " + hit.macroUnit + ", which is not open.");
            return;
        }
        if (hit.start == null) {
            status.setText("That annotation has no start time.");
            return;
        }
        // Seeks to the start time only; the end time is not used here.
        SS3Singleton.getMediaPlayer().seek(hit.start);
    }

    private static ArrayList<SS3Database> databases() {
        // Copies the collection's values so the search walks a list of its own.
        return new ArrayList<SS3Database>(SS3Singleton.getSS3DatabaseCollection().getDatabases().values());
    }

    private static String macroUnitName(SS3Database db) {
        // Prefers the excerpt name, then the file name, then the empty string.
        if (db.getExcerptObj() != null && db.getExcerptObj().getExcerpt() != null)
            return db.getExcerptObj().getExcerpt();
        return db.getFileName() == null ? "" : db.getFileName();
    }

    private static String tierName(SS3GlossWindowSegment tier) {
        String participant = tier.getParticipantLabel();
        // For example, participant "A" and tier label "Gloss" give "A:Gloss"; with no participant
        // label the result is just "Gloss".
        return participant == null || participant.isEmpty() ? tier.getLabel() : participant + ":" + tier.getLabel();
    }

    /** The field of this id in the macro unit's own coding scheme, else in the default one. */
    private static SS3Field field(SS3Database db, String fieldId) {
        // The local scheme is asked first; the default scheme is asked only when the local one has
        // no field with this id.
        SS3Field field = db.getLocalSS3CodingScheme().getField(fieldId);
        if (field == null && defaultScheme() != null)
            field = defaultScheme().getField(fieldId);
        return field;
    }

    private static SS3CodingScheme defaultScheme() {
        return SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
    }

    private static String fieldName(SS3Database db, String fieldId) {
        SS3Field field = field(db, fieldId);
        String name = field == null ? null : field.getLabelOrName();
        // With no usable label the id is shown, e.g. "Field 12".
        return name == null || name.isEmpty() ? "Field " + fieldId : name;
    }

    /**
     * The text an annotation shows: its entered text, else the label of its value in the field,
     * else the label of its image (handshape or orientation); empty when it has none (e.g. holds).
     */
    private static String itemLabel(SS3Database db, String fieldId, SS3Item item) {
        // Text that is only whitespace falls through to the value and image labels.
        if (item.getText() != null && !item.getText().trim().isEmpty())
            return item.getText().trim();
        SS3Field field = field(db, fieldId);
        if (field != null && item.getId() != null) {
            SS3FieldValue value = field.getFieldValue(item.getId());
            if (value != null && value.getLabelOrName() != null && !value.getLabelOrName().isEmpty())
                return value.getLabelOrName();
        }
        // The two DNI image ids are never looked up, so such items fall through to the empty
        // label.
        if (item.getImageID() != null && !Util.DNI_HANDSHAPE_IMAGE_ID.equals(item.getImageID())
                && !Util.DNI_ORIENTATION_IMAGE_ID.equals(item.getImageID())) {
            SS3FieldTypeImg image = db.getLocalSS3CodingScheme().getImage(item.getImageID());
            if (image == null && defaultScheme() != null)
                image = defaultScheme().getImage(item.getImageID());
            if (image != null && image.getLabel() != null)
                return image.getLabel();
        }
        return "";
    }

    /** Seconds after the start of the time's range, to the millisecond; null without a time. */
    private static Double seconds(Time time) {
        // Rounds to milliseconds. For example, 1.23456 s gives round(1234.56) = 1235, then 1235 /
        // 1000.0 = 1.235.
        return time == null ? null : Math.round(time.duration().as(TimeUnit.SECOND) * 1000) / 1000.0;
    }
}
