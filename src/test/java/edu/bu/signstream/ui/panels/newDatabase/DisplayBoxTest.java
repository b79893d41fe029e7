package edu.bu.signstream.ui.panels.newDatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.event.ActionEvent;
import java.nio.file.Path;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Display box of a video row in " Edit Macro Unit ": unchecked, OK closes the video's window
 * but keeps the video; checked again, OK opens the window again.
 */
class DisplayBoxTest {
    /**
     * An instance field, so this test gets its own temporary directory.
     */
    @TempDir
    Path dir;

    @Test
    void displayBoxClosesAndReopensTheVideoWindow() throws Exception {
        SS3SignStreamApplication app = AppFixture.startWithMacroUnit("Story", dir);
        Video video = SS3Singleton.getMediaPlayer().videos().get(0);

        edit(app, false);
        // Closing the window happens asynchronously, so the state is polled up to the limit rather
        // than checked once.
        AppFixture.waitFor(() -> !video.displayed(), 5);
        // Unchecking Display only closes the window; the video stays in the player.
        assertEquals(1, SS3Singleton.getMediaPlayer().videos().size());

        edit(app, true);
        AppFixture.waitFor(() -> video.displayed() && video.view().isShowing(), 5);
    }

    /** " Edit Macro Unit " on the macro unit, sets the first row's Display box, presses OK. */
    private static void edit(SS3SignStreamApplication app, boolean display) throws Exception {
        AppFixture.onEdt(() -> {
            JTree tree = app.getSignStreamSegmentPanel().getDbNavigationPanel().getJTree();
            // The last tree row is selected so that command "9" edits the macro unit just created.
            tree.setSelectionRow(tree.getRowCount() - 1);
            app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "9"));
        });
        AppFixture.waitFor(() -> app.getMacroUnitDialog().isShowing(), 5);
        AppFixture.onEdt(() -> {
            CreateUpdateMacroUnitDialog dialog = app.getMacroUnitDialog();
            VideoPanel row = AppFixture.firstVideoRow(dialog.getMacroUnitPanel());
            // Guards that the box really changes state, so OK applies a toggle and is not a no-op.
            assertFalse(row.getDisplayCb().isSelected() == display);
            row.getDisplayCb().setSelected(display);
            AppFixture.okButton(dialog).doClick();
        });
    }
}
