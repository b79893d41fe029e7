/*
 * Wraps a gesture field's Text_XYZ item as an events entity so it can sit among a field's
 * entities. New start and end times are pushed to the media toolbar helper rather than stored, and
 * selection is forwarded to the text object. The remaining event queries return null, false or the
 * entity itself, so it offers no events of its own.
 */
package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class TextEventsEntity_XYZ extends EventsEntity
{
	private final Text_XYZ text;
	
	public TextEventsEntity_XYZ(Text_XYZ text, Field field) {
		
		// The segment panel comes from the shared media toolbar, which must exist before an entity
		// is built.
		super(SS3Singleton.getMediaToolBar().segmentPanel(), field);
		this.text = text;
	}
	
	@Override
	public void setStartTimeInfo(Time startTime)
	{
	        // The absolute start time is converted to the coordinate unit, rounded to nearest, and
	        // passed as coord.
	        double coord = startTime.absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
	        MediaToolBar bar = SS3Singleton.getMediaToolBar();
		// The field given to the constructor must be a GestureField, or this cast throws
		// ClassCastException.
		MediaToolbarCommons.setTextStartEndTime((GestureField)getField(), null, startTime, coord, bar);
	}

	@Override
	public void setEndTimeInfo(Time endTime)
	{
	   double coord = endTime.absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
	   MediaToolBar bar = SS3Singleton.getMediaToolBar();
	   // Same call as the start setter, differing only in the time passed.
	   MediaToolbarCommons.setTextStartEndTime((GestureField)getField(), null, endTime, coord, bar);
	}
	
        @Override
        public Time getStartTimeInfo()
        {
                return null;
        }

	@Override
	public Time getEndTimeInfo()
	{
		return null;
	}
	
	@Override
	public boolean select() {
		// Selection state lives on the text object; both select and unselect always report
		// success.
		text.setSelected(true);
		return true;
	}
	
	@Override
	public boolean unselect() {
		text.setSelected(false);
		return true;
	}
	
	@Override
	public Event getFirstEvent()
	{
		// The entity serves as its own first and last event.
		return this;
	}
	
	@Override
	public Event getLastEvent()
	{
		return this;
	}

	@Override
	public SS3Entity getSS3Entity()
	{
		return null;
	}

        @Override
        public boolean selectEvent(double x)
        {
                return false;
        }

	@Override
	public boolean selectEntityIfEventSelected()
	{
		return false;
	}

	@Override
	public boolean selectEventIfEntitySelected()
	{
		return false;
	}

	@Override
	public boolean adjustEntity(int x1, int x2)
	{
		return false;
	}

	@Override
	public Event getSelectedEvent()
	{
	    return null;
	}

        @Override
        public void reset()
        {
        }

	@Override
	public boolean delete()
	{
		return false;
	}

	@Override
	public Event getEventAt(double x)
	{
		return null;
	}

	@Override
	public ArrayList<String> getEventsToAdd()
	{
		return null;
	}

	@Override
	public ArrayList<Event> getEventsList()
	{
		return null;
	}

	@Override
	public String getToolTipText(int x)
	{
		return null;
	}

	/**
	 * Paints nothing; the text is not drawn through this entity.
	 */
	@Override
	public void paint(Graphics2D g2d, double Y, Font font)
	{
	}
}
