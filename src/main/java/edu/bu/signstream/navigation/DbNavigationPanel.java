package edu.bu.signstream.navigation;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Left-hand panel of the main window: the navigation tree of the open collection (root,
 * collection, macro units), built on the delegate's tree model. Selecting a macro unit marks it
 * for the Macro Unit menu commands; it does not load anything by itself.
 */
public class DbNavigationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final DatabaseDelegate delegate;
    private final JTree tree;

    public DbNavigationPanel(SignStreamSegmentPanel segmentPanel, DatabaseDelegate delegate) {
        super(new BorderLayout());
        this.delegate = delegate;
        tree = new JTree(delegate.getTreeModel());
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        // One macro unit at a time can be marked.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    public JTree getJTree() {
        return tree;
    }

    public DatabaseDelegate getDatabaseDelegate() {
        return delegate;
    }

    /**
     * Shows the tree under this root (the delegate's root, or a macro unit's own navigation
     * node) with its first two levels expanded, after its nodes have changed.
     */
    public void refresh(DefaultMutableTreeNode root) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        // Reloading the same root makes the tree re-read nodes changed without model events.
        if (model.getRoot() != root)
            model.setRoot(root);
        else
            model.reload(root);
        // Row 0 must open first; only then is row 1 the collection, which the next line opens.
        tree.expandRow(0);
        tree.expandRow(1);
        tree.repaint();
    }
}
