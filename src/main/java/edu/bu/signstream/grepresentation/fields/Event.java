package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;

import java.awt.Color;

/**
 * Something drawn on a track at a time span: an annotation event, or a whole entity standing in
 * for its events. Times are {@link Time} values; coordinates are pixels of the timeline at the
 * current zoom.
 */
public interface Event {

	/**
	 * May be null before the times are set; callers here check for it.
	 */
	Time getStartTimeInfo();

	Time getEndTimeInfo();

	void setStartTimeInfo(Time startTimeInfo);

	void setEndTimeInfo(Time endTimeInfo);

	/** The span from start to end. */
	Interval interval();

	/**
	 * Depends on the current zoom, so it changes when the zoom does.
	 */
	double getStartTimeCoordinate();

	double getEndTimeCoordinate();

	/** Moves the start to the time under the given timeline pixel. */
	void setStartTimeCoordinate(double coord);

	/** Moves the end to the time under the given timeline pixel. */
	void setEndTimeCoordinate(double coord);

	/** Selects the event; returns whether it is selected afterwards. */
	boolean select();

	/** Clears the selection; returns whether the selection changed. */
	boolean unselect();

	void highlight();

	void unhighlight();

	/**
	 * Whole-entity selection and event selection are separate; an entity may answer false here
	 * while one of its events is selected.
	 */
	boolean isSelected();

	boolean isHighlighted();

	void setColor(Color color);

	/** Own colour, or null to use the field's or the coding scheme's colour. */
	Color getColor();

	String getID();

	void setID(String id);

	String getToolTipText();
}
