/*
 * Routes mouse events over the gloss representation to the field wrapper under the pointer, picked
 * by y, and mirrors that wrapper's selection into the segment panel, media player and label views.
 * Movement adjusts the cursor and shrinks hand shape icons. A drag always seeks the media and
 * edits the field only while a modifier is held. A press acts with Shift, or with just one of Alt
 * or Ctrl. Release and click push the selected event to the segment panel, and a click also sends
 * it to the media toolbar.
 */
package edu.bu.signstream.grepresentation.listener;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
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
 * GlossNRelatedFieldsListener extends SignStreamMouseListener
 */
public class GlossNRelatedFieldsListener extends SignStreamMouseListener {

    public GlossNRelatedFieldsListener(SignStreamSegmentPanel segmentPanel,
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
        // Binds this listener to the gloss representation, which every handler queries for
        // wrappers.
        return glossRep;
    }
    
    /**
     * Lets mouseClicked drop a click that ends a drag; both mouseClicked and mouseReleased reset
     * it.
     */
    private boolean mouseDragged = false;
    
    /**
     * Required for the hand shape Alt release step in mouseReleased, which resets it afterwards.
     */
    private boolean mouseDraggedAlt = false;

    @Override
    public void mouseMoved(MouseEvent e) {
    	super.mouseMoved(e);
    	
        Point point = e.getPoint();
        
        // Shows the resize cursor within two pixels of the slider: for a slider at 200, x from 198
        // through 202 satisfies both strict comparisons.
        if(slider != null && point.x-3 < slider.getSliderPosition() && point.x+3 > slider.getSliderPosition()) {
			glossRep.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
		} else {
			glossRep.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
        
        // remove icon of hand shape field when mouse is moved (not dragged-clicked). 
        FieldWrappersCollection wrappers = glossRep.getFieldWrappersCollection();
        // The hand shape wrappers are fetched by field ID so their icons shrink when the mouse
        // only moves.
        FieldWrapper rhWrapper = wrappers.getFieldWrapper("DHSH");
        FieldWrapper lhWrapper = wrappers.getFieldWrapper("NHSH");
        
        boolean minified = false;
        if(minifyAllHandShapeIcons(rhWrapper)) {
        	minified = true;
        }
        if(minifyAllHandShapeIcons(lhWrapper)) {
        	minified = true;
        }
        // A repaint happens only if either wrapper reported a change.
        if(minified) {
        	glossRep.repaint();
        }
        
        // Rows are stacked vertically, so y alone selects the wrapper.
        FieldWrapper wrapper = glossRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
        
        if (wrapper != null) {
            wrapper.mouseMoved(point, glossRep);
            repaintAll();
        }
    }
    
    @Override
    public void mouseDragged(MouseEvent e) {
    	Point point = e.getPoint();
        
        FieldWrapper wrapper = glossRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
        
        MediaPlayer player = SS3Singleton.getMediaPlayer();
        
        // Playback is paused before seeking so it does not carry the position past the seek
        // target.
        if(player.playing()) { player.pause(); }
        
        // A null field is passed when the pointer is over no wrapper; otherwise that field's range
        // governs the x to time mapping.
        TimeRange range = Util.getCurrentRange(wrapper != null ? wrapper.getField() : null);
        // Turns the pixel x into a time inside the range, rounding down to the time at or before
        // the pointer.
        Time time = TimeRange.ABSOLUTE.time(point.x, TimeUnit.COORDINATE).in(range, Rounding.FLOOR);
        player.seek(time);
        
        // A plain drag only seeks; Shift, Alt or Ctrl also forwards it to the wrapper as an edit.
        if (isShiftPressed(e) || isAltPressed(e) || isCtrlPressed(e)) {
        	if (wrapper instanceof NonManualFieldWrapper) {
	            NonManualFieldWrapper nmWrapper = (NonManualFieldWrapper) wrapper;
	            // The cursor comes from the non-manual wrapper's view of the point, set before the
	            // drag is applied.
	            glossRep.setCursor(new Cursor(nmWrapper.getCursorType(point)));
	        }
            if (wrapper != null) {
                wrapper.mouseDragged(point, glossRep);
            }
            repaintAll();   
        }
    }

    /**
     * Asks the gloss collection for the wrapper currently holding a selected event.
     */
    public FieldWrapper getFieldWrapperWithSelectedEvent() {
        return glossRep.getFieldWrappersCollection().getSelectedFieldWrapper();
    }

    /* to prevent 2 mouse pressed & released at the same location */
    private int ex = -10;
    
    @Override
    public void mousePressed(MouseEvent e) {
    	// Keyboard focus goes to the zoom control on every press, ahead of the early returns.
    	segmentPanel.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut().requestFocus();
    	
        SS3SignStreamApplication.logger.log(Level.INFO, "Mouse Pressed");
        
        // Only x is compared with the last handled press: after a press at x 75, another at x 75
        // with any y is skipped, whereas x 76 is handled and stored. The initial -10 admits the
        // first press.
        if(ex == e.getPoint().x) return; else ex = e.getPoint().x; // to prevent 2 mouse pressed & released at the same location
        
        boolean isShiftPressed = isShiftPressed(e);
        
        boolean isAltPressed = isAltPressed(e);
        
        boolean isCtrlPressed = isCtrlPressed(e);
        
        // nothing pressed
        if (!isShiftPressed && !isAltPressed && !isCtrlPressed) {
            // Unmodified presses are ignored; selection is left to the click handler.
            return;
        }
        
        // both pressed
        if(isAltPressed && isCtrlPressed) {
            // Holding Alt and Ctrl together cancels the press.
            return;
        }

        FieldWrapper wrapper = glossRep.getFieldWrappersCollection().getFieldWrapperAt(e.getPoint().y);
        
        if (wrapper == null) return;
        
        if (wrapper instanceof GlossFieldWrapper) {

            GlossFieldWrapper glsWrapper = (GlossFieldWrapper)wrapper;

            GlossField glsField = (GlossField)glsWrapper.getField();
            
            if (isShiftPressed) {
                // Shift sets the compound selection start three pixels to the left of the pointer.
                glsField.setSelectCompoundStartCoord(e.getPoint().x - 3);
                repaintAll();
            } 
            else if (isAltPressed || isCtrlPressed) {
                // Once the wrapper handles the press, any event it selected is made the panel's
                // selection.
                glsWrapper.mousePressedAlt(e.getPoint(), glossRep);
                
                Event selectedEvent = wrapper.getSelectedEvent();

                if(selectedEvent != null) {
                    segmentPanel.setSelectedEvent(wrapper.getSelectedEvent());
                    segmentPanel.setSelectedFieldWrapper(wrapper);
                }
                repaintAll();
            }
        } 

        else {
            if(isAltPressed || isCtrlPressed) { // not for gloss fields
                // Other wrappers receive Alt or Ctrl presses directly; Shift has no effect on
                // them.
                wrapper.mousePressedAlt(e.getPoint(), glossRep);
                repaintAll();
                
                // A press with y greater than axesBottomHeight, below the axes, clears all
                // selections after the wrapper runs; presses on the axes keep them.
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
        
        FieldWrapper wrapper = glossRep.getFieldWrappersCollection().getFieldWrapperAt(e.getPoint().y);
        
        // Reset on every release, whether or not a wrapper is under the pointer.
        mouseDragged = false;
        
        if (wrapper != null) { 

        	Event selectedEvent = wrapper.getSelectedEvent();
        	
            if(selectedEvent != null) {
                // The panel takes the selection before wrapper.mouseReleased runs, so it reflects
                // the event chosen during the press or drag.
                segmentPanel.setSelectedFieldWrapper(wrapper);
                segmentPanel.setSelectedEvent(selectedEvent);
            }
            
            wrapper.mouseReleased(point, glossRep);
            
            repaintAll();
        }
        
        // Follows the general release, so a hand shape wrapper receives both calls; only this path
        // resets the flag.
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
        
        // Clears every selection first, so the wrapper click below chooses afresh.
        unselectAll();
        
        segmentPanel.repaint();
        
        Point point = e.getPoint();
        FieldWrapper wrapper = glossRep.getFieldWrappersCollection().getFieldWrapperAt(point.y);
        
        EventsEntity entityAt = null;
        
        if (wrapper != null){ 
        	// A plain double click on a gloss field calls only mouseCtrlAltClicked and returns, so
        	// the later double left click branch serves only non-gloss wrappers.
        	if (wrapper instanceof GlossFieldWrapper && e.getClickCount() == 2 && !(isAltPressed(e) || isCtrlPressed(e))) {
                GlossFieldWrapper glsFldWrapper = (GlossFieldWrapper)wrapper;
                glsFldWrapper.mouseCtrlAltClicked(point);
                return;
            }
            wrapper.mouseClicked(e.getPoint(), glossRep);
        }
        
        if (wrapper != null) {
            
        	if (wrapper.getSelectedEvent() != null) {
                // The entity at x is checked only when the first click selected an event. If there
                // is one, the selection is cleared and the click repeated against the cleared
                // state.
                entityAt = wrapper.getEntityAt(point.x);
                 
                if(entityAt != null){
                    unselectAll();
                    wrapper.mouseClicked(e.getPoint(), glossRep);
                }
            }
        	
            // The right button, or Ctrl or Alt with any button, takes the right double click path
            // regardless of click count, then highlights the label.
            if (e.getButton() == MouseEvent.BUTTON3 || isCtrlPressed(e) || isAltPressed(e)) {
                wrapper.mouseDblRightClicked(e.getPoint(), glossRep);
                highlightLabel(wrapper);
                return;
            } 
            else if (e.getClickCount() == 2 && wrapper != null) {
            	/* two consecutive mouse click should have two different locations */
            	if(lastMouseClickedPoint != null && lastMouseClickedPoint.x == e.getX() 
            			&& lastMouseClickedPoint.y == e.getY()) {
            		// Consecutive double clicks at the same point, say (40, 90) twice, trigger the
            		// action once; the point is stored either way.
            		lastMouseClickedPoint = e.getPoint();
            		return;
            	}
            	lastMouseClickedPoint = e.getPoint();
                if (e.getButton() == MouseEvent.BUTTON1) {
                    wrapper.mouseDblLeftClicked(e.getPoint(), glossRep);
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
                
                // The toolbar gets the event, the entity found at x (null if none was checked) and
                // the field.
                SS3Singleton.getMediaToolBar(null).selectEvent(event, entityAt, wrapper.getField());
                event.select();
            }
        }
        
        repaintAll();
    }
       
    @Override
    protected void highlightLabel(FieldWrapper wrapper) {

    	// Gloss labels whose field ID equals this one, ignoring case, become updatable and all
    	// other gloss labels are cleared.
    	String fieldID = wrapper.getField().getFieldID();
    	
    	/** Gloss Labels */
    	LabelObject parentObject = glsLabelView.getParentLabelObject();
    	ArrayList<LabelObject> glsLabels = parentObject.getAllChildren();
    	for (LabelObject object : glsLabels) {
    		String id = object.getFieldID();
    		if(fieldID.equalsIgnoreCase(id)) {
    			object.setUpdatable(true);
    		} else {
    			object.setUpdatable(false);
    		}
		}
    	/** /Gloss Labels */

    	/** NonManual Labels **/
    	ArrayList<LabelObject> labels = nmLabelView.getLabels();
    	// All non-manual labels are cleared, so none remains updatable when a gloss field is
    	// highlighted.
    	for (LabelObject object : labels) {
        	object.setUpdatable(false);
		}
    	nmLabelView.repaint();
    	/** /NonManual Labels **/
    	
    	glsLabelView.repaint();
    }
}
