package edu.bu.signstream.grepresentation.fields.locationField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.PlainEvent;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

/**
 * One location of a gloss: the region chosen for one location type, marked at a point in time
 * (start and end are kept equal). Region.NONE marks a type with no region chosen. Location events
 * are not selected one by one: the whole entity is the unit.
 */
public class LocationEvent extends PlainEvent {

	private LocationType locationType;
	private Region location;

	/**
	 * An event without type and with region NONE, to be filled by {@link #setSS3Item(SS3Item)}.
	 */
	public LocationEvent(SignStreamSegmentPanel segmentPanel) {
		this(segmentPanel, null, Region.NONE);
	}

	public LocationEvent(SignStreamSegmentPanel segmentPanel, LocationType locationType, Region location) {
		super(segmentPanel, null, null);
		this.locationType = locationType;
		// A null region is stored as NONE, so getText, getToolTipText and isNoneLocation never see
		// null.
		this.location = (location == null) ? Region.NONE : location;
	}

	/** True when no region is chosen for the type. */
	public boolean isNoneLocation() {
		return Region.NONE.equals(location);
	}

	public LocationType getLocationType() {
		return locationType;
	}

	public Region getLocation() {
		return location;
	}

	/**
	 * Reads a saved item: its time and the ids of its location type and region, resolved through
	 * the location configuration (an unknown region id gives NONE).
	 */
	public void setSS3Item(SS3Item item) {
		// An item may carry only an end time. Either time sets both ends, since the event is a
		// point.
		setStartTimeInfo(item.getStartTimeInfo() != null ? item.getStartTimeInfo() : item.getEndTimeInfo());
		// A type id the configuration does not know leaves locationType null. LocationField drops
		// such events.
		locationType = SS3Singleton.getLocationConfig().getLocationType(item.getLocationTypeID());
		location = SS3Singleton.getLocationConfig().getRegion(item.getLocationRegionID());
	}

	/** The event as a saved item: time, location type id and region id. */
	public SS3Item getSS3Item() {
		SS3Item item = new SS3Item();
		item.setId(getID());
		item.setStartTimeInfo(getStartTimeInfo());
		item.setEndTimeInfo(getEndTimeInfo());
		if (locationType != null) {
			item.setLocationTypeID(locationType.getID());
		}
		// NONE writes no region id, and an event without type writes no type id.
		if (!isNoneLocation()) {
			item.setLocationRegionID(location.getID());
		}
		return item;
	}

	/** The label drawn on the track: the region's abbreviation. */
	public String getText() {
		return location.getAbbreviation();
	}

	@Override
	public String getToolTipText() {
		return location.getName();
	}

	/** Sets both ends: a location event is a point in time. */
	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		super.setStartTimeInfo(startTimeInfo);
		super.setEndTimeInfo(startTimeInfo);
	}

	/** Sets both ends: a location event is a point in time. */
	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		// Both ends go through super, so neither override calls the other and there is no endless
		// recursion.
		super.setStartTimeInfo(endTimeInfo);
		super.setEndTimeInfo(endTimeInfo);
	}
}
