package edu.bu.signstream.grepresentation.fields.freeTextField;

import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * One free-text note on the free-text track: a text value drawn as a label from its start time.
 * The time is valid once the user has placed the note; a note without a valid time is shown at
 * the left edge of the track.
 */
public class FreeTextEntity extends ChainedEventsEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * The flag starts false. Loading sets the saved flag afterwards through setValidTime.
	 */
	private boolean validTime = false;

	/** Right end of the label as last painted, so clicks on the label find the note. */
	private double labelEndCoord = -1;

	public FreeTextEntity(ChainedEventsCollection collection, SignStreamSegmentPanel segmentPanel, Field field) {
		super(collection, segmentPanel, field);
	}

	public boolean isValidTime() {
		return validTime;
	}

	public void setValidTime(boolean validTime) {
		this.validTime = validTime;
	}

	/**
	 * Moving the note places it, so its time becomes valid.
	 */
	@Override
	public void setStartTimeInfo(Time startTimeInfo) {
		super.setStartTimeInfo(startTimeInfo);
		// Any set marks the time valid, even one to the same time.
		validTime = true;
	}

	@Override
	public void setEndTimeInfo(Time endTimeInfo) {
		super.setEndTimeInfo(endTimeInfo);
		validTime = true;
	}

	/**
	 * True when x lies on the label: from the start coordinate to the end of the painted text
	 * (at least 10 pixels, so an empty note can still be hit).
	 */
	public boolean isOnLabel(double x) {
		if (getTextValue() == null || getStartTimeInfo() == null) {
			return false;
		}
		double start = getTextValue().getStartTimeCoordinate();
		// Example: a label starting at 100 with text 40 px wide spans 100 to 140. Before the first
		// paint, or with empty text, it spans 100 to 110.
		double end = Math.max(labelEndCoord, start + 10);
		return start <= x && x <= end;
	}

	@Override
	public void paint(Graphics2D g2d, double Y, Font font) {
		if (getTextValue() == null) {
			return;
		}
		g2d.setFont(font);
		FontMetrics fontMetrics = getFontMetrics(font);
		segmentPanel.getPainter().drawFreeTextLabel(getTextValue(), g2d, Y, fontMetrics, getField().getFieldID());
		String text = getTextValue().getText();
		// This is updated only when painted, so hits follow zoom or text changes after the next
		// repaint. Null text counts as zero width.
		labelEndCoord = getTextValue().getStartTimeCoordinate() + fontMetrics.stringWidth(text == null ? "" : text);
	}
}
