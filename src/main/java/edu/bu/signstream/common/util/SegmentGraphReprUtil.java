package edu.bu.signstream.common.util;

import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Font;

/**
 * Layout shared by the views that draw fields on a timeline: row heights, axis offsets, panel
 * sizes, the font of field contents, and the time span of the utterance being shown.
 *
 * <p>A segment panel draws a top axis at <tt>axesBottomHeight + linenHeight</tt> and one axis under
 * each field row; a row of height h ends at <tt>rowsAbove + h + axesTopHeight + linenHeight</tt>.
 * A field paints its contents against the line <tt>Y = rowsAbove + h + valueHeight +
 * linenHeight</tt>, which lies <tt>axesTopHeight - valueHeight</tt> pixels above the row's lower
 * axis.</p>
 */
public class SegmentGraphReprUtil {

    /**
     * Height of one field row.
     */
    public static final int cellHeight = 30;

    /**
     * Height of a handshape or orientation row, whose 23 pixel images reach 18 pixels above and
     * 5 below the contents line.
     */
    public static final int hsAndOrientationHeight = 35;

    /**
     * Height of a graph row, which plots values and so takes three ordinary rows.
     */
    public static final int graphCellHeight = 3 * cellHeight;

    /**
     * Top strip of a segment panel in which dragging moves the slider; the first axis is drawn
     * just below it.
     */
    public static final int axesBottomHeight = 10;

    /**
     * Offset of the axis under each row; equal to axesBottomHeight so that the first row starts
     * on the top axis.
     */
    public static final int axesTopHeight = 10;

    /**
     * Gap added above all axes and contents lines.
     */
    public static final int linenHeight = 2;

    /**
     * Distance of a row's contents line below the row's nominal end; text is drawn on it, value
     * lines just below it.
     */
    public static final int valueHeight = 4;

    /**
     * Scrolling step of the segment panels, in pixels.
     */
    public static final int maxUnitIncrement = 10;

    /**
     * Row height of the field tables of the coding scheme editor.
     */
    public static final int treeTableCellHeight = 20;

    /**
     * Width of the left part of the utterance view (button back to the database view, labels).
     */
    public static final int UTTERANCE_VIEW_LEFT_PANEL_WIDTH = 200;

    /**
     * Height of the header and footer of the utterance view.
     */
    public static final int UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT = 40;

    /**
     * Preferred width of the field labels of the utterance view.
     */
    public static final int UTTERANCE_VIEW_LABEL_PANEL_WIDTH = 150;

    /**
     * Preferred width of the drawing area of the utterance view.
     */
    public static final int UTTERANCE_VIEW_GRAPH_PANEL_WIDTH = 800;

    /**
     * Start and end of the utterance open in the utterance view; null in the database view.
     */
    public static Time utteranceStart = null;
    /**
     * These statics are shared by every view, so setting them changes the layout of all views at
     * once.
     */
    public static Time utteranceEnd = null;

    /**
     * Start and end of the time span shown; null when everything is shown.
     */
    public static Time visibleStart = null;
    /**
     * visibleInterval() reads these each time it is called, so reassigning them later does not
     * alter an interval already returned.
     */
    public static Time visibleEnd = null;

    /**
     * Font objects are immutable, so this one instance is handed to every caller.
     */
    private static final Font graphReprFont = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    /**
     * @return the font of the text drawn in field rows
     */
    public static Font getGraphReprFont() {
        return graphReprFont;
    }

    /**
     * @param graphField a graph field
     * @return the height of the graph field's row; an ordinary row height if there is no field
     */
    public static int getCorrectCellHeight(Field graphField) {
        // Any non-null field gets the graph height without looking at the field, so null is the
        // way to ask for an ordinary row.
        if (graphField == null) {
            return cellHeight;
        }
        // 3 * 30 = 90 pixels.
        return graphCellHeight;
    }

    /**
     * The time span shown, from visibleStart to visibleEnd. A missing end is open: with neither
     * set (the database view), the interval covers all times.
     *
     * @return the visible interval
     */
    public static Interval visibleInterval() {
        // A null bound falls back to the matching end of TimeRange.ABSOLUTE, so only a side that
        // is set limits the interval.
        Time start = (visibleStart != null) ? visibleStart : TimeRange.ABSOLUTE.start();
        Time end = (visibleEnd != null) ? visibleEnd : TimeRange.ABSOLUTE.end();
        return new Interval(start, end);
    }
}
