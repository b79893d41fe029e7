package edu.bu.signstream.grepresentation.fields.presentation.dialog;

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
 * Modal dialog asking for the new name of the selected temporal partition (or of the partition
 * of the selected tier). It opens with the current name; after OK {@link #getText()} is the
 * trimmed name, after Cancel it is null.
 */
public class RenameTemporalPartitionDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField textField = new JTextField(20);

	private String text = null;

	public RenameTemporalPartitionDialog(SignStreamSegmentPanel segmentPanel) {
		super(SS3Singleton.getSignStreamApplication(), "Rename Temporal Partition", true);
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
		fieldPanel.add(new JLabel("Temporal partition name:"), BorderLayout.NORTH);
		fieldPanel.add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(ok);
		pack();
	}

	private void accept() {
		text = textField.getText().trim();
		dispose();
	}

	/** The typed name after OK; null when cancelled or closed. */
	public String getText() {
		return text;
	}

	/** The label of the selected partition (the parent's when a tier is selected); empty when none. */
	private static String currentLabel(SignStreamSegmentPanel segmentPanel) {
		if (segmentPanel == null || segmentPanel.getDatabaseView() == null) {
			return "";
		}
		DefaultMutableTreeNode node = segmentPanel.getDatabaseView().getLabelView().getSelectedNode();
		if (node == null) {
			return "";
		}
		if (node.getLevel() == 2) {
			node = (DefaultMutableTreeNode) node.getParent();
		}
		Object obj = node.getUserObject();
		LabelObject label = null;
		if (obj instanceof LabelObject) {
			label = (LabelObject) obj;
		} else if (obj instanceof TreeNodeVector) {
			label = ((TreeNodeVector) obj).getObject();
		}
		return (label == null || label.getLabel() == null) ? "" : label.getLabel();
	}
}
