package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.grepresentation.view.main.Slider;
import edu.bu.signstream.grepresentation.view.main.Zoomer;
import edu.bu.signstream.ui.video.MultipleMovieController;
import edu.bu.signstream.ui.video.VideoControlPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the controls that follow the media player: the movie controller that listens to the
 * player, the slider marking the current time in the views, the zoomer with the time/pixel
 * converter, and the video control panels that the controller keeps in step.
 * Each control is created on its first request, so the player is only started when needed.
 */
public class VideoControlManager {

	private MultipleMovieController movieController = null;
	private Slider slider = null;
	private Zoomer zoomer = null;
	private final List<VideoControlPanel> videoControlPanels = new ArrayList<VideoControlPanel>();

	/**
	 * @return the movie controller attached to the application's media player
	 */
	public synchronized MultipleMovieController getMultipleMovieController() {
		// Synchronized, so threads asking at the same time all get the one controller; it is
		// created on the first call only.
		if (movieController == null)
			movieController = new MultipleMovieController();
		return movieController;
	}

	/**
	 * @return the live list of video control panels; a panel added here is moved and
	 *         enabled/disabled with playback
	 */
	public List<VideoControlPanel> getVideoControlPanels() {
		// This is the manager's own list, not a copy, and it is not locked; every caller sees and
		// changes the same panels.
		return videoControlPanels;
	}

	/**
	 * Created once, on the first call, under the same lock as the other getters.
	 */
	public synchronized Slider getSlider() {
		if (slider == null)
			slider = new Slider();
		return slider;
	}

	public synchronized Zoomer getZoomer() {
		if (zoomer == null)
			zoomer = new Zoomer();
		return zoomer;
	}
}
