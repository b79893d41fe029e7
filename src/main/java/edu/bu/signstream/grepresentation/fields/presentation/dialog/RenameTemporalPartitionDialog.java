package edu.bu.signstream.grepresentation.fields.presentation.dialog;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Modal dialog asking for the new name of the selected temporal partition (or of the partition
 * of the selected tier). It opens with the current name; after OK {@link #getText()} is the
 * trimmed name, after Cancel it is null.
 */
public class RenameTemporalPartitionDialog extends RenameDialog {

	private static final long serialVersionUID = 1L;

	public RenameTemporalPartitionDialog(SignStreamSegmentPanel segmentPanel) {
		super("Rename Temporal Partition", "Temporal partition name:", currentLabel(segmentPanel));
	}

	/** The label of the selected partition (the parent's when a tier is selected); empty when none. */
	private static String currentLabel(SignStreamSegmentPanel segmentPanel) {
		DefaultMutableTreeNode node = selectedNode(segmentPanel);
		// A level-2 node is taken as a tier, so its parent partition's name is shown. Any other
		// level uses the node itself.
		if (node != null && node.getLevel() == 2) {
			node = (DefaultMutableTreeNode) node.getParent();
		}
		String text = labelOf(node);
		return text == null ? "" : text;
	}
}
