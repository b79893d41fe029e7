package edu.bu.signstream.grepresentation.listener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.Timer;

/**
 * Forwards action events to a listener it holds only weakly, so that a component does not keep
 * a closed panel or dialog alive through its listener list. Once the listener has been collected,
 * the next event removes this wrapper from its source.
 */
public class WeakActionListener implements ActionListener {

	/**
	 * Weak so that the wrapper, held strongly by its source, does not keep the listener reachable.
	 * The caller must hold the listener itself, or events stop once it is collected.
	 */
	private final WeakReference<ActionListener> listener;
	private final Object source;

	/**
	 * @param listener the listener to forward to
	 * @param source the button, combo box, text field or timer this wrapper is added to
	 */
	public WeakActionListener(ActionListener listener, Object source) {
		this.listener = new WeakReference<ActionListener>(listener);
		this.source = source;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ActionListener l = listener.get();
		if (l != null)
			l.actionPerformed(e);
		else
			removeFromSource();
	}

	private void removeFromSource() {
		// Only these four source types are unregistered; with any other source the wrapper stays
		// registered and drops every event.
		if (source instanceof AbstractButton)
			((AbstractButton) source).removeActionListener(this);
		else if (source instanceof JComboBox)
			((JComboBox<?>) source).removeActionListener(this);
		else if (source instanceof JTextField)
			((JTextField) source).removeActionListener(this);
		else if (source instanceof Timer)
			((Timer) source).removeActionListener(this);
	}
}
