/*
 * Hosts a HandshapePalette_XYZ in a dialog owned by the given parent and keeps it reusable.
 * Closing the window only hides it, and update() passes new form data to the same palette. The
 * palette receives this dialog so its Enter and Cancel buttons can hide it.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapePanel_XYZ;
import edu.bu.signstream.grepresentation.listener.WeakWindowListener;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

public class HandshapeDialog_XYZ extends JDialog {

    private static final long serialVersionUID = 1L;
    private HandShapePanel_XYZ panel = null;
    private HandshapePalette_XYZ palette = null;

	public HandshapeDialog_XYZ(HandShapesPaletteFormBean_XYZ formBean, HandShapeBean_XYZ bean, HandShapePanel_XYZ panel, SS3CodingScheme scheme, final JDialog parent, int selectedIndex) {

        super(parent, "Palette");
        super.setLocationRelativeTo(parent);

		this.panel = panel;
		// Hiding rather than disposing keeps the palette and its selections alive for the next
		// update() and show. The listener is wrapped in a WeakWindowListener together with this
		// dialog.
		this.addWindowListener(new WeakWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				HandshapeDialog_XYZ.this.setVisible(false);
			}

		}, this));


		palette = new HandshapePalette_XYZ(formBean, bean, scheme, this, selectedIndex, panel);

		Container contentPane = this.getContentPane();
		contentPane.setLayout(new BorderLayout(50, 50));
		contentPane.add(palette, BorderLayout.CENTER);
		this.pack();
	}

	public void update(HandShapesPaletteFormBean_XYZ formBean, HandShapeBean_XYZ bean, int selectedIndex) {
		palette.update(formBean, bean, selectedIndex);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.Window#dispose()
	 */
	@Override
	public void dispose() {
		super.dispose();
		// After the window is released, the owning HandShapePanel_XYZ is asked to refresh its
		// selected-icons panel.
		this.panel.updateSelectedIconsPanel();

		// Detaching every listener, including the weak wrapper added in the constructor, leaves no
		// window callbacks on the disposed dialog.
		WindowListener[] windowListeners = this.getWindowListeners();
		for (int i = 0; i < windowListeners.length; i++) {
			WindowListener windowListener = windowListeners[i];
			this.removeWindowListener(windowListener);
		}

	}

	public HandshapePalette_XYZ getPalette() {
		return palette;
	}

}
