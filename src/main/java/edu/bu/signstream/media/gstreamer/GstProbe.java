package edu.bu.signstream.media.gstreamer;

import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeUnit;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.freedesktop.gstreamer.Bus;
import org.freedesktop.gstreamer.Caps;
import org.freedesktop.gstreamer.Element;
import org.freedesktop.gstreamer.ElementFactory;
import org.freedesktop.gstreamer.Format;
import org.freedesktop.gstreamer.Fraction;
import org.freedesktop.gstreamer.Gst;
import org.freedesktop.gstreamer.Pipeline;
import org.freedesktop.gstreamer.State;
import org.freedesktop.gstreamer.Structure;
import org.freedesktop.gstreamer.elements.URIDecodeBin;

/**
 * Reads the properties of a media file's first stream of a given raw type ("video/x-raw" or
 * "audio/x-raw") by decoding it up to its first frame.
 */
public class GstProbe {
    /**
     * Applies to each wait on its own (caps, then state), so a probe can take up to about 10 s.
     */
    private static final long TIMEOUT = 5; // s

    private GstProbe() { }

    /**
     * Decodes the file and returns the fields of the stream's caps (e.g. "width", "height",
     * "framerate" as a {@link Fraction} for video, "rate" and "channels" as Integers for audio)
     * plus "duration", the file's length as a {@link Duration} in nanoseconds.
     *
     * @throws IOException with a message for the user when the file is missing, cannot be
     *         decoded, holds no stream of that type or has no known length
     */
    public static HashMap<String, Object> probe(URI uri, String mime) throws IOException {
        // Only file: URIs are checked up front; other schemes fail while decoding.
        if ("file".equals(uri.getScheme()) && !new File(uri).isFile()) {
            throw new IOException("File not found: " + new File(uri).getPath());
        }
        if (!Gst.isInitialized()) {
            // A probe can run before the player has set up GStreamer.
            Gst.init();
        }
        // E.g. "video/x-raw" gives "video" for the messages.
        String kind = mime.substring(0, mime.indexOf('/'));
        Pipeline pipeline = new Pipeline();
        URIDecodeBin decode = new URIDecodeBin(null);
        decode.set("uri", uri.toString());
        // Only streams of the wanted type are decoded and exposed
        decode.set("caps", new Caps(mime));
        decode.set("expose-all-streams", false);
        // The fakesink consumes the stream so the pipeline can preroll to PAUSED.
        Element sink = ElementFactory.make("fakesink", null);
        pipeline.addMany(decode, sink);

        CompletableFuture<Caps> found = new CompletableFuture<>();
        decode.connect((Element.PAD_ADDED) (element, pad) -> {
            Caps caps = pad.getCurrentCaps();
            if (caps == null || caps.size() == 0 || !caps.getStructure(0).getName().equals(mime)) {
                return;
            }
            // Pads can arrive on several streaming threads. The lock makes only the first matching
            // pad get linked and complete the future.
            synchronized (found) {
                if (!found.isDone() && !sink.getStaticPad("sink").isLinked()) {
                    pad.link(sink.getStaticPad("sink"));
                    found.complete(caps);
                }
            }
        });
        // Once the caps are found, this and the bus error below do nothing, because a completed
        // future ignores completeExceptionally.
        decode.connect((Element.NO_MORE_PADS) element ->
                found.completeExceptionally(new IOException("No " + kind + " stream found in " + name(uri))));
        Bus.ERROR error = (source, code, message) ->
                found.completeExceptionally(new IOException("Cannot read " + kind + " from " + name(uri) + ": " + message));
        pipeline.getBus().connect(error);
        try {
            pipeline.pause();
            Caps caps = found.get(TIMEOUT, java.util.concurrent.TimeUnit.SECONDS);
            // PAUSED means the first frame prerolled, which the duration query needs.
            if (pipeline.getState(TIMEOUT, java.util.concurrent.TimeUnit.SECONDS) != State.PAUSED) {
                throw new IOException("Cannot decode " + name(uri));
            }
            long ns = pipeline.queryDuration(Format.TIME);
            // An unknown length comes back as -1 and is rejected along with 0.
            if (ns <= 0) {
                throw new IOException("Unknown duration of " + name(uri));
            }
            HashMap<String, Object> result = fields(caps.getStructure(0));
            result.put("duration", new Duration(ns, TimeUnit.NANOSECOND));
            return result;
        } catch (ExecutionException e) {
            // The future is only ever failed with an IOException, so the cast holds.
            throw (IOException) e.getCause();
        } catch (TimeoutException e) {
            throw new IOException("Timed out reading " + name(uri));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted reading " + name(uri));
        } finally {
            // Runs on every path, errors included, so no probe pipeline is left running.
            pipeline.getBus().disconnect(error);
            pipeline.stop();
            pipeline.dispose();
        }
    }

    /**
     * The structure's fields of plain types: integers, doubles, strings and fractions
     * (as {@link Fraction}); fields of other types are left out.
     */
    private static HashMap<String, Object> fields(Structure s) {
        HashMap<String, Object> fields = new HashMap<>();
        // The binding cannot test a field for the fraction type; the caps text names it
        String text = s.toString();
        for (int i = 0; i < s.getFields(); i++) {
            String field = s.getName(i);
            // The checks run in this order; a field takes the first type that matches.
            if (s.hasIntField(field)) {
                fields.put(field, s.getInteger(field));
            } else if (s.hasDoubleField(field)) {
                fields.put(field, s.getDouble(field));
            } else if (s.hasField(field, String.class)) {
                fields.put(field, s.getString(field));
            } else if (text.contains(" " + field + "=(fraction)") || text.contains("," + field + "=(fraction)")) {
                fields.put(field, s.getFraction(field));
            }
        }
        return fields;
    }

    private static String name(URI uri) {
        // Only the file name is shown for a file: URI; any other URI is shown in full.
        return "file".equals(uri.getScheme()) ? new File(uri).getName() : uri.toString();
    }
}
