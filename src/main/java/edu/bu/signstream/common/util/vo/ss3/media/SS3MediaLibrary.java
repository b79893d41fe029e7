package edu.bu.signstream.common.util.vo.ss3.media;

import java.util.ArrayList;

/**
 * The media files the user has registered, offered when media are added to a macro unit; a
 * macro unit keeps its own media file records in one too.
 */
public class SS3MediaLibrary {

    private final ArrayList<SS3MediaFile> mediaFiles = new ArrayList<SS3MediaFile>();

    public SS3MediaLibrary() {
    }

    /** Adds a media file; one with the same id is replaced. */
    public void addMediaFile(SS3MediaFile mediaFile) {
        // A replacement keeps the old entry's position in the list.
        for (int i = 0; i < mediaFiles.size(); i++) {
            // Entries with a null id are never replaced or found. A new file with a null id is
            // always appended.
            if (mediaFiles.get(i).getId() != null && mediaFiles.get(i).getId().equals(mediaFile.getId())) {
                mediaFiles.set(i, mediaFile);
                return;
            }
        }
        mediaFiles.add(mediaFile);
    }

    /** The media file with this id, or null. */
    public SS3MediaFile getMediaFile(String id) {
        for (SS3MediaFile m : mediaFiles) {
            if (m.getId() != null && m.getId().equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** All media files in order (live list). */
    public ArrayList<SS3MediaFile> getMediaFiles() {
        return mediaFiles;
    }
}
