package edu.bu.signstream.grepresentation.fields.handShapeField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeRowEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapesManager_XYZ;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * One row of handshapes of a gloss handshape entity: handshape events kept in time order. The
 * first sub-entity of a {@link HandShapeEntity} holds the handshapes from the start to the end of
 * the sign; the painter draws each sub-entity with its own base line.
 */
public class HandShapeSubEntity extends HandShapeRowEntity {

	private static final long serialVersionUID = 1L;

	public HandShapeSubEntity(SignStreamSegmentPanel segmentPanel, Field field) {
		super(segmentPanel, field);
	}

	/** The manager of the events (for refilling them). */
	HandShapesManager_XYZ getHandShapesManager() {
		// Package-private: only classes in this package reach the manager.
		return manager;
	}

	/** One item per handshape event: value id, image id, text and times. */
	@Override
	public SS3Entity getSS3Entity() {
		SS3Entity entity = new SS3Entity();
		for (HandShapeEvent_XYZ event : getEvents()) {
			// Null events are skipped, so the saved entity gets no item for them.
			if (event != null) {
				// The item id is the handshape's value id, and the image id is saved alongside it.
				SS3Item item = new SS3Item(event.getID(), event.getImageID(), event.getStartTimeInfo(), event.getEndTimeInfo());
				item.setText(event.getText());
				entity.addItem(item);
			}
		}
		entity.setID(getID());
		// Without a parent, no parent id is written.
		if (getParentEntity() != null) {
			entity.setParentEntityID(getParentEntity().getID());
		}
		return entity;
	}

	/** Moves the first event's start and the last event's end to the pixels x1 and x2. */
	@Override
	public boolean adjustEntity(int x1, int x2) {
		// With no events there is no first or last event to move, so nothing changes and false is
		// returned.
		if (!manager.hasEvents()) {
			return false;
		}
		setStartTimeInfo(toTime(x1, getStartTimeInfo()));
		setEndTimeInfo(toTime(x2, getEndTimeInfo()));
		return true;
	}

	@Override
	public void reset() {
		// Only the flags and the manager are reset here. The entity's id and parent are kept.
		selected = false;
		highlighted = false;
		manager.resetAll();
	}
}
