package edu.bu.signstream.media.gstreamer;

import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.ui.MediaView;
import edu.bu.signstream.media.ui.VideoView;
import edu.bu.signstream.time.TimeUnit;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.net.URI;
import java.nio.ByteOrder;
import java.util.List;

import org.freedesktop.gstreamer.Buffer;
import org.freedesktop.gstreamer.Caps;
import org.freedesktop.gstreamer.Element;
import org.freedesktop.gstreamer.ElementFactory;
import org.freedesktop.gstreamer.FlowReturn;
import org.freedesktop.gstreamer.Fraction;
import org.freedesktop.gstreamer.Sample;
import org.freedesktop.gstreamer.Structure;
import org.freedesktop.gstreamer.elements.AppSink;

/**
 * A video in the player's pipeline. Decoded frames are converted to 32-bit RGB and handed by an
 * app sink to the video's window, which paints them.
 */
public class GstVideo extends GstMedia implements Video {
    /** Frame rate used when the file does not state one: NTSC, 30000/1001. */
    private static final Fraction DEFAULT_FRAMERATE = new Fraction(30000, 1001);

    /** The last frame shown, kept for a window opened later. */
    private volatile BufferedImage frame;

    public GstVideo(URI uri, GstMediaPlayer player) {
        super(uri, player, "video/x-raw");
    }

    private Fraction fraction() {
        Fraction f = (Fraction) caps.get("framerate");
        // A rate with a zero or negative part falls back to the default, so timestep() is never 0
        // and framerate() never divides by zero.
        return f == null || f.getNumerator() <= 0 || f.getDenominator() <= 0 ? DEFAULT_FRAMERATE : f;
    }

    @Override
    public int timestep() {
        // The denominator is the length of one frame in timebase ticks: 1001 at 30000/1001.
        return fraction().getDenominator();
    }

    @Override
    public int timebase() {
        return fraction().getNumerator();
    }

    @Override
    public double framerate() {
        // E.g. 30000 / 1001 gives about 29.97 frames per second.
        return timebase() / (double) timestep();
    }

    /**
     * Width and height of the picture in pixels.
     */
    private int width() {
        // Without a size in the caps, the window starts at 320x240.
        return (Integer) caps.getOrDefault("width", 320);
    }

    private int height() {
        return (Integer) caps.getOrDefault("height", 240);
    }

    /**
     * The latest decoded frame, or null before the first.
     */
    BufferedImage frame() {
        return frame;
    }

    @Override
    protected TimeUnit unit() {
        return new TimeUnit("frames", "FRAMES", TimeUnit.Type.FRAME, framerate());
    }

    /**
     * One frame.
     */
    @Override
    protected long step() {
        return 1;
    }

    @Override
    protected List<Element> chain() {
        Element convert = ElementFactory.make("videoconvert", null);
        AppSink sink = (AppSink) ElementFactory.make("appsink", null);
        // BGRx bytes read as little-endian ints are 0x..RRGGBB, the layout of TYPE_INT_RGB
        sink.setCaps(new Caps("video/x-raw,format=BGRx"));
        sink.set("emit-signals", true);
        // Frames leave the sink at their presentation time, not as fast as they decode.
        sink.set("sync", true);
        // At most two decoded frames wait in the sink.
        sink.set("max-buffers", 2);
        // A frame reached by a seek while paused comes as preroll, frames during play as samples
        sink.connect((AppSink.NEW_PREROLL) s -> show(s.pullPreroll()));
        sink.connect((AppSink.NEW_SAMPLE) s -> show(s.pullSample()));
        return List.of(convert, sink);
    }

    /**
     * Copies the sample's picture into a new image and passes it to the window.
     */
    private FlowReturn show(Sample sample) {
        // Nothing was pulled, so there is nothing to show or dispose.
        if (sample == null) {
            return FlowReturn.OK;
        }
        try {
            Structure s = sample.getCaps().getStructure(0);
            int w = s.getInteger("width");
            int h = s.getInteger("height");
            Buffer buffer = sample.getBuffer();
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
            // Copies w*h four-byte BGRx pixels; little-endian order puts blue in the low byte of
            // each int.
            buffer.map(false).order(ByteOrder.LITTLE_ENDIAN).asIntBuffer().get(pixels, 0, w * h);
            // The image holds its own copy, so the buffer can be released before painting.
            buffer.unmap();
            // Stored before the window is told, so a window opened meanwhile still starts with
            // this frame.
            frame = image;
            MediaView v = view();
            if (v instanceof VideoView) {
                ((VideoView) v).showFrame(image);
            }
        } finally {
            // Runs even when the copy fails, so every pulled sample is released.
            sample.dispose();
        }
        return FlowReturn.OK;
    }

    @Override
    protected MediaView createView(Runnable onClose) {
        VideoView v = new VideoView(player, this, width(), height(), onClose);
        // A window opened during pause shows the last frame instead of black.
        if (frame != null) {
            v.showFrame(frame);
        }
        return v;
    }
}
