package edu.bu.signstream.grepresentation.fields.gestureField.signTypeField;

import java.util.LinkedHashMap;

/**
 * A category of gesture types in the coding scheme (categories nest through their parent id).
 * Each category has a track per hand (its dominant and non-dominant field ids) on which the
 * gesture types chosen from it are shown.
 */
public class GestureCategory {

	private final String id;
	private final String name;
	private final String parentCategoryId;
	private final String domFieldID;
	private final String ndomFieldID;

	/** The types of this category by type id, in the order they were added. */
	private final LinkedHashMap<String, GestureType> gestureTypes = new LinkedHashMap<String, GestureType>();

	/**
	 * @param parentCategoryId id of the enclosing category; null or empty for a top category
	 * @param domFieldID       field id of this category's track for the dominant hand
	 * @param ndomFieldID      field id of this category's track for the non-dominant hand
	 */
	public GestureCategory(String id, String name, String parentCategoryId, String domFieldID, String ndomFieldID) {
		this.id = id;
		this.name = name;
		this.parentCategoryId = parentCategoryId;
		this.domFieldID = domFieldID;
		this.ndomFieldID = ndomFieldID;
	}

	/** Adds a type to this category (a type with the same id is replaced). */
	public void addGestureType(GestureType type) {
		// The map is keyed by type id, so adding a type whose id is already present replaces the
		// entry but keeps that id's original place in the iteration order.
		gestureTypes.put(type.getId(), type);
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getParentCategoryId() {
		return parentCategoryId;
	}

	public String getDomFieldID() {
		return domFieldID;
	}

	public String getNdomFieldID() {
		return ndomFieldID;
	}

	/** The types of this category keyed by type id (the live map). */
	public LinkedHashMap<String, GestureType> getGestureTypes() {
		// The map itself is returned, not a copy, so callers that add or remove entries change the
		// category.
		return gestureTypes;
	}

	/** The name, as the gesture type tree shows it. */
	@Override
	public String toString() {
		return name;
	}
}
