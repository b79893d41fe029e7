package edu.bu.signstream.media;

/**
 * A video in the player. Its frame rate is timebase/timestep frames per second (for example
 * 30000/1001).
 */
public interface Video extends Media {
    /**
     * Duration of one frame in units of 1/timebase second.
     */
    int timestep();

    /**
     * Ticks per second; timestep() ticks make one frame.
     */
    int timebase();

    /**
     * timebase / timestep, e.g. 30000/1001 gives about 29.97.
     */
    double framerate();
}
