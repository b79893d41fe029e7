/*
 * Folders always pass, so the chooser can still be browsed; files pass only by how their name
 * ends, compared without case, never by their contents.
 */
package edu.bu.signstream.ui;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing folders and collection archives.
 */
public class SignStream3FilesFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(SS3Database.dbFileExtension.toLowerCase());
    }

    @Override
    public String getDescription() {
        return "Collections (*" + SS3Database.dbFileExtension + ")";
    }
}
