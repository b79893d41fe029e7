package edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners;

import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.apexField.ApexFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Menu action "Add Apex" of a gesture: puts an apex over the middle half of the gesture's value
 * on the apex track of the gesture's hand, links it to the gesture, then refreshes every view that
 * shows it (the apex track is shown once it holds the apex).
 */
public class AddApexActionListener implements ActionListener {
	private final GestureNRelatedView view;
	private final GestureEventsEntity glsEntity;

	public AddApexActionListener(GestureNRelatedView view, GestureEventsEntity glsEntity) {
		this.view = view;
		this.glsEntity = glsEntity;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// one apex per gesture
		if (glsEntity.getDependentApexEntity() != null) {
			return;
		}
		// The apex track's id comes from the gesture track's id, so each gesture track maps to its
		// own apex track.
		FieldWrapper wrapper = view.getFieldWrappersCollection()
				.getFieldWrapperWithFieldID(ApexFieldWrapper.apexFieldID(glsEntity.getField().getFieldID()));
		// This is also false when no track has that id, and then the action does nothing.
		if (!(wrapper instanceof ApexFieldWrapper)) {
			return;
		}
		// For a value from 100 to 200 the quarter is 25, so the apex spans 125 to 175. The bounds
		// are rounded to whole units of the value's range (frames), as saved files keep them.
		Event value = glsEntity.getValueOrTextValueEvent();
		Time start = value.getStartTimeInfo();
		Time end = value.getEndTimeInfo();
		Duration quarter = end.distance(start).divide(4.0d);
		((ApexFieldWrapper) wrapper).addApex(glsEntity, start.add(quarter).in(start.range()),
				end.subtract(quarter).in(end.range()));

		// Refreshes run from the view outward: this view, the application, the loaded database,
		// the utterance lists, and last the fields panel that shows the apex track.
		view.update();
		SS3Singleton.getSignStreamApplication().repaint();
		SignStreamSegmentPanel segmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		segmentPanel.updateLoadedDatabase();
		segmentPanel.getUtteranceView().updateUtteranceLists();
		segmentPanel.getUtteranceView().getNonmanualFieldsView().getCSFieldDialog().getCSFieldPanel().showAllFields();
	}
}
