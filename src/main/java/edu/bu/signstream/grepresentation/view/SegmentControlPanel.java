package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Zoomer;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The left column of a segment template: the segment's name, the list of its utterances with
 * previous/next buttons, and the button that opens the segment's field dialog. Selecting an
 * utterance shows it: the view is fitted to it, scrolled to it and the video moved to its start.
 * The list can be indexed by a field: each utterance then also shows the text of that field's
 * annotations inside it (e.g. its glosses).
 */
public class SegmentControlPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final SignStreamSegmentPanel segmentPanel;

    private final SegmentTemplate template;

    private final JComboBox<UtteranceItem> utteranceList = new JComboBox<UtteranceItem>();

    private final JLabel indexLabel = new JLabel(" ");

    /** The field whose annotations index the utterance list, or null. */
    private String indexFieldID = null;

    private PresentationEventsEntity selectedUtterance = null;

    /** True while the list is filled or moved from code, so that does not select again. */
    private boolean adjusting = false;

    public SegmentControlPanel(SignStreamSegmentPanel segmentPanel, SegmentTemplate template)
    {
        this.segmentPanel = segmentPanel;
        this.template = template;
        setBackground(Palette.BACKGROUND_COLOR);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        Dimension size = new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LEFT_PANEL_WIDTH, 10);
        // The preferred height is 160 and the minimum is 10; the width is the left panel width in
        // both.
        setPreferredSize(new Dimension(size.width, 160));
        setMinimumSize(size);

        Segment segment = template.getSegment();
        // The segment's parent field must have a temporal partition and a gloss window segment.
        JLabel title = new JLabel(segment.getParentField().getTemporalPartition().getLabel() + " - "
                + segment.getParentField().getSS3GlossWindowSegment().getLabel());
        title.setToolTipText(title.getText());

        // the list must not keep the focus: the window's up/down keys change the utterance
        utteranceList.setFocusable(false);
        utteranceList.addActionListener(e -> {
            // Filling and selecting from code fire action events too. Without the guard, a refill
            // would select an utterance, and selecting refills the list again.
            if (!adjusting && utteranceList.getSelectedItem() != null) {
                setSelectedUtterance(((UtteranceItem) utteranceList.getSelectedItem()).utterance);
            }
        });

        JButton previous = new JButton("Previous");
        JButton next = new JButton("Next");
        JButton fields = new JButton("Fields...");
        previous.setToolTipText("Previous utterance (Up arrow)");
        next.setToolTipText("Next utterance (Down arrow)");
        fields.setToolTipText("Show, hide, colour, add or remove the fields of this segment");
        for (JButton b : new JButton[] {previous, next, fields}) {
            UserInterfaceUtil.setButtonsLNF(b);
            b.setFocusable(false);
        }
        previous.addActionListener(e -> incrementSelectedUtterance(-1));
        next.addActionListener(e -> incrementSelectedUtterance(1));
        // The dialog is created on the first click.
        fields.addActionListener(e -> template.getNonmanualFieldsView().getCSFieldDialog().setVisible(true));

        JPanel buttons = new JPanel(new GridLayout(1, 2, 2, 2));
        buttons.setOpaque(false);
        buttons.add(previous);
        buttons.add(next);

        for (Component c : new Component[] {title, utteranceList, buttons, indexLabel, fields}) {
            ((javax.swing.JComponent) c).setAlignmentX(LEFT_ALIGNMENT);
            // Capping the maximum size keeps BoxLayout from stretching the parts wider than the
            // panel or taller than they need.
            c.setMaximumSize(new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LEFT_PANEL_WIDTH,
                    c.getPreferredSize().height));
            add(c);
        }
        updateUtteranceList();
    }

    public SegmentTemplate getSegmentTemplate()
    {
        return template;
    }

    /**
     * @return the utterance shown, or null
     */
    public PresentationEventsEntity getSelectedUtterance()
    {
        return selectedUtterance;
    }

    /**
     * Indexes the utterance list by the given field and fills it again.
     */
    public void updateUtteranceList(String fieldID)
    {
        indexFieldID = fieldID;
        LabelObject label = indexLabel(fieldID);
        // A single space keeps the label's height when there is no index.
        indexLabel.setText(label != null ? "Index: " + label.getLabel() : " ");
        updateUtteranceList();
    }

    /**
     * Fills the utterance list again from the segment's utterances, keeping the selection.
     */
    public void updateUtteranceList()
    {
        adjusting = true;
        try {
            // All items are rebuilt every time, so they are new objects.
            utteranceList.removeAllItems();
            for (PresentationEventsEntity utterance : utterances()) {
                UtteranceItem item = new UtteranceItem(utterance, itemText(utterance));
                utteranceList.addItem(item);
                // The match is by identity against the utterance kept in selectedUtterance.
                if (utterance == selectedUtterance) {
                    utteranceList.setSelectedItem(item);
                }
            }
            if (selectedUtterance == null) {
                // Adding to an empty list selects its first item. This undoes that when no
                // utterance is shown.
                utteranceList.setSelectedIndex(-1);
            }
        } finally {
            adjusting = false;
        }
    }

    /**
     * Shows the utterance the given number of places after (or, when negative, before) the one
     * shown; nothing happens past either end of the list.
     */
    public void incrementSelectedUtterance(int step)
    {
        ArrayList<PresentationEventsEntity> utterances = utterances();
        if (utterances.isEmpty()) {
            return;
        }
        int index = utterances.indexOf(selectedUtterance);
        // With none shown, a step of 1 goes to the first utterance and a step of -1 to the last.
        // For example, index 2 with a step of -1 gives 1. A step of 0 does nothing.
        int newIndex = index < 0 ? (step > 0 ? 0 : utterances.size() - 1) : index + step;
        if (newIndex < 0 || newIndex >= utterances.size() || newIndex == index) {
            return;
        }
        setSelectedUtterance(utterances.get(newIndex));
    }

    /**
     * Shows an utterance of this segment: its span becomes the utterance and visible range, the
     * zoom fits it to the view, the view scrolls to it, the media tool bar enters it and the
     * video moves to its start. Anything but an utterance of this segment is ignored.
     */
    public void setSelectedUtterance(EventsEntity entity)
    {
        // This also returns on null.
        if (!(entity instanceof PresentationEventsEntity)) {
            return;
        }
        PresentationEventsEntity utterance = (PresentationEventsEntity) entity;
        selectedUtterance = utterance;
        // The list is refilled first, so it shows the new selection.
        updateUtteranceList();

        Time start = utterance.getStartTimeInfo();
        Time end = utterance.getEndTimeInfo();
        // These are static, so every view that reads them sees this utterance's range.
        SegmentGraphReprUtil.utteranceStart = start;
        SegmentGraphReprUtil.utteranceEnd = end;
        SegmentGraphReprUtil.visibleStart = start;
        SegmentGraphReprUtil.visibleEnd = end;

        UtteranceView view = template.getUtteranceView();
        int width = view.getVisibleWidth2();
        if (width <= 0 && segmentPanel.getDatabaseView() != null) {
            // not laid out yet: the database view's width is the one the view will get
            width = segmentPanel.getDatabaseView().getVisibleWidth2();
        }
        Zoomer zoomer = segmentPanel.getZoomer();
        // The zoom is refitted only when the width and the duration are both positive; a
        // zero-length utterance keeps the current zoom.
        double clipDuration = end.doubleValue() - start.doubleValue();
        if (width > 0 && clipDuration > 0) {
            zoomer.getCoordinateTimeConvertor().fit(clipDuration, width);
        }
        // The view takes the zoom value even when fit was skipped.
        view.setZoomInOutValue(zoomer.zoom());
        view.updateDrawingsAreaSize();

        MediaToolBar bar = SS3Singleton.getMediaToolBar();
        if (bar != null) {
            // Any selection in the tool bar is cleared before it enters the utterance.
            bar.deselect();
            bar.enterUtterance(utterance);
        }
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        if (player != null) {
            try {
                // Playback is paused so the video stays at the start after the seek.
                if (player.playing()) {
                    player.pause();
                }
                player.seek(start);
            } catch (RuntimeException e) {
                // no media ready to seek: only the slider moves
            }
        }
        // The slider moves even when the seek failed.
        segmentPanel.getSlider().setSliderPosition(start);
        // scroll once the new sizes are laid out
        SwingUtilities.invokeLater(() -> {
            view.setVisible(start.absolute().as(TimeUnit.COORDINATE), end.absolute().as(TimeUnit.COORDINATE), false);
            segmentPanel.repaint();
        });
    }

    /**
     * @return the segment's utterances in time order
     */
    private ArrayList<PresentationEventsEntity> utterances()
    {
        // The list is a copy, so sorting it does not reorder the field's entities.
        ArrayList<PresentationEventsEntity> utterances = new ArrayList<PresentationEventsEntity>(
                template.getSegment().getParentField().getEntities());
        // The sort is stable, so utterances with the same start keep the field's order. A null
        // start time throws.
        utterances.sort((a, b) -> a.getStartTimeInfo().compareTo(b.getStartTimeInfo()));
        return utterances;
    }

    private LabelObject indexLabel(String fieldID)
    {
        if (fieldID == null) {
            return null;
        }
        RootLabelObject root = template.getSegment().getRootLabelObject();
        // The first group holding the field ID wins, in this order.
        for (LabelObject group : new LabelObject[] {root.getNonManuelLabelObject(), root.getGlossNRelatedLabelObject(),
                root.getGestureNRelatedLabelObject(), root.getCustomLabelObject(), root.getGraphLabelObject()}) {
            LabelObject label = group.getChildWithFieldID(fieldID);
            if (label != null) {
                return label;
            }
        }
        return null;
    }

    /**
     * @return the utterance's label followed, when the list is indexed, by the texts of the index
     *         field's annotations that overlap the utterance, in time order
     */
    private String itemText(PresentationEventsEntity utterance)
    {
        String text = utterance.getEvent().getText();
        LabelObject label = indexLabel(indexFieldID);
        // With no index, or an index label without a wrapper, the item shows the utterance's text
        // only.
        if (label == null || label.getWrapper() == null) {
            return text;
        }
        ArrayList<EventsEntity> inside = new ArrayList<EventsEntity>();
        for (Object o : label.getWrapper().getField().getEntities()) {
            EventsEntity e = (EventsEntity) o;
            if (e.getStartTimeInfo() != null && e.getEndTimeInfo() != null
                    && e.getStartTimeInfo().lessThanOrEq(utterance.getEndTimeInfo())
                    && e.getEndTimeInfo().greaterThanOrEq(utterance.getStartTimeInfo())) {
                inside.add(e);
            }
        }
        inside.sort((a, b) -> a.getStartTimeInfo().compareTo(b.getStartTimeInfo()));
        // For example, "u3" with annotations "JOHN" and "LIKE" gives "u3: JOHN LIKE". A null text
        // gives ":".
        StringBuilder sb = new StringBuilder(text == null ? "" : text).append(":");
        for (EventsEntity e : inside) {
            String t = e.getToolTipText();
            if (e instanceof ChainedEventsEntity && ((ChainedEventsEntity) e).getChainedEventsCollection().getValueOrTextValueEvent() != null) {
                // a chain (gloss, non-manual, custom) keeps its text on its value event, not on itself
                t = ((ChainedEventsEntity) e).getChainedEventsCollection().getValueOrTextValueEvent().getToolTipText();
            }
            // Blank texts are left out.
            if (t != null && !t.trim().isEmpty()) {
                sb.append(' ').append(t.trim());
            }
        }
        return sb.toString();
    }

    /**
     * An entry of the utterance list.
     */
    private static class UtteranceItem
    {
        final PresentationEventsEntity utterance;

        final String text;

        UtteranceItem(PresentationEventsEntity utterance, String text)
        {
            this.utterance = utterance;
            this.text = text;
        }

        @Override
        public String toString()
        {
            // JComboBox shows this text for the item.
            return text;
        }
    }
}
