package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "Delete" of the popup on a piece of typed gesture text (text not yet anchored as a gesture):
 * removes the text from the track's entered text, marks the collection changed and repaints.
 */
public class GestureDeleteTextActionListener implements ActionListener {

	private final Text_XYZ selectedText;
	private final EnteredText_XYZ enteredText;
	private final SegmentGraphicRepresentation rep;

	public GestureDeleteTextActionListener(Text_XYZ selectedText, EnteredText_XYZ enteredText,
			SegmentGraphicRepresentation rep) {
		this.selectedText = selectedText;
		this.enteredText = enteredText;
		this.rep = rep;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The text is removed before the repaints, so they draw the track without it.
		enteredText.deleteText(selectedText);
		// This marks the loaded collection as having unsaved changes.
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		// There may be no representation. The segment panel is repainted on its own, whenever one
		// is known.
		if (rep != null) {
			rep.repaint();
		}
		if (enteredText.getSegmentPanel() != null) {
			enteredText.getSegmentPanel().repaint();
		}
	}
}
