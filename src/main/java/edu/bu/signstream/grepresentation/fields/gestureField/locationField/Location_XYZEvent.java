/*
 * Represents one location mark at a single point in time, holding its region, its location type
 * and its time. It converts that time to and from panel x coordinates through the segment panel's
 * zoomer. setSS3Item fills it from a stored item, resolving region and type IDs through the
 * location configuration of SS3Singleton. Selection, highlighting and colour have no effect: those
 * setters do nothing and the queries return false or null.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;

public class Location_XYZEvent implements Event{
	private String id;
	private SignStreamSegmentPanel segmentPanel;
	private Location_XYZType locationType;
	private Region location;
	private Time startTimeInfo;
	private Time endTimeInfo;
	
	/**
	 * Starts with no type and Region.NONE, which isNoneLocation_XYZ reports as empty until
	 * setSS3Item fills it.
	 */
	public Location_XYZEvent(SignStreamSegmentPanel segmentPanel) {
		this(segmentPanel, null, Region.NONE);
	}
	
	public Location_XYZEvent(SignStreamSegmentPanel segmentPanel, Location_XYZType locationType, Region location) {
		this.segmentPanel = segmentPanel;
		this.locationType = locationType;
		this.location = location;
	}

	public boolean isNoneLocation_XYZ()
	{
		// Needs a non-null location; the location type is not considered.
		return location.equals(Region.NONE);
	}
	@Override
	public Time getStartTimeInfo() {
		return startTimeInfo;
	}
	
	@Override
	public Time getEndTimeInfo() {
		return endTimeInfo;
	}
		
	@Override
	public Interval interval() {
		return new Interval(startTimeInfo, endTimeInfo);
	}
	
	// A location event is a point in time: start and end are kept equal
	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		this.startTimeInfo = startTimeInfo;
		this.endTimeInfo = startTimeInfo;
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		this.endTimeInfo = endTimeInfo;
		this.startTimeInfo = endTimeInfo;
	}

	
	@Override
	public double getStartTimeCoordinate() {
		// Recomputed on every call from the panel's current zoom, so the result follows zoom
		// changes.
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(startTimeInfo);
	}
	
	@Override
	public double getEndTimeCoordinate() {
		return segmentPanel.getZoomer().getCoordinateTimeConvertor().convertTimeInfoToCoordinate(endTimeInfo);
	}

	@Override
	public void setStartTimeCoordinate(double coord) {
		// Rounds the pixel coordinate, builds a coordinate-unit time in the absolute range and
		// converts it into the video time range; unlike setStartTimeInfo it changes only the
		// start.
		this.startTimeInfo = TimeRange.ABSOLUTE.time(Math.round(coord),TimeUnit.COORDINATE).in(SS3Singleton.getVideoTimeRange()); 
	}

	@Override
	public void setEndTimeCoordinate(double coord) {
		this.endTimeInfo = TimeRange.ABSOLUTE.time(Math.round(coord),TimeUnit.COORDINATE).in(SS3Singleton.getVideoTimeRange());
	}
	
	/**
	 * Short label drawn on the panel, while getToolTipText uses the region's full name.
	 */
	public String getText() {
		return location.getAbbreviation();
	}
	
	@Override
	public String getToolTipText() {
		return location.getName();
	}
	
	@Override
	public boolean select() {
		return false;
	}

	@Override
	public boolean unselect() {
		return false;
	}

	@Override
	public void highlight() {
	}

	@Override
	public void unhighlight() {
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public boolean isHighlighted() {
		return false;
	}

	@Override
	public void setColor(Color color) {
	}

	@Override
	public Color getColor() {
		return null;
	}

	@Override
	public String getID() {
		return id;
	}

	@Override
	public void setID(String id) {
		this.id = id;
	}
	
	public void setSS3Item(SS3Item item){
		// Each setter overwrites both times, so the event ends up at the item's end time: an item
		// from 100 to 200 yields start and end 200.
		setStartTimeInfo(item.getStartTimeInfo());
		setEndTimeInfo(item.getEndTimeInfo());
		locationType = new Location_XYZType(SS3Singleton.getLocationConfig().getLocationType(item.getLocationTypeID()));
		location = SS3Singleton.getLocationConfig().getRegion(item.getLocationRegionID());
	}

	public Location_XYZType getLocation_XYZType(){
		return locationType;
	}
	
	public Region getLocation_XYZ() {
		return location;
	}
}
