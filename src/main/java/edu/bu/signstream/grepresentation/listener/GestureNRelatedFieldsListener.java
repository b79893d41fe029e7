/*
 * Routes mouse events over the gesture representation to the field wrapper under the pointer,
 * chosen by its y coordinate, and keeps the segment panel, media player and label views in step
 * with what that wrapper selects. Moving the mouse only updates cursors and shrinks hand shape
 * icons. Dragging always scrubs the media player, and it edits the field only while Shift, Alt or
 * Ctrl is held. Pressing acts with Shift alone or with exactly one of Alt or Ctrl. Release and
 * click copy the wrapper's selected event to the segment panel, and a click also passes it to the
 * media toolbar.
 */
package edu.bu.signstream.grepresentation.listener;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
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
 * GestureNRelatedFieldsListener extends SignStreamMouseListener
 */
public class GestureNRelatedFieldsListener extends SignStreamMouseListener {

    public GestureNRelatedFieldsListener(SignStreamSegmentPanel segmentPanel,
    									 SegmentGraphicRepresentation nonManualRep,
    									 SegmentGraphicRepresentation glossRep,
    									 SegmentGraphicRepresentation gestureRep,
    									 SegmentGraphicRepresentation customRep,
    									 NonManualFieldsLabelView nmLabelView,
    									 GlossFieldsLabelView glsLabelView,
    									 GestureFieldsLabelView gesLabelView,
    									 CustomFieldsLabelView cstLabelView) {
    	
        super(segmentPanel, nonManualRep, glossRep, gestureRep, customRep, nmLabelView, glsLabelView, gesLabelView, cstLabelView);
    }    
    
    @Override
    public SegmentGraphicRepresentation view() {
        // Ties this listener to the gesture representation; every handler below looks up its
        // wrappers there.
        return gestureRep;
    }
    
    /**
     * Read and cleared by mouseClicked so that a click ending a drag is ignored once;
     * mouseReleased also clears it.
     */
    private boolean mouseDragged = false;
    
    /**
     * Gates the hand shape Alt release step in mouseReleased, which clears it after that step
     * runs.
     */
    private boolean mouseDraggedAlt = false;
    
    @Override
    public void mouseMoved(MouseEvent e) {
    	super.mouseMoved(e);
    	
        Point point = e.getPoint();
        
        // The resize cursor shows while x is within two pixels of the slider: with the slider at
        // 100, x from 98 to 102 passes both strict tests.
        if(slider != null && point.x-3 < slider.getSliderPosition() && point.x+3 > slider.getSliderPosition()) {
			gestureRep.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		} else {
			gestureRep.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
        
        // remove icon of hand shape field when mouse is moved (not dragged-clicked). 
        FieldWrappersCollection wrappers = gestureRep.getFieldWrappersCollection();
        // The two hand shape wrappers are fetched by field ID so their icons can be shrunk on
        // plain movement.
        FieldWrapper rhWrapper = wrappers.getFieldWrapper("DHSH");
        FieldWrapper lhWrapper = wrappers.getFieldWrapper("NHSH");
        
        boolean minified = false;
        if(minifyAllHandShapeIcons(rhWrapper)) {
        	minified = true;
        }
        if(minifyAllHandShapeIcons(lhWrapper)) {
        	minified = true;
        }
        // Repaints only when either call reports a change, so idle movement does not repaint on
        // every event.
        if(minified) {
        	gestureRep.repaint();
        }
        
        // Wrappers are stacked by row, so y alone picks the field, and x is left for the wrapper
        // to interpret.
        FieldWrapper wrapper = gestureRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
        
        if (wrapper != null) {
            wrapper.mouseMoved(point, gestureRep);
            repaintAll();
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
    	Point point = e.getPoint();
        
        FieldWrapper wrapper = gestureRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
        
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        
        // Pausing first stops playback from moving the position away from the seek target set
        // below.
        if(player.playing()) { player.pause(); }
        
        // With no wrapper under the pointer the range lookup gets null; otherwise the field
        // decides how x maps to a time.
        TimeRange range = Util.getCurrentRange(wrapper != null ? wrapper.getField() : null);
        // Converts the pixel x into a time within that range, rounding down, so the frame sought
        // is the one at or before the pointer.
        Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(range, Rounding.FLOOR);
        player.seek(time);
        
        // Without Shift, Alt or Ctrl a drag only scrubs the media; with one of them held it is
        // also forwarded to the wrapper as an edit.
        if (isShiftPressed(e) || isAltPressed(e) || isCtrlPressed(e)) {
        	if (wrapper instanceof NonManualFieldWrapper) {
	            NonManualFieldWrapper nmWrapper = (NonManualFieldWrapper)wrapper;
	            // Non-manual wrappers choose the cursor from where the point falls, before the
	            // drag is applied.
	            gestureRep.setCursor(new Cursor(nmWrapper.getCursorType(point)));
	        }
            if (wrapper != null) {
                wrapper.mouseDragged(point, gestureRep);
            }
            
            repaintAll();   
        }
    }

    /**
     * Delegates to the collection, which reports the gesture wrapper that currently holds a
     * selected event.
     */
    public FieldWrapper getFieldWrapperWithSelectedEvent() {
        return gestureRep.getFieldWrappersCollection().getSelectedFieldWrapper();
    }

    /* to prevent 2 mouse pressed & released at the same location */
    private int ex = -10;
    
    @Override
    public void mousePressed(MouseEvent e) {
    	// Focus moves to the zoom control on every press, before any early return.
    	segmentPanel.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut().requestFocus();
    	
        SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Pressed");
        
        // Compares only x with the last handled press. A press at x 120 right after one at x 120
        // is ignored whatever its y, while x 121 is handled and stored. The starting value of -10
        // lets the first press through.
        if(ex == e.getPoint().x) return; else ex = e.getPoint().x; // to prevent 2 mouse pressed & released at the same location
        
        boolean isShiftPressed = isShiftPressed(e);
        
        boolean isAltPressed = isAltPressed(e);
        
        boolean isCtrlPressed = isCtrlPressed(e);

        // nothing pressed
        if (!isShiftPressed && !isAltPressed && !isCtrlPressed) {
            // A press with no modifier does nothing here; selection happens on click instead.
            return;
        }
        
        // both pressed
        if(isAltPressed && isCtrlPressed) {
            // Alt and Ctrl together are treated as no action.
            return;
        }
        
        FieldWrapper wrapper = gestureRep.getFieldWrappersCollection().getFieldWrapperAt(e.getPoint().y);
        
        if (wrapper == null) return;
        
        if (wrapper instanceof GestureFieldWrapper) {

            GestureFieldWrapper gesWrapper = (GestureFieldWrapper)wrapper;

            GestureField gesField = (GestureField)gesWrapper.getField();
            
            if (isShiftPressed) {
                // Shift marks where a compound selection starts, three pixels left of the pointer.
                gesField.setSelectCompoundStartCoord(e.getPoint().x - 3);
                repaintAll();
            } 
            else if (isAltPressed || isCtrlPressed) {
                // After the wrapper handles the press, its selected event, if any, becomes the
                // panel's selection.
                gesWrapper.mousePressedAlt(e.getPoint(), gestureRep);
                
                Event selectedEvent = wrapper.getSelectedEvent();

                if(selectedEvent != null) {
                    segmentPanel.setSelectedEvent(wrapper.getSelectedEvent());
                    segmentPanel.setSelectedFieldWrapper(wrapper);
                }
                repaintAll();
            }
        } 

        else {
            if(isAltPressed || isCtrlPressed) { // not for gesture fields
                // Other wrappers take Alt or Ctrl presses directly; Shift presses on them do
                // nothing.
                wrapper.mousePressedAlt(e.getPoint(), gestureRep);
                repaintAll();
                
                // Presses with y at or above axesBottomHeight, on the axes, keep the current
                // selection; presses lower down clear it after the wrapper has run.
                if(e.getPoint().y > SegmentGraphReprUtil.axesBottomHeight) { // not axes
                    unselectAll();
                }
            }
        }
    }
    
    @Override
    public void mouseReleased(MouseEvent e) {
        SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Released");
        
        Point point = e.getPoint();
        
        FieldWrapper wrapper = gestureRep.getFieldWrappersCollection().getFieldWrapperAt(e.getPoint().y);
        
        // Cleared on every release, even over empty space.
        mouseDragged = false;
        
        if (wrapper != null) { 

        	Event selectedEvent = wrapper.getSelectedEvent();
        	
            if(selectedEvent != null) {
                // The selection is copied to the panel before wrapper.mouseReleased runs, so the
                // panel holds the event chosen during the press or drag.
                segmentPanel.setSelectedFieldWrapper(wrapper);
                segmentPanel.setSelectedEvent(selectedEvent);
            }
            
            wrapper.mouseReleased(point, gestureRep);
            
            repaintAll();
        }
        
        // Runs after the general release, so a hand shape wrapper gets both calls; the flag is
        // cleared only on this path.
        if (wrapper instanceof HandShapeFieldWrapper && mouseDraggedAlt){
            HandShapeFieldWrapper hsWrapper = (HandShapeFieldWrapper)wrapper;
            
            hsWrapper.mouseReleasedAlt(point);
            mouseDraggedAlt = false;
            repaintAll();
        }
    }

    /* condition of dbl mouse clicked, together different from dbl mouse Left & right clicked */
    private Point lastMouseClickedPoint = null;
    
    @Override
    public void mouseClicked(MouseEvent e) {
        SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Clicked");
        
        if (mouseDragged) {
            mouseDragged = false;
            return;
        }
        
        // Each click starts from no selection; the wrapper's click below selects again.
        unselectAll();
        
        segmentPanel.repaint();
        
        Point point = e.getPoint();
        FieldWrapper wrapper = gestureRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
        
        EventsEntity entityAt = null;
        
        if (wrapper != null){ 
        	// A plain double click on a gesture field goes only to mouseCtrlAltClicked and skips
        	// every later step, so the double left click branch below is reached only for other
        	// wrapper types.
        	if (wrapper instanceof GestureFieldWrapper && e.getClickCount() == 2 && !(isAltPressed(e) || isCtrlPressed(e))) {
                GestureFieldWrapper gesFldWrapper = (GestureFieldWrapper)wrapper;
                gesFldWrapper.mouseCtrlAltClicked(point);
                return;
            }
            wrapper.mouseClicked(e.getPoint(), gestureRep);
        }
        
        if (wrapper != null) {
            
        	if (wrapper.getSelectedEvent() != null) {
                // The entity at x is looked up only when the first click selected an event. When
                // one is found, the selection is cleared and the click replayed, so the wrapper
                // selects from a clean state.
                entityAt = wrapper.getEntityAt(point.x);
                 
                if(entityAt != null){
                    unselectAll();
                    wrapper.mouseClicked(e.getPoint(), gestureRep);
                }
            }
        	
            // The right button, or Ctrl or Alt with any button, is handled as a right double click
            // whatever the click count, and the field's label is then highlighted.
            if (e.getButton() == MouseEvent.BUTTON3 || isCtrlPressed(e) || isAltPressed(e)) {
                wrapper.mouseDblRightClicked(e.getPoint(), gestureRep);
                highlightLabel(wrapper);
                return;
            } 
            else if (e.getClickCount() == 2 && wrapper != null) {
            	/* two consecutive mouse click should have two different locations */
            	if(lastMouseClickedPoint != null && lastMouseClickedPoint.x == e.getX() 
            			&& lastMouseClickedPoint.y == e.getY()) {
            		// A double click is compared only with the previous double click: two at (50,
            		// 30) in a row run the action once, and the position is still stored.
            		lastMouseClickedPoint = e.getPoint();
            		return;
            	}
            	lastMouseClickedPoint = e.getPoint();
                if (e.getButton() == MouseEvent.BUTTON1) {
                    wrapper.mouseDblLeftClicked(e.getPoint(), gestureRep);
                    highlightLabel(wrapper);
                    return;
                }
            }
        }

        if (wrapper != null) {
            
        	Event event = wrapper.getSelectedEvent();
        	
            if (event != null) {
                segmentPanel.setSelectedEvent(wrapper.getSelectedEvent());
                segmentPanel.setSelectedFieldWrapper(wrapper);
                
                // The toolbar receives the event, the entity at x (null when none was looked up)
                // and the field.
                SS3Singleton.getMediaToolBar(null).selectEvent(event, entityAt, wrapper.getField());
                event.select();
            }
        }
        
        repaintAll();
    }
    
    @Override
    protected void highlightLabel(FieldWrapper wrapper) {

    	// Marks as updatable only the gesture labels whose field ID matches this one, ignoring
    	// case, and clears all the others.
    	String fieldID = wrapper.getField().getFieldID();
    	
    	/** Gesture Labels */
    	LabelObject parentObject = gesLabelView.getParentLabelObject();
    	ArrayList<LabelObject> gesLabels = parentObject.getAllChildren();
    	for (LabelObject object : gesLabels) {
    		String id = object.getFieldID();
    		if(fieldID.equalsIgnoreCase(id)) {
    			object.setUpdatable(true);
    		} else {
    			object.setUpdatable(false);
    		}
		}
    	/** /Gesture Labels */

    	/** NonManual Labels **/
    	ArrayList<LabelObject> labels = nmLabelView.getLabels();
    	// Every non-manual label is cleared, so none stays updatable once a gesture field is
    	// highlighted.
    	for (LabelObject object : labels) {
        	object.setUpdatable(false);
		}
    	nmLabelView.repaint();
    	/** /NonManual Labels **/
    	
    	glsLabelView.repaint();
    	
    	gesLabelView.repaint();
    }
}
