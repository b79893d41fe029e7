/*
 * Holds a start and an end pixel coordinate that the handshape painter draws as a bare base line;
 * setting the end also moves the segment panel's slider.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Slider;

public class NewHandShapeEntity_XYZ {
    private int startTimeCoord;
    private int endTimeCoord;

    private SignStreamSegmentPanel segmentPanel;

    public NewHandShapeEntity_XYZ(SignStreamSegmentPanel segmentPanel) {
        this.segmentPanel = segmentPanel;
    }

    public int getEndTimeCoord() {
        return endTimeCoord;
    }

    public int getStartTimeCoord() {
        return startTimeCoord;
    }

    /**
     * The slider follows the end coordinate on every call, so a segment panel with a slider must
     * be present; setting the start does not move it.
     */
    public void setEndTimeCoord(int coord) {
        endTimeCoord = coord;

        Slider slider = segmentPanel.getSlider();
        slider.setSliderPosition(coord, true);
    }

    public void setStartTimeCoord(int coord) {
        startTimeCoord = coord;
    }

    @Override
    public String toString() {
        return "NewHandShapeEntity_XYZ: startTimeCoord = " + startTimeCoord + ", endTimeCoord = " + endTimeCoord;
    }
}
