package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.RootLabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.util.ArrayList;

/**
 * One segment of the panel: the presentation view of the gloss window (no parent field), or an
 * opened utterance of a segment tier (parent field = the tier's presentation row). It holds the
 * track rows of the segment and the label tree that names them; every track field of the segment
 * carries the segment's id, by which its views are found.
 */
public class Segment {

	private final SignStreamSegmentPanel segmentPanel;

	/**
	 * Null for the presentation view of the gloss window.
	 */
	private final PresentationField parentField;

	private final String id;

	private final FieldWrappersCollection wrappers = new FieldWrappersCollection();

	private RootLabelObject rootLabelObject;

	private ArrayList<SS3GlossWindowItem> items = new ArrayList<SS3GlossWindowItem>();

	public Segment(SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		this.segmentPanel = segmentPanel;
		this.parentField = parentField;
		// Each segment gets its own id. Fields added to it carry that id, and their views are
		// found by it.
		this.id = Util.getUniqueNumber();
	}

	public String getID() {
		return id;
	}

	public SignStreamSegmentPanel getSignStreamSegmentPanel() {
		return segmentPanel;
	}

	/** The tier row this segment opens, or null for the presentation view. */
	public PresentationField getParentField() {
		return parentField;
	}

	public FieldWrappersCollection getFieldWrappersCollection() {
		return wrappers;
	}

	/** Adds a row to the segment; its field takes the segment's id. */
	public void addFieldWrapper(FieldWrapper wrapper) {
		if (wrapper == null) {
			return;
		}
		// The collection keeps a row once, but the segment id is written on every call. A row
		// added to a second segment takes that segment's id.
		wrappers.addFieldWrapper(wrapper);
		if (wrapper.getField() != null) {
			wrapper.getField().setSegmentID(id);
		}
	}

	/** The first row of the segment with this field type code, or null. */
	public FieldWrapper getFieldWrapper(String type) {
		return wrappers.getFieldWrapper(type);
	}

	public RootLabelObject getRootLabelObject() {
		return rootLabelObject;
	}

	/**
	 * Sets the label tree of the segment; the rows it names (non-manual, gloss, gesture, custom,
	 * graph) become rows of the segment.
	 */
	public void setRootLabelObject(RootLabelObject rootLabelObject) {
		this.rootLabelObject = rootLabelObject;
		// Null clears the tree but keeps the rows already added. A new tree adds its rows to those
		// of an earlier one.
		if (rootLabelObject == null) {
			return;
		}
		// The group order sets the row order: non-manual, gloss, gesture, custom, graph.
		addRows(rootLabelObject.getNonManuelLabelObject());
		addRows(rootLabelObject.getGlossNRelatedLabelObject());
		addRows(rootLabelObject.getGestureNRelatedLabelObject());
		addRows(rootLabelObject.getCustomLabelObject());
		addRows(rootLabelObject.getGraphLabelObject());
	}

	private void addRows(LabelObject group) {
		if (group == null) {
			return;
		}
		for (LabelObject label : group.getAllChildren()) {
			// Labels without a row are skipped.
			if (label.getWrapper() != null) {
				addFieldWrapper(label.getWrapper());
			}
		}
	}

	/** The utterances of the tier this segment opens. */
	public ArrayList<SS3GlossWindowItem> getSS3GlossWindowItems() {
		return items;
	}

	public void setSS3GlossWindowItems(ArrayList<SS3GlossWindowItem> items) {
		// Null becomes an empty list; any other list is kept as given.
		this.items = (items == null) ? new ArrayList<SS3GlossWindowItem>() : items;
	}
}
