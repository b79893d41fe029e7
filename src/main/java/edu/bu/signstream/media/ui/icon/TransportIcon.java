package edu.bu.signstream.media.ui.icon;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

/**
 * Common painting of the transport strip icons: a 22x22 square, white shapes when the icon is
 * enabled and grey ones when not.
 */
abstract class TransportIcon implements Icon {
	static final int SIZE = 22;

	private final boolean enabled;

	TransportIcon(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Paints the shape with its top left corner at 0,0 in a SIZE x SIZE square.
	 */
	abstract void paintShape(Graphics2D g);

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		// A copy, so the hint, translation, colour and stroke set here never reach the caller's
		// graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.translate(x, y);
		g2.setColor(enabled ? Color.WHITE : Color.GRAY);
		paintShape(g2);
		g2.dispose();
	}

	@Override
	public int getIconWidth() {
		return SIZE;
	}

	@Override
	public int getIconHeight() {
		return SIZE;
	}

	/**
	 * A triangle of the given width and height 10 centred on y = 11 with its base at x,
	 * pointing right (w > 0) or left (w < 0).
	 */
	static void triangle(Graphics2D g, int x, int w) {
		// Points (x,6), (x+w,11), (x,16): 10 px tall with the tip on y 11.
		g.fillPolygon(new int[] { x, x + w, x }, new int[] { 6, 11, 16 }, 3);
	}

	/**
	 * An open arrow head (chevron) pointing right (w > 0) or left (w < 0), its back at x.
	 */
	static void chevron(Graphics2D g, int x, int w) {
		// The 2 px stroke stays on this graphics for any later shape painted in the same call.
		g.setStroke(new BasicStroke(2f));
		g.drawPolyline(new int[] { x, x + w, x }, new int[] { 6, 11, 16 }, 3);
	}
}
