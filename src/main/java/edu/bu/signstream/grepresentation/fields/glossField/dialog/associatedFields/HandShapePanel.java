package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.LeftRightHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;
import edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignType;
import edu.bu.signstream.grepresentation.listener.WeakActionListener;
import edu.bu.signstream.grepresentation.listener.WeakItemListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * The "Sign Type &amp; Handshapes" tab of the morpho-phonological dialog: the sign type, one- or
 * two-handed, how the handshapes of the hands and of start and end relate, and the handshapes of
 * the dominant and the non-dominant hand, chosen from a palette. The "right" strip is the dominant
 * hand's, the "left" strip the non-dominant hand's. The handshapes are kept in three places in
 * step: the strips, the bean handed to the save, and the dialog's form bean.
 */
public class HandShapePanel extends JPanel implements ItemListener, ActionListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Action commands are matched in actionPerformed and itemStateChanged; they only need to
	 * differ from one another.
	 */
	private static final String ONE_HANDED = "1";
	private static final String TWO_HANDED = "2";
	private static final String FINGERSPELLED = "5";
	private static final String LOAN = "6";
	private static final String LEXICAL = "7";
	private static final String CLASSIFIER = "8";
	private static final String GESTURE = "9";
	private static final String NUMBER = "10";
	private static final String SELECT_HANDSHAPES = "11";
	private static final String CLEAR_HANDSHAPES = "12";
	private static final String LEFT_RIGHT_CHANGED = "13";
	private static final String START_END_CHANGED = "14";

	private final AssociatedFieldsPanel associatedFieldsPanel;
	private final JDialog parentDialog;

	private final JRadioButton fingerspelled = new JRadioButton("Fingerspelled");
	private final JRadioButton loan = new JRadioButton("Loan sign");
	private final JRadioButton number = new JRadioButton("Number");
	private final JRadioButton lexical = new JRadioButton("Lexical sign");
	private final JRadioButton classifier = new JRadioButton("Classifier");
	private final JRadioButton gesture = new JRadioButton("Gesture");
	private final JCheckBox nameSign = new JCheckBox("Name sign");
	private final JRadioButton oneHanded = new JRadioButton("One-handed");
	private final JRadioButton twoHanded = new JRadioButton("Two-handed");
	private final JRadioButton dominantHand = new JRadioButton("Dominant Hand");
	private final JRadioButton nonDominantHand = new JRadioButton("Non-Dominant Hand");
	private final JButton selectHandshapes = new JButton("Select handshapes");
	private final JButton clearHandshapes = new JButton("Clear");
	private final JCheckBox oneFrameGloss = new JCheckBox("One-Frame Gloss");
	private final JCheckBox markedForm = new JCheckBox("Marked # of Hands");
	private final JCheckBox passiveBaseArm = new JCheckBox("Passive base arm");
	private final JComboBox<LeftRightHandshapesType> sameDifLeftRightHandshapes = new JComboBox<LeftRightHandshapesType>(LeftRightHandshapesType.values());
	private final JComboBox<StartEndHandshapesType> sameDifStartEndHandshapes = new JComboBox<StartEndHandshapesType>(StartEndHandshapesType.values());
	private final JComboBox<StartEndHandshapesType> sameDifStartEndHandshapesL = new JComboBox<StartEndHandshapesType>(StartEndHandshapesType.values());
	private final JComboBox<StartEndHandshapesType> sameDifStartEndHandshapesR = new JComboBox<StartEndHandshapesType>(StartEndHandshapesType.values());

	private HandShapeFormBean hshFormBean;
	/**
	 * This is the bean handed to the save. stripsChanged keeps it in step with the strips, and
	 * getHandShapeBean refreshes it once more.
	 */
	private final HandShapeBean_XYZ bean = new HandShapeBean_XYZ();
	/** Dominant ("right") and non-dominant ("left") hand strips. */
	private final SelectedHandshapesStrip domHPanel;
	private final SelectedHandshapesStrip ndomHPanel;
	private PaletteDialog paletteDialog = null;
	/** Set while the controls are changed from code, so their listeners do nothing. */
	private boolean ignoreEvents = false;

	/**
	 * Builds the tab for the gloss the dialog panel is loading: its form bean must already hold
	 * the handshapes of both hands.
	 */
	public HandShapePanel(AssociatedFieldsPanel associatedFieldsPanel) {
		this.associatedFieldsPanel = associatedFieldsPanel;
		this.parentDialog = associatedFieldsPanel.getParentDialog();
		this.hshFormBean = associatedFieldsPanel.getHandShapeFormBean();
		// stripsChanged reads both strips, so neither strip may be given handshapes before both
		// exist. loadFromFormBean therefore comes after both.
		domHPanel = new SelectedHandshapesStrip(this::stripsChanged);
		ndomHPanel = new SelectedHandshapesStrip(this::stripsChanged);

		ButtonGroup signTypes = new ButtonGroup();
		JRadioButton[] signTypeButtons = { fingerspelled, loan, number, lexical, classifier, gesture };
		String[] signTypeCommands = { FINGERSPELLED, LOAN, NUMBER, LEXICAL, CLASSIFIER, GESTURE };
		for (int i = 0; i < signTypeButtons.length; i++) {
			signTypes.add(signTypeButtons[i]);
			signTypeButtons[i].setActionCommand(signTypeCommands[i]);
			signTypeButtons[i].addActionListener(new WeakActionListener(this, signTypeButtons[i]));
		}
		ButtonGroup hands = new ButtonGroup();
		hands.add(oneHanded);
		hands.add(twoHanded);
		oneHanded.setActionCommand(ONE_HANDED);
		twoHanded.setActionCommand(TWO_HANDED);
		// One- and two-handed use item listeners, which also fire on setSelected from code.
		// selectOneHanded and selectTwoHanded therefore bring the same reactions as a click unless
		// ignoreEvents is set.
		oneHanded.addItemListener(new WeakItemListener(this, oneHanded));
		twoHanded.addItemListener(new WeakItemListener(this, twoHanded));
		ButtonGroup oneHand = new ButtonGroup();
		oneHand.add(dominantHand);
		oneHand.add(nonDominantHand);
		// The hand of the gloss is given by its field, not chosen here.
		dominantHand.setEnabled(false);
		nonDominantHand.setEnabled(false);
		// The box only shows the gloss property; populate sets it.
		oneFrameGloss.setEnabled(false);

		selectHandshapes.setActionCommand(SELECT_HANDSHAPES);
		clearHandshapes.setActionCommand(CLEAR_HANDSHAPES);
		selectHandshapes.addActionListener(new WeakActionListener(this, selectHandshapes));
		clearHandshapes.addActionListener(new WeakActionListener(this, clearHandshapes));
		sameDifLeftRightHandshapes.setActionCommand(LEFT_RIGHT_CHANGED);
		sameDifLeftRightHandshapes.addActionListener(new WeakActionListener(this, sameDifLeftRightHandshapes));
		for (JComboBox<StartEndHandshapesType> combo : startEndCombos()) {
			combo.setActionCommand(START_END_CHANGED);
			combo.addActionListener(new WeakActionListener(this, combo));
		}
		sameDifStartEndHandshapesL.setRenderer(new HandSuffixRenderer(" (L)"));
		sameDifStartEndHandshapesR.setRenderer(new HandSuffixRenderer(" (R)"));

		// The order matters. The strips are filled first, populate sets the hands and combos with
		// events ignored, and init lays out from that state.
		loadFromFormBean();
		populate();
		init();
	}

	/**
	 * Reloads the tab from the dialog panel's form bean (another gloss, or the same one again)
	 * and lays it out anew.
	 */
	public void update() {
		hshFormBean = associatedFieldsPanel.getHandShapeFormBean();
		loadFromFormBean();
		// An open palette still holds the previous picks, and Enter would apply them to the gloss
		// just loaded.
		if (paletteDialog != null)
			paletteDialog.setVisible(false);
		populate();
		// init adds every component again, so the old ones must go first. This is the tab's own
		// removeAll, which leaves the strips' handshapes alone.
		removeAll();
		init();
		repaint();
		revalidate();
	}

	/**
	 * Shows these handshapes and makes them the selection of the bean and the form bean.
	 */
	public void updateSelectedHandshapesPanels(ArrayList<HandShapeImage> domHandshapes, ArrayList<HandShapeImage> ndomHandshapes) {
		ArrayList<HandShapeImage> dom = new ArrayList<HandShapeImage>(domHandshapes);
		ArrayList<HandShapeImage> ndom = new ArrayList<HandShapeImage>(ndomHandshapes);
		domHPanel.setHandshapes(dom);
		ndomHPanel.setHandshapes(ndom);
	}

	/**
	 * @return the bean holding the handshapes now shown, dominant and non-dominant
	 */
	public HandShapeBean_XYZ getHandShapeBean() {
		// This is refreshed from the strips on every call, so the save sees what is shown even if
		// the bean was changed elsewhere.
		bean.setSelectedDomHandShapeImages(new ArrayList<HandShapeImage>(domHPanel.getHandshapes()));
		bean.setSelectedNdomHandShapeImages(new ArrayList<HandShapeImage>(ndomHPanel.getHandshapes()));
		return bean;
	}

	/**
	 * @return the strip of the non-dominant hand
	 */
	public SelectedHandshapesStrip getSelectedLeftHandshapesPane() {
		return ndomHPanel;
	}

	/**
	 * @return the strip of the dominant hand
	 */
	public SelectedHandshapesStrip getSelectedRightHandshapesPane() {
		return domHPanel;
	}

	// --- the form bean and the gloss properties into the controls ---

	/**
	 * Takes the handshape type, the one-handed sign's hand and the handshapes of both hands (the
	 * strips pass them on to the bean).
	 */
	private void loadFromFormBean() {
		bean.setType(hshFormBean.getType());
		bean.setRightHandSelected(hshFormBean.isRightHandSelected());
		// Both lists are copied before either strip is set. Setting the dominant strip fires
		// stripsChanged, which writes the still-old non-dominant strip into the form bean and
		// overwrites its non-dominant list.
		ArrayList<HandShapeImage> dom = new ArrayList<HandShapeImage>(hshFormBean.getSelectedDomHandShapeImages());
		ArrayList<HandShapeImage> ndom = new ArrayList<HandShapeImage>(hshFormBean.getSelectedNdomHandShapeImages());
		domHPanel.setHandshapes(dom);
		ndomHPanel.setHandshapes(ndom);
	}

	/**
	 * The gloss properties the tab shows: those of the form bean, else those of the gloss being
	 * loaded (the form bean gets them only at the end of loading).
	 */
	private GlossEntityProperties getProperties() {
		if (hshFormBean.getGlossEntityProperties() != null)
			return hshFormBean.getGlossEntityProperties();
		GlossChainedEventsEntity gloss = associatedFieldsPanel.getCurrentGlossEntity();
		// With no gloss being loaded, fresh default properties are shown.
		return (gloss == null) ? new GlossEntityProperties() : gloss.getGlossEntityProperties();
	}

	/**
	 * Sets hands, combos and check boxes from the gloss properties (the sign type is set by the
	 * dialog panel). A gloss on the dominant gloss field is of the dominant hand, else of the
	 * non-dominant hand.
	 */
	private void populate() {
		// setSelected on the hand buttons fires itemStateChanged. Without this flag, loading would
		// ask about discarding handshapes or copy them between hands.
		ignoreEvents = true;
		GlossEntityProperties properties = getProperties();
		if (associatedFieldsPanel.isCurrentGlossDominant())
			dominantHand.setSelected(true);
		else
			nonDominantHand.setSelected(true);
		oneFrameGloss.setSelected(properties.isOneFrameGloss());
		// Two-handed stays choosable for a gloss that is already two-handed, even when the
		// properties would not enable it.
		twoHanded.setEnabled(properties.isTwoHandedEnabled() || properties.isTwoHanded());

		String classification = properties.getTwoHandedHandshapesClassification();
		// SAME is set first so that a one-handed gloss, or an unknown classification, shows SAME.
		// Only a two-handed gloss overrides it below.
		setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);
		setSelectedSameDifStartEndHandShapes(startEndType(properties.getStartEndHandshape()));
		setSelectedSameDifStartEndHandshapesLeft(startEndType(properties.getStartEndHandshapeLeftHand()));
		setSelectedSameDifStartEndHandshapesRight(startEndType(properties.getStartEndHandshapeRightHand()));
		if (properties.isTwoHanded()) {
			twoHanded.setSelected(true);
			if (GlossEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR.equalsIgnoreCase(classification))
				setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.ALTERNATING);
			else if (GlossEntityProperties.DIFFERENT_HANDSHAPES_LR.equalsIgnoreCase(classification))
				setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.DIFFERENT);
		} else {
			oneHanded.setSelected(true);
		}
		markedForm.setSelected(properties.isMarkedNumberOfHands());
		passiveBaseArm.setSelected(properties.isPassiveBaseArm());
		passiveBaseArm.setEnabled(properties.isTwoHanded());
		sameDifLeftRightHandshapes.setVisible(true);
		// Fingerspelled, loan and number signs have no start/end choice (the sign type is set
		// before the panel is reloaded).
		setStartEndCombosVisible(!(isFingerspelled() || isLoan() || isNumber()));
		ignoreEvents = false;
	}

	/**
	 * Anything but the stored DIFFERENT value, null included, reads as SAME.
	 */
	private static StartEndHandshapesType startEndType(String stored) {
		return GlossEntityProperties.DIFFERENT_START_END_HANDSHAPE.equalsIgnoreCase(stored) ? StartEndHandshapesType.DIFFERENT
				: StartEndHandshapesType.SAME;
	}

	/**
	 * Lays the tab out from the current state: the start/end combos shown depend on one- or
	 * two-handed and on the left/right choice. Call removeAll() first when laying out again.
	 */
	private void init() {
		JPanel signTypePanel = new JPanel(new GridLayout(0, 4, 5, 2));
		signTypePanel.setBorder(new TitledBorder("Sign Type"));
		signTypePanel.add(lexical);
		signTypePanel.add(fingerspelled);
		signTypePanel.add(loan);
		signTypePanel.add(number);
		signTypePanel.add(classifier);
		signTypePanel.add(gesture);
		signTypePanel.add(nameSign);

		JPanel handsPanel = new JPanel(new GridBagLayout());
		handsPanel.setBorder(new TitledBorder("Hands"));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		handsPanel.add(oneHanded, c);
		c.gridx = 1;
		handsPanel.add(dominantHand, c);
		c.gridx = 2;
		handsPanel.add(nonDominantHand, c);
		c.gridx = 0;
		c.gridy++;
		handsPanel.add(twoHanded, c);
		c.gridx = 1;
		c.gridwidth = 2;
		// One-handed gets a single start/end combo. Two-handed gets the left/right combo, then
		// either the L and R pair (different) or the single combo (same or alternating).
		if (oneHanded.isSelected()) {
			handsPanel.add(sameDifStartEndHandshapes, c);
		} else {
			handsPanel.add(sameDifLeftRightHandshapes, c);
			c.gridy++;
			if (getSelectedSameDifLeftRightHandshapes() == LeftRightHandshapesType.DIFFERENT) {
				c.gridwidth = 1;
				handsPanel.add(sameDifStartEndHandshapesL, c);
				c.gridx = 2;
				handsPanel.add(sameDifStartEndHandshapesR, c);
			} else {
				handsPanel.add(sameDifStartEndHandshapes, c);
			}
		}
		c.gridwidth = 1;
		c.gridy++;
		c.gridx = 0;
		handsPanel.add(markedForm, c);
		c.gridx = 1;
		handsPanel.add(passiveBaseArm, c);
		c.gridx = 2;
		handsPanel.add(oneFrameGloss, c);
		c.gridy++;
		c.gridx = 2;
		handsPanel.add(selectHandshapes, c);

		JPanel north = new JPanel(new BorderLayout());
		north.add(signTypePanel, BorderLayout.NORTH);
		north.add(handsPanel, BorderLayout.CENTER);

		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(2, 2, 2, 2));
		add(north, BorderLayout.NORTH);
		add(selectedImagesPanel(), BorderLayout.CENTER);
		invalidate();
		revalidate();
		repaint();
		// Window.pack would make an undisplayable dialog displayable, so it is skipped while the
		// dialog is still being built.
		if (parentDialog.isDisplayable())
			parentDialog.pack();
	}

	private JPanel selectedImagesPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(new TitledBorder("Selected Handshapes"));
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2);
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		c.weightx = 1;
		panel.add(new JLabel(handTitle(true)), c);
		c.gridx = 1;
		c.weightx = 0;
		c.anchor = GridBagConstraints.EAST;
		panel.add(clearHandshapes, c);
		c.gridx = 0;
		c.gridy++;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(domHPanel, c);
		c.gridy++;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(handTitle(false)), c);
		c.gridy++;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ndomHPanel, c);
		return panel;
	}

	/**
	 * "Right (Dom) Hand" and "Left (NonDom) Hand" for a right-handed participant, the other way
	 * round for a left-handed one.
	 */
	private String handTitle(boolean dominant) {
		// right is true when the hand asked for is the participant's right hand. For example,
		// dominant on a right-handed participant gives "Right (Dom) Hand", and dominant on a
		// left-handed one gives "Left (Dom) Hand".
		boolean right = (dominant == associatedFieldsPanel.isDominantHandRight());
		return (right ? "Right " : "Left ") + (dominant ? "(Dom)" : "(NonDom)") + " Hand";
	}

	// --- listeners ---

	/**
	 * One- or two-handed was chosen by the user.
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// The button group also sends DESELECTED for the button losing selection. Those events are
		// dropped, so each switch is handled once, by the newly selected button.
		if (ignoreEvents || event.getStateChange() != ItemEvent.SELECTED)
			return;
		String command = ((JRadioButton) event.getSource()).getActionCommand();
		if (ONE_HANDED.equals(command))
			onOneHandedChosen();
		else if (TWO_HANDED.equals(command))
			onTwoHandedChosen();
	}

	/**
	 * Going one-handed with handshapes on both hands discards the hand that is not the gloss's,
	 * after asking; declining keeps the sign two-handed.
	 */
	private void onOneHandedChosen() {
		// Something is lost only when both hands hold handshapes. With either hand empty, the
		// switch goes ahead without asking.
		if (!domHPanel.getHandshapes().isEmpty() && !ndomHPanel.getHandshapes().isEmpty()) {
			int answer = JOptionPane.showConfirmDialog(parentDialog,
					"If you complete this operation,\npreviously selected handshapes will be discarded.\n\n(This operation cannot be undone.)",
					"Handshapes", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (answer != JOptionPane.OK_OPTION) {
				// Reselecting two-handed fires an item event, and the flag keeps it from running
				// onTwoHandedChosen.
				ignoreEvents = true;
				twoHanded.setSelected(true);
				ignoreEvents = false;
				return;
			}
			// The gloss's own hand keeps its handshapes.
			if (associatedFieldsPanel.isCurrentGlossDominant())
				ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>());
			else
				domHPanel.setHandshapes(new ArrayList<HandShapeImage>());
		}
		ignoreEvents = true;
		// With ignoreEvents set, this skips its own relayout; the relayout at the end lays out
		// once.
		setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);
		if (isFingerspelled() || isNumber() || isLoan()) {
			setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
			setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
			setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
		}
		markedForm.setSelected(false);
		passiveBaseArm.setSelected(false);
		passiveBaseArm.setEnabled(false);
		ignoreEvents = false;
		relayout();
	}

	/**
	 * Going two-handed gives the empty hand the other hand's handshapes and starts from "same";
	 * a two-handed fingerspelled, number or loan sign is marked.
	 */
	private void onTwoHandedChosen() {
		ignoreEvents = true;
		setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);
		setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
		setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
		setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
		// Two hands on a fingerspelled, number or loan sign is the marked form. Those sign types
		// also keep their start/end combos hidden.
		boolean marked = isFingerspelled() || isNumber() || isLoan();
		markedForm.setSelected(marked);
		setStartEndCombosVisible(!marked);
		passiveBaseArm.setEnabled(true);
		passiveBaseArm.setSelected(false);
		ignoreEvents = false;
		ArrayList<HandShapeImage> dom = domHPanel.getHandshapes();
		ArrayList<HandShapeImage> ndom = ndomHPanel.getHandshapes();
		// Only an empty hand is filled. When both hands have handshapes, both are kept as they
		// are.
		if (dom.isEmpty() && !ndom.isEmpty())
			domHPanel.setHandshapes(new ArrayList<HandShapeImage>(ndom));
		else if (ndom.isEmpty() && !dom.isEmpty())
			ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>(dom));
		relayout();
	}

	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ignoreEvents)
			return;
		String command = ae.getActionCommand();
		switch (command) {
		case SELECT_HANDSHAPES:
			openPalette();
			break;
		case CLEAR_HANDSHAPES:
			domHPanel.setHandshapes(new ArrayList<HandShapeImage>());
			ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>());
			break;
		case LEFT_RIGHT_CHANGED:
			onLeftRightChanged();
			break;
		case START_END_CHANGED:
			onStartEndChanged((JComboBox<?>) ae.getSource());
			break;
		case FINGERSPELLED:
			onFingerspelledLoanNumberSelected();
			associatedFieldsPanel.setCurrentSignType(SignType.FINGERSPELLED);
			break;
		case LOAN:
			onFingerspelledLoanNumberSelected();
			associatedFieldsPanel.setCurrentSignType(SignType.LOAN);
			break;
		case NUMBER:
			onFingerspelledLoanNumberSelected();
			associatedFieldsPanel.setCurrentSignType(SignType.NUMBER);
			break;
		case LEXICAL:
			onLexicalClassifierSelected();
			associatedFieldsPanel.setCurrentSignType(SignType.LEXICAL);
			break;
		case CLASSIFIER:
			onLexicalClassifierSelected();
			associatedFieldsPanel.setCurrentSignType(SignType.CLASSIFIER);
			break;
		case GESTURE:
			onGestureSelected();
			associatedFieldsPanel.setCurrentSignType(SignType.GESTURE);
			break;
		default:
			// Unknown commands return early and skip the sign bank update.
			return;
		}
		// This runs after every handled command, the palette and Clear included.
		associatedFieldsPanel.checkSignTypeAndUpdateSignBankFunctionality();
	}

	/**
	 * Same or alternating handshapes make both hands show the same handshapes (the non-dominant
	 * hand takes the dominant hand's, unless only it has some); different handshapes empty the
	 * hand that is not the gloss's, to be chosen anew.
	 */
	private void onLeftRightChanged() {
		LeftRightHandshapesType type = getSelectedSameDifLeftRightHandshapes();
		// When one-handed, a change of the relation only lays the tab out again.
		if (isTwoHandedSelected()) {
			ArrayList<HandShapeImage> dom = domHPanel.getHandshapes();
			ArrayList<HandShapeImage> ndom = ndomHPanel.getHandshapes();
			if (type == LeftRightHandshapesType.DIFFERENT) {
				if (associatedFieldsPanel.isCurrentGlossDominant())
					ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>());
				else
					domHPanel.setHandshapes(new ArrayList<HandShapeImage>());
			} else if (!dom.isEmpty()) {
				ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>(dom));
			} else {
				domHPanel.setHandshapes(new ArrayList<HandShapeImage>(ndom));
			}
		}
		// DIFFERENT swaps the single start/end combo for the L and R pair, so the layout must
		// change.
		relayout();
	}

	/**
	 * A one-frame gloss cannot change handshape between start and end.
	 */
	private void onStartEndChanged(JComboBox<?> combo) {
		if (combo.getSelectedItem() == StartEndHandshapesType.DIFFERENT && isOneFrameGloss()) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_SET_DIF_START_END_ONE_FRAME);
			ignoreEvents = true;
			// Setting the combo back fires another action event, and the flag keeps it from being
			// handled as a user choice.
			combo.setSelectedItem(StartEndHandshapesType.SAME);
			ignoreEvents = false;
		}
	}

	private void relayout() {
		removeAll();
		init();
	}

	/**
	 * Fingerspelled, loan and number signs have no start/end choice; without handshapes they
	 * start one-handed.
	 */
	public void onFingerspelledLoanNumberSelected() {
		setStartEndCombosVisible(false);
		// Defaults apply only while both strips are empty, so changing the sign type never
		// discards handshapes.
		if (domHPanel.getHandshapes().isEmpty() && ndomHPanel.getHandshapes().isEmpty()) {
			// With events not ignored, this fires itemStateChanged, so onOneHandedChosen resets
			// the relations and lays out.
			selectOneHanded();
			setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
			setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
			setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
			passiveBaseArm.setEnabled(false);
		}
	}

	/**
	 * Lexical signs and classifiers without handshapes start two-handed with the same
	 * handshapes.
	 */
	public void onLexicalClassifierSelected() {
		setStartEndCombosVisible(true);
		sameDifLeftRightHandshapes.setVisible(true);
		if (domHPanel.getHandshapes().isEmpty() && ndomHPanel.getHandshapes().isEmpty()) {
			// This does nothing when two-handed is disabled; the hands then stay as they were.
			selectTwoHanded();
			setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
			setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);
			setMarkedNumberOfHands(false);
			setPassiveBaseArmSelected(false);
		}
	}

	/**
	 * Gestures without handshapes start one-handed, unmarked, with the same start and end
	 * handshape.
	 */
	public void onGestureSelected() {
		setStartEndCombosVisible(true);
		if (domHPanel.getHandshapes().isEmpty() && ndomHPanel.getHandshapes().isEmpty()) {
			selectOneHanded();
			passiveBaseArm.setEnabled(false);
			setMarkedNumberOfHands(false);
			setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
			setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
			setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
		}
	}

	/**
	 * This changes visibility only; the combos keep their selected values.
	 */
	private void setStartEndCombosVisible(boolean visible) {
		for (JComboBox<StartEndHandshapesType> combo : startEndCombos())
			combo.setVisible(visible);
	}

	private ArrayList<JComboBox<StartEndHandshapesType>> startEndCombos() {
		ArrayList<JComboBox<StartEndHandshapesType>> combos = new ArrayList<JComboBox<StartEndHandshapesType>>();
		combos.add(sameDifStartEndHandshapes);
		combos.add(sameDifStartEndHandshapesL);
		combos.add(sameDifStartEndHandshapesR);
		return combos;
	}

	/**
	 * A strip changed (palette, deletion, clearing): the bean and the form bean follow it.
	 */
	private void stripsChanged() {
		ArrayList<HandShapeImage> dom = new ArrayList<HandShapeImage>(domHPanel.getHandshapes());
		ArrayList<HandShapeImage> ndom = new ArrayList<HandShapeImage>(ndomHPanel.getHandshapes());
		bean.setSelectedDomHandShapeImages(dom);
		bean.setSelectedNdomHandShapeImages(ndom);
		// A missing form bean leaves only the save bean in step.
		if (hshFormBean != null) {
			hshFormBean.setSelectedDomHandShapeImages(dom);
			hshFormBean.setSelectedNdomHandShapeImages(ndom);
		}
	}

	// --- the palette ---

	/**
	 * Opens the palette for the hands being coded: both hands together when two-handed with the
	 * same handshapes, each hand on its own when they differ, else the gloss's hand. The palette
	 * first shown follows the sign type: letters for fingerspelled and loan signs, numbers for
	 * numbers, all handshapes otherwise.
	 */
	private void openPalette() {
		if (paletteDialog == null)
			paletteDialog = new PaletteDialog();
		// Palette indices follow the order of the palette list: all, letters, numbers, unmarked.
		int index = PaletteDialog.ALL;
		if (isFingerspelled() || isLoan())
			index = PaletteDialog.LETTERS;
		else if (isNumber())
			index = PaletteDialog.NUMBERS;
		int mode;
		// Alternating counts as same here: both hands are picked together.
		if (isTwoHandedSelected())
			mode = (getSelectedSameDifLeftRightHandshapes() == LeftRightHandshapesType.DIFFERENT) ? PaletteDialog.EACH_HAND : PaletteDialog.BOTH_HANDS;
		else
			mode = associatedFieldsPanel.isCurrentGlossDominant() ? PaletteDialog.DOMINANT : PaletteDialog.NON_DOMINANT;
		paletteDialog.open(mode, index);
	}

	/**
	 * The values a hand's handshapes are chosen from: those of the gloss handshape field of that
	 * hand that have an image.
	 */
	private ArrayList<SS3FieldValue> handshapeValues(boolean dominant) {
		SS3CodingScheme scheme = getScheme();
		if (scheme == null)
			return new ArrayList<SS3FieldValue>();
		// With no such field, or no scheme, the palette is empty rather than failing.
		String fieldID = scheme.getFieldID(dominant ? "DHSH" : "NHSH");
		return (fieldID == null) ? new ArrayList<SS3FieldValue>() : scheme.getFieldImg(fieldID);
	}

	private SS3CodingScheme getScheme() {
		SS3CodingScheme scheme = hshFormBean.getSS3CodingScheme();
		// The form bean's scheme wins; otherwise the collection's default scheme is used.
		return (scheme != null) ? scheme : SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
	}

	/**
	 * The start/end choice that applies to one hand's handshapes.
	 */
	private StartEndHandshapesType startEndTypeOf(boolean dominant) {
		// The L and R combos belong to physical hands. On a left-handed participant, the dominant
		// hand uses the L combo.
		if (isTwoHandedSelected() && getSelectedSameDifLeftRightHandshapes() == LeftRightHandshapesType.DIFFERENT) {
			boolean right = (dominant == associatedFieldsPanel.isDominantHandRight());
			return right ? getSelectedSameDifStartEndHandshapesR() : getSelectedSameDifStartEndHandshapesL();
		}
		return getSelectedSameDifStartEndHandshapes();
	}

	/**
	 * @return the error message key when the handshapes do not fit the gloss, else null: a
	 *         one-frame gloss takes at most one handshape, different start and end handshapes
	 *         need more than one
	 */
	private String checkHandshapes(ArrayList<HandShapeImage> handshapes, boolean dominant) {
		// An empty list always passes. A one-frame gloss takes 0 or 1 handshapes. DIFFERENT with
		// exactly 1 is an error, but with 0 it passes.
		if (isOneFrameGloss()) {
			if (handshapes.size() > 1)
				return ErrorMessages.SELECT_HANDSHAPES_EXACTLY_ONE;
		} else if (startEndTypeOf(dominant) == StartEndHandshapesType.DIFFERENT && handshapes.size() == 1) {
			return ErrorMessages.SELECT_HANDSHAPES_MULTIPLE;
		}
		return null;
	}

	/**
	 * The handshape palette window: a palette chosen from a list (all, letters, numbers,
	 * unmarked), the handshapes picked so far, and Clear, Cancel and Enter. Enter checks the
	 * picks and hands them to the tab's strips.
	 */
	private class PaletteDialog extends JDialog {
		private static final long serialVersionUID = 1L;
		/**
		 * The palette indices and the modes below share the values 0 to 3; keep the two sets
		 * apart. The palette indices must match paletteChoice's order.
		 */
		static final int ALL = 0;
		static final int LETTERS = 1;
		static final int NUMBERS = 2;
		static final int UNMARKED = 3;
		static final int DOMINANT = 0;
		static final int NON_DOMINANT = 1;
		static final int BOTH_HANDS = 2;
		static final int EACH_HAND = 3;

		private final JComboBox<String> paletteChoice = new JComboBox<String>(new String[] { "ASL-All", "ASL-Letters", "ASL-Numbers", "ASL-Unmarked" });
		private final JPanel paletteHolder = new JPanel(new BorderLayout());
		private final JRadioButton toDom = new JRadioButton();
		private final JRadioButton toNdom = new JRadioButton();
		private final JPanel handChoice = new JPanel(new FlowLayout(FlowLayout.LEFT));
		/**
		 * The work strips have no onChange, so picks reach neither bean until Enter.
		 */
		private final SelectedHandshapesStrip domWork = new SelectedHandshapesStrip(null);
		private final SelectedHandshapesStrip ndomWork = new SelectedHandshapesStrip(null);
		private final JLabel domWorkLabel = new JLabel();
		private final JLabel ndomWorkLabel = new JLabel();
		private int mode = DOMINANT;
		private int domPalette = ALL;
		private int ndomPalette = ALL;
		private boolean settingUp = false;

		/** Forwards the palette's picks to the strip of the hand being edited. */
		private final HandShapePalletClient client = new HandShapePalletClient() {
			@Override
			public void setItem(Object obj) {
				activeWork().setItem(obj);
			}

			@Override
			public void setItem(Object obj, boolean bothHands) {
				// bothHands is ignored; the hand is the one chosen in this dialog.
				setItem(obj);
			}
		};

		PaletteDialog() {
			// The dialog is modeless, so the tab stays usable while the palette is open.
			super(parentDialog, "Palette", false);
			setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			ButtonGroup group = new ButtonGroup();
			group.add(toDom);
			group.add(toNdom);
			handChoice.add(new JLabel("Handshapes for: "));
			handChoice.add(toDom);
			handChoice.add(toNdom);
			toDom.addActionListener(e -> handChanged());
			toNdom.addActionListener(e -> handChanged());
			paletteChoice.addActionListener(e -> {
				// settingUp keeps the index set by handChanged from being stored again, so the
				// palette is built once, by handChanged.
				if (settingUp)
					return;
				if (activeIsDominant())
					domPalette = paletteChoice.getSelectedIndex();
				else
					ndomPalette = paletteChoice.getSelectedIndex();
				showPalette();
			});

			JPanel top = new JPanel(new BorderLayout());
			JPanel choice = new JPanel(new FlowLayout(FlowLayout.LEFT));
			choice.add(new JLabel("Handshapes: "));
			choice.add(paletteChoice);
			top.add(choice, BorderLayout.NORTH);
			top.add(handChoice, BorderLayout.SOUTH);

			JScrollPane paletteScroll = new JScrollPane(paletteHolder);
			paletteScroll.setPreferredSize(new Dimension(450, 300));

			JPanel picks = new JPanel(new GridBagLayout());
			picks.setBorder(new TitledBorder("Selected"));
			GridBagConstraints c = new GridBagConstraints();
			c.gridx = 0;
			c.weightx = 1;
			c.insets = new Insets(2, 2, 2, 2);
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			picks.add(domWorkLabel, c);
			picks.add(domWork, c);
			picks.add(ndomWorkLabel, c);
			picks.add(ndomWork, c);

			JButton clear = new JButton("Clear");
			JButton cancel = new JButton("Cancel");
			JButton enter = new JButton("Enter");
			clear.addActionListener(e -> {
				activeWork().setHandshapes(new ArrayList<HandShapeImage>());
				// The letters palette's entered spelling is cleared too, so it matches the emptied
				// picks.
				Object palette = paletteHolder.getComponentCount() > 0 ? paletteHolder.getComponent(0) : null;
				if (palette instanceof LettersHandshapesPalette)
					((LettersHandshapesPalette) palette).clearEnteredIcons();
			});
			cancel.addActionListener(e -> setVisible(false));
			enter.addActionListener(e -> enter());
			ButtonPanel buttons = new ButtonPanel();
			buttons.add(clear);
			buttons.add(cancel);
			buttons.add(enter);

			JPanel south = new JPanel(new BorderLayout());
			south.add(picks, BorderLayout.CENTER);
			south.add(buttons, BorderLayout.SOUTH);
			getContentPane().setLayout(new BorderLayout(5, 5));
			getContentPane().add(top, BorderLayout.NORTH);
			getContentPane().add(paletteScroll, BorderLayout.CENTER);
			getContentPane().add(south, BorderLayout.SOUTH);
		}

		/**
		 * Starts editing from the handshapes the tab shows. When the hands are edited one by one,
		 * the non-dominant hand of a fingerspelled, loan or number sign starts on the unmarked
		 * palette.
		 */
		void open(int mode, int paletteIndex) {
			this.mode = mode;
			domPalette = paletteIndex;
			// For example, EACH_HAND with LETTERS gives letters for the dominant hand and unmarked
			// for the other. ALL, and every other mode, use the given palette for both.
			ndomPalette = (mode == EACH_HAND && paletteIndex != ALL) ? UNMARKED : paletteIndex;
			// Editing starts on copies, so Cancel or closing the window leaves the tab unchanged.
			domWork.setHandshapes(new ArrayList<HandShapeImage>(domHPanel.getHandshapes()));
			ndomWork.setHandshapes(new ArrayList<HandShapeImage>(ndomHPanel.getHandshapes()));
			toDom.setText(handTitle(true));
			toNdom.setText(handTitle(false));
			handChoice.setVisible(mode == EACH_HAND);
			// DOMINANT and BOTH_HANDS show only the dominant work strip, and NON_DOMINANT only the
			// other. EACH_HAND shows both.
			boolean showDom = mode != NON_DOMINANT;
			boolean showNdom = mode == NON_DOMINANT || mode == EACH_HAND;
			domWorkLabel.setText(mode == BOTH_HANDS ? "Both hands" : handTitle(true));
			ndomWorkLabel.setText(handTitle(false));
			domWorkLabel.setVisible(showDom);
			domWork.setVisible(showDom);
			ndomWorkLabel.setVisible(showNdom);
			ndomWork.setVisible(showNdom);
			if (mode == NON_DOMINANT)
				toNdom.setSelected(true);
			else
				toDom.setSelected(true);
			handChanged();
			pack();
			// The palette is placed 15 px right of the parent dialog, with the top edges aligned.
			setLocation(parentDialog.getX() + parentDialog.getWidth() + 15, parentDialog.getY());
			setVisible(true);
			toFront();
		}

		private boolean activeIsDominant() {
			// In BOTH_HANDS the picks go to the dominant work strip and are copied to the other
			// hand on Enter.
			return mode != NON_DOMINANT && !(mode == EACH_HAND && toNdom.isSelected());
		}

		private SelectedHandshapesStrip activeWork() {
			return activeIsDominant() ? domWork : ndomWork;
		}

		private void handChanged() {
			settingUp = true;
			paletteChoice.setSelectedIndex(activeIsDominant() ? domPalette : ndomPalette);
			settingUp = false;
			showPalette();
		}

		/**
		 * Shows the chosen palette of the hand being edited.
		 */
		private void showPalette() {
			boolean dominant = activeIsDominant();
			ArrayList<SS3FieldValue> values = handshapeValues(dominant);
			// A new palette is built on each call. Only the letters palette is tied to the strip,
			// so deletions there re-spell it.
			PaletteUtil util = new PaletteUtil(getScheme(), client);
			SelectedHandshapesStrip work = activeWork();
			JPanel palette;
			switch (paletteChoice.getSelectedIndex()) {
			case LETTERS:
				LettersHandshapesPalette letters = new LettersHandshapesPalette(values, util, work.getHandshapes());
				work.setLettersPalette(letters);
				palette = letters;
				break;
			case NUMBERS:
				palette = new NumbersHandshapesPallet(values, client, getScheme());
				// The strip is untied from a letters palette that is no longer shown.
				work.setLettersPalette(null);
				break;
			case UNMARKED:
				palette = new UnmarkedHandshapesPellet(values, client, getScheme());
				work.setLettersPalette(null);
				break;
			default:
				palette = new SortedHandshapesPalette(values, util);
				work.setLettersPalette(null);
				break;
			}
			paletteHolder.removeAll();
			paletteHolder.add(palette, BorderLayout.NORTH);
			paletteHolder.revalidate();
			paletteHolder.repaint();
		}

		/**
		 * Checks the picks of each hand edited and, when they fit, shows them in the tab.
		 */
		private void enter() {
			ArrayList<HandShapeImage> dom = new ArrayList<HandShapeImage>(domWork.getHandshapes());
			ArrayList<HandShapeImage> ndom = new ArrayList<HandShapeImage>(ndomWork.getHandshapes());
			String error = null;
			// The dominant picks are checked first, and the first error stops the checks.
			// NON_DOMINANT checks only the non-dominant picks, and EACH_HAND checks both.
			if (mode != NON_DOMINANT)
				error = checkHandshapes(dom, true);
			if (error == null && (mode == NON_DOMINANT || mode == EACH_HAND))
				error = checkHandshapes(ndom, false);
			if (error != null) {
				SS3Singleton.getErrorMessages().showErrorMessage(error);
				return;
			}
			// The bean is marked only once the picks pass the checks, whether or not they differ
			// from before.
			bean.setUpdated(true);
			switch (mode) {
			case DOMINANT:
				domHPanel.setHandshapes(dom);
				break;
			case NON_DOMINANT:
				ndomHPanel.setHandshapes(ndom);
				break;
			case BOTH_HANDS:
				domHPanel.setHandshapes(dom);
				// BOTH_HANDS gives the non-dominant hand its own copy of the dominant picks.
				ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>(dom));
				break;
			default:
				domHPanel.setHandshapes(dom);
				ndomHPanel.setHandshapes(ndom);
				break;
			}
			// The dialog is hidden, not disposed; openPalette reuses it.
			setVisible(false);
		}
	}

	/**
	 * A row of handshape images. Clicking an image selects it (Ctrl or Shift adds to the
	 * selection); Backspace or Delete removes the selected ones. It receives the handshapes a
	 * palette picks.
	 */
	public static class SelectedHandshapesStrip extends JPanel implements HandShapePalletClient {
		private static final long serialVersionUID = 1L;
		private static final int HEIGHT = 60;
		private final ArrayList<HandShapeImage> handshapes = new ArrayList<HandShapeImage>();
		/**
		 * These are indices into handshapes. Every change of handshapes clears them, so they never
		 * refer to shifted or removed entries.
		 */
		private final ArrayList<Integer> selected = new ArrayList<Integer>();
		/**
		 * The boxes are rebuilt on each paint, so clicks are tested against the last painted
		 * layout.
		 */
		private final ArrayList<Rectangle> boxes = new ArrayList<Rectangle>();
		private final Runnable onChange;
		private LettersHandshapesPalette lettersPalette = null;

		/**
		 * @param onChange run after every change of the handshapes (may be null)
		 */
		SelectedHandshapesStrip(Runnable onChange) {
			this.onChange = onChange;
			setBorder(BorderFactory.createLineBorder(Color.black));
			setPreferredSize(new Dimension(400, HEIGHT));
			setFocusable(true);
			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// The strip needs focus for the delete keys to reach its key listener.
					requestFocusInWindow();
					int hit = -1;
					for (int i = 0; i < boxes.size(); i++) {
						if (boxes.get(i).contains(e.getPoint()))
							hit = i;
					}
					// A plain click replaces the selection, and a click on empty space clears it.
					// With Ctrl or Shift, a click toggles the image.
					if (!e.isControlDown() && !e.isShiftDown())
						selected.clear();
					// Integer.valueOf makes this remove the index as a value. remove(int) would
					// remove the entry at position hit.
					if (hit >= 0 && !selected.remove(Integer.valueOf(hit)))
						selected.add(hit);
					repaint();
				}
			});
			addKeyListener(new KeyAdapter() {
				@Override
				public void keyReleased(KeyEvent e) {
					int code = e.getKeyCode();
					// The keypad decimal key deletes as well.
					if (code == KeyEvent.VK_BACK_SPACE || code == KeyEvent.VK_DELETE || code == KeyEvent.VK_DECIMAL)
						removeSelected();
				}
			});
		}

		/**
		 * @return the live list of handshapes shown
		 */
		public ArrayList<HandShapeImage> getHandshapes() {
			return handshapes;
		}

		/**
		 * Shows these handshapes instead (the list is copied).
		 */
		public void setHandshapes(ArrayList<HandShapeImage> list) {
			// The list is copied before clearing, so setHandshapes(getHandshapes()) keeps the
			// handshapes instead of emptying them.
			ArrayList<HandShapeImage> copy = new ArrayList<HandShapeImage>(list);
			handshapes.clear();
			handshapes.addAll(copy);
			changed();
		}

		/**
		 * Empties the strip (it holds no child components, only handshapes).
		 */
		@Override
		public void removeAll() {
			// This also runs onChange, so for the tab's strips both beans are emptied too.
			handshapes.clear();
			changed();
		}

		/**
		 * Appends the handshape of a picked coding-scheme value.
		 */
		@Override
		public void setItem(Object obj) {
			// The palettes must pass SS3FieldValue; anything else throws ClassCastException.
			SS3FieldValue value = (SS3FieldValue) obj;
			SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
			handshapes.add(new HandShapeImage(value, scheme));
			changed();
		}

		@Override
		public void setItem(Object obj, boolean bothHands) {
			setItem(obj);
		}

		/**
		 * The letters palette whose spelling follows this strip, or null.
		 */
		void setLettersPalette(LettersHandshapesPalette palette) {
			this.lettersPalette = palette;
		}

		private void removeSelected() {
			if (selected.isEmpty())
				return;
			ArrayList<HandShapeImage> keep = new ArrayList<HandShapeImage>();
			for (int i = 0; i < handshapes.size(); i++) {
				if (!selected.contains(i))
					keep.add(handshapes.get(i));
			}
			handshapes.clear();
			handshapes.addAll(keep);
			// The letters palette is re-spelled from what remains before onChange runs.
			if (lettersPalette != null)
				lettersPalette.synchronizeHandshapeWithTextfield(handshapes);
			changed();
		}

		private void changed() {
			// Any change clears the selection, because the old indices may now point at other
			// entries.
			selected.clear();
			if (onChange != null)
				onChange.run();
			revalidate();
			repaint();
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Palette.BACKGROUND_COLOR);
			g.fillRect(0, 0, getWidth(), getHeight());
			boxes.clear();
			int x = 5;
			int y = 5;
			for (int i = 0; i < handshapes.size(); i++) {
				Image img = handshapes.get(i).getImage();
				// An image not loaded yet reports -1, so it still gets a 2x2 box. For example, a
				// 40x50 image gets a 41x51 box, and the next image starts 44 px further right.
				int w = Math.max(img.getWidth(null), 1) + 1;
				int h = Math.max(img.getHeight(null), 1) + 1;
				g.drawImage(img, x, y, Color.WHITE, this);
				g.setColor(selected.contains(i) ? Color.RED : Color.BLACK);
				g.drawRect(x - 1, y - 1, w, h);
				boxes.add(new Rectangle(x - 1, y - 1, w, h));
				x += w + 3;
			}
			// The width grows with the images and is never under 400. It is compared first, so
			// repeated paints do not set an equal size again.
			Dimension d = new Dimension(Math.max(x, 400), HEIGHT);
			if (!d.equals(getPreferredSize()))
				setPreferredSize(d);
		}
	}

	// --- sign type, hands and classification ---

	public boolean isFingerspelled() {
		return fingerspelled.isSelected();
	}

	public void setFingerspelled(boolean selected) {
		fingerspelled.setSelected(selected);
	}

	public boolean isLoan() {
		return loan.isSelected();
	}

	public void setLoan(boolean selected) {
		loan.setSelected(selected);
	}

	public boolean isNumber() {
		return number.isSelected();
	}

	public void setNumber(boolean selected) {
		number.setSelected(selected);
	}

	public boolean isLexical() {
		return lexical.isSelected();
	}

	public void setLexical(boolean selected) {
		lexical.setSelected(selected);
	}

	public boolean isClassifier() {
		return classifier.isSelected();
	}

	public void setClassifier(boolean selected) {
		classifier.setSelected(selected);
	}

	public boolean isGesture() {
		return gesture.isSelected();
	}

	public void setGesture(boolean selected) {
		gesture.setSelected(selected);
	}

	public boolean isNameSign() {
		return nameSign.isSelected();
	}

	public void setNameSign(boolean selected) {
		nameSign.setSelected(selected);
	}

	public boolean isOneHandedSelected() {
		return oneHanded.isSelected();
	}

	public boolean isTwoHandedSelected() {
		return twoHanded.isSelected();
	}

	public boolean isTwoHanded() {
		return twoHanded.isSelected();
	}

	public boolean isNondomHandSelected() {
		return nonDominantHand.isSelected();
	}

	/**
	 * Makes the sign one-handed, only while neither hand has handshapes.
	 */
	public void selectOneHanded() {
		if (domHPanel.getHandshapes().isEmpty() && ndomHPanel.getHandshapes().isEmpty())
			oneHanded.setSelected(true);
	}

	/**
	 * Makes the sign two-handed, only while neither hand has handshapes and the other gloss field
	 * is free for the partner gloss.
	 */
	public void selectTwoHanded() {
		if (domHPanel.getHandshapes().isEmpty() && ndomHPanel.getHandshapes().isEmpty() && twoHanded.isEnabled())
			twoHanded.setSelected(true);
	}

	public boolean isOneFrameGloss() {
		return oneFrameGloss.isSelected();
	}

	public boolean isMarkedNumberOfHands() {
		return markedForm.isSelected();
	}

	public void setMarkedNumberOfHands(boolean selected) {
		markedForm.setSelected(selected);
	}

	public boolean isPassiveBaseArm() {
		return passiveBaseArm.isSelected();
	}

	public void setPassiveBaseArmSelected(boolean selected) {
		passiveBaseArm.setSelected(selected);
	}

	public LeftRightHandshapesType getSelectedSameDifLeftRightHandshapes() {
		return (LeftRightHandshapesType) sameDifLeftRightHandshapes.getSelectedItem();
	}

	/**
	 * Selects the left/right relation and lays the tab out for it, without the reactions of a
	 * user's choice.
	 */
	public void setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType type) {
		// The previous flag is restored, so calls made inside populate or onTwoHandedChosen stay
		// quiet. Relayout happens only when called outside such a block; otherwise the caller lays
		// out.
		boolean was = ignoreEvents;
		ignoreEvents = true;
		sameDifLeftRightHandshapes.setSelectedItem(type);
		ignoreEvents = was;
		if (!was)
			relayout();
	}

	public StartEndHandshapesType getSelectedSameDifStartEndHandshapes() {
		return (StartEndHandshapesType) sameDifStartEndHandshapes.getSelectedItem();
	}

	public void setSelectedSameDifStartEndHandShapes(StartEndHandshapesType type) {
		setQuietly(sameDifStartEndHandshapes, type);
	}

	public StartEndHandshapesType getSelectedSameDifStartEndHandshapesL() {
		return (StartEndHandshapesType) sameDifStartEndHandshapesL.getSelectedItem();
	}

	public void setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType type) {
		setQuietly(sameDifStartEndHandshapesL, type);
	}

	public StartEndHandshapesType getSelectedSameDifStartEndHandshapesR() {
		return (StartEndHandshapesType) sameDifStartEndHandshapesR.getSelectedItem();
	}

	public void setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType type) {
		setQuietly(sameDifStartEndHandshapesR, type);
	}

	/**
	 * The previous flag is restored rather than cleared, so a caller that is already ignoring
	 * events keeps doing so.
	 */
	private void setQuietly(JComboBox<StartEndHandshapesType> combo, StartEndHandshapesType type) {
		boolean was = ignoreEvents;
		ignoreEvents = true;
		combo.setSelectedItem(type);
		ignoreEvents = was;
	}

	/**
	 * Shows a start/end value followed by the hand it is for, e.g. " (R)".
	 */
	private static class HandSuffixRenderer extends DefaultListCellRenderer {
		private static final long serialVersionUID = 1L;
		private final String suffix;

		HandSuffixRenderer(String suffix) {
			this.suffix = suffix;
		}

		@Override
		public Component getListCellRendererComponent(JList<?> list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			label.setText(value + suffix);
			return label;
		}
	}
}
