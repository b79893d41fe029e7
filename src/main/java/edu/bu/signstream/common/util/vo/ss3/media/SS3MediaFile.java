package edu.bu.signstream.common.util.vo.ss3.media;

import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Video;

import java.io.File;
import java.net.URI;

/**
 * A media file known to a macro unit or the media library: id, file, description and, once it is
 * loaded, the player's video or audio for it.
 */
public class SS3MediaFile {

    private String id;
    private File file;
    private String description = "";
    private boolean audio;
    private Video video;
    private Audio audioMedia;

    public SS3MediaFile() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /** The file as URI, or null without file. */
    public URI getUri() {
        // Built from the File each time; it is never cached.
        return file == null ? null : file.toURI();
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // The description is never null, so callers may use it without a check.
        this.description = description == null ? "" : description;
    }

    /** True for an audio file, false for a video. */
    public boolean isAudio() {
        return audio;
    }

    public void setIsAudio(boolean audio) {
        this.audio = audio;
    }

    /** The video this file was loaded as, or null. */
    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    /** The audio this file was loaded as, or null. */
    public Audio getAudio() {
        return audioMedia;
    }

    public void setAudio(Audio audio) {
        this.audioMedia = audio;
        // Loading an audio marks the file as audio. Passing null keeps the flag as it was, so this
        // never turns an audio file back into a video.
        this.audio = audio != null || this.audio;
    }
}
