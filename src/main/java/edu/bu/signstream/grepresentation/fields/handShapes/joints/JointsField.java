package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.movementField.MovementEntity;
import edu.bu.signstream.grepresentation.fields.movementField.MovementField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * A handshape joint track (selected or non-selected fingers, base or non-base joints, spread,
 * thumb contact; dominant or non-dominant): one {@link JointsEventsEntity} per saved entity, which
 * also keeps the saved entity's colour. It is read and kept as a movement track is.
 */
public class JointsField extends MovementField {

	private static final long serialVersionUID = 1L;

	public JointsField(SS3Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(track, segmentPanel, parentField);
	}

	@Override
	protected MovementEntity newEntity(SS3Entity saved) {
		// Only the colour is taken from the saved entity here. Without a saved colour, the entity
		// keeps its default.
		JointsEventsEntity jEntity = new JointsEventsEntity(segmentPanel, this);
		if (saved.getColor() != null) {
			jEntity.setColor(saved.getColor());
		}
		return jEntity;
	}

	/** Only joint entities belong on a joint track. */
	@Override
	public void addEventsEntity(EventsEntity entity) {
		// Any other kind of entity fails this cast before the movement field stores it, so the
		// track holds only joint entities.
		super.addEventsEntity((JointsEventsEntity) entity);
	}
}
