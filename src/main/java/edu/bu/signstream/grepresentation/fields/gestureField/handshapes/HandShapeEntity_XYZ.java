/*
 * Holds a sequence of hand-shape image events on a track and keeps them in step with a gesture.
 * Event storage, lookup and selection are handed to a sub-entities manager, whose first sub-entity
 * receives the loaded events. An entity is filled either from a stored SS3Entity or, through
 * createHandShapeEntity_XYZ, from images chosen in a dialog. In that second case the events are
 * spread evenly across the gesture's time span. getSS3Entity turns the events back into items, and
 * updateTimes and resetTimes move them onto a new span. images() maps each event to a scaled
 * picture for painting.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsIterator;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.ImageEventsEntity;
import edu.bu.signstream.grepresentation.fields.ImageEventsEntityPainter;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Most time, selection and lookup calls go through the manager, so the entity's span is that of
 * its first and last events.
 */
public class HandShapeEntity_XYZ extends HandShapeSubEntity_XYZ implements ImageEventsEntity {
	
	private static final long serialVersionUID = 1L;
  	
  private NewHandShapeEntity_XYZ newEntity = null;
  private char                   type;
  private boolean markedHand = false;
  private boolean isLockedGesturePhonAlignments = true;
	
  /**
   * Owns the sub-entities; first/last event, selection and hit-testing all come from here.
   */
  private HandShapeSubEntitiesManager_XYZ manager = new HandShapeSubEntitiesManager_XYZ();
  
  /**
   * Gesture whose value event gives the span that updateTimes copies onto the hand shapes.
   */
  private GestureEventsEntity refGestureEntity; 
  
  public HandShapeEntity_XYZ( SignStreamSegmentPanel segmentPanel, Field field) {
	  
	  super(segmentPanel,field);
	
	}
  
  
  
  /**
   * Creates one sub-entity and registers it first, then loads every item of the stored entity into
   * it in list order, and only then resolves its parent.
   */
  public HandShapeEntity_XYZ(String fieldID, SS3Entity entity, SignStreamSegmentPanel segmentPanel, Field field){
	  super(segmentPanel,field);
	  
	  HandShapeSubEntity_XYZ subEntity = new HandShapeSubEntity_XYZ(segmentPanel,field);
	  addHandShapeSubEntity_XYZ(subEntity);
	  
	  ArrayList<SS3Item> items = entity.getItemsAsList();
	  for(SS3Item item : items){
		  subEntity.addHandShape(item);
	  }
	  
	  subEntity.determineParentEntity();
  }
  
  @Override
  public void setID(String id) {
	  super.setID(id);
  }
  
  /**
   * Only the first sub-entity is used, and nothing happens when there is none. Its hand shapes are
   * cleared before loading, so the items replace the old events rather than being appended.
   */
  public void resetEntity(SS3Entity entity){
	  ArrayList<HandShapeSubEntity_XYZ> entities = this.getSubEntities();
	  if(entities.size() < 1)
		  return ;
	  HandShapeSubEntity_XYZ subEntity = entities.get(0);
	  HandShapesManager_XYZ manager = subEntity.getHandShapesManager_XYZ();
	  manager.deleteEntity();
	  
	  ArrayList<SS3Item> items = entity.getItemsAsList();
	  for(SS3Item item : items){
		  subEntity.addHandShape(item);
	  }
  }



public void cloneEvents(Time timeInfo) {
	}


  /**
   * When the first and last events show the same image, all events are replaced by a single item.
   * That item keeps the first event's id and image and has timeInfo as both start and end.
   * Otherwise nothing changes and false is returned.
   */
  public boolean mergeEvents(Time timeInfo) {
	  
		Event firstEvent  = this.getFirstHandShapeEvent_XYZ();
		Event lastEvent   = this.getLastHandShapeEvent_XYZ();
		
		HandShapeEvent_XYZ firstHshEvent = (HandShapeEvent_XYZ) firstEvent;
		HandShapeEvent_XYZ lastHshEvent = (HandShapeEvent_XYZ) lastEvent;
		String firstImageID =  firstHshEvent.getImageID();
		String lastImageID =  lastHshEvent.getImageID();
		
		if(firstImageID.equals(lastImageID)){ 
			SS3Entity entity = new SS3Entity();
			
			// create a item with specified time
			SS3Item firstItem = firstHshEvent.getSS3Item();
			
			SS3Item newItem = new SS3Item(firstItem.getId(), firstItem.getImageID(), timeInfo, timeInfo);
			entity.addItem(newItem);
			
			this.resetEntity(entity);
			
			return true;
		} 
		
		return false ;
	  
  }
 
  
  
  /**
   * Applies the same image-equality test as mergeEvents but changes nothing.
   */
  public boolean isPossibleToMergeEvents(){
	  Event firstEvent  = this.getFirstHandShapeEvent_XYZ();
		Event lastEvent   = this.getLastHandShapeEvent_XYZ();
		
		HandShapeEvent_XYZ firstHshEvent = (HandShapeEvent_XYZ) firstEvent;
		HandShapeEvent_XYZ lastHshEvent = (HandShapeEvent_XYZ) lastEvent;
		String firstImageID =  firstHshEvent.getImageID();
		String lastImageID =  lastHshEvent.getImageID();
		
		if(firstImageID.equals(lastImageID)){ 
			return true;
		} 
		return false;
  }

public boolean isLockedGesturePhonAlignments() {
	return isLockedGesturePhonAlignments;
}



public void setLockedGesturePhonAlignments(
		boolean isLockedGesturePhonAlignments) {
	this.isLockedGesturePhonAlignments = isLockedGesturePhonAlignments;
}



/**
 * Returns true only if at least one event was magnified before the call.
 */
public boolean minifyAllIcons(){
	boolean minified = false;
	ArrayList<HandShapeEvent_XYZ> events = manager.getEvents();
	for(HandShapeEvent_XYZ event : events){
		if(event.isMagnifiedImage()){
			event.setMagnifiedImage(false);
			minified = true;
		}
	}
	
	return minified;
}

public void setHandShapeType(char type){
    this.type = type;
  }
  
  public char getHandShapeType(){
    return this.type;
  }
  
  
  public NewHandShapeEntity_XYZ getNewHandShapeEntity_XYZ(){
    return this.newEntity;
  }
  
  public void setNewHandShapeEntity_XYZ(NewHandShapeEntity_XYZ newEntity){
    this.newEntity = newEntity;
  }
  
 

  
  
  /**
   * The iterator runs over the fresh list built by getEvents.
   */
  public EventsIterator getEventsIterator(){
	  	return new EventsIterator(this.getEvents());
  }
  
  public boolean hasSubEntities(){
	return !manager.getSubEntities().isEmpty();
  }
  
  public void addHandShapeSubEntity_XYZ(HandShapeSubEntity_XYZ subEntity){
	  this.manager.addSubEntity(subEntity);
	  
  }
  
  
  @Override
  public boolean contains(double x){
	  
	  // With no events there is nothing to hit.
	  if(this.getFirstEvent() == null || this.getLastEvent() == null){
		  return false;
	  }
	  
	  // Both bounds use start coordinates, so the last event's own width is excluded. With a first
	  // start of 100 and a last start of 250, x=250 is inside and x=251 is not.
	  double startTimeCoord = this.getFirstEvent().getStartTimeCoordinate();
	  double endTimeCoord       = this.getLastEvent().getStartTimeCoordinate();
	  
	  return (x >= startTimeCoord && x <= endTimeCoord);
  }
  
  @Override
  public SS3Entity getSS3Entity(){
	  	// super class SS3Entity should do the general, such as id, source id
	  	SS3Entity entity = super.getSS3Entity();
	  	
		// One item is written per non-null event, in manager order, carrying its value id, image
		// id, times and text.
		ArrayList<HandShapeEvent_XYZ> col = manager.getEvents();
		
		for(HandShapeEvent_XYZ event : col ){
			if (event != null) {
				SS3Item item = new SS3Item();
				item.setId(event.getID());
				item.setImageID(event.getImageID());
				item.setStartTimeInfo(event.getStartTimeInfo());
				item.setEndTimeInfo(event.getEndTimeInfo());
				item.setText(event.getText());
				
				entity.addItem(item);
			}
		}
		
		entity.setID(this.getID());
		// The parent id is written only when a parent has been resolved.
		if(this.getParentEntity() != null)
			entity.setParentEntityID(this.getParentEntity().getID());
		entity.setRefEntityId(this.getRefEntityId());
		entity.setLockedGesturePhoneAlignments(this.isLockedGesturePhonAlignments);
		return entity;
  }
  
  
  
 
  

  @Override
  public boolean isSelected()
  {
    return false;
  }

  @Override
  public boolean isOverlapping(double coordx1, double coordx2)
  {
	// True only when an endpoint of this entity falls inside [coordx1, coordx2]. For an entity at
	// 100–200, the range 120–180 gives false because neither endpoint lies in it.
	double startCoord = this.getStartTimeCoordinate();
	double endCoord   = this.getEndTimeCoordinate();
	
	return (coordx1 <= startCoord && coordx2 >= startCoord)
	     || (coordx1 <= endCoord  && coordx2 >= endCoord);
  }


  
  @Override
  public double getStartTimeCoordinate()
  {
    return getFirstEvent().getStartTimeCoordinate();
  }


  
  @Override
  public Event getFirstEvent()
  {
	  return manager.getFirstEvent();
  }
  
  @Override
  public Event getLastEvent()
  {
	return manager.getLastEvent();
  }
  
  public Event getFirstHandShapeEvent_XYZ()
  {
	return manager.getFirstEvent();
  }
  
  public Event getLastHandShapeEvent_XYZ()
  {
	return manager.getLastEvent();
  }
  
  
  @Override
  public double getEndTimeCoordinate()
  {
    // Unlike contains, this uses the last event's end coordinate.
    return getLastHandShapeEvent_XYZ().getEndTimeCoordinate();
  }

  
  @Override
  public void addHandShape(SS3Item item){
  }
  
  public void addHandShapeEvent_XYZ(HandShapeEvent_XYZ event){
	  // New events go to the sub-entity the manager reports as its super entity.
	  HandShapeSubEntity_XYZ entity = manager.getSuperEntity(); 
	  entity.addHandShape(event);
		 
  }

  @Override
  public void addHandShape(TrackValue tval)
  {
  }

  @Override
  @Deprecated
  public void setStartTime(int startTime)
  {
    // Sets the first event's start from a timestamp. When the entity has more than one event, that
    // first event's end is set to the same time as well.
    Event event = manager.getFirstEvent();
    event.setStartTimeInfo(SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP));
    if (!manager.getFirstEvent().equals(manager.getLastEvent()))
      event.setEndTimeInfo(SS3Singleton.getVideoTimeRange().time(startTime, TimeUnit.TIMESTAMP));
  }

  @Override
  @Deprecated
  public void setEndTime(int endTime)
  {
    // Mirror of setStartTime: the last event gets the end time and, with several events, the same
    // value as its start.
    Event event = manager.getLastEvent();
    event.setEndTimeInfo(SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP));
    if (!manager.getFirstEvent().equals(manager.getLastEvent()))
      event.setStartTimeInfo(SS3Singleton.getVideoTimeRange().time(endTime, TimeUnit.TIMESTAMP));
  }
  
  
  
  @Override
  public Time getStartTimeInfo(){
	  Event event = getFirstEvent();
	  // Returns the range's zero instead of null when there are no events, so callers always get a
	  // Time.
	  if(event == null)
		  return SS3Singleton.getVideoTimeRange().zero();
	  return event.getStartTimeInfo(); 
  }
  
  @Override
  public Time getEndTimeInfo()
  {
	  // Same zero fallback as getStartTimeInfo, based on the last event.
	  Event event = getLastEvent();
	  if(event == null)
		  return SS3Singleton.getVideoTimeRange().zero();
	  return event.getEndTimeInfo();
  }
  
  @Override
  public void setStartTimeInfo(Time startTimeInfo){
	  manager.getFirstEvent().setStartTimeInfo(startTimeInfo);
  }

  
  @Override
  public void setEndTimeInfo(Time endTimeInfo){
	  manager.getLastEvent().setEndTimeInfo(endTimeInfo);
  }
 
  public void setStartTime(){
	  if(getFirstEvent().equals(getLastEvent()))
		  getLastEvent();
  }

@Override
public boolean selectEntityIfEventSelected(){
	// The entity becomes selected when the manager reports a selected event. The return value is
	// the selected flag, which may already have been true.
	if(this.manager.selectEntityIfEventSelected())
		select();
	
    return selected;
  }

  @Override
  public boolean selectEventIfEntitySelected(){
    // Short-circuits: the manager is consulted only when the entity itself is selected.
    return selected && manager.selectEventIfEntitySelected();
  }

  @Override
  public boolean select(){
    selected = true;
    return selected;
  }

  @Override
  public boolean unselect(){
    selected = false;
    // Clearing the manager's selection keeps the events from staying selected after the entity is
    // unselected.
    manager.unselectEntity();
    return selected;
  }

  @Override
  public Event getSelectedEvent(){
    return manager.getSelectedEvent();
  }
  
  @Override
  public void reset(){
    manager.reset();
  }
  
  @Override
  public boolean delete(){
    manager.clear();
    return true;
  }
  
  @Override
  public Event getEventAt(double x){
    return manager.getEventAt(x);
  }
  
  
  @Override
  public ArrayList getEventsToAdd(){
    // The only label offered in the add-event menu.
    ArrayList list = new ArrayList();
    list.add("Add HandShape");
    return list;
  }

  @Override
  public String getToolTipText(int x)
  {
    // The int x is passed on as a coordinate for hit-testing.
    HandShapeEvent_XYZ event = (HandShapeEvent_XYZ)manager.getEventAt(x);
    
    if (event == null){
      return "";
    }
    
    StringBuilder toolTipText = new StringBuilder();
    
    toolTipText.append(event.getText());
    
    // A single event equals the first event, so it reads "starts at". The time shown is always the
    // event's start.
    if (event.equals(getFirstEvent())){
      toolTipText.append(", starts at ");
    } else if (event.equals(getLastEvent())){
      toolTipText.append(", ends at ");
    } else{
      toolTipText.append(", at ");
    }
    
    toolTipText.append(event.getStartTimeInfo().doubleValue());
    
    return toolTipText.toString();
  }
  
  @Override
  public boolean selectEvent(double x){
    Event event = manager.getEventAt(x);
    
    // Returns false when no event lies under x.
    return ((event != null)?event.select():false);
  }

public ArrayList<HandShapeSubEntity_XYZ> getSubEntities() {
	return manager.getSubEntities();
}



@Override
public ArrayList getEvents(){
		// Copied into a new list, so adding to or removing from the result leaves the manager's
		// list unchanged.
		ArrayList events = new ArrayList();
		events.addAll(manager.getEvents());
	
	return events;
}

public ArrayList<HandShapeEvent_XYZ> getHandShapeEvent_XYZs(){ 
	// Returns the manager's list as given, without the copy that getEvents makes.
	return manager.getEvents();
}



public GestureEventsEntity getRefGestureEntity() {
	return refGestureEntity;
}



public void setRefGestureEntity(GestureEventsEntity refGestureEntity) {
	this.refGestureEntity = refGestureEntity;
}



/**
 * Aligns the hand shape events with the time span of the referenced gesture entity.
 */
public void updateTimes(){
	
	// Without a referenced gesture, the times stay as they are.
	if(this.refGestureEntity != null){
	
		// reset the start and end time
		this.getFirstHandShapeEvent_XYZ().setStartTimeInfo(this.refGestureEntity.getValueOrTextValueEvent().getStartTimeInfo());
		this.getFirstHandShapeEvent_XYZ().setEndTimeInfo(this.refGestureEntity.getValueOrTextValueEvent().getStartTimeInfo());
		this.getLastHandShapeEvent_XYZ().setStartTimeInfo(this.refGestureEntity.getValueOrTextValueEvent().getEndTimeInfo());
		this.getLastHandShapeEvent_XYZ().setEndTimeInfo(this.refGestureEntity.getValueOrTextValueEvent().getEndTimeInfo());

		// then, redistribute the time for events in-between
		double startTime = this.getStartTimeInfo().value();
		double endTime   = this.getEndTimeInfo().value();
		ArrayList<HandShapeEvent_XYZ> events = this.getHandShapeEvent_XYZs();
		// The loop sets only start times, so events between the first and last keep their old end
		// times. The division is reached only for middle indexes, which exist only with three or
		// more events, so its divisor is never zero. With four events from 0 to 300, the starts
		// are 0, 100, 200 and 300.
		for(int i = 0; i < events.size(); i++){
			HandShapeEvent_XYZ event = events.get(i);
			double time ;
			if(i == 0)
				time = startTime;
			else if(i == events.size() - 1)
				time = endTime ;
			else 
				time = startTime + i * (endTime - startTime) /  (events.size() - 1);
			
			// The linear position is rounded to a whole timestamp in the same range as the
			// entity's start.
			Time startTimeInfo = this.getStartTimeInfo().range().time(Math.round(time), TimeUnit.TIMESTAMP);
			event.setStartTimeInfo(startTimeInfo);
			
		}
		
		
	}
	
}



@Override
public void paint(Graphics2D g2d, double Y, Font font)
  {
    // The painter draws this entity's images() above the row baseline Y.
    ImageEventsEntityPainter.paint(g2d, (int) Math.round(Y)-22, 28, this);
  }



public boolean isMarkedHand() {
	return this.markedHand;
}

/**
 * Builds items without an entity instance. A single image spans start to end. Otherwise the images
 * are points spaced by (end − start)/(n − 1), so 3 images from 0 to 200 land at 0, 100 and 200.
 */
public static SS3Entity createSS3Entity(ArrayList<HandShapeImage> handShapeImgs,
		Time startTimeInfo, Time endTimeInfo) {
	
	SS3Entity ent = new SS3Entity();
	// Both bounds are made absolute before items are timed.
	Time start = startTimeInfo.absolute();
	Time end = endTimeInfo.absolute();
	
	if(handShapeImgs.size() == 1){
		HandShapeImage img = handShapeImgs.get(0);
		SS3FieldValue value = img.getSS3FieldValue();
		//create item to add to entity
		SS3Item item1 = new SS3Item(value.getId(), value.getIid(), start, end);
		ent.addItem(item1);
	}
	else{
		// average durations of img
		Duration dur = end.distance(start).divide(handShapeImgs.size()-1);
		// first img
		HandShapeImage img1 = handShapeImgs.get(0);	
		SS3FieldValue value1 = img1.getSS3FieldValue();
		SS3Item item1 = new SS3Item(value1.getId(), value1.getIid(), start, start);
		ent.addItem(item1);
		
		//in between imgs (that arent 0 (start))
		Time nextDurTime = start;
		for(int i = 1; i < handShapeImgs.size(); i++) {
			HandShapeImage img = handShapeImgs.get(i);
			SS3FieldValue value = img.getSS3FieldValue();
			nextDurTime = nextDurTime.add(dur);
			SS3Item item3 = new SS3Item(value.getId(), value.getIid(), nextDurTime, nextDurTime);
			ent.addItem(item3);
		}
		
	}
	
	return ent;
}

/**
 * Builds a new entity tied to superEntity, with a fresh unique id, the bean's type and one
 * sub-entity sharing that id. The images are timed against the gesture's text-value event using
 * the same spacing as createSS3Entity. An empty image list yields no events.
 */
public static HandShapeEntity_XYZ createHandShapeEntity_XYZ(
		HandShapeBean_XYZ bean,
		ArrayList<HandShapeImage> handShapeImages,
		GestureChainedEventsEntity superEntity, Field field) {
	
	SignStreamSegmentPanel segmentPanel = superEntity.getSignStreamSegmentPanel();
	HandShapeEntity_XYZ hsEntity = new HandShapeEntity_XYZ(segmentPanel, field);
	hsEntity.setID(edu.bu.signstream.common.util.Util.getUniqueNumber());
	hsEntity.setField(field);
	// set main hs type
	hsEntity.setHandShapeType(bean.getType());
	
	// reference the super entity
	hsEntity.setRefEntityId(superEntity.getID());
	
	// set sub
	HandShapeSubEntity_XYZ subEntity = new HandShapeSubEntity_XYZ(segmentPanel,field);
	// The sub-entity takes the entity's id, so both resolve to the same identity.
	subEntity.setID(hsEntity.getID());
	hsEntity.addHandShapeSubEntity_XYZ(subEntity);

	
	// item to add
	
	GestureChainedEvent event = superEntity.getTextValue();
	
	Time start = event.getStartTimeInfo().absolute();
	Time end = event.getEndTimeInfo().absolute();
	
	if(handShapeImages.size() == 1){
		HandShapeImage img = handShapeImages.get(0);
		SS3FieldValue value = img.getSS3FieldValue();
		String vid = value.getId();
		
		// item1 is the entity to add
		SS3Item item1 = new SS3Item();
		item1.setId(vid);
		item1.setImageID(value.getIid());
		Time startTimeInfo1 = start;
		Time startTimeInfo2 = end;
		item1.setStartTimeInfo(startTimeInfo1);
		item1.setEndTimeInfo(startTimeInfo2);
		subEntity.addHandShape(item1);
		
	 }
	else if(handShapeImages.size() > 1){
		// first img
		HandShapeImage img1 = handShapeImages.get(0);	
		SS3FieldValue value1   = img1.getSS3FieldValue();
		String vid = value1.getId();
		
		// item1 is the entity to add
		SS3Item item1 = new SS3Item();
		item1.setId(vid);
		item1.setImageID(value1.getIid());
		Time startTimeInfo1 = start;
		item1.setStartTimeInfo(startTimeInfo1);
		item1.setEndTimeInfo(startTimeInfo1);
		subEntity.addHandShape(item1);
		
		
		// average durations of img
		Time endTimeInfo1 = end;
		// Even spacing: with 4 images from 0 to 300 the step is 100, so the points are 0, 100, 200
		// and 300, and the last one lands on the end.
		Duration dur = endTimeInfo1.distance(startTimeInfo1).divide(handShapeImages.size()-1);
		
		//in between imgs (that arent 0 (start))
		Time nextDurTime = startTimeInfo1;
		for(int i = 1; i < handShapeImages.size(); i++) {
			HandShapeImage img = handShapeImages.get(i);
			SS3FieldValue value = img.getSS3FieldValue();
			vid = value.getId();
			SS3Item item = new SS3Item();
			item.setId(vid);
			item.setImageID(value.getIid());
			nextDurTime = nextDurTime.add(dur);
			item.setStartTimeInfo(nextDurTime);
			item.setEndTimeInfo(nextDurTime);
			subEntity.addHandShape(item);
			}
		
	}
	
	hsEntity.setLockedGesturePhonAlignments(true);
	hsEntity.highlight();
	
	
	
	// The sub-entity's parent is resolved before the entity's, after all items are in place.
	subEntity.determineParentEntity();
	hsEntity.determineParentEntity();
	
	return hsEntity;
}

/**
 * Moves the events onto a new span, updating both each event and its backing SS3Item so that the
 * display and later saves agree.
 */
public void resetTimes(Time startTimeInfo, Time endTimeInfo) {
	Time start = startTimeInfo.absolute();
	Time end = endTimeInfo.absolute();
	
	// get events
	ArrayList<HandShapeEvent_XYZ> events = this.getHandShapeEvent_XYZs();
	
	// average durations 
	Duration dur = end.distance(start).divide((events.size()-1));
	Time nextDurTime = start;
	

	// One event covers the whole span instead of sitting on a point.
	if(events.size() == 1){
		HandShapeEvent_XYZ event = events.get(0);
		SS3Item item = event.getSS3Item();
		event.setStartTimeInfo(start);
		event.setEndTimeInfo(end);
		item.setStartTimeInfo(start);
		item.setEndTimeInfo(end);
		return;
	}
	// spread the events evenly from start to end
	for(int i = 0; i < events.size(); i++) {
		HandShapeEvent_XYZ event = events.get(i);
		SS3Item item = event.getSS3Item();
		
		
		event.setStartTimeInfo(nextDurTime);
		event.setEndTimeInfo(nextDurTime);
		item.setStartTimeInfo(nextDurTime);
		item.setEndTimeInfo(nextDurTime);
		nextDurTime = nextDurTime.add(dur);
		}
	
	return;
	
}

/**
 * Gets list of images using the dimensions of the entity
 *
 */
@Override
public List<Image> images() {
	// Each event's id is looked up in the default coding scheme's field for this entity's field,
	// giving the image id and its file path.
	HandShapesImageManager_XYZ handshapes = SS3Singleton.getHandShapesImageManager_XYZ();
	
	SS3CodingScheme scheme = 
			SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
	
	SS3Field field = scheme.getField(this.getField().getFieldID());
	
	return getHandShapeEvent_XYZs().stream()
			.map(event -> {
				SS3FieldValue value = field.getFieldValue(event.getID());
				String id = value.getIid();
				SS3FieldTypeImg image = scheme.getImage(id);
				// The DNI image yields a null entry instead of being dropped, so list positions
				// stay aligned with events.
				if(id.equals(Util.DNI_HANDSHAPE_IMAGE_ID))
					return null;
				else
					return handshapes.getScaledImageInstance(image.getPath1(), this);
			})
			.collect(Collectors.toList());
	

}



}
