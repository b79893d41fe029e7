package edu.bu.signstream.grepresentation.listener;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.ref.WeakReference;

/**
 * Forwards key events to a listener it holds only weakly; once the listener has been collected,
 * the next event removes this wrapper from its source component.
 */
public class WeakKeyListener implements KeyListener {

	/**
	 * The caller must keep its own strong reference to the listener, or key events stop once it is
	 * collected.
	 */
	private final WeakReference<KeyListener> listener;
	private final Component source;

	public WeakKeyListener(KeyListener listener, Component source) {
		this.listener = new WeakReference<KeyListener>(listener);
		this.source = source;
	}

	/**
	 * @return the listener, or null after removing this wrapper when it has been collected
	 */
	private KeyListener get() {
		KeyListener l = listener.get();
		// The first key event after collection removes the wrapper and is itself dropped.
		if (l == null)
			source.removeKeyListener(this);
		return l;
	}

	@Override
	public void keyTyped(KeyEvent e) {
		KeyListener l = get();
		if (l != null)
			l.keyTyped(e);
	}

	@Override
	public void keyPressed(KeyEvent e) {
		KeyListener l = get();
		if (l != null)
			l.keyPressed(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		KeyListener l = get();
		if (l != null)
			l.keyReleased(e);
	}
}
