package edu.bu.signstream.grepresentation.listener;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.ref.WeakReference;

/**
 * Forwards window events to a listener it holds only weakly; once the listener has been
 * collected, the next event removes this wrapper from its window.
 */
public class WeakWindowListener implements WindowListener {

	/**
	 * The caller must keep its own strong reference to the listener, or window events, closing
	 * included, stop once it is collected.
	 */
	private final WeakReference<WindowListener> listener;
	private final Window source;

	public WeakWindowListener(WindowListener listener, Window source) {
		this.listener = new WeakReference<WindowListener>(listener);
		this.source = source;
	}

	/**
	 * @return the listener, or null after removing this wrapper when it has been collected
	 */
	private WindowListener get() {
		WindowListener l = listener.get();
		// Any of the seven window methods may remove the wrapper; the event that finds the
		// listener gone, such as windowClosing, is dropped.
		if (l == null)
			source.removeWindowListener(this);
		return l;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowOpened(e);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowClosing(e);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowClosed(e);
	}

	@Override
	public void windowIconified(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowIconified(e);
	}

	@Override
	public void windowDeiconified(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowDeiconified(e);
	}

	@Override
	public void windowActivated(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowActivated(e);
	}

	@Override
	public void windowDeactivated(WindowEvent e) {
		WindowListener l = get();
		if (l != null)
			l.windowDeactivated(e);
	}
}
