package edu.bu.signstream;

import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.freedesktop.gstreamer.Bus;
import org.freedesktop.gstreamer.Gst;
import org.freedesktop.gstreamer.Pipeline;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.media.gstreamer.GstMediaPlayer;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.newDatabase.CreateUpdateMacroUnitDialog;
import edu.bu.signstream.ui.panels.newDatabase.MacroUnitPanel;
import edu.bu.signstream.ui.panels.newDatabase.VideoPanel;

/**
 * Shared test fixture: starts the application as {@code main()} does (without redirecting the
 * standard streams), makes small test media with GStreamer and creates a macro unit through the
 * start dialog. Tests run from the repository root, like the program.
 */
public final class AppFixture {
    private AppFixture() { }

    /**
     * Builds and shows the main window on the EDT and opens the macro unit dialog on a new
     * collection, as {@code main()} does; returns once both are visible.
     */
    public static SS3SignStreamApplication start() throws Exception {
        SS3SignStreamApplication[] app = new SS3SignStreamApplication[1];
        SwingUtilities.invokeAndWait(() -> {
            SS3SignStreamApplication t = new SS3SignStreamApplication();
            t.setExtendedState(JFrame.MAXIMIZED_HORIZ);
            t.setSize(new Dimension(1450, 640));
            t.setVisible(true);
            t.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
            try {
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

    /** A 2 s video of 50 frames at 25 fps, 64x48 ("video.avi" in dir). */
    public static File video(Path dir) throws Exception {
        return encode(dir.resolve("video.avi"), "videotestsrc num-buffers=50 pattern=ball"
                + " ! video/x-raw,framerate=25/1,width=64,height=48 ! jpegenc ! avimux");
    }

    /** A 1 s mono audio at 8 kHz ("audio.wav" in dir). */
    public static File audio(Path dir) throws Exception {
        return encode(dir.resolve("audio.wav"), "audiotestsrc num-buffers=10 samplesperbuffer=800"
                + " ! audio/x-raw,rate=8000,channels=1 ! wavenc");
    }

    /** Runs "description ! filesink" to its end and returns the file. */
    public static File encode(Path file, String description) throws Exception {
        if (!Gst.isInitialized())
            Gst.init();
        Pipeline pipeline = (Pipeline) Gst.parseLaunch(description + " ! filesink location=" + file);
        CompletableFuture<Void> done = new CompletableFuture<>();
        pipeline.getBus().connect((Bus.EOS) source -> done.complete(null));
        pipeline.getBus().connect((Bus.ERROR) (source, code, message) -> done.completeExceptionally(new Exception(message)));
        pipeline.play();
        try {
            done.get(10, TimeUnit.SECONDS);
        } finally {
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
        waitFor(() -> ssp.getSS3Database() != null && name.equals(ssp.getSS3Database().getExcerpt())
                && ((GstMediaPlayer) SS3Singleton.getMediaPlayer()).prepared(), 15);
        return ssp.getSS3Database();
    }

    /** Gives an empty video row this file, as the row does for a file located by lookup. */
    public static void putFile(VideoPanel row, File file) {
        SS3MediaFile mf = new SS3MediaFile();
        mf.setFile(file);
        LoadedMediaFile lmf = new LoadedMediaFile();
        lmf.setMediaFile(mf);
        row.setMediaFile(lmf);
        row.locateViaLookup(file);
    }

    /** Gives an empty audio row this file, as the row does for a file located by lookup. */
    public static void putFile(edu.bu.signstream.ui.panels.newDatabase.AudioPanel row, File file) {
        SS3MediaFile mf = new SS3MediaFile();
        mf.setFile(file);
        LoadedMediaFile lmf = new LoadedMediaFile();
        lmf.setMediaFile(mf);
        row.setMediaFile(lmf);
        row.locateViaLookup(file);
    }

    /** The first video row of the macro unit panel. */
    public static VideoPanel firstVideoRow(MacroUnitPanel panel) {
        return rows(panel, VideoPanel.class).get(0);
    }

    /** The media rows of this type, in order: each row listens to its own Select button. */
    public static <T> java.util.List<T> rows(MacroUnitPanel panel, Class<T> type) {
        java.util.List<T> rows = new java.util.ArrayList<>();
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
        if (SwingUtilities.isEventDispatchThread())
            action.run();
        else
            SwingUtilities.invokeAndWait(action);
    }

    /** Waits (polling on the EDT) until the condition holds; fails after the timeout. */
    public static void waitFor(BooleanSupplier condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        boolean[] ok = new boolean[1];
        while (true) {
            SwingUtilities.invokeAndWait(() -> ok[0] = condition.getAsBoolean());
            if (ok[0])
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("condition not met within " + seconds + " s");
            Thread.sleep(50);
        }
    }

    /** All components of this type under the container, depth first. */
    public static <T> java.util.List<T> all(java.awt.Container root, Class<T> type) {
        java.util.List<T> found = new java.util.ArrayList<>();
        for (java.awt.Component c : root.getComponents()) {
            if (type.isInstance(c))
                found.add(type.cast(c));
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
        public volatile String typed;
        public volatile File file;
        private final java.util.List<String> buttons;
        private final javax.swing.Timer timer;

        private Answers(String... buttons) {
            this.buttons = java.util.Arrays.asList(buttons);
            timer = new javax.swing.Timer(100, e -> answerOne());
            timer.start();
        }

        private void answerOne() {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (!(w instanceof javax.swing.JDialog) || !w.isShowing() || !((javax.swing.JDialog) w).isModal())
                    continue;
                javax.swing.JDialog d = (javax.swing.JDialog) w;
                java.util.List<javax.swing.JFileChooser> choosers = all(d.getContentPane(), javax.swing.JFileChooser.class);
                if (!choosers.isEmpty()) {
                    seen.add(d.getTitle() + ": chooser");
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
                if (typed != null && !fields.isEmpty())
                    fields.get(0).setText(typed);
                java.util.List<javax.swing.JButton> found = all(d.getContentPane(), javax.swing.JButton.class);
                for (String name : buttons)
                    for (javax.swing.JButton b : found)
                        if (name.equals(b.getText().trim())) {
                            b.doClick();
                            return;
                        }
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
            synchronized (seen) {
                return String.join(" | ", seen);
            }
        }
    }

    /** Starts answering modal dialogs with these buttons (see {@link Answers}); stop it afterwards. */
    public static Answers answer(String... buttons) throws Exception {
        Answers[] a = new Answers[1];
        onEdt(() -> a[0] = new Answers(buttons));
        return a[0];
    }

    /** The showing non-modal dialog with this title (the media rows' own dialogs), or null. */
    public static javax.swing.JDialog dialog(String title) {
        for (java.awt.Window w : java.awt.Window.getWindows())
            if (w instanceof javax.swing.JDialog && w.isShowing() && title.equals(((javax.swing.JDialog) w).getTitle()))
                return (javax.swing.JDialog) w;
        return null;
    }
}
