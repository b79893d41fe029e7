package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Labels of the non-manual tracks of an utterance view. It also gives access to the control
 * panel of its segment template.
 */
public class NonManualFieldsLabelView extends FieldsLabelView
{
    private static final long serialVersionUID = 1L;

    /**
     * This stays null until setControlPanel is called.
     */
    private SegmentControlPanel controlPanel = null;

    public NonManualFieldsLabelView(SignStreamSegmentPanel segmentPanel, Segment segment, SegmentGraphicRepresentation rep)
    {
        super(segmentPanel, segment, rep);
    }

    @Override
    protected LabelObject groupOf(RootLabelObject root)
    {
        // The non-manual group of the root label holds the labels this view shows.
        return root.getNonManuelLabelObject();
    }

    /**
     * @return the control panel (utterance list) of the segment template this view is part of
     */
    public SegmentControlPanel getControlPanel()
    {
        // This may be null if setControlPanel was never called.
        return controlPanel;
    }

    void setControlPanel(SegmentControlPanel controlPanel)
    {
        this.controlPanel = controlPanel;
    }
}
