/*
 * Drives the main window's Macro Unit commands by their action command strings and checks the
 * label tree and the database's temporal partitions afterwards. All tests share one application
 * and one macro unit built in createMacroUnit, and they run in @Order, each starting from the tree
 * the one before left behind. Every tree access and command goes to the Swing event thread through
 * AppFixture.onEdt. Dialogs raised during a test are answered by AppFixture.answer, and the tests
 * search the text it collects for the expected refusals and warnings.
 */
package edu.bu.signstream.grepresentation.view.main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelViewTemporalPartitions;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The Macro Unit menu's segment tier and temporal partition commands, from the main window's
 * menu commands through the segment panel to the label tree and the macro unit.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SignStreamSegmentPanelTest {

    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    /**
     * Captured right after the application starts, before the participant is chosen and the macro
     * unit is created.
     */
    static List<String> labelsAtStart;

    @BeforeAll
    static void createMacroUnit() throws Exception {
        app = AppFixture.start();
        labelsAtStart = labels();
        // The first loaded participant; get(0) throws if the library has none.
        SS3Participant p1 = SS3Singleton.getManager().getLoadedParticipantsLibrary().getParticipants().get(0);
        // Preselects just this one participant, so the macro unit has a single participant and the
        // new-tier command needs no choice.
        AppFixture.onEdt(() -> app.getMacroUnitDialog().getMacroUnitPanel().getParticipantsDialog()
                .setSelected(Collections.singletonList(p1)));
        AppFixture.createMacroUnit(app, "Tiers", AppFixture.video(dir));
    }

    @Test
    @Order(1)
    void tierLabelsNameTheTierAtStart() {
        // At the start the tier row carries no participant prefix; tiers tied to a participant
        // show up as "participant:name".
        assertEquals(List.of("Display Time Period", "Temporal Partition 1", "Segment Tier 1"), labelsAtStart);
    }

    @Test
    @Order(2)
    void segmentTierCommands() throws Exception {
        // The participant's string form is the prefix of tier labels, as in p1 + ":Segment Tier
        // 2".
        String p1 = SS3Singleton.getManager().getLoadedParticipantsLibrary().getParticipants().get(0).toString();
        select("Display Time Period");
        // Answers each dialog with OK or Proceed and records its text; when typed is set, that
        // value is entered at the name prompt.
        AppFixture.Answers answers = AppFixture.answer("OK", "Proceed");
        // The finally block stops the answering even if an assertion fails, so later tests do not
        // get automatic answers.
        try {
            run("10"); // new tier: refused on the display time period
            select("Temporal Partition 1");
            run("10"); // the only participant is taken without asking
            assertEquals(List.of("Display Time Period", "Temporal Partition 1", "Segment Tier 1",
                    p1 + ":Segment Tier 2"), labels());

            select("Temporal Partition 1");
            run("11"); // rename: refused on a partition
            select(p1 + ":Segment Tier 2");
            // The rename is refused, so the tier keeps the label Segment Tier 2 and is selected
            // again for the next attempt.
            answers.typed = "Segment Tier 1";
            run("11"); // duplicate name refused
            select(p1 + ":Segment Tier 2");
            answers.typed = "Hands";
            run("11");
            // Cleared so that no later prompt is filled in by this value.
            answers.typed = null;
            assertTrue(labels().contains(p1 + ":Hands"), labels().toString());

            select(p1 + ":Hands");
            run("14");
            SS3Database db = AppFixture.segmentPanel(app).getSS3Database();
            // Partition 0 is the only partition, and its segment is looked up by the bare name
            // Hands, without the participant prefix.
            assertTrue(db.getSS3GlossWindow().getTemporalPartitions().get(0).getTemporalPartitionSegmentByLabel("Hands").isDefault());

            select(p1 + ":Hands");
            run("13"); // delete after the warning
            select("Segment Tier 1");
            // The final list shows this command's effect: the unprefixed Segment Tier 1 becomes
            // p1:Segment Tier 1.
            run("12"); // participant chosen in the selection dialog (first one offered)
            select(p1 + ":Segment Tier 1");
            run("13"); // the last tier stays
        } finally {
            answers.stop();
        }
        // Trace: Segment Tier 2 was added, renamed Hands and deleted, and Segment Tier 1 gained
        // the prefix, which leaves three rows.
        assertEquals(List.of("Display Time Period", "Temporal Partition 1", p1 + ":Segment Tier 1"), labels());
        String seen = answers.text();
        // Each message is matched as a substring, so the order in which the dialogs appeared is
        // not checked.
        assertTrue(seen.contains("Please first select either"), seen);
        assertTrue(seen.contains("You cannot rename/delete"), seen);
        assertTrue(seen.contains("The name 'Segment Tier 1' has already been used"), seen);
        assertTrue(seen.contains("All annotated data for segment \"" + p1 + ":Hands\" will be DELETED"), seen);
        assertTrue(seen.contains("You cannot delete the last Segment Tier"), seen);
    }

    @Test
    @Order(3)
    void temporalPartitionCommands() throws Exception {
        AppFixture.Answers answers = AppFixture.answer("OK", "Proceed");
        try {
            select("Temporal Partition 1");
            // Adds a partition, which appears as Temporal Partition 2.
            run("20");
            assertTrue(labels().contains("Temporal Partition 2"), labels().toString());
            select("Temporal Partition 2");
            answers.typed = "Temporal Partition 1";
            run("21"); // duplicate refused
            select("Temporal Partition 2");
            answers.typed = "Second";
            run("21");
            select("Display Time Period");
            // The Display Time Period cannot be renamed; this refusal is checked in the collected
            // text below.
            run("21"); // refused
            answers.typed = null;
            assertTrue(labels().contains("Second"), labels().toString());
            select("Second");
            // Deletes the partition named Second once the data-loss warning is answered with
            // Proceed.
            run("22");
            select("Temporal Partition 1");
            run("22"); // the last partition stays
        } finally {
            answers.stop();
        }
        // After Second is deleted, the rows are Display Time Period, Temporal Partition 1 and
        // p1:Segment Tier 1, the state left by test 2.
        assertEquals(3, labels().size());
        assertEquals(1, AppFixture.segmentPanel(app).getSS3Database().getSS3GlossWindow().getTemporalPartitions().size());
        String seen = answers.text();
        assertTrue(seen.contains("The name 'Temporal Partition 1' has already been used"), seen);
        assertTrue(seen.contains("You cannot rename the Display Time Period"), seen);
        // Substrings must match the dialog text exactly, including its spacing and spelling.
        assertTrue(seen.contains("All annotated data for Temporal Partition  \"Second\" will be DELETED"), seen);
        assertTrue(seen.contains("You cannot delete the last Temporatoral Partition"), seen);
    }

    @Test
    @Order(4)
    void newTierWithTheOnlyParticipantMarksTheCollectionUpdated() throws Exception {
        // Cleared first, so the assertion shows that this command set the flag and not an earlier
        // one.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);
        select("Temporal Partition 1");
        // With only one participant, the tier is created without a dialog, so no answers are
        // needed here.
        run("10");
        assertTrue(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
    }

    private static void run(String command) throws Exception {
        // The main window picks its action by the command string, just as when the menu item
        // fires.
        AppFixture.onEdt(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command)));
    }

    private static LabelViewTemporalPartitions labelView() {
        return AppFixture.segmentPanel(app).getDatabaseView().getLabelView();
    }

    private static DefaultMutableTreeNode root() {
        // Goes through the selected node to reach the root, so some row must already be selected.
        return (DefaultMutableTreeNode) labelView().getSelectedNode().getRoot();
    }

    /** The label tree's rows below its root, in order. */
    static List<String> labels() throws Exception {
        List<String> labels = new ArrayList<>();
        AppFixture.onEdt(() -> {
            // In a preorder walk a parent comes before its children, so each partition is followed
            // by its tiers; the first element is the root itself.
            Enumeration<?> e = root().preorderEnumeration();
            // Skips the root, which is not a row shown in the list.
            e.nextElement();
            while (e.hasMoreElements())
                labels.add(e.nextElement().toString());
        });
        return labels;
    }

    /**
     * Selects the first row in preorder whose text equals label; if two rows share a label, only
     * the first can be reached.
     */
    private static void select(String label) throws Exception {
        AppFixture.onEdt(() -> {
            Enumeration<?> e = root().preorderEnumeration();
            while (e.hasMoreElements()) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
                if (label.equals(node.toString())) {
                    // The path runs from the root to the node, which is the form setSelectedNode
                    // expects.
                    labelView().setSelectedNode(new TreePath(node.getPath()));
                    return;
                }
            }
            // Thrown inside the event-thread task when no row has that text.
            throw new AssertionError("no label " + label);
        });
    }
}
