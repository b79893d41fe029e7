package edu.bu.signstream.media.gstreamer;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.freedesktop.gstreamer.Bus;
import org.freedesktop.gstreamer.Gst;
import org.freedesktop.gstreamer.Pipeline;

/**
 * Makes small media files for the tests with GStreamer: a 1 s video of 25 frames at 25 fps and a
 * 1 s audio of 8000 samples at 8 kHz.
 */
final class TestMedia {
    private TestMedia() { }

    static Path video(Path dir) throws Exception {
        Path file = dir.resolve("test.avi");
        encode("videotestsrc num-buffers=25 pattern=ball ! video/x-raw,framerate=25/1,width=64,height=48"
                + " ! jpegenc ! avimux ! filesink location=" + file);
        return file;
    }

    static Path audio(Path dir) throws Exception {
        Path file = dir.resolve("test.wav");
        encode("audiotestsrc num-buffers=10 samplesperbuffer=800 ! audio/x-raw,rate=8000,channels=1"
                + " ! wavenc ! filesink location=" + file);
        return file;
    }

    /**
     * Runs the pipeline until its end.
     */
    private static void encode(String description) throws Exception {
        if (!Gst.isInitialized()) {
            Gst.init();
        }
        Pipeline pipeline = (Pipeline) Gst.parseLaunch(description);
        CompletableFuture<Void> done = new CompletableFuture<>();
        pipeline.getBus().connect((Bus.EOS) source -> done.complete(null));
        pipeline.getBus().connect((Bus.ERROR) (source, code, message) -> done.completeExceptionally(new Exception(message)));
        pipeline.play();
        try {
            done.get(10, TimeUnit.SECONDS);
        } finally {
            pipeline.stop();
            pipeline.dispose();
        }
    }
}
