package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Half a second forward: two chevrons pointing right.
 */
public class GoFrameForward2Icon extends TransportIcon {
	public GoFrameForward2Icon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Backs 4 px apart; tips at x 12 and 16.
		chevron(g, 7, 5);
		chevron(g, 11, 5);
	}
}
