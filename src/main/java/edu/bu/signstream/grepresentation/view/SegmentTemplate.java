package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.listener.CustomFieldsListener;
import edu.bu.signstream.grepresentation.listener.GestureNRelatedFieldsListener;
import edu.bu.signstream.grepresentation.listener.GlossNRelatedFieldsListener;
import edu.bu.signstream.grepresentation.listener.SignStreamMouseListener;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * One segment (segment tier) of an utterance view: the control panel on the left and the four
 * track groups on the right. The top split pane holds the non-manual (top) and custom (bottom)
 * groups, the bottom split pane the sign (top) and speech (bottom) groups. Each group can be
 * shown or hidden (toggleView), but one always stays.
 */
public class SegmentTemplate extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Segment segment;

    private final UtteranceView utteranceView;

    private final NonmanualFieldsView nonmanualFieldsView;

    private final CustomFieldsView customFieldsView;

    private final GlossNRelatedView signView;

    private final GestureNRelatedView speechView;

    private final JSplitPane topSplitPane;

    private final JSplitPane bottomSplitPane;

    private final JSplitPane mainSplitPane;

    private final SegmentControlPanel segmentControlPanel;

    /**
     * @param options  which groups to show at first
     */
    public SegmentTemplate(SignStreamSegmentPanel segmentPanel, Segment segment, UtteranceView utteranceView,
            SegmentViewOptions options)
    {
        this.segment = segment;
        this.utteranceView = utteranceView;

        nonmanualFieldsView = new NonmanualFieldsView(segmentPanel, segment);
        customFieldsView = new CustomFieldsView(segmentPanel, segment);
        signView = new GlossNRelatedView(segmentPanel, segment);
        speechView = new GestureNRelatedView(segmentPanel, segment);
        nonmanualFieldsView.setOtherViews(signView, customFieldsView, speechView);

        SegmentGraphicRepresentation nmRep = nonmanualFieldsView.getSegmentGraphicRep();
        SegmentGraphicRepresentation glsRep = signView.getSegmentGraphicRep();
        SegmentGraphicRepresentation gesRep = speechView.getSegmentGraphicRep();
        SegmentGraphicRepresentation cstRep = customFieldsView.getSegmentGraphicRep();
        NonManualFieldsLabelView nmLabels = nonmanualFieldsView.getLabelView();
        GlossFieldsLabelView glsLabels = signView.getLableView();
        GestureFieldsLabelView gesLabels = speechView.getLableView();
        CustomFieldsLabelView cstLabels = customFieldsView.getLabelView();

        // Every listener gets all four track representations and all four label views in the same
        // order, so a mouse action in one group can reach the tracks and labels of the others.
        attach(glsRep, new GlossNRelatedFieldsListener(segmentPanel, nmRep, glsRep, gesRep, cstRep,
                nmLabels, glsLabels, gesLabels, cstLabels));
        attach(gesRep, new GestureNRelatedFieldsListener(segmentPanel, nmRep, glsRep, gesRep, cstRep,
                nmLabels, glsLabels, gesLabels, cstLabels));
        attach(cstRep, new CustomFieldsListener(segmentPanel, nmRep, glsRep, gesRep, cstRep,
                nmLabels, glsLabels, gesLabels, cstLabels));
        // The non-manual tracks take the gloss listener's generic handling (drag, Alt/Ctrl
        // create, click select, right-click menu), with the non-manual tracks in the gloss place.
        attach(nmRep, new GlossNRelatedFieldsListener(segmentPanel, nmRep, nmRep, gesRep, cstRep,
                nmLabels, glsLabels, gesLabels, cstLabels));

        // The order of the two groups in each split pane and of the split panes in mainSplitPane
        // gives the on-screen order that the class comment and the split pane getters describe.
        topSplitPane = split(nonmanualFieldsView, customFieldsView);
        bottomSplitPane = split(signView, speechView);
        mainSplitPane = split(topSplitPane, bottomSplitPane);

        segmentControlPanel = new SegmentControlPanel(segmentPanel, this);
        nmLabels.setControlPanel(segmentControlPanel);

        setLayout(new BorderLayout());
        add(segmentControlPanel, BorderLayout.WEST);
        add(mainSplitPane, BorderLayout.CENTER);
        // The border has the background colour and the same width of 2 as the selected border in
        // setSelectedLook, so selecting a template changes only the colour and never the layout.
        setBorder(BorderFactory.createLineBorder(getBackground(), 2));

        nonmanualFieldsView.setVisible(options.isNonmanViewShowing());
        customFieldsView.setVisible(options.isCustomViewShowing());
        signView.setVisible(options.isSignViewShowing());
        speechView.setVisible(options.isSpeechViewShowing());
        // Keeps the rule that at least one group is always shown: saved options with every group
        // hidden fall back to the sign group.
        if (visibleCount() == 0) {
            signView.setVisible(true);
        }
        // Hides a split pane whose two groups both start hidden, so it takes no room.
        syncSplitPanes();
    }

    private static void attach(SegmentGraphicRepresentation rep, SignStreamMouseListener listener)
    {
        // The listener is set before it is activated.
        rep.setMouseListener(listener);
        rep.activateMouseListener();
    }

    private static JSplitPane split(JComponent top, JComponent bottom)
    {
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom);
        // Extra or lost height is shared equally between the two halves.
        split.setResizeWeight(0.5);
        split.setContinuousLayout(true);
        split.setOneTouchExpandable(false);
        split.setBorder(null);
        return split;
    }

    public Segment getSegment()
    {
        return segment;
    }

    public UtteranceView getUtteranceView()
    {
        return utteranceView;
    }

    public SegmentControlPanel getSegmentControlPanel()
    {
        return segmentControlPanel;
    }

    public NonmanualFieldsView getNonmanualFieldsView()
    {
        return nonmanualFieldsView;
    }

    /**
     * @return the sign group: glosses and their related tracks
     */
    public GlossNRelatedView getSignView()
    {
        return signView;
    }

    /**
     * @return the speech group: gestures and their related tracks
     */
    public GestureNRelatedView getSpeechView()
    {
        return speechView;
    }

    /**
     * @return the split pane of the non-manual (top) and custom (bottom) groups
     */
    public JSplitPane getTopSplitPane()
    {
        return topSplitPane;
    }

    /**
     * @return the split pane of the sign (top) and speech (bottom) groups
     */
    public JSplitPane getBottomSplitPane()
    {
        return bottomSplitPane;
    }

    /**
     * @return the four groups, in the order of the toggleView indices
     */
    ArrayList<FieldsView> getViews()
    {
        // The order here is the toggleView index order (0 non-manual, 1 custom, 2 sign, 3 speech),
        // so it must change together with that method. A new list is built on every call.
        ArrayList<FieldsView> views = new ArrayList<FieldsView>();
        views.add(nonmanualFieldsView);
        views.add(customFieldsView);
        views.add(signView);
        views.add(speechView);
        return views;
    }

    /**
     * Shows a hidden group or hides a shown one: 0 non-manual, 1 custom, 2 sign, 3 speech.
     *
     * @return false, with nothing changed, when the group is the last one shown or the index is
     *         unknown
     */
    public boolean toggleView(int index)
    {
        if (index < 0 || index > 3) {
            return false;
        }
        FieldsView view = getViews().get(index);
        // Refusing to hide the last shown group keeps at least one group visible. Because of that,
        // mainSplitPane is never left empty and is never hidden.
        if (view.isVisible() && visibleCount() == 1) {
            return false;
        }
        view.setVisible(!view.isVisible());
        syncSplitPanes();
        return true;
    }

    private int visibleCount()
    {
        int count = 0;
        for (FieldsView view : getViews()) {
            if (view.isVisible()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Hides a split pane whose groups are both hidden and shares the space out again.
     */
    private void syncSplitPanes()
    {
        for (JSplitPane split : new JSplitPane[] {topSplitPane, bottomSplitPane}) {
            // A split pane is shown when at least one of its two groups is shown.
            split.setVisible(split.getTopComponent().isVisible() || split.getBottomComponent().isVisible());
            // Moves the dividers back to the preferred sizes, so the space of a hidden group goes
            // to the groups still shown.
            split.resetToPreferredSizes();
        }
        mainSplitPane.resetToPreferredSizes();
        revalidate();
        repaint();
    }

    /**
     * @return which groups are shown now
     */
    public SegmentViewOptions getViewOptions()
    {
        SegmentViewOptions options = new SegmentViewOptions();
        options.setNonmanViewShowing(nonmanualFieldsView.isVisible());
        options.setCustomViewShowing(customFieldsView.isVisible());
        options.setSignViewShowing(signView.isVisible());
        options.setSpeechViewShowing(speechView.isVisible());
        return options;
    }

    /**
     * Makes this the selected template of its utterance view (the one the arrow keys and the
     * media tool bar work on) and marks it with a border.
     */
    public void selectTemplate()
    {
        // The utterance view sets the look of every template. The selected border only appears
        // when it holds more than one template.
        utteranceView.setSelectedSegmentTemplate(this);
    }

    void setSelectedLook(boolean selected)
    {
        // When unselected, the border takes the parent's background so it blends in. Without a
        // parent it uses this panel's own background.
        Color color = selected ? UIPalette.getSelectedWrapperColor() : getParent() != null ? getParent().getBackground() : getBackground();
        setBorder(BorderFactory.createLineBorder(color, 2));
    }
}
