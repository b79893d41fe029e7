package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Faster: a small play triangle with a plus sign.
 */
public class SpeedFasterIcon extends TransportIcon {
	public SpeedFasterIcon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		triangle(g, 4, 7);
		// Horizontal and vertical bars crossing into a plus right of the triangle.
		g.fillRect(13, 10, 7, 2);
		g.fillRect(15, 8, 2, 7);
	}
}
