package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.FieldOrdering;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.graphField.GraphFieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * Base of the label views of an utterance view: the column left of a group's tracks that names
 * each visible track on the track's own row. The rows are laid out exactly as
 * SegmentGraphicRepresentation lays out the tracks (same order, same heights), so the labels stay
 * in line with them. Clicking a label highlights it together with its track.
 */
public abstract class FieldsLabelView extends JPanel
{
    private static final long serialVersionUID = 1L;

    /** Indentation per nesting level of a label (e.g. a handshape under its hand). */
    private static final int INDENT = 10;

    protected final SignStreamSegmentPanel segmentPanel;

    /**
     * This is not final, because setSegment swaps the segment without reloading the labels.
     */
    protected Segment segment;

    protected final SegmentGraphicRepresentation rep;

    protected FieldsLabelView(SignStreamSegmentPanel segmentPanel, Segment segment, SegmentGraphicRepresentation rep)
    {
        this.segmentPanel = segmentPanel;
        this.segment = segment;
        this.rep = rep;
        setBackground(Palette.BACKGROUND_COLOR);
        setOpaque(true);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                highlightRowAt(e.getY());
            }
        });
    }

    /**
     * @return this view's group label (its children are the labels shown)
     */
    protected abstract LabelObject groupOf(RootLabelObject root);

    /**
     * @return the group label whose descendants this view shows
     */
    public LabelObject getParentLabelObject()
    {
        return groupOf(segment.getRootLabelObject());
    }

    /**
     * @return all labels of the group, shown or not
     */
    public ArrayList<LabelObject> getLabels()
    {
        return getParentLabelObject().getAllChildren();
    }

    void setSegment(Segment segment)
    {
        this.segment = segment;
    }

    /**
     * Gives the track panel the wrappers of the group's labels again, after fields were added to
     * or removed from the group.
     */
    public void loadWrappers()
    {
        // A new collection replaces the old one. Labels without a wrapper get no track, and each
        // track takes its label's visibility.
        FieldWrappersCollection collection = new FieldWrappersCollection();
        for (LabelObject label : getLabels()) {
            FieldWrapper wrapper = label.getWrapper();
            if (wrapper != null) {
                wrapper.setVisible(label.isVisible());
                collection.addFieldWrapper(wrapper);
            }
        }
        rep.setFieldWrappersCollection(collection);
        revalidate();
        repaint();
        rep.repaint();
    }

    /**
     * @return the shown tracks of a track panel in painting order
     */
    static ArrayList<FieldWrapper> orderedVisibleWrappers(SegmentGraphicRepresentation rep, SignStreamSegmentPanel panel)
    {
        // This works on a copy, so the sort does not reorder the collection. The database's field
        // order is the one the tracks are painted in.
        ArrayList<FieldWrapper> visible = new ArrayList<FieldWrapper>(rep.getFieldWrappersCollection().getVisibleWrappers());
        FieldOrdering.sortFieldWrapperList(visible, FieldOrdering.getCorrectFieldOrder(panel.getSS3Database()));
        return visible;
    }

    /**
     * @return the height of a track's row, as SegmentGraphicRepresentation paints it
     */
    static int rowHeight(FieldWrapper wrapper)
    {
        // These heights must match the track panel's, or the labels drift off their rows below the
        // first different one.
        if (wrapper instanceof GraphFieldWrapper) {
            return SegmentGraphReprUtil.getCorrectCellHeight(((GraphFieldWrapper) wrapper).getGraphField());
        } else if (wrapper instanceof HandShapeField_XYZWrapper || wrapper instanceof OrientationField_XYZWrapper) {
            return SegmentGraphReprUtil.hsAndOrientationHeight;
        }
        return SegmentGraphReprUtil.cellHeight;
    }

    /**
     * @return the height the rows of the given tracks take, with the axes above and a margin below
     */
    static int contentHeight(ArrayList<FieldWrapper> wrappers)
    {
        int height = SegmentGraphReprUtil.axesTopHeight + SegmentGraphReprUtil.linenHeight;
        for (FieldWrapper wrapper : wrappers) {
            height += rowHeight(wrapper);
        }
        return height + SegmentGraphReprUtil.cellHeight / 2;
    }

    @Override
    public Dimension getPreferredSize()
    {
        return new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LABEL_PANEL_WIDTH,
                contentHeight(orderedVisibleWrappers(rep, segmentPanel)));
    }

    /**
     * This finds the label by identity and returns null for a track with no label in this group.
     */
    private LabelObject labelOf(FieldWrapper wrapper)
    {
        for (LabelObject label : getLabels()) {
            if (label.getWrapper() == wrapper) {
                return label;
            }
        }
        return null;
    }

    /**
     * A label directly under the group has depth 0. The count also stops at the root if the group
     * is not an ancestor.
     */
    private int depthOf(LabelObject label)
    {
        int depth = 0;
        LabelObject group = getParentLabelObject();
        for (LabelObject p = label.getParent(); p != null && p != group; p = p.getParent()) {
            depth++;
        }
        return depth;
    }

    @Override
    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setFont(SegmentGraphReprUtil.getGraphReprFont());
        FontMetrics fm = g2d.getFontMetrics();
        int top = SegmentGraphReprUtil.axesTopHeight + SegmentGraphReprUtil.linenHeight;

        g2d.setColor(Palette.AXIS_COLOR);
        g2d.drawLine(0, SegmentGraphReprUtil.axesBottomHeight + SegmentGraphReprUtil.linenHeight,
                getWidth(), SegmentGraphReprUtil.axesBottomHeight + SegmentGraphReprUtil.linenHeight);

        int total = 0;
        for (FieldWrapper wrapper : orderedVisibleWrappers(rep, segmentPanel)) {
            int height = rowHeight(wrapper);
            LabelObject label = labelOf(wrapper);
            // The fill starts one pixel below the row top and is one pixel shorter, so the
            // separator lines stay visible.
            if ((label != null && label.isUpdatable()) || wrapper.isSelectedNHighlighted()) {
                g2d.setColor(UIPalette.getSelectedWrapperColor());
                g2d.fillRect(0, top + total + 1, getWidth(), height - 1);
            }
            total += height;
            g2d.setColor(Palette.AXIS_COLOR);
            g2d.drawLine(0, top + total, getWidth(), top + total);
            if (label != null) {
                String text = label.getLabel() == null ? "" : label.getLabel();
                int x = 4 + INDENT * depthOf(label);
                // This baseline is measured from total without top. The clamp below keeps it at
                // least the font's descent above the row's bottom line.
                int y = total + SegmentGraphReprUtil.valueHeight + SegmentGraphReprUtil.linenHeight;
                // keep the text inside its row when the row is small
                y = Math.min(y, top + total - fm.getDescent());
                g2d.setColor(java.awt.Color.BLACK);
                g2d.drawString(text, x, y);
            }
        }
    }

    /**
     * Highlights the label on the row at y, and its track, and clears every other highlight of
     * this group.
     */
    private void highlightRowAt(int y)
    {
        int top = SegmentGraphReprUtil.axesTopHeight + SegmentGraphReprUtil.linenHeight;
        int total = 0;
        FieldWrapper hit = null;
        for (FieldWrapper wrapper : orderedVisibleWrappers(rep, segmentPanel)) {
            int height = rowHeight(wrapper);
            // A row spans from just below its top line down to its bottom line. A y on a separator
            // belongs to the row above, and a y in the axes area hits nothing.
            if (y > top + total && y <= top + total + height) {
                hit = wrapper;
            }
            total += height;
        }
        // A click off every row leaves the current highlights as they are.
        if (hit == null) {
            return;
        }
        // Every label of the group is cleared, including hidden ones, so at most one stays
        // highlighted.
        for (LabelObject label : getLabels()) {
            label.setUpdatable(false);
            if (label.getWrapper() != null) {
                label.getWrapper().setSelectedNHighlighted(false);
            }
        }
        LabelObject label = labelOf(hit);
        if (label != null) {
            label.setUpdatable(true);
        }
        hit.setSelectedNHighlighted(true);
        repaint();
        rep.repaint();
    }
}
