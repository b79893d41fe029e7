package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.util.ArrayList;

/**
 * One labelled interval (or point) of a custom track. It is saved as an entity holding its value
 * item only, and the custom tracks read back only that item, so it offers no onset, hold or
 * offset to add.
 */
public class CustomChainedEventsEntity extends ChainedEventsEntity {

	private static final long serialVersionUID = 1L;

	public CustomChainedEventsEntity(CustomChainedEventsCollection collection, SignStreamSegmentPanel segmentPanel, Field field) {
		super(collection, segmentPanel, field);
	}

	/** None: a custom entity is its value alone. */
	@Override
	public ArrayList<String> getEventsToAdd() {
		// Returns a new empty list on each call, so a caller that changes it affects nothing else.
		return new ArrayList<String>();
	}
}
