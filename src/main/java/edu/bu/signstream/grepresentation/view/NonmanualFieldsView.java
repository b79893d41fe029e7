package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldDialog;

/**
 * The non-manual tracks of a segment template. It also owns the segment's field dialog (the
 * coding-scheme field panel that shows, hides, colours, adds and removes the tracks of all four
 * groups), created on first use.
 */
public class NonmanualFieldsView extends FieldsView
{
    private static final long serialVersionUID = 1L;

    /**
     * These stay null until setOtherViews is called.
     */
    private GlossNRelatedView glossNRelatedView = null;

    private CustomFieldsView customFieldsView = null;

    private GestureNRelatedView gestureNRelatedView = null;

    private CSFieldDialog csFieldDialog = null;

    public NonmanualFieldsView(SignStreamSegmentPanel segmentPanel, Segment segment)
    {
        super(segmentPanel, segment);
    }

    @Override
    protected FieldsLabelView createLabelView(SignStreamSegmentPanel segmentPanel, Segment segment,
            SegmentGraphicRepresentation rep)
    {
        // This is called from the FieldsView constructor, before this class's fields are set.
        return new NonManualFieldsLabelView(segmentPanel, segment, rep);
    }

    public NonManualFieldsLabelView getLabelView()
    {
        return (NonManualFieldsLabelView) labelView;
    }

    /**
     * Tells this view the other groups of its template, which the field dialog updates as well.
     */
    void setOtherViews(GlossNRelatedView glossNRelatedView, CustomFieldsView customFieldsView,
            GestureNRelatedView gestureNRelatedView)
    {
        this.glossNRelatedView = glossNRelatedView;
        this.customFieldsView = customFieldsView;
        this.gestureNRelatedView = gestureNRelatedView;
    }

    /**
     * @return the field dialog of this segment, created (hidden) on first use
     */
    public CSFieldDialog getCSFieldDialog()
    {
        if (csFieldDialog == null) {
            // The dialog is built once, with the other views as they are now. A call before
            // setOtherViews passes nulls, and a later setOtherViews does not reach a dialog
            // already built.
            csFieldDialog = new CSFieldDialog(segmentPanel, segment, this, glossNRelatedView, customFieldsView,
                    gestureNRelatedView, segment.getParentField());
        }
        return csFieldDialog;
    }
}
