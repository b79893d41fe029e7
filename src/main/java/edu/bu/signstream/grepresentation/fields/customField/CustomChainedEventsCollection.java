package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;

/**
 * The events of one entity of a custom track (line, point or section): only its value event,
 * whose text is the label typed (or imported from a TextGrid) and whose id is the coding-scheme
 * value picked for it, if any.
 */
public class CustomChainedEventsCollection extends ChainedEventsCollection {

	/**
	 * This class holds no state beyond ChainedEventsCollection.
	 */
	public CustomChainedEventsCollection() {
		super();
	}
}
