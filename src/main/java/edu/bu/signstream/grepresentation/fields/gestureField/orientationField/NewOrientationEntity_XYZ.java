package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Slider;

/**
 * An orientation sub-entity being drawn on an orientation track: its start and end pixel. The
 * chosen orientations are later spread over this span. Coordinates default to 0 until set.
 */
public class NewOrientationEntity_XYZ {

	private int startTimeCoord;
	private int endTimeCoord;
	private final SignStreamSegmentPanel segmentPanel;

	public NewOrientationEntity_XYZ(SignStreamSegmentPanel segmentPanel) {
		this.segmentPanel = segmentPanel;
	}

	public int getStartTimeCoord() {
		return startTimeCoord;
	}

	/**
	 * Unlike the end setter, this one leaves the slider where it is.
	 */
	public void setStartTimeCoord(int coord) {
		startTimeCoord = coord;
	}

	public int getEndTimeCoord() {
		return endTimeCoord;
	}

	/** Setting the end also moves the panel's slider there (the video follows the drag). */
	public void setEndTimeCoord(int coord) {
		endTimeCoord = coord;
		Slider slider = segmentPanel.getSlider();
		// Without a slider, only the coordinate is stored.
		if (slider != null) {
			slider.setSliderPosition(coord, true);
		}
	}

	@Override
	public String toString() {
		return "NewOrientationEntity_XYZ: startTimeCoord = " + startTimeCoord + ", endTimeCoord = " + endTimeCoord;
	}
}
