/*
 * Shows a DblHandshapePalette_XYZ in a dialog titled "Palette" that is owned by the application
 * window and built from the right-hand and left-hand form beans. Closing the window, or pressing
 * Enter or Cancel in the palette, ends in dispose. The palette reaches it because this dialog is
 * passed to it. dispose then asks the given HandShapePanel_XYZ to refresh its selected icons.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapePanel_XYZ;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 *  This class implements a dialog for palette.
 */
@SuppressWarnings("serial")
public class DblHandshapeDialog_XYZ extends JDialog implements ActionListener {

    private HandShapePanel_XYZ panel = null;

    public DblHandshapeDialog_XYZ(HandShapesPaletteFormBean_XYZ rhFormBean, HandShapesPaletteFormBean_XYZ lhFormBean,
                                  HandShapeBean_XYZ bean, HandShapePanel_XYZ panel, SS3CodingScheme scheme) {
        super(SS3Singleton.getSignStreamApplication(), "Palette");
        super.setLocationRelativeTo(SS3Singleton.getSignStreamApplication());
        this.panel = panel;

        // Sends the close box through the overridden dispose, so the panel refresh also runs when
        // the user simply closes the window.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });

        DblHandshapePalette_XYZ pal = new DblHandshapePalette_XYZ(rhFormBean, lhFormBean, bean, scheme, this, panel);


        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(50, 50));
        contentPane.add(pal, BorderLayout.CENTER);

        this.pack();
    }

    /**
     * Runs the parent dispose first and only then refreshes the handshape panel. The refresh
     * therefore follows every close path, including Enter after it has pushed new selections.
     */
    public void dispose() {
        super.dispose();
        panel.updateSelectedIconsPanel();
    }

    public void actionPerformed(ActionEvent ae) {
        String actionCommand = ae.getActionCommand();
    }
}
