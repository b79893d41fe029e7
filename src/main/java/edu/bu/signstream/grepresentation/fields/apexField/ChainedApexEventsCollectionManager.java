/*
 * Manages one chain of up to six linked events on a segment panel track: onset, initial hold,
 * value or text value, final hold and offset, all kept in a shared ChainedApexEventsCollection.
 * The chain holds together only while each event's end time equals the next one's start time.
 * deleteUnattachedEvents drops any onset, hold or offset that no longer touches the value, and the
 * lookups getEventAt, getFirstEvent and getLastEvent run it before they read. adjustEntity maps a
 * dragged start and end onto the chain, and each delete method with a warning opens a modal
 * confirmation dialog whose Proceed button does the removal. The add methods build one-frame
 * neighbour events by asking the movie controller for the adjacent frame time.
 */
package edu.bu.signstream.grepresentation.fields.apexField;

import edu.bu.signstream.common.util.CoordinateTimeConverter;
import edu.bu.signstream.common.util.vo.TrackValue;
import edu.bu.signstream.grepresentation.fields.CollectionManager;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.ConfirmationPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

public class ChainedApexEventsCollectionManager extends CollectionManager
{
	
	/**
	 * Every method reads and replaces the six event slots of this collection directly, so changes
	 * show up for any other holder of the same collection.
	 */
	private ChainedApexEventsCollection collection = null;
	private SignStreamSegmentPanel segmentPanel = null;
	private CoordinateTimeConverter convertor = null;
	
	public ChainedApexEventsCollectionManager(ChainedApexEventsCollection collection, SignStreamSegmentPanel segmentPanel)
	{
		this.collection = collection;
		this.segmentPanel = segmentPanel;			
		// Read once at construction, so the panel must already have a zoomer by then.
		convertor = segmentPanel.getZoomer().getCoordinateTimeConvertor();
	}
	
	//this method is to choose this event to be working on 
	public void selectChainedApexEvent( ChainedApexEvent event )
	{		
		// A null event is ignored, so callers can pass the result of a lookup that found nothing.
		if( event != null)
		{			
			event.select();			
		}
		
	}
	
	//unselect this key point
	public void unselectChainedApexEvent( ChainedApexEvent event )
	{					
		// Unlike selection, this has no null check, so the caller must pass an existing event.
		event.unselect();			
	}
	
	@Override
	public void unselectEntity()
	{
		// The manager keeps no record of which event is selected, so each filled slot is
		// unselected and empty slots are skipped.
		if(collection.getOnsetEvent() != null)
			collection.getOnsetEvent().unselect();		
		if(collection.getInitialHoldEvent() != null)
			collection.getInitialHoldEvent().unselect();
		if( collection.getValueEvent() != null)
			collection.getValueEvent().unselect();
		if( collection.getTextValueEvent() != null)
			collection.getTextValueEvent().unselect();
		if( collection.getFinalHoldEvent() != null)
			collection.getFinalHoldEvent().unselect();		
	    if(collection.getOffsetEvent() != null)
	    	collection.getOffsetEvent().unselect();		
	}
	
	/**
	 * Scans the slots in chain order and returns the first selected event, so if several are
	 * selected the earliest in the chain wins; returns null when none is.
	 */
	@Override
	public Event getSelectedEvent()
	{
		//check the selected one
		if( collection.getOnsetEvent() != null && collection.getOnsetEvent().isSelected() )
			return collection.getOnsetEvent();
		if( collection.getInitialHoldEvent() != null && collection.getInitialHoldEvent().isSelected() )
			return collection.getInitialHoldEvent();
		if( collection.getValueEvent() != null && collection.getValueEvent().isSelected() )
			return collection.getValueEvent();
		if(collection.getTextValueEvent() != null && collection.getTextValueEvent().isSelected() )
			return collection.getTextValueEvent();
		if( collection.getFinalHoldEvent() != null && collection.getFinalHoldEvent().isSelected() )
			return collection.getFinalHoldEvent();
		if( collection.getOffsetEvent() != null && collection.getOffsetEvent().isSelected() )
			return collection.getOffsetEvent();
		return null;
	}
	
	@Override
	public Event getEventAt(double x)
	{
		// Detached events are pruned first, so a hold left over from an earlier edit cannot be
		// hit.
		deleteUnattachedEvents();
		// Slots are tested in chain order, so when two regions both contain x the earlier event in
		// the chain is returned.
		ChainedApexEvent event = null;
		
		//return the first existing event whose region contains x
		if( (event = collection.getOnsetEvent()) != null )
		{
			if( event.contains(x) )
			{
				return event;
			}
		}
		if( (event = collection.getInitialHoldEvent()) != null)
		{
			if( event.contains(x) )
			{
				return event;
			}
		}
		
		if( (event = collection.getValueEvent()) != null )
		{
			if( event.contains(x) )
			{
				return event;
			}
		}
		if((event = collection.getTextValueEvent()) != null )
		{
			if( event.contains(x) )
			{
				return event;
			}
		}
			
		if( (event = collection.getFinalHoldEvent()) != null)
		{
			if( event.contains(x) )
			{
				return event;
			}
		}
		if( (event = collection.getOffsetEvent()) != null )
		{
			if( event.contains(x) )
			{
				return event;
			}
		}
		return null;
	}
	
	@Override
	public Event getFirstEvent()
	{
		deleteUnattachedEvents();
		
		ChainedApexEvent event = null;
		// Only the first four slots are tried, so a chain that holds only a final hold or an
		// offset yields null.
		if( (event = collection.getOnsetEvent()) != null && event.isExist())
			return event;		
		if( (event = collection.getInitialHoldEvent()) != null && event.isExist())
			return event;					
		if( (event = collection.getValueEvent()) != null && event.isExist() )
			return event;					
		if((event = collection.getTextValueEvent()) != null && event.isExist() )
			return event;					
		
		return null;
	}

	/**
	 * Enforces adjacency on both sides of the value or text value event. The initial hold must end
	 * where the value starts, and the onset must end where its right neighbour starts; the final
	 * hold and offset mirror this at the value end. A break drops the detached event and
	 * everything beyond it. For example, with the value starting at 100 and the initial hold
	 * ending at 95, both the initial hold and the onset are cleared.
	 */
	private void deleteUnattachedEvents()
	{		
		//check value or Text value and its bound
		ChainedApexEvent txtEvent = collection.getValueOrTextValueEvent();		
		if( txtEvent == null ) return;
					
		Time txtStartMovieTimeInfo = txtEvent.getStartTimeInfo();
		Time txtEndMovieTimeInfo = txtEvent.getEndTimeInfo();
		
		//retrieve initial hold, get the its end info and compare to the txt start info
		if( collection.getInitialHoldEvent() != null )
		{
			//match initial hold end time with value start time 
			Time ihEndMovieTimeInfo = collection.getInitialHoldEvent().getEndTimeInfo();
			if( !ihEndMovieTimeInfo.equals(txtStartMovieTimeInfo))
			{
				//if not equal, then delete with onset also
				collection.setInitialHoldEvent(null);
				// The onset goes too, because on this side it can only attach through the initial
				// hold.
				collection.setOnsetEvent(null);				
			}			
			else if( collection.getOnsetEvent() != null )//if it exists, match onset end with ihStartTime
			{
				Time ihStartMovieTimeInfo = collection.getInitialHoldEvent().getStartTimeInfo();
				Time onsetEndMovieTimeInfo = collection.getOnsetEvent().getEndTimeInfo();
				// The hold still touches the value here; only an onset that no longer meets the
				// hold start is dropped.
				if( !ihStartMovieTimeInfo.equals(onsetEndMovieTimeInfo) )
				{
					collection.setOnsetEvent(null);					
				}
			}			
		}
		else if( collection.getOnsetEvent() != null ){			
			//it is only onset
			Time onsetEndMovieTimeInfo = collection.getOnsetEvent().getEndTimeInfo();
			//destroy onset if end of it does not touch value starting point
			if( !onsetEndMovieTimeInfo.equals(txtStartMovieTimeInfo) )
			{				
				collection.setOnsetEvent(null);
			}
		}		
		
		//retrieve final hold, get its startInfo and compare to the txt endInfo
		if( collection.getFinalHoldEvent() != null )
		{
			Time fhStartMovieTimeInfo = collection.getFinalHoldEvent().getStartTimeInfo();
			if( !txtEndMovieTimeInfo.equals(fhStartMovieTimeInfo) )
			{
				//destroy final hold and offset
				collection.setFinalHoldEvent(null);			
				// The offset is dropped along with the final hold, because it would sit beyond a
				// gap.
				collection.setOffsetEvent(null);
			}
			else if( collection.getOffsetEvent() != null )
			{				
				Time offsetStartMovieTimeInfo = collection.getOffsetEvent().getStartTimeInfo();
				// The final hold stays; only an offset whose start misses the hold's end is
				// dropped.
				if( !collection.getFinalHoldEvent().getEndTimeInfo().equals(offsetStartMovieTimeInfo) )
					collection.setOffsetEvent(null);
			}			
		}
		else if( collection.getOffsetEvent() != null ){
			//it is only offset
			Time offsetStartMovieTimeInfo = collection.getOffsetEvent().getStartTimeInfo();
			//destroy offset if its start does not touch value end point
			if( !txtEndMovieTimeInfo.equals(offsetStartMovieTimeInfo))
				collection.setOffsetEvent(null);			
		}
	}
	@Override
	public Event getLastEvent() 
	{
		deleteUnattachedEvents();
		ChainedApexEvent event = null;				
		
		// Searches from the far end of the chain: offset, then final hold, then value, then text
		// value.
		if( (event = collection.getOffsetEvent()) != null && event.isExist() )
			return event;
		if( (event = collection.getFinalHoldEvent()) != null && event.isExist() )
		{
			// Checks attachment again by comparing raw values. A final hold whose start differs
			// from the value end is cleared, and the search falls through to the value.
			if( collection.getValueOrTextValueEvent() != null && collection.getValueOrTextValueEvent().getEndTimeInfo().value() == collection.getFinalHoldEvent().getStartTimeInfo().value() )
				return event;			
			collection.setFinalHoldEvent(null);
		}			
		if( (event = collection.getValueEvent()) != null && event.isExist())
			return event;
		
		if( (event = collection.getTextValueEvent()) != null && event.isExist() )
		{
			return event;
		}
		
		return null;
	}

	
	
	public boolean deleteEntity()
	{
		// Clearing every slot, the value included, leaves an empty chain; the result is always
		// true.
		collection.setOnsetEvent(null);
		collection.setInitialHoldEvent(null);
		collection.setValueEvent(null);
		collection.setTextValueEvent(null);
		collection.setFinalHoldEvent(null);	
		collection.setOffsetEvent(null);		
		return true;
	}

	public void deleteChainedApexEvent(ChainedApexEvent event) {
		
		event = null;
		
	}
	
	public ChainedApexEventsCollection getChainedApexEventsCollection(){
		
		return collection;
		
	} 

	
	@Override
	public void resetAll()
	{			
		ChainedApexEvent event = null;
		if( (event = collection.getOnsetEvent()) != null )
			event.reset();
		if( (event = collection.getInitialHoldEvent()) != null )
			event.reset();
		if( (event = collection.getValueEvent()) != null )
			event.reset();		
		if( (event = collection.getTextValueEvent()) != null)
			event.reset();		
		if( (event = collection.getFinalHoldEvent()) != null )
			event.reset();
		if( (event = collection.getOffsetEvent()) != null )
			event.reset();		
	}

	public boolean isAnyEventSelected()
	{
		return (getSelectedEvent() != null );		
	}
	
	/**
	 * Compares the requested start and end, in timestamp units, with the value or text value
	 * event's bounds, and applies only the first matching case. Returns false with no change when
	 * there is no value event or no case applies, and false when the user cancels removing the
	 * onset or initial hold.
	 */
	@Override
	public boolean adjustEntity( double startTime, double endTime ) {
		ChainedApexEvent onset = collection.getOnsetEvent();
		ChainedApexEvent offset = collection.getOffsetEvent();
		ChainedApexEvent finalHold = collection.getFinalHoldEvent();		
		
		ChainedApexEvent value = collection.getValueOrTextValueEvent();
		
		//if there is no value element, do nothing
		if( value == null ) return false;		
		
		// The value end's time range turns the rounded timestamps into Time objects; for example,
		// an endTime of 150.6 becomes timestamp 151. The case tests below compare the unrounded
		// arguments.
		TimeRange range = value.getEndTimeInfo().range();
		
		Time endTimeInfo = range.time(Math.round(endTime), TimeUnit.TIMESTAMP);
		Time startTimeInfo = range.time(Math.round(startTime), TimeUnit.TIMESTAMP);
		
		/*
		 * If word is being deleted
		 */
		if( startTime < value.getStartTimeInfo().value() && 
			endTime > value.getEndTimeInfo().value() )
		{
			// The drag reaches past the value on both sides, for example value 100 to 200 with
			// start 90 and end 210, so the whole chain is removed.
			deleteEntity();
			return true;
		}
		/*
		 * If start time is adjusted
		 */
		else if( startTime < value.getStartTimeInfo().value() && endTime < value.getEndTimeInfo().value() )
		{
			//destroy onset and IH
			deleteOnsetEvent();
			// The warning delete methods always return false, so whether the user pressed Proceed
			// is read back from the collection. A cancelled onset or hold returns before the value
			// is changed.
			if( collection.getOnsetEvent() != null ) return false;
			deleteInitialHoldEvent();			
			if( collection.getInitialHoldEvent() != null ) return false;
			value.setStartTimeInfo(endTimeInfo);
			return true;
		}
		/**
		 * If end time is adjusted
		 */
		//word is narrower now destroy FH and Offset
		else if( endTime < value.getEndTimeInfo().value() && endTime > value.getStartTimeInfo().value() )
		{		
			// Return values are not checked here, so cancelling either dialog keeps that event
			// while the value end still moves. For example, value 100 to 200 with end 150 now ends
			// at 150.
			deleteFinalHoldEvent();
			deleteOffsetEvent();
			
			//assign new end time
			value.setEndTimeInfo(endTimeInfo);
			
			return true;
		}
		// move offset events
		else if( offset != null && startTime > offset.getStartTimeInfo().value())
		{					
			//destroy offset, or end it at the new start if it is kept
			deleteOffsetEvent();
			// Reached when the start lies past the offset start and no earlier case matched. If
			// the user keeps the offset, it is cut to end at the new start.
			if( collection.getOffsetEvent() != null )
				collection.getOffsetEvent().setEndTimeInfo(startTimeInfo);
			return true;
		}
		//onset has an effect to word too.
		else if( onset != null && startTime > onset.getStartTimeInfo().value() )
		{	
			// Only the onset start follows the new start; the value is left unchanged.
			collection.getOnsetEvent().setStartTimeInfo(startTimeInfo);
			return true;
		}
		else if( finalHold != null && endTime < finalHold.getEndTimeInfo().value() )
		{
			//word is narrower now
			//delete final hold
			deleteFinalHoldEvent();
			// If the user keeps the final hold, it is shifted to begin at the new end instead.
			if( collection.getFinalHoldEvent() != null )
				collection.getFinalHoldEvent().setStartTimeInfo(endTimeInfo);
			return true;
		}
		else if( offset != null && endTime < offset.getEndTimeInfo().value() )
		{
			//move offset to the event end
			collection.getOffsetEvent().setStartTimeInfo(endTimeInfo);
			return true;
		}
		// No case matched. For example, value 100 to 200 with start 120 and end 250, and no onset,
		// offset or final hold.
		return false;
	}
	
	
	/**
	 * Asks before removing the onset. The dialog is modal to the application frame, so setVisible
	 * blocks until Proceed or Cancel disposes it, and the caller can inspect the collection
	 * afterwards; false is returned either way.
	 */
	public boolean deleteOnsetEvent()
	{	
		//display message
		String message = "<HTML>This action will delete ONSET value. <BR> Do you want to proceed? </HTML>";
		//create dialog
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		//create buttons
		final JButton proceedBtn = new JButton("Proceed");
		final JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{					
				// Proceed only empties the onset slot; the initial hold or value keeps its start.
				collection.setOnsetEvent(null);
				dialog.dispose();
			}			
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				dialog.dispose();
			}			
		});	
		//create confirmation panel
		ConfirmationPanel panel = new ConfirmationPanel( message, proceedBtn, cancelBtn );
				
		//add panel to dialog
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);		
		dialog.setLocation(new Point(150,150));	
		dialog.pack();		
		dialog.setVisible(true);
		return false;		
	}
	
	/**
	 * Removes the onset without asking; nothing else needs adjusting, because the onset is the
	 * first link of the chain.
	 */
	public boolean deleteOnsetEventNoWarning()
	{
		collection.setOnsetEvent(null);
		return true;
	}
	/**
	 * Removes the offset without asking; as the last link, it leaves no neighbour to reattach.
	 */
	public boolean deleteOffsetEventNoWarning()
	{
		collection.setOffsetEvent(null);
		return true;
	}
	
	/**
	 * After removing the final hold, the offset is reattached to the value end. For example, a
	 * value ending at 200 with a hold from 200 to 210 leaves the offset starting at 200. A value
	 * or text value event must exist whenever an offset does.
	 */
	public boolean deleteFinalHoldEventNoWarning()
	{
		collection.setFinalHoldEvent(null);		
		if(collection.getOffsetEvent() != null)
		{
			//offset start is value's end time
			Event value = collection.getValueOrTextValueEvent();
			collection.getOffsetEvent().setStartTimeInfo(value.getEndTimeInfo());
		}
		return true;
	}
	
	/**
	 * After removing the initial hold, the onset is pulled to end at the value start, so onset and
	 * value stay adjacent. A value or text value event must exist whenever an onset does.
	 */
	public boolean deleteInitialHoldEventNoWarning()
	{	
		collection.setInitialHoldEvent(null);	
		if(collection.getOnsetEvent() != null)
		{
			//its end time matches with value start time
			Event value = collection.getValueOrTextValueEvent();
			collection.getOnsetEvent().setEndTimeInfo(value.getStartTimeInfo());			
		}
		return true;		
	}
	
	/**
	 * Asks before removing the initial hold. On Proceed the value grows backwards over the hold's
	 * span instead of leaving a gap.
	 */
	public boolean deleteInitialHoldEvent()
	{
		//display message
		String message = "<HTML>This action will delete INITIAL HOLD value. <BR> Do you want to proceed? </HTML>";
		//create dialog
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		//create buttons
		final JButton proceedBtn = new JButton("Proceed");
		final JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{		
				// The value start first takes the hold start. For example, hold 90 to 100 and
				// value 100 to 200 give value 90 to 200, so the no-warning delete then rejoins the
				// onset at 90.
				if( collection.getInitialHoldEvent() != null )
					collection.getValueOrTextValueEvent().setStartTimeInfo(collection.getInitialHoldEvent().getStartTimeInfo());				
				deleteInitialHoldEventNoWarning();			
				dialog.dispose();
			}			
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				dialog.dispose();
			}			
		});	
		//create confirmation panel
		ConfirmationPanel panel = new ConfirmationPanel( message, proceedBtn, cancelBtn );
				
		//add panel to dialog
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);		
		dialog.setLocation(new Point(150,150));	
		dialog.pack();		
		dialog.setVisible(true);
		return false;				
	}
	
	/**
	 * Proceed clears every slot, not only the value, through deleteEntity.
	 */
	public boolean deleteValueEvent()
	{ //display message
		String message = "<HTML>This action will delete selected event. <BR> Do you want to proceed?</HTML>";
		//create dialog
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		//create buttons
		final JButton proceedBtn = new JButton("Proceed");
		final JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{					
				deleteEntity();
				dialog.dispose();
			}			
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				dialog.dispose();
			}			
		});	
		//create confirmation panel
		ConfirmationPanel panel = new ConfirmationPanel( message, proceedBtn, cancelBtn );				
		//add panel to dialog
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);		
		dialog.setLocation(new Point(150,150));	
		dialog.pack();		
		dialog.setVisible(true);
		return false;			
	}
	
	/**
	 * Same as deleteValueEvent: Proceed clears every slot of the chain.
	 */
	public boolean deleteTextValueEvent()
	{
		//display message
				String message = "<HTML>This action will delete selected event. <BR> Do you want to proceed?</HTML>";
				//create dialog
				final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
				//create buttons
				final JButton proceedBtn = new JButton("Proceed");
				final JButton cancelBtn = new JButton("Cancel");
				
				proceedBtn.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent arg0) 
					{
						deleteEntity();
						dialog.dispose();
					}			
				});
				cancelBtn.addActionListener(new ActionListener()
				{
					@Override
					public void actionPerformed(ActionEvent arg0) 
					{
						dialog.dispose();
					}			
				});	
				//create confirmation panel
				ConfirmationPanel panel = new ConfirmationPanel( message, proceedBtn, cancelBtn );				
				//add panel to dialog
				Container contentPane = dialog.getContentPane();
				contentPane.setLayout(new BorderLayout(40,40));
				contentPane.add(panel, BorderLayout.CENTER);		
				dialog.setLocation(new Point(150,150));	
				dialog.pack();		
				dialog.setVisible(true);
				return false;		
	}
	public boolean deleteFinalHoldEvent()
	{
		//display message
		String message = "<HTML>This action will delete FINAL HOLD value. <BR> Do you want to proceed? </HTML>";
		//create dialog
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		//create buttons
		final JButton proceedBtn = new JButton("Proceed");
		final JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{					
				// The offset start moves back to the hold start, which equals the value end while
				// the chain is attached, so the offset stays joined once the hold is gone.
				if(collection.getOffsetEvent() != null && collection.getFinalHoldEvent() != null )
					collection.getOffsetEvent().setStartTimeInfo(collection.getFinalHoldEvent().getStartTimeInfo());
				
				collection.setFinalHoldEvent(null);	
				
				dialog.dispose();
			}			
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				dialog.dispose();
			}			
		});	
		//create confirmation panel
		ConfirmationPanel panel = new ConfirmationPanel( message, proceedBtn, cancelBtn );				
		//add panel to dialog
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);		
		dialog.setLocation(new Point(150,150));	
		dialog.pack();		
		dialog.setVisible(true);
		return false;		
	}
	
	public boolean deleteOffsetEvent()
	{
		//display message
		String message = "<HTML>This action will delete OFFSET value. <BR> Do you want to proceed?</HTML>";
		//create dialog
		final JDialog dialog = new JDialog(SS3Singleton.getSignStreamApplication(), "Confirm Dialog", true);
		//create buttons
		final JButton proceedBtn = new JButton("Proceed");
		final JButton cancelBtn = new JButton("Cancel");
		
		proceedBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{					
				// The offset is the last link, so nothing else needs reattaching.
				collection.setOffsetEvent(null);
				dialog.dispose();
			}			
		});
		cancelBtn.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent arg0) 
			{
				dialog.dispose();
			}			
		});	
		//create confirmation panel
		ConfirmationPanel panel = new ConfirmationPanel( message, proceedBtn, cancelBtn );
				
		//add panel to dialog
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(new BorderLayout(40,40));
		contentPane.add(panel, BorderLayout.CENTER);		
		dialog.setLocation(new Point(150,150));	
		dialog.pack();		
		dialog.setVisible(true);
		return false;		
	}

	/**
	 * Builds a one-frame onset ending where the initial hold begins, or the value if there is no
	 * hold. Its start is the preceding frame time from the movie controller. Any existing onset is
	 * replaced.
	 */
	public void addOnsetEvent() {

		ChainedApexEvent event = collection.getInitialHoldEvent();
		if(event == null)
			event =  collection.getValueOrTextValueEvent();
		
		// With neither anchor present, event is null and the NullPointerException is swallowed, so
		// no onset is added.
		try{
			// The new track value gets this fixed id and an empty text.
			String id = "400001";

			Time endTimeInfo = event.getStartTimeInfo();

			Time startTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo( endTimeInfo );

			TrackValue newValue = new TrackValue( id, "" , startTimeInfo, endTimeInfo);	
			collection.setOnsetEvent( new ChainedApexEvent( newValue, segmentPanel ));
		}catch( NullPointerException exc ){//do nothing just ignore the exception	
		}
	}
	
	public void addOffsetEvent() {
		

		// The offset anchors to the final hold's end, or to the value end when there is no hold.
		ChainedApexEvent event = collection.getFinalHoldEvent();	
		if(event == null && collection.getValueOrTextValueEvent() != null)
			event = collection.getValueOrTextValueEvent();		
		
		// A missing anchor or movie controller throws a NullPointerException that is swallowed, so
		// no offset is added.
		try{
			String id = "400002";

			Time startTimeInfo = event.getEndTimeInfo();

			Time endTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo( startTimeInfo );

			TrackValue newValue = new TrackValue( id, "" , startTimeInfo, endTimeInfo);
			collection.setOffsetEvent( new ChainedApexEvent( newValue, segmentPanel ));
		}catch( NullPointerException exc ){//do nothing just ignore the exception	
		}		
	}

	/**
	 * Builds a one-frame initial hold ending at the value start and replaces any existing hold.
	 */
	public void addInitialHoldEvent() {
		
		ChainedApexEvent onset = collection.getOnsetEvent();
		
		ChainedApexEvent event =  collection.getValueOrTextValueEvent();	
		
		try{
			String id = "400000";

			Time endTimeInfo = event.getStartTimeInfo();

			Time startTimeInfo = segmentPanel.getMultipleMovieController().getPrecedingFrameTimeInfo( endTimeInfo );

			TrackValue newValue = new TrackValue( id, "" , startTimeInfo, endTimeInfo );	
			
			collection.setInitialHoldEvent( new ChainedApexEvent( newValue, segmentPanel ));
			
			//if onset exists, change its end movie time info
			if(onset != null)
			{
				// An existing onset is pulled to end at the new hold start so the chain stays
				// joined; the onset start is not moved.
				onset.setEndTimeInfo(startTimeInfo);				
			}
		}catch( NullPointerException exc ){//do nothing just ignore the exception	
		}
	}

	/**
	 * Stores the given hold with no adjacency check; a hold that does not touch the value is
	 * pruned by the next lookup.
	 */
	public void addInitialHoldEvent( ChainedApexEvent hold ) {	
		collection.setInitialHoldEvent( hold );			
	}
	
	/**
	 * Stores the given hold with no adjacency check; a final hold whose start misses the value end
	 * is pruned by the next lookup.
	 */
	public void addFinalHoldEvent( ChainedApexEvent hold ) {
		collection.setFinalHoldEvent( hold );		
	}
	
	/**
	 * Builds a one-frame final hold starting at the value end, ending at the following frame time,
	 * and replaces any existing final hold.
	 */
	public void addFinalHoldEvent() {
			
		ChainedApexEvent offset = collection.getOffsetEvent();
			
		ChainedApexEvent event =  collection.getValueOrTextValueEvent();	
		
		try{
			String id = "400000";

			Time startTimeInfo = event.getEndTimeInfo();

			Time endTimeInfo = segmentPanel.getMultipleMovieController().getFollowingFrameTimeInfo( startTimeInfo );

			TrackValue newValue = new TrackValue( id, "" , startTimeInfo, endTimeInfo);	
			collection.setFinalHoldEvent( new ChainedApexEvent( newValue, segmentPanel ));
			
			//if offset exists, set its start time to this end 
			if(offset != null)
			{
				// The offset start moves to the new hold end, which keeps the final hold and
				// offset adjacent; the offset end is not changed.
				offset.setStartTimeInfo(endTimeInfo);				
			}
		}catch( NullPointerException exc ){//do nothing just ignore the exception	
		}
	}


}
