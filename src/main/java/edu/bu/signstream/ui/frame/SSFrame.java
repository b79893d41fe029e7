package edu.bu.signstream.ui.frame;

import java.awt.AlphaComposite;
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayer;
import javax.swing.JPanel;
import javax.swing.plaf.LayerUI;

/**
 * The program's window base. Content goes into {@link #child()}. The content can be blocked
 * while another window (a dialog of the program) needs an answer first: it is then dimmed and
 * ignores the mouse and the keyboard until unblocked.
 */
public class SSFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	private final JPanel child = new JPanel(new BorderLayout());
	private final BlockingLayer layer = new BlockingLayer();

	public SSFrame() {
		// The content sits inside a JLayer so that the blocking layer can veil it and filter its
		// events.
		setContentPane(new JLayer<JPanel>(child, layer));
	}

	/**
	 * The panel that holds the window's content.
	 */
	public JPanel child() {
		return child;
	}

	/**
	 * Dims the content and makes it ignore input.
	 */
	public void block() {
		layer.setBlocked(true);
	}

	public void unblock() {
		layer.setBlocked(false);
	}

	/**
	 * While blocked, a listener on the layer's glass pane (which lies over the content) takes
	 * every mouse event, key events are consumed before the content sees them, and a grey veil
	 * is painted over the content.
	 */
	private static class BlockingLayer extends LayerUI<JPanel> {
		private static final long serialVersionUID = 1L;
		private final MouseAdapter swallow = new MouseAdapter() { };
		private boolean blocked = false;
		private JLayer<?> installed;

		void setBlocked(boolean blocked) {
			// Repeated calls are ignored, so the swallow listeners are added at most once.
			if (this.blocked == blocked) {
				return;
			}
			this.blocked = blocked;
			// Before the layer is installed, only the flag changes.
			if (installed != null) {
				JPanel glass = installed.getGlassPane();
				if (blocked) {
					// A visible glass pane with a mouse listener becomes the mouse target, so the
					// content beneath gets no mouse events.
					glass.addMouseListener(swallow);
					glass.addMouseMotionListener(swallow);
					glass.addMouseWheelListener(swallow);
				} else {
					glass.removeMouseListener(swallow);
					glass.removeMouseMotionListener(swallow);
					glass.removeMouseWheelListener(swallow);
				}
				glass.setVisible(blocked);
				installed.repaint();
			}
		}

		@Override
		public void installUI(JComponent c) {
			super.installUI(c);
			installed = (JLayer<?>) c;
			// Asks the layer for key events, so that processKeyEvent sees them and can consume
			// them.
			installed.setLayerEventMask(AWTEvent.KEY_EVENT_MASK);
		}

		@Override
		public void uninstallUI(JComponent c) {
			// Stops the key events before the layer is forgotten.
			installed.setLayerEventMask(0);
			installed = null;
			super.uninstallUI(c);
		}

		@Override
		public void paint(Graphics g, JComponent c) {
			super.paint(g, c);
			if (blocked) {
				// Works on a copy, so the composite and colour do not carry over to later
				// painting.
				Graphics2D g2 = (Graphics2D) g.create();
				// Grey at 30% opacity over the content.
				g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
				g2.setColor(Color.GRAY);
				g2.fillRect(0, 0, c.getWidth(), c.getHeight());
				g2.dispose();
			}
		}

		@Override
		protected void processKeyEvent(KeyEvent e, JLayer<? extends JPanel> l) {
			if (blocked) {
				// A consumed key event does not reach the focused component.
				e.consume();
			}
		}
	}
}
