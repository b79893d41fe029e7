package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Base of the four track groups of a segment template (non-manual, custom, sign, speech): a
 * label view and the group's tracks side by side in a scroll pane. The pane scrolls vertically
 * on its own; horizontally it is moved by the utterance view, which keeps all groups and the
 * header timeline at the same position.
 */
public abstract class FieldsView extends JPanel
{
    private static final long serialVersionUID = 1L;

    protected final SignStreamSegmentPanel segmentPanel;

    protected Segment segment;

    protected final SegmentGraphicRepresentation rep;

    protected final FieldsLabelView labelView;

    protected final JScrollPane scrollPane;

    protected FieldsView(SignStreamSegmentPanel segmentPanel, Segment segment)
    {
        this.segmentPanel = segmentPanel;
        this.segment = segment;
        // The label view gets rep, so rep is built first. createLabelView runs inside this
        // constructor, before a subclass's own fields are set, so an override may use only its
        // arguments.
        rep = new SegmentGraphicRepresentation(segmentPanel, segment, new FieldWrappersCollection());
        labelView = createLabelView(segmentPanel, segment, rep);
        // The labels' wrappers are loaded into rep before rep goes into the scroll pane.
        labelView.loadWrappers();

        scrollPane = new JScrollPane(rep, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setRowHeaderView(labelView);
        scrollPane.getViewport().setBackground(Palette.BACKGROUND_COLOR);
        scrollPane.getVerticalScrollBar().setUnitIncrement(10);
        // the arrow keys belong to the window (frame and utterance steps), not to scrolling
        scrollPane.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
        // A zero minimum lets the parent layout shrink the group to nothing; the rows then scroll.
        setMinimumSize(new Dimension(0, 0));
    }

    /** Pixels left free after the end of the media or of the last annotation. */
    static final int DRAWING_MARGIN = 20;

    /** Tallest height a group asks for; more rows scroll. */
    private static final int MAX_PREFERRED_HEIGHT = 260;

    /**
     * Asks for the height of the group's rows, up to MAX_PREFERRED_HEIGHT.
     */
    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // Only the height is capped. For example, rows 400 pixels tall ask for 260, and rows 120
        // tall ask for 120.
        return new Dimension(d.width, Math.min(d.height, MAX_PREFERRED_HEIGHT));
    }

    /**
     * Creates the label view that names the tracks of this group.
     */
    protected abstract FieldsLabelView createLabelView(SignStreamSegmentPanel segmentPanel, Segment segment,
            SegmentGraphicRepresentation rep);

    /**
     * Shows the group's tracks of the given segment again, after labels were shown, hidden,
     * added or removed.
     */
    public void update(Segment segment)
    {
        this.segment = segment;
        labelView.setSegment(segment);
        labelView.loadWrappers();
        // The current width is kept; only the height is recomputed from the rows now shown.
        setDrawingWidth(rep.getPreferredSize().width);
        revalidate();
        repaint();
    }

    /**
     * Shows the group's tracks again after annotations or labels changed.
     */
    public void update()
    {
        update(segment);
    }

    public FieldWrappersCollection getFieldWrappersCollection()
    {
        return rep.getFieldWrappersCollection();
    }

    public Segment getSegment()
    {
        return segment;
    }

    public SignStreamSegmentPanel getSignStreamSegmentPanel()
    {
        return segmentPanel;
    }

    public SegmentGraphicRepresentation getSegmentGraphicRep()
    {
        return rep;
    }

    /**
     * Highlights the track of the given wrapper; null removes the highlight from every track of
     * this group.
     */
    public void setSelectedField(FieldWrapper wrapper)
    {
        for (FieldWrapper w : rep.getFieldWrappersCollection().getWrappers()) {
            // Wrappers are compared by identity, so null highlights none.
            w.setSelectedNHighlighted(w == wrapper);
        }
        for (LabelObject label : labelView.getLabels()) {
            // A null wrapper clears the mark on every label.
            label.setUpdatable(wrapper != null && label.getWrapper() == wrapper);
        }
        labelView.repaint();
        rep.repaint();
    }

    /**
     * Gives the tracks the drawing width and the height their shown rows take.
     */
    void setDrawingWidth(int width)
    {
        int height = FieldsLabelView.contentHeight(FieldsLabelView.orderedVisibleWrappers(rep, segmentPanel));
        rep.setPreferredSize(new Dimension(width, height));
        rep.revalidate();
        labelView.revalidate();
    }

    /**
     * @return the pixel width, at the current zoom, that reaches past the end of the media and of
     *         every annotation of the given tracks
     */
    static int drawingWidth(List<FieldWrappersCollection> collections)
    {
        // With no media and no annotations the width comes out as just DRAWING_MARGIN, that is 20.
        double end = 0;
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        if (player != null) {
            try {
                Time mediaEnd = player.end();
                if (mediaEnd != null) {
                    end = mediaEnd.absolute().as(TimeUnit.COORDINATE);
                }
            } catch (RuntimeException e) {
                // no media loaded: the annotations decide
            }
        }
        for (FieldWrappersCollection collection : collections) {
            for (FieldWrapper wrapper : collection.getWrappers()) {
                end = Math.max(end, wrapper.getField().getEndTimeCoordinate());
            }
        }
        // For example, an end of 812.3 rounds up to 813, and adding the margin gives 833.
        return (int) Math.ceil(end) + DRAWING_MARGIN;
    }

    /**
     * Scrolls the tracks horizontally to the given coordinate, keeping the vertical position.
     */
    void setViewPosition(int x)
    {
        Point p = scrollPane.getViewport().getViewPosition();
        // The viewport is left untouched when it is already at x.
        if (p.x != x) {
            scrollPane.getViewport().setViewPosition(new Point(x, p.y));
        }
    }

    /**
     * @return the width of the visible part of the tracks
     */
    int getVisibleWidth()
    {
        Rectangle r = scrollPane.getViewport().getViewRect();
        // This is 0 until the pane has been laid out.
        return r.width;
    }
}
