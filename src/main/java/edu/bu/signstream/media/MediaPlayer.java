package edu.bu.signstream.media;

import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.net.URI;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * Plays several video and audio files together on one timeline. Each media sits on the timeline
 * at an offset; listeners hear of time, play/pause state and rate changes.
 */
public interface MediaPlayer extends MediaPlayerApi {
    /**
     * Both videos and audios.
     */
    List<Media> media();

    /**
     * Empty when no added media has this URI; video(URI) and audio(URI) work the same way for
     * their type.
     */
    Optional<Media> media(URI uri);

    /**
     * The videos in the order they were added.
     */
    List<Video> videos();

    Optional<Video> video(URI uri);

    /**
     * The audios in the order they were added.
     */
    List<Audio> audios();

    Optional<Audio> audio(URI uri);

    /**
     * Adds the video file at offset zero and shows its window.
     */
    Video addVideo(URI uri);

    /**
     * Adds the audio file at offset zero and shows its window.
     */
    Audio addAudio(URI uri);

    void remove(Media m);

    /**
     * Places the media at the given distance after the player start.
     */
    void offset(Media m, Duration d);

    /**
     * Length of the timeline: up to the last unit of the media that ends last.
     */
    Duration duration();

    /**
     * Start and end of the whole timeline; interval() spans them.
     */
    Time start();

    Time end();

    Interval interval();

    void addTimeListener(Consumer<Time> fn);

    void removeTimeListener(Consumer<Time> fn);

    /**
     * The listener gets true when playback starts and false when it pauses or stops.
     */
    void addStateListener(Consumer<Boolean> fn);

    void removeStateListener(Consumer<Boolean> fn);

    /**
     * Listeners get the new playback rate, where 1 is normal speed.
     */
    void addRateListener(Consumer<Double> fn);

    void removeRateListener(Consumer<Double> fn);
}
