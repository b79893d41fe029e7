package edu.bu.signstream.ui.panels.newDatabase;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.gstreamer.GstMediaPlayer;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.navigation.DatabaseDelegate;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.ButtonPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.DocumentModelListener;
import edu.bu.signstream.ui.video.MultipleMovieController;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Creates a macro unit (mode {@link #CREATE}) or edits one (mode {@link #UPDATE}): its name, its
 * video and audio files, its participants and annotators. "OK" applies the choices to the macro
 * unit, puts it in the open collection and its navigation tree, loads its media into the player
 * and shows it; "Cancel" (or closing the window) leaves the macro unit as it was. The dialog is not
 * modal, so the main window stays usable while it is open.
 */
public class CreateUpdateMacroUnitDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    /** Mode: a new macro unit. */
    public static final int CREATE = 10;
    /** Mode: edit an existing macro unit. */
    public static final int UPDATE = 11;

    /**
     * Used when the excerpt's name is missing or only whitespace.
     */
    private static final String DEFAULT_NAME = "Macro Unit 1";

    private final SignStreamSegmentPanel segmentPanel;
    private final SS3SignStreamApplication application;
    private final MacroUnitPanel macroUnitPanel;
    private final JButton okBtn = new JButton("OK");

    private int mode;
    private SS3Database database;
    private Excerpt excerpt;

    /**
     * @param mode {@link #CREATE} or {@link #UPDATE}
     * @param db the macro unit to fill
     * @param excerpt the macro unit's excerpt (its navigation tree entry); may be null for a new one
     * @param videoFiles the macro unit's videos
     * @param audioFiles the macro unit's audios
     * @param mediaLibrary the registered media files (not offered: the rows pick files directly)
     * @param participantsLibrary the people that can be chosen as participants
     * @param annotatorsLibrary the people that can be chosen as annotators
     * @param signBankResources the sign bank's resources (not used by the macro unit)
     * @param segmentPanel the panel the macro unit is shown in
     * @param application the main window
     */
    public CreateUpdateMacroUnitDialog(int mode, SS3Database db, Excerpt excerpt,
            ArrayList<LoadedMediaFile> videoFiles, ArrayList<LoadedMediaFile> audioFiles,
            SS3MediaLibrary mediaLibrary, ParticipantsLibrary participantsLibrary,
            ParticipantsLibrary annotatorsLibrary, Object signBankResources,
            SignStreamSegmentPanel segmentPanel, SS3SignStreamApplication application) {
        // The dialog is owned by the main window and is not modal.
        super(application, false);
        this.segmentPanel = segmentPanel;
        this.application = application;
        this.macroUnitPanel = new MacroUnitPanel(this, application);

        JButton cancelBtn = new JButton("Cancel");
        cancelBtn.addActionListener(e -> cancel());
        okBtn.addActionListener(e -> apply());
        macroUnitPanel.getNameField().getDocument()
                .addDocumentListener(new DocumentModelListener(macroUnitPanel.getNameField(), okBtn));

        ButtonPanel buttons = new ButtonPanel();
        buttons.add(cancelBtn);
        buttons.add(okBtn);

        JPanel content = new JPanel(new BorderLayout());
        content.add(macroUnitPanel, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);

        // The window's close button goes through cancel, so it acts exactly like Cancel, including
        // blocking the main window when no macro unit is loaded.
        setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                cancel();
            }
        });

        // The first fill uses the same path as later refills through update.
        update(mode, db, excerpt, videoFiles, audioFiles, mediaLibrary, participantsLibrary,
                annotatorsLibrary, signBankResources);
        // Where the application opens a new macro unit dialog; it may move it afterwards.
        setLocation(300, 100);
    }

    /**
     * Refills the dialog for another macro unit (same arguments as the constructor).
     */
    public void update(int mode, SS3Database db, Excerpt excerpt,
            ArrayList<LoadedMediaFile> videoFiles, ArrayList<LoadedMediaFile> audioFiles,
            SS3MediaLibrary mediaLibrary, ParticipantsLibrary participantsLibrary,
            ParticipantsLibrary annotatorsLibrary, Object signBankResources) {
        this.mode = mode;
        this.database = db;
        // With no excerpt given, the database's own excerpt is used, which may also be null.
        this.excerpt = excerpt != null ? excerpt : db.getExcerptObj();

        setTitle(mode == UPDATE ? "Edit Macro Unit" : "New Macro Unit");

        // The name comes from the excerpt, or else from the database's excerpt text, or else from
        // DEFAULT_NAME.
        String name = this.excerpt != null ? this.excerpt.getExcerpt() : db.getExcerpt();
        if (name == null || name.trim().isEmpty())
            name = DEFAULT_NAME;

        macroUnitPanel.load(name, videoFiles, audioFiles, participantsLibrary, annotatorsLibrary,
                db.getSelectedParticipants(), db.getSelectedAnnotators());
        pack();
    }

    public MacroUnitPanel getMacroUnitPanel() {
        return macroUnitPanel;
    }

    /**
     * Closes the dialog without changes. With no macro unit loaded, the main window is left
     * blocked (as after closing a collection) until a collection is created or opened.
     */
    private void cancel() {
        // The dialog is hidden, not disposed, so update can refill it and it can be shown again.
        setVisible(false);
        if (segmentPanel.getSS3Database() == null || segmentPanel.getSS3Database().isEmpty())
            application.block();
    }

    /**
     * Applies the dialog to the macro unit and shows it. Refused (with a warning) while no row
     * holds a video file that exists.
     */
    private void apply() {
        String name = macroUnitPanel.getNameField().getText().trim();
        // An empty name is ignored without any message.
        if (name.isEmpty())
            return;

        ArrayList<LoadedMediaFile> videoFiles = macroUnitPanel.getVideoFiles();
        ArrayList<LoadedMediaFile> audioFiles = macroUnitPanel.getAudioFiles();
        // At least one video file must exist; audio rows are not checked.
        if (!hasExistingFile(videoFiles)) {
            SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SELECT_VALID_VIDEO_FILE);
            return;
        }

        setVisible(false);

        SS3Database db = database;
        // This is computed before rename, which sets the database's excerpt to name and would make
        // the comparison always match. A new macro unit always counts as changed.
        boolean changed = mode == CREATE || macroUnitPanel.isChanged() || !name.equals(db.getExcerpt());
        // A default gloss window is also set when the existing one has no display period.
        if (db.getSS3GlossWindow() == null || db.getSS3GlossWindow().getDisplayTimePeriod() == null)
            db.setSS3GlossWindow(SignStreamSegmentPanel.createDefaultGlossWindow());
        // A macro unit of a new collection is saved next to the collection's planned file.
        if (db.getParentDirectoryPath() == null)
            db.setParentDirectoryPath(new File(SS3Singleton.getFilesLocation().getLastOpenedDatabaseLocation())
                    .getAbsoluteFile().getParent());

        // rename comes before loadMedia, because loadMedia adds the media ids to the new excerpt.
        Excerpt newExcerpt = rename(db, name);
        loadMedia(db, newExcerpt, videoFiles, audioFiles);

        // Participants and annotators are replaced by the dialog's choice, not merged with it.
        db.getSelectedParticipants().clear();
        db.getSelectedParticipants().addAll(macroUnitPanel.getParticipantsDialog().getSelected());
        db.getSelectedAnnotators().clear();
        db.getSelectedAnnotators().addAll(macroUnitPanel.getAnnotatorsDialog().getSelected());

        // putInCollection finds the tree leaf through the previous excerpt, so the field is
        // switched to the new excerpt only afterwards.
        putInCollection(db, newExcerpt);
        excerpt = newExcerpt;

        showMacroUnit(db);

        // Media, participants and ranges are applied even when nothing counts as changed, but the
        // collection is marked unsaved only on a change.
        if (changed)
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        // The main window is unblocked after every applied dialog.
        application.unblock();
    }

    private static boolean hasExistingFile(List<LoadedMediaFile> files) {
        for (LoadedMediaFile f : files) {
            File file = f.getMediaFile().getFile();
            if (file != null && file.exists())
                return true;
        }
        return false;
    }

    /**
     * A row without a media file or URI adds nothing, so it keeps nothing.
     */
    private static void addUri(HashSet<URI> uris, LoadedMediaFile f) {
        if (f != null && f.getMediaFile() != null && f.getMediaFile().getUri() != null)
            uris.add(f.getMediaFile().getUri());
    }

    /**
     * Gives the macro unit a new excerpt with this name (same id and media) and returns it.
     */
    private Excerpt rename(SS3Database db, String name) {
        // The edited macro unit keeps its id, so its tree leaf and stored references still match;
        // a new one gets a fresh id. A new Excerpt object is built rather than changing the old
        // one.
        String id = excerpt != null ? excerpt.getID() : Util.getUniqueNumber();
        Excerpt newExcerpt = new Excerpt(id, name);
        db.setExcerptObj(newExcerpt);
        db.setExcerpt(name);
        return newExcerpt;
    }

    /**
     * Makes the player and the macro unit hold exactly the media of the rows: media no row holds
     * any more are removed, files that exist are added to the player (shown or hidden as their
     * Display box says) and to the macro unit. A row whose file is still missing keeps the macro
     * unit's stored entry, so its annotations stay linked until the file is located.
     */
    private void loadMedia(SS3Database db, Excerpt newExcerpt,
            List<LoadedMediaFile> videoFiles, List<LoadedMediaFile> audioFiles) {
        MediaPlayer player = SS3Singleton.getMediaPlayer();

        // Video and audio URIs share one set, so a URI in either list keeps the matching entries
        // in both the video and the audio lists.
        HashSet<URI> current = new HashSet<URI>();
        for (LoadedMediaFile f : videoFiles)
            addUri(current, f);
        for (LoadedMediaFile f : audioFiles)
            addUri(current, f);

        db.getVideos().removeIf(v -> !current.contains(v.uri()));
        db.getAudios().removeIf(a -> !current.contains(a.uri()));
        // Stored media files without a URI are always dropped.
        db.getMediaFiles().removeIf(m -> m.getUri() == null || !current.contains(m.getUri()));
        // The loop walks a copy, so removing from the player does not change the list being
        // walked.
        for (Media m : new ArrayList<Media>(player.media())) {
            if (!current.contains(m.uri()))
                player.remove(m);
        }
        // The excerpt's media ids are rebuilt from the rows, videos first and then audios.
        newExcerpt.getMediaFiles().clear();

        for (LoadedMediaFile f : videoFiles) {
            SS3MediaFile mf = f.getMediaFile();
            // The list a row sits in decides whether it is audio, whatever was stored before.
            mf.setIsAudio(false);
            registerMediaFile(db, newExcerpt, mf);
            if (!mf.getFile().exists())
                continue;
            URI uri = mf.getUri();
            // A media item the player already holds for this URI is reused rather than added
            // twice.
            Video video = player.video(uri).orElse(null);
            if (video == null)
                video = player.addVideo(uri);
            display(video, f.isDisplay());
            mf.setVideo(video);
            db.addVideo(video);
        }
        for (LoadedMediaFile f : audioFiles) {
            SS3MediaFile mf = f.getMediaFile();
            mf.setIsAudio(true);
            registerMediaFile(db, newExcerpt, mf);
            if (!mf.getFile().exists())
                continue;
            URI uri = mf.getUri();
            Audio audio = player.audio(uri).orElse(null);
            if (audio == null)
                audio = player.addAudio(uri);
            display(audio, f.isDisplay());
            mf.setAudio(audio);
            db.addAudio(audio);
        }
    }

    private static void registerMediaFile(SS3Database db, Excerpt newExcerpt, SS3MediaFile mf) {
        // A file with the same URI as a stored one takes its id, so annotations that refer to it
        // stay linked. The loop does not stop, so the last match wins.
        for (SS3MediaFile stored : db.getMediaFiles()) {
            if (stored.getUri() != null && stored.getUri().equals(mf.getUri()))
                mf.setId(stored.getId());
        }
        // A file that still has no id gets a fresh one.
        if (mf.getId() == null)
            mf.setId(Util.getUniqueNumber());
        db.addMediaFile(mf);
        newExcerpt.addMediaFile(mf.getId());
    }

    /**
     * The state is toggled only when it differs from the wanted one.
     */
    private static void display(Media m, boolean visible) {
        if (visible && !m.displayed())
            m.display();
        else if (!visible && m.displayed())
            m.hide();
    }

    /**
     * Adds the macro unit to the open collection and its tree, or, when its tree leaf exists,
     * shows the new name there.
     */
    private void putInCollection(SS3Database db, Excerpt newExcerpt) {
        DatabaseDelegate delegate = application.getDatabaseDelegate();
        DefaultMutableTreeNode leaf = findLeaf(delegate);
        // Without a leaf the macro unit is added through the delegate. With a leaf it goes into
        // the collection and the leaf is relabelled in place.
        if (leaf == null) {
            delegate.addDatabase(db);
        } else {
            SS3Singleton.getSS3DatabaseCollection().addDatabase(db);
            leaf.setUserObject(newExcerpt);
            delegate.getTreeModel().nodeChanged(leaf);
        }
        segmentPanel.getDbNavigationPanel().refresh(delegate.getMutableTreeNode());
        // The reload drops the selection; keep the edited macro unit selected for the menu.
        if (leaf != null)
            segmentPanel.getDbNavigationPanel().getJTree().setSelectionPath(new TreePath(leaf.getPath()));
    }

    /**
     * @return the tree leaf holding this dialog's macro unit (by its excerpt), or null
     */
    private DefaultMutableTreeNode findLeaf(DatabaseDelegate delegate) {
        // Without an excerpt there is nothing to match, so a new macro unit never finds a leaf.
        if (excerpt == null)
            return null;
        Enumeration<?> nodes = delegate.getMutableTreeNode().depthFirstEnumeration();
        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            Object uo = node.getUserObject();
            // A leaf matches by identity or by an equal non-null id.
            if (uo == excerpt || (uo instanceof Excerpt && ((Excerpt) uo).getID() != null
                    && ((Excerpt) uo).getID().equals(excerpt.getID())))
                return node;
        }
        return null;
    }

    /**
     * Shows the macro unit in the segment panel with the player's media: sets the video and
     * audio ranges, scales the timelines to the player and prerolls it.
     */
    private void showMacroUnit(SS3Database db) {
        MediaPlayer player = SS3Singleton.getMediaPlayer();

        // The database is loaded into the panel before the time ranges are set.
        segmentPanel.loadDatabase(db);

        if (!player.videos().isEmpty()) {
            // A video range stored with the macro unit is reused. Otherwise one is built from the
            // first video's unit, offset, duration and step.
            TimeRange video = db.getTimeRange("Video");
            if (video == null) {
                TimeRange template = player.videos().get(0).range();
                video = TimeRange.ABSOLUTE.subrange("Video", template.unit(), template.offset(),
                        template.duration(), template.step());
                // kept with the macro unit, so that it opens even while its video is missing
                db.addTimeRange(video);
            }
            // Every video's own range is stored with the macro unit as well.
            for (Video v : player.videos())
                db.addTimeRange(v.range());
            SS3Singleton.setVideoTimeRange(video);
        }

        if (!player.audios().isEmpty()) {
            TimeRange audio = db.getTimeRange("Audio");
            if (audio == null) {
                TimeRange template = player.audios().get(0).range();
                audio = TimeRange.ABSOLUTE.subrange("Audio", template.unit(), template.offset(),
                        template.duration(), template.step());
                db.addTimeRange(audio);
            }
            for (Audio a : player.audios())
                db.addTimeRange(a.range());
            SS3Singleton.setAudioTimeRange(audio);
        } else {
            // With no audio the audio range is cleared, so the range of a previously shown macro
            // unit does not stay.
            SS3Singleton.setAudioTimeRange(null);
        }

        // Without video, the timeline scaling and preroll below are skipped.
        if (player.videos().isEmpty())
            return;
        try {
            // The converter is sized to the visible width before the time scale is set from the
            // controller's packet and movie durations.
            int width = segmentPanel.getDatabaseView().getVisibleWidth2();
            segmentPanel.getZoomer().getCoordinateTimeConvertor().resize(width);
            MultipleMovieController contr = SS3Singleton.getVideoControlManager().getMultipleMovieController();
            segmentPanel.getZoomer().getCoordinateTimeConvertor().setTimeScale(contr.getPacketDuration(),
                    contr.getMovieDuration());
            // The player is prerolled only when it is not prepared yet.
            if (!((GstMediaPlayer) player).prepared())
                player.preroll();
            segmentPanel.updateSize();
        } catch (Exception e) {
            SS3SignStreamApplication.logger.log(Level.SEVERE, "Could not prepare the media of macro unit ["
                    + db.getExcerpt() + "].", e);
        }
    }
}
