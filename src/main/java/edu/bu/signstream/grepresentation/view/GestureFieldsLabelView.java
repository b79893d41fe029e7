package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Labels of the gesture tracks and the tracks related to gestures (apex, hands, handshapes,
 * orientations, gesture types) of an utterance view.
 */
public class GestureFieldsLabelView extends FieldsLabelView
{
    private static final long serialVersionUID = 1L;

    public GestureFieldsLabelView(SignStreamSegmentPanel segmentPanel, Segment segment, SegmentGraphicRepresentation rep)
    {
        super(segmentPanel, segment, rep);
    }

    @Override
    protected LabelObject groupOf(RootLabelObject root)
    {
        // The gesture-and-related group of the root label holds the labels this view shows.
        return root.getGestureNRelatedLabelObject();
    }
}
