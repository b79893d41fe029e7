package edu.bu.signstream.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window quits through the application, which first offers to save unsaved
 * changes of the collection (Cancel keeps the window open).
 */
public class SignStreamWindowListener extends WindowAdapter {

    private final SS3SignStreamApplication application;

    public SignStreamWindowListener(SS3SignStreamApplication application) {
        this.application = application;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Closing is left to exit(), which may keep the window open.
        application.exit();
    }
}
