package edu.bu.signstream.ui;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;

import java.io.File;

import javax.swing.filechooser.FileView;

/**
 * File chooser view that names collection archives as such in the type column; every other
 * detail (icons, names) is left to the look and feel.
 */
public class ImageFileView extends FileView {

    @Override
    public String getTypeDescription(File f) {
        // Folders never count; the extension is compared in lower case so that upper-case names
        // match. Null leaves the type to the look and feel.
        if (f.isFile() && f.getName().toLowerCase().endsWith(SS3Database.dbFileExtension.toLowerCase()))
            return "Collection";
        return null;
    }
}
