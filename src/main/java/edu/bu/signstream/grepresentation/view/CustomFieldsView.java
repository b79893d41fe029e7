/*
 * Specializes FieldsView for a segment's custom tracks by plugging in CustomFieldsLabelView as the
 * label column, so labels list the custom group followed by graph-file tracks.
 */
package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * The custom tracks of a segment template, with the tracks of the participants' graph files.
 */
public class CustomFieldsView extends FieldsView
{
    private static final long serialVersionUID = 1L;

    public CustomFieldsView(SignStreamSegmentPanel segmentPanel, Segment segment)
    {
        super(segmentPanel, segment);
    }

    @Override
    protected FieldsLabelView createLabelView(SignStreamSegmentPanel segmentPanel, Segment segment,
            SegmentGraphicRepresentation rep)
    {
        // The label view built here decides which labels and rows line up beside the tracks.
        return new CustomFieldsLabelView(segmentPanel, segment, rep);
    }

    public CustomFieldsLabelView getLabelView()
    {
        // The cast relies on labelView holding the object that createLabelView returned.
        return (CustomFieldsLabelView) labelView;
    }
}
