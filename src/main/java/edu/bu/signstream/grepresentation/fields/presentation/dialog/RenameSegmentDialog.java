package edu.bu.signstream.grepresentation.fields.presentation.dialog;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.TreeNodeVector;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Modal dialog asking for the new name of the selected segment tier. It opens with the tier's
 * current name (without the participant prefix). A name holding the tier separator ":" is
 * refused; after OK {@link #getText()} is the trimmed name, after Cancel it is null.
 */
public class RenameSegmentDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField textField = new JTextField(20);

	private String text = null;

	public RenameSegmentDialog(SignStreamSegmentPanel segmentPanel) {
		super(SS3Singleton.getSignStreamApplication(), "(Re)name Segment Tier", true);
		textField.setText(currentLabel(segmentPanel));

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> accept());
		textField.addActionListener(e -> accept());
		cancel.addActionListener(e -> {
			text = null;
			dispose();
		});

		JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		fieldPanel.add(new JLabel("Segment tier name:"), BorderLayout.NORTH);
		fieldPanel.add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** Takes the typed name unless it holds ":", which separates participant and tier. */
	private void accept() {
		String typed = textField.getText().trim();
		if (typed.contains(":")) {
			SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.TEXT_CONTAINS_SEGMENT_TIER_SEPARATOR);
			return;
		}
		text = typed;
		dispose();
	}

	/** The typed name after OK; null when cancelled or closed. */
	public String getText() {
		return text;
	}

	/** The selected tier's label without its "participant:" prefix; empty when none. */
	private static String currentLabel(SignStreamSegmentPanel segmentPanel) {
		if (segmentPanel == null || segmentPanel.getDatabaseView() == null) {
			return "";
		}
		DefaultMutableTreeNode node = segmentPanel.getDatabaseView().getLabelView().getSelectedNode();
		if (node == null) {
			return "";
		}
		Object obj = node.getUserObject();
		LabelObject label = null;
		if (obj instanceof LabelObject) {
			label = (LabelObject) obj;
		} else if (obj instanceof TreeNodeVector) {
			label = ((TreeNodeVector) obj).getObject();
		}
		if (label == null || label.getLabel() == null) {
			return "";
		}
		String text = label.getLabel();
		int colon = text.indexOf(':');
		return colon >= 0 ? text.substring(colon + 1) : text;
	}
}
