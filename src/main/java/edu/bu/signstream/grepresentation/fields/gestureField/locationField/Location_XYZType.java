package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;

/**
 * The location type of a gesture location event (the moment of the gesture its location is given
 * at): a copy of one of the configured location types, so it has the same id, name and regions
 * and is equal to it. A missing type (an item naming a type the configuration lacks) gives a type
 * without id, name or regions.
 */
public class Location_XYZType extends LocationType {

	public Location_XYZType(LocationType type) {
		// Each argument is checked on its own, so a null type yields three nulls instead of a
		// NullPointerException.
		super(type == null ? null : type.getID(), type == null ? null : type.getName(),
				type == null ? null : type.getRegions());
	}
}
