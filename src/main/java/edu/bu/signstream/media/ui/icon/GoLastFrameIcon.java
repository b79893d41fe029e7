package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Last frame: a triangle pointing right and a bar.
 */
public class GoLastFrameIcon extends TransportIcon {
	public GoLastFrameIcon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Triangle from x 6 to 15, its tip meeting the bar.
		triangle(g, 6, 9);
		g.fillRect(15, 6, 2, 10);
	}
}
