package edu.bu.signstream.grepresentation.fields.presentation;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * A row of the presentation (database) view: the utterances of a temporal partition, of one
 * segment tier of it (whose parent field is the partition's row), or of the display time period.
 * Its entities are built from the gloss-window items of the partition or tier, and every change
 * made here (new, moved, relabelled or deleted utterance) is made on those items too.
 */
public class PresentationField extends Field {

	private static final long serialVersionUID = 1L;

	/**
	 * Null only for the display time period row.
	 */
	private final SS3TemporalPartition partition;

	/** The tier (or the display time period); null for a partition row. */
	private final SS3GlossWindowSegment segment;

	/** Utterances in time order. */
	private final ArrayList<PresentationEventsEntity> entities = new ArrayList<PresentationEventsEntity>();

	/** The utterance being drawn, or null. */
	private NewEvent newEvent = null;

	/** The row of a temporal partition, with the partition's utterances. */
	public PresentationField(SS3TemporalPartition partition, SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel, null);
		this.partition = partition;
		this.segment = null;
		// A null item list gives an empty row.
		load(partition.getItems());
	}

	/**
	 * The row of a segment tier of the partition, with the tier's utterances; with a null
	 * partition, the row of the display time period.
	 */
	public PresentationField(SS3TemporalPartition partition, SS3GlossWindowSegment segment, SignStreamSegmentPanel segmentPanel) {
		super(segmentPanel, null);
		this.partition = partition;
		this.segment = segment;
		// The segment must not be null here; only the partition may be.
		load(segment.getSS3GlossWindowItems());
	}

	private void load(ArrayList<SS3GlossWindowItem> items) {
		if (items == null) {
			return;
		}
		for (SS3GlossWindowItem item : items) {
			PresentationEvent event = new PresentationEvent(item, segmentPanel);
			PresentationEventsEntity entity = new PresentationEventsEntity(event, segmentPanel, this);
			entities.add(entity);
		}
		sort();
	}

	private void sort() {
		entities.sort(Comparator.comparing(PresentationEventsEntity::getStartTimeInfo,
				Comparator.nullsLast(Time::compareTo)));
	}

	public SS3TemporalPartition getTemporalPartition() {
		return partition;
	}

	/** The tier of this row; null for a partition row. */
	public SS3GlossWindowSegment getSS3GlossWindowSegment() {
		return segment;
	}

	/**
	 * The tier's id (its label when it has none) for a tier or display row, the partition's
	 * label for a partition row.
	 */
	@Override
	public String getFieldID() {
		if (segment != null) {
			// Falls back to the tier label when the tier has no id.
			return segment.getID() != null ? segment.getID() : segment.getLabel();
		}
		// A partition row needs a non-null partition.
		return partition.getLabel();
	}

	/** The partition or tier label, as currently named. */
	@Override
	public String getName() {
		if (segment != null) {
			return segment.getLabel();
		}
		return partition.getLabel();
	}

	@Override
	public ArrayList getEntities() {
		return entities;
	}

	@Override
	public PresentationEventsEntity getEntity(String entityID) {
		return (PresentationEventsEntity) super.getEntity(entityID);
	}

	/** The utterance starting exactly at the time, or null. */
	public PresentationEventsEntity getEntityWithStartTime(Time startTimeInfo) {
		for (PresentationEventsEntity entity : entities) {
			// Exact equality only, with no tolerance.
			if (entity.getStartTimeInfo() != null && entity.getStartTimeInfo().equals(startTimeInfo)) {
				return entity;
			}
		}
		return null;
	}

	/** The first utterance starting at or after the time, or null. */
	public PresentationEventsEntity getNextEntity(Time timeInfo) {
		for (PresentationEventsEntity entity : entities) {
			// The list is in start order, so the first match has the earliest start. An utterance
			// starting exactly at the time counts as next.
			if (entity.getStartTimeInfo() != null && entity.getStartTimeInfo().greaterThanOrEq(timeInfo)) {
				return entity;
			}
		}
		return null;
	}

	/** The last utterance ending at or before the time, or null. */
	public PresentationEventsEntity getPreviousEntity(Time timeInfo) {
		PresentationEventsEntity previous = null;
		for (PresentationEventsEntity entity : entities) {
			// Scans the whole list and keeps the last match. With 0-2s and 3-5s and a time of 4s,
			// the result is 0-2s.
			if (entity.getEndTimeInfo() != null && entity.getEndTimeInfo().lessThanOrEq(timeInfo)) {
				previous = entity;
			}
		}
		return previous;
	}

	/** Whether no utterance of the row has this label. */
	public boolean isEventLabelUnique(String label) {
		for (PresentationEventsEntity entity : entities) {
			// The label must not be null; the match is exact, case-sensitive and untrimmed.
			if (label.equals(entity.getEvent().getText())) {
				return false;
			}
		}
		return true;
	}

	public NewEvent getNewEvent() {
		return newEvent;
	}

	/**
	 * Starts (or, with null, ends) the drawing of an utterance; its drag is kept between the
	 * utterances around the press.
	 */
	public void setNewEvent(NewEvent newEvent) {
		this.newEvent = newEvent;
		if (newEvent != null) {
			// At this point the drag equals the press, so this is the press time.
			Time pressed = newEvent.getStartTimeInfo();
			PresentationEventsEntity previous = getPreviousEntity(pressed);
			PresentationEventsEntity next = getNextEntity(pressed);
			// The bounds are the previous utterance's end and the next one's start. With 0-2s and
			// 3-5s and a press at 2.5s, the drag stays within 2-3s.
			newEvent.setBounds(previous == null ? null : previous.getEndTimeInfo(),
					next == null ? null : next.getStartTimeInfo());
		}
	}

	/**
	 * Adds an utterance to the row in time order. A tier copy whose master is already set (as
	 * when a new tier is filled with copies of the partition's utterances) is only added. A new
	 * utterance drawn on a tier also gets its item on the tier, a master utterance (with its item)
	 * on the partition row, and a copy on every other tier of the partition.
	 */
	@Override
	public void addEventsEntity(EventsEntity entity) {
		PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
		pEntity.setField(this);
		// Re-adding an entity does not duplicate it, but its field is still set.
		if (!entities.contains(pEntity)) {
			entities.add(pEntity);
			sort();
		}
		// Loaded utterances (which already have items) and tier copies (which already have a
		// master) stop here, with no new item or family.
		if (pEntity.getMasterEntity() != null || pEntity.getSS3GlossWindowItem() != null) {
			return;
		}
		SS3GlossWindowItem item = createItem(pEntity);
		PresentationField partitionField = getParentField();
		// Partition rows and tiers without a parent row get only their own item, with no master
		// and no copies.
		if (segment == null || partitionField == null) {
			return;
		}
		// The clone has no item and no master, so the partition row gives it an item and stops,
		// because its segment is null.
		PresentationEventsEntity master = pEntity.clone();
		partitionField.addEventsEntity(master);
		master.addDependentEntity(pEntity);
		// The tier's item is also added under the master's item.
		master.getSS3GlossWindowItem().addSS3GlossWindowItem(item);
		for (PresentationField tier : partitionField.getTierFields()) {
			if (tier == this) {
				continue;
			}
			PresentationEventsEntity copy = master.clone();
			// The copy is registered before it is added to the tier, so the tier's addEventsEntity
			// sees a master and returns early. Swapping these lines would start a second family.
			master.addDependentEntity(copy);
			tier.addEventsEntity(copy);
			master.getSS3GlossWindowItem().addSS3GlossWindowItem(tier.createItem(copy));
		}
	}

	/**
	 * Makes the item of an utterance of this row (new id, label, times) and adds it to the
	 * partition's or tier's items.
	 */
	SS3GlossWindowItem createItem(PresentationEventsEntity entity) {
		PresentationEvent event = entity.getEvent();
		SS3GlossWindowItem item = new SS3GlossWindowItem(
				partition == null ? null : partition.getLabel(), segment == null ? null : segment.getLabel());
		// The entity takes the item's fresh id, so lookups by id match the item.
		item.setId(Util.getUniqueNumber());
		item.setStartTimeInfo(event.getStartTimeInfo());
		item.setEndTimeInfo(event.getEndTimeInfo());
		item.setLabel(event.getText());
		// The event already has times and a label, so linking keeps them.
		event.setSS3GlossWindowItem(item);
		entity.setID(item.getId());
		if (segment != null) {
			segment.addSS3GlossWindowItem(item);
		} else {
			// Reached only on a partition row, which has a non-null partition.
			partition.getItems().add(item);
		}
		return item;
	}

	/** The tier rows shown under this partition row. */
	ArrayList<PresentationField> getTierFields() {
		ArrayList<PresentationField> tiers = new ArrayList<PresentationField>();
		FieldWrapper wrapper = getWrapper();
		if (wrapper instanceof PresentationFieldWrapper) {
			// Without a PresentationFieldWrapper the list is empty, and a new utterance gets no
			// copies.
			for (SegmentFieldWrapper sw : ((PresentationFieldWrapper) wrapper).getSegmentFieldWrappers()) {
				tiers.add((PresentationField) sw.getField());
			}
		}
		return tiers;
	}

	/**
	 * Deletes the utterance with its whole family: the partition utterance and its copy on every
	 * tier, from the rows and from the partition's and tiers' items.
	 */
	@Override
	public void deleteEntity(EventsEntity entity) {
		PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
		PresentationEventsEntity head = pEntity.getMasterEntity() != null ? pEntity.getMasterEntity() : pEntity;
		// Loops over a copy because removeDependentEntity shrinks the live list.
		for (PresentationEventsEntity dependent : new ArrayList<PresentationEventsEntity>(head.getDependentEntities())) {
			head.removeDependentEntity(dependent);
			PresentationField field = (PresentationField) dependent.getField();
			if (field != null) {
				field.removeFromRow(dependent);
			}
		}
		// The master is removed last, after all its copies.
		PresentationField headField = (PresentationField) head.getField();
		if (headField != null) {
			headField.removeFromRow(head);
		}
	}

	/** Takes one utterance off this row and its item off the partition's or tier's items. */
	private void removeFromRow(PresentationEventsEntity entity) {
		entities.remove(entity);
		SS3GlossWindowItem item = entity.getSS3GlossWindowItem();
		if (item == null) {
			return;
		}
		if (segment != null) {
			segment.getSS3GlossWindowItems().remove(item);
		} else if (partition != null) {
			partition.getItems().remove(item);
		}
	}

	/** Empties the row (the items are left alone). */
	public void removeAllEntities() {
		// The items stay in the partition or tier.
		entities.clear();
	}

	@Override
	public Event getEventAt(double x) {
		// In time order, so where utterances share a boundary pixel the earlier one wins.
		for (PresentationEventsEntity entity : entities) {
			Event event = entity.getEventAt(x);
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	@Override
	public Event getSelectedEvent() {
		for (PresentationEventsEntity entity : entities) {
			Event event = entity.getSelectedEvent();
			if (event != null) {
				return event;
			}
		}
		return null;
	}

	/** Draws the utterances and the one being drawn. */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		super.paint(g2d, Y, font);
		g2d.setFont(font);
		for (PresentationEventsEntity entity : entities) {
			// Utterances missing either time are kept in the row but not drawn.
			if (entity.getStartTimeInfo() != null && entity.getEndTimeInfo() != null) {
				entity.paint(g2d, Y, font);
			}
		}
		// The span being drawn is a red line at Y with ticks at both ends, from Y-2 to Y+3.
		if (newEvent != null) {
			double x1 = newEvent.getStartTimeCoordinate();
			double x2 = newEvent.getEndTimeCoordinate();
			g2d.setColor(Color.RED);
			g2d.draw(new Line2D.Double(x1, Y, x2, Y));
			g2d.draw(new Line2D.Double(x1, Y - 2, x1, Y + 3));
			g2d.draw(new Line2D.Double(x2, Y - 2, x2, Y + 3));
		}
	}
}
