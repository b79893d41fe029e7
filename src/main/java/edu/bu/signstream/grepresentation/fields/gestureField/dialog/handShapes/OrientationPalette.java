/*
 * Shows a fixed grid of orientation images inside a scroll pane, each image looked up by id in the
 * default coding scheme, and turns a press on any image into a new orientation on the
 * selected-handshapes panel. The constructor stores the client and the scheme before laying out
 * the grid, because every label is built from that scheme. Each label owns one OrientationImage,
 * made when the grid is built. Every press hands that same instance to the panel's addOrientation
 * and marks the loaded collection as updated through the application state controller.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.PalettePanel;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingConstants;

public class OrientationPalette extends PalettePanel {
	private static final long serialVersionUID = 1L;
	private SelectedHandshapesPanel_XYZ hsClient;
	private SS3CodingScheme defaultCodingScheme;
	private HashMap<String, SS3FieldValue> hm = new HashMap<String, SS3FieldValue>();
	private ArrayList<OrientationImage> orientationImages = new ArrayList<OrientationImage>();
	private JPanel handshapesPanel = new JPanel();
	JScrollPane scrollPane = new JScrollPane(handshapesPanel);

	public OrientationPalette(ArrayList<SS3FieldValue> orientations, HandShapePalletClient hsClient, SS3CodingScheme defaultCodingScheme) {
		// The client must be a SelectedHandshapesPanel_XYZ because clicks call its addOrientation;
		// any other HandShapePalletClient fails here with a ClassCastException.
		this.hsClient = (SelectedHandshapesPanel_XYZ) hsClient;
		this.defaultCodingScheme = defaultCodingScheme;
		initUI();
	}

	private void initUI() {
		setLayout(new GridBagLayout());
		// The same 450 by 150 size is the grid's minimum size and the scroll pane's preferred
		// size, so a larger grid scrolls inside that area.
		Dimension prefSize = new Dimension(450, 150);
		handshapesPanel.setLayout(new GridBagLayout());
		handshapesPanel.setMinimumSize(prefSize);
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);

		populateHahdshapesPanel();
		scrollPane.setPreferredSize(prefSize);
		// SIMPLE_SCROLL_MODE repaints the whole viewport on each scroll instead of copying pixels.
		scrollPane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);

		c.gridwidth = 1;
		c.gridy = 1;
		c.gridx = 1;
		add(scrollPane, c);
	}

	private void populateHahdshapesPanel() {
		// Clears any earlier labels, so a second call rebuilds the grid instead of adding a second
		// copy.
		handshapesPanel.removeAll();
		handshapesPanel.setBackground(UIPalette.getBackground());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);
		c.gridwidth = 1;
		c.weighty = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.CENTER;
		
		// Row 1
		
		JLabel upLabel = getGestureImageLabel("ORN_001");
		// Row 0 holds ORN_001 to ORN_004 in columns 0 to 3, and row 1 holds ORN_005 to ORN_008 in
		// columns 0 to 3 with ORN_009 from column 4.
		c.gridx = 0;
		handshapesPanel.add(upLabel, c);
		
		JLabel downLabel = getGestureImageLabel("ORN_002");
		c.gridx = 1;
		handshapesPanel.add(downLabel, c);
		
		JLabel leftLabel = getGestureImageLabel("ORN_003");
		c.gridx = 2;
		handshapesPanel.add(leftLabel, c);
		
		JLabel rightLabel = getGestureImageLabel("ORN_004");
		c.gridx = 3;
		handshapesPanel.add(rightLabel, c);
		
		c.gridy = 1;
		
		JLabel selfLabel = getGestureImageLabel("ORN_005");
		c.gridx = 0;
		handshapesPanel.add(selfLabel, c);
		
		JLabel awaySelfLabel = getGestureImageLabel("ORN_006");
		c.gridx = 1;
		handshapesPanel.add(awaySelfLabel, c);
		
		JLabel togetherLabel = getGestureImageLabel("ORN_007");
		c.gridx = 2;
		handshapesPanel.add(togetherLabel, c);
		
		JLabel towardsLabel = getGestureImageLabel("ORN_008");
		c.gridx = 3;
		handshapesPanel.add(towardsLabel, c);
		
		JLabel angledHeadLabel = getGestureImageLabel("ORN_009");
		c.gridx = 4;
		// gridwidth stays 2 for every later add, so the final label also spans two columns.
		c.gridwidth = 2;
		handshapesPanel.add(angledHeadLabel, c);
		
		c.gridy = 2;
		
		c.gridx = 4;
		// Moves back to row 0, so the DNI image sits at column 4 after ORN_004.
		c.gridy = 0;
		c.gridheight = 1;
		JLabel dniGesLabel = getGestureImageLabel(Util.DNI_ORIENTATION_IMAGE_ID);
		handshapesPanel.add(dniGesLabel, c);
	}

	/**
	 * Looks up the image entry, wraps a field value whose id and iid are both the key in an
	 * OrientationImage to get the picture, and builds a centred label with its caption below the
	 * icon.
	 */
	private JLabel getGestureImageLabel(String iid) {
		try {
			SS3FieldTypeImg ss3Img = defaultCodingScheme.getImage(iid);
			SS3FieldValue fieldValue = new SS3FieldValue();
			fieldValue.setId(iid);
			fieldValue.setIid(iid);
			final OrientationImage image = new OrientationImage(fieldValue, defaultCodingScheme);
			// The regex matches a literal backslash followed by n, so a caption stored as palm\nup
			// becomes palm<br>up and shows on two lines.
			String lblText = "<html><p style=\"text-align: center;\">"+ss3Img.getLabel().replaceAll("\\\\n", "<br>")+"</p></html>";
			JLabel lbl = new JLabel(lblText, new ImageIcon(image.getImage()), SwingConstants.CENTER);
			lbl.setHorizontalTextPosition(SwingConstants.CENTER);
			lbl.setVerticalTextPosition(SwingConstants.BOTTOM);
			
			// This is only the initial size (the picture plus 5 pixels each way); the grid's
			// layout sets the final bounds.
			lbl.setSize(image.getImage().getWidth(null) + 5, image.getImage().getHeight(null) + 5);
			lbl.setToolTipText(ss3Img.getLabel());
			
			lbl.setHorizontalTextPosition(SwingConstants.CENTER);
			lbl.setVerticalTextPosition(SwingConstants.BOTTOM);
			lbl.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// Pressing the same label twice appends the same OrientationImage instance
					// twice to the panel's list.
					hsClient.addOrientation(image);
					SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
				}
			});
			return lbl;
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return null;
	}
}
