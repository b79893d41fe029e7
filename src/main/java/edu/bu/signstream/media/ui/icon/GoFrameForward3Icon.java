package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * One second forward: three chevrons pointing right.
 */
public class GoFrameForward3Icon extends TransportIcon {
	public GoFrameForward3Icon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Backs 4 px apart; tips at x 10, 14 and 18.
		chevron(g, 5, 5);
		chevron(g, 9, 5);
		chevron(g, 13, 5);
	}
}
