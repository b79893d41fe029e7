package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Zoomer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;

/**
 * A time ruler over the tracks: ticks with their time in seconds at the current zoom. In an
 * utterance view header it starts with the zoom controls (the upper left corner) and follows the
 * horizontal scrolling of the tracks through setViewPosition; in the database view it sits in the
 * scroll pane's column header and spans the whole drawing.
 */
public class TimelineView extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** Candidate tick spacings in seconds; the first one at least MIN_TICK_SPACING apart wins. */
    private static final double[] TICK_STEPS = {0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5, 10, 15, 30, 60, 120, 300, 600, 1800, 3600};

    private static final int MIN_TICK_SPACING = 60;

    private UpperLeftCorner upperLeftCorner = null;

    /** Coordinate shown at the left edge of the ruler. */
    private int viewPosition = 0;

    /** Pixel of this view where the ruler starts (in line with the tracks); -1 for after the corner. */
    private int origin = -1;

    /**
     * A ruler with the zoom controls at its left, for an utterance view header.
     */
    public TimelineView(SignStreamSegmentPanel segmentPanel)
    {
        this(segmentPanel, true);
    }

    /**
     * @param withCorner  whether the zoom controls are placed at the ruler's left
     */
    public TimelineView(SignStreamSegmentPanel segmentPanel, boolean withCorner)
    {
        setLayout(new BorderLayout());
        setBackground(Palette.BACKGROUND_COLOR);
        if (withCorner) {
            upperLeftCorner = new UpperLeftCorner();
            upperLeftCorner.setPreferredSize(new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LABEL_PANEL_WIDTH,
                    SegmentGraphReprUtil.UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT));
            add(upperLeftCorner, BorderLayout.WEST);
        }
    }

    public UpperLeftCorner getUpperLeftCorner()
    {
        return upperLeftCorner;
    }

    /**
     * Sets the coordinate shown at the ruler's left edge (the tracks' horizontal scroll position).
     */
    public void setViewPosition(int x)
    {
        viewPosition = x;
        repaint();
    }

    /**
     * Sets the pixel of this view where the ruler starts, so its ticks line up with the tracks.
     */
    public void setOrigin(int origin)
    {
        if (this.origin != origin) {
            this.origin = origin;
            repaint();
        }
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        // The ruler starts at the origin that was set. Before one is set, it starts after the zoom
        // corner, or at 0 when there is no corner.
        int left = origin >= 0 ? origin : upperLeftCorner != null ? upperLeftCorner.getWidth() : 0;
        int width = getWidth() - left;
        int height = getHeight();
        // Nothing is drawn while the panel is no wider than the corner.
        if (width <= 0) {
            return;
        }
        g2d.setColor(Palette.AXIS_COLOR);
        g2d.drawLine(left, height - 1, left + width, height - 1);

        // Seconds per pixel are taken as the difference between the times of pixels 0 and 1.
        double secondsPerPixel = secondsAt(1) - secondsAt(0);
        // This stops on NaN, zero, negative or infinite values, which would make the step search
        // and the tick loop meaningless.
        if (!(secondsPerPixel > 0) || Double.isInfinite(secondsPerPixel)) {
            return;
        }
        // Takes the first step that lands at least 60 px apart. For example, at 0.004 s per pixel,
        // 0.2 s gives 50 px and fails, while 0.5 s gives 125 px and is used.
        double step = TICK_STEPS[TICK_STEPS.length - 1];
        for (double s : TICK_STEPS) {
            if (s / secondsPerPixel >= MIN_TICK_SPACING) {
                step = s;
                break;
            }
        }
        double firstSecond = secondsAt(viewPosition);
        double lastSecond = secondsAt(viewPosition + width);
        g2d.setFont(SegmentGraphReprUtil.getGraphReprFont());
        FontMetrics fm = g2d.getFontMetrics();
        // k starts at or before the left edge, so the first tick may fall left of the ruler and is
        // skipped below. The loop ends after the last second visible.
        for (long k = (long) Math.floor(firstSecond / step); k * step <= lastSecond; k++) {
            double seconds = k * step;
            // Converts a tick from a track coordinate to a view pixel: shift by the scroll
            // position, then move past the ruler's start.
            int x = left + (int) Math.round(coordinateOf(seconds)) - viewPosition;
            if (x < left) {
                continue;
            }
            g2d.drawLine(x, height - 8, x, height - 1);
            // Steps under one second get two decimals ("0.05s"); larger steps show whole seconds
            // ("15s").
            String text = step < 1 ? String.format("%.2fs", seconds) : String.format("%.0fs", seconds);
            g2d.drawString(text, x + 2, height - 9 - fm.getDescent());
            // minor tick half way
            int half = left + (int) Math.round(coordinateOf(seconds + step / 2)) - viewPosition;
            if (half >= left && half < left + width) {
                g2d.drawLine(half, height - 4, half, height - 1);
            }
        }
    }

    private static double secondsAt(int x)
    {
        return TimeRange.ABSOLUTE.time(x, TimeUnit.COORDINATE).as(TimeUnit.SECOND);
    }

    private static double coordinateOf(double seconds)
    {
        // Seconds are rounded to whole nanoseconds, e.g. 0.05 s becomes 50,000,000 ns.
        Time time = TimeRange.ABSOLUTE.time(Math.round(seconds * 1e9), TimeUnit.NANOSECOND);
        return time.as(TimeUnit.COORDINATE);
    }

    /**
     * The zoom controls at the upper left of the tracks: zoom out and zoom in buttons around a
     * zoom slider. The slider ignores the keyboard, so when it holds the focus the window's arrow
     * keys still step frames and utterances.
     */
    public static class UpperLeftCorner extends JPanel
    {
        private static final long serialVersionUID = 1L;

        /** Slider steps per zoom level. */
        private static final int STEPS_PER_LEVEL = 2;

        private final JSlider zoomInOut = new JSlider((int) (Zoomer.MIN_ZOOM * STEPS_PER_LEVEL),
                (int) (Zoomer.MAX_ZOOM * STEPS_PER_LEVEL), 0);

        /** True while the slider is moved from code, so the move does not zoom again. */
        private boolean adjusting = false;

        public UpperLeftCorner()
        {
            setLayout(new FlowLayout(FlowLayout.CENTER, 1, 1));
            setBackground(UIPalette.getBackground());
            JButton out = new JButton("-");
            JButton in = new JButton("+");
            out.setToolTipText("Zoom out");
            in.setToolTipText("Zoom in");
            // The buttons never take the focus, so clicking them leaves the keyboard focus where
            // it was.
            out.setFocusable(false);
            in.setFocusable(false);
            out.setMargin(new Insets(0, 4, 0, 4));
            in.setMargin(new Insets(0, 4, 0, 4));
            out.addActionListener(e -> zoomer().zoomBy(-1));
            in.addActionListener(e -> zoomer().zoomBy(1));

            zoomInOut.setToolTipText("Zoom");
            zoomInOut.setOpaque(false);
            zoomInOut.setPreferredSize(new Dimension(90, zoomInOut.getPreferredSize().height));
            // Empty input maps leave the slider with no key bindings of its own, as the class
            // comment requires.
            zoomInOut.setInputMap(JComponent.WHEN_FOCUSED, new InputMap());
            zoomInOut.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
            zoomInOut.addChangeListener(e -> {
                // Zooms once, when a drag ends, and not for moves made by setZoomValue.
                if (!adjusting && !zoomInOut.getValueIsAdjusting()) {
                    // Converts the slider value back to a level, e.g. 3 becomes 1.5.
                    zoomer().zoom((double) zoomInOut.getValue() / STEPS_PER_LEVEL);
                }
            });
            add(out);
            add(zoomInOut);
            add(in);
        }

        private static Zoomer zoomer()
        {
            return SS3Singleton.getVideoControlManager().getZoomer();
        }

        /**
         * The control that takes the focus away from text fields when a track is clicked.
         */
        public JSlider getZoomInOut()
        {
            return zoomInOut;
        }

        /**
         * Shows a zoom level on the slider without zooming again.
         */
        public void setZoomValue(double level)
        {
            adjusting = true;
            try {
                // The level is rounded to the nearest half, e.g. 1.3 gives 2.6, which becomes 3
                // and shows as 1.5.
                zoomInOut.setValue((int) Math.round(level * STEPS_PER_LEVEL));
            } finally {
                // Clears the flag even if setValue throws, so later user moves still zoom.
                adjusting = false;
            }
        }
    }
}
