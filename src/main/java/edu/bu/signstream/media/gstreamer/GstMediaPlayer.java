/*
 * Drives one GStreamer pipeline that holds every added video and audio as a single player on a
 * shared absolute timeline, with a per-media offset for each. Each public call is forwarded to the
 * current PlayerState (NotReady, Paused, Playing, Seeking or Stopped). A state change happens by
 * building the next state inside transitionAsync on the "media player" executor, while pipeline
 * calls go through the "gstreamer service thread" executor. The Paused and Playing constructors
 * wait for the pipeline to reach their GStreamer state, while Seeking sends its seeks and finishes
 * later from bus callbacks. preroll must run before playing or seeking, close returns to NotReady,
 * and time, playing-state and rate changes are pushed to registered listeners.
 */
package edu.bu.signstream.media.gstreamer;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.MediaPlayerApi;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.util.Executor;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.Timer;

import org.freedesktop.gstreamer.Bus;
import org.freedesktop.gstreamer.Element;
import org.freedesktop.gstreamer.Format;
import org.freedesktop.gstreamer.Gst;
import org.freedesktop.gstreamer.GstObject;
import org.freedesktop.gstreamer.Pipeline;
import org.freedesktop.gstreamer.Plugin;
import org.freedesktop.gstreamer.Registry;
import org.freedesktop.gstreamer.State;
import org.freedesktop.gstreamer.event.SeekEvent;
import org.freedesktop.gstreamer.event.SeekFlags;
import org.freedesktop.gstreamer.event.SeekType;

public class GstMediaPlayer implements MediaPlayer {
    /**
     * Shows a modal error dialog with no parent window; error() calls it only while no earlier
     * error has been shown on this player.
     */
    private void dialog(String message) {
        JOptionPane.showMessageDialog(null, message+"\n\n"+"Please send SignStreamOut.txt to the developers and restart SignStream.", "Critical Media Player Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Dumps the failing throwable, then the current stack of each live thread whose name contains
     * either executor name set in the constructor, then the current player state and that state's
     * own trace() output.
     */
    private void trace(Throwable e) {
        String DIVIDER = "====================================================================================";
        System.err.println(DIVIDER);
        e.printStackTrace();
        System.err.println(DIVIDER);
        for(var t : Thread.getAllStackTraces().keySet()) {
            if(t.getName().contains("gstreamer service thread")) {
                System.err.println("THREAD: " + t.getName());
                for(var el : t.getStackTrace()) {
                    System.err.println("    at " + el);
                }
                System.out.println(DIVIDER);
            }
            if(t.getName().contains("media player")) {
                System.err.println("THREAD: " + t.getName());
                for(var el : t.getStackTrace()) {
                    System.err.println("    at " + el);
                }
                System.out.println(DIVIDER);
            }
        }
        System.out.println("PLAYER STATE: " + state);
        state.trace();
        System.err.println(DIVIDER);
    }

    /**
     * Set by the first error(), so later errors on this player are still logged but open no
     * further dialog.
     */
    private volatile boolean errored = false;
    /**
     * Logs and traces e and shows the dialog on the first error only. It returns a generic
     * RuntimeException rather than throwing it, so callers write throw error(e).
     */
    private RuntimeException error(Throwable e) {
        System.err.println("M: CRITICAL ERROR");
        trace(e);
        if(!errored) {
            dialog("Media player encountered an internal error!");
            errored = true;
        }
        return new RuntimeException("GStreamer Error");
    }

    /**
     * A false condition is handled as a critical player error, with the same logging and dialog as
     * any other.
     */
    private void expect(boolean condition, String message) {
        if(!condition) {
            throw error(new AssertionError(message));
        }
    }

    /**
     * Waits at most 5 seconds; a timeout becomes a critical error through expect, and an interrupt
     * becomes one through error.
     */
    private void await(CountDownLatch latch) {
        try {
            expect(latch.await(5, java.util.concurrent.TimeUnit.SECONDS), "Timed out waiting for latch!");
        } catch(InterruptedException e) {
            throw error(e);
        }
    }

    /**
     * Applies the same 5 second limit to a future; a timeout, an interruption and any exception
     * thrown by the task all surface as the one GStreamer RuntimeException.
     */
    private <V> V await(Future<V> future) {
        try {
            return future.get(5, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            throw error(e);
        }
    }

    /////////////////////
    //  Player State   //
    /////////////////////

    private abstract class PlayerState implements MediaPlayerApi {
        /**
         * Base of every state: any operation that a state does not override counts as an illegal
         * call for that state and is reported as a critical error. For example, NotReady overrides
         * neither play nor rate(), so playing or seeking before preroll fails.
         */
        @Override
        public void preroll() {
            throw error(new IllegalAccessError());
        }

        @Override
        public void play() {
            throw error(new IllegalAccessError());
        }

        @Override
        public void pause() {
            throw error(new IllegalAccessError());
        }

        /**
         * Changes the rate by seeking again at the new rate. A segment that stops before the
         * player's end is kept; otherwise playback runs from the current time to the end. Example:
         * in a 10 s player, a 2–4 s segment stays 2–4 s, while a segment ending at 10 s becomes
         * current time to 10 s.
         */
        @Override
        public void rate(double rate) {
            seek(!segment().t1.equals(end()) ? segment() : time().to(end()), rate);
        }

        /**
         * A bare time seeks from that time to the end at the current rate.
         */
        @Override
        public void seek(Time time) {
            seek(time.to(end()));
        }

        @Override
        public void seek(Interval segment) {
            seek(segment, rate());
        }

        @Override
        public void seek(Interval segment, double rate) {
            throw new IllegalAccessError();
        }

        @Override
        public boolean playing() {
            throw error(new IllegalAccessError());
        }

        @Override
        public boolean stopped() {
            throw error(new IllegalAccessError());
        }

        @Override
        public Time time() {
            throw error(new IllegalAccessError());
        }

        @Override
        public Interval segment() {
            throw error(new IllegalAccessError());
        }

        @Override
        public double rate() {
            throw error(new IllegalAccessError());
        }

        @Override
        public void close() {
            throw error(new IllegalAccessError());
        }

        /**
         * Supplies extra state detail for GstMediaPlayer.trace(); no shown state overrides it.
         */
        protected void trace() { }
    }

    /**
     * True while a transition's factory is running; a second transition that starts meanwhile is
     * rejected.
     */
    private volatile boolean transitioning = false;

    /**
     * Runs fn on the media player executor and installs its result as the current state. curr is
     * the state asking for the change, and prevState holds the state most recently left, so a
     * state that has already been replaced cannot transition a second time. While fn.call() runs,
     * the state field still refers to the old state, so code polling state sees the switch only
     * after the new state is fully built.
     */
    private Future<Object> transitionAsync(PlayerState curr, Callable<PlayerState> fn) {
        return exec.runAsync(() -> {
            expect(!transitioning, "Nested transitions!");
            expect(curr != prevState, "Double transition!");
            try {
                System.out.println("M: BEGIN TRANSITION in " + state);
                transitioning = true;
                prevState = state;
                state = fn.call();
                transitioning = false;
                System.out.println("M: END TRANSITION in " + state);
            } catch(Exception e) {
                System.out.println("M: TRANSITION FAILED in " + state);
                throw error(e);
            }
        });
    }

    /**
     * Blocking form: waits up to 5 s for the new state to be installed, so the caller returns only
     * after the switch.
     */
    private void transition(PlayerState curr, Callable<PlayerState> fn) {
        await(transitionAsync(curr, fn));
    }

    /**
     * Initial and closed state: no media in the pipeline, and the pipeline in GStreamer's NULL
     * state. Only preroll and close are allowed here.
     */
    class NotReady extends PlayerState {
        public NotReady() {
            // Iterates over a copy because remove() deletes from the media list itself.
            for(var m : new ArrayList<>(media)) {
                remove(m);
            }
            // The player constructor builds this state only after pipeline and gst are assigned,
            // because this call needs both.
            gst.run(() -> pipeline.setState(State.NULL));
        }

        /**
         * Cycles the freshly filled pipeline to PLAYING and back to PAUSED. Each time, it connects
         * the STATE_CHANGED listener before issuing the change so the message cannot be missed,
         * and each listener removes itself on its first match.
         */
        @Override
        public void preroll() {
            var state = gst.call(pipeline::getState);
            // Preroll is valid only from NULL, so it runs once per fresh or closed player.
            expect(state == State.NULL, "Preroll in invalid state " + state);

            System.out.println("M: PREPARE PLAY");
            var playingLatch = new CountDownLatch(1);
            bus.connect(new Bus.STATE_CHANGED() {
                @Override public void stateChanged(GstObject source, State old, State current, State pending) {
                    if(source == pipeline && current == State.PLAYING) {
                        bus.disconnect(this);
                        System.out.println("M: PREPARE PLAYING");
                        playingLatch.countDown();
                    }
                }
            });
            gst.run(pipeline::play);
            await(playingLatch);
            System.out.println("M: PREPARE PAUSE");
            var pausedLatch = new CountDownLatch(1);
            bus.connect(new Bus.STATE_CHANGED() {
                @Override public void stateChanged(GstObject source, State old, State current, State pending) {
                    if(source == pipeline && current == State.PAUSED) {
                        bus.disconnect(this);
                        System.out.println("M: PREPARE PAUSED");
                        pausedLatch.countDown();
                    }
                }
            });
            gst.run(pipeline::pause);
            await(pausedLatch);
            System.out.println("M: PREPARE DONE");
            // Seeks over the whole interval at rate 1 with playing false. The seek therefore lands
            // in Paused without issuing another pipeline pause.
            transition(this, () -> new Seeking(start(), 1.0, interval(), false, interval(), 1.0));
        }

        @Override
        public void close() { /* no-op */ }

        @Override
        public String toString() {
            return "NotReady{}";
        }
    }

    /**
     * Pipeline held in PAUSED at a known time. The state keeps the segment and rate of the last
     * seek so that play and seek can reuse them.
     */
    class Paused extends PlayerState {
        private final Time time;
        private final double rate;
        private final Interval segment;

        /**
         * pause true means the pipeline may still be running and must be paused here. pause false
         * means it is already paused, so the given time is kept.
         */
        public Paused(Time time, double rate, Interval segment, boolean pause) {
            this.rate = rate;
            this.segment = segment;
            if(pause) {
                System.out.println("M: PAUSING");

                var latch = new CountDownLatch(1);
                pipeline.getBus().connect(new Bus.STATE_CHANGED() {
                    @Override
                    public void stateChanged(GstObject source, State old, State current, State pending) {
                        if(source == pipeline && current == State.PAUSED) {
                            pipeline.getBus().disconnect(this);
                            latch.countDown();
                        }
                    }
                });
                gst.run(pipeline::pause);
                await(latch);
                // Once paused, the position the pipeline reports replaces the passed-in time.
                time = TimeRange.ABSOLUTE.time(gst.call(GstMediaPlayer.this::pos), TimeUnit.NANOSECOND);
            }
            // Listeners hear the time and the not-playing flag before this state is installed.
            fireTimeListeners(time);
            fireStateListeners(false);
            this.time = time;
        }

        @Override
        public void play() {
            // Seeks from the paused time to the end at the kept rate. playing false with play true
            // ends in Playing, which then starts the pipeline.
            transition(this, () -> new Seeking(time(), rate(), segment(), false, true, time().to(end()), rate()));
        }

        @Override
        public void pause() { /* no-op */ }

        @Override
        public void seek(Interval segment, double rate) {
            // playing() is false here, so a seek made from Paused also ends in Paused.
            transition(this, () -> new Seeking(time(), rate(), segment(), playing(), segment, rate));
        }

        @Override
        public void close() {
            transition(this, NotReady::new);
        }

        @Override public boolean playing() { return false; }
        @Override public boolean stopped() { return false; }
        @Override public Time time() { return time; }
        @Override public Interval segment() { return segment; }
        @Override public double rate() { return rate; }

        @Override
        public String toString() {
            return "Paused{t="+time()+"}";
        }
    }

    /**
     * Pipeline running. A Swing timer polls its position, and the bus reports when the segment or
     * stream ends, which moves the player to Stopped.
     */
    class Playing extends PlayerState {
        private static final int POLL_RATE = 30; // ms

        private final double rate;
        private final Interval segment;
        /**
         * Last known position. The timer, the end handler and seek all write it, so it is not
         * final.
         */
        private Time time;

        /**
         * Set by the SEGMENT_DONE or EOS listener. Once it is set, pause and seek return at once,
         * because onStop is already moving to Stopped.
         */
        private volatile boolean stopped = false;

        private Bus.SEGMENT_DONE segmentListener;
        private Bus.EOS eosListener;

        /**
         * Swing timers fire on the event dispatch thread. The position is fetched through the gst
         * executor, and listeners are notified only when it changed, so a still position is not
         * re-sent every 30 ms.
         */
        private final Timer timer = new Timer(POLL_RATE, e -> {
            var t = TimeRange.ABSOLUTE.time(gst.call(GstMediaPlayer.this::pos), TimeUnit.NANOSECOND);
            if(!time.equals(t)) {
                time = t;
                fireTimeListeners(t);
            }
        });

        /**
         * play false means the pipeline is already running because the seek was made while
         * playing, so only the listeners and the timer are set up.
         */
        public Playing(Time start, double rate, Interval segment, boolean play) {
            this.rate = rate;
            this.segment = segment;
            this.time = start;

            // Shared by both end listeners. It runs on the bus callback thread and waits for the
            // switch to Stopped.
            var onStop = (Runnable) () -> {
                cleanup();
                // Read the final position once the poll timer is stopped
                time = TimeRange.ABSOLUTE.time(pos(), TimeUnit.NANOSECOND);
                fireTimeListeners(time);
                fireStateListeners(false);
                transition(Playing.this, () -> new Stopped(time, rate(), segment()));
            };

            segmentListener = (source, format, position) -> {
                stopped = true;
                System.out.println("M: SEGMENT DONE");
                onStop.run();
            };
            eosListener = source -> {
                stopped = true;
                System.out.println("M: EOS");
                onStop.run();
            };
            // Connected before the pipeline is started, so an end reached during start-up is still
            // caught.
            bus.connect(segmentListener);
            bus.connect(eosListener);

            if(play) {
                System.out.println("M: PLAYING");
                var latch = new CountDownLatch(1);
                bus.connect(new Bus.STATE_CHANGED() {
                    @Override
                    public void stateChanged(GstObject source, State old, State current, State pending) {
                        if (source == pipeline && current == State.PLAYING) {
                            bus.disconnect(this);
                            latch.countDown();
                        }
                    }
                });
                gst.run(pipeline::play);
                await(latch);
            }
            // If the end arrived while waiting for PLAYING, onStop has already reported
            // not-playing, so neither the playing notice nor the timer is started.
            if(!stopped) {
                fireStateListeners(true);
                timer.start();
            }
        }

        /**
         * Stops polling and detaches both end listeners. It runs before every exit from this
         * state, so no late tick or end message acts on a state that has been replaced.
         */
        private void cleanup() {
            timer.stop();
            bus.disconnect(segmentListener);
            bus.disconnect(eosListener);
        }

        @Override
        public void play() { /* no-op */ }

        @Override
        public void pause() {
            if(stopped) { return; }
            cleanup();
            // Paused with pause true pauses the pipeline and re-reads the exact position.
            transition(this, () -> new Paused(time, rate(), segment(), true));
        }

        @Override
        public void seek(Interval segment, double rate) {
            if(stopped) { return; }
            cleanup();
            // Records where playback actually was, so the next Seeking starts from that time.
            time = TimeRange.ABSOLUTE.time(gst.call(GstMediaPlayer.this::pos), TimeUnit.NANOSECOND);
            // playing() is true, so the seek keeps playing, and the resulting Playing does not
            // call pipeline play again.
            transition(this, () -> new Seeking(time(), rate(), segment(), playing(), segment, rate));
        }

        @Override
        public void close() {
            cleanup();
            transition(this, NotReady::new);
        }

        @Override public boolean playing() { return true; }
        @Override public boolean stopped() { return false; }
        @Override public Time time() { return time; }
        @Override public Interval segment() { return segment; }
        @Override public double rate() { return rate; }

        @Override
        public String toString() {
            return "Playing{segment="+segment()+"}";
        }
    }

    /**
     * Transient state while one flushing seek per media is in flight, reporting the target as its
     * time, segment and rate. The seek completes once every media sink has settled and an
     * ASYNC_DONE arrives, or, if the pipeline was playing, as soon as every sink has settled. It
     * then moves to Playing or Paused depending on play.
     */
    class Seeking extends PlayerState {
        private final Time start;
        private final double rate;
        private final Interval segment;

        /**
         * Requested segment and rate. The start, rate and segment fields hold where the player was
         * when the seek began.
         */
        private final Interval target;
        private final double targetRate;

        /**
         * Whether the pipeline was running when the seek was issued; this decides whether the end
         * state must start it or pause it.
         */
        private final boolean playing;
        /**
         * Whether to end in Playing. play() and pause() on this state only flip it, so a request
         * made during the seek takes effect when the seek lands.
         */
        private boolean play;

        /**
         * Guards completion: whichever of ASYNC_DONE and cleanup() sets it first wins, so the seek
         * finishes at most once.
         */
        private final AtomicBoolean done = new AtomicBoolean(false);
        /**
         * One count per media; each sink's listener counts down when its state change has no
         * pending step. With no media, the count starts at zero.
         */
        private final CountDownLatch latch;
        private final Bus.ASYNC_DONE doneListener;
        private final ArrayList<Bus.STATE_CHANGED> mediaListeners = new ArrayList<>();

        /**
         * startRate and startSegment describe the state being left; segment and rate are the seek
         * target. The seek events and rate listeners use the constructor parameter rate, not the
         * field.
         */
        public Seeking(Time start, double startRate, Interval startSegment, boolean playing, boolean play, Interval segment, double rate) {
            this.start = start;
            this.rate = startRate;
            this.segment = startSegment;
            this.target = segment;
            this.targetRate = rate;
            this.playing = playing;
            this.play = play;

            System.out.println("M: TSEEK " + segment.t0 + " -> " + segment.t1 + " (x" + rate + ")");
            latch = new CountDownLatch(media.size());
            doneListener = new Bus.ASYNC_DONE() {
                @Override
                public void asyncDone(GstObject source) {
                    // Finishes only after every sink has counted down. An ASYNC_DONE that arrives
                    // earlier is ignored, and a later one, or the override below, completes the
                    // seek.
                    if(latch.getCount() == 0 && done.compareAndSet(false, true)) {
                        System.out.println("M: ASYNC_DONE LATCH="+latch.getCount());
                        bus.disconnect(this);

                        // Used for logging only; the new state takes its time from time(), which
                        // is the target start.
                        var time = TimeRange.ABSOLUTE.time(pos(), TimeUnit.NANOSECOND);
                        System.out.println("M: SEEK DONE AT " + time);
                        // Non-blocking, so the bus callback returns without waiting for the new
                        // state to be built.
                        transitionAsync(Seeking.this, () -> {
                            // A pipeline that was already playing is not started again (!playing),
                            // and it is paused (playing) if the seek should end paused.
                            if(Seeking.this.play) {
                                return new Playing(time(), rate(), segment, !playing);
                            } else {
                                return new Paused(time(), rate(), segment, playing);
                            }
                        });
                    }
                }
            };
            // Connected before any seek event is sent.
            bus.connect(doneListener);

            // Clamp the segment start to the player start
            var time0 = segment.t0.absolute().max(start());
            // The stop is not clamped to end() here; each media clamps it to its own length below.
            var time1 = segment.t1.absolute();
            // Listeners move to the target start at once, before any media has seeked.
            fireTimeListeners(time0);

            long pos0 = time0.value();
            long pos1 = time1.value();

            System.out.println("M: ISEEK " + pos0 + " -> " + pos1);
            // Largest clamped per-media start, reported to listeners after every seek has been
            // sent.
            long max = 0;

            for(var m : media) {
                var sink = m.sink();
                // Per-sink completion listener. It removes itself after its first settled state,
                // so each media counts down at most once.
                var listener = new Bus.STATE_CHANGED() {
                    @Override public void stateChanged(GstObject source, State old, State current, State pending) {
                        if(source == sink && pending == State.VOID_PENDING) {
                            pipeline.getBus().disconnect(this);
                            latch.countDown();
                            System.out.println("M: SEEK COUNTDOWN " + m.uri() + " IN " + current + " -> " + pending);
                            // While the pipeline was playing, the last sink's countdown completes
                            // the seek by calling the done listener directly, without waiting for
                            // a pipeline ASYNC_DONE.
                            if(latch.getCount() == 0 && playing) {
                                System.out.println("M: ASYNC_DONE OVERRIDE");
                                doneListener.asyncDone(null);
                            }

                        }
                    }
                };
                mediaListeners.add(listener);
                bus.connect(listener);

                var range = m.range();
                var duration = m.duration();
                // The media's place on the player timeline; subtracting it turns player positions
                // into the media's own time.
                long offset = offsets.get(m).absolute();
                var end = duration;
                // pad is one unit of the media's range before its end, which is the last start
                // position allowed.
                var pad = duration.subtract(new Duration(1, range.unit())); // don't play out last frame

                System.out.println("M: CLAMP " + m.uri());
                System.out.println("M: CLAMP " + duration + " (" + duration.absolute() +") (+" + offset + ")");
                System.out.println("M: CLAMP END " + end + " (" + end.absolute() +")");
                System.out.println("M: CLAMP PAD " + pad + " (" + pad.absolute() +")");

                // Worked example in absolute units: offset 200, seek from 100 to 500, duration
                // 1000, pad 999. Then t0 = -100 and t1 = 300. ofs = 100 delays the sink by the
                // part of the request that falls before the media begins, t0 is clamped to 0, and
                // t1 stays 300.
                long t0 = pos0 - offset;
                long t1 = pos1 - offset;
                long ofs = t0 < 0 ? Math.abs(t0) : 0;
                // A stop inside the pad plays through to the real end
                if(t1 >= pad.absolute()) { t1 = end.absolute(); }

                // The start stays within [0, pad], so a seek past the end still lands on a frame;
                // the stop stays within [0, end].
                t0 = Math.max(0, Math.min(pad.absolute(), t0));
                t1 = Math.max(0, Math.min(end.absolute(), t1));

                max = Math.max(max, t0);

                var flags = EnumSet.of(
                    SeekFlags.FLUSH
                    , SeekFlags.ACCURATE
                    , SeekFlags.TRICKMODE
                );
                // FLUSH discards data already queued so the new position takes effect at once.
                // Start and stop are both set absolutely, so the media stops at t1.
                var event = new SeekEvent(rate, Format.TIME, flags, SeekType.SET, t0, SeekType.SET, t1);

                System.out.println("M: MSEEK " + m.uri() + ": " + event.getStart() + " -> " + event.getStop() + " (+" + ofs + ")");
                // The ts-offset and the seek go to the sink in one gst task, so the delay is in
                // place when the seek runs.
                gst.run(() -> {
                    sink.set("ts-offset", ofs);
                    sink.sendEvent(event);
                });
            }
            // Listeners then hear the largest clamped media start and the target rate.
            fireTimeListeners(TimeRange.ABSOLUTE.time(max, TimeUnit.NANOSECOND));
            fireRateListeners(rate);
        }

        /**
         * Short form: the seek ends playing exactly when it started playing.
         */
        public Seeking(Time start, double startRate, Interval startSegment, boolean playing, Interval segment, double rate) {
            this(start, startRate, startSegment, playing, playing, segment, rate);
        }

        /**
         * Both seek() and close() call this. After it runs, a late ASYNC_DONE or sink state change
         * can no longer complete this seek. True when the seek had already landed (its ASYNC_DONE
         * won), so the caller must not leave this state itself.
         */
        private boolean cleanup() {
            // Set this immediately (and atomically, against a landing ASYNC_DONE) so we can't
            // catch two seek events
            boolean was = done.getAndSet(true);
            if(!was) {
                pipeline.getBus().disconnect(doneListener);
                mediaListeners.forEach(bus::disconnect);
            }
            return was;
        }

        @Override
        public void play() {
            play = true;
        }

        @Override
        public void pause() {
            play = false;
        }

        @Override
        public void seek(Interval segment, double rate) {
            if(cleanup()) {
                // This seek has landed and is about to switch to Paused/Playing: wait (off the
                // player's own thread, at most 2 s) for that switch, then seek from the new
                // state, so the new seek is not lost.
                long until = System.currentTimeMillis() + 2000;
                while(state == this && System.currentTimeMillis() < until
                        && !Thread.currentThread().getName().contains("media player")) {
                    try { Thread.sleep(2); } catch(InterruptedException e) { Thread.currentThread().interrupt(); return; }
                }
                if(state != this) { state.seek(segment, rate); }
                return;
            }
            // Not landed yet: the pending seek is abandoned, and a new Seeking starts from the
            // same original start. It keeps playing and any play or pause request made in the
            // meantime.
            transition(this, () -> new Seeking(start, rate(), segment(), playing, play, segment, rate));
        }

        @Override
        public void close() {
            if(cleanup()) { return; }
            transition(this, NotReady::new);
        }

        @Override public boolean playing() { return false; }
        @Override public boolean stopped() { return false; }
        /**
         * Until the seek lands, the player reports the target start, so time() jumps at once.
         */
        @Override public Time time() { return this.target.t0; }
        @Override public Interval segment() { return this.target; }
        @Override public double rate() { return targetRate; }

        @Override
        public String toString() {
            return "Seeking{t="+target+"}";
        }
    }

    /**
     * Reached when playback hits the segment stop or the end of the stream. This state only
     * records the time; the pipeline stays as it was at that point.
     */
    class Stopped extends PlayerState {
        private final Time time;
        private final double rate;
        private final Interval segment;

        public Stopped(Time time, double rate, Interval segment) {
            this.time = time;
            this.rate = rate;
            this.segment = segment;
            System.out.println("M: STOPPED");
        }

        @Override
        public void play() {
            // playing true: the seek completes on the sink countdown, and the resulting Playing
            // does not call pipeline play again.
            transition(this, () -> new Seeking(time(), rate(), segment(), true, time().to(end()), rate()));
        }

        @Override
        public void pause() { /* no-op */ }

        @Override
        public void seek(Interval segment, double rate) {
            // playing true with play false ends in Paused with pause true, which pauses the
            // pipeline and re-reads the position.
            transition(this, () -> new Seeking(time(), rate(), segment(), true, false, segment, rate));
        }

        @Override
        public void close() {
            transition(this, NotReady::new);
        }

        @Override public boolean playing() { return false; }
        @Override public boolean stopped() { return true; }
        @Override public Time time() { return time; }
        @Override public Interval segment() { return segment; }
        @Override public double rate() { return rate; }

        @Override
        public String toString() {
            return "Stopped{time="+time()+"}";
        }
    }

    /**
     * Position on the player timeline: for each media, its own position plus its offset minus the
     * sink's ts-offset, keeping the largest. Example: offset 2,000,000,000 ns, ts-offset
     * 500,000,000 and media position 1,000,000,000 give 2,500,000,000. With no media, the result
     * is -1.
     */
    private long pos() {
        long pos = -1;
        for(var m : media) {
            long offset = offsets.get(m).as(TimeUnit.NANOSECOND, Rounding.NEAREST);
            // Seeking sets this ts-offset for media that begin after the seek target.
            long tsOffset = (long)m.sink().get("ts-offset");
            long mpos = m.pos();
            System.out.println("M: POS " + m.uri() + ": " + mpos + " (+" + offset + ") (+ts" + tsOffset + ") IN " + m.sink().getState());
            if(mpos == -1) {
                // An unknown position is only logged, not treated as fatal
                new RuntimeException("-1 pos").printStackTrace();
            }
            // A -1 media position still takes part in the maximum.
            pos = Math.max(pos, mpos + offset - tsOffset);
        }
        return pos;
    }

    /////////////////////
    // Player Instance //
    /////////////////////

    private PlayerState prevState = null;
    /**
     * The "media player" executor runs transitions, and gst wraps GStreamer's own executor for
     * pipeline calls. trace() and Seeking.seek match on both thread names.
     */
    private final Executor exec;
    private final Executor gst;
    final Pipeline pipeline;
    /**
     * The one bus of the one pipeline; every state, seek and end listener connects here.
     */
    final Bus bus;
    /**
     * Offset of each media on the player timeline; offset() writes it, and pos() and Seeking read
     * it.
     */
    private final HashMap<Media, Duration> offsets = new HashMap<>();
    /**
     * In insertion order; videos() and audios() sort by id instead.
     */
    private final ArrayList<GstMedia> media = new ArrayList<>();
    /**
     * Read from bus callbacks, the timer and waiting seek calls. It is written only in
     * transitionAsync and the constructor.
     */
    private volatile PlayerState state;

    /**
     * Length of the player timeline in ns, recomputed by offset().
     */
    public Duration duration = new Duration(0, TimeUnit.NANOSECOND);

    // NTSC timing (30000/1001) until a video is prerolled.
    public int timestep = 1001;
    public int timebase = 30000;
    public double framerate = (double) timebase/timestep;

    /**
     * Bus handlers that only log; the constructor connects info and err.
     */
    private Bus.INFO info;
    private Bus.ERROR err;
    private Bus.MESSAGE msg;

    /**
     * Copy-on-write lists, so listeners may be added or removed while another thread is delivering
     * an event.
     */
    private final List<Consumer<Time>> timeListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<Boolean>> stateListeners = new CopyOnWriteArrayList<>();
    private final List<Consumer<Double>> rateListeners = new CopyOnWriteArrayList<>();

    /**
     * Initializes GStreamer once per process, prints the plugin list, and leaves the player in
     * NotReady with an empty pipeline.
     */
    public GstMediaPlayer() {
        if(!Gst.isInitialized()) {
            System.out.println("M: INIT GStreamer");
            Gst.init();
            System.out.println("M: INITIALIZED " + Gst.getVersionString());
        }

        exec = new Executor("media player");
        gst = new Executor(Gst.getExecutor(), "gstreamer service thread");

        System.out.println("M: PLUGINS:");
        for(Plugin p : Registry.get().getPluginList()) {
            System.out.println(" - " + p);
        }

        pipeline = new Pipeline();
        bus = pipeline.getBus();

        info = (source, code, message) -> System.err.println("M: <main:info> " + source.getName() + " [" + code + "]: " + message);
        bus.connect(info);
        err = (source, code, message) -> System.err.println("M: <main:error> " + source.getName() + " [" + code + "]: " + message);
        bus.connect(err);
        msg = (bus, message) -> System.out.println("M: <main:msg> " + message.getSource().getName() + " [" + message.getType() + "]: " + message.getStructure());

        // Must come after pipeline and gst are assigned, because NotReady resets the pipeline in
        // its constructor.
        state = new NotReady();
    }

    @Override
    public List<Media> media() {
        return Collections.unmodifiableList(media);
    }

    @Override
    public Optional<Media> media(URI uri) {
        return media.stream().filter(m -> m.uri().equals(uri)).map(m -> (Media)m).findFirst();
    }

    /**
     * Sorted by id, so index 0 is the video whose timing preroll uses.
     */
    @Override
    public List<Video> videos() {
        return media.stream().filter(m -> m instanceof GstVideo)
                .sorted(Comparator.comparing(v -> ((GstVideo)v).id()))
                .map(v -> (Video)v).collect(Collectors.toUnmodifiableList());
    }

    @Override
    public Optional<Video> video(URI uri) {
        return media.stream()
                .filter(m -> m instanceof GstVideo)
                .filter(m -> m.uri().equals(uri))
                .map(v -> (Video)v).findFirst();
    }

    @Override
    public List<Audio> audios() {
        return media.stream().filter(m -> m instanceof GstAudio)
                .sorted(Comparator.comparing(a -> ((GstAudio)a).id()))
                .map(a -> (Audio)a).collect(Collectors.toUnmodifiableList());
    }

    @Override
    public Optional<Audio> audio(URI uri) {
        return media.stream()
                .filter(m -> m instanceof GstAudio)
                .filter(m -> m.uri().equals(uri))
                .map(v -> (Audio)v).findFirst();
    }

    @Override
    public Video addVideo(URI uri) {
        System.out.println("M: ADD " + uri);
        var video = new GstVideo(uri, this);
        media.add(video);
        // A zero offset also recomputes duration to include the new media.
        offset(video, Duration.ZERO);
        video.display();
        return video;
    }

    @Override
    public Audio addAudio(URI uri) {
        System.out.println("addAudio("+uri+")");
        var audio = new GstAudio(uri, this);
        media.add(audio);
        offset(audio, Duration.ZERO);
        audio.display();
        return audio;
    }

    @Override
    public void remove(Media m) {
        System.out.println("M: REMOVE " + m.uri());
        // The media is closed on the GStreamer thread before it leaves the list.
        gst.run(((GstMedia)m)::close);
        media.remove(m);
    }

    @Override
    public void offset(Media m, Duration d) {
        m.range().offset(d);
        offsets.put(m, d);
        System.out.println("M: OFFSET " + m.uri() + " " + d);

        // The timeline ends at the latest media end: each media's duration plus its offset minus
        // one unit of its range. For example, duration 1000 ns at offset 200 ns gives 1199 ns. An
        // empty media list throws here.
        duration = media.stream()
                .map(f -> f.duration().add(offsets.get(f)).subtract(new Duration(1, f.range().unit())))
                .reduce(Duration::max).map(max -> max.convert(TimeUnit.NANOSECOND)).orElseThrow();
        System.out.println("M: OFFSET DURATION " + duration);
    }

    /**
     * state.preroll() runs first and moves NotReady on to Seeking; the first video's timing is
     * read only after that.
     */
    @Override
    public void preroll() {
        System.out.println("M: PREPARE");
        state.preroll();

        // Throws if no video was added, so audio alone cannot be prerolled here.
        var v = videos().get(0);
        // With timestep 1001 and timebase 30000, the frame step below is round(1e9 × 1001 / 30000)
        // = 33,366,667 ns.
        timestep = v.timestep();
        timebase = v.timebase();
        framerate = v.framerate();
        TimeUnit.TIMESTAMP.rate(timebase); // one movie-time tick is 1/timebase s
        TimeRange.ABSOLUTE.step(Math.round(1e9 * timestep / timebase)); // one frame, in ns
        // Passes the frame step and the total length in movie-time ticks to the zoomer's time
        // converter.
        SS3Singleton.getVideoControlManager().getZoomer().getCoordinateTimeConvertor().setTimeScale(timestep, duration.as(TimeUnit.TIMESTAMP));
    }

    /**
     * True from the end of preroll until close returns the player to NotReady.
     */
    @Deprecated
    public boolean prepared() {
        return !(state instanceof NotReady);
    }

    @Override
    public void play() {
        System.out.println("M: PLAY");
        // Nothing to play when already at or past the end
        if(!state.playing() && time().lessThan(end())) {
            state.play();
        }
    }

    @Override
    public void pause() {
        System.out.println("M: PAUSE");
        state.pause();
    }

    @Override
    public boolean playing() {
        return state.playing();
    }

    @Override
    public boolean stopped() {
        return state.stopped();
    }

    /**
     * Delegates to the state; in Playing, Paused or Stopped this becomes a new seek at the new
     * rate.
     */
    @Override
    public void rate(double rate) {
        System.out.println("M: RATE " + rate);
        state.rate(rate);
    }

    @Override
    public double rate() {
        return state.rate();
    }

    @Override
    public void seek(Time time) {
        System.out.println("M: SEEK " + time);
        state.seek(time);
    }

    @Override
    public void seek(Interval segment) {
        System.out.println("M: SEEK " + segment);
        state.seek(segment);
    }

    @Override
    public void seek(Interval segment, double rate) {
        System.out.println("M: SEEK " + segment + " (x" + rate + ")");
        state.seek(segment, rate);
    }

    @Override
    public Time time() {
        return state.time();
    }

    @Override
    public Interval segment() {
        return state.segment();
    }

    @Override
    public Duration duration() {
        return duration;
    }

    @Override
    public Time start() {
        return TimeRange.ABSOLUTE.zero();
    }

    /**
     * end() follows duration, so it changes whenever an offset or a newly added media changes
     * duration.
     */
    @Override
    public Time end() {
        return start().add(this.duration);
    }

    @Override
    public Interval interval() {
        return start().to(end());
    }

    @Override
    public void addTimeListener(Consumer<Time> fn) {
        timeListeners.add(fn);
        // A listener added to a prepared player (e.g. a window opened again) hears the current
        // time at once, clamped as fireTimeListeners does.
        if(prepared()) {
            fn.accept(time().max(start()).min(end()));
        }
    }

    @Override
    public void removeTimeListener(Consumer<Time> fn) {
        timeListeners.remove(fn);
    }

    /**
     * Times before start are dropped rather than clamped. Later times are clamped to end, so a
     * seek past the end reports end().
     */
    private void fireTimeListeners(Time t) {
        if(t.greaterThanOrEq(start())) {
            var clamped = t.max(start()).min(end());
            System.out.println("M: FIRE TIME " + t + " (" + clamped + ")");
            for(var l : timeListeners) {
                l.accept(clamped);
            }
        } else {
            System.out.println("M: DROP TIME " + t);
        }
    }

    /**
     * On a prepared player, a new listener is told the current playing flag at once.
     */
    @Override
    public void addStateListener(Consumer<Boolean> fn) {
        stateListeners.add(fn);
        if(prepared()) {
            fn.accept(playing());
        }
    }

    @Override
    public void removeStateListener(Consumer<Boolean> fn) {
        stateListeners.remove(fn);
    }

    private void fireStateListeners(boolean state) {
        System.out.println("M: FIRE STATE " + (state ? "PLAYING" : "PAUSED"));
        for(var l : stateListeners) {
            l.accept(state);
        }
    }

    @Override
    public void addRateListener(Consumer<Double> fn) {
        rateListeners.add(fn);
        if(prepared()) {
            fn.accept(rate());
        }
    }

    @Override
    public void removeRateListener(Consumer<Double> fn) {
        rateListeners.remove(fn);
    }

    private void fireRateListeners(double rate) {
        System.out.println("M: FIRE RATE " + rate);
        for(var l : rateListeners) {
            l.accept(rate);
        }
    }

    /**
     * Hides every media window first, then lets the state close. The move to NotReady removes all
     * media and resets the pipeline; calling close while in NotReady does nothing.
     */
    @Override
    public void close() {
        System.out.println("M: CLOSE");
        for(var m : media) {
            m.hide();
        }
        state.close();
    }
}
