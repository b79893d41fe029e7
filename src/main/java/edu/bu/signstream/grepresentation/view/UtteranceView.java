package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEvent;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

/**
 * The view of an opened utterance: a header (back to the database view, zoom, timeline), one
 * segment template per loaded segment, and one horizontal scroll bar that scrolls the tracks of
 * every template and the timeline together. Opening it switches the menus to the utterance
 * state and builds the View menu's blocks from its templates.
 */
public class UtteranceView extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final SignStreamSegmentPanel segmentPanel;

    private final ArrayList<Segment> segments;

    private final ArrayList<SegmentTemplate> templates = new ArrayList<SegmentTemplate>();

    private SegmentTemplate selectedTemplate = null;

    private final UtteranceViewHeader header;

    private final JScrollBar scrollBar = new JScrollBar(JScrollBar.HORIZONTAL);

    public UtteranceView(ArrayList<Segment> segments, SignStreamSegmentPanel segmentPanel)
    {
        this.segmentPanel = segmentPanel;
        this.segments = segments;
        setLayout(new BorderLayout());
        setBackground(Palette.BACKGROUND_COLOR);

        header = new UtteranceViewHeader(segmentPanel, this);
        add(header, BorderLayout.NORTH);

        // One column: the templates are stacked and share the height equally.
        JPanel center = new JPanel(new GridLayout(0, 1));
        for (Segment segment : segments) {
            SegmentTemplate template = new SegmentTemplate(segmentPanel, segment, this, savedViewOptions(segment));
            templates.add(template);
            center.add(template);
        }
        add(center, BorderLayout.CENTER);

        JPanel footer = new JPanel(new BorderLayout());
        JPanel spacer = new JPanel();
        // The spacer is as wide as the left panel plus the label panel, so the scroll bar starts
        // under the tracks.
        spacer.setPreferredSize(new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LEFT_PANEL_WIDTH
                + SegmentGraphReprUtil.UTTERANCE_VIEW_LABEL_PANEL_WIDTH, 1));
        footer.add(spacer, BorderLayout.WEST);
        footer.add(scrollBar, BorderLayout.CENTER);
        add(footer, BorderLayout.SOUTH);

        scrollBar.setUnitIncrement(SegmentGraphReprUtil.maxUnitIncrement);
        scrollBar.addAdjustmentListener(e -> scrollTo(scrollBar.getValue()));
        // A resize changes the visible width, so the extent and the clamped position must be
        // recomputed.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e)
            {
                updateScrollBar();
            }
        });

        if (!templates.isEmpty()) {
            setSelectedSegmentTemplate(templates.get(0));
        }
        updateDrawingsAreaSize();
        enterUtteranceMenus();
    }

    /**
     * @return the view options kept for the segment's "partition:tier" when the database view was
     *         last shown, or the defaults
     */
    private SegmentViewOptions savedViewOptions(Segment segment)
    {
        // Keys are "partition label:tier label", matching the keys segmentPanel keeps for each
        // segment.
        String key = segment.getParentField().getTemporalPartition().getLabel() + ":"
                + segment.getParentField().getSS3GlossWindowSegment().getLabel();
        SegmentViewOptions options = segmentPanel.getViewOptionsMap().get(key);
        return options != null ? options : new SegmentViewOptions();
    }

    /**
     * Switches the menus to the utterance state (the reverse of the Back to Database View button):
     * search on, macro unit menu off, the View menu back with one block per template.
     */
    private void enterUtteranceMenus()
    {
        SS3SignStreamApplication app = SS3Singleton.getSignStreamApplication();
        // Without an application or a menu bar there are no menus to switch.
        if (app == null || app.getJMenuBar() == null) {
            return;
        }
        app.toggleSearchOption(true);
        app.toggleMacroUnitMenu(false);
        // The View menu is found by its text. It is added only when missing, so opening the view
        // again adds no second one.
        if (!hasViewMenu(app.getJMenuBar())) {
            app.toggleViewMenu(true);
        }
        app.recreateTogglingOptions(templates);
    }

    private static boolean hasViewMenu(JMenuBar bar)
    {
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i) != null && "View".equals(bar.getMenu(i).getText())) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<Segment> getSegments()
    {
        return segments;
    }

    public UtteranceViewHeader getHeader()
    {
        return header;
    }

    public List<SegmentTemplate> getSegmentTemplates()
    {
        return templates;
    }

    /**
     * @return the template of the first segment, or null
     */
    public SegmentTemplate getSegmentTemplate()
    {
        return templates.isEmpty() ? null : templates.get(0);
    }

    /**
     * @return the template of the segment with the given ID, or null
     */
    public SegmentTemplate getSegmentTemplate(String segmentID)
    {
        for (SegmentTemplate template : templates) {
            String id = template.getSegment().getID();
            // A template whose segment has a null ID never matches, and a null segmentID never
            // matches either.
            if (id != null && id.equals(segmentID)) {
                return template;
            }
        }
        return null;
    }

    public SegmentTemplate getSelectedSegmentTemplate()
    {
        return selectedTemplate;
    }

    void setSelectedSegmentTemplate(SegmentTemplate template)
    {
        selectedTemplate = template;
        for (SegmentTemplate t : templates) {
            // The selected border is shown only when there is more than one template to pick from.
            t.setSelectedLook(t == template && templates.size() > 1);
        }
    }

    /**
     * @return the non-manual group of the selected template
     */
    public NonmanualFieldsView getNonmanualFieldsView()
    {
        return selectedTemplate == null ? null : selectedTemplate.getNonmanualFieldsView();
    }

    /**
     * @return the speech (gesture) group of the selected template
     */
    public GestureNRelatedView getSpeechView()
    {
        return selectedTemplate == null ? null : selectedTemplate.getSpeechView();
    }

    /**
     * Shows a zoom level on the header's zoom control.
     */
    public void setZoomInOutValue(double zoom)
    {
        header.getTimelineView().getUpperLeftCorner().setZoomValue(zoom);
    }

    /**
     * Fills every template's utterance list again (after annotations changed).
     */
    public void updateUtteranceLists()
    {
        for (SegmentTemplate template : templates) {
            template.getSegmentControlPanel().updateUtteranceList();
        }
    }

    /**
     * @return the width of the visible part of the tracks
     */
    public int getVisibleWidth2()
    {
        FieldsView shown = firstShownView();
        // Falls back to the scroll bar's width when no group is on screen yet, e.g. before the
        // first layout.
        return shown != null ? shown.getVisibleWidth() : scrollBar.getWidth();
    }

    /**
     * @return the first group on screen, or null
     */
    private FieldsView firstShownView()
    {
        for (SegmentTemplate template : templates) {
            for (FieldsView view : template.getViews()) {
                // A group counts only once it is on screen and laid out with a width.
                if (view.isShowing() && view.getVisibleWidth() > 0) {
                    return view;
                }
            }
        }
        return null;
    }

    /**
     * Gives the tracks of every group the width the media takes at the current zoom (or more when
     * a group's own annotations reach further) and the height of their shown rows, and shows the
     * zoom level.
     */
    public void updateDrawingsAreaSize()
    {
        ArrayList<FieldWrappersCollection> collections = new ArrayList<FieldWrappersCollection>();
        for (SegmentTemplate template : templates) {
            for (FieldsView view : template.getViews()) {
                collections.add(view.getFieldWrappersCollection());
            }
        }
        // All groups of all templates get one common width, so one scroll position fits them all.
        int width = FieldsView.drawingWidth(collections);
        for (SegmentTemplate template : templates) {
            for (FieldsView view : template.getViews()) {
                view.setDrawingWidth(width);
            }
        }
        // setZoomValue only moves the slider, so this does not zoom again.
        setZoomInOutValue(segmentPanel.getZoomer().zoom());
        updateScrollBar();
        revalidate();
        repaint();
    }

    private int drawingWidth()
    {
        // Only the first template's sign tracks are read; every group gets the same width in
        // updateDrawingsAreaSize. Without templates this returns 0.
        for (SegmentTemplate template : templates) {
            return template.getSignView().getSegmentGraphicRep().getPreferredSize().width;
        }
        return 0;
    }

    private void updateScrollBar()
    {
        // For example, with an extent of 800 and a drawing of 3000, the value is clamped to
        // 0..2200. A drawing narrower than the view gives max = extent and value 0.
        int extent = Math.max(1, getVisibleWidth2());
        int max = Math.max(extent, drawingWidth());
        int value = Math.max(0, Math.min(scrollBar.getValue(), max - extent));
        scrollBar.setValues(value, extent, 0, max);
        // A page scroll is one unit less than the visible width, so a little of the previous view
        // stays on screen.
        scrollBar.setBlockIncrement(Math.max(1, extent - SegmentGraphReprUtil.maxUnitIncrement));
        // Called directly because setValues fires no adjustment event when nothing changed, and
        // the views must still take the clamped position.
        scrollTo(value);
    }

    /**
     * Scrolls every group and the timeline to the coordinate x and records the visible range.
     */
    private void scrollTo(int x)
    {
        for (SegmentTemplate template : templates) {
            for (FieldsView view : template.getViews()) {
                view.setViewPosition(x);
            }
        }
        TimelineView timeline = header.getTimelineView();
        timeline.setViewPosition(x);
        FieldsView shown = firstShownView();
        if (shown != null && timeline.isShowing()) {
            // the ruler starts where the tracks start on screen
            timeline.setOrigin(SwingUtilities.convertPoint(shown.scrollPane.getViewport(), 0, 0, timeline).x);
        }
        int width = getVisibleWidth2();
        // The visible range is recorded only while the view is on screen with a known width, so
        // hidden or unlaid-out states do not overwrite it.
        if (width > 0 && isShowing()) {
            SegmentGraphReprUtil.visibleStart = TimeRange.ABSOLUTE.time(x, TimeUnit.COORDINATE);
            SegmentGraphReprUtil.visibleEnd = TimeRange.ABSOLUTE.time(x + width, TimeUnit.COORDINATE);
        }
    }

    /**
     * Scrolls so that the coordinates from start to end are visible: not at all when they already
     * are, to their middle when centre is set, otherwise as little as possible (a range wider
     * than the view shows its start).
     */
    public void setVisible(double startCoord, double endCoord, boolean centre)
    {
        int width = getVisibleWidth2();
        int x = scrollBar.getValue();
        // Nothing is scrolled before the first layout gives a width.
        if (width <= 0) {
            return;
        }
        int newX = x;
        if (centre) {
            // Puts the middle of the range in the middle of the view. For example, 1000 to 1200 at
            // width 800 gives 1100 - 400 = 700.
            newX = (int) Math.round((startCoord + endCoord) / 2 - width / 2.0);
        } else if (startCoord < x || endCoord - startCoord > width) {
            // The range starts left of the view or is wider than it, so its start is shown with a
            // 10 px margin.
            newX = (int) Math.floor(startCoord) - 10;
        } else if (endCoord > x + width) {
            // the end comes into view, but never at the cost of the start
            newX = Math.min((int) Math.ceil(endCoord) - width + 10, (int) Math.floor(startCoord) - 10);
        }
        if (newX != x) {
            // Negative positions become 0. The scroll bar's model clamps values past the end, and
            // its adjustment listener then calls scrollTo.
            scrollBar.setValue(Math.max(0, newX));
        }
    }

    /**
     * Scrolls to the start (or end) of an utterance.
     */
    public void setVisible(PresentationEvent utterance, boolean start)
    {
        Time time = start ? utterance.getStartTimeInfo() : utterance.getEndTimeInfo();
        // Start and end are the same coordinate, so this scrolls just enough to show that one
        // point.
        double x = time.absolute().as(TimeUnit.COORDINATE);
        setVisible(x, x, false);
    }
}
