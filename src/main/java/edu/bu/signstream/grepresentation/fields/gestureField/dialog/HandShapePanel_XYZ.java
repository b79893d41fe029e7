/*
 * A Swing panel for editing a gesture's hand settings: one or two hands, whether start and end
 * handshapes match, whether left and right handshapes match, the sign type, and the handshape and
 * orientation images picked for the dominant and non-dominant hands. The constructor copies
 * selections from the GestureInfoPanel's form bean into a local HandShapeBean_XYZ and wires every
 * control through weak listeners keyed by numeric action commands. It then calls populate() to
 * load states from the entity selected on the media toolbar, and init() to build a layout that
 * depends on those states. Radio and button events return through itemStateChanged and
 * actionPerformed. These rebuild the layout with removeAll() then init(), open palette dialogs,
 * and write chosen images back to the form bean and to the two SelectedHandshapesPanel_XYZ views.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeItem;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplate;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplates;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.DblHandshapeDialog_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.HandShapesPaletteFormBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.HandshapeDialog_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.OrientationImage;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes.SelectedHandshapesPanel_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.LeftRightHandshapesType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.listener.WeakActionListener;
import edu.bu.signstream.grepresentation.listener.WeakItemListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Serves as its own ItemListener for the four hand radio buttons and its own ActionListener for
 * the six sign type radios and the two handshape buttons. Each source carries a numeric action
 * command, and the two handlers turn it back into a case with Integer.parseInt.
 */
public class HandShapePanel_XYZ extends JPanel implements ItemListener, ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * Comes from the GestureInfoPanel. init() packs it after each rebuild, the confirmation dialog
     * is centered on it, and the palette dialogs are placed just past its width.
     */
    private JDialog parentDialog = null;
    // sign type radio buttons
    private final JRadioButton fingerspelled = new JRadioButton("Fingerspelled");
    private final JRadioButton loan = new JRadioButton("Loan sign");
    private final JRadioButton number = new JRadioButton("Number");
    private final JRadioButton lexical = new JRadioButton("Lexical sign");
    private final JRadioButton classifier = new JRadioButton("Classifier");
    private final JRadioButton gesture = new JRadioButton("Gesture");
    /**
     * init() never adds it to the layout; its state is reached only through isNameSign and
     * setNameSign.
     */
    private final JCheckBox nameSign = new JCheckBox("Name sign");
    /**
     * Kept mutually exclusive by grp1. Their item events rebuild the layout, because which combo
     * boxes appear on the two-handed row depends on which of the two is selected.
     */
    private JRadioButton oneHanded = new JRadioButton("One-handed");
    private JRadioButton twoHanded = new JRadioButton("Two-handed");
    /**
     * populate() selects one of these from the ID of the field being edited and then disables
     * both, so the user can't change them. actionPerformed uses this choice to pick which hand's
     * images and which lookup key feed the palette.
     */
    private JRadioButton dominantHand = new JRadioButton("Dominant Hand");
    private JRadioButton nonDominantHand = new JRadioButton("Non-Dominant Hand");
    private JButton selectHandshapes = new JButton("Select handshapes");
    private JButton clearHandshapes = new JButton("Clear");
    private GestureInfoPanel associatedFieldsPanel = null;
    /**
     * populate() loads it from the entity's one-frame flag and then disables it, so it only
     * displays that value.
     */
    private JCheckBox oneFrameGloss = new JCheckBox("One-Frame Gesture");
    /**
     * populate() loads it from the entity. The two-handed handler sets it for fingerspelled,
     * number and loan signs and clears it for the other sign types.
     */
    private JCheckBox markedForm = new JCheckBox("Marked # of Hands");
    /**
     * The two-handed handler enables it and clears it. The removal confirmation's Proceed, and the
     * fingerspelled/loan/number and gesture paths when no handshapes are selected, disable it.
     * Cancel in the confirmation enables it again.
     */
    private JCheckBox passiveBaseArm = new JCheckBox("Passive base arm");
    /**
     * populate() and getSelectedSameDifferentLeftRightHandshapes read index 0, 1 and 2 as
     * SAME_HANDSHAPES_LR, ALTERNATING_SAME_HANDSHAPES_LR and DIFFERENT_HANDSHAPES_LR. At index 2,
     * init() replaces the shared start/end box with the per-hand L and R boxes.
     */
    private JComboBox<LeftRightHandshapesType> sameDifLeftRightHandshapes = new JComboBox<>(
            LeftRightHandshapesType.values());
    /**
     * Start/end choice shared by both hands, or used for the single hand. Index 0 maps to
     * SAME_START_END_HANDSHAPE and any other index to DIFFERENT_START_END_HANDSHAPE.
     */
    private JComboBox<StartEndHandshapesType> sameDifStartEndHandshapes = new JComboBox<>(
            StartEndHandshapesType.values());
    /**
     * Per-hand start/end choices. init() places them only when two-handed is selected and the
     * left/right box is at index 2. The renderers installed in the constructor add an (L) or (R)
     * suffix to each item's text.
     */
    private JComboBox<StartEndHandshapesType> sameDifStartEndHandshapesL = new JComboBox<>(
            StartEndHandshapesType.values());
    private JComboBox<StartEndHandshapesType> sameDifStartEndHandshapesR = new JComboBox<>(
            StartEndHandshapesType.values());

    /**
     * Action command codes. Being final fields with constant initializers, they are constant
     * expressions, which lets them serve as case labels. SELECT_HANDSHAPES and CLEAR_HANDSHAPES
     * reuse 0 and 1, where CLEAR_HANDSHAPES equals ONE_HANDED. Those two buttons reach only
     * actionPerformed and the hand radios only itemStateChanged, so each switch sees just its own
     * set. ONE_HND_R and ONE_HND_L have no case in either switch.
     */
    private final int ONE_HANDED = 1;
    private final int TWO_HANDED = 2;
    private final int ONE_HND_R = 3;
    private final int ONE_HND_L = 4;
    private final int FINGERSPELLED = 5;
    private final int LOAN = 6;
    private final int LEXICAL = 7;
    private final int CLASSIFIER = 8;
    private final int GESTURE = 9;
    private final int NUMBER = 10;
    private final int SELECT_HANDSHAPES = 0;
    private final int CLEAR_HANDSHAPES = 1;
    /**
     * grp1 holds the one/two-handed pair and oneHndGrp the dominant/non-dominant pair, so each
     * pair has at most one selected radio.
     */
    private ButtonGroup grp1 = new ButtonGroup();
    private ButtonGroup oneHndGrp = new ButtonGroup();
    /**
     * Form state owned by the GestureInfoPanel. update() fetches it again, and image selections
     * made here are written into it so the owning panel sees them.
     */
    private HandShapeFormBean_XYZ hshFormBean;
    /**
     * Local holder of image lists that is passed to the palette dialogs. getHandShapeBean
     * refreshes its handshape lists from the display panels before handing it out.
     */
    private HandShapeBean_XYZ bean;
    private GestureEventsEntity selectedEntity = null;
    private GestureFieldWrapper wrapper = null;
    /**
     * Remembers which 'Selected Handshapes' panel sits at BorderLayout.SOUTH, so
     * updateSelectedIconsPanel can remove exactly that instance before adding a new one.
     */
    private JPanel southPanel = null;
    /**
     * Each selectedImagesPanel call replaces both fields, and init() makes that call. populate()
     * runs before the first init(), and its setSelected calls on the hand radios fire
     * itemStateChanged, so the handlers can run while these are still null.
     */
    private SelectedHandshapesPanel_XYZ domHPanel, ndomHPanel;
    /**
     * Palette index passed to HandshapeDialog_XYZ: 0 for the gesture palette, 1 for fingerspelled,
     * 2 for numbers. It starts at -1. Both paths of actionPerformed that open the single-palette
     * dialog assign it first.
     */
    private int selectedIndex = -1;
    /**
     * Keep a direct reference to each combo listener beside the WeakActionListener wrapper that
     * the boxes receive. populate() uses the left/right listener's ignore flag to mute it while
     * setting indices.
     */
    private SameHandshapesLeftRightComboBoxListener sameDifLeftRightHandshapesComboBoxListener = null;
    private SameHandshapesStartEndComboBoxListener sameDifStartEndHandshapesComboBoxListener = null;
    private SameHandshapesStartEndRightComboBoxListener sameDifStartEndHandshapesRightComboBoxListener = null;
    private SameHandshapesStartEndLeftComboBoxListener sameDifStartEndHandshapesLeftComboBoxListener = null;

    /**
     * Order matters here. The bean and wrapper must be set before populate() reads the field ID.
     * The hand radios get their item listeners before populate(), so its setSelected calls reach
     * itemStateChanged. init() runs last so the layout reflects the loaded state.
     */
    public HandShapePanel_XYZ(GestureInfoPanel associatedFieldsPanel) {
        this.associatedFieldsPanel = associatedFieldsPanel;
        parentDialog = associatedFieldsPanel.getParentDialog();
        hshFormBean = associatedFieldsPanel.getHandShapeFormBean_XYZ();

        bean = new HandShapeBean_XYZ();
        bean.setSelectedDomHandShapeImages(hshFormBean.getSelectedDomHandShapeImages());
        bean.setSelectedNdomHandShapeImages(hshFormBean.getSelectedNdomHandShapeImages());
        bean.setType(hshFormBean.getType());
        bean.setRightHandSelected(hshFormBean.isRightHandSelected());
        wrapper = hshFormBean.getGlsFieldWrapper();
        selectedEntity = (GestureEventsEntity) SS3Singleton.getMediaToolBar(null)
                .selectedEntity();

        // Hand radios report item events rather than action events, so selecting them from code,
        // as populate() and the sign type handlers do, also runs itemStateChanged.
        oneHanded.addItemListener(new WeakItemListener(this, oneHanded));
        twoHanded.addItemListener(new WeakItemListener(this, twoHanded));
        dominantHand.addItemListener(new WeakItemListener(this, dominantHand));
        nonDominantHand.addItemListener(new WeakItemListener(this, nonDominantHand));

        // Each command is the decimal string of its code; for example "" + ONE_HND_R yields "3",
        // which the handlers turn back into 3 with Integer.parseInt.
        dominantHand.setActionCommand("" + this.ONE_HND_R);
        nonDominantHand.setActionCommand("" + this.ONE_HND_L);
        oneHanded.setActionCommand("" + this.ONE_HANDED);
        twoHanded.setActionCommand("" + this.TWO_HANDED);
        fingerspelled.setActionCommand("" + this.FINGERSPELLED);
        loan.setActionCommand("" + this.LOAN);
        lexical.setActionCommand("" + this.LEXICAL);
        classifier.setActionCommand("" + this.CLASSIFIER);
        gesture.setActionCommand("" + this.GESTURE);
        number.setActionCommand("" + this.NUMBER);
        // Sign type radios report only action events, which fire on user clicks. The
        // setFingerspelled-style setters below change them without running the sign type handlers
        // in actionPerformed.
        fingerspelled.addActionListener(new WeakActionListener(this, fingerspelled));
        loan.addActionListener(new WeakActionListener(this, loan));
        number.addActionListener(new WeakActionListener(this, number));
        lexical.addActionListener(new WeakActionListener(this, lexical));
        classifier.addActionListener(new WeakActionListener(this, classifier));
        gesture.addActionListener(new WeakActionListener(this, gesture));

        selectHandshapes.setActionCommand("" + this.SELECT_HANDSHAPES);
        clearHandshapes.setActionCommand("" + this.CLEAR_HANDSHAPES);
        selectHandshapes.addActionListener(new WeakActionListener(this, selectHandshapes));
        clearHandshapes.addActionListener(new WeakActionListener(this, clearHandshapes));

        // centered text in all handshape combo boxes
        sameDifLeftRightHandshapes.setRenderer(new CenteredTextCellRenderer());
        sameDifStartEndHandshapes.setRenderer(new CenteredTextCellRenderer());
        // On the L and R boxes, this renderer is later replaced by renderers that append a hand
        // suffix.
        sameDifStartEndHandshapesL.setRenderer(new CenteredTextCellRenderer());
        sameDifStartEndHandshapesR.setRenderer(new CenteredTextCellRenderer());

        // uniform 1st component font
        Font cFont = sameDifLeftRightHandshapes.getFont();
        Font font = new Font(cFont.getName(), cFont.getStyle(), 10);
        sameDifLeftRightHandshapes.setFont(font);
        sameDifStartEndHandshapes.setFont(font);

        sameDifStartEndHandshapesL.setFont(font);
        sameDifStartEndHandshapesR.setFont(font);

        // w is the wider of the two per-hand boxes. Each per-hand box gets width w + 5, and each
        // shared box 2 * w + 10, so a shared box spans the two per-hand boxes side by side. For
        // example, w = 80 gives 85 for each per-hand box and 170 for the shared ones. All heights
        // follow the left/right box.
        Dimension d1 = sameDifLeftRightHandshapes.getPreferredSize();
        int w0 = sameDifStartEndHandshapesR.getPreferredSize().width;
        int w1 = sameDifStartEndHandshapesL.getPreferredSize().width;
        int w = (w0 > w1) ? w0 : w1;

        Dimension d = new Dimension(2 * w + 10, d1.height);
        Dimension dd = new Dimension(w + 5, d1.height);

        sameDifLeftRightHandshapes.setPreferredSize(d);
        sameDifLeftRightHandshapes.setMaximumSize(d);
        sameDifLeftRightHandshapesComboBoxListener = new SameHandshapesLeftRightComboBoxListener(
                this);
        sameDifLeftRightHandshapes.addActionListener(new WeakActionListener(
                sameDifLeftRightHandshapesComboBoxListener, sameDifLeftRightHandshapes));

        sameDifStartEndHandshapes.setPreferredSize(d);
        sameDifStartEndHandshapes.setMinimumSize(d);
        sameDifStartEndHandshapesComboBoxListener = new SameHandshapesStartEndComboBoxListener(
                this);
        sameDifStartEndHandshapes.addActionListener(new WeakActionListener(
                sameDifStartEndHandshapesComboBoxListener, sameDifStartEndHandshapes));

        // The two per-hand boxes hold the same StartEndHandshapesType values, so this renderer
        // appends " (R)" to tell them apart; an item whose toString is X is shown as "X (R)". The
        // L box below does the same with " (L)".
        sameDifStartEndHandshapesR.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                comp.setText(value.toString() + " (R)");
                return comp;
            }
        });
        sameDifStartEndHandshapesR.setMinimumSize(dd);
        sameDifStartEndHandshapesR.setSize(dd);
        sameDifStartEndHandshapesR.setPreferredSize(dd);
        sameDifStartEndHandshapesRightComboBoxListener = new SameHandshapesStartEndRightComboBoxListener(
                this);
        sameDifStartEndHandshapesR.addActionListener(new WeakActionListener(
                sameDifStartEndHandshapesRightComboBoxListener, sameDifStartEndHandshapesR));

        sameDifStartEndHandshapesL.setRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList<?> list, Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index,
                        isSelected, cellHasFocus);
                comp.setText(value.toString() + " (L)");
                return comp;
            }
        });
        sameDifStartEndHandshapesL.setMinimumSize(dd);
        sameDifStartEndHandshapesL.setSize(dd);
        sameDifStartEndHandshapesL.setPreferredSize(dd);
        sameDifStartEndHandshapesLeftComboBoxListener = new SameHandshapesStartEndLeftComboBoxListener(
                this);
        sameDifStartEndHandshapesL.addActionListener(new WeakActionListener(
                sameDifStartEndHandshapesLeftComboBoxListener, sameDifStartEndHandshapesL));

        // Giving the radios a per-hand box's width lines them up by column: in init() the L box
        // falls under Dominant Hand in column 1 and the R box under Non-Dominant Hand in column 2.
        dominantHand.setMinimumSize(dd);
        dominantHand.setSize(dd);
        dominantHand.setPreferredSize(dd);
        dominantHand.setHorizontalAlignment(SwingConstants.CENTER);

        nonDominantHand.setMinimumSize(dd);
        nonDominantHand.setSize(dd);
        nonDominantHand.setPreferredSize(dd);
        nonDominantHand.setHorizontalAlignment(SwingConstants.CENTER);

        // group the radio buttons together
        grp1.add(oneHanded);
        grp1.add(twoHanded);
        oneHndGrp.add(nonDominantHand);
        oneHndGrp.add(dominantHand);

        // A local group that makes the six sign type radios mutually exclusive. ButtonGroup.add
        // records the group in each button's model, so the group stays reachable through the
        // buttons. init() doesn't place these radios, so outside code drives them through the
        // setters and getters.
        ButtonGroup classifierGroup = new ButtonGroup();
        classifierGroup.add(fingerspelled);
        classifierGroup.add(this.loan);
        classifierGroup.add(this.number);
        classifierGroup.add(lexical);
        classifierGroup.add(classifier);
        classifierGroup.add(gesture);

        setPreferredSize(new Dimension(500, 340));

        // populate() must come before init(), because init() decides which combo boxes to add from
        // the radio and index states that populate() sets.
        populate();
        init();
    }

    /**
     * Re-reads every selection from the GestureInfoPanel's form bean, pushes copies of the four
     * image lists into the current display panels, reloads states with populate() and rebuilds the
     * layout. bean is refreshed first because init() builds new display panels from bean's lists.
     */
    public void update() {
        hshFormBean = associatedFieldsPanel.getHandShapeFormBean_XYZ();
        bean.setSelectedDomHandShapeImages(hshFormBean.getSelectedDomHandShapeImages());
        bean.setSelectedNdomHandShapeImages(hshFormBean.getSelectedNdomHandShapeImages());
        bean.setSelectedDomOrientationImages(hshFormBean.getSelectedDomOrientationImages());
        bean.setSelectedNdomOrientationImages(hshFormBean.getSelectedNdomOrientationImages());
        bean.setType(hshFormBean.getType());
        bean.setRightHandSelected(hshFormBean.isRightHandSelected());
        wrapper = hshFormBean.getGlsFieldWrapper();
        selectedEntity = (GestureEventsEntity) SS3Singleton.getMediaToolBar(null)
                .selectedEntity();

        // Each list is copied into a new ArrayList, so the display panels don't receive the form
        // bean's own list objects.
        ArrayList<HandShapeImage> rhImages = new ArrayList<>(
                hshFormBean.getSelectedDomHandShapeImages());
        ArrayList<HandShapeImage> lhImages = new ArrayList<>(
                hshFormBean.getSelectedNdomHandShapeImages());
        ArrayList<OrientationImage> rOImages = new ArrayList<>(
                hshFormBean.getSelectedDomOrientationImages());
        ArrayList<OrientationImage> lOImages = new ArrayList<>(
                hshFormBean.getSelectedNdomOrientationImages());
        ndomHPanel.setHandshapes(lhImages);
        ndomHPanel.setOrientations(lOImages);
        ndomHPanel.repaint();
        ndomHPanel.revalidate();
        domHPanel.setHandshapes(rhImages);
        domHPanel.setOrientations(rOImages);
        domHPanel.repaint();
        domHPanel.revalidate();

        populate();
        removeAll();
        init();

        repaint();
        revalidate();
    }

    /**
     * Takes new selections for both hands, shows them in the two display panels, and passes the
     * same lists to the form bean, so the owning panel's state matches what is displayed.
     */
    public void updateSelectedHandshapesPanels(ArrayList<HandShapeImage> domHandshapes,
            ArrayList<HandShapeImage> ndomHandshapes, ArrayList<OrientationImage> domOrientations,
            ArrayList<OrientationImage> ndomOrientations) {
        domHPanel.setHandshapesAndOrientations(domHandshapes, domOrientations);
        domHPanel.repaint();
        domHPanel.revalidate();
        ndomHPanel.setHandshapesAndOrientations(ndomHandshapes, ndomOrientations);
        ndomHPanel.repaint();
        ndomHPanel.revalidate();

        hshFormBean.setSelectedDomHandShapeImages(domHandshapes);
        hshFormBean.setSelectedNdomHandShapeImages(ndomHandshapes);
        hshFormBean.setSelectedDomOrientationImages(domOrientations);
        hshFormBean.setSelectedNdomOrientationImages(ndomOrientations);

        selectedHandshapesPanelUpdated();
    }

    /**
     * Calls clean() on both display panels, then asks the hand radios and the left/right box to
     * drop the listeners given here by reference.
     */
    public void clean() {
        domHPanel.clean();
        ndomHPanel.clean();
        oneHanded.removeItemListener(this);
        twoHanded.removeItemListener(this);
        dominantHand.removeItemListener(this);
        nonDominantHand.removeItemListener(this);
        sameDifLeftRightHandshapes.removeActionListener(sameDifLeftRightHandshapesComboBoxListener);
    }

    /**
     * Text of the left/right choice through toString, or null when the box has no selected item.
     */
    public String getSelectedSameDifLeftRightHandshapesStr() {
        Object item = sameDifLeftRightHandshapes.getSelectedItem();
        return item == null ? null : item.toString();
    }

    /**
     * The cast holds because the model is built only from LeftRightHandshapesType.values(). It
     * returns null when nothing is selected.
     */
    public LeftRightHandshapesType getSelectedSameDifLeftRightHandshapes() {
        return (LeftRightHandshapesType) sameDifLeftRightHandshapes.getSelectedItem();
    }

    /**
     * JComboBox fires an action event from setSelectedItem, so this runs the left/right listener
     * registered in the constructor unless that listener's ignore flag is set. The other combo
     * setters below behave the same way with their own listeners.
     */
    public void setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType type) {
        sameDifLeftRightHandshapes.setSelectedItem(type);
    }

    public void setSelectedSameDifLeftRightHandshapesVisible(boolean visible) {
        sameDifLeftRightHandshapes.setVisible(visible);
    }

    /**
     * The shared and per-hand start/end boxes also hold only StartEndHandshapesType values, so
     * these casts hold as well.
     */
    public StartEndHandshapesType getSelectedSameDifStartEndHandshapes() {
        return (StartEndHandshapesType) sameDifStartEndHandshapes.getSelectedItem();
    }

    public void setSelectedSameDifStartEndHandShapes(StartEndHandshapesType type) {
        sameDifStartEndHandshapes.setSelectedItem(type);
    }

    public void setSelectedSameDifStartEndHandshapesVisible(boolean visible) {
        sameDifStartEndHandshapes.setVisible(visible);
    }

    public StartEndHandshapesType getSelectedSameDifStartEndHandshapesL() {
        return (StartEndHandshapesType) sameDifStartEndHandshapesL.getSelectedItem();
    }

    public void setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType type) {
        sameDifStartEndHandshapesL.setSelectedItem(type);
    }

    public void setSelectedSameDifStartEndHandshapesLeftVisible(boolean visible) {
        sameDifStartEndHandshapesL.setVisible(visible);
    }

    public StartEndHandshapesType getSelectedSameDifStartEndHandshapesR() {
        return (StartEndHandshapesType) sameDifStartEndHandshapesR.getSelectedItem();
    }

    public void setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType type) {
        sameDifStartEndHandshapesR.setSelectedItem(type);
    }

    public void setSelectedSameDifStartEndHandshapesRightVisible(boolean visible) {
        sameDifStartEndHandshapesR.setVisible(visible);
    }

    public void setOneFrameGloss(boolean selected) {
        oneFrameGloss.setSelected(selected);
    }

    public boolean isOneFrameGloss() {
        return oneFrameGloss.isSelected();
    }

    public void setMarkedNumberOfHands(boolean selected) {
        markedForm.setSelected(selected);
    }

    public boolean isMarkedNumberOfHands() {
        return markedForm.isSelected();
    }

    /**
     * Enabling and selecting are separate: the sign type handlers disable the checkbox without
     * changing its selection, and the two-handed handler both enables and clears it.
     */
    public void setPassiveBaseArmEnabled(boolean enable) {
        passiveBaseArm.setEnabled(enable);
    }

    public void setPassiveBaseArmSelected(boolean selected) {
        passiveBaseArm.setSelected(selected);
    }

    public boolean isPassiveBaseArm() {
        return passiveBaseArm.isSelected();
    }

    public boolean isTwoHanded() {
        return twoHanded.isSelected();
    }

    /**
     * actionPerformed reassigns this before each single-palette dialog opens, so a value set here
     * lasts only until the next Select handshapes click on those paths.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Changes the hand count only while neither display panel holds a handshape, so a sign type
     * switch never discards images. When the selection actually changes, the radio fires
     * itemStateChanged, which rebuilds the layout.
     */
    public void selectOneHanded() {
        if (domHPanel.getHandshapes().size() == 0 && ndomHPanel.getHandshapes().size() == 0)
            oneHanded.setSelected(true);
    }

    /**
     * Same guard as selectOneHanded. A change to two-handed runs the two-handed branch of
     * itemStateChanged, which resets the boxes to SAME and rebuilds the layout.
     */
    public void selectTwoHanded() {
        if (domHPanel.getHandshapes().size() == 0 && ndomHPanel.getHandshapes().size() == 0)
            twoHanded.setSelected(true);
    }

    public HandShapeFormBean_XYZ getHandShapeFormBean() {
        return hshFormBean;
    }

    /**
     * Returns the non-dominant hand's display panel.
     */
    public SelectedHandshapesPanel_XYZ getSelectedLeftHandshapesPane() {
        return ndomHPanel;
    }

    /**
     * Returns the dominant hand's display panel.
     */
    public SelectedHandshapesPanel_XYZ getSelectedRightHandshapesPane() {
        return domHPanel;
    }

    /**
     * Builds a new 'Selected Handshapes' panel, replacing both display panel fields with new
     * instances made from bean's lists, so earlier panel objects are dropped on each call. Callers
     * place the returned panel themselves. Rows run: dominant label with the Clear button, the
     * dominant panel, the non-dominant label, then the non-dominant panel.
     */
    private JPanel selectedImagesPanel() {
        SS3CodingScheme scheme = hshFormBean.getSS3CodingScheme();
        JLabel domLbl = new JLabel("Dominant Hand");
        JLabel ndomLbl = new JLabel("Non-Dominant Hand");
        ArrayList<HandShapeImage> domhList = bean.getSelectedDomHandShapeImages();
        ArrayList<OrientationImage> domOList = bean.getSelectedDomOrientationImages();
        domHPanel = new SelectedHandshapesPanel_XYZ(domhList, domOList, scheme, this);
        // Keeps the display panel's own preferred width but fixes its preferred height at 60
        // pixels.
        domHPanel.setPreferredSize(new Dimension((int) domHPanel.getPreferredSize().getWidth(), 60));
        domHPanel.setBorder(BorderFactory.createLineBorder(Color.black));

        ArrayList<HandShapeImage> ndomhList = bean.getSelectedNdomHandShapeImages();
        ArrayList<OrientationImage> ndomOList = bean.getSelectedNdomOrientationImages();
        ndomHPanel = new SelectedHandshapesPanel_XYZ(ndomhList, ndomOList, scheme, this);
        ndomHPanel.setPreferredSize(new Dimension((int) ndomHPanel.getPreferredSize().getWidth(),
                60));
        ndomHPanel.setBorder(BorderFactory.createLineBorder(Color.black));
        JPanel panel = new JPanel();
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();
        panel.setLayout(gridBag);
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.ipady = 0;
        c.weightx = 0.5;
        gridBag.setConstraints(domLbl, c);
        panel.add(domLbl, c);
        c.gridx = 1;
        // The two blank labels take up room before the Clear button in the button panel.
        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.add(new JLabel(" "));
        buttonPanel.add(new JLabel(" "));
        buttonPanel.add(clearHandshapes);
        c.fill = GridBagConstraints.NORTHEAST;
        panel.add(buttonPanel, c);

        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        // With gridx 0 and gridy RELATIVE, each following component goes directly below the one
        // added before it. ipadx 300 and ipady 28 widen each display panel by 300 pixels and
        // heighten it by 28 over its minimum size. add without constraints relies on the preceding
        // setConstraints call for that component.
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.gridheight = 2;
        c.ipady = 28;
        c.ipadx = 300;
        c.weightx = 0;
        c.gridwidth = 3;
        gridBag.setConstraints(domHPanel, c);
        panel.add(domHPanel);
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.ipady = 0;
        c.weighty = 1;
        c.ipady = 10;
        c.weightx = 0;
        c.gridwidth = 3;
        gridBag.setConstraints(ndomLbl, c);
        panel.add(ndomLbl);
        c.gridx = 0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.gridwidth = 1;
        c.gridheight = 2;
        c.ipady = 28;
        c.ipadx = 300;
        c.weightx = 0;
        c.gridwidth = 3;
        gridBag.setConstraints(ndomHPanel, c);
        panel.add(ndomHPanel);
        panel.setBorder(BorderFactory.createTitledBorder("Selected Handshapes"));
        return panel;
    }

    /**
     * Copies the current handshape lists from both display panels into bean before returning it.
     * bean's orientation lists are returned as they were last set.
     */
    public HandShapeBean_XYZ getHandShapeBean() {
        ArrayList<HandShapeImage> rhList = domHPanel.getHandshapes();
        ArrayList<HandShapeImage> lhList = ndomHPanel.getHandshapes();
        bean.setSelectedDomHandShapeImages(rhList);
        bean.setSelectedNdomHandShapeImages(lhList);
        return bean;
    }

    /**
     * Loads the hand and start/end choices from the GestureEntityProperties of the entity selected
     * on the media toolbar. The left/right listener's ignore flag stays true for the whole method,
     * so index changes made here don't run its handler, and it is cleared at the end.
     */
    private void populate() {
        sameDifLeftRightHandshapesComboBoxListener.setIgnoreFlag(true);
        String fieldID = wrapper.getField().getFieldID();
        EventsEntity ent = SS3Singleton.getMediaToolBar(null).selectedEntity();
        GestureEventsEntity entity = (GestureEventsEntity) ent;
        GestureEntityProperties properties = entity.getGestureEntityProperties();
        String startEndHandshape = properties.getStartEndHandshape();
        String startEndHandshapeLeft = properties.getStartEndHandshapeLeftHand();
        String startEndHandshapeRight = properties.getStartEndHandshapeRightHand();

        twoHanded.setEnabled(true);
        // A wrapper field ID equal to Util.DOM_GESTURE_FIELD_ID selects Dominant Hand; any other
        // ID selects Non-Dominant Hand.
        if (fieldID.equals(Util.DOM_GESTURE_FIELD_ID)) {
            dominantHand.setSelected(true);
        } else {
            nonDominantHand.setSelected(true);
        }
        dominantHand.setEnabled(false);
        nonDominantHand.setEnabled(false);
        oneFrameGloss.setSelected(properties.isOneFrameGesture());
        oneFrameGloss.setEnabled(false);

        String twoHandedHandshapesClassification = properties.getTwoHandedHandshapesClassification();
        // A null or blank classification resets both shared boxes to index 0. Otherwise the
        // classification, compared ignoring case, picks left/right index 0, 1 or 2. For 0 and 1
        // the shared start/end box follows startEndHandshape; for 2 each per-hand box follows its
        // own hand's value. For example, DIFFERENT_HANDSHAPES_LR with a right value of
        // DIFFERENT_START_END_HANDSHAPE and any other left value gives left/right 2, R box 1 and L
        // box 0.
        if (properties.isTwoHanded()) {
            // When this changes the selection, it fires itemStateChanged, whose two-handed branch
            // resets the boxes to SAME and rebuilds the layout. The stored values set after this
            // line then take the place of those resets.
            twoHanded.setSelected(true);
            if (twoHandedHandshapesClassification == null
                    || twoHandedHandshapesClassification.trim().length() == 0) {
                sameDifLeftRightHandshapes.setSelectedIndex(0);
                sameDifStartEndHandshapes.setSelectedIndex(0);
            } else if (twoHandedHandshapesClassification
                    .equalsIgnoreCase(GestureEntityProperties.SAME_HANDSHAPES_LR)) {
                sameDifLeftRightHandshapes.setSelectedIndex(0);
                if (startEndHandshape
                        .equalsIgnoreCase(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE)) {
                    sameDifStartEndHandshapes.setSelectedIndex(1);
                } else {
                    sameDifStartEndHandshapes.setSelectedIndex(0);
                }
            } else if (twoHandedHandshapesClassification
                    .equalsIgnoreCase(GestureEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR)) {
                sameDifLeftRightHandshapes.setSelectedIndex(1);
                if (startEndHandshape
                        .equalsIgnoreCase(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE)) {
                    sameDifStartEndHandshapes.setSelectedIndex(1);
                } else {
                    sameDifStartEndHandshapes.setSelectedIndex(0);
                }
            } else if (twoHandedHandshapesClassification
                    .equalsIgnoreCase(GestureEntityProperties.DIFFERENT_HANDSHAPES_LR)) {
                sameDifLeftRightHandshapes.setSelectedIndex(2);
                if (startEndHandshapeRight
                        .equalsIgnoreCase(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE)) {
                    sameDifStartEndHandshapesR.setSelectedIndex(1);
                } else {
                    sameDifStartEndHandshapesR.setSelectedIndex(0);
                }
                if (startEndHandshapeLeft
                        .equalsIgnoreCase(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE)) {
                    sameDifStartEndHandshapesL.setSelectedIndex(1);
                } else {
                    sameDifStartEndHandshapesL.setSelectedIndex(0);
                }
            }
        } else {
            // When this changes the selection, the one-handed branch of itemStateChanged rebuilds
            // the layout before the start/end index is set below.
            oneHanded.setSelected(true);
            if (startEndHandshape.equalsIgnoreCase(GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE)) {
                sameDifStartEndHandshapes.setSelectedIndex(1);
            } else {
                sameDifStartEndHandshapes.setSelectedIndex(0);
            }
        }
        // These two checkboxes are loaded last, after any handler triggered by the radio changes
        // above has adjusted them.
        markedForm.setSelected(properties.isMarkedNumberOfHands());
        passiveBaseArm.setSelected(properties.isPassiveBaseArm());
        sameDifLeftRightHandshapesComboBoxListener.setIgnoreFlag(false);
    }

    /**
     * Builds the hand rows. One-handed, Dominant and Non-Dominant share a row. Two-handed shares
     * the next row with either the start/end box (when one-handed is selected) or the left/right
     * box (when two-handed is). In the two-handed case the shared start/end box, or the L and R
     * boxes, take the row below. The One-Frame checkbox and the Select handshapes button follow,
     * and a new south panel is added. Callers that run it again call removeAll() first.
     */
    public void init() {
        // graphic components setup
        GridBagLayout gbl = new GridBagLayout();
        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(gbl);
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 0.5;
        gbc.weightx = 0.5;
        gbc.gridwidth = 4;

        gbc.gridx = 0;
        // gridy is advanced before anything is added, so the first row used is 1 and row 0 stays
        // empty.
        gbc.gridy++;
        gbc.gridwidth = 1;
        centerPanel.add(oneHanded, gbc);
        gbc.gridx++;
        centerPanel.add(dominantHand, gbc);
        gbc.gridx++;
        centerPanel.add(nonDominantHand, gbc);
        gbc.gridx = 0;

        gbc.gridy++;
        gbc.gridwidth = 1;
        centerPanel.add(twoHanded, gbc);
        gbc.gridx++;
        gbc.gridwidth = 2;
        // Only the boxes that matter for the current hand count are added. Other boxes stay
        // outside the container even if setVisible(true) was called on them elsewhere.
        if (oneHanded.isSelected()) {
            centerPanel.add(sameDifStartEndHandshapes, gbc);
            sameDifStartEndHandshapes.setVisible(true);
        } else if (twoHanded.isSelected()) {
            centerPanel.add(sameDifLeftRightHandshapes, gbc);
            sameDifLeftRightHandshapes.setVisible(true);

            gbc.gridy++;
            // Index 0 (same) or 1 (alternating same) uses one shared start/end box. Index 2 splits
            // it into the L box in column 1 and the R box in column 2, under the Dominant and
            // Non-Dominant radios.
            if (sameDifLeftRightHandshapes.getSelectedIndex() == 0 || sameDifLeftRightHandshapes.getSelectedIndex() == 1) {
                centerPanel.add(sameDifStartEndHandshapes, gbc);
                sameDifStartEndHandshapes.setVisible(true);
            } else {
                gbc.gridwidth = 1;
                centerPanel.add(sameDifStartEndHandshapesL, gbc);
                sameDifStartEndHandshapesL.setVisible(true);
                gbc.gridx++;
                centerPanel.add(sameDifStartEndHandshapesR, gbc);
                sameDifStartEndHandshapesR.setVisible(true);
            }
        }

        // The One-Frame checkbox goes in column 1 of the next row, and the Select handshapes
        // button in column 2 of the row after, stretched horizontally.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.gridwidth = 1;

        gbc.gridx++;
        centerPanel.add(oneFrameGloss, gbc);
        gbc.gridx = 0;
        gbc.gridy++;

        gbc.gridx += 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        centerPanel.add(selectHandshapes, gbc);

        setLayout(new BorderLayout());
        centerPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        add(centerPanel, BorderLayout.CENTER);
        // This call replaces domHPanel and ndomHPanel, so references to the old panels held
        // elsewhere no longer match what is shown after each init().
        southPanel = this.selectedImagesPanel();
        add(southPanel, BorderLayout.SOUTH);
        invalidate();
        revalidate();
        repaint();
        // Packing resizes the host dialog to the new preferred size, since the rows present vary
        // with the selections.
        parentDialog.pack();
    }

    /**
     * Replaces only the south panel, rebuilding both display panels from bean. The Clear action
     * calls this after emptying bean, so both views then show no images.
     */
    public void updateSelectedIconsPanel() {
        remove(southPanel);
        southPanel = this.selectedImagesPanel();
        add(southPanel, BorderLayout.SOUTH);
        invalidate();
        revalidate();
        repaint();
    }

    /**
     * Created on the first removeHandshapes call and reused afterwards. The listeners attached
     * then read this panel's fields when they run, so they act on the current display panels.
     */
    private JDialog proceedRemoveDialog = null;
    private JButton proceedRemoveBtn = null;
    private JButton cancelBtn = null;

    /**
     * Modal confirmation shown when One-handed is chosen while both hands hold handshapes. Cancel
     * and closing the window restore Two-handed. Proceed keeps one-handed, resets the two-handed
     * choices and empties the images of the hand opposite the field being edited.
     */
    private void removeHandshapes() {
        if (proceedRemoveDialog == null) {
            proceedRemoveDialog = new JDialog(parentDialog, "Handshapes ", true);
            cancelBtn = new JButton("Cancel");
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Restoring Two-handed fires itemStateChanged. Its two-handed branch resets
                    // the boxes to SAME, rebuilds the layout, and enables and clears the passive
                    // base arm.
                    twoHanded.setSelected(true);
                    passiveBaseArm.setEnabled(true);
                    proceedRemoveDialog.dispose();
                }
            });

            proceedRemoveBtn = new JButton("Proceed");
            proceedRemoveBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Rebuilds the layout for one hand before the box states and image lists are
                    // reset below.
                    if (oneHanded.isSelected())
                        selectOnehandedSign();

                    // For fingerspelled, number and loan signs, the start/end boxes are hidden and
                    // set to SAME, and Marked # of Hands is cleared.
                    if (isFingerspelled() || isNumber() || isLoan()) {
                        sameDifStartEndHandshapes.setVisible(false);
                        setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);

                        sameDifStartEndHandshapesL.setVisible(false);
                        setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);

                        sameDifStartEndHandshapesR.setVisible(false);
                        setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);

                        markedForm.setSelected(false);
                    }
                    // Fires the left/right listener, since the ignore flag isn't raised here.
                    sameDifLeftRightHandshapes.setSelectedIndex(0);

                    passiveBaseArm.setSelected(false);
                    passiveBaseArm.setEnabled(false);

                    // The field ID comes from the GestureInfoPanel's current entity. For the
                    // dominant field, the non-dominant panel and form bean lists are replaced with
                    // empty ones; otherwise the dominant ones are.
                    if (domHPanel != null && ndomHPanel != null) {
                        String fieldID = associatedFieldsPanel.getCurrentGestureEntity()
                                .getField().getFieldID();
                        if (fieldID.equals(Util.DOM_GESTURE_FIELD_ID)) {
                            ndomHPanel.setHandshapes(new ArrayList<HandShapeImage>());
                            ndomHPanel.setOrientations(new ArrayList<OrientationImage>());
                            ndomHPanel.repaint();
                            ndomHPanel.revalidate();
                            hshFormBean.setSelectedNdomHandShapeImages(new ArrayList<HandShapeImage>());
                            hshFormBean.setSelectedNdomOrientationImages(new ArrayList<OrientationImage>());
                        } else {
                            domHPanel.setHandshapes(new ArrayList<HandShapeImage>());
                            domHPanel.setOrientations(new ArrayList<OrientationImage>());
                            domHPanel.repaint();
                            domHPanel.revalidate();
                            hshFormBean.setSelectedDomHandShapeImages(new ArrayList<HandShapeImage>());
                            hshFormBean.setSelectedDomOrientationImages(new ArrayList<OrientationImage>());
                        }
                    }

                    proceedRemoveDialog.dispose();
                }
            });
            // Closing through the window frame restores Two-handed, which fires the two-handed
            // branch of itemStateChanged. JDialog's default close operation hides the window, so
            // the same dialog can be shown again.
            proceedRemoveDialog.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent we) {
                    twoHanded.setSelected(true);
                }
            });
            JLabel l1 = new JLabel(" If you complete this operation,");
            JLabel l2 = new JLabel("previously selected handshapes will be discarded.");
            JLabel l3 = new JLabel("");
            JLabel l4 = new JLabel("(This operation cannot be undone.)");
            JLabel l5 = new JLabel("");

            // Labels fill rows 0 to 4 across three columns, with the empty ones as spacing. The
            // button panel sits at the east of column 2 in row 5, and an empty label fills row 6.
            JPanel warningPanel = new JPanel();
            GridBagConstraints c = new GridBagConstraints();
            warningPanel.setLayout(new GridBagLayout());
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(1, 1, 1, 1);

            c.gridy = 0;
            c.gridx = 0;
            c.gridwidth = 3;
            warningPanel.add(l1, c);

            c.gridy = 1;
            c.gridx = 0;
            c.gridwidth = 3;
            warningPanel.add(l2, c);

            c.gridy = 2;
            c.gridx = 0;
            c.gridwidth = 3;
            warningPanel.add(l3, c);

            c.gridy = 3;
            c.gridx = 0;
            c.gridwidth = 3;
            warningPanel.add(l4, c);

            c.gridy = 4;
            c.gridx = 0;
            c.gridwidth = 3;
            warningPanel.add(l5, c);

            ButtonPanel buttonPanel = new ButtonPanel();
            buttonPanel.add(cancelBtn);
            buttonPanel.add(proceedRemoveBtn);
            c.gridy = 5;
            c.gridx = 2;
            c.gridwidth = 1;
            c.anchor = GridBagConstraints.EAST;
            warningPanel.add(buttonPanel, c);

            c.anchor = GridBagConstraints.WEST;
            c.gridy = 6;
            c.gridx = 0;
            c.gridwidth = 3;
            warningPanel.add(new JLabel(""), c);

            warningPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel panel = new JPanel(new BorderLayout(20, 20));
            panel.add(warningPanel, BorderLayout.CENTER);

            Container contentPane = proceedRemoveDialog.getContentPane();
            contentPane.setLayout(new BorderLayout());
            contentPane.add(panel, BorderLayout.CENTER);
            proceedRemoveDialog.pack();
        }

        // Centers the dialog over the parent on every show. For example, a 500x400 parent at (100,
        // 50) and a 300x150 dialog give dx 100, dy 125 and location (200, 175). Because the dialog
        // is modal, setVisible blocks until a button disposes it or the window closes.
        Point p = parentDialog.getLocation();
        int dx = (parentDialog.getWidth() - proceedRemoveDialog.getWidth()) / 2;
        int dy = (parentDialog.getHeight() - proceedRemoveDialog.getHeight()) / 2;
        int x = p.x + dx;
        int y = p.y + dy;
        proceedRemoveDialog.setLocation(x, y);
        proceedRemoveDialog.setVisible(true);
    }

    // the following are the implementation of the ItemListener interface
    public void itemStateChanged(ItemEvent event) {
        // Item events arrive for both selection and deselection, so each case checks isSelected
        // itself. The cast holds because this class registers the listener only on the four hand
        // radios. Codes 3 and 4 from the Dominant and Non-Dominant radios match no case and do
        // nothing here.
        JRadioButton obj = (JRadioButton) event.getSource();
        String str = obj.getActionCommand();
        switch (Integer.parseInt(str)) {
        case ONE_HANDED:
            selectHandshapes.requestFocus();
            selectHandshapes.requestFocus(true);
            selectHandshapes.requestFocusInWindow();
            // The display panels are null when this runs from populate() during construction,
            // before init() has built them. In that case there is nothing to discard, and the
            // one-handed layout and sign type resets are applied directly.
            if (domHPanel != null && ndomHPanel != null) {
                ArrayList<HandShapeImage> rhList1 = domHPanel.getHandshapes();
                ArrayList<HandShapeImage> lhList1 = ndomHPanel.getHandshapes();

                // Confirmation is asked only when both hands hold handshapes, since going to one
                // hand would drop one side. With one side or none filled, the layout is just
                // rebuilt.
                if (oneHanded.isSelected() && !rhList1.isEmpty() && !lhList1.isEmpty()) {
                    removeHandshapes();
                } else {
                    if (oneHanded.isSelected())
                        selectOnehandedSign();
                }
            } else {
                if (oneHanded.isSelected()) {
                    selectOnehandedSign();

                    if (isFingerspelled() || isNumber() || isLoan()) {
                        sameDifLeftRightHandshapes.setVisible(false);
                        setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);

                        sameDifStartEndHandshapes.setVisible(false);
                        setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);

                        sameDifStartEndHandshapesL.setVisible(false);
                        setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);

                        sameDifStartEndHandshapesR.setVisible(false);
                        setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
                    }
                    markedForm.setSelected(false);
                }
            }
            break;

        // On selection, signs other than fingerspelled, number and loan show every box reset to
        // SAME. Fingerspelled, number and loan show only the left/right box, reset to SAME, and
        // hide the start/end boxes. The layout is then rebuilt, and a hand with no images takes
        // the other hand's lists.
        case TWO_HANDED:
            if (twoHanded.isSelected()) {
                selectHandshapes.setEnabled(true);

                if (!isFingerspelled() && !isNumber() && !isLoan()) {
                    setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);
                    sameDifLeftRightHandshapes.setVisible(true);

                    setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
                    sameDifStartEndHandshapes.setVisible(true);

                    setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
                    sameDifStartEndHandshapesL.setVisible(true);

                    setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
                    sameDifStartEndHandshapesR.setVisible(true);
                } else {
                    sameDifLeftRightHandshapes.setVisible(true);
                    setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);

                    sameDifStartEndHandshapes.setVisible(false);
                    setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);

                    sameDifStartEndHandshapesL.setVisible(false);
                    setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);

                    sameDifStartEndHandshapesR.setVisible(false);
                    setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
                }
                // Must come before reading the display panels, because init() replaces them; the
                // lists read below belong to the new panels.
                removeAll();
                init();
                ArrayList<HandShapeImage> rhList = domHPanel.getHandshapes();
                ArrayList<HandShapeImage> lhList = ndomHPanel.getHandshapes();
                ArrayList<OrientationImage> rOList = domHPanel.getOrientations();
                ArrayList<OrientationImage> lOList = ndomHPanel.getOrientations();
                // Each list read from one panel is passed as is to the other panel and to the form
                // bean. For example, if the dominant side holds one image and the non-dominant
                // side none, both panels and both form bean fields end up with that list.
                // Orientations are mirrored separately by the same rule.
                if (rhList.isEmpty() && !lhList.isEmpty()) {
                    domHPanel.setHandshapes(lhList);
                    domHPanel.repaint();
                    domHPanel.revalidate();
                    hshFormBean.setSelectedDomHandShapeImages(lhList);
                }
                if (rOList.isEmpty() && !lOList.isEmpty()) {
                    domHPanel.setOrientations(lOList);
                    domHPanel.repaint();
                    domHPanel.revalidate();
                    hshFormBean.setSelectedDomOrientationImages(lOList);
                }
                if (lhList.isEmpty() && !rhList.isEmpty()) {
                    ndomHPanel.setHandshapes(rhList);
                    ndomHPanel.repaint();
                    ndomHPanel.revalidate();
                    hshFormBean.setSelectedNdomHandShapeImages(rhList);
                }
                if (lOList.isEmpty() && !rOList.isEmpty()) {
                    ndomHPanel.setOrientations(rOList);
                    ndomHPanel.repaint();
                    ndomHPanel.revalidate();
                    hshFormBean.setSelectedNdomOrientationImages(rOList);
                }

                // Repeats the visibility choice after the rebuild and sets Marked # of Hands:
                // cleared for other sign types, set for fingerspelled, number and loan.
                if (!isFingerspelled() && !isNumber() && !isLoan()) {
                    markedForm.setSelected(false);
                    sameDifStartEndHandshapes.setVisible(true);
                    sameDifStartEndHandshapesL.setVisible(true);
                    sameDifStartEndHandshapesR.setVisible(true);
                } else {
                    markedForm.setSelected(true);
                    sameDifStartEndHandshapes.setVisible(false);
                    setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);

                    sameDifStartEndHandshapesL.setVisible(false);
                    setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);

                    sameDifStartEndHandshapesR.setVisible(false);
                    setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
                }

                // Two hands allow a passive base arm, so it is enabled but starts cleared.
                passiveBaseArm.setEnabled(true);
                passiveBaseArm.setSelected(false);
            }
            break;
        }
    }

    /**
     * Enables the select button and rebuilds the whole layout, so the two-handed row shows the
     * start/end box instead of the left/right box.
     */
    private void selectOnehandedSign() {
        selectHandshapes.setEnabled(true);
        removeAll();
        init();
    }

    /**
     * sameHandDialog is created once and then updated in place. twoHandedDialog is built anew on
     * each two-palette request. loadOrUpdateSameHandshapeDialog hides any two-palette dialog
     * before showing the single one.
     */
    private HandshapeDialog_XYZ sameHandDialog = null;
    private DblHandshapeDialog_XYZ twoHandedDialog = null;

    // The following are the implementation of the ActionListener interface
    public void actionPerformed(ActionEvent ae) {
        // Handles the two handshape buttons and the six sign type radios by their numeric command.
        // Whatever case runs, the GestureInfoPanel is then asked to recheck the sign type and sign
        // bank functionality.
        String str = ae.getActionCommand();
        switch (Integer.parseInt(str)) {

        // Opens one palette (HandshapeDialog_XYZ) when one-handed, or when two-handed with same or
        // alternating same handshapes. Opens two palettes (DblHandshapeDialog_XYZ) when two-handed
        // with different handshapes per hand.
        case SELECT_HANDSHAPES:
            HandShapesPaletteFormBean_XYZ palletFormBean = new HandShapesPaletteFormBean_XYZ();
            SS3CodingScheme scheme = hshFormBean.getSS3CodingScheme();
            palletFormBean.setCodingScheme(scheme);
            CSHandShapeTemplates templates = scheme.getHandShapeTemplates();
            CSHandShapeTemplate handShapeTemplate = templates.getSelectedHandShapeTemplate();
            // Titles tag each physical hand by dominance; for example, with the right hand
            // dominant, RIGHT_HAND_TITLE is "Right (Dom) Hand" and LEFT_HAND_TITLE is "Left
            // (NonDom) Hand".
            boolean isDominantHandRight = associatedFieldsPanel.isDominantHandRight();
            String rstr = isDominantHandRight ? "(Dom)" : "(NonDom)";
            String lstr = isDominantHandRight ? "(NonDom)" : "(Dom)";
            final String RIGHT_HAND_TITLE = "Right " + rstr + " Hand";
            final String LEFT_HAND_TITLE = "Left " + lstr + " Hand";
            final String RIGHT_N_LEFT_HANDS_TITLE = "Right " + rstr + " and Left " + lstr + " Hands";
            if (twoHanded.isSelected()) {
                // Index 0 or 1 means one set of shapes serves both hands, so the single palette
                // dialog is used with the combined title.
                int sameDifHandshapesSelectedIndex = sameDifLeftRightHandshapes.getSelectedIndex();
                if (sameDifHandshapesSelectedIndex == 0 || sameDifHandshapesSelectedIndex == 1) {
                    String hndType;
                    // The palette starts from the images of the hand this field edits. It is
                    // marked right-handed when that hand is the right one: the dominant field with
                    // right dominance, or the non-dominant field with left dominance.
                    if (dominantHand.isSelected()) {
                        palletFormBean.setSelectedHshImages(bean.getSelectedDomHandShapeImages());
                        palletFormBean.setSelectedOrientationImages(bean.getSelectedDomOrientationImages());
                        hndType = "DGHS";
                        if (associatedFieldsPanel.isDominantHandRight()) {
                            palletFormBean.setRightHandSelected(true);
                        } else {
                            palletFormBean.setRightHandSelected(false);
                        }
                    } else {
                        palletFormBean.setSelectedHshImages(bean.getSelectedNdomHandShapeImages());
                        palletFormBean.setSelectedOrientationImages(bean.getSelectedNdomOrientationImages());
                        hndType = "NGHS";
                        if (associatedFieldsPanel.isDominantHandRight()) {
                            palletFormBean.setRightHandSelected(false);
                        } else {
                            palletFormBean.setRightHandSelected(true);
                        }
                    }

                    // Fingerspelled or loan selects FINGERSPELLED with index 1, number selects
                    // NUMBERS with index 2, and any other sign type selects GESTURE with index 0.
                    // The template's selected palette and the index passed to the dialog therefore
                    // agree.
                    if (!isFingerspelled() && !isLoan()) {
                        if (isNumber()) {
                            selectedIndex = 2;
                            handShapeTemplate.selectPalette(CSHandShapeTemplate.NUMBERS);
                        } else {
                            selectedIndex = 0;
                            handShapeTemplate.selectPalette(CSHandShapeTemplate.GESTURE);
                        }
                    } else {
                        selectedIndex = 1;
                        handShapeTemplate.selectPalette(CSHandShapeTemplate.FINGERSPELLED);
                    }

                    // The template's selected palette supplies the items, which the scheme maps to
                    // field values under the hand type key chosen above.
                    ArrayList<CSHandShapeItem> items = handShapeTemplate
                            .getHandShapePalette(
                                    handShapeTemplate.getSelectedPaletteID()).getHandShapeItems();
                    ArrayList<SS3FieldValue> list = scheme.getCorrespondingFieldValues(items, hndType);
                    palletFormBean.setValues(list);
                    palletFormBean.setTitle(RIGHT_N_LEFT_HANDS_TITLE);
                    palletFormBean
                            .setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.RIGHT_N_LEFT);
                    if (selectedIndex < 0) {
                        selectedIndex = 0;
                    }

                    loadOrUpdateSameHandshapeDialog(palletFormBean, bean, HandShapePanel_XYZ.this,
                            hshFormBean.getSS3CodingScheme(), parentDialog, selectedIndex);
                } else {
                    // rid and lid name the right and left palettes, and setPaletteID records
                    // matching numeric IDs. For numbers and fingerspelling the dominant hand gets
                    // the full palette and the other hand the UNMARKED one; a number sign with
                    // left dominance gives rid NUMBERS_UNMARKED (ID 3) and lid NUMBERS (ID 2).
                    // Other sign types use GESTURE (ID 0) for both hands.
                    HandShapesPaletteFormBean_XYZ palletFormBean2 = new HandShapesPaletteFormBean_XYZ();
                    String lid = "", rid;
                    if (!isFingerspelled() && !isLoan()) {
                        if (isNumber()) {
                            if (isDominantHandRight) {
                                rid = CSHandShapeTemplate.NUMBERS;
                                lid = CSHandShapeTemplate.NUMBERS_UNMARKED;

                                palletFormBean.setPaletteID(2);
                                palletFormBean2.setPaletteID(3);
                            } else {
                                rid = CSHandShapeTemplate.NUMBERS_UNMARKED;
                                lid = CSHandShapeTemplate.NUMBERS;

                                palletFormBean.setPaletteID(3);
                                palletFormBean2.setPaletteID(2);
                            }
                        } else {
                            if (isDominantHandRight) {
                                rid = CSHandShapeTemplate.GESTURE;
                                lid = CSHandShapeTemplate.GESTURE;

                                palletFormBean.setPaletteID(0);
                                palletFormBean2.setPaletteID(0);
                            } else {
                                rid = CSHandShapeTemplate.GESTURE;
                                lid = CSHandShapeTemplate.GESTURE;

                                palletFormBean.setPaletteID(0);
                                palletFormBean2.setPaletteID(0);
                            }
                        }
                    } else {
                        if (isDominantHandRight) {
                            rid = CSHandShapeTemplate.FINGERSPELLED;
                            lid = CSHandShapeTemplate.FINGERSPELLED_UNMARKED;

                            palletFormBean.setPaletteID(1);
                            palletFormBean2.setPaletteID(3);
                        } else {
                            rid = CSHandShapeTemplate.FINGERSPELLED_UNMARKED;
                            lid = CSHandShapeTemplate.FINGERSPELLED;

                            palletFormBean.setPaletteID(3);
                            palletFormBean2.setPaletteID(1);
                        }
                    }

                    ArrayList<HandShapeImage> selectedDomHandShapeImages = bean
                            .getSelectedDomHandShapeImages();
                    ArrayList<HandShapeImage> selectedNdomHandShapeImages = bean
                            .getSelectedNdomHandShapeImages();
                    ArrayList<OrientationImage> selectedDomOrientationImages = bean
                            .getSelectedDomOrientationImages();
                    ArrayList<OrientationImage> selectedNdomOrientationImages = bean
                            .getSelectedNdomOrientationImages();

                    ArrayList<HandShapeImage> rightHandImages, leftHandImages;
                    ArrayList<OrientationImage> rightOrientation, leftOrientation;
                    // The two-palette dialog works by physical hand, so the dominant and
                    // non-dominant lists are assigned to right and left according to which hand is
                    // dominant.
                    if (associatedFieldsPanel.isDominantHandRight()) {
                        rightHandImages = selectedDomHandShapeImages;
                        leftHandImages = selectedNdomHandShapeImages;

                        rightOrientation = selectedDomOrientationImages;
                        leftOrientation = selectedNdomOrientationImages;
                    } else {
                        leftHandImages = selectedDomHandShapeImages;
                        rightHandImages = selectedNdomHandShapeImages;

                        leftOrientation = selectedDomOrientationImages;
                        rightOrientation = selectedNdomOrientationImages;
                    }

                    ArrayList<CSHandShapeItem> rhUnmarkedItems = handShapeTemplate
                            .getHandShapePalette(rid).getHandShapeItems();
                    // The dominant hand's values are looked up under "DGHS" and the other hand's
                    // values under "NGHS".
                    ArrayList<SS3FieldValue> rhList = scheme.getCorrespondingFieldValues(
                            rhUnmarkedItems, isDominantHandRight ? "DGHS" : "NGHS");

                    handShapeTemplate.selectPalette(rid);
                    handShapeTemplate.selectPalette2(lid);
                    palletFormBean.setSelectedHshImages(rightHandImages);
                    palletFormBean.setSelectedOrientationImages(rightOrientation);
                    palletFormBean.setValues(rhList);
                    palletFormBean.setRightHandSelected(isDominantHandRight);
                    palletFormBean.setTitle(RIGHT_HAND_TITLE);
                    palletFormBean.setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.RIGHT);

                    ArrayList<CSHandShapeItem> lhUnmarkedItems = handShapeTemplate
                            .getHandShapePalette(lid).getHandShapeItems();
                    ArrayList<SS3FieldValue> lhList = scheme.getCorrespondingFieldValues(
                            lhUnmarkedItems, isDominantHandRight ? "NGHS" : "DGHS");

                    palletFormBean2.setSelectedHshImages(leftHandImages);
                    palletFormBean2.setSelectedOrientationImages(leftOrientation);
                    palletFormBean2.setValues(lhList);
                    // The left palette is marked right-handed exactly when the right palette is
                    // not.
                    palletFormBean2.setRightHandSelected(!palletFormBean.isRightHandSelected());
                    palletFormBean2.setTitle(LEFT_HAND_TITLE);
                    palletFormBean2
                            .setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.LEFT);

                    // A new dialog is built on every request. setLocation replaces the centering
                    // from setLocationRelativeTo(null), placing the dialog 15 pixels beyond the
                    // parent dialog's width from the screen's left edge and 10 pixels from the
                    // top.
                    twoHandedDialog = new DblHandshapeDialog_XYZ(palletFormBean, palletFormBean2,
                            bean, HandShapePanel_XYZ.this, hshFormBean.getSS3CodingScheme());
                    twoHandedDialog.setLocationRelativeTo(null);
                    twoHandedDialog.setLocation(parentDialog.getWidth() + 15, 10);
                    twoHandedDialog.setVisible(true);
                    twoHandedDialog.toFront();
                }
            } else {
                // Same palette choice as the two-handed shared case. The selected hand radio then
                // decides the starting images, the hand type key, and whether the palette is
                // titled and typed as right or left. populate() always selects one of the two
                // radios.
                if ((isFingerspelled() || isLoan())) {
                    selectedIndex = 1;
                    handShapeTemplate.selectPalette(CSHandShapeTemplate.FINGERSPELLED);
                } else if (isNumber()) {
                    selectedIndex = 2;
                    handShapeTemplate.selectPalette(CSHandShapeTemplate.NUMBERS);
                } else {
                    selectedIndex = 0;
                    handShapeTemplate.selectPalette(CSHandShapeTemplate.GESTURE);
                }

                ArrayList<CSHandShapeItem> items = handShapeTemplate.getHandShapePalette(
                        handShapeTemplate.getSelectedPaletteID()).getHandShapeItems();
                if (dominantHand.isSelected()) {
                    palletFormBean.setSelectedHshImages(bean.getSelectedDomHandShapeImages());
                    palletFormBean.setSelectedOrientationImages(bean
                            .getSelectedDomOrientationImages());
                    palletFormBean.setValues(scheme.getCorrespondingFieldValues(items, "DGHS"));
                    if (associatedFieldsPanel.isDominantHandRight()) {
                        palletFormBean.setRightHandSelected(true);
                        palletFormBean.setTitle(RIGHT_HAND_TITLE);
                        palletFormBean.setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.RIGHT);
                    } else {
                        palletFormBean.setRightHandSelected(false);
                        palletFormBean.setTitle(LEFT_HAND_TITLE);
                        palletFormBean.setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.LEFT);
                    }
                }

                else if (nonDominantHand.isSelected()) {
                    palletFormBean.setSelectedHshImages(bean.getSelectedNdomHandShapeImages());
                    palletFormBean.setSelectedOrientationImages(bean
                            .getSelectedNdomOrientationImages());
                    palletFormBean.setValues(scheme.getCorrespondingFieldValues(items, "NGHS"));
                    if (associatedFieldsPanel.isDominantHandRight()) {
                        palletFormBean.setRightHandSelected(false);
                        palletFormBean.setTitle(LEFT_HAND_TITLE);
                        palletFormBean.setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.LEFT);
                    } else {
                        palletFormBean.setRightHandSelected(true);
                        palletFormBean.setTitle(RIGHT_HAND_TITLE);
                        palletFormBean.setPaletteType(HandShapesPaletteFormBean_XYZ.PaletteType.RIGHT);
                    }
                }

                loadOrUpdateSameHandshapeDialog(palletFormBean, bean, HandShapePanel_XYZ.this,
                        hshFormBean.getSS3CodingScheme(), parentDialog, selectedIndex);
            }
            break;

        // Empties both hands' lists in bean and gives the form bean four new empty lists, then
        // rebuilds the south panel from the emptied bean, so both views show nothing.
        case CLEAR_HANDSHAPES:
            bean.clearDomHandShapeImages();
            bean.clearNdomHandShapeImages();
            bean.clearDomOrientationImages();
            bean.clearNdomOrientationImages();
            hshFormBean.setSelectedNdomHandShapeImages(new ArrayList<HandShapeImage>());
            hshFormBean.setSelectedDomHandShapeImages(new ArrayList<HandShapeImage>());
            hshFormBean.setSelectedDomOrientationImages(new ArrayList<OrientationImage>());
            hshFormBean.setSelectedNdomOrientationImages(new ArrayList<OrientationImage>());

            // Runs only when the single-palette dialog has already been created and the sign is
            // fingerspelled. It sends that dialog's palette an action event whose argument is
            // null.
            if (sameHandDialog != null && isFingerspelled()) {
                sameHandDialog.getPalette().getPalette().actionPerformed(null);
            }
            updateSelectedIconsPanel();
            break;
        // Fingerspelled, loan and number share one reset and differ only in the SignType_XYZ
        // reported; lexical and classifier do the same. Gesture reports its type from inside
        // onGestureSelected, and only when no handshapes are selected.
        case FINGERSPELLED:
            onFingerspelledLoanNumberSelected();
            associatedFieldsPanel.setCurrentSignType(SignType_XYZ.FINGERSPELLED);
            break;

        case LOAN:
            onFingerspelledLoanNumberSelected();
            associatedFieldsPanel.setCurrentSignType(SignType_XYZ.LOAN);
            break;

        case LEXICAL:
            onLexicalClassifierSelected();
            associatedFieldsPanel.setCurrentSignType(SignType_XYZ.LEXICAL);
            break;

        case CLASSIFIER:
            onLexicalClassifierSelected();
            associatedFieldsPanel.setCurrentSignType(SignType_XYZ.CLASSIFIER);
            break;

        case GESTURE:
            onGestureSelected();
            break;

        case NUMBER:
            onFingerspelledLoanNumberSelected();
            associatedFieldsPanel.setCurrentSignType(SignType_XYZ.NUMBER);
            break;
        }
        associatedFieldsPanel.checkSignTypeAndUpdateSignBankFunctionality();
    }

    /**
     * Creates the single-palette dialog on first use; later calls pass only the form bean, bean
     * and palette index to its update, so the same window is reused. panel, scheme and dialog
     * matter only at creation, as does placement, so a window the user moved stays where it is.
     */
    private void loadOrUpdateSameHandshapeDialog(HandShapesPaletteFormBean_XYZ formBean,
            HandShapeBean_XYZ bean, HandShapePanel_XYZ panel, SS3CodingScheme scheme,
            JDialog dialog, int selectedIndex) {
        if (twoHandedDialog != null)
            twoHandedDialog.setVisible(false);
        if (sameHandDialog == null) {
            sameHandDialog = new HandshapeDialog_XYZ(formBean, bean, panel, scheme, dialog,
                    selectedIndex);
            sameHandDialog.setLocationRelativeTo(null);
            sameHandDialog.setLocation(parentDialog.getWidth() + 15, 10);
        } else {
            sameHandDialog.update(formBean, bean, selectedIndex);
        }
        sameHandDialog.setVisible(true);
        sameHandDialog.toFront();
    }

    private boolean justLoaded = true;

    public void selectedHandshapesPanelUpdated() {
        @SuppressWarnings("unused")
        ArrayList<HandShapeImage> lhImages = new ArrayList<>(
                bean.getSelectedNdomHandShapeImages());
        @SuppressWarnings("unused")
        ArrayList<HandShapeImage> rhImages = new ArrayList<>(bean.getSelectedDomHandShapeImages());
        if (justLoaded) {
            justLoaded = false;
        }
    }

    public boolean isOneHandedSelected() {
        return oneHanded.isSelected();
    }

    public boolean isTwoHandedSelected() {
        return twoHanded.isSelected();
    }

    public boolean isDomHandSelected() {
        return dominantHand.isSelected();
    }

    public boolean isNondomHandSelected() {
        return nonDominantHand.isSelected();
    }

    /**
     * Reverses populate()'s index mapping: 0 gives SAME_HANDSHAPES_LR, 1 gives
     * ALTERNATING_SAME_HANDSHAPES_LR, and any other index, including -1 for no selection, gives
     * DIFFERENT_HANDSHAPES_LR.
     */
    public String getSelectedSameDifferentLeftRightHandshapes() {
        int selectedIndex = sameDifLeftRightHandshapes.getSelectedIndex();
        if (selectedIndex == 0)
            return GestureEntityProperties.SAME_HANDSHAPES_LR;
        else if (selectedIndex == 1)
            return GestureEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR;
        else
            return GestureEntityProperties.DIFFERENT_HANDSHAPES_LR;
    }

    /**
     * Index 0 gives SAME_START_END_HANDSHAPE; any other index, including -1, gives
     * DIFFERENT_START_END_HANDSHAPE.
     */
    public String getSelectedSameDifferentStartEndHandshapes() {
        int selectedIndex = sameDifStartEndHandshapes.getSelectedIndex();
        if (selectedIndex == 0)
            return GestureEntityProperties.SAME_START_END_HANDSHAPE;
        else
            return GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE;
    }

    /**
     * Same mapping as the shared box, applied to the per-hand L box and, below, the R box.
     */
    public String getSelectedSameDifferentLeftHandshape() {
        int selectedIndex = sameDifStartEndHandshapesL.getSelectedIndex();
        if (selectedIndex == 0)
            return GestureEntityProperties.SAME_START_END_HANDSHAPE;
        else
            return GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE;
    }

    public String getSelectedSameDifferentRightHandshape() {
        int selectedIndex = sameDifStartEndHandshapesR.getSelectedIndex();
        if (selectedIndex == 0)
            return GestureEntityProperties.SAME_START_END_HANDSHAPE;
        else
            return GestureEntityProperties.DIFFERENT_START_END_HANDSHAPE;
    }

    /**
     * Hides every start/end box. If neither hand has handshapes, it also switches to one-handed,
     * sets the start/end choices to SAME and disables the passive base arm. With handshapes
     * present, the hand count and stored choices are left alone so no selection is lost.
     */
    void onFingerspelledLoanNumberSelected() {
        setSelectedSameDifStartEndHandshapesVisible(false);
        setSelectedSameDifStartEndHandshapesLeftVisible(false);
        setSelectedSameDifStartEndHandshapesRightVisible(false);

        if (domHPanel.getHandshapes().size() == 0 && ndomHPanel.getHandshapes().size() == 0) {
            selectOneHanded();

            setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
            setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
            setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
            setPassiveBaseArmEnabled(false);
        }
    }

    /**
     * Shows the shared start/end and left/right boxes. With no handshapes selected, it defaults to
     * two-handed with SAME choices and clears Marked # of Hands and the passive base arm. These
     * resets come after selectTwoHanded, so they hold even after its handler runs.
     */
    void onLexicalClassifierSelected() {
        setSelectedSameDifStartEndHandshapesVisible(true);
        setSelectedSameDifLeftRightHandshapesVisible(true);

        if (domHPanel.getHandshapes().size() == 0 && ndomHPanel.getHandshapes().size() == 0) {
            selectTwoHanded();

            setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
            setSelectedSameDifLeftRightHandshapes(LeftRightHandshapesType.SAME);

            setMarkedNumberOfHands(false);
            setPassiveBaseArmSelected(false);
        }
    }

    /**
     * Shows every start/end box. With no handshapes selected, it switches to one-handed, disables
     * the passive base arm, clears Marked # of Hands, sets all start/end choices to SAME and
     * reports GESTURE as the sign type.
     */
    void onGestureSelected() {
        setSelectedSameDifStartEndHandshapesVisible(true);
        setSelectedSameDifStartEndHandshapesLeftVisible(true);
        setSelectedSameDifStartEndHandshapesRightVisible(true);

        if (domHPanel.getHandshapes().size() == 0 && ndomHPanel.getHandshapes().size() == 0) {
            selectOneHanded();

            setPassiveBaseArmEnabled(false);
            setMarkedNumberOfHands(false);
            setSelectedSameDifStartEndHandShapes(StartEndHandshapesType.SAME);
            setSelectedSameDifStartEndHandshapesLeft(StartEndHandshapesType.SAME);
            setSelectedSameDifStartEndHandshapesRight(StartEndHandshapesType.SAME);
            associatedFieldsPanel.setCurrentSignType(SignType_XYZ.GESTURE);
        }
    }

    /**
     * setSelected on these radios fires no action event, so the setters below change the selection
     * without the resets and sign type reporting that actionPerformed applies on a click.
     */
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

    public GestureInfoPanel getAssociatedFieldsPanel() {
        return associatedFieldsPanel;
    }
}
