package edu.bu.signstream.media.gstreamer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeUnit;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;

import org.freedesktop.gstreamer.Fraction;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GstProbeTest {
    @TempDir
    static Path dir;
    static Path video;
    static Path audio;

    @BeforeAll
    static void makeMedia() throws Exception {
        video = TestMedia.video(dir);
        audio = TestMedia.audio(dir);
    }

    @Test
    void videoFramerateAndDuration() throws Exception {
        HashMap<String, Object> caps = GstProbe.probe(video.toUri(), "video/x-raw");
        Fraction fr = (Fraction) caps.get("framerate");
        assertEquals(25, fr.getNumerator());
        assertEquals(1, fr.getDenominator());
        assertEquals(64, caps.get("width"));
        assertEquals(1_000_000_000L, ((Duration) caps.get("duration")).absolute());
    }

    @Test
    void audioRateAndDurationInSamples() throws Exception {
        HashMap<String, Object> caps = GstProbe.probe(audio.toUri(), "audio/x-raw");
        int rate = (Integer) caps.get("rate");
        assertEquals(8000, rate);
        // As the relocate check compares it: the probed length in samples at the probed rate
        TimeUnit samples = new TimeUnit("temp", "SAMPLES", TimeUnit.Type.FRAME, rate);
        assertEquals(new Duration(8000, samples), ((Duration) caps.get("duration")).convert(samples));
    }

    @Test
    void fileWithoutThatStreamIsRefused() {
        IOException e = assertThrows(IOException.class, () -> GstProbe.probe(video.toUri(), "audio/x-raw"));
        assertTrue(e.getMessage().contains("test.avi"), e.getMessage());
    }

    @Test
    void missingFileIsRefused() {
        IOException e = assertThrows(IOException.class,
                () -> GstProbe.probe(dir.resolve("none.avi").toUri(), "video/x-raw"));
        assertTrue(e.getMessage().startsWith("File not found"), e.getMessage());
    }
}
