package edu.bu.signstream.media.gstreamer;

import java.nio.file.Path;

import edu.bu.signstream.AppFixture;

/**
 * Small media files for the player tests, made with GStreamer: a 1 s video of 25 frames at 25 fps
 * and a 1 s audio of 8000 samples at 8 kHz.
 */
final class TestMedia {
    /**
     * Only static factories; no instances.
     */
    private TestMedia() { }

    static Path video(Path dir) throws Exception {
        // 25 buffers at 25/1 give exactly 1 s; 64×48 frames keep the file small.
        return AppFixture.encode(dir.resolve("test.avi"), "videotestsrc num-buffers=25 pattern=ball"
                + " ! video/x-raw,framerate=25/1,width=64,height=48 ! jpegenc ! avimux").toPath();
    }

    static Path audio(Path dir) throws Exception {
        return AppFixture.audio(dir).toPath();
    }
}
