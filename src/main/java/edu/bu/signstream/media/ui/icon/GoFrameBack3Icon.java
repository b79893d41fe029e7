package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * One second back: three chevrons pointing left.
 */
public class GoFrameBack3Icon extends TransportIcon {
	public GoFrameBack3Icon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Backs 4 px apart; tips at x 4, 8 and 12.
		chevron(g, 9, -5);
		chevron(g, 13, -5);
		chevron(g, 17, -5);
	}
}
