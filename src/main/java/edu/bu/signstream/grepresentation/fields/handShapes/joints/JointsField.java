package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * A handshape joint track (selected or non-selected fingers, base or non-base joints, spread,
 * thumb contact; dominant or non-dominant): one {@link JointsEventsEntity} per saved entity.
 */
public class JointsField extends Field {

	private static final long serialVersionUID = 1L;

	private ArrayList<JointsEventsEntity> entities = new ArrayList<JointsEventsEntity>();

	public JointsField(SS3Track track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(segmentPanel, parentField);
		this.ss3Track = track;
		for (SS3Entity entity : track.getEntities()) {
			JointsEventsEntity jEntity = new JointsEventsEntity(segmentPanel, this);
			for (SS3Item item : entity.getItemsAsList()) {
				jEntity.addEvent(item);
			}
			jEntity.setID(entity.getID());
			jEntity.setRefEntityId(entity.getRefEntityId());
			if (entity.getColor() != null) {
				jEntity.setColor(entity.getColor());
			}
			String parentID = entity.getParentEntityID();
			if (parentID != null && !parentID.isEmpty() && getParentField() != null) {
				jEntity.setParentEntity(getParentField().getEntity(parentID));
			} else {
				jEntity.determineParentEntity();
			}
			entities.add(jEntity);
		}
	}

	/** The live list of entities. */
	@Override
	public ArrayList<JointsEventsEntity> getEntities() {
		return entities;
	}

	@Override
	public void addEventsEntity(EventsEntity entity) {
		JointsEventsEntity jEntity = (JointsEventsEntity) entity;
		jEntity.setField(this);
		entities.add(jEntity);
	}

	@Override
	public void deleteEntity(EventsEntity entity) {
		entities.remove(entity);
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		super.paint(g2d, Y, font);
		for (JointsEventsEntity entity : entities) {
			entity.paint(g2d, Y, font);
		}
	}
}
