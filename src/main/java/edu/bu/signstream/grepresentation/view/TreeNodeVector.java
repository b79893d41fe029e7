package edu.bu.signstream.grepresentation.view;

import java.util.Vector;

/**
 * A tree node user object that carries a label object together with child nodes, in the form a
 * JTree built from vectors expects; it shows as the label's text.
 */
public class TreeNodeVector extends Vector<Object>
{
    private static final long serialVersionUID = 1L;

    private final LabelObject object;

    public TreeNodeVector(LabelObject object)
    {
        this.object = object;
    }

    public LabelObject getObject()
    {
        return object;
    }

    @Override
    public synchronized String toString()
    {
        return object == null ? "" : object.getLabel();
    }
}
