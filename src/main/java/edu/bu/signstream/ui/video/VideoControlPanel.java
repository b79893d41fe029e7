package edu.bu.signstream.ui.video;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.ui.ToggleButton;
import edu.bu.signstream.media.ui.icon.GoFrameBack1Icon;
import edu.bu.signstream.media.ui.icon.GoFrameForward1Icon;
import edu.bu.signstream.media.ui.icon.PauseIcon;
import edu.bu.signstream.media.ui.icon.PlayIcon;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeRange;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A compact transport for the shared media player: play/pause, one step back and forward, and a
 * slider over the whole timeline in {@link MultipleMovieController#NUMBER_OF_SLIDER_TICKS}
 * ticks. The movie controller moves its slider and switches its functions off while playing.
 */
public class VideoControlPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final ToggleButton play = new ToggleButton(
			playing -> playing ? new PauseIcon(true) : new PlayIcon(true), false);
	private final ToggleButton back = new ToggleButton(GoFrameBack1Icon::new);
	private final ToggleButton forward = new ToggleButton(GoFrameForward1Icon::new);
	private final JSlider slider = new JSlider(0, MultipleMovieController.NUMBER_OF_SLIDER_TICKS, 0);
	/** True while the slider is moved from the player, so it does not seek back. */
	private boolean updating = false;

	public VideoControlPanel() {
		super(new BorderLayout());
		setBackground(Color.BLACK);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		buttons.setBackground(Color.BLACK);
		buttons.add(back);
		buttons.add(play);
		buttons.add(forward);
		add(buttons, BorderLayout.WEST);
		add(slider, BorderLayout.CENTER);
		slider.setFocusable(false);

		play.addActionListener(e -> {
			MediaPlayer player = SS3Singleton.getMediaPlayer();
			if (player.playing()) {
				player.pause();
			} else {
				player.play();
			}
		});
		back.addActionListener(e -> step(false));
		forward.addActionListener(e -> step(true));
		// A drag pauses and seeks to the same fraction of the timeline. Example: tick 2500 of
		// 10000 goes to a quarter of the player's duration.
		slider.addChangeListener(e -> {
			if (updating) {
				return;
			}
			MediaPlayer player = SS3Singleton.getMediaPlayer();
			double fr = slider.getValue() / (double) MultipleMovieController.NUMBER_OF_SLIDER_TICKS;
			player.pause();
			player.seek(player.start().add(player.duration().multiply(fr)));
		});
	}

	/**
	 * One step of the video range, staying within it.
	 */
	private void step(boolean forwards) {
		MediaPlayer player = SS3Singleton.getMediaPlayer();
		TimeRange range = SS3Singleton.getVideoTimeRange();
		Duration step = Util.getStepInRange(range);
		player.pause();
		player.seek((forwards ? player.time().add(step) : player.time().subtract(step)).in(range));
	}

	/**
	 * Moves the slider to the tick without seeking.
	 */
	public void moveSliderTo(int tick) {
		updating = true;
		slider.setValue(tick);
		updating = false;
	}

	/**
	 * Switches the step buttons and the slider on (paused) or off (playing); the play button
	 * shows pause while they are off.
	 */
	public void enableFunctions(boolean enabled) {
		play.set(!enabled);
		back.set(enabled);
		back.setEnabled(enabled);
		forward.set(enabled);
		forward.setEnabled(enabled);
		slider.setEnabled(enabled);
	}

	/**
	 * The controls of a stopped player: play shown, all functions on.
	 */
	public void setStopVideoControls() {
		enableFunctions(true);
	}
}
