package edu.bu.signstream.ui.textgrid;

import edu.bu.signstream.common.textgrid.TextGrid;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldPanel;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * First step of importing a TextGrid into the custom fields of a segment: lets the user pick a
 * TextGrid file and reads it. A file that cannot be read shows the reason and nothing else
 * happens; a good one opens the {@link ImportTextGridDialog} for its tiers, which blocks the
 * field dialog until it is done or closed.
 */
public class OpenTextGridDialog {

    private static final FileNameExtensionFilter TEXTGRID_FILES_FILTER =
            new FileNameExtensionFilter("TextGrid files (*.TextGrid)", "TextGrid");

    /** The folder of the last file picked, where the next pick starts. */
    private static File lastFolder = null;

    private final CSFieldPanel csFieldPanel;

    /**
     * @param csFieldPanel the field panel of the segment that gets the imported tiers
     */
    public OpenTextGridDialog(CSFieldPanel csFieldPanel) {
        this.csFieldPanel = csFieldPanel;
    }

    /**
     * Shows the file chooser over the given component, then the tier dialog for the file read.
     */
    public void display(Component parent) {
        File file = UserInterfaceUtil.selectFile(SS3Singleton.getSignStreamApplication(), lastFolder, parent,
                TEXTGRID_FILES_FILTER, "Import TextGrid");
        if (file == null) {
            return;
        }
        // Made absolute first, so a file given by a relative name still has a parent folder.
        lastFolder = file.getAbsoluteFile().getParentFile();

        TextGrid grid;
        try {
            grid = new TextGrid(file);
        } catch (IOException e) {
            // Some IOExceptions carry no message; toString then still gives at least the
            // exception's class.
            String reason = e.getMessage() != null ? e.getMessage() : e.toString();
            JOptionPane.showMessageDialog(parent, "The file \"" + file.getName() + "\" could not be imported:\n" + reason,
                    "Import TextGrid", JOptionPane.ERROR_MESSAGE);
            return;
        }

        ImportTextGridDialog importDialog = new ImportTextGridDialog(csFieldPanel, grid);
        importDialog.setTitle("Import TextGrid: " + file.getName());
        // Blocked before the import dialog shows, so the field dialog takes no input while the
        // tiers are chosen.
        csFieldPanel.dialog().block();
        importDialog.display(parent);
    }
}
