/*
 * Lets the user pick handshapes and orientations for both hands side by side and hands the result
 * to a HandShapePanel_XYZ. Each hand gets its own GeneralHandshapePalette_XYZ, and combo boxes
 * above them switch which icon palette each one shows. On Enter, actionPerformed reads both
 * palettes' selections and rejects combinations that break the gloss's rules with an error
 * message. Otherwise it passes the lists, ordered by dominant hand, to the handshape panel and
 * disposes the dialog; Cancel only disposes it.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapePanel_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@SuppressWarnings({"rawtypes", "unchecked"})
public class DblHandshapePalette_XYZ extends JPanel implements ActionListener {
    private HandShapesPaletteFormBean_XYZ rhFormBean = null;
    private HandShapesPaletteFormBean_XYZ lhFormBean = null;
    private HandShapeBean_XYZ bean = null;

    private GeneralHandshapePalette_XYZ rPalette = null;
    private GeneralHandshapePalette_XYZ lPalette = null;

    private JDialog dialog = null;
    private SS3CodingScheme scheme;
    private HandShapePanel_XYZ hsPanel;

    private JButton enter = new JButton("Enter");
    private JButton cancel = new JButton("Cancel");

    // The buttons carry these as the action command strings "0" and "1", and actionPerformed
    // parses them back into these values for the switch.
    private final int ENTER = 0;
    private final int CANCEL = 1;

    public DblHandshapePalette_XYZ(HandShapesPaletteFormBean_XYZ rhFormBean,
                                   HandShapesPaletteFormBean_XYZ lhFormBean,
                                   HandShapeBean_XYZ bean, SS3CodingScheme scheme,
                                   JDialog dialog, HandShapePanel_XYZ hsPanel) {
        this.rhFormBean = rhFormBean;
        this.lhFormBean = lhFormBean;
        this.bean = bean;
        this.dialog = dialog;
        this.scheme = scheme;
        this.hsPanel = hsPanel;
        // initUI creates rPalette and lPalette, so it has to run before the setPalette calls
        // below, which would otherwise dereference null.
        initUI(scheme);

        // Puts both hands on index 0, the gesture palette, after initUI has already set them from
        // the form beans' palette IDs.
        lPalette.setPalette(0);
        rPalette.setPalette(0);

        enter.setActionCommand(String.valueOf(ENTER));
        cancel.setActionCommand(String.valueOf(CANCEL));

        enter.addActionListener(this);
        cancel.addActionListener(this);
        enter.setSelected(true);
    }

    // Builds two rows of combo boxes: a palette choice for each hand on top and an orientation
    // choice for each hand below. A palette combo's index goes straight to
    // GeneralHandshapePalette_XYZ.setPalette. The entry order must therefore stay 0 Basic
    // Gestures, 1 ASL - All, 2 ASL - Letters, 3 ASL - Numbers, 4 ASL - Unmarked.
    private JPanel createLanguageSelectionPanel() {
        String[] tstr1 = new String[5];
        tstr1[0] = "Basic Gestures";
        tstr1[1] = "ASL - All";
        tstr1[2] = "ASL - Letters";
        tstr1[3] = "ASL - Numbers";
        tstr1[4] = "ASL - Unmarked";
        final JComboBox t1 = new JComboBox<>(tstr1);
        // The value is selected before the listener is added, so it does not fire a palette
        // change. The listeners read rPalette and lPalette, which initUI creates only after this
        // method returns.
        t1.setSelectedIndex(rhFormBean.getPaletteID());
        t1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                int selectedIndex = t1.getSelectedIndex();
                rPalette.setPalette(selectedIndex);
            }
        });
        String[] tstr2 = new String[5];
        tstr2[0] = "Basic Gestures";
        tstr2[1] = "ASL - All";
        tstr2[2] = "ASL - Letters";
        tstr2[3] = "ASL - Numbers";
        tstr2[4] = "ASL - Unmarked";
        final JComboBox t2 = new JComboBox<>(tstr2);
        t2.setSelectedIndex(lhFormBean.getPaletteID());
        t2.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                int selectedIndex = t2.getSelectedIndex();
                lPalette.setPalette(selectedIndex);
            }
        });
        // With a single entry, the orientation combos can only pass index 0.
        String[] ostr1 = new String[1];
        ostr1[0] = "Orientations";
        final JComboBox o1 = new JComboBox<>(ostr1);
        o1.setSelectedIndex(0);
        o1.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                int selectedIndex = o1.getSelectedIndex();
                rPalette.setOrientationPalette(selectedIndex);
            }
        });
        String[] ostr2 = new String[1];
        ostr2[0] = "Orientations";
        final JComboBox o2 = new JComboBox<>(ostr2);
        o2.setSelectedIndex(0);
        o2.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) {
                int selectedIndex = o2.getSelectedIndex();
                lPalette.setOrientationPalette(selectedIndex);
            }
        });

        ButtonPanel bp = new ButtonPanel();
        bp.add(new JLabel(" Right Hand: "));
        bp.add(t1);
        bp.add(new JLabel(" Left Hand: "));
        bp.add(t2);

        ButtonPanel bp2 = new ButtonPanel();
        bp2.add(new JLabel(" Right Orientations: "));
        bp2.add(o1);
        bp2.add(new JLabel(" Left Orientations: "));
        bp2.add(o2);

        JPanel p = null;
        p = new JPanel(new BorderLayout());
        p.add(bp, BorderLayout.NORTH);
        p.add(bp2, BorderLayout.SOUTH);

        return p;
    }


    // Lays the panel out with a GridBagLayout. The combo rows span the first row, and the right
    // and left palettes share the second row with a 10-pixel strut between them. The Cancel and
    // Enter buttons follow on a new row with a 15-pixel top inset.
    private void initUI(SS3CodingScheme scheme) {

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        setLayout(gbl);

        JPanel languagePanel = createLanguageSelectionPanel();

        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.gridheight = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(languagePanel, gbc);

        // The starting palette index depends on which hand is selected. With the right hand
        // selected, the right palette starts at 0 (gestures) and the left at 3 (numbers);
        // otherwise the two are swapped. Each palette is then switched by setPalette to its form
        // bean's palette ID.
        boolean rhSelected = rhFormBean.isRightHandSelected();
        int all = 0;
        if (!rhSelected) {
            all = 3;
        }
        rPalette = new GeneralHandshapePalette_XYZ(rhFormBean.getValues(), rhFormBean.getSelectedHshImages(),
                rhFormBean.getSelectedOrientationImages(), scheme, all, hsPanel);
        rPalette.setBorder(new TitledBorder(rhFormBean.getTitle()));
        rPalette.setPalette(rhFormBean.getPaletteID());
        int unm = 3;
        if (!rhSelected) {
            unm = 0;
        }
        lPalette = new GeneralHandshapePalette_XYZ(lhFormBean.getValues(), lhFormBean.getSelectedHshImages(),
                lhFormBean.getSelectedOrientationImages(), scheme, unm, hsPanel);
        lPalette.setBorder(new TitledBorder(lhFormBean.getTitle()));
        lPalette.setPalette(lhFormBean.getPaletteID());

        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridwidth = 1;
        add(rPalette, gbc);
        add(Box.createHorizontalStrut(10));
        // REMAINDER makes the left palette the last cell of its row, so the button panel starts a
        // new row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(lPalette, gbc);

        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.add(cancel);
        buttonPanel.add(enter);

        gbc.anchor = GridBagConstraints.SOUTH;
        gbc.insets = new Insets(15, 0, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 7;
        add(buttonPanel, gbc);
    }

    // Enter runs the checks below in order and stops at the first one that fails. It shows that
    // check's message and returns, which leaves the dialog open.
    public void actionPerformed(ActionEvent ae) {
        String actionCommand = ae.getActionCommand();

        switch (Integer.parseInt(actionCommand)) {
            case ENTER:
                // This is set before any check, so the bean stays marked updated even when a check
                // below returns early.
                bean.setUpdated(true);

                // Copies are taken because each palette getter returns the palette's own list,
                // which later getter calls clear and refill.
                ArrayList<HandShapeImage> rhImages = new ArrayList<>(this.getRightHandSelectedHandshapes());
                ArrayList<HandShapeImage> lhImages = new ArrayList<>(this.getLeftHandSelectedHandshapes());
                ArrayList<OrientationImage> rOImages = new ArrayList<OrientationImage>(this.getRightHandSelectedOrientations());
                ArrayList<OrientationImage> lOImages = new ArrayList<OrientationImage>(this.getLeftHandSelectedOrientations());

                // A one-frame gloss allows at most one handshape per hand, and zero passes this
                // check. For example, two right-hand handshapes show the "exactly one" error.
                if (hsPanel.isOneFrameGloss()) {
                    if ((rhImages.size() > 1) || (lhImages.size() > 1)) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SELECT_GESTURE_HANDSHAPES_EXACTLY_ONE);
                        return;
                    }
                } else {
                    // When a hand is set to different start and end handshapes, a single handshape
                    // for that hand is rejected; zero, or two or more, pass.
                    if (((hsPanel.getSelectedSameDifStartEndHandshapesR() ==
                            StartEndHandshapesType.DIFFERENT) && (rhImages.size() == 1)) ||
                            ((hsPanel.getSelectedSameDifStartEndHandshapesL() ==
                                    StartEndHandshapesType.DIFFERENT) && (lhImages.size() == 1))) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SELECT_GESTURE_HANDSHAPES_MULTIPLE);
                        return;
                    }
                    // Each hand needs as many orientations as handshapes. For example, two
                    // right-hand handshapes with one right-hand orientation are rejected.
                    if ((rhImages.size() != rOImages.size()) || (lhImages.size() != lOImages.size())) {
                        SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_SELECT_HANDSHAPES_ORIENTATIONS);
                        return;
                    }
                }

                // Becomes true when any non-empty list holds only the "none" image of its kind,
                // matched by IID ignoring case; empty lists never set it. For example, right
                // handshapes holding just the none image are rejected even if the left hand has a
                // real handshape. A right list holding the none image plus another handshape
                // passes.
                boolean onlyNoneImage = false;

                onlyNoneImage = onlyNoneImage || ((rhImages.size() > 0) && (rhImages.stream().allMatch(img -> img.getSS3FieldValue()
                        .getIid().equalsIgnoreCase(Util.DNI_HANDSHAPE_IMAGE_ID))));

                onlyNoneImage = onlyNoneImage || ((lhImages.size() > 0) && (lhImages.stream().allMatch(img -> img.getSS3FieldValue()
                        .getIid().equalsIgnoreCase(Util.DNI_HANDSHAPE_IMAGE_ID))));

                onlyNoneImage = onlyNoneImage || ((rOImages.size() > 0) && (rOImages.stream().allMatch(img -> img.getSS3FieldValue()
                        .getIid().equalsIgnoreCase(Util.DNI_ORIENTATION_IMAGE_ID))));

                onlyNoneImage = onlyNoneImage || ((lOImages.size() > 0) && (lOImages.stream().allMatch(img -> img.getSS3FieldValue()
                        .getIid().equalsIgnoreCase(Util.DNI_ORIENTATION_IMAGE_ID))));

                if (onlyNoneImage) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CANNOT_SELECT_ONLY_NONE);
                    return;
                }
                // The dominant hand's lists always go first. When the left hand is dominant, the
                // left handshapes and orientations take the argument positions the right ones take
                // otherwise.
                boolean isDominantHandRight = hsPanel.getAssociatedFieldsPanel().isDominantHandRight();
                if (isDominantHandRight) {
                    hsPanel.updateSelectedHandshapesPanels(rhImages, lhImages, rOImages, lOImages);
                } else {
                    hsPanel.updateSelectedHandshapesPanels(lhImages, rhImages, lOImages, rOImages);
                }
                // This is the owning dialog; when it is a DblHandshapeDialog_XYZ, its dispose also
                // refreshes the handshape panel's icons.
                dialog.dispose();
                break;
            case CANCEL:
                // Cancel closes the dialog without passing any selections to hsPanel.
                dialog.dispose();
                break;
        }
    }

    // Each of these four getters first syncs the palette's stored list from its selected-items
    // panel. It then returns the palette's own list object rather than a copy.
    public ArrayList<HandShapeImage> getRightHandSelectedHandshapes() {
        return rPalette.getSelectedHandshapes();
    }


    public ArrayList<HandShapeImage> getLeftHandSelectedHandshapes() {
        return lPalette.getSelectedHandshapes();
    }

    public ArrayList<OrientationImage> getRightHandSelectedOrientations() {
        return rPalette.getSelectedOrientations();
    }


    public ArrayList<OrientationImage> getLeftHandSelectedOrientations() {
        return lPalette.getSelectedOrientations();
    }

}
