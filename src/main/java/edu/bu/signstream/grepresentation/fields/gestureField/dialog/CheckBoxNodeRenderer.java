package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws the gesture types of a {@link CheckBoxTree} as check boxes, ticked when the type's node is
 * selected, and the other nodes (the root, gesture categories) as bold labels.
 */
public class CheckBoxNodeRenderer implements TreeCellRenderer {

	/**
	 * One check box is reused for every type row. Each call resets its text, tick and enabled
	 * state.
	 */
	private final JCheckBox leafRenderer = new JCheckBox();
	private final DefaultTreeCellRenderer nodeRenderer = new DefaultTreeCellRenderer();

	public CheckBoxNodeRenderer() {
		// A non-opaque box lets the tree's background and selection colour show through.
		leafRenderer.setOpaque(false);
		// The look and feel may supply no tree font. In that case the box keeps its own font.
		Font font = UIManager.getFont("Tree.font");
		if (font != null) {
			leafRenderer.setFont(font);
		}
		// Without icons, category labels line up with the check boxes.
		nodeRenderer.setLeafIcon(null);
		nodeRenderer.setOpenIcon(null);
		nodeRenderer.setClosedIcon(null);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			boolean expanded, boolean leaf, int row, boolean hasFocus) {
		if (CheckBoxTree.isTickable(value)) {
			// This cast holds because isTickable has already checked for a DefaultMutableTreeNode.
			Object userObject = ((DefaultMutableTreeNode) value).getUserObject();
			leafRenderer.setText(userObject.toString());
			// The tick is the tree selection itself. No separate checked state is kept.
			leafRenderer.setSelected(selected);
			leafRenderer.setEnabled(tree.isEnabled());
			return leafRenderer;
		}
		// inner nodes are never shown selected: only leaves can be ticked
		Component c = nodeRenderer.getTreeCellRendererComponent(tree, value, false, expanded, leaf, row, false);
		c.setFont(tree.getFont().deriveFont(Font.BOLD));
		return c;
	}
}
