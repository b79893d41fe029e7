package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

/**
 * A gesture type of the coding scheme, belonging to one category. A gesture type entity stores the
 * type by its id; types are equal when their ids are.
 */
public class GestureType {

	private final String id;
	private final String name;
	private final GestureCategory parentCategory;

	public GestureType(String id, String name, GestureCategory parentCategory) {
		this.id = id;
		this.name = name;
		this.parentCategory = parentCategory;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public GestureCategory getParentCategory() {
		return parentCategory;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GestureType)) {
			return false;
		}
		String otherID = ((GestureType) obj).id;
		// Only the id counts. Types with the same id but different names or categories are equal,
		// and two types with null ids are equal too.
		return (id == null) ? otherID == null : id.equals(otherID);
	}

	@Override
	public int hashCode() {
		// This agrees with equals: it hashes the id alone, and a null id gives 0.
		return (id == null) ? 0 : id.hashCode();
	}

	/** The name, as the gesture type tree shows it. */
	@Override
	public String toString() {
		return name;
	}
}
