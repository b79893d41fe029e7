package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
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
     * Shows the glosses, hands and free text before loading: the field panel keeps their Display
     * fixed on, so they are shown even when they have no annotations (the other manual tracks,
     * part of speech and literal translation, follow their Display).
     */
    @Override
    public void loadWrappers()
    {
        // The IDs come from the default coding scheme on every load.
        java.util.List<String> fixed = new java.util.ArrayList<String>();
        for (SS3Field field : SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme()
                .getFields("DGLS", "NGLS", "GLS", "DHND", "NHND", "FRT")) {
            fixed.add(field.getId());
        }
        for (LabelObject label : getLabels()) {
            // This is an exact, case-sensitive match. Labels of other fields keep the visibility
            // they have.
            if (fixed.contains(label.getFieldID())) {
                label.setVisible(true);
            }
        }
        // The wrappers are loaded after the visibility is set, so the fixed tracks come up shown.
        super.loadWrappers();
    }

    @Override
    protected LabelObject groupOf(RootLabelObject root)
    {
        return root.getGlossNRelatedLabelObject();
    }
}
