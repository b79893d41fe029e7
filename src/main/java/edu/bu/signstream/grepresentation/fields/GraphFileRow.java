package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.time.Time;

/**
 * One row of a graph file: at a time, the value of one graph field (id and name).
 */
public class GraphFileRow {

	/**
	 * All fields are final and set once; the Time is kept as passed.
	 */
	public final Time time;

	public final double value;

	public final String fieldID;

	public final String fieldName;

	public GraphFileRow(Time time, double value, String fieldID, String fieldName) {
		this.time = time;
		this.value = value;
		this.fieldID = fieldID;
		this.fieldName = fieldName;
	}
}
