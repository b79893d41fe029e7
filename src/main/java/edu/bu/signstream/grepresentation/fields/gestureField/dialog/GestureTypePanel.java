/*
 * Shows the default coding scheme's gesture categories and types as a checkbox tree and stores the
 * checked types for the gesture entity selected in the media toolbar. The constructor builds and
 * expands the tree, then calls update, which picks the operative gesture entity and copies its
 * saved types into the tree selection. setSelectedGestureTypes writes the selection back: it
 * deletes any existing gesture-type entity with its per-category dependents, then rebuilds a
 * top-level GestureTypeEntity plus one dependent per category. These entities span the operative
 * gesture's times. update must run before setSelectedGestureTypes, since it sets the
 * operativeGestureEntity and gestureTypeEntity fields that the save relies on.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureCategory;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureType;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.time.Time;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class GestureTypePanel extends JPanel implements ItemListener, ActionListener{

	/**
	 * Owner panel; supplies the GestureNRelatedView used to reach the segment's label objects.
	 */
	private GestureInfoPanel gestureInfoPanel = null;
	/**
	 * Set by update: the gesture entity whose times and field decide where new type entities go.
	 */
	private GestureEventsEntity operativeGestureEntity = null;
	/**
	 * Gesture entity the new top-level type entity refers to and links back from; chosen in
	 * setSelectedGestureTypes.
	 */
	private GestureEventsEntity currentEntity = null;
	/**
	 * Top-level type entity currently linked to the operative gesture, or null; torn down and
	 * rebuilt on each save.
	 */
	private GestureTypeEntity gestureTypeEntity = null;
	/**
	 * Field that receives the top-level type entity: the dominant gesture-type field, except for
	 * an unpaired nondominant gesture.
	 */
	String currentGestureTypeFieldID =  null;
	private CheckBoxTree jTree;

	public GestureTypePanel(GestureInfoPanel gestInfo) {
		this.gestureInfoPanel = gestInfo;

		DefaultMutableTreeNode top =
				new DefaultMutableTreeNode("Gesture Types");

		populateTree(top);

		jTree = new CheckBoxTree(top);
		// Only leaves can be selected; clicking a selected path toggles it off.
	    jTree.setSelectionModel(new DefaultTreeSelectionModel() {
			// Rejects non-leaf paths, so category nodes with children cannot be checked.
			public void addSelectionPath(TreePath path) {
	            DefaultMutableTreeNode node =
	                (DefaultMutableTreeNode)path.getLastPathComponent();
	            if (node.isLeaf()) {
	            	super.addSelectionPath(path);
	            }
	        }

	        // Each given path is toggled on its own: a selected path is removed, any other is
	        // added, which gives checkbox-style clicking.
	        public void addSelectionPaths(TreePath [] paths) {
	            if (paths != null) {
	            	for (TreePath tpath:paths){
	            		TreePath [] tp = new TreePath[1];
	            		tp[0] = tpath;
	            		if(this.isPathSelected(tpath)) super.removeSelectionPaths(tp);
	            		else super.addSelectionPaths(tp);
	            	}
	            }
	        }
	    });


		CheckBoxNodeRenderer renderer	= new CheckBoxNodeRenderer();

		jTree.setCellRenderer(renderer);

		// Expands the whole tree so every type is visible at once.
		expandNodes(jTree, new TreePath(top));

		JScrollPane treeView = new JScrollPane(jTree);
		treeView.setPreferredSize(new Dimension(500, 450));
		this.add(treeView);
		// Mirrors the saved types of the currently selected gesture into the new tree.
		update();
	}


	private void expandNodes(JTree tree, TreePath parent) {
        TreeNode node = (TreeNode)parent.getLastPathComponent();
        // A child count is never negative, so this runs for every node; children are expanded
        // before their parent.
        if (node.getChildCount() >= 0) {
            for (Enumeration e=node.children(); e.hasMoreElements(); ) {
		TreeNode n = (TreeNode)e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandNodes(tree, path);
            }
            tree.expandPath(parent);
        }
    }



	private void populateTree(DefaultMutableTreeNode top){

		SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		HashMap<String, GestureCategory> gestureCategories = cs.getGestureTypeObject().getGestureCategories();
		HashMap<String, DefaultMutableTreeNode> categoryNodes = new HashMap<String, DefaultMutableTreeNode>();


		// First pass makes one node per category, keyed by ID, so the second pass can find any
		// parent whatever the map's order.
		for(GestureCategory gc : gestureCategories.values()) {
			DefaultMutableTreeNode categoryNode = new DefaultMutableTreeNode(gc, true);
			categoryNodes.put(gc.getId(), categoryNode);
		}

		for(Map.Entry<String, DefaultMutableTreeNode> entry : categoryNodes.entrySet()) {
			DefaultMutableTreeNode categoryNode = entry.getValue();
			GestureCategory gestureCategory = (GestureCategory) categoryNode.getUserObject();
			String parentID = gestureCategory.getParentCategoryId();
			// A null or empty parent ID puts the category at the top; any other ID must name a
			// category in the same map.
			if(parentID != null && !parentID.equals("")) {
				DefaultMutableTreeNode parentNode = categoryNodes.get(parentID);
				parentNode.add(categoryNode);
			} else {
				top.add(categoryNode);
			}

			// Gesture types become leaves under their own category node.
			for(GestureType gestureType: gestureCategory.getGestureTypes().values()) {
				DefaultMutableTreeNode gestureTypeNode = new DefaultMutableTreeNode(gestureType, true);
				categoryNode.add(gestureTypeNode);
			}
		}
	}

	public void setSelectedGestureTypes() {

		// Null when nothing is checked; that case still removes the existing entities below.
		TreePath[] selectedPaths = jTree.getSelectionPaths();
		GestureNRelatedView gestureNRelatedView = gestureInfoPanel.getGestureNRelatedView();

		Time startTimeInfo = operativeGestureEntity.getValueOrTextValueEvent().getStartTimeInfo();
		Time endTimeInfo = operativeGestureEntity.getValueOrTextValueEvent().getEndTimeInfo();
		ArrayList<GestureType> selectedTypes = new ArrayList<GestureType>();
		HashMap<GestureCategory, ArrayList<GestureType>> categeryTypeMap
				= new HashMap<GestureCategory, ArrayList<GestureType>>();
		DefaultMutableTreeNode node;


		if (selectedPaths != null) {

			for (int i = 0; i < selectedPaths.length; i++) {

				node = (DefaultMutableTreeNode) selectedPaths[i].getLastPathComponent();
				// Skips leaves that are categories with no types.
				if(!(node.getUserObject() instanceof GestureType)) continue;

				GestureType type = (GestureType)(node.getUserObject());
				selectedTypes.add(type);
				GestureCategory cat = type.getParentCategory();
				// Groups types by category, e.g. checking t1 and t2 of A and t3 of B gives
				// {A:[t1,t2], B:[t3]}, which yields two dependent entities later.
				categeryTypeMap.putIfAbsent(cat, new ArrayList<GestureType>());
				categeryTypeMap.get(cat).add(type);
			}


		}

		// field 27002 is the non-dominant gesture field
		GestureEventsEntity depEntity = operativeGestureEntity.getDependentGestureEntity();
		String gestureFieldID = operativeGestureEntity.getField().getFieldID();
		boolean isNondom = gestureFieldID.equals(Util.NDOM_GESTURE_FIELD_ID);
		currentGestureTypeFieldID = Util.DOM_GESTURE_TYPE_FIELD_ID;

		// If update found no type entity but the paired gesture holds one, adopt it so the
		// teardown below removes it.
		if(this.gestureTypeEntity == null && depEntity != null) this.gestureTypeEntity = depEntity.getDependentSignTypeEntity();
		// Unpaired: the type field follows this gesture's hand and the entity is referenced
		// directly. Paired: the field stays dominant and the reference goes to the entity of the
		// pair that is not in the nondominant gesture field.
		if(depEntity == null) {
			if(isNondom) currentGestureTypeFieldID = Util.NDOM_GESTURE_TYPE_FIELD_ID;
			currentEntity = operativeGestureEntity;
		} else {
			depEntity.setDependentSignTypeEntity(null);
			if(isNondom) currentEntity = depEntity;
			else currentEntity = operativeGestureEntity;
		}

		// Clears selected types, deletes the top-level entity and each per-category dependent from
		// their fields, and unlinks both gestures. A save with nothing checked therefore only
		// removes the old ones.
		if(this.gestureTypeEntity != null) {
			//Undo the relationship
			this.gestureTypeEntity.setSelectedTypes(null);
			this.gestureTypeEntity.getField().deleteEntity(this.gestureTypeEntity);
			ArrayList<GestureTypeEntity> l = this.gestureTypeEntity.getDependentGestureTypeEntities();
			for(GestureTypeEntity ent : l) {
				ent.setSelectedTypes(null);
				ent.getField().deleteEntity(ent);
			}
			operativeGestureEntity.setDependentSignTypeEntity(null);
			if(depEntity != null) depEntity.setDependentSignTypeEntity(null);
			this.gestureTypeEntity = null;
		}

		// selectedTypes is never null here; an empty list leaves nothing rebuilt.
		if(selectedTypes == null || selectedTypes.isEmpty()) return;
		//Establish the relationship between the entities
		LabelObject gestObj = gestureNRelatedView.getSegment().getRootLabelObject().getGestureNRelatedLabelObject();
		FieldWrapper topLevelWrapper  =  gestObj.getChildWithFieldID(currentGestureTypeFieldID).getWrapper();
		SignType_XYZEvent topLevelEvent = new SignType_XYZEvent(topLevelWrapper.getSignStreamSegmentPanel(), startTimeInfo, endTimeInfo);
		this.gestureTypeEntity = new GestureTypeEntity(topLevelEvent, topLevelWrapper.getSignStreamSegmentPanel(), topLevelWrapper.getField());
		// A unique ID is required because each per-category entity refers back to it through
		// setRefEntityId.
		this.gestureTypeEntity.setID(Util.getLongUniqueNumber());
		topLevelWrapper.addEventsEntity(this.gestureTypeEntity);
		gestureTypeEntity.determineParentEntity();
		gestureTypeEntity.setRefGestureEntity(currentEntity);
		gestureTypeEntity.setSelectedTypes(selectedTypes);
		// Back-link that update later reads through getDependentSignTypeEntity to restore the
		// tree.
		currentEntity.setDependentSignTypeEntity(this.gestureTypeEntity);
		for(Map.Entry<GestureCategory, ArrayList<GestureType>> entry : categeryTypeMap.entrySet()) {
			GestureCategory gestureCategory = entry.getKey();
			ArrayList<GestureType> gestureTypes = entry.getValue();
			// Falls back to the top-level type field if no child label has the category's field
			// ID.
			FieldWrapper wrapper = gestObj.getChildWithFieldID(currentGestureTypeFieldID).getWrapper();
			ArrayList<LabelObject> labelObjectsWithWrappers = gestObj.getAllChildren();
			for( LabelObject obj : labelObjectsWithWrappers) {
				// The category's field depends on the hand of the chosen type field; field IDs are
				// matched ignoring case.
				String categoryFieldID
						= (currentGestureTypeFieldID.equals(Util.NDOM_GESTURE_TYPE_FIELD_ID)) ?
								gestureCategory.getNdomFieldID() :
								gestureCategory.getDomFieldID();
				if (obj.getFieldID().equalsIgnoreCase(categoryFieldID)) {
					wrapper = obj.getWrapper();
					break;
				}
			}
			// The chosen wrapper must be a SignType_XYZFieldWrapper.
			SignType_XYZFieldWrapper gestureTypeFieldWrapper =
					(SignType_XYZFieldWrapper) wrapper;
			SignType_XYZEvent event = new SignType_XYZEvent(gestureTypeFieldWrapper.getSignStreamSegmentPanel(), startTimeInfo, endTimeInfo);
			GestureTypeEntity ent = new GestureTypeEntity(event, gestureTypeFieldWrapper.getSignStreamSegmentPanel(), gestureTypeFieldWrapper.getField());
			ent.determineParentEntity();
			ent.setSelectedTypes(gestureTypes);
			ent.setID(Util.getLongUniqueNumber());
			gestureTypeFieldWrapper.addEventsEntity(ent);
			// Linked both by ID and through the top-level entity's dependent list, which the
			// teardown walks.
			ent.setRefEntityId(this.gestureTypeEntity.getID());
			this.gestureTypeEntity.addDependentGestureTypeEntity(ent);
		}
	}

	public void update() {
		// The toolbar's selected entity must be a gesture entity for this cast.
		GestureEventsEntity selectedEntity = (GestureEventsEntity)SS3Singleton.getMediaToolBar(null).selectedEntity();
		GestureEventsEntity depEntity = selectedEntity.getDependentGestureEntity();
		GestureTypeEntity currentGestureTypeEntity = selectedEntity.getDependentSignTypeEntity();
		GestureTypeEntity depGestureTypeEntity = null;
		if(depEntity != null) depGestureTypeEntity = depEntity.getDependentSignTypeEntity();
		// Prefers whichever entity of a pair already has a type entity. If only the dependent has
		// one, it becomes the operative entity; if neither does, the selected one is used.
		if(currentGestureTypeEntity != null) this.operativeGestureEntity = selectedEntity;
		else if(depGestureTypeEntity != null) this.operativeGestureEntity = depEntity;
		else this.operativeGestureEntity = selectedEntity;
		this.gestureTypeEntity = this.operativeGestureEntity.getDependentSignTypeEntity();
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)this.jTree.getModel().getRoot();
		// With no saved types every leaf is unchecked; otherwise the selection is cleared and only
		// the saved types are checked again.
		if(this.gestureTypeEntity == null) {
			deselectAll(root);
		}
		else {
			jTree.clearSelection();
			setSelections(root);
		}
	}


	private void deselectAll(DefaultMutableTreeNode node) {
	    for (int i = 0; i < node.getChildCount(); i++) {
	        DefaultMutableTreeNode child_node = (DefaultMutableTreeNode) node.getChildAt(i);
	        // Recurses into categories; only leaves are unselected.
	        if (child_node.getChildCount() > 0) { // i.e., if this is NOT a leaf
	            deselectAll(child_node);
	        } else {
	        	TreePath path = new TreePath(child_node.getPath());
	        	this.jTree.removeSelectionPath(path);
	        }
	    }
	}

	private void setSelections(DefaultMutableTreeNode node) {
	    for (int i = 0; i < node.getChildCount(); i++) {
	        DefaultMutableTreeNode child_node = (DefaultMutableTreeNode) node.getChildAt(i);
	        if (child_node.getChildCount() > 0) { // i.e., if this is NOT a leaf
	            setSelections(child_node);
	        } else {
	        	// Skips empty categories so the cast sees only gesture types.
	        	if(!(child_node.getUserObject() instanceof GestureCategory)) {
	        		GestureType currType = (GestureType)child_node.getUserObject();
	        		// Membership uses GestureType equality against the entity's saved list.
	        		if(this.gestureTypeEntity.getSelectedTypes().contains(currType)) {
	        			TreePath path = new TreePath(child_node.getPath());
	        			this.jTree.addSelectionPath(path);
	        		}
	        	}
	        }
	    }
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

	}
	/* (non-Javadoc)
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {

	}

}
