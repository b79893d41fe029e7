/*
 * Shows one media-file slot as a set of Swing controls: a file name label, Select, Remove and Info
 * buttons, and lookup and display check boxes. The panel builds these controls but adds none of
 * them to itself; it exposes them through getters. Button presses reach actionPerformed, which
 * either opens a file chooser for an empty slot or opens one of three dialogs. Each dialog is
 * built on first use and then reused, with its labels refreshed. A chosen file is probed through
 * GStreamer and its framerate is checked against the shared player; a replacement is also checked
 * against the original video's framerate and duration. Every path writes into the mediaFile field,
 * which getMediaFile returns with the display choice copied in, and destroy unhooks the listeners.
 */
package edu.bu.signstream.ui.panels.newDatabase;

import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.media.gstreamer.GstMediaPlayer;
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

import org.freedesktop.gstreamer.Fraction;

/**
 * Acts as the listener for its own three buttons, and the action command string tells them apart.
 */
public class VideoPanel extends JPanel implements ActionListener
	{
	private static final long serialVersionUID = 1L;
	/**
	 * The slot's file, where null means an empty slot. An empty slot disables Remove, Info and
	 * both check boxes, and makes Select open a chooser instead of the lookup warning.
	 */
	private LoadedMediaFile mediaFile = null;
	private JButton selectBtn, removeBtn, infoBtn = null;
	/**
	 * lookupCb is selected when the stored file is missing on disk, and it is disabled once the
	 * file exists. getMediaFile copies displayCb's state into mediaFile.
	 */
	private JCheckBox lookupCb, displayCb = null;
	private JLabel fileNameLbl = null;
	private JFrame parentFrame = null;
	/**
	 * All three dialogs are built lazily and kept for reuse; destroy drops these references.
	 */
	private JDialog proceedDialog = null;
	private JDialog proceedRemoveDialog = null;
	private JDialog infoDialog = null;
	private RemoveListener removeListener = null;
	private ProceedListener proceedListener = null;
	private InfoListener infoListener = null;
	/**
	 * Buttons inside the dialogs. Each gets its listener added once, when its dialog is first
	 * built.
	 */
	private JButton infoCloseBtn = null;
	private JButton proceedSelectBtn = null;
	private JButton proceedRemoveBtn = null;
	/**
	 * These labels are fields, so a reused dialog can be refreshed by setting their text instead
	 * of being rebuilt.
	 */
	private JLabel previousFileNameLbl, previousPathLbl, fileLbl, folderLbl, descriptionLbl = null;
	/**
	 * Self reference that ProceedListener passes as the chooser's parent component, because inside
	 * the listener "this" would name the listener.
	 */
	private VideoPanel vp = null;

	/**
	 * Command codes, set on each button as a decimal string, for example "1" for Select, and
	 * parsed back in actionPerformed.
	 */
	private final int SELECT = 1;
	private final int REMOVE = 2;
	private final int INFO = 3;


	/**
	 * Builds every control and sets its enabled and selected state from mf, which is null for an
	 * empty slot. Here the display check box starts from mf.isDisplay().
	 */
	public VideoPanel(LoadedMediaFile mf, JFrame f)
		{
		selectBtn = new JButton("Select");
		removeBtn = new JButton("Remove");
		infoBtn = new JButton("Info");
		lookupCb = new JCheckBox();
		displayCb = new JCheckBox();
		fileNameLbl = new JLabel();

		infoCloseBtn = new JButton("Close");
		proceedSelectBtn = new JButton("Proceed");
		proceedRemoveBtn = new JButton("Proceed");

		previousFileNameLbl = new JLabel("");
		previousPathLbl = new JLabel("");

		fileLbl = new JLabel("");
		folderLbl = new JLabel("");
		descriptionLbl = new JLabel("");

		this.mediaFile = mf;
		this.parentFrame = f;
		this.vp = this;

		// controllers data initialization
		selectBtn.setEnabled(true);
		if(mf != null)
			{
			removeBtn.setEnabled(true);
			infoBtn.setEnabled(true);
			lookupCb.setEnabled(true);
			displayCb.setEnabled(true);

			String fileName = mf.getMediaFile().getFile().getAbsolutePath();
			SS3Singleton.getVideoControlManager().getMultipleMovieController();

			fileName = mf.getMediaFile().getFile().getName();
			fileNameLbl.setText(fileName);

			displayCb.setSelected(mf.isDisplay());

			// A missing file shows its name in red and disabled, with lookup preselected.
			boolean isExists = mf.getMediaFile().getFile().exists();
			if(!isExists)
				{
				fileNameLbl.setEnabled(false);
				fileNameLbl.setForeground(Color.RED);
				lookupCb.setSelected(true);
				}
			else
				{
				lookupCb.setSelected(false);
				fileNameLbl.setForeground(Color.BLACK);
				lookupCb.setEnabled(false);
				}
			}
		else
			{
			removeBtn.setEnabled(false);
			infoBtn.setEnabled(false);
			lookupCb.setEnabled(false);
			displayCb.setEnabled(false);
			}

		// All three buttons share this panel as their listener, so the command string is the only
		// way to tell which one fired.
		selectBtn.setActionCommand(SELECT + "");
		selectBtn.addActionListener(this);

		removeBtn.setActionCommand(REMOVE + "");
		removeBtn.addActionListener(this);

		infoBtn.setActionCommand(INFO + "");
		infoBtn.addActionListener(this);

		UserInterfaceUtil.setButtonsLNF(selectBtn);
		UserInterfaceUtil.setButtonsLNF(removeBtn);
		UserInterfaceUtil.setButtonsLNF(infoBtn);

		UserInterfaceUtil.setLabelLNF(fileNameLbl);
		lookupCb.setBackground(Color.white);
		displayCb.setBackground(Color.white);
		}

	/**
	 * Rebinds the panel to another file using the constructor's state logic. The difference is
	 * that display comes from whether the shared player currently shows a video for this file's
	 * URI, not from mf.isDisplay().
	 */
	public void setMediaFile(LoadedMediaFile mf)
		{
		this.mediaFile = mf;

		if(mf != null)
			{
			removeBtn.setEnabled(true);
			infoBtn.setEnabled(true);
			lookupCb.setEnabled(true);
			displayCb.setEnabled(true);
			displayCb.setSelected(false);

			MediaPlayer player = SS3Singleton.getMediaPlayer();
			// An empty Optional becomes null here, which leaves display unchecked.
			Video video = player.video(mf.getMediaFile().getUri()).orElse(null);

			if(video != null && video.displayed())
				displayCb.setSelected(true);

			String fileName = mf.getMediaFile().getFile().getName();
			fileNameLbl.setText(fileName);

			boolean isExists = mf.getMediaFile().getFile().exists();
			if(!isExists)
				{
				fileNameLbl.setEnabled(false);
				fileNameLbl.setForeground(Color.RED);
				lookupCb.setSelected(true);
				}
			else
				{
				lookupCb.setSelected(false);
				fileNameLbl.setForeground(Color.BLACK);
				lookupCb.setEnabled(false);
				}
			}
		else
			{
			removeBtn.setEnabled(false);
			infoBtn.setEnabled(false);
			lookupCb.setEnabled(false);
			displayCb.setEnabled(false);
			}
		}

	/**
	 * Points the existing media file at f and marks the label with an "L:" prefix. It requires
	 * mediaFile to be non-null, and it does nothing when f is null or missing.
	 */
	public void locateViaLookup(File f)
		{
		if(f != null && f.exists())
			{
			mediaFile.getMediaFile().setFile(f);
			fileNameLbl.setText("L:" + f.getName());
			fileNameLbl.setEnabled(true);
			lookupCb.setSelected(false);
			lookupCb.setEnabled(false);
			displayCb.setEnabled(true);
			displayCb.setSelected(true);
			}
		}

	/**
	 * Shows the warning about relocating an already chosen file; its Proceed button leads to
	 * ProceedListener.
	 */
	private void showSelectDialog()
		{
		JPanel mainPanel = null;
		// On reuse, only the two previous-file labels are updated, because the built dialog holds
		// those same label objects.
		if(proceedDialog != null)
			{
			String filename = null;
			String pathname = null;

			// don't create + dialog again, just update lables. -- show
			if(mediaFile.getMediaFile().getFile() != null)
				{
				filename = "filename: " + mediaFile.getMediaFile().getFile().getName();
				previousFileNameLbl.setText(filename);

				// A file with no parent keeps whatever pathname text previousPathLbl held before.
				if(mediaFile.getMediaFile().getFile().getParentFile() != null)
					{
					pathname = "pathname: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
					previousPathLbl.setText(pathname);
					}
				}

			proceedDialog.getContentPane().repaint();
			}
		else
			{
			// dialog does not exists, create one --- show
			proceedListener = new ProceedListener();
			// Added only on the first build, so Proceed never ends up with two listeners.
			proceedSelectBtn.addActionListener(proceedListener);

			String filename = null;
			String pathname = null;
			String txt = null;

			if(mediaFile.getMediaFile().getFile() != null)
				{
				filename = "filename: " + mediaFile.getMediaFile().getFile().getName();
				previousFileNameLbl.setText(filename);

				if(mediaFile.getMediaFile().getFile().getParentFile() != null)
					{
					pathname = "pathname: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
					previousPathLbl.setText(pathname);
					}
				}

			JPanel proceedWarningPanel = new JPanel();
			// One constraints object serves every row. GridBagLayout copies it on each add, so
			// later changes do not move components already placed.
			GridBagConstraints c = new GridBagConstraints();
			proceedWarningPanel.setLayout(new GridBagLayout());

			// row 0
			c.insets = new Insets(1, 1, 1, 1);
			txt = " Please be sure that you locate the same movie file that";
			addTextComponent(txt, GridBagConstraints.WEST, 0, 0, 3, c, proceedWarningPanel);

			// row 1
			txt = "was originally associated with this Macro Unit. If you";
			// An anchor of -1 keeps the WEST anchor that row 0 left in c.
			addTextComponent(txt, -1, 0, 1, 3, c, proceedWarningPanel);

			// row 2
			txt = "select a different file, you could encounter problems,";
			addTextComponent(txt, -1, 0, 2, 3, c, proceedWarningPanel);

			// row 3
			txt = "as the new file will most likely not have the same frame";
			addTextComponent(txt, -1, 0, 3, 3, c, proceedWarningPanel);

			// row 4
			txt = "numbers as the original file. As a result, any data that has";
			addTextComponent(txt, -1, 0, 4, 3, c, proceedWarningPanel);

			// row 5
			txt = "already been coded may end up being linked to frames that";
			addTextComponent(txt, -1, 0, 5, 3, c, proceedWarningPanel);

			// row 6
			txt = "don't exist in the new file.";
			addTextComponent(txt, -1, 0, 6, 3, c, proceedWarningPanel);

			// row 7
			c.gridy = 7;
			c.gridx = 2;
			c.gridwidth = 1;
			// EAST right-aligns Proceed in column 2. Row 8 passes WEST explicitly so it does not
			// inherit this anchor.
			c.anchor = GridBagConstraints.EAST;
			proceedWarningPanel.add(proceedSelectBtn, c);

			// row 8
			txt = "Previously selected movie file:";
			addTextComponent(txt, GridBagConstraints.WEST, 0, 8, 3, c, proceedWarningPanel);

			// row 9
			c.gridy = 9;
			c.gridx = 0;
			c.gridwidth = 3;
			proceedWarningPanel.add(previousFileNameLbl, c);

			// row 10
			c.gridy = 10;
			c.gridx = 0;
			c.gridwidth = 3;
			proceedWarningPanel.add(previousPathLbl, c);

			proceedWarningPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
			mainPanel = new JPanel(new BorderLayout(20, 20));
			mainPanel.add(proceedWarningPanel, BorderLayout.CENTER);
			proceedDialog = new JDialog();
			Container contentPane = proceedDialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(mainPanel, BorderLayout.CENTER);

			proceedDialog.setTitle("Video File Lookup");
			proceedDialog.pack();
			// The dialog is created without an owner frame, so it gets a fixed screen position.
			proceedDialog.setLocation(350, 300);
			}
		proceedDialog.setVisible(true);
		}

	/**
	 * Confirms removal. Only RemoveListener, reached through Proceed, empties the slot, so closing
	 * the dialog any other way leaves the file in place.
	 */
	private void showRemoveMediaFile()
		{
		JPanel mainPanel = null;

		if(proceedRemoveDialog == null)
			{
			removeListener = new RemoveListener();
			proceedRemoveBtn.addActionListener(removeListener);

			JPanel warningPanel = new JPanel();

			GridBagConstraints c = new GridBagConstraints();
			warningPanel.setLayout(new GridBagLayout());

			// row 0
			c.insets = new Insets(1, 1, 1, 1);
			String txt = " Are you sure you want to remove this media so";
			addTextComponent(txt, GridBagConstraints.WEST, 0, 0, 3, c, warningPanel);

			// row 1
			txt = "that it is no longer associated with this Macro Unit?";
			addTextComponent(txt, -1, 0, 1, 3, c, warningPanel);

			// row 3
			txt = "(This operation cannot be undone.)";
			// Row 2 is never filled. GridBagLayout gives an unused row no height, so this line
			// sits directly under row 1.
			addTextComponent(txt, -1, 0, 3, 3, c, warningPanel);

			// row 4
			c.gridy = 4;
			c.gridx = 2;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.EAST;
			warningPanel.add(proceedRemoveBtn, c);

			// row 5
			txt = "";
			addTextComponent(txt, GridBagConstraints.WEST, 0, 5, 3, c, warningPanel);

			warningPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));

			mainPanel = new JPanel(new BorderLayout(20, 20));
			mainPanel.add(warningPanel, BorderLayout.CENTER);

			proceedRemoveDialog = new JDialog();
			Container contentPane = proceedRemoveDialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(mainPanel, BorderLayout.CENTER);

			proceedRemoveDialog.setTitle("Remove Video File");
			proceedRemoveDialog.pack();
			proceedRemoveDialog.setLocation(380, 300);
			}

		proceedRemoveDialog.setVisible(true);
		}

	/**
	 * Shows the file name, folder and description. It is reachable only while infoBtn is enabled,
	 * and the code enables it only alongside a non-null mediaFile.
	 */
	private void showInfoMediaFile()
		{
		JPanel mainPanel = null;

		if(infoDialog == null)
			{
			infoDialog = new JDialog();
			infoListener = new InfoListener();
			infoCloseBtn.addActionListener(infoListener);

			JPanel infoPanel = new JPanel();
			GridBagConstraints c = new GridBagConstraints();
			infoPanel.setLayout(new GridBagLayout());

			// row 1
			c.insets = new Insets(1, 1, 1, 1);
			String txt1 = "File: " + mediaFile.getMediaFile().getFile().getName();
			fileLbl.setText(txt1);
			c.anchor = GridBagConstraints.WEST;
			c.gridy = 1;
			c.gridx = 0;
			c.gridwidth = 3;
			infoPanel.add(fileLbl, c);

			// row 2
			String txt2 = "Folder: " + mediaFile.getMediaFile().getFile().getParentFile().getPath();
			folderLbl.setText(txt2);
			c.gridy = 2;
			c.gridx = 0;
			c.gridwidth = 3;
			infoPanel.add(folderLbl, c);

			// row 3
			String txt3 = "Description: " + mediaFile.getMediaFile().getDescription();
			descriptionLbl.setText(txt3);
			c.gridy = 3;
			c.gridx = 0;
			c.gridwidth = 3;
			infoPanel.add(descriptionLbl, c);

			// row 7
			c.gridy = 7;
			c.gridx = 2;
			c.gridwidth = 3;
			c.anchor = GridBagConstraints.EAST;
			infoPanel.add(infoCloseBtn, c);

			infoPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 30, 20));
			infoPanel.setSize(infoPanel.getPreferredSize());

			mainPanel = new JPanel(new BorderLayout(20, 20));
			mainPanel.add(infoPanel, BorderLayout.CENTER);

			Container contentPane = infoDialog.getContentPane();
			contentPane.setLayout(new BorderLayout());
			contentPane.add(mainPanel, BorderLayout.CENTER);

			infoDialog.setTitle("Video File Information");
			infoDialog.pack();
			infoDialog.setLocation(420, 300);
			}
		else
			{
			// don't create dialog again just repaint
			String fileTxt = "File: " + mediaFile.getMediaFile().getFile().getName();
			// The texts are recomputed on every show, because Select or a lookup may have replaced
			// the file since the dialog was built.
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
	 * Places one label at the given cell by mutating the shared constraints, so the next caller
	 * inherits insets and anchor. A negative anchor leaves c.anchor as it was.
	 */
	private void addTextComponent(String txt, int anchor, int gridx, int gridy, int gridwidth,
			GridBagConstraints c, JPanel panel)
		{
		JLabel label = new JLabel(txt);
		// allow negative value for anchor, which we mean skip anchor for this
		// component
		if(anchor > -1)
			c.anchor = anchor;

		c.gridy = gridy;
		c.gridx = gridx;
		c.gridwidth = gridwidth;
		panel.add(label, c);
		}

	/**
	 * Dispatches on the parsed command. After the switch, the macro unit panel is told a change
	 * was made for every button, Info included, unless the empty-slot select path returned early.
	 */
	public void actionPerformed(ActionEvent ae)
		{
		String str = ae.getActionCommand();
		switch(Integer.parseInt(str))
			{
			case SELECT:
				// A filled slot goes through the warning dialog first. An empty slot opens a
				// chooser rooted at the resources path directly.
				if(mediaFile != null)
					showSelectDialog();
				else
					{
					try
						{
						File file = new File(SS3Resources.rootPath);
						File selectedFile = UserInterfaceUtil.selectFile(parentFrame, file, this,
								UserInterfaceUtil.VIDEO_FILES_FILTER, "Locate Video File");
						if(selectedFile != null && selectedFile.exists())
							{
							// check framerate of movie
							try
								{
								// If the caps lack a framerate entry, the cast yields null and the
								// next call throws, which lands in the catch below.
								HashMap<String, Object> caps =
										GstProbe.probe(selectedFile.toURI(), "video/x-raw");
								Fraction fr = (Fraction)caps.get("framerate");
								int timestep = fr.getDenominator();
								int timebase = fr.getNumerator();
								// Framerate is numerator over denominator, for example 30000/1001
								// gives about 29.97. Dividing as a double avoids truncation to 29.
								double framerate = timebase/(double)timestep;

								// check if a video has been imported yet
								GstMediaPlayer gplayer = (GstMediaPlayer)
										SS3Singleton.getMediaPlayer();
								// Until the player has prepared a video, any framerate passes.
								// After that only an exactly equal double passes, so 29.97 against
								// 30.0 goes to the warning.
								if(!gplayer.prepared() || framerate == gplayer.framerate)
									; // video valid
								else
									{
									// video invalid
									System.out.println("Prepared framerate mismatch: " + framerate
											+ " vs. " + gplayer.framerate);
									String msg = "<HTML>Warning: Video framerate must match other videos.<BR><BR>";
									msg += "Selected: " + String.format("%,.2f", framerate) + "<BR>";
									msg += "Expected: " + String.format("%,.2f", gplayer.framerate) + "<BR><BR>";
									msg += "Please select a valid video file.</HTML>";
	                	
									Object[] options = { "Cancel", "Import Anyways" };
									// showOptionDialog returns the index of the chosen option.
									// Cancel is 0 and aborts; Import Anyways (1) or closing the
									// dialog (-1) continues with the file.
									int remove = JOptionPane.showOptionDialog(null, msg,
											"Resource Update", JOptionPane.YES_NO_OPTION,
											JOptionPane.ERROR_MESSAGE, null, options, "Cancel");
									if(remove == 0)
										return;
									}
								}
							catch(Exception ex)
								{
								// invalid
								ex.printStackTrace();
								// A probe or cast failure aborts the selection and shows the
								// exception text. Returning here also skips the madeChange call
								// after the switch.
								String msg = "<HTML>Warning: " + ex.getMessage() + "<BR>";
								msg += "Please select a valid video file.</HTML>";
								SS3Singleton.getSignStreamApplication().confirmationDialog(
										"Resouce Update", msg);
								return;
								}
							// Creates the media file for an empty slot, with an id taken from
							// Util.getUniqueNumber.
							if(mediaFile == null)
								{
								mediaFile = new LoadedMediaFile();
								SS3MediaFile mf = new SS3MediaFile();
								mf.setFile(selectedFile);
								mf.setId(Util.getUniqueNumber());
								mediaFile.setMediaFile(mf);
								}
							// Marks the slot as holding a present, displayed file. Lookup is
							// disabled because the file was just confirmed to exist.
							mediaFile.getMediaFile().setFile(selectedFile);
							fileNameLbl.setText(selectedFile.getName());
							fileNameLbl.setForeground(Color.BLACK);
							fileNameLbl.setEnabled(true);
							lookupCb.setSelected(false);
							lookupCb.setEnabled(false);
							displayCb.setEnabled(true);
							displayCb.setSelected(true);
							removeBtn.setEnabled(true);
							infoBtn.setEnabled(true);
							}
						}
					catch(Exception e)
						{
						// Exceptions outside the probe block are printed and logged, then control
						// falls through to madeChange.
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

		SS3Singleton.getSignStreamApplication().getMacroUnitDialog().getMacroUnitPanel()
				.madeChange();
		}

	/**
	 * Unhooks every listener this panel registered on its buttons and clears the dialog and
	 * listener references. A later Select, Remove or Info press no longer reaches this panel.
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
	 * Copies the display check box into mediaFile before returning it, so callers see the current
	 * choice. It returns null for an empty slot.
	 */
	public LoadedMediaFile getMediaFile()
		{
		if(mediaFile!=null)
			mediaFile.setDisplay(displayCb.isSelected());
		return this.mediaFile;
		}

	public JButton getSelectBtn()
		{
		return selectBtn;
		}

	public JButton getRemoveBtn()
		{
		return removeBtn;
		}

	public JButton getInfoBtn()
		{
		return infoBtn;
		}

	public JCheckBox getLookupCb()
		{
		return lookupCb;
		}

	public JCheckBox getDisplayCb()
		{
		return displayCb;
		}

	public JLabel getFileNameLbl()
		{
		return fileNameLbl;
		}

	/**
	 * Runs after Proceed in the lookup warning. It picks a replacement file, starting from the old
	 * file's path, and checks it against both the player and the original video before storing it.
	 */
	private class ProceedListener implements ActionListener
		{
		public void actionPerformed(ActionEvent e)
			{
			proceedDialog.setVisible(false);
			String fName = mediaFile.getMediaFile().getFile().getPath();
			// The old path is handed to the chooser as its starting file.
			File file = new File(fName);
			File selectedFile = UserInterfaceUtil.selectFile(parentFrame, file, vp,
					UserInterfaceUtil.VIDEO_FILES_FILTER,
					"Please locate movie '"
							+ mediaFile.getMediaFile().getFile().getName() + "'");

			if(selectedFile != null && selectedFile.exists())
				{
				// check framerate and duration of movie
				try
					{
					HashMap<String, Object> caps =
							GstProbe.probe(selectedFile.toURI(), "video/x-raw");
					Fraction fr = (Fraction)caps.get("framerate");
					int timestep = fr.getDenominator();
					int timebase = fr.getNumerator();
					double framerate = timebase/(double)timestep;

					// Converts the probed duration into frames at the probed rate, so it can be
					// compared with the original video's duration.
					TimeUnit unit = new TimeUnit("temp", "FRAMES", TimeUnit.Type.FRAME, framerate);
					Duration duration = ((Duration)caps.get("duration")).convert(unit);

					// check if a video has been imported yet
					GstMediaPlayer gplayer = (GstMediaPlayer)SS3Singleton.getMediaPlayer();
					if(!gplayer.prepared() || framerate == gplayer.framerate)
						; // video valid
					else
						{
						// video invalid
						System.out.println("Prepared framerate mismatch: " + framerate
								+ " vs. " + gplayer.framerate);
						String msg = "<HTML>Warning: Video framerate must match other videos.<BR><BR>";
						msg += "Selected: " + String.format("%,.2f", framerate) + "<BR>";
						msg += "Expected: " + String.format("%,.2f", gplayer.framerate) + "<BR><BR>";
						msg += "Please select a valid video file.</HTML>";
                	
						Object[] options = { "Cancel", "Import Anyways" };
						int remove = JOptionPane.showOptionDialog(null, msg,
								"Resource Update", JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE, null, options, "Cancel");
						if(remove == 0)
							return;
						}

					// check if this is the original video
					Video video = mediaFile.getMediaFile().getVideo();
					// Accepts the file when no original Video is attached, or when framerate and
					// duration both match exactly. Otherwise it warns, showing both durations in
					// nanoseconds and seconds.
					if(video == null || (framerate == video.framerate() && duration.equals(video.duration())))
						; // video valid
					else
						{
						// video invalid
						System.out.println("Replace framerate mismatch: " + framerate + " vs. " + video.framerate());
						String msg = "<HTML>Warning: Video framerate and duration must match original video.<BR><BR>";
						msg += "Selected Framerate: " + String.format("%,.2f", framerate) + "<BR>";
						msg += "Expected Framerate: " + String.format("%,.2f", video.framerate()) + "<BR><BR>";
						msg += "Selected Duration: " + String.format("%dns (%,.2fs)", duration.absolute(), duration.as(TimeUnit.SECOND)) + "<BR>";
						msg += "Expected Duration: " + String.format("%dns (%,.2fs)", video.duration().absolute(), video.duration().as(TimeUnit.SECOND)) + "<BR><BR>";
						msg += "Please select a valid video file.</HTML>";
                	
						Object[] options = { "Cancel", "Import Anyways" };
						int remove = JOptionPane.showOptionDialog(null, msg,
								"Resource Update", JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE, null, options, "Cancel");
						if(remove == 0)
							return;
						}
					}
				catch(Exception ex)
					{
					// invalid
					ex.printStackTrace();
					String msg = "<HTML>Warning: " + ex.getMessage() + "<BR>";
					msg += "Please select a valid video file.</HTML>";
					SS3Singleton.getSignStreamApplication().confirmationDialog(
							"Resouce Update", msg);
					return;
					}

				// Same creation step as the empty-slot select path.
				if(mediaFile == null)
					{
					mediaFile = new LoadedMediaFile();
					SS3MediaFile mf = new SS3MediaFile();
					mf.setFile(selectedFile);
					mf.setId(Util.getUniqueNumber());
					mediaFile.setMediaFile(mf);
					}
				mediaFile.getMediaFile().setFile(selectedFile);
				fileNameLbl.setText(selectedFile.getName());
				fileNameLbl.setForeground(Color.BLACK);
				fileNameLbl.setEnabled(true);
				lookupCb.setSelected(false);
				// Lookup stays enabled after a relocation, while the empty-slot select path
				// disables it.
				lookupCb.setEnabled(true);
				displayCb.setEnabled(true);
				displayCb.setSelected(true);
				removeBtn.setEnabled(true);
				infoBtn.setEnabled(true);
				}
			}
		}

	/**
	 * Empties the slot by setting mediaFile to null, so getMediaFile returns null and the next
	 * Select opens the chooser directly. The dialog itself is only hidden and kept for reuse.
	 */
	private class RemoveListener implements ActionListener
		{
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

	/**
	 * Hides the info dialog so the next Info press can refresh and reuse it.
	 */
	private class InfoListener implements ActionListener
		{
		public void actionPerformed(ActionEvent e)
			{
			infoDialog.setVisible(false);
			}
		}
	}
