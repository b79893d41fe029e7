package edu.bu.signstream.grepresentation.fields.freeTextField;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Wrapper for the free-text track. A double click types a new note at the pointer time, or edits
 * the note under the pointer; an Alt/Ctrl-drag places a new note at the start of the dragged
 * interval; a right click offers to delete the note. Clicks select notes as on any chained track.
 */
public class FreeTextFieldWrapper extends NonManualFieldWrapper {

	private static final long serialVersionUID = 1L;

	protected final FreeTextField freeTextField;

	public FreeTextFieldWrapper(FreeTextField field, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(field, segmentPanel, timeRange);
		this.freeTextField = field;
	}

	/**
	 * On a note: edit its text. Elsewhere: type a new note, placed at the pointer time.
	 */
	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
		if (freeTextField.getEntityAt(point.x) != null) {
			changeValueAt(point, panel);
			return;
		}
		// The time is taken before the popup opens, so the note lands where the double click was.
		final Time time = timeAt(point.x);
		askValue(null, point, panel, (value) -> {
			// Start and end are equal, so a new note is a point in time.
			createChain(time, time, value[0], value[1]);
			panel.repaint();
		}, () -> panel.repaint());
	}

	/**
	 * Builds a note holding the text, with a valid time, adds it to the track and selects it.
	 */
	@Override
	protected ChainedEventsEntity createChain(Time start, Time end, String valueID, String text) {
		// This is the same event type the track creates on load, so a new note and a loaded note
		// behave alike.
		GlossChainedEvent textEvent = new GlossChainedEvent(segmentPanel);
		textEvent.setID(valueID);
		textEvent.setText(text);
		textEvent.setStartTimeInfo(start);
		textEvent.setEndTimeInfo(end);
		ChainedEventsCollection events = new ChainedEventsCollection();
		events.setTextValueEvent(textEvent);
		FreeTextEntity note = new FreeTextEntity(events, segmentPanel, freeTextField);
		// Set explicitly because the times above were set on the event, not on the entity.
		note.setValidTime(true);
		note.determineParentEntity();
		// Any note still being dragged out is cleared before the new one is added.
		freeTextField.setNewChainedEvent(null);
		freeTextField.addChainedEventEntity(note);
		// Selection comes after adding, so the toolbar is shown a note that is on the track.
		textEvent.select();
		SS3Singleton.getMediaToolBar(segmentPanel).selectEvent(textEvent, note, freeTextField);
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		return note;
	}

	/**
	 * Asks for the note's text in a one-line field at the point: Enter with some text hands
	 * {id, text} on (a new note gets a new id), Escape or leaving the field cancels.
	 */
	@Override
	protected void askValue(ChainedEvent current, Point point, JPanel panel, Consumer<String[]> onValue, Runnable onCancel) {
		// The id is fixed when the popup opens. An edited note keeps its id, and a new note gets a
		// fresh unique number.
		final String id = (current == null || current.getID() == null) ? Util.getLongUniqueNumber() : current.getID();
		final JPopupMenu popup = new JPopupMenu();
		final JTextField textField = new JTextField(current == null || current.getText() == null ? "" : current.getText(), 20);
		// An array is used so the listeners below can set the flag.
		final boolean[] entered = { false };
		popup.add(textField);
		textField.addActionListener(e -> {
			String typed = textField.getText().trim();
			// A blank or whitespace-only Enter is ignored, and the popup stays open.
			if (typed.isEmpty()) {
				return;
			}
			// The flag is set before hiding, because hiding fires popupMenuWillBecomeInvisible,
			// which would otherwise also run onCancel.
			entered[0] = true;
			popup.setVisible(false);
			onValue.accept(new String[] { id, typed });
		});
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					// Hiding without the flag set makes the invisibility listener run onCancel.
					popup.setVisible(false);
				}
			}
		});
		popup.addPopupMenuListener(new PopupMenuListener() {
			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			}

			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				if (!entered[0]) {
					onCancel.run();
				}
			}

			@Override
			public void popupMenuCanceled(PopupMenuEvent e) {
			}
		});
		popup.show(panel, point.x, point.y);
		// Focus is requested later, after the popup has been shown, so the text field can take it.
		SwingUtilities.invokeLater(textField::requestFocusInWindow);
		// Losing window focus hides the popup, which also counts as a cancel.
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}

	/**
	 * Delete and Cancel for the note under the point.
	 */
	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
		// The note is looked up once, when the menu opens, and Delete acts on that note.
		final EventsEntity note = freeTextField.getEntityAt(point.x);
		if (note == null) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem delete = new JMenuItem("Delete");
		UserInterfaceUtil.setMenuItemLNF(delete);
		delete.addActionListener(e -> {
			freeTextField.deleteEntity(note);
			SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
			panel.repaint();
		});
		popup.add(delete);
		JMenuItem cancel = new JMenuItem("Cancel");
		UserInterfaceUtil.setMenuItemLNF(cancel);
		// Cancel has no listener, so choosing it only closes the popup.
		popup.add(cancel);
		popup.show(panel, point.x, point.y);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}
}
