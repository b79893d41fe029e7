/*
 * Connects a right/left hand field to the FieldWrapper mouse interface. The second constructor
 * builds a RightLeftHandField_XYZ from a track. Only the plain click does work: it finds the
 * entity and the event under the click's x, selects the event and passes it to the media toolbar.
 * The other mouse hooks, and highlight, have empty bodies. unselectAll clears this field and then
 * every dependent wrapper in turn.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.ToolBarPanels;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

public class RightLeftHandField_XYZWrapper extends FieldWrapper {

	public RightLeftHandField_XYZWrapper(NonManualField rlField,
			SignStreamSegmentPanel segmentPanel, TimeRange segmentTimeRange) {
		super(rlField, segmentPanel, segmentTimeRange);
	}

	public RightLeftHandField_XYZWrapper(SS3Track ss3track,
			SignStreamSegmentPanel segmentPanel, PresentationField parentField,
			TimeRange segmentTimeRange) {
		super(new RightLeftHandField_XYZ(ss3track, segmentPanel, parentField ), segmentPanel, segmentTimeRange);
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		getField().addEventsEntity(entity);
	}


	@Override
	public void mouseClickedAlt(Point point){}

	@Override
	public boolean contains(int Y) {
		return getField().contains(Y);
	}

	@Override
	public void highlight(boolean highlight, String refID) { }

	@Override
	public void mouseClicked(Point point, JPanel canvas) {
		ToolBarPanels panels = segmentPanel.getToolBarPanels();
		MediaToolBar mediaTb = panels.getMediaToolBar();

		// The entity and the event are both looked up at the click's x; the field's getEventAt
		// finds the same entity again internally.
		EventsEntity selectedEntity = getField().getEntityAt(point.x);
		Event selectedEvent = getField().getEventAt(point.x);
		// A click on empty space selects nothing and does not contact the toolbar, so the current
		// selection stays as it is.
		if (selectedEvent != null){
			selectedEvent.select();
			mediaTb.selectEvent(selectedEvent, selectedEntity, getField());
		}
	}

	@Override
	public void mousePressedAlt(Point point, JPanel canvas) { }

	@Override
	public void mouseRightClicked(Point point) {	}

	@Override
	public void mouseLeftClicked(Point point) { }

	@Override
	public void mouseReleased(Point point, JPanel canvas) { }

	@Override
	public void mouseDblLeftClicked(Point point, JPanel canvas) { }

	@Override
	public void mouseDblRightClicked(Point point, JPanel canvas) { }

	@Override
	public void mouseMoved(Point point, JPanel canvas) { }

	@Override
	public void mouseDragged(Point point, JPanel canvas) { }

	@Override
	public void unselectAll() {
		field.unselect();
		// Each dependent wrapper runs its own unselectAll, so the clearing spreads down the whole
		// wrapper tree.
		for(FieldWrapper wrapper : dependentWrappers)
			wrapper.unselectAll();
	}

	@Override
	public void mouseHoldReleased(Point point, JPanel segmentGraphReprPanel) { }
}
