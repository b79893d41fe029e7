/*
 * Holds one hand's palette: a switchable handshape icon palette, an orientation palette, and a
 * SelectedHandshapesPanel_XYZ that collects what the user picks from both. The icon and
 * orientation palettes are given that selected panel, or a PaletteUtil wrapping it. The getters
 * read the selections back out of it into this class's lists. Switching palettes builds a new icon
 * palette and then rebuilds the whole layout with removeAll and initUI.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapePanel_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.LettersHandshapesPalette;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.NumbersHandshapesPallet;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.PaletteUtil;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.SortedHandshapesPalette;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.UnmarkedHandshapesPellet;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Panel with a handshape palette, an orientation palette and the selected handshapes of one hand.
 */
public class GeneralHandshapePalette_XYZ extends JPanel implements ActionListener {
    private static final long serialVersionUID = 1L;
    private SS3CodingScheme scheme;
    private HashMap<String, SS3FieldValue> hm = new HashMap<>();
    private SelectedHandshapesPanel_XYZ panel = null;
    private OrientationPalette orientationPanel = null;
    private JPanel client = null;
    protected JScrollPane sp = null;
    private JButton clean = new JButton("Clear");

    private JPanel iconPanel = new JPanel();

    /**
     * The constructor replaces this with the caller's list itself, which may be null.
     */
    private ArrayList<SS3FieldValue> values = new ArrayList<SS3FieldValue>();
    /**
     * These hold copies of the caller's lists, and getSelectedHandshapes and
     * getSelectedOrientations refill them from the selected panel.
     */
    private ArrayList<HandShapeImage> selectedHshImages = new ArrayList<HandShapeImage>();
    private ArrayList<OrientationImage> selectedOrientationImages = new ArrayList<OrientationImage>();

    private PaletteUtil paletteUtil = null;

    private static final String GESTURE_PANEL_INDEX = "0";
    private static final String ALL_PANEL_INDEX = "1";
    private static final String LETTERS_PANEL_INDEX = "2";
    private static final String NUMBERS_PANEL_INDEX = "3";
    private static final String UNMARKED_PANEL_INDEX = "4";

    private GestureHandshapesPalette_XYZ gesturePanel = null;
    private SortedHandshapesPalette allPanel = null;
    private LettersHandshapesPalette lettersPanel = null;
    private NumbersHandshapesPallet numbersPanel = null;
    UnmarkedHandshapesPellet unmarkedPanel = null;

    public GeneralHandshapePalette_XYZ(ArrayList<SS3FieldValue> values,
                                       ArrayList<HandShapeImage> selectedHshImages,
                                       ArrayList<OrientationImage> selectedOrientationImages,
                                       SS3CodingScheme scheme, int selectedIndex, HandShapePanel_XYZ hsPanel) {
        this.scheme = scheme;
        this.values = values;
        // addAll copies the caller's entries. The selected panel below, however, receives the
        // caller's lists themselves, because the parameters shadow these fields.
        this.selectedHshImages.addAll(selectedHshImages);
        this.selectedOrientationImages.addAll(selectedOrientationImages);
        // With null values, the selected panel is built from the scheme alone. The initial
        // selections are then kept in the lists but not passed to it.
        if (values == null) {
            panel = new SelectedHandshapesPanel_XYZ(scheme);
        } else {
            panel = new SelectedHandshapesPanel_XYZ(selectedHshImages, selectedOrientationImages, scheme, hsPanel);
        }
        // paletteUtil and orientationPanel must exist before initUI and setPalette below, which
        // use them.
        paletteUtil = new PaletteUtil(scheme, panel);
        iconPanel = new JPanel();
        orientationPanel = new OrientationPalette(values, panel, scheme);
        initUI();
        setPalette(selectedIndex);
        setOrientationPalette(0);
        setMinimumSize(getPreferredSize());
    }


    /**
     * Maps the index to a new icon palette: 0 gestures, 1 sorted (all), 2 letters, 3 numbers, and
     * any other value, including negatives, to unmarked. The letters palette also receives the
     * current handshape selections and is registered with the selected panel. Every call builds a
     * fresh palette and rebuilds the layout, so repeating the same index still replaces the
     * palette.
     */
    public void setPalette(int selectedIndex) {
        if (selectedIndex == 0) {
            iconPanel = new GestureHandshapesPalette_XYZ(this.values, this.panel, this.scheme);
        } else if (selectedIndex == 1) {
            iconPanel = new SortedHandshapesPalette(this.values, this.paletteUtil);
        } else if (selectedIndex == 2) {
            iconPanel = new LettersHandshapesPalette(this.values, this.paletteUtil, selectedHshImages);
            panel.setLettersHandshapesPallet((LettersHandshapesPalette) iconPanel);
        } else if (selectedIndex == 3) {
            iconPanel = new NumbersHandshapesPallet(this.values, this.panel, this.scheme);
        } else {
            iconPanel = new UnmarkedHandshapesPellet(this.values, this.panel, this.scheme);
        }
        // Removes the previous scroll panes and buttons before initUI adds new ones, and
        // revalidate then lays out the new tree.
        super.removeAll();
        initUI();
        super.invalidate();
        super.revalidate();

    }

    /**
     * Rebuilds the layout around the same orientation palette.
     */
    public void setOrientationPalette(int selectedIndex) {
        super.removeAll();
        this.initUI();
        super.invalidate();
        super.revalidate();
    }

    /**
     * Stacks the icon palette in a fixed 450 by 300 scroll pane on top, the orientation palette in
     * the middle, the selected panel in a scroll pane below it, and the Clear button at the
     * bottom. The selected panel takes this panel's current preferred width and a height of 100.
     */
    private void initUI() {
        Dimension d = new Dimension(this.getPreferredSize().width, 100);
        this.panel.setPreferredSize(d);
        this.sp = new JScrollPane(this.panel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        this.sp.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

        JPanel p = new JPanel();
        p.setLayout(new BorderLayout());
        JScrollPane jsp = new JScrollPane(this.iconPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        Dimension dim = new Dimension(450, 300);
        jsp.setMaximumSize(dim);
        jsp.setPreferredSize(dim);

        client = new JPanel();
        client.setLayout(new BorderLayout(10, 10));
        client.add(this.sp, BorderLayout.SOUTH);

        p.add(jsp, BorderLayout.NORTH);
        p.add(this.orientationPanel, BorderLayout.CENTER);

        p.add(client, BorderLayout.SOUTH);

        ButtonPanel bp = new ButtonPanel();

        bp.add(clean);

        clean.addActionListener(this);

        this.setLayout(new BorderLayout());
        this.add(p, BorderLayout.CENTER);
        this.add(bp, BorderLayout.SOUTH);
    }

    public void setSelectedHshImages(ArrayList<HandShapeImage> selectedHshImages) {
        this.selectedHshImages.clear();
        this.selectedHshImages.addAll(selectedHshImages);
        this.panel.update(this.selectedHshImages);
    }

    public void setSelectedOrientationImages(ArrayList<OrientationImage> selectedOrientationImages) {
        this.selectedOrientationImages.clear();
        this.selectedOrientationImages.addAll(selectedOrientationImages);
        this.panel.updateOrientations(this.selectedOrientationImages);
    }

    /**
     * Clear removes the selected panel's components. When the letters palette is showing, it also
     * clears that palette's entered icons.
     */
    public void actionPerformed(ActionEvent ae) {
        panel.removeAll();
        if (iconPanel instanceof LettersHandshapesPalette ) {
            LettersHandshapesPalette p = (LettersHandshapesPalette)iconPanel;
            p.clearEnteredIcons();
        }
    }

    /**
     * Refreshes the stored list from the selected panel and pushes it back to the panel with
     * update. It returns the same list object on every call.
     */
    public ArrayList<HandShapeImage> getSelectedHandshapes() {
        setSelectedHshImages(this.panel.getHandshapes());
        return this.selectedHshImages;
    }

    /**
     * Does the same sync for orientations, copying the panel's list first.
     */
    public ArrayList<OrientationImage> getSelectedOrientations() {
        setSelectedOrientationImages(new ArrayList<>(this.panel.getOrientations()));
        return this.selectedOrientationImages;
    }

    public SelectedHandshapesPanel_XYZ getSelectedHandshapesPanel() {
        return this.panel;
    }

}
