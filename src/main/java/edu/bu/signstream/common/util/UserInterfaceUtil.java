package edu.bu.signstream.common.util;

import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Gives dialogs a common look (font size of labels, text fields, buttons and menu items) and
 * opens the chooser for media files.
 */
public class UserInterfaceUtil {

    /**
     * Point size of the text of all controls set up here.
     */
    private static final int CONTROL_FONT_SIZE = 12;

    /**
     * Video files the media player can open.
     */
    public static final FileFilter VIDEO_FILES_FILTER = new FileNameExtensionFilter(
            "Video files (mov, mp4, avi, mpg, mkv, webm, ogv)",
            Util.VIDEO_FILE_MOV, "mp4", "m4v", Util.VIDEO_FILE_AVI, Util.VIDEO_FILE_MPG, "mpeg",
            "mkv", "webm", "ogv");

    /**
     * Audio files the media player can open.
     */
    public static final FileFilter AUDIO_FILES_FILTER = new FileNameExtensionFilter(
            "Audio files (wav, aif, au, flac, ogg, mp3, m4a)",
            "wav", "aif", "aiff", "au", "flac", "ogg", "oga", "mp3", "m4a");

    /**
     * Gives the component a plain font of the control size, keeping its font family.
     */
    private static void setPlainFont(JComponent component) {
        Font font = component.getFont();
        // A component with no font of its own and no parent returns null here; the logical Dialog
        // family is used then.
        String name = (font != null) ? font.getName() : Font.DIALOG;
        // Style and size are always replaced, so a bold or larger font set earlier is lost; only
        // the family is kept.
        component.setFont(new Font(name, Font.PLAIN, CONTROL_FONT_SIZE));
    }

    public static void setLabelLNF(JLabel label) {
        setPlainFont(label);
    }

    public static void setTextFieldLNF(JTextField textField) {
        setPlainFont(textField);
    }

    public static void setComboBoxLNF(JComboBox<?> comboBox) {
        setPlainFont(comboBox);
    }

    /**
     * Radio buttons take the background of the panel they sit on.
     */
    public static void setRadioBtnLNF(JRadioButton radioButton) {
        setPlainFont(radioButton);
        radioButton.setOpaque(false);
    }

    /**
     * Buttons get the control font and no focus rectangle painted over their text.
     */
    public static void setButtonsLNF(JButton button) {
        setPlainFont(button);
        button.setFocusPainted(false);
    }

    /**
     * Menu items (and menus, which are menu items) of the popup menus.
     */
    public static void setMenuItemLNF(JMenuItem menuItem) {
        setPlainFont(menuItem);
    }

    /**
     * Lets the user pick a file.
     *
     * @param parentFrame the frame owning the chooser when no parent component is given
     * @param start       folder to start in, or a file to preselect (its folder is shown if the
     *                    file itself no longer exists)
     * @param parent      the component the chooser is shown over
     * @param filter      the kind of files offered; the user can still choose "All Files"
     * @param title       title of the chooser
     * @return the chosen file, or null if the user cancelled
     */
    public static File selectFile(JFrame parentFrame, File start, Component parent, FileFilter filter,
                                  String title) {
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle(title);
        // Folders cannot be returned as the result.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (filter != null) {
            // addChoosableFileFilter lists the filter next to "All Files"; setFileFilter then
            // makes it the one selected when the dialog opens.
            chooser.addChoosableFileFilter(filter);
            chooser.setFileFilter(filter);
        }
        if (start != null) {
            // Made absolute so that a relative path resolves against the working directory and
            // getParentFile() is not null for a bare file name.
            File absolute = start.getAbsoluteFile();
            // Directories are tested before exists(), which is true for them too; otherwise a
            // folder would be preselected instead of opened.
            if (absolute.isDirectory()) {
                chooser.setCurrentDirectory(absolute);
            } else if (absolute.exists()) {
                chooser.setSelectedFile(absolute);
            } else if (absolute.getParentFile() != null && absolute.getParentFile().isDirectory()) {
                chooser.setCurrentDirectory(absolute.getParentFile());
            }
        }
        // With both null the dialog has no owner and is centred on the screen.
        int result = chooser.showOpenDialog(parent != null ? parent : parentFrame);
        if (result == JFileChooser.APPROVE_OPTION) {
            // Only approval returns a file; cancelling, closing the window and errors all give
            // null.
            return chooser.getSelectedFile();
        }
        return null;
    }
}
