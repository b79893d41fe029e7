package edu.bu.signstream.ui.popup;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Component;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Base of the small windows that ask for one thing next to where the user works (a label, a
 * value, the tiers of a TextGrid). It belongs to the main window, so it stays above it, and it
 * does not block: subclasses answer through the callbacks or buttons they hold.
 */
public class Popup extends JDialog {

    private static final long serialVersionUID = 1L;

    public Popup() {
        // Owning the dialog by the main window keeps it above that window and hides it with it.
        super(SS3Singleton.getSignStreamApplication());
    }

    /**
     * Sizes the window to its content and shows it centred over the given component (over the
     * screen when it is null).
     */
    public void display(Component parent) {
        // Packed first so that setLocationRelativeTo centres the final size, not an empty window.
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Sizes the window to its content and shows it with its top left corner at the given point
     * of the given component.
     */
    public void display(Component parent, Point point) {
        pack();
        // Copied so that converting to screen coordinates leaves the caller's point unchanged.
        Point location = new Point(point);
        // When the parent is null or not on screen, the point is taken as screen coordinates as
        // given.
        if (parent != null && parent.isShowing()) {
            SwingUtilities.convertPointToScreen(location, parent);
        }
        setLocation(location);
        setVisible(true);
    }
}
