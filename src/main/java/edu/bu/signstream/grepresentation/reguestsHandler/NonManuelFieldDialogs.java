package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.LinkUnlinkCompound_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.LinkUnlinkMenuItem_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.IPAKeyboard;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.MorphologicalPhonologicalInfoDialog;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners.DeleteActionListener;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.view.GlossNRelatedView;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.time.Time;

import java.awt.Point;
import java.util.function.Function;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * The dialogs and the right-click menu of the gloss and non-manual tracks: the shared
 * morpho-phonological dialog, the IPA keyboard, and the menu offering the missing parts of a chain
 * (onset, holds, offset), the gloss locks and compound links, and Delete.
 */
public class NonManuelFieldDialogs {

	/**
	 * Built on the first getIPAKeyboard call and reused afterwards; never built if never asked
	 * for.
	 */
	private IPAKeyboard ipaKeyboard;
	private MorphologicalPhonologicalInfoDialog morphologicalPhonologicalInfoDialog = null;

	/** The Delete item's listener is created once and pointed at the entity clicked last. */
	private final DeleteActionListener deleteActionListener = new DeleteActionListener();
	/** One listener serves every compound item; each item carries its own pair and link flag. */
	private final LinkUnlinkCompound_XYZ linkUnlinkCmpListener = new LinkUnlinkCompound_XYZ();

	public IPAKeyboard getIPAKeyboard() {
		if (ipaKeyboard == null) {
			ipaKeyboard = new IPAKeyboard();
		}
		return ipaKeyboard;
	}

	/**
	 * The shared dialog, or null until it has been opened once.
	 */
	public MorphologicalPhonologicalInfoDialog getMorphologicalPhonologicalInfoDialog() {
		return morphologicalPhonologicalInfoDialog;
	}

	public void setMorphologicalPhonologicalInfoDialog(MorphologicalPhonologicalInfoDialog dialog) {
		this.morphologicalPhonologicalInfoDialog = dialog;
	}

	/**
	 * Opens the morpho-phonological dialog for the gloss selected in the media toolbar, creating
	 * the shared dialog on first use and reloading it otherwise.
	 */
	public void showMorphologicalPhonologicalInfoDialog(GlossFieldWrapper wrapper, GlossNRelatedView view) {
		// The first opening creates the dialog; later openings reload the same instance with the
		// new gloss, so only one exists.
		MorphologicalPhonologicalInfoDialog dialog = getMorphologicalPhonologicalInfoDialog();
		if (dialog == null) {
			dialog = new MorphologicalPhonologicalInfoDialog(wrapper, view);
			dialog.setResizable(true);
			setMorphologicalPhonologicalInfoDialog(dialog);
		} else {
			dialog.update(wrapper, view);
		}
		dialog.setVisible(true);
		dialog.setLocationRelativeTo(null);
	}

	/**
	 * Builds and shows, at the point, the menu for a chain's value event: "Associated Elements"
	 * with the parts the chain lacks, then for a gloss "Morpho-Phonological Info", the lock items
	 * and, when the gloss is part of a compound, "Compounds"; then Delete and Cancel.
	 */
	public void getAssociatedElelmentsMenu(final ChainedEventsEntity entity, final Point point, final JPanel panel) {
		JPopupMenu popup = new JPopupMenu();

		JMenu assocEventsMenu = new JMenu("Associated Elements");
		UserInterfaceUtil.setMenuItemLNF(assocEventsMenu);
		// the parts the entity lacks and can take (none for a custom track, which keeps only its value)
		java.util.List<String> toAdd = entity.getEventsToAdd();
		// The labels must equal the strings getEventsToAdd returns; items appear in this fixed
		// order whatever order the list has.
		if (toAdd.contains("Onset")) {
			assocEventsMenu.add(partItem("Onset", entity, panel, ChainedEventsEntity::addOnsetEvent, ChainedEventsEntity::getOnset));
		}
		if (toAdd.contains("Initial Hold")) {
			assocEventsMenu.add(partItem("Initial Hold", entity, panel, ChainedEventsEntity::addInitialHoldEvent, ChainedEventsEntity::getInitialHold));
		}
		if (toAdd.contains("Final Hold")) {
			assocEventsMenu.add(partItem("Final Hold", entity, panel, ChainedEventsEntity::addFinalHoldEvent, ChainedEventsEntity::getFinalHold));
		}
		if (toAdd.contains("Offset")) {
			assocEventsMenu.add(partItem("Offset", entity, panel, ChainedEventsEntity::addOffsetEvent, ChainedEventsEntity::getOffset));
		}
		// Added only when non-empty, so a chain with nothing to add shows no empty submenu.
		if (assocEventsMenu.getItemCount() > 0) {
			popup.add(assocEventsMenu);
		}

		if (entity instanceof GlossChainedEventsEntity) {
			addGlossItems(popup, (GlossChainedEventsEntity) entity, panel);
		}

		JMenuItem delete = new JMenuItem("Delete");
		UserInterfaceUtil.setMenuItemLNF(delete);
		// The shared listener is repointed at every menu build, so Delete acts on the entity of
		// the latest menu.
		deleteActionListener.setChainedEventsEntity(entity);
		delete.addActionListener(deleteActionListener);
		popup.add(delete);
		JMenuItem cancel = new JMenuItem("Cancel");
		UserInterfaceUtil.setMenuItemLNF(cancel);
		popup.add(cancel);

		popup.show(panel, point.x, point.y);
		popup.setVisible(true);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}

	/**
	 * The menu items only a gloss has.
	 */
	private void addGlossItems(JPopupMenu popup, final GlossChainedEventsEntity glsEntity, final JPanel panel) {
		JMenuItem info = new JMenuItem("Morpho-Phonological Info");
		UserInterfaceUtil.setMenuItemLNF(info);
		info.addActionListener(e -> {
			// The view and wrapper are looked up when the item is clicked, not when the menu is
			// built.
			SignStreamSegmentPanel segmentPanel = glsEntity.getSignStreamSegmentPanel();
			SegmentTemplate template = segmentPanel.getUtteranceView().getSegmentTemplate(glsEntity.getField().getSegmentID());
			GlossNRelatedView view = template.getSignView();
			GlossFieldWrapper wrapper = (GlossFieldWrapper) view.getFieldWrappersCollection().getFieldWrapperWithFieldID(glsEntity.getField().getFieldID());
			Event value = glsEntity.getValueOrTextValueEvent();
			// Select first: the dialog opens on the gloss the media toolbar has selected.
			value.select();
			SS3Singleton.getMediaToolBar().select(value, glsEntity);
			showMorphologicalPhonologicalInfoDialog(wrapper, view);
		});
		popup.add(info);

		// Offered only when the gloss has a partner on the other hand; the label shows the lock
		// state at menu build time.
		if (glsEntity.getDependentGlossEntity() != null) {
			boolean locked = glsEntity.isLockedLeftRightAlignments();
			JMenuItem lockLR = new JMenuItem(locked ? "Unlock Dom-Ndom Gloss Alignments" : "Lock Dom-Ndom Gloss Alignments");
			UserInterfaceUtil.setMenuItemLNF(lockLR);
			lockLR.addActionListener(e -> {
				String warning = toggleLeftRightLock(glsEntity);
				// A refusal changed nothing, so the collection is not marked updated.
				if (warning != null) {
					SS3Singleton.getErrorMessages().showErrorMessage(warning);
					return;
				}
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				panel.repaint();
			});
			popup.add(lockLR);
		}

		ChainedEventsEntity handEntity = glsEntity.getDependentHandEntity();
		if (handEntity != null) {
			boolean locked = glsEntity.isLockedGlossPhonAlignments();
			JMenuItem lockPhon = new JMenuItem(locked ? "Unlock Gloss-Phonology Alignments" : "Lock Gloss-Phonology Alignments");
			UserInterfaceUtil.setMenuItemLNF(lockPhon);
			lockPhon.addActionListener(e -> {
				String warning = toggleGlossPhonLock(glsEntity);
				if (warning != null) {
					SS3Singleton.getErrorMessages().showErrorMessage(warning);
					return;
				}
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				panel.repaint();
			});
			popup.add(lockPhon);
		}

		Compoundable_XYZ startCompound = glsEntity.getStartCompound();
		Compoundable_XYZ endCompound = glsEntity.getEndCompound();
		if (startCompound != null || endCompound != null) {
			JMenu compoundsMenu = new JMenu("Compounds");
			UserInterfaceUtil.setMenuItemLNF(compoundsMenu);
			GlossChainedEventsEntity prevEntity = glsEntity.getPreviousEntity();
			GlossChainedEventsEntity nextEntity = glsEntity.getNextEntity();
			// the start items pair this gloss with the one before it, the end items with the next
			if (startCompound != null) {
				// For the start side the earlier compound is passed first, then this gloss.
				compoundsMenu.add(compoundItem("Unlink " + startCompound.getText(false), startCompound, glsEntity, false));
			} else if (prevEntity != null) {
				// Link is offered on a side only when that side has no compound yet.
				compoundsMenu.add(compoundItem("Link " + prevEntity.getText(), prevEntity, glsEntity, true));
			}
			if (endCompound != null) {
				// For the end side this gloss is passed first, then the later compound.
				compoundsMenu.add(compoundItem("Unlink " + endCompound.getText(false), glsEntity, endCompound, false));
			} else if (nextEntity != null) {
				compoundsMenu.add(compoundItem("Link " + nextEntity.getText(), glsEntity, nextEntity, true));
			}
			popup.add(compoundsMenu);
		}
	}

	private JMenuItem compoundItem(String text, Compoundable_XYZ prev, Compoundable_XYZ compound, boolean link) {
		LinkUnlinkMenuItem_XYZ item = new LinkUnlinkMenuItem_XYZ();
		item.setText(text);
		item.setPrevCompound(prev);
		item.setCompound(compound);
		item.setLink(link);
		UserInterfaceUtil.setMenuItemLNF(item);
		item.addActionListener(linkUnlinkCmpListener);
		return item;
	}

	/**
	 * An "Associated Elements" item: adds the part to the chain, selects it and moves the video to
	 * it. For a gloss locked to its partner, the partner gets the same part if it lacks it; the
	 * gloss's location and sign type are re-timed to the longer chain.
	 */
	private JMenuItem partItem(String label, final ChainedEventsEntity entity, final JPanel panel,
			final Function<ChainedEventsEntity, String> add, final Function<ChainedEventsEntity, ChainedEvent> part) {
		JMenuItem item = new JMenuItem(label);
		UserInterfaceUtil.setMenuItemLNF(item);
		item.addActionListener(e -> {
			String warning = add.apply(entity);
			// On a warning the rest is skipped: no selection, seek, partner change or update mark.
			if (warning != null) {
				SS3Singleton.getErrorMessages().showErrorMessage(warning);
				return;
			}
			// Read back after adding, since add yields only a warning; null leaves nothing to
			// select.
			ChainedEvent added = part.apply(entity);
			Event value = entity.getValueOrTextValueEvent();
			if (value != null) {
				value.unselect();
			}
			if (added != null) {
				added.select();
				SS3Singleton.getMediaToolBar().select(added, entity);
				SS3Singleton.getMediaPlayer().seek(added.getStartTimeInfo());
			}
			if (entity instanceof GlossChainedEventsEntity) {
				GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity) entity;
				GlossChainedEventsEntity partner = glsEntity.getDependentGlossEntity();
				// The partner gets the part only when the lock is on and it lacks that part; a
				// partner that has one keeps its timing.
				if (glsEntity.isLockedLeftRightAlignments() && partner != null && part.apply(partner) == null) {
					String partnerWarning = add.apply(partner);
					if (partnerWarning != null) {
						// The partner's warning is shown but stops nothing: this gloss keeps its
						// new part and the collection is still marked updated.
						SS3Singleton.getErrorMessages().showErrorMessage(partnerWarning);
					}
					// Re-timed even when adding to the partner was refused.
					updateDependentTimes(partner);
				}
				updateDependentTimes(glsEntity);
			}
			SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
			panel.repaint();
		});
		return item;
	}

	/**
	 * Re-times the gloss's location and sign type and, under the gloss-phonology lock, its hand and
	 * handshapes, which span the holds as the morpho-phonological dialog lays them out.
	 */
	private static void updateDependentTimes(GlossChainedEventsEntity glsEntity) {
		ChainedEventsEntity handEntity = glsEntity.getDependentHandEntity();
		// Hand and handshapes follow only under the gloss-phonology lock; location and sign type
		// are re-timed in every case.
		if (glsEntity.isLockedGlossPhonAlignments() && handEntity != null) {
			Time start = phonStart(glsEntity);
			Time end = phonEnd(glsEntity);
			handEntity.getValueOrTextValueEvent().setStartTimeInfo(start);
			handEntity.getValueOrTextValueEvent().setEndTimeInfo(end);
			HandShapeEntity handShapeEntity = glsEntity.getDependentHandShapeEntity();
			if (handShapeEntity != null) {
				MediaToolbarCommons.setHandshapeStartTime(handShapeEntity, start);
				MediaToolbarCommons.setHandshapeEndTime(handShapeEntity, end);
			}
		}
		LocationEntity location = glsEntity.getDependentLocationEntity();
		if (location != null) {
			location.updateTimes();
		}
		SignTypeEntity signType = glsEntity.getDependentSignTypeEntity();
		if (signType != null) {
			signType.updateTimes();
		}
	}

	/** Where the gloss's hand starts under the lock: at the initial hold, else at the value. */
	private static Time phonStart(GlossChainedEventsEntity glsEntity) {
		ChainedEvent hold = glsEntity.getInitialHold();
		// E.g. an initial hold at 1.0–1.2 s before a value at 1.2–2.0 s gives 1.0; without the
		// hold, 1.2.
		return (hold != null ? hold : glsEntity.getValueOrTextValueEvent()).getStartTimeInfo();
	}

	/** Where the gloss's hand ends under the lock: at the final hold, else at the value. */
	private static Time phonEnd(GlossChainedEventsEntity glsEntity) {
		ChainedEvent hold = glsEntity.getFinalHold();
		// E.g. a value ending at 2.0 s followed by a final hold ending at 2.3 s gives 2.3; without
		// the hold, 2.0.
		return (hold != null ? hold : glsEntity.getValueOrTextValueEvent()).getEndTimeInfo();
	}

	/**
	 * Locks or unlocks the alignment of a gloss with its partner gloss on the other hand. Locking
	 * gives the partner's chain the start and end of this gloss's chain, unless the partner's
	 * neighbours leave no room (then CANT_LOCK_GLOSSES is returned and nothing changes).
	 */
	static String toggleLeftRightLock(GlossChainedEventsEntity glsEntity) {
		GlossChainedEventsEntity partner = glsEntity.getDependentGlossEntity();
		// The new state is the opposite of this gloss's; the partner is set to the same state
		// whatever it held before.
		boolean lock = !glsEntity.isLockedLeftRightAlignments();
		if (lock && partner != null) {
			Time start = glsEntity.getStartTimeInfo();
			Time end = glsEntity.getEndTimeInfo();
			// A missing time refuses the lock before anything moves.
			if (start == null || end == null || partner.getStartTimeInfo() == null) {
				return ErrorMessages.CANT_LOCK_GLOSSES;
			}
			// The partner's own neighbours bound it. E.g. a span of 1.0–2.0 s passes when the
			// partner's previous gloss ends at 1.0 and is refused when it ends at 1.1.
			GlossChainedEventsEntity prev = partner.getPreviousEntity();
			GlossChainedEventsEntity next = partner.getNextEntity();
			// touching ends are allowed
			if ((prev != null && !prev.getEndTimeInfo().lessThanOrEq(start))
					|| (next != null && !next.getStartTimeInfo().greaterThanOrEq(end))) {
				return ErrorMessages.CANT_LOCK_GLOSSES;
			}
			// The partner takes this chain's span first, so its dependents are re-timed to the new
			// span.
			partner.setStartTimeInfo(start);
			partner.setEndTimeInfo(end);
			updateDependentTimes(partner);
		}
		// Reached when unlocking, and when locking without a partner; neither moves any time.
		glsEntity.setLockedLeftRightAlignments(lock);
		if (partner != null) {
			partner.setLockedLeftRightAlignments(lock);
		}
		return null;
	}

	/**
	 * Locks or unlocks the alignment of a gloss with its hand and handshape entities. Locking gives
	 * the hand's value and the handshapes the times of the gloss value with its holds, unless the
	 * hand's neighbours leave no room (then CANT_LOCK_GLOSSES is returned and nothing changes).
	 */
	static String toggleGlossPhonLock(GlossChainedEventsEntity glsEntity) {
		boolean lock = !glsEntity.isLockedGlossPhonAlignments();
		ChainedEventsEntity handEntity = glsEntity.getDependentHandEntity();
		HandShapeEntity handShapeEntity = glsEntity.getDependentHandShapeEntity();
		if (lock && handEntity != null) {
			Event value = glsEntity.getValueOrTextValueEvent();
			Event handValue = handEntity.getValueOrTextValueEvent();
			// Both value events are needed: the gloss's to give the span, the hand's to receive
			// it.
			if (value == null || handValue == null) {
				return ErrorMessages.CANT_LOCK_GLOSSES;
			}
			Time start = phonStart(glsEntity);
			Time end = phonEnd(glsEntity);
			// Neighbours on the hand's track, not the gloss's, bound the new span.
			ChainedEventsEntity prev = handEntity.getPreviousEntity();
			ChainedEventsEntity next = handEntity.getNextEntity();
			// touching ends are allowed
			if ((prev != null && !prev.getEndTimeInfo().lessThanOrEq(start))
					|| (next != null && !next.getStartTimeInfo().greaterThanOrEq(end))) {
				return ErrorMessages.CANT_LOCK_GLOSSES;
			}
			handValue.setStartTimeInfo(start);
			handValue.setEndTimeInfo(end);
			if (handShapeEntity != null) {
				MediaToolbarCommons.setHandshapeStartTime(handShapeEntity, start);
				MediaToolbarCommons.setHandshapeEndTime(handShapeEntity, end);
			}
		}
		// Gloss, hand and handshapes get the same flag, so each sees the lock.
		glsEntity.setLockedGlossPhonAlignments(lock);
		if (handEntity != null) {
			handEntity.setLockedGlossPhonAlignments(lock);
		}
		if (handShapeEntity != null) {
			handShapeEntity.setLockedGlossPhonAlignments(lock);
		}
		return null;
	}
}
