/*
 * Represents one gloss on a segment's time line as a chained-events entity, with links to a
 * dependent hand, handshape, second gloss, location and sign-type entity, to neighbouring glosses,
 * and to compound partners. Each onset, offset or hold deletion first runs the base deletion. When
 * left/right alignments are locked, it then repeats the deletion on the dependent gloss; for
 * holds, with gloss-phonology alignments locked, it also moves the hand and handshape timing to
 * the value event's new edge. Finally, the location and sign-type dependents recompute their
 * times. Painting is handed to the segment panel's painter together with the previous and next
 * glosses.
 */
package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollectionManager;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;

public class GlossChainedEventsEntity extends ChainedEventsEntity implements Compoundable_XYZ {

	private static final long serialVersionUID = 1L;

	/**
	 * When true, onset, offset and hold deletions on this gloss are repeated on the dependent
	 * gloss entity.
	 */
	private boolean isLockedLeftRightAlignments = false;

	/**
	 * Live links to related entities; their setters also store an ID in the string fields below,
	 * so a link can be matched by ID as well as by reference.
	 */
	private ChainedEventsEntity dependentHandEntity = null;

	private HandShapeEntity dependentHandShapeEntity = null;

	private GlossChainedEventsEntity dependentGlossEntity = null;

	private LocationEntity dependentLocationEntity = null;

	private SignTypeEntity dependentSignTypeEntity = null;

	/**
	 * The setters write these IDs only for non-null arguments, so clearing a link leaves its last
	 * ID in place; the dependent gloss's ID goes to correspondingGlossEntityID instead, so
	 * dependentGlossEntityID changes only through its own setter.
	 */
	private String dependentGlossEntityID;
	private String dependentHandEntityID;
	private String dependentHandShapeEntityID;
	private String dependentLocationEntityID;
	private String dependentSignTypeEntityID;

	public String getDependentGlossEntityID() {
		return dependentGlossEntityID;
	}

	public void setDependentGlossEntityID(String dependentGlossEntityID) {
		this.dependentGlossEntityID = dependentGlossEntityID;
	}

	public String getDependentHandEntityID() {
		return dependentHandEntityID;
	}

	public void setDependentHandEntityID(String dependentHandEntityID) {
		this.dependentHandEntityID = dependentHandEntityID;
	}

	public String getDependentHandShapeEntityID() {
		return dependentHandShapeEntityID;
	}

	public void setDependentHandShapeEntityID(String dependentHandShapeEntityID) {
		this.dependentHandShapeEntityID = dependentHandShapeEntityID;
	}

	public String getDependentLocationEntityID() {
		return dependentLocationEntityID;
	}

	public void setDependentLocationEntityID(String dependentLocationEntityID) {
		this.dependentLocationEntityID = dependentLocationEntityID;
	}

	public String getDependentSignTypeEntityID() {
		return dependentSignTypeEntityID;
	}

	public void setDependentSignTypeEntityID(String dependentSignTypeEntityID) {
		this.dependentSignTypeEntityID = dependentSignTypeEntityID;
	}



	/**
	 * Neighbouring glosses in the chain: nextEntity bounds addOffsetEvent, and both are passed to
	 * the painter.
	 */
	private GlossChainedEventsEntity previousEntity = null;
	private GlossChainedEventsEntity nextEntity = null;
	/**
	 * Kept apart from the superclass and returned by the getChainedEventsCollection override; it
	 * is the same collection the manager was built on.
	 */
	private ChainedEventsCollection chainedEventsCollection = null;

	protected ChainedEventsCollectionManager manager;
	/**
	 * Starts as an empty string, but setDependentGlossEntity(null) sets it to null, so readers can
	 * meet either value when no gloss is linked.
	 */
	private String correspondingGlossEntityID = "";
	/**
	 * A non-null partner marks this gloss as the start or end of a compound, as the
	 * isStartCompound and isEndCompound checks show.
	 */
	private Compoundable_XYZ startCompound = null;
	private Compoundable_XYZ endCompound = null;

	private GlossEntityProperties glossProperties = new GlossEntityProperties();

	/**
	 * Every instance, including clones, draws a fresh unique ID, and its manager wraps the same
	 * collection stored in chainedEventsCollection.
	 */
	public GlossChainedEventsEntity(ChainedEventsCollection cec, SignStreamSegmentPanel segmentPanel, Field field) {
		super(cec, segmentPanel, field);
		this.setID(Util.getLongUniqueNumber());

		manager = new ChainedEventsCollectionManager(cec, segmentPanel);
		chainedEventsCollection = cec;
	}

	public boolean isLockedLeftRightAlignments() {
		return isLockedLeftRightAlignments;
	}

	public void setLockedLeftRightAlignments(boolean isLockedLeftRightAlignments) {
		this.isLockedLeftRightAlignments = isLockedLeftRightAlignments;
	}

	public GlossEntityProperties getGlossEntityProperties() {
		// Rebuilt on demand, so a null passed to setGlossEntityProperties never reaches callers of
		// this getter.
		if (glossProperties == null) {
			glossProperties = new GlossEntityProperties();
		}
		return glossProperties;
	}

	@Override
	public GlossChainedEventsEntity clone(String fieldID) {
		// Only the cloned event collection carries over; links, neighbours, compound partners,
		// lock flags and gloss properties start at their defaults, and the constructor assigns the
		// copy a new ID.
		ChainedEventsCollection cll = manager.getChainedEventsCollection().cloneChainedEventsCollection();
		GlossChainedEventsEntity ret = new GlossChainedEventsEntity(cll, segmentPanel, getField());

		ret.determineParentEntity();

		return ret;
	}

	@Override
	public String addOffsetEvent() {
		// Only the following gloss limits the new offset; with no next entity the offset is always
		// added and null is returned.
		if (nextEntity != null) {
			double nextEntityStartMovieTime = nextEntity.getStartTimeInfo().doubleValue();

			double packetDuration = segmentPanel.getMultipleMovieController().getPacketDuration();
			// The offset is assumed to end one packet after the current end. With an end of 2.00,
			// a packet of 0.04 and a next start of 2.02, the result 2.04 exceeds 2.02 and the
			// overlap message is returned; an exact touch at 2.04 is allowed.
			double selectedEventEndTime = this.getEndTimeInfo().doubleValue() + packetDuration;
			if (selectedEventEndTime > nextEntityStartMovieTime) {
				// this addition would cause overlap
				return ErrorMessages.CHAINS_CANNOT_OVERLAP;
			}
		}
		manager.addOffsetEvent();
		// Null signals success; callers get an error message string only on overlap.
		return null;
	}

	@Override
	public void deleteOnset() {
		super.deleteOnset();

		GlossChainedEventsEntity depGlsEntity = getDependentGlossEntity();
		LocationEntity locationEntity = getDependentLocationEntity();

		// The dependent is touched only if it still has an onset, and its start is then pinned to
		// this gloss's new start so both sides stay aligned.
		if (isLockedLeftRightAlignments()) {
			if ((depGlsEntity != null) && (depGlsEntity.getOnset() != null)) {
				depGlsEntity.deleteOnset();
				depGlsEntity.setStartTimeInfo(this.getStartTimeInfo());
			}
		}
		// Runs whether or not alignments are locked, so location and sign-type spans follow the
		// changed gloss boundary.
		if (locationEntity != null) {
			locationEntity.updateTimes();
		}
		SignTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if (signTypeEntity != null) {
			signTypeEntity.updateTimes();
		}
	}

	@Override
	public void deleteOffset() {
		super.deleteOffset();

		GlossChainedEventsEntity depGlsEntity = getDependentGlossEntity();
		LocationEntity locationEntity = getDependentLocationEntity();

		// Mirrors deleteOnset at the other end: the dependent loses its offset and takes this
		// gloss's new end time.
		if (isLockedLeftRightAlignments()) {
			if ((depGlsEntity != null) && (depGlsEntity.getOffset() != null)) {
				depGlsEntity.deleteOffset();
				depGlsEntity.setEndTimeInfo(this.getEndTimeInfo());
			}
		}
		if (locationEntity != null) {
			locationEntity.updateTimes();
		}
		SignTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if (signTypeEntity != null) {
			signTypeEntity.updateTimes();
		}
	}

	@Override
	public void deleteInitialHold() {
		super.deleteInitialHold();
		GlossChainedEventsEntity depGlsEntity = getDependentGlossEntity();
		ChainedEventsEntity handEntity = getDependentHandEntity();
		HandShapeEntity handShapeEntity = getDependentHandShapeEntity();
		LocationEntity locationEntity = getDependentLocationEntity();

		// Read after the base deletion, so this is where the value event now starts once the
		// initial hold is gone.
		Time time = this.getValueOrTextValueEvent().getStartTimeInfo();

		// The hand and handshape are realigned only when gloss-phonology alignments are locked;
		// the handshape moves only if a hand entity is also linked.
		if (isLockedGlossPhonAlignments() && handEntity != null) {
			handEntity.setStartTimeInfo(time);
			if (handShapeEntity != null) {
				MediaToolbarCommons.setHandshapeStartTime(handShapeEntity, time);
			}
		}

		// Unlike deleteOnset, no start time is copied here; the dependent's own deleteInitialHold
		// handles its realignment.
		if (isLockedLeftRightAlignments()) {
			if ((depGlsEntity != null) && (depGlsEntity.getInitialHold() != null)) {
				depGlsEntity.deleteInitialHold();
			}
		}
		if (locationEntity != null) {
			locationEntity.updateTimes();
		}
		SignTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if (signTypeEntity != null) {
			signTypeEntity.updateTimes();
		}
	}

	@Override
	public void deleteFinalHold() {
		super.deleteFinalHold();
		GlossChainedEventsEntity depGlsEntity = getDependentGlossEntity();
		ChainedEventsEntity handEntity = getDependentHandEntity();
		HandShapeEntity handShapeEntity = getDependentHandShapeEntity();
		LocationEntity locationEntity = getDependentLocationEntity();

		// Taken after the base deletion, so it is the value event's end with the final hold
		// removed.
		Time time = this.getValueOrTextValueEvent().getEndTimeInfo();

		// Same rule as deleteInitialHold, applied to the end time of the hand and handshape.
		if (this.isLockedGlossPhonAlignments() && handEntity != null) {
			handEntity.setEndTimeInfo(time);
			if (handShapeEntity != null) {
				MediaToolbarCommons.setHandshapeEndTime(handShapeEntity, time);
			}
		}

		if (isLockedLeftRightAlignments()) {
			if ((depGlsEntity != null) && (depGlsEntity.getFinalHold() != null)) {
				depGlsEntity.deleteFinalHold();
			}
		}
		if (locationEntity != null) {
			locationEntity.updateTimes();
		}
		SignTypeEntity signTypeEntity = getDependentSignTypeEntity();
		if (signTypeEntity != null) {
			signTypeEntity.updateTimes();
		}
	}

	/**
	 * Builds a new list on each call, in this order: hand, handshape, dependent gloss with that
	 * gloss's own hand and handshape, location, sign type. The dependent gloss's location and sign
	 * type are not included, and the list is empty when nothing is linked.
	 */
	public ArrayList<EventsEntity> getDependentEntities() {
		ArrayList<EventsEntity> dEntities = new ArrayList<EventsEntity>();
		if (dependentHandEntity != null){
			dEntities.add(dependentHandEntity);
		}

		if (dependentHandShapeEntity != null){
			dEntities.add(dependentHandShapeEntity);
		}

		if (dependentGlossEntity != null){
			dEntities.add(dependentGlossEntity);
			EventsEntity depHandEntity = dependentGlossEntity.getDependentHandEntity();
			if (depHandEntity != null){
				dEntities.add(depHandEntity);
			}
			EventsEntity depHandShapeEntity = dependentGlossEntity.getDependentHandShapeEntity();
			if (depHandShapeEntity != null){
				dEntities.add(depHandShapeEntity);
			}
		}

		if (dependentLocationEntity != null){
			dEntities.add(dependentLocationEntity);
		}

		if (dependentSignTypeEntity != null){
			dEntities.add(dependentSignTypeEntity);
		}
		return dEntities;
	}

	public void setGlossEntityProperties(GlossEntityProperties glossProperties) {
		this.glossProperties = glossProperties;
	}

	@Override
	public ChainedEventsCollection getChainedEventsCollection() {
		return chainedEventsCollection;
	}

	public ChainedEventsEntity getDependentHandEntity() {
		return dependentHandEntity;
	}

	public void setCorrespondingGlossEntityID(String correspondingGlossEntityID) {
		this.correspondingGlossEntityID = correspondingGlossEntityID;
	}

	public String getCorrespondingGlossEntityID() {
		return correspondingGlossEntityID;
	}

	public void setDependentHandEntity(ChainedEventsEntity dependentHandEntity) {
		if (dependentHandEntity != null) {
			this.setDependentHandEntityID(dependentHandEntity.getID());
		}
		this.dependentHandEntity = dependentHandEntity;
	}

	public HandShapeEntity getDependentHandShapeEntity() {
		return dependentHandShapeEntity;
	}

	public void setDependentHandShapeEntity(HandShapeEntity dependentHandShapeEntity) {
		this.dependentHandShapeEntity = dependentHandShapeEntity;
		if (dependentHandShapeEntity != null) {
			this.setDependentHandShapeEntityID(dependentHandShapeEntity.getID());
		}
	}

	public GlossChainedEventsEntity getDependentGlossEntity() {
		return dependentGlossEntity;
	}

	/**
	 * Unlike the other setters, a null argument also clears the stored ID, here
	 * correspondingGlossEntityID.
	 */
	public void setDependentGlossEntity(GlossChainedEventsEntity dependentGlossEntity) {
		this.dependentGlossEntity = dependentGlossEntity;
		if (dependentGlossEntity != null) {
			this.setCorrespondingGlossEntityID(dependentGlossEntity.getID());
		}
		else {
			this.setCorrespondingGlossEntityID(null);
		}
	}

	public LocationEntity getDependentLocationEntity() {
		return dependentLocationEntity;
	}

	/**
	 * For a non-null argument, the location's events are folded into a map keyed by location type,
	 * where a later event overwrites an earlier one of the same type. That map is stored as new
	 * location info in the gloss properties. A null argument drops only the reference and keeps
	 * the old ID and location info.
	 */
	public void setDependentLocationEntity(LocationEntity dependentLocationEntity) {
		if (dependentLocationEntity != null) {
			this.setDependentLocationEntityID(dependentLocationEntity.getID());
			ArrayList<LocationEvent> events = dependentLocationEntity.getEvents();
			HashMap<LocationType, Region> locationRegionsMap = new HashMap<>();
			for (LocationEvent event : events) {
				locationRegionsMap.put(event.getLocationType(), event.getLocation());
			}
			getGlossEntityProperties().setLocationInfo(new LocationInfo(locationRegionsMap));
		}
		this.dependentLocationEntity = dependentLocationEntity;
	}

	public SignTypeEntity getDependentSignTypeEntity() {
		return dependentSignTypeEntity;
	}

	/**
	 * The sign-type reference is replaced even for null, while the ID is updated only for a
	 * non-null entity.
	 */
	public void setDependentSignTypeEntity(SignTypeEntity dependentSignTypeEntity) {
		this.dependentSignTypeEntity = dependentSignTypeEntity;
		if (dependentSignTypeEntity != null) {
			this.setDependentSignTypeEntityID(dependentSignTypeEntity.getID());
		}
	}

	@Override
	public GlossChainedEventsEntity getPreviousEntity() {
		return previousEntity;
	}

	public void setPreviousEntity(GlossChainedEventsEntity previousEntity) {
		this.previousEntity = previousEntity;
	}

	@Override
	public GlossChainedEventsEntity getNextEntity() {
		return nextEntity;
	}

	public void setNextEntity(GlossChainedEventsEntity nextEntity) {
		this.nextEntity = nextEntity;
	}

	/**
	 * Returns the full gloss text, or an empty string if there is no text value.
	 */
	@Override
	public String getText() {
		if (getTextValue() == null) { return ""; }
		return getTextValue().getText();
	}

	/**
	 * The flag is ignored; the full gloss text is always returned.
	 */
	@Override
	public String getText(boolean startTier) {
		return getText();
	}

	@Override
	public boolean isEndCompound() {
		return endCompound != null;
	}

	@Override
	public boolean isStartCompound() {
		return startCompound != null;
	}

	@Override
	public Compoundable_XYZ getEndCompound() {
		return endCompound;
	}

	@Override
	public Compoundable_XYZ getStartCompound() {
		return startCompound;
	}

	@Override
	public void setEndCompound(Compoundable_XYZ c) {
		endCompound = c;
	}

	@Override
	public void setStartCompound(Compoundable_XYZ c) {
		startCompound = c;
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		// set font
		g2d.setFont(font);

		// Metrics come from the font passed in, so widths measured by the painter match the font
		// just set on the graphics context.
		FontMetrics fontMetrics = getFontMetrics(font);	   
		// The field ID and both neighbours are passed along, so the painter can place this gloss
		// relative to the glosses beside it.
		this.segmentPanel.getPainter().drawGlossEntity(this, g2d, Y, fontMetrics, this.getField().getFieldID(), previousEntity, nextEntity);  
	}
}
