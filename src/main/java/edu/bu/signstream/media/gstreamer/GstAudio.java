package edu.bu.signstream.media.gstreamer;

import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.ui.AudioView;
import edu.bu.signstream.media.ui.MediaView;
import edu.bu.signstream.time.TimeUnit;

import java.net.URI;
import java.util.List;

import org.freedesktop.gstreamer.Element;
import org.freedesktop.gstreamer.ElementFactory;
import org.freedesktop.gstreamer.State;
import org.freedesktop.gstreamer.StateChangeReturn;

/**
 * An audio file in the player's pipeline, played on the sound device. Where there is no sound
 * device (e.g. a machine without a sound server) it is played silently against the clock, so
 * timing and seeking work the same.
 */
public class GstAudio extends GstMedia implements Audio {
    /** Sound outputs tried in order; the first that opens is used. */
    private static final String[] OUTPUTS = { "pulsesink", "alsasink" };

    public GstAudio(URI uri, GstMediaPlayer player) {
        super(uri, player, "audio/x-raw");
    }

    @Override
    public int rate() {
        // The "rate" Integer read by the probe; unboxing fails when the caps had no rate.
        return (Integer) caps.get("rate");
    }

    @Override
    protected TimeUnit unit() {
        // One unit per sample, so there are rate() units per second.
        return new TimeUnit("samples", "SAMPLES", TimeUnit.Type.FRAME, rate());
    }

    /**
     * Ten milliseconds of samples.
     */
    @Override
    protected long step() {
        // At 44100 Hz this is 441 samples. The floor of 1 keeps a step for rates below 100 Hz.
        return Math.max(1, rate() / 100);
    }

    @Override
    protected List<Element> chain() {
        // The output comes last because GstMedia takes the last element of the chain as the sink.
        return List.of(ElementFactory.make("audioconvert", null), ElementFactory.make("audioresample", null), output());
    }

    /**
     * The first sound output that can be opened, else a silent sink that keeps time.
     */
    private static Element output() {
        for (String name : OUTPUTS) {
            Element sink;
            try {
                sink = ElementFactory.make(name, null);
            } catch (IllegalArgumentException e) {
                continue; // plugin not installed
            }
            // Reaching READY opens the device. The sink is then put back to NULL so the pipeline
            // drives its state once it is added.
            if (sink.setState(State.READY) != StateChangeReturn.FAILURE) {
                sink.setState(State.NULL);
                return sink;
            }
            // A sink that cannot open is released before the next output is tried.
            sink.setState(State.NULL);
            sink.dispose();
        }
        Element sink = ElementFactory.make("fakesink", null);
        // With sync on, the silent sink waits on the clock for each buffer, so playback keeps real
        // time instead of running at decoding speed.
        sink.set("sync", true);
        return sink;
    }

    @Override
    protected MediaView createView(Runnable onClose) {
        return new AudioView(player, this, onClose);
    }
}
