package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * One step back: one chevron pointing left.
 */
public class GoFrameBack1Icon extends TransportIcon {
	public GoFrameBack1Icon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Back at x 13, tip at x 8.
		chevron(g, 13, -5);
	}
}
