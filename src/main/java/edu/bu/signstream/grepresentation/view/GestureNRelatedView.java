/*
 * Shows a segment template's gesture tracks with the scroll pane and label column of FieldsView;
 * only the label view differs, listing the root label's gesture-and-related group.
 */
package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * The speech tracks of a segment template: co-speech gestures and the tracks related to them.
 */
public class GestureNRelatedView extends FieldsView
{
    private static final long serialVersionUID = 1L;

    public GestureNRelatedView(SignStreamSegmentPanel segmentPanel, Segment segment)
    {
        super(segmentPanel, segment);
    }

    /**
     * Runs inside the FieldsView constructor, before this class's own fields are set, so only the
     * arguments may be used.
     */
    @Override
    protected FieldsLabelView createLabelView(SignStreamSegmentPanel segmentPanel, Segment segment,
            SegmentGraphicRepresentation rep)
    {
        return new GestureFieldsLabelView(segmentPanel, segment, rep);
    }

    public GestureFieldsLabelView getLableView()
    {
        return (GestureFieldsLabelView) labelView;
    }
}
