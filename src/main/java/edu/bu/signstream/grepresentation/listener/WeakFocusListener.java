package edu.bu.signstream.grepresentation.listener;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.ref.WeakReference;

/**
 * Forwards focus events to a listener it holds only weakly; once the listener has been collected,
 * the next event removes this wrapper from its source component.
 */
public class WeakFocusListener implements FocusListener {

	/**
	 * The caller must keep its own strong reference to the listener; otherwise focus events stop
	 * at the next collection.
	 */
	private final WeakReference<FocusListener> listener;
	private final Component source;

	public WeakFocusListener(FocusListener listener, Component source) {
		this.listener = new WeakReference<FocusListener>(listener);
		this.source = source;
	}

	/**
	 * @return the listener, or null after removing this wrapper when it has been collected
	 */
	private FocusListener get() {
		FocusListener l = listener.get();
		// Whichever focus event comes first after collection removes the wrapper, and that event
		// is dropped.
		if (l == null)
			source.removeFocusListener(this);
		return l;
	}

	@Override
	public void focusGained(FocusEvent e) {
		FocusListener l = get();
		if (l != null)
			l.focusGained(e);
	}

	@Override
	public void focusLost(FocusEvent e) {
		FocusListener l = get();
		if (l != null)
			l.focusLost(e);
	}
}
