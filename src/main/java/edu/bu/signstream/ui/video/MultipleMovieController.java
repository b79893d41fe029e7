package edu.bu.signstream.ui.video;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.gstreamer.GstMediaPlayer;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import javax.swing.SwingUtilities;

public class MultipleMovieController {
	private final MediaPlayer  player;
	private @Deprecated final GstMediaPlayer _player;

	private int speedPointer = 2;

	public static int NUMBER_OF_SLIDER_TICKS = 10000;

	public MultipleMovieController() {
		// Both fields refer to the same object, and the cast throws unless the shared player is a
		// GstMediaPlayer.
		player = _player = (GstMediaPlayer) SS3Singleton.getMediaPlayer();
		player.addTimeListener(this::updateSliders);
		player.addStateListener(this::updatePlaying);
	}


	private void updateSliders(Time time) {
		if (!_player.prepared())
			return;
		// The fraction is computed on the listener thread, and only the Swing updates are deferred
		// to the event thread.
		double fr = time.duration().divide(player.duration());

		SwingUtilities.invokeLater(()->{
			// The cast truncates, so a fraction of 0.25 gives tick 2500 of 10000.
			int tick = (int) (fr * MultipleMovieController.NUMBER_OF_SLIDER_TICKS);
			// set the slider in each panel
			for (VideoControlPanel v : SS3Singleton.getVideoControlManager().getVideoControlPanels()) {
				v.moveSliderTo(tick);
			}
			SS3Singleton.getVideoControlManager().getSlider().setSliderPosition(time);

			SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().repaint();
		});
	}


	private void updatePlaying(boolean playing) {
		SwingUtilities.invokeLater(()->{
			for (VideoControlPanel videoPanel : SS3Singleton.getVideoControlManager().getVideoControlPanels()) {
				// Panel functions are disabled while playing and re-enabled on pause or stop.
				videoPanel.enableFunctions(!playing);
			}
		});
	}

	/**
	 * Pauses the movie.
	 */
	public void pause() {
		if (!_player.prepared())
			return;
		// if it is running, pause it and update the buttons
		if (player.playing()) {
			player.pause();

			SwingUtilities.invokeLater(()->{
				for (VideoControlPanel videoPanel : SS3Singleton.getVideoControlManager().getVideoControlPanels()) {
					videoPanel.setStopVideoControls();
				}
			});
		}
	}



	/**
	 * Steps playback rate by a factor of 2
	 */
	public double stepRate(boolean increase) {
		// An unprepared player leaves speedPointer unchanged and reports a normal rate.
		if (!_player.prepared())
			return 1;

		// speedPointer stays within 0..5 and starts at 2, so each call doubles or halves the rate
		// within 0.25x to 8x. For example, pointer 3 gives 2^(3-2) = 2x, and further increases
		// stop at 8x.
		speedPointer = increase ? Math.min(5, speedPointer+1) : Math.max(0, speedPointer-1);

		double rate = Math.pow(2, speedPointer-2);
		player.rate(rate);
		return rate;
	}


	/**
	 * @return The duration of the video packet in timestamp units
	 */
	public int getPacketDuration() {
		return _player.timestep;
	}

	/**
	 * @return the duration of the entire movie in timestamp units
	 */
	public double getMovieDuration() {
		return player.duration().as(TimeUnit.TIMESTAMP, Rounding.NEAREST);
	}

	/**
	 * @return The frame rate of the movie
	 */
	public double getFrameRate() {
		return _player.framerate;
	}

	/**
	 * @return The time base of the movie
	 */
	@SuppressWarnings("javadoc")
	public int getMovieTimescale() {
		return _player.timebase;
	}

	/**
	 * Returns the Time object that would correspond to the time preceding the time object parameter.
	 * @param timeInfo This the initial Time object we want to find the preceding time for
	 * @return A Time object for the frame preceding the time (parameter)
	 */
	public Time getPrecedingFrameTimeInfo(Time timeInfo) {
		// One frame step equals one packet duration in timestamp units.
		return timeInfo.subtract(Duration.ts(getPacketDuration()));
	}

	/**
	 * Returns the Time object that would correspond to the time following the time object parameter.
	 * @param timeInfo This the initial Time object we want to find the following time for
	 * @return A Time object for the frame following the time (parameter)
	 */
	public Time getFollowingFrameTimeInfo(Time timeInfo) {
		return timeInfo.add(Duration.ts(getPacketDuration()));
	}

	/**
	 * @return True if the movie is running
	 */
	public boolean isPlaying() {
		if (!_player.prepared())
			return false;

		return player.playing();
	}
}
