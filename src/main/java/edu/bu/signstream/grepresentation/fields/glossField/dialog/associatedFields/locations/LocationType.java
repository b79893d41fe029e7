package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.reguestsHandler.LocationConfig;

import java.util.ArrayList;

/**
 * A moment of a sign at which its location is given, with the regions offered for it. A sign's
 * location events are laid out in the order of the types: the first at the sign's start, the last
 * at its end, the others evenly between. Items store the type by id.
 */
public class LocationType {

	/** Type code of the coding-scheme field whose values are the regions (the gloss location). */
	public static final String REGIONS_FIELD_TYPE = "DLOC";

	private final String id;
	private final String name;
	private final ArrayList<Region> regions = new ArrayList<Region>();

	public LocationType(String id, String name, ArrayList<Region> regions) {
		this.id = id;
		this.name = name;
		// The list is copied, so later changes to the caller's list do not reach this type.
		if (regions != null)
			this.regions.addAll(regions);
	}

	/**
	 * A copy of another type (same id, name and regions), so it is equal to the original.
	 */
	public LocationType(LocationType type) {
		// getRegions already returns a copy, and the constructor copies it again.
		this(type.getID(), type.getName(), type.getRegions());
	}

	/**
	 * Fills the configuration with the location types, start and end of the sign, each offering
	 * the regions that the scheme's gloss location field ({@value #REGIONS_FIELD_TYPE}) lists as
	 * its values, in their order. Without such a field, or without a scheme, the types offer no
	 * region (only "none" can be chosen).
	 */
	public static void addLocationTypes(LocationConfig config, SS3CodingScheme scheme) {
		ArrayList<Region> regions = new ArrayList<Region>();
		if (scheme != null) {
			// Without a field of this type code, or with a field id that resolves to nothing, both
			// types get an empty region list.
			String fieldID = scheme.getFieldID(REGIONS_FIELD_TYPE);
			SS3Field field = (fieldID == null) ? null : scheme.getField(fieldID);
			if (field != null) {
				for (SS3FieldValue value : field.getValuesAsList()) {
					// The value's label becomes the region's abbreviation. Region falls back to
					// the name when it is empty.
					regions.add(new Region(value.getId(), value.getName(), value.getLabel()));
				}
			}
		}
		// START must be added before END, because location events are laid out in type order. Each
		// type copies the shared list, so they stay independent.
		config.addLocationType(new LocationType("START", "Start location", regions));
		config.addLocationType(new LocationType("END", "End location", regions));
	}

	public String getID() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the regions offered for this type, in display order (a copy)
	 */
	public ArrayList<Region> getRegions() {
		return new ArrayList<Region>(regions);
	}

	/**
	 * Types are equal when their ids are; they serve as keys of {@link LocationInfo}.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof LocationType))
			return false;
		String otherID = ((LocationType) obj).id;
		// Two types with null ids are equal; hashCode gives 0 for them, which keeps equals and
		// hashCode consistent.
		return (id == null) ? otherID == null : id.equals(otherID);
	}

	@Override
	public int hashCode() {
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
