package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;

import java.util.ArrayList;

/**
 * The location types a sign or gesture location is given in (in display order) with the regions
 * each type offers. Stored items refer to types and regions by id; this resolves those ids.
 */
public class LocationConfig {

	/**
	 * Insertion order is display order; lookups return the first match, so a repeated id resolves
	 * to the earlier entry.
	 */
	private final ArrayList<LocationType> locationTypes = new ArrayList<LocationType>();

	/**
	 * Adds a location type (with its regions) at the end of the display order.
	 */
	public void addLocationType(LocationType type) {
		locationTypes.add(type);
	}

	/**
	 * @return the location types in display order (the live list)
	 */
	public ArrayList<LocationType> getLocationTypes() {
		return locationTypes;
	}

	/**
	 * @return the location type with this id, or null if none has it
	 */
	public LocationType getLocationType(String id) {
		for (LocationType type : locationTypes) {
			// A null id matches nothing here and yields null.
			if (type.getID().equals(id))
				return type;
		}
		return null;
	}

	/**
	 * @return the region with this id in any location type, or {@link Region#NONE} when the id
	 *         is empty or unknown (an item saved without a location)
	 */
	public Region getRegion(String id) {
		if (id == null || id.isEmpty())
			return Region.NONE;
		for (LocationType type : locationTypes) {
			// Regions of all types are searched; a region id shared by two types resolves to the
			// one in the earlier type.
			for (Region region : type.getRegions()) {
				if (region.getID().equals(id))
					return region;
			}
		}
		return Region.NONE;
	}
}
