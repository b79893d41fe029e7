/*
 * Manages one gesture annotation whose up to seven parts live in a shared
 * GestureChainedEventsCollection: preparation, prestroke hold, value or text value, poststroke
 * hold, retraction and relaxed. Lookups such as getEventAt, getFirstEvent and getLastEvent first
 * prune events that no longer touch their neighbours in time, so each of these reads can change
 * the collection. The add methods create one-frame events next to the nearest existing neighbour,
 * using the segment panel's movie controller to step frames. Removal goes through modal
 * confirmation dialogs or through NoWarning variants, and adjustEntity trims or drops parts when a
 * timeline range is cut. Because the dialog methods always return false, callers learn the user's
 * choice by reading the collection again after the dialog closes.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.grepresentation.fields.CollectionManager;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.ConfirmationPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Implementation of Gesture collection manager
 */
public class GestureChainedEventsCollectionManager extends CollectionManager  {

    /**
     * The collection that every method here reads and edits; the manager keeps no event references
     * of its own between calls.
     */
    private GestureChainedEventsCollection collection = null;
    /**
     * Used to build new GestureChainedEvent objects and to find the frame before or after a given
     * time.
     */
    private SignStreamSegmentPanel segmentPanel = null;
    private CoordinateTimeConverter convertor = null;
    public GestureChainedEventsCollectionManager(GestureChainedEventsCollection c, SignStreamSegmentPanel panel) {

        collection = c;
        segmentPanel = panel;
        // The constructor calls panel.getZoomer() right away, so a null panel throws here.
        this.convertor = panel.getZoomer().getCoordinateTimeConvertor();
    }

    public void selectGestureChainedEvent(GestureChainedEvent event) {
        // A null event is ignored, unlike unselectGestureChainedEvent, which calls unselect on its
        // argument without any check.
        if (event == null)
            return;
        event.select();
    }

    public void unselectGestureChainedEvent(GestureChainedEvent event) {
        event.unselect();
    }

    @Override
    public void unselectEntity() {
        // Clears the selection on whichever of the seven slots are filled; empty slots are
        // skipped.
        if(collection.getPreparationEvent() != null){
            collection.getPreparationEvent().unselect();
        }
        if(collection.getPrestrokeHoldEvent() != null){
            collection.getPrestrokeHoldEvent().unselect();
        }
        if(collection.getValueEvent() != null){
            collection.getValueEvent().unselect();
        }
        if(collection.getTextValueEvent() != null){
            collection.getTextValueEvent().unselect();
        }
        if(collection.getPoststrokeHoldEvent() != null){
            collection.getPoststrokeHoldEvent().unselect();
        }
        if(collection.getRetractionEvent() != null){
            collection.getRetractionEvent().unselect();
        }
        if(collection.getRelaxedEvent() != null){
            collection.getRelaxedEvent().unselect();
        }
    }

    /**
     * Gets the selected entity
     * @return Event entity if selected, else null
     */
    @Override
    public Event getSelectedEvent(){
        // Checks the slots in chain order and returns the first one that is selected, so if
        // several are selected, the earliest in the chain wins.
        if(collection.getPreparationEvent() != null && collection.getPreparationEvent().isSelected())
            return collection.getPreparationEvent();
        if(collection.getPrestrokeHoldEvent() != null && collection.getPrestrokeHoldEvent().isSelected())
            return collection.getPrestrokeHoldEvent();
        if(collection.getValueEvent() != null && collection.getValueEvent().isSelected())
            return collection.getValueEvent();
        if(collection.getTextValueEvent() != null && collection.getTextValueEvent().isSelected())
            return collection.getTextValueEvent();
        if(collection.getPoststrokeHoldEvent() != null && collection.getPoststrokeHoldEvent().isSelected())
            return collection.getPoststrokeHoldEvent();
        if(collection.getRetractionEvent() != null && collection.getRetractionEvent().isSelected())
            return collection.getRetractionEvent();
        if(collection.getRelaxedEvent() != null && collection.getRelaxedEvent().isSelected())
            return collection.getRelaxedEvent();
        return null;
    }

    /**
     * To get the event at x coordinate
     * @param x
     * @return Event if found, else null
     */
    @Override
    public Event getEventAt(double x) {
        // Prunes detached events before the hit test, so an event that has lost contact with the
        // value event can't be hit and is dropped from the collection as a side effect.
        this.deleteUnattachedEvents();
        GestureChainedEvent event = null;
        // Tests the slots in chain order and returns the first whose contains(x) is true; if two
        // events share a boundary point, the earlier one is returned.
        if ((event = this.collection.getPreparationEvent()) != null) {
            if (event.contains(x)) return event;
        }
        if ((event = this.collection.getPrestrokeHoldEvent()) != null) {
            if (event.contains(x)) return event;
        }
        if ((event = this.collection.getValueEvent()) != null) {
            if (event.contains(x)) return event;
        }
        if ((event = this.collection.getTextValueEvent()) != null) {
            if (event.contains(x)) return event;
        }
        if ((event = this.collection.getPoststrokeHoldEvent()) != null) {
            if (event.contains(x)) return event;
        }
        if ((event = this.collection.getRetractionEvent()) != null) {
            if (event.contains(x)) return event;
        }
        if ((event = this.collection.getRelaxedEvent()) != null) {
            if (event.contains(x)) return event;
        }
        return null;
    }

    /**
     * To get first event in entity
     * @return Event if found, else null
     */
    @Override
    public Event getFirstEvent() {
        // Prunes first, so a preparation or prestroke hold that doesn't line up with the value
        // event is removed before it could be reported as first.
        this.deleteUnattachedEvents();
        GestureChainedEvent event = null;
        // Only the preparation, prestroke hold, value and text value slots are checked, and each
        // must also report isExist(); if none qualify, the result is null even when later parts
        // such as a retraction exist.
        if ((event = this.collection.getPreparationEvent()) != null && event
                .isExist()) {
            return event;
        }
        if ((event = this.collection.getPrestrokeHoldEvent()) != null && event
                .isExist()) {
            return event;
        }
        if ((event = this.collection.getValueEvent()) != null && event
                .isExist()) {
            return event;
        }
        if ((event = this.collection.getTextValueEvent()) != null && event
                .isExist()) {
            return event;
        }
        return null;
    }

    /**
     * To delete events not attached
     */
    private void deleteUnattachedEvents() {

        // Anchors the whole check on the event returned by getValueOrTextValueEvent; with no such
        // event, nothing is pruned and every slot is left as is.
        GestureChainedEvent txtEvent = this.collection
                .getValueOrTextValueEvent();
        if (txtEvent == null)
            return;
        Time txtStartMovieTimeInfo = txtEvent
                .getStartTimeInfo();
        Time txtEndMovieTimeInfo = txtEvent
                .getEndTimeInfo();
        //check prep and hold
        if (this.collection.getPrestrokeHoldEvent() != null) {
            Time ihEndMovieTimeInfo = this
                    .collection.getPrestrokeHoldEvent().getEndTimeInfo();
            // A prestroke hold whose end isn't the value's start is removed together with the
            // preparation, because the preparation can only attach to the value through the hold.
            if (!ihEndMovieTimeInfo.equals(txtStartMovieTimeInfo)) { //not next to txt so delete
                this.collection.setPrestrokeHoldEvent(null);
                this.collection.setPreparationEvent(null);
            }

                else if(this.collection.getPreparationEvent() != null){
                Time ihStartMovieTimeInfo    = this.collection.getPrestrokeHoldEvent()
                        .getStartTimeInfo();
                Time onsetEndMovieTimeInfo    = this.collection.getPreparationEvent()
                        .getEndTimeInfo();

                    if (!ihStartMovieTimeInfo.equals(onsetEndMovieTimeInfo)){
                        this.collection.setPreparationEvent(null);
                    }
            }

        }else{
            // With no prestroke hold, the preparation must end exactly where the value starts.
            if(this.collection.getPreparationEvent()!= null){
                Time onsetEndMovieTimeInfo    = this.collection.getPreparationEvent()
                        .getEndTimeInfo();
                if (!onsetEndMovieTimeInfo.equals(txtStartMovieTimeInfo)){
                    this.collection.setPreparationEvent(null);
                }
            }
        }

        Time fhStartMovieTimeInfo;

        //check hold and offset
        if (this.collection.getPoststrokeHoldEvent() != null) {
            fhStartMovieTimeInfo = this
                    .collection.getPoststrokeHoldEvent().getStartTimeInfo();
            if (!txtEndMovieTimeInfo.equals(fhStartMovieTimeInfo)) {//not next to txt so delete
                this.collection.setPoststrokeHoldEvent(null);
                this.collection.setRetractionEvent(null);
            } else if (this.collection.getRetractionEvent() != null) {
                Time offsetStartMovieTimeInfo  = this.collection.getRetractionEvent()
                        .getStartTimeInfo();
                if (!this.collection.getPoststrokeHoldEvent().getEndTimeInfo().equals(offsetStartMovieTimeInfo)){
                    this.collection.setRetractionEvent(null);
                }
            }
        } else if (this.collection.getRetractionEvent() != null) {
            Time offsetStartMovieTimeInfo = this.collection
                    .getRetractionEvent().getStartTimeInfo();
            if (!txtEndMovieTimeInfo.equals(offsetStartMovieTimeInfo)) { //not next to txt or fh so delete
                this.collection.setRetractionEvent(null);
            }
        }
    }

    @Override
    public Event getLastEvent(){
        // Prunes first, then searches from the end of the chain backwards: relaxed, retraction,
        // poststroke hold, value, then text value.
        this.deleteUnattachedEvents();
        GestureChainedEvent event = null;
        if((event = this.collection.getRelaxedEvent()) != null && event.isExist()) {
            return event;
        }
        if((event = this.collection.getRetractionEvent()) != null && event.isExist()) {
            return event;
        }
        if((event = this.collection.getPoststrokeHoldEvent()) != null && event.isExist()) {
            // This compares the value's end and the hold's start through doubleValue(), not
            // Time.equals. A hold that fails the comparison is cleared, and the search moves on to
            // the value.
            if(this.collection.getValueOrTextValueEvent() != null && this.collection.getValueOrTextValueEvent().getEndTimeInfo().doubleValue() == this.collection.getPoststrokeHoldEvent().getStartTimeInfo().doubleValue())
                return event;
            else
                this.collection.setPoststrokeHoldEvent(null);
        }
        if((event = this.collection.getValueEvent()) != null && event.isExist()) {
            return event;
        }
        if((event = this.collection.getTextValueEvent()) != null && event.isExist()) {
            return event;
        }
        return null;
    }

    /**
     * Empties all seven slots, which removes the whole gesture; it always reports true.
     */
    public boolean deleteEntity(){
        this.collection.setPreparationEvent(null);
        this.collection.setPrestrokeHoldEvent(null);
        this.collection.setValueEvent(null);
        this.collection.setTextValueEvent(null);
        this.collection.setPoststrokeHoldEvent(null);
        this.collection.setRetractionEvent(null);
        this.collection.setRelaxedEvent(null);
        return true;
    }

    public void deleteGestureChainedEvent(GestureChainedEvent event) {
        event = null;
    }


    /**
     * Returns the live collection, not a copy, so changes made by the caller affect this manager
     * too.
     */
    public GestureChainedEventsCollection getGestureChainedEventsCollection() {
        return this.collection;
    }

    @Override
    public void resetAll() {
        GestureChainedEvent event = null;
        if ((event = this.collection.getPreparationEvent()) != null) {
            event.reset();
        }
        if ((event = this.collection.getPrestrokeHoldEvent()) != null) {
            event.reset();
        }
        if ((event = this.collection.getValueEvent()) != null) {
            event.reset();
        }
        if ((event = this.collection.getTextValueEvent()) != null) {
            event.reset();
        }
        if ((event = this.collection.getPoststrokeHoldEvent()) != null) {
            event.reset();
        }
        if ((event = this.collection.getRetractionEvent()) != null) {
            event.reset();
        }
        if ((event = this.collection.getRelaxedEvent()) != null) {
            event.reset();
        }
    }

    public boolean isAnyEventSelected(){
        // This is true exactly when getSelectedEvent finds a selected part in any of the seven
        // slots.
        return(getSelectedEvent() != null);
    }

    /**
     * start and end are timeline positions compared directly with event times; they are rounded to
     * whole timestamps only for the values written back. Returns false when there is no value or
     * text value event, when no case matches, or when the user cancels removing the preparation or
     * prestroke hold.
     */
    @Override
    public boolean adjustEntity(double start, double end) {
        // Captures the preparation, retraction and poststroke hold before any dialog runs. Later
        // branches read the collection again, because a confirmed dialog may have emptied a slot
        // by then.
        GestureChainedEvent onset = collection.getPreparationEvent();
        GestureChainedEvent offset = collection.getRetractionEvent();
        GestureChainedEvent finalHold = collection.getPoststrokeHoldEvent();
        GestureChainedEvent value = collection.getValueOrTextValueEvent();


        // Rounds start and end to whole timestamps for the values written back; the comparisons
        // below still use the unrounded doubles.
        Time startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(start), TimeUnit.TIMESTAMP);
        Time endTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(end), TimeUnit.TIMESTAMP);


        // The value or text value event is the reference for every case, so without one nothing is
        // adjusted.
        if(value == null) { return false; }

        // The cut range covers the whole value event, so the entire gesture is removed. For
        // example, with the value at 100–200, a start of 50 and an end of 250 take this branch.
        if(start < value.getStartTimeInfo().doubleValue() && end > value.getEndTimeInfo().doubleValue()) {
            this.deleteEntity();
            return true;
        } else if (start < value.getStartTimeInfo().doubleValue() && end < value.getEndTimeInfo().doubleValue()) {
            deleteOnsetEvent();
            if (collection.getPreparationEvent() != null) { return false; }
            deletePrestrokeHoldEvent();
            if (collection.getPrestrokeHoldEvent() != null) { return false; }
            // Both lead-in parts are gone, so the value now starts at the rounded cut end; in the
            // example above, the value becomes 150–200.
            value.setStartTimeInfo(endTimeInfo);
            return true;
        }  else if(end < value.getEndTimeInfo().doubleValue() && end > value.getStartTimeInfo().doubleValue()) {
            deletePoststrokeHoldEvent();
            deleteRetractionEvent();
            value.setEndTimeInfo(endTimeInfo);
            return true;

        }else if(offset != null &&start > offset.getStartTimeInfo().doubleValue()) {
            deleteRetractionEvent();
            if (collection.getRetractionEvent() != null)
                collection.getRetractionEvent().setEndTimeInfo(startTimeInfo);
            return true;
        } else if (onset != null && start > onset.getStartTimeInfo().doubleValue()){
            collection.getPreparationEvent().setStartTimeInfo(startTimeInfo);
            return true;
        }else if(finalHold != null && end < finalHold.getEndTimeInfo().doubleValue()) {
            deletePoststrokeHoldEvent();
            if (collection.getPoststrokeHoldEvent() != null)
                collection.getPoststrokeHoldEvent().setStartTimeInfo(endTimeInfo);
            return true;
        } else  if(offset != null && end< offset.getEndTimeInfo().doubleValue()) {
            collection.getRetractionEvent().setStartTimeInfo(endTimeInfo);
            return true;
        }
        // No case matched, so the method returns false without any change.
        return false;
    }

    /**
     * Shows a modal dialog; because setVisible(true) blocks until the dialog is disposed, the
     * collection already reflects the choice when this method returns.
     */
    public boolean deleteOnsetEvent(){
        String message = "<HTML>This action will delete ONSET value. <BR> Do you want to proceed? </HTML>";
        final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog",
                true);
        JButton proceedBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");
        proceedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Proceed only empties the preparation slot; no neighbouring event's times are
                // changed.
                collection.setPreparationEvent(null);
                dialog.dispose();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });

        ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setLocation(new Point(150, 150));
        dialog.pack();
        dialog.setVisible(true);
        // Always returns false whatever the user chose, so callers must inspect
        // getPreparationEvent() to learn the outcome.
        return false;
    }

    public boolean deletePreparationEventNoWarning(){
        // Empties the preparation slot without a dialog; nothing else changes.
        this.collection.setPreparationEvent(null);
        return true;
    }


    public boolean deleteRetractionEventNoWarning(){
        // After the retraction is removed, a relaxed event is pulled back to start where the
        // poststroke hold ends, or where the value ends if there is no hold, so the chain stays
        // contiguous.
        this.collection.setRetractionEvent(null);
        if (this.collection.getRelaxedEvent() != null) {
            Event prevEvent = this.collection
                    .getPoststrokeHoldEvent();
            if (prevEvent == null) {
                prevEvent = this.collection
                        .getValueOrTextValueEvent();
            }
            this.collection.getRelaxedEvent().setStartTimeInfo(
                    prevEvent.getEndTimeInfo());
        }
        return true;
    }

    public boolean deleteRelaxedEventNoWarning(){
        // Removes the relaxed event; it is last in the chain, so no other event needs to move.
        this.collection.setRelaxedEvent(null);
        return true;
    }


    public boolean deletePoststrokeHoldEventNoWarning(){
        // The retraction, or the relaxed event if there is no retraction, is moved to start at the
        // value's end to close the gap left by the hold.
        this.collection.setPoststrokeHoldEvent(null);
        Event value = collection.getValueOrTextValueEvent();
        if(collection.getRetractionEvent()!=null)
            collection.getRetractionEvent().setStartTimeInfo(value.getEndTimeInfo());
        else if(collection.getRelaxedEvent()!=null)
            collection.getRelaxedEvent().setStartTimeInfo(value.getEndTimeInfo());
        return true;
    }

    public boolean deletePrestrokeHoldEventNoWarning(){
        // A remaining preparation is stretched to end at the value's start, so it stays attached
        // once the hold is gone.
        this.collection.setPrestrokeHoldEvent(null);
        if(this.collection.getPreparationEvent()!= null){
            Event value = this.collection.getValueOrTextValueEvent();
            this.collection.getPreparationEvent().setEndTimeInfo(value.getStartTimeInfo());
        }
        return true;
    }

    public boolean deletePrestrokeHoldEvent(){
        String message = "<HTML>This action will delete INITIAL HOLD value. <BR> Do you want to proceed? </HTML>";
        final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog",
                true);
        JButton proceedBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");
        proceedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The value is first extended back over the hold's span, and then the NoWarning
                // removal pins the preparation to the value's new start. For example, with a
                // preparation at 50–80, a hold at 80–100 and a value at 100–200, the result is a
                // preparation at 50–80 and a value at 80–200.
                if (collection.getPrestrokeHoldEvent() != null)
                    collection.getValueOrTextValueEvent()
                            .setStartTimeInfo(collection.getPrestrokeHoldEvent().getStartTimeInfo());
                deletePrestrokeHoldEventNoWarning();
                dialog.dispose();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });

        ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setLocation(new Point(150, 150));
        dialog.pack();
        dialog.setVisible(true);
        // Always returns false; adjustEntity checks getPrestrokeHoldEvent() afterwards to see
        // whether the user confirmed.
        return false;
    }

    public boolean deleteValueEvent(){
        String message = "<HTML>This action will delete selected event. <BR> Do you want to proceed?</HTML>";
        final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog",
                true);
        JButton proceedBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");
        proceedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Confirming removes the whole gesture, not only the value, because every other
                // part is attached to it.
                deleteEntity();
                dialog.dispose();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });

        ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setLocation(new Point(150, 150));
        dialog.pack();
        dialog.setVisible(true);
        return false;
    }

    public boolean deleteTextValueEvent(){
        String message = "<HTML>This action will delete selected event. <BR> Do you want to proceed?</HTML>";
        final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog",
                true);
        JButton proceedBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");
        proceedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // This behaves the same as deleteValueEvent: confirming empties all seven slots.
                deleteEntity();
                dialog.dispose();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });

        ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setLocation(new Point(150, 150));
        dialog.pack();
        dialog.setVisible(true);
        return false;
    }

    public boolean deletePoststrokeHoldEvent(){
        String message = "<HTML>This action will delete FINAL HOLD value. <BR> Do you want to proceed? </HTML>";
        final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog",
                true);
        JButton proceedBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");
        proceedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The retraction is pulled back to start where the hold started, so it takes over
                // the hold's span. For example, with a value at 100–200, a hold at 200–220 and a
                // retraction at 220–260, the retraction becomes 200–260.
                if(collection.getRetractionEvent() != null && collection.getPoststrokeHoldEvent() != null){
                    collection.getRetractionEvent().setStartTimeInfo(
                            collection.getPoststrokeHoldEvent().getStartTimeInfo());
                }
                // A relaxed event is not moved here, unlike deletePoststrokeHoldEventNoWarning.
                collection.setPoststrokeHoldEvent(null);
                dialog.dispose();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });

        ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setLocation(new Point(150, 150));
        dialog.pack();
        dialog.setVisible(true);
        return false;
    }

    public boolean deleteRetractionEvent(){
        String message = "<HTML>This action will delete OFFSET value. <BR> Do you want to proceed?</HTML>";
        final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog",
                true);
        JButton proceedBtn = new JButton("Proceed");
        JButton cancelBtn = new JButton("Cancel");
        proceedBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // Confirming empties the retraction slot only; a relaxed event keeps its times,
                // unlike deleteRetractionEventNoWarning.
                collection.setRetractionEvent(null);
                dialog.dispose();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                dialog.dispose();
            }
        });

        ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        Container contentPane = dialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);
        dialog.setLocation(new Point(150, 150));
        dialog.pack();
        dialog.setVisible(true);
        return false;
    }

    public void addPreparationEvent(){
        // The new preparation attaches to the prestroke hold if there is one, and otherwise to the
        // value event.
        GestureChainedEvent event = this.collection.getPrestrokeHoldEvent();
        if (event == null) event = this.collection.getValueOrTextValueEvent();
        try {
            String id = "400001";
            // The new event spans from the preceding frame up to the anchor's start, so its end
            // equals the next event's start and deleteUnattachedEvents keeps it. An existing
            // preparation is replaced.
            Time endTimeInfo   = event.getStartTimeInfo();
            Time startTimeInfo = this.segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(endTimeInfo);
            TrackValue newValue =
                    new TrackValue(id, "", startTimeInfo, endTimeInfo);
            this.collection.setPreparationEvent(new GestureChainedEvent(newValue, this.segmentPanel));
        } catch (NullPointerException e) {
            return;
        }
    }

    public void addRetractionEvent(){
        GestureChainedEvent relaxed = this.collection.getRelaxedEvent();
        GestureChainedEvent event = this.collection.getPoststrokeHoldEvent();
        // The new retraction attaches after the poststroke hold, or after the value if there is no
        // hold.
        if (event == null) event = this.collection.getValueOrTextValueEvent();
        try {
            String id = "400002";
            // The new retraction runs from the anchor's end to the frame that follows it, so it
            // lasts one frame.
            Time startTimeInfo = event.getEndTimeInfo();
            Time endTimeInfo   = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(startTimeInfo);
            TrackValue newValue =
                    new TrackValue(id, "", startTimeInfo, endTimeInfo);
            this.collection.setRetractionEvent(new GestureChainedEvent(newValue, this.segmentPanel));
            // A relaxed event is pushed to start one frame later than before; its end Time is left
            // as it was.
            if(relaxed!=null) {
                relaxed.getEndTimeInfo();
                Time relaxedStartTimeInfo  = relaxed.getStartTimeInfo();
                Time newRelaxedStartTimeInfo = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(relaxedStartTimeInfo);
                relaxed.setStartTimeInfo(newRelaxedStartTimeInfo);
            }
        } catch (NullPointerException e) {
            return;
        }
    }

    public void addRelaxedEvent() {
        // The relaxed event attaches after the latest of the retraction, the poststroke hold and
        // the value, in that order of preference.
        GestureChainedEvent event = this.collection.getRetractionEvent();
        if(event== null) event = this.collection.getPoststrokeHoldEvent();
        if(event== null) event = this.collection.getValueOrTextValueEvent();
        try {
            String id = "400004";
            Time eventStartTimeInfo   = event.getEndTimeInfo();
            // It covers one frame, starting at the anchor's end; with no anchor, the
            // NullPointerException is caught and nothing is added.
            Time eventEndTimeInfo    = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(eventStartTimeInfo);
            TrackValue newValue =
                    new TrackValue(id, "", eventStartTimeInfo, eventEndTimeInfo);
            this.collection.setRelaxedEvent(new GestureChainedEvent(newValue, this.segmentPanel));

        } catch (NullPointerException e) {
            return;
        }
    }

    public void addPrestrokeHoldEvent() {
        GestureChainedEvent onset = this.collection.getPreparationEvent();
        // The new hold always attaches to the value event; an existing prestroke hold is replaced.
        GestureChainedEvent event = this.collection.getValueOrTextValueEvent();
        try {
            String id = "400000";
            Time endTimeInfo   = event.getStartTimeInfo();
            // The hold covers the one frame before the value's start; for example, if the value
            // starts at 100 and the preceding frame is at 97, the hold is 97–100.
            Time startTimeInfo = this.segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(endTimeInfo);
            TrackValue newValue =
                    new TrackValue(id, "", startTimeInfo, endTimeInfo);
            this.collection.setPrestrokeHoldEvent(new GestureChainedEvent(newValue, this.segmentPanel));

            // The captured preparation is shortened to end where the new hold starts, which keeps
            // the preparation, hold and value contiguous.
            if (onset != null) {
                onset.setEndTimeInfo(startTimeInfo);
            }

        } catch (NullPointerException e) {
            return;
        }
    }

    public void addPrestrokeHoldEvent(GestureChainedEvent hold) {
        // Stores the given hold as it is, without aligning it to the value event or adjusting any
        // neighbours.
        this.collection.setPrestrokeHoldEvent(hold);
    }

    public void addPoststrokeHoldEvent(GestureChainedEvent hold) {
        // Stores the given hold as it is; if its start doesn't equal the value's end, the next
        // pruning pass removes it.
        this.collection.setPoststrokeHoldEvent(hold);
    }

    public void addPoststrokeHoldEvent() {
        GestureChainedEvent offset = this.collection.getRetractionEvent();
        // The new hold always follows the value event directly; an existing poststroke hold is
        // replaced.
        GestureChainedEvent event = this.collection.getValueOrTextValueEvent();
        try {
            String id = "400000";
            Time startTimeInfo = event.getEndTimeInfo();
            // The hold runs from the value's end to the frame that follows it, so it lasts one
            // frame.
            Time endTimeInfo   = this.segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(startTimeInfo);
            TrackValue newValue =
                    new TrackValue(id, "", startTimeInfo, endTimeInfo);
            this.collection.setPoststrokeHoldEvent(new GestureChainedEvent(newValue, this.segmentPanel));

            // An existing retraction now starts where the new hold ends, so the value, hold and
            // retraction stay contiguous; a relaxed event is not moved.
            if (offset != null) {
                offset.setStartTimeInfo(endTimeInfo);
            }
        } catch (NullPointerException e) {
            return;
        }
    }
}
