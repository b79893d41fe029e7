package edu.bu.signstream.common.util.vo;

import java.awt.Color;

/**
 * Colours of the time-line views.
 */
public class Palette {

    /** Background of the drawing area inside the utterance (or media) time span. */
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    /** Grey background outside the valid time span. */
    public static final Color NOT_VALID_BACKGROUND_COLOR = new Color(220, 220, 220);

    /** Band behind a selected span, such as the glosses chosen for a compound. */
    public static final Color SELECTED_BACKGROUND_COLOR = new Color(255, 255, 204);

    /** Time axis and its ticks. */
    public static final Color AXIS_COLOR = Color.BLACK;

    /** Vertical line marking the current media position. */
    public static final Color SLIDER_COLOR = Color.RED;
}
