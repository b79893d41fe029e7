package edu.bu.signstream.common.util.vo;

import java.util.ArrayList;

/**
 * A macro unit as shown in the navigation tree: its id, its name and the ids of the media files
 * it uses. A tree leaf holds one Excerpt and shows its name.
 */
public class Excerpt {

    private final String id;
    private final String excerpt;
    private final ArrayList<Object> mediaFiles = new ArrayList<Object>();

    public Excerpt(String id, String excerpt) {
        this.id = id;
        this.excerpt = excerpt;
    }

    public String getID() {
        return id;
    }

    /** The macro unit name. */
    public String getExcerpt() {
        return excerpt;
    }

    /** Ids (Strings) of the media files of this macro unit; the live list, never null. */
    public ArrayList<Object> getMediaFiles() {
        return mediaFiles;
    }

    /** Adds the id of a media file of this macro unit once. */
    public void addMediaFile(String mediaFileId) {
        // contains() uses equals, so an id string added twice is kept once, and null is ignored.
        // Adding through getMediaFiles() skips this check.
        if (mediaFileId != null && !mediaFiles.contains(mediaFileId)) {
            mediaFiles.add(mediaFileId);
        }
    }

    @Override
    public String toString() {
        // A tree leaf shows this text, so a missing name gives an empty label instead of "null".
        return excerpt == null ? "" : excerpt;
    }
}
