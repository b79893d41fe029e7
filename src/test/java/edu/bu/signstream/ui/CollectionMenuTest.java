package edu.bu.signstream.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3StatementField;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.panels.newDatabase.AudioPanel;
import edu.bu.signstream.ui.panels.newDatabase.MacroUnitPanel;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The Collection menu and the main window from the program's start, on one application in test
 * order: start, macro unit with participants and annotators, Save, Open, Save As, the annotator
 * asked after Open, Open and Close with unsaved changes, closing the window, New Blank Collection,
 * Enter and Esc, then the archive layout. Needs a display. File dialogs are answered by setting
 * their file and hiding them, which is what the user's choice does.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CollectionMenuTest {

    /**
     * One application for all tests: each test starts from what the previous one left.
     */
    private static SS3SignStreamApplication app;
    private static Path dir;
    private static File video;
    private static File audio;
    /**
     * A leftover with the temp prefix and the collection extension, which start must remove.
     */
    private static final File stale = new File(SS3Database.tempDirectoryPrefix + "stale" + SS3Database.dbFileExtension);
    /**
     * The temp prefix without the extension, which start must keep.
     */
    private static final File kept = new File(SS3Database.tempDirectoryPrefix + "kept");

    @BeforeAll
    static void start() throws Exception {
        // The Swing-drawn file dialog behaves alike on every machine; the GTK one can crash the
        // JVM when hidden while it still filters the folder.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
        dir = Files.createTempDirectory("collection");
        video = AppFixture.video(dir);
        audio = AppFixture.audio(dir);
        // leftovers of an earlier run in the working directory
        stale.mkdir();
        // createNewFile gives false when an earlier run left the file; the folder is still there
        // then.
        assertTrue(new File(stale, "file0.xml").createNewFile() || stale.isDirectory());
        assertTrue(kept.isDirectory() || kept.mkdir());
        // Started after the leftovers are made, since start is what removes them.
        app = AppFixture.start();
    }

    @AfterAll
    static void stop() throws Exception {
        // Start keeps this folder, so the test removes it.
        kept.delete();
        SwingUtilities.invokeAndWait(() -> {
            // Also disposes dialogs that a failed test left open.
            for (Window w : Window.getWindows())
                w.dispose();
        });
        try (Stream<Path> files = Files.walk(dir)) {
            // Reverse order deletes files before the folders that hold them.
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** Start: temp folders of collections removed, a new collection named by the date, its log. */
    @Test
    @Order(1)
    void startAsksForAMacroUnitOfANewCollection() throws Exception {
        assertFalse(stale.exists(), "temporary collection folders are removed at start");
        assertTrue(kept.exists(), "only folders with the collection extension are removed");

        String title = app.getTitle();
        // "Collection_", then two groups of one or two digits, a four-digit year and three more
        // groups.
        assertTrue(title.matches("Collection_\\d{1,2}_\\d{1,2}_\\d{4}_\\d{1,2}_\\d{1,2}_\\d{1,2}"), title);
        assertEquals(title, collectionNode().getUserObject());
        assertEquals(0, collectionNode().getChildCount());
        assertTrue(app.getMacroUnitDialog().isShowing());
        // Until a place is chosen, the collection's path is in the home folder.
        assertEquals(new File(System.getProperty("user.home"), title + SS3Database.dbFileExtension).getPath(),
                SS3Singleton.getFilesLocation().getLastOpenedDatabaseLocation());

        // the program's log goes to stubs/
        String mark = "log mark " + System.nanoTime();
        SS3SignStreamApplication.logger.info(mark);
        Arrays.stream(SS3SignStreamApplication.logger.getHandlers()).forEach(h -> h.flush());
        // The log may have rotated into numbered files, so all of them are searched.
        File[] logs = new File("stubs").listFiles((d, n) -> n.matches("SignStreamLog\\.txt(\\.\\d+)?"));
        boolean found = false;
        for (File log : logs)
            found |= Files.readString(log.toPath()).contains(mark);
        assertTrue(found, "log message written to stubs/SignStreamLog.txt");
    }

    /** Edit... in the macro unit dialog picks participants and annotators from the libraries. */
    @Test
    @Order(2)
    void macroUnitTakesParticipantsAndAnnotatorsPickedWithEdit() throws Exception {
        MacroUnitPanel panel = app.getMacroUnitDialog().getMacroUnitPanel();
        // The panel has two Edit... buttons: participants first, annotators second.
        List<AbstractButton> edits = buttons(panel, "Edit...");
        assertEquals(2, edits.size());
        pick(edits.get(0), "Select Participants", "P1");
        pick(edits.get(1), "Select Annotators", "A1");

        // the collection is placed in the test folder instead of the home folder
        SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(
                dir.resolve(app.getTitle() + SS3Database.dbFileExtension).toString());
        // The audio file goes into the first audio row, on the event thread.
        AppFixture.onEdt(() -> AppFixture.putFile(AppFixture.rows(panel, AudioPanel.class).get(0), audio));
        SS3Database db = AppFixture.createMacroUnit(app, "Unit A", video);

        assertEquals(Arrays.asList("Participant 1"), names(db.getSelectedParticipants()));
        assertEquals(Arrays.asList("Annotator 1"), names(db.getSelectedAnnotators()));
        assertEquals(1, db.getAudios().size());
        assertEquals("Unit A", ((DefaultMutableTreeNode) collectionNode().getFirstChild()).getUserObject().toString());
        assertEquals(dir.toString(), db.getParentDirectoryPath());
    }

    /** Save writes the archive; Open reads it back into the same macro unit and tree. */
    @Test
    @Order(3)
    void savedCollectionOpensAsTheSameMacroUnit() throws Exception {
        SS3Database db = AppFixture.segmentPanel(app).getSS3Database();
        AppFixture.drawUtterance(AppFixture.segmentPanel(app), 40, 120);
        SS3GlossWindowSegment tier = db.getSS3GlossWindow().getTemporalPartitions().get(0)
                .getTemporalPartitionSegmentByLabel("Segment Tier 1");
        addGloss(db, tier, "HELLO");
        SS3Field local = new SS3Field();
        local.setId("4242");
        local.setType("CSTL");
        local.setName("my line");
        // A field of the local coding scheme, which Save and Open must keep.
        db.getLocalSS3CodingScheme().addField(local);

        String name = app.getTitle();
        AppFixture.menu(app, " Save ");
        answer("Saved Resource", "OK");
        // Save clears the unsaved-changes flag.
        assertFalse(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
        File archive = dir.resolve(name + SS3Database.dbFileExtension).toFile();
        assertTrue(archive.isFile());
        try (ZipFile zip = new ZipFile(archive)) {
            // The archive holds one entry per macro unit, named by the unit with the macro
            // extension.
            assertEquals(Arrays.asList("Unit A" + SS3Database.macroFileExtension),
                    zip.stream().map(ZipEntry::getName).collect(Collectors.toList()));
        }
        // Only the archive has ".ss3" in its name: no temp folder is left beside it.
        assertEquals(Arrays.asList(archive.getName()), Arrays.asList(dir.toFile().list((d, n) -> n.contains(".ss3"))));

        open(archive);
        answer("Select Annotator", "OK");
        // Open ends when the panel holds a new, non-null database, not the saved instance.
        AppFixture.waitFor(() -> AppFixture.segmentPanel(app).getSS3Database() != db
                && AppFixture.segmentPanel(app).getSS3Database() != null, 10);

        SS3Database back = AppFixture.segmentPanel(app).getSS3Database();
        assertEquals(name, app.getTitle());
        assertEquals(name, collectionNode().getUserObject());
        assertEquals(1, collectionNode().getChildCount());
        // The tree node's user object is the Excerpt under which the collection keeps the
        // database.
        assertSame(back, SS3Singleton.getSS3DatabaseCollection().getSS3Database(
                (Excerpt) ((DefaultMutableTreeNode) collectionNode().getFirstChild()).getUserObject()));
        assertEquals("Unit A", back.getExcerpt());
        assertEquals(Arrays.asList(video.toURI()), back.getVideos().stream().map(v -> v.uri()).collect(Collectors.toList()));
        assertEquals(Arrays.asList(audio.toURI()), back.getAudios().stream().map(a -> a.uri()).collect(Collectors.toList()));
        assertEquals(Arrays.asList("Participant 1"), names(back.getSelectedParticipants()));
        assertEquals(Arrays.asList("Annotator 1"), names(back.getSelectedAnnotators()));
        assertEquals("my line", back.getLocalSS3CodingScheme().getField("4242").getName());

        SS3TemporalPartition partition = back.getSS3GlossWindow().getTemporalPartitionByLabel("Temporal Partition 1");
        assertEquals(Arrays.asList("U1"), partition.getItems().stream().map(SS3GlossWindowItem::getLabel).collect(Collectors.toList()));
        SS3TemporalPartition before = db.getSS3GlossWindow().getTemporalPartitions().get(0);
        assertEquals(before.getItems().get(0).getStartTimeInfo(), partition.getItems().get(0).getStartTimeInfo());
        assertEquals(before.getItems().get(0).getEndTimeInfo(), partition.getItems().get(0).getEndTimeInfo());
        SS3GlossWindowSegment tierBack = partition.getTemporalPartitionSegmentByLabel("Segment Tier 1");
        assertTrue(tierBack.isDefault());
        assertEquals(1, tierBack.getSS3GlossWindowItems().size());

        // Track "10000" and entity "e1" come from addGloss.
        SS3Entity e = back.getTrack("10000").getSS3Entity("e1");
        assertEquals("HELLO", e.getItems().get(0).getText());
        assertEquals(tier.getSS3StatementField("10000").getSS3Entities().get(0).getItems().get(0).getStartTimeInfo(),
                e.getItems().get(0).getStartTimeInfo());
        // After Open, the tier's field and the track hold the same entity instance.
        assertSame(e, tierBack.getSS3StatementField("10000").getSS3Entities().get(0));

        assertFalse(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
        assertEquals(archive.getPath(), SS3Singleton.getFilesLocation().getLastOpenedDatabaseLocation());
        // Open removes its unzip folder from the working directory.
        assertFalse(new File(SS3Database.tempDirectoryPrefix + archive.getName()).exists(), "unzip folder removed");
    }

    /** Save As writes under the chosen name (extension added once) and renames the collection. */
    @Test
    @Order(4)
    void saveAsRenamesTheCollection() throws Exception {
        AppFixture.menu(app, " Save As... ");
        // Chosen without the extension, which Save As adds.
        AppFixture.choose("Save Collection As...", dir.resolve("renamed").toFile());
        answer("Saved Resource", "OK");
        assertTrue(dir.resolve("renamed.ss3").toFile().isFile());
        assertEquals("renamed", app.getTitle());
        assertEquals("renamed", collectionNode().getUserObject());
        // Normalized, so redundant path parts do not matter.
        assertEquals(dir.resolve("renamed.ss3"), Path.of(SS3Singleton.getFilesLocation().getLastOpenedDatabaseLocation()).normalize());

        AppFixture.menu(app, " Save As... ");
        // Chosen with the extension, which must not be added again.
        AppFixture.choose("Save Collection As...", dir.resolve("again.ss3").toFile());
        answer("Saved Resource", "OK");
        assertTrue(dir.resolve("again.ss3").toFile().isFile());
        assertFalse(dir.resolve("again.ss3.ss3").toFile().exists());
        assertEquals("again", app.getTitle());
    }

    /** The annotator asked for after Open can come from the library through Edit List.... */
    @Test
    @Order(5)
    void annotatorAskedAfterOpenCanBeAddedWithEditList() throws Exception {
        open(dir.resolve("again.ss3").toFile());
        JDialog ask = dialog("Select Annotator");
        press(ask, "Edit List...");
        JDialog list = dialog("Select Annotators");
        // The first text field of the list dialog takes the new name.
        AppFixture.onEdt(() -> AppFixture.all(list.getContentPane(), javax.swing.JTextField.class).get(0).setText("Annotator 9"));
        press(list, "Add");
        // The added annotator shows as a button labeled with its name.
        AppFixture.waitFor(() -> buttons(list.getContentPane(), "Annotator 9").size() == 1, 5);
        // The inner dialog is answered first; the outer one is still open under it.
        answer("Select Annotators", "OK");
        answer("Select Annotator", "OK");
        assertEquals(Arrays.asList("Annotator 1", "Annotator 9"),
                names(AppFixture.segmentPanel(app).getSS3Database().getSelectedAnnotators()));
    }

    /** After an Open, Edit List... starts from the opened macro unit's annotators, not the last ones. */
    @Test
    @Order(6)
    void annotatorListAfterOpenStartsFromTheOpenedMacroUnit() throws Exception {
        // Saved with no annotators, so Edit List... must start from an empty list.
        AppFixture.segmentPanel(app).getSS3Database().getSelectedAnnotators().clear();
        AppFixture.menu(app, " Save ");
        answer("Saved Resource", "OK");
        open(dir.resolve("again.ss3").toFile());
        press(dialog("Select Annotator"), "Edit List...");
        answer("Select Annotators", "OK");
        answer("Select Annotator", "OK");
        assertTrue(AppFixture.segmentPanel(app).getSS3Database().getSelectedAnnotators().isEmpty());
    }

    /** A file the program did not make is refused with a message; the open collection stays. */
    @Test
    @Order(7)
    void openingAFileThatIsNoCollectionKeepsTheCollection() throws Exception {
        // Plain text under the collection extension.
        Path junk = Files.writeString(dir.resolve("junk.ss3"), "no archive");
        SS3Database db = AppFixture.segmentPanel(app).getSS3Database();
        open(junk.toFile());
        answer("File format", "OK");
        assertSame(db, AppFixture.segmentPanel(app).getSS3Database());
        assertEquals("again", collectionNode().getUserObject());
        // The window is not left dimmed after the refusal.
        assertFalse(blocked());
        // No unzip folder is left for the refused file.
        assertFalse(new File(SS3Database.tempDirectoryPrefix + "junk.ss3").exists());
    }

    /** With unsaved changes, Open asks first; Cancel keeps the collection. */
    @Test
    @Order(8)
    void openWithUnsavedChangesAsksFirst() throws Exception {
        SS3Database db = AppFixture.segmentPanel(app).getSS3Database();
        // Marks the collection as changed without editing it.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        AppFixture.menu(app, " Open...");
        answer("Save Resource", "Cancel");
        // The window may stay dimmed for a moment after Cancel.
        AppFixture.waitFor(() -> !blocked(), 5);
        assertSame(db, AppFixture.segmentPanel(app).getSS3Database());
        assertTrue(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
    }

    /** Closing the window with unsaved changes asks to save; Cancel keeps the program open. */
    @Test
    @Order(9)
    void closingTheWindowWithUnsavedChangesAsks() throws Exception {
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        // Posted later: the closing handler opens a modal dialog, which would block a direct call.
        SwingUtilities.invokeLater(() -> app.dispatchEvent(new WindowEvent(app, WindowEvent.WINDOW_CLOSING)));
        answer("Save Resource", "Cancel");
        // Still displayable: the window was not disposed.
        assertTrue(app.isDisplayable());
        assertEquals(1, collectionNode().getChildCount());
    }

    /** Close with unsaved changes asks: Cancel keeps, Don't Save clears; no collection is refused. */
    @Test
    @Order(10)
    void closeAsksToSaveThenClears() throws Exception {
        // Changes are still unsaved from the test before, so Close asks.
        AppFixture.menu(app, " Close ");
        answer("Save Resource", "Cancel");
        assertNotNull(collectionNode());

        AppFixture.menu(app, " Close ");
        answer("Save Resource", "Don't Save");
        // With no collection the window stays dimmed.
        AppFixture.waitFor(() -> blocked(), 5);
        assertNull(collectionNode());
        assertEquals("", app.getTitle());
        assertFalse(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
        assertTrue(SS3Singleton.getSS3DatabaseCollection().getDatabases().isEmpty());
        assertTrue(SS3Singleton.getMediaPlayer().media().isEmpty());

        // With no collection, Close shows a dialog that only takes OK.
        AppFixture.menu(app, " Close ");
        answer("Save Resource", "OK");
    }

    /** New Blank Collection: a new, unchanged collection and the macro unit dialog. */
    @Test
    @Order(11)
    void newBlankCollectionAsksForAMacroUnit() throws Exception {
        // Starts from the closed state the test before left.
        AppFixture.menu(app, " New Blank Collection ");
        AppFixture.waitFor(() -> app.getMacroUnitDialog() != null && app.getMacroUnitDialog().isShowing(), 5);
        assertTrue(app.getTitle().startsWith("Collection_"));
        assertEquals(app.getTitle(), collectionNode().getUserObject());
        assertEquals(0, collectionNode().getChildCount());
        SS3Database db = AppFixture.segmentPanel(app).getSS3Database();
        SS3TemporalPartition partition = db.getSS3GlossWindow().getTemporalPartitions().get(0);
        assertEquals("Temporal Partition 1", partition.getLabel());
        assertTrue(partition.getTemporalPartitionSegmentByLabel("Segment Tier 1").isDefault());
        assertFalse(SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated());
    }

    /** A macro unit whose video has gone missing opens in the macro unit dialog, to locate it. */
    @Test
    @Order(12)
    void openingWithAMissingVideoAsksForIt() throws Exception {
        // The new collection is saved in the test folder under its title.
        File archive = dir.resolve(app.getTitle() + SS3Database.dbFileExtension).toFile();
        SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(archive.getPath());
        AppFixture.createMacroUnit(app, "Unit B", video);
        AppFixture.menu(app, " Save ");
        answer("Saved Resource", "OK");

        File moved = new File(video.getPath() + ".moved");
        // Moving the video makes the saved path point to nothing. The finally block moves it back
        // for the later tests.
        assertTrue(video.renameTo(moved));
        try {
            open(archive);
            answer("Select Annotator", "OK");
            assertTrue(app.getMacroUnitDialog().isShowing());
            assertEquals("Unit B", app.getMacroUnitDialog().getMacroUnitPanel().getNameField().getText());
            // The missing video stays in the macro unit, so it can be located.
            assertEquals(1, AppFixture.segmentPanel(app).getSS3Database().getVideos().size());
        } finally {
            assertTrue(moved.renameTo(video));
        }
    }

    /** Enter presses the focused button; Esc closes a non-modal window, not the macro unit dialog. */
    @Test
    @Order(13)
    void enterPressesTheFocusedButtonAndEscapeClosesAWindow() throws Exception {
        JDialog[] tool = new JDialog[1];
        AtomicInteger clicks = new AtomicInteger();
        JButton button = new JButton("press");
        AppFixture.onEdt(() -> {
            // Owned by the main window and non-modal, which is the kind Esc closes.
            tool[0] = new JDialog(app, "tool", false);
            tool[0].setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            button.addActionListener(e -> clicks.incrementAndGet());
            tool[0].add(button);
            tool[0].pack();
            tool[0].setVisible(true);
            button.requestFocus();
        });
        // Without a window manager the first focus request can be lost: ask again until it lands.
        AppFixture.waitFor(() -> {
            if (!button.isFocusOwner()) {
                tool[0].toFront();
                button.requestFocus();
            }
            return button.isFocusOwner();
        }, 10);
        AppFixture.onEdt(() -> AppFixture.key(button, KeyEvent.VK_ENTER));
        assertEquals(1, clicks.get());

        // Esc in the macro unit dialog leaves the dialog open.
        AppFixture.onEdt(() -> AppFixture.key(app.getMacroUnitDialog().getMacroUnitPanel().getNameField(), KeyEvent.VK_ESCAPE));
        assertTrue(app.getMacroUnitDialog().isShowing());
        AppFixture.onEdt(() -> AppFixture.key(button, KeyEvent.VK_ESCAPE));
        assertFalse(tool[0].isDisplayable());
    }

    /**
     * Save zips the files of the temp folder flat, into the folder's name without the prefix, and
     * removes the folder and a stray ".zip"; Open unzips into a prefixed folder of the working
     * directory (a ".zip" suffix dropped) with the entries renamed file0.xml, file1.xml, ... in order.
     */
    @Test
    @Order(14)
    void archivesAreZippedFlatAndUnzippedToNumberedFiles() throws Exception {
        // A temp folder named as Save makes it: the prefix, a name and the extension.
        Path folder = dir.resolve(SS3Database.tempDirectoryPrefix + "z" + SS3Database.dbFileExtension);
        Files.createDirectory(folder);
        Files.writeString(folder.resolve("one.xml"), "<one/>");
        Files.writeString(folder.resolve("two.xml"), "<two/>");
        // A stray ".zip" beside it, which zipDirectory must remove.
        File stray = dir.resolve("z.ss3.zip").toFile();
        assertTrue(stray.createNewFile());

        // The archive is written as "z.ss3" beside the folder, without the prefix.
        assertTrue(app.zipDirectory(folder.toString()));
        assertFalse(folder.toFile().exists());
        assertFalse(stray.exists());
        File archive = dir.resolve("z.zip").toFile();
        // Renamed to ".zip" to show that unzipDirectory drops that suffix.
        assertTrue(dir.resolve("z.ss3").toFile().renameTo(archive));
        List<String> names;
        try (ZipFile zip = new ZipFile(archive)) {
            names = zip.stream().map(ZipEntry::getName).collect(Collectors.toList());
        }
        // Entry order in the zip is not fixed, so the names are compared sorted.
        assertEquals(Arrays.asList("one.xml", "two.xml"), names.stream().sorted().collect(Collectors.toList()));

        File unzipped = app.unzipDirectory(archive);
        try {
            assertEquals(new File(SS3Database.tempDirectoryPrefix + "z"), unzipped);
            // Entry i becomes file i; "one.xml" holds "<one/>".
            for (int i = 0; i < names.size(); i++)
                assertEquals("<" + names.get(i).replace(".xml", "/>"),
                        Files.readString(new File(unzipped, "file" + i + ".xml").toPath()));
        } finally {
            // The unzip folder is in the working directory, so it is removed here.
            for (File f : unzipped.listFiles())
                f.delete();
            unzipped.delete();
        }
        // "none.ss3" was never made; "junk.ss3" is the text file from test 7.
        assertNull(app.unzipDirectory(dir.resolve("none.ss3").toFile()), "an unreadable archive gives no folder");
        assertNull(app.unzipDirectory(dir.resolve("junk.ss3").toFile()), "a file that is no zip gives no folder");
    }

    // ------------------------------------------------------------------ helpers


    /** The main window dims its content and ignores input. */
    private static boolean blocked() {
        // The content pane is a JLayer whose glass pane shows while the window is blocked.
        return ((javax.swing.JLayer<?>) app.getContentPane()).getGlassPane().isVisible();
    }

    private static DefaultMutableTreeNode collectionNode() {
        DefaultMutableTreeNode root = app.getDatabaseDelegate().getMutableTreeNode();
        // Null when no collection is open.
        return root.getChildCount() == 0 ? null : (DefaultMutableTreeNode) root.getChildAt(0);
    }

    private static List<String> names(List<SS3Participant> people) {
        return people.stream().map(SS3Participant::getName).collect(Collectors.toList());
    }

    private static List<AbstractButton> buttons(Container c, String text) {
        return AppFixture.all(c, AbstractButton.class).stream().filter(b -> text.equals(b.getText()))
                .collect(Collectors.toList());
    }

    /** Clicks the button later on the event thread: it may open a modal dialog. */
    private static void press(Container c, String text) {
        AbstractButton b = buttons(c, text).get(0);
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Waits for the modal dialog with this title. */
    private static JDialog dialog(String title) throws Exception {
        // Waits up to 20 s, since an Open may take a while before its dialog shows.
        AppFixture.waitFor(() -> AppFixture.dialog(title) != null, 20);
        return AppFixture.dialog(title);
    }

    /** Presses the button of the modal dialog with this title and waits until the dialog has gone. */
    private static void answer(String title, String button) throws Exception {
        JDialog d = dialog(title);
        press(d, button);
        AppFixture.waitFor(() -> !d.isShowing(), 5);
        // An empty event-thread task runs after the events the closing dialog queued.
        AppFixture.onEdt(() -> { });
    }

    /** Opens the people dialog with its Edit... button, ticks one person and presses OK. */
    private static void pick(AbstractButton edit, String title, String label) throws Exception {
        SwingUtilities.invokeLater(edit::doClick);
        JDialog d = dialog(title);
        // The person's checkbox is found by its label and ticked.
        AppFixture.onEdt(() -> buttons(d.getContentPane(), label).forEach(b -> ((JCheckBox) b).setSelected(true)));
        press(d, "OK");
        AppFixture.waitFor(() -> !d.isShowing(), 5);
    }

    /**
     * Collection > Open... and the file chosen in the file dialog. The dialog is started in the
     * file's folder, as the last location would do it: not every file dialog takes a folder
     * once it is showing.
     */
    private static void open(File archive) throws Exception {
        // The folder becomes the last location, so the file dialog starts there.
        SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(archive.getParent());
        AppFixture.menu(app, " Open...");
        AppFixture.choose("Open a Collection", archive);
    }

    /** A gloss on the tier and in its track, as the utterance view leaves it. */
    private static void addGloss(SS3Database db, SS3GlossWindowSegment tier, String text) {
        SS3Entity entity = new SS3Entity();
        entity.setID("e1");
        entity.addItem(new SS3Item(text, SS3Singleton.getVideoTimeRange().time(3003, TimeUnit.TIMESTAMP)));
        SS3Track track = new SS3Track();
        // The track and the tier's field share the id "10000", and both hold the same entity.
        track.setId("10000");
        track.addEntity(entity);
        db.addTrack(track);
        SS3StatementField field = new SS3StatementField();
        field.setId("10000");
        field.setDefaultTimeRange(SS3Singleton.getVideoTimeRange());
        field.addSS3Entity(entity);
        tier.addField(field);
    }
}
