package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.Segment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The label column of the database view: a tree of the display time period, the temporal
 * partitions (level 1) and their segment tiers (level 2), one row per track of the database view
 * and in line with it. The nodes hold the label objects. The selected node is what the Macro Unit
 * menu's tier and partition commands act on; its track is highlighted. The default tier of a
 * partition is shown in bold.
 */
public class LabelViewTemporalPartitions extends JPanel
{
    private static final long serialVersionUID = 1L;

    private final Segment segment;

    private final SegmentGraphicRepresentation rep;

    /**
     * This empty root is replaced by loadLabels.
     */
    private final JTree tree = new JTree(new DefaultMutableTreeNode());

    public LabelViewTemporalPartitions(Segment segment, SegmentGraphicRepresentation rep)
    {
        this.segment = segment;
        this.rep = rep;
        setLayout(new BorderLayout());
        setBackground(Palette.BACKGROUND_COLOR);
        // the first row starts where the database view draws its first track
        int top = (int) (SegmentGraphReprUtil.cellHeight * .5) + SegmentGraphReprUtil.axesTopHeight
                + SegmentGraphReprUtil.linenHeight;
        setBorder(BorderFactory.createEmptyBorder(top, 0, 0, 0));

        tree.setRootVisible(false);
        tree.setShowsRootHandles(false);
        tree.setRowHeight(SegmentGraphReprUtil.cellHeight);
        // Zero clicks keeps clicks from expanding or collapsing rows.
        tree.setToggleClickCount(0);
        tree.setBackground(Palette.BACKGROUND_COLOR);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // left and right step the video frame by frame (window keys), even with the tree focused
        for (String key : new String[] {"LEFT", "RIGHT", "KP_LEFT", "KP_RIGHT"}) {
            // Binding to "none" removes the tree's own left/right handling; up and down still move
            // the selection.
            tree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(key), "none");
        }
        // rows must stay in line with the tracks, so nothing collapses
        tree.addTreeWillExpandListener(new TreeWillExpandListener() {
            public void treeWillExpand(TreeExpansionEvent event)
            {
            }

            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
            {
                // Vetoing every collapse keeps each row tied to its track.
                throw new ExpandVetoException(event);
            }
        });
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean hasFocus)
            {
                super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                // Rows are drawn without icons.
                setIcon(null);
                Object uo = ((DefaultMutableTreeNode) value).getUserObject();
                // The user object may be a TreeNodeVector or a LabelObject; anything else is drawn
                // in the plain font.
                LabelObject label = uo instanceof TreeNodeVector ? ((TreeNodeVector) uo).getObject()
                        : uo instanceof LabelObject ? (LabelObject) uo : null;
                setFont(getFont().deriveFont(label != null && label.isDefaultSegmentTier() ? Font.BOLD : Font.PLAIN));
                return this;
            }
        });
        // This also fires for selections made from code, such as those in loadLabels.
        tree.addTreeSelectionListener(e -> highlightSelectedTrack());
        add(tree, BorderLayout.CENTER);
        loadLabels();
    }

    /**
     * Builds the tree again from the segment's presentation labels, keeping the selected row's
     * labels selected when they still exist (else the first temporal partition is selected).
     */
    public void loadLabels()
    {
        // The path is read before the model is replaced. It is kept as label text because the new
        // nodes are new objects.
        ArrayList<String> selectedPath = labelPath(getSelectedNode());
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(
                segment.getRootLabelObject().getPresentationLabelObject());
        addChildren(root, segment.getRootLabelObject().getPresentationLabelObject());
        tree.setModel(new DefaultTreeModel(root));
        // getRowCount grows as rows expand, so this loop reaches every level.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        DefaultMutableTreeNode toSelect = findByLabels(root, selectedPath);
        // Index 1 skips the first row, the display time period, and so lands on the first temporal
        // partition.
        if (toSelect == null && root.getChildCount() > 1) {
            toSelect = (DefaultMutableTreeNode) root.getChildAt(1);
        } else if (toSelect == null && root.getChildCount() > 0) {
            // With a single child, that child is selected.
            toSelect = (DefaultMutableTreeNode) root.getChildAt(0);
        }
        if (toSelect != null) {
            // Selecting fires the selection listener, which updates the track highlight.
            setSelectedNode(new TreePath(toSelect.getPath()));
        }
        revalidate();
        repaint();
    }

    private static void addChildren(DefaultMutableTreeNode node, LabelObject label)
    {
        for (LabelObject child : label.getChildrenAsList()) {
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
            node.add(childNode);
            addChildren(childNode, child);
        }
    }

    private static ArrayList<String> labelPath(DefaultMutableTreeNode node)
    {
        ArrayList<String> path = new ArrayList<String>();
        // The root is left out, and a null node gives an empty path. Siblings with the same label
        // give equal paths.
        for (DefaultMutableTreeNode n = node; n != null && n.getParent() != null; n = (DefaultMutableTreeNode) n.getParent()) {
            path.add(0, String.valueOf(n.getUserObject()));
        }
        return path;
    }

    private static DefaultMutableTreeNode findByLabels(DefaultMutableTreeNode root, ArrayList<String> path)
    {
        if (path.isEmpty()) {
            return null;
        }
        Enumeration<?> e = root.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            // The root's own path is empty, so it is skipped. Among equal paths, the first in
            // breadth-first order wins.
            if (node != root && labelPath(node).equals(path)) {
                return node;
            }
        }
        return null;
    }

    /**
     * @return the selected node, or null
     */
    public DefaultMutableTreeNode getSelectedNode()
    {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    public void setSelectedNode(TreePath path)
    {
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Selects the row of the given track, when it has one.
     */
    void selectWrapper(FieldWrapper wrapper)
    {
        Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            Object uo = node.getUserObject();
            // The wrapper is matched by identity; a null wrapper selects the first non-root row
            // that has none.
            if (uo instanceof LabelObject && ((LabelObject) uo).getWrapper() == wrapper && node.getParent() != null) {
                setSelectedNode(new TreePath(node.getPath()));
                return;
            }
        }
    }

    /**
     * Highlights the track of the selected row in the database view and no other.
     */
    private void highlightSelectedTrack()
    {
        DefaultMutableTreeNode node = getSelectedNode();
        FieldWrapper selected = null;
        if (node != null) {
            Object uo = node.getUserObject();
            LabelObject label = uo instanceof TreeNodeVector ? ((TreeNodeVector) uo).getObject()
                    : uo instanceof LabelObject ? (LabelObject) uo : null;
            selected = label != null ? label.getWrapper() : null;
        }
        for (FieldWrapper wrapper : rep.getFieldWrappersCollection().getWrappers()) {
            // Only this rep's wrappers are touched; every other one is unhighlighted.
            wrapper.setSelectedNHighlighted(wrapper == selected);
        }
        rep.repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension d = super.getPreferredSize();
        // The label column is never narrower than UTTERANCE_VIEW_LABEL_PANEL_WIDTH.
        return new Dimension(Math.max(d.width, SegmentGraphReprUtil.UTTERANCE_VIEW_LABEL_PANEL_WIDTH), d.height);
    }
}
