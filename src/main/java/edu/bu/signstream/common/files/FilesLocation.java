package edu.bu.signstream.common.files;

/**
 * Remembers where collections are opened from and saved to during a run. Open and Save As start
 * their file dialogs at the last location; a new collection is placed in the default location.
 */
public class FilesLocation {

    /**
     * Folder where new collections are placed.
     */
    public static final String defaultDatabaseLocation = System.getProperty("user.home");

    /**
     * Starts at the default and the setter ignores null, so the getter never returns null.
     */
    private String lastOpenedDatabaseLocation = defaultDatabaseLocation;

    /**
     * @return the path of the collection last opened, saved or created; the default location
     *         until one is set, never null
     */
    public String getLastOpenedDatabaseLocation() {
        return lastOpenedDatabaseLocation;
    }

    /**
     * Records the path of the collection just opened, saved or created. A null path is ignored so
     * that the location stays usable for the next file dialog.
     *
     * @param location path of the collection file
     */
    public void setLastOpenedDatabaseLocation(String location) {
        if (location != null) {
            lastOpenedDatabaseLocation = location;
        }
    }
}
