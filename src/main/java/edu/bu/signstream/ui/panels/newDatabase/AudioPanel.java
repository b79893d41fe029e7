/*
 * A Swing panel that holds at most one audio file for a macro unit and lets the user select,
 * replace, remove or inspect it. The Select, Remove and Info buttons share one actionPerformed,
 * which dispatches on a numeric action command. Replacing an existing file first shows a warning
 * dialog; its Proceed button hands control to ProceedListener, which opens a file chooser, probes
 * the chosen file and checks its rate and duration against the stored audio. Removal and info each
 * use a dialog built on first use and then reused, with its own inner listener. All handlers share
 * the mediaFile field and the label and checkbox state, and getMediaFile writes the display
 * checkbox back into the file before returning it.
 */
package edu.bu.signstream.ui.panels.newDatabase;

import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.media.gstreamer.GstProbe;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AudioPanel extends JPanel implements ActionListener
{
	private static final long serialVersionUID = 1L;
	/**
	 * The audio file this row holds, or null when none is set. RemoveListener sets it back to
	 * null, and the Select path creates it when it is null.
	 */
	private LoadedMediaFile mediaFile = null;
	private JButton selectBtn = new JButton("Select");
	private JButton removeBtn = new JButton("Remove");
	private JButton infoBtn = new JButton("Info");
	/**
	 * Checked when the stored file is missing on disk. It is disabled once an existing file is in
	 * place.
	 */
	private JCheckBox lookupCb = new JCheckBox();
	/**
	 * Shown to the user as the display choice. Its state is copied into mediaFile only when
	 * getMediaFile is called.
	 */
	private JCheckBox displayCb = new JCheckBox();
	private JLabel fileNameLbl = new JLabel();
	private JFrame parentFrame = null;
	/**
	 * Warning dialogs for replacing and removing, and the info dialog. Each is created on first
	 * use and reused afterwards; destroy clears all three.
	 */
	private JDialog proceedDialog = null; 
	private JDialog proceedRemoveDialog = null;
	private JDialog infoDialog = null; 
	private RemoveListener removeListener = null;
	private ProceedListener proceedListener = null;
	private InfoListener infoListener = null;
	private JButton infoCloseBtn = new JButton("Close");
	private JButton proceedSelectBtn = new JButton("Proceed");
	private JButton proceedRemoveBtn = new JButton("Proceed");
	/**
	 * Labels inside the replace-warning dialog that show the name and folder of the file being
	 * replaced. They are refreshed each time the dialog opens.
	 */
	private JLabel previousFileNameLbl = new JLabel("");
	private JLabel previousPathLbl = new JLabel("");
	/**
	 * Labels of the info dialog. They are rewritten on every open so they follow the current
	 * mediaFile.
	 */
	private JLabel fileLbl = new JLabel("");
	private JLabel folderLbl = new JLabel("");
	private JLabel descriptionLbl = new JLabel("");
	/**
	 * Lets the inner listener classes pass the panel as the chooser's parent, since this inside
	 * them refers to the listener.
	 */
	private AudioPanel thisPanel = null;
	/**
	 * Action-command ids, sent to the buttons as strings and parsed back with Integer.parseInt in
	 * actionPerformed.
	 */
	private final int SELECT = 1;
	private final int REMOVE = 2;
	private final int INFO = 3;
	
	/**
	 * Sets the initial enabled and checked state from mediaFile. The display checkbox comes from
	 * the file's own isDisplay flag, whereas setMediaFile reads it from the media player instead.
	 */
	public AudioPanel(LoadedMediaFile mediaFile, JFrame parentFrame)
	{
		this.mediaFile = mediaFile;
		this.parentFrame = parentFrame;
		this.thisPanel = this;
		selectBtn.setEnabled(true);
		
		if (mediaFile != null)
		{
			removeBtn.setEnabled(true);
			infoBtn.setEnabled(true);
			lookupCb.setEnabled(true);
			displayCb.setEnabled(true);
		
			mediaFile.getMediaFile().getFile().getAbsolutePath();
	
			SS3Singleton.getVideoControlManager().getMultipleMovieController();
		
			String fileName = mediaFile.getMediaFile().getFile().getName();
			
			fileNameLbl.setText(fileName);
			
			displayCb.setSelected(mediaFile.isDisplay());
			
			boolean isExists = mediaFile.getMediaFile().getFile().exists();
			
			// A file missing on disk is shown as a red, disabled name with lookup checked. An
			// existing file gets a black name and a disabled, unchecked lookup box.
			if(isExists == false)
			{
				fileNameLbl.setEnabled(false);
				fileNameLbl.setForeground(Color.RED);
				lookupCb.setSelected(true);
				
			} else {
				lookupCb.setSelected(false);
				fileNameLbl.setForeground(Color.BLACK);
				lookupCb.setEnabled(false);
			}
		} else {
			removeBtn.setEnabled(false);
			infoBtn.setEnabled(false);
			lookupCb.setEnabled(false);
			displayCb.setEnabled(false);
		}
		
		selectBtn.setActionCommand(String.valueOf(SELECT));
		selectBtn.addActionListener(this);
		removeBtn.setActionCommand(String.valueOf(REMOVE));
		removeBtn.addActionListener(this);
		infoBtn.setActionCommand(String.valueOf(INFO));
		infoBtn.addActionListener(this);
		UserInterfaceUtil.setButtonsLNF(selectBtn);
		UserInterfaceUtil.setButtonsLNF(removeBtn);
		UserInterfaceUtil.setButtonsLNF(infoBtn);
		UserInterfaceUtil.setLabelLNF(fileNameLbl);
		lookupCb.setBackground(Color.white);
		displayCb.setBackground(Color.white);
	}

	/**
	 * Replaces the held file and rebuilds the row state. Display starts unchecked and is checked
	 * only when the media player reports an Audio for this file's URI that is currently displayed.
	 * A null argument disables everything except Select.
	 */
	public void setMediaFile(LoadedMediaFile mediaFile) {
		
		this.mediaFile = mediaFile;
				
		if(mediaFile != null)
		{
			removeBtn.setEnabled(true);
			infoBtn.setEnabled(true);
			lookupCb.setEnabled(true);
			displayCb.setEnabled(true);
			displayCb.setSelected(false);
			{
				MediaPlayer player = SS3Singleton.getMediaPlayer();
				// An empty Optional from the player becomes null here, which leaves display
				// unchecked.
				Audio audio = player.audio(mediaFile.getMediaFile().getUri()).orElse(null);
				if(audio != null && audio.displayed()) displayCb.setSelected(true);
			}
			String fileName = mediaFile.getMediaFile().getFile().getName();
			fileNameLbl.setText(fileName);
			
			boolean isExists = mediaFile.getMediaFile().getFile().exists();
			
			if(isExists == false)
			{
				fileNameLbl.setEnabled(false);
				fileNameLbl.setForeground(Color.RED);
				lookupCb.setSelected(true);
			} else {
				lookupCb.setSelected(false);
				fileNameLbl.setForeground(Color.BLACK);
				lookupCb.setEnabled(false);
			}
		} else {
			removeBtn.setEnabled(false);
			infoBtn.setEnabled(false);
			lookupCb.setEnabled(false);
			displayCb.setEnabled(false);
		}
	}
	
	
	/**
	 * Points the current media file at a file found by lookup.
	 * @param file
	 */
	
	public void locateViaLookup(File file) {

		if (file != null && file.exists())
		{		
			mediaFile.getMediaFile().setFile(file);
			fileNameLbl.setText("L:" + file.getName());
			fileNameLbl.setEnabled(true);
			lookupCb.setSelected(false);
			lookupCb.setEnabled(false);
			displayCb.setEnabled(true);
			displayCb.setSelected(true);
		}
	}
	
	
	
	/**
	 * Only reached from the Select command when mediaFile is non-null. The dialog warns that a
	 * different file may not share frame numbers and shows the file being replaced. Each inner
	 * label is skipped when the file or its parent folder is null.
	 */
	private void showSelectDialog()
	{
		// The dialog has been shown at least once.  We don't need to recreate it, but
		// we do need to update it to display the current filename
		if (proceedDialog != null)
		{
			if (mediaFile.getMediaFile().getFile() != null)
			{
				String filename =  "filename: " + mediaFile.getMediaFile().getFile().getName();
				previousFileNameLbl.setText(filename);
				if (mediaFile.getMediaFile().getFile().getParentFile() != null)
				{
					String pathname = "pathname: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
					previousPathLbl.setText(pathname);
				}
			}
			proceedDialog.getContentPane().repaint();
		}
		
		// Create the dialog
		else {
			// The listener is added only while building the dialog, so the Proceed button never
			// gets a second copy when the dialog is reused.
			proceedListener = new ProceedListener();
			proceedSelectBtn.addActionListener(proceedListener);
			
			if (mediaFile.getMediaFile().getFile() != null)
			{
				String filename =  "filename: " + mediaFile.getMediaFile().getFile().getName();
				previousFileNameLbl.setText(filename);
				if (mediaFile.getMediaFile().getFile().getParentFile() != null)
				{
					String pathname = "pathname: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
					previousPathLbl.setText(pathname);
				}
			}
			JPanel proceedWarningPanel = new JPanel();
			GridBagConstraints c = new GridBagConstraints();
			proceedWarningPanel.setLayout(new GridBagLayout()); 
			c.insets = new Insets(1, 1, 1, 1);
	
			String txt1 = " Please be sure that you locate the same movie file that";	
			// Only the first line passes an anchor. The following lines pass -1, so they keep WEST
			// on the shared constraints object.
			addTextComponent(txt1, GridBagConstraints.WEST, 0, 0, 3, c, proceedWarningPanel);
			
			String txt2 = "was originally associated with this Macro Unit. If you";	
			addTextComponent(txt2, -1, 0, 1, 3, c, proceedWarningPanel);
			
			String txt3 = "select a different file, you could encounter problems,";	
			addTextComponent(txt3, -1, 0, 2, 3, c, proceedWarningPanel);
					
			String txt4 = "as the new file will most likely not have the same frame";	
			addTextComponent(txt4, -1, 0, 3, 3, c, proceedWarningPanel);
			
			String txt5 = "numbers as the original file. As a result, any data that has";	
			addTextComponent(txt5, -1, 0, 4, 3, c, proceedWarningPanel);
			
			String txt6 = "already been coded may end up being linked to frames that";	
			addTextComponent(txt6, -1, 0, 5, 3, c, proceedWarningPanel);
			
			String txt7 = "don't exist in the new file.";	
			addTextComponent(txt7, -1, 0, 6, 3, c, proceedWarningPanel);
			
			// Row 7, column 2, anchored EAST, puts Proceed under the text at the right edge. The
			// next text line passes WEST again because the anchor was changed here.
			c.gridy = 7;
			c.gridx = 2;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;
			proceedWarningPanel.add(proceedSelectBtn, c);  
			
			String txt8 = "Previously selected movie file:";	
			addTextComponent(txt8, GridBagConstraints.WEST, 0, 8, 3, c, proceedWarningPanel);
			
			c.gridy = 9;
			c.gridx = 0;
			c.gridwidth = 3;
			proceedWarningPanel.add(previousFileNameLbl, c);  
	
			c.gridy = 10;
			c.gridx = 0;
			c.gridwidth = 3;
			proceedWarningPanel.add(previousPathLbl, c);  
	
			proceedWarningPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
			JPanel panel = new JPanel(new BorderLayout(20, 20));
			panel.add(proceedWarningPanel, BorderLayout.CENTER);
				
			proceedDialog = new JDialog();
			Container contentPane = proceedDialog.getContentPane();
			contentPane.setLayout(new BorderLayout ());
			contentPane.add(panel, BorderLayout.CENTER);
			proceedDialog.setTitle("Audio File Lookup");
			proceedDialog.pack();
			// The dialog has no owner and opens at a fixed screen position. The other two dialogs
			// use the same y with different x values, so they do not fully overlap.
			proceedDialog.setLocation(350, 300);
		}
		proceedDialog.setVisible(true);
	}
	
	/**
	 * Builds the removal confirmation dialog once. The actual clearing happens only in
	 * RemoveListener when Proceed is pressed; closing the dialog removes nothing.
	 */
	private void showRemoveMediaFile()
	{
		if (proceedRemoveDialog == null)
		{
			removeListener = new RemoveListener();
			proceedRemoveBtn.addActionListener(removeListener);
			JPanel warningPanel = new JPanel();
			GridBagConstraints c = new GridBagConstraints();
			warningPanel.setLayout(new GridBagLayout()); 
			c.insets = new Insets(1, 1, 1, 1);
	
			String txt1 = " Are you sure you want to remove this media so";	
			addTextComponent(txt1, GridBagConstraints.WEST, 0, 0, 3, c, warningPanel);
	
			String txt2 = "that it is no longer associated with this Macro Unit?";	
			addTextComponent(txt2, -1, 0, 1, 3, c, warningPanel);
			
			String txt4 = "(This operation cannot be undone.)";	
			addTextComponent(txt4, -1, 0, 3, 3, c, warningPanel);
			
			c.gridy = 4;
			c.gridx = 2;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;
			warningPanel.add(proceedRemoveBtn, c);  
			
			String txt5 = "";	
			// An empty label in row 5 below the button, anchored WEST.
			addTextComponent(txt5, GridBagConstraints.WEST, 0, 5, 3, c, warningPanel);
	
			warningPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
			JPanel panel = new JPanel(new BorderLayout(20, 20));
			panel.add(warningPanel, BorderLayout.CENTER);
				
			proceedRemoveDialog = new JDialog();
			Container contentPane = proceedRemoveDialog.getContentPane();
			contentPane.setLayout(new BorderLayout ());
			contentPane.add(panel, BorderLayout.CENTER);
			proceedRemoveDialog.setTitle("Remove Audio File");
			proceedRemoveDialog.pack();
			proceedRemoveDialog.setLocation(380, 300);
		}
		proceedRemoveDialog.setVisible(true);
	}
	
	/**
	 * Shows the file name, parent folder and description of the current mediaFile. On later opens
	 * only the label texts are rewritten before showing.
	 */
	private void showInfoMediaFile()
	{
		if (infoDialog == null)
		{
			infoDialog = new JDialog();
			infoListener = new InfoListener();
			infoCloseBtn.addActionListener(infoListener);
			JPanel infoPanel = new JPanel();
			GridBagConstraints c = new GridBagConstraints();
			infoPanel.setLayout(new GridBagLayout()); 
			c.insets = new Insets(1, 1, 1, 1);
	
			String txt1 = "File: " +  mediaFile.getMediaFile().getFile().getName();
			fileLbl.setText(txt1);
			c.anchor = GridBagConstraints.WEST;
			c.gridy = 1;
			c.gridx = 0;
			c.gridwidth = 3;
			infoPanel.add(fileLbl, c);
	
			String txt2 = "Folder: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
			folderLbl.setText(txt2);
			c.gridy = 2;
			c.gridx = 0;
			c.gridwidth = 3;
			infoPanel.add(folderLbl, c);
			
			String txt3 = "Description: " + mediaFile.getMediaFile().getDescription();	
			descriptionLbl.setText(txt3);
			c.gridy = 3;
			c.gridx = 0;
			c.gridwidth = 3;
			infoPanel.add(descriptionLbl, c);
			
			c.gridy = 7;
			c.gridx = 2;
			c.gridwidth = 3;
			c.anchor = GridBagConstraints.EAST;
			infoPanel.add(infoCloseBtn, c);
			infoPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
			// Sizes the panel to its preferred size before it is wrapped and the dialog is packed.
			infoPanel.setSize(infoPanel.getPreferredSize());
			JPanel panel = new JPanel(new BorderLayout(20, 20));
			panel.add(infoPanel, BorderLayout.CENTER);
	
			Container contentPane = infoDialog.getContentPane();
			contentPane.setLayout(new BorderLayout ());
			contentPane.add(panel, BorderLayout.CENTER);
			infoDialog.setTitle("Audio File Information");
			infoDialog.pack();
			infoDialog.setLocation(420, 300);
		} else {
			String fileTxt = "File: " +  mediaFile.getMediaFile().getFile().getName();
			String folderTxt = "Folder: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
			String descriptionTxt = "Description: " + mediaFile.getMediaFile().getDescription();	
			fileLbl.setText(fileTxt);
			folderLbl.setText(folderTxt);
			descriptionLbl.setText(descriptionTxt);
			infoDialog.getContentPane().repaint();
		}
		infoDialog.setVisible(true);
	}
	
	/**
	 * Places one label at the given grid cell using the caller's shared constraints. Because the
	 * constraints object is reused, any field not set here, such as insets or an anchor passed as
	 * -1, carries over from the previous call.
	 */
	private void addTextComponent(String txt, int anchor, int gridx, int gridy, int gridwidth, GridBagConstraints c, JPanel panel)
	{
		JLabel label = new JLabel(txt);
		if (anchor > -1)  c.anchor = anchor;
		c.gridy = gridy;
		c.gridx = gridx;
		c.gridwidth = gridwidth;
		panel.add(label, c);  
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) 
	{
		 String command = ae.getActionCommand();
		 // Only the three ids set in the constructor reach this method, so parsing the command
		 // yields 1, 2 or 3.
		 int id = Integer.parseInt(command);
		 String msg;
		 
		 switch(id)
		 {
		 case SELECT:
			 // With a file already held, the user must first confirm the warning dialog. With no
			 // file, the chooser opens right away at the resources root.
			 if (mediaFile != null)
			 	showSelectDialog();
			 
			 // Open a file selector dialog
			 else {
				try
				{
					File file = new File(SS3Resources.rootPath);
					File selectedFile = UserInterfaceUtil.selectFile(parentFrame, file, this, UserInterfaceUtil.AUDIO_FILES_FILTER, "Locate Audio File");
												
					if ((selectedFile != null) && (selectedFile.exists()) )
					{
						 try
						 {
						     // Any exception from the probe stops the selection with a warning,
						     // and mediaFile and the row are left unchanged.
						     GstProbe.probe(selectedFile.toURI(), "audio/x-raw");
						 }
						 catch (Exception ex)
						 {
							 ex.printStackTrace();
							 msg = "<HTML>Warning: " + ex.getMessage() + "<BR>";
							 msg += "Please select a valid audio file.</HTML>";
							 SS3Singleton.getSignStreamApplication().confirmationDialog("Resouce Update", msg); 
	                   	  	 return;
						 }
										
						// This branch only runs when mediaFile was null, so a new LoadedMediaFile
						// is always built here, wrapping an SS3MediaFile with a fresh unique id.
						if (this.mediaFile == null)
						{
							this.mediaFile = new LoadedMediaFile();
							SS3MediaFile mf = new SS3MediaFile();
							mf.setFile(selectedFile);
							mf.setId(Util.getUniqueNumber());
							this.mediaFile.setMediaFile(mf);
						}
						this.mediaFile.getMediaFile().setFile(selectedFile);
						this.fileNameLbl.setText(selectedFile.getName());
						this.fileNameLbl.setForeground(Color.BLACK);
						this.fileNameLbl.setEnabled(true);
						this.lookupCb.setSelected(false);
						this.lookupCb.setEnabled(false);
						this.displayCb.setEnabled(true);
						this.displayCb.setSelected(true);
						this.removeBtn.setEnabled(true);
						this.infoBtn.setEnabled(true);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					SS3SignStreamApplication.logger.log(Level.SEVERE, "Exception", e);
				}
			 }
			 break;
			 
		 case REMOVE:
			 showRemoveMediaFile();
			 break;
			 
		 case INFO:
			 showInfoMediaFile();
			 break;
		 }
		 
		// Mark the macro unit as changed.
  		SS3Singleton.getSignStreamApplication().getMacroUnitDialog().getMacroUnitPanel().madeChange();
	}
	
	
	/**
	 * Unhooks every listener this panel added and drops the dialog references. If a show method is
	 * called later, it rebuilds its dialog and adds a fresh listener.
	 */
	public void destroy()
	{
		infoCloseBtn.removeActionListener(infoListener);
		proceedSelectBtn.removeActionListener(proceedListener);
		proceedRemoveBtn.removeActionListener(removeListener);
		removeListener = null;
		proceedListener = null;
		infoListener = null;
		proceedDialog = null; 
		proceedRemoveDialog = null;
		infoDialog = null;
		selectBtn.removeActionListener(this);
		removeBtn.removeActionListener(this);
		infoBtn.removeActionListener(this);
	}	

	/**
	 * Handles Proceed in the replace-warning dialog. It hides the dialog, opens a chooser starting
	 * at the current file's path, and accepts a new file only if it probes as audio.
	 */
	private class ProceedListener implements ActionListener 
	{
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			proceedDialog.setVisible(false);
			String fName = mediaFile.getMediaFile().getFile().getPath();
			File file1 = new File(fName);
			File selectedFile1 = UserInterfaceUtil.selectFile(parentFrame, file1, thisPanel, UserInterfaceUtil.AUDIO_FILES_FILTER, "Locate Audio File '" +  mediaFile.getMediaFile().getFile().getName() + "'");
			if ((selectedFile1 != null) && (selectedFile1.exists()) )
			{
				try
				{
				    // The probe result map is expected to hold an Integer under "rate" and a
				    // Duration under "duration". A missing or differently typed entry throws,
				    // which the catch turns into a warning.
				    HashMap<String, Object> caps = GstProbe.probe(selectedFile1.toURI(), "audio/x-raw");
				    
				    int rate = (Integer) caps.get("rate");
				    // Converts the probed duration into a frame-based unit at the probed rate
				    // before comparing it with the stored Audio's duration. The check is skipped
				    // when the file has no Audio.
				    TimeUnit unit = new TimeUnit("temp", "SAMPLES", TimeUnit.Type.FRAME, rate);
				    Duration duration = ((Duration) caps.get("duration")).convert(unit);
				    Audio audio = mediaFile.getMediaFile().getAudio();
				    
				    if (audio != null && (rate != audio.rate() || !duration.equals(audio.duration())))
				    {
				    	System.out.println("Replace sample rate mismatch: " + rate + " vs. " + audio.rate());
				    	String msg = "<HTML>Warning: Audio sample rate and duration must match original audio.<BR><BR>";
				    	msg += "Selected Sample Rate: " + String.format("%dHz", rate) + "<BR>";
				    	msg += "Expected Sample Rate: " + String.format("%dHz", audio.rate()) + "<BR><BR>";
				    	// The "%,.2fs" format groups thousands and keeps two decimals, so 1234.5
				    	// seconds prints as "1,234.50s".
				    	msg += "Selected Duration: " + String.format("%dns (%,.2fs)", duration.absolute(), duration.as(TimeUnit.SECOND)) + "<BR>";
				    	msg += "Expected Duration: " + String.format("%dns (%,.2fs)", audio.duration().absolute(), audio.duration().as(TimeUnit.SECOND)) + "<BR><BR>";
				    	msg += "Please select a valid audio file.</HTML>";
				    	
				    	// showOptionDialog returns the index of the chosen option. Cancel is index
				    	// 0, which equals YES_OPTION and aborts. Import Anyways returns 1 and
				    	// falls through to replace the file.
				    	int remove = JOptionPane.showOptionDialog(null, msg, "Resource Update", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, new Object[] {"Cancel", "Import Anyways"}, "Cancel");
				    	
				    	if (remove == JOptionPane.YES_OPTION)
				    	{
				    		return;
				    	}
				    }
				   
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					String msg = "<HTML>Warning: " + ex.getMessage() + "<BR>";
					msg += "Please select valid audio file.</HTML>";
					SS3Singleton.getSignStreamApplication().confirmationDialog("Resouce Update", msg); 
               	  	return;
				}
				
				if (mediaFile == null)
				{
					mediaFile = new LoadedMediaFile();
					SS3MediaFile mf = new SS3MediaFile();
					mf.setFile(selectedFile1);
					mf.setId(Util.getUniqueNumber());
					mediaFile.setMediaFile(mf);
				}
				 
				// After a successful check the new file replaces the old one in the same
				// SS3MediaFile, so its id and description are kept. The row then shows the new
				// name with display checked.
				mediaFile.getMediaFile().setFile(selectedFile1);
				fileNameLbl.setText(selectedFile1.getName());
				fileNameLbl.setForeground(Color.BLACK);
				fileNameLbl.setEnabled(true);
				lookupCb.setSelected(false);
				lookupCb.setEnabled(true);
				displayCb.setEnabled(true);
				displayCb.setSelected(true);
				removeBtn.setEnabled(true);
				infoBtn.setEnabled(true);
			}
		}
	}
	
	/**
	 * Clears the held file and resets the row to its empty state. The dialog text states that this
	 * cannot be undone.
	 */
	private class RemoveListener implements ActionListener 
	{
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			proceedRemoveDialog.setVisible(false);
			mediaFile = null;
			fileNameLbl.setText("");
			removeBtn.setEnabled(false);
			infoBtn.setEnabled(false);
			displayCb.setSelected(false);
			lookupCb.setSelected(false);
			displayCb.setEnabled(false);
			lookupCb.setEnabled(false);
		}
	}
	
	private class InfoListener implements ActionListener 
	{
		
		@Override
		public void actionPerformed(ActionEvent e) 
		{
			infoDialog.setVisible(false);
		}
	}
	
	/**
	 * Copies the current display checkbox into the file before returning it, so callers always see
	 * the user's latest choice. Returns null when no file is held.
	 */
	public LoadedMediaFile getMediaFile() {
		if(mediaFile != null) mediaFile.setDisplay(displayCb.isSelected());
		return mediaFile;
	}

	/**
	 * These accessors expose the row's controls, presumably so an enclosing layout can place them.
	 */
	public JButton getSelectBtn() {
		return selectBtn;
	}

	public JButton getRemoveBtn() {
		return removeBtn;
	}

	public JButton getInfoBtn() {
		return infoBtn;
	}

	public JCheckBox getLookupCb() {
		return lookupCb;
	}

	public JCheckBox getDisplayCb() {
		return displayCb;
	}

	public JLabel getFileNameLbl() {
		return fileNameLbl;
	}

}
