package edu.bu.signstream.navigation;

import edu.bu.signstream.common.db.parser.SS3Parser;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3DatabaseCollection;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.logging.Level;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Keeps the open collection: its macro units in the shared {@link SS3DatabaseCollection} and
 * its navigation tree. The tree root holds one collection node (its name, a String) whose leaves
 * hold the {@link Excerpt} of each macro unit; shown expanded, row 0 is the root, row 1 the
 * collection and row 2 its first macro unit.
 */
public class DatabaseDelegate {

    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Collections");
    private final DefaultTreeModel treeModel = new DefaultTreeModel(root);

    /**
     * @param segmentPanel the panel whose navigation tree this delegate fills
     */
    public DatabaseDelegate(SignStreamSegmentPanel segmentPanel) {
    }

    /**
     * @return the root of the navigation tree
     */
    public DefaultMutableTreeNode getMutableTreeNode() {
        return root;
    }

    /**
     * @return the model of the navigation tree, rooted at {@link #getMutableTreeNode()}
     */
    public DefaultTreeModel getTreeModel() {
        return treeModel;
    }

    /**
     * Adds an empty collection node with this name under the root; its macro units are added
     * with {@link #addDatabase(SS3Database)}.
     */
    public void addNewDatabase(String collectionName) {
        // Inserting through the model fires events, so a tree on this model updates.
        treeModel.insertNodeInto(new DefaultMutableTreeNode(collectionName), root, root.getChildCount());
    }

    /**
     * @return the node of the open collection (the root's first child), or null when none is open
     */
    public DefaultMutableTreeNode getCollectionNode() {
        // Only the first child is taken as the open collection.
        return root.getChildCount() > 0 ? (DefaultMutableTreeNode) root.getChildAt(0) : null;
    }

    /**
     * Adds a macro unit to the open collection: into the shared database collection, and as a
     * leaf holding its Excerpt (one is made from its name when it has none) under the collection
     * node. A collection node named after the main window's title is made when there is none.
     *
     * @return the new leaf
     */
    public DefaultMutableTreeNode addDatabase(SS3Database db) {
        Excerpt excerpt = db.getExcerptObj();
        if (excerpt == null) {
            // The new Excerpt is stored back, so later calls reuse the same one.
            excerpt = new Excerpt(Util.getUniqueNumber(), db.getExcerpt());
            db.setExcerptObj(excerpt);
        }
        SS3Singleton.getSS3DatabaseCollection().addDatabase(db);

        DefaultMutableTreeNode collectionNode = getCollectionNode();
        if (collectionNode == null) {
            SS3SignStreamApplication app = SS3Singleton.getSignStreamApplication();
            // An empty name when the main window is not there.
            addNewDatabase(app != null ? app.getTitle() : "");
            collectionNode = getCollectionNode();
        }
        // false: a macro unit leaf never takes children.
        DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(excerpt, false);
        treeModel.insertNodeInto(leaf, collectionNode, collectionNode.getChildCount());
        return leaf;
    }

    /**
     * Reads a collection unzipped into a folder: every macro unit file in it (the files are
     * named file0.xml, file1.xml, ... in archive order) is parsed, takes the archive's folder as
     * its parent directory, and is added under a collection node named after the archive
     * (without its extension). Files the parser does not recognise as a macro unit are skipped.
     *
     * @param unzippedDir folder holding the archive's entries
     * @param archive the collection archive that was opened
     * @throws Exception when a file cannot be read or parsed; the tree may then be partly filled
     */
    public void openDb(File unzippedDir, File archive) throws Exception {
        // Matches ".xml" in any case.
        File[] files = unzippedDir.listFiles((dir, name) -> name.toLowerCase().endsWith(".xml"));
        // listFiles returns null when the folder is missing or cannot be read.
        if (files == null)
            throw new java.io.IOException("Cannot read folder " + unzippedDir.getPath());
        // Numeric order puts file10 after file9, where name order would put it after file1; names
        // without digits go last.
        Arrays.sort(files, Comparator.comparingInt(DatabaseDelegate::entryIndex));

        String collectionName = archive.getName();
        // E.g. "signs.zip" names the collection "signs".
        if (collectionName.endsWith(SS3Database.dbFileExtension))
            collectionName = collectionName.substring(0, collectionName.length() - SS3Database.dbFileExtension.length());
        else if (collectionName.endsWith(".zip"))
            collectionName = collectionName.substring(0, collectionName.length() - 4);

        // The absolute file has a parent even when the archive was given as a bare name.
        String parentDirectory = archive.getAbsoluteFile().getParent();

        SS3Parser parser = new SS3Parser();
        // All files are parsed before the tree changes, so a parse error leaves the tree as it
        // was.
        ArrayList<SS3Database> databases = new ArrayList<SS3Database>();
        for (File file : files) {
            SS3Database db = parser.parseSS3Database(unzippedDir.getPath() + File.separator + file.getName());
            if (db == null) {
                SS3SignStreamApplication.logger.log(Level.INFO, "Skipping [" + file.getName() + "]: not a macro unit file.");
                continue;
            }
            db.setParentDirectoryPath(parentDirectory);
            databases.add(db);
        }

        addNewDatabase(collectionName);
        for (SS3Database db : databases)
            addDatabase(db);
    }

    /**
     * @return i of a "file&lt;i&gt;.xml" entry name, so entries sort in archive order
     */
    private static int entryIndex(File f) {
        // All digits of the name together, e.g. "file12.xml" gives 12; too many digits to parse go
        // last.
        String digits = f.getName().replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
