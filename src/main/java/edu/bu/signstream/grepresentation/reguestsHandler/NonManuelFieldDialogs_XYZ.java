/*
 * Builds and shows a right-click context menu for a chained gesture event, reusing one popup and
 * its menu items across calls. The first call creates the shared items, styles them and wires
 * their listeners. Every call then strips the items that depend on context and re-adds only those
 * that fit the clicked entity's current state. It also points the reused listeners at that entity
 * before showing the popup at the click point. A GestureEventsEntity also gets a Gesture Info
 * item, an Apex submenu, alignment lock toggles and a Compounds submenu, while other chained
 * entities get only the Associated Elements submenu plus Delete and Cancel.
 */
package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.AddApexActionListener;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.AddApexOffsetActionListener;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.AddApexOnsetActionListener;
import edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners.DeleteApexActionListener;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.GestureInfoDialog;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.AddFinalHoldActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.AddInitialHoldActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.AddOffsetActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.AddOnsetActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.AddRelaxedActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.DefineAssociatedFieldsActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.DeleteActionListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.LinkUnlinkCompound_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.LinkUnlinkMenuItem_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.LockUnlockGesturePhonAlignmentsListener_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.mouseDelegateListeners.LockUnlockLeftRightHandAlignmentsListener_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.IPAKeyboard;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class NonManuelFieldDialogs_XYZ {

	/**
	 * One popup is shared by every call, and its children persist between calls, so each call must
	 * remove the context-dependent items before adding them again.
	 */
	final JPopupMenu popup = new JPopupMenu();
	/**
	 * Stays null until the first call to getAssociatedElelmentsMenu, and that null test is what
	 * decides whether the one-time build still has to run.
	 */
	private JMenu assocEventsMenu = null;
	private JMenuItem addOnset = null;
	private JMenuItem addInitialHold = null;
	private JMenuItem addFinalHold = null;
	private JMenuItem addOffset = null;
	private JMenuItem addRelaxed = null;
	private JMenuItem delete = null;
	private JMenuItem cancel = null;
	private JMenuItem defAsFlds = null;

	/**
	 * A gesture entity replaces this with a fresh JMenu on every call; the field keeps the latest
	 * one so the next call can remove it from the popup.
	 */
	private JMenu apexMenu = null;
	private JMenuItem addApexItem = null;
	private JMenuItem deleteApexItem = null;
	private JMenuItem addApexOnsetItem = null;
	private JMenuItem deleteApexOnsetItem = null;
	private JMenuItem addApexOffsetItem = null;
	private JMenuItem deleteApexOffsetItem = null;

	private JMenu compoundsMenu = null;
	private JMenuItem lockHandAlignments = null;
	private JMenuItem lockGesturePhonAlignments = null;

	/**
	 * These listeners are created once and retargeted on each call through setSelectedEntity, so
	 * an item always acts on the entity the menu was last opened for.
	 */
	private AddOnsetActionListener_XYZ addOnsetListener_XYZ = null;
	private AddInitialHoldActionListener_XYZ addInitialHoldListener_XYZ = null;
	private AddFinalHoldActionListener_XYZ addFinalHoldListener_XYZ = null;
	private AddOffsetActionListener_XYZ addOffsetListener_XYZ = null;
	private AddRelaxedActionListener_XYZ addRelaxedListener_XYZ = null;
	private DeleteActionListener_XYZ deleteActionListener_XYZ = null;
	/**
	 * Created on the first call that receives a GestureEventsEntity, which may come after the call
	 * that built the menu; after that only its wrapper and view are refreshed.
	 */
	private DefineAssociatedFieldsActionListener_XYZ defAssocFldsListener_XYZ = null;

	/**
	 * The four compound items exist from construction and all share the single listener below;
	 * each item carries the entity pair and the link flag set when the menu is built.
	 */
	private LinkUnlinkMenuItem_XYZ linkStartCmp_XYZ = new LinkUnlinkMenuItem_XYZ();
	private LinkUnlinkMenuItem_XYZ unlinkStartCmp_XYZ = new LinkUnlinkMenuItem_XYZ();
	private LinkUnlinkMenuItem_XYZ linkEndCmp_XYZ = new LinkUnlinkMenuItem_XYZ();
	private LinkUnlinkMenuItem_XYZ unlinkEndCmp_XYZ = new LinkUnlinkMenuItem_XYZ();

	private LinkUnlinkCompound_XYZ linkUnlinkCmpListener_XYZ = new LinkUnlinkCompound_XYZ();

	private IPAKeyboard ipaKeyboard;
	private GestureInfoDialog gestureInfoDialog = null;

	/**
	 * Creates the keyboard on the first request and returns that same instance on every later
	 * call.
	 */
	public IPAKeyboard getIPAKeyboard() {
		if (ipaKeyboard == null) {
			ipaKeyboard = new IPAKeyboard();
		}
		return ipaKeyboard;
	}

	/**
	 * @return the gestureInfoDialog
	 */
	public GestureInfoDialog getGestureInfoDialog() {
		return gestureInfoDialog;
	}

	/**
	 * @param gestureInfoDialog the gestureInfoDialog to set
	 */
	public void setGestureInfoDialog(GestureInfoDialog gestureInfoDialog) {
		this.gestureInfoDialog = gestureInfoDialog;
	}

	/**
	 * Rebuilds the shared popup for entity and shows it at point within panel; panel is also the
	 * component repainted after the apex onset or offset delete actions. The entity's field must
	 * resolve to a segment template and to a wrapper in that template's speech view.
	 */
	public void getAssociatedElelmentsMenu(GestureChainedEventsEntity entity, final Point point, final JPanel panel) {

		// Resolves the view of the segment holding the entity's field, so that the wrapper fetched
		// below belongs to that same view.
		SignStreamSegmentPanel segmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
		SegmentTemplate template = segmentPanel.getUtteranceView().getSegmentTemplate(entity.getField().getSegmentID());
		GestureNRelatedView view = template.getSpeechView();

		// The cast assumes the wrapper registered under this field ID is a GestureFieldWrapper;
		// any other type throws ClassCastException here.
		GestureFieldWrapper wrapper = (GestureFieldWrapper) view.getFieldWrappersCollection().getFieldWrapperWithFieldID(entity.getField().getFieldID());

		// One-time build: creates every reused item, applies the look and feel and attaches
		// listeners, so later calls only rearrange items and never attach a listener to them a
		// second time.
		if (assocEventsMenu == null) {
			assocEventsMenu = new JMenu("Associated Elements");
			UserInterfaceUtil.setMenuItemLNF(assocEventsMenu);
			// Only Associated Elements, Delete and Cancel stay in the popup permanently; every
			// other top-level item is inserted by index later, on each call.
			popup.add(assocEventsMenu);

			addOnset = new JMenuItem("Preparation");
			addInitialHold = new JMenuItem("Pre-stroke Hold");
			addFinalHold = new JMenuItem("Post-stroke Hold");
			addOffset = new JMenuItem("Retraction");
			addRelaxed = new JMenuItem("Relaxed");
			delete = new JMenuItem("Delete");
			cancel = new JMenuItem("Cancel");
			// This Apex menu is not added to the popup here; a gesture entity replaces it with a
			// new one before the popup is shown.
			apexMenu = new JMenu("Apex");
			defAsFlds = new JMenuItem("Gesture Info");
			lockHandAlignments = new JMenuItem("Lock/Unlock Dom-Ndom Gesture Alignments");
			lockGesturePhonAlignments = new JMenuItem("Lock/Unlock Dom Hand Alignments");
			compoundsMenu = new JMenu("Compounds");

			UserInterfaceUtil.setMenuItemLNF(addOnset);
			UserInterfaceUtil.setMenuItemLNF(addInitialHold);
			UserInterfaceUtil.setMenuItemLNF(addFinalHold);
			UserInterfaceUtil.setMenuItemLNF(addOffset);
			UserInterfaceUtil.setMenuItemLNF(addRelaxed);
			UserInterfaceUtil.setMenuItemLNF(defAsFlds);
			UserInterfaceUtil.setMenuItemLNF(lockHandAlignments);
			UserInterfaceUtil.setMenuItemLNF(lockGesturePhonAlignments);
			UserInterfaceUtil.setMenuItemLNF(compoundsMenu);

			UserInterfaceUtil.setMenuItemLNF(delete);
			UserInterfaceUtil.setMenuItemLNF(delete);
			UserInterfaceUtil.setMenuItemLNF(cancel);

			addOnsetListener_XYZ = new AddOnsetActionListener_XYZ();
			addInitialHoldListener_XYZ = new AddInitialHoldActionListener_XYZ();
			addFinalHoldListener_XYZ = new AddFinalHoldActionListener_XYZ();
			addOffsetListener_XYZ = new AddOffsetActionListener_XYZ();
			addRelaxedListener_XYZ = new AddRelaxedActionListener_XYZ();
			deleteActionListener_XYZ = new DeleteActionListener_XYZ();

			lockHandAlignments.addActionListener(new LockUnlockLeftRightHandAlignmentsListener_XYZ());
			lockGesturePhonAlignments.addActionListener(new LockUnlockGesturePhonAlignmentsListener_XYZ());

			addOnset.addActionListener(addOnsetListener_XYZ);
			addInitialHold.addActionListener(addInitialHoldListener_XYZ);
			addFinalHold.addActionListener(addFinalHoldListener_XYZ);
			addOffset.addActionListener(addOffsetListener_XYZ);
			addRelaxed.addActionListener(addRelaxedListener_XYZ);
			delete.addActionListener(deleteActionListener_XYZ);

			// The Gesture Info listener needs the wrapper and view, so it is only built for a
			// gesture entity; a non-gesture first call leaves it null for the else branch to
			// create later.
			if (entity instanceof GestureEventsEntity) {
				defAssocFldsListener_XYZ = new DefineAssociatedFieldsActionListener_XYZ(wrapper, view);
				defAsFlds.addActionListener(defAssocFldsListener_XYZ);
			}

			linkStartCmp_XYZ.addActionListener(linkUnlinkCmpListener_XYZ);
			unlinkStartCmp_XYZ.addActionListener(linkUnlinkCmpListener_XYZ);
			linkEndCmp_XYZ.addActionListener(linkUnlinkCmpListener_XYZ);
			unlinkEndCmp_XYZ.addActionListener(linkUnlinkCmpListener_XYZ);

			// Adding these after the submenu gives the base order Associated Elements, Delete,
			// Cancel at indexes 0 to 2.
			popup.add(delete);
			popup.add(cancel);
		} else {

			// the gesture info listener needs the current wrapper and view
			if (entity instanceof GestureEventsEntity) {
				// Covers a menu first built for a non-gesture entity, where no Gesture Info
				// listener was created yet.
				if (defAssocFldsListener_XYZ == null) {
					defAssocFldsListener_XYZ = new DefineAssociatedFieldsActionListener_XYZ(wrapper, view);
					defAsFlds.addActionListener(defAssocFldsListener_XYZ);
				} else {
					defAssocFldsListener_XYZ.setUpdatedValues(wrapper, view);

				}
			}

		}

		// Remove "Add" menu items from previous invocations:
		assocEventsMenu.remove(addOnset);
		// Removing an item that is not currently in a menu does nothing, so these removals have no
		// effect on the first call and clear the previous call's choices on later ones.
		assocEventsMenu.remove(addInitialHold);
		assocEventsMenu.remove(addFinalHold);
		assocEventsMenu.remove(addOffset);
		assocEventsMenu.remove(addRelaxed);
		// Gesture Info sits directly in the popup, not in the submenu, and is re-inserted only for
		// gesture entities.
		popup.remove(defAsFlds);

		// Remove apex menu items from previous invocations:
		popup.remove(apexMenu);

		// Remove lock options from prev invocation:
		popup.remove(lockHandAlignments);
		popup.remove(lockGesturePhonAlignments);

		// Remove compounds menu from prev invocation:
		popup.remove(compoundsMenu);

		// Add menu items dependent on their corresponding fields:
		if (entity.getPreparation() == null) {
			// Each add item appears only while its part of the chain is missing; for example, an
			// entity that already has a preparation and a relaxed part shows only Pre-stroke Hold,
			// Post-stroke Hold and Retraction.
			addOnsetListener_XYZ.setSelectedEntity(entity);
			assocEventsMenu.add(addOnset);
		}
		if (entity.getPrestrokeHold() == null) {
			addInitialHoldListener_XYZ.setSelectedEntity(entity);
			assocEventsMenu.add(addInitialHold);
		}
		if (entity.getPoststrokeHold() == null) {
			addFinalHoldListener_XYZ.setSelectedEntity(entity);
			assocEventsMenu.add(addFinalHold);
		}
		if (entity.getRetraction() == null) {
			addOffsetListener_XYZ.setSelectedEntity(entity);
			assocEventsMenu.add(addOffset);
		}
		if (entity.getRelaxed() == null) {
			addRelaxedListener_XYZ.setSelectedEntity(entity);
			assocEventsMenu.add(addRelaxed);
		}
		// Delete is always in the popup, so its listener is retargeted for every entity, gesture
		// or not.
		deleteActionListener_XYZ.setChainedEventsEntity(entity);

		if (entity instanceof GestureEventsEntity) {

			final GestureEventsEntity glsEntity = (GestureEventsEntity) entity;

			// Add apex menu if its a gesture event:
			int popupCounter = 0;
			// Inserting Gesture Info at index 0 pushes Associated Elements to index 1; the extra
			// increment steps past it, so the Apex menu lands at index 2.
			popup.add(defAsFlds, popupCounter++);
			popupCounter++;
			// The apex items are recreated on every call, so the listeners attached below never
			// accumulate on one item; the previous Apex menu was already removed from the popup
			// above.
			apexMenu = new JMenu("Apex");
			addApexItem = new JMenuItem("Add Apex");
			deleteApexItem = new JMenuItem("Delete Apex");
			addApexOnsetItem = new JMenuItem("Add Apex Onset");
			addApexOffsetItem = new JMenuItem("Add Apex Offset");
			deleteApexOnsetItem = new JMenuItem("Delete Apex Onset");
			deleteApexOffsetItem = new JMenuItem("Delete Apex Offset");

			UserInterfaceUtil.setMenuItemLNF(apexMenu);
			UserInterfaceUtil.setMenuItemLNF(addApexItem);
			UserInterfaceUtil.setMenuItemLNF(deleteApexItem);
			UserInterfaceUtil.setMenuItemLNF(addApexOnsetItem);
			UserInterfaceUtil.setMenuItemLNF(addApexOffsetItem);
			UserInterfaceUtil.setMenuItemLNF(deleteApexOnsetItem);
			UserInterfaceUtil.setMenuItemLNF(deleteApexOffsetItem);

			popup.add(apexMenu, popupCounter++);

			apexMenu.remove(addApexItem);
			apexMenu.remove(deleteApexItem);
			apexMenu.remove(addApexOnsetItem);
			apexMenu.remove(deleteApexOnsetItem);
			apexMenu.remove(addApexOffsetItem);
			apexMenu.remove(deleteApexOffsetItem);

			// With no apex, only Add Apex is offered; otherwise add or delete is offered for the
			// onset and for the offset, depending on which exists, followed by Delete Apex.
			if (glsEntity.getDependentApexEntity() == null) {
				apexMenu.add(addApexItem);
			} else {
				final ApexChainedApexEventsEntity apexEntity = glsEntity.getDependentApexEntity();

				if (apexEntity.getOnset() == null) {
					apexMenu.add(addApexOnsetItem);
				} else {
					apexMenu.add(deleteApexOnsetItem);
				}

				if (apexEntity.getOffset() == null) {
					apexMenu.add(addApexOffsetItem);
				} else {
					apexMenu.add(deleteApexOffsetItem);
				}

				apexMenu.add(deleteApexItem);
			}

			// These listeners are bound to the apex entity as it is now; for a gesture without an
			// apex that value is null, but then Add Apex is the only item placed in the menu.
			addApexItem.addActionListener(new AddApexActionListener(view, glsEntity));
			deleteApexItem.addActionListener(new DeleteApexActionListener(glsEntity, glsEntity.getDependentApexEntity()));
			addApexOnsetItem.addActionListener(new AddApexOnsetActionListener(glsEntity.getDependentApexEntity()));
			// Looks up the gesture's dependent apex at click time, flags the collection as changed
			// and repaints the panel the menu was opened on.
			deleteApexOnsetItem.addActionListener((ActionEvent e) -> {
				glsEntity.getDependentApexEntity().deleteOnset();
				// update the state controller to include the fact that
				// we've deleted an apex onset
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				panel.repaint();
			});
			addApexOffsetItem.addActionListener(new AddApexOffsetActionListener(glsEntity.getDependentApexEntity()));
			deleteApexOffsetItem.addActionListener((ActionEvent e) -> {
				glsEntity.getDependentApexEntity().deleteOffset();
				// update the state controller to include the fact that
				// we've deleted an apex offset
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				panel.repaint();
			});
			// With Gesture Info, Associated Elements and Apex at 0 to 2, Delete is at 3, so index
			// 4 places each optional item below after Delete and before Cancel.
			popupCounter++;

			// Add menus to lock the alignment of this gesture with the
			// dependent gesture and hand:
			GestureEventsEntity dGlsEntity = glsEntity.getDependentGestureEntity();
			GestureChainedEventsEntity dHandEntity = glsEntity.getDependentHandEntity();
			// The hand-alignment toggle appears only when a dependent gesture exists, and its
			// label shows the action that the current lock state allows.
			if (dGlsEntity != null) {
				boolean lockedLeftRightAlignment = glsEntity.isLockedLeftRightAlignments();
				if (lockedLeftRightAlignment) {
					lockHandAlignments.setText("Unlock Dom-Ndom Gesture Alignments");
				} else {
					lockHandAlignments.setText("Lock Dom-Ndom Gesture Alignments");
				}
				popup.add(lockHandAlignments, popupCounter++);
			}
			if (dHandEntity != null) {
				boolean lockedGlsPhonAlignment = glsEntity.isLockedGesturePhonAlignments();
				String fieldID = dHandEntity.getField().getFieldID();
				// The label says Dom only when the dependent hand's field ID equals
				// Util.DOM_GESTURE_HAND_FIELD_ID; any other field ID is labelled Ndom.
				boolean isDomHand = fieldID.equals(Util.DOM_GESTURE_HAND_FIELD_ID);

				if (lockedGlsPhonAlignment) {
					if (isDomHand) {
						lockGesturePhonAlignments.setText("Unlock Dom Hand Alignments");
					} else {
						lockGesturePhonAlignments.setText("Unlock Ndom Hand Alignments");
					}
				} else {
					if (isDomHand) {
						lockGesturePhonAlignments.setText("Lock Dom Hand Alignments");
					} else {
						lockGesturePhonAlignments.setText("Lock Ndom Hand Alignments");
					}
				}
				popup.add(lockGesturePhonAlignments, popupCounter++);
			}

			GestureEventsEntity prevEntity = glsEntity.getPreviousEntity();
			GestureEventsEntity nextEntity = glsEntity.getNextEntity();
			Compoundable_XYZ startCompound = glsEntity.getStartCompound();
			Compoundable_XYZ endCompound = glsEntity.getEndCompound();

			// The Compounds submenu is shown only when this gesture already has a start or end
			// compound; with neither, no link option is offered at all.
			if (startCompound != null || endCompound != null) {
				compoundsMenu.remove(linkStartCmp_XYZ);
				compoundsMenu.remove(unlinkStartCmp_XYZ);
				compoundsMenu.remove(linkEndCmp_XYZ);
				compoundsMenu.remove(unlinkEndCmp_XYZ);

				popup.add(compoundsMenu, popupCounter++);

				// Start items pair the previous entity with this one, and end items pair this one
				// with the next, so each item stores the earlier entity as prev and the later one
				// as compound. Link is offered when that side has no compound, unlink when it has
				// one.
				if ((prevEntity != null) || startCompound != null) {
					if (startCompound == null) {
						// startCompound is null on this branch, so the enclosing test guarantees
						// prevEntity is non-null.
						linkStartCmp_XYZ.setText("Link " + prevEntity.getText());
						linkStartCmp_XYZ.setCompound(glsEntity);
						linkStartCmp_XYZ.setPrevCompound(prevEntity);
						linkStartCmp_XYZ.setLink(true);
						compoundsMenu.add(linkStartCmp_XYZ);
					} else {
						unlinkStartCmp_XYZ.setText("Unlink " + prevEntity.getText());
						unlinkStartCmp_XYZ.setCompound(glsEntity);
						unlinkStartCmp_XYZ.setPrevCompound(prevEntity);
						unlinkStartCmp_XYZ.setLink(false);
						compoundsMenu.add(unlinkStartCmp_XYZ);
					}
				}
				if ((nextEntity != null) || endCompound != null) {
					if (endCompound == null) {
						// endCompound is null on this branch, so the enclosing test guarantees
						// nextEntity is non-null.
						linkEndCmp_XYZ.setText("Link " + nextEntity.getText());
						linkEndCmp_XYZ.setCompound(nextEntity);
						linkEndCmp_XYZ.setPrevCompound(glsEntity);
						linkEndCmp_XYZ.setLink(true);
						compoundsMenu.add(linkEndCmp_XYZ);
					} else {
						unlinkEndCmp_XYZ.setText("Unlink " + nextEntity.getText());
						unlinkEndCmp_XYZ.setCompound(nextEntity);
						unlinkEndCmp_XYZ.setPrevCompound(glsEntity);
						unlinkEndCmp_XYZ.setLink(false);
						compoundsMenu.add(unlinkEndCmp_XYZ);
					}
				}
			}

		}

		// mark the loaded collection as updated
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

		// The collection has just been flagged as updated on every opening, before any item is
		// picked; the popup is then shown at the click point in panel's coordinates.
		popup.show(panel, point.x, point.y);
		popup.setVisible(true);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}
}
