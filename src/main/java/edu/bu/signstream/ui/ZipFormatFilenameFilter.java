package edu.bu.signstream.ui;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File dialog filter for collection archives: zip files named with the collection extension,
 * or with ".zip".
 */
public class ZipFormatFilenameFilter implements FilenameFilter {

    @Override
    public boolean accept(File dir, String name) {
        // Lower-cased once, so both extensions match in any case; folders do not pass unless so
        // named.
        String n = name.toLowerCase();
        return n.endsWith(SS3Database.dbFileExtension.toLowerCase()) || n.endsWith(".zip");
    }
}
