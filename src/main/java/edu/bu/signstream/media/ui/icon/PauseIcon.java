/*
 * Paints the transport strip's pause symbol as two filled bars.
 */
package edu.bu.signstream.media.ui.icon;

import java.awt.Graphics2D;

/**
 * Pause: two bars.
 */
public class PauseIcon extends TransportIcon {
	public PauseIcon(boolean enabled) {
		super(enabled);
	}

	@Override
	void paintShape(Graphics2D g) {
		// Each bar is 3 wide and 10 tall, with a gap of 2 between them.
		g.fillRect(7, 6, 3, 10);
		g.fillRect(12, 6, 3, 10);
	}
}
