package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldOrdering;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.NewGlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.graphField.GraphFieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.rightLeftField.RightLeftHandFieldWrapper;
import edu.bu.signstream.grepresentation.listener.SignStreamMouseListener;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Slider;
import edu.bu.signstream.observer.SSObservable;
import edu.bu.signstream.observer.SSObserver;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.panels.notes.vo.NotesRepresentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Paints the fields of a segment: axes, field contents, the selection
 * highlight, the text field of a new gloss being typed and the slider.
 */
public class SegmentGraphicRepresentation extends JPanel implements SSObserver
{

    private static final long serialVersionUID = 1L;

    /**
     * The panel that holds this <tt>SegmentGraphicRepresentation</tt>
     */
    private SignStreamSegmentPanel segmentPanel;

    /**
     * The segment value obejct (from which a wrapper collection can be derived)
     */
    private Segment segment;

    //various wrappers; the presentation is ordered by these
    private FieldWrappersCollection wrappers;

    //notes
    private NotesRepresentation notes = null;

    private ArrayList<JTextField> addedObjects = new ArrayList<JTextField>();
    /**
     * Listen to the mouse events
     */
    private SignStreamMouseListener listener = null;

    /**
     * The offset for drawing 
     */
    private int heightOffset = 0;
    /**
     * Constructor
     *
     * @param segmentPanel  the panel which owns this segment
     * @param segment       the segment which this <tt>SegmentGraphicRepresentation</tt> represents
     */
    public SegmentGraphicRepresentation(SignStreamSegmentPanel segmentPanel, Segment segment) {
        this.setOpaque(false);
        this.segmentPanel = segmentPanel;
        this.segment = segment;
        wrappers = segment.getFieldWrappersCollection();
    }
    /**
     * Creates a representation that paints the given wrappers instead of the segment's own.
     * @param segmentPanel
     * @param segment
     * @param collection
     */
    public SegmentGraphicRepresentation(SignStreamSegmentPanel segmentPanel, Segment segment, FieldWrappersCollection collection)
    {
        this(segmentPanel, segment, collection, 0);
    }

    public SegmentGraphicRepresentation(SignStreamSegmentPanel segmentPanel, Segment segment, FieldWrappersCollection collection, int heightOffset)
    {
        this.setOpaque(false);
        this.segmentPanel = segmentPanel;
        this.segment = segment;
        wrappers = collection;
        // heightOffset moves every axis, highlight, content line and text field down by the same
        // amount.
        this.heightOffset = heightOffset;
    }
    public void update()
    {
        // Re-reads the wrappers from the segment, replacing any collection given to the
        // constructor or to setFieldWrappersCollection.
        wrappers = segment.getFieldWrappersCollection();
        resizePanel();
        repaint();
        resizePanel();
    }
    /**
     * Set the mouse listener for this <tt>SegmentGraphicRepresentation</tt>
     * @param listener
     */
    public void setMouseListener(SignStreamMouseListener listener){
        this.listener = listener;
    }

    public void activateMouseListener(){
        // setMouseListener must come first; with no listener set, these calls do nothing.
        this.addMouseListener(listener);
        this.addMouseMotionListener(listener);
    }

    public void passivateMouseListener(){
        this.removeMouseListener(listener);
        this.removeMouseMotionListener(listener);
    }
    /**
     * Replaces the wrappers this representation paints.
     * @param collection
     */
    public void setFieldWrappersCollection(FieldWrappersCollection collection)
    {
        this.wrappers = collection;
    }

    public SignStreamSegmentPanel getSignStreamSegmentPanel()
    {
        return segmentPanel;
    }

    /**
     * Get the field wrappers of this segment.
     *
     * @return    field wrappers of the segment.
     */
    public FieldWrappersCollection getFieldWrappersCollection()
    {
        return wrappers;
    }

    public void setNotesRepresentation(NotesRepresentation n)
    {
        notes = n;
    }

    public NotesRepresentation getNotesRepresentation()
    {
        return notes;
    }

    /**
     * return <tt>true</tt> if we can adjust the slider, otherwise return <tt>false</tt>
     * @param p
     * @return
     */
    public boolean isSliderMovable(Point p){
        // Only points above axesBottomHeight can move the slider.
        int Y = (int) p.getY();
        if ( Y < SegmentGraphReprUtil.axesBottomHeight)
            return true;
        else
            return false;
    }
 
    public void resizePanel()
    {
        setPreferredSize(getPreferredDimension());
    }

    /**
     * Calculates the preferred dimension from the time span and the field heights.
     *
     * @return    the preferred dimension.
     */
    public Dimension getPreferredDimension()
    {
        // Width is the time span plus 20, e.g. start 100 and end 600 give 520.
        double X = ((wrappers.getEndTime() - wrappers.getStartTime() + 20));
        double Y = 0;
        for (FieldWrapper wrapper: wrappers.getWrappers()) {
            if (wrapper instanceof GraphFieldWrapper) {
                // Graph fields use their own height and every other field counts as cellHeight,
                // each plus 1; hidden fields are counted too.
                Y += (1 + SegmentGraphReprUtil.getCorrectCellHeight(((GraphFieldWrapper) wrapper).getGraphField()));
            } else {
                Y += (1 + SegmentGraphReprUtil.cellHeight);
            }
        }

        // The result is never smaller than the current preferred size, so the panel grows but
        // never shrinks.
        double X1 = this.getPreferredSize().getWidth();
        double Y1 = this.getPreferredSize().getHeight();

        X = (X > X1) ? X:X1;
        Y = (Y > Y1) ? Y:Y1;

        return new Dimension((int)X, (int)Y);
    }

    @Override
    public void paint(Graphics g)
    {
        // Text fields added by the previous paint that are no longer pending are taken off at the
        // end; a field still pending stays on, as taking off the focused field drops the focus
        // and asks for another paint.
        ArrayList<JTextField> previousObjects = new ArrayList<JTextField>(addedObjects);
        addedObjects.clear();

        Graphics2D g2d = (Graphics2D) g;

        ArrayList<FieldWrapper> visibleWrappers = wrappers.getVisibleWrappers();

        boolean dbView = false;

        // A segment with a parent field is a combined gloss view; without one this is the database
        // view.
        if(segment.getParentField() != null) {
            // Paint the background gray; the ranges of presentation events are painted over it below.
            g2d.setColor(Palette.NOT_VALID_BACKGROUND_COLOR);
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
            g2d.setColor(Palette.BACKGROUND_COLOR);
            //this is a combined gloss view segment, see if we need to draw the range of presentation events
            ArrayList<PresentationEventsEntity> utterances = segment.getParentField().getEntities();
            //paint the background color of the gray region.
            for (PresentationEventsEntity utterance : utterances) {
                // Only the spans of presentation events get the normal background; everything else
                // stays gray.
                long x0 = utterance.getStartTimeInfo().absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
                long x1 = utterance.getEndTimeInfo().absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
                long w = x1 - x0;
                g2d.fillRect((int) x0, 0, (int) w, this.getHeight());
            }
            FieldOrdering order = FieldOrdering.getCorrectFieldOrder(segmentPanel.getSS3Database());
            // Only the combined view is reordered by the database's field order; the database view
            // keeps the collection's order.
            FieldOrdering.sortFieldWrapperList(visibleWrappers, order);

        } else {
            g2d.setColor(Palette.BACKGROUND_COLOR);
            g2d.fillRect(0, 0, this.getWidth(), this.getHeight());
            dbView = true;
        }
        //nothing more to draw without visible fields
        if(visibleWrappers.size()<= 0) {
            for(JTextField tf : previousObjects) {
                remove(tf);
            }
            return;
        }
        int initialHeight = 0;
        // The database view shifts every line down by half a cell, e.g. cellHeight 30 gives 15.
        if(dbView)
            initialHeight = (int) (SegmentGraphReprUtil.cellHeight * .5);

        //draw the top axis
        g2d.setColor(Palette.AXIS_COLOR);
        g2d.draw(new Line2D.Double(0, initialHeight + SegmentGraphReprUtil.axesBottomHeight + SegmentGraphReprUtil.linenHeight + heightOffset,
                this.getWidth(), initialHeight + SegmentGraphReprUtil.axesBottomHeight + SegmentGraphReprUtil.linenHeight + heightOffset));

        int ii = 0;
        int totalHeight = 0, currentWrapperHeight = 0;
        // First pass draws one axis line below each visible field; the height chosen per field
        // must match the second loop below, or the contents drift out of their axis bands.
        for ( ii = 0; ii < visibleWrappers.size(); ii ++ ) {
            FieldWrapper wrapper = visibleWrappers.get(ii);
            if (wrapper instanceof GraphFieldWrapper) {
                currentWrapperHeight = SegmentGraphReprUtil.getCorrectCellHeight(((GraphFieldWrapper) wrapper).getGraphField());
                System.out.println(currentWrapperHeight);
            } else if (wrapper instanceof HandShapeField_XYZWrapper || wrapper instanceof OrientationField_XYZWrapper) {
                currentWrapperHeight = SegmentGraphReprUtil.hsAndOrientationHeight;
            } else {
                currentWrapperHeight = SegmentGraphReprUtil.cellHeight;
            }
            totalHeight += currentWrapperHeight;
            //draw axis
            g2d.setColor(Palette.AXIS_COLOR);
            g2d.draw(new Line2D.Double(0, initialHeight + totalHeight + SegmentGraphReprUtil.axesTopHeight + SegmentGraphReprUtil.linenHeight + heightOffset,
                    this.getWidth(), initialHeight + totalHeight + SegmentGraphReprUtil.axesTopHeight + SegmentGraphReprUtil.linenHeight + heightOffset));
        }
        totalHeight = 0;
        for ( int j = 0; j < visibleWrappers.size(); j ++ ) {
            FieldWrapper wrapper = visibleWrappers.get(j);
            if (wrapper instanceof GraphFieldWrapper) {
                currentWrapperHeight = SegmentGraphReprUtil.getCorrectCellHeight(((GraphFieldWrapper) wrapper).getGraphField());
            } else if (wrapper instanceof HandShapeField_XYZWrapper || wrapper instanceof OrientationField_XYZWrapper) {
                currentWrapperHeight = SegmentGraphReprUtil.hsAndOrientationHeight;
            } else {
                currentWrapperHeight = SegmentGraphReprUtil.cellHeight;
            }
            totalHeight += currentWrapperHeight;

            //draw symbols
            double Y = (initialHeight + totalHeight+ SegmentGraphReprUtil.valueHeight + SegmentGraphReprUtil.linenHeight + heightOffset);
            if (wrapper.isSelectedNHighlighted()) {
                Color oldColor = g2d.getColor();
                g2d.setColor(UIPalette.getSelectedWrapperColor());
                // The highlight starts two pixels below the field's upper axis and is
                // currentWrapperHeight - 1 tall, e.g. a 30 high field is filled over 29 rows.
                int y = initialHeight + totalHeight - currentWrapperHeight + SegmentGraphReprUtil.axesTopHeight + SegmentGraphReprUtil.linenHeight + 1 + heightOffset;
                g2d.fillRect(0, y+1, this.getWidth(), currentWrapperHeight - 1);
                // The previous color is restored before the field paints its contents.
                g2d.setColor(oldColor);
            }

            wrapper.getField().paint(g2d, Y, SegmentGraphReprUtil.getGraphReprFont());
            //place the text field of a gloss being typed
            if (wrapper instanceof GlossFieldWrapper && !(wrapper instanceof RightLeftHandFieldWrapper)) {
                Field fld = wrapper.getField();
                if (fld instanceof GlossField) {
                    GlossField gfld = (GlossField) fld;
                    NewGlossChainedEvent newEvent = gfld.getNewGlossChainedEvent();
                    if (newEvent != null) {
                        JTextField txtFld = newEvent.getTextField();

                        //calculate the location
                        double s = newEvent.getStartTimeCoordinate();
                        // The text field is placed at the event's start coordinate, 16 pixels
                        // above the content line, e.g. Y 100 puts it at 84.
                        txtFld.setLocation((int)s, (int)(Y - 18 + 2));
                        /*
                        * Add the text field after its location is set and remember it,
                        * so it is removed on a later paint once no longer pending.
                        */
                        if (txtFld.getParent() != this) {
                            add(txtFld);
                        }
                        addedObjects.add(txtFld);
                    }
                }
            }
        }

        for(JTextField tf : previousObjects) {
            if (!addedObjects.contains(tf)) {
                remove(tf);
            }
        }

        // the text field of a gloss being typed is a child; paint() above draws no children
        paintChildren(g);

        // paint slider
        Slider slider = segmentPanel.getSlider();
        // The slider is a full-height vertical line; it is skipped when the panel has no slider.
        if (slider != null) {
            g2d.setColor(Palette.SLIDER_COLOR);
            double sliderPosition = slider.getSliderPosition();
            g2d.draw(new Line2D.Double(sliderPosition, 0, sliderPosition, this.getHeight()));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////
    //                      Scrolling behaviour                                    //
    /////////////////////////////////////////////////////////////////////////////////
    public Dimension getPreferredScrollableViewportSize()
    {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation,
            int direction)
    {
        int currentPosition = 0;
        if (orientation == SwingConstants.HORIZONTAL) {
            currentPosition = visibleRect.x;
        } else {
            currentPosition = visibleRect.y;
        }

        if (direction < 0) {
            // Scrolling back stops at the previous multiple of maxUnitIncrement, or moves a full
            // step when already on one, e.g. step 10 at 23 gives 3 and at 20 gives 10.
            int newPosition = currentPosition - (currentPosition /
            SegmentGraphReprUtil.maxUnitIncrement)
            * SegmentGraphReprUtil.maxUnitIncrement;
            return (newPosition == 0) ? SegmentGraphReprUtil.maxUnitIncrement : newPosition;
        }
        // Scrolling forward reaches the next multiple, e.g. step 10 at 23 gives 7 and at 20 gives
        // 10.
        return ((currentPosition /SegmentGraphReprUtil.maxUnitIncrement) + 1)
        * SegmentGraphReprUtil.maxUnitIncrement - currentPosition;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation,
            int direction)
    {
        if (orientation == SwingConstants.HORIZONTAL) {
            // One unit increment of the old view stays visible after a block scroll.
            return visibleRect.width - SegmentGraphReprUtil.maxUnitIncrement;
        } else {
            return visibleRect.height - SegmentGraphReprUtil.maxUnitIncrement;
        }
    }

    /**
     * The panel keeps its own preferred size and scrolls instead of stretching to the viewport.
     */
    public boolean getScrollableTracksViewportWidth()
    {
        return false;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }

    /**
     * Repaints only; unlike update() it neither re-reads the wrappers nor resizes.
     */
    public void update(SSObservable subj, Object o) {
        repaint();
    }

    public String toString()
    {
        StringBuffer bf = new StringBuffer("SegmentGraphicRepresentation: ");
        ArrayList<FieldWrapper> vWrappers = wrappers.getVisibleWrappers();
        // The size counts all wrappers, but only the visible ones are listed.
        bf.append("size = ");bf.append(wrappers.getWrappers().size());bf.append("\n");
        for (int i = 0; i < vWrappers.size(); i ++) {
            FieldWrapper wrp = vWrappers.get(i);
            bf.append("\n name = "); bf.append(wrp.getField().getName());
            bf.append(", fieldID = ");bf.append(wrp.getField().getFieldID());
        }
        return bf.toString();
    }
}
