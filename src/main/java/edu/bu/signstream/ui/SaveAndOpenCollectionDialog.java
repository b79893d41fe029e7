package edu.bu.signstream.ui;

import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Asked before another collection is opened while the open one has unsaved changes:
 * "Don't Save" opens at once, "Save" saves the open collection first and opens only if the save
 * succeeded, "Cancel" returns to the open collection. The dialog is modal and reused.
 */
public class SaveAndOpenCollectionDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final SS3SignStreamApplication application;

    public SaveAndOpenCollectionDialog(SS3SignStreamApplication application) {
        // Modal, so showing it waits until a button hides it.
        super(application, "Save Resource", true);
        this.application = application;

        JButton dontSaveBtn = new JButton("Don't Save");
        JButton cancelBtn = new JButton("Cancel");
        JButton saveBtn = new JButton("Save");

        dontSaveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hidden, not disposed, so the dialog can be shown again; each button hides it
                // before the next step runs.
                setVisible(false);
                openCollection();
            }
        });
        cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                returnToOpenCollection();
            }
        });
        saveBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
                DefaultMutableTreeNode node = collectionNode();
                // Saves only when the collection node has children. Otherwise nothing is saved,
                // and the flag alone decides below.
                if (node != null && node.children().hasMoreElements())
                    SaveAndOpenCollectionDialog.this.application.saveDatabaseToFile(node, SS3SignStreamApplication.SAVE);
                // A successful save clears the flag; otherwise the changes are kept on screen.
                if (SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated())
                    returnToOpenCollection();
                else
                    openCollection();
            }
        });

        ButtonPanel buttonPanel = new ButtonPanel();
        buttonPanel.add(dontSaveBtn);
        buttonPanel.add(cancelBtn);
        buttonPanel.add(saveBtn);

        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JLabel(" Do you want to save the changes you made to Collection?"), BorderLayout.CENTER);
        panel.add(buttonPanel, BorderLayout.SOUTH);
        panel.add(new JLabel("  "), BorderLayout.WEST);
        Dimension d = panel.getPreferredSize();
        // 10 px wider and 40 px taller than the content needs, as margins.
        panel.setPreferredSize(new Dimension(d.width + 10, d.height + 40));

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(40, 40));
        contentPane.add(panel, BorderLayout.CENTER);

        setLocation(new Point(150, 150));
        pack();
    }

    /**
     * @return the collection node of the navigation tree (the root's first child, or its first
     *         child when that is a nested collection node), or null when the tree is empty
     */
    private DefaultMutableTreeNode collectionNode() {
        DefaultMutableTreeNode rootNode = application.getDatabaseDelegate().getMutableTreeNode();
        // Empty tree: null, which openCollection passes on as it is.
        if (rootNode.getChildCount() == 0)
            return null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(0);
        if (node.getChildCount() > 0) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(0);
            // A String user object marks the nested collection node.
            if (child.getUserObject() instanceof String)
                node = child;
        }
        return node;
    }

    private void openCollection() {
        JTree tree = application.getSignStreamSegmentPanel().getDbNavigationPanel().getJTree();
        DefaultMutableTreeNode rootNode = application.getDatabaseDelegate().getMutableTreeNode();
        // The node is looked up again, so the tree as it stands after a save is used.
        application.openDatabaseSS3(tree, rootNode, collectionNode());
    }

    /**
     * Undoes what the Open command did before asking: shows the macro unit dialog again when
     * nothing is loaded, else unblocks the main window.
     */
    private void returnToOpenCollection() {
        // Both conditions are needed. Without a macro unit dialog, the window is unblocked even
        // when nothing is loaded.
        if (application.getSignStreamSegmentPanel().getSS3Database().isEmpty()
                && application.getMacroUnitDialog() != null)
            application.getMacroUnitDialog().setVisible(true);
        else
            application.unblock();
    }
}
