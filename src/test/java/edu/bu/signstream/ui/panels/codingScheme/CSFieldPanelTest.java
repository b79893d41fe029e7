/*
 * Starts one application with a macro unit and an open utterance for the whole class, and runs
 * nine ordered tests against its field dialog and panel. Tests pass state to one another. The
 * first records the mood field's id, the second draws on that field and the fourth deletes it. The
 * brow raise field made by the third is reused by the fifth, sixth and eighth. Helpers find the
 * group tree tables by their first row name, select rows through the tree selection model, and
 * compare the segment's local coding scheme with the default one held by SS3Singleton. Work on
 * Swing components runs through AppFixture.onEdt, and message boxes are answered through
 * AppFixture.answering, which returns the text they showed.
 */
package edu.bu.signstream.ui.panels.codingScheme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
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
import edu.bu.signstream.common.textgrid.TextGrid;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineFieldWrapper;
import edu.bu.signstream.grepresentation.fields.customField.CustomPointFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.CustomFieldsView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.textgrid.ImportTextGridDialog;

/**
 * The segment's field dialog from the program's start (a macro unit with a video and an open
 * utterance): a new custom field drawn on, coded by press-hold and used as the utterance index;
 * the checks of the field editor; staged deletion; TextGrid import; the value table's sorting.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CSFieldPanelTest {
    /**
     * Static, so it is created once for the class; it holds the macro unit's files and later the
     * TextGrid file.
     */
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;
    static CSFieldDialog dialog;
    static CSFieldPanel panel;
    /**
     * Set by the first test and read by the second and fourth, which therefore fail if run alone.
     */
    static String moodID;

    /**
     * Draws an utterance from 10 to 400 and opens it at 100 before the dialog is fetched, because
     * the dialog comes from the open utterance's segment template.
     */
    @BeforeAll
    static void openUtteranceAndFieldDialog() throws Exception {
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        AppFixture.drawUtterance(ssp, 10, 400);
        AppFixture.openUtterance(ssp, 100);
        AppFixture.onEdt(() -> {
            dialog = template().getNonmanualFieldsView().getCSFieldDialog();
            dialog.setVisible(true);
            panel = dialog.getCSFieldPanel();
        });
    }

    /**
     * Read again on each call, so callers always get the template of the utterance view as it is
     * now.
     */
    static SegmentTemplate template() {
        return ssp.getUtteranceView().getSegmentTemplate();
    }

    /**
     * The first CustomFieldsView inside the template, where custom tracks are drawn.
     */
    static SegmentGraphicRepresentation customRep() {
        return AppFixture.all(template(), CustomFieldsView.class).get(0).getSegmentGraphicRep();
    }

    /**
     * A when of 0 means the current time. An explicit time lets the press-hold step put 600 ms
     * between press and release without sleeping. The button is always BUTTON1.
     */
    static void mouse(JComponent c, int id, int x, int y, int mods, int clicks, long when) {
        c.dispatchEvent(new MouseEvent(c, id, when == 0 ? System.currentTimeMillis() : when, mods, x, y, clicks, false, MouseEvent.BUTTON1));
    }

    /** The tree table whose first group row has this name (Head, Manual, Custom, Gesture). */
    static JXTreeTable table(String firstGroup) {
        // The dialog has one tree table per group, so the name of the first group row picks which
        // one to use.
        return AppFixture.groupTable(dialog.getContentPane(), firstGroup);
    }

    /** Selects the row of this name in the table, as a click on it does; returns its node. */
    static TreeTableNode select(JXTreeTable table, String name) {
        TreeTableNode found = find((TreeTableNode) table.getTreeTableModel().getRoot(), name);
        assertNotNull(found, name);
        table.expandAll();
        table.getTreeSelectionModel().setSelectionPath(
                new TreePath(((DefaultTreeTableModel) table.getTreeTableModel()).getPathToRoot(found)));
        return found;
    }

    /**
     * Depth-first search on column 0 that returns the first match in pre-order, the node itself
     * included, or null when no node matches.
     */
    static TreeTableNode find(TreeTableNode node, String name) {
        if (name.equals(node.getValueAt(0)))
            return node;
        for (int i = 0; i < node.getChildCount(); i++) {
            TreeTableNode f = find(node.getChildAt(i), name);
            if (f != null)
                return f;
        }
        return null;
    }

    static SS3CodingScheme local() {
        return ssp.getSS3Database().getLocalSS3CodingScheme();
    }

    static SS3CodingScheme defaults() {
        return SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
    }

    /**
     * Selecting the Custom group row first makes New Custom Field add the field under Custom.
     */
    @Test
    @Order(1)
    void newCustomFieldWithTwoValuesBecomesALineTrack() throws Exception {
        AppFixture.onEdt(() -> {
            select(table("Custom"), "Custom");
            AppFixture.button(panel, "New Custom Field").doClick();
            // The editor and its text fields are read by component name, so renaming them in the
            // editor breaks these lookups.
            AddOrUpdateCustomField editor = AppFixture.get(panel, "newCustomFieldPanel");
            ((JTextField) AppFixture.get(editor, "fieldNameTxt")).setText("mood");
            ((JTextField) AppFixture.get(editor, "fieldLabelTxt")).setText("md");
            // Each New Value press adds an empty row and the name is typed after it, so the values
            // end up in the order happy, sad.
            for (String v : new String[] { "happy", "sad" }) {
                AppFixture.button(editor, "New Value").doClick();
                ((JTextField) AppFixture.get(editor, "newValueNameTxt")).setText(v);
            }
            AppFixture.button(editor, "Done").doClick();
        });
        AppFixture.onEdt(() -> {
            SS3Field field = local().getFields().values().stream().filter(f -> "mood".equals(f.getName())).findFirst().get();
            moodID = field.getId();
            // assertSame shows that the local scheme and the default scheme hold the same field
            // object, not a copy.
            assertSame(field, defaults().getField(moodID));
            assertEquals("CSTL", field.getType());
            assertEquals(List.of("happy", "sad"), names(field));
            // The panel's Done applies the change, after which the custom track holds a line
            // wrapper for the new field.
            AppFixture.button(panel, "Done").doClick();
            FieldWrapper w = customRep().getFieldWrappersCollection().getFieldWrapperWithFieldID(moodID);
            assertTrue(w instanceof CustomLineFieldWrapper);
        });
    }

    /**
     * Value names in the order the field keeps them.
     */
    static List<String> names(SS3Field field) {
        List<String> names = new ArrayList<>();
        for (SS3FieldValue v : field.getValuesAsList())
            names.add(v.getName());
        return names;
    }

    @Test
    @Order(2)
    void drawnEventIsLabelledIndexesTheUtteranceAndPressHoldCodesIt() throws Exception {
        // The mood track's row is found before dragging, since the drag and the press-hold both
        // need that y.
        int y = AppFixture.rowY(customRep(), w -> moodID.equals(w.getField().getFieldID()));
        AppFixture.onEdt(() -> {
            // An Alt-drag from x 100 to x 250 on the mood row draws one event and opens the label
            // popup.
            AppFixture.drag(customRep(), InputEvent.ALT_DOWN_MASK, 100, 250, y);
            // the label popup: type and press Enter
            JTextField text = AppFixture.all(AppFixture.visible(edu.bu.signstream.ui.popup.TextEntryPopup.class), JTextField.class).get(0);
            text.setText("joy");
            // Enter in the popup commits "joy" as the event's text.
            text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        AppFixture.onEdt(() -> {
            List<?> entities = customRep().getFieldWrappersCollection().getFieldWrapperWithFieldID(moodID).getField().getEntities();
            assertEquals(1, entities.size());
            ChainedEvent value = ((ChainedEventsEntity) entities.get(0)).getValue();
            assertEquals("joy", value.getText());

            // Set Field to Utterance Index: the utterance list shows the field's text in the utterance
            select(table("Custom"), "mood");
            // Makes mood the utterance index, so the utterance list labels utterance 1 with the
            // field's text.
            AppFixture.button(panel, "Set Field to Utterance Index").doClick();
            // Gives null when no utterance is selected, so the assertion fails with a plain
            // message instead of throwing.
            assertEquals("U1: joy", template().getSegmentControlPanel().getSelectedUtterance() == null ? null
                    : AppFixture.all(template().getSegmentControlPanel(), javax.swing.JComboBox.class).get(0).getSelectedItem().toString());

            // press, hold half a second, release on the event: the menu of the field's values
            SegmentGraphicRepresentation rep = customRep();
            // Press at t and release at t + 600 at x 180, inside the event drawn from 100 to 250,
            // makes a hold longer than half a second, which opens the value menu.
            long t = System.currentTimeMillis();
            mouse(rep, MouseEvent.MOUSE_PRESSED, 180, y, InputEvent.BUTTON1_DOWN_MASK, 1, t);
            mouse(rep, MouseEvent.MOUSE_RELEASED, 180, y, 0, 1, t + 600);
            JPopupMenu menu = AppFixture.visible(JPopupMenu.class);
            JLabel sad = AppFixture.all(menu, JLabel.class).stream().filter(l -> "sad".equals(l.getText())).findFirst().get();
            // Clicking the "sad" label codes the event; sad is at index 1 because the values were
            // added as happy, sad.
            sad.dispatchEvent(new MouseEvent(sad, MouseEvent.MOUSE_CLICKED, t + 700, 0, 2, 2, 1, false, MouseEvent.BUTTON1));
            assertEquals(defaults().getField(moodID).getValuesAsList().get(1).getId(), value.getID());
            // Coding a value marks the loaded collection as changed.
            assertTrue(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
        });
    }

    @Test
    @Order(3)
    void newNonmanualFieldIsCheckedForValuesAndAUniqueNameThenAdded() throws Exception {
        AppFixture.onEdt(() -> {
            // Selecting the Head group row makes New Nonmanual Field add the field under Head.
            select(table("Head"), "Head");
            AppFixture.button(panel, "New Nonmanual Field").doClick();
        });
        AddOrUpdateField editor = AppFixture.get(panel, "newFieldPanel");
        JTextField name = AppFixture.get(editor, "fieldNameTxt");
        JButton done = AppFixture.get(editor, "doneBtn");
        AppFixture.onEdt(() -> {
            // The name is still empty here, so Done must be off.
            assertFalse(done.isEnabled(), "Done stays off while the name is empty");
            name.setText("brow raise");
            ((javax.swing.JRadioButton) AppFixture.get(editor, "inputTextMenu")).doClick();
        });
        // A menu-input field with no values is refused, and its message is answered with OK.
        assertTrue(AppFixture.answering(done::doClick, "OK").contains("The field does not have values."));
        AppFixture.onEdt(() -> {
            ((javax.swing.JRadioButton) AppFixture.get(editor, "inputTextFree")).doClick();
            name.setText("head nod"); // a default field of the Head group
        });
        // Switching to free text drops the need for values, leaving only the name check, which
        // "head nod" fails because a default Head field already uses it.
        assertTrue(AppFixture.answering(done::doClick, "OK").contains("already in use by"));
        AppFixture.onEdt(() -> {
            name.setText("brow raise");
            done.doClick();
            SS3Field field = local().getFields().values().stream().filter(f -> "brow raise".equals(f.getName())).findFirst().get();
            assertEquals("NMNFRT", field.getType());
            assertSame(field, defaults().getField(field.getId()));
            // The root's first child is the Head group row, under which the new field must appear.
            TreeTableNode head = ((TreeTableNode) table("Head").getTreeTableModel().getRoot()).getChildAt(0);
            assertNotNull(find(head, "brow raise"));
        });
    }

    @Test
    @Order(4)
    void deleteIsStagedUntilDoneAndRefusedForDefaultFields() throws Exception {
        // A default field cannot be deleted, and its row stays in the table.
        assertTrue(AppFixture.answering(() -> {
            select(table("Head"), "head nod");
            AppFixture.button(panel, "Delete").doClick();
        }, "OK").contains("You cannot delete default fields."));
        AppFixture.onEdt(() -> assertNotNull(find((TreeTableNode) table("Head").getTreeTableModel().getRoot(), "head nod")));

        // Proceed: the row goes, the field stays until Done; Cancel brings the row back
        String asked = AppFixture.answering(() -> {
            select(table("Custom"), "mood");
            AppFixture.button(panel, "Delete").doClick();
        }, "Proceed");
        assertTrue(asked.contains("All annotated data for field \"md\" will be DELETED."), asked);
        AppFixture.onEdt(() -> {
            assertNull(find((TreeTableNode) table("Custom").getTreeTableModel().getRoot(), "mood"));
            assertNotNull(local().getField(moodID));
            AppFixture.button(panel, "Cancel").doClick();
            dialog.setVisible(true);
            assertNotNull(find((TreeTableNode) table("Custom").getTreeTableModel().getRoot(), "mood"));
        });
        AppFixture.answering(() -> {
            select(table("Custom"), "mood");
            AppFixture.button(panel, "Delete").doClick();
        }, "Proceed");
        AppFixture.onEdt(() -> {
            // Done commits the deletion everywhere it is checked: the local and default schemes,
            // the database track and the custom label tree.
            AppFixture.button(panel, "Done").doClick();
            assertNull(local().getField(moodID));
            assertNull(defaults().getField(moodID));
            assertNull(ssp.getSS3Database().getTrack(moodID));
            assertNull(template().getSegment().getRootLabelObject().getCustomLabelObject().getChildWithFieldID(moodID));
        });
    }

    @Test
    @Order(5)
    void reopeningAfterCancelForgetsTheSelectedRow() throws Exception {
        // Cancel followed by reopening the dialog clears the row selection, so the buttons that
        // need a selected row are off again.
        AppFixture.onEdt(() -> {
            dialog.setVisible(true);
            select(table("Head"), "brow raise");
            assertTrue(AppFixture.button(panel, "Edit Field").isEnabled());
            AppFixture.button(panel, "Cancel").doClick();
            dialog.setVisible(true);
            assertFalse(AppFixture.button(panel, "Edit Field").isEnabled());
            assertFalse(AppFixture.button(panel, "Delete").isEnabled());
        });
    }

    @Test
    @Order(6)
    void colourCellIsDroppedByCancelAndKeptByDone() throws Exception {
        AppFixture.onEdt(() -> {
            SS3Field field = local().getFields().values().stream().filter(f -> "brow raise".equals(f.getName())).findFirst().get();
            java.awt.Color before = field.getColor();
            JXTreeTable head = table("Head");
            // Column 4 is the colour cell; setting it through the model edits the dialog's copy of
            // the field only.
            head.getTreeTableModel().setValueAt(java.awt.Color.RED, select(head, "brow raise"), 4);
            AppFixture.button(panel, "Cancel").doClick();
            // Cancel leaves the field's colour as it was.
            assertEquals(before, field.getColor());
            dialog.setVisible(true);
            head = table("Head");
            head.getTreeTableModel().setValueAt(java.awt.Color.RED, select(head, "brow raise"), 4);
            // Done writes the colour to the field, and the segment's label for the field shows it
            // as well.
            AppFixture.button(panel, "Done").doClick();
            assertEquals(java.awt.Color.RED, field.getColor());
            LabelObject label = template().getSegment().getRootLabelObject().getNonManuelLabelObject().getChildWithFieldID(field.getId());
            assertEquals(java.awt.Color.RED, label.getWrapper().getField().getColor());
        });
    }

    @Test
    @Order(7)
    void textGridTiersBecomeCustomLineAndPointTracks() throws Exception {
        // The grid has an interval tier "words" with two intervals and a point tier "beats" with
        // two points.
        Path grid = dir.resolve("t.TextGrid");
        Files.writeString(grid, String.join("\n", "File type = \"ooTextFile\"", "Object class = \"TextGrid\"", "",
                "xmin = 0", "xmax = 2", "tiers? <exists>", "size = 2", "item []:",
                "    item [1]:", "        class = \"IntervalTier\"", "        name = \"words\"", "        xmin = 0",
                "        xmax = 2", "        intervals: size = 2", "        intervals [1]:", "            xmin = 0",
                "            xmax = 0.6", "            text = \"hello\"", "        intervals [2]:", "            xmin = 0.6",
                "            xmax = 1.2", "            text = \"world\"",
                "    item [2]:", "        class = \"TextTier\"", "        name = \"beats\"", "        xmin = 0",
                "        xmax = 2", "        points: size = 2", "        points [1]:", "            number = 0.5",
                "            mark = \"b1\"", "        points [2]:", "            number = 0.9", "            mark = \"b2\"", ""));
        TextGrid textGrid = new TextGrid(grid.toFile());
        AppFixture.onEdt(() -> {
            dialog.setVisible(true);
            ImportTextGridDialog importDialog = new ImportTextGridDialog(panel, textGrid);
            // The import dialog's Done turns the interval tier into a custom line track and the
            // point tier into a custom point track, each with two entities, and hides the field
            // dialog.
            AppFixture.button(importDialog.getContentPane(), "Done").doClick();
            LabelObject custom = template().getSegment().getRootLabelObject().getCustomLabelObject();
            FieldWrapper words = null, beats = null;
            for (LabelObject l : custom.getAllChildren()) {
                if ("words".equals(l.getLabel()))
                    words = l.getWrapper();
                if ("beats".equals(l.getLabel()))
                    beats = l.getWrapper();
            }
            assertTrue(words instanceof CustomLineFieldWrapper);
            assertTrue(beats instanceof CustomPointFieldWrapper);
            assertEquals(2, words.getField().getEntities().size());
            assertEquals(2, beats.getField().getEntities().size());
            // The point marks become the values of the beats field in the default scheme.
            assertEquals(List.of("b1", "b2"), names(defaults().getField(beats.getField().getFieldID())));
            assertEquals("CSTL", local().getField(words.getField().getFieldID()).getType());
            assertFalse(dialog.isShowing());
        });
    }

    @Test
    @Order(8)
    void deleteValueInASortedTableDeletesTheValueShown() throws Exception {
        AppFixture.onEdt(() -> {
            dialog.setVisible(true);
            // Opens a fresh field editor only to use its value table; the editor dialog is
            // disposed at the end without saving.
            select(table("Head"), "Head");
            AppFixture.button(panel, "New Nonmanual Field").doClick();
            AddOrUpdateField editor = AppFixture.get(panel, "newFieldPanel");
            JTable values = AppFixture.get(editor, "valuesTable");
            DefaultTableModel model = AppFixture.get(editor, "valuesTableModel");
            model.addRow(new Object[] { "alpha", "a", "1" });
            model.addRow(new Object[] { "beta", "b", "2" });
            // click the Value Names header twice: descending, beta shown first
            for (int i = 0; i < 2; i++)
                values.getTableHeader().dispatchEvent(new MouseEvent(values.getTableHeader(), MouseEvent.MOUSE_CLICKED,
                        System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            assertEquals("beta", values.getValueAt(0, 0));
            values.setRowSelectionInterval(1, 1); // alpha
            // View row 1 shows alpha while model row 1 holds beta, so the single remaining model
            // row proves the view index was converted to the model index.
            AppFixture.button(editor, "Delete Value").doClick();
            assertEquals(1, model.getRowCount());
            assertEquals("beta", model.getValueAt(0, 0));
            ((JDialog) AppFixture.get(panel, "newFieldDialog")).dispose();
        });
    }

    @Test
    @Order(9)
    void doneLeavesTheManualFieldsDisplayAndColourAsTheyWere() throws Exception {
        AppFixture.onEdt(() -> {
            dialog.setVisible(true);
            // Done is pressed with no changes made.
            AppFixture.button(panel, "Done").doClick();
            // After Done, the label for field 10100 is still hidden, its default colour is
            // unchanged, and the local scheme has no copy of it.
            LabelObject pos = template().getSegment().getRootLabelObject().getGlossNRelatedLabelObject().getChildWithFieldID("10100");
            assertFalse(pos.isVisible());
            assertEquals(new java.awt.Color(0x800080), defaults().getField("10100").getColor());
            assertNull(local().getField("10100"));
        });
    }
}
