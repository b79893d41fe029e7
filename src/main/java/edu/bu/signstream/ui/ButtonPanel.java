package edu.bu.signstream.ui;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * Row of buttons (or labels and fields) at the bottom of a dialog: laid out left to right and
 * aligned to the right edge.
 */
public class ButtonPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public ButtonPanel() {
        // Gaps of 5 px between the buttons and around the row.
        super(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    }
}
