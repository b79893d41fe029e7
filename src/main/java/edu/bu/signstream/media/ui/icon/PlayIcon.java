/*
 * Paints the transport strip's play symbol as a triangle pointing right.
 */
package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Play: a triangle pointing right.
 */
public class PlayIcon extends TransportIcon {
	public PlayIcon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// The base is at x 7 and the tip at x 16.
		triangle(g, 7, 9);
	}
}
