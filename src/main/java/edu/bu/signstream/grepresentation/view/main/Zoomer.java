package edu.bu.signstream.grepresentation.view.main;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import javax.swing.SwingUtilities;

/**
 * Holds the zoom of the timelines and the coordinate/time converter that applies it. The zoom
 * level is a power of two of the pixels one movie frame takes: level 0 is one pixel per frame,
 * level 1 two pixels, level -1 half a pixel.
 */
public class Zoomer
{
    /** Smallest zoom level: 4096 frames per pixel. */
    public static final double MIN_ZOOM = -12;

    /** Largest zoom level: 64 pixels per frame. */
    public static final double MAX_ZOOM = 6;

    /** One step of the zoom in / zoom out controls. */
    public static final double ZOOM_STEP = 1;

    private final CoordinateTimeConverter convertor = new CoordinateTimeConverter();

    public CoordinateTimeConverter getCoordinateTimeConvertor()
    {
        return convertor;
    }

    /**
     * @return the pixels one movie frame takes at the current scale (0 when no scale is set)
     */
    public double getPixelsInTimeFrame()
    {
        // The scale is read as the time between x = 0 and x = 1. The absolute value keeps it
        // positive whichever way the converter runs.
        double timePerPixel = Math.abs(convertor.convertCoordinateToTime(1) - convertor.convertCoordinateToTime(0));
        if (timePerPixel <= 0) {
            return 0;
        }
        // A frame duration of 40 at 10 per pixel gives 4 pixels per frame.
        return convertor.getMovieFrameDuration() / timePerPixel;
    }

    /**
     * @return the current zoom level, worked out from the converter's scale, so it also reflects
     *         fits done directly on the converter
     */
    public double zoom()
    {
        double pixels = getPixelsInTimeFrame();
        if (pixels <= 0) {
            return 0;
        }
        // This is the base-2 log: 4 pixels per frame is level 2, and 0.25 is level -2.
        return Math.log(pixels) / Math.log(2);
    }

    /**
     * Sets the zoom level (clamped to MIN_ZOOM..MAX_ZOOM), then resizes the drawing areas of the
     * view on screen and scrolls it to keep the slider visible.
     */
    public void zoom(double level)
    {
        // Out-of-range levels are clamped, so 9 becomes 6 and -20 becomes -12.
        level = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, level));
        double frame = convertor.getMovieFrameDuration();
        // Without a frame duration no scale can be derived, so the converter is left unchanged.
        // The views are still refreshed.
        if (frame > 0) {
            double width = visibleWidth();
            // width pixels hold width / 2^level frames
            convertor.fit(frame * width / Math.pow(2, level), width);
        }
        refreshViews();
    }

    /**
     * Zooms one step in (positive steps) or out (negative steps) from the current level; nothing
     * happens past the limit in the step's direction.
     */
    public void zoomBy(int steps)
    {
        double level = zoom();
        // a fit can pass a limit: a step from there never goes the other way
        if ((steps > 0 && level >= MAX_ZOOM) || (steps < 0 && level <= MIN_ZOOM)) {
            return;
        }
        // The current level is rounded first, so a fractional level left by a fit snaps to whole
        // steps: 2.4 plus one step gives 3.
        zoom(Math.round(level) + steps * ZOOM_STEP);
    }

    private static SignStreamSegmentPanel segmentPanel()
    {
        SS3SignStreamApplication app = SS3Singleton.getSignStreamApplication();
        return app == null ? null : app.getSignStreamSegmentPanel();
    }

    /**
     * @return whether the utterance view, rather than the database view, is on screen
     */
    private static boolean utteranceShown(SignStreamSegmentPanel panel)
    {
        return panel.getUtteranceView() != null && panel.getUtteranceView().isShowing();
    }

    private static double visibleWidth()
    {
        SignStreamSegmentPanel panel = segmentPanel();
        int width = 0;
        if (panel != null) {
            if (utteranceShown(panel)) {
                width = panel.getUtteranceView().getVisibleWidth2();
            } else if (panel.getDatabaseView() != null) {
                width = panel.getDatabaseView().getVisibleWidth2();
            }
        }
        // When there is no panel, or the view is not laid out yet and reports 0, a width of 1000
        // is used.
        return width > 0 ? width : 1000;
    }

    /**
     * Resizes the drawing areas of the view on screen to the new scale (which also shows the level
     * on its zoom control) and, once laid out, centres the view on the slider.
     */
    private void refreshViews()
    {
        SignStreamSegmentPanel panel = segmentPanel();
        if (panel == null) {
            return;
        }
        boolean utterance = utteranceShown(panel);
        if (utterance) {
            panel.getUtteranceView().updateDrawingsAreaSize();
        } else if (panel.getDatabaseView() != null) {
            panel.updateSize();
        } else {
            // When neither view exists, there is nothing to resize or scroll.
            return;
        }
        Slider slider = panel.getSlider();
        if (slider != null && slider.getSliderTime() != null) {
            // The scroll is deferred so it runs after the resize has been laid out. x is read
            // then, at the new scale.
            SwingUtilities.invokeLater(() -> {
                double x = slider.getSliderPosition();
                if (utterance && panel.getUtteranceView() != null) {
                    panel.getUtteranceView().setVisible(x, x, true);
                } else if (panel.getDatabaseView() != null) {
                    // The database view is centred by spanning half its visible width on each side
                    // of the slider.
                    double half = panel.getDatabaseView().getVisibleWidth2() / 2.0;
                    panel.getDatabaseView().setVisible(x - half, x + half);
                }
                panel.repaint();
            });
        }
        panel.repaint();
    }
}
