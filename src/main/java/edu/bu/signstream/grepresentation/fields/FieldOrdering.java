package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * The order of the tracks chosen for a macro unit: field ids, first shown first. It is kept on
 * the database and saved with it; tracks whose field is not listed keep their place after the
 * listed ones.
 */
public class FieldOrdering extends ArrayList<String> {

	private static final long serialVersionUID = 1L;

	public FieldOrdering() {
	}

	/**
	 * The order stored on the database, or null when it has none. An order read back as a plain
	 * list of ids is turned into a FieldOrdering and stored back.
	 */
	public static FieldOrdering getCorrectFieldOrder(SS3Database db) {
		if (db == null) {
			return null;
		}
		Object order = db.getDBFieldOrder();
		// A null order or a FieldOrdering is returned exactly as stored.
		if (order == null || order instanceof FieldOrdering) {
			return (FieldOrdering) order;
		}
		FieldOrdering ordering = new FieldOrdering();
		// A stored value that is neither gives an empty order, which then replaces it on the
		// database.
		if (order instanceof Iterable<?>) {
			for (Object id : (Iterable<?>) order) {
				ordering.add(String.valueOf(id));
			}
		}
		// Stored back so later calls get this same object, and edits made through it reach the
		// database.
		db.setDBFieldOrder(ordering);
		return ordering;
	}

	/** Where the field goes in the order; MAX_VALUE when it is not listed. */
	private int positionOf(String fieldID) {
		for (int i = 0; i < size(); i++) {
			// Ids are trimmed and compared ignoring case; a null id matches only a blank entry.
			if (get(i).trim().equalsIgnoreCase(fieldID == null ? "" : fieldID.trim())) {
				return i;
			}
		}
		// MAX_VALUE sorts unlisted rows last. comparingInt compares, it does not subtract, so
		// there is no overflow.
		return Integer.MAX_VALUE;
	}

	/**
	 * Sorts the rows by the order (stable: unlisted rows keep their relative place, after the
	 * listed ones). A null order leaves the list as it is.
	 */
	public static void sortFieldWrapperList(ArrayList<FieldWrapper> wrappers, FieldOrdering order) {
		// An empty order and a null list also leave everything as it is.
		if (order == null || order.isEmpty() || wrappers == null) {
			return;
		}
		wrappers.sort(Comparator.comparingInt(w -> order.positionOf(w.getField().getFieldID())));
	}
}
