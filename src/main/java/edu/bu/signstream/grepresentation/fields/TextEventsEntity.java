package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Rounding;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

/**
 * Stands in for a typed but not yet anchored word of a gloss track, so the media toolbar can
 * select it like an event and set its start or end from the video (which anchors the word). It
 * is the gesture track's {@link TextEventsEntity_XYZ} with the times set on the gloss field.
 */
public class TextEventsEntity extends TextEventsEntity_XYZ
{
	/**
	 * Kept here so the tooltip can read the word.
	 */
	private final Text_XYZ text;
	
	public TextEventsEntity(Text_XYZ text, Field field) {
		super(text, field);
		this.text = text;
	}
	
	@Override
	public void setStartTimeInfo(Time startTime)
	{
		// The absolute time as a timeline pixel (rounded to nearest) tells the gloss track where
		// the selected words are anchored.
		double coord = startTime.absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
		// The field must be a GlossField, or this cast throws. The time is not stored in this
		// entity: only the gloss field gets it.
		MediaToolbarCommons.setTextStartEndTime((GlossField) getField(), null, startTime, coord, SS3Singleton.getMediaToolBar());
	}

	@Override
	public void setEndTimeInfo(Time endTime)
	{
		double coord = endTime.absolute().as(TimeUnit.COORDINATE, Rounding.NEAREST);
		// Same call as for the start. Neither override calls the inherited setter, so
		// getStartTimeInfo and getEndTimeInfo do not see these times.
		MediaToolbarCommons.setTextStartEndTime((GlossField) getField(), null, endTime, coord, SS3Singleton.getMediaToolBar());
	}

	/** The typed word, by which the media toolbar names the selection. */
	@Override
	public String getToolTipText()
	{
		return text.getText();
	}
}
