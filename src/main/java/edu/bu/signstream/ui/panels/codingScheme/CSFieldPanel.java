/*
 * Lets a user choose, for one segment, which coding-scheme fields are displayed and in which
 * color, and add, edit or delete fields. Four JXTreeTables (nonmanual, manual, custom, gesture)
 * are built from the default coding scheme plus the segment's label objects, and each row is a
 * seven-slot Object array read through the ARRAY_INDEX_ constants. Selection listeners report the
 * chosen row to setSelectedTreeTableNode, which enables the buttons, and the add and edit editors
 * receive this panel so they can call addNewField, updateField and their custom twins. Deletions
 * wait in deletedFields until apply, which Done runs before closing, while Cancel rebuilds every
 * tree through discard.
 */
package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.Pair;
import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Sorter;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.FieldsGroup;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.CustomFieldsView;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.GlossNRelatedView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.NonmanualFieldsView;
import edu.bu.signstream.grepresentation.view.RootLabelObject;
import edu.bu.signstream.grepresentation.view.SegmentControlPanel;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.ui.textgrid.OpenTextGridDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;
import org.jdesktop.swingx.treetable.MutableTreeTableNode;
import org.jdesktop.swingx.treetable.TreeTableNode;

/**
 * Panel hosted by a CSFieldDialog. It is the ActionListener for its own buttons, and it is handed
 * to the selection listeners and field editor panels it creates so they can call back into it.
 */
public class CSFieldPanel extends JPanel implements ActionListener {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Owning dialog; close disposes it, and the new-field and edit dialogs use it as their parent
	 * window.
	 */
	private final CSFieldDialog dialog;
	private SignStreamSegmentPanel segmentPanel = null;
	private Segment segment = null;
	private PresentationField parentField;
	
	private NonmanualFieldsView nonManualView;
	private GlossNRelatedView glossNRelatedView;
	private CustomFieldsView customView;
	private GestureNRelatedView gestureView;
	private SegmentGraphicRepresentation rep = null;
	private CodingSchemaFieldNode fieldsRootNode;   // root Node of Nonmanual Fields tree-table
	/**
	 * Roots of the other three tree-tables. Each populate method replaces its root, and discard
	 * hands the new root to the matching table model, so these point at the tree currently shown.
	 */
	private CodingSchemaFieldNode manualFieldsRootNode;
	private CodingSchemaFieldNode customFieldsRootNode;
	private CodingSchemaFieldNode gestureFieldsRootNode;
	
	private JXTreeTable nmFieldsTable;   // Nonmanual Fields tree-table
	private JXTreeTable manualFieldsTable;
	private JXTreeTable customFieldsTable;
	private JXTreeTable gestureFieldsTable;
	/**
	 * The edit dialog is built once, modal, and reused for every edit; a new editor panel is added
	 * to it each time Edit runs.
	 */
	private JDialog editFieldDialog = null;
	private AddOrUpdateField editFieldPanel = null;
	private AddOrUpdateCustomField editCustomFieldPanel = null;
	
	private SelectionListener selectionListener = null;
    private manualSelectionListener manualSelectionListener = null;
    private CustomSelectionListener customSelectionListener = null;
    private GestureSelectionListener gestureSelectionListener = null;
	/**
	 * Row last reported by a selection listener. Delete, Edit, updateField, updateCustomField and
	 * both New dialogs act on it, and discard resets it to null.
	 */
	private MutableTreeTableNode selectedNode = null;
	/**
	 * Field ID kept for the utterance-index button; setSelectedNodeID ignores null, so the last
	 * non-null ID stays.
	 */
	private String selectedNodeID = null;
	
	private final JButton newFieldBtn = new JButton("New Nonmanual Field");
    private final JButton newCustomFieldBtn = new JButton("New Custom Field");
    private JButton importTextGridBtn = new JButton("Import TextGrid...");
	private JButton deleteBtn = new JButton("Delete");
	private JButton editBtn = new JButton("Edit Field");
	private JButton cancelBtn = new JButton("Cancel");
	private JButton doneBtn = new JButton("Done");
	private JButton indexBtn = new JButton("Set Field to Utterance Index");
	
	/**
	 * Sentinel meaning no known group. getGroup and getCustomGroup return it for null or unmatched
	 * nodes, and addNewField and addNewCustomField treat any group ID at or above it as no group.
	 */
	public static final int BAD_GROUP_NUMBER = 99;
	
	/**
	 * Slot positions in each row's Object array: name, label, Display checkbox, Data marker,
	 * color, preview flag and field ID. The table models use the same order for their columns, and
	 * the ID and preview columns are later removed from view in getTreeTableScrollPanel.
	 */
	private final int ARRAY_INDEX_FIELD_NAME = 0;
	private final int ARRAY_INDEX_FIELD_LABEL = 1;
	private final int ARRAY_INDEX_VISIBLE = 2;
	private final int ARRAY_INDEX_DATA = 3;
	private final int ARRAY_INDEX_COLOR = 4;
	private final int ARRAY_INDEX_PREVIEW = 5;
	private final int ARRAY_INDEX_FIELD_ID = 6;
	
	/**
	 * Field IDs whose Display checkbox cannot be edited in the table of that kind, and which
	 * setSelectedField skips. The custom list is empty, so no custom row is blocked this way.
	 */
	private final List<String> glossAndHandFieldIDs = Arrays.asList(Util.DOM_GLOSS_FIELD_ID, Util.NDOM_GLOSS_FIELD_ID, Util.DOM_HAND_FIELD_ID, Util.NDOM_HAND_FIELD_ID, Util.FREE_TEXT_FIELD_ID);
	private final List<String> customPredefinedFieldIDs = Arrays.asList();
	private final List<String> gestureAndHandFieldIDs = Arrays.asList(Util.DOM_GESTURE_FIELD_ID, Util.NDOM_GESTURE_FIELD_ID, Util.DOM_GESTURE_HAND_FIELD_ID, Util.NDOM_GESTURE_HAND_FIELD_ID, Util.DOM_GESTURE_HANDSHAPE_FIELD_ID, Util.NDOM_GESTURE_HANDSHAPE_FIELD_ID, Util.DOM_GESTURE_ORIENTATION_FIELD_ID, Util.NDOM_GESTURE_ORIENTATION_FIELD_ID);
	
	/**
	 * Action-command codes: each button's command is one of these numbers as text, and
	 * actionPerformed parses it back with Integer.parseInt. The TextGrid button has its own lambda
	 * and does not pass through actionPerformed.
	 */
	private final int NEW_FIELD = 8;
	private final int NEW_CUSTOM_FIELD = 88;
	private final int DELETE = 9;
	private final int EDIT = 10;
	private final int CANCEL = 11;
	private final int DONE = 12;
	private final int INDEX = 13;
	
	private GridBagConstraints gbc = new GridBagConstraints();
	/**
	 * Member IDs appended by each populate method in group order; each rebuild through discard
	 * appends again, and nothing in this class removes entries.
	 */
	private ArrayList<String> fieldIDs = new ArrayList<String>();
	
	/**
	 * Fields created or regrouped during this session, appended by addNewField and
	 * addNewCustomField.
	 */
	private ArrayList<SS3Field> recentlyAddedFields = new ArrayList<>();
	/**
	 * Deletions confirmed by the user but not yet carried out. Each pair keeps the field and its
	 * row so apply can tell a nonmanual label from a custom one; discard empties the list, so
	 * Cancel drops every queued deletion.
	 */
	private List<Pair<SS3Field, CodingSchemaFieldNode>> deletedFields = new ArrayList<>();
	
	/**
	 * Non-modal dialog shared by the New Nonmanual and New Custom buttons; it is created on first
	 * use and reused, with the panel for the pressed button kept in newFieldPanel or
	 * newCustomFieldPanel.
	 */
	private JDialog newFieldDialog = null;
	private AddOrUpdateField newFieldPanel = null;
    private AddOrUpdateCustomField newCustomFieldPanel = null;
	
	
	public CSFieldPanel(SignStreamSegmentPanel segmentPanel, Segment segment, NonmanualFieldsView nonManualView,
			CSFieldDialog dialog, GlossNRelatedView glossNRelatedView, CustomFieldsView customView,
            GestureNRelatedView gestureView, PresentationField parentField) {
		this.segmentPanel = segmentPanel;
		this.nonManualView = nonManualView;
		this.glossNRelatedView = glossNRelatedView;
		this.customView = customView;
		this.gestureView = gestureView;
		this.segment = segment;
		this.dialog = dialog;
		this.parentField = parentField;
		// initUI must run last: every populate method reads segment, and populating the manual
		// table reads glossNRelatedView's field wrappers.
		initUI();
	}
	
	public CSFieldDialog dialog(){
        return dialog;
    }

	/**
	 * Wires the buttons, builds the four tables and lays everything out. Edit, Delete and both New
	 * buttons start disabled and are enabled only by setSelectedTreeTableNode once a row is
	 * chosen; Cancel and Done start enabled and are not disabled anywhere in this class.
	 */
	private void initUI(){
		
		deleteBtn.setEnabled(false);
		editBtn.setEnabled(false);
        newFieldBtn.setEnabled(false);
        newCustomFieldBtn.setEnabled(false);
        
        newFieldBtn.setActionCommand(NEW_FIELD + "");
        newFieldBtn.addActionListener(this);

        newCustomFieldBtn.setActionCommand(NEW_CUSTOM_FIELD + "");
        newCustomFieldBtn.addActionListener(this);
        
        importTextGridBtn.addActionListener(event -> importTextGrid());
		
        deleteBtn.setActionCommand(DELETE + "");
		deleteBtn.addActionListener(this);
		
		editBtn.setActionCommand(EDIT + "");
		editBtn.addActionListener(this);
		
		cancelBtn.setActionCommand(CANCEL + "");
		cancelBtn.addActionListener(this);
		
		doneBtn.setActionCommand(DONE + "");
		doneBtn.addActionListener(this);
		
		indexBtn.setActionCommand(INDEX + "");
		indexBtn.addActionListener(this);
		
		// All four selection listeners get the same default coding scheme and segment panel, and
		// this panel as their callback target.
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		selectionListener = new SelectionListener(this, scheme, this.segmentPanel);
		manualSelectionListener = new manualSelectionListener(this, scheme, this.segmentPanel);
		customSelectionListener = new CustomSelectionListener(this, scheme, this.segmentPanel);
		gestureSelectionListener = new GestureSelectionListener(this, scheme, this.segmentPanel);
		
		// Building the scroll pane also creates the four tables, so it must come before the
		// column-width loop at the end of this method. Its width is the preferred width plus 260
		// pixels and its height is pinned at 250, for preferred, minimum and maximum size alike.
		JScrollPane scrollPane = getTreeTableScrollPanel();
		Dimension d = new Dimension(scrollPane.getPreferredSize().width+260, 250);
		scrollPane.setPreferredSize(d);
		scrollPane.setMinimumSize(d);
		scrollPane.setMaximumSize(d);
		
		// The table area spans grid columns 0 to 8 over two rows; the New and index buttons sit in
		// column 10, Delete in column 0 of row 14, and row 15 holds Import, Edit, a 365-pixel
		// strut, Cancel and Done.
		setLayout(new GridBagLayout());
		
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.gridheight = 2;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(1, 1, 1, 1);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 9;
		add(scrollPane, gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 0;
		gbc.weighty = 1;
		gbc.gridwidth = 1;
		gbc.gridx = 10;
		gbc.gridheight = 1;
		add(newFieldBtn, gbc);

		gbc.gridy = 1;
		add(newCustomFieldBtn, gbc);
		
		gbc.gridx = 10;
		gbc.gridy = 2;
		add(indexBtn, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 14;
		add(deleteBtn, gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 15;
		add(importTextGridBtn, gbc);
		
		gbc.gridx = 1;
		add(editBtn, gbc);
		
		gbc.gridx = 2;
		add(Box.createHorizontalStrut(365), gbc);

		gbc.gridx = 8;
		add(cancelBtn, gbc);
		
		gbc.gridx = 10;
		add(doneBtn, gbc);
		// Copies the widths of the five visible gesture-table columns onto the other three tables
		// so the stacked tables line up. Five is the seven model columns minus the ID and preview
		// columns removed in getTreeTableScrollPanel.
		for(int i =0; i < 5; i++) {
      	  nmFieldsTable.getColumnModel().getColumn(i).setPreferredWidth(gestureFieldsTable.getColumnModel().getColumn(i).getPreferredWidth());
      	  manualFieldsTable.getColumnModel().getColumn(i).setPreferredWidth(gestureFieldsTable.getColumnModel().getColumn(i).getPreferredWidth());
      	  customFieldsTable.getColumnModel().getColumn(i).setPreferredWidth(gestureFieldsTable.getColumnModel().getColumn(i).getPreferredWidth());
      	  }
		
	}
	
	/**
	 * Disposes the owning dialog; Cancel runs it after discard and Done after apply.
	 */
	public void close() {
		dialog.dispose();
	}
	
	/**
	 * Called with the row a selection listener reports. It clears the selection in the other three
	 * tables so only one row is selected across the stack, then enables buttons by row kind and
	 * depth. A null node is stored and returns at once, leaving the buttons as they were.
	 */
	public void setSelectedTreeTableNode(CodingSchemaFieldNode selectedNode) {
		this.selectedNode = selectedNode;
		if(selectedNode == null)
			return;
		
		deleteBtn.setEnabled(false);
		editBtn.setEnabled(false);
		newFieldBtn.setEnabled(false);
		newCustomFieldBtn.setEnabled(false);
		
		boolean isNonManualNode = false;
		boolean isManualNode = selectedNode.isManualNode();
		boolean isCustomNode = selectedNode.isCustomNode();
        boolean isGestureNode = selectedNode.isGestureNode();
        
        // Root of the table the node belongs to, used to judge how deep the node sits.
        CodingSchemaFieldNode rootNode;
		
		if(isManualNode) {
			// Manual Field node
			nmFieldsTable.clearSelection();
			customFieldsTable.clearSelection(); // need to clear the selection in other tables separately
			gestureFieldsTable.clearSelection();
			rootNode = manualFieldsRootNode;
		} else if(isCustomNode) {
			// Custom Field node
			nmFieldsTable.clearSelection();
			manualFieldsTable.clearSelection(); // need to clear the selection in other tables separately
			gestureFieldsTable.clearSelection();
			rootNode = customFieldsRootNode;
		} else if(isGestureNode) {
			// Gesture Field node
			nmFieldsTable.clearSelection();
			manualFieldsTable.clearSelection(); // need to clear the selection in other tables separately
			customFieldsTable.clearSelection();
			rootNode = gestureFieldsRootNode;
		} else {
			// Nonmanual or Preset Fields node
			manualFieldsTable.clearSelection(); // need to clear the selection in other tables separately
			customFieldsTable.clearSelection();
			gestureFieldsTable.clearSelection();
			isNonManualNode = true;
			rootNode = fieldsRootNode;
		}
		
		// Leaf case. A leaf directly under the root re-enables Cancel and Done. A leaf one level
		// inside a group enables Edit and Delete only in the nonmanual and custom tables and only
		// when its parent is a known group: a leaf in the second nonmanual group gets 1 from
		// getGroup, which differs from BAD_GROUP_NUMBER, so both buttons come on. Manual and
		// gesture leaves get neither button here.
		if(selectedNode == null || selectedNode.isLeaf()) {
			if(rootNode.equals(selectedNode.getParent())) {
				cancelBtn.setEnabled(true); // if the selected node is a leaf directly below the root
				doneBtn.setEnabled(true);
			} else{
				if(isNonManualNode){
                    boolean doNext=true;
                    TreeTableNode pNode;
                    while(doNext) {
                        pNode = selectedNode.getParent();
                        if (rootNode.equals(pNode.getParent())) {
                            doNext = false;
                            int selectedGroup = getGroup(pNode);
                            if (selectedGroup != BAD_GROUP_NUMBER) {
          
                                editBtn.setEnabled(true); // if the selected node is within the nonmanual / preset tree
                                deleteBtn.setEnabled(true);
                            }
                        }
                    }
                }else if(isCustomNode){
                    boolean doNext=true;
                    TreeTableNode pNode;
                    while(doNext) {
                        pNode = selectedNode.getParent();
                        if (rootNode.equals(pNode.getParent())) {
                            doNext = false;
                            int selectedGroup = getCustomGroup(pNode);
                            if (selectedGroup != BAD_GROUP_NUMBER) {
                                
                                editBtn.setEnabled(true); // if the selected node is within the custom tree
                                deleteBtn.setEnabled(true);
                            }
                        }
                    }
                }
			}
		}else if(!selectedNode.isLeaf()) {
			if(isNonManualNode){
                newFieldBtn.setEnabled(true);
            }else if(isCustomNode){
                newCustomFieldBtn.setEnabled(true);
            }
		}
		
	}
	
	public void setSelectedNodeID(String id) {
		// A null ID is ignored so the Index action keeps using the previous ID.
		if(id != null) {
			this.selectedNodeID = id;
		}
	}
	
	/**
	 * Checks a proposed name and label against the rows of one nonmanual group. A group ID inside
	 * the root's child range picks that group, anything else scans the root's own children.
	 * Returns false as soon as one row has the same name or the same label, compared
	 * case-sensitively; only direct children are compared, not dependents below them. Example:
	 * groupID 1 with a row labelled X in that group and a proposal labelled X gives false even
	 * when the names differ.
	 */
	public boolean isFieldNameAndLabelUnique(String fieldName, String fieldLabel, int groupID) {
		MutableTreeTableNode node;
		if(groupID >= 0 && groupID < fieldsRootNode.getChildCount()) {
			node = (MutableTreeTableNode)fieldsRootNode.getChildAt(groupID);
		} else {
			node = fieldsRootNode;
		}
		int numberOfChildren = node.getChildCount();
		for(int i=0; i < numberOfChildren; i++) {
			MutableTreeTableNode childNode = (MutableTreeTableNode)node.getChildAt(i);
			String existingFieldName = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_NAME);
			String existingFieldLabel = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_LABEL);
			
			/** 
			 * Both the Field name and Field label should be unique among existing fields 
			 * in the context of the current segment
			 */
			if(existingFieldName.equals(fieldName) || existingFieldLabel.equals(fieldLabel)) {
			    return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Custom twin of isFieldNameAndLabelUnique, scanning customFieldsRootNode; that root holds a
	 * single group, so only group ID 0 selects it and any other ID scans the root's children.
	 */
	public boolean isCustomFieldNameAndLabelUnique(String fieldName, String fieldLabel, int groupID) {
        MutableTreeTableNode node;
        if(groupID >= 0 && groupID < customFieldsRootNode.getChildCount()) {
            node = (MutableTreeTableNode)customFieldsRootNode.getChildAt(groupID);
        } else {
            node = customFieldsRootNode;
        }
        int numberOfChildren = node.getChildCount();
        for(int i=0; i < numberOfChildren; i++) {
            MutableTreeTableNode childNode = (MutableTreeTableNode)node.getChildAt(i);
            String existingFieldName = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_NAME);
            String existingFieldLabel = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_LABEL);

            /** 
             * Both the Field name and Field label should be unique among existing fields 
             * in the context of the current segment
             */
            if(existingFieldName.equals(fieldName) || existingFieldLabel.equals(fieldLabel)) {
                return false;
            }
        }
        
        return true;
    }

	/**
	 * Adds a newly created nonmanual field: records it, writes it into the local and default
	 * coding schemes at once, inserts a row and selects it. The scheme writes happen here, not in
	 * apply, so Cancel does not take them back, and a rebuild reads the field again from the
	 * default scheme.
	 */
	public void addNewField(SS3Field field){
		recentlyAddedFields.add(field);
		
		/**
		 * Save all new fields to the local coding scheme
		 * that will be returned to the segment representation
		 * when "Done" button is pressed
		 */
		SS3CodingScheme localCodingScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		localCodingScheme.addField(field);
		
		/*
		 * Save all new fields in the default coding scheme
		 * so that further calls to the field editor (after a 'Done' button is pressed)
		 * will return the newly added fields
		 */
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		scheme.addField(field);
		
		int groupID = field.getGroupID();
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
		
		MutableTreeTableNode node = null;
		// Group IDs 0 to 98 put the row under that child of the root; negative IDs and IDs of 99
		// or more put it directly under the root. An ID in the first range must name an existing
		// root child.
		if(groupID >=0 && groupID < BAD_GROUP_NUMBER) {
			node = (MutableTreeTableNode)fieldsRootNode.getChildAt(groupID);
			
		} else {
			node = fieldsRootNode;
		}
		// New rows start displayed, with a blank Data marker and preview off; the ID is stored as
		// text so the String casts on the ID slot elsewhere hold.
		Object[] newFieldObject = new Object[] {
			field.getName(),
			field.getLabel(),
			new Boolean(true),
			" ",
			field.getColor(),
			new Boolean(false),
			""+field.getId()
		};
		
		CodingSchemaFieldNode newFieldNode = new CodingSchemaFieldNode(newFieldObject);
		// Inserting through the model rather than the node notifies the table, and inserting at
		// getChildCount appends the row as the last of its group.
		fieldsModel.insertNodeInto(newFieldNode, node, node.getChildCount());
		
		// Selecting the new row fires the tree selection listener registered on the nonmanual
		// table.
		scrollToAndSelectNode(newFieldNode);
		
	}
	
	/**
	 * Custom twin of addNewField: the row carries the custom flag so isCustomNode, getFieldsModel
	 * and the delete path treat it as custom, and it is selected in the custom table.
	 */
	public void addNewCustomField(SS3Field field){
        recentlyAddedFields.add(field);
        
        /**
         * Save all new fields to the local coding scheme
         * that will be returned to the segment representation
         * when "Done" button is pressed
         */
        SS3CodingScheme localCodingScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
        localCodingScheme.addField(field);
        
        /*
         * Save all new fields in the default coding scheme
         * so that further calls to the field editor (after a 'Done' button is pressed)
         * will return the newly added fields
         */ 
        SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
        scheme.addField(field);
        
        int groupID = field.getGroupID();
        DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)customFieldsTable.getTreeTableModel());
        
        MutableTreeTableNode node = null;
        if(groupID >=0 && groupID < BAD_GROUP_NUMBER) {
            node = (MutableTreeTableNode)customFieldsRootNode.getChildAt(groupID);
            
        } else {
            node = customFieldsRootNode;
        }
        Object[] newFieldObject = new Object[] {
            field.getName(),
            field.getLabel(),
            new Boolean(true),
            " ",
            field.getColor(),
            new Boolean(false),
            ""+field.getId()
        };
        CodingSchemaFieldNode newFieldNode = new CodingSchemaFieldNode(newFieldObject, false, true, false);
        fieldsModel.insertNodeInto(newFieldNode, node, node.getChildCount());
        
        scrollToAndSelectCustomNode(newFieldNode);
    }
	
	/**
	 * Applies an edited nonmanual field to selectedNode, the row selected when Edit was pressed.
	 * The field goes into both schemes through addField, and the row's array is replaced whole, so
	 * Display is reset to checked and Data to blank; if the group changed, the row is moved.
	 */
	public void updateField(SS3Field field) {
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
		// Group the row sat in before the edit, read from its parent; a parent that is not one of
		// the first four root children yields BAD_GROUP_NUMBER.
		int legacyGroupID = getGroup(selectedNode.getParent());
		
		int groupID = field.getGroupID();
		
		/**
		 * Save all new fields to the local coding scheme
		 * that will be returned to the segment representation
		 * when "Done" button is pressed
		 */
		SS3CodingScheme localCodingScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		localCodingScheme.addField(field);
		
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		scheme.addField(field);
		Object[] newFieldObject = new Object[] {
			field.getName(),
			field.getLabel(),
			new Boolean(true),
			" ",
			field.getColor(),
			new Boolean(false),
			""+field.getId()
		};
		fieldsModel.setUserObject(selectedNode, newFieldObject);
		
		// Example: a field moved from group 0 to group 2 is removed here, and addNewField inserts
		// it at the end of group 2 and selects it; addNewField also appends it to
		// recentlyAddedFields and passes it to both schemes again.
		if(legacyGroupID != groupID) {
			// move to different group
			fieldsModel.removeNodeFromParent(selectedNode);
			addNewField(field);
		}
        
	}
	
	/**
	 * Custom twin of updateField. getCustomGroup returns 0 for any non-null parent, so the row is
	 * moved only when the edited field's group ID is not 0, and addNewCustomField then places it
	 * by that ID.
	 */
	public void updateCustomField(SS3Field field) {
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)customFieldsTable.getTreeTableModel());
		int legacyGroupID = getCustomGroup(selectedNode.getParent());
		
		int groupID = field.getGroupID();
		
		/**
		 * Save all new fields to the local coding scheme
		 * that will be returned to the segment representation
		 * when "Done" button is pressed
		 */
		SS3CodingScheme localCodingScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		localCodingScheme.addField(field);
		
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		scheme.addField(field);
		Object[] newFieldObject = new Object[] {
			field.getName(),
			field.getLabel(),
			new Boolean(true),
			" ",
			field.getColor(),
			new Boolean(false),
			""+field.getId()
		};
		fieldsModel.setUserObject(selectedNode, newFieldObject);
		
		if(legacyGroupID != groupID) {
			// move to different group
			fieldsModel.removeNodeFromParent(selectedNode);
			addNewCustomField(field);
		}
		
	}
	
	/**
	 * Opens the non-modal editor for a new nonmanual field, created for the group of selectedNode.
	 * The New button is enabled only for non-leaf nonmanual rows, so getGroup maps a group row to
	 * 0 to 3, while a field row with dependents maps to BAD_GROUP_NUMBER.
	 */
	private void createNewFieldDialog() {
        if(newFieldDialog == null) {
            newFieldDialog = new JDialog(dialog, "Field Specifications Editor", false); // true/false to disallow/allow parent window interaction
        }
        
        
        newFieldPanel = new AddOrUpdateField(segmentPanel, segment, getGroup(selectedNode), null, this, newFieldDialog, parentField);
        newFieldPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
        // pack runs before the panel is added, and the size is then taken from the preferred size
        // with the dialog placed at screen point 150,150. Closing the window by its frame discards
        // the panel's pending input and drops the reference.
        newFieldDialog.pack();
        newFieldDialog.setLayout(new BorderLayout());
        newFieldDialog.add(newFieldPanel, BorderLayout.CENTER);
        newFieldDialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
               if(newFieldPanel != null) { newFieldPanel.discard(); newFieldPanel = null; } 
            }
        });
        newFieldDialog.setSize(newFieldDialog.getPreferredSize());
        newFieldDialog.setLocation(150, 150);
        newFieldDialog.setVisible(true);
        
    }
	
	/**
	 * Custom twin of createNewFieldDialog, sharing the same dialog window; getCustomGroup gives 0
	 * for the selected custom row.
	 */
	private void createNewCustomFieldDialog() {
        if(newFieldDialog == null) {
            newFieldDialog = new JDialog(dialog, "Custom Field Specifications Editor", false); // true/false to disallow/allow parent window interaction
        }
        
        
        newCustomFieldPanel = new AddOrUpdateCustomField(segmentPanel, segment, getCustomGroup(selectedNode), null, this, newFieldDialog, parentField);
        newCustomFieldPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
        newFieldDialog.pack();
        newFieldDialog.setLayout(new BorderLayout());
        newFieldDialog.add(newCustomFieldPanel, BorderLayout.CENTER);
        newFieldDialog.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent we)
            {
               if(newCustomFieldPanel != null) { newCustomFieldPanel.discard(); newCustomFieldPanel = null; } 
            }
        });
        newFieldDialog.setSize(newFieldDialog.getPreferredSize());
        newFieldDialog.setLocation(150, 150);
        newFieldDialog.setVisible(true);
        
    }

	/**
	 * Dispatches on the numeric action command: Delete queues a deletion, Edit opens the editor,
	 * Cancel discards and closes, Done applies and closes, Index sends the last field ID to the
	 * utterance list, and the two New codes open the add dialogs. Both schemes are fetched up
	 * front because Delete and Edit look fields up in them.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		String str = ae.getActionCommand();
		SS3Field fieldToEdit = null;
		SS3CodingScheme defaultCodingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		SS3CodingScheme localCodingScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		int num = Integer.parseInt(str);
		
		// Only fields present in the local coding scheme can be deleted; a field found only in the
		// default scheme gets a warning and nothing else changes.
		if(num == DELETE){
			CodingSchemaFieldNode cNode = (CodingSchemaFieldNode)selectedNode;
			SS3Field field = null; 
 
			if(selectedNode == null){
              return;
            } else {
				String id = (String)selectedNode.getValueAt(ARRAY_INDEX_FIELD_ID);
				
				field = localCodingScheme.getField(id); // only fields added to the local coding scheme can be deleted
				if(field == null) {
                    String warningDialogText = "You cannot delete default fields.";
                    String warningTitleText = "Delete Field";
                    int optionType = JOptionPane.YES_NO_OPTION;
                    int messageType = JOptionPane.WARNING_MESSAGE;
                    Object[] options = {
                        "OK"
                    };

                    try{
                        JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);
                    } catch (HeadlessException he) {
                        System.out.println("");
                    }
                    return;
                }
                
                String name = field.getLabelOrName();
                
                String warningDialogText = "All annotated data for field \"" + name + "\" will be DELETED.\n\nAre you absolutely sure you want to delete field \"" + name + "\"?";
                String warningTitleText = "WARNING";
                int optionType = JOptionPane.YES_NO_OPTION;
                int messageType = JOptionPane.ERROR_MESSAGE;
                Object[] options = { "Proceed", "Cancel" };
                // Proceed is option index 0, which equals JOptionPane.OK_OPTION; choosing Cancel,
                // closing the prompt, or a headless environment leave another value and abort the
                // delete.
                int result = -1;
                try{
                    result = JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[1]);
                } catch (HeadlessException he) {
                    System.out.println("");
                }
				if(result != JOptionPane.OK_OPTION) {
                    return;
                }
				// The deletion is only queued here and the row removed from its table; schemes,
				// tracks and labels change later in apply, and discard can still drop it. Moving
				// the selection to the parent first enables New for that group and moves
				// selectedNode off the removed row.
				deletedFields.add(Pair.of(field, cNode));
				setSelectedTreeTableNode((CodingSchemaFieldNode) cNode.getParent());
				 if(cNode.isNonManualNode()) {
	                    DefaultTreeTableModel model = (DefaultTreeTableModel)nmFieldsTable.getTreeTableModel();
	                    model.removeNodeFromParent((MutableTreeTableNode)cNode);
	 	      } else if(cNode.isCustomNode()){
	                    DefaultTreeTableModel model = (DefaultTreeTableModel)customFieldsTable.getTreeTableModel();
	                    model.removeNodeFromParent((MutableTreeTableNode)cNode);
	 	      }
			}

		}else if(num == EDIT){
			// The field to edit comes from the local scheme when present there, otherwise from the
			// default scheme.
			if(selectedNode != null){
				String id = (String)selectedNode.getValueAt(ARRAY_INDEX_FIELD_ID);
				fieldToEdit = localCodingScheme.getField(id)!=null?localCodingScheme.getField(id):defaultCodingScheme.getField(id);
			}
			
			CodingSchemaFieldNode cNode = (CodingSchemaFieldNode)selectedNode;
			
			if(cNode == null) {
				return;
			}
			// The edit dialog is modal, so setVisible below blocks until it closes. Only nonmanual
			// and custom rows get an editor; other rows return before the dialog is shown.
			if(editFieldDialog == null) {
                editFieldDialog = new JDialog(dialog, "Field Specifications Editor", true); // true/false to disallow/allow parent window interaction
            }
			if(cNode.isNonManualNode()){
				editFieldPanel = new AddOrUpdateField(segmentPanel, segment, getGroup(cNode.getParent()), fieldToEdit, this, editFieldDialog, parentField);
		        editFieldPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
		        editFieldDialog.pack();
		        editFieldDialog.setLayout(new BorderLayout());
		        editFieldDialog.add(editFieldPanel, BorderLayout.CENTER);
			}else if(cNode.isCustomNode()){
                editCustomFieldPanel = new AddOrUpdateCustomField(segmentPanel, segment, getCustomGroup(cNode.getParent()), fieldToEdit, this, editFieldDialog, parentField);
                editCustomFieldPanel.setBorder(BorderFactory.createEmptyBorder(15,15,15,15));
                editFieldDialog.pack();
                editFieldDialog.setLayout(new BorderLayout());
                editFieldDialog.add(editCustomFieldPanel, BorderLayout.CENTER);
            }else{
				return;
			}
			// Closing by the window frame discards whichever editor panel is still set and clears
			// its reference.
			editFieldDialog.addWindowListener(new WindowAdapter()
	        {
	            public void windowClosing(WindowEvent we)
	            {
	            	if(editFieldPanel != null) { editFieldPanel.discard(); editFieldPanel = null; } 
	                if(editCustomFieldPanel != null) { editCustomFieldPanel.discard(); editCustomFieldPanel = null; } 
	            }
	        });
	        editFieldDialog.setSize(editFieldDialog.getPreferredSize());
	        editFieldDialog.setLocation(150, 150);
	        editFieldDialog.setVisible(true);
	        
			
		}else if(num == CANCEL){
            discard();
            close();
		}else if(num == DONE){
            apply();
            close();
		}else if(num == INDEX){
			// Does nothing until setSelectedNodeID has received a non-null ID.
			if(selectedNodeID != null) {
				SegmentControlPanel segControlPanel = segmentPanel.getUtteranceView().getNonmanualFieldsView().getLabelView().getControlPanel();
				segControlPanel.updateUtteranceList(selectedNodeID);
			}
        }else if(num == NEW_FIELD){
            createNewFieldDialog();
        }else if(num == NEW_CUSTOM_FIELD){
            createNewCustomFieldDialog();
        }
	}
	
	/**
	 * @deprecated
	 * */
	@Deprecated
	public void enter(){
		// Older commit path: copies colors from the nonmanual table into the labels and coding
		// schemes, reshows labels whose IDs are selected, removes empty entities from the
		// nonmanual fields of every utterance-view segment, refreshes the four views and closes
		// the dialog.
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		//get all the field which are selected
		ArrayList<String> slctFieldIDs = getSelectedFieldIDsNUpdateCodingSchema();
		//get all the fields & selected color
		HashMap<String, Color> selectedColors = getSelectedColors();
		
		LabelObject nonManuelLabelObject = segment.getRootLabelObject().getNonManuelLabelObject();
		LabelObject manualLabelObject = segment.getRootLabelObject().getGlossNRelatedLabelObject();
		segment.getRootLabelObject().getCustomLabelObject();
		
		//get all the children of the nonmanualField
		ArrayList<LabelObject> children = nonManuelLabelObject.getAllChildren();
		children.addAll(manualLabelObject.getAllChildren());
		
		for(LabelObject child : children){
			if(!glossAndHandFieldIDs.contains(child.getFieldID())){
				child.setVisible(false);
			}
			if(!customPredefinedFieldIDs.contains(child.getFieldID())){
                child.setVisible(false);
            }
			if(!gestureAndHandFieldIDs.contains(child.getFieldID())){
                child.setVisible(false);
            }
			
			String fieldID = child.getFieldID();
			Color color = selectedColors.get(fieldID);
			child.getWrapper().getField().setColor(color);
			
			// A field already in the local scheme is recolored there; otherwise, when the new
			// color differs from the default field's, a clone of the default field is added to the
			// local scheme before the default field itself is recolored.
			SS3Field currentField = scheme.getField(fieldID);
			SS3Field localField = localScheme.getField(fieldID);
			if (localField != null) {
                localField.setColor(color);
            } else if(!(currentField.getColor().equals(color))) {
                localScheme.addField(currentField.cloneField());
            }
                currentField.setColor(color);
			}
			
			
		for(LabelObject child : children){
			String id = child.getFieldID();
			// Each match removes one occurrence of the ID from the selected list, and only a
			// successful removal makes the label visible again.
			boolean rmv = slctFieldIDs.remove(id);
			if(rmv){
				child.setVisible(true);
			}
		}
		if(segmentPanel.getUtteranceView() != null) {
		ArrayList<Segment> segmentsList = segmentPanel.getUtteranceView().getSegments();
		for (Segment uvSegment : segmentsList) {
			LabelObject uvObject = uvSegment.getRootLabelObject().getNonManuelLabelObject();
			ArrayList<LabelObject> uvChildren = uvObject.getAllChildren();
			for (LabelObject uvChild : uvChildren) {
				FieldWrapper wrapper = uvChild.getWrapper();
				wrapper.getField().deleteEmptyEntities();
			}
		}
		}
		nonManualView.update(segment);
		nonManualView.getLabelView().loadWrappers();
		glossNRelatedView.update(segment);
		customView.update(segment);
		gestureView.update(segment);
		
		nonManualView.getLabelView().updateUI();
		glossNRelatedView.getLableView().updateUI();
		customView.getLabelView().updateUI();
		gestureView.getLableView().updateUI();
		
		nonManualView.getLabelView().repaint();
		glossNRelatedView.getLableView().repaint();
		customView.getLabelView().repaint();
		gestureView.getLableView().repaint();
		close();
		
	}
	
	/**
	 * Builds the four tree-tables from freshly populated roots and returns them stacked in one
	 * scroll pane. All four models share the seven-column layout: columns 2 and 5 are Boolean and
	 * render as checkboxes, column 4 is Color with its own renderer and editor, and the rest are
	 * text.
	 */
	public JScrollPane getTreeTableScrollPanel(){
		populateFieldsTable();
		populateManualFieldsTable();
		populateCustomFieldsTable();
		populateGestureFieldsTable(); 
		
		String[] cNames = new String[]{" Field  Names   ", "Field Labels", "Display", "Data", "Color", "Preview", " "};
		
		DefaultTreeTableModel fieldsModel = new DefaultTreeTableModel(fieldsRootNode, Arrays.asList(cNames)) {
			public Class<?> getColumnClass(int column){
				if(column == 2 || column == 5) {
					return Boolean.class;
				}
				else if(column == 4) {
					return Color.class;
				}
				return String.class;
			}
			
			// In the nonmanual table Display, Color and preview are editable on every row, group
			// rows included.
			public boolean isCellEditable(Object node, int column) {
				return (column == 4 || column == 2 || column == 5);
			}
			
			// only group nodes are shown below the root
			@Override
			public int getChildCount(final Object parent) {
				// Only group rows are reported under the root: a root child counts when its ID
				// slot holds the ArrayList of member IDs that populateFieldsTable stores for
				// groups. Dependent-root fields appended by addChild hold a String ID, so they
				// remain children of the root node but are not shown as rows, since they come
				// after the groups.
				if(parent != fieldsRootNode)
					return super.getChildCount(parent);
				
				CodingSchemaFieldNode root = (CodingSchemaFieldNode)parent;
				int children = 0;
				for(int i = 0; i < root.getChildCount(); i++){
					final TreeTableNode child = root.getChildAt(i);
					
						if(child.getValueAt(ARRAY_INDEX_FIELD_ID) instanceof ArrayList)
						children++;

				}
				return children;

			}
			
		};
		
		// Color cells get a new ColorRenderer on each call; all other columns use the table's
		// default renderer.
		nmFieldsTable = new JXTreeTable(fieldsModel){
			private static final long serialVersionUID = 1L;
			public TableCellRenderer getCellRenderer(int row, int column) {
		        if (column == 4) {
		            return new ColorRenderer(true);
		        } else {
		            return super.getCellRenderer(row, column);
		        }
		    }
		};
		
		{
			DefaultTreeTableModel manualFieldsModel = new DefaultTreeTableModel(manualFieldsRootNode, Arrays.asList(new String[]{"Field Name", "Field Label", "Display", "Data", "Color", "Preview", " "})) {
				public Class<?> getColumnClass(int column){
					if(column == 2 || column == 5) {
						return Boolean.class;
					}
					else if(column == 4) {
						return Color.class;
					}
					return String.class;
				}
				
				public boolean isCellEditable(Object node, int column) {
					// Manual rows allow Display edits only for fields outside
					// glossAndHandFieldIDs, and the Color column is not editable in this table.
					return (column == 5 || (column == 2 && !glossAndHandFieldIDs.contains(((CodingSchemaFieldNode) node).getData()[ARRAY_INDEX_FIELD_ID])));
				}
				
			};
			
			manualFieldsTable = new JXTreeTable(manualFieldsModel){
				private static final long serialVersionUID = 1L;
				public TableCellRenderer getCellRenderer(int row, int column) {
			        if (column == 4) {
			            return new ColorRenderer(true);
			        } else {
			            return super.getCellRenderer(row, column);
			        }
			    }
			};
		}
		{
			// The manual and custom trees have no group-only rule and are fully expanded once
			// built.
			manualFieldsTable.expandAll();
		}
		{
		DefaultTreeTableModel customFieldsModel = new DefaultTreeTableModel(customFieldsRootNode, Arrays.asList(new String[]{"Field Name", "Field Label", "Display", "Data", "Color", "Preview", " "})) {
            public Class<?> getColumnClass(int column){
                if(column == 2 || column == 5) {
                    return Boolean.class;
                }
                else if(column == 4) {
                    return Color.class;
                }
                return String.class;
            }
            
            public boolean isCellEditable(Object node, int column) {
                return (column == 5 || (column == 2 && !customPredefinedFieldIDs.contains(((CodingSchemaFieldNode) node).getData()[ARRAY_INDEX_FIELD_ID])));
            }
            
        };
        
        customFieldsTable = new JXTreeTable(customFieldsModel){
            private static final long serialVersionUID = 1L;
            public TableCellRenderer getCellRenderer(int row, int column) {
                if (column == 4) {
                    return new ColorRenderer(true);
                } else {
                    return super.getCellRenderer(row, column);
                }
            }
        };
        }
      {
          customFieldsTable.expandAll();
      }  
      {
		  DefaultTreeTableModel gestureFieldsModel = new DefaultTreeTableModel(gestureFieldsRootNode, Arrays.asList(new String[]{"Field Name", "Field Label", "Display", "Data", "Color", "Preview", " "})) {
				public Class<?> getColumnClass(int column){
					if(column == 2 || column == 5) {
						return Boolean.class;
					}
					else if(column == 4) {
						return Color.class;
					}
					return String.class;
				}
				
				public boolean isCellEditable(Object node, int column) {
					// Gesture rows allow Display edits only for fields outside
					// gestureAndHandFieldIDs; Color is not editable here either.
					return (column == 5 || (column == 2 && !gestureAndHandFieldIDs.contains(((CodingSchemaFieldNode) node).getData()[ARRAY_INDEX_FIELD_ID])));
				}
				
				// only group nodes are shown below the root
				@Override
				public int getChildCount(final Object parent) {
					// Same group-only rule as the nonmanual model; gesture group rows also store
					// their member-ID list in the ID slot.
					if(parent != gestureFieldsRootNode)
						return super.getChildCount(parent);
					
					CodingSchemaFieldNode root = (CodingSchemaFieldNode)parent;
					int children = 0;
					for(int i = 0; i < root.getChildCount(); i++){
						final TreeTableNode child = root.getChildAt(i);
						
							if(child.getValueAt(ARRAY_INDEX_FIELD_ID) instanceof ArrayList)
							children++;

					}
					return children;

				}
			};
			
			gestureFieldsTable = new JXTreeTable(gestureFieldsModel){
				private static final long serialVersionUID = 1L;
                public TableCellRenderer getCellRenderer(int row, int column) {
                 if (column == 4) {
                     return new ColorRenderer(true);
                 } else {
                     return super.getCellRenderer(row, column);
                 }
             }
            };
      }
		 {
			 gestureFieldsTable.expandAll();
		 }
      // Each table gets its own ColorEditor on the color column and its own RadioButtonEditor on
      // the preview column; a cell opens its editor only when the model's isCellEditable allows
      // it.
      TableColumn customCol = nmFieldsTable.getColumnModel().getColumn(4);
		customCol.setCellEditor(new ColorEditor());

		{
		TableColumn manualColorCol = manualFieldsTable.getColumnModel().getColumn(4);
		manualColorCol.setCellEditor(new ColorEditor());
		}
		{
		TableColumn customColorCol = customFieldsTable.getColumnModel().getColumn(4);
        customColorCol.setCellEditor(new ColorEditor());
		}
		{
			TableColumn gestureColorCol = gestureFieldsTable.getColumnModel().getColumn(4);
			gestureColorCol.setCellEditor(new ColorEditor());
		}
		TableColumn previewCol = nmFieldsTable.getColumnModel().getColumn(5);
		RadioButtonEditor nmRadioButtonEditor = new RadioButtonEditor(new JCheckBox());
        previewCol.setCellEditor(nmRadioButtonEditor);
        {
        TableColumn manualPreviewCol = manualFieldsTable.getColumnModel().getColumn(5);
		RadioButtonEditor manRadioButtonEditor = new RadioButtonEditor(new JCheckBox());
        manualPreviewCol.setCellEditor(manRadioButtonEditor);
        }
        {
        TableColumn customPreviewCol = customFieldsTable.getColumnModel().getColumn(5);
        RadioButtonEditor customRadioButtonEditor = new RadioButtonEditor(new JCheckBox());
        customPreviewCol.setCellEditor(customRadioButtonEditor);
        }
        {
        	TableColumn gesturePreviewCol = gestureFieldsTable.getColumnModel().getColumn(5);
            RadioButtonEditor gestureRadioButtonEditor = new RadioButtonEditor(new JCheckBox());
            gesturePreviewCol.setCellEditor(gestureRadioButtonEditor);
        }
      nmFieldsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      nmFieldsTable.setHorizontalScrollEnabled(true);
      nmFieldsTable.setFillsViewportHeight(false);
      nmFieldsTable.setRootVisible(false);
      manualFieldsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      manualFieldsTable.setHorizontalScrollEnabled(true);
      manualFieldsTable.setFillsViewportHeight(false);
      manualFieldsTable.setRootVisible(false);
      customFieldsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      customFieldsTable.setHorizontalScrollEnabled(true);
      customFieldsTable.setFillsViewportHeight(false);
      customFieldsTable.setRootVisible(false);
      gestureFieldsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      gestureFieldsTable.setHorizontalScrollEnabled(true);
      gestureFieldsTable.setFillsViewportHeight(false);
      gestureFieldsTable.setRootVisible(false);
      
      // hide the field ID column
      nmFieldsTable.getColumnModel().removeColumn(nmFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_FIELD_ID));
      // Turning off automatic column creation keeps the trimmed column set if the table would
      // otherwise rebuild its columns from the model, for example after discard sets a new root.
      nmFieldsTable.setAutoCreateColumnsFromModel(false);
      manualFieldsTable.getColumnModel().removeColumn(manualFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_FIELD_ID));
      manualFieldsTable.setAutoCreateColumnsFromModel(false);
      customFieldsTable.getColumnModel().removeColumn(customFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_FIELD_ID));
      customFieldsTable.setAutoCreateColumnsFromModel(false);
      gestureFieldsTable.getColumnModel().removeColumn(gestureFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_FIELD_ID)); 
      gestureFieldsTable.setAutoCreateColumnsFromModel(false);
      
      // hide the preview column
      nmFieldsTable.getColumnModel().removeColumn(nmFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_PREVIEW));
      // The ID column at index 6 is removed before the preview column at index 5: with seven
      // columns, removing 6 first leaves index 5 still naming preview, and five visible columns
      // remain, the count initUI aligns.
      nmFieldsTable.setAutoCreateColumnsFromModel(false);
      manualFieldsTable.getColumnModel().removeColumn(manualFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_PREVIEW));
      manualFieldsTable.setAutoCreateColumnsFromModel(false);
      customFieldsTable.getColumnModel().removeColumn(customFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_PREVIEW));
      customFieldsTable.setAutoCreateColumnsFromModel(false);
      gestureFieldsTable.getColumnModel().removeColumn(gestureFieldsTable.getColumnModel().getColumn(ARRAY_INDEX_PREVIEW));
      gestureFieldsTable.setAutoCreateColumnsFromModel(false);
      
      UIDefaults uiDefs = UIManager.getDefaults();
      // This writes to the application-wide UI defaults, so the indent applies to trees whose UI
      // is installed after this point anywhere in the program, not only these tables.
      uiDefs.put("Tree.leftChildIndent", new Integer(3));
      
      nmFieldsTable.setOpenIcon(null);
      nmFieldsTable.setClosedIcon(null);
      nmFieldsTable.setLeafIcon(null);
      manualFieldsTable.setOpenIcon(null);
      manualFieldsTable.setClosedIcon(null);
      manualFieldsTable.setLeafIcon(null);
      customFieldsTable.setOpenIcon(null);
      customFieldsTable.setClosedIcon(null);
      customFieldsTable.setLeafIcon(null);
      gestureFieldsTable.setOpenIcon(null);
      gestureFieldsTable.setClosedIcon(null);
      gestureFieldsTable.setLeafIcon(null);
      
      // All four tables share the row height defined in SegmentGraphReprUtil.
      nmFieldsTable.setRowHeight(SegmentGraphReprUtil.treeTableCellHeight);
      nmFieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);  // single only
      nmFieldsTable.setDragEnabled(false);
      
      manualFieldsTable.setRowHeight(SegmentGraphReprUtil.treeTableCellHeight);
      manualFieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      customFieldsTable.setRowHeight(SegmentGraphReprUtil.treeTableCellHeight);
      customFieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      gestureFieldsTable.setRowHeight(SegmentGraphReprUtil.treeTableCellHeight);
      gestureFieldsTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      
      // Listeners are attached only after all four tables exist, since setSelectedTreeTableNode
      // clears selections in every table.
      nmFieldsTable.addTreeSelectionListener(selectionListener);
      manualFieldsTable.addTreeSelectionListener(manualSelectionListener);
      customFieldsTable.addTreeSelectionListener(customSelectionListener);
      gestureFieldsTable.addTreeSelectionListener(gestureSelectionListener);
      
      // packAll sizes columns to their content; initUI then overrides the first five widths with
      // the gesture table's.
      nmFieldsTable.packAll();
      manualFieldsTable.packAll();
      customFieldsTable.packAll();
      gestureFieldsTable.packAll();
      
      // The tables are stacked vertically with 10-pixel gaps inside one panel, so a single scroll
      // pane scrolls them together; SIMPLE_SCROLL_MODE repaints the whole viewport on every
      // scroll.
      JPanel tablesPanel = new JPanel();
      BoxLayout layout = new BoxLayout(tablesPanel, BoxLayout.PAGE_AXIS);
      tablesPanel.setLayout(layout);
      
      Dimension d = new Dimension(0, 10);
      tablesPanel.add(nmFieldsTable);
      tablesPanel.add(Box.createRigidArea(d));
      tablesPanel.add(manualFieldsTable);
      tablesPanel.add(Box.createRigidArea(d));
      tablesPanel.add(customFieldsTable);
      tablesPanel.add(Box.createRigidArea(d));
      tablesPanel.add(gestureFieldsTable);
      
      
      
	  JScrollPane jsp = new JScrollPane(tablesPanel);
	  jsp.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
	  return jsp;
	}
	
	/**
	 * Maps one of the first four nonmanual root children to 0 to 3 by equality, and anything else,
	 * including leaf rows and null, to BAD_GROUP_NUMBER. The root must have at least four
	 * children.
	 */
	public int getGroup(TreeTableNode node){
		if(node == null){
			return BAD_GROUP_NUMBER;
		}
		
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
        TreeTableNode rootNode = fieldsModel.getRoot();
        
        TreeTableNode headNode = rootNode.getChildAt(0);
        TreeTableNode faceNode = rootNode.getChildAt(1);
        TreeTableNode bodyNode = rootNode.getChildAt(2);
        TreeTableNode gramNode = rootNode.getChildAt(3);
        
        if(node.equals(headNode)) return 0;
        if(node.equals(faceNode)) return 1;
        if(node.equals(bodyNode)) return 2;
        if(node.equals(gramNode)) return 3;
		return BAD_GROUP_NUMBER;
	}
	
	/**
	 * Returns 0 for every non-null node, group row or field row alike.
	 */
	public int getCustomGroup(TreeTableNode node){
        if(node == null){
            return BAD_GROUP_NUMBER;
        }
        
        return 0;
        
    }

	/**
	 * Row node for all four tables. Its user object is the row's Object array, and three flags
	 * name the table it belongs to, none set meaning nonmanual. As an inner class it reads the
	 * enclosing panel's tables to find its model and the fixed group rows.
	 */
	class CodingSchemaFieldNode extends AbstractMutableTreeTableNode { 
		
		protected boolean manualNode;
		protected boolean customNode;
        protected boolean gestureNode;
		
		public CodingSchemaFieldNode(Object[] data){
			this(data, false, false, false);
		}
		
		public CodingSchemaFieldNode(Object[] data, boolean manualNode, boolean customNode, boolean gestureNode){
			// super stores the array before the null check, as a constructor call must come first;
			// a null array is then rejected.
			super(data);
			if(data == null){
				throw new IllegalArgumentException("Node data cannot be null");
			}
			this.manualNode = manualNode;
			this.customNode = customNode;
            this.gestureNode = gestureNode;
		}
		
		public boolean isNonManualNode(){
			return manualNode == false && customNode == false && gestureNode == false;
		}
		
		public boolean isManualNode(){
			return manualNode;
		}
		
		public boolean isCustomNode(){
			return customNode;
		}
		
		public boolean isGestureNode() {
		    return gestureNode;
		}
		
		/**
		 * Picks the model of the table matching the node's flags; setValueAt uses it to find the
		 * root when climbing from a dependent field.
		 */
		public DefaultTreeTableModel getFieldsModel(){
			DefaultTreeTableModel fieldsModel;
			if (this.manualNode == true) {
	            fieldsModel = ((DefaultTreeTableModel)manualFieldsTable.getTreeTableModel());

	        }else if(this.customNode == true){
	            fieldsModel = ((DefaultTreeTableModel)customFieldsTable.getTreeTableModel());

	        }else if(this.gestureNode == true){
	            fieldsModel = ((DefaultTreeTableModel)gestureFieldsTable.getTreeTableModel());

	        }else {
	            fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
	        }
			return fieldsModel;
		}

		public int getColumnCount() {
			return getData().length;
		}
		
		/**
		 * Returns one slot of the row array; callers cast it to the type that slot holds.
		 */
		public Object getValueAt(int column){
			return getData()[column];
		}
		
		public Object[] getData() {
			return (Object[])getUserObject();
		}

		/**
		 * True when the node is one of the fixed group rows: the four nonmanual groups, the first
		 * manual and custom root children, and the first three gesture root children. Those
		 * positions are read on every call, so the roots must have at least four, one, one and
		 * three children.
		 */
		private boolean isGroup(TreeTableNode node){
			{DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
            TreeTableNode rootNode = fieldsModel.getRoot();        
            TreeTableNode headNode = rootNode.getChildAt(0);
            TreeTableNode faceNode = rootNode.getChildAt(1);
            TreeTableNode bodyNode = rootNode.getChildAt(2);
            TreeTableNode gramNode = rootNode.getChildAt(3);
            
            TreeTableNode manualNode = manualFieldsRootNode.getChildAt(0);
            TreeTableNode customNode = customFieldsRootNode.getChildAt(0);
            TreeTableNode gestureNode = gestureFieldsRootNode.getChildAt(0);
            TreeTableNode domGestureCategoryNode = gestureFieldsRootNode.getChildAt(1);
            TreeTableNode ndomGestureCategoryNode = gestureFieldsRootNode.getChildAt(2);
            
            return (node.equals(headNode) || node.equals(faceNode) ||
            		node.equals(bodyNode) || node.equals(gramNode) ||
            		node.equals(manualNode) || node.equals(customNode) ||
            		node.equals(gestureNode) || node.equals(domGestureCategoryNode) || 
            		node.equals(ndomGestureCategoryNode));
            }
		}
		
		/**
		 * Writes a slot with no cascade; the leaf aggregation at the end of setValueAt uses it so
		 * a parent's Display can change without pushing the value back down to its children.
		 */
		public void setValueAtSelf(Object value, int column){
			super.setValueAt(value, column);
			getData()[column] = value;
		}
		
		/**
		 * Table edits reach this method through the model. Only the Display column cascades; Color
		 * and preview simply store the value in the array.
		 */
		public void setValueAt(Object value, int column){
			super.setValueAt(value, column);
			if(column == 2){
				Boolean isChecked = (Boolean) value;
				
				getData()[column] = isChecked;
				{
					// A group row pushes the value to each child, and each child runs this same
					// cascade.
					if (isGroup(this)) {
					int childCount = getChildCount();
					for (int i = 0; i < childCount; i++) {
						TreeTableNode node = getChildAt(i);
						if (node != null) {
							node.setValueAt(value, column);
						}
					}
				} else if(isChecked == false){ // deselecting a field also deselects its dependents
					int childCount = getChildCount();
					for (int i = 0; i < childCount; i++) {
						TreeTableNode node = getChildAt(i);
						node.setValueAt(value, column);
					}
				}else { // selecting a dependent field also selects its parent field
					// Example: checking dependent D under a field F that sits directly under the
					// nonmanual root climbs to F; F is neither D nor a group, so F is checked too,
					// and F's own climb stops at itself. Inside a group the climb stops at the
					// group row and nothing more is set.
					DefaultTreeTableModel fieldsModel = getFieldsModel();
					TreeTableNode rootNode = fieldsModel.getRoot();
					TreeTableNode parentNode = this;
					while(!parentNode.getParent().equals(rootNode)) {
						parentNode = parentNode.getParent();
					}
					if(parentNode == this || isGroup(parentNode)) {
						
					}else {
						getParent().setValueAt(value, column);
					}
				}
				}
			}else if(column == 4){
				getData()[column] = value;
			}else if(column == 5){
					getData()[column] = value;
			}
			if(column != 2) return;
			
			// Update the parent's check state from its children
			if(isLeaf() == true) {
			// Example: a group with leaves A checked and B unchecked; unchecking A leaves no
			// checked sibling, so the group's Display becomes false, and checking B makes it true
			// again. The same holds for a dependent-root field whose only checked dependent is
			// unchecked.
			CodingSchemaFieldNode parent = (CodingSchemaFieldNode)getParent();
			
			boolean any = false;
			for(int i = 0; i < parent.getChildCount(); i++) {
	            TreeTableNode child = parent.getChildAt(i);
	            any = any || ((Boolean)child.getValueAt(ARRAY_INDEX_VISIBLE)).booleanValue();
	        }
			
					parent.setValueAtSelf(any, ARRAY_INDEX_VISIBLE);
	        }
		}
	}
	
    /**
     * Builds one unattached row per scheme field, keyed by field ID, from the segment's nonmanual
     * label objects. Display is checked when a visible label carries the ID, Data shows the star
     * marker when that label's field holds entries (getFieldSize above 0), and a label's color
     * replaces the scheme color. A field with no matching label gets an unchecked row with blank
     * Data and the scheme color.
     */
    private HashMap<String, CodingSchemaFieldNode> getFieldsList(Collection<SS3Field> fieldsToDisplay, SegmentGraphicRepresentation rep) {
		/*
		 *   Find the  fields  that are in the segment
		 */
		
		HashMap<String, SS3Field> fields = new HashMap<>();
		// Fields are re-keyed by ID, so a later field with a repeated ID replaces the earlier one.
		Iterator<SS3Field> iter = fieldsToDisplay.iterator();
		while(iter.hasNext()){
			SS3Field csField = iter.next();
			fields.put(csField.getId(), csField);
		}
		
		LabelObject object = segment.getRootLabelObject().getNonManuelLabelObject();
		ArrayList<LabelObject> leafsOnly = object.getAllChildren();
		
		ArrayList<String> available = new ArrayList<>();		//  fields available to be selected from
		ArrayList<String> visible = new ArrayList<>();	// fields that are currently selected
		Hashtable<String, Color> colors = new Hashtable<>();
		HashMap<String, CodingSchemaFieldNode> nodes = new HashMap<String, CodingSchemaFieldNode>();
		
		for(int i = 0; i < leafsOnly.size(); i++) {
			LabelObject obj = leafsOnly.get(i);
			FieldWrapper wrapper = obj.getWrapper();
			String id = wrapper.getField().getFieldID();

			
			Color color = wrapper.getField().getColor();
			if(color != null) {
				colors.put(id, color);
			}

			if(obj.isVisible()) {
				visible.add(id);
			}

			if(!available.contains(id) && wrapper.getField().getFieldSize() > 0) {
			    available.add(id);
			}
			
		}
		
		if(fields != null) {
			
		 Set<String> csKeys = fields.keySet();
		 Object[] sortedKeys = Sorter.sortIntegerSet(csKeys);
		 
		 for(int i = 0; i < sortedKeys.length; i++){
			 SS3Field csField = fields.get(sortedKeys[i]);
			 
			 String fieldID = ""+csField.getId();
			 
			 Boolean checked = new Boolean(false);
             if(visible.contains(fieldID)) checked = Boolean.valueOf(true);
             
             String dt = "";
			 if(available.contains(fieldID)) dt = "  *  ";

			 Color color = csField.getColor();
			 Object col = colors.get(fieldID);

			 Boolean preview = new Boolean(false);
			 if(col != null) {
                 color = (Color) col;
             }
				 
				 Object[] values = new Object[] {
                         csField.getName(),
                         csField.getLabel(),
                         checked,
                         dt,
                         color, 
                         preview,
                         fieldID
                 };
				
				 CodingSchemaFieldNode node = new CodingSchemaFieldNode(values);
				 nodes.put(fieldID, node);
			
		}
		}
		return nodes;
		
		
	}
	
	/**
	 * Custom-label twin of getFieldsList, reading the segment's custom label objects; every row
	 * carries the custom flag.
	 */
	private HashMap<String, CodingSchemaFieldNode> getCustomFieldsList(Collection<SS3Field> fieldsToDisplay, SegmentGraphicRepresentation rep) {
        /*
         *   Find the  fields  that are in the segment
         */
        
        HashMap<String, SS3Field> fields = new HashMap<>();
        Iterator<SS3Field> iter = fieldsToDisplay.iterator();
        while (iter.hasNext()) {
            SS3Field csField = iter.next();
            fields.put(csField.getId(), csField);
        }
        
        LabelObject object = segment.getRootLabelObject().getCustomLabelObject();
        ArrayList<LabelObject> leafsOnly = object.getAllChildren();
        
        ArrayList<String> available = new ArrayList<String>();      //  fields available to be selected from
        ArrayList<String> visible = new ArrayList<String>();    // fields that are currently selected
        Hashtable<String, Color> colors = new Hashtable<String, Color>();
        HashMap<String, CodingSchemaFieldNode> nodes = new HashMap<String, CodingSchemaFieldNode>();
        
        for(int i = 0; i < leafsOnly.size(); i++) {
            LabelObject obj = leafsOnly.get(i);
            FieldWrapper wrapper = obj.getWrapper();
            String id = wrapper.getField().getFieldID();

            
            Color color = wrapper.getField().getColor();
            if(color != null) {
                colors.put(id, color);
            }

            if(obj.isVisible()) {
                visible.add(id);
            }

            if(!available.contains(id) && wrapper.getField().getFieldSize() > 0) {
                available.add(id);
            }
            
        }
        
        
        if(fields != null) {

            Set<String> csKeys = fields.keySet();
            Object[] sortedKeys = Sorter.sortIntegerSet(csKeys);

            for(int i = 0; i < sortedKeys.length; i++){
                SS3Field csField = fields.get(sortedKeys[i]);

                String fieldID = ""+csField.getId();

                Boolean checked = new Boolean(false);
                if(visible.contains(fieldID)) checked = Boolean.valueOf(true);

                String dt = "";
                if(available.contains(fieldID)) dt = "  *  ";

                Color color = csField.getColor();
                Object col = colors.get(fieldID);

                Boolean preview = new Boolean(false);
                if(col != null) {
                    color = (Color) col;
                }
                    
                    Object[] values = new Object[] {
                            csField.getName(),
                            csField.getLabel(),
                            checked,
                            dt,
                            color, 
                            preview,
                            fieldID
                    };
                    
                    CodingSchemaFieldNode node = new CodingSchemaFieldNode(values, false, true, false);
                    nodes.put(fieldID, node);
                
            }
        }
        
        return nodes;
    }
	
	/**
	 * Gesture-label twin of getFieldsList, reading the segment's gesture label objects; every row
	 * carries the gesture flag.
	 */
	private HashMap<String, CodingSchemaFieldNode> getGestureFieldsList(Collection<SS3Field> fieldsToDisplay, SegmentGraphicRepresentation rep) {
        /*
         *   Find the  fields  that are in the segment
         */
        
        HashMap<String, SS3Field> fields = new HashMap<>();
        Iterator<SS3Field> iter = fieldsToDisplay.iterator();
        while(iter.hasNext()){
            SS3Field csField = iter.next();
            fields.put(csField.getId(), csField);
        }
        
        LabelObject object = segment.getRootLabelObject().getGestureNRelatedLabelObject();
        ArrayList<LabelObject> leafsOnly = object.getAllChildren();
        
        ArrayList<String> available = new ArrayList<String>();      //  fields available to be selected from
        ArrayList<String> visible = new ArrayList<String>();    // fields that are currently selected
        Hashtable<String, Color> colors = new Hashtable<String, Color>();
        HashMap<String, CodingSchemaFieldNode> nodes = new HashMap<String, CodingSchemaFieldNode>();
        
        for(int i = 0; i < leafsOnly.size(); i++) {
            LabelObject obj = leafsOnly.get(i);
            FieldWrapper wrapper = obj.getWrapper();
            String id = wrapper.getField().getFieldID();

            
            Color color = wrapper.getField().getColor();
            if(color != null) {
                colors.put(id, color);
            }

            if(obj.isVisible()) {
                visible.add(id);
            }

            if(!available.contains(id) && wrapper.getField().getFieldSize() > 0) {
                available.add(id);
            }
            
        }
        
        
        if(fields != null) {
            
         Set<String> csKeys = fields.keySet();
         Object[] sortedKeys = Sorter.sortIntegerSet(csKeys);
         
         for(int i = 0; i < sortedKeys.length; i++){
             SS3Field csField = fields.get(sortedKeys[i]);
             
             String fieldID = ""+csField.getId();
             
             Boolean checked = new Boolean(false);
             if(visible.contains(fieldID)) checked = Boolean.valueOf(true);
             
             String dt = "";
             if(available.contains(fieldID)) dt = "  *  ";

             Color color = csField.getColor();
             Object col = colors.get(fieldID);

             Boolean preview = new Boolean(false);
             if(col != null) {
                 color = (Color) col;
             }
                 
                 Object[] values = new Object[] {
                         csField.getName(),
                         csField.getLabel(),
                         checked,
                         dt,
                         color, 
                         preview,
                         fieldID
                 };
                
                 CodingSchemaFieldNode node = new CodingSchemaFieldNode(values, false, false, true);
                 nodes.put(fieldID, node);
            
        }
        }
        
        return nodes;
    }
	
	/**
	 * Rebuilds the nonmanual tree from the default scheme: one group row per field group holding
	 * its members' rows from getFieldsList, then each dependent-root field and its dependents
	 * appended straight under the root through addChild. The root row is a header placeholder
	 * hidden by setRootVisible(false).
	 */
	private void populateFieldsTable(){
		fieldsRootNode = new CodingSchemaFieldNode(new Object[]{
				"Field Name",
				"Field Label",
				"true",
				"Data",
				"Color.BLUE",
				"false",
				""
		 });
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		HashMap<String, SS3Field> fields = scheme.getDependentRootFields();

		HashMap<String, CodingSchemaFieldNode> nmNodes = getFieldsList(scheme.getFields().values(), rep);
		ArrayList<FieldsGroup> groups = scheme.loadFieldsGroups();
		for(int i = 0; i < groups.size(); i++){
            FieldsGroup group = groups.get(i);
            // A group row is displayed if any member is, shows the last non-blank member Data
            // marker, and has preview on if any member has. Example: member A checked with the
            // star marker and member B unchecked with blank Data give a checked group row with the
            // star. Member IDs with no built row are skipped.
            boolean checked = false;
            String dt = "";
            boolean preview = false;
            ArrayList<CodingSchemaFieldNode> nodes = new ArrayList<CodingSchemaFieldNode>();
            ArrayList<String> ids = group.getFieldsID(); // get the fields for this group
            for(String id : ids){
            	fieldIDs.add(id);
            	CodingSchemaFieldNode node = nmNodes.get(id);
            	
            	if(node != null) {
            	Object[] values = (Object[]) node.getUserObject();
 			    Boolean checked1 = (Boolean) values[ARRAY_INDEX_VISIBLE];
 			    String dt1 = (String) values[ARRAY_INDEX_DATA];
 			   Boolean preview1 = (Boolean) values[ARRAY_INDEX_PREVIEW];
 			    
 			    if(checked1) checked = true;
 			    if(dt1.trim().length() > 0) dt = dt1;
 			   if(preview1) preview = true;
            	
            	nodes.add(node);
            	}
            }
            // The ID slot holds the group's member-ID list itself; the nonmanual model's child
            // rule and setSelectedField both recognise group rows by that ArrayList.
            Object[] value = new Object[] {
                    group.getGroupName(),
                    "",
                    checked,
                    dt,
                    Color.BLACK,
                    preview,
                    group.getFieldsID()
            };
            CodingSchemaFieldNode gNode = new CodingSchemaFieldNode(value);
            fieldsRootNode.add(gNode);
            for(CodingSchemaFieldNode node : nodes) {
                gNode.add(node);
            }
        }
		
		// Dependent-root fields come after the groups, so the groups keep the root indices from 0
		// that getGroup reads, and later root indices, such as 4 to 7 read by
		// getSelectedFieldIDsNUpdateCodingSchema, fall on rows added here.
		if(fields != null) {
            Set<String> csKeys = fields.keySet();
            Object[] sortedKeys = Sorter.sortIntegerSet(csKeys);
			for(int i = 0; i < sortedKeys.length; i++){
           		SS3Field childField = fields.get(sortedKeys[i]);
				addChild(fieldsRootNode, childField);
			}
		}
	}
	
	
	/**
	 * Builds the single manual group. Display is read from the segment's gloss-related labels, and
	 * color and Data from the gloss view's current wrappers.
	 */
	private void populateManualFieldsTable(){
		// The root and every row built here carry the manual flag, so isManualNode and
		// getFieldsModel route them to the manual table.
		manualFieldsRootNode = new CodingSchemaFieldNode(new Object[]{
				"Field Name",
				"Field Label",
				"true",
				"Data",
				Color.BLACK,
				"false",
				""
		 }, true, false, false);
		
	    SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		FieldsGroup manualGroup = scheme.loadManualFieldGroup();
		
        ArrayList<CodingSchemaFieldNode> nodes = new ArrayList<CodingSchemaFieldNode>();
        ArrayList<String> ids = manualGroup.getFieldsID();
        // Each member is built from the gloss view's wrapper for that ID and the segment's gloss
        // labels: with no matching label it stays displayed, and with several the last one
        // decides. Data shows the star when the wrapper's field holds entries, and a missing color
        // falls back to black.
        for(String id : ids){
        	
        	fieldIDs.add(id);
        	SS3Field field = scheme.getField(id);
        	FieldWrapper wrapper = glossNRelatedView.getFieldWrappersCollection().getFieldWrapperWithFieldID(id);
        	String dataStr = "";
        	boolean visible = true;
        	for(LabelObject label : segment.getRootLabelObject().getGlossNRelatedLabelObject().getAllChildren()) {
        		if(id.equals(label.getFieldID())) visible = label.isVisible();
        	}
        	Color color = wrapper.getField().getColor() != null ? wrapper.getField().getColor() : Color.BLACK;
        	if(wrapper.getField().getFieldSize() > 0) {
        		dataStr = "*";
        	}
        	CodingSchemaFieldNode node = new CodingSchemaFieldNode(new Object[]{
        	        field.getName(),
					field.getLabel(),
					visible,
					dataStr,
					color,
					false,
					id
			 }, true, false, false);
        	nodes.add(node);
        }
        
        // The manual group row is always displayed and its ID slot is an empty string rather than
        // a member list.
        Object[] value = new Object[] {
                manualGroup.getGroupName(),
                "", 
                true,  
                "",
                Color.BLACK,
                false,
                ""
        };
        CodingSchemaFieldNode gNode = new CodingSchemaFieldNode(value, true, false, false);
        manualFieldsRootNode.add(gNode);
        for(CodingSchemaFieldNode node : nodes) {
            gNode.add(node);
        }
	}
	
	
	/**
	 * Rebuilds the custom tree as one group from loadCustomFieldGroup holding the rows
	 * getCustomFieldsList built for its members, aggregated as in populateFieldsTable. The group's
	 * ID slot is an empty string, and the custom model has no group-only child rule that would
	 * read it.
	 */
	private void populateCustomFieldsTable(){
        customFieldsRootNode = new CodingSchemaFieldNode(new Object[]{
                "Field Name",
                "Field Label",
                "true",
                "Data",
                "Color.BLUE",
                "false",
                ""
         });
        SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
        FieldsGroup customGroup = scheme.loadCustomFieldGroup();
        
        HashMap<String, CodingSchemaFieldNode> customNodes = getCustomFieldsList(scheme.getFields().values(), rep);
        ArrayList<CodingSchemaFieldNode> nodes = new ArrayList<CodingSchemaFieldNode>();
        ArrayList<String> ids = customGroup.getFieldsID();
        
		boolean checked = false;
		String dt = "";
		boolean preview = false;
		
        for(String id : ids){
        	fieldIDs.add(id);
            CodingSchemaFieldNode node = customNodes.get(id);
				if(node != null) {
				Object[] values = (Object[]) node.getUserObject();
			    Boolean checked1 = (Boolean) values[ARRAY_INDEX_VISIBLE];
			    
			    String dt1 = (String) values[ARRAY_INDEX_DATA];
			   Boolean preview1 = (Boolean) values[ARRAY_INDEX_PREVIEW];
			    
			    if(checked1) checked = true;
			    if(dt1.trim().length() > 0) dt = dt1;
			   if(preview1) preview = true;
            
            nodes.add(node);
				}
        }
        Object[] value = new Object[] {
                customGroup.getGroupName(),
                "", 
                checked, 
                dt,
                Color.BLACK, 
                preview,
                ""
        };
        CodingSchemaFieldNode gNode = new CodingSchemaFieldNode(value, false, true, false);
        customFieldsRootNode.add(gNode);
        for(CodingSchemaFieldNode node : nodes) {
            gNode.add(node);
        }
    }
	
	/**
	 * Rebuilds the gesture tree with one group row per gesture group, aggregated as in
	 * populateFieldsTable; each group stores its member-ID list in the ID slot for the gesture
	 * model's group-only rule.
	 */
	private void populateGestureFieldsTable() {
		gestureFieldsRootNode = new CodingSchemaFieldNode(new Object[]{
                "Field Name",
                "Field Label",
                "true",
                "Data",
                "Color.BLUE",
                "false",
                ""
         });
		
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		HashMap<String, CodingSchemaFieldNode> gestureNodes = getGestureFieldsList(scheme.getFields().values(), rep);
		ArrayList<FieldsGroup> gestureGroups = scheme.loadGestureFieldGroup();
		for(int i = 0; i < gestureGroups.size(); i++) {
			FieldsGroup group = gestureGroups.get(i);
			boolean checked = false;
	        String dt = "";
	        boolean preview = false;
	        ArrayList<CodingSchemaFieldNode> nodes = new ArrayList<CodingSchemaFieldNode>();
	        ArrayList<String> ids = group.getFieldsID(); // get the fields for this group
	        for(String id : ids){
	        	fieldIDs.add(id);
	        	CodingSchemaFieldNode node = gestureNodes.get(id);
	        	
	        	if(node != null) {
	        	Object[] values = (Object[]) node.getUserObject();
			    Boolean checked1 = (Boolean) values[ARRAY_INDEX_VISIBLE];
			    String dt1 = (String) values[ARRAY_INDEX_DATA];
			   Boolean preview1 = (Boolean) values[ARRAY_INDEX_PREVIEW];
			    
			    if(checked1) checked = true;
			    if(dt1.trim().length() > 0) dt = dt1;
			   if(preview1) preview = true;
	        	
	        	nodes.add(node);
	        	}
	        }
	        Object[] value = new Object[] {
	                group.getGroupName(),
	                "",
	                checked,
	                dt,
	                Color.BLACK,
	                preview,
	                group.getFieldsID()
	        };
	        CodingSchemaFieldNode gNode = new CodingSchemaFieldNode(value, false, false, true);
	        gestureFieldsRootNode.add(gNode);
	        for(CodingSchemaFieldNode node : nodes) {
	            gNode.add(node);
	        }
	        
		}
	}
	
	/**
	 * Depth-first: appends a row for the field, then recurses for each field the default scheme
	 * lists as dependent on it, so dependents nest under their parent field at any depth.
	 */
	private void addChild(CodingSchemaFieldNode parent, SS3Field childField) {
		CodingSchemaFieldNode child = createFieldNode(childField);
		parent.add(child);
		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		ArrayList<SS3Field> depFields = scheme.getDependentFields(childField.getId());
		for(int i = 0; i < depFields.size(); i++){
			SS3Field f = depFields.get(i);
			addChild(child, f);
		}
	}
	
	/**
	 * Row for a field in a dependent chain, read from the segment's gloss-related labels: Display
	 * is checked when a visible label carries the ID, Data shows the star when that label's field
	 * holds entries, the color comes from the scheme field, and no flags are set. The label list
	 * is scanned again on every call.
	 */
	private CodingSchemaFieldNode createFieldNode(SS3Field field){
		LabelObject object = segment.getRootLabelObject().getGlossNRelatedLabelObject();
		ArrayList<LabelObject> list = object.getAllChildren();
		
		ArrayList<String> available = new ArrayList<>();		//  fields available to be selected from
		ArrayList<String> visible = new ArrayList<>();	// fields that are currently selected
		for(int i = 0; i < list.size(); i++) {
			LabelObject obj = list.get(i);
			FieldWrapper wrapper = obj.getWrapper();
			String id = wrapper.getField().getFieldID();
			
			if(obj.isVisible()) {
				visible.add(id);
			}

			if(!available.contains(id) && wrapper.getField().getFieldSize() > 0) {
			    available.add(id);
			}
			
		}
		
		String fieldID = ""+field.getId();
		boolean checked = visible.contains(fieldID);
		boolean data = available.contains(fieldID);
		String dataStr = "";
		if(data) dataStr = "*";
		boolean preview = false;
		Object[] fieldNodeObj = new Object[] {
			field.getName(),
			field.getLabel(),    // field label
			checked,  // checkbox
			dataStr, // data string
			field.getColor(), // color
			preview,   // preview
			field.getId()
		};
		return new CodingSchemaFieldNode(fieldNodeObj);
	}
	
	/**
	 * Toggle the check of a field identified by fieldID
	 */
	public void setSelectedField(String fieldID, boolean selected) {
		// Sets one field's Display checkbox by ID through the normal cascade; IDs in the fixed
		// gloss, hand and gesture lists are left alone.
		if(glossAndHandFieldIDs.contains(fieldID)) return;
		if(customPredefinedFieldIDs.contains(fieldID)) return;
		if(gestureAndHandFieldIDs.contains(fieldID)) return;
		
		// The nonmanual search walks every root child of the node itself, group rows and
		// dependent-root fields alike, and sets each match among their direct children. It stops
		// only when the match sits under a real group, recognised by its ArrayList ID slot; a
		// match under a dependent-root field lets the search go on into the other tables.
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
		TreeTableNode fieldsRootNode = fieldsModel.getRoot();
		for(int groupNumber = 0; groupNumber < fieldsRootNode.getChildCount(); groupNumber++) {
			   MutableTreeTableNode groupNode = (MutableTreeTableNode)fieldsRootNode.getChildAt(groupNumber);
			   int childCount = groupNode.getChildCount();
			   for(int i = 0; i<childCount; i++) {
		    CodingSchemaFieldNode childNode = (CodingSchemaFieldNode)groupNode.getChildAt(i);
                    String nodeID = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID);
                    if(nodeID.equals(fieldID)){
                    	childNode.setValueAt(selected, ARRAY_INDEX_VISIBLE);
                    	if(groupNode.getValueAt(ARRAY_INDEX_FIELD_ID) instanceof ArrayList) return;
                    }
            }
		}
		
		// The custom and gesture searches each stop at their first match.
		DefaultTreeTableModel customFieldsModel = ((DefaultTreeTableModel)customFieldsTable.getTreeTableModel());
		TreeTableNode customFieldsRootNode = customFieldsModel.getRoot();
		for(int groupNumber = 0; groupNumber < customFieldsRootNode.getChildCount(); groupNumber++) {
			   MutableTreeTableNode groupNode = (MutableTreeTableNode)customFieldsRootNode.getChildAt(groupNumber);
			   int childCount = groupNode.getChildCount();
	            for(int i = 0; i<childCount; i++) {
	                CodingSchemaFieldNode childNode = (CodingSchemaFieldNode)groupNode.getChildAt(i);
	                        String nodeID = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID);
	                        if(nodeID.equals(fieldID)){
	                            childNode.setValueAt(selected, ARRAY_INDEX_VISIBLE);
	                            return;
	                        }
	                }
		}
		
		DefaultTreeTableModel gestureFieldsModel = ((DefaultTreeTableModel)gestureFieldsTable.getTreeTableModel());
		TreeTableNode gestureFieldsRootNode = gestureFieldsModel.getRoot();
		for(int groupNumber = 0; groupNumber < gestureFieldsRootNode.getChildCount(); groupNumber++) {
	        MutableTreeTableNode groupNode = (MutableTreeTableNode)gestureFieldsRootNode.getChildAt(groupNumber);
	        int childCount = groupNode.getChildCount();
	        for(int i = 0; i < childCount; i++) {
	            CodingSchemaFieldNode childNode = (CodingSchemaFieldNode)groupNode.getChildAt(i);
	                String nodeID = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID);
	                if(nodeID.equals(fieldID)){
	                	childNode.setValueAt(selected, ARRAY_INDEX_VISIBLE);
	                	return;
	                }
	        }
		}
		
		// The manual group is searched last, ignoring case, and every match is set.
		TreeTableNode manualNode = manualFieldsRootNode.getChildAt(0);
		 for(int i = 0; i < manualNode.getChildCount(); i++) {
	            CodingSchemaFieldNode child = (CodingSchemaFieldNode)manualNode.getChildAt(i);
			String childFieldID = (String)child.getValueAt(ARRAY_INDEX_FIELD_ID);
			if(fieldID.equalsIgnoreCase(childFieldID)) {
				child.setValueAt(selected, ARRAY_INDEX_VISIBLE);
			}
		 }
	}
    
	public void scrollToAndSelectFieldByID(String fieldID) {
		// Selects rows with this ID in the nonmanual and custom tables only. Every match is
		// selected in turn, so the last match in a table stays selected; a null or empty ID does
		// nothing.
		if(fieldID == null || fieldID.isEmpty())
			return;
		{
			DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
			TreeTableNode fieldsRootNode = fieldsModel.getRoot();
			for(int groupNumber = 0; groupNumber < fieldsRootNode.getChildCount(); groupNumber++) {
				   MutableTreeTableNode groupNode = (MutableTreeTableNode)fieldsRootNode.getChildAt(groupNumber);
				   int childCount = groupNode.getChildCount();
				   for(int i = 0; i<childCount; i++) {
			    CodingSchemaFieldNode childNode = (CodingSchemaFieldNode)groupNode.getChildAt(i);
	                    String nodeID = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID);
	                    if(nodeID.equals(fieldID)){
	                    	scrollToAndSelectNode(childNode);
	                    }
	            }
			}
			
			DefaultTreeTableModel customFieldsModel = ((DefaultTreeTableModel)customFieldsTable.getTreeTableModel());
			TreeTableNode customFieldsRootNode = customFieldsModel.getRoot();
			for(int groupNumber = 0; groupNumber < customFieldsRootNode.getChildCount(); groupNumber++) {
				   MutableTreeTableNode groupNode = (MutableTreeTableNode)customFieldsRootNode.getChildAt(groupNumber);
				   int childCount = groupNode.getChildCount();
	            for(int i = 0; i<childCount; i++) {
	                CodingSchemaFieldNode childNode = (CodingSchemaFieldNode)groupNode.getChildAt(i);
                        String nodeID = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID);
	                    if(nodeID.equals(fieldID)){
	                        scrollToAndSelectCustomNode(childNode);
	                    }
				}
	        }
		}
	}
	
	/**
	 * The parent path is expanded first because a row inside a collapsed group has no row index;
	 * that index is then used to scroll to and select the row, which fires the table's selection
	 * listener.
	 */
	private void scrollToAndSelectNode(MutableTreeTableNode node) {
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
		TreeTableNode[] pathToRoot = fieldsModel.getPathToRoot(node);
        
		TreePath path = new TreePath(pathToRoot);
		nmFieldsTable.expandPath(path.getParentPath());
		int row = nmFieldsTable.getRowForPath(path);
		nmFieldsTable.scrollRowToVisible(row);
		nmFieldsTable.scrollPathToVisible(path);
		nmFieldsTable.setRowSelectionInterval(row, row);
	}
	
	private void scrollToAndSelectCustomNode(MutableTreeTableNode node) {
        DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)customFieldsTable.getTreeTableModel());
        TreeTableNode[] pathToRoot = fieldsModel.getPathToRoot(node);
        
        TreePath path = new TreePath(pathToRoot);
        customFieldsTable.expandPath(path.getParentPath());
        int row = customFieldsTable.getRowForPath(path);
        customFieldsTable.scrollRowToVisible(row);
        customFieldsTable.scrollPathToVisible(path);
        customFieldsTable.setRowSelectionInterval(row, row);
    }

	/**
	 * Maps each field ID found one level below any root child to its color cell; in the nonmanual
	 * tree this covers group members and the direct dependents of dependent-root fields. A
	 * repeated ID keeps the last color read.
	 */
	public HashMap<String,Color> getSelectedColors(){
		HashMap<String,Color> fieldColors = new HashMap<>();
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
		TreeTableNode fieldsRootNode = fieldsModel.getRoot();
		for(int groupNumber = 0; groupNumber < fieldsRootNode.getChildCount(); groupNumber++) {
		   MutableTreeTableNode groupNode = (MutableTreeTableNode)fieldsRootNode.getChildAt(groupNumber);
		   int childCount = groupNode.getChildCount();
		   for(int i = 0; i<childCount; i++) {
	            MutableTreeTableNode childNode = (MutableTreeTableNode)groupNode.getChildAt(i);
	            String fieldID = (String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID);
	            Color color = (Color)childNode.getValueAt(ARRAY_INDEX_COLOR);
	            fieldColors.put(fieldID, color);
	        }
		}
		
		return fieldColors;
	}
	
	/*
	 * Get The Selected FieldIDs to show in NonManualLabels 
	 */
	public ArrayList<String> getSelectedFieldIDsNUpdateCodingSchema() {
		// Collects IDs of checked nonmanual rows one level below each root child, then the root
		// children at indices 4 to 7 with their checked dependents, then makes each manual field
		// appear if checked and drops one occurrence if not. The result can hold an ID more than
		// once.
		ArrayList<String> visibleFieldIDs = new ArrayList<String>();

		{
		DefaultTreeTableModel fieldsModel = ((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel());
		TreeTableNode fieldsRootNode = fieldsModel.getRoot();
		for(int groupNumber = 0; groupNumber < fieldsRootNode.getChildCount(); groupNumber++) {
		   MutableTreeTableNode groupNode = (MutableTreeTableNode)fieldsRootNode.getChildAt(groupNumber);
		   int childCount = groupNode.getChildCount();
		   for(int i = 0; i<childCount; i++) {
	            MutableTreeTableNode childNode = (MutableTreeTableNode)groupNode.getChildAt(i);
	            Boolean display = (Boolean)childNode.getValueAt(ARRAY_INDEX_VISIBLE);
	            if(display) {
	            	visibleFieldIDs.add((String)childNode.getValueAt(ARRAY_INDEX_FIELD_ID));
	            }
		}
		}
		// Indices 4 and 5 take one dependent level; 6 and 7 take checked rows at every depth
		// through getSelectedHandFields. The nonmanual root must have at least eight children.
		getSelectedGlossFldIDs(4, visibleFieldIDs);
		getSelectedGlossFldIDs(5, visibleFieldIDs);
		getSelectedHandFields(6, visibleFieldIDs);
		getSelectedHandFields(7, visibleFieldIDs);
		}
		
			TreeTableNode manualGroupNode = manualFieldsRootNode.getChildAt(0);  // we have just 1 manual group
			for(int i = 0; i < manualGroupNode.getChildCount(); i++) {
            	TreeTableNode fieldNode = manualGroupNode.getChildAt(i);
            	String fieldID = (String)fieldNode.getValueAt(ARRAY_INDEX_FIELD_ID);
            	visibleFieldIDs.remove(fieldID);
            	if((Boolean)fieldNode.getValueAt(ARRAY_INDEX_VISIBLE) && !visibleFieldIDs.contains(fieldID)) {
            		visibleFieldIDs.add(fieldID);
            	}
            }
		
        return visibleFieldIDs;
	}
	
	/**
	 * Adds the root child at this index and its checked direct children, but only when that root
	 * child is itself checked.
	 */
	private void getSelectedGlossFldIDs(int index, ArrayList<String> ids) {
		MutableTreeTableNode node = (MutableTreeTableNode)fieldsRootNode.getChildAt(index);
		Object obj = node.getValueAt(ARRAY_INDEX_VISIBLE);
		Boolean display = (Boolean)obj;
		if(display) {
            ids.add((String)node.getValueAt(ARRAY_INDEX_FIELD_ID));
            int childCount = node.getChildCount();
            for(int count = 0; count < childCount; count++) {
                MutableTreeTableNode cNode = (MutableTreeTableNode)node.getChildAt(count);
                Boolean cDisplay = (Boolean)cNode.getValueAt(ARRAY_INDEX_VISIBLE);
                if(cDisplay) {
                    ids.add((String)cNode.getValueAt(ARRAY_INDEX_FIELD_ID));
                }
            }
        }
	}
	
	private void getSelectedHandDependentFieldIDs(MutableTreeTableNode node, ArrayList<String> ids) {
		 // Recursively adds each checked descendant; an unchecked row stops the descent along its
		 // branch.
		 int childCount = node.getChildCount();
         for(int count = 0; count < childCount; count++) {
             MutableTreeTableNode cNode = (MutableTreeTableNode)node.getChildAt(count);
             Boolean cDisplay = (Boolean)cNode.getValueAt(ARRAY_INDEX_VISIBLE);
             if(cDisplay) {
                 ids.add((String)cNode.getValueAt(ARRAY_INDEX_FIELD_ID));
                 if(cNode.getChildCount() > 0) { //dependents
                	 getSelectedHandDependentFieldIDs(cNode, ids);
                 }
             }
         }
	}
	
	/**
	 * Like getSelectedGlossFldIDs, except that below each checked child all checked descendants
	 * are added, at any depth.
	 */
	private void getSelectedHandFields(int index, ArrayList<String> ids) {
		MutableTreeTableNode node = (MutableTreeTableNode)fieldsRootNode.getChildAt(index);
		 Object obj = node.getValueAt(ARRAY_INDEX_VISIBLE);
         Boolean display = (Boolean)obj;
         if(display) {
             ids.add((String)node.getValueAt(ARRAY_INDEX_FIELD_ID));
             
             int childCount = node.getChildCount();
             for(int count = 0; count < childCount; count++) {
                 MutableTreeTableNode cNode = (MutableTreeTableNode)node.getChildAt(count);
                 Boolean cDisplay = (Boolean)cNode.getValueAt(ARRAY_INDEX_VISIBLE);
                 if(cDisplay) {
                	 	ids.add((String)cNode.getValueAt(ARRAY_INDEX_FIELD_ID));
                	 	getSelectedHandDependentFieldIDs(cNode, ids);
                 }
             }
         }
	}
	
	/**
	 * Lists rows exactly two levels below the root through the node API rather than the model, so
	 * in the nonmanual tree the dependent-root fields are passed over while their direct
	 * dependents are included.
	 */
	private Stream<TreeTableNode> stream(JXTreeTable table) {
		ArrayList<TreeTableNode> nodes = new ArrayList<>();
		final TreeTableNode root = (TreeTableNode)table.getTreeTableModel().getRoot();
		for(int i = 0; i < root.getChildCount(); i++) {
			TreeTableNode group = root.getChildAt(i);
			for(int j = 0; j < group.getChildCount(); j++) {
				nodes.add(group.getChildAt(j));
			}
		}
		
		return nodes.stream();
	}
	
	/**
	 * Drops queued deletions and rebuilds all four trees from the default scheme and the segment
	 * labels, handing each new root to its model. Fields already added or edited live in the
	 * schemes, so they reappear in the rebuilt trees.
	 */
	public void discard(){
		deletedFields.clear();
		// the old rows are gone with the rebuilt trees: so are their selection and the buttons it enabled
		selectedNode = null;
		deleteBtn.setEnabled(false);
		editBtn.setEnabled(false);
		newFieldBtn.setEnabled(false);
		newCustomFieldBtn.setEnabled(false);
		
		// Each populate call must precede setRoot, and expandAll must follow it since the new tree
		// starts collapsed; the nonmanual tree is left collapsed.
		populateFieldsTable();
		((DefaultTreeTableModel)nmFieldsTable.getTreeTableModel()).setRoot(fieldsRootNode);
		
		populateManualFieldsTable();
		((DefaultTreeTableModel)manualFieldsTable.getTreeTableModel()).setRoot(manualFieldsRootNode);
		manualFieldsTable.expandAll();
		
		populateGestureFieldsTable();
		((DefaultTreeTableModel)gestureFieldsTable.getTreeTableModel()).setRoot(gestureFieldsRootNode);
		gestureFieldsTable.expandAll();
		
		populateCustomFieldsTable();
		((DefaultTreeTableModel)customFieldsTable.getTreeTableModel()).setRoot(customFieldsRootNode);
		customFieldsTable.expandAll();
	}
	
	/**
	 * Commits the panel: queued deletions first, then each table's Display and Color onto the
	 * segment's matching labels and the coding schemes, then a refresh of the four views. Rows are
	 * matched to labels by field ID, using the rows two levels deep from stream.
	 */
	public void apply(){
		for(Pair<SS3Field, CodingSchemaFieldNode> pair : deletedFields) {
			SS3Field field = pair.first;
			CodingSchemaFieldNode cNode = pair.second;
			// Each deletion removes the field from the local and default schemes, drops its track
			// from the database, and removes its label from the nonmanual or custom label group
			// according to the row's flags.
			RootLabelObject rootLabelObj = segment.getRootLabelObject();
			segmentPanel.getSS3Database().getLocalSS3CodingScheme().removeField(field);
			SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme().removeField(field);
		    segmentPanel.getSS3Database().removeTrackByFieldID(field.getId());
		    
			if(cNode.isNonManualNode()) {
				LabelObject objToRemove = rootLabelObj.getNonManuelLabelObject().getChildWithFieldID(field.getId());
				rootLabelObj.getNonManuelLabelObject().removeChild(objToRemove);				
			} else if(cNode.isCustomNode()){
				LabelObject objToRemove = rootLabelObj.getCustomLabelObject().getChildWithFieldID(field.getId());
				rootLabelObj.getCustomLabelObject().removeChild(objToRemove);
			}
		}
		
		final SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme(); // avoid getting field data every time
		final SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
		
		BiConsumer<TreeTableNode, LabelObject> updateVisibility = (node, child) -> {
			// The Display checkbox becomes the label's visibility.
			boolean isVisible = (Boolean)node.getValueAt(ARRAY_INDEX_VISIBLE);
			child.setVisible(isVisible);
		};
		
		BiConsumer<TreeTableNode, LabelObject> updateColor = (node, child) -> {
			String id = child.getFieldID();
			Color color = (Color)node.getValueAt(ARRAY_INDEX_COLOR);
			child.getWrapper().getField().setColor(color);
			
			SS3Field currentField = scheme.getField(id);
			SS3Field localField = localScheme.getField(id);
			// A field already in the local scheme gets the new color. A default-only field whose
			// color changed is cloned into the local scheme before the default is recolored. The
			// clone is then given the new color as well.
			if (localField != null) {
                localField.setColor(color);
            } else if (!(currentField.getColor().equals(color))) {
                localScheme.addField(currentField.cloneField());
                localScheme.getField(id).setColor(color);
            }
			// The default field is recolored in every case, so later editor sessions read the new
			// color from the default scheme.
			currentField.setColor(color);
		};
		
		LabelObject nonManualLabels = segment.getRootLabelObject().getNonManuelLabelObject();
		stream(nmFieldsTable).forEach(node -> {
			for(LabelObject child : nonManualLabels.getAllChildren()){
				if(child.getFieldID().equals(node.getValueAt(ARRAY_INDEX_FIELD_ID))){
					updateVisibility.accept(node, child);
					updateColor.accept(node, child);
				}
			}
		});
		
		LabelObject manualLabels = segment.getRootLabelObject().getGlossNRelatedLabelObject();
		stream(manualFieldsTable).forEach(node -> {
			for(LabelObject child : manualLabels.getAllChildren()){
				if(child.getFieldID().equals(node.getValueAt(ARRAY_INDEX_FIELD_ID))){
					updateVisibility.accept(node, child);
					updateColor.accept(node, child);
				}
			}
		});
		
		LabelObject customLabels = segment.getRootLabelObject().getCustomLabelObject();
		stream(customFieldsTable).forEach(node -> {
			for(LabelObject child : customLabels.getAllChildren()){
				if(child.getFieldID().equals(node.getValueAt(ARRAY_INDEX_FIELD_ID))){
					updateVisibility.accept(node, child);
					updateColor.accept(node, child);
				}
			}
		});
		
		LabelObject gestureLabels = segment.getRootLabelObject().getGestureNRelatedLabelObject();
		stream(gestureFieldsTable).forEach(node -> {
			for(LabelObject child : gestureLabels.getAllChildren()){
				if(child.getFieldID().equals(node.getValueAt(ARRAY_INDEX_FIELD_ID))){
					updateVisibility.accept(node, child);
					updateColor.accept(node, child);
				}
			}
		});
		
		// Views are updated before the nonmanual and custom label views reload their wrappers; all
		// four label views are then revalidated and repainted.
		nonManualView.update(segment);
		glossNRelatedView.update(segment);
		customView.update(segment);
		gestureView.update(segment);
		
		nonManualView.getLabelView().loadWrappers();
		customView.getLabelView().loadWrappers();
		
		//refresh UI
		nonManualView.getLabelView().updateUI();
		glossNRelatedView.getLableView().updateUI();
		customView.getLabelView().updateUI();
		gestureView.getLableView().updateUI();
		
		nonManualView.getLabelView().repaint();
		glossNRelatedView.getLableView().repaint();
		customView.getLabelView().repaint();
		gestureView.getLableView().repaint();
		
		// remove selection anchor
		glossNRelatedView.setSelectedField(null);
		gestureView.setSelectedField(null);
	}
	
	public Segment getSegment(){
		return segment;
	}
	
	/**
	 * Checks Display for each field with data in the visible time range or the selected utterance,
	 * unchecks the rest, then applies. discard runs first so the tables mirror the current labels.
	 * With an utterance view but no selected utterance it returns after discard, without applying.
	 */
	public void showAllFields(){

        discard();
        
        // Each entry maps a span's start to its end; the visible range is included only when both
        // ends are set.
        Map<Time, Time> timeTuples = new HashMap<>();
        Time visibleStart = SegmentGraphReprUtil.visibleStart;
        Time visibleEnd = SegmentGraphReprUtil.visibleEnd;
        if(visibleStart != null && visibleEnd != null){
            timeTuples.put(visibleStart, visibleEnd);
        }
        if(segmentPanel.getUtteranceView() != null) {
			SegmentTemplate template = segmentPanel.getUtteranceView().getNonmanualFieldsView().getLabelView()
					.getControlPanel().getSegmentTemplate();
			PresentationEventsEntity selectedUtterance = template.getSegmentControlPanel().getSelectedUtterance();
			if(selectedUtterance == null)
				return;
			timeTuples.put(selectedUtterance.getStartTimeInfo(), selectedUtterance.getEndTimeInfo());
		}
        
        RootLabelObject root = getSegment().getRootLabelObject();
        LabelObject nonManualLabelObject = root.getNonManuelLabelObject();
        LabelObject manualLabelObject = root.getGlossNRelatedLabelObject();
        LabelObject gestureLabelObject = root.getGestureNRelatedLabelObject();
        LabelObject customLabelObject = root.getCustomLabelObject();
        
        // Starts from every label in the four groups; labels with data are removed below, leaving
        // the empty ones.
        ArrayList<LabelObject> emptyFieldLabels = new ArrayList<>(nonManualLabelObject.getAllChildren());
        emptyFieldLabels.addAll(manualLabelObject.getAllChildren());
        emptyFieldLabels.addAll(gestureLabelObject.getAllChildren());
        emptyFieldLabels.addAll(customLabelObject.getAllChildren());
        
        ArrayList<LabelObject> nonEmptyFieldLabels = nonManualLabelObject.getNonEmptyObjectsAcrossTimeTuples(timeTuples); 
        nonEmptyFieldLabels.addAll(manualLabelObject.getNonEmptyObjectsAcrossTimeTuples(timeTuples));
        nonEmptyFieldLabels.addAll(gestureLabelObject.getNonEmptyObjectsAcrossTimeTuples(timeTuples));
        nonEmptyFieldLabels.addAll(customLabelObject.getNonEmptyObjectsAcrossTimeTuples(timeTuples));
        // Example: a nonmanual label with data inside the visible range loses its highlight and is
        // checked, while a custom label with no data in any span stays in the empty list and is
        // unchecked. IDs in the fixed gloss, hand and gesture lists are skipped by
        // setSelectedField either way.
        for(LabelObject nonEmptyFieldLabel : nonEmptyFieldLabels) {
            nonEmptyFieldLabel.getWrapper().setSelectedNHighlighted(false);
            setSelectedField(nonEmptyFieldLabel.getFieldID(), true);
            emptyFieldLabels.remove(nonEmptyFieldLabel);
        }
        
        for(LabelObject emptyFieldLabel : emptyFieldLabels) {
            setSelectedField(emptyFieldLabel.getFieldID(), false);
        }

        apply();
    }
	
	/*! imports a TextGrid into the currently active segment */
    private void importTextGrid() {

        // Start import process and display the 'import TextGrid' dialog
        new OpenTextGridDialog(this).display(this);
    }
}
