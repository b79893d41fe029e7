package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.time.Time;

import java.util.ArrayList;
import java.util.Map;

/**
 * A node of the label tree of a segment: the name shown in a label view for one field (or for a
 * temporal partition or segment tier in the database view), the field wrapper it names, and its
 * child labels. A hidden label hides its wrapper too; an "updatable" label is drawn highlighted.
 */
public class LabelObject
{
    private LabelObject parent = null;

    /**
     * The default is an empty string, but setFieldID accepts null, which is why lookups check for
     * null.
     */
    private String fieldID = "";

    private String label = "";

    private FieldWrapper wrapper = null;

    private final ArrayList<LabelObject> children = new ArrayList<LabelObject>();

    private boolean visible = true;

    private boolean updatable = false;

    private boolean defaultSegmentTier = false;

    public LabelObject()
    {
    }

    public LabelObject(String fieldID, String label)
    {
        this.fieldID = fieldID;
        this.label = label;
    }

    /**
     * Creates a label that knows its parent; the parent still has to add it with addChild.
     */
    public LabelObject(LabelObject parent, String fieldID, String label)
    {
        this(fieldID, label);
        // Only the back link is set. Until addChild, this label is not among the parent's
        // children, and removeChild cannot find it.
        this.parent = parent;
    }

    public LabelObject getParent()
    {
        return parent;
    }

    public String getFieldID()
    {
        return fieldID;
    }

    public void setFieldID(String fieldID)
    {
        this.fieldID = fieldID;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public FieldWrapper getWrapper()
    {
        return wrapper;
    }

    /**
     * Sets the wrapper; a hidden label keeps its new wrapper hidden.
     */
    public void setWrapper(FieldWrapper wrapper)
    {
        this.wrapper = wrapper;
        // A visible label leaves the new wrapper's own visibility as it is.
        if (wrapper != null && !visible) {
            wrapper.setVisible(false);
        }
    }

    public boolean isVisible()
    {
        return visible;
    }

    /**
     * Shows or hides the label and the track of its wrapper.
     */
    public void setVisible(boolean visible)
    {
        this.visible = visible;
        if (wrapper != null) {
            wrapper.setVisible(visible);
        }
    }

    public boolean isUpdatable()
    {
        return updatable;
    }

    /**
     * Marks the label as the one whose track was last acted on; label views draw it highlighted.
     */
    public void setUpdatable(boolean updatable)
    {
        this.updatable = updatable;
    }

    public boolean isDefaultSegmentTier()
    {
        return defaultSegmentTier;
    }

    public void setDefaultSegmentTier(boolean defaultSegmentTier)
    {
        this.defaultSegmentTier = defaultSegmentTier;
    }

    public void addChild(LabelObject child)
    {
        // The label is not taken out of a former parent, and adding it twice lists it twice.
        child.parent = this;
        children.add(child);
    }

    /**
     * Removes the child from this label or, failing that, from the first descendant holding it.
     *
     * @return whether the child was found
     */
    public boolean removeChild(LabelObject child)
    {
        if (child == null) {
            return false;
        }
        // LabelObject does not override equals, so this removes by identity, and only the first
        // occurrence.
        if (children.remove(child)) {
            child.parent = null;
            return true;
        }
        for (LabelObject c : children) {
            if (c.removeChild(child)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return a new list of the direct children
     */
    public ArrayList<LabelObject> getChildrenAsList()
    {
        // The list is a copy, so callers may change it without touching the tree.
        return new ArrayList<LabelObject>(children);
    }

    /**
     * @return a new list of all descendants, each child followed by its own descendants
     */
    public ArrayList<LabelObject> getAllChildren()
    {
        ArrayList<LabelObject> all = new ArrayList<LabelObject>();
        for (LabelObject c : children) {
            all.add(c);
            // The order is pre-order. Each level copies the whole subtree below it.
            all.addAll(c.getAllChildren());
        }
        return all;
    }

    /**
     * Finds a descendant by field ID, ignoring case and surrounding space.
     *
     * @return the first match in depth-first order, or null
     */
    public LabelObject getChildWithFieldID(String id)
    {
        if (id == null) {
            return null;
        }
        for (LabelObject c : getAllChildren()) {
            // For example, " abc " matches "ABC".
            if (c.getFieldID() != null && c.getFieldID().trim().equalsIgnoreCase(id.trim())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Returns the descendants whose field has an entity overlapping, ends included, any of the
     * given start to end ranges.
     *
     * @param timeTuples start times mapped to end times
     */
    public ArrayList<LabelObject> getNonEmptyObjectsAcrossTimeTuples(Map<Time, Time> timeTuples)
    {
        ArrayList<LabelObject> nonEmpty = new ArrayList<LabelObject>();
        for (LabelObject c : getAllChildren()) {
            // Labels with no wrapper or no field are never counted.
            if (c.getWrapper() == null || c.getWrapper().getField() == null) {
                continue;
            }
            if (hasEntityIn(c.getWrapper().getField(), timeTuples)) {
                nonEmpty.add(c);
            }
        }
        return nonEmpty;
    }

    private static boolean hasEntityIn(Field field, Map<Time, Time> timeTuples)
    {
        for (Object o : field.getEntities()) {
            EventsEntity entity = (EventsEntity) o;
            Time start = entity.getStartTimeInfo();
            Time end = entity.getEndTimeInfo();
            // Entities missing a start or an end time are skipped.
            if (start == null || end == null) {
                continue;
            }
            for (Map.Entry<Time, Time> range : timeTuples.entrySet()) {
                // Both ends are inclusive. For example, an entity from 2 to 5 counts for a range
                // from 5 to 8.
                if (start.lessThanOrEq(range.getValue()) && end.greaterThanOrEq(range.getKey())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        // JTree draws this text, and LabelViewTemporalPartitions matches rows by it across
        // reloads.
        return label;
    }
}
