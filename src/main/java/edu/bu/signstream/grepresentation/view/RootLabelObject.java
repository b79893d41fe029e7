package edu.bu.signstream.grepresentation.view;

/**
 * The top of a segment's label tree. In the database view it holds the presentation label
 * (display time period, temporal partitions and their segment tiers); in an utterance view it
 * holds one group label per kind of field: non-manual, gloss and related, graph, gesture and
 * related, and custom.
 */
public class RootLabelObject
{
    /**
     * Each group starts as an empty label and is never null unless a setter passes null. Lookups
     * such as SegmentControlPanel.indexLabel call into every group without checking.
     */
    private LabelObject presentationLabelObject = new LabelObject();

    private LabelObject nonManuelLabelObject = new LabelObject();

    private LabelObject glossNRelatedLabelObject = new LabelObject();

    private LabelObject graphLabelObject = new LabelObject();

    private LabelObject gestureNRelatedLabelObject = new LabelObject();

    private LabelObject customLabelObject = new LabelObject();

    public LabelObject getPresentationLabelObject()
    {
        return presentationLabelObject;
    }

    public void setPresentationLabelObject(LabelObject presentationLabelObject)
    {
        // This replaces the whole group. Anything already holding the old label object keeps that
        // old object.
        this.presentationLabelObject = presentationLabelObject;
    }

    public LabelObject getNonManuelLabelObject()
    {
        return nonManuelLabelObject;
    }

    public void setNonManuelLabelObject(LabelObject nonManuelLabelObject)
    {
        this.nonManuelLabelObject = nonManuelLabelObject;
    }

    public LabelObject getGlossNRelatedLabelObject()
    {
        return glossNRelatedLabelObject;
    }

    public void setGlossNRelatedLabelObject(LabelObject glossNRelatedLabelObject)
    {
        this.glossNRelatedLabelObject = glossNRelatedLabelObject;
    }

    public LabelObject getGraphLabelObject()
    {
        return graphLabelObject;
    }

    public void setGraphLabelObject(LabelObject graphLabelObject)
    {
        this.graphLabelObject = graphLabelObject;
    }

    public LabelObject getGestureNRelatedLabelObject()
    {
        return gestureNRelatedLabelObject;
    }

    public void setGestureNRelatedLabelObject(LabelObject gestureNRelatedLabelObject)
    {
        this.gestureNRelatedLabelObject = gestureNRelatedLabelObject;
    }

    public LabelObject getCustomLabelObject()
    {
        return customLabelObject;
    }

    public void setCustomLabelObject(LabelObject customLabelObject)
    {
        this.customLabelObject = customLabelObject;
    }
}
