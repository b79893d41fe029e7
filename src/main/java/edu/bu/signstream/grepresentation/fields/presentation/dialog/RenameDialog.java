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
 * Modal dialog asking for a new name of what is selected in the label view (a temporal partition
 * or a segment tier). It opens with the current name; after OK {@link #getText()} is the trimmed
 * name, after Cancel it is null. Subclasses may refuse a typed name.
 */
public abstract class RenameDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JTextField textField = new JTextField(20);

	private String text = null;

	protected RenameDialog(String title, String prompt, String currentName) {
		// Modal, so setVisible(true) blocks until dispose(); getText() is meant to be read after
		// it returns.
		super(SS3Singleton.getSignStreamApplication(), title, true);
		textField.setText(currentName);

		JButton ok = new JButton("OK");
		JButton cancel = new JButton("Cancel");
		ok.addActionListener(e -> accept());
		// Enter in the text field runs the same accept() as OK, so the subclass check applies
		// there too.
		textField.addActionListener(e -> accept());
		cancel.addActionListener(e -> {
			// Cancel always leaves getText() null, even if an earlier showing was accepted.
			text = null;
			dispose();
		});

		JPanel fieldPanel = new JPanel(new BorderLayout(5, 5));
		fieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		fieldPanel.add(new JLabel(prompt), BorderLayout.NORTH);
		fieldPanel.add(textField, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(cancel);
		buttons.add(ok);
		getContentPane().add(fieldPanel, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		// Enter anywhere in the dialog presses OK.
		getRootPane().setDefaultButton(ok);
		pack();
	}

	/** Whether the typed (trimmed) name may be taken; a refusing subclass tells the user why. */
	protected boolean isAcceptable(String typed) {
		return true;
	}

	private void accept() {
		// Trimmed: "  Face  " becomes "Face". An empty or all-blank entry becomes "", which the
		// base check accepts.
		String typed = textField.getText().trim();
		if (!isAcceptable(typed)) {
			// A refused name leaves the dialog open and the previous text unchanged.
			return;
		}
		text = typed;
		dispose();
	}

	/** The typed name after OK; null when cancelled or closed. */
	public String getText() {
		return text;
	}

	/** The node selected in the panel's label view; null when none. */
	protected static DefaultMutableTreeNode selectedNode(SignStreamSegmentPanel segmentPanel) {
		// No panel or no database view means no selection, not an error.
		if (segmentPanel == null || segmentPanel.getDatabaseView() == null) {
			return null;
		}
		return segmentPanel.getDatabaseView().getLabelView().getSelectedNode();
	}

	/** The label text of the node; null when it has none. */
	protected static String labelOf(DefaultMutableTreeNode node) {
		if (node == null) {
			return null;
		}
		Object obj = node.getUserObject();
		LabelObject label = null;
		// The user object is either a LabelObject or a TreeNodeVector wrapping one; any other
		// object gives null.
		if (obj instanceof LabelObject) {
			label = (LabelObject) obj;
		} else if (obj instanceof TreeNodeVector) {
			label = ((TreeNodeVector) obj).getObject();
		}
		return label == null ? null : label.getLabel();
	}
}
