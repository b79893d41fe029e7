package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.popup.TextEntryPopup;

import java.awt.Point;
import java.util.function.Consumer;

import javax.swing.JPanel;

/**
 * Track row of a non-manual free-text field: drawn like a non-manual chain, but its value is a
 * typed text instead of a value of the coding scheme. The text is asked for when the chain is
 * drawn and on a double click on the value.
 */
public class NonManualFreeTextFieldWrapper extends NonManualFieldWrapper {

	private static final long serialVersionUID = 1L;

	public NonManualFreeTextFieldWrapper(NonManualField nmField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(nmField, segmentPanel, timeRange);
	}

	/**
	 * Asks for the text in a one-line popup just above the track; an empty text counts as a
	 * cancel. The value has no id, only its text.
	 */
	@Override
	protected void askValue(ChainedEvent current, Point point, JPanel panel, Consumer<String[]> onValue, Runnable onCancel) {
		// A null event or a null text opens the popup empty, as happens when a chain is first
		// drawn.
		String text = (current == null || current.getText() == null) ? "" : current.getText();
		TextEntryPopup popup = new TextEntryPopup(text,
				(label) -> {
					// Whitespace-only input is also a cancel, so a value is never stored blank.
					if (label == null || label.trim().isEmpty()) {
						onCancel.run();
					} else {
						// Slot 0 is the id, left empty; slot 1 is the text, trimmed so surrounding
						// spaces are never stored.
						onValue.accept(new String[] { "", label.trim() });
					}
				},
				onCancel);
		popup.display(panel, new Point(point.x, field.getY() - 11));
	}
}
