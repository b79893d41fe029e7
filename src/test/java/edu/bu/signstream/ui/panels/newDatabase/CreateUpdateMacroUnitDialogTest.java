package edu.bu.signstream.ui.panels.newDatabase;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The macro unit dialog shown at start and its media rows.
 */
class CreateUpdateMacroUnitDialogTest {

    @TempDir
    Path dir;

    @Test
    void okCreatesMacroUnitWithItsVideo() throws Exception {
        SS3SignStreamApplication app = AppFixture.start();
        File video = AppFixture.video(dir);
        SS3Database db = AppFixture.createMacroUnit(app, "Story", video);
        assertEquals(1, db.getVideos().size());
        assertEquals(video.toURI(), SS3Singleton.getMediaPlayer().videos().get(0).uri());
    }
}
