package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFreeTextFieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.ButtonPanel;
import edu.bu.signstream.ui.panels.DocumentModelListener;
import edu.bu.signstream.ui.panels.colorChooser.ColorChooser;
import edu.bu.signstream.ui.panels.table.sortable.TableSorter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AddOrUpdateField extends JPanel implements ActionListener, ItemListener
{
	private static final long serialVersionUID = 1L;
	private JDialog parent = null;
	private SignStreamSegmentPanel segmentPanel; //needed when creating the non manual field of a new field
	private JPanel fieldPanel = null; //the CSFieldPanel or GraphFieldPanel that receives the created or updated field
	private Segment segment = null; //the Segment whose label objects are updated with the field
	private PresentationField parentField = null; //this object is the parent PresentationField of our track.
	
	private JLabel fieldNameLbl = new JLabel("Field Name: ");
	private JLabel fieldLabelLbl = new JLabel("Field Label: ");
	private JLabel fieldPrefixLbl = new JLabel("Value Prefix: ");
	private JLabel fieldColorLbl = new JLabel("Field Color: ");
	private JLabel fieldGroupLbl = new JLabel("Field Group: ");
	private JTextField fieldNameTxt = new JTextField(13);
	private JTextField fieldLabelTxt = new JTextField(7);
	private JTextField fieldPrefixTxt = new JTextField(7);
	private ColorChooser fieldColorChooser = new ColorChooser();
	private String[] fieldGroups = {"Head", "Face", "Body", "Grammatical", "No Group"}; 
	private JComboBox fieldGroupCb = new JComboBox(fieldGroups);
	
	private JRadioButton inputText = new JRadioButton(" Text ");
	private JRadioButton inputTextFree  = new JRadioButton(" Free ");      //free text field
	private JRadioButton inputTextMenu  = new JRadioButton(" Menu ");      //field with a menu of values
	private JRadioButton inputGraphic  = new JRadioButton(" Graphic ");
	
	private JRadioButton rightAlignment = new JRadioButton(""); //right alignment of values
	private JRadioButton leftAlignment = new JRadioButton(""); //left alignment of values
	private JRadioButton centerAlignment = new JRadioButton(""); //center alignment of values
	private JRadioButton rightNLeftAlignment = new JRadioButton(""); //right and left alignment of values
	
	private JTable valuesTable; //this table is used to display current field values and provides a practical way to add/delete values for a specific field
	private DefaultTableModel valuesTableModel = null; //model for the valuesTable
	
	private JLabel newValueNameLbl = new JLabel("New Value Name:");
	private JLabel newValueLabelLbl = new JLabel("New Value Label:");
	private JTextField newValueNameTxt = new JTextField(9);
	private JTextField newValueLabelTxt = new JTextField(6);
	private JButton doneBtn = new JButton("Done");
	private JButton cancelBtn = new JButton("Cancel");
	private JButton newValueBtn = new JButton("New Value");
	private JButton deleteValueBtn = new JButton("Delete Value");
	
	private ArrayList<String> valuesThatCantBeRemoved = new ArrayList<String>(); //ids of the values the field already had. Deleting one of them
	                                                              //first asks the user for confirmation.
	
	private boolean updateFieldInfo = true; //passed to setEnabled() of this panel
	
	private final int INPUT_TEXT = 0;
	private final int INPUT_TEXT_FREE = 1;
	private final int INPUT_TEXT_MENU = 2;
	private final int INPUT_GRAPHIC = 3;
	private final int DONE = 4;
	private final int CANCEL = 5;
	private final int ADD_VALUE = 6;
	private final int REMOVE_VALUE = 7;
	
	private GridBagConstraints gbc = new GridBagConstraints();
	
	private JPanel fieldTypeInputPanel = null; //includes radiobuttons that are used to specify whether the field can only contain text values or graphic values, etc...
	private JPanel valueAlignmentPanel = null; //this panel includes radiobuttons that are used to specify values position relative to the fields edges.
	                                           //so, whether they are left, right, or center aligned.
	/**
	 * Scroll pane holding the valuesTable.
	 */
	private JScrollPane valuesTablePane = null;
	
	//this is for controlling whether to add the space for the new label elements.
	private boolean showNewValueFields = true;
	private SS3Field field = null; //the field being edited, or null when a new field is created
	
	private DocumentModelListener dmListener = null; //keeps the done button disabled while fieldNameTxt has no text
	private UpdateValueListener updateNameValueListener = null;
	private UpdateValueListener updateLabelValueListener = null;
	private TableSelectionListener1 tableSelectionListener = null;
	
	/**
	 * Constructor.
	 * @param group - index of the initially selected field group
	 * @param field - the field to edit, or null to create a new one
	 * @param fieldPanel - the CSFieldPanel or GraphFieldPanel that receives the created or updated field
	 * @param dialog - The JDialog instance that is the parent of this panel. Used for example when we want to refresh(re-layout) its
	 *                                  contents due to the fact that this panel size has changed.
	 * @param parentField - the parent PresentationField of the field's track
	 */
	public AddOrUpdateField(SignStreamSegmentPanel segmentPanel, Segment segment, int group, SS3Field field, JPanel fieldPanel, JDialog dialog, PresentationField parentField)
	{
		this.segmentPanel = segmentPanel;
		this.segment = segment;
		this.field = field;
		this.fieldPanel = fieldPanel;
		parent =dialog;
		this.parentField = parentField;
		
		UserInterfaceUtil.setLabelLNF(fieldNameLbl);
		UserInterfaceUtil.setLabelLNF(fieldLabelLbl);
		UserInterfaceUtil.setLabelLNF(fieldPrefixLbl);
		UserInterfaceUtil.setLabelLNF(fieldColorLbl);
		UserInterfaceUtil.setLabelLNF(fieldGroupLbl);
		UserInterfaceUtil.setLabelLNF(newValueNameLbl);
		UserInterfaceUtil.setLabelLNF(newValueLabelLbl);
		
		UserInterfaceUtil.setTextFieldLNF(fieldNameTxt);
		UserInterfaceUtil.setTextFieldLNF(fieldLabelTxt);
		UserInterfaceUtil.setTextFieldLNF(fieldPrefixTxt);
		UserInterfaceUtil.setTextFieldLNF(newValueNameTxt);
		UserInterfaceUtil.setTextFieldLNF(newValueLabelTxt);
		
		UserInterfaceUtil.setRadioBtnLNF(inputText);
		UserInterfaceUtil.setRadioBtnLNF(inputTextFree);
		UserInterfaceUtil.setRadioBtnLNF(inputTextMenu);
		UserInterfaceUtil.setRadioBtnLNF(inputGraphic);
		
		UserInterfaceUtil.setRadioBtnLNF(rightAlignment);
		UserInterfaceUtil.setRadioBtnLNF(leftAlignment);
		UserInterfaceUtil.setRadioBtnLNF(centerAlignment);
		UserInterfaceUtil.setRadioBtnLNF(rightNLeftAlignment);
		
		UserInterfaceUtil.setComboBoxLNF(fieldGroupCb);
	
		
		// Done, Cancel and New Value take Delete Value's preferred size, which gives all four
		// buttons one size.
		Dimension btnSize = deleteValueBtn.getPreferredSize();
		doneBtn.setPreferredSize(btnSize);
		cancelBtn.setPreferredSize(btnSize);
		newValueBtn.setPreferredSize(btnSize);
		
		// The constants become strings here and are parsed back with Integer.parseInt in
		// actionPerformed.
		doneBtn.setActionCommand("" + DONE);
		doneBtn.addActionListener((ActionListener)this);
		
		cancelBtn.setActionCommand("" + CANCEL);
		cancelBtn.addActionListener((ActionListener)this);
		
		newValueBtn.setActionCommand("" + ADD_VALUE);
		newValueBtn.addActionListener((ActionListener)this);
		
		deleteValueBtn.setActionCommand("" + REMOVE_VALUE);
		deleteValueBtn.addActionListener((ActionListener)this);
		
		//now initialize the gui components; the values table is filled from the field's values
		fieldTypeInputPanel = createFieldTypeInputPanel();
		// This must come before createValuesTable, which sizes the table's scroll pane from this
		// panel.
		valueAlignmentPanel = createValuesAlignmentPanel();
		valuesTablePane = createValuesTable(field);
		
		//no value is selected yet
		deleteValueBtn.setEnabled(false);
		
		//don't let done button be pressed until there is a field name defined
		doneBtn.setEnabled(false);
		
		//this is here just to disable done button if text has been removed from the
		//field name descriptor object. For e.g. when adding a new field
		dmListener = new DocumentModelListener(fieldNameTxt,  doneBtn);
		fieldNameTxt.getDocument().addDocumentListener(dmListener);
					
		// The index must lie within the five fieldGroups entries (0 to 4), or JComboBox rejects
		// it.
		fieldGroupCb.setSelectedIndex(group);
			
		setEnabled(updateFieldInfo);
		initRadioButtons();
		initUI();
		
		//when modifying a field show its current settings
		if (field != null)
		{
			fieldNameTxt.setText(field.getName());
			fieldLabelTxt.setText(field.getLabel());
			fieldPrefixTxt.setText(field.getPrefix());
			fieldColorChooser.setColor(field.getColor());
			inputText.setSelected(true);
			
			SS3Field.Alignment alignment = field.getAlignment();
			
			if (alignment == SS3Field.Alignment.RIGHT)
			{
				rightAlignment.setSelected(true);
			}
			else if (alignment == SS3Field.Alignment.LEFT)
			{
				leftAlignment.setSelected(true);
			}
			else if (alignment == SS3Field.Alignment.CENTER)
			{
				centerAlignment.setSelected(true);
			}
			else
			{
				rightNLeftAlignment.setSelected(true);
			}
			
			ArrayList<SS3FieldValue> values = field.getValuesAsList();
			
			//fields without values that are not of the menu type are free text fields
			if ("NMN".equals(field.getType()) || values.size() > 0)
			{
				inputTextMenu.setSelected(true);
			}
			else
			{
				inputTextFree.setSelected(true);
			}
		}		
	}
	
	/**
     * Sets up the groups, listeners, action commands and initial selection of the radio buttons.
     */
    private void initRadioButtons() 
    {
    	inputGraphic.setEnabled(false);
    	// Selecting Text and Menu here makes initUI lay out the values table and its buttons. If
    	// the constructor later selects Free for an existing field, itemStateChanged removes them
    	// again, so parent must already be set at that point.
    	inputText.setSelected(true);
    	// The item listeners are added further down, so this selection fires no itemStateChanged.
    	inputTextMenu.setSelected(true);
    	// Both buttons were selected just above, so this block does not run here.
    	if(!inputText.isSelected())
    	{
    		inputTextFree.setEnabled(false);
    		inputTextMenu.setEnabled(false);
    	}
        
        // Each group keeps at most one button selected. Text and Graphic exclude each other, Free
        // and Menu exclude each other, and the four alignments form a third group.
        ButtonGroup grp1 = new ButtonGroup();
        ButtonGroup grp2 = new ButtonGroup();
        ButtonGroup grp3 = new ButtonGroup();
        
        grp1.add(inputText);
        grp1.add(inputGraphic);
        
        grp2.add(inputTextFree);
        grp2.add(inputTextMenu);
        
        grp3.add(rightAlignment);
        grp3.add(leftAlignment);
        grp3.add(centerAlignment);
        grp3.add(rightNLeftAlignment);

        inputText.addItemListener((ItemListener) this);
        inputTextFree.addItemListener((ItemListener) this);
        inputTextMenu.addItemListener((ItemListener) this);
        
        inputGraphic.addItemListener((ItemListener) this);
            
        inputText.setActionCommand("" + INPUT_TEXT);
        inputTextFree.setActionCommand("" + INPUT_TEXT_FREE);
        inputTextMenu.setActionCommand("" + INPUT_TEXT_MENU);
        
        // inputGraphic reports INPUT_TEXT as its action command, so its item events run the
        // INPUT_TEXT case in itemStateChanged and never reach the INPUT_GRAPHIC case.
        inputGraphic.setActionCommand("" + INPUT_TEXT);
        
        // A new field gets no alignment selected here. getCreatedOrUpdatedSS3Field then calls no
        // setAlignment and leaves the field's default in place.
        if (field != null)
        {
            SS3Field.Alignment alignment = field.getAlignment();
            
            if(alignment == SS3Field.Alignment.RIGHT)
            {
            	rightAlignment.setSelected(true);
            }
            else if(alignment == SS3Field.Alignment.LEFT)
            {
            	leftAlignment.setSelected(true);
            }
            else if(alignment == SS3Field.Alignment.CENTER)
            {
            	centerAlignment.setSelected(true);
            }
            else
            {
            	rightNLeftAlignment.setSelected(true);
            }
        }
        
    }
	
	/**
	 * Initialize the panel
	 *
	 */
	private void initUI()
	{
		setLayout(new GridBagLayout());
		
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		
		gbc.gridy = 0;
		gbc.gridx = 0;		
		gbc.gridwidth = 1;
		add(fieldGroupLbl, gbc);
		
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		add(fieldGroupCb, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 5;
		add(doneBtn, gbc);
				
		gbc.gridy = 1;
		gbc.gridx = 0;
		add(fieldNameLbl, gbc);
		
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		add(fieldNameTxt, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridx = 5;
		add(cancelBtn, gbc);
		
		
		gbc.gridy = 2;
		gbc.gridx = 0;
		add(fieldLabelLbl, gbc);
		
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		add(fieldLabelTxt, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridy = 3;
		gbc.gridx = 0;
		add(fieldPrefixLbl, gbc);
		
		gbc.gridx = 1;
		gbc.gridwidth = 4;
		add(fieldPrefixTxt, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridy = 4;
		gbc.gridx = 0;
		add(fieldColorLbl, gbc);
		
		gbc.gridx = 1;
		gbc.gridwidth = 3;
		add(fieldColorChooser, gbc);
		
		gbc.gridwidth = 1;
		gbc.gridy = 5;
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		add(fieldTypeInputPanel, gbc);
		
		gbc.gridx = 2;
		gbc.gridwidth = 3;
		add(valueAlignmentPanel, gbc);
		
		if(inputTextMenu.isSelected())
		{
			gbc.gridy = 10;
			gbc.gridx = 0;
			gbc.gridwidth = 5;
			gbc.gridheight = 15;
			add(valuesTablePane, gbc);
			
			gbc.gridwidth = 1;
			gbc.gridheight = 1;
			
			gbc.gridy = 15;
			gbc.gridx = 5;
			add(newValueBtn, gbc);		
			
			gbc.gridy = 17;
			add(deleteValueBtn, gbc);
			
			if(showNewValueFields)
			{
				gbc.gridy = 25;
				gbc.gridx = 0;
				add(newValueNameLbl, gbc);
				
				gbc.gridx = 1;
				gbc.gridwidth = 4;
				add(newValueNameTxt, gbc);
				
				gbc.gridwidth = 1;
				gbc.gridy = 27;
				gbc.gridx = 0;
				add(newValueLabelLbl, gbc);
				
				gbc.gridx = 1;
				gbc.gridwidth = 4;
				add(newValueLabelTxt, gbc);
			}
		}
	}
	
	/**
	 * Get the field name
	 * 
	 * @return the text of the field name text field
	 */
	public String getNameTxt()
	{
		return fieldNameTxt.getText();
	}
	
	/**
	 * Reacts to the input type radio buttons: shows or removes the gui elements
	 * that hold the values of the field.
	 * @param e
	 */
	public void itemStateChanged(ItemEvent e) 
	{
		// An ItemListener fires on both select and deselect, which is why each case below checks
		// isSelected before acting.
		JRadioButton radioButton = (JRadioButton) e.getSource();
		String command = radioButton.getActionCommand();
		
		// The action commands are the decimal strings of the int constants set in
		// initRadioButtons, so parsing them back gives the case labels.
		switch(Integer.parseInt(command))
		{
			case INPUT_TEXT:
				if (inputText.isSelected())
				{
					inputTextFree.setEnabled(true);
					inputTextMenu.setEnabled(true);
				}
				
				break;
			
			case INPUT_TEXT_FREE:
				if (inputTextFree.isSelected())
				{
					//free text fields have no values, so remove the value elements from display
					{
						// Removing a component that is not currently added does nothing, so
						// switching to Free more than once is harmless.
						remove(valuesTablePane);
					
						remove(newValueBtn);
											
						remove(deleteValueBtn);
						
						remove(newValueNameLbl);
						
						remove(newValueNameTxt);
						
						remove(newValueLabelLbl);
						
						remove(newValueLabelTxt);
						
					}
				
				}
				
				break;
				
			case INPUT_TEXT_MENU:
				
				if (inputTextMenu.isSelected())
				{
					gbc.gridy = 10;
					gbc.gridx = 0;
					gbc.gridwidth = 5;
					gbc.gridheight = 15;
					// Adding a component that already belongs to this container first removes it
					// from its old place, so re-selecting Menu cannot duplicate the value
					// elements.
					add(valuesTablePane, gbc);
					
					gbc.gridwidth = 1;				
					gbc.gridheight = 1;				
					gbc.gridy = 15;
					gbc.gridx = 5;
					add(newValueBtn, gbc);		
					
					gbc.gridy = 17;
					add(deleteValueBtn, gbc);
					
					if(showNewValueFields)
					{
						gbc.gridy = 25;
						gbc.gridx = 0;
						add(newValueNameLbl, gbc);
						
						gbc.gridx = 1;
						gbc.gridwidth = 4;
						add(newValueNameTxt, gbc);
						
						gbc.gridwidth = 1;
						gbc.gridy = 27;
						gbc.gridx = 0;
						add(newValueLabelLbl, gbc);
						
						gbc.gridx = 1;
						gbc.gridwidth = 4;
						add(newValueLabelTxt, gbc);
					}
							
				}
				
				break;
				
			case INPUT_GRAPHIC:
				if (inputGraphic.isSelected())
				{
					inputTextFree.setEnabled(false);
					inputTextMenu.setEnabled(false);
				}
				
				break;
					
			default:
				break;	
		}
		
		// The panel's content changes size when the value elements are added or removed, so the
		// dialog is re-packed after every item event.
		parent.pack();
	}
	
	/**
     * This panel allows the setting of the field type for a particular field.
     */
    private JPanel createFieldTypeInputPanel()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        gbc.gridwidth = 1;
        gbc.insets = new Insets(1,1,1,1);

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(inputText, gbc);

        int hStrut = 25;
        panel.add(Box.createHorizontalStrut(hStrut));

        panel.add(inputTextFree, gbc);
        
        panel.add(Box.createHorizontalStrut(hStrut));

        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(inputTextMenu, gbc);

        gbc.gridwidth = 1;
        
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(inputGraphic, gbc);
        
 
        panel.setBorder(new TitledBorder("Field input type"));
        return panel;
    }
    
    /**
     * This panel is for specifying the alignment of values.
     * @return the alignment panel
     */
    private JPanel createValuesAlignmentPanel()
    {
    	JPanel panel = new JPanel();
        Dimension valueSize = new Dimension(120, 17);
        ValueAlignmentPanel rightValuePanel = new ValueAlignmentPanel(ValueAlignmentPanel.ALGMNT_RIGHT);
        ValueAlignmentPanel leftValuePanel = new ValueAlignmentPanel(ValueAlignmentPanel.ALGMNT_LEFT);
        ValueAlignmentPanel centerValuePanel = new ValueAlignmentPanel(ValueAlignmentPanel.ALGMNT_CENTER);
        ValueAlignmentPanel rightNLeftValuePanel = new ValueAlignmentPanel(ValueAlignmentPanel.ALGMNT_RIGHT_N_LEFT);
        
        rightValuePanel.setPreferredSize(valueSize);
        leftValuePanel.setPreferredSize(valueSize);
        centerValuePanel.setPreferredSize(valueSize);
        rightNLeftValuePanel.setPreferredSize(valueSize);
        
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        panel.setLayout(layout);
        
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridwidth = 1;
        gbc.insets = new Insets(1,1,1,1);
       
        panel.add(rightAlignment, gbc);
        panel.add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(rightValuePanel, gbc);
        gbc.gridwidth = 1;

        panel.add(leftAlignment, gbc);
        panel.add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(leftValuePanel, gbc);
        gbc.gridwidth = 1;

        panel.add(centerAlignment, gbc);
        panel.add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(centerValuePanel, gbc);
        gbc.gridwidth = 1;
        
        panel.add(rightNLeftAlignment, gbc);
        panel.add(Box.createHorizontalStrut(10));
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(rightNLeftValuePanel, gbc);
       
        panel.setBorder(new TitledBorder("Alignment of values"));
        return panel;
    }
	
	/**
	 * Handles the Done, Cancel, New Value and Delete Value buttons.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		
		switch(Integer.parseInt(command))
		{
			case DONE:
			{
				// Only the name is checked here, even though the message also mentions the label.
				if (fieldNameTxt.getText().length() == 0)
				{
					String label = "<HTML>The field's name and/or label has no text.<BR>Please provide some text for it or else<BR>use the Cancel button to exit this editor.</HTML>";
					SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", label);
					newValueNameTxt.requestFocus();
					return;
				}
				else if(inputTextMenu.isSelected() && (valuesTableModel.getRowCount() == 0))
				{
					String label = "<HTML>The field does not have values. Please provide at least<BR>one value or change fields input type to Free Text.</HTML>";
					SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", label);
					newValueNameTxt.requestFocus();
					return;
				}
				else if (fieldGroupCb.getSelectedIndex() == CSFieldPanel.BAD_GROUP_NUMBER)
				{
					String label = "<HTML>The field must belong to a specific group of existing fields.<BR>Please select a group from the dropdown.</HTML>";
					SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", label);
					newValueNameTxt.requestFocus();
					return;
				}
				else
				{
					//the name and label are checked for uniqueness only when we are creating a new field
					int groupID = fieldGroupCb.getSelectedIndex();
					String fieldName = fieldNameTxt.getText();
					String fieldLabel = fieldLabelTxt.getText();
										
					CSFieldPanel csFieldPanel = null;
					GraphFieldPanel graphFieldPanel = null;
					
					if (fieldPanel instanceof CSFieldPanel)
					{
						csFieldPanel = (CSFieldPanel) fieldPanel;
					}
					else if (fieldPanel instanceof GraphFieldPanel)
					{
						graphFieldPanel = (GraphFieldPanel) fieldPanel;
					}
					
					if (csFieldPanel != null)
					{
						// Uniqueness is checked only when a field is being created. An edited
						// field keeps its name and label without this check.
						if (field == null && !csFieldPanel.isFieldNameAndLabelUnique(fieldName, fieldLabel, groupID))
						{
							StringBuffer nameNotUniqueBfr = new StringBuffer();
							nameNotUniqueBfr.append("<HTML>The field name and/or label are already in use by<BR>");
							nameNotUniqueBfr.append("another field. Please change it or use the Cancel <BR>");
							nameNotUniqueBfr.append("button to exit this editor.</HTML>");
							SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", nameNotUniqueBfr.toString());
							newValueNameTxt.requestFocus();
							return;
						}
						else if (field == null)
						{
							//append the new field to the end of the list of fields in current segment
							csFieldPanel.addNewField(getCreatedOrUpdatedSS3Field(field));
							
							//now close this parent dialog (since this is Done button click action)
							parent.setVisible(false);
						}
						else
						{
							//we are updating the field info here
							SS3Field updatedField = getCreatedOrUpdatedSS3Field(field);
							
							//update the field panel with the new field information
							csFieldPanel.updateField(updatedField);
						
							//finally close this parent dialog (since this is Done button click action)
							parent.setVisible(false);
						}
					}
					else
					{
						if (field == null && !graphFieldPanel.isFieldNameAndLabelUnique(fieldName, fieldLabel, groupID))
						{
							StringBuffer nameNotUniqueBfr = new StringBuffer();
							nameNotUniqueBfr.append("<HTML>The field name and/or label are already in use by<BR>");
							nameNotUniqueBfr.append("another field. Please change it or use the Cancel <BR>");
							nameNotUniqueBfr.append("button to exit this editor.</HTML>");
							SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", nameNotUniqueBfr.toString());
							newValueNameTxt.requestFocus();
							return;
						}
						else if (field == null)
						{
							//append the new field to the end of the list of fields in current segment
							graphFieldPanel.addNewField(getCreatedOrUpdatedSS3Field(field));
							
							//now close this parent dialog (since this is Done button click action)
							parent.setVisible(false);
						}
						else
						{
							//we are updating the field info here
							SS3Field updatedField = getCreatedOrUpdatedSS3Field(field);
							
							//update the field panel with the new field information
							graphFieldPanel.updateField(updatedField);
						
							//finally close this parent dialog (since this is Done button click action)
							parent.setVisible(false);
						}
					}
	
					//this dialog's created resources will be destroyed now.
					discard();
				}
				
				break;
			}
			
			case CANCEL:
			{
				StringBuffer cancelBfr = new StringBuffer();
				cancelBfr.append("<HTML>If proceeded, all entered data will be lost. <BR><BR>");
				cancelBfr.append("Are you sure you want to continue?</HTML>");
				
				// The dialog is modal, so setVisible at the end blocks until one of its two
				// buttons disposes it.
				JDialog dialog = new JDialog(parent, "Save Resource", true);
				
				JButton cancelBtn = new JButton("Cancel");
				JButton continueBtn = new JButton("Continue");
				
				continueBtn.addActionListener(new ActionListener()
		    			{
	    					public void actionPerformed(ActionEvent e)
	    					{
	    						// Both buttons drop all their listeners before disposing, which
	    						// releases the anonymous listeners that hold this panel.
	    						ActionListener[] al = cancelBtn.getActionListeners();
	    						
	    						for (int i=0; i<al.length; i++)
	    						{
	    							cancelBtn.removeActionListener(al[i]);
	    						}
	    						
	    						ActionListener[] cl = continueBtn.getActionListeners();
	    						
	    						for (int i=0; i<cl.length; i++)
	    						{
	    							continueBtn.removeActionListener(cl[i]);
	    						}
	    						
	    						dialog.dispose();	
	    						parent.setVisible(false);
	    						// Continue closes the outer editor dialog too, and nothing entered
	    						// is kept.
	    						parent.dispose();
	    						//this dialog's created resources will be destroyed now.
	    						discard();
	    					}});
		    		
		    		cancelBtn.addActionListener(new ActionListener()
					{
		    			public void actionPerformed(ActionEvent e)
						{
		    				ActionListener[] al = cancelBtn.getActionListeners();
		    				for (int i=0; i<al.length; i++)
	    					{
	    						cancelBtn.removeActionListener(al[i]);
	    					}
	    					
	    					ActionListener[] cl = continueBtn.getActionListeners();
	    					for (int i=0; i<cl.length; i++)
	    					{
	    						continueBtn.removeActionListener(cl[i]);
	    					}
	    					
		    				dialog.dispose();
						}});
		    		
		    		ButtonPanel buttonPanel = new ButtonPanel();
		    		buttonPanel.add(cancelBtn);
		    		buttonPanel.add(continueBtn);
		    		
		    		JPanel panel = new JPanel();
		    		panel.setLayout(new BorderLayout());
		    		
		    		JLabel l1 = new JLabel(cancelBfr.toString());
		    		panel.add(l1, BorderLayout.CENTER);
		    		panel.add(buttonPanel, BorderLayout.SOUTH);
		    		panel.add(new JLabel("  "), BorderLayout.WEST);
		    		Dimension panelSize = panel.getPreferredSize();
		    		Dimension paddedSize = new Dimension(panelSize.width +10, panelSize.height + 40);
		    		panel.setPreferredSize(paddedSize);
		    		
		    		Container contentPane = dialog.getContentPane();
		    		contentPane.setLayout(new BorderLayout(40, 40));
		    		contentPane.add(panel, BorderLayout.CENTER);
		    		dialog.setLocation(new Point(150,150));
		    		dialog.pack();
		    		dialog.setVisible(true);
				
				break;
			}
			
			case ADD_VALUE:
			{
				//first check the currently selected value. If only one of its name and label
				//has text, that text is also used for the missing one.
				int rowCount = valuesTableModel.getRowCount();
				int selectedRow = valuesTable.getSelectedRow();
				TableSorter sorter = (TableSorter) valuesTable.getModel(); // shown rows may be sorted: the model is edited by its own rows
				
				//selectedRow is -1 when no row is selected
				if (selectedRow > -1 && rowCount > 0)
				{
					selectedRow = sorter.modelIndex(selectedRow);
					String newValueName = (String) valuesTableModel.getValueAt(selectedRow, 0);
					String newValueLabel = (String) valuesTableModel.getValueAt(selectedRow, 1);
					
					// A row whose name and label are both blank blocks adding until it is filled
					// in or deleted.
					if (newValueName.trim().length() == 0 && newValueLabel.trim().length() == 0)
					{
						StringBuffer noNameBfr = new StringBuffer();
						noNameBfr.append("<HTML>The selected value name and/or label has no text. <BR>");
						noNameBfr.append("Please provide some text for it or delete the value.</HTML>");
						SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", noNameBfr.toString());
						newValueNameTxt.requestFocus();
						return;	
					}
					else if (newValueName.trim().length() == 0)
					{
						// A blank name takes the label's text, and a blank label takes the name's.
						// For example, name "" and label "up" becomes "up"/"up".
						valuesTableModel.setValueAt(newValueLabel, selectedRow, 0);
						newValueName = newValueLabel;
					}
					
					if (newValueLabel.trim().length() == 0)
					{
						valuesTableModel.setValueAt(newValueName, selectedRow, 1);
						newValueLabel = newValueName;
					}	
					
					//duplicate value names or labels are not allowed within a field
					String value = "";
					String label = "";
					
					// Name and label are compared separately against every other row. A match on
					// either one rejects the row.
					for (int i=0; i<rowCount; i++)
					{
						if (selectedRow != i)
						{
							value = (String) valuesTableModel.getValueAt(i, 0);
							label = (String) valuesTableModel.getValueAt(i, 1);
							
							if (value.equals(newValueName) || label.equals(newValueLabel))						
							{
								StringBuffer notUniqueNameOrLabelMsg = new StringBuffer();
								notUniqueNameOrLabelMsg.append("<HTML>The selected value name and/or label is already <BR>");
								notUniqueNameOrLabelMsg.append("in use by another value within this field. Please <BR>");
								notUniqueNameOrLabelMsg.append("change it, delete it or use Cancel button to exit <BR>");
								notUniqueNameOrLabelMsg.append("this editor.</HTML>");
								
								SS3Singleton.getSignStreamApplication().confirmationDialog("Warning", notUniqueNameOrLabelMsg.toString());
								newValueNameTxt.requestFocus();
								return;
							}
						}
					}
					
					if (valuesTable.getRowCount() > 0)
					{
						deleteValueBtn.setEnabled(true);
					}
					else
					{
						deleteValueBtn.setEnabled(false);
					}
				}
											
				//now add a new row to the table and select that as current row
				Object[] newRow = {newValueNameTxt.getText().trim(), newValueLabelTxt.getText().trim(), "" + Util.getUniqueNumber()};
								
				valuesTableModel.addRow(newRow);
				ListSelectionModel selectionModel = valuesTable.getSelectionModel();
				// The appended row is the last model row; it is selected where the sorter shows it.
				int newRowShown = sorter.viewIndex(valuesTableModel.getRowCount() - 1);
				selectionModel.setSelectionInterval(newRowShown, newRowShown);
				
				if(!showNewValueFields)
				{
					showNewValueFields = true;
					
					gbc.gridy = 25;
					gbc.gridx = 0;
					add(newValueNameLbl, gbc);
					
					gbc.gridx = 1;
					gbc.gridwidth = 4;
					add(newValueNameTxt, gbc);
					
					gbc.gridwidth = 1;
					gbc.gridy = 27;
					gbc.gridx = 0;
					add(newValueLabelLbl, gbc);
					
					gbc.gridx = 1;
					gbc.gridwidth = 4;
					add(newValueLabelTxt, gbc);
					
					parent.pack();
				}
				
				newValueNameTxt.setText("");
				newValueLabelTxt.setText("");
				
				//Always give focus to newValueNameTxt when adding a new value
				newValueNameTxt.requestFocus();
				
				//now scroll to the end of the table
				valuesTablePane.getVerticalScrollBar().revalidate();
				// Going past the maximum clamps to the maximum, and the extra 10 is there so the
				// pane reaches the bottom.
				valuesTablePane.getVerticalScrollBar().setValue(valuesTablePane.getVerticalScrollBar().getMaximum() + 10); //add +10 to maximum scroll so it really scrolls to the bottom of scrollpane
				
				setRowVisible(newRowShown);
				
				
				break;
			}
			
			//remove the value selected in the valuesTable by deleting it from the field and also from valuesTable
			case REMOVE_VALUE:
			{
				//get current selection id
				int row = valuesTable.getSelectedRow();
				
				//after deleting this value the previous row is selected, if the selected row is not the first one.
				int selectRow = row > 0 ? row-1 : row;
				
				int modelRow = ((TableSorter) valuesTable.getModel()).modelIndex(row); // the shown row's row in the model
				// Column 2 is the id column that was hidden from the view but kept in the model.
				String valueID = (String) valuesTableModel.getValueAt(modelRow, 2);
				
				// Only values the field had when the editor opened need confirmation to delete.
				// Values added in this session are removed at once.
				if (valuesThatCantBeRemoved.contains(valueID))
				{
					StringBuffer removeBfr = new StringBuffer();
					removeBfr.append("<HTML>Before a value specification is deleted, all instances where this <BR>");
					removeBfr.append("value has been coded should be located and deleted or recoded <BR>");
					removeBfr.append("from the fields defined by this field specification in all <BR>");
					removeBfr.append("databases/utterances manually by a user. <BR><BR>");
					removeBfr.append("(Note that after you have exit the main field specifications editor, <BR>");
					removeBfr.append("any changes that you have made are not undoable) <BR><BR>");
					removeBfr.append("Are you sure you want to continue?</HTML>");
					
					JDialog deleteDialog = new JDialog(parent, "Delete Resource", true);
					
					JButton deleteCancelBtn = new JButton("Cancel");
					JButton deleteContinueBtn = new JButton("Continue");
										
					deleteContinueBtn.addActionListener(new ActionListener()
					{
					    public void actionPerformed(ActionEvent e)
					    {
					        // row and selectRow are captured when the dialog opens. The modal
					        // dialog blocks further edits until Continue or Cancel is pressed.
					        valuesTableModel.removeRow(modelRow);
					
							// After the removal there may be no row left at selectRow, for example
							// when the only row was deleted.
							if (valuesTable.getRowCount() > selectRow)
							{
								valuesTable.setRowSelectionInterval(selectRow, selectRow);
								setRowVisible(selectRow);
							}
					
							// now if there were no more values, disable the delete button and clear its data
							if (valuesTable.getRowCount() < 1)
							{
								deleteValueBtn.setEnabled(false);
								newValueNameTxt.setText("");
								newValueLabelTxt.setText("");								
							}
							
							ActionListener[] al = deleteCancelBtn.getActionListeners();
		    				for (int i=0; i<al.length; i++)
	    					{
	    						deleteCancelBtn.removeActionListener(al[i]);
	    					}
	    					
	    					ActionListener[] cl = deleteContinueBtn.getActionListeners();
	    					for (int i=0; i<cl.length; i++)
	    					{
	    						deleteContinueBtn.removeActionListener(cl[i]);
	    					}
							
							deleteDialog.dispose();
					    }});
		    		
		    		deleteCancelBtn.addActionListener(new ActionListener()
					{
		    			public void actionPerformed(ActionEvent e)
						{
		    				ActionListener[] al = deleteCancelBtn.getActionListeners();
		    				for (int i=0; i<al.length; i++)
	    					{
	    						deleteCancelBtn.removeActionListener(al[i]);
	    					}
	    					
	    					ActionListener[] cl = deleteContinueBtn.getActionListeners();
	    					for (int i=0; i<cl.length; i++)
	    					{
	    						deleteContinueBtn.removeActionListener(cl[i]);
	    					}
	    					
		    				deleteDialog.dispose();
						}});
		    		
		    		ButtonPanel deleteButtonPanel = new ButtonPanel();
		    		deleteButtonPanel.add(deleteCancelBtn);
		    		deleteButtonPanel.add(deleteContinueBtn);
		    		
		    		JPanel deletePanel = new JPanel();
		    		deletePanel.setLayout(new BorderLayout());
		    		
		    		JLabel deleteMessageLbl = new JLabel(removeBfr.toString());
		    		deletePanel.add(deleteMessageLbl, BorderLayout.CENTER);
		    		deletePanel.add(deleteButtonPanel, BorderLayout.SOUTH);
		    		deletePanel.add(new JLabel("  "), BorderLayout.WEST);
		    		Dimension deleteSize = deletePanel.getPreferredSize();
		    		Dimension deletePaddedSize = new Dimension(deleteSize.width +10, deleteSize.height + 40);
		    		deletePanel.setPreferredSize(deletePaddedSize);
		    		
		    		Container deleteContentPane = deleteDialog.getContentPane();
		    		deleteContentPane.setLayout(new BorderLayout(40, 40));
		    		deleteContentPane.add(deletePanel, BorderLayout.CENTER);
		    		deleteDialog.setLocation(new Point(150,150));
		    		deleteDialog.pack();
		    		deleteDialog.setVisible(true);
				}
				else
				{
					valuesTableModel.removeRow(modelRow);
		
					if (valuesTable.getRowCount() > selectRow)
					{
						valuesTable.setRowSelectionInterval(selectRow, selectRow);
						setRowVisible(selectRow);
					}
			
					// now if there were no more values, disable the delete button and clear its data
					if (valuesTable.getRowCount() < 1)
					{
						deleteValueBtn.setEnabled(false);
						newValueNameTxt.setText("");
						newValueLabelTxt.setText("");								
					}
				}
				
				break;	
			}
			
			default:
				break;
		}
	}
	
	/**
	 * Scrolls the values table so that the given row is visible.
	 * @param row
	 */
	private void setRowVisible(int row)
	{
		// Column 0 is enough because only the row's vertical position matters for scrolling.
		Rectangle rect = valuesTable.getCellRect(row, 0, true);    		
		valuesTable.scrollRectToVisible(rect);
	}
	
	/**
	 * This method creates or updates an instance of SS3Field. In either case the
	 * values currently shown in the valuesTable are added to the returned field.
	 * @return The field. Note that this field has been already added to the default coding scheme. 
	 */
	private SS3Field getCreatedOrUpdatedSS3Field(SS3Field csField)
	{
		boolean newField = false;
		
		if (csField == null)
		{
			newField = true;
			csField = new SS3Field();
			csField.setId(Util.getUniqueNumber());
		}
		
		boolean textFreeSelected = inputTextFree.isSelected();
		boolean textMenuSelected = inputTextMenu.isSelected();		
		
		boolean rAlgnmnt = rightAlignment.isSelected();
		boolean lAlgnmnt = leftAlignment.isSelected();
		boolean cAlgnmnt = centerAlignment.isSelected();
		boolean rlAlgnmnt = rightNLeftAlignment.isSelected();
		
		csField.setGroupID(fieldGroupCb.getSelectedIndex());
		csField.setName(fieldNameTxt.getText());
		csField.setLabel(fieldLabelTxt.getText());
		csField.setPrefix(fieldPrefixTxt.getText());
		csField.setColor(this.fieldColorChooser.getColor());
		
		int groupIndex = fieldGroupCb.getSelectedIndex();
		
		// Index 4 ("No Group") matches no case, so the field's group string is left unchanged.
		switch (groupIndex)
		{
			case 0:
				csField.setGroup("HEAD");
				break;
			case 1:
				csField.setGroup("FACE");
				break;
			case 2:
				csField.setGroup("BODY");
				break;
			case 3:
				csField.setGroup("GRAMMATICAL");
				break;
		}
		
		if (textFreeSelected)
		{
			// "NMNFRT" marks a free text field and "NMN" a menu field. The wrapper chosen further
			// down depends on this type.
			csField.setType("NMNFRT");
			csField.removeAllValues();
		}
		
		if (textMenuSelected)
		{
			csField.setType("NMN");
			
			Vector data = valuesTableModel.getDataVector();
			// The field's values are replaced wholesale by the table rows. Model rows hold name,
			// label and id at indexes 0, 1 and 2.
			csField.removeAllValues();
			
			for (int i=0; i<data.size(); i++)
			{
				Vector rowData = (Vector)data.get(i);
				SS3FieldValue fValue = new SS3FieldValue();
				fValue.setId((String)rowData.get(2));
				fValue.setName((String)rowData.get(0));
				fValue.setLabel((String)rowData.get(1));
				csField.addValue(fValue);
			}
		}
		
		// The alignment buttons share a ButtonGroup, so at most one of these four setters runs.
		if (rAlgnmnt)
		{
			csField.setAlignment(SS3Field.Alignment.RIGHT);
		}
		
		if (lAlgnmnt)
		{
			csField.setAlignment(SS3Field.Alignment.LEFT);
		}
		
		if (cAlgnmnt)
		{
			csField.setAlignment(SS3Field.Alignment.CENTER);
		}
		
		if (rlAlgnmnt)
		{
			csField.setAlignment(SS3Field.Alignment.RIGHT_LEFT);
		}
		
		
		if(newField)
		{
			//add it to the default coding scheme
			SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
			scheme.addField(csField);
			
			// add the non-manual field track
			TimeRange timeRange = SS3Singleton.getVideoTimeRange();
			
			SS3Track track = new SS3Track();
			// The track, the label object and the field all share the field's id. The update
			// branch below finds the label object through that shared id.
			track.setId(csField.getId());
			NonManualField nmField = new NonManualField(track, segmentPanel, parentField); //model for the non manual field
									
			nmField.setName(csField.getLabelOrName());
			nmField.setColor(csField.getColor());
						
			NonManualFieldWrapper nmWrapper;
			// Free text fields get the free text wrapper, and every other type gets the plain
			// wrapper.
			if(csField.getType().equals("NMNFRT"))
			{
				nmWrapper = new NonManualFreeTextFieldWrapper(nmField, segmentPanel, timeRange);
			}
			else
			{
				nmWrapper = new NonManualFieldWrapper(nmField, segmentPanel, timeRange);
			}
			
			//add a LabelObject for the new field, holding its wrapper, under the non manual label object
			LabelObject parent = segment.getRootLabelObject().getNonManuelLabelObject();
			
			LabelObject labelObj = new LabelObject(parent, csField.getId(), csField.getLabelOrName());
			labelObj.setWrapper(nmWrapper);
			parent.addChild(labelObj);
			
		}
		else
		{
			//update the LabelObject object's info
			ArrayList<LabelObject> labelObjs = segment.getRootLabelObject().getNonManuelLabelObject().getChildrenAsList();
			
			for (LabelObject labelObject : labelObjs)
			{
				// Every child label object with the field's id is updated. Its label and the
				// wrapped field's name use getLabelOrName.
				if (labelObject.getFieldID().equals(csField.getId()))
				{
					labelObject.setLabel(csField.getLabelOrName());
					
					//and update the wrapped field 
					labelObject.getWrapper().getField().setName(csField.getLabelOrName());
					labelObject.getWrapper().getField().setColor(csField.getColor());	
				}
			}
			
			//simply update the SS3CodingScheme's field info by putting the same field back. This will update the other info of the field also.
			SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
			// Adding the same field again stores its new settings in the default coding scheme.
			scheme.addField(csField);	
		}
		
		return csField;
	}
	
	/**
	 * Creates the table showing the values of the given field, wrapped in a scroll pane.
	 * @param csField the field whose values are shown, or null for an empty table
	 */
	private JScrollPane createValuesTable(SS3Field csField)
	{
		ArrayList<Object[]> valueList = new ArrayList<Object[]>();
		
		if(csField != null)
		{
			ArrayList<SS3FieldValue> values = csField.getValuesAsList();
			
			for (int i=0; i<values.size(); i++)
			{
				SS3FieldValue csValue = values.get(i);
						
				// Each row is name, label, id. That order matches the column names below and the
				// indexes read back in getCreatedOrUpdatedSS3Field.
				Object[] value = {csValue.getName(), csValue.getLabel(), csValue.getId()};
						
				valueList.add(value);
						
				//existing values may already be in use, so deleting them asks for confirmation
				valuesThatCantBeRemoved.add(csValue.getId());			
			}
		}
			
		Object[][] valueData = new Object[valueList.size()][];
				
		for (int j=0; j<valueList.size(); j++)
		{
			valueData[j] = valueList.get(j);
		}
		
		//columns: name, label and the hidden value id
		Object[] valuesColumnNames = {"Value Names", "Value Labels", ""};
		valuesTableModel = new DefaultTableModel(valueData, valuesColumnNames);
		// The JTable shows the sorter, while the edits and reads in this class go directly to
		// valuesTableModel.
		TableSorter sorter = new TableSorter(valuesTableModel);
		
		valuesTable = new JTable(sorter);
		
		//listener tying newValueNameTxt to the name column
		if (updateNameValueListener == null)
		{
			updateNameValueListener = new UpdateValueListener(newValueNameTxt, valuesTable, valuesTableModel, 0, deleteValueBtn);
		}
		
		newValueNameTxt.getDocument().addDocumentListener(updateNameValueListener);
		
		//listener tying newValueLabelTxt to the label column
		if (updateLabelValueListener == null)
		{
			updateLabelValueListener = new UpdateValueListener(newValueLabelTxt, valuesTable, valuesTableModel, 1, deleteValueBtn);
		}
		
		newValueLabelTxt.getDocument().addDocumentListener(updateLabelValueListener);
		
		sorter.setTableHeader(valuesTable.getTableHeader());
		
		//it has to be set before adding the selection listeners
		valuesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		// It is added after the selection mode is set, as the comment above requires.
		tableSelectionListener = new TableSelectionListener1(valuesTable, newValueNameTxt, newValueLabelTxt, deleteValueBtn);
		valuesTable.getSelectionModel().addListSelectionListener(tableSelectionListener);
		
		//remove and hide the ID column
		valuesTable.getColumnModel().removeColumn(valuesTable.getColumnModel().getColumn(2));
		
		//keep the ID column hidden
		valuesTable.setAutoCreateColumnsFromModel(false);
		
		JScrollPane valuesTablePane = new JScrollPane(valuesTable);
		// SIMPLE_SCROLL_MODE repaints the whole viewport on every scroll instead of blitting.
		valuesTablePane.getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
		
		//size the scroll pane after the alignment panel
		valuesTablePane.setPreferredSize(new Dimension(valueAlignmentPanel.getPreferredSize().width-5, valueAlignmentPanel.getPreferredSize().height));
		
		return valuesTablePane;
	}
	

	/**
	 * Preferred width of a column: the wider of its header width and its widest cell.
	 * @param col
	 * @return the preferred width
	 */
	public int getPreferredWidthForColumn(TableColumn col)
	{
			int hw = columnHeaderWidth(col);
			int cw = widestCellInColumn(col);	
			
			// The result is the larger of the two widths. A header of 75 and a widest cell of 60 +
			// 10 = 70 give 75.
			return hw > cw ? hw : cw;
	}
	
	/**
	 * Fixed header width.
	 * @param col
	 * @return the header width
	 */
	private int columnHeaderWidth(TableColumn col)
	{	
		// The width is fixed at 75 whatever the column's header holds.
		return 75;
	}

	/**
	 * Width of the widest cell over all rows of the column, plus a margin.
	 * @param col
	 * @return the width
	 */
	private int widestCellInColumn(TableColumn col)
	{
		// The model index is used here as the view column index for the renderer and the value
		// lookups.
		int modelIndex = col.getModelIndex();
		int width = 0;
		int maxw = 0;
		
		for (int row=0; row<valuesTable.getRowCount(); row++)
		{
			TableCellRenderer renderer = valuesTable.getCellRenderer(row, modelIndex);
			Component comp = renderer.getTableCellRendererComponent(valuesTable, valuesTable.getValueAt(row, modelIndex), false, false, row, modelIndex);
			width = comp.getPreferredSize().width;
			maxw = width > maxw ?  width : maxw;
		}
		
		// For an empty table this returns 10.
		return maxw + 10;
	}
	
	/**
	 * This detaches every listener this panel registered and removes its children. Both Done and
	 * the Cancel dialog's Continue button call it after closing the editor.
	 */
	public void discard() 
	{
		doneBtn.removeActionListener(this);
		cancelBtn.removeActionListener(this);
		
		newValueBtn.removeActionListener(this);
		deleteValueBtn.removeActionListener(this);
		
		newValueNameTxt.getDocument().removeDocumentListener(updateNameValueListener);
		newValueLabelTxt.getDocument().removeDocumentListener(updateLabelValueListener);
		
		valuesTable.getSelectionModel().removeListSelectionListener(tableSelectionListener);
		
		fieldNameTxt.getDocument().removeDocumentListener(dmListener);
		
		inputText.removeItemListener((ItemListener) this);
        inputTextFree.removeItemListener((ItemListener) this);
        inputTextMenu.removeItemListener((ItemListener) this);
        inputGraphic.removeItemListener((ItemListener) this);
		
		// All child components are removed, so the panel cannot be shown again after discard.
		removeAll();
	}
}
