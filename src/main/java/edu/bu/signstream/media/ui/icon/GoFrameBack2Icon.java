package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Half a second back: two chevrons pointing left.
 */
public class GoFrameBack2Icon extends TransportIcon {
	public GoFrameBack2Icon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Backs 4 px apart; tips at x 6 and 10.
		chevron(g, 11, -5);
		chevron(g, 15, -5);
	}
}
