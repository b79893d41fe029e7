package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.presentation.NewEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * The database (presentation) view: the display time period, each temporal partition and its
 * segment tiers as tracks of utterances, with their labels on the left, the zoom controls in the
 * corner and a timeline on top. On a segment tier, Alt or Ctrl and a drag draws a new utterance,
 * a drag near the selected utterance's start or end moves it, a click selects an utterance, a
 * double click opens it in the utterance view, a right click offers to delete it and a plain drag
 * moves the video.
 */
public class DatabaseView extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final SignStreamSegmentPanel segmentPanel;

    private final Segment segment;

    private final SegmentGraphicRepresentation rep;

    private final LabelViewTemporalPartitions labelView;

    private final TimelineView timeline;

    private final TimelineView.UpperLeftCorner upperLeft = new TimelineView.UpperLeftCorner();

    private final JScrollPane scrollPane;

    public DatabaseView(Segment segment, SignStreamSegmentPanel segmentPanel)
    {
        this.segment = segment;
        this.segmentPanel = segmentPanel;
        rep = new SegmentGraphicRepresentation(segmentPanel, segment);
        labelView = new LabelViewTemporalPartitions(segment, rep);
        timeline = new TimelineView(segmentPanel, false);

        // As the row header the labels scroll vertically with the tracks, and as the column header
        // the timeline scrolls horizontally with them.
        scrollPane = new JScrollPane(rep, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setRowHeaderView(labelView);
        scrollPane.setColumnHeaderView(timeline);
        scrollPane.setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, upperLeft);
        scrollPane.getViewport().setBackground(Palette.BACKGROUND_COLOR);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(SegmentGraphReprUtil.maxUnitIncrement);
        // the arrow keys belong to the window (frame and utterance steps), not to scrolling
        scrollPane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());

        // One handler takes both clicks and motion, so a press, its drags and its release share
        // one state.
        MouseHandler handler = new MouseHandler();
        rep.addMouseListener(handler);
        rep.addMouseMotionListener(handler);

        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    public LabelViewTemporalPartitions getLabelView()
    {
        return labelView;
    }

    public SegmentGraphicRepresentation getSegmentGraphicRepresentation()
    {
        return rep;
    }

    /**
     * @return the zoom controls in the corner above the labels
     */
    public TimelineView.UpperLeftCorner getUpperLeft()
    {
        return upperLeft;
    }

    /**
     * @return the coordinates of the upper left corner of the visible part of the tracks
     */
    public Point getVisiblePoint()
    {
        return scrollPane.getViewport().getViewPosition();
    }

    /**
     * @return the width of the visible part of the tracks
     */
    public int getVisibleWidth2()
    {
        return scrollPane.getViewport().getExtentSize().width;
    }

    /**
     * Scrolls so that the coordinates from start to end are visible.
     */
    public void setVisible(double startCoord, double endCoord)
    {
        Rectangle visible = rep.getVisibleRect();
        // The order of start and end does not matter. For example, start 120.4 and end 80.6 give x
        // 80 and width 40.
        int x = (int) Math.floor(Math.min(startCoord, endCoord));
        int width = (int) Math.ceil(Math.abs(endCoord - startCoord));
        // The width is at least 1 so an empty range still scrolls to its point, and the current y
        // keeps the vertical position.
        rep.scrollRectToVisible(new Rectangle(x, visible.y, Math.max(1, width), 1));
    }

    /**
     * Builds the labels and tracks again from the segment, after the partitions or tiers changed.
     */
    public void updatePanels()
    {
        // The tracks are rebuilt first, because the labels and the size are read from the new
        // wrappers.
        rep.update();
        labelView.loadLabels();
        updateDrawingsAreaSize();
    }

    /**
     * Gives the tracks and the timeline the width the media take at the current zoom (or more
     * when utterances reach further) and the height of the rows, and shows the zoom level.
     */
    public void updateDrawingsAreaSize()
    {
        int width = FieldsView.drawingWidth(Collections.singletonList(rep.getFieldWrappersCollection()));
        int rows = rep.getFieldWrappersCollection().getVisibleWrappers().size();
        // This is half a cell above, the axes and line, one cell per shown row and half a cell
        // below. Each half is rounded down, so an odd cell height loses one pixel.
        int height = (int) (SegmentGraphReprUtil.cellHeight * .5) + SegmentGraphReprUtil.axesTopHeight
                + SegmentGraphReprUtil.linenHeight + rows * SegmentGraphReprUtil.cellHeight
                + SegmentGraphReprUtil.cellHeight / 2;
        rep.setPreferredSize(new Dimension(width, height));
        // The timeline gets the tracks' width so its times stay above the same x while scrolling.
        timeline.setPreferredSize(new Dimension(width, SegmentGraphReprUtil.UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT));
        rep.revalidate();
        timeline.revalidate();
        upperLeft.setZoomValue(segmentPanel.getZoomer().zoom());
        revalidate();
        repaint();
    }

    /**
     * Sends the mouse to the track under it.
     */
    private class MouseHandler extends MouseAdapter
    {
        /** Track pressed on, for the drag and release that follow. */
        private FieldWrapper pressed = null;

        /** A new utterance is being drawn on the pressed tier. */
        private boolean drawing = false;

        /** A boundary of the selected utterance is being moved. */
        private boolean resizing = false;

        /**
         * The y is in track-panel coordinates; the result is null when no track is under it.
         */
        private FieldWrapper wrapperAt(int y)
        {
            return rep.getFieldWrappersCollection().getFieldWrapperAt(y);
        }

        private Time timeAt(int x, Field field)
        {
            TimeRange range = Util.getCurrentRange(field);
            // A drag left of the panel gives a negative x, clamped to 0. The time is floored in
            // the field's current range.
            return TimeRange.ABSOLUTE.time(Math.max(0, x), TimeUnit.COORDINATE).in(range, Rounding.FLOOR);
        }

        @Override
        public void mouseMoved(MouseEvent e)
        {
            // Off every track, the cursor and tooltip a track set are cleared so they do not
            // linger.
            FieldWrapper wrapper = wrapperAt(e.getY());
            if (wrapper != null) {
                wrapper.mouseMoved(e.getPoint(), rep);
            } else {
                rep.setCursor(Cursor.getDefaultCursor());
                rep.setToolTipText(null);
            }
        }

        @Override
        public void mousePressed(MouseEvent e)
        {
            upperLeft.getZoomInOut().requestFocus();
            pressed = wrapperAt(e.getY());
            // The modes are reset so nothing carries over from the last gesture, even when no
            // track is pressed.
            drawing = false;
            resizing = false;
            if (pressed == null) {
                return;
            }
            // The cursor mouseMoved set tells whether the press is on a boundary of the selected
            // utterance; resizing wins over Alt/Ctrl drawing.
            resizing = rep.getCursor().getType() == Cursor.E_RESIZE_CURSOR;
            if (!resizing && (e.isAltDown() || e.isControlDown()) && pressed instanceof SegmentFieldWrapper) {
                PresentationField field = (PresentationField) pressed.getField();
                // Drawing starts only on an empty spot. A press on an utterance with Alt or Ctrl
                // falls through to a plain drag that moves the video.
                if (field.getEventAt(e.getX()) == null) {
                    // the new utterance becomes the only selected one (its boundaries are the ones moved)
                    rep.getFieldWrappersCollection().unselectAll();
                    field.setNewEvent(new NewEvent(timeAt(e.getX(), field), segmentPanel));
                    drawing = true;
                }
            }
        }

        @Override
        public void mouseDragged(MouseEvent e)
        {
            if (pressed == null) {
                return;
            }
            if (resizing) {
                pressed.mouseDragged(e.getPoint(), rep);
            } else if (drawing) {
                NewEvent newEvent = ((PresentationField) pressed.getField()).getNewEvent();
                // There is no new utterance if it was dropped before this drag.
                if (newEvent != null) {
                    newEvent.setEndTimeInfo(timeAt(e.getX(), pressed.getField()));
                }
            } else {
                // a plain drag moves the video
                MediaPlayer player = SS3Singleton.getMediaPlayer();
                if (player != null) {
                    try {
                        // The player is paused first, so playback does not carry it away from the
                        // time dragged to.
                        if (player.playing()) {
                            player.pause();
                        }
                        // A failing seek is ignored, so the drag goes on without media.
                        player.seek(timeAt(e.getX(), pressed.getField()));
                    } catch (RuntimeException ex) {
                        // no media ready to seek
                    }
                }
            }
            segmentPanel.repaint();
        }

        @Override
        public void mouseReleased(MouseEvent e)
        {
            // Only drawing and resizing change the data, so only they mark the collection updated;
            // a plain drag only moved the video.
            if (pressed != null && (drawing || resizing)) {
                pressed.mouseReleased(e.getPoint(), rep);
                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            }
            // The pressed track is cleared so a later drag without a press on a track does
            // nothing.
            pressed = null;
            drawing = false;
            resizing = false;
            segmentPanel.repaint();
        }

        /** The right-click menu of an utterance: Delete removes it with its copies on the other rows. */
        private void showUtteranceMenu(final EventsEntity utterance, Point point)
        {
            // There is no menu on an empty spot of the tier.
            if (utterance == null) {
                return;
            }
            JPopupMenu popup = new JPopupMenu();
            JMenuItem delete = new JMenuItem("Delete");
            UserInterfaceUtil.setMenuItemLNF(delete);
            delete.addActionListener(a -> {
                utterance.delete();
                // The selection and the toolbar may still point at the deleted utterance, so both
                // are cleared.
                rep.getFieldWrappersCollection().unselectAll();
                MediaToolBar bar = SS3Singleton.getMediaToolBar();
                if (bar != null) {
                    bar.deselect();
                }
                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
                segmentPanel.repaint();
            });
            popup.add(delete);
            popup.show(rep, point.x, point.y);
        }

        @Override
        public void mouseClicked(MouseEvent e)
        {
            FieldWrapper wrapper = wrapperAt(e.getY());
            if (wrapper == null) {
                return;
            }
            Point point = e.getPoint();
            // Swing delivers a single click before the double one, so the first click has already
            // selected the utterance below.
            if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                wrapper.mouseDblLeftClicked(point, rep);
                return;
            }
            // Ctrl or Alt with a left click counts as a right click, but the Delete menu appears
            // only for the real right button.
            if (e.getButton() == MouseEvent.BUTTON3 || e.isControlDown() || e.isAltDown()) {
                wrapper.mouseDblRightClicked(point, rep);
                if (e.getButton() == MouseEvent.BUTTON3 && wrapper instanceof SegmentFieldWrapper) {
                    showUtteranceMenu(wrapper.getField().getEntityAt(e.getX()), point);
                }
                return;
            }
            // Only the clicked utterance stays selected, since every other selection is cleared
            // before it is selected.
            labelView.selectWrapper(wrapper);
            rep.getFieldWrappersCollection().unselectAll();
            Field field = wrapper.getField();
            Event event = field.getEventAt(e.getX());
            MediaToolBar bar = SS3Singleton.getMediaToolBar();
            if (event != null) {
                event.select();
                segmentPanel.setSelectedEvent(event);
                segmentPanel.setSelectedFieldWrapper(wrapper);
                if (bar != null) {
                    bar.selectEvent(event, field.getEntityAt(e.getX()), field);
                }
            } else if (bar != null) {
                bar.deselect();
            }
            segmentPanel.repaint();
        }
    }
}
