package edu.bu.signstream.media.ui;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.time.TimeRange;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The window of a video: the current frame, scaled to fit and centred on black, above the
 * transport strip and the slider.
 */
public class VideoView extends MediaView {
	private static final long serialVersionUID = 1L;

	private final FrameComponent picture;

	/**
	 * @param width  width of the video's picture in pixels, the initial size of the view
	 * @param height height of the picture
	 */
	public VideoView(MediaPlayer player, Video video, int width, int height, Runnable onClose) {
		super(player, video, onClose);
		picture = new FrameComponent(new Dimension(width, height));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		build();
	}

	/**
	 * Shows a decoded frame; may be called from any thread.
	 */
	public void showFrame(BufferedImage image) {
		// The field is volatile, so the repaint on the event thread sees this image; several calls
		// before a paint show only the latest.
		picture.image = image;
		SwingUtilities.invokeLater(picture::repaint);
	}

	@Override
	protected JComponent view() {
		return picture;
	}

	@Override
	protected JPanel controls(JPanel group) {
		return null;
	}

	/**
	 * The video time range of the loaded macro unit, or the video's own before one is loaded.
	 */
	@Override
	protected TimeRange defaultTimeRange() {
		TimeRange range = SS3Singleton.getRealVideoTimeRange();
		return range != null ? range : media.range();
	}

	/**
	 * Paints the latest frame, as large as fits while keeping its proportions.
	 */
	private static class FrameComponent extends JComponent {
		private static final long serialVersionUID = 1L;
		private volatile BufferedImage image;

		FrameComponent(Dimension size) {
			setPreferredSize(size);
			// The picture may shrink to 160x120 but not below.
			setMinimumSize(new Dimension(160, 120));
			setOpaque(true);
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, getWidth(), getHeight());
			// Read once, as another thread may replace the image during this paint.
			BufferedImage img = image;
			if (img == null) {
				return;
			}
			// E.g. 320x240 in 800x400: scale min(2.5, 1.667) gives 533x400, drawn 133 px from the
			// left.
			double scale = Math.min(getWidth() / (double) img.getWidth(), getHeight() / (double) img.getHeight());
			int w = (int) Math.round(img.getWidth() * scale);
			int h = (int) Math.round(img.getHeight() * scale);
			Graphics2D g2 = (Graphics2D) g;
			// Bilinear smoothing for scaled frames.
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(img, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
		}
	}
}
