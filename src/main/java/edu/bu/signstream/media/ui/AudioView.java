package edu.bu.signstream.media.ui;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The window of an audio file: its name, sample rate and a play head moving along the file,
 * above the transport strip and the slider.
 */
public class AudioView extends MediaView {
	private static final long serialVersionUID = 1L;

	private final Track track;

	public AudioView(MediaPlayer player, Audio audio, Runnable onClose) {
		super(player, audio, onClose);
		track = new Track(audio);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		build();
	}

	@Override
	protected void timeChanged(Time t, double fr) {
		super.timeChanged(t, fr);
		// Kept for the play head, which paints it as a share of the track's width.
		track.fraction = fr;
		track.repaint();
	}

	@Override
	protected JComponent view() {
		return track;
	}

	@Override
	protected JPanel controls(JPanel group) {
		return null;
	}

	@Override
	protected Dimension minSize() {
		return new Dimension(300, 120);
	}

	/**
	 * The audio time range of the loaded macro unit, or the audio's own before one is loaded.
	 */
	@Override
	protected TimeRange defaultTimeRange() {
		// Ranges of the loaded macro unit win over the file's own.
		TimeRange range = SS3Singleton.getAudioTimeRange();
		return range != null ? range : media.range();
	}

	/**
	 * A dark band with the file's name and rate and a play head at the current position.
	 */
	private static class Track extends JComponent {
		private static final long serialVersionUID = 1L;
		private final String label;
		private double fraction = 0;

		Track(Audio audio) {
			String path = audio.uri().getPath();
			// A URI with no path shows whole; otherwise only the file name, e.g. "clip.wav  44100
			// Hz".
			label = (path == null ? audio.uri().toString() : new java.io.File(path).getName())
					+ "  " + audio.rate() + " Hz";
			setPreferredSize(new Dimension(400, 60));
			setOpaque(true);
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(Color.LIGHT_GRAY);
			g.drawString(label, 8, getHeight() - 8);
			g.setColor(Color.ORANGE);
			// At 0.5 on a 401 px track x is 200; 0 and 1 land on the first and last pixel.
			int x = (int) Math.round(fraction * (getWidth() - 1));
			// A 2 px bar starting one pixel left of x.
			g.fillRect(x - 1, 0, 2, getHeight());
		}
	}
}
