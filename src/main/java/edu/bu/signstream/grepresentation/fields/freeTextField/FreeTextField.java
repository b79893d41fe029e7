package edu.bu.signstream.grepresentation.fields.freeTextField;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntityCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.util.ArrayList;

/**
 * The free-text track (field 30000): notes typed by the annotator, each a text label placed at a
 * time of the utterance.
 */
public class FreeTextField extends NonManualField {

	private static final long serialVersionUID = 1L;

	public FreeTextField(SS3Track ss3track, SignStreamSegmentPanel segmentPanel, PresentationField parentField) {
		super(ss3track, segmentPanel, parentField);
	}

	/**
	 * Each stored entity becomes one note holding the text of its item; onset, offset and hold
	 * items (ids 400000-400002) are not part of a note and are skipped.
	 */
	@Override
	protected void createTrackEntity(SS3Track track) {
		ArrayList<ChainedEventsEntity> notes = new ArrayList<ChainedEventsEntity>();
		for (SS3Entity entity : track.getEntities()) {
			ChainedEventsCollection events = new ChainedEventsCollection();
			for (SS3Item item : entity.getItemsAsList()) {
				String id = item.getId();
				// Ids are compared as strings, and an item with a null id is kept.
				if (id != null && (id.equals("400000") || id.equals("400001") || id.equals("400002"))) {
					continue;
				}
				// Each remaining item replaces the previous one, so the last such item becomes the
				// note's text.
				events.setTextValueEvent(new GlossChainedEvent(item, segmentPanel));
			}
			// An entity with no items, or only onset, offset and hold items, yields no note.
			if (events.getTextValueEvent() == null) {
				continue;
			}
			FreeTextEntity note = new FreeTextEntity(events, segmentPanel, this);
			note.setID(entity.getID());
			note.setRefEntityId(entity.getRefEntityId());
			// The saved flag overrides whatever the constructor left.
			note.setValidTime(entity.isValidTime());
			if (entity.getParentEntityID() != null && !entity.getParentEntityID().isEmpty()) {
				note.setParentEntity(getParentField().getEntity(entity.getParentEntityID()));
			} else {
				note.determineParentEntity();
			}
			notes.add(note);
		}
		collection = new ChainedEventsEntityCollection(notes, segmentPanel);
	}

	/**
	 * The note whose label lies under x; a note is a point in time, so its label, not its time
	 * span, is what the user points at.
	 */
	@Override
	public EventsEntity getEntityAt(double x) {
		for (Object o : getEntities()) {
			// The cast holds because this track's entities are only ever created as
			// FreeTextEntity, both on load and in the wrapper.
			FreeTextEntity note = (FreeTextEntity) o;
			if (note.isOnLabel(x)) {
				return note;
			}
		}
		return null;
	}

	@Override
	public Event getEventAt(double x) {
		EventsEntity note = getEntityAt(x);
		// The returned event is the note's text event, the same one created on load or by the
		// wrapper.
		return (note == null) ? null : ((FreeTextEntity) note).getGlossChainedEvent();
	}
}
