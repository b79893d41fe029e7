/*
 * Shows a fixed three-row palette of gesture handshapes plus a do-not-include entry, and passes
 * the handshape the user presses to a client. The constructor indexes the given values by id. Then
 * populate() fills three row lists with four wrappers each. initUI() lays them out through
 * populateHahdshapesPanel(), which reads those lists, so populate() has to run first. Each cell is
 * a label built by getHandhsapeVisualRepresentation(); its press handler sends the cell's value to
 * the HandShapePalletClient and flags the loaded collection as changed.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.FieldValueWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.PalettePanel;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.SameWidhtIcon;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GestureHandshapesPalette_XYZ extends PalettePanel {

	private static final long serialVersionUID = 1L;
	private HandShapePalletClient hsClient;
	private SS3CodingScheme defaultCodingScheme;
	/**
	 * Handshape values keyed by their id; a later value with a duplicate id replaces the earlier
	 * one.
	 */
	private HashMap<String, SS3FieldValue> hm = new HashMap<String, SS3FieldValue>();
	private JPanel handshapesPanel = new JPanel();
	
	/**
	 * Cell wrappers for the top, middle and bottom grid rows; column i of the inner panel takes
	 * element i of each list.
	 */
	ArrayList<FieldValueWrapper> hsRow1 = new ArrayList<FieldValueWrapper>();
	ArrayList<FieldValueWrapper> hsRow2 = new ArrayList<FieldValueWrapper>();
	ArrayList<FieldValueWrapper> hsRow3 = new ArrayList<FieldValueWrapper>();

	public GestureHandshapesPalette_XYZ(
			ArrayList<SS3FieldValue> handshapes, HandShapePalletClient hsClient, SS3CodingScheme defaultCodingScheme) {
		this.hsClient = hsClient;
		this.defaultCodingScheme = defaultCodingScheme;
		for (int i = 0; i < handshapes.size(); i++) {
			Object obj = handshapes.get(i);
			SS3FieldValue value = (SS3FieldValue) obj;
			hm.put(value.getId(), value);
		}
		populate();
		initUI();
	}

	private void initUI() {
		this.setLayout(new GridBagLayout());
		this.handshapesPanel.setLayout(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(1, 1, 1, 1);
		// The inner panel is filled before it is added, so the outer grid holds one fully built
		// child at (1,1).
		populateHahdshapesPanel();
		
		c.gridwidth = 1;
		c.gridy = 1;
		c.gridx = 1;

		add(handshapesPanel, c);
	}

	private void populateHahdshapesPanel() {
		handshapesPanel.removeAll();

		handshapesPanel.setBackground(UIPalette.getBackground());

		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(5, 5, 5, 5);

		c.gridwidth = 1;
		c.weighty = 1;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;

		// The loop bound is the longest row, and each pass reads index i of all three rows, so
		// each row must hold at least that many wrappers. With the four per row added by
		// populate(), this gives columns 0 to 3.
		int maxHSRowSize = Math.max(hsRow1.size(), Math.max(hsRow2.size(), hsRow3.size()));

		for (int i = 0; i < maxHSRowSize; i++) {
			SS3FieldValue valueRow1 = hsRow1.get(i).getSS3FieldValue();
			SS3FieldValue valueRow2 = hsRow2.get(i).getSS3FieldValue();
			SS3FieldValue valueRow3 = hsRow3.get(i).getSS3FieldValue();

			c.gridx = i;
			
		
			c.gridy = 0;
			JLabel l1 = getHandhsapeVisualRepresentation(valueRow1);
			handshapesPanel.add(l1, c);

			
			c.gridy = 1;
			JLabel l2 = getHandhsapeVisualRepresentation(valueRow2);
			handshapesPanel.add(l2, c);
			
			c.gridy = 2;
			JLabel l3 = getHandhsapeVisualRepresentation(valueRow3);
			handshapesPanel.add(l3, c);

		}
		
		
		// Column 4 is the one right after the four handshape columns, and gridheight 2 lets the
		// do-not-include cell span the top two rows. The constraints object is reused, so its
		// 5-pixel insets, weighty and NORTHWEST anchor still apply.
		c.gridx = 4;
		c.gridy = 0;
		c.gridheight = 2;
		// The wrapper is used only to obtain a field value carrying the do-not-include image id
		// for the label below.
		FieldValueWrapper fvw = createFieldValueWrapper("999", Util.DNI_HANDSHAPE_IMAGE_ID, "donotinclude", false, false, color1);
		JLabel dniHsLabel = getHandhsapeVisualRepresentation(fvw.getSS3FieldValue());
		dniHsLabel.setOpaque(true);
		dniHsLabel.setBackground(new Color(169,209,228));
		dniHsLabel.setBorder(BorderFactory.createStrokeBorder(new BasicStroke(1)));
		handshapesPanel.add(dniHsLabel, c);

	}

	
	private static final Color color2 = new Color(255,255,255);
	private static final Color color1 = new Color(123,166,172);
	/**
	 * Adds wrappers in display order: a wrapper's position in its list becomes its grid column,
	 * and each entry gets one of the two shades above.
	 */
	private void populate() {

		// row 0
		hsRow1.add(createFieldValueWrapper("1", "HSH_001", "1", false, false, color1));
		hsRow1.add(createFieldValueWrapper("18", "HSH_018", "B-L", false, false, color2));
		hsRow1.add(createFieldValueWrapper("93", "HSH_093", "Rlxd", false, false, color1));
		hsRow1.add(createFieldValueWrapper("65", "HSH_065", "O", false, false, color2));
	
	
		// row 1
		hsRow2.add(createFieldValueWrapper("26", "HSH_026", "alt-G/bent-L", false, false, color1));
		hsRow2.add(createFieldValueWrapper("23", "HSH_023", "bent-B", false, false, color2));
		hsRow2.add(createFieldValueWrapper("4", "HSH_004", "5", false, false, color1));
		hsRow2.add(createFieldValueWrapper("44", "HSH_044", "F/9", false, false, color2));
		
		// row 2
		hsRow3.add(createFieldValueWrapper("82", "HSH_082", "S", false, false, color1));
		hsRow3.add(createFieldValueWrapper("51", "HSH_051", "flat-O", false, false, color2));
		hsRow3.add(createFieldValueWrapper("35", "HSH_035", "crvd-5", false, false, color1));
		hsRow3.add(createFieldValueWrapper("77", "HSH_077", "V/2", false, false, color1));
		
	}

	/**
	 * Builds a 10-point plain label showing the value's image, drawn with the default coding
	 * scheme. Its border and background use the palette background color, so cells blend into the
	 * panel; the requested size is the image size plus 5 pixels each way.
	 */
	private JLabel getHandhsapeVisualRepresentation(final SS3FieldValue value) {

		HandShapeImage handshapeImage = new HandShapeImage(value, defaultCodingScheme);
		Image image = handshapeImage.getImage();

		final JLabel label = new JLabel();
		Font lblFont = new Font(label.getFont().getName(), Font.PLAIN, 10);
		label.setFont(lblFont);
		label.setBorder(BorderFactory.createLineBorder(UIPalette.getBackground()));
		label.setBackground(UIPalette.getBackground());
		label.setOpaque(true);

		SameWidhtIcon icon = new SameWidhtIcon(image);

		label.setSize(image.getWidth(null)+5, image.getHeight(null)+5);
		label.setIcon(icon);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				value.getId();
				// A press, not a full click, selects the value: the client receives it and the
				// application state is marked as having an updated collection.
				hsClient.setItem(value);
				SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
			}
		});
		return label;
	}

}
