/*
 * Edits the gesture entity selected in the media toolbar together with its linked entity on the
 * other hand's gesture tier. update loads several things into a HandShapeFormBean_XYZ and the two
 * panels: the participant's dominant hand, the handshape and orientation events, and either the
 * stored sign-type properties or ones inferred from the images and gloss text. It then snapshots
 * them for isChanged. Enter or Bypass runs saveChanges, whose updateChanges writes the edits back
 * and creates, relinks or deletes the dependent gesture entity and its hand, handshape,
 * orientation, apex and sign-type entities. The constructor calls update before initUI because
 * update creates the panels that initUI puts in tabs.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.ApexFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureClassifications;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.OrientationImage;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZEventsCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZType;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField.RightLeftHandField_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField.RightLeftHandField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.LeftRightHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners.AccessSignBankActionListener;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.listener.WeakActionListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.grepresentation.view.signbank.SignBankOccurrence;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;
import edu.bu.signstream.time.Bound;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.ButtonPanel;
import edu.bu.signstream.ui.panels.signbank.SignBankDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Handles the Enter, Cancel and Bypass buttons itself through WeakActionListener wrappers, and
 * serves as an item listener whose handler rebuilds the whole layout.
 */
public class GestureInfoPanel extends JPanel
	implements ItemListener, ActionListener {

	private static final long serialVersionUID = 1L;
	/**
	 * Dialog hosting this panel; it is repacked at the end of each update and hidden once Enter,
	 * Bypass or Cancel completes.
	 */
	private final JDialog parent;
	private SignBankDialog signBankDialog = null;
	private JTabbedPane tabbedPane;

	/**
	 * Wrapper of the gesture field being edited; its field ID, compared with
	 * Util.DOM_GESTURE_FIELD_ID, decides whether the edited tier is the dominant or the
	 * non-dominant one.
	 */
	private GestureFieldWrapper wrapper = null;
	/**
	 * Created on the first update that finds a selected entity and reused by later loads; the
	 * save, change-check and sign bank methods read the user's selections from it.
	 */
	private HandShapePanel_XYZ hshPanel = null;
	/**
	 * Gesture-type tab, created alongside hshPanel; Cancel refreshes it and updateChanges asks it
	 * to write its selections.
	 */
	private GestureTypePanel gstPanel = null;
	private final JLabel primaryEntryLb = new JLabel("Primary Entry");
	private final JTextField primaryEntryField = new JTextField();
	private final JLabel variantLb = new JLabel("Label (Optional)");
	private final JTextField variantField = new JTextField();
	private final JButton searchSignBank = new JButton("Search Sign Bank");
	private final JCheckBox incompleteCheckbox = new JCheckBox("Incomplete");
	private final JCheckBox showAllUniqueNumbersCheckbox = new JCheckBox("Show All Unique Numbers");
	private final JButton addNewSign = new JButton("Add To Sign Bank");
	private final JLabel domHandLbl = new JLabel("Dominant Hand");
	private final JRadioButton domHandR = new JRadioButton("Right");
	private final JRadioButton domHandL = new JRadioButton("Left");
	private final JButton enter = new JButton("Enter");
	private final JButton cancel = new JButton("Cancel");
	private final JButton bypass = new JButton("Bypass Sign Bank Check");
	/**
	 * Sign type chosen by update from the stored flags or from the gloss text; it keeps its
	 * previous value when no stored flag is set.
	 */
	private SignType_XYZ currentSignType;
	/**
	 * Action commands as integers: actionPerformed parses each button's command string, so Bypass
	 * carries "-1", Enter "0" and Cancel "1" to match these values.
	 */
	private final int ENTER_BYPASS = -1;
	private final int ENTER = 0;
	private final int CANCEL = 1;
	private final int SIGN_BANK = 8;
	private final int ADD_NEW = 9;
	/**
	 * Tab indexes accepted by showTab; createCenterPanel adds the Hands tab first, so index 0 is
	 * the handshape panel.
	 */
	public static final int TAB_HANDSHAPES = 0;
	public static final int TAB_LOCATION = 1;
	private GestureNRelatedView view = null;
	private HandShapePreprocessor_XYZ processor = null;

	private HandShapeFormBean_XYZ hshFormBean = null;
	/**
	 * Snapshot of the values shown right after update; isChanged compares the panels against it
	 * field by field.
	 */
	private final LoadedProperties loadedProperties = new LoadedProperties();
	private AccessSignBankActionListener accessSignBankListener = null;
	/**
	 * Entity being edited, taken from the media toolbar's selection in update; updateChanges falls
	 * back to the field's selected entity when it is still null.
	 */
	private GestureEventsEntity currentGestureEntity;
	/**
	 * True when the segment's participant has a right dominant hand, and also when the segment has
	 * no participant at all.
	 */
	private boolean currentPartipantRightHanded;
	/**
	 * "R" or "L", derived from currentPartipantRightHanded in update and written into the entity
	 * properties on save; it stays null until an entity has been loaded.
	 */
	private String dominantHand;

	/**
	 * Builds the handshape preprocessor from the view's field wrappers, wires the three buttons,
	 * then loads the selected entity before laying out the UI. The dominance radio buttons are
	 * grouped but disabled, so they only display the value update derives from the participant.
	 */
	public GestureInfoPanel(final GestureFieldWrapper wrapper, final GestureNRelatedView view,
			final JDialog parent) {
		super();
		this.wrapper = wrapper;
		this.view = view;
		this.parent = parent;
		// The preprocessor is told the dominant hand before it fills each new form bean in update.
		this.processor = new HandShapePreprocessor_XYZ(view.getFieldWrappersCollection());

		// These strings must parse to ENTER, CANCEL and ENTER_BYPASS, because actionPerformed
		// switches on Integer.parseInt of the command.
		enter.setActionCommand("0");
		cancel.setActionCommand("1");
		bypass.setActionCommand("-1");

		addGestureFieldDocumentListener();
		enter.addActionListener(new WeakActionListener(this, enter));
		cancel.addActionListener(new WeakActionListener(this, cancel));
		bypass.addActionListener(new WeakActionListener(this, bypass));

		final ButtonGroup domHandGrp = new ButtonGroup();
		domHandGrp.add(domHandR);
		domHandGrp.add(domHandL);
		domHandR.setEnabled(false);
		domHandL.setEnabled(false);

		update(wrapper, view);
		initUI();
	}

	/**
	 * Attaches a document listener to the label field; inserts and removals both route to
	 * changed(), and attribute-only changes are ignored.
	 */
	private void addGestureFieldDocumentListener() {
		variantField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(final DocumentEvent e) {
				changed();
			}

			@Override
			public void removeUpdate(final DocumentEvent e) {
				changed();
			}

			@Override
			public void changedUpdate(final DocumentEvent e) {
			}

			public void changed() {
			}
		});
	}

	/**
	 * Selects a tab by index; before initUI has built the tabbed pane the call has no effect.
	 */
	public void showTab(final int tabNum) {
		if (tabbedPane != null) {
			tabbedPane.setSelectedIndex(tabNum);
		}
	}

	/**
	 * Collects the images of the edited entity and of its dependent gesture entity into right- and
	 * left-hand lists, then assigns those lists to the form bean's dominant and non-dominant
	 * slots. update must set currentPartipantRightHanded and dominantHand before calling this,
	 * since both decide the sides.
	 */
	private void populateHandshapeFormBean(final GestureEventsEntity entity) {
		HandShapeEntity_XYZ hshEntity1 = entity.getDependentHandShapeEntity();
		OrientationEntity_XYZ oEntity1 = entity.getDependentOrientationEntity();

		// Events store coding-scheme value IDs; the default coding scheme's field that matches
		// each owning entity's field ID turns them back into field values for the images.
		final SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		final ArrayList<HandShapeImage> selectedHandImagesRight = new ArrayList<HandShapeImage>();
		final ArrayList<HandShapeImage> selectedHandImagesLeft = new ArrayList<HandShapeImage>();
		final ArrayList<OrientationImage> selectedOrientationImagesRight = new ArrayList<OrientationImage>();
		final ArrayList<OrientationImage> selectedOrientationImagesLeft = new ArrayList<OrientationImage>();
		String fID;
		ArrayList<HandShapeEvent_XYZ> hShapes;
		ArrayList<OrientationEvent_XYZ> oShapes;
		SS3Field field;
		SS3FieldValue value;
		OrientationImage image;
		HandShapeImage image1;

		// The edited entity's handshapes go on the participant's dominant side: the right list for
		// a right-handed participant, the left list otherwise.
		if (hshEntity1 != null) {
			fID = hshEntity1.getField().getFieldID();
			field = cs.getField(fID);
			hShapes = hshEntity1.getHandShapeEvent_XYZs();
			for (HandShapeEvent_XYZ event : hShapes) {
				value = field.getFieldValue(event.getID());
				image1 = new HandShapeImage(value, cs);
				if (currentPartipantRightHanded) {
					selectedHandImagesRight.add(image1);
				} else {
					selectedHandImagesLeft.add(image1);
				}
			}
		}

		// Orientations follow the same side rule as the handshapes above.
		if (oEntity1 != null) {
			fID = oEntity1.getField().getFieldID();
			field = cs.getField(fID);
			oShapes = oEntity1.getOrientationEvent_XYZs();
			for (OrientationEvent_XYZ event : oShapes) {
				value = field.getFieldValue(event.getID());
				image = new OrientationImage(value, cs);
				if (currentPartipantRightHanded) {
					selectedOrientationImagesRight.add(image);
				} else {
					selectedOrientationImagesLeft.add(image);
				}
			}
		}

		/* ND CONTENT */
		final GestureEventsEntity ndEntity = entity.getDependentGestureEntity();
		HandShapeEntity_XYZ hshEntity2;
		OrientationEntity_XYZ oEntity2;
		// The dependent entity goes on the opposite side from this entity. Its orientations are
		// read even when it has no handshape entity.
		if (ndEntity != null) {
			hshEntity2 = ndEntity.getDependentHandShapeEntity();
			if (hshEntity2 != null) {
				String ndfID = hshEntity2.getField().getFieldID();
				final SS3Field ndfield = cs.getField(ndfID);
				final ArrayList<HandShapeEvent_XYZ> ndHShapes = hshEntity2.getHandShapeEvent_XYZs();
				for (HandShapeEvent_XYZ event : ndHShapes) {
					value = ndfield.getFieldValue(event.getID());
					image1 = new HandShapeImage(value, cs);
					if (currentPartipantRightHanded) {
						selectedHandImagesLeft.add(image1);
					} else {
						selectedHandImagesRight.add(image1);
					}
				}
			}
			oEntity2 = ndEntity.getDependentOrientationEntity();
			if (oEntity2 != null) {
				String ndofID = oEntity2.getField().getFieldID();
				final SS3Field ndofield = cs.getField(ndofID);
				final ArrayList<OrientationEvent_XYZ> ndoShapes = oEntity2.getOrientationEvent_XYZs();
				for (OrientationEvent_XYZ event : ndoShapes) {
					value = ndofield.getFieldValue(event.getID());
					image = new OrientationImage(value, cs);
					if (currentPartipantRightHanded) {
						selectedOrientationImagesLeft.add(image);
					} else {
						selectedOrientationImagesRight.add(image);
					}
				}
			}

		}

		// Maps sides to slots so the dominant slot receives the dominant tier's images whichever
		// tier is edited. Example: a right-handed participant editing the non-dominant tier put
		// the entity's images in the right list, and the else branch puts that list in the
		// non-dominant slot and the dependent's left list in the dominant slot.
		if (wrapper.getGestureField().getFieldID().equals(Util.DOM_GESTURE_FIELD_ID)) {
			if (isDominantHandRight()) {
				hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesRight);
				hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesLeft);
				hshFormBean.setSelectedDomOrientationImages(selectedOrientationImagesRight);
				hshFormBean.setSelectedNdomOrientationImages(selectedOrientationImagesLeft);
			} else {
				hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesLeft);
				hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesRight);
				hshFormBean.setSelectedDomOrientationImages(selectedOrientationImagesLeft);
				hshFormBean.setSelectedNdomOrientationImages(selectedOrientationImagesRight);
			}
		} else {
			if (isDominantHandRight()) {
				hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesLeft);
				hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesRight);
				hshFormBean.setSelectedDomOrientationImages(selectedOrientationImagesLeft);
				hshFormBean.setSelectedNdomOrientationImages(selectedOrientationImagesRight);
			} else {
				hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesRight);
				hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesLeft);
				hshFormBean.setSelectedDomOrientationImages(selectedOrientationImagesRight);
				hshFormBean.setSelectedNdomOrientationImages(selectedOrientationImagesLeft);
			}
		}
	}


	/**
	 * Reloads the panel for the entity selected in the media toolbar: it rebuilds the form bean,
	 * infers or reads classifications, refreshes both panels and snapshots the result. The
	 * selected entity is cast to GestureEventsEntity, so a selection of another kind is not
	 * supported here.
	 */
	protected void update(final GestureFieldWrapper wrapper, final GestureNRelatedView glsView) {
		this.wrapper = wrapper;
		this.view = glsView;
		// Cleared first so isChanged does not compare against values from a previously loaded
		// entity.
		loadedProperties.reset();

		// With nothing selected, the load stops here, before the form bean, the panels or the
		// handedness fields are touched.
		EventsEntity ent = SS3Singleton.getMediaToolBar(null).selectedEntity();
		if (ent == null) {
			return;
		}

		currentGestureEntity = (GestureEventsEntity) ent;

		final PresentationField parentField = currentGestureEntity.getField().getParentField();
		final SS3GlossWindowSegment segment = parentField.getSS3GlossWindowSegment();
		// Handedness comes from the participant of the segment holding the parent presentation
		// field; a segment without a participant is treated as right-handed.
		currentPartipantRightHanded = segment.getParticipant() == null ?
				true : segment.getParticipant().isDominantHandRight();

		dominantHand = currentPartipantRightHanded ? "R" : "L";
		if (currentPartipantRightHanded) {
			domHandR.setSelected(true);
		} else {
			domHandL.setSelected(true);
		}

		// A fresh bean per load: the preprocessor fills its defaults for the current dominance,
		// then populateHandshapeFormBean adds the entity's own images.
		hshFormBean = new HandShapeFormBean_XYZ();
		processor.setRightHandDominant(currentPartipantRightHanded);
		processor.populateFormBean(hshFormBean);
		hshFormBean.setGlsFieldWrapper(wrapper);
		populateHandshapeFormBean(currentGestureEntity);
		GestureChainedEvent event = currentGestureEntity.getGestureChainedEvent();
		// The label text is shown trimmed, matching how it is trimmed again when snapshotted and
		// when saved.
		variantField.setText(event.getText().trim());
		incompleteCheckbox.setSelected(currentGestureEntity.getIncompleteGesture());
		showAllUniqueNumbersCheckbox.setSelected(Util.getShowAllGestureCounters());

		// The primary entry field is cleared on each load that gets this far;
		// populateMainGestureAndVariantLabels is the method that fills it.
		primaryEntryField.setText(null);

		// The edited tier's field ID, used below to choose the one-handed sign hand and to find
		// the other tier.
		final String fieldID = currentGestureEntity.getField().getFieldID();
		final GestureEntityProperties properties = currentGestureEntity.getGestureEntityProperties();

		// rhList holds the dominant-slot handshapes and lhList the non-dominant-slot ones, copied
		// into new lists before the classification below.
		final ArrayList<HandShapeImage> rhList = new ArrayList<HandShapeImage>(hshFormBean.getSelectedDomHandShapeImages());
		final ArrayList<HandShapeImage> lhList = new ArrayList<HandShapeImage>(hshFormBean.getSelectedNdomHandShapeImages());
		// Exactly one side having handshapes marks the gesture one-handed; both empty or both
		// filled leave the stored flag unchanged at this point.
		if ((rhList.size() > 0 && lhList.size() == 0) || (rhList.size() == 0 && lhList.size() > 0)) {
			properties.setTwoHanded(false);
		}
		// Stores the dominant hand as "R" or "L" on the entity properties, the same letter kept in
		// dominantHand.
		if (currentPartipantRightHanded) {
			properties.setDominamtHand("R");
		} else {
			properties.setDominamtHand("L");
		}

		if (hshPanel == null) {
			hshPanel = new HandShapePanel_XYZ(this);
		}
		if (gstPanel == null) {
			gstPanel = new GestureTypePanel(this);
		}

		// The one-handed sign hand is the hand of the edited tier: the dominant hand on the
		// dominant tier, the opposite hand on the non-dominant tier. Example: a left-handed
		// participant editing the non-dominant tier gets "R".
		if (fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)) {
			if (currentPartipantRightHanded) {
				properties.setOnehandedSignHand("R");
			} else {
				properties.setOnehandedSignHand("L");
			}
		} else if (currentPartipantRightHanded) {

			properties.setOnehandedSignHand("L");
		} else {
			properties.setOnehandedSignHand("R");
		}
		
		// Equal start and end times mark a one-frame gesture; this overwrites whatever value was
		// stored before.
		if (currentGestureEntity.getStartTimeInfo().equals(currentGestureEntity.getEndTimeInfo())) {
			properties.setOneFrameGesture(true);
		} else {
			properties.setOneFrameGesture(false);
		}

		final FieldWrappersCollection collection = view.getFieldWrappersCollection();
		// With no stored classifier value, the classifications are inferred from the images and
		// the gloss text; otherwise the stored flags are shown as they are.
		if (properties.getClassifier() == null) {
			final boolean rhEmpty = rhList.isEmpty();
			final boolean lhEmpty = lhList.isEmpty();
			boolean rIdentical;
			boolean lIdentical;
			// One side empty: the gesture is one-handed, and start/end is judged on the non-empty
			// list alone. Both sides empty: none of the branches classifies anything.
			if (rhEmpty && !lhEmpty) {
				properties.setTwoHanded(false);
				rIdentical = isIdenticalStartEndHandshapes(lhList);
				if (rIdentical) {
					properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
				} else {
					properties.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
			} else if (!rhEmpty && lhEmpty) {
				properties.setTwoHanded(false);
				lIdentical = isIdenticalStartEndHandshapes(rhList);
				if (lIdentical) {
					properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
				} else {
					properties.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
			} else if (!rhEmpty && !lhEmpty) {
				// Both sides filled: two-handed, and the lists are compared position by position.
				// Example: dominant [A, B] and non-dominant [A, B] are the same left/right, and A
				// against B makes start/end different; dominant [A] and non-dominant [C] differ
				// left/right, so each hand is judged on its own list.
				properties.setTwoHanded(true);
				final boolean isIdenticalLeftRight = isIdenticalHandshapes(rhList, lhList);
				if (isIdenticalLeftRight) {
					properties.setTwoHandedHandshapesClassification(GestureEntityProperties.SAME_HANDSHAPES_LR);
					lIdentical = isIdenticalStartEndHandshapes(rhList);
					if (lIdentical) {
						properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					} else {
						properties.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					}
				} else {
					properties.setTwoHandedHandshapesClassification(GestureEntityProperties.DIFFERENT_HANDSHAPES_LR);
					if (isIdenticalStartEndHandshapes(lhList)) {
						properties.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					} else {
						properties.setStartEndHandshapeLeftHand(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					}

					if (isIdenticalStartEndHandshapes(rhList)) {
						properties.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					} else {
						properties.setStartEndHandshapeRightHand(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					}
				}

				// The two-handed option is enabled whenever both sides have images, before the
				// gloss text is examined.
				properties.setTwoHandedEnabled(true);
				final String gls = currentGestureEntity.getText();
				// The gloss text can override handedness once it holds a marker such as "(2h)". A
				// "1h" found anywhere makes the gesture one-handed, and "2h" followed by one
				// character and "alt" marks alternating same handshapes. Example: "(2h)alt.GO"
				// matches the first and third patterns but not the second, so it stays two-handed
				// and becomes alternating.
				final String handednessPattern = "(!)?(neu:|([a-z_1-3][p:]))?((.)([12][h])(.))(alt.)?(.*)?";
				Pattern handednessR = Pattern.compile(handednessPattern);
				handednessR = Pattern.compile(handednessPattern);
				final Matcher handednessMatcher = handednessR.matcher(gls);
				if (handednessMatcher.find()) {
					final String oneHandedPattern = "(!)?(neu:)?((1h)){1}(.*)?";
					final Pattern oneHandedR = Pattern.compile(oneHandedPattern);
					final Matcher oneHandedMatcher = oneHandedR.matcher(gls);
					if (oneHandedMatcher.find()) {
						properties.setTwoHanded(false);
					} else {
						properties.setTwoHanded(true);
						final String twoHandedAltPattern = "(!)?(neu:)?((2h).alt)(.*)?";
						final Pattern twoHandedAltR = Pattern.compile(twoHandedAltPattern);
						final Matcher twoHandedAltMatcher = twoHandedAltR.matcher(gls);
						if (twoHandedAltMatcher.find()) {
							properties.setTwoHandedHandshapesClassification(GestureEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
						}
					}
				}
			}

			// Sign type comes from the gloss text. The name-sign test ("ns-") is independent,
			// while the type tests run in order and the first hit wins: "fs-" fingerspelled, "#"
			// loan, a classifier prefix such as CL or DCL, quoted text as a gesture, and lexical
			// for anything else. Example: "DCL:flat" is a classifier, "#DO" a loan and "BOOK"
			// lexical.
			final String gls = currentGestureEntity.getText();
			final String nameSignPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(ns-){1}(.*)?";
			Pattern nameSignR = Pattern.compile(nameSignPattern);
			final Matcher nameSignMatcher = nameSignR.matcher(gls);
			if (nameSignMatcher.find()) {
				hshPanel.setNameSign(true);
			} else {
				hshPanel.setNameSign(false);
			}

			final String fingerspelledPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(fs-){1}(.*)?";
			Pattern fingerspelledR = Pattern.compile(fingerspelledPattern);
			Matcher fingerspelledMatcher = fingerspelledR.matcher(gls);
			if (fingerspelledMatcher.find()) {
				hshPanel.setFingerspelled(true);
				currentSignType = SignType_XYZ.FINGERSPELLED;
			} else {
				final String loanSignPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(#){1}(.*)?";
				Pattern loanSignR = Pattern.compile(loanSignPattern);
				Matcher loanSignMatcher = loanSignR.matcher(gls);
				if (loanSignMatcher.find()) {
					hshPanel.setLoan(true);
					currentSignType = SignType_XYZ.LOAN;
				} else {
					final String classifierPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(ns-)?((CL)|(DCL)|(LCL)|(SCL)|(BCL)|(BPCL)|(PCL)|(ICL)){1}([-_:].*)?$";
					Pattern classifierR = Pattern.compile(classifierPattern);
					Matcher classifierMatcher = classifierR.matcher(gls);
					if (classifierMatcher.find()) {
						hshPanel.setClassifier(true);
						currentSignType = SignType_XYZ.CLASSIFIER;
					} else {
						final String gesturePattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(ns-)?((\"){1}(.){1,}(\"){1})(.*)?";
						Pattern gestureR = Pattern.compile(gesturePattern);
						Matcher gestureMatcher = gestureR.matcher(gls);
						if (gestureMatcher.find()) {
							hshPanel.setGesture(true);
							currentSignType = SignType_XYZ.GESTURE;
						} else {
							hshPanel.setLexical(true);
							currentSignType = SignType_XYZ.LEXICAL;
							GestureFieldWrapper ndWrp;
							if (fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)) {
								ndWrp = (GestureFieldWrapper) collection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_FIELD_ID);
							} else {
								ndWrp = (GestureFieldWrapper) collection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_FIELD_ID);
							}
						}
					}
				}
			}
		} else {
			/* get sign type information from the Gesture Entity */
			hshPanel.setFingerspelled(properties.isFingerspelled());
			hshPanel.setLoan(properties.isLoan());
			hshPanel.setNumber(properties.isNumber());
			hshPanel.setLexical(properties.isLexical());
			hshPanel.setClassifier(properties.isClassifier());
			hshPanel.setGesture(properties.isGesture());
			hshPanel.setNameSign(properties.isNameSign());

			// The sign type is the first stored flag found in the order fingerspelled, loan,
			// lexical, classifier, gesture, number; with none set, currentSignType keeps its
			// earlier value.
			if (properties.isFingerspelled()) {
				currentSignType = SignType_XYZ.FINGERSPELLED;
			} else if (properties.isLoan()) {
				currentSignType = SignType_XYZ.LOAN;
			} else if (properties.isLexical()) {
				currentSignType = SignType_XYZ.LEXICAL;
			} else if (properties.isClassifier()) {
				currentSignType = SignType_XYZ.CLASSIFIER;
			} else if (properties.isGesture()) {
				currentSignType = SignType_XYZ.GESTURE;
			} else if (properties.isNumber()) {
				currentSignType = SignType_XYZ.NUMBER;
			}

			/* Can the other hand's tier take an entity in this interval? */
			GestureFieldWrapper ndWrp;
			// Picks the other tier's gesture field: the non-dominant one when editing the dominant
			// tier, and the dominant one otherwise.
			if (fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)) {
				ndWrp = (GestureFieldWrapper) collection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_FIELD_ID);
			} else {
				ndWrp = (GestureFieldWrapper) collection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_FIELD_ID);
			}
			final NonManualField ndField = (NonManualField) ndWrp.getField();
			// Two-handed stays available when the other tier is empty over this entity's interval,
			// or when the entity occupying it is this entity's own corresponding entity, found by
			// its stored ID.
			boolean isPossibleToAddEvent = ndField.isIntervalEmpty(currentGestureEntity.interval());
			if (!isPossibleToAddEvent) {
				final String correspondingID = currentGestureEntity.getCorrespondingGestureEntityID();
				final EventsEntity correspondingEntity = ndField.getEntity(correspondingID);
				if (correspondingEntity != null) {
					isPossibleToAddEvent = true;
				}
			}
			properties.setTwoHandedEnabled(isPossibleToAddEvent);
		}

		hshFormBean.setGestureEntityProperties(properties);
		if (hshPanel != null) {
			hshPanel.update();
		}
		if (gstPanel != null) {
			gstPanel.update();
		}
		/* signbank availability */
		checkSignTypeAndUpdateSignBankFunctionality();


		/* save last parameters */
		loadedProperties.setGesture(variantField.getText().trim());
		loadedProperties.setFingerspelled(hshPanel.isFingerspelled());
		loadedProperties.setLoan(hshPanel.isLoan());
		loadedProperties.setNumber(hshPanel.isNumber());
		loadedProperties.setLexical(hshPanel.isLexical());
		loadedProperties.setClassifier(hshPanel.isClassifier());
		// This setGesture(boolean) is a separate overload from the setGesture(String) above, which
		// stored the trimmed label text that isChanged compares; this one stores the gesture
		// sign-type flag.
		loadedProperties.setGesture(hshPanel.isGesture());
		loadedProperties.setNameSign(hshPanel.isNameSign());
		loadedProperties.setTwoHanded(properties.isTwoHanded());
		loadedProperties.setMarkedNumberOfHands(properties.isMarkedNumberOfHands());
		loadedProperties.setPassiveBaseArm(properties.isPassiveBaseArm());
		loadedProperties.setOneFrameGesture(properties.isOneFrameGesture());
		// The same/different selections are read back from the panel after its update, so the
		// snapshot holds what the user sees on opening.
		if (hshPanel != null) {
			loadedProperties.setSameDifStartEndHandshapes(hshPanel.getSelectedSameDifStartEndHandshapes());
			loadedProperties.setSameDIfferentLeftRightHandshapes(hshPanel.getSelectedSameDifLeftRightHandshapes());
			loadedProperties.setSameDifStartEndHandshapesL(hshPanel.getSelectedSameDifStartEndHandshapesL());
			loadedProperties.setSameDifStartEndHandshapesR(hshPanel.getSelectedSameDifStartEndHandshapesR());
		}

		// The dominant slot is stored as the right-hand snapshot and the non-dominant slot as the
		// left; isChanged compares them with the panel's right and left panes.
		loadedProperties.setRightHandSelectedHandshapes(hshFormBean.getSelectedDomHandShapeImages());
		loadedProperties.setLeftHandSelectedHandshapes(hshFormBean.getSelectedNdomHandShapeImages());

		SS3Singleton.getSignStreamApplication().getSignBankCollection();

		// A reload returns to the Hands tab; on the first load the tabbed pane does not exist yet,
		// so this is skipped.
		if (tabbedPane != null) {
			showTab(TAB_HANDSHAPES);
		}
		revalidate();
		// Repacks the dialog so it fits the refreshed content.
		parent.pack();
	}

	/**
	 * Returns the bean rebuilt by the latest update that found a selected entity; it is null
	 * before that.
	 */
	public HandShapeFormBean_XYZ getHandShapeFormBean_XYZ() {
		return hshFormBean;
	}

	/**
	 * True only for lists of equal length whose images match position by position on field-value
	 * ID, ignoring case; two empty lists count as identical. Example: [A, B] against [a, B] is
	 * true, and [A, B] against [B, A] is false.
	 */
	private boolean isIdenticalHandshapes(final ArrayList<HandShapeImage> rhList,
			final ArrayList<HandShapeImage> lhList) {
		if (rhList.size() == lhList.size()) {
			for (int i = 0; i < rhList.size(); i++) {
				final HandShapeImage rImg = rhList.get(i);
				final HandShapeImage lImg = lhList.get(i);
				final String rId = rImg.getSS3FieldValue().getId();
				final String lId = lImg.getSS3FieldValue().getId();
				if (!rId.equalsIgnoreCase(lId)) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Compares the first and last image IDs, ignoring case; an empty list or a single image counts
	 * as identical. Example: [5, B, 5] is true, and [5, B] is false.
	 */
	private boolean isIdenticalStartEndHandshapes(final ArrayList<HandShapeImage> list) {
		if (list.isEmpty()) {
			return true;
		} else {
			final HandShapeImage fImg = list.get(0);
			final HandShapeImage lImg = list.get(list.size() - 1);
			final String rId = fImg.getSS3FieldValue().getId();
			final String lId = lImg.getSS3FieldValue().getId();
			return rId.equalsIgnoreCase(lId);
		}
	}

	/**
	 * Lays out the top section on a grid: the label caption at column 0 with its field spanning
	 * columns 1 and 2 on row 1, the Incomplete box on row 2, the counters box on row 3, and the
	 * dominant-hand caption with its radio buttons on row 4.
	 */
	private JPanel createGesturePanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;

		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy++;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		panel.add(variantLb, c);
		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		panel.add(variantField, c);
		c.gridx++;
		c.weightx = 0.0;

		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		// gridx is still 2 from the label field, so the Incomplete box sits in column 2 of row 2.
		panel.add(incompleteCheckbox, c);
		c.gridx = 0;
		c.gridy++;
		panel.add(showAllUniqueNumbersCheckbox, c);
		c.gridx += 2;

		/* select right or left handed */
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy++;
		panel.add(domHandLbl, c);
		c.gridx++;
		// The left inset spaces the Right button from the caption, the right inset spaces the Left
		// button from the edge, and the insets are reset afterwards.
		c.insets = new Insets(0, 15, 0, 0);
		panel.add(domHandR, c);
		c.gridx++;
		c.insets = new Insets(0, 0, 0, 30);
		panel.add(domHandL, c);
		c.gridx++;
		c.insets = new Insets(0, 0, 0, 0);

		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		return panel;
	}

	/**
	 * Builds the bottom strip holding Cancel and Enter in that order; the anchor and inset values
	 * set first are overwritten, so the button panel is added anchored south with a 15-pixel top
	 * inset.
	 */
	private JPanel createPosPanel() {
		final JPanel panel = new JPanel();
		final GridBagLayout gbl = new GridBagLayout();
		final GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);

		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 10, 0);
		final ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(cancel);
		buttonPanel.add(enter);
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = new Insets(15, 0, 0, 0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel, gbc);
		return panel;
	}

	/**
	 * Wraps the handshape and gesture-type panels in tabs, Hands first, so the tab indexes match
	 * TAB_HANDSHAPES; the tab change listener has an empty handler.
	 */
	private JPanel createCenterPanel() {
		final JPanel panel = new JPanel();
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Hands", hshPanel);
		tabbedPane.addTab("Gesture Type", gstPanel);
		tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
			}
		});
		panel.setLayout(new BorderLayout());
		panel.add(tabbedPane, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Stacks the top section, the tabs and the button strip in a BorderLayout with a 10-pixel
	 * vertical gap, fixing the tab area's minimum and preferred size at 600 by 500 so pack() sizes
	 * the dialog around it.
	 */
	private void initUI() {
		final JPanel glsPanel = createGesturePanel();
		final JPanel posPanel = createPosPanel();
		final JPanel cPanel = createCenterPanel();
		setLayout(new BorderLayout(0, 10));
		add(glsPanel, BorderLayout.NORTH);
		final Dimension size = new Dimension(600, 500);
		cPanel.setMinimumSize(size);
		cPanel.setPreferredSize(size);
		add(cPanel, BorderLayout.CENTER);
		add(posPanel, BorderLayout.SOUTH);
	}

	/**
	 * Rebuilds the whole layout from scratch: createCenterPanel makes a new tabbed pane around the
	 * existing hshPanel and gstPanel, and the dialog is repacked.
	 */
	@Override
	public void itemStateChanged(final ItemEvent event) {
		removeAll();
		initUI();
		revalidate();
		parent.pack();
	}

	/**
	 * Reports whether the panel differs from the snapshot taken in update, returning at the first
	 * difference. It checks the label text (trimmed, case ignored), the sign-type and hand flags,
	 * the four same/different selections and each hand's selected handshapes. Example: changing
	 * only the case of the label text does not count as a change.
	 */
	public boolean isChanged() {
		final String glsText = variantField.getText().trim();
		if (!glsText.equalsIgnoreCase(loadedProperties.getGesture())) {
			return true;
		}
		if (hshPanel.isFingerspelled() != loadedProperties.isFingerspelled()) {
			return true;
		}
		if (hshPanel.isLoan() != loadedProperties.isLoan()) {
			return true;
		}
		if (hshPanel.isNumber() != loadedProperties.isNumber()) {
			return true;
		}
		if (hshPanel.isLexical() != loadedProperties.isLexical()) {
			return true;
		}
		if (hshPanel.isClassifier() != loadedProperties.isClassifier()) {
			return true;
		}
		if (hshPanel.isGesture() != loadedProperties.isGesture()) {
			return true;
		}
		if (hshPanel.isNameSign() != loadedProperties.isNameSign()) {
			return true;
		}
		if (hshPanel.isPassiveBaseArm() != loadedProperties.isPassiveBaseArm()) {
			return true;
		}
		if (hshPanel.isMarkedNumberOfHands() != loadedProperties.isMarkedNumberOfHands()) {
			return true;
		}
		if (hshPanel.isTwoHandedSelected() != loadedProperties.isTwoHanded()) {
			return true;
		}

		final LeftRightHandshapesType sameDifHandshapes = hshPanel.getSelectedSameDifLeftRightHandshapes();
		final StartEndHandshapesType sameDifStartEndHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
		final StartEndHandshapesType sameDifStartEndHandshapesL = hshPanel.getSelectedSameDifStartEndHandshapesL();
		final StartEndHandshapesType sameDifStartEndHandshapesR = hshPanel.getSelectedSameDifStartEndHandshapesR();
		final LeftRightHandshapesType loadedSameDifHandshapes = loadedProperties.getSameDIfferentLeftRightHandshapes();
		final StartEndHandshapesType loadedSameDifStartEndHandshapes = loadedProperties.getSameDifStartEndHandshapes();
		final StartEndHandshapesType loadedSameDifStartEndHandshapesR = loadedProperties.getSameDifStartEndHandshapesR();
		final StartEndHandshapesType loadedSameDifStartEndHandshapesL = loadedProperties.getSameDifStartEndHandshapesL();

		// The same/different selections are compared by reference against the snapshot's values.
		if (sameDifHandshapes != loadedSameDifHandshapes) {
			return true;
		}
		if (sameDifStartEndHandshapes != loadedSameDifStartEndHandshapes) {
			return true;
		}
		if (sameDifStartEndHandshapesL != loadedSameDifStartEndHandshapesL) {
			return true;
		}
		if (sameDifStartEndHandshapesR != loadedSameDifStartEndHandshapesR) {
			return true;
		}

		final ArrayList<HandShapeImage> selLeftHandShapes = hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
		final ArrayList<HandShapeImage> selRightHandShapes = hshPanel.getSelectedRightHandshapesPane().getHandshapes();
		final ArrayList<HandShapeImage> selLeftHandShapes1 = loadedProperties.getLeftHandSelectedHandshapes();
		// Panel panes are compared with the snapshot lists; a side that went from empty to filled,
		// or back, counts as a change before any sizes are compared.
		final ArrayList<HandShapeImage> selRightHandShapes1 = loadedProperties.getRightHandSelectedHandshapes();


		/* Validation */
		if (selLeftHandShapes.isEmpty() != selLeftHandShapes1.isEmpty()) {
			return true;
		}
		if (selRightHandShapes.isEmpty() != selRightHandShapes1.isEmpty()) {
			return true;
		}

		/* Right Handshapes */
		HandShapeImage rHandShape11;
		HandShapeImage rHandShape12;
		HandShapeImage rHandShape;
		String rHandShape11ID;
		String rHandShape12ID;
		String rHandShapeID;
		String rhShapeID;
		String rhShapeID1;

		int rSize1 = selRightHandShapes1.size();
		int rSize = selRightHandShapes.size();
		// A size difference is tolerated in one case only: the snapshot held two identical
		// handshapes and the panel now shows one with the same ID. Example: snapshot [B, B] and
		// panel [B] is unchanged, while snapshot [B, 5] and panel [B] is changed.
		if (rSize1 != rSize) {
			if (rSize1 == 2 && rSize == 1) {
				rHandShape11 = selRightHandShapes1.get(0);
				rHandShape12 = selRightHandShapes1.get(1);
				rHandShape = selRightHandShapes.get(0);
				rHandShape11ID = rHandShape11.getSS3FieldValue().getId();
				rHandShape12ID = rHandShape12.getSS3FieldValue().getId();
				if (!rHandShape11ID.equalsIgnoreCase(rHandShape12ID)) {
					return true;
				}
				rHandShapeID = rHandShape.getSS3FieldValue().getId();
				if (!rHandShape11ID.equalsIgnoreCase(rHandShapeID)) {
					return true;
				}
			} else {
				return true;
			}
		}
		// Compares the panel's images with the snapshot by position; in the tolerated two-to-one
		// case only the first position is checked.
		int i = 0;
		for (HandShapeImage rHandShape2 : selRightHandShapes) {
			HandShapeImage rHandShape1 = selRightHandShapes1.get(i);
			rhShapeID = rHandShape2.getSS3FieldValue().getId();
			rhShapeID1 = rHandShape1.getSS3FieldValue().getId();
			if (!rhShapeID.equalsIgnoreCase(rhShapeID1)) {
				return true;
			}
			i++;
		}

		/* Left Handshapes */
		HandShapeImage lHandShape11;
		HandShapeImage lHandShape12;
		HandShapeImage lHandShape;
		String lHandShape11ID;
		String lHandShape12ID;
		String lHandShapeID;

		int lSize1 = selLeftHandShapes1.size();
		int lSize = selLeftHandShapes.size();
		// Left handshapes get the same two-to-one tolerance as the right hand above.
		if (lSize1 != lSize) {
			if (lSize1 == 2 && lSize == 1) {
				lHandShape11 = selLeftHandShapes1.get(0);
				lHandShape12 = selLeftHandShapes1.get(1);
				lHandShape = selLeftHandShapes.get(0);
				lHandShape11ID = lHandShape11.getSS3FieldValue().getId();
				lHandShape12ID = lHandShape12.getSS3FieldValue().getId();
				if (!lHandShape11ID.equalsIgnoreCase(lHandShape12ID)) {
					return true;
				}
				lHandShapeID = lHandShape.getSS3FieldValue().getId();
				if (!lHandShape11ID.equalsIgnoreCase(lHandShapeID)) {
					return true;
				}
			} else {
				return true;
			}
		}


		int j = 0;
		for (HandShapeImage lHandShape2 : selLeftHandShapes) {
			HandShapeImage lHandShape1 = selLeftHandShapes1.get(j);
			String lhShapeID = lHandShape2.getSS3FieldValue().getId();
			String lhShapeID1 = lHandShape1.getSS3FieldValue().getId();
			if (!lhShapeID.equalsIgnoreCase(lhShapeID1)) {
				return true;
			}
			j++;
		}

		return false;
	}

	/**
	 * Writes the panel's edits to the entity, then flags the loaded collection as updated.
	 */
	public void saveChanges() {
		updateChanges();
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}

	/**
	 * Saves like saveChanges() but first records on the entity and its dependent that the sign was
	 * verified from the given sign bank variant. It stores the variant's resource, variant ID and
	 * occurrence ID, and sets differingFromOccurrence when the panel's handshapes,
	 * classifications, hand flags or sign type disagree with the variant's default occurrence.
	 */
	public void saveChanges(final SignBankVariant variant) {

		final MediaToolBar mediaToolBar = SS3Singleton.getMediaToolBar(null);
		// Prefers the media toolbar's selection and falls back to the gesture field's selected
		// entity.
		GestureEventsEntity sEntity = (GestureEventsEntity) mediaToolBar.selectedEntity();
		if (sEntity == null) {
			sEntity = wrapper.getGestureField().getGestureEventsEntityCollection().getSelectedEntity();
		}
		final GestureEntityProperties properties1 = sEntity.getGestureEntityProperties();

		properties1.setVerifiedFromSignBank(true);
		final SignBankOccurrence defaultOccurrence = variant.getDefaultOccurrence();

		final String sourceResource = defaultOccurrence.getSIgnBankResourceFileName();
		properties1.setSourceResource(sourceResource);
		// The main gesture ID is stored as an empty string on both the entity and its dependent.
		String mainGestureID = "";

		final String variantID = variant.getVariantID();
		final String occurrenceID = defaultOccurrence.getOccurrenceID();

		properties1.setMainGestureID(mainGestureID);
		properties1.setVariantID(variantID);
		properties1.setOccurrenceID(occurrenceID);

		/* Does the current sign properties differs from the occurrence which is uploaded from? */

		ArrayList<HandShapeImage> domImages;
		ArrayList<HandShapeImage> nondomImages;

		// Maps the panes to dominant and non-dominant by the dominant hand, so the occurrence's
		// dom and nondom values are compared with the matching side.
		if (isDominantHandRight()) {
			domImages = hshPanel.getSelectedRightHandshapesPane().getHandshapes();
			nondomImages = hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
		} else {
			domImages = hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
			nondomImages = hshPanel.getSelectedRightHandshapesPane().getHandshapes();
		}

		final int domImagesSize = domImages.size();
		final int nondomImagesSize = nondomImages.size();

		String domStartHS = null;
		String nondomStartHS = null;
		String domEndHS = null;
		String nondomEndHS = null;

		// Start and end labels are taken from the first and last images; a side with no images
		// leaves both null.
		if (domImagesSize > 0) {
			domStartHS = domImages.get(0).getSS3FieldValue().getLabel();
			domEndHS = domImages.get(domImagesSize - 1).getSS3FieldValue().getLabel();
		}
		if (nondomImagesSize > 0) {
			nondomStartHS = nondomImages.get(0).getSS3FieldValue().getLabel();
			nondomEndHS = nondomImages.get(nondomImagesSize - 1).getSS3FieldValue().getLabel();
		}

		final String liDomStartHS = defaultOccurrence.getDomStartHS();
		final String occNondomStartHS = defaultOccurrence.getNondomStartHS();
		final String occDomEndHS = defaultOccurrence.getDomEndHS();
		final String occNondomEndHS = defaultOccurrence.getNondomEndHS();
		final String occLeftRightHS = defaultOccurrence.getLeftRightHS();
		final String occStartEndHS = defaultOccurrence.getStartEndHS();
		final String occStartEndLeftHS = defaultOccurrence.getStartEndLeftHS();
		final String occStartEndRightHS = defaultOccurrence.getStartEndRightHS();
		final boolean occTwoHanded = defaultOccurrence.isTwoHanded();
		final boolean occMarkedHands = defaultOccurrence.isMarkedHands();
		final boolean occPassiveBaseArm = defaultOccurrence.isPassiveBaseArm();
		final String occSignType = defaultOccurrence.getSignType();

		boolean differingFromOccurrence = false;

		// A label counts as differing only when both the occurrence and the panel have one; a
		// missing value on either side is not a difference. Example: occurrence start "B" against
		// panel start "5" differs, while an empty dominant pane skips the check.
		if (liDomStartHS != null && domStartHS != null
				&& !liDomStartHS.equals(domStartHS)) {
			differingFromOccurrence = true;
		}
		if (occNondomStartHS != null && nondomStartHS != null
				&& !occNondomStartHS.equals(nondomStartHS)) {
			differingFromOccurrence = true;
		}
		if (occDomEndHS != null && domEndHS != null
				&& !occDomEndHS.equals(domEndHS)) {
			differingFromOccurrence = true;
		}
		if (occNondomEndHS != null && nondomEndHS != null
				&& !occNondomEndHS.equals(nondomEndHS)) {
			differingFromOccurrence = true;
		}
		final LeftRightHandshapesType leftRightHS = hshPanel.getSelectedSameDifLeftRightHandshapes();
		final StartEndHandshapesType startEndHS = hshPanel.getSelectedSameDifStartEndHandshapes();
		final StartEndHandshapesType startEndLeftHS = hshPanel.getSelectedSameDifStartEndHandshapesL();
		final StartEndHandshapesType startEndRightHS = hshPanel.getSelectedSameDifStartEndHandshapesR();
		final boolean twoHanded = hshPanel.isTwoHandedSelected();
		final boolean markedHands = hshPanel.isMarkedNumberOfHands();
		final boolean passiveBaseArm = hshPanel.isPassiveBaseArm();

		// Later checks overwrite earlier ones if several flags are set; with none set, signType
		// stays null and the comparison below marks the entity as differing.
		String signType = null;
		if (hshPanel.isLexical()) {
			signType = "LEXICAL";
		}
		if (hshPanel.isFingerspelled()) {
			signType = "FINGERSPELLED";
		}
		if (hshPanel.isLoan()) {
			signType = "LOAN";
		}
		if (hshPanel.isNumber()) {
			signType = "NUMBER";
		}
		if (hshPanel.isClassifier()) {
			signType = "CLASSIFER";
		}
		if (hshPanel.isGesture()) {
			signType = "GESTURE";
		}

		// The start/end values are compared according to the occurrence's left/right
		// classification.
		if (occLeftRightHS != null) {
			if (occLeftRightHS.equals("SAME")) {
				if (leftRightHS != LeftRightHandshapesType.SAME) {
					differingFromOccurrence = true;
				}
				if (occStartEndHS != null) {
					if (occStartEndHS.equals("SAME")
							&& startEndHS != StartEndHandshapesType.SAME) {
						differingFromOccurrence = true;
					} else if (occStartEndHS.equals("DIFFERENT")
							&& startEndHS != StartEndHandshapesType.DIFFERENT) {
						differingFromOccurrence = true;
					}
				}
			} else if (occLeftRightHS.equals("DIFFERENT")) {
				if (leftRightHS != LeftRightHandshapesType.DIFFERENT) {
					differingFromOccurrence = true;
				}
				if (occStartEndLeftHS != null) {
					if (occStartEndLeftHS.equals("SAME")
							&& startEndLeftHS != StartEndHandshapesType.SAME) {
						differingFromOccurrence = true;
					} else if (occStartEndLeftHS.equals("DIFFERENT")
							&& startEndLeftHS != StartEndHandshapesType.DIFFERENT) {
						differingFromOccurrence = true;
					}
				}
				if (occStartEndRightHS != null) {
					if (occStartEndRightHS.equals("SAME")
							&& startEndRightHS != StartEndHandshapesType.SAME) {
						differingFromOccurrence = true;
					} else if (occStartEndRightHS.equals("DIFFERENT")
							&& startEndRightHS != StartEndHandshapesType.DIFFERENT) {
						differingFromOccurrence = true;
					}
				}
			}
		}

		// Hand flags and sign type are compared without null guards, so any mismatch sets the
		// flag.
		if (occTwoHanded != twoHanded) {
			differingFromOccurrence = true;
		}
		if (occMarkedHands != markedHands) {
			differingFromOccurrence = true;
		}
		if (occPassiveBaseArm != passiveBaseArm) {
			differingFromOccurrence = true;
		}
		if (!occSignType.equals(signType)) {
			differingFromOccurrence = true;
		}

		properties1.setDifferingFromOccurrence(differingFromOccurrence);

		// The dependent gesture entity receives the same provenance and differing flag as the
		// edited one.
		final GestureEventsEntity dependentEntity = sEntity.getDependentGestureEntity();
		if (dependentEntity != null) {
			final GestureEntityProperties dependentProperties = dependentEntity.getGestureEntityProperties();
			dependentProperties.setVerifiedFromSignBank(true);
			dependentProperties.setSourceResource(sourceResource);
			dependentProperties.setDifferingFromOccurrence(differingFromOccurrence);
			dependentProperties.setMainGestureID(mainGestureID);
			dependentProperties.setVariantID(variantID);
			dependentProperties.setOccurrenceID(occurrenceID);

		}
		// The panel's edits are written only after the sign bank fields have been set.
		updateChanges();
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}

	/**
	 * Writes the panel's selections back to the edited entity and keeps the two tiers consistent.
	 * It sets classifications, keeps, creates or removes the dependent gesture entity on the other
	 * tier according to the two-handed choice, and writes the text. It then updates handshape and
	 * orientation entities through addOrUpdateHandShapes, copies locked alignments to the
	 * dependent, and refreshes the views. Steps before the field-ID and overlap checks stay
	 * applied even when those checks return early.
	 */
	protected void updateChanges() {
		final MediaToolBar mediaToolBar = SS3Singleton.getMediaToolBar(null);
		// Null when no update has found a selection; the entity then comes from the field's
		// selected entity, and handedness is recomputed through its gloss window item, partition
		// and segment, with no participant again meaning right-handed.
		if (currentGestureEntity == null) {
			currentGestureEntity = wrapper.getGestureField().getGestureEventsEntityCollection().getSelectedEntity();
			final SS3GlossWindowItem windowItem = currentGestureEntity.getParentEntity().getSS3GlossWindowItem();
			final SS3TemporalPartition partition = currentGestureEntity.getSignStreamSegmentPanel().getSS3Database().getSS3GlossWindow().getTemporalPartitionByLabel(windowItem.getPartitionLabel());
			final SS3GlossWindowSegment segment = partition.getTemporalPartitionSegmentByLabel(windowItem.getSegmentLabel());
			currentPartipantRightHanded = segment.getParticipant() == null ? true : segment.getParticipant().isDominantHandRight();
		}

		GestureEventsEntity depGlsEntity = currentGestureEntity.getDependentGestureEntity();
		final GestureEvent selectedTextEvent = (GestureEvent) currentGestureEntity.getTextValue();
		final GestureClassifications glsClassification = selectedTextEvent.getGestureClassifications();
		final GestureEntityProperties properties = currentGestureEntity.getGestureEntityProperties();

		/* Sign Classifications */
		if (hshPanel.isFingerspelled()) {
			// Sign classification codes follow the first selected flag in the order fingerspelled
			// 0, loan 1, number 5, lexical 2, classifier 3, gesture 4; with none selected the code
			// is left as it was.
			glsClassification.setSignClassifications(0);
		} else if (hshPanel.isLoan()) {
			glsClassification.setSignClassifications(1);
		} else if (hshPanel.isNumber()) {
			glsClassification.setSignClassifications(5);
		} else if (hshPanel.isLexical()) {
			glsClassification.setSignClassifications(2);
		} else if (hshPanel.isClassifier()) {
			glsClassification.setSignClassifications(3);
		} else if (hshPanel.isGesture()) {
			glsClassification.setSignClassifications(4);
		}

		/* Extra Classifications */
		glsClassification.setNameSign(hshPanel.isNameSign());
		glsClassification.setOneFrameGesture(hshPanel.isOneFrameGloss());
		glsClassification.setPassiveBaseArm(hshPanel.isPassiveBaseArm());
		glsClassification.setMarkedNamberOfHands(hshPanel.isMarkedNumberOfHands());
		properties.setOneFrameGesture(hshPanel.isOneFrameGloss());

		currentGestureEntity.setIncompleteGesture(incompleteCheckbox.isSelected());

		// The show-all-counters choice is a global setting, applied immediately.
		Util.setShowAllGestureCounters(showAllUniqueNumbersCheckbox.isSelected());
		Util.showAllGestureCounters();

		/* Determine if the user was editing NDE or GE */
		String fieldID = null;
		// The edited tier is taken from the toolbar's selected field, falling back to the selected
		// entity's field; with neither, the method returns after the classifications above are
		// already written.
		final Field field = SS3Singleton.getMediaToolBar(null).selectedField();
		if (field != null) {
			fieldID = field.getFieldID();
		}

		if (fieldID == null) {
			final EventsEntity ent = SS3Singleton.getMediaToolBar(null).selectedEntity();
			if (ent == null) {
				return;
			}
			final GestureEventsEntity entity = (GestureEventsEntity) ent;
			fieldID = entity.getField().getFieldID();
		}

		final FieldWrappersCollection collection = view.getFieldWrappersCollection();
		// newID is the other tier: non-dominant when the edited tier is dominant, dominant
		// otherwise.
		final String newID = fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID) ? Util.NDOM_GESTURE_FIELD_ID : Util.DOM_GESTURE_FIELD_ID;
		final GestureFieldWrapper depGlsWrapper = (GestureFieldWrapper) collection.getFieldWrapperWithFieldID(newID);
		GestureField glsField;

		// Two-handed with an existing dependent: only the text, incomplete flag, show-number flag
		// and unique number are copied to it.
		if (hshPanel.isTwoHandedSelected()) {
			if (depGlsEntity != null) {
				/* We edited two-handed information only */
				final String text = currentGestureEntity.getText();
				depGlsEntity.getTextValue().setText(text);
				depGlsEntity.getGestureEntityProperties().setTwoHanded(true);
				depGlsEntity.setIncompleteGesture(currentGestureEntity.getIncompleteGesture());
				depGlsEntity.setShowUniqueNumber(currentGestureEntity.getShowUniqueNumber());
				depGlsEntity.setUniqueNumber(currentGestureEntity.getUniqueNumber());

			} else {
				/* i.e. create a new Gesture Entity */
				glsField = (GestureField) depGlsWrapper.getField();
				// Creating a dependent requires the other tier to be free over this entity's
				// interval, bounds excluded; any entity there stops the save with an error, after
				// the classifications above have been written.
				ArrayList<GestureEventsEntity> entities = glsField.getEntitiesInInterval(currentGestureEntity.interval(), Bound.EXCLUSIVE);

				if (!entities.isEmpty()) {
					SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
					return;
				}

				final GestureChainedEventsCollection chainedEventsCollection = new GestureChainedEventsCollection();
				// The dependent's text event copies the selected text event's times and text.
				final GestureEvent ndTextEvent = new GestureEvent(currentGestureEntity.getSignStreamSegmentPanel());
				ndTextEvent.setStartTimeInfo(selectedTextEvent.getStartTimeInfo());
				ndTextEvent.setEndTimeInfo(selectedTextEvent.getEndTimeInfo());
				ndTextEvent.setText(selectedTextEvent.getText());
				chainedEventsCollection.setTextValueEvent(ndTextEvent);

				depGlsEntity = new GestureEventsEntity(chainedEventsCollection, currentGestureEntity.getSignStreamSegmentPanel(), glsField);
				depGlsEntity.determineParentEntity();
				/* Add needed information */
				depGlsEntity.setCorrespondingGestureEntityID(currentGestureEntity.getID());
				// Links both entities to each other by ID and by reference, and locks their
				// left/right alignments, so the alignment block further down copies this entity's
				// timing onto the new dependent.
				currentGestureEntity.setCorrespondingGestureEntityID(depGlsEntity.getID());
				currentGestureEntity.setDependentGestureEntity(depGlsEntity);
				depGlsEntity.setDependentGestureEntity(currentGestureEntity);

				depGlsEntity.getGestureEntityProperties().setTwoHanded(true);
				depGlsEntity.setIncompleteGesture(currentGestureEntity.getIncompleteGesture());
				depGlsEntity.setShowUniqueNumber(currentGestureEntity.getShowUniqueNumber());
				depGlsEntity.setUniqueNumber(currentGestureEntity.getUniqueNumber());
				currentGestureEntity.setLockedLeftRightAlignments(true);
				depGlsEntity.setLockedLeftRightAlignments(true);

				depGlsWrapper.getGestureField().addGestureEventsEntity(depGlsEntity);
			}
		} else {

			// One-handed with an existing dependent: the dependent is deleted, along with its
			// hand, handshape, orientation and apex entities, which are taken from the fields of
			// the dependent's tier.
			if (depGlsEntity != null) {
				depGlsWrapper.getGestureField().deleteEntity(depGlsEntity);

				/* Remove correspondents */
				GestureChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
				HandShapeEntity_XYZ depHandShapeEntity_XYZ = depGlsEntity.getDependentHandShapeEntity();
				OrientationEntity_XYZ depOrientationEntity_XYZ = depGlsEntity.getDependentOrientationEntity();
				ApexChainedApexEventsEntity depApexEntity = depGlsEntity.getDependentApexEntity();

				RightLeftHandField_XYZWrapper depHandWrapper;
				OrientationField_XYZWrapper depOrnWrapper;
				ApexFieldWrapper depApexWrapper;

				if (depGlsWrapper.getGestureField().getFieldID().equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID)) {

					// A dependent on the dominant tier means its sub-entities sit in the dominant
					// hand, orientation and apex fields.
					depHandWrapper = (RightLeftHandField_XYZWrapper) collection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_HAND_FIELD_ID);
					depOrnWrapper = (OrientationField_XYZWrapper) collection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_ORIENTATION_FIELD_ID);
					depApexWrapper = (ApexFieldWrapper) collection.getFieldWrapperWithFieldID(Util.DOM_GESTURE_APEX_FIELD_ID);

				} else {

					depHandWrapper = (RightLeftHandField_XYZWrapper) collection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_HAND_FIELD_ID);
					depOrnWrapper = (OrientationField_XYZWrapper) collection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_ORIENTATION_FIELD_ID);
					depApexWrapper = (ApexFieldWrapper) collection.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_APEX_FIELD_ID);
				}

				if (depHandEntity != null) {
					final RightLeftHandField_XYZ rl = (RightLeftHandField_XYZ) depHandWrapper.getField();
					rl.deleteEntity(depHandEntity);
				}
				if (depHandShapeEntity_XYZ != null) {
					depHandShapeEntity_XYZ.getField().deleteEntity(depHandShapeEntity_XYZ);
				}
				if (depOrientationEntity_XYZ != null) {
					depOrnWrapper.getField().deleteEntity(depOrientationEntity_XYZ);
				}
				if (depApexEntity != null) {
					depApexWrapper.getField().deleteEntity(depApexEntity);
				}

				/* Move the GT entity back to the current gesture */
				LabelObject gestObj = view.getSegment().getRootLabelObject().getGestureNRelatedLabelObject();
				String domGestureTypeFieldID = Util.DOM_GESTURE_TYPE_FIELD_ID;
				SignType_XYZFieldWrapper domGestureTypeWrapper = (SignType_XYZFieldWrapper) collection.getFieldWrapperWithFieldID(domGestureTypeFieldID);
				if (domGestureTypeWrapper == null) {
					domGestureTypeWrapper = (SignType_XYZFieldWrapper) gestObj.getChildWithFieldID(domGestureTypeFieldID).getWrapper();
				}

				String ndomGesureTypeFieldID = Util.NDOM_GESTURE_TYPE_FIELD_ID;
				SignType_XYZFieldWrapper ndomGestureTypeWrapper = (SignType_XYZFieldWrapper) collection.getFieldWrapperWithFieldID(ndomGesureTypeFieldID);
				if (ndomGestureTypeWrapper == null) {
					ndomGestureTypeWrapper = (SignType_XYZFieldWrapper) gestObj.getChildWithFieldID(ndomGesureTypeFieldID).getWrapper();
				}

				// The dependent's sign-type entity is kept: when the non-dominant tier is edited
				// it moves from the dominant type field to the non-dominant one, and in either
				// case it now refers to the edited entity. The type-field wrappers come from the
				// label object tree when the collection lacks them.
				final GestureTypeEntity depSignTypeEntity = depGlsEntity.getDependentSignTypeEntity();
				if (depSignTypeEntity != null) {
					if (wrapper.getGestureField().getFieldID().equals(Util.NDOM_GESTURE_FIELD_ID)) {
						domGestureTypeWrapper.getField().deleteEntity(depSignTypeEntity);
						ndomGestureTypeWrapper.getField().addEventsEntity(depSignTypeEntity);
					}
					depSignTypeEntity.setRefGestureEntity(currentGestureEntity);
				}

				// Clearing the local reference makes the remaining steps treat the gesture as
				// one-handed.
				depGlsEntity = null;
			}
		}

		// The number of hands and the two-handed property follow the panel's choice.
		if (hshPanel.isTwoHandedSelected()) {
			glsClassification.setNumberOfHands(2);
			properties.setTwoHanded(true);
		} else {
			glsClassification.setNumberOfHands(1);
			properties.setTwoHanded(false);
		}

		/* Classifications - gloss */
		final LeftRightHandshapesType handshapeClassification = hshPanel.getSelectedSameDifLeftRightHandshapes();
		// With the same left/right handshapes, both hands share one start/end value; otherwise the
		// right and left selections go to dominant and non-dominant by the dominant hand.
		final boolean sameHandshapes = handshapeClassification == LeftRightHandshapesType.SAME;
		glsClassification.setSameHandshapes(sameHandshapes);
		if (sameHandshapes) {
			final StartEndHandshapesType sameDiffStartEndHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
			glsClassification.setDomHandShapesSameDIfferent(sameDiffStartEndHandshapes);
			glsClassification.setNondomHandShapesSameDIfferent(sameDiffStartEndHandshapes);
		} else {
			final StartEndHandshapesType sameDifStartEndHandshapesL = hshPanel.getSelectedSameDifStartEndHandshapesL();
			final StartEndHandshapesType sameDifStartEndHandshapesR = hshPanel.getSelectedSameDifStartEndHandshapesR();
			if (isDominantHandRight()) {
				glsClassification.setDomHandShapesSameDIfferent(sameDifStartEndHandshapesR);
				glsClassification.setNondomHandShapesSameDIfferent(sameDifStartEndHandshapesL);
			} else {
				glsClassification.setDomHandShapesSameDIfferent(sameDifStartEndHandshapesL);
				glsClassification.setNondomHandShapesSameDIfferent(sameDifStartEndHandshapesR);
			}
		}

		/* Sign Type - remaining ent properties */

		/* Sign Classifications */
		GestureEntityProperties properties2 = null;
		if (depGlsEntity != null) {
			properties2 = depGlsEntity.getGestureEntityProperties();
		}

		// Sign type is applied by the first selected flag, in the same order as the classification
		// codes, and mirrored onto the dependent when one remains.
		if (hshPanel.isFingerspelled()) {
			properties.setFingerspelled();
			if (properties2 != null) {
				properties2.setFingerspelled();
			}
		} else if (hshPanel.isLoan()) {
			properties.setLoan();
			if (properties2 != null) {
				properties2.setLoan();
			}
		} else if (hshPanel.isNumber()) {
			properties.setNumber();
			if (properties2 != null) {
				properties2.setNumber();
			}
		} else if (hshPanel.isLexical()) {
			properties.setLexical();
			if (properties2 != null) {
				properties2.setLexical();
			}
		} else if (hshPanel.isClassifier()) {
			properties.setClassifier();
			if (properties2 != null) {
				properties2.setClassifier();
			}
		} else if (hshPanel.isGesture()) {
			properties.setGesture();
			if (properties2 != null) {
				properties2.setGesture();
			}
		}

		properties.setNameSign(hshPanel.isNameSign());
		properties.setDominamtHand(dominantHand);
		properties.setMarkedNumberOfHands(hshPanel.isMarkedNumberOfHands());
		properties.setPassiveBaseArm(hshPanel.isPassiveBaseArm());

		if (properties2 != null) {
			properties2.setNameSign(hshPanel.isNameSign());
			properties2.setDominamtHand(dominantHand);
			properties2.setMarkedNumberOfHands(hshPanel.isMarkedNumberOfHands());
			properties2.setPassiveBaseArm(hshPanel.isPassiveBaseArm());
		}

		/* Update Gloss Entity content */
		String text = variantField.getText().trim();
		// The trimmed label text becomes the text of both the edited entity and its dependent.
		currentGestureEntity.getGestureChainedEvent().setText(text);

		if (depGlsEntity != null) {
			depGlsEntity.getGestureChainedEvent().setText(text);
		}


		/* Handshape Information */
		final HandShapeBean_XYZ hspBean = hshPanel.getHandShapeBean();
		// Handshape and orientation entities are created, updated or deleted from the panel's
		// bean.
		addOrUpdateHandShapes(hspBean, currentGestureEntity, collection);

		/* Invokes gloss alignments only */
		if (depGlsEntity != null) {
			Event event = currentGestureEntity.getValueOrTextValueEvent();
			GestureChainedEvent onset = currentGestureEntity.getPreparation();
			GestureChainedEvent initialHold = currentGestureEntity.getPrestrokeHold();
			GestureChainedEvent offset = currentGestureEntity.getRetraction();
			GestureChainedEvent finalHold = currentGestureEntity.getPoststrokeHold();
			GestureChainedEvent relaxed = currentGestureEntity.getRelaxed();

			Event ndEvent = depGlsEntity.getValueOrTextValueEvent();
			GestureChainedEvent ndOnset = depGlsEntity.getPreparation();
			GestureChainedEvent ndInitialHold = depGlsEntity.getPrestrokeHold();
			GestureChainedEvent ndOffset = depGlsEntity.getRetraction();
			GestureChainedEvent ndFinalHold = depGlsEntity.getPoststrokeHold();
			GestureChainedEvent ndRelaxed = depGlsEntity.getRelaxed();

			// The dependent takes the edited entity's main event times and phase times only when
			// both entities have locked left/right alignments. A phase present on the edited
			// entity is copied to, or created on, the dependent, and an absent phase is removed
			// from it.
			if (currentGestureEntity.isLockedLeftRightAlignments() && depGlsEntity.isLockedLeftRightAlignments()) {
				ndEvent.setStartTimeInfo(event.getStartTimeInfo());
				ndEvent.setEndTimeInfo(event.getEndTimeInfo());

				SignStreamSegmentPanel panel = wrapper.getField().getSignStreamSegmentPanel();

				if (initialHold != null) {
					if (ndInitialHold != null) {
						ndInitialHold.setStartTimeInfo(initialHold.getStartTimeInfo());
						ndInitialHold.setEndTimeInfo(initialHold.getEndTimeInfo());
					} else {
						// A phase missing on the dependent is created on the edited wrapper's
						// segment panel and attached to the dependent.
						ndInitialHold = new GestureChainedEvent(panel);
						ndInitialHold.setStartTimeInfo(initialHold.getStartTimeInfo());
						ndInitialHold.setEndTimeInfo(initialHold.getEndTimeInfo());
						depGlsEntity.setPrestrokeHoldEvent(ndInitialHold);
					}
				} else {
					depGlsEntity.setPrestrokeHoldEvent(null);
				}

				if (onset != null) {
					if (ndOnset != null) {
						ndOnset.setStartTimeInfo(onset.getStartTimeInfo());
						ndOnset.setEndTimeInfo(onset.getEndTimeInfo());
					} else {
						ndOnset = new GestureChainedEvent(panel);
						ndOnset.setStartTimeInfo(onset.getStartTimeInfo());
						ndOnset.setEndTimeInfo(onset.getEndTimeInfo());
						depGlsEntity.setPreparationEvent(ndOnset);
					}
				} else {
					depGlsEntity.setPreparationEvent(null);
				}

				if (finalHold != null) {
					if (ndFinalHold != null) {
						ndFinalHold.setStartTimeInfo(finalHold.getStartTimeInfo());
						ndFinalHold.setEndTimeInfo(finalHold.getEndTimeInfo());
					} else {
						ndFinalHold = new GestureChainedEvent(panel);
						ndFinalHold.setStartTimeInfo(finalHold.getStartTimeInfo());
						ndFinalHold.setEndTimeInfo(finalHold.getEndTimeInfo());
						depGlsEntity.setPoststrokeHoldEvent(ndFinalHold);
					}
				} else {
					depGlsEntity.setPoststrokeHoldEvent(null);
				}

				if (offset != null) {
					if (ndOffset != null) {
						ndOffset.setStartTimeInfo(offset.getStartTimeInfo());
						ndOffset.setEndTimeInfo(offset.getEndTimeInfo());
					} else {
						ndOffset = new GestureChainedEvent(panel);
						ndOffset.setStartTimeInfo(offset.getStartTimeInfo());
						ndOffset.setEndTimeInfo(offset.getEndTimeInfo());
						depGlsEntity.setRetractionEvent(ndOffset);
					}
				} else {
					depGlsEntity.setRetractionEvent(null);
				}

				if (relaxed != null) {
					if (ndRelaxed != null) {
						ndRelaxed.setStartTimeInfo(relaxed.getStartTimeInfo());
						ndRelaxed.setEndTimeInfo(relaxed.getEndTimeInfo());
					} else {
						ndRelaxed = new GestureChainedEvent(panel);
						ndRelaxed.setStartTimeInfo(relaxed.getStartTimeInfo());
						ndRelaxed.setEndTimeInfo(relaxed.getEndTimeInfo());
						depGlsEntity.setRelaxedEvent(ndRelaxed);
					}
				} else {
					depGlsEntity.setRelaxedEvent(null);
				}
			}
		}

		// Handshape classifications are cleared and rebuilt from the panel. In the two-handed
		// branch properties2 is non-null, because the two-handed path above either kept a
		// dependent, created one, or returned before reaching here.
		properties.clearHandshapeInformation();
		if (hshPanel.isTwoHandedSelected()) {
			properties2.clearHandshapeInformation();
			StartEndHandshapesType sameDiffHandshapes;
			if (handshapeClassification == LeftRightHandshapesType.SAME) {
				properties.setTwoHandedHandshapesClassification(GestureEntityProperties.SAME_HANDSHAPES_LR);
				properties2.setTwoHandedHandshapesClassification(GestureEntityProperties.SAME_HANDSHAPES_LR);
				sameDiffHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
				if (sameDiffHandshapes == StartEndHandshapesType.SAME) {
					properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					properties2.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
				} else {
					properties.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					properties2.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
			} else if (handshapeClassification == LeftRightHandshapesType.ALTERNATING) {
				properties.setTwoHandedHandshapesClassification(GestureEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
				properties2.setTwoHandedHandshapesClassification(GestureEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
				sameDiffHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
				if (sameDiffHandshapes == StartEndHandshapesType.SAME) {
					properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					properties2.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
				} else {
					properties.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					properties2.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
			} else {
				// Any selection other than same or alternating is stored as different handshapes,
				// with separate start/end values for each hand.
				properties.setTwoHandedHandshapesClassification(GestureEntityProperties.DIFFERENT_HANDSHAPES_LR);
				properties2.setTwoHandedHandshapesClassification(GestureEntityProperties.DIFFERENT_HANDSHAPES_LR);

				StartEndHandshapesType selectedStartEndHandshapeR = hshPanel.getSelectedSameDifStartEndHandshapesR();
				StartEndHandshapesType selectedStartEndHandshapeL = hshPanel.getSelectedSameDifStartEndHandshapesL();
				if (selectedStartEndHandshapeR == StartEndHandshapesType.SAME) {
					properties.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					properties2.setStartEndHandshapeRightHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
				} else {
					properties.setStartEndHandshapeRightHand(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					properties2.setStartEndHandshapeRightHand(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
				if (selectedStartEndHandshapeL == StartEndHandshapesType.SAME) {
					properties.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
					properties2.setStartEndHandshapeLeftHand(GestureEntityProperties.SAME_START_END_HANDSHAPE);
				} else {
					properties.setStartEndHandshapeLeftHand(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					properties2.setStartEndHandshapeLeftHand(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
			}
		} else {
			StartEndHandshapesType sameDiffHandshapes;
			sameDiffHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
			if (sameDiffHandshapes == StartEndHandshapesType.SAME) {
				properties.setStartEndHandshape(GestureEntityProperties.SAME_START_END_HANDSHAPE);
			} else {
				properties.setStartEndHandshape(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE);
			}
		}
		// isTwoHanded reflects the panel choice set above; a one-handed result unlinks the
		// dependent from the edited entity.
		if (!properties.isTwoHanded()) {
			currentGestureEntity.setDependentGestureEntity(null);
			currentGestureEntity.setCorrespondingGestureEntityID(null);
		}

		// The gesture-type panel writes its selections, then both selected-handshape panes are
		// emptied.
		getGestureTypePanel().setSelectedGestureTypes();

		hshPanel.getSelectedRightHandshapesPane().removeAll();
		hshPanel.getSelectedLeftHandshapesPane().removeAll();

		// Repaints and refreshes the loaded database and utterance lists, then copies the
		// toolbar's selected event times into MediaToolbarCommons.
		wrapper.getSignStreamSegmentPanel().repaint();
		wrapper.getSignStreamSegmentPanel().updateLoadedDatabase();
		wrapper.getSignStreamSegmentPanel().getUtteranceView().updateUtteranceLists();
		MediaToolbarCommons.setSelectedEventStartTime(mediaToolBar.selectedEvent().getStartTimeInfo());
		MediaToolbarCommons.setSelectedEventEndTime(mediaToolBar.selectedEvent().getEndTimeInfo());
	}


	@Deprecated
	private void addOrUpdateSignTypes(final GestureEventsEntity glossEntity,
			final FieldWrappersCollection collection) {

	}

	/**
	 * Rebuilds the location entity for a gesture from a new LocationInfo. An empty info deletes
	 * the existing location entity and clears its links. Otherwise one event per configured
	 * location type either replaces the events of the existing entity or fills a new one.
	 */
	private void addOrUpdateLocations(final GestureEventsEntity glossEntity, final FieldWrappersCollection collection) {
		SignStreamSegmentPanel segmentPanel;
		segmentPanel = glossEntity.getSignStreamSegmentPanel();
		Location_XYZEntity depLocEntity = glossEntity.getDependentLocationEntity();
		LocationInfo newInfo = new LocationInfo();
		GestureEventsEntity depGlsEntity = glossEntity.getDependentGestureEntity();
		String locFieldID;
		// The dominant location field is used when editing the dominant tier or when a dependent
		// gesture exists, and the non-dominant one otherwise.
		if (isCurrentGestureDominant() || depGlsEntity != null) {
			locFieldID = Util.DOM_LOCATION_XYZ_FIELD_ID;
		} else {
			locFieldID = Util.NDOM_LOCATION_XYZ_FIELD_ID;
		}
		Location_XYZFieldWrapper lfWrapper = (Location_XYZFieldWrapper) collection.getFieldWrapperWithFieldID(locFieldID);
		if (lfWrapper == null) {
			lfWrapper = (Location_XYZFieldWrapper) view.getSegment().getRootLabelObject().getGestureNRelatedLabelObject().getChildWithFieldID(locFieldID).getWrapper();
		}

		if (newInfo.isEmpty()) {
			if (depLocEntity != null) {
				lfWrapper.getField().deleteEntity(depLocEntity);
				glossEntity.setDependentLocationEntityID(null);
				glossEntity.setDependentLocationEntity(null);
			}
			return;
		}

		final double startTime = glossEntity.getStartTimeInfo().doubleValue();
		final double endTime = glossEntity.getEndTimeInfo().doubleValue();

		final ArrayList<Location_XYZEvent> eventsList = new ArrayList<Location_XYZEvent>();
		final ArrayList<LocationType> locationTypes = SS3Singleton.getLocationConfig().getLocationTypes();
		Time startTimeInfo;
		// Event times spread across the gesture: the first type at the start, the last at the end,
		// and the rest at start + i * (end - start) / (newInfo.size() - 1). Example: start 1000,
		// end 2000 and newInfo.size() of 3 give 1500 for i = 1.
		for (int i = 0; i < locationTypes.size(); i++) {
			double time;
			Location_XYZType type = new Location_XYZType(locationTypes.get(i));
			if (i == 0) {
				time = startTime;
			} else if (i == locationTypes.size() - 1) {
				time = endTime;
			} else {
				time = startTime + i * (endTime - startTime) / (newInfo.size() - 1);
			}
			// Times are rounded to whole timestamps before conversion, and each event takes the
			// location the info holds for its type.
			startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
			final Location_XYZEvent event = new Location_XYZEvent(segmentPanel, type, newInfo.getLocation(new LocationType(type)));
			event.setStartTimeInfo(startTimeInfo);
			eventsList.add(event);
		}

		// An existing entity is reset and refilled in place. Otherwise a new entity is built from
		// a fresh events collection, given a unique number, spanned from its first to its last
		// event, and added to the field.
		if (depLocEntity != null) {
			depLocEntity.reset();
			depLocEntity.setEvents(eventsList);

			if (depGlsEntity != null) {
				depGlsEntity.setDependentLocationEntity(depLocEntity);
			}
		} else {
			/* Event Collection */
			final Location_XYZEventsCollection newLocEventsColl = new Location_XYZEventsCollection();
			for (Location_XYZEvent locationEvent : eventsList) {
				newLocEventsColl.addEvent(locationEvent);
			}

			/* New Location Entity */
			final Location_XYZEntity newLocEnt = new Location_XYZEntity(Util.getLongUniqueNumber(), newLocEventsColl, segmentPanel, lfWrapper.getField());
			newLocEnt.setStartTimeInfo(newLocEventsColl.getFirstEvent().getStartTimeInfo());
			newLocEnt.setEndTimeInfo(newLocEventsColl.getLastEvent().getEndTimeInfo());
			lfWrapper.addEventsEntity(newLocEnt);

			/* Add the dependent entity to the gloss entity */
			glossEntity.setDependentLocationEntity(newLocEnt);

			if (depGlsEntity != null) {
				depGlsEntity.setDependentLocationEntity(newLocEnt);
			}
			// The new location refers to the edited gesture when it is on the non-dominant tier
			// without a dependent, and to the dependent otherwise.
			if (!isCurrentGestureDominant() && depGlsEntity == null) {
				newLocEnt.setRefGestureEntity(glossEntity);
			} else {
				newLocEnt.setRefGestureEntity(depGlsEntity);
			}
		}
	}


	/**
	 * Writes the bean's dominant-slot images to the dominant-tier fields and its non-dominant-slot
	 * images to the non-dominant-tier fields. On each tier the gesture entity is the edited entity
	 * when its field ID matches that tier, and the dependent otherwise. For each side, having no
	 * images deletes that tier's hand, handshape and orientation entities; otherwise existing
	 * entities are reset with the new images and missing ones are created after a hand entity to
	 * hang them on.
	 */
	private void addOrUpdateHandShapes(final HandShapeBean_XYZ bean, final GestureEventsEntity entity,
			final FieldWrappersCollection collection) {
		final GestureEventsEntity depGlsEntity = entity.getDependentGestureEntity();
		final String fieldID = entity.getField().getFieldID();

		// dom lists feed the dominant tier and ndom lists the non-dominant tier, whichever tier is
		// being edited.
		final ArrayList<HandShapeImage> domHndShapeImgs = new ArrayList<HandShapeImage>(bean.getSelectedDomHandShapeImages());
		final ArrayList<HandShapeImage> ndomHndShapeImgs = new ArrayList<HandShapeImage>(bean.getSelectedNdomHandShapeImages());

		final ArrayList<OrientationImage> domOrientationImgs = new ArrayList<OrientationImage>(bean.getSelectedDomOrientationImages());
		final ArrayList<OrientationImage> ndomOrientationImgs = new ArrayList<OrientationImage>(bean.getSelectedNdomOrientationImages());

		/* Dominant hand */
		GestureChainedEventsEntity dhEntity = null;
		/* Non-dominant hand */
		GestureChainedEventsEntity ndhEntity = null;
		SignStreamSegmentPanel segmentPanel;
		segmentPanel = entity.getSignStreamSegmentPanel();

		/* Entities of the current gesture */
		GestureChainedEventsEntity handEntity = entity.getDependentHandEntity();
		HandShapeEntity_XYZ handShapeEntity = entity.getDependentHandShapeEntity();
		OrientationEntity_XYZ orientationEntity = entity.getDependentOrientationEntity();


		/* Entities of the dependent gesture */
		GestureChainedEventsEntity depHandEntity = null;
		HandShapeEntity_XYZ depHandShapeEntity_XYZ = null;
		OrientationEntity_XYZ depOrientationEntity_XYZ = null;

		if (depGlsEntity != null) {
			depHandEntity = depGlsEntity.getDependentHandEntity();
			depHandShapeEntity_XYZ = depGlsEntity.getDependentHandShapeEntity();
			depOrientationEntity_XYZ = depGlsEntity.getDependentOrientationEntity();
		}

		// Each wrapper is looked up in the collection first, and in the label object tree when the
		// collection lacks it.
		LabelObject gestObj = view.getSegment().getRootLabelObject().getGestureNRelatedLabelObject();
		String domGestureHandFieldID = Util.DOM_GESTURE_HAND_FIELD_ID;
		RightLeftHandField_XYZWrapper domHandWrapper = (RightLeftHandField_XYZWrapper) collection.getFieldWrapperWithFieldID(domGestureHandFieldID);
		if (domHandWrapper == null) {
			domHandWrapper = (RightLeftHandField_XYZWrapper) gestObj.getChildWithFieldID(domGestureHandFieldID).getWrapper();
		}
		String domGestureHandshapeFieldID = Util.DOM_GESTURE_HANDSHAPE_FIELD_ID;
		HandShapeField_XYZWrapper domHandShapeWrapper = (HandShapeField_XYZWrapper) collection.getFieldWrapperWithFieldID(domGestureHandshapeFieldID);
		if (domHandShapeWrapper == null) {
			domHandShapeWrapper = (HandShapeField_XYZWrapper) gestObj.getChildWithFieldID(domGestureHandshapeFieldID).getWrapper();
		}
		String domGestureOrientationFieldID = Util.DOM_GESTURE_ORIENTATION_FIELD_ID;
		OrientationField_XYZWrapper domOrientationWrapper = (OrientationField_XYZWrapper) collection.getFieldWrapperWithFieldID(domGestureOrientationFieldID);
		if (domOrientationWrapper == null) {
			domOrientationWrapper = (OrientationField_XYZWrapper) gestObj.getChildWithFieldID(domGestureOrientationFieldID).getWrapper();
		}
		String ndomGestureHandFieldID = Util.NDOM_GESTURE_HAND_FIELD_ID;
		RightLeftHandField_XYZWrapper ndomHandWrapper = (RightLeftHandField_XYZWrapper) collection.getFieldWrapperWithFieldID(ndomGestureHandFieldID);
		if (ndomHandWrapper == null) {
			ndomHandWrapper = (RightLeftHandField_XYZWrapper) gestObj.getChildWithFieldID(ndomGestureHandFieldID).getWrapper();
		}
		String ndomGestureHandshapeFieldID = Util.NDOM_GESTURE_HANDSHAPE_FIELD_ID;
		HandShapeField_XYZWrapper ndomHandShapeWrapper = (HandShapeField_XYZWrapper) collection.getFieldWrapperWithFieldID(ndomGestureHandshapeFieldID);
		if (ndomHandShapeWrapper == null) {
			ndomHandShapeWrapper = (HandShapeField_XYZWrapper) gestObj.getChildWithFieldID(ndomGestureHandshapeFieldID).getWrapper();
		}

		String ndomGestureOrientationFieldID = Util.NDOM_GESTURE_ORIENTATION_FIELD_ID;
		OrientationField_XYZWrapper ndomOrientationWrapper = (OrientationField_XYZWrapper) collection.getFieldWrapperWithFieldID(ndomGestureOrientationFieldID);
		if (ndomOrientationWrapper == null) {
			ndomOrientationWrapper = (OrientationField_XYZWrapper) gestObj.getChildWithFieldID(ndomGestureOrientationFieldID).getWrapper();
		}

		/* Dominant hand */
		if (domHndShapeImgs.isEmpty() && domOrientationImgs.isEmpty()) {
			/* Purge handshape, handshapeentity, orientation and orientation entity */
			if (fieldID.equals(Util.DOM_GESTURE_FIELD_ID)) {
				// With both dominant lists empty on the dominant tier, the edited entity loses its
				// hand, handshape and orientation entities.
				if (handEntity != null) {
					domHandWrapper.getField().deleteEntity(handEntity);
				}
				if (handShapeEntity != null) {
					domHandShapeWrapper.getHandShapeField_XYZ().deleteEntity(handShapeEntity);
				}

				if (orientationEntity != null) {
					domOrientationWrapper.getOrientationField_XYZ().deleteEntity(orientationEntity);
				}

				entity.setDependentHandEntity(null);
				entity.setDependentHandShapeEntity(null);
				entity.setDependentOrientationEntity(null);
			} else if (fieldID.equals(Util.NDOM_GESTURE_FIELD_ID)) {

				// When the non-dominant tier is being edited, the dominant-side entities to delete
				// belong to the dependent.
				if (depHandEntity != null) {
					domHandWrapper.getField().deleteEntity(depHandEntity);
				}
				if (depHandShapeEntity_XYZ != null) {
					domHandShapeWrapper.getHandShapeField_XYZ().deleteEntity(depHandShapeEntity_XYZ);
				}
				if (depOrientationEntity_XYZ != null) {
					domOrientationWrapper.getOrientationField_XYZ().deleteEntity(depOrientationEntity_XYZ);
				}
				if (depGlsEntity != null) {
					depGlsEntity.setDependentHandEntity(null);
					depGlsEntity.setDependentHandShapeEntity(null);
					depGlsEntity.setDependentOrientationEntity(null);
				}
			}
		} else if (fieldID.equals(Util.DOM_GESTURE_FIELD_ID)) {
			/* Update/ add the handshape */
			if (handEntity != null) {
				// The hand entity's text follows the gesture text.
				handEntity.getTextValue().setText(entity.getText());
			}

			if (!domHndShapeImgs.isEmpty()) {
				if (handShapeEntity != null) {
					/* Handshape Entity - already exists */
					Time startTimeInfo = handShapeEntity.getStartTimeInfo();
					Time endTimeInfo = handShapeEntity.getEndTimeInfo();

					// With locked alignments, the rebuilt handshape entity spans the gesture's
					// text value; otherwise it keeps its current start and end.
					if (entity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = entity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}

					SS3Entity ent = HandShapeEntity_XYZ.createSS3Entity(domHndShapeImgs, startTimeInfo, endTimeInfo);
					handShapeEntity.resetEntity(ent);
				} else {
					/* Create a new Handshape Entity */
					/* Add a hand entity first - create a hook only - i.e. no new information is provided */
					dhEntity = addHandEntity(domHandWrapper, entity, segmentPanel);
					// The hand entity created just above is the hook the new handshape entity
					// attaches to; everything is then linked back to the gesture and locked to its
					// alignments.
					HandShapeEntity_XYZ dHshEntity = HandShapeEntity_XYZ.createHandShapeEntity_XYZ(bean, domHndShapeImgs, dhEntity, domHandShapeWrapper.getHandShapeField_XYZ());

					domHandShapeWrapper.getHandShapeField_XYZ().addHandShapeEntity_XYZ(dHshEntity);
					entity.setDependentHandEntity(dhEntity);
					entity.setDependentHandShapeEntity(dHshEntity);
					dHshEntity.setRefGestureEntity(entity);
					entity.setLockedGesturePhonAlignments(true);
					dhEntity.setLockedGesturePhonAlignments(true);
					dHshEntity.setLockedGesturePhonAlignments(true);
				}
			}

			if (!domOrientationImgs.isEmpty()) {
				if (orientationEntity != null) {
					/* Orientation Entity - already exists */
					Time startTimeInfo = orientationEntity.getStartTimeInfo();
					Time endTimeInfo = orientationEntity.getEndTimeInfo();

					if (entity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = entity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}

					SS3Entity ent = OrientationEntity_XYZ.createSS3EntityOrientation(domOrientationImgs, startTimeInfo, endTimeInfo);
					orientationEntity.resetEntity(ent);
				} else {
					/* Create a new Orientation Entity */
					dhEntity = entity.getDependentHandEntity();
					// orientations without handshapes (one-frame gesture): the hand hook as for handshapes
					if (dhEntity == null) {
						dhEntity = addHandEntity(domHandWrapper, entity, segmentPanel);
						entity.setDependentHandEntity(dhEntity);
					}
					// The orientation entity hangs on the same hand entity as the handshapes when
					// one exists.
					OrientationEntity_XYZ dOEntity = OrientationEntity_XYZ.createOrientationEntity_XYZ(bean, domOrientationImgs, dhEntity, domOrientationWrapper.getOrientationField_XYZ());

					domOrientationWrapper.getOrientationField_XYZ().addOrientationEntity_XYZ(dOEntity);
					entity.setDependentOrientationEntity(dOEntity);
					dOEntity.setRefGestureEntity(entity);
					entity.setLockedGesturePhonAlignments(true);
					dOEntity.setLockedGesturePhonAlignments(true);
				}
			}

		} else if (fieldID.equals(Util.NDOM_GESTURE_FIELD_ID)) {
			if (depHandEntity != null) {
				depHandEntity.getTextValue().setText(entity.getText());
			}

			if (!domHndShapeImgs.isEmpty()) {
				if (depHandShapeEntity_XYZ != null) {
					/* Handshape Entity - already exists */
					Time startTimeInfo = depHandShapeEntity_XYZ.getStartTimeInfo();
					Time endTimeInfo = depHandShapeEntity_XYZ.getEndTimeInfo();

					// For the dependent, its own alignments and text value decide the time span.
					if (depGlsEntity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = depGlsEntity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}

					SS3Entity ent = HandShapeEntity_XYZ.createSS3Entity(domHndShapeImgs, startTimeInfo, endTimeInfo);
					depHandShapeEntity_XYZ.resetEntity(ent);
				} else {
					/* Create a new Handshape Entity */
					/* Add a hand entity first */
					dhEntity = addHandEntity(domHandWrapper, depGlsEntity, segmentPanel);
					HandShapeEntity_XYZ dHshEntity = HandShapeEntity_XYZ.createHandShapeEntity_XYZ(bean, domHndShapeImgs, dhEntity, domHandShapeWrapper.getHandShapeField_XYZ());

					domHandShapeWrapper.getHandShapeField_XYZ().addHandShapeEntity_XYZ(dHshEntity);
					depGlsEntity.setDependentHandEntity(dhEntity);
					depGlsEntity.setDependentHandShapeEntity(dHshEntity);
					dHshEntity.setRefGestureEntity(depGlsEntity);
					depGlsEntity.setLockedGesturePhonAlignments(true);
					dhEntity.setLockedGesturePhonAlignments(true);
					dHshEntity.setLockedGesturePhonAlignments(true);
				}
			}

			if (!domOrientationImgs.isEmpty()) {
				if (depOrientationEntity_XYZ != null) {
					/* Orientation Entity - already exists */
					Time startTimeInfo = depOrientationEntity_XYZ.getStartTimeInfo();
					Time endTimeInfo = depOrientationEntity_XYZ.getEndTimeInfo();

					if (depGlsEntity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = depGlsEntity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}

					SS3Entity ent = OrientationEntity_XYZ.createSS3EntityOrientation(domOrientationImgs, startTimeInfo, endTimeInfo);
					depOrientationEntity_XYZ.resetEntity(ent);
				} else {
					/* Create a new Orientation Entity */
					dhEntity = depGlsEntity.getDependentHandEntity();
					if (dhEntity == null) {
						dhEntity = addHandEntity(domHandWrapper, depGlsEntity, segmentPanel);
						depGlsEntity.setDependentHandEntity(dhEntity);
					}
					OrientationEntity_XYZ dOEntity = OrientationEntity_XYZ.createOrientationEntity_XYZ(bean, domOrientationImgs, dhEntity, domOrientationWrapper.getOrientationField_XYZ());

					domOrientationWrapper.getOrientationField_XYZ().addOrientationEntity_XYZ(dOEntity);
					depGlsEntity.setDependentOrientationEntity(dOEntity);
					dOEntity.setRefGestureEntity(depGlsEntity);
					depGlsEntity.setLockedGesturePhonAlignments(true);
					dOEntity.setLockedGesturePhonAlignments(true);
				}
			}
		}

		/* Non-Dominant hand */
		if (ndomHndShapeImgs.isEmpty() && ndomOrientationImgs.isEmpty()) {
			/* Purge handshape, handshapeentity, orientation and orientation entity */
			if (fieldID.equals(Util.NDOM_GESTURE_FIELD_ID)) {
				// With both non-dominant lists empty on the non-dominant tier, the edited entity
				// is stripped of its hand, handshape and orientation entities.
				if (handEntity != null) {
					ndomHandWrapper.getField().deleteEntity(handEntity);
				}
				if (handShapeEntity != null) {
					ndomHandShapeWrapper.getHandShapeField_XYZ().deleteEntity(handShapeEntity);
				}
				if (orientationEntity != null) {
					ndomOrientationWrapper.getOrientationField_XYZ().deleteEntity(orientationEntity);
				}

				entity.setDependentHandEntity(null);
				entity.setDependentHandShapeEntity(null);
				entity.setDependentOrientationEntity(null);
			} else if (fieldID.equals(Util.DOM_GESTURE_FIELD_ID)) {
				/* Handle the non-dominant hand */
				if (depHandEntity != null) {
					// When the dominant tier is being edited, the non-dominant entities removed
					// are the dependent's.
					ndomHandWrapper.getField().deleteEntity(depHandEntity);
				}
				if (depHandShapeEntity_XYZ != null) {
					ndomHandShapeWrapper.getHandShapeField_XYZ().deleteEntity(depHandShapeEntity_XYZ);
				}
				if (depOrientationEntity_XYZ != null) {
					ndomOrientationWrapper.getOrientationField_XYZ().deleteEntity(depOrientationEntity_XYZ);
				}
				if (depGlsEntity != null) {
					depGlsEntity.setDependentHandEntity(null);
					depGlsEntity.setDependentHandShapeEntity(null);
					depGlsEntity.setDependentOrientationEntity(null);
				}
			}
		} else if (fieldID.equals(Util.NDOM_GESTURE_FIELD_ID)) {
			/* Updating */
			if (handEntity != null) {
				handEntity.getTextValue().setText(entity.getText());
			}

			if (!ndomHndShapeImgs.isEmpty()) {
				if (handShapeEntity != null) {
					/* Handshape Entity - already exists */
					Time startTimeInfo = handShapeEntity.getStartTimeInfo();
					Time endTimeInfo = handShapeEntity.getEndTimeInfo();

					/* Follow the gesture alignments when they are locked */
					if (entity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = entity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}
					SS3Entity ent = HandShapeEntity_XYZ.createSS3Entity(ndomHndShapeImgs, startTimeInfo, endTimeInfo);
					handShapeEntity.resetEntity(ent);

				} else {
					/* Create a new Handshape Entity */
					/* Add a hand entity first - create a hook only - i.e. no new information is provided */
					ndhEntity = addHandEntity(ndomHandWrapper, entity, segmentPanel);
					HandShapeEntity_XYZ ndHshEntity = HandShapeEntity_XYZ.createHandShapeEntity_XYZ(bean, ndomHndShapeImgs, ndhEntity, ndomHandShapeWrapper.getHandShapeField_XYZ());

					ndomHandShapeWrapper.getHandShapeField_XYZ().addHandShapeEntity_XYZ(ndHshEntity);
					entity.setDependentHandEntity(ndhEntity);
					entity.setDependentHandShapeEntity(ndHshEntity);
					ndHshEntity.setRefGestureEntity(entity);
					entity.setLockedGesturePhonAlignments(true);
					ndhEntity.setLockedGesturePhonAlignments(true);
					ndHshEntity.setLockedGesturePhonAlignments(true);
				}
			}
			if (!ndomOrientationImgs.isEmpty()) {
				if (orientationEntity != null) {
					/* Orientation Entity - already exists */
					Time startTimeInfo = orientationEntity.getStartTimeInfo();
					Time endTimeInfo = orientationEntity.getEndTimeInfo();

					/* Follow the gesture alignments when they are locked */
					if (entity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = entity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}
					SS3Entity ent = OrientationEntity_XYZ.createSS3EntityOrientation(ndomOrientationImgs, startTimeInfo, endTimeInfo);
					orientationEntity.resetEntity(ent);
				} else {
					/* Create a new Orientation Entity */
					ndhEntity = entity.getDependentHandEntity();
					// A new hand hook is made only when the entity has none; it is set on the
					// entity after the orientation entity is added.
					if (ndhEntity == null) {
						ndhEntity = addHandEntity(ndomHandWrapper, entity, segmentPanel);
					}
					OrientationEntity_XYZ ndOEntity = OrientationEntity_XYZ.createOrientationEntity_XYZ(bean, ndomOrientationImgs, ndhEntity, ndomOrientationWrapper.getOrientationField_XYZ());

					ndomOrientationWrapper.getOrientationField_XYZ().addOrientationEntity_XYZ(ndOEntity);
					entity.setDependentHandEntity(ndhEntity);
					entity.setDependentOrientationEntity(ndOEntity);
					ndOEntity.setRefGestureEntity(entity);
					entity.setLockedGesturePhonAlignments(true);
					ndhEntity.setLockedGesturePhonAlignments(true);
					ndOEntity.setLockedGesturePhonAlignments(true);
				}
			}
		} else if (fieldID.equals(Util.DOM_GESTURE_FIELD_ID)) {
			if (depHandEntity != null) {
				depHandEntity.getTextValue().setText(entity.getText());
			}

			if (!ndomHndShapeImgs.isEmpty()) {
				if (depHandShapeEntity_XYZ != null) {
					/* Handshape Entity - already exists */
					Time startTimeInfo = depHandShapeEntity_XYZ.getStartTimeInfo();
					Time endTimeInfo = depHandShapeEntity_XYZ.getEndTimeInfo();

					/* Follow the gesture alignments when they are locked */
					if (depGlsEntity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = depGlsEntity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}
					SS3Entity ent = HandShapeEntity_XYZ.createSS3Entity(ndomHndShapeImgs, startTimeInfo, endTimeInfo);
					depHandShapeEntity_XYZ.resetEntity(ent);

				} else {
					/* Create a new Handshape Entity */
					/* Add a hand entity first */
					ndhEntity = addHandEntity(ndomHandWrapper, depGlsEntity, segmentPanel);
					HandShapeEntity_XYZ ndHshEntity = HandShapeEntity_XYZ.createHandShapeEntity_XYZ(bean, ndomHndShapeImgs, ndhEntity, ndomHandShapeWrapper.getHandShapeField_XYZ());

					ndomHandShapeWrapper.getHandShapeField_XYZ().addHandShapeEntity_XYZ(ndHshEntity);
					// The dependent links are set only when a dependent exists, while the new hand
					// and handshape entities are locked in either case.
					if (depGlsEntity != null) {
						depGlsEntity.setDependentHandShapeEntity(ndHshEntity);
						ndHshEntity.setRefGestureEntity(depGlsEntity);
						depGlsEntity.setDependentHandEntity(ndhEntity);
						depGlsEntity.setLockedGesturePhonAlignments(true);
					}
					ndhEntity.setLockedGesturePhonAlignments(true);
					ndHshEntity.setLockedGesturePhonAlignments(true);
				}
			}

			if (!ndomOrientationImgs.isEmpty()) {
				if (depOrientationEntity_XYZ != null) {
					/* Orientation Entity - already exists */
					Time startTimeInfo = depOrientationEntity_XYZ.getStartTimeInfo();
					Time endTimeInfo = depOrientationEntity_XYZ.getEndTimeInfo();

					if (depGlsEntity.isLockedGesturePhonAlignments()) {
						GestureChainedEvent value = depGlsEntity.getTextValue();
						startTimeInfo = value.getStartTimeInfo();
						endTimeInfo = value.getEndTimeInfo();
					}
					SS3Entity ent = OrientationEntity_XYZ.createSS3EntityOrientation(ndomOrientationImgs, startTimeInfo, endTimeInfo);
					depOrientationEntity_XYZ.resetEntity(ent);
				} else {
					/* Create a new Orientation Entity */
					ndhEntity = depGlsEntity.getDependentHandEntity();
					if (ndhEntity == null) {
						ndhEntity = addHandEntity(ndomHandWrapper, depGlsEntity, segmentPanel);
					}
					depOrientationEntity_XYZ = OrientationEntity_XYZ.createOrientationEntity_XYZ(bean, ndomOrientationImgs, ndhEntity, ndomOrientationWrapper.getOrientationField_XYZ());

					ndomOrientationWrapper.getOrientationField_XYZ().addOrientationEntity_XYZ(depOrientationEntity_XYZ);
					if (depGlsEntity != null) {
						depGlsEntity.setDependentHandEntity(ndhEntity);
						depGlsEntity.setDependentOrientationEntity(depOrientationEntity_XYZ);
						depOrientationEntity_XYZ.setRefGestureEntity(depGlsEntity);
						depGlsEntity.setLockedGesturePhonAlignments(true);
					}
					ndhEntity.setLockedGesturePhonAlignments(true);
					depOrientationEntity_XYZ.setLockedGesturePhonAlignments(true);
				}
			}
		}

		/* Update unique numbers */
		if (entity != null && entity.getDependentHandEntity() != null) {
			// Each hand entity takes its own gesture's incomplete flag.
			entity.getDependentHandEntity().setIncompleteGesture(entity.getIncompleteGesture());
			entity.getDependentHandEntity().setShowUniqueNumber(entity.getShowUniqueNumber());
			entity.getDependentHandEntity().setUniqueNumber(entity.getUniqueNumber());
		}
		if (depGlsEntity != null && depGlsEntity.getDependentHandEntity() != null) {
			depGlsEntity.getDependentHandEntity().setIncompleteGesture(depGlsEntity.getIncompleteGesture());
			// The dependent's hand entity receives the edited entity's show-number flag and unique
			// number, so both tiers' hand entities carry the same number.
			depGlsEntity.getDependentHandEntity().setShowUniqueNumber(entity.getShowUniqueNumber());
			depGlsEntity.getDependentHandEntity().setUniqueNumber(entity.getUniqueNumber());
		}
	}

	/**
	 * Creates a hand entity whose text event copies the gesture's text value times and text. It
	 * gives the entity a new unique ID, determines its parent, adds it through the wrapper, points
	 * it at the gesture's ID, highlights it and locks its alignments. The gesture's alignments are
	 * locked too, which makes later handshape and orientation updates follow its text value.
	 */
	private GestureChainedEventsEntity addHandEntity(final RightLeftHandField_XYZWrapper wrp,
			final GestureEventsEntity glsEntity,
			final SignStreamSegmentPanel panel) {
		final GestureChainedEvent value = glsEntity.getTextValue();
		glsEntity.setLockedGesturePhonAlignments(true);
		/* Set the alignments the same as in sign text */
		final Time startTimeInfo = value.getStartTimeInfo();
		final Time endTimeInfo = value.getEndTimeInfo();
		/* Right-left-hand Field */
		final GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
		final GestureEvent gEvent = new GestureEvent(panel);
		gEvent.setStartTimeInfo(startTimeInfo);
		gEvent.setEndTimeInfo(endTimeInfo);
		gEvent.setText(value.getText());
		collection.setTextValueEvent(gEvent);
		/* Gesture Chained Events Entity */
		final GestureChainedEventsEntity handEntity = new GestureChainedEventsEntity(collection, panel, wrp.getField());
		handEntity.setID(Util.getUniqueNumber());
		handEntity.setField(wrp.getField());
		handEntity.determineParentEntity();
		wrp.addEventsEntity(handEntity);
		handEntity.setRefEntityId(glsEntity.getID());
		handEntity.highlight();
		handEntity.setLockedGesturePhonAlignments(true);
		return handEntity;
	}

	/**
	 * Fills the primary entry and label fields with trimmed text; if either argument is null,
	 * neither field changes.
	 */
	public void populateMainGestureAndVariantLabels(final String mainGestureLabel, final String variantLabel) {
		if (mainGestureLabel == null || variantLabel == null) {
			return;
		}
		primaryEntryField.setText(mainGestureLabel.trim());
		variantField.setText(variantLabel.trim());
	}

	/**
	 * Dispatches on the numeric action command. Bypass saves without checks, Enter first checks a
	 * two-handed sign, and Cancel hides the dialog without writing to the entity. Sign bank
	 * controls are re-evaluated after the switch, including after a refused Enter.
	 */
	@Override
	public void actionPerformed(final ActionEvent ae) {
		final String str = ae.getActionCommand();
		switch (Integer.parseInt(str)) {

		case ENTER_BYPASS:
			saveChanges();
			view.update();
			view.getSignStreamSegmentPanel().getUtteranceView().getNonmanualFieldsView().getCSFieldDialog().getCSFieldPanel().showAllFields();
			SS3Singleton.getSignStreamApplication().repaint();
			parent.setVisible(false);
			System.gc();
			break;

		case ENTER:
			if (hshPanel.isTwoHanded()) {
				final ArrayList<HandShapeImage> rhImages = hshPanel.getSelectedRightHandshapesPane().getHandshapes();
				final ArrayList<HandShapeImage> lhImages = hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
				final ArrayList<OrientationImage> rOImages = hshPanel.getSelectedRightHandshapesPane().getOrientations();
				final ArrayList<OrientationImage> lOImages = hshPanel.getSelectedLeftHandshapesPane().getOrientations();
				// A two-handed sign is refused when one hand has images and the other has none,
				// for handshapes or for orientations; && binds tighter than ||, so each pair of
				// conditions is tested separately. Example: right [A] with left [] is refused,
				// while right [A, B] with left [C] passes.
				final boolean rightSizeMatch = rhImages.size() != lhImages.size();
				final boolean leftSizeMatch = rOImages.size() != lOImages.size();
				if ((rightSizeMatch) && (rhImages.size() == 0 || lhImages.size() == 0)
						|| (leftSizeMatch) && (rOImages.size() == 0 || lOImages.size() == 0)) {
					SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_EMPTY_HANDSHAPES_ORIENTATIONS);
					// The break leaves the dialog open so the images can be corrected.
					break;
				}
			}
			saveChanges();
			view.update();
			view.getSignStreamSegmentPanel().getUtteranceView().getNonmanualFieldsView().getCSFieldDialog().getCSFieldPanel().showAllFields();
			SS3Singleton.getSignStreamApplication().repaint();
			parent.setVisible(false);
			System.gc();
			break;
		// Cancel refreshes the gesture-type panel and hides the dialog.
		case CANCEL:
			gstPanel.update();
			parent.setVisible(false);
			break;
		default:
			break;
		}
		/* signbank availability */
		checkSignTypeAndUpdateSignBankFunctionality();
	}

	/**
	 * Lexical, number and loan signs enable the sign bank controls, fingerspelled, gesture and
	 * classifier signs disable them, and with no type selected the controls stay as they were.
	 */
	public void checkSignTypeAndUpdateSignBankFunctionality() {
		if (hshPanel.isLexical() || hshPanel.isNumber() || hshPanel.isLoan()) {
			enableSignBankFunctionality(true);
		} else if (hshPanel.isFingerspelled() || hshPanel.isGesture() || hshPanel.isClassifier()) {
			enableSignBankFunctionality(false);
		}
	}

	/**
	 * Toggles the primary entry field and the Add To Sign Bank button together.
	 */
	public void enableSignBankFunctionality(final boolean enabled) {
		primaryEntryField.setEnabled(enabled);
		addNewSign.setEnabled(enabled);
	}

	public boolean isOneHandedSelected() {
		return hshPanel.isOneHandedSelected();
	}

	public boolean isTwoHandedSelected() {
		return hshPanel.isTwoHandedSelected();
	}

	/**
	 * True only for "R"; it is false before any entity has been loaded, while dominantHand is
	 * null.
	 */
	public boolean isDominantHandRight() {
		return "R".equals(dominantHand);
	}

	/**
	 * Compares the edited wrapper's field ID with the dominant gesture field ID exactly, so case
	 * matters here, unlike the case-insensitive tier checks in update.
	 */
	public boolean isCurrentGestureDominant() {
		/* Detect which tier is being edited */
		return wrapper.getGestureField().getFieldID().equals(Util.DOM_GESTURE_FIELD_ID);
	}

	public String getDominantHand() {
		return dominantHand;
	}


	public JDialog getParentDialog() {
		return parent;
	}

	public JButton getEnterButton() {
		return enter;
	}


	/**
	 * Null until update or updateChanges has found an entity.
	 */
	public GestureEventsEntity getCurrentGestureEntity() {
		return currentGestureEntity;
	}

	public SignType_XYZ getCurrentSignType() {
		return currentSignType;
	}
	
	/**
	 * Overrides the sign type chosen by update.
	 */
	public void setCurrentSignType(SignType_XYZ currentSignType) {
		this.currentSignType = currentSignType;
	}
	
	public GestureTypePanel getGestureTypePanel() {
		return gstPanel;
	}

	public GestureNRelatedView getGestureNRelatedView() {
		return view;
	}
	
}
