package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;
import java.awt.FontMetrics;

/**
 * Gesture event holding a label text and start/end movie times, each of which
 * may or may not be final yet.
 */
public class NotCompleteGestureEvent implements Compoundable_XYZ{
	private String id = "";
	private String text = "";
	private int startMovieTime = -1;
	private int endMovieTime = -1;
	private boolean startMovieTimeFinal = false;
	private boolean endMovieTimeFinal = false;
	private Compoundable_XYZ startCompound = null;
	private Compoundable_XYZ endCompound = null;
	private FontMetrics fontMetrics;
	private Color color = Color.BLUE;
	private CoordinateTimeConverter convertor = null;
	private boolean selected = false;

	/**
	 * @param text
	 * @param startMovieTime
	 * @param endMovieTime
	 */
	public NotCompleteGestureEvent(String text, int startMovieTime, boolean startMovieTimeFinal,
									int endMovieTime, boolean endMovieTimeFinal,
									CoordinateTimeConverter convertor) {
		super();
		this.convertor = convertor;
		this.text = text;
		// Both times are set through the setters, so each value and its finality flag are stored
		// together; -1 stays only as the field default.
		this.setStartMovieTime(startMovieTime, startMovieTimeFinal);
		this.setEndMovieTime(endMovieTime, endMovieTimeFinal);
	}

	/**
	 * @return the id
	 */
	public String getID() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setID(String id) {
		this.id = id;
	}

	/**
	 * @return
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#isEndCompound()
	 */
	public boolean isEndCompound() {
		// An event counts as an end compound only while a partner is linked; setting null unlinks
		// it.
		return endCompound != null;
	}

	/**
	 * @return
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#isStartCompound()
	 */
	public boolean isStartCompound() {
		return startCompound != null;
	}

	/**
	 * @return
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#getEndCompound()
	 */
	public Compoundable_XYZ getEndCompound() {
		return endCompound;
	}

	/**
	 * @return
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#getStartCompound()
	 */
	public Compoundable_XYZ getStartCompound() {
		return startCompound;
	}

	/**
	 * @param compound
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#setEndCompound(edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ)
	 */
	public void setEndCompound(Compoundable_XYZ compound) {
		endCompound = compound;
	}

	/**
	 * @param compound
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#setStartCompound(edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ)
	 */
	public void setStartCompound(Compoundable_XYZ compound) {
		startCompound = compound;
	}

	public void setFontMetrics(FontMetrics f) {
		fontMetrics = f;
	}

	public FontMetrics getFontMetrics() {
		return this.fontMetrics;
	}

	public Time getStartTimeInfo() {
		// Converts the raw movie time through the shared video time range as a TIMESTAMP; a start
		// still at -1 is passed through unchanged.
		return SS3Singleton.getVideoTimeRange().time(startMovieTime, TimeUnit.TIMESTAMP);
	}

	/**
	 * @return the end time
	 */
	public Time getEndTimeInfo() {
		return SS3Singleton.getVideoTimeRange().time(endMovieTime, TimeUnit.TIMESTAMP);
	}

	public double getEndTimeCoordinate() {
		// Needs the converter given to the constructor; with a null converter this throws.
		return convertor.convertTimeInfoToCoordinate(getEndTimeInfo());
	}

	/**
	 * @return the endMovieTimeFinal
	 */
	public boolean isEndMovieTimeFinal() {
		return endMovieTimeFinal;
	}

	/**
	 * @return the start time coordinate
	 */
	public double getStartTimeCoordinate() {
		return convertor.convertTimeInfoToCoordinate(getStartTimeInfo());
	}

	/**
	 * @return the startMovieTimeFinal
	 */
	public boolean isStartMovieTimeFinal() {
		return startMovieTimeFinal;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}


	/**
	 * @return
	 * @see edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ#getText(boolean)
	 */
	public String getText(boolean start) {
		return getText();
	}

	/**
	 * @param endMovieTime the endMovieTime to set
	 * @param endMovieTimeFinal the endMovieTimeFinal to set
	 */
	public void setEndMovieTime(int endMovieTime, boolean endMovieTimeFinal) {
		this.endMovieTime = endMovieTime;
		this.endMovieTimeFinal = endMovieTimeFinal;
	}

	/**
	 * @param startMovieTime the startMovieTime to set
	 * @param startMovieTimeFinal the startMovieTimeFinal to set
	 */
	public void setStartMovieTime(int startMovieTime, boolean startMovieTimeFinal) {
		this.startMovieTime = startMovieTime;
		this.startMovieTimeFinal = startMovieTimeFinal;
	}

	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}

	/**
	 * @param selected the selected to set
	 */
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * @param color the color to set
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	public String toString(){

		// Lists text, both times and both finality flags, but not the id or compound links.
		StringBuffer sb = new StringBuffer();
		sb.append("NotCompleteGestureEvent: ");
		sb.append(text);
		sb.append(", startMovieTime = ");
		sb.append(startMovieTime);
		sb.append(", endMovieTime = ");
		sb.append(this.endMovieTime);
		sb.append(", startMovieTimeFinal = ");
		sb.append(startMovieTimeFinal);
		sb.append(", endMovieTimeFinal = ");
		sb.append(this.endMovieTimeFinal);
		return sb.toString();
	}

}
