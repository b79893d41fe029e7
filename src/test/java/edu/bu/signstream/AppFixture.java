package edu.bu.signstream;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.freedesktop.gstreamer.Bus;
import org.freedesktop.gstreamer.Gst;
import org.freedesktop.gstreamer.Pipeline;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.media.gstreamer.GstMediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.newDatabase.CreateUpdateMacroUnitDialog;
import edu.bu.signstream.ui.panels.newDatabase.MacroUnitPanel;
import edu.bu.signstream.ui.panels.newDatabase.VideoPanel;

/**
 * Shared test fixture: starts the application as {@code main()} does (without redirecting the
 * standard streams), makes small test media with GStreamer and creates a macro unit through the
 * start dialog. Tests run from the repository root, like the program. It also drives the program
 * as the user does: the Collection menu and its file dialogs, utterances drawn and opened on the
 * database view, mouse drags on track rows, popup menus and dialogs.
 */
public final class AppFixture {
    private AppFixture() { }

    /**
     * Builds and shows the main window on the EDT and opens the macro unit dialog on a new
     * collection, as {@code main()} does; returns once both are visible.
     */
    public static SS3SignStreamApplication start() throws Exception {
        // A one-element array lets the EDT lambda hand the window back to this thread.
        SS3SignStreamApplication[] app = new SS3SignStreamApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            SS3SignStreamApplication t = new SS3SignStreamApplication();
            t.setExtendedState(JFrame.MAXIMIZED_HORIZ);
            t.setSize(new Dimension(1450, 640));
            t.setVisible(true);
            // Set so that closing the window during a test does not run the application's own
            // close handling.
            t.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            try {
                // Reached by reflection because the method is private; renaming it fails only at
                // run time, as an IllegalStateException.
                Method m = SS3SignStreamApplication.class.getDeclaredMethod("loadNewMacroUnitDialog",
                        SS3Database.class);
                m.setAccessible(true);
                m.invoke(t, new SS3Database());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            app[0] = t;
        });
        waitFor(() -> app[0].isShowing() && app[0].getMacroUnitDialog().isShowing(), 10);
        return app[0];
    }

    /** Starts the application and creates a macro unit of this name with {@link #video} made in dir. */
    public static SS3SignStreamApplication startWithMacroUnit(String name, Path dir) throws Exception {
        SS3SignStreamApplication app = start();
        createMacroUnit(app, name, video(dir));
        return app;
    }

    /** A 2 s video of 50 frames at 25 fps, 64x48 ("video.avi" in dir). */
    public static File video(Path dir) throws Exception {
        // 50 buffers at 25/1 fps give 2 s; jpegenc and avimux make a Motion JPEG AVI.
        return encode(dir.resolve("video.avi"), "videotestsrc num-buffers=50 pattern=ball"
                + " ! video/x-raw,framerate=25/1,width=64,height=48 ! jpegenc ! avimux");
    }

    /** A 1 s mono audio at 8 kHz ("audio.wav" in dir). */
    public static File audio(Path dir) throws Exception {
        // 10 buffers of 800 samples are 8000 samples, which is 1 s at 8000 Hz.
        return encode(dir.resolve("audio.wav"), "audiotestsrc num-buffers=10 samplesperbuffer=800"
                + " ! audio/x-raw,rate=8000,channels=1 ! wavenc");
    }

    /** Runs "description ! filesink" to its end and returns the file. */
    public static File encode(Path file, String description) throws Exception {
        // GStreamer is initialised only once per JVM, whichever test calls first.
        if (!Gst.isInitialized())
            Gst.init();
        Pipeline pipeline = (Pipeline) Gst.parseLaunch(description + " ! filesink location=" + file);
        CompletableFuture<Void> done = new CompletableFuture<>();
        // Both bus handlers are connected before play, so an early end of stream or error is not
        // missed.
        pipeline.getBus().connect((Bus.EOS) source -> done.complete(null));
        pipeline.getBus().connect((Bus.ERROR) (source, code, message) -> done.completeExceptionally(new Exception(message)));
        pipeline.play();
        try {
            done.get(10, TimeUnit.SECONDS);
        } finally {
            // Stopped and disposed on every path, including a timeout, an error and success.
            pipeline.stop();
            pipeline.dispose();
        }
        return file.toFile();
    }

    /**
     * In the open macro unit dialog: names the macro unit, puts the video in the first video row
     * (as a located file, the way the rows take a file found by lookup), presses OK and returns
     * once the database view shows the macro unit with its video prerolled.
     */
    public static SS3Database createMacroUnit(SS3SignStreamApplication app, String name, File video)
            throws Exception {
        CreateUpdateMacroUnitDialog dialog = app.getMacroUnitDialog();
        onEdt(() -> {
            MacroUnitPanel panel = dialog.getMacroUnitPanel();
            panel.getNameField().setText(name);
            putFile(firstVideoRow(panel), video);
            okButton(dialog).doClick();
        });
        SignStreamSegmentPanel ssp = segmentPanel(app);
        // The cast requires the media player to be a GstMediaPlayer; otherwise the condition
        // throws on the EDT.
        waitFor(() -> ssp.getSS3Database() != null && name.equals(ssp.getSS3Database().getExcerpt())
                && ((GstMediaPlayer) SS3Singleton.getMediaPlayer()).prepared(), 15);
        return ssp.getSS3Database();
    }

    /** Gives an empty video row this file, as the row does for a file located by lookup. */
    public static void putFile(VideoPanel row, File file) {
        row.setMediaFile(loaded(file));
        row.locateViaLookup(file);
    }

    /** Gives an empty audio row this file, as the row does for a file located by lookup. */
    public static void putFile(edu.bu.signstream.ui.panels.newDatabase.AudioPanel row, File file) {
        row.setMediaFile(loaded(file));
        row.locateViaLookup(file);
    }

    /** The file as the media rows hold it. */
    private static LoadedMediaFile loaded(File file) {
        SS3MediaFile mf = new SS3MediaFile();
        mf.setFile(file);
        LoadedMediaFile lmf = new LoadedMediaFile();
        lmf.setMediaFile(mf);
        return lmf;
    }

    /** The first video row of the macro unit panel. */
    public static VideoPanel firstVideoRow(MacroUnitPanel panel) {
        return rows(panel, VideoPanel.class).get(0);
    }

    /** The media rows of this type, in order: each row listens to its own Select button. */
    public static <T> java.util.List<T> rows(MacroUnitPanel panel, Class<T> type) {
        java.util.List<T> rows = new java.util.ArrayList<>();
        // A row is found as the action listener of a button labelled Select; the order is that of
        // the depth-first walk in all().
        for (javax.swing.JButton b : all(panel, javax.swing.JButton.class))
            for (java.awt.event.ActionListener l : b.getActionListeners())
                if (type.isInstance(l) && "Select".equals(b.getText()))
                    rows.add(type.cast(l));
        return rows;
    }

    /** The dialog's OK button. */
    public static javax.swing.JButton okButton(CreateUpdateMacroUnitDialog dialog) {
        for (javax.swing.JButton b : all(dialog.getContentPane(), javax.swing.JButton.class))
            if ("OK".equals(b.getText()))
                return b;
        throw new IllegalStateException("no OK button");
    }

    /** The application's segment panel (database and utterance views). */
    public static SignStreamSegmentPanel segmentPanel(SS3SignStreamApplication app) {
        return app.getSignStreamSegmentPanel();
    }

    /** Runs the action on the EDT and waits for it. */
    public static void onEdt(Runnable action) throws Exception {
        // invokeAndWait throws when called on the EDT, so the action then runs directly.
        if (SwingUtilities.isEventDispatchThread())
            action.run();
        else
            SwingUtilities.invokeAndWait(action);
    }

    /** Waits (polling on the EDT) until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        // Multiplied as a long so that large timeouts do not overflow int; the condition is always
        // checked at least once, even with 0 seconds.
        long end = System.currentTimeMillis() + seconds * 1000L;
        boolean[] ok = new boolean[1];
        while (true) {
            // Evaluated on the EDT so it reads Swing state there, after the events already queued.
            SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
            if (ok[0])
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met within " + seconds + " s");
            Thread.sleep(50);
        }
    }

    /** Chooses the Collection menu item with this text, later on the EDT, as a click on it does. */
    public static void menu(SS3SignStreamApplication app, String text) {
        // invokeLater, so that a modal dialog the item opens does not block the calling thread,
        // which must still answer it.
        SwingUtilities.invokeLater(() -> {
            // Menu 0 is taken as the Collection menu; the texts must match exactly, including
            // spaces, as in " Save As... ".
            for (JMenuItem item : all(app.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class))
                if (text.equals(item.getText()))
                    item.doClick();
        });
    }

    /** Answers the showing file dialog with this title (any title if null) by choosing the file. */
    public static void choose(String title, File file) throws Exception {
        FileDialog[] fd = new FileDialog[1];
        waitFor(() -> {
            // If several file dialogs match, the last one found is used.
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing() && (title == null || title.equals(((FileDialog) w).getTitle())))
                    fd[0] = (FileDialog) w;
            return fd[0] != null;
        }, 20);
        SwingUtilities.invokeAndWait(() -> {
            fd[0].setDirectory(file.getParent());
            fd[0].setFile(file.getName());
            // Hiding the dialog returns from its blocking show; the program then reads the
            // directory and file set here.
            fd[0].setVisible(false);
        });
    }

    /**
     * Collection > Save As... into the archive, then Collection > Open... of it (messages answered
     * with OK); returns once the database view shows it again.
     */
    public static void saveAsAndOpen(SS3SignStreamApplication app, File archive) throws Exception {
        SignStreamSegmentPanel ssp = segmentPanel(app);
        // Started before the menu items, so the OK messages they raise are pressed.
        Answers answers = answer("OK");
        try {
            menu(app, " Save As... ");
            choose("Save Collection As...", archive);
            // Saved means the archive exists and the collection no longer counts as updated.
            waitFor(() -> archive.isFile() && !SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated(), 10);
            menu(app, " Open...");
            choose("Open a Collection", archive);
            waitFor(() -> ssp.getSS3Database() != null && !ssp.isUtteranceLoaded() && ssp.getDatabaseView().isShowing(), 10);
        } finally {
            answers.stop();
        }
    }

    /** Sends a mouse event of this id to the component. */
    public static void mouse(JComponent c, int id, int x, int y, int mods, int clicks, int button) {
        // Dispatched directly, so the listeners run before this returns; callers are expected to
        // be on the EDT.
        c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, clicks, false, button));
    }

    /** Sends a mouse event of this id, of the first button, to the component. */
    public static void mouse(JComponent c, int id, int x, int y, int mods, int clicks) {
        mouse(c, id, x, y, mods, clicks, MouseEvent.BUTTON1);
    }

    /** A press, drags and a release along a row with the modifier (Ctrl, Alt, Shift) held. */
    public static void drag(JComponent c, int modifier, int x0, int x1, int y) {
        // Press and drags carry the button-down mask; the release does not, as in real events once
        // the button is up.
        int m = modifier | InputEvent.BUTTON1_DOWN_MASK;
        mouse(c, MouseEvent.MOUSE_PRESSED, x0, y, m, 1);
        // The midpoint drag gives listeners at least one drag before the end point.
        mouse(c, MouseEvent.MOUSE_DRAGGED, (x0 + x1) / 2, y, m, 1);
        mouse(c, MouseEvent.MOUSE_DRAGGED, x1, y, m, 1);
        mouse(c, MouseEvent.MOUSE_RELEASED, x1, y, modifier, 1);
    }

    /** Sends a key press (no character) to the component. */
    public static void key(java.awt.Component c, int code) {
        // A press with CHAR_UNDEFINED and no KEY_TYPED, so only keyPressed listeners react.
        c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    /** Paints the component into an image, as the screen would show it. */
    public static BufferedImage paint(JComponent c) {
        // A component of zero width or height makes the BufferedImage constructor throw.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        return image;
    }

    /** A y inside the first row of the track panel that is wanted; fails if there is none. */
    public static int rowY(SegmentGraphicRepresentation rep, Predicate<FieldWrapper> wanted) {
        int[] y = {-1};
        Runnable find = () -> {
            // Scans pixel rows 0 to 899 from the top; a wanted row further down is not found.
            for (int i = 0; i < 900 && y[0] < 0; i++) {
                FieldWrapper w = rep.getFieldWrappersCollection().getFieldWrapperAt(i);
                if (w != null && wanted.test(w))
                    y[0] = i + 5;
            }
        };
        try {
            onEdt(find);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        if (y[0] < 0)
            throw new AssertionError("no such row");
        return y[0];
    }

    /** The database view's track panel. */
    public static SegmentGraphicRepresentation dbRep(SignStreamSegmentPanel ssp) {
        return ssp.getDatabaseView().getSegmentGraphicRepresentation();
    }

    /** A y inside the row of the first segment tier of the database view. */
    public static int tierY(SignStreamSegmentPanel ssp) {
        return rowY(dbRep(ssp), w -> w instanceof SegmentFieldWrapper
                && ((PresentationField) w.getField()).getSS3GlossWindowSegment() != null);
    }

    /** The first segment tier of the database view. */
    public static PresentationField tierField(SignStreamSegmentPanel ssp) {
        // tierY returns a pixel y, which getFieldWrapperAt takes just as rowY uses it.
        return (PresentationField) dbRep(ssp).getFieldWrappersCollection().getFieldWrapperAt(tierY(ssp)).getField();
    }

    /** Draws an utterance from x0 to x1 on the first segment tier with Ctrl and a drag. */
    public static void drawUtterance(SignStreamSegmentPanel ssp, int x0, int x1) throws Exception {
        int y = tierY(ssp);
        onEdt(() -> drag(dbRep(ssp), InputEvent.CTRL_DOWN_MASK, x0, x1, y));
    }

    /** Double-clicks the first segment tier at x and waits until the utterance there is open. */
    public static void openUtterance(SignStreamSegmentPanel ssp, int x) throws Exception {
        int y = tierY(ssp);
        onEdt(() -> mouse(dbRep(ssp), MouseEvent.MOUSE_CLICKED, x, y, 0, 2));
        waitFor(() -> ssp.isUtteranceLoaded() && ssp.getUtteranceView().isShowing(), 10);
    }

    /** The width of a video frame on the tracks, at the current zoom. */
    public static double frameWidth(SignStreamSegmentPanel ssp) throws Exception {
        double[] frame = new double[1];
        onEdt(() -> {
            Time now = SS3Singleton.getMediaPlayer().time();
            edu.bu.signstream.common.util.CoordinateTimeConverter c = ssp.getZoomer().getCoordinateTimeConvertor();
            // The pixel distance between now and one step later, so it follows the current zoom
            // and scroll.
            frame[0] = c.convertTimeInfoToCoordinate(now.add(Util.getStep())) - c.convertTimeInfoToCoordinate(now);
        });
        return frame[0];
    }

    /** The popup menus of the showing windows. */
    public static java.util.List<JPopupMenu> popups() {
        java.util.List<JPopupMenu> popups = new java.util.ArrayList<>();
        for (Window w : Window.getWindows())
            if (w.isShowing())
                popups.addAll(all(w, JPopupMenu.class));
        return popups;
    }

    /** The item with this text in the showing popup menus or their submenus, or null. */
    public static JMenuItem popupItem(String text) {
        for (JPopupMenu p : popups()) {
            for (JMenuItem item : all(p, JMenuItem.class))
                if (text.equals(item.getText()))
                    return item;
            // Only one level of submenus is searched.
            for (javax.swing.JMenu m : all(p, javax.swing.JMenu.class))
                for (JMenuItem item : all(m.getPopupMenu(), JMenuItem.class))
                    if (text.equals(item.getText()))
                        return item;
        }
        return null;
    }

    /** Closes the popup menus. */
    public static void closePopups() {
        // The menu selection is cleared first; any popup still showing is then hidden directly.
        javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
        for (Window w : Window.getWindows())
            for (JPopupMenu p : all(w, JPopupMenu.class))
                p.setVisible(false);
    }

    /** Clicks the popup item with this text (see {@link #popupItem}), then closes the popups. */
    public static void clickPopupItem(String text) {
        JMenuItem item = popupItem(text);
        if (item == null)
            throw new AssertionError("no menu item " + text);
        item.doClick();
        closePopups();
    }

    /** The first button under the container with exactly this text. */
    public static JButton button(Container c, String text) {
        // get() throws NoSuchElementException when no button has this text.
        return all(c, JButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** The first button of this type under the container with this text, spaces around it ignored. */
    public static <T extends AbstractButton> T button(Container c, Class<T> type, String text) {
        return all(c, type).stream().filter(b -> text.equals(b.getText().trim())).findFirst().get();
    }

    /** A showing button with this text in a showing window, or null. */
    public static JButton showingButton(String text) {
        for (Window w : Window.getWindows())
            if (w.isShowing())
                for (JButton b : all(w, JButton.class))
                    if (text.equals(b.getText()) && b.isShowing())
                        return b;
        return null;
    }

    /** The showing window, or showing component of a window (a popup menu), of this type. */
    public static <T extends java.awt.Component> T visible(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
            for (T c : all(w, type))
                if (c.isShowing())
                    return c;
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** The field dialog's tree table whose first group row has this name (Head, Manual, Custom, ...). */
    public static org.jdesktop.swingx.JXTreeTable groupTable(Container dialog, String firstGroup) {
        // Matched on the first column of the root's first child, so a table with an empty root
        // throws.
        return all(dialog, org.jdesktop.swingx.JXTreeTable.class).stream()
                .filter(t -> firstGroup.equals(((org.jdesktop.swingx.treetable.TreeTableNode) t.getTreeTableModel().getRoot())
                        .getChildAt(0).getValueAt(0)))
                .findFirst().get();
    }

    /** The value of the object's private field of this name. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        try {
            // Only fields declared in the object's own class are found, not those of its
            // superclasses.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            // Unchecked: a wrong T fails later, at the caller, with a ClassCastException.
            return (T) f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** All components of this type under the container, depth first. */
    public static <T> java.util.List<T> all(java.awt.Container root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (java.awt.Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
            // A matching container is searched too, so nested matches are all returned, outer
            // first.
            if (c instanceof java.awt.Container)
                found.addAll(all((java.awt.Container) c, type));
        }
        return found;
    }

    /**
     * Answers modal dialogs (and file choosers) while it runs: records each one's title and text,
     * picks {@link #file} in a file chooser, types {@link #typed} (when set) into its first text
     * field and presses the first button named in {@code buttons} (earlier names win).
     */
    public static final class Answers {
        /** "title: text" of each dialog answered, in order. */
        public final java.util.List<String> seen = java.util.Collections.synchronizedList(new java.util.ArrayList<>());
        /**
         * Volatile because the test thread sets these and the timer reads them on the EDT.
         */
        public volatile String typed;
        public volatile File file;
        private final java.util.List<String> buttons;
        private final javax.swing.Timer timer;

        private Answers(String... buttons) {
            this.buttons = java.util.Arrays.asList(buttons);
            // A Swing Timer fires on the EDT every 100 ms and answers at most one dialog per tick.
            timer = new javax.swing.Timer(100, e -> answerOne());
            timer.start();
        }

        private void answerOne() {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                // Only modal JDialogs are answered; non-modal popups and AWT FileDialogs are left
                // to other helpers.
                if (!(w instanceof javax.swing.JDialog) || !w.isShowing() || !((javax.swing.JDialog) w).isModal())
                    continue;
                javax.swing.JDialog d = (javax.swing.JDialog) w;
                java.util.List<javax.swing.JFileChooser> choosers = all(d.getContentPane(), javax.swing.JFileChooser.class);
                if (!choosers.isEmpty()) {
                    seen.add(d.getTitle() + ": chooser");
                    // A null file selects nothing before approval.
                    choosers.get(0).setSelectedFile(file);
                    choosers.get(0).approveSelection();
                    return;
                }
                StringBuilder text = new StringBuilder();
                for (javax.swing.JOptionPane p : all(d.getContentPane(), javax.swing.JOptionPane.class))
                    text.append(p.getMessage()).append(' ');
                for (javax.swing.JLabel l : all(d.getContentPane(), javax.swing.JLabel.class))
                    text.append(l.getText()).append(' ');
                seen.add(d.getTitle() + ": " + text.toString().trim());
                java.util.List<javax.swing.text.JTextComponent> fields = all(d.getContentPane(), javax.swing.JTextField.class)
                        .stream().map(f -> (javax.swing.text.JTextComponent) f).collect(java.util.stream.Collectors.toList());
                // Only JTextFields are filled, and only the first one found.
                if (typed != null && !fields.isEmpty())
                    fields.get(0).setText(typed);
                java.util.List<javax.swing.JButton> found = all(d.getContentPane(), javax.swing.JButton.class);
                // The names form the outer loop, so an earlier name wins whatever the order of the
                // buttons.
                for (String name : buttons)
                    for (javax.swing.JButton b : found)
                        if (name.equals(b.getText().trim())) {
                            b.doClick();
                            return;
                        }
                // A dialog with none of the named buttons is disposed without pressing any.
                d.dispose();
                return;
            }
        }

        /** Stops answering. */
        public void stop() {
            timer.stop();
        }

        /** The texts seen so far, joined. */
        public String text() {
            // Iterating a synchronized list needs its lock, and String.join iterates it.
            synchronized (seen) {
                return String.join(" | ", seen);
            }
        }
    }

    /** Starts answering modal dialogs with these buttons (see {@link Answers}); stop it afterwards. */
    public static Answers answer(String... buttons) throws Exception {
        Answers[] a = new Answers[1];
        // Created on the EDT, where the timer is started.
        onEdt(() -> a[0] = new Answers(buttons));
        return a[0];
    }

    /** Runs the action on the EDT while answering dialogs with these buttons; returns the texts seen. */
    public static String answering(Runnable action, String... buttons) throws Exception {
        Answers answers = answer(buttons);
        try {
            // A modal dialog opened by the action runs its own event loop, so the timer still
            // fires and answers it while this call waits.
            onEdt(action);
        } finally {
            answers.stop();
        }
        return answers.text();
    }

    /** The showing non-modal dialog with this title (the media rows' own dialogs), or null. */
    public static javax.swing.JDialog dialog(String title) {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof javax.swing.JDialog && w.isShowing() && title.equals(((javax.swing.JDialog) w).getTitle()))
                return (javax.swing.JDialog) w;
        return null;
    }
}
