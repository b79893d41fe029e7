package edu.bu.signstream.grepresentation.listener;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.CustomFieldsLabelView;
import edu.bu.signstream.grepresentation.view.GestureFieldsLabelView;
import edu.bu.signstream.grepresentation.view.GlossFieldsLabelView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.NonManualFieldsLabelView;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.logging.Level;

/**
 * Mouse listener for the custom fields view. Moving over it also resets the gloss view's cursor
 * and shrinks its hand shape icons.
 */
public class CustomFieldsListener extends SignStreamMouseListener {
	public CustomFieldsListener(SignStreamSegmentPanel segmentPanel, SegmentGraphicRepresentation nonManualRep, SegmentGraphicRepresentation glossRep, SegmentGraphicRepresentation gestureRep, 
			SegmentGraphicRepresentation customRep, NonManualFieldsLabelView nmLabelView, GlossFieldsLabelView glsLabelView,
			GestureFieldsLabelView gesLabelView, CustomFieldsLabelView cstLabelView) {
		super(segmentPanel, nonManualRep, glossRep, gestureRep, customRep, nmLabelView, glsLabelView, gesLabelView, cstLabelView);
	}
	
	public SegmentGraphicRepresentation view() {
		return customRep;
	}


	private boolean mouseDragged = false;
	private boolean mouseDraggedAlt = false;




	
	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
		Point point = e.getPoint();
		
		// if there is a mouseover event on the
		// custom fields, then the hand shape 
		// displayed on the gloss field should return
		// to a small size
		
		glossRep.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		
		// The slider may be null. Within 3 px of its position the cursor shows that it can be
		// dragged.
		if (slider != null && (point.x-3 < slider.getSliderPosition()) && (point.x+3 > slider.getSliderPosition())) {
			customRep.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		} else {
			customRep.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		
		// Make all of the hand shape icons in the clicked gloss small
		
		FieldWrappersCollection wrappers = glossRep.getFieldWrappersCollection();
		// The icons in both wrappers are shrunk; each call reports whether anything changed.
		FieldWrapper rhWrapper = wrappers.getFieldWrapper("DHSH");
		FieldWrapper lhWrapper = wrappers.getFieldWrapper("NHSH");
		
		boolean minified =  false;
		
		if (minifyAllHandShapeIcons(rhWrapper)) {
			minified = true;
		}
		
		if (minifyAllHandShapeIcons(lhWrapper)) {
			minified = true;
		}
		
		// Repaint only when an icon actually shrank, not on every mouse move.
		if (minified) {
			glossRep.repaint();
		}
		
		FieldWrapper wrapper = customRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
		if (wrapper != null) {
			wrapper.mouseMoved(point, customRep);
		}
	}

	
	public void mouseDragged(MouseEvent e) {
		Point point = e.getPoint();
		/*
		 * determine fieldWrapper
		 */
		FieldWrapper wrapper = customRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
		/*
		 * pause media player
		 */
		MediaPlayer player = SS3Singleton.getMediaPlayer();
		// Pause before seeking so that dragging scrubs the video instead of fighting playback.
		if (player.playing()) player.pause();
		/*
		 * update slider
		 */
		TimeRange range = Util.getCurrentRange(wrapper != null ? wrapper.getField() : null);
		// The x coordinate is read in the absolute range and converted into the current range,
		// rounding down to a whole unit.
		Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(range, Rounding.FLOOR);
		player.seek(time);		

		// Only a drag with Shift, Alt or Ctrl reaches the wrapper. A plain drag only moves the
		// playback position.
		if (isShiftPressed(e) || isAltPressed(e) || isCtrlPressed(e)) {
			/*
			 * set appropriate cursor
			 */
			if (wrapper instanceof CustomLineFieldWrapper){
				CustomLineFieldWrapper nmWrapper = (CustomLineFieldWrapper)wrapper;
			customRep.setCursor(new Cursor(nmWrapper.getCursorType(point)));
			}
			/*
			 * notify field wrapper about mouse dragging
			 */
			if (wrapper != null) wrapper.mouseDragged(point, customRep);
			/*
			 * repaint representation
			 */
			repaintAll();
		}
	}

	/**
	 * The start value lies outside the panel, so the first press is never ignored.
	 */
	private int ex = -10;
	
	/** A press held this long without moving, then released on an event, is a press-hold. */
	private static final long HOLD_MILLIS = 500;
	private Point pressPoint = null;
	private long pressWhen = 0;
	
	public void mousePressed(MouseEvent e) {
		pressPoint = e.getPoint();
		pressWhen = e.getWhen();
		segmentPanel.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut().requestFocus();
		SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Pressed");
		boolean isAltPressed = isAltPressed(e);
		boolean isCtrlPressed = isCtrlPressed(e);
		/*
		 * ignore a repeated press at the same x position
		 */
		if (ex == e.getPoint().x) return;
		// This is kept across presses, so two separate presses at the same x also count as a
		// repeat.
		ex = e.getPoint().x;
		/*
		 * determine the field wrapper
		 */
		FieldWrapper wrapper = customRep.getFieldWrappersCollection().getFieldWrapperAt(e.getPoint().y);
		if (wrapper == null) return;
		/*
		 * determine if there is an event under the current mouse location
		 */
		Event event = wrapper.getField().getEventAt(e.getPoint().x);
		// A press on an existing event does nothing here; selection happens on release.
		if (event == null) {
			/*
			 * with Alt or Ctrl pressed, let the field wrapper handle the press
			 */
			if (isAltPressed || isCtrlPressed) {
				wrapper.mousePressedAlt(e.getPoint(), customRep);
				repaintAll();
				/*
				 * if mouse pressed below line ticks, deselect all fields
				 */
				if (e.getPoint().y > SegmentGraphReprUtil.axesBottomHeight) {
					// Runs after the wrapper has handled the press, so it overrides any selection
					// the wrapper made.
					unselectAll();
					repaintAll();
				}
			}
		}
	}


	public void mouseReleased(MouseEvent e)   {
		SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Released");
		Point point = e.getPoint();
		if (mouseDragged) mouseDragged = false;
		FieldWrapper wrapper = customRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
		// A release outside every field leaves the panel's selection unchanged.
		if (wrapper != null) {
			wrapper.mouseReleased(point, customRep);
			// a plain press held still on an event: the wrapper offers the event's values
			if (pressPoint != null && pressPoint.equals(point) && e.getWhen() - pressWhen >= HOLD_MILLIS
					&& !isShiftPressed(e) && !isAltPressed(e) && !isCtrlPressed(e) && e.getButton() == MouseEvent.BUTTON1
					&& wrapper.getField().getEventAt(point.x) != null) {
				wrapper.mouseHoldReleased(point, customRep);
			}
			/*
			 * update selected field wrapper and selected event in segment panel
			 */
			segmentPanel.setSelectedFieldWrapper(wrapper);
			Event selectedEvent = wrapper.getSelectedEvent();
			segmentPanel.setSelectedEvent(selectedEvent);
			repaintAll();
		}
	}


	public void mouseClicked(MouseEvent e) {
		SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Clicked");
		if (mouseDragged) {
			mouseDragged = false;
			return;
		}
		Point point = e.getPoint();
		/*
		 * deselect all
		 */
		unselectAll();
		/*
		 * determine field wrapper
		 */
		FieldWrapper wrapper = customRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
		/*
		 * if wrapper was determined
		 */
		if (wrapper != null) {

			int clickCount = e.getClickCount();
			
			System.out.println("clickCount = "+clickCount);
			
			// Right button or Ctrl/Alt takes precedence over a double click.
			if ( (e.getButton() == MouseEvent.BUTTON3) || (isCtrlPressed(e) || isAltPressed(e))) { 
				/*
				 * right click, or click with Ctrl or Alt pressed
				 */
				if (wrapper instanceof CustomLineFieldWrapper){
					CustomLineFieldWrapper nmFieldWrapper = (CustomLineFieldWrapper)wrapper;
					nmFieldWrapper.mouseCtrlAltClicked(point, customRep);
					highlightLabel(wrapper);
				}

			} else if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) { // if double click
				/*
				 * double left click
				 */
				wrapper.mouseDblLeftClicked(point, customRep);
			highlightLabel(wrapper);
				// Skips mouseClicked and the final repaintAll, because the double-click handler
				// has already rebuilt the utterance view.
				return;

			}
			wrapper.mouseClicked(point, customRep);
		}
		repaintAll();
	}
	
	/**
	 * Only the label with the same field ID (ignoring case) in the non-manual view is made
	 * updatable, and all gloss labels are turned off. A NullPointerException stops the update
	 * silently, possibly part way through.
	 */
	protected void highlightLabel(FieldWrapper wrapper) {
		String fieldID = wrapper.getField().getFieldID();
		try{
		
		ArrayList labels = nmLabelView.getLabels();
		for (int i=0;i<labels.size();i++){
			LabelObject object = (LabelObject)labels.get(i);
			String id = object.getFieldID();
			if (fieldID.equalsIgnoreCase(id)){
				object.setUpdatable(true);
			}else{
				object.setUpdatable(false);
			}
		}
		nmLabelView.repaint();
		ArrayList glsLabels = glsLabelView.getLabels();
		for (int i=0;i<glsLabels.size();i++){
			LabelObject object = (LabelObject)glsLabels.get(i);
			object.setUpdatable(false);
		}
		glsLabelView.repaint();
		}catch (NullPointerException ex){
		}
	}
	
	

}
