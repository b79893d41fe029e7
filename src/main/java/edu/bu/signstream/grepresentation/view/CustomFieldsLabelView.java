package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.util.ArrayList;

/**
 * Labels of the custom tracks (line, point and section fields) of an utterance view, followed by
 * the tracks of the graph files of the selected participants.
 */
public class CustomFieldsLabelView extends FieldsLabelView
{
    private static final long serialVersionUID = 1L;

    public CustomFieldsLabelView(SignStreamSegmentPanel segmentPanel, Segment segment, SegmentGraphicRepresentation rep)
    {
        super(segmentPanel, segment, rep);
    }

    /**
     * The children of the custom group are the labels this view shows before the graph labels.
     */
    @Override
    protected LabelObject groupOf(RootLabelObject root)
    {
        return root.getCustomLabelObject();
    }

    /**
     * @return the custom labels, then the graph labels
     */
    @Override
    public ArrayList<LabelObject> getLabels()
    {
        // The graph labels come after the custom ones, so in the list their rows follow the custom
        // rows.
        ArrayList<LabelObject> labels = super.getLabels();
        labels.addAll(segment.getRootLabelObject().getGraphLabelObject().getAllChildren());
        return labels;
    }
}
