package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Stands in for a typed but not yet anchored word of a gloss track, so the media toolbar can
 * select it like an event and set its start or end from the video (which anchors the word).
 * Only time setting and selection act; every other answer is empty.
 */
public class TextEventsEntity extends EventsEntity
{
	private final Text_XYZ text;
	
	public TextEventsEntity(Text_XYZ text, Field field) {
		
		super(SS3Singleton.getMediaToolBar().segmentPanel(), field);
		this.text = text;
	}
	
	@Override
	public void setStartTimeInfo(Time startTime)
	{
	        // The absolute time as a timeline pixel (rounded to nearest) tells the gloss track where
	        // the selected words are anchored.
	        double samplePeriod = startTime.absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
	        MediaToolBar bar = SS3Singleton.getMediaToolBar();
		MediaToolbarCommons.setTextStartEndTime((GlossField) getField(), null, startTime, samplePeriod, bar);
	}

	@Override
	public void setEndTimeInfo(Time endTime)
	{
	   double samplePeriod = endTime.absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
	   MediaToolBar bar = SS3Singleton.getMediaToolBar();
	   MediaToolbarCommons.setTextStartEndTime((GlossField) getField(), null, endTime, samplePeriod, bar);
	}
	
        @Override
        public Time getStartTimeInfo()
        {
                // No time is kept here: setting a time anchors the word in the gloss field.
                return null;
        }

	@Override
	public Time getEndTimeInfo()
	{
		return null;
	}
	
	@Override
	public boolean select() {
		// Selection state lives on the wrapped word.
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
		// The word is its own single event.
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

	/** The typed word, by which the media toolbar names the selection. */
	@Override
	public String getToolTipText()
	{
		return text.getText();
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font)
	{
	}
}
