/*
 * Connects an orientation field to its segment panel, turning chosen coding-scheme values into
 * orientation events and turning a pending new-orientation selection into a sub-entity of evenly
 * spaced point events. The alt-click handler records an x coordinate that addItem later uses to
 * place a freshly created event when the field has no selected event, so mouseClickedAlt must run
 * before setItem in that case. Highlighting and unselecting go to the wrapped field first and then
 * to each inherited dependent wrapper. After each value is set, the dialog is disposed if present
 * and the whole application is repainted.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.orientationField;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.OrientationImage;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.SelectedHandshapesPanel_XYZ;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * OrientationFieldWrapper class. 
 * 
 *
 */
public class OrientationField_XYZWrapper extends FieldWrapper implements OrientationPalletClient, GeneralOrientationPanelClient{
	/**
	 * Same object handed to the base constructor, kept with its concrete type so
	 * orientation-specific calls need no cast.
	 */
	private OrientationField_XYZ field;
	/**
	 * Disposed after each setItem call when not null.
	 */
	private JDialog d = null;
	/**
	 * X coordinate of the last alt click, 0 until one happens; addItem uses it both as the new
	 * event's start coordinate and to find the entity that receives it.
	 */
	private int mousePressedAltAt;//X coordinate
	
	/**
	 * Constructor. 
	 * 
	 * @param hsField OrientationField 
	 * @param segmentPanel SignStreamSegmentPanel instance.
	 * @param range <code>TimeRange</code> instance.
	 */
	public OrientationField_XYZWrapper(OrientationField_XYZ hsField, SignStreamSegmentPanel segmentPanel, TimeRange range){
		super(hsField, segmentPanel, range);
		field = hsField;
	}

	/**
	 * Getter. 
	 * 
	 * @return OrientationField
	 */
	public OrientationField_XYZ getOrientationField_XYZ(){
		return field;
	}

	public void removeAll(){
	}
	
	/**
	 * Returns the EventsEntity defined by given refEntityID.
	 * 
	 * @param refEntityId The refEntityID of the entity to be returned.
	 * @return The EventsEntity defined by given refEntityID.
	 */
	public EventsEntity getEntityWithRefID(String refEntityId){
		return field.getEntityWithRefID(refEntityId);
	}
	
	/**
	 * Highlights elements in field(s) which have the given refID.
	 */
	public void highlight(boolean highlight, String refID) {
		field.highlight(highlight, refID);
		// The field is highlighted before its dependents, so every linked field shows the same
		// refID at once.
		highlightDependentWrappers(highlight, refID);
	}
	
	private void highlightDependentWrappers(boolean highlight, String refID){
		for(FieldWrapper wrapper: dependentWrappers){
			wrapper.highlight(highlight, refID);
		}
	}

	/**
	 * Returns an instance of FieldWrapper defined by the given fieldID. 
	 */
	public FieldWrapper getDependentFieldWrapper(String fieldID){
		for(FieldWrapper wrp: dependentWrappers){
			String fID = wrp.getField().getFieldID();
			// Case is ignored; the first wrapper whose field ID matches is returned, and null if
			// none does.
			if(fieldID.equalsIgnoreCase(fID)){
				return wrp;
			}
		}
		return null;
	}
	
	public void mouseClickedAlt(Point point){
		// Only x is kept because events are placed along the time axis; y is dropped.
		mousePressedAltAt = point.x;
	}

	public void mouseClicked(Point point, JPanel panel) {
	}
	
	public Event getSelectedEvent(){
		return field.getSelectedEvent();
	}

	public void unselectAll(){
		field.unselect();
		for(FieldWrapper wrapper: dependentWrappers){
			wrapper.unselectAll();
		}
	}

	public boolean contains(int Y){
		return field.contains(Y);
	}

	public void mouseRightClicked(Point point) {
	}

	public void mouseLeftClicked(Point point) {}

	public void mouseDblLeftClicked(Point point, JPanel panel) {
	}
	
	public void setItem(Object obj, boolean bothHands) {
		addItem(obj, field);
		if(bothHands){
			String type = getType();
			FieldWrapper wrp;
			// A field of type NHSH pairs with DHSH, and any other type pairs with NHSH, so the
			// same value lands on both hands; the partner wrapper's field must be an
			// OrientationField_XYZ or the cast fails.
			if(type.equalsIgnoreCase("NHSH")){
				wrp = segmentPanel.getSegment(getField().getSegmentID()).getFieldWrapper("DHSH");
			} else {
				wrp = segmentPanel.getSegment(getField().getSegmentID()).getFieldWrapper("NHSH");
			}
			
			OrientationField_XYZ hsFld = (OrientationField_XYZ) wrp.getField();
			addItem(obj, hsFld);
		}
		if(d != null){
			d.dispose();
		}
		// Repaint comes last so both hands' changes show together.
		SS3Singleton.getSignStreamApplication().repaint();
	}
	
	public void setItem(Object obj) {
		addItem(obj, field);
		if(d != null){
			d.dispose();
		}
		SS3Singleton.getSignStreamApplication().repaint();
	}

	
	
	
	/**
	 * Applies one coding-scheme value to the given field: the value's image id picks an
	 * SS3FieldTypeImg from the default coding scheme, whose two paths give the large and small
	 * images. obj must be an SS3FieldValue, and the scheme must know its image id.
	 */
	private void addItem(Object obj, OrientationField_XYZ hsField){
		SS3FieldValue value = (SS3FieldValue)obj;
		String valueID = value.getId();
		SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		OrientationsImageManager_XYZ hsManager = SS3Singleton.getOrientationsImageManager_XYZ();
		System.out.println(value.getIid());
		SS3FieldTypeImg ftImg = cs.getImage(value.getIid());
		Image lImage = hsManager.getImage(ftImg.getPath1());
		Image sImage = hsManager.getImage(ftImg.getPath2());
			
		Event ev = hsField.getSelectedEvent();
		// The collection is flagged as changed before the edit, whether the selected event is
		// reused or a new one is made.
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		OrientationEvent_XYZ event;
		// A selected event is overwritten in place; otherwise a new event is created at the last
		// alt-click x and added to the entity at that x, which must be an OrientationEntity_XYZ.
		if(ev!=null){
			event = (OrientationEvent_XYZ)ev;
		} else{
			SS3Item item = new SS3Item();
			event = new OrientationEvent_XYZ(item, segmentPanel);
			event.setStartTimeCoordinate(mousePressedAltAt);
			EventsEntity entity = hsField.getEntityAt(mousePressedAltAt);
			OrientationEntity_XYZ hsEntity = (OrientationEntity_XYZ) entity;
			hsEntity.addOrientationEvent_XYZ(event);
		}
		// Id and images are set after either branch, so a reused event and a new one end up with
		// the same fields.
		event.setID(valueID);
		event.setLargeImage(lImage);
		event.setSmallImage(sImage);
		event.setSS3FieldTypeImg(ftImg);
	}

	public void mouseDblRightClicked(Point point, JPanel panel) {
	}

	public void mouseMoved(Point point, JPanel panel) {
	}
	
	public void mousePressedAlt(Point point, JPanel panel){
	}
	
	public void mouseReleasedAlt(Point point){
		
	}
	
	public void mouseReleased(Point point, JPanel panel){
	}
	
	public void mouseHoldReleased(Point point, JPanel panel){
	}

	public void mouseDragged(Point point, JPanel panel) {
	}
	
	
	public void addEventsEntity(EventsEntity entity) {
		field.addOrientationEntity_XYZ(entity);
	}
	
	/**
	 * eventAt is an x coordinate; nothing is deleted when no entity lies there.
	 */
	public void delete(int eventAt) {
		EventsEntity entity = field.getEntityAt(eventAt);
		if(entity!=null){
			field.deleteEntity(entity);
		}
	}

	private Cursor getCursor(Point point) {
		Event event = field.getEventAt(point.x);
		// The east-west resize cursor shows only over a selected event; everywhere else the
		// default cursor is used.
		if(event != null && event.isSelected()){
			return new Cursor(Cursor.E_RESIZE_CURSOR);
		}
		return new Cursor(Cursor.DEFAULT_CURSOR);
	}
	
	/**
	 * Turns the pending new entity into a sub-entity holding one point event per chosen
	 * orientation, spread from the pending entity's start coordinate to its end. Nothing happens
	 * when no entity holds a pending new entity.
	 */
	public void addOrientation(NewOrientation hs) {

		OrientationEntity_XYZ hsEntity = field.getEntityWithNewSubEntity();
		if(hsEntity != null){	
			NewOrientationEntity_XYZ newEntity = hsEntity.getNewOrientationEntity_XYZ();
			OrientationSubEntity_XYZ subEntity = new OrientationSubEntity_XYZ(segmentPanel, field);
			subEntity.determineParentEntity();
			SelectedHandshapesPanel_XYZ panel = hs.getPanel();			
			ArrayList<OrientationImage> hShapes = panel.getOrientations();
			
			//in case when there is only one handshape
			if(hShapes.size() == 1){
				// A single orientation is cloned so there are two points, one at the start and one
				// at the end, and the step divisor below becomes 1 instead of 0.
				OrientationImage hsImg = hShapes.get(0);
				OrientationImage clonedImg = hsImg.cloneOrientationImage();
				hShapes.add(clonedImg);
			}
			
			//Creating Events
			//Splitting new Entity into several events (one for each handshape)
			int startTimeCoord = newEntity.getStartTimeCoord();
			int duration = newEntity.getEndTimeCoord()-startTimeCoord;
			// Integer step: start 100, end 200 and three orientations give step 50 and points at
			// 100, 150 and 200; start 100, end 201 still gives step 50, so the last point falls at
			// 200, short of the end.
			int step = duration/(hShapes.size()-1);
			for(int i=0; i<hShapes.size(); i++){
				OrientationImage image = hShapes.get(i);
				String id = image.getSS3FieldValue().getId();
				SS3Item item = new SS3Item();
				item.setId(id);
				OrientationEvent_XYZ hsEvent = new OrientationEvent_XYZ(item, segmentPanel);
				int coordinate = startTimeCoord+i*step;
				hsEvent.setStartTimeCoordinate(coordinate);
				// Start and end are equal, so each event is a single point in time.
				hsEvent.setEndTimeCoordinate(coordinate);				
				// Events go onto the new sub-entity before the pending entity is cleared and the
				// sub-entity attached, so it is complete when it joins the entity.
				subEntity.addOrientation(hsEvent);
			}
			
			//Cancelling new Entity
			hsEntity.setNewOrientationEntity_XYZ(null);
			//Adding new SubEntity
			hsEntity.addOrientationSubEntity_XYZ(subEntity);
			SS3Singleton.getSignStreamApplication().repaint();
		}
	}
	
	public void cancelNewOrientation(){
		// Drops the pending new entity without creating any events; an entity of the field must
		// hold a pending new entity, because the result is used without a check.
		OrientationEntity_XYZ hsEntity = field.getEntityWithNewSubEntity();
		//Cancelling new Entity
		hsEntity.setNewOrientationEntity_XYZ(null);
		SS3Singleton.getSignStreamApplication().repaint();

	}


}
