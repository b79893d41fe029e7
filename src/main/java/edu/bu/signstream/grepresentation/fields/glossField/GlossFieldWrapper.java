package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.TextEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.ToolBarPanels;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Wrapper for a gloss track. It turns mouse input at an x coordinate into selection, drawing a
 * new gloss and typing its text, moving the edges of the selected event, linking glosses into a
 * compound, the context menu of a gloss, the morpho-phonological dialog, and typing or deleting
 * text that is not yet anchored.
 */
public class GlossFieldWrapper extends NonManualFieldWrapper {

	/** Gap in pixels between a typed text and the gloss before it, as between typed words. */
	private static final int TEXT_GAP = 10;

	protected GlossField glsField;

	/**
	 * The x of the last drag event handled; reset on release so a new drag is never skipped.
	 */
	private Point lastPoint = null;

	public GlossFieldWrapper(GlossField glsField, SignStreamSegmentPanel segmentPanel, TimeRange timeRange) {
		super(glsField, segmentPanel, timeRange);
		this.glsField = glsField;
	}

	public GlossField getGlossField() {
		return glsField;
	}

	/**
	 * Double click. On a gloss: selects its value and opens the morpho-phonological dialog for it.
	 * Elsewhere: opens a text field to type the gloss text of the gap between the neighbouring
	 * glosses; the words are laid out as entered text that can later be anchored to times.
	 */
	public void mouseCtrlAltClicked(Point point) {
		EventsEntity ent = glsField.getEntityAt(point.x);
		if (ent != null) {
			GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) ent;
			// An entity with neither a value nor a text value opens no dialog.
			Event value = glsEntity.getValueOrTextValueEvent();
			if (value == null) {
				return;
			}
			value.select();
			SS3Singleton.getMediaToolBar().select(value, glsEntity);
			SegmentTemplate template = segmentPanel.getUtteranceView().getSegmentTemplate(field.getSegmentID());
			SS3Singleton.getNonManuelFieldDialogs().showMorphologicalPhonologicalInfoDialog(this, template.getSignView());
			return;
		}
		enterText(point);
	}

	/**
	 * Shows a one-line text field over the gap at the point. It holds the words already typed in
	 * the gap; Enter replaces them with the edited words, Escape leaves them as they were.
	 */
	private void enterText(Point point) {
		EnteredText enteredText = glsField.getGlossChainedEventsEntityCollection().getEnteredText();
		// The object is made once and stored in the collection, so typing in any later gap adds to
		// the same object.
		if (enteredText == null) {
			enteredText = new EnteredText(segmentPanel, glsField);
			glsField.getGlossChainedEventsEntityCollection().setEnteredTextObject(enteredText);
		}
		SegmentTemplate template = segmentPanel.getUtteranceView().getSegmentTemplate(field.getSegmentID());
		SegmentGraphicRepresentation rep = template.getSignView().getSegmentGraphicRep();
		// the gap is bounded by the glosses around the point
		double gapStart = 0;
		double gapEnd = rep.getWidth();
		for (Object o : glsField.getEntities()) {
			GlossChainedEventsEntity e = (GlossChainedEventsEntity) o;
			if (e.getStartTimeInfo() == null || e.getEndTimeInfo() == null) {
				continue;
			}
			double s = e.getStartTimeCoordinate();
			double end = e.getEndTimeCoordinate();
			if (end <= point.x && end > gapStart) {
				gapStart = end;
			}
			if (s >= point.x && s < gapEnd) {
				gapEnd = s;
			}
		}
		final EnteredText text = enteredText;
		// These are captured when the popup opens, so Enter synchronizes the words that were in
		// the gap at that moment.
		final ArrayList<Text_XYZ> textInGap = text.getSortedEnteredTextInInteval(gapStart, gapEnd);
		// new words start at the click; edited words keep their place at the start of the gap
		final double startCoord = textInGap.isEmpty() ? point.x : gapStart + TEXT_GAP;
		final double endCoord = gapEnd;

		final JPopupMenu popup = new JPopupMenu();
		final JTextField textField = new JTextField(text.getSentence(textInGap), 20);
		popup.add(textField);
		textField.addActionListener(e -> {
			text.setText(textField.getText());
			text.synchronize(textInGap, startCoord, endCoord);
			SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
			popup.setVisible(false);
			segmentPanel.repaint();
		});
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					popup.setVisible(false);
				}
			}
		});
		popup.show(rep, point.x, point.y);
		// invokeLater requests focus once the popup just shown can take it.
		SwingUtilities.invokeLater(textField::requestFocusInWindow);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}

	/**
	 * Selects the event under the point in the media toolbar. Where two glosses share a hold or
	 * onset/offset at the point, the gloss that really owns the clicked part is selected. Without
	 * a gloss, a typed word under the point is selected.
	 */
	@Override
	public void mouseClicked(Point point, JPanel panel) {
		ToolBarPanels panels = segmentPanel.getToolBarPanels();
		MediaToolBar mediaTb = panels.getMediaToolBar();
		GlossChainedEventsEntity entity = (GlossChainedEventsEntity) glsField.getEntityAt(point.x);
		Event event = glsField.getEventAt(point.x);

		if (entity != null && event == null) {
			// the first entity found has no event at x: look for the one that has
			for (Object o : glsField.getEntities()) {
				GlossChainedEventsEntity ent = (GlossChainedEventsEntity) o;
				if (ent.getStartTimeInfo() == null || !ent.contains(point.x)) {
					continue;
				}
				Event sEvent = ent.getEventAt(point.x);
				if (sEvent != null) {
					entity = ent;
					event = sEvent;
				}
			}
		}

		if (event != null) {
			event.select();
			mediaTb.selectEvent(event, entity, glsField);
		} else if (entity == null) {
			EnteredText enteredText = glsField.getGlossChainedEventsEntityCollection().getEnteredText();
			Text_XYZ text = (enteredText == null) ? null : enteredText.getTextAt(point.x);
			if (text != null) {
				// Other words are unselected first, so only the clicked word shows as selected.
				enteredText.unselectAll();
				// the typed word is selected in the toolbar through an entity wrapping it
				TextEventsEntity textEntity = new TextEventsEntity(text, glsField);
				textEntity.select();
				mediaTb.select(textEntity, textEntity);
			}
		}
		panel.repaint();
	}

	/**
	 * A double click on a gloss track does what mouseCtrlAltClicked does (the gloss listener
	 * normally calls that directly); gloss values are typed, not picked from the coding scheme.
	 */
	@Override
	public void mouseDblLeftClicked(Point point, JPanel panel) {
		mouseCtrlAltClicked(point);
	}

	/** Gloss values are typed, not picked from the coding scheme, so a held press does nothing. */
	@Override
	public void mouseHoldReleased(Point point, JPanel panel) {
	}

	/**
	 * On a gloss: the Delete/Cancel menu when the whole gloss is selected, otherwise the menu of
	 * the event under the point. On a typed word: a Delete/Cancel menu for that word.
	 */
	@Override
	public void mouseDblRightClicked(Point point, JPanel panel) {
		if (glsField.getEntityAt(point.x) != null) {
			// a gloss: the menus of any chained track, served through the field's delegate
			super.mouseDblRightClicked(point, panel);
			segmentPanel.getUtteranceView().repaint();
			return;
		}

		EnteredText enteredText = glsField.getGlossChainedEventsEntityCollection().getEnteredText();
		if (enteredText == null) {
			return;
		}
		// Previously selected words are cleared even when no word lies under the point.
		enteredText.unselectAll();
		final Text_XYZ selectedText = enteredText.getTextAt(point.x);
		if (selectedText == null) {
			return;
		}
		// The word stays highlighted while the menu is open. Cancel clears the highlight, and
		// Delete removes the word.
		selectedText.setSelected(true);

		JPopupMenu popup = new JPopupMenu();
		JMenuItem delete = new JMenuItem("Delete");
		UserInterfaceUtil.setMenuItemLNF(delete);
		delete.addActionListener(e -> {
			enteredText.deleteText(selectedText);
			SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
			segmentPanel.repaint();
		});
		popup.add(delete);
		JMenuItem cancel = new JMenuItem("Cancel");
		UserInterfaceUtil.setMenuItemLNF(cancel);
		cancel.addActionListener(e -> {
			selectedText.setSelected(false);
			segmentPanel.repaint();
		});
		popup.add(cancel);
		popup.setPreferredSize(popup.getPreferredSize());
		popup.show(panel, point.x, point.y);
		popup.setVisible(true);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
		segmentPanel.getUtteranceView().repaint();
	}

	/**
	 * Ends a drag. After a Shift-drag the selected glosses are linked into a compound. After an
	 * Alt/Ctrl-drag that started a new gloss, a drag of at least one frame keeps the new gloss
	 * pending and puts the cursor in its text field: Enter with some text creates the gloss,
	 * Escape drops it. A drag of no length is dropped at once.
	 */
	@Override
	public void mouseReleased(Point point, JPanel panel) {
		lastPoint = null;
		// Both edges being set means a Shift-drag has just ended. This is handled before any
		// pending new gloss.
		if (glsField.getSelectedCompoundStartCoord() != -1 && glsField.getSelectedCompoundEndCoord() != -1) {
			linkCompound();
			panel.repaint();
			return;
		}
		final NewGlossChainedEvent newEvent = glsField.getNewGlossChainedEvent();
		if (newEvent == null) {
			return;
		}
		// Equal start and end come from a press with no drag, or a drag that came back to its
		// start.
		if (newEvent.getStartTimeInfo().equals(newEvent.getEndTimeInfo())) {
			glsField.setNewGlossChainedEvent(null);
			panel.repaint();
			return;
		}
		final JTextField textField = newEvent.getTextField();
		// Listeners are added once per text field, so later releases on the same pending gloss do
		// not stack duplicates.
		if (textField.getActionListeners().length == 0) {
			textField.addActionListener(e -> {
				if (createGloss(newEvent, textField.getText())) {
					segmentPanel.repaint();
				}
			});
			textField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					// The identity check ignores Escape once this gloss has been created, dropped
					// or replaced by another pending gloss.
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE && glsField.getNewGlossChainedEvent() == newEvent) {
						glsField.setNewGlossChainedEvent(null);
						segmentPanel.repaint();
					}
				}
			});
			// the track takes the text field off and puts it back on every repaint, which drops
			// the keyboard focus; it is asked for again each time the field is put back
			textField.addAncestorListener(new AncestorListener() {
				@Override
				public void ancestorAdded(AncestorEvent e) {
					if (glsField.getNewGlossChainedEvent() == newEvent) {
						textField.requestFocusInWindow();
					}
				}

				@Override
				public void ancestorRemoved(AncestorEvent e) {
				}

				@Override
				public void ancestorMoved(AncestorEvent e) {
				}
			});
		}
		panel.repaint();
		// Focus is requested after the repaint that puts the text field on the track.
		SwingUtilities.invokeLater(textField::requestFocusInWindow);
	}

	/**
	 * Ends a Shift-drag over a span of the track: the glosses in the span are linked, each to the
	 * next, into one compound, and the typed words in the span are selected (and shown in the
	 * media toolbar) so they can be anchored as one gloss. The span is then cleared.
	 */
	private void linkCompound() {
		// A Shift-drag to the left leaves the end before the start. The span is stored with start
		// ≤ end before the parts are fetched.
		int start = Math.min(glsField.getSelectedCompoundStartCoord(), glsField.getSelectedCompoundEndCoord());
		int end = Math.max(glsField.getSelectedCompoundStartCoord(), glsField.getSelectedCompoundEndCoord());
		glsField.setSelectCompoundStartCoord(start);
		glsField.setSelectCompoundEndCoord(end);
		ArrayList<Compoundable_XYZ> parts = glsField.getEventsToCreateCompound();
		// A single part makes no compound. Parts are linked in list order, so A, B, C gives A→B
		// and B→C.
		if (parts != null && parts.size() > 1) {
			for (int i = 0; i < parts.size() - 1; i++) {
				parts.get(i).setEndCompound(parts.get(i + 1));
				parts.get(i + 1).setStartCompound(parts.get(i));
			}
			SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		}
		// clearing the span also unselects the typed words, so they are selected afterwards
		glsField.setSelectCompoundStartCoord(-1);
		glsField.setSelectCompoundEndCoord(-1);
		EnteredText enteredText = glsField.getGlossChainedEventsEntityCollection().getEnteredText();
		if (enteredText == null) {
			return;
		}
		// The local start and end are used because the field's span has just been cleared.
		ArrayList<Text_XYZ> words = enteredText.getSortedEnteredTextInInteval2(start, end);
		for (Text_XYZ word : words) {
			word.setSelected(true);
		}
		if (!words.isEmpty()) {
			// The first word stands for the whole selection in the toolbar.
			TextEventsEntity textEntity = new TextEventsEntity(words.get(0), glsField);
			segmentPanel.getToolBarPanels().getMediaToolBar().select(textEntity, textEntity);
		}
	}

	/**
	 * Turns the pending new gloss into a gloss entity holding the typed text and selects it.
	 * Returns false (and keeps the pending gloss) when the text is blank or the gloss is no longer
	 * pending.
	 */
	boolean createGloss(NewGlossChainedEvent newEvent, String typed) {
		// Enter pressed after the gloss was created, dropped by Escape or replaced by a new press
		// returns false here.
		if (glsField.getNewGlossChainedEvent() != newEvent || typed == null || typed.trim().isEmpty()) {
			return false;
		}
		Time start = newEvent.getStartTimeInfo();
		Time end = newEvent.getEndTimeInfo();
		// a drag to the left leaves the end before the start
		if (end.lessThan(start)) {
			Time temp = end;
			end = start;
			start = temp;
		}
		TimeRange range = Util.getCurrentRange(getField());
		GlossChainedEvent textEvent = new GlossChainedEvent(segmentPanel);
		textEvent.setID(Util.getLongUniqueNumber());
		textEvent.setText(typed.trim());
		textEvent.setStartTimeInfo(start.in(range));
		textEvent.setEndTimeInfo(end.in(range));
		ChainedEventsCollection coll = new ChainedEventsCollection();
		coll.setTextValueEvent(textEvent);
		GlossChainedEventsEntity newEntity = new GlossChainedEventsEntity(coll, segmentPanel, glsField);
		newEntity.determineParentEntity();
		glsField.addGlossChainedEventsEntity(newEntity);
		// The pending gloss is cleared only after the entity has been added to the field.
		glsField.setNewGlossChainedEvent(null);

		textEvent.select();
		SS3Singleton.getMediaToolBar(null).selectEvent(textEvent, newEntity, glsField);
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		return true;
	}

	/**
	 * While a new gloss is pending the drag extends it, kept between its neighbours; after a
	 * Shift-press it sets the end of the compound selection; otherwise it moves the start or end
	 * (MOVE_DIRECTION 1 or 2) of the selected event of the selected gloss.
	 */
	@Override
	public void mouseDragged(Point point, JPanel panel) {
		// Only the x coordinate matters; repeated drag events at the same x are ignored.
		if (lastPoint != null && lastPoint.x == point.x)
			return;
		// recorded first, so a refused move is not retried until x changes
		lastPoint = point;
		// A pending new gloss takes precedence over compound selection and edge moves.
		if (drawNewEvent(timeAt(point.x))) {
			return;
		}
		// a Shift-press started a compound selection: the drag sets its other edge
		if (glsField.getSelectedCompoundStartCoord() != -1) {
			glsField.setSelectCompoundEndCoord(point.x);
			return;
		}
		// an edge of the selected event moves as on any chained track
		super.mouseDragged(point, panel);
	}

	/**
	 * Alt/Ctrl-press on free space starts a new gloss at the pointer time; a press inside a gloss,
	 * or before the end of the previous one, starts nothing.
	 */
	@Override
	public void mousePressedAlt(Point point, JPanel panel) {
		if (glsField.getEntityAt(point.x) != null) {
			return;
		}
		Time time = timeAt(point.x);
		NewGlossChainedEvent newEvent = new NewGlossChainedEvent(time, segmentPanel);

		GlossChainedEventsEntityCollection coll = glsField.getGlossChainedEventsEntityCollection();
		GlossChainedEventsEntity prevEntity = coll.getPreviousEntity(time);
		GlossChainedEventsEntity nextEntity = coll.getNextEntity(time);
		// The time check catches a previous gloss that still runs past the pressed time even
		// though the coordinate test above found no entity.
		if (prevEntity != null && prevEntity.getEndTimeInfo() != null && prevEntity.getEndTimeInfo().greaterThan(time)) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
			return;
		}
		newEvent.setPreviousEntity(prevEntity);
		newEvent.setNextEntity(nextEntity);
		glsField.setNewGlossChainedEvent(newEvent);
		SS3Singleton.getMediaPlayer().seek(time);
	}

	/**
	 * Unselects the glosses (through the field), the typed words and the compound selection.
	 */
	@Override
	public void unselectAll() {
		super.unselectAll();
		GlossChainedEventsEntityCollection coll = glsField.getGlossChainedEventsEntityCollection();
		if (coll == null) {
			return;
		}
		if (coll.getEnteredText() != null) {
			coll.getEnteredText().unselectAll();
		}
		glsField.setSelectCompoundStartCoord(-1);
		glsField.setSelectCompoundEndCoord(-1);
	}

	/**
	 * Extends the pending new gloss to the time, clamped between the end of the previous gloss and
	 * the start of the next. Returns false when no new gloss is pending.
	 */
	private boolean drawNewEvent(Time time) {
		NewGlossChainedEvent newEvent = glsField.getNewGlossChainedEvent();
		if (newEvent == null) {
			return false;
		}
		EventsEntity prevEntity = newEvent.getPreviousEntity();
		EventsEntity nextEntity = newEvent.getNextEntity();
		// Example with the previous gloss ending at 20 and the next starting at 50: a drag to 15
		// gives 20, and a drag to 60 gives 50.
		if (prevEntity != null && prevEntity.getEndTimeInfo() != null && time.lessThan(prevEntity.getEndTimeInfo())) {
			time = prevEntity.getEndTimeInfo();
		}
		if (nextEntity != null && nextEntity.getStartTimeInfo() != null && time.greaterThan(nextEntity.getStartTimeInfo())) {
			time = nextEntity.getStartTimeInfo();
		}
		// Only the end moves, and the start stays at the press time. A leftward drag leaves the
		// end before the start, which createGloss swaps.
		newEvent.setEndTimeInfo(time);
		SS3Singleton.getMediaPlayer().seek(time);
		return true;
	}
}
