package edu.bu.signstream.grepresentation.listener;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.lang.ref.WeakReference;

/**
 * Forwards mouse events to a listener it holds only weakly; once the listener has been collected,
 * the next event removes this wrapper from its source component.
 */
public class WeakMouseListener implements MouseListener {

	/**
	 * The caller must keep its own strong reference to the listener, or mouse events stop once it
	 * is collected.
	 */
	private final WeakReference<MouseListener> listener;
	private final Component source;

	public WeakMouseListener(MouseListener listener, Component source) {
		this.listener = new WeakReference<MouseListener>(listener);
		this.source = source;
	}

	/**
	 * @return the listener, or null after removing this wrapper when it has been collected
	 */
	private MouseListener get() {
		MouseListener l = listener.get();
		// Any of the five mouse methods may be the one to remove the wrapper; the event that finds
		// the listener gone is dropped.
		if (l == null)
			source.removeMouseListener(this);
		return l;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		MouseListener l = get();
		if (l != null)
			l.mouseClicked(e);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		MouseListener l = get();
		if (l != null)
			l.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		MouseListener l = get();
		if (l != null)
			l.mouseReleased(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		MouseListener l = get();
		if (l != null)
			l.mouseEntered(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		MouseListener l = get();
		if (l != null)
			l.mouseExited(e);
	}
}
