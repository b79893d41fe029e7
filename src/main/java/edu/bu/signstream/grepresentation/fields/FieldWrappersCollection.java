package edu.bu.signstream.grepresentation.fields;

import java.util.ArrayList;

/**
 * The track rows of one view (or one segment), in display order, with look-ups by field id, by
 * field type code, by vertical position and by selection.
 */
public class FieldWrappersCollection {

	private final ArrayList<FieldWrapper> wrappers = new ArrayList<FieldWrapper>();

	public FieldWrappersCollection() {
	}

	/** Adds a row at the end, once. */
	public void addFieldWrapper(FieldWrapper wrapper) {
		// Null is ignored, and a row already present (by equals) is not added again.
		if (wrapper != null && !wrappers.contains(wrapper)) {
			wrappers.add(wrapper);
		}
	}

	public void removeAll() {
		wrappers.clear();
	}

	/** All rows (live list). */
	public ArrayList<FieldWrapper> getWrappers() {
		return wrappers;
	}

	/** The rows currently shown, in order (a new list). */
	public ArrayList<FieldWrapper> getVisibleWrappers() {
		ArrayList<FieldWrapper> visible = new ArrayList<FieldWrapper>();
		for (FieldWrapper wrapper : wrappers) {
			if (wrapper.isVisible()) {
				visible.add(wrapper);
			}
		}
		return visible;
	}

	/** The row of the field with this id (case and spaces ignored), or null. */
	public FieldWrapper getFieldWrapperWithFieldID(String fieldID) {
		if (fieldID == null) {
			return null;
		}
		for (FieldWrapper wrapper : wrappers) {
			String id = wrapper.getField().getFieldID();
			// Rows whose field has no id are skipped; both sides are trimmed.
			if (id != null && id.trim().equalsIgnoreCase(fieldID.trim())) {
				return wrapper;
			}
		}
		return null;
	}

	/** The first row whose field type code ("DHSH", "NMN", ...) is this one, or null. */
	public FieldWrapper getFieldWrapper(String type) {
		if (type == null) {
			return null;
		}
		for (FieldWrapper wrapper : wrappers) {
			if (type.equalsIgnoreCase(wrapper.getType())) {
				return wrapper;
			}
		}
		return null;
	}

	/** The shown row whose band holds the vertical position y, or null. */
	public FieldWrapper getFieldWrapperAt(int y) {
		for (FieldWrapper wrapper : wrappers) {
			// Hidden rows never hit, and the first visible row in list order wins.
			if (wrapper.isVisible() && wrapper.contains(y)) {
				return wrapper;
			}
		}
		return null;
	}

	/** The first row that has a selected event, or null. */
	public FieldWrapper getSelectedFieldWrapper() {
		for (FieldWrapper wrapper : wrappers) {
			// This uses the row's own fallback, so a selection kept only on an entity also counts.
			if (wrapper.getSelectedEvent() != null) {
				return wrapper;
			}
		}
		return null;
	}

	public void unselectAll() {
		for (FieldWrapper wrapper : wrappers) {
			wrapper.unselectAll();
		}
	}

	/** Earliest start over the rows (legacy movie time); 0 without rows. */
	public double getStartTime() {
		double start = 0;
		// The first flag stops start from sticking at 0. Rows starting at 5 and 8 give 5, but a
		// row without entities reports 0 and pulls the result to 0.
		boolean first = true;
		for (FieldWrapper wrapper : wrappers) {
			double s = wrapper.getStartTime();
			if (first || s < start) {
				start = s;
				first = false;
			}
		}
		return start;
	}

	/** Latest end over the rows (legacy movie time); 0 without rows. */
	public double getEndTime() {
		// Starting at 0 means no rows, or only negative ends, give 0.
		double end = 0;
		for (FieldWrapper wrapper : wrappers) {
			end = Math.max(end, wrapper.getEndTime());
		}
		return end;
	}
}
