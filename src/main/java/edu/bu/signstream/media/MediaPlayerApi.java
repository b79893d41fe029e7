package edu.bu.signstream.media;

import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

/**
 * The playback controls of a media player: the part whose behaviour depends on the player's
 * state (not ready, seeking, paused, playing, stopped).
 */
public interface MediaPlayerApi {
    /**
     * Readies the added media for playback and leaves the player paused at its start.
     */
    void preroll();

    /**
     * Plays from the current time at the current rate.
     */
    void play();

    void pause();

    /**
     * Changes the playback rate (1 is normal speed), keeping the current position.
     */
    void rate(double rate);

    /**
     * Moves to the given time and plays on to the end when playing.
     */
    void seek(Time time);

    /**
     * Moves to the start of the segment; playback stops at its end.
     */
    void seek(Interval segment);

    /**
     * Like seek(Interval), and also sets the playback rate.
     */
    void seek(Interval segment, double rate);

    boolean playing();

    /**
     * True once playback has reached the end of the segment being played.
     */
    boolean stopped();

    /**
     * The current position on the player's timeline.
     */
    Time time();

    /**
     * The segment being played; stopped() turns true at its end.
     */
    Interval segment();

    double rate();

    /**
     * Removes every media and returns the player to its not-ready state.
     */
    void close();
}
