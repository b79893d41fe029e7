/*
 * Builds the form for editing one macro unit: a name field, a grid of video rows, a grid of audio
 * rows, and two summary rows for participants and annotators, each with an Edit button. load()
 * destroys the previous media rows and rebuilds each grid from the given files, padded with empty
 * rows. It also hands the libraries and current choices to the two ParticipantsDialog instances,
 * which are created once and reused across loads. The getters later read the edited state back
 * from the row objects and dialogs. The changed flag is cleared by load() and set by madeChange(),
 * so it tells whether anything was edited since the last load.
 */
package edu.bu.signstream.ui.panels.newDatabase;

import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Content of the macro unit dialog: the macro unit's name, one row per video and per audio
 * slot (the existing {@link VideoPanel} and {@link AudioPanel} rows: Select, Remove, Info,
 * Lookup, Display, file name), and the chosen participants and annotators.
 */
public class MacroUnitPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** Slots offered at least, so that media can be added next to the existing ones. */
    private static final int MIN_VIDEO_ROWS = 4;
    private static final int MIN_AUDIO_ROWS = 2;

    /**
     * Passed to every VideoPanel and AudioPanel row when it is created.
     */
    private final JFrame parentFrame;
    private final JTextField nameTxt = new JTextField(25);
    private final JPanel videoRows = new JPanel(new GridBagLayout());
    private final JPanel audioRows = new JPanel(new GridBagLayout());
    /**
     * Row objects in grid order; a row's gridy in videoRows is its list position plus one, because
     * gridy 0 is the header.
     */
    private final ArrayList<VideoPanel> videoPanels = new ArrayList<VideoPanel>();
    private final ArrayList<AudioPanel> audioPanels = new ArrayList<AudioPanel>();
    private final ParticipantsDialog participantsDialog;
    private final ParticipantsDialog annotatorsDialog;
    private final JLabel participantsLbl = new JLabel();
    private final JLabel annotatorsLbl = new JLabel();
    /**
     * Cleared at the end of load() and set by madeChange(); there is no other way to reset it.
     */
    private boolean changed = false;

    public MacroUnitPanel(Window owner, JFrame parentFrame) {
        this.parentFrame = parentFrame;
        participantsDialog = new ParticipantsDialog(owner, "Participants");
        annotatorsDialog = new ParticipantsDialog(owner, "Annotators");

        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        // RELATIVE stacks each child below the previous one in one column, in add order: name,
        // videos, audios, participants, annotators.
        c.gridy = GridBagConstraints.RELATIVE;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        c.insets = new Insets(4, 0, 4, 0);

        JPanel namePanel = new JPanel(new BorderLayout(5, 5));
        namePanel.add(new JLabel("Macro Unit Name: "), BorderLayout.WEST);
        namePanel.add(nameTxt, BorderLayout.CENTER);
        add(namePanel, c);

        videoRows.setBorder(BorderFactory.createTitledBorder("Videos"));
        add(videoRows, c);
        audioRows.setBorder(BorderFactory.createTitledBorder("Audios"));
        add(audioRows, c);

        add(personRow("Participants: ", participantsLbl, participantsDialog), c);
        add(personRow("Annotators: ", annotatorsLbl, annotatorsDialog), c);
    }

    private JPanel personRow(String title, JLabel summary, final ParticipantsDialog dialog) {
        JButton editBtn = new JButton("Edit...");
        // ParticipantsDialog.open() blocks, since the dialog is application-modal, so the labels
        // are refreshed only after it closes. The change mark is set even when the user pressed
        // Cancel.
        editBtn.addActionListener(e -> {
            dialog.open();
            updatePersonLabels();
            madeChange();
        });
        JPanel row = new JPanel(new BorderLayout(5, 5));
        row.add(new JLabel(title), BorderLayout.WEST);
        row.add(summary, BorderLayout.CENTER);
        row.add(editBtn, BorderLayout.EAST);
        return row;
    }

    /**
     * Fills the panel for one macro unit; the previous rows are destroyed. The change mark is
     * cleared.
     */
    public void load(String name, List<LoadedMediaFile> videoFiles, List<LoadedMediaFile> audioFiles,
            ParticipantsLibrary participantsLibrary, ParticipantsLibrary annotatorsLibrary,
            List<SS3Participant> participants, List<SS3Participant> annotators) {
        // A null name is shown as an empty field.
        nameTxt.setText(name == null ? "" : name);

        // The old rows are destroyed before the lists are cleared; clearing first would lose the
        // only references to them.
        for (VideoPanel vp : videoPanels)
            vp.destroy();
        for (AudioPanel ap : audioPanels)
            ap.destroy();
        videoPanels.clear();
        audioPanels.clear();
        // removeAll also drops the header labels, which is why addHeader runs again below.
        videoRows.removeAll();
        audioRows.removeAll();

        addHeader(videoRows);
        // videoFiles and audioFiles must be non-null; unlike the participant lists, they get no
        // null check.
        for (LoadedMediaFile f : videoFiles)
            addVideoRow(new VideoPanel(f, parentFrame));
        // Row count is max(MIN_VIDEO_ROWS, files + 1), so there is always at least one empty slot.
        // For example, 1 file gives 4 rows (1 filled, 3 empty), and 5 files give 6 rows (5 filled,
        // 1 empty).
        while (videoPanels.size() < Math.max(MIN_VIDEO_ROWS, videoFiles.size() + 1))
            addVideoRow(new VideoPanel(null, parentFrame));

        addHeader(audioRows);
        for (LoadedMediaFile f : audioFiles)
            addAudioRow(new AudioPanel(f, parentFrame));
        // Same rule with MIN_AUDIO_ROWS: no files gives 2 empty rows, and 3 files give 4 rows.
        while (audioPanels.size() < Math.max(MIN_AUDIO_ROWS, audioFiles.size() + 1))
            addAudioRow(new AudioPanel(null, parentFrame));

        // setLibrary keeps the dialog's previous choice, so setSelected must follow to replace it.
        // A null list becomes an empty one, so the last unit's people are not carried over.
        participantsDialog.setLibrary(participantsLibrary);
        participantsDialog.setSelected(participants != null ? participants : new ArrayList<SS3Participant>());
        annotatorsDialog.setLibrary(annotatorsLibrary);
        annotatorsDialog.setSelected(annotators != null ? annotators : new ArrayList<SS3Participant>());
        updatePersonLabels();

        // Cleared after filling, so that building the rows is not itself counted as an edit.
        changed = false;
        // Rows were removed and added, so the grids must be laid out again.
        revalidate();
        repaint();
    }

    private static void addHeader(JPanel rows) {
        // Six titles for the six cells of each row; the first three columns hold the Select,
        // Remove and Info buttons and have no title.
        String[] titles = { "", "", "", "Lookup", "Display", "File" };
        for (int i = 0; i < titles.length; i++)
            rows.add(new JLabel(titles[i]), cell(i, 0));
    }

    private void addVideoRow(VideoPanel vp) {
        videoPanels.add(vp);
        // The y passed is the list size after the add, so the first row lands at gridy 1, under
        // the header.
        addRow(videoRows, videoPanels.size(), vp.getSelectBtn(), vp.getRemoveBtn(), vp.getInfoBtn(),
                vp.getLookupCb(), vp.getDisplayCb(), vp.getFileNameLbl());
    }

    private void addAudioRow(AudioPanel ap) {
        audioPanels.add(ap);
        addRow(audioRows, audioPanels.size(), ap.getSelectBtn(), ap.getRemoveBtn(), ap.getInfoBtn(),
                ap.getLookupCb(), ap.getDisplayCb(), ap.getFileNameLbl());
    }

    private static void addRow(JPanel rows, int y, JComponent... cells) {
        for (int i = 0; i < cells.length; i++)
            rows.add(cells[i], cell(i, y));
    }

    /**
     * Column 5 is the file name; it alone gets weightx and horizontal fill, so it absorbs all
     * extra width.
     */
    private static GridBagConstraints cell(int x, int y) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.insets = new Insets(1, 3, 1, 3);
        c.anchor = GridBagConstraints.WEST;
        if (x == 5) {
            c.weightx = 1;
            c.fill = GridBagConstraints.HORIZONTAL;
        }
        return c;
    }

    private void updatePersonLabels() {
        participantsLbl.setText(names(participantsDialog.getSelected()));
        annotatorsLbl.setText(names(annotatorsDialog.getSelected()));
    }

    private static String names(List<SS3Participant> people) {
        // An empty choice is shown as "(none)"; otherwise each person's toString is joined with ",
        // ".
        if (people.isEmpty())
            return "(none)";
        StringBuilder sb = new StringBuilder();
        for (SS3Participant p : people) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(p.toString());
        }
        return sb.toString();
    }

    /**
     * Marks the macro unit as changed; called by the media rows after each button press.
     */
    public void madeChange() {
        changed = true;
    }

    /**
     * @return true when something was changed since the panel was loaded
     */
    public boolean isChanged() {
        return changed;
    }

    public JTextField getNameField() {
        return nameTxt;
    }

    /**
     * @return the media files of the video rows that hold one, in row order, with their display
     *         box state copied in
     */
    public ArrayList<LoadedMediaFile> getVideoFiles() {
        // Empty rows are skipped, so list positions need not match row positions. For example,
        // files in rows 1 and 3 give a list of two.
        ArrayList<LoadedMediaFile> files = new ArrayList<LoadedMediaFile>();
        for (VideoPanel vp : videoPanels) {
            if (vp.getMediaFile() != null)
                files.add(vp.getMediaFile());
        }
        return files;
    }

    /**
     * @return the media files of the audio rows that hold one, in row order
     */
    public ArrayList<LoadedMediaFile> getAudioFiles() {
        ArrayList<LoadedMediaFile> files = new ArrayList<LoadedMediaFile>();
        for (AudioPanel ap : audioPanels) {
            if (ap.getMediaFile() != null)
                files.add(ap.getMediaFile());
        }
        return files;
    }

    /**
     * @return the dialog choosing the macro unit's participants
     */
    public ParticipantsDialog getParticipantsDialog() {
        return participantsDialog;
    }

    /**
     * @return the dialog choosing the macro unit's annotators
     */
    public ParticipantsDialog getAnnotatorsDialog() {
        return annotatorsDialog;
    }

    /**
     * Destroys the media rows (their listeners and cached dialogs).
     */
    public void destroy() {
        // Only the rows are destroyed; the lists still hold them until the next load().
        for (VideoPanel vp : videoPanels)
            vp.destroy();
        for (AudioPanel ap : audioPanels)
            ap.destroy();
    }
}
