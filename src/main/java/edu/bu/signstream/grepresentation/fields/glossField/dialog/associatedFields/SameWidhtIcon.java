package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.Icon;

/**
 * An icon that draws an image centred in a cell at least {@link #WIDTH} pixels wide, so palette
 * labels line up in columns whatever the width of their images.
 */
public class SameWidhtIcon implements Icon {

	/** The smallest cell width in pixels. */
	public static final int WIDTH = 50;

	private final Image image;

	public SameWidhtIcon(Image image) {
		this.image = image;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (image == null)
			return;
		// getWidth returns -1 while the image size is unknown, so it counts as 0. A 30-pixel image
		// in a 50-pixel cell gets dx = 10.
		int dx = (getIconWidth() - Math.max(image.getWidth(null), 0)) / 2;
		g.drawImage(image, x + dx, y, c);
	}

	/**
	 * @return the image width, but at least {@link #WIDTH} (while the image size is unknown, WIDTH)
	 */
	@Override
	public int getIconWidth() {
		int w = (image == null) ? -1 : image.getWidth(null);
		return Math.max(w, WIDTH);
	}

	@Override
	public int getIconHeight() {
		int h = (image == null) ? -1 : image.getHeight(null);
		// While the height is unknown, getHeight returns -1, so the icon reports 0.
		return Math.max(h, 0);
	}
}
