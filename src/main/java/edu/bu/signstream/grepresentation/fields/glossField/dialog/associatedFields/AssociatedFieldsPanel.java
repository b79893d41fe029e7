/*
 * Edits one gloss segment's sign description in a Swing panel: sign type, one- or two-handedness,
 * handshapes for each hand and locations, plus lookup and entry in a sign bank. update reads the
 * entity selected in the media toolbar, infers or restores its properties, fills a fresh
 * HandShapeFormBean and records the starting state in loadedProperties, which isChanged later
 * compares against. Enter checks the sign bank for lexical or number signs before saving; Bypass
 * saves without that check; both reach saveChanges and then updateChanges. updateChanges writes
 * the panel's choices back, creates or removes the linked gloss on the other hand's field, and
 * rebuilds its hand, handshape, location and sign-type entities. update must run before initUI,
 * because the tabs reuse the hshPanel and locationPanel that update creates.
 */
package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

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
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossClassifications;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.LeftRightHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEvent;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEventsCollection;
import edu.bu.signstream.grepresentation.fields.locationField.LocationFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners.AccessSignBankActionListener;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.rightLeftField.RightLeftHandFieldWrapper;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignType;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEvent;
import edu.bu.signstream.grepresentation.listener.WeakActionListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GlossNRelatedView;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankMainGloss;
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
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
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
 * The panel is its own ActionListener for every button, and its own ItemListener, whose events
 * rebuild the whole layout.
 */
public class AssociatedFieldsPanel extends JPanel implements ItemListener, ActionListener{
	private static final long serialVersionUID = 1L;
	/**
	 * Owning dialog. It is packed after each update and layout rebuild, and hidden when the user
	 * enters, bypasses or cancels.
	 */
	private final JDialog parent;
	/**
	 * Replaced by a new dialog on every Search Sign Bank click; stays null until the first search.
	 */
	private SignBankDialog signBankDialog = null;
	/**
	 * Created in createCenterPanel. showTab and update skip tab selection while it is still null,
	 * which is the case during the constructor's first update.
	 */
	private JTabbedPane tabbedPane;
	/**
	 * Gloss field wrapper the dialog was opened for. Its field ID, not the selected entity's,
	 * decides dominant versus non-dominant handling in populateHandshapeFormBean, updateChanges
	 * and isCurrentGlossDominant.
	 */
	private GlossFieldWrapper wrapper = null;
	/**
	 * Created by the first update that finds a selected entity, and reused by later updates and
	 * layout rebuilds.
	 */
	private HandShapePanel hshPanel = null;
	private LocationPanel locationPanel;
	private final JLabel primaryEntryLb = new JLabel("Primary Entry");
	/**
	 * Main gloss label used for sign bank entries; update clears it and
	 * populateFromSignBankOccurrence fills it.
	 */
	private final JTextField primaryEntryField = new JTextField();
	private final JLabel variantLb = new JLabel("Entry/Variant");
	/**
	 * Holds the gloss text. The document listener enables Enter only while its trimmed text is
	 * non-empty, and updateChanges writes that trimmed text to the gloss and its linked gloss.
	 */
	private final JTextField variantField = new JTextField();
	private final JButton searchSignBank = new JButton("Search Sign Bank");
	private final JButton addNewSign = new JButton("Add To Sign Bank");
	private final JLabel domHandLbl = new JLabel("Dominant Hand");
	/**
	 * Both radios are display-only: the constructor disables them, and update selects one from the
	 * participant's handedness.
	 */
	private final JRadioButton domHandR = new JRadioButton("Right");
	private final JRadioButton domHandL = new JRadioButton("Left");
	
	private final JButton enter = new JButton("Enter");
	private final JButton cancel = new JButton("Cancel");
	/**
	 * Saves without the sign bank lookup that Enter performs for lexical and number signs.
	 */
	private final JButton bypass = new JButton("Bypass Sign Bank Check");
	/**
	 * Sign type written to the sign-type entity by addOrUpdateSignTypes. It is set by update's
	 * inference or by the stored flags, by populateFromSignBankOccurrence, or through
	 * setCurrentSignType.
	 */
	private SignType currentSignType;

	/**
	 * Action commands are these values turned into strings and parsed back with Integer.parseInt
	 * in actionPerformed, so each must be a distinct int.
	 */
	private final int ENTER_BYPASS = -1;
	private final int ENTER = 0;
	private final int CANCEL = 1;
	private final int SIGN_BANK = 8;
	private final int ADD_NEW = 9;
	/**
	 * Tab indices; they must match the order in which createCenterPanel adds the tabs.
	 */
	public static final int TAB_HANDSHAPES = 0;
	public static final int TAB_LOCATION = 1;
	
	private GlossNRelatedView view = null;
	/**
	 * Fills default values into each new HandShapeFormBean. update tells it the participant's
	 * handedness before every fill.
	 */
	private HandShapePreprocessor processor = null;
	/**
	 * Rebuilt on every update that has a selected entity; it holds that entity's dominant and
	 * non-dominant handshape images and its GlossEntityProperties.
	 */
	private HandShapeFormBean hshFormBean = null;
	/**
	 * Snapshot of what update displayed. isChanged compares the live panel against it, so update
	 * resets it first and refills it at the end.
	 */
	private final LoadedProperties loadedProperties = new LoadedProperties();
	private AccessSignBankActionListener accessSignBankListener = null;
	/**
	 * Gloss entity being edited. It is set by update from the toolbar selection, or by
	 * updateChanges from the wrapper's selected entity when still null.
	 */
	private GlossChainedEventsEntity currentGlossEntity;
	/**
	 * True when the segment's participant is right-hand dominant, and also when the segment has no
	 * participant at all.
	 */
	private boolean currentPartipantRightHanded;
	/**
	 * "R" or "L", derived from currentPartipantRightHanded in update. It stays null before that,
	 * and isDominantHandRight then reports false.
	 */
	private String dominantHand;
	
	
	
	/**
	 * Order matters here: listeners and action commands are wired first, then update fills state
	 * and creates hshPanel and locationPanel, and only then does initUI place those panels into
	 * tabs.
	 */
	public AssociatedFieldsPanel(GlossFieldWrapper wrapper, GlossNRelatedView view, JDialog parent){
		this.wrapper = wrapper;
		this.view = view;
		this.parent = parent;
		// Built once from the view's wrappers and reused by every later update.
		this.processor = new HandShapePreprocessor(view.getFieldWrappersCollection());
		// Each button's command string is its constant, so actionPerformed can switch on the
		// parsed value.
		this.enter.setActionCommand(ENTER+"");
		this.cancel.setActionCommand(CANCEL+"");
		this.bypass.setActionCommand(ENTER_BYPASS+"");
		this.addGlossFieldDocumentListener();
		// Enter, Cancel and Bypass are registered through WeakActionListener wrappers around this
		// panel. The two sign-bank buttons below register the panel itself.
		enter.addActionListener(new WeakActionListener(this, enter));
		cancel.addActionListener(new WeakActionListener(this, cancel));
		bypass.addActionListener(new WeakActionListener(this, bypass));
		searchSignBank.addActionListener(this);
		searchSignBank.setActionCommand(SIGN_BANK+"");
		addNewSign.addActionListener(this);
		addNewSign.setActionCommand(ADD_NEW+"");
		// Grouping keeps at most one of the two radios selected.
		ButtonGroup domHandGrp = new ButtonGroup();
		domHandGrp.add(domHandR);
		domHandGrp.add(domHandL);
		// Handedness comes from the participant data, so the user cannot change these buttons.
		domHandR.setEnabled(false);
		domHandL.setEnabled(false);
		update(wrapper, view);
		this.initUI();
	
	}
	
	/**
	 * Insert and remove events toggle Enter. changedUpdate stays empty because it reports
	 * attribute changes, not text changes. Example: typing "A" into an empty field enables Enter;
	 * deleting back to only spaces disables it again, since the text is trimmed.
	 */
	private void addGlossFieldDocumentListener() {
		this.variantField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
            }

            public void changed() {
            	if(variantField.getText().trim().isEmpty())
            		enter.setEnabled(false);
            	else
            		enter.setEnabled(true);
            }
        });		
	}
	
	
	/**
	 * Does nothing until initUI has built the tabbed pane.
	 */
	public void showTab(final int tabNum){
		if(tabbedPane != null)
			tabbedPane.setSelectedIndex(tabNum);
	}
	
	/**
	 * Turns the gloss's own handshape events and its linked gloss's events into images, sorts them
	 * into right and left lists by participant handedness, and then maps right/left onto
	 * dominant/non-dominant in hshFormBean.
	 */
	private void populateHandshapeFormBean(GlossChainedEventsEntity entity){
		
		// Own-hand shapes are filed as right when the participant is right-handed and as left
		// otherwise. Each event ID is resolved to a field value in the default coding scheme.
		HandShapeEntity hshEntity1 = entity.getDependentHandShapeEntity();
		// Default coding scheme, used to turn event IDs into SS3FieldValues and images.
		SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		
		ArrayList<HandShapeImage> selectedHandImagesRight = new ArrayList<HandShapeImage>();
		ArrayList<HandShapeImage> selectedHandImagesLeft = new ArrayList<HandShapeImage>();

		
		if(hshEntity1 != null){
			String fID = hshEntity1.getField().getFieldID();
			SS3Field field = cs.getField(fID);
			ArrayList<HandShapeEvent_XYZ> hShapes = hshEntity1.getHandShapeEvents();
			for(HandShapeEvent_XYZ event : hShapes){
				SS3FieldValue value = field.getFieldValue(event.getID());
				HandShapeImage image = new HandShapeImage(value, cs);
				if(currentPartipantRightHanded)
					selectedHandImagesRight.add(image);
				else
					selectedHandImagesLeft.add(image);
			} 
		}
		
		// The linked gloss on the other hand supplies the opposite side's list. It is skipped when
		// there is no link or the link has no handshape entity.
		GlossChainedEventsEntity ndEntity = entity.getDependentGlossEntity();
		
		if(ndEntity != null && ndEntity.getDependentHandShapeEntity() != null){
			HandShapeEntity hshEntity2 = ndEntity.getDependentHandShapeEntity();
			String ndfID = hshEntity2.getField().getFieldID();
			SS3Field ndfield = cs.getField(ndfID);
			ArrayList<HandShapeEvent_XYZ> ndHShapes = hshEntity2.getHandShapeEvents();
			for(HandShapeEvent_XYZ event : ndHShapes){
				SS3FieldValue value = ndfield.getFieldValue(event.getID());
				HandShapeImage image = new HandShapeImage(value, cs);
				if(currentPartipantRightHanded)
					selectedHandImagesLeft.add(image);
				else
					selectedHandImagesRight.add(image);
			} 
		}
		
		// Example: a right-handed participant with the dialog on the dominant gloss field puts own
		// shapes in the right list, which becomes dominant. The same participant on the
		// non-dominant field still puts own shapes in the right list, but this else branch makes
		// the left list, taken from the linked gloss, dominant.
		if(wrapper.getGlossField().getFieldID().equals(Util.DOM_GLOSS_FIELD_ID)){
			// isDominantHandRight reads dominantHand, which update sets before calling this
			// method; calling it earlier would fall to the left-dominant branch.
			if(this.isDominantHandRight()){
				this.hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesRight);
				this.hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesLeft);
			}else{
				this.hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesLeft);
				this.hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesRight);
			}
		}else{
			if(this.isDominantHandRight()){
				this.hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesLeft);
				this.hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesRight);
			}else{
				this.hshFormBean.setSelectedDomHandShapeImages(selectedHandImagesRight);
				this.hshFormBean.setSelectedNdomHandShapeImages(selectedHandImagesLeft);
			}
			
		}
		
	}
	
	
	/**
	 * Rebuilds all panel state for the entity selected in the media toolbar. When nothing is
	 * selected it returns at once and keeps every earlier value. The cast below assumes that the
	 * selected entity is a gloss entity.
	 */
	protected void update(GlossFieldWrapper wrapper, GlossNRelatedView view){
		
		this.wrapper = wrapper;
		this.view = view;
		// Cleared first so that no value from a previously edited gloss survives into the new
		// snapshot.
		this.loadedProperties.reset();		
		
		final MediaToolBar toolBar = SS3Singleton.getMediaToolBar(null);
		EventsEntity ent = toolBar.selectedEntity();
		if(ent == null)
			return;
			
		this.currentGlossEntity = (GlossChainedEventsEntity)ent;
		PresentationField parentField = currentGlossEntity.getField().getParentField();
		SS3GlossWindowSegment segment = parentField.getSS3GlossWindowSegment();
		
		// A segment without a participant is treated as right-hand dominant.
		this.currentPartipantRightHanded = segment.getParticipant() == null ||
					segment.getParticipant().isDominantHandRight();
		this.dominantHand = (this.currentPartipantRightHanded)? "R": "L";
		
		if(this.currentPartipantRightHanded)
			this.domHandR.setSelected(true);
		else
			this.domHandL.setSelected(true);
			
		// A fresh bean per update. The processor fills its defaults first, then
		// populateHandshapeFormBean sets the entity's own handshape selections.
		this.hshFormBean = new HandShapeFormBean();
		this.processor.setRightHandDominant(currentPartipantRightHanded);
		this.processor.populateFormBean(hshFormBean);
		this.hshFormBean.setGlsFieldWrapper(wrapper);
		this.populateHandshapeFormBean(currentGlossEntity);
		
		GlossChainedEvent event  = currentGlossEntity.getGlossChainedEvent();
		// The trimmed text is shown, and the same trimmed text becomes the snapshot's gloss at the
		// end of this method.
		this.variantField.setText(event.getText().trim());
		// setText(null) empties the field, so the primary entry is blank until a sign bank
		// occurrence fills it.
		this.primaryEntryField.setText(null);
		String fieldID = currentGlossEntity.getField().getFieldID();
		GlossEntityProperties properties = currentGlossEntity.getGlossEntityProperties();
		
		// Shallow copies of the bean's dominant and non-dominant lists, taken right after they
		// were filled, used for the handedness inference below.
		ArrayList<HandShapeImage> rhList = new ArrayList<HandShapeImage>(this.hshFormBean.getSelectedDomHandShapeImages());
		ArrayList<HandShapeImage> lhList = new ArrayList<HandShapeImage>(this.hshFormBean.getSelectedNdomHandShapeImages());
		
		// Exactly one side having handshapes marks the sign one-handed. This step never sets
		// two-handed to true.
		if((rhList.size() > 0 && lhList.size() == 0) ||
					(rhList.size() == 0 && lhList.size() > 0))
			properties.setTwoHanded(false);
		
		
		if(currentPartipantRightHanded)
			properties.setDominamtHand("R");
		else
			properties.setDominamtHand("L");

		// Created lazily with this panel as its owner; its setters are called below and its update
		// runs later in this method.
		if(hshPanel == null)
			hshPanel = new HandShapePanel(this);

		// One-handed sign hand: the participant's dominant side when the gloss sits in the
		// dominant gloss field, and the opposite side otherwise. Example: a left-handed
		// participant in the non-dominant field gives "R".
		if(fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID)){
			if(currentPartipantRightHanded)
				properties.setOnehandedSignHand("R");
			else
				properties.setOnehandedSignHand("L");
		}else{
			if(currentPartipantRightHanded)
				properties.setOnehandedSignHand("L");
			else
				properties.setOnehandedSignHand("R");
		}
		
		// A gloss whose start and end time info are equal is flagged as a one-frame gloss.
		if(this.currentGlossEntity.getStartTimeInfo().equals(currentGlossEntity.getEndTimeInfo())){
			properties.setOneFrameGloss(true);
		}else{
			properties.setOneFrameGloss(false);
		}
		
		FieldWrappersCollection collection = this.view.getFieldWrappersCollection();
		
		
		// Assigned only in the stored-properties branch, where it decides whether two-handed can
		// be switched on.
		boolean isPossibleToAddEvent;

		// When getClassifier() returns null, handedness and sign type are inferred from the
		// handshape lists and the gloss text. Otherwise the flags already stored in properties are
		// restored.
		if(properties.getClassifier() == null){
			boolean rhEmpty = rhList.isEmpty();
			boolean lhEmpty = lhList.isEmpty();
			// Only the left list has shapes: the sign is one-handed, and start/end sameness is
			// judged on that list alone.
			if(rhEmpty && !lhEmpty){
				properties.setTwoHanded(false);
				boolean rIdentical = this.isIdenticalStartEndHandshapes(lhList);
				if(rIdentical)
					properties.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
				else
					properties.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
			}else if(!rhEmpty && lhEmpty){
				// Only the right list has shapes: the sign is one-handed, and start/end sameness
				// is judged on that list alone.
				properties.setTwoHanded(false);
				boolean lIdentical = this.isIdenticalStartEndHandshapes(rhList);
				if(lIdentical)
					properties.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
				else
					properties.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
			}else if(!rhEmpty && !lhEmpty){
				// Both sides have shapes, so the sign is two-handed. Equal lists give
				// SAME_HANDSHAPES_LR with a single start/end judgement on the right list;
				// otherwise each hand gets its own start/end judgement.
				properties.setTwoHanded(true);
				boolean isIdenticalLeftRight = this.isIdenticalHandshapes(rhList, lhList);
				if(isIdenticalLeftRight){
					properties.setTwoHandedHandshapesClassification(GlossEntityProperties.SAME_HANDSHAPES_LR);
					boolean lIdentical = this.isIdenticalStartEndHandshapes(rhList);
					if(lIdentical)
						properties.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
					else
						properties.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}else{
					properties.setTwoHandedHandshapesClassification(GlossEntityProperties.DIFFERENT_HANDSHAPES_LR);
					boolean isIdenticalLeft = this.isIdenticalStartEndHandshapes(lhList);
					if(isIdenticalLeft)
						properties.setStartEndHandshapeLeftHand(GlossEntityProperties.SAME_START_END_HANDSHAPE);
					else
						properties.setStartEndHandshapeLeftHand(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);

					boolean isIdenticalRight = this.isIdenticalStartEndHandshapes(rhList);
					if(isIdenticalRight)
						properties.setStartEndHandshapeRightHand(GlossEntityProperties.SAME_START_END_HANDSHAPE);
					else
						properties.setStartEndHandshapeRightHand(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
				}
				// Two-handed stays selectable because both hands already carry handshapes.
				properties.setTwoHandedEnabled(true);
				String gls = this.currentGlossEntity.getText();
				// find() searches the whole gloss. The pattern needs 1h or 2h with at least one
				// character on each side, optionally after a prefix; only then can the text
				// override the two-handedness inferred from the lists.
				String handednessPattern = "(!)?(neu:|([a-z_1-3][p:]))?((.)([12][h])(.))(alt.)?(.*)?";
				Pattern.compile(handednessPattern);
				Pattern handednessR = Pattern.compile(handednessPattern);
				Matcher handednessMatcher = handednessR.matcher(gls);
				if(handednessMatcher.find()){
					// A 1h anywhere in the gloss makes the sign one-handed, even though both hands
					// have shapes.
					String oneHandedPattern = "(!)?(neu:)?((1h)){1}(.*)?";
					Pattern oneHandedR = Pattern.compile(oneHandedPattern);
					Matcher oneHandedMatcher = oneHandedR.matcher(gls);
					if(oneHandedMatcher.find()){
						properties.setTwoHanded(false);
					}else{
						properties.setTwoHanded(true);
						// 2h, any single character, then alt switches the classification to
						// alternating; the start/end values set above stay.
						String twoHandedAltPattern = "(!)?(neu:)?((2h).alt)(.*)?";
						Pattern twoHandedAltR = Pattern.compile(twoHandedAltPattern);
						Matcher twoHandedAltMatcher = twoHandedAltR.matcher(gls);
						if(twoHandedAltMatcher.find())
							properties.setTwoHandedHandshapesClassification(GlossEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
					}
				}				
			}
			// Reached for every inferred case, including when both lists are empty, which leaves
			// the handedness fields as they were. The name-sign flag is decided independently; the
			// sign type goes to the first pattern that matches, in the order fingerspelled, loan,
			// classifier, gesture, with lexical as the fallback.
			String gls = this.currentGlossEntity.getText();
			// Any ns- found in the gloss sets the name-sign flag, whatever the sign type turns out
			// to be.
			String nameSignPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(ns-){1}(.*)?";
			Pattern nameSignR = Pattern.compile(nameSignPattern);
			Matcher nameSignMatcher = nameSignR.matcher(gls);
			if(nameSignMatcher.find())
				this.hshPanel.setNameSign(true);
			else
				this.hshPanel.setNameSign(false);
			// Because find() scans the whole text, a gloss containing fs- anywhere is classed as
			// fingerspelled.
			String fingerspelledPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(fs-){1}(.*)?";
			Pattern fingerspelledR = Pattern.compile(fingerspelledPattern);
			Matcher fingerspelledMatcher = fingerspelledR.matcher(gls);
			if(fingerspelledMatcher.find()){
				this.hshPanel.setFingerspelled(true);
				currentSignType = SignType.FINGERSPELLED;
			}else{
				// A # anywhere in the gloss classes it as a loan sign.
				String loanSignPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(#){1}(.*)?";
				Pattern loanSignR = Pattern.compile(loanSignPattern);
				Matcher loanSignMatcher = loanSignR.matcher(gls);
				if(loanSignMatcher.find()){
					this.hshPanel.setLoan(true);
					currentSignType = SignType.LOAN;
				}else{
					// Needs one of the listed classifier abbreviations followed by the end of the
					// text, or by -, _ or : and anything after it. Example: a gloss ending in
					// DCL:x matches.
					String classifierPattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(ns-)?((CL)|(DCL)|(LCL)|(SCL)|(BCL)|(BPCL)|(PCL)|(ICL)){1}([-_:].*)?$";
					Pattern classifierR = Pattern.compile(classifierPattern);
					Matcher classifierMatcher = classifierR.matcher(gls);
					if(classifierMatcher.find()){
						this.hshPanel.setClassifier(true);
						currentSignType = SignType.CLASSIFIER;
					}else{
						// A double-quoted run of at least one character marks a gesture.
						String gesturePattern = "(!)?(neu:|([a-z_1-3][p:]))?([(1h)][(2h)][(2h)alt.])?(ns-)?((\"){1}(.){1,}(\"){1})(.*)?";
						Pattern gestureR = Pattern.compile(gesturePattern);
						Matcher gestureMatcher = gestureR.matcher(gls);
						if(gestureMatcher.find()){
							this.hshPanel.setGesture(true);
							currentSignType = SignType.GESTURE;
						}else{
							// Lexical is the fallback when none of the earlier patterns matched.
							this.hshPanel.setLexical(true);
							currentSignType = SignType.LEXICAL;
							GlossFieldWrapper ndWrp;
							if(fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID))
								ndWrp = (GlossFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_GLOSS_FIELD_ID);
							else
								ndWrp = (GlossFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_GLOSS_FIELD_ID);
						}
					}
				}
			}
		}else{
			// Restores the stored flags on the panel. currentSignType takes the first true flag in
			// the order fingerspelled, loan, lexical, classifier, gesture, number, and keeps its
			// previous value if none is set.
			this.hshPanel.setFingerspelled(properties.isFingerspelled());
			this.hshPanel.setLoan(properties.isLoan());
			this.hshPanel.setNumber(properties.isNumber());
			this.hshPanel.setLexical(properties.isLexical());
			this.hshPanel.setClassifier(properties.isClassifier());
			this.hshPanel.setGesture(properties.isGesture());
			this.hshPanel.setNameSign(properties.isNameSign());
			if(properties.isFingerspelled())
				currentSignType = SignType.FINGERSPELLED;
			else if(properties.isLoan())
				currentSignType = SignType.LOAN;
			else if(properties.isLexical())
				currentSignType = SignType.LEXICAL;
			else if(properties.isClassifier())
				currentSignType = SignType.CLASSIFIER;
			else if(properties.isGesture())
				currentSignType = SignType.GESTURE;
			else if(properties.isNumber())
				currentSignType = SignType.NUMBER;
			
			//Possible to add signs only if there are no segmentations on non-dominant gloss field in this interval
			GlossFieldWrapper ndWrp;
			// Looks up the gloss field on the other hand: the non-dominant one when this gloss is
			// in the dominant field, and the dominant one otherwise.
			if(fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID))
				ndWrp = (GlossFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_GLOSS_FIELD_ID);
			else
				ndWrp = (GlossFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_GLOSS_FIELD_ID);
			NonManualField ndField = (NonManualField)ndWrp.getField();
			// Two-handed can be enabled only when the other gloss field is empty over this gloss's
			// interval, or when that field holds an entity with this gloss's corresponding ID.
			isPossibleToAddEvent = ndField.isIntervalEmpty(this.currentGlossEntity.interval());
			
			if(!isPossibleToAddEvent){
				String correspondingID = this.currentGlossEntity.getCorrespondingGlossEntityID();
				EventsEntity correspondingEntity = ndField.getEntity(correspondingID);
				if(correspondingEntity != null){
					isPossibleToAddEvent = true;
				}
			}
			
			properties.setTwoHandedEnabled(isPossibleToAddEvent);

		}
		
		// Properties go into the bean before the panel refresh, so the bean carries both images
		// and properties.
		this.hshFormBean.setGlossEntityProperties(properties);

		// Refreshed before the snapshot below, because the snapshot reads its values back from
		// hshPanel's getters.
		if(hshPanel != null)
			hshPanel.update();
		
		// Sign bank controls follow the sign type that has just been set on the panel.
		this.checkSignTypeAndUpdateSignBankFunctionality();
		// From here on the snapshot records what the user sees now; isChanged compares against it
		// field by field.
		this.loadedProperties.setGloss(this.variantField.getText().trim());
		this.loadedProperties.setFingerspelled(this.hshPanel.isFingerspelled());
		this.loadedProperties.setLoan(this.hshPanel.isLoan());
		this.loadedProperties.setNumber(this.hshPanel.isNumber());
		this.loadedProperties.setLexical(this.hshPanel.isLexical());
		this.loadedProperties.setClassifier(this.hshPanel.isClassifier());
		this.loadedProperties.setGesture(this.hshPanel.isGesture());
		this.loadedProperties.setNameSign(this.hshPanel.isNameSign());
		this.loadedProperties.setTwoHanded(properties.isTwoHanded());
		this.loadedProperties.setMarkedNumberOfHands(properties.isMarkedNumberOfHands());
		this.loadedProperties.setPassiveBaseArm(properties.isPassiveBaseArm());
		this.loadedProperties.setOneFrameGloss(properties.isOneFrameGloss());
		if(hshPanel != null){
			// The four same/different selections are read from the panel after its refresh.
			this.loadedProperties.setSameDifStartEndHandshapes(this.hshPanel.getSelectedSameDifStartEndHandshapes() );
			this.loadedProperties.setSameDIfferentLeftRightHandshapes(this.hshPanel.getSelectedSameDifLeftRightHandshapes());
			this.loadedProperties.setSameDifStartEndHandshapesL(hshPanel.getSelectedSameDifStartEndHandshapesL());
			this.loadedProperties.setSameDifStartEndHandshapesR(hshPanel.getSelectedSameDifStartEndHandshapesR());
		}
		
		// The snapshot files dominant images under the right hand and non-dominant images under
		// the left, and isChanged compares them with the right and left panes.
		this.loadedProperties.setRightHandSelectedHandshapes(hshFormBean.getSelectedDomHandShapeImages());
		this.loadedProperties.setLeftHandSelectedHandshapes(hshFormBean.getSelectedNdomHandShapeImages());
		
		// Created once. Its dialogs are reset and it receives cloneInfo() of the stored location
		// info; updateChanges stores a fresh cloneInfo() back on save.
		if(locationPanel == null)
			this.locationPanel = new LocationPanel(this);
		this.locationPanel.resetDialogs();
		this.locationPanel.setCurrentLocationInfo(properties.getLocationInfo().cloneInfo());
		SignBankCollection coll = SS3Singleton.getSignStreamApplication().getSignBankCollection();
		// Enter starts enabled only when the sign bank contains the loaded gloss text. The
		// document listener later re-enables it whenever the text is non-empty.
		this.enter.setEnabled(coll.contains(this.loadedProperties.getGloss()) != null);  
		// On reloads the dialog always reopens on the handshapes tab; during the constructor the
		// pane does not exist yet.
		if(tabbedPane != null)
			this.showTab(TAB_HANDSHAPES);
		this.revalidate();
		// Repacks the owning dialog so it fits the refreshed content.
		this.parent.pack();
	}
	
	public HandShapeFormBean getHandShapeFormBean(){
		return this.hshFormBean;
	}
	
	/**
	 * Two lists are identical when they have the same size and pairwise equal IDs, ignoring case.
	 * Example: [A, B] and [a, B] are identical; [A] and [A, A] are not, because their sizes
	 * differ.
	 */
	private boolean isIdenticalHandshapes(ArrayList<HandShapeImage> rhList,
			ArrayList<HandShapeImage> lhList) {
		if(rhList.size() !=  lhList.size())
			return false;
		for(int i = 0; i < rhList.size(); i++){
			HandShapeImage rImg = rhList.get(i);
			HandShapeImage lImg = lhList.get(i);
			String rId = rImg.getSS3FieldValue().getId();
			String lId = lImg.getSS3FieldValue().getId();
			if(!rId.equalsIgnoreCase(lId))
				return false;
		}
		return true;
	}
	
	/**
	 * Compares only the first and last entries. An empty list counts as identical, and so does a
	 * single entry, which is compared with itself. Example: [A, B, A] is identical because the
	 * middle is ignored.
	 */
	private boolean isIdenticalStartEndHandshapes(ArrayList<HandShapeImage> list){
		if(list.isEmpty())
			return true;
		HandShapeImage fImg = list.get(0);
		HandShapeImage lImg = list.get(list.size()-1);
		String rId = fImg.getSS3FieldValue().getId();
		String lId = lImg.getSS3FieldValue().getId();
		return rId.equalsIgnoreCase(lId);
	}
	
	/**
	 * Three GridBag rows: primary entry label and field; variant label, field and Search button;
	 * dominant hand label, the two radios and Add To Sign Bank. Each field spans two columns and
	 * takes all extra width.
	 */
	private JPanel createGlossPanel(){
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		panel.add(primaryEntryLb, c);
		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridwidth = 2;
		panel.add(primaryEntryField, c);
		// Advances and resets the constraints without adding anything, so the third column of this
		// row stays empty.
		c.gridx+=2;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
	
		c.gridx=0;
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
		c.gridx+=2;
		c.weightx = 0.0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		panel.add(searchSignBank, c);
		
		c.gridx=0;
		c.gridy++;
		
		panel.add(domHandLbl, c);
		c.gridx++;
		// The insets push the radios away from the label and leave a gap before the Add button.
		c.insets = new Insets(0,15,0,0);
		panel.add(domHandR, c);
		c.gridx++;
		c.insets = new Insets(0,0,0,30);
		panel.add(domHandL, c);
		c.gridx++;
		c.insets = new Insets(0,0,0,0);
		panel.add(addNewSign, c);
		
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		return panel;
	}
	
	/**
	 * Builds the bottom button strip. A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the
	 * strip fills its row.
	 */
	private JPanel createPosPanel(){
		final JPanel panel = new JPanel();
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		panel.setLayout(gbl);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0,0,10,0);
		// Buttons appear in the order Cancel, Enter, Bypass.
		ButtonPanel buttonPanel = new ButtonPanel();
		buttonPanel.add(cancel);
		buttonPanel.add(enter);
		buttonPanel.add(bypass);
		// Only the constraint values in force at add() take effect: SOUTH anchor, 15-pixel top
		// inset, horizontal fill; the earlier anchor and inset settings are overwritten.
		gbc.anchor = GridBagConstraints.SOUTH;
		gbc.insets = new Insets(15,0,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buttonPanel, gbc);
		return panel;
	}

	
	/**
	 * Places hshPanel and locationPanel into tabs, so both must already exist; the constructor
	 * guarantees this only when update found a selected entity.
	 */
	private JPanel createCenterPanel(){
		JPanel panel = new JPanel();
		// Orientation and movement panels get fresh beans on every build, but their tabs are
		// greyed out and disabled.
		OrientationPanel oPanel = new OrientationPanel(new OrientationBean());
		MovementPanel mPanel = new MovementPanel(new MovementFormBean());
		
		tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Sign Type & Handshapes", hshPanel);
		tabbedPane.addTab("Location", locationPanel);
		tabbedPane.addTab("<html><p style='color: gray;'>Orientation</p></html>", oPanel);
		tabbedPane.addTab("<html><p style='color: gray;'>Movement</p></html>", mPanel);
		// Tabs 2 and 3 cannot be selected, so users reach only tabs 0 and 1.
		tabbedPane.setEnabledAt(2, false);
		tabbedPane.setEnabledAt(3, false);
		
		tabbedPane.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				//disable 'Add to Sign Bank' and 'Enter' buttons outside the handshapes tab
				int newTabIndex = ((JTabbedPane)e.getSource()).getSelectedIndex();
				// Leaving tab 0 disables Enter and Add To Sign Bank. Returning to it enables both,
				// whatever the gloss text or sign type is.
				boolean enable = (newTabIndex == TAB_HANDSHAPES);
				addNewSign.setEnabled(enable);
				enter.setEnabled(enable);
				// Location dialogs are reset on every tab switch, in either direction.
				locationPanel.resetDialogs();
			}
		});
		
		panel.setLayout(new BorderLayout());
		panel.add(tabbedPane, BorderLayout.CENTER);
		return panel;
		
	}
	
	/**
	 * Each call builds new sub-panels and a new tabbedPane. Callers that rebuild must remove the
	 * old children first, as itemStateChanged does.
	 */
	private void initUI(){
		JPanel glsPanel = createGlossPanel();
		JPanel posPanel = createPosPanel();
		JPanel cPanel = createCenterPanel();

		// The 10-pixel vertical gap separates the gloss row, the tabs and the buttons.
		setLayout(new BorderLayout(0,10));
		
		add(glsPanel, BorderLayout.NORTH);
		// The tab area is given a fixed 600 by 500 minimum and preferred size, so pack() sizes the
		// dialog around it.
		Dimension size = new Dimension(600, 500);
		cPanel.setMinimumSize(size);
		cPanel.setPreferredSize(size);
		add(cPanel, BorderLayout.CENTER);
		add(posPanel, BorderLayout.SOUTH);
	}
	
	/**
	 * Any item event rebuilds the layout from scratch and repacks the dialog. hshPanel and
	 * locationPanel are reused; the tabs and orientation and movement panels are new.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		removeAll();
		initUI();
		revalidate();
		parent.pack();
	}
	
	/**
	 * Returns true at the first difference from the loadedProperties snapshot. It checks the gloss
	 * text ignoring case, each sign-type and hand flag, the four same/different selections, and
	 * then both handshape lists.
	 */
	public boolean isChanged(){
		String glsText = this.variantField.getText().trim(); 
		if(!glsText.equalsIgnoreCase(this.loadedProperties.getGloss()))
			return true;
		if(this.hshPanel.isFingerspelled() != this.loadedProperties.isFingerspelled())
			return true;
		if(this.hshPanel.isLoan() != this.loadedProperties.isLoan())
			return true;
		if(this.hshPanel.isNumber() != this.loadedProperties.isNumber())
			return true;
		if(this.hshPanel.isLexical() != this.loadedProperties.isLexical())
			return true;
		if(this.hshPanel.isClassifier() != this.loadedProperties.isClassifier())
			return true;
		if(this.hshPanel.isGesture() != this.loadedProperties.isGesture())
			return true;
		if(this.hshPanel.isNameSign() != this.loadedProperties.isNameSign())
			return true;
		if(this.hshPanel.isPassiveBaseArm() != this.loadedProperties.isPassiveBaseArm())
			return true;
		if(this.hshPanel.isMarkedNumberOfHands() != this.loadedProperties.isMarkedNumberOfHands())
			return true;
		if(this.hshPanel.isTwoHandedSelected() != this.loadedProperties.isTwoHanded())
			return true;
		LeftRightHandshapesType sameDifHandshapes = this.hshPanel.getSelectedSameDifLeftRightHandshapes();
		StartEndHandshapesType sameDifStartEndHandshapes = this.hshPanel.getSelectedSameDifStartEndHandshapes();
		StartEndHandshapesType sameDifStartEndHandshapesL = this.hshPanel.getSelectedSameDifStartEndHandshapesL();
		StartEndHandshapesType sameDifStartEndHandshapesR = this.hshPanel.getSelectedSameDifStartEndHandshapesR();
		
		LeftRightHandshapesType loadedSameDifHandshapes = this.loadedProperties.getSameDIfferentLeftRightHandshapes();
		StartEndHandshapesType loadedSameDifStartEndHandshapes = this.loadedProperties.getSameDifStartEndHandshapes();
		StartEndHandshapesType loadedSameDifStartEndHandshapesR = this.loadedProperties.getSameDifStartEndHandshapesR();
		StartEndHandshapesType loadedSameDifStartEndHandshapesL = this.loadedProperties.getSameDifStartEndHandshapesL();
		
		// The selections are enum values, so identity comparison is enough; a null on one side and
		// a value on the other counts as a change.
		if(sameDifHandshapes != loadedSameDifHandshapes)
			return true;
		if(sameDifStartEndHandshapes != loadedSameDifStartEndHandshapes)
			return true;
		if(sameDifStartEndHandshapesL != loadedSameDifStartEndHandshapesL)
			return true;
		if(sameDifStartEndHandshapesR != loadedSameDifStartEndHandshapesR)
			return true;

		ArrayList<HandShapeImage> selLeftHandShapes = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
		ArrayList<HandShapeImage> selRightHandShapes = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();

		ArrayList<HandShapeImage> selLeftHandShapes1 = this.loadedProperties.getLeftHandSelectedHandshapes();
		ArrayList<HandShapeImage> selRightHandShapes1 = this.loadedProperties.getRightHandSelectedHandshapes();

		
		// A side that gained or lost all its handshapes counts as changed before any IDs are
		// compared.
		if(selLeftHandShapes.isEmpty() != selLeftHandShapes1.isEmpty())
			return true;
		
		if(selRightHandShapes.isEmpty() != selRightHandShapes1.isEmpty())
			return true;
		// A saved pair with equal start and end collapsing to one matching shape is not a change.
		// Example: saved [B, B] and current [B] are unchanged; saved [B, 5] and current [B] are
		// changed; any other size difference returns true.
		int rSize1 = selRightHandShapes1.size();
		int rSize = selRightHandShapes.size();
		if(rSize1 != rSize){
			if(rSize1 == 2 && rSize == 1){
				HandShapeImage rHandShape11 = selRightHandShapes1.get(0);
				HandShapeImage rHandShape12 = selRightHandShapes1.get(1);
				HandShapeImage rHandShape = selRightHandShapes.get(0);

				String rHandShape11ID = rHandShape11.getSS3FieldValue().getId();
				String rHandShape12ID = rHandShape12.getSS3FieldValue().getId();
				if(!rHandShape11ID.equalsIgnoreCase(rHandShape12ID))
					return true;
				String rHandShapeID = rHandShape.getSS3FieldValue().getId();
				if(!rHandShape11ID.equalsIgnoreCase(rHandShapeID))
					return true;
			}else{
				return true;
			}
		}else{
			// With equal sizes, the lists are compared position by position by ID, ignoring case.
			int i =0;
			for(HandShapeImage rHandShape : selRightHandShapes){
				HandShapeImage rHandShape1 = selRightHandShapes1.get(i);

				String rhShapeID = rHandShape.getSS3FieldValue().getId();
				String rhShapeID1 = rHandShape1.getSS3FieldValue().getId();
				if(!rhShapeID.equalsIgnoreCase(rhShapeID1))
					return true;
				i++;
			}
		}
		
		// The left hand follows the same rules as the right: a two-to-one collapse of a repeated
		// shape is tolerated.
		int lSize1 = selLeftHandShapes1.size();
		int lSize = selLeftHandShapes.size();
		if(lSize1 != lSize){
			if(lSize1 == 2 && lSize == 1){
				HandShapeImage lHandShape11 = selLeftHandShapes1.get(0);
				HandShapeImage lHandShape12 = selLeftHandShapes1.get(1);
				HandShapeImage lHandShape = selLeftHandShapes.get(0);

				String lHandShape11ID = lHandShape11.getSS3FieldValue().getId();
				String lHandShape12ID = lHandShape12.getSS3FieldValue().getId();
				if(!lHandShape11ID.equalsIgnoreCase(lHandShape12ID))
					return true;
				String lHandShapeID = lHandShape.getSS3FieldValue().getId();
				if(!lHandShape11ID.equalsIgnoreCase(lHandShapeID))
					return true;
			}else{
				return true;
			}
		}else{
			int j = 0;
			for(HandShapeImage lHandShape : selLeftHandShapes){
				HandShapeImage lHandShape1 = selLeftHandShapes1.get(j);
				String lhShapeID = lHandShape.getSS3FieldValue().getId();
				String lhShapeID1 = lHandShape1.getSS3FieldValue().getId();
				if(!lhShapeID.equalsIgnoreCase(lhShapeID1))
					return true;
				j++;
			}
		}
		
		return false;
	}
	
	/**
	 * Saves without a sign bank link, then flags the loaded collection as updated.
	 */
	public void saveChanges(){
		this.updateChanges();
		
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
	}
	
	/**
	 * Links the gloss, and any linked gloss, to the chosen sign bank variant and its default
	 * occurrence. It then records whether the panel's choices differ from that occurrence and
	 * saves through updateChanges.
	 */
	public void saveChanges(SignBankVariant variant){
		final MediaToolBar mediaToolBar = SS3Singleton.getMediaToolBar(null);
		// Falls back to the wrapper's selected entity when the toolbar has no selection.
		GlossChainedEventsEntity sEntity = (GlossChainedEventsEntity)mediaToolBar.selectedEntity();
		if(sEntity == null)
			sEntity = wrapper.getGlossField().getGlossChainedEventsEntityCollection().getSelectedEntity();
		GlossEntityProperties properties = sEntity.getGlossEntityProperties();
		// Verification and source data go on the gloss properties before updateChanges runs.
		properties.setVerifiedFromSignBank(true);
		SignBankOccurrence defaultOccurrence = variant.getDefaultOccurrence();
		String sourceResource = defaultOccurrence.getSIgnBankResourceFileName();
		properties.setSourceResource(sourceResource);
		String mainGlossID = variant.getParentMainGloss().getMainGlossID();
		String variantID = variant.getVariantID();
		String occurrenceID = defaultOccurrence.getOccurrenceID();
		properties.setMainGlossID(mainGlossID);
		properties.setVariantID(variantID);
		properties.setOccurrenceID(occurrenceID);
		
		// Dominant and non-dominant images are taken from the right or left pane according to
		// dominantHand.
		ArrayList<HandShapeImage> domImages, nondomImages;
		if(isDominantHandRight()){
			domImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
			nondomImages= this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
		}
		else{
			domImages = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
			nondomImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
		}
		int domImagesSize = domImages.size();
		int nondomImagesSize = nondomImages.size();
		String domStartHS = null;
		String nondomStartHS = null;
		String domEndHS = null;
		String nondomEndHS = null;

		// Labels of the first and last images become the start and end handshapes. A single image
		// gives the same label for both, and an empty list leaves both null.
		if(domImagesSize > 0){
			domStartHS = domImages.get(0).getSS3FieldValue().getLabel();
			domEndHS = domImages.get(domImagesSize-1).getSS3FieldValue().getLabel();
		}
		
		if(nondomImagesSize > 0){
			nondomStartHS = nondomImages.get(0).getSS3FieldValue().getLabel();
			nondomEndHS = nondomImages.get(nondomImagesSize-1).getSS3FieldValue().getLabel();
		}
		String occDomStartHS = defaultOccurrence.getDomStartHS();
		String occNondomStartHS = defaultOccurrence.getNondomStartHS();
		String occDomEndHS = defaultOccurrence.getDomEndHS();
		String occNondomEndHS = defaultOccurrence.getNondomEndHS();
		
		String occLeftRightHS = defaultOccurrence.getLeftRightHS();
		String occStartEndHS = defaultOccurrence.getStartEndHS();
		String occStartEndLeftHS = defaultOccurrence.getStartEndLeftHS();
		String occStartEndRightHS = defaultOccurrence.getStartEndRightHS();
		boolean occTwoHanded = defaultOccurrence.isTwoHanded();
		boolean occMarkedHands = defaultOccurrence.isMarkedHands();
		boolean occPassiveBaseArm = defaultOccurrence.isPassiveBaseArm();
		String occSignType = defaultOccurrence.getSignType();
		// Starts false and is only ever set to true. A null on either side skips that label's
		// comparison. Example: occurrence dominant start X against current first dominant label Y
		// marks a difference; an occurrence without a dominant start never does.
		boolean differingFromOccurrence = false;
		if( occDomStartHS != null && domStartHS != null && !occDomStartHS.equals(domStartHS))
			differingFromOccurrence = true;
		if( occNondomStartHS != null && nondomStartHS != null && !occNondomStartHS.equals(nondomStartHS))
			differingFromOccurrence = true;
		if( occDomEndHS != null && domEndHS != null && !occDomEndHS.equals(domEndHS)){
			differingFromOccurrence = true;
		}
		if( occNondomEndHS != null && nondomEndHS != null && !occNondomEndHS.equals(nondomEndHS))
			differingFromOccurrence = true;
		LeftRightHandshapesType leftRightHS = this.hshPanel.getSelectedSameDifLeftRightHandshapes();
		StartEndHandshapesType startEndHS = hshPanel.getSelectedSameDifStartEndHandshapes();
		StartEndHandshapesType startEndLeftHS = hshPanel.getSelectedSameDifStartEndHandshapesL();
		StartEndHandshapesType startEndRightHS = hshPanel.getSelectedSameDifStartEndHandshapesR();
		boolean twoHanded = this.hshPanel.isTwoHandedSelected();
		boolean markedHands = this.hshPanel.isMarkedNumberOfHands();
		boolean passiveBaseArm = this.hshPanel.isPassiveBaseArm();
		// Each later check overwrites the earlier one, so the last true flag wins. Example: if
		// both lexical and gesture were true, the result would be "GESTURE".
		String signType = null;
		if(this.hshPanel.isLexical())
			signType = "LEXICAL";
		if(this.hshPanel.isFingerspelled()){
			signType = "FINGERSPELLED";
		}
		if(this.hshPanel.isLoan())
			signType = "LOAN";
		if(this.hshPanel.isNumber())
			signType = "NUMBER";
		if(this.hshPanel.isClassifier())
			signType = "CLASSIFER";
		if(this.hshPanel.isGesture())
			signType = "GESTURE";
		
		// A left/right mismatch alone already marks a difference. The nested start/end checks run
		// for the occurrence's left/right type whether or not that type matches.
		if(occLeftRightHS != null){
			if(occLeftRightHS.equals("SAME")){
				if(leftRightHS != LeftRightHandshapesType.SAME)
					differingFromOccurrence = true;
				if(occStartEndHS != null){
					if(occStartEndHS.equals("SAME") && startEndHS != StartEndHandshapesType.SAME){
						differingFromOccurrence = true;
					}else if(occStartEndHS.equals("DIFFERENT") && startEndHS != StartEndHandshapesType.DIFFERENT){
						differingFromOccurrence = true;  
					}
				}
			}
			else if(occLeftRightHS.equals("DIFFERENT")){
				if(leftRightHS != LeftRightHandshapesType.DIFFERENT)
					differingFromOccurrence = true;
				if(occStartEndLeftHS != null){
					if(occStartEndLeftHS.equals("SAME") && startEndLeftHS != StartEndHandshapesType.SAME){
						differingFromOccurrence = true;
					}else if(occStartEndLeftHS.equals("DIFFERENT") && startEndLeftHS != StartEndHandshapesType.DIFFERENT){
						differingFromOccurrence = true; 
					}
				}
				if(occStartEndRightHS != null){
					if(occStartEndRightHS.equals("SAME") && startEndRightHS != StartEndHandshapesType.SAME){
						differingFromOccurrence = true;
					}else if(occStartEndRightHS.equals("DIFFERENT") && startEndRightHS != StartEndHandshapesType.DIFFERENT){
						differingFromOccurrence = true;
					}
				}
			}
		}
		
		// The three boolean properties must match the occurrence exactly.
		if(occTwoHanded != twoHanded)
			differingFromOccurrence = true;
		if(occMarkedHands != markedHands)
			differingFromOccurrence = true;
		if(occPassiveBaseArm != passiveBaseArm)
			differingFromOccurrence = true;
		// The panel's sign type string must equal the occurrence's sign type.
		if(!occSignType.equals(signType))
			differingFromOccurrence = true;
		
		// The same flag, IDs and source resource are copied onto the linked gloss so both hands
		// carry the same sign bank reference.
		properties.setDifferingFromOccurrence(differingFromOccurrence);
		GlossChainedEventsEntity dependentEntity = sEntity.getDependentGlossEntity();
		if(dependentEntity != null){
			GlossEntityProperties dependentProperties = dependentEntity.getGlossEntityProperties();
			dependentProperties.setVerifiedFromSignBank(true);
			dependentProperties.setSourceResource(sourceResource);
			dependentProperties.setDifferingFromOccurrence(differingFromOccurrence);
			dependentProperties.setMainGlossID(mainGlossID);
			dependentProperties.setVariantID(variantID);
			dependentProperties.setOccurrenceID(occurrenceID);
		}
		
		
		// Gloss properties are set before updateChanges writes the panel's edits and creates or
		// removes the linked gloss.
		this.updateChanges();
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		
	}
	
	
	
	/**
	 * Writes the panel's state back in this order: gloss classification, creating or removing the
	 * linked gloss, copying properties and text, handshapes, timing sync, handshape
	 * classification, locations, sign types, and finally a repaint and database update.
	 */
	protected void updateChanges() {
		final MediaToolBar mediaToolBar = SS3Singleton.getMediaToolBar(null);
		// When update never set a gloss, the wrapper's selected entity is used, and handedness is
		// recomputed from the database segment found through the partition and segment labels.
		if(this.currentGlossEntity == null){ 
			this.currentGlossEntity = this.wrapper.getGlossField().getGlossChainedEventsEntityCollection().getSelectedEntity();
			SS3GlossWindowItem windowItem = currentGlossEntity.getParentEntity().getSS3GlossWindowItem();
			SS3TemporalPartition partition = currentGlossEntity.getSignStreamSegmentPanel().getSS3Database().getSS3GlossWindow().getTemporalPartitionByLabel(windowItem.getPartitionLabel());
			SS3GlossWindowSegment segment = partition.getTemporalPartitionSegmentByLabel(windowItem.getSegmentLabel());
			this.currentPartipantRightHanded = segment.getParticipant() == null ||
					segment.getParticipant().isDominantHandRight();
		}
		

		// Captured before the two-handed handling, which may replace it with a newly made linked
		// gloss or set it to null.
		GlossChainedEventsEntity depGlsEntity = this.currentGlossEntity.getDependentGlossEntity();
		GlossChainedEvent selectedTextEvent = (GlossChainedEvent)this.currentGlossEntity.getTextValue();
		GlossClassifications glsClassification = selectedTextEvent.getGlossClassifications();
		GlossEntityProperties properties = this.currentGlossEntity.getGlossEntityProperties();
		
			// Classification codes come from the first true flag: fingerspelled 0, loan 1, number
			// 5, lexical 2, classifier 3, gesture 4. If no flag is true, the code stays unchanged.
			if(hshPanel.isFingerspelled()){
				glsClassification.setSignClassifications(0);
			}
			else if(hshPanel.isLoan()){
				glsClassification.setSignClassifications(1);
			}
			else if(hshPanel.isNumber()){
				glsClassification.setSignClassifications(5);
			}
			else if(hshPanel.isLexical())
				glsClassification.setSignClassifications(2);
			else if(hshPanel.isClassifier())
				glsClassification.setSignClassifications(3);
			else if(hshPanel.isGesture())
				glsClassification.setSignClassifications(4);
			
				// These values are written in every case, whatever the sign type.
				glsClassification.setNameSign(hshPanel.isNameSign());
				glsClassification.setOneFrameGloss(hshPanel.isOneFrameGloss());
				glsClassification.setPassiveBaseArm(hshPanel.isPassiveBaseArm());
				glsClassification.setMarkedNamberOfHands(hshPanel.isMarkedNumberOfHands());
				properties.setOneFrameGloss(hshPanel.isOneFrameGloss());
				// The hand count and the two-handed property follow the panel's two-handed
				// selection.
				if(hshPanel.isTwoHandedSelected()){
					glsClassification.setNumberOfHands(2);
					properties.setTwoHanded(true);
				}else{
					glsClassification.setNumberOfHands(1);
					properties.setTwoHanded(false);
				}
				// ALTERNATING is not SAME here, so an alternating sign takes the per-hand
				// start/end values below.
				LeftRightHandshapesType handshapeClassification = hshPanel.getSelectedSameDifLeftRightHandshapes();
				boolean sameHandshapes = handshapeClassification == LeftRightHandshapesType.SAME;
				
				glsClassification.setSameHandshapes(sameHandshapes);
				if(sameHandshapes){
					StartEndHandshapesType sameDiffStartEndHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
					
					glsClassification.setDomHandShapesSameDIfferent(sameDiffStartEndHandshapes);
					glsClassification.setNondomHandShapesSameDIfferent(sameDiffStartEndHandshapes);
				}else{
					StartEndHandshapesType sameDifStartEndHandshapesL = hshPanel.getSelectedSameDifStartEndHandshapesL();
					StartEndHandshapesType sameDifStartEndHandshapesR = hshPanel.getSelectedSameDifStartEndHandshapesR();
					// Right and left per-hand choices are mapped onto dominant and non-dominant
					// using dominantHand.
					if(this.isDominantHandRight()){
						glsClassification.setDomHandShapesSameDIfferent(sameDifStartEndHandshapesR);
						glsClassification.setNondomHandShapesSameDIfferent(sameDifStartEndHandshapesL);
					}else{
						glsClassification.setDomHandShapesSameDIfferent(sameDifStartEndHandshapesL);
						glsClassification.setNondomHandShapesSameDIfferent(sameDifStartEndHandshapesR);
					}
				}
				// The field ID comes from the toolbar's selected field, or else from its selected
				// entity. With neither, the method returns after having changed only the
				// classification.
				String fieldID = null;
				Field field = SS3Singleton.getMediaToolBar(null).selectedField();
				if(field != null)
					fieldID = field.getFieldID();
				if(fieldID == null){
					EventsEntity ent = SS3Singleton.getMediaToolBar(null).selectedEntity();
					if(ent == null)
						return;
					GlossChainedEventsEntity entity = (GlossChainedEventsEntity)ent;
					fieldID = entity.getField().getFieldID();
				}
				FieldWrappersCollection collection = this.view.getFieldWrappersCollection();
				// ID of the gloss field on the other hand from the one in use.
				String newID = (fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID))?Util.NDOM_GLOSS_FIELD_ID:Util.DOM_GLOSS_FIELD_ID;
				GlossFieldWrapper depGlsWrapper = (GlossFieldWrapper)collection.getFieldWrapperWithFieldID(newID);
				
				// If a link already exists, the linked gloss only receives the current text and
				// the two-handed flag.
				if(this.hshPanel.isTwoHandedSelected()){
					if(depGlsEntity != null){
						String text = this.currentGlossEntity.getText();
						depGlsEntity.getTextValue().setText(text);
						depGlsEntity.getGlossEntityProperties().setTwoHanded(true);
					}else{
						//depGlsEntity is null
						GlossField glsField = (GlossField) depGlsWrapper.getField();
						// Any gloss already overlapping this interval on the other field blocks
						// the link. Returning here leaves the classification changes above applied
						// but skips the text, handshapes, locations and sign types.
						ArrayList<GlossChainedEventsEntity> entities = glsField.getEntitiesInInterval(this.currentGlossEntity.interval(), Bound.EXCLUSIVE);
						if(!entities.isEmpty()){
							SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CHAINS_CANNOT_OVERLAP);
							return;
						}
						// The new linked gloss copies the current gloss's start, end and text.
						ChainedEventsCollection chainedEventsCollection = new ChainedEventsCollection();
						GlossChainedEvent ndTextEvent = new GlossChainedEvent(this.currentGlossEntity.getSignStreamSegmentPanel());
						ndTextEvent.setStartTimeInfo(selectedTextEvent.getStartTimeInfo());
						ndTextEvent.setEndTimeInfo(selectedTextEvent.getEndTimeInfo());
						ndTextEvent.setText(selectedTextEvent.getText());
						chainedEventsCollection.setTextValueEvent(ndTextEvent);
						depGlsEntity = new GlossChainedEventsEntity(chainedEventsCollection, this.currentGlossEntity.getSignStreamSegmentPanel(), glsField);
						depGlsEntity.determineParentEntity();
						// IDs and dependents are cross-linked in both directions, so either gloss
						// can find the other.
						depGlsEntity.setCorrespondingGlossEntityID(this.currentGlossEntity.getID());
						
						this.currentGlossEntity.setCorrespondingGlossEntityID(depGlsEntity.getID());
						this.currentGlossEntity.setDependentGlossEntity(depGlsEntity);
						depGlsEntity.setDependentGlossEntity(this.currentGlossEntity);
						
						depGlsEntity.getGlossEntityProperties().setTwoHanded(true);
						// Both glosses are locked, so the timing sync later in this method copies
						// holds and transitions onto the linked gloss.
						this.currentGlossEntity.setLockedLeftRightAlignments(true);
						depGlsEntity.setLockedLeftRightAlignments(true);
						depGlsWrapper.getGlossField().addGlossChainedEventsEntity(depGlsEntity);
						// The location entity is shared. When the dialog is on the non-dominant
						// field, it is moved into the dominant location field, and it then refers
						// to the linked gloss.
						LocationEntity depLocEntity = this.currentGlossEntity.getDependentLocationEntity();
						depGlsEntity.setDependentLocationEntity(depLocEntity);
						if(depLocEntity != null){

							LocationFieldWrapper domLocWrapper = (LocationFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_LOCATION_FIELD_ID);
							LocationFieldWrapper ndomLocWrapper = (LocationFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_LOCATION_FIELD_ID);
							if(this.wrapper.getGlossField().getFieldID().equals(Util.NDOM_GLOSS_FIELD_ID)){
								ndomLocWrapper.getField().deleteEntity(depLocEntity);
								domLocWrapper.getField().addEventsEntity(depLocEntity);
							}

							depLocEntity.setRefGlossEntity(depGlsEntity);
						}
						// The sign-type entity is shared and moved the same way as the location
						// entity, and then refers to the linked gloss.
						SignTypeEntity depSignTypeEnt = this.currentGlossEntity.getDependentSignTypeEntity();
						depGlsEntity.setDependentSignTypeEntity(depSignTypeEnt);
						if(depSignTypeEnt != null){
							SignType_XYZFieldWrapper domSignTypeWrapper = (SignType_XYZFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_SIGN_TYPE_FIELD_ID);
							SignType_XYZFieldWrapper ndomSignTypeWrapper = (SignType_XYZFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_SIGN_TYPE_FIELD_ID);
							if(this.wrapper.getGlossField().getFieldID().equals(Util.NDOM_GLOSS_FIELD_ID)){
								ndomSignTypeWrapper.getField().deleteEntity(depSignTypeEnt);
								domSignTypeWrapper.getField().addEventsEntity(depSignTypeEnt);
							}
										
							depSignTypeEnt.setRefGlossEntity(depGlsEntity);
						}

					}
				}else if(depGlsEntity != null){
					// Switching to one-handed deletes the linked gloss together with its hand and
					// handshape entities.
					depGlsWrapper.getGlossField().deleteEntity(depGlsEntity);
					ChainedEventsEntity depHandEntity = depGlsEntity.getDependentHandEntity();
					HandShapeEntity depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
					RightLeftHandFieldWrapper depHandWrapper;
					// The hand wrapper is picked from the field the linked gloss lives in.
					if(depGlsWrapper.getGlossField().getFieldID().equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID))
						depHandWrapper = (RightLeftHandFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_HAND_FIELD_ID);
					else
						depHandWrapper = (RightLeftHandFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_HAND_FIELD_ID);
					if(depHandEntity != null){
						NonManualField rl = (NonManualField)depHandWrapper.getField();
						rl.deleteEntity(depHandEntity);
					}
					if(depHandShapeEntity != null){
						depHandShapeEntity.getField().deleteEntity(depHandShapeEntity);
					}
					// The shared location goes back to the non-dominant location field when the
					// dialog is on the non-dominant gloss field, and refers to the current gloss
					// again.
					LocationEntity depLocEntity = depGlsEntity.getDependentLocationEntity();
					if(depLocEntity != null){

							LocationFieldWrapper domLocWrapper = (LocationFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_LOCATION_FIELD_ID);
							LocationFieldWrapper ndomLocWrapper = (LocationFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_LOCATION_FIELD_ID);
							if(this.wrapper.getGlossField().getFieldID().equals(Util.NDOM_GLOSS_FIELD_ID)){
								domLocWrapper.getField().deleteEntity(depLocEntity);
								ndomLocWrapper.getField().addEventsEntity(depLocEntity);
							}
										
							depLocEntity.setRefGlossEntity(this.currentGlossEntity);

					}
					// The shared sign type is moved back the same way and refers to the current
					// gloss again.
					SignTypeEntity depSignTypeEntity = depGlsEntity.getDependentSignTypeEntity();
					if(depSignTypeEntity != null){
						SignType_XYZFieldWrapper domSignTypeWrapper = (SignType_XYZFieldWrapper)collection.getFieldWrapperWithFieldID(Util.DOM_SIGN_TYPE_FIELD_ID);
						SignType_XYZFieldWrapper ndomSignTypeWrapper = (SignType_XYZFieldWrapper)collection.getFieldWrapperWithFieldID(Util.NDOM_SIGN_TYPE_FIELD_ID);
						if(this.wrapper.getGlossField().getFieldID().equals(Util.NDOM_GLOSS_FIELD_ID)){
							domSignTypeWrapper.getField().deleteEntity(depSignTypeEntity);
							ndomSignTypeWrapper.getField().addEventsEntity(depSignTypeEntity);
						}
						depSignTypeEntity.setRefGlossEntity(this.currentGlossEntity);
					}
					// Nulled so that properties2 stays null and the remaining steps touch only the
					// current gloss.
					depGlsEntity = null;
				}
				GlossEntityProperties properties2 = null;
				if(depGlsEntity != null){
					properties2 = depGlsEntity.getGlossEntityProperties();
				}
				// The sign type is applied to both glosses, again taking the first true flag.
				if(hshPanel.isFingerspelled()){
					properties.setFingerspelled();
					if(properties2 != null){
						properties2.setFingerspelled();
					}
				}else if(hshPanel.isLoan()){
					properties.setLoan();
					if(properties2 != null)
						properties2.setLoan();
				}else if(hshPanel.isNumber()){
					properties.setNumber();
					if(properties2 != null)
						properties2.setNumber();
				}
				
				else if(hshPanel.isLexical()){
					properties.setLexical();
					if(properties2 != null)
						properties2.setLexical();
				}
				else if(hshPanel.isClassifier()){
					properties.setClassifier();
					if(properties2 != null)
						properties2.setClassifier();
				}
				else if(hshPanel.isGesture()){
					properties.setGesture();
					if(properties2 != null)
						properties2.setGesture();
				}
				
					// Name sign, dominant hand, marked hands and passive base arm are mirrored
					// onto the linked gloss when there is one.
					properties.setNameSign(hshPanel.isNameSign());
					properties.setDominamtHand(this.dominantHand);
					properties.setMarkedNumberOfHands(hshPanel.isMarkedNumberOfHands());
					properties.setPassiveBaseArm(hshPanel.isPassiveBaseArm());
					if(properties2 != null){
						properties2.setNameSign(hshPanel.isNameSign());
						properties2.setDominamtHand(this.dominantHand);
						properties2.setMarkedNumberOfHands(hshPanel.isMarkedNumberOfHands());
						properties2.setPassiveBaseArm(hshPanel.isPassiveBaseArm());
					}

				
				// The trimmed text from the variant field becomes the text of both glosses.
				String text = this.variantField.getText().trim();
				this.currentGlossEntity.getGlossChainedEvent().setText(text);
				if(depGlsEntity != null)
					depGlsEntity.getGlossChainedEvent().setText(text);
				HandShapeBean_XYZ hspBean = this.hshPanel.getHandShapeBean();
				// Runs after the link was created or removed, so the other hand's shapes attach to
				// the right gloss.
				this.addOrUpdateHandShapes(hspBean, this.currentGlossEntity, collection);
				if(depGlsEntity != null){
					Event event = this.currentGlossEntity.getValueOrTextValueEvent();
					ChainedEvent onset = this.currentGlossEntity.getOnset();
					ChainedEvent initialHold = this.currentGlossEntity.getInitialHold();
					ChainedEvent offset = this.currentGlossEntity.getOffset();
					ChainedEvent finalHold = this.currentGlossEntity.getFinalHold();
					
					Event ndEvent = depGlsEntity.getValueOrTextValueEvent();
					ChainedEvent ndOnset = depGlsEntity.getOnset();
					ChainedEvent ndInitialHold = depGlsEntity.getInitialHold();
					ChainedEvent ndOffset = depGlsEntity.getOffset();
					ChainedEvent ndFinalHold = depGlsEntity.getFinalHold();

					// Runs only when both glosses are locked. For each of the four phases, the
					// linked gloss copies the current gloss's times, creates a missing event, or
					// drops the event if the current gloss lacks it.
					if(this.currentGlossEntity.isLockedLeftRightAlignments() && depGlsEntity.isLockedLeftRightAlignments()){
						ndEvent.setStartTimeInfo(event.getStartTimeInfo());
						ndEvent.setEndTimeInfo(event.getEndTimeInfo());
						SignStreamSegmentPanel panel = this.wrapper.getField().getSignStreamSegmentPanel();
						
						if(initialHold != null){
							if(ndInitialHold != null){
								ndInitialHold.setStartTimeInfo(initialHold.getStartTimeInfo());
								ndInitialHold.setEndTimeInfo(initialHold.getEndTimeInfo());
							}else{
								ndInitialHold = new ChainedEvent(panel);
								ndInitialHold.setStartTimeInfo(initialHold.getStartTimeInfo());
								ndInitialHold.setEndTimeInfo(initialHold.getEndTimeInfo());
								depGlsEntity.setInitialHoldEvent(ndInitialHold);
							}
						}else{
							depGlsEntity.setInitialHoldEvent(null);
						}
						if(onset != null){
							if(ndOnset != null){
								ndOnset.setStartTimeInfo(onset.getStartTimeInfo());
								ndOnset.setEndTimeInfo(onset.getEndTimeInfo());
							}else{
								ndOnset = new ChainedEvent(panel);
								ndOnset.setStartTimeInfo(onset.getStartTimeInfo());
								ndOnset.setEndTimeInfo(onset.getEndTimeInfo());
								depGlsEntity.setOnsetEvent(ndOnset);
							}
						}else{
							depGlsEntity.setOnsetEvent(null);
						}
						if(finalHold != null){
							if(ndFinalHold != null){
								ndFinalHold.setStartTimeInfo(finalHold.getStartTimeInfo());
								ndFinalHold.setEndTimeInfo(finalHold.getEndTimeInfo());
							}else{
								ndFinalHold = new ChainedEvent(panel);
								ndFinalHold.setStartTimeInfo(finalHold.getStartTimeInfo());
								ndFinalHold.setEndTimeInfo(finalHold.getEndTimeInfo());
								depGlsEntity.setFinalHoldEvent(ndFinalHold);
							}
						}else{
							depGlsEntity.setFinalHoldEvent(null);
						}
						if(offset != null){
							if(ndOffset != null){
								ndOffset.setStartTimeInfo(offset.getStartTimeInfo());
								ndOffset.setEndTimeInfo(offset.getEndTimeInfo());
							}else{
								ndOffset = new ChainedEvent(panel);
								ndOffset.setStartTimeInfo(offset.getStartTimeInfo());
								ndOffset.setEndTimeInfo(offset.getEndTimeInfo());
								depGlsEntity.setOffsetEvent(ndOffset);
							}
						}else{
							depGlsEntity.setOffsetEvent(null);
						}
						
					}
					
				}
				// Handshape information is cleared and then rebuilt from the panel's selections.
				properties.clearHandshapeInformation();
				
				// properties2 is non-null here, because the two-handed path either had a link,
				// created one, or returned early.
				if(this.hshPanel.isTwoHandedSelected()){
					properties2.clearHandshapeInformation();
					if(handshapeClassification == LeftRightHandshapesType.SAME){
						properties.setTwoHandedHandshapesClassification(GlossEntityProperties.SAME_HANDSHAPES_LR);
						properties2.setTwoHandedHandshapesClassification(GlossEntityProperties.SAME_HANDSHAPES_LR);
						StartEndHandshapesType sameDiffHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
						if(sameDiffHandshapes == StartEndHandshapesType.SAME){
							properties.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
							properties2.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
						}else{
							properties.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
							properties2.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
						}
					}else if(handshapeClassification == LeftRightHandshapesType.ALTERNATING){
						properties.setTwoHandedHandshapesClassification(GlossEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
						properties2.setTwoHandedHandshapesClassification(GlossEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
						StartEndHandshapesType sameDiffHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
						if(sameDiffHandshapes == StartEndHandshapesType.SAME){
							properties.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
							properties2.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
						}else{
							properties.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
							properties2.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
						}
					}else{
						properties.setTwoHandedHandshapesClassification(GlossEntityProperties.DIFFERENT_HANDSHAPES_LR);
						properties2.setTwoHandedHandshapesClassification(GlossEntityProperties.DIFFERENT_HANDSHAPES_LR);
						StartEndHandshapesType selectedStartEndHandshapeR = this.hshPanel.getSelectedSameDifStartEndHandshapesR();
						StartEndHandshapesType selectedStartEndHandshapeL = this.hshPanel.getSelectedSameDifStartEndHandshapesL();
						if(selectedStartEndHandshapeR == StartEndHandshapesType.SAME){
							properties.setStartEndHandshapeRightHand(GlossEntityProperties.SAME_START_END_HANDSHAPE);
							properties2.setStartEndHandshapeRightHand(GlossEntityProperties.SAME_START_END_HANDSHAPE);
						}else{
							properties.setStartEndHandshapeRightHand(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
							properties2.setStartEndHandshapeRightHand(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
						}
						if(selectedStartEndHandshapeL == StartEndHandshapesType.SAME){
							properties.setStartEndHandshapeLeftHand(GlossEntityProperties.SAME_START_END_HANDSHAPE);
							properties2.setStartEndHandshapeLeftHand(GlossEntityProperties.SAME_START_END_HANDSHAPE);
						}else{
							properties.setStartEndHandshapeLeftHand(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
							properties2.setStartEndHandshapeLeftHand(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
						}
					}
				}else{
					// One-handed glosses store only the single start/end value.
					StartEndHandshapesType sameDiffHandshapes = hshPanel.getSelectedSameDifStartEndHandshapes();
					if(sameDiffHandshapes == StartEndHandshapesType.SAME){
						properties.setStartEndHandshape(GlossEntityProperties.SAME_START_END_HANDSHAPE);
					}else{
						properties.setStartEndHandshape(GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE);
					}
				}
				// The link fields are cleared whenever the saved gloss is not two-handed.
				if(!properties.isTwoHanded()){
					this.currentGlossEntity.setDependentGlossEntity(null);
					this.currentGlossEntity.setCorrespondingGlossEntityID(null);
				}
				
			// Selected panes are emptied after their images were written into the entities.
			hshPanel.getSelectedRightHandshapesPane().removeAll();
			hshPanel.getSelectedLeftHandshapesPane().removeAll();

			// Location info is stored before addOrUpdateLocations, which reads it again from
			// locationPanel.
			properties.setLocationInfo(this.locationPanel.getCurrentLocationInfo().cloneInfo());
			this.addOrUpdateLocations(this.currentGlossEntity, collection);
			this.addOrUpdateSignTypes(this.currentGlossEntity, collection);
			this.wrapper.getSignStreamSegmentPanel().repaint();
			this.wrapper.getSignStreamSegmentPanel().updateLoadedDatabase();
			this.wrapper.getSignStreamSegmentPanel().getUtteranceView().updateUtteranceLists();
			// Assumes the toolbar still has a selected event; its start and end become the shared
			// selected-event times.
			MediaToolbarCommons.setSelectedEventStartTime(mediaToolBar.selectedEvent().getStartTimeInfo());
			MediaToolbarCommons.setSelectedEventEndTime(mediaToolBar.selectedEvent().getEndTimeInfo());
		}

	/**
	 * Updates the gloss's sign-type entity in place, or creates one in the chosen sign-type field,
	 * and shares it with any linked gloss.
	 */
	private void addOrUpdateSignTypes(GlossChainedEventsEntity glossEntity, FieldWrappersCollection collection) {
		SignTypeEntity dependentSignTypeEntity = glossEntity.getDependentSignTypeEntity();
		Time startTimeInfo = glossEntity.getStartTimeInfo();
		Time endTimeInfo = glossEntity.getEndTimeInfo();
		GlossChainedEventsEntity depGlsEntity = glossEntity.getDependentGlossEntity();

		String signTypeFieldID;
		// The non-dominant sign-type field is used only for a gloss on the non-dominant field
		// without a link; every other case uses the dominant field.
		if(!this.isCurrentGlossDominant() && depGlsEntity == null)
			signTypeFieldID = Util.NDOM_SIGN_TYPE_FIELD_ID;
		else
			signTypeFieldID = Util.DOM_SIGN_TYPE_FIELD_ID;
		SignType_XYZFieldWrapper signTypeFieldWrapper = (SignType_XYZFieldWrapper)collection.getFieldWrapperWithFieldID(signTypeFieldID);
		
		// When the collection lacks this wrapper, it is found through the view's label tree by
		// field ID.
		if(signTypeFieldWrapper == null)
			signTypeFieldWrapper = (SignType_XYZFieldWrapper)this.view.getSegment().getRootLabelObject().getGlossNRelatedLabelObject().getChildWithFieldID(signTypeFieldID).getWrapper();
		
		// An existing entity takes the current sign type and name-sign flag, and its span is reset
		// to the gloss's start and end.
		if(dependentSignTypeEntity != null){
			//reset existing signtype entity
			dependentSignTypeEntity.getEvent().setSignType(this.currentSignType);
			dependentSignTypeEntity.getEvent().setNameSign(glossEntity.getGlossEntityProperties().isNameSign());
			dependentSignTypeEntity.setStartTimeInfo(startTimeInfo);
			dependentSignTypeEntity.setEndTimeInfo(endTimeInfo);
			if(depGlsEntity != null)
				depGlsEntity.setDependentSignTypeEntity(dependentSignTypeEntity);
		}else{
			//create a new signtype entity and add it to a corresponding wrapper
			SignTypeEvent event = new SignTypeEvent(signTypeFieldWrapper.getSignStreamSegmentPanel(), startTimeInfo, endTimeInfo);
			event.setSignType(this.currentSignType);
			event.setNameSign(glossEntity.getGlossEntityProperties().isNameSign());
			dependentSignTypeEntity = new SignTypeEntity(event, signTypeFieldWrapper.getSignStreamSegmentPanel(), signTypeFieldWrapper.getField());
			dependentSignTypeEntity.setID(Util.getLongUniqueNumber());
			signTypeFieldWrapper.addEventsEntity(dependentSignTypeEntity);
			glossEntity.setDependentSignTypeEntity(dependentSignTypeEntity);
			if(depGlsEntity != null)
				depGlsEntity.setDependentSignTypeEntity(dependentSignTypeEntity);
			
			// The condition holds only for a non-dominant gloss that has a link; then the entity
			// refers to the linked gloss, and otherwise to this gloss.
			if(!isCurrentGlossDominant() && (this.isCurrentGlossDominant() || depGlsEntity != null)){
				dependentSignTypeEntity.setRefGlossEntity(depGlsEntity);
			}else{
				dependentSignTypeEntity.setRefGlossEntity(glossEntity);
			}
			dependentSignTypeEntity.determineParentEntity();
		}
	}
	
	/**
	 * Rebuilds the gloss's location entity from locationPanel's current info, or deletes it when
	 * that info is empty.
	 */
	private void addOrUpdateLocations(GlossChainedEventsEntity glossEntity, FieldWrappersCollection collection) {
		SignStreamSegmentPanel segmentPanel = glossEntity.getSignStreamSegmentPanel();
		LocationEntity depLocEntity = glossEntity.getDependentLocationEntity();
		LocationInfo newInfo = this.locationPanel.getCurrentLocationInfo();
		GlossChainedEventsEntity depGlsEntity = glossEntity.getDependentGlossEntity();
		
		String locFieldID;
		// Field choice mirrors addOrUpdateSignTypes: non-dominant only for an unlinked gloss on
		// the non-dominant field.
		if(!this.isCurrentGlossDominant() && depGlsEntity == null)
			locFieldID = Util.NDOM_LOCATION_FIELD_ID;
		else
			locFieldID = Util.DOM_LOCATION_FIELD_ID;

		LocationFieldWrapper lfWrapper = (LocationFieldWrapper)collection.getFieldWrapperWithFieldID(locFieldID);
		if(lfWrapper == null)
			lfWrapper = (LocationFieldWrapper)this.view.getSegment().getRootLabelObject().getGlossNRelatedLabelObject().getChildWithFieldID(locFieldID).getWrapper();

		// Empty info deletes any existing location entity and clears both the ID and the reference
		// on the gloss.
		if(newInfo.isEmpty()){
			//if no locations, don't create any new locations
			if(depLocEntity != null){
				lfWrapper.getField().deleteEntity(depLocEntity);
				glossEntity.setDependentLocationEntityID(null);
				glossEntity.setDependentLocationEntity(null);
			}
			return;
		}
		// Start and end are taken as doubles so the spacing below is not integer-divided.
		double startTime = glossEntity.getStartTimeInfo().doubleValue();
		double endTime = glossEntity.getEndTimeInfo().doubleValue();
		ArrayList<LocationEvent> eventsList = new ArrayList<LocationEvent>(); 
		ArrayList<LocationType> locationTypes = SS3Singleton.getLocationConfig().getLocationTypes();
		// One event per configured location type: the first at the start, the last at the end, the
		// rest spaced evenly. Example: start 1000, end 3000, three types and newInfo.size() of 3
		// put the middle event at 1000 + 1×2000/2 = 2000.
		for(int i = 0; i < locationTypes.size(); i++){
			LocationType type = locationTypes.get(i);
			double time;
			if(i == 0)
				time = startTime;
			else if(i == locationTypes.size()-1)
				time = endTime;
			else
				time = startTime + i*( endTime - startTime)/(newInfo.size()-1);
			// Times are rounded to the nearest timestamp and converted through the video time
			// range.
			Time startTimeInfo = SS3Singleton.getVideoTimeRange().time(Math.round(time), TimeUnit.TIMESTAMP);
			LocationEvent event = new LocationEvent(segmentPanel, type, newInfo.getLocation(type));
			event.setStartTimeInfo(startTimeInfo);
			eventsList.add(event);
		}
		// An existing entity is reset and receives the new events, so it keeps its ID.
		if(depLocEntity != null){
			depLocEntity.reset();
			depLocEntity.setEvents(eventsList);
			if(depGlsEntity != null)
				depGlsEntity.setDependentLocationEntity(depLocEntity);
		}
		else{
			LocationEventsCollection newLocEventsColl = new LocationEventsCollection();
			for(LocationEvent locationEvent: eventsList){
				newLocEventsColl.addEvent(locationEvent);
			}
			// A new entity spans from its first event's start to its last event's end.
			LocationEntity newLocEnt = new LocationEntity(Util.getLongUniqueNumber(), newLocEventsColl, segmentPanel, lfWrapper.getField());
			newLocEnt.setStartTimeInfo( newLocEventsColl.getFirstEvent().getStartTimeInfo());
			newLocEnt.setEndTimeInfo(newLocEventsColl.getLastEvent().getEndTimeInfo());
			lfWrapper.addEventsEntity(newLocEnt);
			glossEntity.setDependentLocationEntity(newLocEnt);
			if(depGlsEntity != null)
				depGlsEntity.setDependentLocationEntity(newLocEnt);
			// The new location entity refers back to the current gloss when there is no linked
			// gloss. Otherwise it refers to the linked gloss entity.
			if(depGlsEntity == null)
				newLocEnt.setRefGlossEntity(glossEntity);
			else
				newLocEnt.setRefGlossEntity(depGlsEntity);
		}
	}
		
	/**
	 * Field 10000 handshapes are written through the current gloss when it is in field 10000, and
	 * through the linked gloss otherwise; without a linked gloss they make no new hand. The
	 * non-dominant handshapes mirror this for field 10001. An empty list deletes the matching hand
	 * and handshape entities.
	 */
	private void addOrUpdateHandShapes(HandShapeBean_XYZ bean, GlossChainedEventsEntity entity, FieldWrappersCollection collection){
		// The field of the entity passed in decides whether each hand's shapes are written on that
		// gloss or on its linked gloss.
		final String fieldID = entity.getField().getFieldID();
		// Shallow copies of the bean's lists, so later changes to the bean do not affect this
		// pass.
		ArrayList<HandShapeImage> domHndShapeImgs = new ArrayList<HandShapeImage>(bean.getSelectedDomHandShapeImages());
		ArrayList<HandShapeImage> ndomHndShapeImgs = new ArrayList<HandShapeImage>(bean.getSelectedNdomHandShapeImages());
		SignStreamSegmentPanel segmentPanel = entity.getSignStreamSegmentPanel();
		ChainedEventsEntity handEntity = entity.getDependentHandEntity();
		HandShapeEntity handShapeEntity = entity.getDependentHandShapeEntity();
		GlossChainedEventsEntity depGlsEntity = entity.getDependentGlossEntity();
		ChainedEventsEntity depHandEntity = null;
		HandShapeEntity depHandShapeEntity = null;
		
		// The linked gloss's hand and handshape entities are read only when a link exists.
		if(depGlsEntity != null){
			depHandEntity = depGlsEntity.getDependentHandEntity();
			depHandShapeEntity = depGlsEntity.getDependentHandShapeEntity();
		}
		// The four wrappers are looked up by these keys; the dominant pair serves dominant shapes
		// and the non-dominant pair serves non-dominant shapes.
		RightLeftHandFieldWrapper domHandWrapper = (RightLeftHandFieldWrapper)collection.getFieldWrapper("DHND");
		HandShapeFieldWrapper domHandShapeWrapper = (HandShapeFieldWrapper)collection.getFieldWrapper("DHSH");
		RightLeftHandFieldWrapper ndomHandWrapper = (RightLeftHandFieldWrapper)collection.getFieldWrapper("NHND");
		HandShapeFieldWrapper ndomHandShapeWrapper = (HandShapeFieldWrapper)collection.getFieldWrapper("NHSH");

		if(!domHndShapeImgs.isEmpty()){
			if(fieldID.equals(Util.DOM_GLOSS_FIELD_ID)){
				// An existing hand entity only gets the gloss's current text.
				if(handEntity != null){
					handEntity.getTextValue().setText(entity.getText());
				}
				// An existing handshape entity keeps its own span unless gloss and phonology
				// alignments are locked. Then it spans from the initial hold (or value) start to
				// the final hold (or value) end.
				if(handShapeEntity != null){
					Time startTimeInfo = handShapeEntity.getStartTimeInfo();
					Time endTimeInfo = handShapeEntity.getEndTimeInfo();
					if(entity.isLockedGlossPhonAlignments()){
						ChainedEvent value = entity.getTextValue();
						ChainedEvent initHold = entity.getInitialHold();
						ChainedEvent finalHold = entity.getFinalHold();
						if(initHold != null){
							startTimeInfo = initHold.getStartTimeInfo(); 
						}else{
							startTimeInfo= value.getStartTimeInfo();
						}
						if(finalHold != null){
							endTimeInfo = finalHold.getEndTimeInfo();
						}
						else{
							endTimeInfo= value.getEndTimeInfo();
						}
					}
					// The entity is reset in place from the new images and the chosen span.
					SS3Entity ent = HandShapeEntity.createSS3Entity(domHndShapeImgs, startTimeInfo, endTimeInfo);
					handShapeEntity.resetEntity(ent);
				}else{
					// With no handshape entity, a new hand entity and handshape entity are
					// created, attached and locked together with the gloss.
					ChainedEventsEntity dhEntity = this.addHandEntity(domHandWrapper, entity, segmentPanel);
					HandShapeEntity dHshEntity = HandShapeEntity.createHandShapeEntity(bean, domHndShapeImgs, dhEntity, domHandShapeWrapper.getHandShapeField());
					domHandShapeWrapper.getHandShapeField().addHandShapeEntity(dHshEntity);
					entity.setDependentHandEntity(dhEntity);
					entity.setDependentHandShapeEntity(dHshEntity);
					entity.setLockedGlossPhonAlignments(true);
					dhEntity.setLockedGlossPhonAlignments(true);
					dHshEntity.setLockedGlossPhonAlignments(true);
				}
			}else{
				if(depHandEntity != null){
					depHandEntity.getTextValue().setText(entity.getText());
				}
				if(depHandShapeEntity != null){
					Time startTimeInfo = depHandShapeEntity.getStartTimeInfo();
					Time endTimeInfo = depHandShapeEntity.getEndTimeInfo();
					// depGlsEntity is non-null here, because depHandShapeEntity is set only when a
					// link exists.
					if(depGlsEntity.isLockedGlossPhonAlignments()){
						ChainedEvent value = depGlsEntity.getTextValue();
						ChainedEvent initHold = depGlsEntity.getInitialHold();
						ChainedEvent finalHold = depGlsEntity.getFinalHold();
						if(initHold != null){
							startTimeInfo = initHold.getStartTimeInfo(); 
						}else{
							startTimeInfo= value.getStartTimeInfo();
						}
						if(finalHold != null){
							endTimeInfo = finalHold.getEndTimeInfo();
						}
						else{
							endTimeInfo= value.getEndTimeInfo();
						}
					}
					SS3Entity ent = HandShapeEntity.createSS3Entity(domHndShapeImgs, startTimeInfo, endTimeInfo);
					depHandShapeEntity.resetEntity(ent);
				}else if(depGlsEntity != null){
					ChainedEventsEntity dhEntity = this.addHandEntity(domHandWrapper, depGlsEntity, segmentPanel);
					HandShapeEntity dHshEntity = HandShapeEntity.createHandShapeEntity(bean, domHndShapeImgs, dhEntity, domHandShapeWrapper.getHandShapeField());
					domHandShapeWrapper.getHandShapeField().addHandShapeEntity(dHshEntity);
					depGlsEntity.setDependentHandEntity(dhEntity);
					depGlsEntity.setDependentHandShapeEntity(dHshEntity);
					depGlsEntity.setLockedGlossPhonAlignments(true);
					dhEntity.setLockedGlossPhonAlignments(true);
					dHshEntity.setLockedGlossPhonAlignments(true);
				
				}
			}
		}else{
			// An empty dominant list deletes the dominant hand and handshape entities and clears
			// their references.
			if(fieldID.equals(Util.DOM_GLOSS_FIELD_ID)){
				
				if(handEntity != null){
					domHandWrapper.getField().deleteEntity(handEntity);
				}
				if(handShapeEntity != null){
					domHandShapeWrapper.getHandShapeField().deleteEntity(handShapeEntity);
				}
				entity.setDependentHandEntity(null);
				entity.setDependentHandShapeEntity(null);
			}else{
	
				if(depHandEntity != null){
					domHandWrapper.getField().deleteEntity(depHandEntity);
				}
				if(depHandShapeEntity != null){
					domHandShapeWrapper.getHandShapeField().deleteEntity(depHandShapeEntity);
				}
				if(depGlsEntity != null){
					depGlsEntity.setDependentHandEntity(null);
					depGlsEntity.setDependentHandShapeEntity(null);
				}
			}
			
		}
		
		// Non-dominant shapes follow the same update, create and delete rules, using the
		// non-dominant wrappers.
		if(!ndomHndShapeImgs.isEmpty()){
			if(fieldID.equals(Util.NDOM_GLOSS_FIELD_ID)){
				if(handEntity != null){
					handEntity.getTextValue().setText(entity.getText());
				}
				if(handShapeEntity != null){
					Time startTimeInfo = handShapeEntity.getStartTimeInfo();
					Time endTimeInfo = handShapeEntity.getEndTimeInfo();
					if(entity.isLockedGlossPhonAlignments()){
						ChainedEvent value = entity.getTextValue();
						ChainedEvent initHold = entity.getInitialHold();
						ChainedEvent finalHold = entity.getFinalHold();
						if(initHold != null){
							startTimeInfo = initHold.getStartTimeInfo(); 
						}else{
							startTimeInfo= value.getStartTimeInfo();
						}
						if(finalHold != null){
							endTimeInfo = finalHold.getEndTimeInfo();
						}
						else{
							endTimeInfo= value.getEndTimeInfo();
						}
					}
					SS3Entity ent = HandShapeEntity.createSS3Entity(ndomHndShapeImgs, startTimeInfo, endTimeInfo);
					handShapeEntity.resetEntity(ent);
				}else{
					ChainedEventsEntity ndhEntity = this.addHandEntity(ndomHandWrapper, entity, segmentPanel);
					HandShapeEntity ndHshEntity = HandShapeEntity.createHandShapeEntity(bean, ndomHndShapeImgs, ndhEntity, ndomHandShapeWrapper.getHandShapeField());
					ndomHandShapeWrapper.getHandShapeField().addHandShapeEntity(ndHshEntity);
					entity.setDependentHandEntity(ndhEntity);
					entity.setDependentHandShapeEntity(ndHshEntity);
					entity.setLockedGlossPhonAlignments(true);
					ndhEntity.setLockedGlossPhonAlignments(true);
					ndHshEntity.setLockedGlossPhonAlignments(true);
				
				}
			}else{
				if(depHandEntity != null){
					depHandEntity.getTextValue().setText(entity.getText());
				}
				if(depHandShapeEntity != null){
					Time startTimeInfo = depHandShapeEntity.getStartTimeInfo();
					Time endTimeInfo = depHandShapeEntity.getEndTimeInfo();
					if(depGlsEntity.isLockedGlossPhonAlignments()){
						ChainedEvent value = depGlsEntity.getTextValue();
						ChainedEvent initHold = depGlsEntity.getInitialHold();
						ChainedEvent finalHold = depGlsEntity.getFinalHold();
						if(initHold != null){
							startTimeInfo = initHold.getStartTimeInfo(); 
						}else{
							startTimeInfo= value.getStartTimeInfo();
						}
						if(finalHold != null){
							endTimeInfo = finalHold.getEndTimeInfo();
						}
						else{
							endTimeInfo= value.getEndTimeInfo();
						}
					}
					SS3Entity ent = HandShapeEntity.createSS3Entity(ndomHndShapeImgs, startTimeInfo, endTimeInfo);
					depHandShapeEntity.resetEntity(ent);
				}else if(depGlsEntity != null){
					ChainedEventsEntity ndhEntity = this.addHandEntity(ndomHandWrapper, depGlsEntity, segmentPanel);
					HandShapeEntity ndHshEntity = HandShapeEntity.createHandShapeEntity(bean, ndomHndShapeImgs, ndhEntity, ndomHandShapeWrapper.getHandShapeField());
					ndomHandShapeWrapper.getHandShapeField().addHandShapeEntity(ndHshEntity);
					if(depGlsEntity != null){
						depGlsEntity.setDependentHandEntity(ndhEntity);
						depGlsEntity.setDependentHandShapeEntity(ndHshEntity);
						depGlsEntity.setLockedGlossPhonAlignments(true);
					}
					
					ndhEntity.setLockedGlossPhonAlignments(true);
					ndHshEntity.setLockedGlossPhonAlignments(true);
				
				}
			}
		}else{
			// An empty non-dominant list deletes the non-dominant hand and handshape entities from
			// their fields.
			if(fieldID.equals(Util.NDOM_GLOSS_FIELD_ID)){
				if(handEntity != null)
					ndomHandWrapper.getField().deleteEntity(handEntity);
				if(handShapeEntity != null)
					ndomHandShapeWrapper.getHandShapeField().deleteEntity(handShapeEntity);
				entity.setDependentHandEntity(null);
				entity.setDependentHandShapeEntity(null);
			}else{

				if(depHandEntity != null)
					ndomHandWrapper.getField().deleteEntity(depHandEntity);
				if(depHandShapeEntity != null)
					ndomHandShapeWrapper.getHandShapeField().deleteEntity(depHandShapeEntity);
				if(depGlsEntity != null){
					depGlsEntity.setDependentHandEntity(null);
					depGlsEntity.setDependentHandShapeEntity(null);
				}
			}
		}
	}
	
	/**
	 * Creates a hand entity spanning the gloss from its initial hold (or value) start to its final
	 * hold (or value) end, with the gloss's text. It registers the entity with the wrapper, points
	 * it at the gloss and locks alignments on both.
	 */
	private ChainedEventsEntity addHandEntity(RightLeftHandFieldWrapper wrp,
			GlossChainedEventsEntity glsEntity, SignStreamSegmentPanel panel) {
		ChainedEvent value = glsEntity.getTextValue();
		ChainedEvent initHold = glsEntity.getInitialHold();
		ChainedEvent finalHold = glsEntity.getFinalHold();
		glsEntity.setLockedGlossPhonAlignments(true);
		Time startTimeInfo;
		if(initHold != null)
			startTimeInfo = initHold.getStartTimeInfo();
		else
			startTimeInfo = value.getStartTimeInfo();
		Time endTimeInfo;
		if(finalHold != null)
			endTimeInfo = finalHold.getEndTimeInfo();
		else
			endTimeInfo = value.getEndTimeInfo();
		ChainedEventsCollection collection = new ChainedEventsCollection();
		GlossChainedEvent gEvent = new GlossChainedEvent(panel);
		gEvent.setStartTimeInfo(startTimeInfo);
		gEvent.setEndTimeInfo(endTimeInfo);
		gEvent.setText(value.getText());
		collection.setTextValueEvent(gEvent);
		ChainedEventsEntity handEntity = new ChainedEventsEntity(collection, panel, wrp.getField());
		// Hand entities use Util.getUniqueNumber, unlike the long IDs given to location and
		// sign-type entities.
		handEntity.setID(Util.getUniqueNumber());
		handEntity.setField(wrp.getField());
		handEntity.determineParentEntity();
		wrp.addEventsEntity(handEntity);
		
		// The reference ID ties this hand entity back to its gloss.
		handEntity.setRefEntityId(glsEntity.getID());
		handEntity.highlight();
		handEntity.setLockedGlossPhonAlignments(true);
		return handEntity;
	}
		
	/**
	 * Adds a new variant and occurrence to the local sign bank from the panel's choices, after
	 * rejecting duplicates and missing handshapes. It then writes the bank, reparses it and
	 * reports the result.
	 */
	public void addToSignBank(String mainGlossStr, String variantStr){
		SignBankCollection collection = SS3Singleton.getSignStreamApplication().getSignBankCollection();
		// An existing main gloss and variant pair is reported and nothing is added.
		SignBankVariant matchingVariant = collection.contains(mainGlossStr, variantStr);
		
		
		if(matchingVariant != null){
			String warningDialogText = "Sign already found in bank.\nPlease enter a different set of values";
			String warningTitleText = "Duplicate Sign";
			int optionType = JOptionPane.YES_NO_OPTION;
			int messageType = JOptionPane.ERROR_MESSAGE;
			String [] options = {"OK"};								
			try{
				// A custom options array replaces the buttons optionType would create, so only OK
				// appears. A HeadlessException prints a blank line instead of a dialog.
				JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
			}catch(HeadlessException he){
				System.out.println("");
			}			
			
			return;
		}
		
		// At least one dominant-hand shape is required, and the dominant hand is chosen by
		// dominantHand.
		ArrayList<HandShapeImage> domHandShapeImages;
		if(this.isDominantHandRight())
			domHandShapeImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
		else
			domHandShapeImages = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();

		if (domHandShapeImages.size() < 1)
		{
			String warningDialogText = "You must enter at least one handshape for the dominant hand before adding to the Sign Bank.";
			String warningTitleText = "Select Handshapes";
			int optionType = JOptionPane.YES_NO_OPTION;
			int messageType = JOptionPane.ERROR_MESSAGE;
			String [] options = {"OK"};								
			try{
				JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
			}catch(HeadlessException he){
				System.out.println("");
			}			
				
			return;
		}
		
		//if two-handed is selected, check to make sure the other hand has at least one handshape selected
		if(this.hshPanel.isTwoHandedSelected())
		{
			// A two-handed sign also needs at least one non-dominant shape.
			ArrayList<HandShapeImage> nondomHandShapeImages;
			if(this.isDominantHandRight())
				nondomHandShapeImages = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
			else
				nondomHandShapeImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();

			if (nondomHandShapeImages.size() < 1)
			{
				String warningDialogText = "You must enter at least one handshape for the nondominant hand before adding to the Sign Bank.";
				String warningTitleText = "Select Handshapes";
				int optionType = JOptionPane.YES_NO_OPTION;
				int messageType = JOptionPane.ERROR_MESSAGE;
				String [] options = {"OK"};								
				try{
					JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
				}catch(HeadlessException he){
					System.out.println("");
				}			
					
				return;
			}			
		}
		
		//get new values for local sign bank 
		String resourceFilename = "localSignBank.xml";		
		// Only the occurrence ID is regenerated while the triple already exists; the main gloss
		// and variant IDs stay as first drawn.
		String mgID = Util.getUniqueNumber();
		String varID = Util.getUniqueNumber();
		String occID = Util.getUniqueNumber();
		SignBankOccurrence searchResult = collection.getOccurrenceWithID(mgID,varID,occID);
		while(searchResult != null)
		{
			occID = Util.getUniqueNumber();
			searchResult = collection.getOccurrenceWithID(mgID,varID,occID);
		}

		// An existing main gloss is reused by its label; a new one is created with an upper-cased
		// label and the new variant ID.
		SignBankMainGloss mainGloss = collection.getMainGlossesList().get(mainGlossStr);
		if (mainGloss == null)													//main gloss label doesn't exist yet
			mainGloss = new SignBankMainGloss(mgID, mainGlossStr.toUpperCase(), varID);

		SignBankVariant newVariant = new SignBankVariant(mainGloss, varID, variantStr, occID, "1");
		SignBankOccurrence newOccurrence = new SignBankOccurrence(newVariant, occID);

		ArrayList<HandShapeImage> domImages, nondomImages;
		if(isDominantHandRight()){
			domImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
			nondomImages= this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
		}
		else{
			domImages = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
			nondomImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
		}
		
		int domImagesSize = domImages.size();
		int nondomImagesSize = nondomImages.size();
		String domStartHS = null;
		String nondomStartHS = null;
		String domEndHS = null;
		String nondomEndHS = null;

		// Start and end labels are the first and last images per hand, as in saveChanges(variant).
		if(domImagesSize > 0){
			domStartHS = domImages.get(0).getSS3FieldValue().getLabel();
			domEndHS = domImages.get(domImagesSize-1).getSS3FieldValue().getLabel();
		}
		
		if(nondomImagesSize > 0){
			nondomStartHS = nondomImages.get(0).getSS3FieldValue().getLabel();
			nondomEndHS = nondomImages.get(nondomImagesSize-1).getSS3FieldValue().getLabel();
		}
		// The occurrence is stored without a participant.
		String participant = null;
		
		// The last true flag wins, as in saveChanges(variant).
		String signType = null;
		if(this.hshPanel.isLexical())
			signType = "LEXICAL";
		if(this.hshPanel.isFingerspelled())
			signType = "FINGERSPELLED";
		if(this.hshPanel.isLoan())
			signType = "LOAN";
		if(this.hshPanel.isNumber())
			signType = "NUMBER";
		if(this.hshPanel.isClassifier())
			signType = "CLASSIFER";
		if(this.hshPanel.isGesture())
			signType = "GESTURE";

		// Boolean properties are stored as "T" or "F" strings.
		String twoHanded = (this.hshPanel.isTwoHandedSelected())? "T": "F";
		String passiveBaseArm = (this.hshPanel.isPassiveBaseArm())? "T": "F";
		String markedHands = (this.hshPanel.isMarkedNumberOfHands())? "T" : "F";
		LeftRightHandshapesType leftRightHSIndex = this.hshPanel.getSelectedSameDifLeftRightHandshapes();
		StartEndHandshapesType startEndHSIndex = hshPanel.getSelectedSameDifStartEndHandshapes();
		StartEndHandshapesType startEndLeftHSIndex = hshPanel.getSelectedSameDifStartEndHandshapesL();
		StartEndHandshapesType startEndRightHSIndex = hshPanel.getSelectedSameDifStartEndHandshapesR();
		// Any selection other than SAME, including ALTERNATING, is stored as "DIFFERENT".
		String leftRightHS = (leftRightHSIndex == LeftRightHandshapesType.SAME )? "SAME": "DIFFERENT";
		String startEndHS = "";
		String startEndLeftHS = "";
		String startEndRightHS = "";
		
		// Only the start/end fields that apply are filled; the others stay empty strings.
		if(leftRightHSIndex == LeftRightHandshapesType.SAME)
			startEndHS = (startEndHSIndex == StartEndHandshapesType.SAME)? "SAME" : "DIFFERENT";
		else{
			startEndLeftHS = (startEndLeftHSIndex == StartEndHandshapesType.SAME)? "SAME" : "DIFFERENT";
			startEndRightHS = (startEndRightHSIndex == StartEndHandshapesType.SAME)? "SAME" : "DIFFERENT";
		}
		
		newOccurrence.setSignBankResourceFileName(resourceFilename);
		newOccurrence.setDomStartHS(domStartHS);
		newOccurrence.setNondomStartHS(nondomStartHS);
		newOccurrence.setDomEndHS(domEndHS);
		newOccurrence.setNondomEndHS(nondomEndHS);
		newOccurrence.setParticipant(participant);
		newOccurrence.setSignType(signType);
		newOccurrence.setTwoHanded(twoHanded);
		newOccurrence.setPassiveBaseArm(passiveBaseArm);
		newOccurrence.setMarkedHands(markedHands);
		newOccurrence.setLeftRightHS(leftRightHS);
		newOccurrence.setStartEndHS(startEndHS);
		newOccurrence.setStartEndLeftHS(startEndLeftHS);
		newOccurrence.setStartEndRightHS(startEndRightHS);
		
		//populate needed HashMaps for new XML document
		newVariant.getOccurrencesList().put(newOccurrence.getOccurrenceID(),newOccurrence);
		mainGloss.getVariantsList().put(newVariant.getVariantLabel(), newVariant);
		collection.getMainGlossesList().put(mainGloss.getMainGlossLabel(), mainGloss);		
				
		// The bank is reparsed whether or not the write succeeded.
		boolean written = SS3Singleton.getSignBankWriter().writeResourceToSignBank(collection, resourceFilename);
		SS3Singleton.getSignStreamApplication().parseSignBank();	//reparse saved resource file
		
		// Both outcomes use an error-type dialog; only the text and title change.
		String warningDialogText = written ? "Successfully added to sign bank." : "An error occurred in accessing the sign bank.\nEither a sign bank file is missing, or a local file was not found.\nMake sure files are named exactly globalSignBank.xml and localSignBank.xml";
		String warningTitleText = written ? "Added Sign" : "Cannot Access Sign Bank";
		int optionType = JOptionPane.YES_NO_OPTION;
		int messageType = JOptionPane.ERROR_MESSAGE;
		String [] options = {"OK"};								
		try{
			JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
		}catch(HeadlessException he){
			System.out.println("");
		}			

	}
	
	/**
	 * Uses the trimmed primary entry and variant fields as the labels.
	 */
	public void addToSignBank(){
		String mainGlossStr = this.primaryEntryField.getText().trim();
		String variantStr = this.variantField.getText().trim();	
		addToSignBank(mainGlossStr, variantStr);
	}
	
	/**
	 * Fills the panel from a sign bank occurrence: labels, name-sign flag, sign type, handedness,
	 * start/end selections, passive base arm, marked hands, and handshapes matched by label in the
	 * default coding scheme.
	 */
	public void populateFromSignBankOccurrence(SignBankOccurrence signBankOccurrence){
		SignBankVariant parentVariant = signBankOccurrence.getParentVariant();
		SignBankMainGloss parentMainGloss = parentVariant.getParentMainGloss();
		String variantLabel = parentVariant.getVariantLabel().trim();
		String mainGlossLabel = parentMainGloss.getMainGlossLabel().trim();
		String domStartHS = signBankOccurrence.getDomStartHS();
		String nondomStartHS = signBankOccurrence.getNondomStartHS();
		String domEndHS = signBankOccurrence.getDomEndHS();
		String nondomEndHS = signBankOccurrence.getNondomEndHS();
		String signType = signBankOccurrence.getSignType();
		boolean twoHanded = signBankOccurrence.isTwoHanded();
		boolean passiveBaseArm = signBankOccurrence.isPassiveBaseArm();
		boolean markedHands = signBankOccurrence.isMarkedHands();
		String leftRightHS = signBankOccurrence.getLeftRightHS();
		String startEndHS = signBankOccurrence.getStartEndHS();
		String startEndLeftHS = signBankOccurrence.getStartEndLeftHS();
		String startEndRightHS = signBankOccurrence.getStartEndRightHS();
		ArrayList<HandShapeImage> selectedHandImagesDom = new ArrayList<HandShapeImage>();
		ArrayList<HandShapeImage> selectedHandImagesNdom = new ArrayList<HandShapeImage>();
		// Both hands are cleared on the bean and panes before any new shapes are matched.
		this.hshPanel.getHandShapeBean().setSelectedDomHandShapeImages(selectedHandImagesDom);
		this.hshPanel.getHandShapeBean().setSelectedNdomHandShapeImages(selectedHandImagesNdom);
		this.hshPanel.updateSelectedHandshapesPanels(selectedHandImagesDom, selectedHandImagesNdom);
		// The name-sign flag is true only for variant labels that start with ns-.
		this.hshPanel.setNameSign(false);
		this.variantField.setText(variantLabel);
		this.primaryEntryField.setText(mainGlossLabel);
		if(variantLabel.startsWith("ns-")){
			this.hshPanel.setNameSign(true);
		}else{
			this.hshPanel.setNameSign(false);
		}
		
		// Each string is checked separately and selects the matching type and panel mode; a null
		// type leaves the panel's type as it was.
		if(signType != null){
			if(signType.equals("LEXICAL")){
					this.hshPanel.setLexical(true);
					this.hshPanel.onLexicalClassifierSelected();
					this.setCurrentSignType(SignType.LEXICAL);
			}
			if(signType.equals("FINGERSPELLED")){
				this.hshPanel.setFingerspelled(true);
				this.hshPanel.onFingerspelledLoanNumberSelected();
				this.setCurrentSignType(SignType.FINGERSPELLED);
			}
			if(signType.equals("LOAN")){
				this.hshPanel.setLoan(true);
				this.hshPanel.onFingerspelledLoanNumberSelected();
				this.setCurrentSignType(SignType.LOAN);
			}
			if(signType.equals("NUMBER")){
				this.hshPanel.setNumber(true);
				this.hshPanel.onFingerspelledLoanNumberSelected();
				this.setCurrentSignType(SignType.NUMBER);
			}
			if(signType.equals("CLASSIFIER")){
				this.hshPanel.setClassifier(true);
				this.hshPanel.onLexicalClassifierSelected();
				this.setCurrentSignType(SignType.CLASSIFIER);
			}
			if(signType.equals("GESTURE")){
				this.hshPanel.setGesture(true);
				this.hshPanel.onGestureSelected();
				this.setCurrentSignType(SignType.GESTURE);
			}
		}
		// For two-handed occurrences, leftRightHS must name a LeftRightHandshapesType constant,
		// because valueOf throws on any other value and on null.
		if(twoHanded){
			this.hshPanel.selectTwoHanded();
			LeftRightHandshapesType leftRightType = LeftRightHandshapesType.valueOf(leftRightHS);
			hshPanel.setSelectedSameDifLeftRightHandshapes(leftRightType);
			if(leftRightType == LeftRightHandshapesType.SAME){
				// Same handshapes take the first non-empty value in the order startEndHS, right,
				// left.
				if(startEndHS != null && !startEndHS.isEmpty())
					this.hshPanel.setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.valueOf(startEndHS));
				else if(startEndRightHS != null && !startEndRightHS.isEmpty())
					this.hshPanel.setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.valueOf(startEndRightHS));
				else if(startEndLeftHS != null && !startEndLeftHS.isEmpty())
					this.hshPanel.setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.valueOf(startEndLeftHS));
			}else{
				// Different handshapes set each hand's start/end choice separately, and skip empty
				// values.
				if(startEndRightHS != null && !startEndRightHS.isEmpty())
					this.hshPanel.setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.valueOf(startEndRightHS));
				if(startEndLeftHS != null && !startEndLeftHS.isEmpty())
					this.hshPanel.setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.valueOf(startEndLeftHS));
			}
				
		}else{
			// One-handed occurrences use the same fallback order as two-handed signs with the same
			// handshapes.
			this.hshPanel.selectOneHanded();
			if(startEndHS != null && !startEndHS.isEmpty())
				this.hshPanel.setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.valueOf(startEndHS));
			else if(startEndRightHS != null && !startEndRightHS.isEmpty())
				this.hshPanel.setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.valueOf(startEndRightHS));
			else if(startEndLeftHS != null && !startEndLeftHS.isEmpty())
				this.hshPanel.setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.valueOf(startEndLeftHS));

		}

		this.hshPanel.setPassiveBaseArmSelected(passiveBaseArm);
		this.hshPanel.setMarkedNumberOfHands(markedHands);
		
		SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		// Candidate field values for each hand, which the sign bank labels are matched against.
		ArrayList<SS3FieldValue> domFieldValues = cs.getFieldImg(Util.DOM_HANDSHAPE_FIELD_ID);
		ArrayList<SS3FieldValue> ndomFieldValues = cs.getFieldImg(Util.NDOM_HANDSHAPE_FIELD_ID);
		
		SS3FieldValue domHandStartValue = null;
		SS3FieldValue domHandEndValue = null;
		SS3FieldValue ndomHandStartValue = null;
		SS3FieldValue ndomHandEndValue = null;
			// Each hand can receive up to two images, start then end. A null match adds nothing,
			// and equal start and end labels add the same shape twice.
			domHandStartValue = Util.matchSignBank(domFieldValues, domStartHS);
			if (domHandStartValue != null) {
				HandShapeImage image = new HandShapeImage(
						domHandStartValue, cs);
				selectedHandImagesDom.add(image);
			}
			domHandEndValue = Util.matchSignBank(domFieldValues, domEndHS);
			if (domHandEndValue != null) {
				HandShapeImage image = new HandShapeImage(
						domHandEndValue, cs);
				selectedHandImagesDom.add(image);
			}
			ndomHandStartValue = Util.matchSignBank(ndomFieldValues, nondomStartHS);
			if (ndomHandStartValue != null) {
				HandShapeImage image = new HandShapeImage(
						ndomHandStartValue, cs);
				selectedHandImagesNdom.add(image);
			}
			ndomHandEndValue = Util.matchSignBank(ndomFieldValues, nondomEndHS);
			if (ndomHandEndValue != null) {
				HandShapeImage image = new HandShapeImage(
						ndomHandEndValue, cs);
				selectedHandImagesNdom.add(image);
			}
		//display selected handshape images
	    hshPanel.getHandShapeBean().setUpdated(true);
	    // When the panel has the non-dominant hand selected, the two lists are swapped before they
	    // go to the bean and panes.
	    if (this.hshPanel.isNondomHandSelected())
	    {
			this.hshPanel.getHandShapeBean().setSelectedDomHandShapeImages(selectedHandImagesNdom);
			this.hshPanel.getHandShapeBean().setSelectedNdomHandShapeImages(selectedHandImagesDom);	
			this.hshPanel.updateSelectedHandshapesPanels(selectedHandImagesNdom, selectedHandImagesDom);
	    }
		else
		{
			this.hshPanel.getHandShapeBean().setSelectedDomHandShapeImages(selectedHandImagesDom);
			this.hshPanel.getHandShapeBean().setSelectedNdomHandShapeImages(selectedHandImagesNdom);	
			this.hshPanel.updateSelectedHandshapesPanels(selectedHandImagesDom, selectedHandImagesNdom);
		}		

		this.hshPanel.repaint();
		// The sign bank controls are refreshed for the newly set sign type.
		this.checkSignTypeAndUpdateSignBankFunctionality();

		this.revalidate();
		this.repaint();
	}
	
     /**
      * Sets both labels only when neither is null; otherwise both fields stay unchanged.
      */
     public void populateMainGlossAndVariantLabels( String mainGlossLabel, String variantLabel)
    {
    	if (mainGlossLabel == null || variantLabel == null)
    		return;
    	
    	this.primaryEntryField.setText(mainGlossLabel.trim());
      	this.variantField.setText(variantLabel.trim());
    	return;
    }
     
    /**
     * Dispatches on the button's command string. Paths that end with break refresh the sign bank
     * controls at the end; the early returns skip that refresh.
     */
    public void actionPerformed(ActionEvent ae){
    	String str = ae.getActionCommand();
    	// The command must parse as an int; every button sets one from the constants.
    	switch(Integer.parseInt(str)){
    		case ENTER_BYPASS:
    			// A two-handed sign needs shapes on both hands, otherwise an error is shown and
    			// nothing is saved.
    			if(this.hshPanel.isTwoHanded()){
    				ArrayList<HandShapeImage> rhImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
    				ArrayList<HandShapeImage> lhImages = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
    				if(rhImages.size() == 0 || lhImages.size() == 0){
    	    			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GLOSS_EMPTY_HANDSHAPES_ORIENTATIONS);
    	    			break;
    				}
    			}
    			// Saves without the sign bank, refreshes the view and non-manual field panel,
    			// repaints, and hides the dialog.
    			this.saveChanges();
				view.update();
    			view.getSignStreamSegmentPanel().getUtteranceView().getNonmanualFieldsView().getCSFieldDialog().getCSFieldPanel().showAllFields();
    			SS3Singleton.getSignStreamApplication().repaint();
				parent.setVisible(false);
				// Requests garbage collection after the dialog is hidden.
				System.gc();
	    		break;
	    	// Same two-handed check as Bypass, followed by the sign bank check for lexical and
	    	// number signs.
	    	case ENTER:
				   	if(this.hshPanel.isTwoHanded()){
	    				ArrayList<HandShapeImage> rhImages = this.hshPanel.getSelectedRightHandshapesPane().getHandshapes();
	    				ArrayList<HandShapeImage> lhImages = this.hshPanel.getSelectedLeftHandshapesPane().getHandshapes();
	    				if(rhImages.size() == 0 || lhImages.size() == 0){
	    	    			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GLOSS_EMPTY_HANDSHAPES_ORIENTATIONS);
	    	    			break;
	    				}
	    			}
				   	// These locals live in the switch block's scope, so the SIGN_BANK and ADD_NEW
				   	// cases reuse them; they cannot move inside this case.
				   	SignBankCollection collection = null;
				   	String mainGlossStr = "";
				   	String trimmedVariantStr = "";
				   	String originalVariantStr = "";
				   	// The bank is searched for the text with asterisks and plus signs trimmed, and
				   	// for the original text. A match on the original saves with that variant's
				   	// link; a match on the trimmed text only saves without a link.
				   	if(this.hshPanel.isLexical() || this.hshPanel.isNumber()){
					    collection = SS3Singleton.getSignStreamApplication().getSignBankCollection();
				    	mainGlossStr = this.primaryEntryField.getText().trim();
				    	originalVariantStr = this.variantField.getText().trim();
				    	trimmedVariantStr = Util.trimAsterisksAndPlusSigns(originalVariantStr);
				    	
				    	SignBankVariant matchingVariant = collection.contains(trimmedVariantStr);
				    	SignBankVariant matchingOriginalVariant = collection.contains(originalVariantStr);
			    		
				    	if(matchingVariant == null && matchingOriginalVariant == null){
				    		String warningDialogText = "Sign was not found in the sign bank.\nPlease either search for an existing sign, or add a new one.";
				    		String warningTitleText = "Sign Not Found";
				    		int optionType = JOptionPane.YES_NO_OPTION;
				    		int messageType = JOptionPane.ERROR_MESSAGE;
				    		String [] options = {"OK"};								
				    		try{
				    			JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
				    		}catch(HeadlessException he){
				    			System.out.println("");
				    		}			
				    		// With no match the dialog stays open, and no save or control refresh
				    		// happens.
				    		return;
				    	}
				    	if(matchingOriginalVariant == null)
				    		this.saveChanges();
				    	else
				    		this.saveChanges(matchingOriginalVariant);
					}
				    else{
					   	this.saveChanges();
					}
				   	view.update();
				    view.getSignStreamSegmentPanel().getUtteranceView().getNonmanualFieldsView().getCSFieldDialog().getCSFieldPanel().showAllFields();
				    SS3Singleton.getSignStreamApplication().repaint();
				    parent.setVisible(false);
					System.gc();
	    		break;
	    	case CANCEL:
	    		// Hides the dialog without saving anything.
	    		parent.setVisible(false);
	    		break;
	    	case SIGN_BANK:
			    // The search needs an accessible sign bank, otherwise an error dialog is shown and
			    // nothing else happens.
			    collection = SS3Singleton.getSignStreamApplication().getSignBankCollection();
			    if(!collection.canAccessSignBank()){
		    		String warningDialogText = "An error occurred in accessing the sign bank.\nEither a sign bank file is missing, or a local file was not found.\nMake sure files are named exactly globalSignBank.xml and localSignBank.xml";
		    		String warningTitleText = "Cannot Access Sign Bank";
		    		int optionType = JOptionPane.YES_NO_OPTION;
		    		int messageType = JOptionPane.ERROR_MESSAGE;
		    		String [] options = {"OK"};								
		    		try{
		    			JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
		    		}catch(HeadlessException he){
		    			System.out.println("");
		    		}			
		    		return;
			    }
			    String variantLabel2 = this.variantField.getText().trim();
			    // A new search dialog opens for the current variant text, placed at the panel's
			    // width from the screen's left edge.
			    signBankDialog = new SignBankDialog(this, variantLabel2);
			    signBankDialog.setLocation(new Point(this.getWidth(), 0));
			    signBankDialog.setVisible(true);
	    		break;
	    		
	    	case ADD_NEW:
			    // Fingerspelled, gesture and classifier signs cannot be added; loan signs pass
			    // this check.
			    if(this.hshPanel.isFingerspelled() || this.hshPanel.isGesture() || this.hshPanel.isClassifier()){
		    		return;
			    }
			    collection = SS3Singleton.getSignStreamApplication().getSignBankCollection();
			    if(!collection.canAccessSignBank()){
		    		String warningDialogText = "An error occurred in accessing the sign bank.\nEither a sign bank file is missing, or a local file was not found.\nMake sure files are named exactly globalSignBank.xml and localSignBank.xml";
		    		String warningTitleText = "Cannot Access Sign Bank";
		    		int optionType = JOptionPane.YES_NO_OPTION;
		    		int messageType = JOptionPane.ERROR_MESSAGE;
		    		String [] options = {"OK"};								
		    		try{
		    			JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
		    		}catch(HeadlessException he){
		    			System.out.println("");
		    		}			
		    		return;
			    }
			    // Both labels are upper-cased and trimmed before validation, so they are never
			    // null here.
			    mainGlossStr = this.primaryEntryField.getText().toUpperCase().trim();
			    trimmedVariantStr = this.variantField.getText().toUpperCase().trim();
			    if(mainGlossStr != null && !mainGlossStr.isEmpty() && trimmedVariantStr != null && !trimmedVariantStr.isEmpty())
			    {
			    	// Labels containing a double quote, apostrophe, comma, exclamation mark or
			    	// angle bracket are rejected, and focus goes back to the primary entry.
			    	String regex = ".*[\"',!<>].*";
			    	if (!mainGlossStr.matches(regex) && !trimmedVariantStr.matches(regex))
			    		this.addToSignBank();
			    	else
			    	{
			    		String warningDialogText = "Cannot enter these characters for main gloss or variant label:\n" +
			    									" +  \"  \'  ,  !  <  >";
			    		String warningTitleText = "Invalid Label";
			    		int optionType = JOptionPane.YES_NO_OPTION;
			    		int messageType = JOptionPane.ERROR_MESSAGE;
			    		String [] options = {"OK"};								
			    		try{
			    			JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
			    		}catch(HeadlessException he){
			    			System.out.println("");
			    		}	
			    		this.primaryEntryField.requestFocus();
			    		return;
			    	}
			    }
			    else
			    {
			    	// Both labels are required; an empty one shows a prompt and moves focus to the
			    	// primary entry.
			    	String warningDialogText = "Enter values for both variant and main gloss";
		    		String warningTitleText = "Enter Values";
		    		int optionType = JOptionPane.YES_NO_OPTION;
		    		int messageType = JOptionPane.ERROR_MESSAGE;
		    		String [] options = {"OK"};								
		    		try{
		    			JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);	//icon = null, options = {"OK"}, and default = first value ("OK").
		    		}catch(HeadlessException he){
		    			System.out.println("");
		    		}	
		    		this.primaryEntryField.requestFocus();
		    		return;
			    }
	    		break;
	    }
    	checkSignTypeAndUpdateSignBankFunctionality();
    }
    
	/**
	 * Lexical, number and loan signs enable the primary entry and Add button; fingerspelled,
	 * gesture and classifier signs disable them. With no type selected, both keep their state.
	 */
	public void checkSignTypeAndUpdateSignBankFunctionality(){
		if(this.hshPanel.isLexical() || this.hshPanel.isNumber() || this.hshPanel.isLoan())
	    {
		   	enableSignBankFunctionality(true);
	    }
		else if(this.hshPanel.isFingerspelled() || this.hshPanel.isGesture() || this.hshPanel.isClassifier())
		{
			enableSignBankFunctionality(false);
    	}
    }
    
    public void enableSignBankFunctionality(boolean enabled){
    	this.primaryEntryField.setEnabled(enabled);
    	this.addNewSign.setEnabled(enabled);
    }
    
    public boolean isOneHandedSelected(){
    	return this.hshPanel.isOneHandedSelected();
    }
    public boolean isTwoHandedSelected(){
    	return this.hshPanel.isTwoHandedSelected();
    }
    
    /**
     * A null dominantHand, before any update, reads as left-dominant.
     */
    public boolean isDominantHandRight(){
    	return "R".equals(this.dominantHand);
    }
    
    /**
     * Decided by the field the dialog was opened for, not by the selected entity's field.
     */
    public boolean isCurrentGlossDominant(){
    	return this.wrapper.getGlossField().getFieldID().equals(Util.DOM_GLOSS_FIELD_ID);
    }
    public String getDominantHand(){
    	return this.dominantHand;
    }

    public JDialog getParentDialog(){
    	return this.parent;
    }
    public JButton getEnterButton(){
    	return this.enter;
    }
    
    public GlossChainedEventsEntity getCurrentGlossEntity(){
    	return this.currentGlossEntity;
    }
    
	/**
	 * @return the currentSignType
	 */
	public SignType getCurrentSignType() {
		return currentSignType;
	}

	/**
	 * @param currentSignType the currentSignType to set
	 */
	public void setCurrentSignType(SignType currentSignType) {
		this.currentSignType = currentSignType;
	}
	
}
