package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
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

    /**
     * Shows the tracks of the manual group (glosses, hands, free text) before loading: the field
     * panel keeps their Display fixed on, so they are shown even when they have no annotations.
     */
    @Override
    public void loadWrappers()
    {
        java.util.List<String> manual = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme()
                .loadManualFieldGroup().getFieldsID();
        for (LabelObject label : getLabels()) {
            if (manual.contains(label.getFieldID())) {
                label.setVisible(true);
            }
        }
        super.loadWrappers();
    }

    @Override
    protected LabelObject groupOf(RootLabelObject root)
    {
        return root.getGlossNRelatedLabelObject();
    }
}
