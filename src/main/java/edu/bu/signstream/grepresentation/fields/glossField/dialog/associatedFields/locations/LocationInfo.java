package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations;

import java.util.HashMap;

/**
 * The locations of one sign: for each location type the region chosen, {@link Region#NONE} when
 * none is. The gloss properties keep one; the Location tab edits a copy of it.
 */
public class LocationInfo {

	/**
	 * Keys match by LocationType id, so a copy of a type finds the same entry.
	 */
	private final HashMap<LocationType, Region> locations = new HashMap<LocationType, Region>();

	/**
	 * An info with no location given.
	 */
	public LocationInfo() {
	}

	/**
	 * An info holding a copy of the given type-to-region map.
	 */
	public LocationInfo(HashMap<LocationType, Region> locations) {
		// A null map gives an info with no location.
		if (locations != null)
			this.locations.putAll(locations);
	}

	/**
	 * @return the region chosen for the type, {@link Region#NONE} when the type has none
	 */
	public Region getLocation(LocationType type) {
		Region region = locations.get(type);
		return (region == null) ? Region.NONE : region;
	}

	/**
	 * Sets the region of a type; null stands for {@link Region#NONE}.
	 */
	public void setLocation(LocationType type, Region region) {
		// NONE is stored rather than the key being removed, so size counts the type while isEmpty
		// still reports true.
		locations.put(type, (region == null) ? Region.NONE : region);
	}

	/**
	 * @return true when no type has a region other than {@link Region#NONE}
	 */
	public boolean isEmpty() {
		for (Region region : locations.values()) {
			if (!Region.NONE.equals(region))
				return false;
		}
		return true;
	}

	/**
	 * @return the number of location types this info holds an entry for (NONE entries included)
	 */
	public int size() {
		return locations.size();
	}

	/**
	 * @return an independent copy (regions and types are shared, they are not changed)
	 */
	public LocationInfo cloneInfo() {
		// The map is new, so changing the copy leaves this info as it is.
		return new LocationInfo(locations);
	}
}
