package edu.bu.signstream.grepresentation.listener;

import java.awt.ItemSelectable;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.ref.WeakReference;

/**
 * Forwards item events to a listener it holds only weakly; once the listener has been collected,
 * the next event removes this wrapper from its source.
 */
public class WeakItemListener implements ItemListener {

	/**
	 * The caller must keep its own strong reference to the listener, or item events stop once it
	 * is collected.
	 */
	private final WeakReference<ItemListener> listener;
	private final ItemSelectable source;

	/**
	 * @param listener the listener to forward to
	 * @param source the check box, radio button or combo box this wrapper is added to
	 */
	public WeakItemListener(ItemListener listener, ItemSelectable source) {
		this.listener = new WeakReference<ItemListener>(listener);
		this.source = source;
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		ItemListener l = listener.get();
		// The event that finds the listener gone is dropped, not delivered.
		if (l != null)
			l.itemStateChanged(e);
		else
			source.removeItemListener(this);
	}
}
