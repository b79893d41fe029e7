package edu.bu.signstream.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DatabaseDelegateTest {

    @TempDir
    Path dir;

    /**
     * An unzipped collection's files are told apart by content: the macro unit is read whatever
     * its number, other XML is skipped; the collection is named after the archive without its
     * extension and its macro units are saved next to the archive.
     */
    @Test
    void openDbReadsTheMacroUnitsOfAnUnzippedCollection() throws Exception {
        Path unzipped = Files.createDirectory(dir.resolve(SS3Database.tempDirectoryPrefix + "c" + SS3Database.dbFileExtension));
        Files.writeString(unzipped.resolve("file0.xml"), "<participants/>");
        SS3Database db = new SS3Database();
        db.setExcerptObj(new Excerpt("5", "unit"));
        db.setParentDirectoryPath(dir.toString());
        db.setDirectory("saved");
        db.setFileName("unit" + SS3Database.macroFileExtension);
        db.save();
        Files.move(dir.resolve("saved").resolve(db.getFileName()), unzipped.resolve("file1.xml"));

        DatabaseDelegate delegate = new DatabaseDelegate(null);
        File archive = dir.resolve("c" + SS3Database.dbFileExtension).toFile();
        delegate.openDb(unzipped.toFile(), archive);

        DefaultMutableTreeNode collection = delegate.getCollectionNode();
        assertEquals("c", collection.getUserObject());
        assertEquals(1, collection.getChildCount());
        Excerpt excerpt = (Excerpt) ((DefaultMutableTreeNode) collection.getFirstChild()).getUserObject();
        assertEquals("unit", excerpt.getExcerpt());
        SS3Database back = SS3Singleton.getSS3DatabaseCollection().getSS3Database(excerpt);
        assertEquals(dir.toString(), back.getParentDirectoryPath());
        assertEquals(1, SS3Singleton.getSS3DatabaseCollection().getDatabases().size());
    }
}
