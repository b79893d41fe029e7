package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Labels of the gloss tracks and the tracks related to glosses (hands, handshapes, locations,
 * sign types, free text) of an utterance view.
 */
public class GlossFieldsLabelView extends FieldsLabelView
{
    private static final long serialVersionUID = 1L;

    public GlossFieldsLabelView(SignStreamSegmentPanel segmentPanel, Segment segment, SegmentGraphicRepresentation rep)
    {
        super(segmentPanel, segment, rep);
    }

    @Override
    protected LabelObject groupOf(RootLabelObject root)
    {
        return root.getGlossNRelatedLabelObject();
    }
}
