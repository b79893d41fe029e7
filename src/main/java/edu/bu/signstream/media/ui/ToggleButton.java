package edu.bu.signstream.media.ui;

import java.awt.Color;
import java.awt.Insets;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A flat button of the media windows' transport strip that carries a boolean state and shows
 * the icon made for that state (e.g. play/pause, or a step button drawn enabled or greyed). It
 * never takes the keyboard focus, so the window keeps its keys (space, arrows).
 */
public class ToggleButton extends JButton {
	private static final long serialVersionUID = 1L;

	private final Function<Boolean, Icon> icons;
	private boolean state;

	public ToggleButton(Function<Boolean, Icon> icons, boolean state) {
		this.icons = icons;
		setFocusable(false);
		setBorderPainted(false);
		// No background or border painted, so only the icon shows on the dark strip.
		setContentAreaFilled(false);
		setOpaque(false);
		setBackground(Color.BLACK);
		setMargin(new Insets(0, 0, 0, 0));
		set(state);
	}

	/**
	 * A button that starts in the true state.
	 */
	public ToggleButton(Function<Boolean, Icon> icons) {
		this(icons, true);
	}

	public boolean state() {
		return state;
	}

	/**
	 * Sets the state and shows its icon.
	 */
	public void set(boolean state) {
		this.state = state;
		// The icon function is asked again on every call, even for an unchanged state.
		setIcon(icons.apply(state));
	}
}
