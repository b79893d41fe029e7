/*
 * Checks that GstProbe.probe throws IOException, with a message naming the problem, for a
 * video-only file asked for an audio stream and for a file that does not exist.
 */
package edu.bu.signstream.media.gstreamer;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GstProbeTest {
    @TempDir
    static Path dir;
    static Path video;

    @BeforeAll
    static void makeMedia() throws Exception {
        video = TestMedia.video(dir);
    }

    @Test
    void fileWithoutThatStreamIsRefused() {
        IOException e = assertThrows(IOException.class, () -> GstProbe.probe(video.toUri(), "audio/x-raw"));
        // The message must name the probed file.
        assertTrue(e.getMessage().contains("test.avi"), e.getMessage());
    }

    @Test
    void missingFileIsRefused() {
        IOException e = assertThrows(IOException.class,
                () -> GstProbe.probe(dir.resolve("none.avi").toUri(), "video/x-raw"));
        assertTrue(e.getMessage().startsWith("File not found"), e.getMessage());
    }
}
