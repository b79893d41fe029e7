/*
 * Panel inside the handshape dialog that lets the user pick handshapes and orientations from a
 * GeneralHandshapePalette_XYZ. On Enter it validates the picks and writes them into the
 * HandShapeBean_XYZ. Two combo boxes switch the palette's handshape set and orientation set, and
 * update() reloads form data into the same instance when the dialog is reused. On success, the
 * selections go to the dominant or non-dominant hand according to the palette type and the panel's
 * dominant hand, the HandShapePanel_XYZ is refreshed, and the dialog is hidden. Any failed check
 * shows an error and leaves the dialog open.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapeBean_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapePanel_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.handshapeTypes.StartEndHandshapesType;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.listener.WeakActionListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.ui.ButtonPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@SuppressWarnings("serial")
public class HandshapePalette_XYZ extends JPanel implements ActionListener {

	private HandShapesPaletteFormBean_XYZ formBean = null;

	private HandShapeBean_XYZ bean = null;

	private GeneralHandshapePalette_XYZ palette = null;

	private HandShapePanel_XYZ hsPanel = null;

	private JDialog dialog = null;

	/**
	 * Button action commands, stored as decimal strings and parsed back in actionPerformed().
	 */
	private final int ENTER = 0;
	private final int CANCEL = 1;
	
	/**
	 * Item order matters: the selected index goes straight to palette.setPalette(), and callers
	 * choose a set by this index.
	 */
	private final JComboBox<String> options = new JComboBox<String>(new String[] { "Basic Gestures", "ASL-All",
			"ASL-Letters", "ASL-Numbers", "ASL-Unmarked" });

	private final JComboBox<String> orientationOptions = new JComboBox<String>(new String[] { "Orientations" });

	public HandshapePalette_XYZ(HandShapesPaletteFormBean_XYZ formBean, HandShapeBean_XYZ bean, SS3CodingScheme scheme, JDialog dialog, int selectedIndex, HandShapePanel_XYZ hsPanel) {
		this.formBean = formBean;
		this.bean = bean;
		this.dialog = dialog;
		this.hsPanel=hsPanel;

		palette = new GeneralHandshapePalette_XYZ(formBean.getValues(), formBean.getSelectedHshImages(), formBean.getSelectedOrientationImages(), scheme, selectedIndex, hsPanel);

		palette.setBorder(new TitledBorder(formBean.getTitle()));

		// Registered before the initial setSelectedIndex() below so that call can drive
		// palette.setPalette(). Swing fires the item event only when the selection actually
		// changes, so selecting the index already chosen, such as 0 on a fresh box, triggers
		// nothing.
		options.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				int selectedIndex = options.getSelectedIndex();
				palette.setPalette(selectedIndex);
			}
		});

		orientationOptions.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent) {
				int selectedIndex = orientationOptions.getSelectedIndex();
				palette.setOrientationPalette(selectedIndex);
			}
		});

		options.setSelectedIndex(selectedIndex);
		orientationOptions.setSelectedIndex(0);

		this.setLayout(new BorderLayout());

		JPanel top = new JPanel(new FlowLayout(FlowLayout.CENTER));
		top.add(new JLabel("Handshapes: "));
		top.add(options);

		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bottom.add(new JLabel("Orientations: "));
		bottom.add(orientationOptions);
		
		JPanel languagePanel = null;
		languagePanel = new JPanel(new BorderLayout());
		languagePanel.add(top, BorderLayout.NORTH);
		languagePanel.add(bottom, BorderLayout.SOUTH);

	       
        JButton enter=new JButton("Enter");
        JButton cancel=new JButton("Cancel");
        ButtonPanel buttonPanel=new ButtonPanel();
        buttonPanel.add(cancel);
        buttonPanel.add(enter);

		this.add(languagePanel, BorderLayout.NORTH);
		this.add(palette, BorderLayout.CENTER);
		this.add(buttonPanel, BorderLayout.SOUTH);

		enter.setActionCommand(String.valueOf(this.ENTER));
		cancel.setActionCommand(String.valueOf(this.CANCEL));
		// Both buttons route to this panel through WeakActionListener, and actionPerformed() tells
		// them apart by action command.
		enter.addActionListener(new WeakActionListener(this, enter));
		cancel.addActionListener(new WeakActionListener(this, cancel));
	    enter.setSelected(true);
	}

	public void update(HandShapesPaletteFormBean_XYZ formBean, HandShapeBean_XYZ bean, int selectedIndex) {
		this.bean = bean;
		this.formBean = formBean;
		// The same no-event rule as in the constructor applies: the palette switches sets only if
		// the index differs from the current one.
		options.setSelectedIndex(selectedIndex);
		orientationOptions.setSelectedIndex(0);
		palette.setSelectedHshImages(formBean.getSelectedHshImages());
		palette.setSelectedOrientationImages(formBean.getSelectedOrientationImages());
		palette.setBorder(new TitledBorder(formBean.getTitle()));
		palette.repaint();

	}

	public void actionPerformed(ActionEvent ae){
		String str=ae.getActionCommand();
		// Both selections are read before the command is checked, even for Cancel.
		ArrayList<HandShapeImage> selectedHandshapes = palette.getSelectedHandshapes();
		ArrayList<OrientationImage> selectedOrientations = palette.getSelectedOrientations();
		switch (Integer.parseInt(str)){
			case ENTER:
				// Checks run in order, and the first failure breaks out of the switch, leaving the
				// bean untouched and the dialog visible. A one-frame gloss allows at most one
				// handshape and does not compare orientation counts. Otherwise, a DIFFERENT
				// start/end setting rejects exactly one handshape, and the counts must match: 2
				// handshapes with 1 orientation fails.
				if (hsPanel.isOneFrameGloss()) {
					if (selectedHandshapes.size()>1) {
						SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SELECT_GESTURE_HANDSHAPES_EXACTLY_ONE);
						break;
					}
				} else {
					if (hsPanel.getSelectedSameDifStartEndHandshapes() == StartEndHandshapesType.DIFFERENT && selectedHandshapes.size() == 1) {
						SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.SELECT_GESTURE_HANDSHAPES_MULTIPLE);
						break;
					} else if (selectedHandshapes.size() != selectedOrientations.size()) {
						SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_SELECT_HANDSHAPES_ORIENTATIONS);
						break;
					}
				}
				// True when a non-empty list holds only do-not-include images. For example, one
				// such handshape with one real orientation is rejected, while one next to a real
				// handshape passes. Empty lists never count.
				boolean onlyNoneImage = false;
				onlyNoneImage = onlyNoneImage || (selectedHandshapes.size()>0 && selectedHandshapes.stream().allMatch(img -> img.getSS3FieldValue().getIid().equalsIgnoreCase(Util.DNI_HANDSHAPE_IMAGE_ID)));
				onlyNoneImage = onlyNoneImage || (selectedOrientations.size()>0 && selectedOrientations.stream().allMatch(img -> img.getSS3FieldValue().getIid().equalsIgnoreCase(Util.DNI_ORIENTATION_IMAGE_ID)));
					
				if (onlyNoneImage) {
					SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.GESTURE_CANNOT_SELECT_ONLY_NONE);
				} else {
					bean.setUpdated(true);
					// With a right dominant hand, RIGHT fills the dominant lists and LEFT the
					// non-dominant ones; the mapping flips for a left dominant hand. A null
					// palette type matches no branch, so only the updated flag is set.
					if(formBean.getPaletteType()==HandShapesPaletteFormBean_XYZ.PaletteType.RIGHT){
						if (hsPanel.getAssociatedFieldsPanel().isDominantHandRight())
							{ bean.setSelectedDomHandShapeImages(selectedHandshapes); bean.setSelectedDomOrientationImages(selectedOrientations); }
						else 
							{ bean.setSelectedNdomHandShapeImages(selectedHandshapes); bean.setSelectedNdomOrientationImages(selectedOrientations); }
					}
					if(formBean.getPaletteType()==HandShapesPaletteFormBean_XYZ.PaletteType.LEFT) {
						if (hsPanel.getAssociatedFieldsPanel().isDominantHandRight())
							{ bean.setSelectedNdomHandShapeImages(selectedHandshapes); bean.setSelectedNdomOrientationImages(selectedOrientations); }
						else 
							{ bean.setSelectedDomHandShapeImages(selectedHandshapes); bean.setSelectedDomOrientationImages(selectedOrientations); }
					}
					if(formBean.getPaletteType()==HandShapesPaletteFormBean_XYZ.PaletteType.RIGHT_N_LEFT) {
						// Both hands receive the same list objects.
						bean.setSelectedDomHandShapeImages(selectedHandshapes); bean.setSelectedNdomHandShapeImages(selectedHandshapes);
						bean.setSelectedDomOrientationImages(selectedOrientations); bean.setSelectedNdomOrientationImages(selectedOrientations);
					}
					// The panel is redrawn from all four bean lists, so a hand not edited here
					// keeps its previous images.
					hsPanel.updateSelectedHandshapesPanels(bean.getSelectedDomHandShapeImages(), bean.getSelectedNdomHandShapeImages(),
							                               bean.getSelectedDomOrientationImages(), bean.getSelectedNdomOrientationImages());
					dialog.setVisible(false);
				}
				break;
			case CANCEL :
				// Cancel hides the dialog without changing the bean.
				dialog.setVisible(false);
				break;
		}
	}

	public GeneralHandshapePalette_XYZ getPalette() {
		return palette;
	}
	
}
