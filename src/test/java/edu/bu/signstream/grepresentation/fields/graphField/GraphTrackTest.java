/*
 * Two ordered tests drive the running application through static state that setup builds once.
 * Setup writes a pitch CSV, opens a macro unit, adds a participant linked to graph "g1", two
 * graphs and a GPH coding-scheme field, then draws an utterance. The first test saves and reopens
 * the collection, then checks the graph track's rows and range. The second test adds a Section
 * custom field, draws, resizes and deletes sections, then saves and reopens again. `ssp`,
 * `archive`, `sectionID` and `resized` are shared, and the second test works on the collection the
 * first one reopened, so the @Order values keep that sequence.
 */
package edu.bu.signstream.grepresentation.fields.graphField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.graph.Graph;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.GraphFileRow;
import edu.bu.signstream.grepresentation.fields.customField.CustomSectionFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.CustomFieldsView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldPanel;
import edu.bu.signstream.ui.popup.TextEntryPopup;

/**
 * A macro unit whose participant has a graph file, saved and opened again: the utterance shows
 * the graph track with the file's rows. Then a new section field of that utterance: sections
 * drawn with Alt-drag and a label, one resized by its edge, one deleted, saved and read back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GraphTrackTest {
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;
    static File archive;
    static String sectionID;
    /**
     * Start and end, in seconds, of the resized "outro", kept so the values read back after the
     * round trip can be compared with them.
     */
    static double[] resized = new double[2];

    @BeforeAll
    static void macroUnitWithAGraphFile() throws Exception {
        // Set before the application starts, so an AWT file dialog it opens does not use the GTK
        // one.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        Path csv = dir.resolve("pitch.csv");
        // Four rows are well formed for field 95000, at times 0, 500, 1000 and 1500. The first
        // test expects exactly these, read as milliseconds and shown in seconds, so the 99999 row
        // and the three-column row must both be dropped.
        Files.writeString(csv, String.join("\n",
                "time: 0, field id: 95000, field name: pitch, value: 1",
                "time: 500, field id: 95000, field name: pitch, value: 3",
                "time: 250, field id: 99999, field name: other, value: 9", // no such graph field
                "time: 750, field id: 95000, value: 7", // three columns: skipped
                "time: 1000, field id: 95000, field name: pitch, value: 2",
                "time: 1500, field id: 95000, field name: pitch, value: 5", ""));
        app = AppFixture.start();
        // Points at the same path that `archive` is built from below, so the collection that is
        // saved and the one that is reopened are the same file.
        SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(
                dir.resolve(app.getTitle() + SS3Database.dbFileExtension).toString());
        SS3Database db = AppFixture.createMacroUnit(app, "MU", AppFixture.video(dir));
        ssp = AppFixture.segmentPanel(app);
        archive = dir.resolve(app.getTitle() + SS3Database.dbFileExtension).toFile();
        // The participant's graph file ID "g1" is what ties it to a graph, and field ID 95000 with
        // type GPH matches the CSV rows. "g2" reads the same CSV, but no participant refers to it.
        AppFixture.onEdt(() -> {
            SS3Participant p = new SS3Participant();
            p.setName("Participant 1");
            p.setGraphFileID("g1");
            db.getSelectedParticipants().add(p);
            db.addGraph(new Graph("g1", csv.toUri()));
            db.addGraph(new Graph("g2", csv.toUri())); // no participant has it: not shown
            SS3Field pitch = new SS3Field();
            pitch.setId("95000");
            pitch.setType("GPH");
            pitch.setName("pitch");
            db.getLocalSS3CodingScheme().addField(pitch);
        });
        // Drawn in setup so both tests have an utterance to open.
        AppFixture.drawUtterance(ssp, 10, 400);
    }

    @Test
    @Order(1)
    void savedAndOpenedCollectionShowsTheParticipantsGraph() throws Exception {
        // Round trip first, so the track is rebuilt from the saved archive rather than from the
        // objects built in setup.
        saveOpenAndOpenUtterance();
        AppFixture.onEdt(() -> {
            LabelObject graphs = ssp.getUtteranceView().getSegmentTemplate().getSegment().getRootLabelObject().getGraphLabelObject();
            // One child only: of the two graphs, only g1 is referenced by a participant.
            assertEquals(1, graphs.getAllChildren().size());
            FieldWrapper w = customRep().getFieldWrappersCollection().getFieldWrapperWithFieldID("95000");
            assertTrue(w instanceof GraphFieldWrapper && w.isVisible(), "graph track shown");
            // Reads the graph field's "rows" member through AppFixture.get.
            List<GraphFileRow> rows = AppFixture.get(((GraphFieldWrapper) w).getGraphField(), "rows");
            List<String> points = new ArrayList<>();
            for (GraphFileRow r : rows)
                points.add(r.time.absolute().as(TimeUnit.SECOND) + "=" + r.value);
            assertEquals(List.of("0.0=1.0", "0.5=3.0", "1.0=2.0", "1.5=5.0"), points);
            Graph g1 = ssp.getSS3Database().getGraphs().iterator().next();
            // The range must end at 1.5 s, the time of the last kept row.
            assertEquals(1.5, g1.range().end().as(TimeUnit.SECOND), 1e-9, "range stretched to the last row");
        });
    }

    @Test
    @Order(2)
    void sectionsAreDrawnResizedDeletedAndReadBack() throws Exception {
        AppFixture.onEdt(() -> {
            // Selects the first group under "Custom" in the coding-scheme dialog, so "New Custom
            // Field" has a group to add to.
            var dialog = ssp.getUtteranceView().getSegmentTemplate().getNonmanualFieldsView().getCSFieldDialog();
            dialog.setVisible(true);
            CSFieldPanel panel = dialog.getCSFieldPanel();
            JXTreeTable custom = AppFixture.groupTable(dialog.getContentPane(), "Custom");
            TreeTableNode group = ((TreeTableNode) custom.getTreeTableModel().getRoot()).getChildAt(0);
            custom.getTreeSelectionModel().setSelectionPath(
                    new TreePath(((DefaultTreeTableModel) custom.getTreeTableModel()).getPathToRoot(group)));
            AppFixture.button(panel, "New Custom Field").doClick();
            Object editor = AppFixture.get(panel, "newCustomFieldPanel");
            ((JTextField) AppFixture.get(editor, "fieldNameTxt")).setText("phrase");
            ((JRadioButton[]) AppFixture.get(editor, "typeButtons"))[2].doClick(); // " Section "
            AppFixture.button((java.awt.Container) editor, "Done").doClick();
            AppFixture.button(panel, "Done").doClick();
            // The ID is assigned by the application, so it is found by the field's name; `get()`
            // throws if no "phrase" field was created.
            sectionID = ssp.getSS3Database().getLocalSS3CodingScheme().getFields().values().stream()
                    .filter(f -> "phrase".equals(f.getName())).findFirst().get().getId();
        });
        // The row's y is reused below for the resize drag and the right-click.
        int y = draw(100, 200, "intro");
        draw(300, 500, "outro");
        AppFixture.onEdt(() -> {
            SegmentGraphicRepresentation rep = customRep();
            double before = sections().get(1).getValue().getEndTimeInfo().absolute().as(TimeUnit.SECOND);
            // the edge of the selected "outro": hover, then Alt-drag it
            int end = (int) sections().get(1).getValue().getEndTimeCoordinate();
            AppFixture.mouse(rep, MouseEvent.MOUSE_MOVED, end - 1, y, 0, 0);
            // The button-1 mask is set on the press and the drag but not on the release, since the
            // button is no longer down by then.
            AppFixture.mouse(rep, MouseEvent.MOUSE_PRESSED, end - 1, y, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 1);
            AppFixture.mouse(rep, MouseEvent.MOUSE_DRAGGED, end + 250, y, InputEvent.ALT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK, 0);
            AppFixture.mouse(rep, MouseEvent.MOUSE_RELEASED, end + 250, y, InputEvent.ALT_DOWN_MASK, 1);
            ChainedEvent outro = sections().get(1).getValue();
            assertTrue(outro.getEndTimeInfo().absolute().as(TimeUnit.SECOND) > before + 0.05, "end dragged later");
            // Stored in the static array because a lambda cannot assign to locals; the last block
            // compares against these values.
            resized[0] = outro.getStartTimeInfo().absolute().as(TimeUnit.SECOND);
            resized[1] = outro.getEndTimeInfo().absolute().as(TimeUnit.SECOND);
            // right-click "intro": Delete, Proceed
            ChainedEvent intro = sections().get(0).getValue();
            // The click goes to the midpoint of intro's on-screen coordinates, with button 3, to
            // open its popup menu.
            int mid = (int) ((intro.getStartTimeCoordinate() + intro.getEndTimeCoordinate()) / 2);
            rep.dispatchEvent(new MouseEvent(rep, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, mid, y, 1, false, MouseEvent.BUTTON3));
        });
        // A separate EDT task, so the popup opened by the right-click is looked up only after the
        // previous task has finished.
        AppFixture.onEdt(() -> {
            AppFixture.all(AppFixture.visible(JPopupMenu.class), JMenuItem.class).stream()
                    .filter(i -> "Delete".equals(i.getText())).findFirst().get().doClick();
            // The confirmation is the last showing popup, in any window, that contains a JLabel.
            // If none is found, `confirm` stays null and the next assertion fails.
            JPopupMenu confirm = null;
            for (Window w : Window.getWindows())
                for (JPopupMenu m : AppFixture.all(w, JPopupMenu.class))
                    if (m.isShowing() && !AppFixture.all(m, JLabel.class).isEmpty())
                        confirm = m;
            assertEquals("Are you sure you want to delete selected entity?", AppFixture.all(confirm, JLabel.class).get(0).getText());
            AppFixture.button(confirm, "Proceed").doClick();
            assertEquals(List.of("outro"), List.of(sections().stream().map(e -> e.getValue().getText()).toArray()));
        });

        // The second round trip checks that the deletion and the resize were saved.
        saveOpenAndOpenUtterance();
        AppFixture.onEdt(() -> {
            assertTrue(customRep().getFieldWrappersCollection().getFieldWrapperWithFieldID(sectionID) instanceof CustomSectionFieldWrapper);
            List<ChainedEventsEntity> back = sections();
            assertEquals(1, back.size());
            ChainedEvent outro = back.get(0).getValue();
            assertEquals("outro", outro.getText());
            // A 1e-9 tolerance means the saved times must come back essentially unchanged.
            assertEquals(resized[0], outro.getStartTimeInfo().absolute().as(TimeUnit.SECOND), 1e-9);
            assertEquals(resized[1], outro.getEndTimeInfo().absolute().as(TimeUnit.SECOND), 1e-9);
            // The graph track from the first test must still be present after the second save.
            assertNotNull(customRep().getFieldWrappersCollection().getFieldWrapperWithFieldID("95000"));
        });
    }

    /** Alt-drags a section on the section track from x0 to x1 and labels it; returns the row's y. */
    static int draw(int x0, int x1, String label) throws Exception {
        // The row is found by matching the wrapper's field ID to `sectionID`.
        int y = AppFixture.rowY(customRep(), w -> sectionID.equals(w.getField().getFieldID()));
        AppFixture.onEdt(() -> {
            AppFixture.drag(customRep(), InputEvent.ALT_DOWN_MASK, x0, x1, y);
            JTextField text = AppFixture.all(AppFixture.visible(TextEntryPopup.class), JTextField.class).get(0);
            text.setText(label);
            // ENTER in the popup's text field commits the label.
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        return y;
    }

    @SuppressWarnings("unchecked")
    static List<ChainedEventsEntity> sections() {
        // Looked up fresh on each call, so after a reopen it returns the entities of the newly
        // loaded database.
        return customRep().getFieldWrappersCollection().getFieldWrapperWithFieldID(sectionID).getField().getEntities();
    }

    /** Collection > Save, Collection > Open of the same archive, then a double click on the utterance. */
    static void saveOpenAndOpenUtterance() throws Exception {
        // Kept so the wait below can tell, by identity, that Open has replaced the database
        // object.
        SS3Database before = ssp.getSS3Database();
        AppFixture.Answers ok = AppFixture.answer("OK");
        // `ok.stop()` sits in `finally` so the OK answerer stops even when a wait times out.
        try {
            AppFixture.menu(app, " Save ");
            AppFixture.waitFor(() -> ok.text().contains("has been saved"), 20);
            // Points the Open dialog at the archive's directory.
            SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(archive.getParent());
            AppFixture.menu(app, " Open...");
            AppFixture.choose(null, archive);
            // Waits for a different, non-null database and for the "Select Annotator" dialog to
            // have been answered.
            AppFixture.waitFor(() -> ssp.getSS3Database() != before && ssp.getSS3Database() != null
                    && ok.text().contains("Select Annotator"), 20);
        } finally {
            ok.stop();
        }
        AppFixture.openUtterance(ssp, 100);
    }

    static SegmentGraphicRepresentation customRep() {
        // The first CustomFieldsView in the segment template; both the section track and the graph
        // track are looked up through it.
        return AppFixture.all(ssp.getUtteranceView().getSegmentTemplate(), CustomFieldsView.class).get(0).getSegmentGraphicRep();
    }
}
