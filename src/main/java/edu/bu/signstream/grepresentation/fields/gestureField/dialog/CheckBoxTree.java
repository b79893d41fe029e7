package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureType;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A tree of gesture categories whose gesture types are ticked on and off with the mouse: the
 * selected type nodes are the ticked ones (see {@link CheckBoxNodeRenderer}). A click on a type
 * adds it to the selection; the selection model the owner installs decides what adding means (the
 * gesture type panel makes it a toggle of that type alone). Clicks on other nodes only expand and
 * collapse them.
 */
public class CheckBoxTree extends JTree {

	private static final long serialVersionUID = 1L;

	public CheckBoxTree(DefaultMutableTreeNode root) {
		super(root);
		// Discontiguous selection allows several types to be ticked at once, even under different
		// categories.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		setShowsRootHandles(true);
	}

	/**
	 * A left press on a type row adds the type to the selection instead of replacing the
	 * selection; the press, its release and its click are not passed on, so the tree's own
	 * handling does not undo the tick.
	 */
	@Override
	protected void processMouseEvent(MouseEvent e) {
		TreePath path = getPathForLocation(e.getX(), e.getY());
		// Only left-button events on type rows are intercepted. Everything else reaches JTree
		// unchanged.
		if (path != null && isTickable(path.getLastPathComponent()) && SwingUtilities.isLeftMouseButton(e)) {
			int id = e.getID();
			if (id == MouseEvent.MOUSE_PRESSED) {
				// Focus is requested here because JTree's own press handling, which would do it,
				// is skipped.
				requestFocusInWindow();
				// Adding still works even though the set methods below ignore their calls.
				addSelectionPath(path);
				e.consume();
				return;
			}
			// If the release or click were passed on, JTree could replace the selection and undo
			// the tick.
			if (id == MouseEvent.MOUSE_RELEASED || id == MouseEvent.MOUSE_CLICKED) {
				e.consume();
				return;
			}
		}
		// Category and root rows get JTree's normal handling, such as expand and collapse.
		super.processMouseEvent(e);
	}

	/**
	 * The selection is the set of ticks, so it is not replaced by a plain selection (a click on a
	 * category, arrow keys): ticks change only through adding, removing or clearing.
	 */
	@Override
	public void setSelectionPath(TreePath path) {
	}

	/**
	 * This is ignored for the same reason as setSelectionPath.
	 */
	@Override
	public void setSelectionPaths(TreePath[] paths) {
	}

	@Override
	public void setSelectionRow(int row) {
	}

	@Override
	public void setSelectionRows(int[] rows) {
	}

	@Override
	public void setSelectionInterval(int index0, int index1) {
	}

	/**
	 * Collapsing a category keeps the ticks of its types (a tree would otherwise drop them).
	 */
	@Override
	protected boolean removeDescendantSelectedPaths(TreePath path, boolean includePath) {
		// Returning false tells JTree that no selected path below was removed.
		return false;
	}

	/**
	 * True for a node that can be ticked: a leaf holding a gesture type (not the root, not a
	 * category without types).
	 */
	static boolean isTickable(Object node) {
		// A category without types is a leaf as well, but its user object is not a GestureType.
		return node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).isLeaf()
				&& ((DefaultMutableTreeNode) node).getUserObject() instanceof GestureType;
	}
}
