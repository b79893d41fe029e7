package edu.bu.signstream.common.util;

import java.awt.Color;

/**
 * Colours of the user interface that are not tied to a track: the background of the value and
 * image palettes and the highlight behind a selected field row.
 */
public class UIPalette {

    /**
     * Color objects are immutable, so the getters return the shared instances directly.
     */
    private static final Color BACKGROUND = Color.WHITE;

    /**
     * Pale blue, filled behind the row.
     */
    private static final Color SELECTED_WRAPPER = new Color(204, 229, 255);

    /**
     * @return background of the value popups and of the handshape and orientation palettes
     */
    public static Color getBackground() {
        return BACKGROUND;
    }

    /**
     * @return colour filled behind the row of a selected and highlighted field
     */
    public static Color getSelectedWrapperColor() {
        return SELECTED_WRAPPER;
    }
}
