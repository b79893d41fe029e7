package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * One step forward: one chevron pointing right.
 */
public class GoFrameForward1Icon extends TransportIcon {
	public GoFrameForward1Icon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Back at x 9, tip at x 14.
		chevron(g, 9, 5);
	}
}
