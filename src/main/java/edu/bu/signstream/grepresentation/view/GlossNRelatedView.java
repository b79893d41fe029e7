/*
 * Shows a segment template's gloss tracks with the scroll pane and label column of FieldsView;
 * only the label view differs, and it shows the gloss, hand and free-text tracks even without
 * annotations.
 */
package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * The sign tracks of a segment template: glosses and the tracks related to them.
 */
public class GlossNRelatedView extends FieldsView
{
    private static final long serialVersionUID = 1L;

    public GlossNRelatedView(SignStreamSegmentPanel segmentPanel, Segment segment)
    {
        super(segmentPanel, segment);
    }

    @Override
    protected FieldsLabelView createLabelView(SignStreamSegmentPanel segmentPanel, Segment segment,
            SegmentGraphicRepresentation rep)
    {
        return new GlossFieldsLabelView(segmentPanel, segment, rep);
    }

    /**
     * labelView was set from createLabelView in the constructor, so this cast matches its type.
     */
    public GlossFieldsLabelView getLableView()
    {
        return (GlossFieldsLabelView) labelView;
    }
}
