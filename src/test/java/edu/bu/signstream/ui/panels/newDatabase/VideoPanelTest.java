/*
 * Exercises the video and audio rows of the Edit Macro Unit dialog against real media files
 * encoded into the temp directory. editMacroUnit builds one macro unit with a 25 fps video and an
 * 8 kHz audio, opens it for editing, and all tests then work on that single shared panel. press
 * wraps a button click in AppFixture's answer interception, which gives the chooser a file and
 * answers each warning with a named button, then returns the warning texts for the assertions.
 * Nothing resets the panel between tests, and the second test leaves the first video row empty.
 */
package edu.bu.signstream.ui.panels.newDatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The media rows of the macro unit dialog (video and audio): select, relocate with the
 * framerate, sample rate and duration checks, info and remove.
 */
class VideoPanelTest {

    /**
     * Static because the BeforeAll method is static and the media files must outlive each test.
     */
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    /**
     * One panel, read once, shared by all tests.
     */
    static MacroUnitPanel panel;

    /** A macro unit with a 2 s 25 fps video and a 1 s 8 kHz audio, opened in Edit Macro Unit. */
    @BeforeAll
    static void editMacroUnit() throws Exception {
        app = AppFixture.start();
        File audio = AppFixture.audio(dir);
        // The audio file is put on the create dialog's first audio row directly, skipping the
        // chooser, before createMacroUnit submits the dialog.
        AppFixture.onEdt(() -> AppFixture.putFile(
                AppFixture.rows(app.getMacroUnitDialog().getMacroUnitPanel(), AudioPanel.class).get(0), audio));
        AppFixture.createMacroUnit(app, "Media", AppFixture.video(dir));
        // The panel is read only after this command has run, so the tests act on the dialog
        // showing the macro unit.
        AppFixture.onEdt(() -> app.actionPerformed(new ActionEvent(app, ActionEvent.ACTION_PERFORMED, "9")));
        panel = app.getMacroUnitDialog().getMacroUnitPanel();
    }

    @Test
    void selectOnEmptyRowRefusesAnotherFramerateUnlessImportedAnyway() throws Exception {
        // The pipeline encodes 30 frames at 30 fps, a 1 s clip whose rate differs from the macro
        // unit's 25 fps video.
        File other = AppFixture.encode(Files.createDirectory(dir.resolve("30")).resolve("v30.avi"),
                "videotestsrc num-buffers=30 ! video/x-raw,framerate=30/1,width=64,height=48 ! jpegenc ! avimux");
        // Index 1 is the empty row after the existing video, so Select there is a new import and
        // not a relocation.
        VideoPanel row = AppFixture.rows(panel, VideoPanel.class).get(1);
        // Cancel on the framerate warning must leave the row empty; "Expected: 25.00" is the
        // existing video's rate shown with two decimals.
        String seen = press(row.getSelectBtn(), other, "Cancel");
        assertTrue(seen.contains("Video framerate must match other videos") && seen.contains("Expected: 25.00"), seen);
        assertNull(row.getMediaFile());

        // The same file answered with Import Anyways is taken despite the mismatch.
        press(row.getSelectBtn(), other, "Import Anyways");
        assertEquals(other, row.getMediaFile().getMediaFile().getFile());
    }

    @Test
    void relocateRefusesAnotherDurationAndInfoAndRemoveWork() throws Exception {
        // 25 frames at 25 fps make 1 s: the framerate matches, but the duration is half the
        // original's 2 s, so only the duration check can refuse it.
        File shorter = AppFixture.encode(Files.createDirectory(dir.resolve("short")).resolve("v1s.avi"),
                "videotestsrc num-buffers=25 ! video/x-raw,framerate=25/1,width=64,height=48 ! jpegenc ! avimux");
        VideoPanel row = AppFixture.firstVideoRow(panel);
        File original = row.getMediaFile().getMediaFile().getFile();
        // Select on a filled row opens a Video File Lookup prompt first; its Proceed button is
        // what opens the chooser.
        AppFixture.onEdt(() -> row.getSelectBtn().doClick());
        String seen = press(AppFixture.button(AppFixture.dialog("Video File Lookup").getContentPane(), "Proceed"), shorter, "Cancel");
        assertTrue(seen.contains("Video framerate and duration must match original video."), seen);
        // Cancel on the mismatch warning keeps the original file on the row.
        assertEquals(original, row.getMediaFile().getMediaFile().getFile());

        AppFixture.onEdt(() -> row.getInfoBtn().doClick());
        JDialog info = AppFixture.dialog("Video File Information");
        // The info dialog must name the current file in a label of the form "File: <name>".
        assertTrue(AppFixture.all(info.getContentPane(), JLabel.class).stream()
                .anyMatch(l -> ("File: " + original.getName()).equals(l.getText())));
        AppFixture.onEdt(() -> AppFixture.button(info.getContentPane(), "Close").doClick());

        AppFixture.onEdt(() -> row.getRemoveBtn().doClick());
        // Remove asks for confirmation, and only Proceed clears the row.
        AppFixture.onEdt(() -> AppFixture.button(AppFixture.dialog("Remove Video File").getContentPane(), "Proceed").doClick());
        assertNull(row.getMediaFile());
    }

    @Test
    void audioRelocateRefusesAnotherSampleRate() throws Exception {
        // Ten buffers of 1600 samples at 16000 Hz make 16000 samples, 1 s, the same length as the
        // original audio, so only the sample rate differs.
        File other = AppFixture.encode(Files.createDirectory(dir.resolve("16k")).resolve("a16.wav"),
                "audiotestsrc num-buffers=10 samplesperbuffer=1600 ! audio/x-raw,rate=16000,channels=1 ! wavenc");
        AudioPanel row = AppFixture.rows(panel, AudioPanel.class).get(0);
        File original = row.getMediaFile().getMediaFile().getFile();
        AppFixture.onEdt(() -> row.getSelectBtn().doClick());
        String seen = press(AppFixture.button(AppFixture.dialog("Audio File Lookup").getContentPane(), "Proceed"), other, "Cancel");
        assertTrue(seen.contains("Audio sample rate and duration must match original audio.")
                && seen.contains("Expected Sample Rate: 8000Hz"), seen);
        assertEquals(original, row.getMediaFile().getMediaFile().getFile());
    }

    /** Presses the button, picks the file in the chooser it opens, answers the warnings; returns their texts. */
    private static String press(JButton button, File file, String answer) throws Exception {
        // Every warning raised during the click is answered with the button labelled answer.
        AppFixture.Answers answers = AppFixture.answer(answer);
        answers.file = file;
        try {
            AppFixture.onEdt(button::doClick);
        } finally {
            answers.stop();
        }
        // Read after stop so it holds every warning text seen during the click.
        return answers.text();
    }
}
