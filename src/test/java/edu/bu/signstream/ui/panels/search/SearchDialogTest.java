/*
 * Runs a search over the loaded collection from start to finish. It starts the app with a macro
 * unit named MU, draws a BOOK+ gloss into the open utterance with a helper from another test, and
 * moves the player away from the gloss start. It then opens New Search from the first menu,
 * searches for "book" and checks the single result row and that Go To seeks back to the gloss
 * start. A second search for "WHAT" checks the empty table and the message label.
 */
package edu.bu.signstream.ui.panels.search;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Window;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.AssociatedFieldsPanelSignBankTest;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * Collection > New Search over the loaded collection: a gloss drawn in the open utterance is
 * found, and Go To moves the video to its start.
 */
class SearchDialogTest {
    /**
     * Static temp dir holding the media that startWithMacroUnit writes.
     */
    @TempDir
    static Path dir;

    @Test
    void newSearchFindsTheGlossAndGoToMovesTheVideoToItsStart() throws Exception {
        SS3SignStreamApplication app = AppFixture.startWithMacroUnit("MU", dir);
        SignStreamSegmentPanel ssp = AppFixture.segmentPanel(app);
        SegmentGraphicRepresentation rep = AssociatedFieldsPanelSignBankTest.glossInOpenUtterance(ssp, "BOOK+");
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        // One-slot array so the event-thread lambda can hand out the gloss start time in seconds.
        double[] start = new double[1];
        AppFixture.onEdt(() -> {
            EventsEntity gloss = rep.getFieldWrappersCollection().getVisibleWrappers().get(0).getField().getEntityAt(100);
            start[0] = gloss.getStartTimeInfo().absolute().as(TimeUnit.SECOND);
            // Seeking to the gloss end moves the player off its start, so Go To has a distance to
            // cover.
            player.seek(gloss.getEndTimeInfo());
        });
        // Waits until the player is more than 0.05 s past the start, so the seek has landed before
        // Go To is measured.
        AppFixture.waitFor(() -> player.time().absolute().as(TimeUnit.SECOND) - start[0] > 0.05, 5);

        AppFixture.onEdt(() -> {
            JMenu collection = app.getJMenuBar().getMenu(0);
            // Menu items are matched by trimmed text, and null entries, which JMenu returns for
            // separators, are skipped.
            for (int i = 0; i < collection.getItemCount(); i++) {
                JMenuItem item = collection.getItem(i);
                if (item != null && "New Search".equals(item.getText().trim()))
                    item.doClick();
            }
        });
        SearchDialog[] dialog = new SearchDialog[1];
        // The assignment inside the predicate captures the showing SearchDialog; the null check is
        // only there to make it an expression.
        AppFixture.waitFor(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof SearchDialog && w.isShowing()
                && (dialog[0] = (SearchDialog) w) != null), 5);
        AppFixture.onEdt(() -> {
            // Lowercase "book" finding "BOOK+" shows the search ignores case and matches part of a
            // gloss.
            AppFixture.all(dialog[0].getContentPane(), JTextField.class).get(0).setText("book");
            AppFixture.button(dialog[0].getContentPane(), "Search").doClick();
            JTable table = AppFixture.all(dialog[0].getContentPane(), JTable.class).get(0);
            // Columns checked: 0 holds the macro unit name, 3 the field, 4 the gloss text.
            assertEquals(1, table.getRowCount());
            assertEquals("gloss", table.getValueAt(0, 3));
            assertEquals("BOOK+", table.getValueAt(0, 4));
            assertEquals("MU", table.getValueAt(0, 0));

            table.setRowSelectionInterval(0, 0);
            AppFixture.button(dialog[0].getContentPane(), "Go To").doClick();
        });
        // Go To must land on the gloss start within 1 ms.
        AppFixture.waitFor(() -> Math.abs(player.time().absolute().as(TimeUnit.SECOND) - start[0]) < 0.001, 5);

        // nothing matches: said so in the dialog
        AppFixture.onEdt(() -> {
            AppFixture.all(dialog[0].getContentPane(), JTextField.class).get(0).setText("WHAT");
            AppFixture.button(dialog[0].getContentPane(), "Search").doClick();
            assertEquals(0, AppFixture.all(dialog[0].getContentPane(), JTable.class).get(0).getRowCount());
            // With no match the dialog shows a label quoting the search text.
            assertEquals(true, AppFixture.all(dialog[0].getContentPane(), JLabel.class).stream()
                    .anyMatch(l -> "No annotation contains \"WHAT\".".equals(l.getText())));
        });
    }
}
