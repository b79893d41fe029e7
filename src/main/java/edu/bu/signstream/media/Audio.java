package edu.bu.signstream.media;

/**
 * An audio file in the player.
 */
public interface Audio extends Media {
    /**
     * Sample rate in Hz.
     */
    int rate();
}
