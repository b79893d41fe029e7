package edu.bu.signstream.media.gstreamer;

import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.ui.MediaView;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.SwingUtilities;

import org.freedesktop.gstreamer.Caps;
import org.freedesktop.gstreamer.Element;
import org.freedesktop.gstreamer.Format;
import org.freedesktop.gstreamer.State;
import org.freedesktop.gstreamer.elements.URIDecodeBin;

/**
 * A media file in the player's pipeline: a decoder for the file's first stream of one raw type
 * feeding a chain of elements that ends in a sink, plus the window that shows the media. The
 * player seeks each media through its sink, and reads its position there.
 */
public abstract class GstMedia implements Media {
    /**
     * Shared by all media; the first id is 1.
     */
    private static final AtomicInteger IDS = new AtomicInteger();

    protected final GstMediaPlayer player;
    /** What the probe read from the file (see {@link GstProbe#probe}). */
    protected final HashMap<String, Object> caps;
    private final URI uri;
    private final int id;
    private final Duration duration;
    private final TimeRange range;
    private final List<Element> elements = new ArrayList<>();
    private final Element sink;
    /**
     * Set on the Swing thread and read from any thread by displayed() and view().
     */
    private volatile MediaView view;

    /**
     * Probes the file, then adds its decoder and the {@link #chain()} to the player's pipeline.
     * The subclass methods called here ({@link #unit()}, {@link #step()}, {@link #chain()}) run
     * before the subclass's own fields are set, so they read only {@link #caps}.
     *
     * @throws IllegalArgumentException when the file has no readable stream of that type
     */
    protected GstMedia(URI uri, GstMediaPlayer player, String mime) {
        this.uri = uri;
        this.player = player;
        // The id is taken before probing, so a file that fails still uses up an id.
        this.id = IDS.incrementAndGet();
        try {
            this.caps = GstProbe.probe(uri, mime);
        } catch (IOException e) {
            // The probe's message is kept for the user.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // unit() and step() read caps, which is set just above.
        TimeUnit unit = unit();
        // The probe gives the length in ns; it is converted to frames or samples here.
        this.duration = ((Duration) caps.get("duration")).convert(unit);
        // The media's time line starts at zero, spans its duration and is named after the file.
        this.range = TimeRange.ABSOLUTE.subrange(name(), unit, Duration.ZERO, duration, step());

        URIDecodeBin decode = new URIDecodeBin(null);
        decode.set("uri", uri.toString());
        // The same filter the probe used, so the stream played is the one probed.
        decode.set("caps", new Caps(mime));
        decode.set("expose-all-streams", false);
        List<Element> chain = chain();
        Element first = chain.get(0);
        sink = chain.get(chain.size() - 1);
        // Runs on a streaming thread. Only the first pad of the wanted type is linked; later ones
        // stay unlinked.
        decode.connect((Element.PAD_ADDED) (element, pad) -> {
            Caps c = pad.getCurrentCaps();
            if (c != null && c.size() > 0 && c.getStructure(0).getName().equals(mime)
                    && !first.getStaticPad("sink").isLinked()) {
                pad.link(first.getStaticPad("sink"));
            }
        });
        // The decoder goes first and the sink last; close() relies on this order to stop the sink
        // first.
        elements.add(decode);
        elements.addAll(chain);
        for (Element e : elements) {
            player.pipeline.add(e);
        }
        // The decoder is left out here because it is linked through the pad-added handler. On
        // failure, every element is removed again so the pipeline is left as it was.
        if (!Element.linkMany(chain.toArray(new Element[0]))) {
            for (Element e : elements) {
                player.pipeline.remove(e);
            }
            throw new IllegalStateException("Cannot link the elements playing " + name());
        }
        for (Element e : elements) {
            // New elements take the pipeline's current state, so a media added while paused or
            // playing joins in.
            e.syncStateWithParent();
        }
    }

    /**
     * The unit of the media's time line (frames or samples), read from {@link #caps}.
     */
    protected abstract TimeUnit unit();

    /**
     * The default step of the media's time line, in its unit.
     */
    protected abstract long step();

    /**
     * The elements from the decoded stream to the sink, in order; the last one is the sink.
     */
    protected abstract List<Element> chain();

    /**
     * A new window for this media; onClose runs when the user closes it.
     */
    protected abstract MediaView createView(Runnable onClose);

    /**
     * Order of creation, which orders the player's lists of media.
     */
    public int id() {
        return id;
    }

    /**
     * The element that the player seeks, delays (ts-offset) and asks for the position.
     */
    public Element sink() {
        return sink;
    }

    /**
     * The media's own position in ns, or -1 when unknown.
     */
    public long pos() {
        // Format.TIME gives the value in nanoseconds.
        return sink.queryPosition(Format.TIME);
    }

    /**
     * Takes the media out of the pipeline and closes its window.
     */
    public void close() {
        // Off the Swing thread the window closes later, after close() returns.
        hide();
        // Sink first: it releases the upstream threads that wait on it while paused
        for (int i = elements.size() - 1; i >= 0; i--) {
            elements.get(i).setState(State.NULL);
        }
        for (Element e : elements) {
            player.pipeline.remove(e);
        }
    }

    @Override
    public URI uri() {
        return uri;
    }

    @Override
    public TimeRange range() {
        return range;
    }

    @Override
    public Duration duration() {
        return duration;
    }

    @Override
    public boolean displayed() {
        return view != null;
    }

    @Override
    public void display() {
        onSwing(() -> {
            if (view == null) {
                // onClose clears the view, so after the user closes the window display() opens a
                // new one.
                view = createView(() -> view = null);
            } else {
                view.toFront();
            }
        });
    }

    @Override
    public void hide() {
        onSwing(() -> {
            MediaView v = view;
            // Cleared before dispose, so displayed() is already false while the window closes.
            view = null;
            if (v != null) {
                v.dispose();
            }
        });
    }

    @Override
    public MediaView view() {
        return view;
    }

    /**
     * The file name, which names the media's time line.
     */
    protected String name() {
        String path = uri.getPath();
        // An opaque URI has no path; its whole text then names the media.
        return path == null ? uri.toString() : new File(path).getName();
    }

    /**
     * Runs now on the Swing thread, or later when called from another thread.
     */
    private static void onSwing(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            // When called off the Swing thread, display() and hide() return before the window
            // changes, and displayed() can still show the old state.
            SwingUtilities.invokeLater(r);
        }
    }
}
