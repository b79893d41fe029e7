package edu.bu.signstream.ui.video;

/**
 * A video control panel that the movie controller keeps in step with playback. The program
 * makes none, so there is nothing to move or switch.
 */
public class VideoControlPanel {

	/**
	 * All three methods are empty, so calling them has no effect.
	 */
	public void moveSliderTo(int tick) {
	}

	public void enableFunctions(boolean enabled) {
	}

	public void setStopVideoControls() {
	}
}
