/*
 * Keeps one chain of timed events (onset, initial hold, value or text value, final hold, offset)
 * in a shared ChainedEventsCollection. It answers selection and hit-test queries and edits the
 * shape of the chain. Queries that walk the chain first run deleteUnattachedEvents, which drops
 * any onset, hold or offset whose boundary no longer meets its neighbour, so lookups see only a
 * contiguous chain. Edits either set slots directly or open a modal confirmation dialog whose
 * Proceed button changes the collection before the call returns. New onsets, holds and offsets
 * take their far boundary from the frame times reported by the segment panel's movie controller.
 */
package edu.bu.signstream.grepresentation.fields.nonManualField;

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
 * Each instance works on the one collection and segment panel given at construction and reads the
 * collection's slots live on every call, so any slot may be null at any time.
 */
public class ChainedEventsCollectionManager extends CollectionManager {

	/**
	 * Shared with the caller and changed in place by the delete, add and adjust methods, never
	 * copied.
	 */
	private ChainedEventsCollection collection = null;
	private SignStreamSegmentPanel segmentPanel = null;
	private CoordinateTimeConverter convertor = null;

	public ChainedEventsCollectionManager(ChainedEventsCollection collection, SignStreamSegmentPanel segmentPanel) {
		this.collection = collection;
		this.segmentPanel = segmentPanel;

		// Read once here, so a converter replaced later on the zoomer is not picked up by this
		// manager.
		convertor = segmentPanel.getZoomer().getCoordinateTimeConvertor();
	}

	/**
	 * Null-tolerant, unlike unselectChainedEvent, which calls unselect on its argument directly
	 * and needs a non-null event.
	 */
	public void selectChainedEvent(ChainedEvent ev) {

		if (ev != null)
			ev.select();
	}

	public void unselectChainedEvent(ChainedEvent ev) {
		ev.unselect();
	}

	@Override
	public void unselectEntity() {

		// Every non-null slot is cleared of selection; empty slots are skipped.
		if (collection.getOnsetEvent() != null)
			collection.getOnsetEvent().unselect();
		if (collection.getInitialHoldEvent() != null)
			collection.getInitialHoldEvent().unselect();
		if (collection.getValueEvent() != null)
			collection.getValueEvent().unselect();
		if (collection.getTextValueEvent() != null)
			collection.getTextValueEvent().unselect();
		if (collection.getFinalHoldEvent() != null)
			collection.getFinalHoldEvent().unselect();
		if (collection.getOffsetEvent() != null)
			collection.getOffsetEvent().unselect();
	}

	@Override
	public Event getSelectedEvent() {
		// Slots are tested in chain order, so if several events are selected the earliest one in
		// the chain is returned; null means nothing is selected.
		if (collection.getOnsetEvent() != null && collection.getOnsetEvent().isSelected())
			return collection.getOnsetEvent();
		if (collection.getInitialHoldEvent() != null && collection.getInitialHoldEvent().isSelected())
			return collection.getInitialHoldEvent();
		if (collection.getValueEvent() != null && collection.getValueEvent().isSelected())
			return collection.getValueEvent();
		if (collection.getTextValueEvent() != null && collection.getTextValueEvent().isSelected())
			return collection.getTextValueEvent();
		if (collection.getFinalHoldEvent() != null && collection.getFinalHoldEvent().isSelected())
			return collection.getFinalHoldEvent();
		if (collection.getOffsetEvent() != null && collection.getOffsetEvent().isSelected())
			return collection.getOffsetEvent();
		return null;
	}

	@Override
	public Event getEventAt(double x) {
		// delete all unattached events which can take place
		// after and take modification
		deleteUnattachedEvents();
		ChainedEvent ev = null;
		// Pruning above runs first so that a detached onset, hold or offset cannot be hit. If two
		// neighbours both contain x at a shared boundary, the earlier one in chain order wins.
		if ((ev = collection.getOnsetEvent()) != null && ev.contains(x))
			return ev;
		if ((ev = collection.getInitialHoldEvent()) != null && ev.contains(x))
			return ev;
		if ((ev = collection.getValueEvent()) != null && ev.contains(x))
			return ev;
		if ((ev = collection.getTextValueEvent()) != null && ev.contains(x))
			return ev;
		if ((ev = collection.getFinalHoldEvent()) != null && ev.contains(x))
			return ev;
		if ((ev = collection.getOffsetEvent()) != null && ev.contains(x))
			return ev;

		return null;
	}

	@Override
	public Event getFirstEvent() {
		// delete all unattached events which can take place
		// after and take modification
		deleteUnattachedEvents();
		ChainedEvent ev = null;
		// Only onset, initial hold, value and text value are considered, and isExist filters out
		// empty ones; final hold and offset are never returned as the first event.
		if ((ev = collection.getOnsetEvent()) != null && ev.isExist())
			return ev;
		if ((ev = collection.getInitialHoldEvent()) != null && ev.isExist())
			return ev;
		if ((ev = collection.getValueEvent()) != null && ev.isExist())
			return ev;
		if ((ev = collection.getTextValueEvent()) != null && ev.isExist())
			return ev;
		return null;
	}

	/**
	 * The value, or failing that the text value, is the anchor; with no anchor nothing is pruned.
	 * Boundaries are compared with Time.equals, so any mismatch counts as detached. Example: value
	 * starts at 100 and the initial hold ends at 98, so the hold and the onset are both dropped
	 * even if the onset meets the hold. If instead the hold spans 90 to 100 and the onset ends at
	 * 85, only the onset is dropped.
	 */
	private void deleteUnattachedEvents() {
		ChainedEvent txtEvent = collection.getValueOrTextValueEvent();
		if (txtEvent == null)
			return;
		Time txtStartMovieTimeInfo = txtEvent.getStartTimeInfo();
		Time txtEndMovieTimeInfo = txtEvent.getEndTimeInfo();
		Time ihEndMovieTimeInfo = null;
		Time ihStartMovieTimeInfo = null;
		Time onsetEndMovieTimeInfo = null;
		if (collection.getInitialHoldEvent() != null) {
			// there is initial hold event.
			ihEndMovieTimeInfo = (collection.getInitialHoldEvent()).getEndTimeInfo();
			// The onset joins the chain only through the hold, so a hold that does not meet the
			// value takes the onset with it.
			if (!ihEndMovieTimeInfo.equals(txtStartMovieTimeInfo)) {
				// initial hold and onset events have to be deleted, since
				// initial hold does not fit to the value interval
				collection.setInitialHoldEvent(null);
				collection.setOnsetEvent(null);
			} else if (collection.getOnsetEvent() != null) {
				// there is onset event.
				ihStartMovieTimeInfo = collection.getInitialHoldEvent().getStartTimeInfo();
				onsetEndMovieTimeInfo = collection.getOnsetEvent().getEndTimeInfo();
				if (!ihStartMovieTimeInfo.equals(onsetEndMovieTimeInfo)) {
					// onset event has to be deleted, since onset does
					// not fit to initial hold interval
					collection.setOnsetEvent(null);
				}
			}
		} else if (collection.getOnsetEvent() != null) {
			// there is onset event, but not initial hold event
			onsetEndMovieTimeInfo = collection.getOnsetEvent().getEndTimeInfo();
			if (!onsetEndMovieTimeInfo.equals(txtStartMovieTimeInfo))
				// onset event has to be deleted, since onset does not
				// fit to the value interval
				collection.setOnsetEvent(null);
		}
		// The tail mirrors the head: the final hold must start where the anchor ends, and the
		// offset must start where the final hold ends, or where the anchor ends when there is no
		// hold.
		if (collection.getFinalHoldEvent() != null) {
			Time fhStartMovieTimeInfo = collection.getFinalHoldEvent().getStartTimeInfo();
			if (!txtEndMovieTimeInfo.equals(fhStartMovieTimeInfo)) {
				// final hold and offset events have to be deleted, since
				// final hold does not fit to the value interval
				collection.setFinalHoldEvent(null);
				collection.setOffsetEvent(null);
			} else if (collection.getOffsetEvent() != null) {
				Time offsetStartMovieTimeInfo = collection.getOffsetEvent().getStartTimeInfo();
				if (!collection.getFinalHoldEvent().getEndTimeInfo().equals(offsetStartMovieTimeInfo)) {
					// offset event has to be deleted. since offset does
					// not fit to final hold interval
					collection.setOffsetEvent(null);
				}
			}
		} else if (collection.getOffsetEvent() != null) {
			// there is offset event, but not final hold event
			Time offsetStartMovieTimeInfo = (collection.getOffsetEvent()).getStartTimeInfo();
			if (!txtEndMovieTimeInfo.equals(offsetStartMovieTimeInfo))
				// offset event has to be deleted, since offset does not
				// fit to the value interval
				collection.setOffsetEvent(null);
		}
	}

	@Override
	public Event getLastEvent() {
		// delete all unattached events which can take place
		// after and take modification
		deleteUnattachedEvents();
		ChainedEvent ev = null;
		// Chain order is reversed here. The offset is returned without a further check because
		// pruning above has already tied it to the hold or the value.
		if ((ev = collection.getOffsetEvent()) != null && ev.isExist())
			return ev;
		if ((ev = collection.getFinalHoldEvent()) != null && ev.isExist()) {
			// A final hold is compared to the anchor by numeric value rather than Time.equals;
			// when it does not meet, it is removed and the search falls through to the value and
			// text value.
			if (collection.getValueOrTextValueEvent() != null && ((collection.getValueOrTextValueEvent()).getEndTimeInfo()).doubleValue() == ((collection
					.getFinalHoldEvent()).getStartTimeInfo()).doubleValue())
				return ev;
			else
				collection.setFinalHoldEvent(null);
		}
		if ((ev = collection.getValueEvent()) != null && ev.isExist())
			return ev;
		if ((ev = collection.getTextValueEvent()) != null && ev.isExist())
			return ev;
		return null;

	}

	/**
	 * Empties every slot without unselecting anything first, and always reports true.
	 */
	public boolean deleteEntity() {

		collection.setOnsetEvent(null);
		collection.setInitialHoldEvent(null);
		collection.setValueEvent(null);
		collection.setTextValueEvent(null);
		collection.setFinalHoldEvent(null);
		collection.setOffsetEvent(null);

		return true;
	}

	public void deleteChainedEvent(ChainedEvent ev) {
		ev = null;
	}

	public ChainedEventsCollection getChainedEventsCollection() {
		return collection;
	}

	@Override
	public void resetAll() {
		ChainedEvent ev;
		// Calls reset on each non-null slot, in chain order.
		if ((ev = collection.getOnsetEvent()) != null)
			ev.reset();
		if ((ev = collection.getInitialHoldEvent()) != null)
			ev.reset();
		if ((ev = collection.getValueEvent()) != null)
			ev.reset();
		if ((ev = collection.getTextValueEvent()) != null)
			ev.reset();
		if ((ev = collection.getFinalHoldEvent()) != null)
			ev.reset();
		if ((ev = collection.getOffsetEvent()) != null)
			ev.reset();
	}

	public boolean isAnyEventSelected() {
		// True exactly when getSelectedEvent finds a selected slot; no pruning is done here.
		Event ev = getSelectedEvent();
		if (ev != null)
			return true;
		return false;
	}

	/**
	 * Clips the entity against the range [startTime, endTime]. Only the first matching branch
	 * runs, so their order decides the outcome. Returns false if there is no value or text value,
	 * if no branch matches, or if the user cancels removing the onset or initial hold.
	 */
	@Override
	public boolean adjustEntity(double startTime, double endTime) {
		boolean adjusted = false;

		ChainedEvent onset = collection.getOnsetEvent();
		ChainedEvent offset = collection.getOffsetEvent();
		ChainedEvent finalHold = collection.getFinalHoldEvent();
		ChainedEvent value = collection.getValueOrTextValueEvent();
		// Math.round turns the double time into a long timestamp. Example: 120.6 becomes 121,
		// which the video time range converts to a Time. These rounded values are written into
		// events, while the branch tests below compare the unrounded doubles.
		Time endTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(endTime), TimeUnit.TIMESTAMP);
		Time startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(startTime), TimeUnit.TIMESTAMP);

		if (value == null)
			return adjusted;
		// The range strictly covers both ends of the value, so every slot is cleared without a
		// confirmation dialog.
		if (startTime < value.getStartTimeInfo().doubleValue()
				&& endTime > value.getEndTimeInfo().doubleValue()) { // remove
																		// the
																		// whole
																		// entity
			this.deleteEntity();
			adjusted = true;
		} else if (startTime < value.getStartTimeInfo().doubleValue()
				&& endTime < value.getEndTimeInfo().doubleValue()) { // move
																		// value
																		// to
																		// right
			this.deleteOnsetEvent();
			// deleteOnsetEvent always returns false, but its modal dialog blocks until closed, so
			// a still-present onset means the user cancelled. Return before the hold or value is
			// touched.
			if (collection.getOnsetEvent() != null)
				return adjusted;
			this.deleteInitialHoldEvent();
			if (collection.getInitialHoldEvent() != null)
				return adjusted;
			// Example: value 100 to 200 and range 50 to 150; once the onset and initial hold are
			// confirmed away, the value becomes 150 to 200.
			value.setStartTimeInfo(endTimeInfo);
			adjusted = true;
		} else if (endTime < value.getEndTimeInfo().doubleValue()
				&& endTime > value.getStartTimeInfo().doubleValue()) { // Move
																		// value
																		// to
																		// left.
			this.deleteFinalHoldEvent();
			// Each dialog is answered on its own and neither result is checked, so the value end
			// moves even if a cancel keeps the hold or offset. Example: value 100 to 200 and range
			// 120 to 150 give a value end of 150.
			this.deleteOffsetEvent();
			value.setEndTimeInfo(endTimeInfo);
			adjusted = true;
		} else if (offset != null && startTime > offset.getStartTimeInfo().doubleValue()) {
			// Delete Offset event, or change its end time if it is kept.
			this.deleteOffsetEvent();
			// A cancelled offset deletion keeps the offset, which is then cut to end where the
			// cleared range starts.
			if (collection.getOffsetEvent() != null)
				collection.getOffsetEvent().setEndTimeInfo(startTimeInfo);
			adjusted = true;
		} else if (onset != null && startTime > onset.getStartTimeInfo().doubleValue()) {
			// Moves the onset start to the rounded start of the range; no dialog is shown on this
			// branch.
			collection.getOnsetEvent().setStartTimeInfo(startTimeInfo);
			adjusted = true;
		} else if (finalHold != null && endTime < finalHold.getEndTimeInfo().doubleValue()) {
			// Delete Final hold event and changed start time of final hold
			// event.
			this.deleteFinalHoldEvent();
			// When the user keeps the final hold, its start is moved to the end of the cleared
			// range.
			if (collection.getFinalHoldEvent() != null)
				collection.getFinalHoldEvent().setStartTimeInfo(endTimeInfo);
			adjusted = true;
		} else if (offset != null && endTime < offset.getEndTimeInfo().doubleValue()) {
			// Moves the offset start to the rounded end of the range; nothing is deleted on this
			// branch.
			collection.getOffsetEvent().setStartTimeInfo(endTimeInfo);
			adjusted = true;
		}
		return adjusted;
	}

	/**
	 * Asks before clearing only the onset slot; the initial hold and value are left as they are.
	 * Always returns false, so callers inspect the collection afterwards to learn the user's
	 * choice.
	 */
	public boolean deleteOnsetEvent() {
		String message = "<HTML>This action will delete ONSET value. <BR> Do you want to proceed? </HTML>";

		// Confirmation panel set-up
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true); 
		JButton proceedBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				collection.setOnsetEvent(null);
				dialog.dispose();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dialog.dispose();
			}
		});
		
		ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
        
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);
		
		// The dialog is placed at a fixed screen position, not relative to its owner.
		dialog.setLocation(new java.awt.Point(150,150));
		dialog.pack();
		dialog.setVisible(true);
		// End confirmation panel set-up

		return false;
	}
	
	/**
	 * Clears the onset with no dialog and reports true; no other slot is adjusted.
	 */
	public boolean deleteOnsetEventNoWarning() {
		collection.setOnsetEvent(null);
		return true;
	}

	public boolean deleteOffsetEventNoWarning() {
		collection.setOffsetEvent(null);
		return true;
	}

	/**
	 * Closes the gap left by the hold by moving the offset start back to the anchor's end.
	 * Example: value ends at 200, hold spans 200 to 210 and offset 210 to 230, so the offset
	 * becomes 200 to 230. A value or text value must exist whenever an offset does.
	 */
	public boolean deleteFinalHoldEventNoWarning() {
		collection.setFinalHoldEvent(null);
		if (collection.getOffsetEvent() != null) {
			Event value = collection.getValueOrTextValueEvent();
			(collection.getOffsetEvent()).setStartTimeInfo(value.getEndTimeInfo());
		}
		return true;
	}

	/**
	 * Mirrors the final hold case: the onset is stretched forward to end where the anchor starts.
	 * An anchor must exist whenever an onset does.
	 */
	public boolean deleteInitialHoldEventNoWarning() {
		collection.setInitialHoldEvent(null);
		if (collection.getOnsetEvent() != null) {
			Event value = collection.getValueOrTextValueEvent();
			(collection.getOnsetEvent()).setEndTimeInfo(value.getStartTimeInfo());
		}
		return true;
	}

	/**
	 * Proceed first extends the anchor back over the hold, then the no-warning delete attaches the
	 * onset to the new anchor start. Example: onset 80 to 90, hold 90 to 100 and value 100 to 200
	 * give value 90 to 200 and onset 80 to 90.
	 */
	public boolean deleteInitialHoldEvent() {
		String message = "<HTML>This action will delete INITIAL HOLD value. <BR> Do you want to proceed? </HTML>";

		
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		JButton proceedBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) { 
				// The hold start has to be read before deleteInitialHoldEventNoWarning clears the
				// slot; the anchor is assumed non-null here.
				if (collection.getInitialHoldEvent() != null)
					(collection.getValueOrTextValueEvent()).
						setStartTimeInfo((collection.getInitialHoldEvent()).getStartTimeInfo());
				deleteInitialHoldEventNoWarning();
				dialog.dispose();
			}
		}); 
		
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dialog.dispose();
			}
		});
		
		ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
		
		Container contentPane = dialog.getContentPane(); 
		contentPane.setLayout(new BorderLayout(40,40)); 
		contentPane.add(panel, BorderLayout.CENTER); 
		
		dialog.setLocation(new java.awt.Point(150,150));
		dialog.pack(); 
		dialog.setVisible(true);
		
		return false;
	}

	/**
	 * Proceed clears every slot through deleteEntity, not just the value. Returns false whatever
	 * the user picks.
	 */
	public boolean deleteValueEvent() {
		String message = "<HTML>This action will delete selected event. <BR> Do you want to proceed?</HTML>";
		
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		JButton proceedBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel"); 
		
		proceedBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				ChainedEventsCollectionManager.this.deleteEntity();
				dialog.dispose();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) { 
				dialog.dispose();
			}
		});
		
		ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);
		
		dialog.setLocation(new java.awt.Point(150,150));
		dialog.pack();
		dialog.setVisible(true); 
		
		return false;
	}

	/**
	 * Same flow as deleteValueEvent: Proceed clears the whole chain, and the result is always
	 * false.
	 */
	public boolean deleteTextValueEvent() {
		String message = "<HTML>This action will delete selected event. <BR> Do you want to proceed?</HTML>";
		
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		JButton proceedBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel"); 
		
		proceedBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) {
				ChainedEventsCollectionManager.this.deleteEntity();
				dialog.dispose();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) { 
				dialog.dispose();
			}
		});
		
		ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);
		
		dialog.setLocation(new java.awt.Point(150,150));
		dialog.pack();
		dialog.setVisible(true); 
		
		return false;
	}

	/**
	 * Proceed moves the offset start back to the hold start before the hold slot is cleared,
	 * because the hold's times cannot be read once the slot is null. Example: hold 200 to 210 and
	 * offset 210 to 230 give offset 200 to 230.
	 */
	public boolean deleteFinalHoldEvent() {
		String message = "<HTML>This action will delete FINAL HOLD value. <BR> Do you want to proceed? </HTML>";

		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		JButton proceedBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel");

		proceedBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (collection.getOffsetEvent() != null && collection.getFinalHoldEvent() != null)
					collection.getOffsetEvent().setStartTimeInfo(collection.getFinalHoldEvent().getStartTimeInfo());
				collection.setFinalHoldEvent(null);
				dialog.dispose();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				dialog.dispose();
			}
		});
		
		ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);
		
		dialog.setLocation(new java.awt.Point(150,150));
		dialog.pack();
		dialog.setVisible(true);
		
		return false;
	}

	/**
	 * Proceed clears only the offset; the final hold and value keep their times.
	 */
	public boolean deleteOffsetEvent() {
		String message = "<HTML>This action will delete OFFSET value. <BR> Do you want to proceed?</HTML>";
		
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		JButton proceedBtn = new JButton("Proceed");
		JButton cancelBtn = new JButton("Cancel"); 
		
		proceedBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0)
			{
				collection.setOffsetEvent(null);
				dialog.dispose();
			}
		});
		
		cancelBtn.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent arg0) { dialog.dispose(); }
		});
		
		ConfirmationPanel panel = new ConfirmationPanel(message, proceedBtn, cancelBtn);
		
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);
		
		dialog.setLocation(new java.awt.Point(150,150));
		dialog.pack();
		dialog.setVisible (true);
		
		return false;
	}

	/**
	 * The new onset attaches to the initial hold if there is one, otherwise to the anchor, and
	 * replaces any existing onset. It ends at that event's start and begins at the controller's
	 * preceding frame time.
	 */
	public void addOnsetEvent() {
		ChainedEvent ev = collection.getInitialHoldEvent();
		if (ev == null) // initial hold does not exist
			ev = collection.getValueOrTextValueEvent();
		Time startTimeInfo, endTimeInfo;
		try {
			// A fixed id string with empty text is used for every onset built here.
			String id = "400001";
			endTimeInfo = ev.getStartTimeInfo();
			startTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(endTimeInfo);
			TrackValue newValue = new TrackValue(id, "", startTimeInfo, endTimeInfo);
			collection.setOnsetEvent(new ChainedEvent(newValue, segmentPanel));
		} catch (NullPointerException npe) {
			// no place to add.
		}
	}

	/**
	 * Mirrors addOnsetEvent on the tail: the new offset starts where the final hold or anchor ends
	 * and runs to the controller's following frame time.
	 */
	public void addOffsetEvent() {
		ChainedEvent ev = collection.getFinalHoldEvent();
		if (ev == null) // final hold does not exist
			ev = collection.getValueOrTextValueEvent();
		Time startTimeInfo, endTimeInfo;
		try {
			String id = "400002";
			startTimeInfo = ev.getEndTimeInfo();
			endTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(startTimeInfo);
			TrackValue newValue = new TrackValue(id, "", startTimeInfo, endTimeInfo);
			collection.setOffsetEvent(new ChainedEvent(newValue, segmentPanel));
		} catch (NullPointerException npe) {
			// there is no place to set the new event
		}
	}

	/**
	 * The new hold always sits directly before the anchor. The existing onset is captured first
	 * and then has only its end moved to the hold's new start, so the chain stays contiguous.
	 */
	public void addInitialHoldEvent() {
		ChainedEvent onset = collection.getOnsetEvent();
		ChainedEvent event = collection.getValueOrTextValueEvent();
		Time startTimeInfo, endTimeInfo;
		try {
			String id = "400000";
			endTimeInfo = event.getStartTimeInfo();
			startTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo(endTimeInfo);
			TrackValue newValue = new TrackValue(id, "", startTimeInfo, endTimeInfo);
			collection.setInitialHoldEvent(new ChainedEvent(newValue, segmentPanel));
			// onset event should be changed appropriately.
			if (onset != null) {
				// Runs only after the hold is stored; if an exception is thrown earlier, neither
				// the hold nor the onset changes.
				onset.setEndTimeInfo(startTimeInfo);
			}
		} catch (NullPointerException npe) {
			// there is no place to set the new event
		}
	}

	/**
	 * Stored as given with no time check; the next pruning query drops it if it does not end where
	 * the anchor starts.
	 */
	public void addInitialHoldEvent(ChainedEvent hold) {
		collection.setInitialHoldEvent(hold);
	}

	/**
	 * Also stored unchecked; pruning keeps it only if it starts where the anchor ends.
	 */
	public void addFinalHoldEvent(ChainedEvent hold) {
		collection.setFinalHoldEvent(hold);
	}

	/**
	 * The new hold spans from the anchor's end to the following frame time, and an existing offset
	 * is moved to start where that hold ends.
	 */
	public void addFinalHoldEvent() {
		ChainedEvent offset = collection.getOffsetEvent();
		ChainedEvent event = collection.getValueOrTextValueEvent();
		Time startTimeInfo, endTimeInfo;
		try {
			String id = "400000";
			startTimeInfo = event.getEndTimeInfo();
			endTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo(startTimeInfo);
			TrackValue newValue = new TrackValue(id, "", startTimeInfo, endTimeInfo);
			collection.setFinalHoldEvent(new ChainedEvent(newValue, segmentPanel));
			// offset events should changed appropriately.
			if (offset != null) {
				offset.setStartTimeInfo(endTimeInfo);
			}
		} catch (NullPointerException npe) {
			// there is no place to set the new event
		}
	}
}
