package edu.bu.signstream.grepresentation.fields;

/**
 * Keeps the events of one entity (its chain, its hand shapes, its orientations, ...) and answers
 * the selection, hit and clipping questions the entity forwards to it.
 */
public abstract class CollectionManager {

	/** Clears the selection of every event held. */
	public abstract void unselectEntity();

	/** The selected event, or null. */
	public abstract Event getSelectedEvent();

	/** The event under timeline pixel x, or null. */
	public abstract Event getEventAt(double x);

	/** The earliest event that exists, or null. */
	public abstract Event getFirstEvent();

	/** The latest event that exists, or null. */
	public abstract Event getLastEvent();

	/** Clears selection and highlight of every event held. */
	public abstract void resetAll();

	/**
	 * Clips the events against the span [startTime, endTime] (legacy movie time); returns whether
	 * anything changed.
	 */
	public abstract boolean adjustEntity(double startTime, double endTime);
}
