package edu.bu.signstream.common.files;

/**
 * Folders the program reads and writes, relative to the working directory (the repository root
 * when the program is started from there). Each one can be moved with a system property.
 */
public class SS3Resources {

    /**
     * Root folder: the helper scripts (Update.command, GetSignBank.command), the run logs
     * SignStreamOut.txt and SignStreamLog.txt, and the start folder of the media choosers.
     */
    public static final String rootPath = System.getProperty("ss3.root", "stubs");

    /**
     * Folder of the shipped XML files: defCodingScheme.xml, the global and local participant and
     * annotator libraries and mediaLibrary.xml.
     */
    public static final String xmlPath = System.getProperty("ss3.xml", "resources/xml");

    /**
     * Folder holding images/handShapes/ and images/orientations/.
     */
    public static final String resourcesPath = System.getProperty("ss3.resources", "resources");

    /**
     * Folder of the installed sign bank files (priorityList.xml, localSignBank.xml, ...).
     */
    public static final String signbankPath = rootPath + "/signbank";

    /**
     * Folder of the native media libraries, handed to JNA as jna.library.path.
     */
    public static final String libPath = System.getProperty("jna.library.path", "/usr/lib/x86_64-linux-gnu");
}
