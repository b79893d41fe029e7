package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * First frame: a bar and a triangle pointing left.
 */
public class GoFirstFrameIcon extends TransportIcon {
	public GoFirstFrameIcon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		g.fillRect(5, 6, 2, 10);
		// Base at x 16, tip at x 7 beside the bar.
		triangle(g, 16, -9);
	}
}
