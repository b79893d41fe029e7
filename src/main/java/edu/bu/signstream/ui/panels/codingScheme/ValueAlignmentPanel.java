package edu.bu.signstream.ui.panels.codingScheme;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A small picture of one way of placing a value's text on its event: an event line with the
 * sample text at its left end, its right end, its middle, or at both ends, as the tracks draw it.
 * Shown next to the alignment choices of the field editor.
 */
public class ValueAlignmentPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public static final int ALGMNT_RIGHT = 0;
    public static final int ALGMNT_LEFT = 1;
    public static final int ALGMNT_CENTER = 2;
    public static final int ALGMNT_RIGHT_N_LEFT = 3;

    private static final String SAMPLE = "value";

    private final int alignment;

    /**
     * @param alignment one of the ALGMNT_ constants
     */
    public ValueAlignmentPanel(int alignment) {
        this.alignment = alignment;
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Drawing is done on a copy, so the hint and the smaller font do not reach other painting.
        // The copy is disposed at the end.
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int x1 = 2;
        int x2 = getWidth() - 3;
        // The line sits 3 px above the bottom so the tick's lower 2 px still fit. At height 20 the
        // line is at y 17 and the ticks run from 14 to 19.
        int lineY = getHeight() - 3;

        // the event: a line with a tick at each end
        g2d.setColor(Color.BLACK);
        g2d.drawLine(x1, lineY, x2, lineY);
        g2d.drawLine(x1, lineY - 3, x1, lineY + 2);
        g2d.drawLine(x2, lineY - 3, x2, lineY + 2);

        g2d.setFont(getFont().deriveFont(10f));
        FontMetrics fm = g2d.getFontMetrics();
        int width = fm.stringWidth(SAMPLE);
        // The text baseline is 2 px above the line.
        int textY = lineY - 2;
        g2d.setColor(Color.DARK_GRAY);
        switch (alignment) {
            case ALGMNT_RIGHT:
                g2d.drawString(SAMPLE, x2 - width, textY);
                break;
            case ALGMNT_CENTER:
                // For example, x1 2, x2 97 and a text width of 25 give x = 2 + (97 - 2 - 25) / 2 =
                // 37.
                g2d.drawString(SAMPLE, x1 + (x2 - x1 - width) / 2, textY);
                break;
            case ALGMNT_RIGHT_N_LEFT:
                // The text is drawn at both ends; on a narrow panel the two copies overlap.
                g2d.drawString(SAMPLE, x1, textY);
                g2d.drawString(SAMPLE, x2 - width, textY);
                break;
            case ALGMNT_LEFT:
            // An alignment outside the constants is drawn as left.
            default:
                g2d.drawString(SAMPLE, x1, textY);
                break;
        }
        g2d.dispose();
    }
}
