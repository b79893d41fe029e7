/*
 * Drives the macro unit dialog end to end through the running application. The first test builds a
 * macro unit from a video, an audio file picked through the chooser and one participant, and the
 * later tests reopen it for editing. All three share the static app that only the first test
 * starts, so they depend on the Order annotations; run alone, the second or third finds app null.
 * The third test clears the tree selection that the second relies on, so it has to come last.
 */
package edu.bu.signstream.ui.panels.newDatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The macro unit dialog shown at start (create) and from Macro Unit > Edit Macro Unit (update).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CreateUpdateMacroUnitDialogTest {

    /**
     * Static, so the media written in the first test stays on disk for the edit test, which checks
     * the file names.
     */
    @TempDir
    static Path dir;

    /**
     * Assigned only in the first test and reused by the later ones.
     */
    static SS3SignStreamApplication app;

    @Test
    @Order(1)
    void createsMacroUnitWithVideoAudioAndParticipant() throws Exception {
        // Starting the application here rather than in a setup method is what ties the later tests
        // to this one running first.
        app = AppFixture.start();
        File audio = AppFixture.audio(dir);
        SS3Participant p1 = SS3Singleton.getManager().getLoadedParticipantsLibrary().getParticipants().get(0);
        MacroUnitPanel panel = app.getMacroUnitDialog().getMacroUnitPanel();
        AppFixture.Answers answers = AppFixture.answer();
        // The chooser opened by Select gets this file from the interception instead of waiting for
        // a user.
        answers.file = audio;
        try {
            // the audio row's Select goes through the file chooser and the probe
            AppFixture.onEdt(() -> AppFixture.rows(panel, AudioPanel.class).get(0).getSelectBtn().doClick());
        } finally {
            // Stopped in finally so a failing click cannot leave the interception active for the
            // following steps.
            answers.stop();
        }
        // Participants are set on the dialog directly rather than through its UI, and must be in
        // place before createMacroUnit submits it.
        AppFixture.onEdt(() -> panel.getParticipantsDialog().setSelected(Collections.singletonList(p1)));
        SS3Database db = AppFixture.createMacroUnit(app, "Story", AppFixture.video(dir));

        assertEquals(1, db.getVideos().size());
        // The stored audio must point at exactly the file picked through the chooser.
        assertEquals(audio.toURI(), db.getAudios().get(0).uri());
        assertEquals(Collections.singletonList(p1), db.getSelectedParticipants());
        assertEquals("Story", selectedExcerpt().getExcerpt());
        // Creating a macro unit must mark the loaded collection as changed.
        assertTrue(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
    }

    @Test
    @Order(2)
    void editMacroUnitShowsItsMediaAndRenamesIt() throws Exception {
        // Relies on the tree selection left by the first test, where selectedExcerpt returned
        // "Story".
        run("9");
        CreateUpdateMacroUnitDialog dialog = app.getMacroUnitDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Edit Macro Unit", dialog.getTitle());
        MacroUnitPanel panel = dialog.getMacroUnitPanel();
        // These names are those of the files AppFixture wrote in the first test.
        assertEquals("video.avi", AppFixture.firstVideoRow(panel).getFileNameLbl().getText());
        assertEquals("audio.wav", AppFixture.rows(panel, AudioPanel.class).get(0).getFileNameLbl().getText());

        // Renaming and pressing OK happen in one block on the event thread, so the dialog reads
        // the new name when OK runs.
        AppFixture.onEdt(() -> {
            panel.getNameField().setText("Renamed");
            AppFixture.okButton(dialog).doClick();
        });
        assertEquals("Renamed", selectedExcerpt().getExcerpt());
        assertEquals("Renamed", AppFixture.segmentPanel(app).getSS3Database().getExcerpt());
        // Editing must not add a second video to the player; the one from creation stays the only
        // one.
        assertEquals(1, SS3Singleton.getMediaPlayer().videos().size());
        // each medium keeps one stored entry, which is what Save writes
        assertEquals(2, AppFixture.segmentPanel(app).getSS3Database().getMediaFiles().size());
    }

    @Test
    @Order(3)
    void editWithoutSelectedMacroUnitWarns() throws Exception {
        // With no tree selection the command has no macro unit to edit and has to warn instead.
        AppFixture.onEdt(() -> AppFixture.segmentPanel(app).getDbNavigationPanel().getJTree().clearSelection());
        // "OK" dismisses the warning, and its text is captured for the assertion below.
        AppFixture.Answers answers = AppFixture.answer("OK");
        try {
            run("9");
        } finally {
            answers.stop();
        }
        // The captured text is passed as the failure message, so a mismatch shows what was
        // actually displayed.
        assertTrue(answers.text().contains("Please select a Macro Unit to rename."), answers.text());
    }

    /**
     * Dispatches a command string through the application's actionPerformed on the event thread,
     * as a menu item would.
     */
    private static void run(String command) throws Exception {
        AppFixture.onEdt(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, command)));
    }

    /** The macro unit selected in the navigation tree (null when none). */
    private static Excerpt selectedExcerpt() throws Exception {
        // A one-slot array lets the event-thread lambda hand its result back, since a lambda
        // cannot assign a local.
        Object[] selected = new Object[1];
        AppFixture.onEdt(() -> selected[0] = AppFixture.segmentPanel(app).getDbNavigationPanel().getJTree()
                .getLastSelectedPathComponent());
        // Assumes the tree's nodes are DefaultMutableTreeNode objects wrapping an Excerpt.
        return selected[0] == null ? null : (Excerpt) ((DefaultMutableTreeNode) selected[0]).getUserObject();
    }
}
