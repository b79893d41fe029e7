package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Slower: a small play triangle with a minus sign.
 */
public class SpeedSlowerIcon extends TransportIcon {
	public SpeedSlowerIcon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		triangle(g, 4, 7);
		// Same bar as the plus sign's arm in the faster icon.
		g.fillRect(13, 10, 7, 2);
	}
}
