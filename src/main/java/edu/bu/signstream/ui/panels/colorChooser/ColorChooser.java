package edu.bu.signstream.ui.panels.colorChooser;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A colour field of a form: a swatch of the chosen colour and a "Choose..." button that opens
 * the standard colour dialog. Cancelling the dialog keeps the colour. Black until set.
 */
public class ColorChooser extends JPanel {

    private static final long serialVersionUID = 1L;

    private Color color = Color.BLACK;

    private final JLabel swatch = new JLabel();

    private final JButton chooseBtn = new JButton("Choose...");

    public ColorChooser() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
        setOpaque(false);
        swatch.setOpaque(true);
        swatch.setPreferredSize(new Dimension(40, 16));
        swatch.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        chooseBtn.setFocusPainted(false);
        chooseBtn.addActionListener(e -> {
            // A null result means the dialog was cancelled, so the colour is kept.
            Color chosen = JColorChooser.showDialog(this, "Field Color", color);
            if (chosen != null) {
                setColor(chosen);
            }
        });
        add(swatch);
        add(chooseBtn);
        // The swatch is painted once here, so it shows black before any setColor.
        showColor();
    }

    public Color getColor() {
        return color;
    }

    /**
     * Shows the given colour; null means black.
     */
    public void setColor(Color color) {
        // Null is stored as black, so getColor never returns null and showColor can always read
        // RGB.
        this.color = color != null ? color : Color.BLACK;
        showColor();
    }

    private void showColor() {
        swatch.setBackground(color);
        swatch.setToolTipText("RGB " + color.getRed() + ", " + color.getGreen() + ", " + color.getBlue());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling a panel does not disable its children, so the button is switched too and a
        // disabled field cannot open the dialog.
        chooseBtn.setEnabled(enabled);
    }
}
