package edu.bu.signstream.common.util.vo;

import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.newDatabase.CreateUpdateMacroUnitDialog;

import java.util.Collection;
import java.util.HashSet;

/**
 * Application-wide constants.
 */
public class Constants {

    /**
     * Window classes that Escape must not close (modal dialogs ignore it anyway): the main window,
     * whose close request ends the program, and the macro unit dialog, which the blocked main
     * window waits for.
     */
    public static final Collection<Class<?>> importantDialogs = new HashSet<Class<?>>();

    static {
        // Membership compares Class objects, so a subclass of these windows is not in the set. The
        // set is public and mutable.
        importantDialogs.add(SS3SignStreamApplication.class);
        importantDialogs.add(CreateUpdateMacroUnitDialog.class);
    }
}
