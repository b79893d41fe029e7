/*
 * A Swing frame for one media item that mirrors a MediaPlayer's time, rate and play state and
 * sends user input back to it. The constructor registers three player listeners that hop onto the
 * Event Dispatch Thread and call timeChanged, rateChanged and stateChanged. Closing the window or
 * calling dispose removes those listeners. Subclasses supply the media view, optional extra
 * controls and the range used for frame stepping, and call build to lay out the button strip,
 * slider and overlay labels, bind keys and show the frame. The updating flag lets the slider's
 * change listener ignore value changes that came from the player rather than from the user.
 */
package edu.bu.signstream.media.ui;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.ui.icon.GoFirstFrameIcon;
import edu.bu.signstream.media.ui.icon.GoFrameBack1Icon;
import edu.bu.signstream.media.ui.icon.GoFrameBack2Icon;
import edu.bu.signstream.media.ui.icon.GoFrameBack3Icon;
import edu.bu.signstream.media.ui.icon.GoFrameForward1Icon;
import edu.bu.signstream.media.ui.icon.GoFrameForward2Icon;
import edu.bu.signstream.media.ui.icon.GoFrameForward3Icon;
import edu.bu.signstream.media.ui.icon.GoLastFrameIcon;
import edu.bu.signstream.media.ui.icon.PauseIcon;
import edu.bu.signstream.media.ui.icon.PlayIcon;
import edu.bu.signstream.media.ui.icon.SpeedFasterIcon;
import edu.bu.signstream.media.ui.icon.SpeedSlowerIcon;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.frame.SSFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

/**
 * the complete view for one media, including painter, controller and relative
 * listeners.
 */
public abstract class MediaView extends SSFrame {

	/**
	 * The icon follows the button's boolean state: a pause icon while true (playing), a play icon
	 * while false; it starts false.
	 */
	private final ToggleButton play = new ToggleButton(
			b -> b.booleanValue() ? new PauseIcon(true) : new PlayIcon(true), false);
	private final JButton slower = new ToggleButton(SpeedSlowerIcon::new);
	private final JButton faster = new ToggleButton(SpeedFasterIcon::new);
	private final ToggleButton forward1 = new ToggleButton(GoFrameForward1Icon::new);
	private final ToggleButton back1 = new ToggleButton(GoFrameBack1Icon::new);
	private final ToggleButton forward2 = new ToggleButton(GoFrameForward2Icon::new);
	private final ToggleButton back2 = new ToggleButton(GoFrameBack2Icon::new);
	private final ToggleButton forward3 = new ToggleButton(GoFrameForward3Icon::new);
	private final ToggleButton back3 = new ToggleButton(GoFrameBack3Icon::new);
	private final ToggleButton start = new ToggleButton(GoFirstFrameIcon::new);
	private final ToggleButton end = new ToggleButton(GoLastFrameIcon::new);
	/**
	 * Slider positions run from 0 to SLIDER_MAX, so one slider unit is one millionth of the media
	 * duration.
	 */
	protected static final int SLIDER_MAX = 1000000;
	protected final JSlider slider = new JSlider(0, SLIDER_MAX);
	private final JLabel rate = new JLabel();
	private final JLabel time = new JLabel("0 s");

	private final Consumer<Time> timeListener;
	private final Consumer<Double> rateListener;
	private final Consumer<Boolean> stateListener;
	/**
	 * True while the slider is set from code, so its change listener does not pause and seek the
	 * player in response.
	 */
	protected boolean updating = false;
	protected MediaPlayer player;
	protected Media media;

	public MediaView(MediaPlayer player, Media media, Runnable onClose) {
		this.player = player;
		this.media = media;
		// The fraction is the time taken in the media range divided by the range's duration,
		// clamped to 0..1 so out-of-range times pin the slider to an end. For example, 2.5 s into
		// a 10 s range gives 0.25, and the slider moves to 250000.
		timeListener = t -> SwingUtilities.invokeLater(() -> {
			this.updating = true;
			double fr = t.in(media.range()).duration().divide(media.range().duration());
			fr = Math.max(0, Math.min(1, fr));
			timeChanged(t, fr);
			this.updating = false;
		});
		rateListener = r -> SwingUtilities.invokeLater(() -> this.rateChanged(r));
		stateListener = s -> SwingUtilities.invokeLater(() -> this.stateChanged(s));
		player.addTimeListener(timeListener);
		player.addRateListener(rateListener);
		player.addStateListener(stateListener);
		// Closing the window unregisters all three listeners before running the onClose callback.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				player.removeTimeListener(MediaView.this.timeListener);
				player.removeRateListener(MediaView.this.rateListener);
				player.removeStateListener(MediaView.this.stateListener);
				onClose.run();
			}
		});
	}

	protected void timeChanged(Time t, double fr) {
		slider.setValue((int) Math.round(fr * MediaView.SLIDER_MAX));
		// Formats seconds with grouping and two decimals, e.g. 1234.5 becomes "1,234.50s"
		// (grouping follows the default locale).
		time.setText(String.format("%,.2fs", t.absolute().as(TimeUnit.SECOND)));
	}

	protected void rateChanged(double r) {
		// Normal speed shows nothing; any other rate shows e.g. "X0.5".
		rate.setText(r == 1 ? "" : "X" + r);
	}

	/**
	 * The play button takes the playing state and every step button takes the opposite state.
	 */
	protected void stateChanged(boolean playing) {
		play.set(playing);
		start.set(!playing);
		back3.set(!playing);
		back2.set(!playing);
		back1.set(!playing);
		forward1.set(!playing);
		forward2.set(!playing);
		forward3.set(!playing);
		end.set(!playing);
	}

	protected abstract JComponent view();

	protected abstract JPanel controls(JPanel group);

	protected Dimension minSize() {
		return new Dimension(300, 200);
	}

	protected abstract TimeRange defaultTimeRange();

	/**
	 * Assembles the whole window and shows it. It calls view and controls here, while
	 * defaultTimeRange is only consulted when a step button is clicked.
	 */
	protected void build() {
		JPanel playPauseGroup = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		playPauseGroup.setAlignmentX(LEFT_ALIGNMENT);
		playPauseGroup.setBackground(Color.BLACK);
		// Halving stops once the rate drops below 0.5: from 1 it goes to 0.5, then 0.25, then no
		// further.
		slower.addActionListener(l -> {
			if (player.rate() >= 0.5) {
				player.rate(player.rate() / 2);
			}
		});
		playPauseGroup.add(slower);
		// A true state means playing, so a click pauses. The button state itself changes only when
		// the player reports a new state through stateChanged.
		play.addActionListener(l -> {
			if (play.state()) {
				player.pause();
			} else {
				player.play();
			}
		});
		playPauseGroup.add(play);
		// Doubling continues while the rate is at most 4: from 1 it goes to 2, 4, 8, and stops at
		// 8.
		faster.addActionListener(l -> {
			if (player.rate() <= 4) {
				player.rate(player.rate() * 2);
			}
		});
		playPauseGroup.add(faster);

		JPanel controlsGroup = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		controlsGroup.setAlignmentX(RIGHT_ALIGNMENT);
		controlsGroup.setBackground(Color.BLACK);
		// Subclasses may return null, in which case no extra group is added to the strip.
		controlsGroup = this.controls(controlsGroup);

		JPanel stepGroup = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		stepGroup.setBackground(Color.BLACK);
		// First and last buttons jump to the ends of the media range.
		start.addActionListener(l -> player.seek(media.range().start()));
		stepGroup.add(start);
		// The 500 ms and 1000 ms steps keep the new time within Util.getCurrentRange of the
		// default range. The single-step buttons move by one step of defaultTimeRange in its own
		// unit and stay within that range directly.
		back3.addActionListener(l -> player.seek(player.time().subtract(Duration.ms(1000))
				.in(Util.getCurrentRange(defaultTimeRange()))));
		stepGroup.add(back3);
		back2.addActionListener(l -> player.seek(player.time().subtract(Duration.ms(500))
				.in(Util.getCurrentRange(defaultTimeRange()))));
		stepGroup.add(back2);
		back1.addActionListener(l -> {
			TimeRange range = defaultTimeRange();
			player.seek(player.time().subtract(new Duration(range.step(), range.unit())).in(range));
		});
		stepGroup.add(back1);
		forward1.addActionListener(l -> {
			TimeRange range = defaultTimeRange();
			player.seek(player.time().add(new Duration(range.step(), range.unit())).in(range));
		});
		stepGroup.add(forward1);
		forward2.addActionListener(l -> player.seek(
				player.time().add(Duration.ms(500)).in(Util.getCurrentRange(defaultTimeRange()))));
		stepGroup.add(forward2);
		forward3.addActionListener(l -> player.seek(
				player.time().add(Duration.ms(1000)).in(Util.getCurrentRange(defaultTimeRange()))));
		stepGroup.add(forward3);
		end.addActionListener(l -> player.seek(media.range().end()));
		stepGroup.add(end);

		JPanel strip = new JPanel();
		strip.setLayout(new BoxLayout(strip, BoxLayout.X_AXIS));
		strip.setBackground(Color.BLACK);
		// The strip is fixed at 22 px high and may stretch horizontally.
		strip.setMinimumSize(new Dimension(300, 22));
		strip.setPreferredSize(new Dimension(300, 22));
		strip.setMaximumSize(new Dimension(Integer.MAX_VALUE, 22));
		strip.add(playPauseGroup);
		strip.add(Box.createHorizontalGlue());
		strip.add(stepGroup);
		if (controlsGroup != null) {
			strip.add(Box.createHorizontalGlue());
			strip.add(controlsGroup);
		}

		JPanel container = new JPanel();
		container.setLayout(new BoxLayout(container, BoxLayout.Y_AXIS));
		container.add(this.view());
		container.add(strip);
		container.add(slider);
		// A user drag maps the slider value back to a time from the range's zero point: value
		// 500000 on 10 s of media gives 5 s. The player is paused before seeking.
		slider.addChangeListener(c -> {
			if(!updating) {
				double fr = (double) slider.getValue() / MediaView.SLIDER_MAX;
				Time t = media.range().zero().add(media.range().duration().multiply(fr));
				player.pause();
				player.seek(t);
			}
		});
		// Keeping the slider out of keyboard focus leaves the arrow keys to the frame's key
		// listener below.
		slider.setFocusable(false);
		// The initial reset is wrapped in the updating flag so it does not pause or seek the
		// player.
		updating = true;
		slider.setValue(0);
		updating = false;

		child().add(container);

		// The time and rate labels are drawn over the frame on the glass pane, both at 22 pt using
		// the rate label's font name.
		JPanel glass = (JPanel) this.getGlassPane();
		glass.setLayout(new FlowLayout(FlowLayout.LEFT));
		time.setFont(new Font(rate.getFont().getName(), Font.PLAIN, 22));
		time.setForeground(Color.white);
		glass.add(time);
		rate.setFont(new Font(rate.getFont().getName(), Font.PLAIN, 22));
		rate.setForeground(Color.white);
		glass.add(rate);
		glass.setVisible(true);
		setTitle(media.uri().toString());
		
		setMinimumSize(this.minSize());
		
		// Space clicks the play button. Left and right move by Util.getStepInRange of the full
		// media range, stay within that range, and act on the player from SS3Singleton.
		this.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				int key = e.getKeyCode();
				MediaPlayer player = SS3Singleton.getMediaPlayer();
				TimeRange range = MediaView.this.media.range();
				Duration step = Util.getStepInRange(range);
				switch(key) {
				case KeyEvent.VK_SPACE:
					MediaView.this.play.doClick();
					break;
				case KeyEvent.VK_LEFT:
					player.seek(player.time().subtract(step).in(range));
					break;
				case KeyEvent.VK_RIGHT:
					player.seek(player.time().add(step).in(range));
					break;
				}
			}
		});
		
		this.pack();
		this.setVisible(true);
	}

	/**
	 * Removing the listeners here as well means a frame disposed without a closing event stops
	 * receiving player updates.
	 */
	@Override
	public void dispose() {
		player.removeTimeListener(timeListener);
		player.removeRateListener(rateListener);
		player.removeStateListener(stateListener);
		super.dispose();
	}	
}
