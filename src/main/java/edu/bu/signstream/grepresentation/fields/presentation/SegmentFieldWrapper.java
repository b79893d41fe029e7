/*
 * Adapts a presentation field to the mouse-driven field-wrapper interface, keeping its partition
 * and segment labels and forwarding selection, highlight and time queries to the field. A double
 * left click loads the clicked entity: it refreshes the database, sets up the shared request
 * handler, writes the event's bounds into the static fields of SegmentGraphReprUtil, converts the
 * field's window segment into the segment panel and zooms the view to fit the event. Moving the
 * mouse sets the cursor and MOVE_DIRECTION, which a later drag reads to move the start or end of
 * the selected event, so a move must come before a drag. Releasing either turns a pending new
 * event into a uniquely labelled entity or selects the event under the pointer.
 */
package edu.bu.signstream.grepresentation.fields.presentation;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.Manager;
import edu.bu.signstream.grepresentation.reguestsHandler.RequestHandler;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Zoomer;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Cursor;
import java.awt.HeadlessException;
import java.awt.Point;
import java.util.ArrayList;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class SegmentFieldWrapper extends FieldWrapper 
{
	
	/**
	 * Holds the same object passed to the superclass as field, but typed as PresentationField so
	 * the new-event, label and window-segment methods can be reached without a cast.
	 */
	private PresentationField prField = null;
	private String partitionLabel = null;
	private String segmentLabel = null;
	
	public SegmentFieldWrapper(PresentationField field, SignStreamSegmentPanel segmentPanel, String partitionLabel, String segmentLabel, TimeRange timeRange) 
	{
		super(field, segmentPanel, timeRange);
		this.prField = field;
		this.partitionLabel = partitionLabel;
		this.segmentLabel = segmentLabel;
	}
	
	public void removeAllEntities() 
	{
		prField.removeAllEntities();
	}
	
	public void setPartitionLabel(String partitionLabel) 
	{
		this.partitionLabel = partitionLabel;
	}
	
	public String getPartitionLabel() 
	{
		return partitionLabel;
	}
	
	public void setSegmentLabel(String segmentLabel) 
	{
		this.segmentLabel = segmentLabel;
	}
	
	public String getSegmentLabel()
	{
		return segmentLabel;
	}
	
	public void highlight(boolean highlight, String refID) 
	{
		field.highlight(highlight, refID);
	}
	
	public boolean contains(int y) {
		return field.contains(y);
	}
	
	
	public boolean canMoveEvent(Event event, int x) {
		return false; // events of this field cannot be moved
	}

	public void addEventsEntity(EventsEntity entity) {
		prField.addEventsEntity(entity);
	}

	/**
	 * These single-click, Alt, right-click and plain double-click handlers are empty, so those
	 * gestures do nothing on this field.
	 */
	public void mouseClicked(Point point, JPanel panel) {
	}

	public void mouseClickedAlt(Point point) {
	}
	
	public void mousePressedAlt(Point point, JPanel panel) {
	}
	
	public void mouseRightClicked(Point point) {
	}
	
	public void mouseLeftClicked(Point point) {
		
	}

	public void mouseDblClicked(Point point) {
	
	}

	public void mouseCntrAltDblLeftClicked(Point point) {
	
	}
	
	public void mouseDblLeftClicked(Point point, JPanel panel) {
		
		SS3SignStreamApplication.logger.log(Level.INFO, "Updating loaded database");
		segmentPanel.updateLoadedDatabase();

		// Stores the current horizontal scroll offset of the database view on the database before
		// the field's contents are loaded.
		int segmentOnScreenLocation = segmentPanel.getDatabaseView().getVisiblePoint().x;

		SS3Database ss3 = segmentPanel.getSS3Database();
		ss3.setTemporalPartitionOnScreenLocation(segmentOnScreenLocation);

		SS3SignStreamApplication.logger.log(Level.INFO, "Updated Loaded database");
		Manager mngr = SS3Singleton.getManager();
		RequestHandler handler = mngr.getRequestHandler();
		handler.init(segmentPanel);
		SegmentGraphicRepresentation rep = segmentPanel.getDatabaseView().getSegmentGraphicRepresentation();

		rep.getFieldWrappersCollection().unselectAll();

		ArrayList<PresentationEventsEntity> eventsEntitiesToLoad = field.getEntities();

		// The event and the entity are looked up separately at the same x, and both go to the
		// media toolbar even when null, before the null check below.
		Event event = field.getEventAt(point.x);
		EventsEntity entity = field.getEntityAt(point.x);

		SS3Singleton.getMediaToolBar().select(event, entity);

		SS3SignStreamApplication.logger.log(Level.INFO, "Selected event "+event);

		if (event == null) return;

		PresentationEvent pEvent;

		// When the hit is itself an entity, its inner event supplies the times, and the toolbar is
		// reset before the entity is entered.
		if (event instanceof PresentationEventsEntity) {
			PresentationEventsEntity pEntity = (PresentationEventsEntity)event;
			pEvent = pEntity.getEvent();
			SS3Singleton.getMediaToolBar().deactivate();
			SS3Singleton.getMediaToolBar().deselect();
			SS3Singleton.getMediaToolBar().enterUtterance(pEntity);
		}else if (event instanceof PresentationEvent) {
			pEvent = (PresentationEvent)event;

		} else return;

		SS3SignStreamApplication.logger.log(Level.INFO, "Casted event "+pEvent);

		// The entity under x is cast to PresentationEventsEntity, so any other type throws
		// ClassCastException here.
		PresentationEventsEntity presentationEntity = (PresentationEventsEntity)entity;
		SS3Singleton.getMediaToolBar().enterUtterance(presentationEntity);

		ArrayList<SS3GlossWindowItem> surroundingItems = new ArrayList<SS3GlossWindowItem>();

		int size = eventsEntitiesToLoad.size();

		// The sublist from 0 to size spans the whole list, so every entity's window item is
		// collected; an empty field gives zero items.
		int startIndex = 0;
		int endIndex = size;

		for (PresentationEventsEntity eventsEntity : eventsEntitiesToLoad.subList(startIndex, endIndex)) {
			surroundingItems.add(eventsEntity.getSS3GlossWindowItem());
		}

		SS3SignStreamApplication.logger.log(Level.INFO, "Selected segment tier represents "+surroundingItems.size()+" of WindowItem objects");
		SS3SignStreamApplication.logger.log(Level.INFO, "Loading window items");

		// Utterance and visible bounds are all set to the event's own span, so the loaded view
		// opens showing exactly that event.
		SegmentGraphReprUtil.utteranceStart = pEvent.getStartTimeInfo();
		SegmentGraphReprUtil.utteranceEnd = pEvent.getEndTimeInfo();
		SegmentGraphReprUtil.visibleStart = pEvent.getStartTimeInfo();
		SegmentGraphReprUtil.visibleEnd = pEvent.getEndTimeInfo();

		double w = segmentPanel.getDatabaseView().getVisibleWidth2();
		// For an event from 2000 to 5000 in its time units, clipDuration is 3000, which is fitted
		// into the visible width w.
		double clipDuration = pEvent.getEndTimeInfo().doubleValue() - pEvent.getStartTimeInfo().doubleValue();

		// The panel's segments are cleared first so that the conversion leaves only this field's
		// items in it.
		segmentPanel.getSegments().clear();

		handler.convertMultipleItemsAndAddToSegmentPanel(this.prField.getSS3GlossWindowSegment(),(PresentationField)field);
		handler.loadPredefinedPanelSelection();
		// The warning flag is read after conversion and selection loading but acted on only after
		// the view has been zoomed and sized.
		boolean displayWarningDialog = handler.displayWarningDialog();

		Zoomer zoomer = segmentPanel.getZoomer();

		// fit the utterance duration into the visible width
		segmentPanel.getZoomer().getCoordinateTimeConvertor().fit(clipDuration, w);
		segmentPanel.getUtteranceView().setZoomInOutValue(zoomer.zoom());
		segmentPanel.getUtteranceView().getSegmentTemplate().selectTemplate();
		segmentPanel.getUtteranceView().getSegmentTemplate().getSegmentControlPanel().setSelectedUtterance(entity);
		segmentPanel.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut().requestFocus();
		segmentPanel.getUtteranceView().updateDrawingsAreaSize();

		if (displayWarningDialog) {
					
			String warningDialogText = "Warning: some glosses in this collection were detected \nto have lost their handshapes prior to the previous save.\nThey have been recovered and their gloss name has been \nprepended with \"(recovered)\" for ease in searching.";			
			String warningTitleText =  "Recovered Glosses Warning";
			
			int optionType = JOptionPane.YES_NO_OPTION;
			int messageType = JOptionPane.WARNING_MESSAGE;
	
			// A single "OK" option replaces the yes/no buttons, so the dialog serves only as a
			// notice and its result is not read.
			String[] options =  new String[]{"OK"};
			
			try {
	
				JOptionPane.showOptionDialog(SS3Singleton.getSignStreamApplication(),
						warningDialogText, warningTitleText, optionType,
						messageType, null, options, options[0]);
			} catch (HeadlessException he) {
				// Without a display the dialog cannot be shown and is skipped.
				System.out.println("");
			}
		}				

	}

	public void mouseDblRightClicked(Point point, JPanel panel) {
		
	}

	public void mouseMoved(Point point, JPanel panel) {
		if (panel != null) {
			// getCursorType also sets MOVE_DIRECTION as a side effect, which mouseDragged relies
			// on.
			panel.setCursor(new Cursor(getCursorType(point)));
			Event event = prField.getEventAt(point.x);
			if (event != null) panel.setToolTipText(event.getToolTipText());
			else panel.setToolTipText("");
		}
	}

	public void mouseDragged(Point point, JPanel panel) {
		/*
		 * move event boundary (1 = start, 2 = end)
		 */
		if (panel.getCursor().getType() != Cursor.E_RESIZE_CURSOR) return;
		// The direction is the one recorded by the last mouseMoved, and the resize-cursor check
		// above guarantees one of the boundary zones was hit. After each move the media player
		// seeks to the new boundary time.
		if (MOVE_DIRECTION == 1) {
			prField.getSelectedEvent().setStartTimeCoordinate(point.x);
			SS3Singleton.getMediaPlayer().seek(prField.getSelectedEvent().getStartTimeInfo());
		}
		if (MOVE_DIRECTION == 2) {
			prField.getSelectedEvent().setEndTimeCoordinate(point.x);
			SS3Singleton.getMediaPlayer().seek(prField.getSelectedEvent().getEndTimeInfo());
		}
	}

	/**
	 * Reset from the field size on every creation, so its value does not carry between new events.
	 */
	private int counter=1;
	
	public void mouseReleased(Point point, JPanel panel) {
		/*
		 * create a new segment or select the one under the mouse
		 */
		NewEvent newEvent = prField.getNewEvent();
		if (newEvent != null) {
			PresentationEvent event = new PresentationEvent(segmentPanel);
			event.setStartTimeInfo(newEvent.getStartTimeInfo());
			event.setEndTimeInfo(newEvent.getEndTimeInfo());
			
			// A new event is stretched to at least five movie frames: with a frame duration of 40
			// and a start of 1000, any end below 1200 becomes the timestamp 1200.
			double frameDuration = segmentPanel.getZoomer().getCoordinateTimeConvertor().getMovieFrameDuration();
			double starMovieTime = event.getStartTimeInfo().doubleValue();
			double mEndMovieTime = starMovieTime + frameDuration * 5;
			if (event.getEndTimeInfo().doubleValue() < mEndMovieTime) 
				event.setEndTimeInfo(SS3Singleton.getVideoTimeRange().time(Math.round(mEndMovieTime), TimeUnit.TIMESTAMP));

			// find a label that is unique within the field
			boolean isUnique = false;

			// Labels are tried from field size plus one upward: in a field of 3 events where "U4"
			// is taken, the loop settles on "U5".
			counter = prField.getFieldSize()+1;
			
			String label = "";
			while (!isUnique){
					label = "U"+ counter;
					isUnique = prField.isEventLabelUnique(label);
					counter++;
			}

			event.setText(label);

			PresentationEventsEntity entity = new PresentationEventsEntity(event, segmentPanel, prField);

			prField.addEventsEntity(entity);

			entity.select();
			MediaToolBar tb = segmentPanel.getToolBarPanels().getMediaToolBar();
			tb.selectEvent(event, entity, prField);
			
			// Clearing the pending event stops the next release from creating the same event
			// again.
			prField.setNewEvent(null);
		} else {
			
			// Without a pending event, a release only selects, and only when the event under x is
			// a PresentationEvent.
			Event event = field.getEventAt(point.x);
			if (event instanceof PresentationEvent) {
				EventsEntity entity = field.getEntityAt(point.x);
				SS3Singleton.getMediaToolBar(null).selectEvent(event, entity, prField);
			}
			
		}
	}
	
	/**
	 * Each boundary has a tolerance of 3 pixels either side. The end test runs after the start
	 * test, so when both zones overlap the end wins: with start 100, end 104 and x 102,
	 * MOVE_DIRECTION ends as 2.
	 */
	private int getCursorType(Point point) {
		int cursorType = Cursor.DEFAULT_CURSOR;
		Event event = prField.getSelectedEvent();
		if (event != null) {	
			double startCoord = event.getStartTimeCoordinate();
			double endCoord = event.getEndTimeCoordinate();
			
			{
				// change the cursor if it is close to the start of the event
				if (startCoord-3.0 < point.x && point.x < startCoord+3.0) {
					cursorType = Cursor.E_RESIZE_CURSOR;
					MOVE_DIRECTION = 1;
				}
			
				// change the cursor if it is close to the end of the event
				if (endCoord-3.0 < point.x && point.x < endCoord+3.0) {
					cursorType = Cursor.E_RESIZE_CURSOR;
					MOVE_DIRECTION = 2;
				}
			}
		}
		return cursorType;
	}

	public void unselectAll() {
		field.unselect();
	}

	public double getStartTime() {
		return field.getStartTime();
	}

	public double getEndTime() {
		return field.getEndTime();
	}
	
	public int getViewLineNumber() {
		// A negative viewLineNumber falls back to the field ID read as an integer, which throws
		// NumberFormatException if the ID is not numeric.
		if (viewLineNumber >= 0) return viewLineNumber;
		return Integer.parseInt(field.getFieldID());
	}
	
	public Event getSelectedEvent() {
		return field.getSelectedEvent();
	}

	public void mouseHoldReleased(Point p, JPanel panel) {
		
	}

}
