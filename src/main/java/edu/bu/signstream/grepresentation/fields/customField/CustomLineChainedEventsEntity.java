/*
 * Custom chained-events entity for line-type fields; it passes its collection, panel and field
 * unchanged to the superclass constructor.
 */
package edu.bu.signstream.grepresentation.fields.customField;

import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/*
 * A collection of chained points
 */
public class CustomLineChainedEventsEntity extends CustomChainedEventsEntity {

	public CustomLineChainedEventsEntity(CustomChainedEventsCollection collection,
			SignStreamSegmentPanel segmentPanel, Field field) {
		super(collection, segmentPanel, field);
	}

}
