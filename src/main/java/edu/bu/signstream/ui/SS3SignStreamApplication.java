/*
 * Builds the main application window and routes its menu commands through one dispatcher. main
 * points both standard streams at a stream that also copies to a file, then builds the frame on
 * the event thread. The constructor installs key bindings, global Escape and focus listeners and
 * logging, then runs the sign bank check script; it exits if the bank is still outdated after the
 * update step. It then parses the sign bank and assembles the Collection, Macro Unit, View and
 * Help menus, whose items carry numeric action commands that actionPerformed parses and switches
 * on. Collections travel as zip archives, unpacked into a temporary folder of numbered XML files
 * for the database delegate and zipped back from a temporary folder on save. The
 * loaded-collection-updated flag on the state controller decides whether close, open, exit and
 * quit ask to save first, and the View menu must sit at menu bar position 2 whenever its
 * per-segment toggles are used.
 */
package edu.bu.signstream.ui;

import edu.bu.signstream.common.EnterKeyListener;
import edu.bu.signstream.common.db.parser.SS3Parser;
import edu.bu.signstream.common.files.FilesLocation;
import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Constants;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3DatabaseCollection;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindow;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.MorphologicalPhonologicalInfoDialog;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.dialog.RenameSegmentDialog;
import edu.bu.signstream.grepresentation.fields.presentation.dialog.RenameTemporalPartitionDialog;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.SegmentTemplate;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.navigation.DatabaseDelegate;
import edu.bu.signstream.navigation.DbNavigationPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.frame.SSFrame;
import edu.bu.signstream.ui.panels.AnnotatorSelectionDialog;
import edu.bu.signstream.ui.panels.newDatabase.CreateUpdateMacroUnitDialog;
import edu.bu.signstream.ui.panels.search.SearchDialog;
import edu.bu.signstream.ui.video.MultipleMovieController;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**************************************************************************
 * Main class of SS3 application.  It is JFrame container where all other
 * components are placed.
 */

public class SS3SignStreamApplication extends SSFrame implements ActionListener, KeyListener  {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every class that logs under this name. The constructor adds a FileHandler writing
     * a log file under the resources root path, so once a frame exists, records from any user of
     * this static logger also land in that file.
     */
    public static Logger logger = Logger.getLogger("edu.bu.signstream.ui");

    /**
     * Command codes. Each menu item sets its action command to the decimal string of one of these
     * values, and actionPerformed switches on Integer.parseInt of it. Adding a command needs a
     * value here, a matching setActionCommand string ("10" for CREATE_SEGMENT, for example) and a
     * case. The values are constant expressions, which lets the switch use these instance fields
     * as case labels, and they must stay distinct.
     */
    public final int NEW_COLLECTION = 0;  // COMMAND
    public final int CLOSE_DB = 3;        // COMMAND
    public final int SAVE_DB = 4;         // COMMAND
    private final int SAVE_AS_DB = 5;     // COMMAND
    public final int OPEN_AS_SS3 = 6;     // COMMAND

    /**
     * Search commands. Both items start disabled in createFileMenu, and toggleSearchOption later
     * switches only newSearch on or off.
     */
    private final int NEW_SEARCH = 50;    // COMMAND
    private final int SAVED_SEARCH = 51;  // COMMAND

    /**
     * Macro unit commands. 7 and 8 only report that the function is not implemented. 9 opens the
     * update dialog for the selected macro unit, and openDatabaseSS3 also dispatches it internally
     * when media files are missing.
     */
    private final int NEW_MACRO_UNIT = 7;     // COMMAND
    private final int DELETE_MACRO_UNIT = 8;  // COMMAND
    private final int RENAME_MACRO_UNIT = 9;  // COMMAND

    /**
     * Segment tier commands 10 to 14. Each first needs a collection node, and every one except
     * creation also needs a level-2 (segment tier) selection in the label view.
     */
    private final int CREATE_SEGMENT = 10;          // COMMAND
    private final int RENAME_SEGMENT = 11;          // COMMAND
    private final int RENAME_PARTICIPANT = 12;      // COMMAND
    private final int DELETE_SEGMENT = 13;          // COMMAND
    private final int SET_DEFAULT_SEGMENT = 14;     // COMMAND

    /**
     * Temporal partition commands 20 to 23, issued from the Temporal Partition submenu built in
     * createTemporalPartitionMenu.
     */
    private final int CREATE_TEMPORAL_PARTITION = 20;  // COMMAND
    private final int RENAME_TEMPORAL_PARTITION = 21;     // COMMAND
    private final int DELETE_TEMPORAL_PARTITION = 22;  // COMMAND
    private final int RENUMBER_UTTERANCES = 23;        // COMMAND

    /**
     * View menu commands. 40 to 43 flip one of a segment template's four panes: 0 nonmanual, 1
     * custom, 2 sign, 3 speech, in toggleView order. 44 and 45 force a whole preset of panes at
     * once.
     */
    private final int TOGGLE_NONMANUAL = 40;  // COMMAND
    private final int TOGGLE_CUSTOM = 41;     // COMMAND
    private final int TOGGLE_SIGN = 42;       // COMMAND
    private final int TOGGLE_SPEECH = 43;     // COMMAND
    private final int TOGGLE_SIGN_MODE = 44;      // COMMAND
    private final int TOGGLE_SPEECH_MODE = 45;    // COMMAND

    /**
     * Help and maintenance commands. 100 shows the terms summary, 150 to 153 start the update and
     * sign bank scripts in a Terminal window, and 200 opens the IPA keyboard.
     */
    private final int HELP = 100;                     // COMMAND

    private final int UPDATE = 150;                      // COMMAND
    private final int UPDATE_SIGN_BANK = 151;               // COMMAND
    private final int INSTALL_SIGN_BANK = 152;              // COMMAND
    private final int UNINSTALL_SIGN_BANK = 153;            // COMMAND

    private final int SHOW_IPA = 200;          // COMMAND

    private final int EXIT = 30;          // COMMAND

    /**
     * Parser for the coding scheme, media library and participant files. NEW_COLLECTION replaces
     * it with a fresh instance.
     */
    private SS3Parser parser = null;
    /**
     * Taken from the navigation panel once the panel exists. actionPerformed and the quit
     * handler's save path re-read it before use.
     */
    private DatabaseDelegate dbDelegate = null;
    /**
     * Kept so NEW_SEARCH can refuse to open a second dialog while the current one still has a
     * search panel.
     */
    private SearchDialog searchDialog = null;
    /**
     * Assigned once in the constructor. The key actions installed earlier in the constructor read
     * it only when fired, which happens after construction because the frame is built on the event
     * thread.
     */
    private final SignStreamSegmentPanel panel;

    /**
     * Set by parseSignBank at startup and on NEW_COLLECTION. loadNewMacroUnitDialog and
     * RENAME_MACRO_UNIT dereference it, so parseSignBank must have run before either of them.
     */
    private SignBankCollection signBankCollection = null;

    /**
     * Overwritten in the constructor with the XML folder plus a file separator. Library file paths
     * are built by appending file names directly to it.
     */
    public static String path = "newXMLFiles";
    public static String globalParticipantsFileName = "globalParticipants.xml";
    public static String localParticipantsFileName =  "localParticipants.xml";
    public static String globalAnnotatorsFileName  =  "globalAnnotators.xml";
    public static String localAnnotatorsFileName  =   "localAnnotators.xml";
    public static String mediaLibraryFileName  =      "mediaLibrary.xml";
    /**
     * Full path of the default coding scheme file, set in the constructor from path.
     */
    private String scPath = null;

    /**
     * Collection menu items are fields so that actionPerformed can re-enable them after each
     * command and toggleSearchOption can reach newSearch.
     */
    JMenu fileMenu = new JMenu("Collection");
    JMenuItem newItem = new JMenuItem(" New Blank Collection ");
    JMenuItem openAsItem = new JMenuItem(" Open..." );
    JMenuItem openLegacyItem = new JMenuItem(" Open Legacy..." );
    JMenuItem closeItem = new JMenuItem(" Close " );
    JMenuItem saveItem = new JMenuItem(" Save " );
    JMenuItem saveAsItem = new JMenuItem(" Save As... " );
    JMenuItem newSearch = new JMenuItem("New Search");
    JMenuItem savedSearch = new JMenuItem("Open Saved Search");

    /**
     * The single create/update macro unit dialog. It is created by loadNewMacroUnitDialog or
     * RENAME_MACRO_UNIT, and NEW_COLLECTION disposes and nulls it before building a new one.
     * Several commands read its participants or annotators dialog, so they need it non-null.
     */
    private CreateUpdateMacroUnitDialog macroUnitDialog = null;

    /**
     * Created the first time Open is chosen while changes are unsaved, then reused.
     */
    private SaveAndOpenCollectionDialog saveCollectionANdOpenCollectionDialog = null;

    /**
     * saveType values for saveDatabaseToFile; they share their numbers with SAVE_DB and
     * SAVE_AS_DB.
     */
    public static int SAVE = 4;
    public static int SAVE_AS = 5;

    // Helper scripts for updating SignStream and the sign bank
    private final String BASH_UPDATE_SCRIPT = SS3Resources.rootPath + "/Update.command";
    /**
     * Shell scripts under the resources root. The checks run through /bin/bash; anything that
     * needs a visible window runs through osascript and Terminal.
     */
    private final String BASH_SIGN_BANK_SCRIPT = SS3Resources.rootPath + "/GetSignBank.command";

    // Shell exit code constants
    private final int BASH_EXIT_CODE_YES = 0;
    /**
     * Meaning of the script check exit codes: 0 answers yes, 1 answers no.
     */
    private final int BASH_EXIT_CODE_NO = 1;

    /**************************************************************************
     * The entry point of whole application
     */

    public static void main(String[] args) {
        // Create logger, copy entire application log to 'SignStreamOut.txt'
        LogStream log = new LogStream(System.out);
        // Stderr shares the same stream, so the console and the file receive both outputs
        // interleaved in write order. Output written before these calls is not copied to the file.
        System.setOut(log);
        System.setErr(log);

        // The frame is created and shown on the event dispatch thread. The constructor's work,
        // including waiting on the sign bank script processes, therefore also runs on that thread
        // before the window appears.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                SS3SignStreamApplication t = new SS3SignStreamApplication();
                t.setExtendedState(JFrame.MAXIMIZED_HORIZ);
                // setSize fixes the starting size at 1450 by 640 pixels after the horizontal
                // maximise request.
                t.setSize(new Dimension(1450, 640));
                t.setVisible(true);
        		// Set default on close operation to DO_NOTHING_ON_CLOSE
        		// so logic of exiting can be controlled by the
        		// WindowListener of the JFrame.
                t.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        		// Opens the create dialog for a fresh empty database so the first macro unit can
        		// be defined. It relies on signBankCollection, which the constructor has already
        		// parsed.
        		t.loadNewMacroUnitDialog(new SS3Database());

            }
        });
    }

    /**************************************************************************
     * Logger used as stream 'out' or 'error' for application.  It outputs
     * written data on both 'System.out' and additional local file.
     * File 'SignStreamOut.txt' could be found in root directory of application.
     */

    @SuppressWarnings(value = { "all" })
    private static class LogStream extends PrintStream {
        // Second destination for every chunk written. It is opened without append, so each start
        // overwrites the previous output file.
        private final OutputStream log;

        // The console stream passed in stays the PrintStream's own target. If the output file
        // cannot be created, the RuntimeException propagates out of main before any window is
        // built.
        public LogStream(OutputStream out) {
            super(out);
            try {
                this.log = new FileOutputStream(new File(SS3Resources.rootPath + "/SignStreamOut.txt"));
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            }
        }

        // Each chunk goes first to the console, then to the file. An IOException from the file is
        // rethrown unchecked, so a broken output file makes the writing call itself fail.
        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            try {
                this.log.write(buf, off, len);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        // Closes the console side through PrintStream, then the file; an IOException from the file
        // is rethrown unchecked.
        @Override
        public void close() {
            super.close();
            try {
                this.log.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**************************************************************************
     * Main constructor of application.  Constructs entire application taking in
     * all components and serving all commands.
     */

    public SS3SignStreamApplication()
    {
        // Installed for every thread. The banner and stack trace go to System.out, which main has
        // routed through LogStream, so uncaught errors also reach the output file.
        Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
            System.out.println("====================================================================================");
            System.out.println("SEVERE: Uncaught exception on thread '" + thread.getName() + "':");
            exception.printStackTrace();
            System.out.println("====================================================================================");
        });
        try {
            // Set look and feel to System (System default)
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception ex){
        	// A failure leaves the default look and feel in place and is only logged; startup
        	// continues.
        	logger.log(Level.INFO, "Could not set system look and feel", ex);
        }

        // Set property to put menu item to screen menu bar on OS X
        System.setProperty("apple.laf.useScreenMenuBar", "true");

        boolean nativeJMenuLAF = UIManager.getSystemLookAndFeelClassName().equalsIgnoreCase("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        System.setProperty("com.apple.eawt.CocoaComponent.CompatibilityMode", "false");

        // Search path for JNA/JNI libraries.
        System.setProperty("jna.library.path", SS3Resources.libPath);
        // Points JNA at the bundled native library directory; jna.debug_load turns on JNA's
        // reporting of where it looks for libraries.
        System.setProperty("jna.debug_load", "true");


        // Left and right arrows step the media by one frame; up and down move between utterances.
        KeyStroke nextFrameKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0);
        KeyStroke prevFrameKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0);
        KeyStroke prevUtteranceKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
        KeyStroke nextUtteranceKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);

        // Bound with WHEN_IN_FOCUSED_WINDOW on the root pane, so the keys work wherever focus sits
        // inside this frame. Swing checks the focused component's own WHEN_FOCUSED bindings first,
        // so such a binding for the same key takes precedence.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(nextFrameKeyStroke, "nextFrame");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(prevFrameKeyStroke, "prevFrame");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(nextUtteranceKeyStroke, "nextUtterance");
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(prevUtteranceKeyStroke, "prevUtterance");

        // Pauses playback and seeks forward by Util.getStep, passing the new time through in()
        // with Util.getStepRange before seeking. The previous-frame action below does the same
        // with subtract.
        getRootPane().getActionMap().put("nextFrame", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            MediaToolBar toolbar = SS3Singleton.getMediaToolBar(null);

	            MediaPlayer player = SS3Singleton.getMediaPlayer();
	            Duration step = Util.getStep();
	            TimeRange range = Util.getStepRange();
	            // Pausing before the seek leaves the player stopped on the stepped-to time rather
	            // than playing on from it.
	            player.pause();
	            player.seek(player.time().add(step).in(range));
			}
		});

        getRootPane().getActionMap().put("prevFrame", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            MediaToolBar toolbar = SS3Singleton.getMediaToolBar(null);

	            MediaPlayer player = SS3Singleton.getMediaPlayer();
	            Duration step = Util.getStep();
	            TimeRange range = Util.getStepRange();
	            player.pause();
	            player.seek(player.time().subtract(step).in(range));
			}
		});

        // Moves the selection in the selected segment template's control panel by +1; the key does
        // nothing unless an utterance is loaded. prevUtterance below does the same with -1.
        getRootPane().getActionMap().put("nextUtterance", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ensure an utterance is selected
				if (getSignStreamSegmentPanel().isUtteranceLoaded())
					panel.getUtteranceView().getSelectedSegmentTemplate().getSegmentControlPanel().incrementSelectedUtterance(1);
			}
		});

        getRootPane().getActionMap().put("prevUtterance", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Ensure an utterance is selected
                if (getSignStreamSegmentPanel().isUtteranceLoaded())
                    panel.getUtteranceView().getSelectedSegmentTemplate().getSegmentControlPanel().incrementSelectedUtterance(-1);
            }
        });

        // Clean up temporary file folder(s).
    	deleteTempFiles();

        // Add handlers for program log
    	try {
    		// This block configures the logger with a file handler
    		FileHandler fh = new FileHandler(SS3Resources.rootPath + "/SignStreamLog.txt");
    		// If the handler cannot be created, the exception is printed and logged to the
    		// remaining handlers, and startup continues without the log file.
    		logger.addHandler(fh);
    	} catch (Exception ex) {
    		ex.printStackTrace();
    		logger.log(Level.SEVERE, "Exception", ex);
    	}

    	// Add global KeyEventListener to Toolkit: Escape closes the non-modal window holding the focus
    	Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {

    		@Override
    		public void eventDispatched(AWTEvent e) {
    			// Listens to every key event in the application; only an Escape press acts.
    			if (e.getID() == KeyEvent.KEY_PRESSED && (((KeyEvent)e).getKeyCode() == KeyEvent.VK_ESCAPE)) {
    				Component comp = (Component) e.getSource();
    				// Walks up from the event source to its enclosing Window. The loop also stops
    				// at a parentless component that is not a window, which then fails the
    				// instanceof check below and is left alone.
    				while (comp.getParent() != null && !(comp instanceof Window))
    					comp = comp.getParent();
    				// Escape is ignored for classes listed in Constants.importantDialogs and for
    				// modal dialogs. Any other window receives a WINDOW_CLOSING event, so its own
    				// close handling and listeners decide what happens.
    				if (comp instanceof Window && !Constants.importantDialogs.contains(comp.getClass()) && !(comp instanceof JDialog && ((JDialog)comp).isModal()))
    					comp.dispatchEvent(new WindowEvent((Window)comp, WindowEvent.WINDOW_CLOSING));

    			}
    		}

    	}, AWTEvent.KEY_EVENT_MASK);

    	// Each time a JButton becomes the permanent focus owner, it gets an EnterKeyListener. The
    	// scan for an existing one keeps a button that regains focus from collecting a second
    	// listener.
    	KeyboardFocusManager.getCurrentKeyboardFocusManager().addPropertyChangeListener("permanentFocusOwner", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent e) {
				if (e.getNewValue() instanceof JButton) {
					JButton btn = (JButton) e.getNewValue();
					for (KeyListener keyListener : btn.getKeyListeners()) {
						if (keyListener instanceof EnterKeyListener)
							return;
					}
					btn.addKeyListener(new EnterKeyListener(btn));
				}
			}
		});

        logger.log(Level.INFO, "Starting the Sign Stream application... ");

        // Set up path to the XML repository
        String dv = System.getProperty("file.separator", "/");
        // Assigns the static field, so every user of path sees the new value. It ends with the
        // file separator, so names like "mediaLibrary.xml" can be appended directly.
        this.path = SS3Resources.xmlPath + dv;
        scPath = this.path+"defCodingScheme.xml";

        // main overrides this with DO_NOTHING_ON_CLOSE after construction, leaving window closing
        // to the window listener added below.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        // Must exist before anything calls getDefaultSS3CodingScheme, which parses through it.
        parser = new SS3Parser();

         SS3Database ss3db = new SS3Database();
         SS3GlossWindow glsWindow = createNewGlossWindow();
         ss3db.setSS3GlossWindow(glsWindow);
         Excerpt excerpt = new Excerpt(Util.getUniqueNumber(), ss3db.getFileName());
         ss3db.setExcerptObj(excerpt);

         boolean menuInstallSignBank = false; // Make Install/Uninstall Sign Bank option in Help menu visible/invisible

         // Sign bank check. The script's first check option runs, and only a yes (exit 0) leads to
         // the outdated check. A no (exit 1) or a failed launch makes the Help menu offer Install
         // instead of Uninstall.
         Process proc = null;
         // Starts at 1 (no), so if exec throws, the result still reads as no.
         int ret = 1;
         try {
         	 proc = Runtime.getRuntime().exec("/bin/bash " + BASH_SIGN_BANK_SCRIPT + " --check_asllrp");
         	 ret = proc.waitFor();
         } catch (Exception e) {
         	 System.out.println("Error running "+BASH_SIGN_BANK_SCRIPT+" --check_asllrp");
         	 logger.log(Level.INFO, "Error running "+BASH_SIGN_BANK_SCRIPT+" --check_asllrp");
         	 logger.log(Level.INFO, "Exception: " + e.getMessage());
         	 menuInstallSignBank = true;
         }
         // Reset before the outdated check so that a launch failure there is not mistaken for the
         // first check's yes.
         if (ret == BASH_EXIT_CODE_YES) {
        	 ret = 1;
        	 try {
        		 proc = Runtime.getRuntime().exec("/bin/bash " + BASH_SIGN_BANK_SCRIPT + " --check_outdated");
        		 ret = proc.waitFor();
        	 } catch (Exception e) {
        		 System.out.println("Error running "+BASH_SIGN_BANK_SCRIPT+" --check_outdated");
        		 logger.log(Level.INFO, "Error running "+BASH_SIGN_BANK_SCRIPT+" --check_outdated");
        		 logger.log(Level.INFO, "Exception: " + e.getMessage());
        		 menuInstallSignBank = true;
        	 }
         } else if (ret == BASH_EXIT_CODE_NO) {
        	 menuInstallSignBank = true;
         }
         // ret is 0 here only when both checks answered yes, meaning the bank is present and
         // outdated. Exit codes other than 0 and 1 fall through with no action.
         if (ret == BASH_EXIT_CODE_YES) {
        	 try {
        		// An invisible, always-on-top frame owns the dialog because the main window is not
        		// shown yet.
        		JFrame dummyFrame = new JFrame();
                dummyFrame.setVisible(false);
                dummyFrame.setLocationRelativeTo(null);
                dummyFrame.setAlwaysOnTop(true);
                dummyFrame.toFront();

                String warningDialogText = "SignStream\u00AE will launch momentarily." +
                		"\n\nThe ASLLRP Sign Bank first needs to be updated (or deleted). " +
                		"\nPlease follow the steps in the Terminal window to do that.\n\nThanks very much!";
                String warningTitleText = "Sign Bank Check";
                int optionType = JOptionPane.YES_NO_OPTION;
                int messageType = JOptionPane.WARNING_MESSAGE;
                // A single OK button: whatever the user does, the update step follows.
                String [] options = { "OK" };
                try {
                    // showOptionDialog blocks until the dialog is closed; a HeadlessException
                    // skips straight to launching the script.
                    JOptionPane.showOptionDialog(dummyFrame, warningDialogText, warningTitleText, optionType, messageType, null, options, options[0]);
                } catch (HeadlessException he) {
                    System.out.println("");
                }

     		   String dir = System.getProperty("user.dir");
     		   // AppleScript run through osascript. The first statement opens a Terminal window
     		   // running the script followed by exit; the second brings Terminal to the front.
     		   String command1 = "tell application \"Terminal\" to do script " + "\"" + BASH_SIGN_BANK_SCRIPT + "; " + "exit; \"";
     		   String command2 = "tell application \"Terminal\" to activate";
     		   String[] commands = {"osascript", "-e", command1, "-e", command2};
     		   ProcessBuilder p = new ProcessBuilder(commands);
     		   Thread.sleep(1000);
     		   // After a one-second pause, osascript is started and waited for. Any exception
     		   // marks the menu for Install, like a failed check.
     		   p.start().waitFor();
         	} catch (Exception e) {
         		System.out.println("'" + BASH_SIGN_BANK_SCRIPT + "' failed");
         		logger.log(Level.INFO, "'" + BASH_SIGN_BANK_SCRIPT+"' failed");
         		logger.log(Level.INFO, "Exception: " + e.getMessage());
         		menuInstallSignBank = true;
         	}
         }

         // If final update new ASLLRP Sign Bank, refer to latest version indicator again
         ret = 1;
         try {
      	 	 proc = Runtime.getRuntime().exec("/bin/bash " + BASH_SIGN_BANK_SCRIPT + " --check_asllrp");
      	 	 ret = proc.waitFor();
         } catch (Exception e) {
      	 	 System.out.println("Error running "+BASH_SIGN_BANK_SCRIPT+" --check_asllrp");
      	 	 logger.log(Level.INFO, "Error running "+BASH_SIGN_BANK_SCRIPT+" --check_asllrp");
      	 	 logger.log(Level.INFO, "Exception: " + e.getMessage());
         }
         // Same two checks as above, but a second yes from the outdated check now ends the process
         // with status 0 before any menu or panel is built. A failure here is only logged and does
         // not change the Help menu.
         if (ret == BASH_EXIT_CODE_YES) {
        	 ret = 1;
         	 try {
         		 proc = Runtime.getRuntime().exec("/bin/bash " + BASH_SIGN_BANK_SCRIPT + " --check_outdated");
         		 ret = proc.waitFor();
             	 if (ret == BASH_EXIT_CODE_YES) {
            		 System.exit(0);
             	 }
         	 } catch (Exception e) {
         		 System.out.println("Error running "+BASH_SIGN_BANK_SCRIPT+" --check_outdated");
         		 logger.log(Level.INFO, "Error running "+BASH_SIGN_BANK_SCRIPT+" --check_outdated");
         		 logger.log(Level.INFO, "Exception: " + e.getMessage());
         	 }
         }

         // Must run before loadNewMacroUnitDialog, which main calls next and which reads
         // signBankCollection.
         parseSignBank();

        // Collects the menus and items so other components can enable or disable them. The
        // registrations happen inside the create methods and just below.
        MenuItemsCollection menuItemsCollection = new MenuItemsCollection();
        JMenuBar mb = new JMenuBar();
        // createFileMenu returns the fileMenu field, so this local names the same object that the
        // enabling code in actionPerformed works on.
        JMenu fileMenu = createFileMenu(menuItemsCollection);
        mb.add(fileMenu);

        // These locals shadow the newItem field of the Collection menu. The New Macro Unit and
        // Edit Macro Unit setters below receive these locals.
        JMenu muMenu = new JMenu("Macro Unit");
        JMenuItem newItem = new JMenuItem(" New Macro Unit ");
        JMenuItem renameItem = new JMenuItem(" Edit Macro Unit ");
        JMenu viewMenu = new JMenu("View");
        JMenu helpMenu = new JMenu("Help");

        JMenuItem helpItem = new JMenuItem(" Help... ");
        JMenuItem updateItem = new JMenuItem("Update SignStream...");
        JMenuItem ipaItem = new JMenuItem("Show IPA Keyboard");

        // If 'menuInstallSignBank' is true then show "Install ASLLRP Sign Bank..."
        // Otherwise show "Uninstall ASLLRP Sign Bank..."
        JMenuItem updateSignBankItem = null;
        // The Install/Uninstall choice is fixed at startup from the check results. Its command,
        // 152 or 153, is set here because the two labels share one item.
        if (menuInstallSignBank) {
           updateSignBankItem = new JMenuItem("Install ASLLRP Sign Bank...");
           updateSignBankItem.setActionCommand("152");
        } else {
       	 	updateSignBankItem = new JMenuItem("Uninstall ASLLRP Sign Bank...");
       	 	updateSignBankItem.setActionCommand("153");
        }

        // ACTIONS!
        helpItem.setActionCommand("100");
        helpItem.addActionListener(this);
        helpMenu.add(helpItem);

        helpMenu.add(updateItem);
        updateItem.setActionCommand("150");
        updateItem.addActionListener(this);

        helpMenu.add(updateSignBankItem);
        updateSignBankItem.addActionListener(this);
        updateSignBankItem.setEnabled(true);

        ipaItem.setActionCommand("200");
        ipaItem.addActionListener(this);
        ipaItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, KeyEvent.META_MASK));
        helpMenu.add(ipaItem);

        menuItemsCollection.setMacroUnitMenu(fileMenu);
        menuItemsCollection.setNewMacroUnitItem(newItem);
        menuItemsCollection.setEditMacroUnitItem(renameItem);

        muMenu.add(renameItem);

        newItem.setActionCommand("7");
        renameItem.setActionCommand("9");

        newItem.addActionListener(this);
        renameItem.addActionListener(this);

        muMenu.addSeparator();
        JMenu sMenu = createSegmentMenu(menuItemsCollection);
        muMenu.add(sMenu);

        muMenu.addSeparator();
        JMenu tpMenu = createTemporalPartitionMenu(menuItemsCollection);
        muMenu.add(tpMenu);

        mb.add(muMenu);
        // The menu bar order is fixed: Collection 0, Macro Unit 1, View 2, Help 3.
        // toggleSearchOption, toggleMacroUnitMenu, toggleViewMenu and the View toggle cases all
        // find menus by these positions.
        mb.add(viewMenu);
        mb.add(helpMenu);

        setJMenuBar(mb);

        // Detaches the View menu into tempView. While it is detached, getMenu(2) returns Help, so
        // toggleViewMenu(true) must come before any use of the View toggles.
        toggleViewMenu(false);

        // Only when os.name contains "mac". addQuitHandler sends the platform Quit request through
        // a save prompt like the one shown on exit.
        if (System.getProperty("os.name").toLowerCase().contains("mac"))
        	addQuitHandler();

        // "Panel" is a JPanel containing any View
        // needed for the program.

        panel = new SignStreamSegmentPanel(null, this);
        // The delegate is read from the navigation panel once here; later commands re-read it.
        dbDelegate = panel.getDbNavigationPanel().getDatabaseDelegate();
        logger.log(Level.INFO, "Starting the Sign Stream application... 1");

			// Handles window closing once main has set DO_NOTHING_ON_CLOSE.
			SignStreamWindowListener windowListener = new SignStreamWindowListener(this);
			this.addWindowListener(windowListener);

        logger.log(Level.INFO, "Starting the Sign Stream application... 2");

        logger.log(Level.INFO, "Starting the Sign Stream application... 3");

        // The first static access point to the Sign Stream application.
        SS3Singleton.loadSignStreamApplication(this);

        logger.log(Level.INFO, "Starting the Sign Stream application... 4");
        child().add(panel);

         logger.log(Level.INFO, "The Sign Stream application started successfully");

    }

    /**
     * Blocks the frame and the view of each displayed medium. The Macro Unit menu is disabled only
     * when no utterance is loaded.
     */
    @Override
    public void block()
    {
        if (!this.panel.isUtteranceLoaded())
            toggleMacroUnitMenu(false);

        super.block();

        for (Media m : SS3Singleton.getMediaPlayer().media())
        {
            if (!m.displayed())
                continue;
            m.view().block();
        }
    }

    /**
     * Mirror of block: re-enables the Macro Unit menu when no utterance is loaded, unblocks the
     * frame, then unblocks each displayed medium's view.
     */
    @Override
    public void unblock()
    {
        if (!this.panel.isUtteranceLoaded())
            toggleMacroUnitMenu(true);

        super.unblock();

        for (Media m : SS3Singleton.getMediaPlayer().media())
        {
            if (!m.displayed())
                continue;
            m.view().unblock();
        }
    }

    @Override
    public boolean isFocusable()
    {
        return true;
    }

    /**
     * Hides the given popup the first time this frame loses focus. The listener removes itself
     * after firing, so each call adds one short-lived listener rather than a permanent one.
     */
    public void forcePopupInvisibleOnWindowLostFocus(final JPopupMenu popup){
        final JFrame frame = this;
        frame.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowGainedFocus(WindowEvent arg0) {

            }

            @Override
            public void windowLostFocus(WindowEvent arg0) {
                popup.setVisible(false);
                frame.removeWindowFocusListener(this);
            }

        });
    }

    public SignStreamSegmentPanel getSignStreamSegmentPanel()
    {
      return panel;
    }

    public DatabaseDelegate getDatabaseDelegate()
    {
        return dbDelegate;
    }

    public CreateUpdateMacroUnitDialog getMacroUnitDialog ()
    {
        return macroUnitDialog;
    }

    /**
     * Parses the file at scPath on every call instead of caching the result, so the next caller
     * sees edits to that file.
     */
    public SS3CodingScheme getDefaultSS3CodingScheme () {
        return parser.parseSS3CodingScheme(scPath);
    }

    /**
     * Resets the window to a new, unsaved collection and shows the create dialog for its first
     * macro unit.
     */
    private void loadNewMacroUnitDialog (SS3Database ss3db)
        {

        // Default dialog position. If a previous dialog exists, its position is kept instead, so
        // reopening does not move it.
        Point location = new Point(300, 100);

        if (macroUnitDialog != null)
        {
            location = macroUnitDialog.getLocation();
            macroUnitDialog.dispose();
        }

        Calendar rightNow = Calendar.getInstance();
        int dayOfMonth = rightNow.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 2 becomes 3. No field is zero-padded: a time of
        // 14:05:09 ends the name with "_14_5_9".
        int month = rightNow.get(Calendar.MONTH) + 1; // month is 0 based. so has to increase one.
        int year = rightNow.get(Calendar.YEAR);
        int timeHrs = rightNow.get(Calendar.HOUR_OF_DAY);
        int timeMin = rightNow.get(Calendar.MINUTE);
        int timeSec = rightNow.get(Calendar.SECOND);

        String defCollectionCreatedOnLoad = "Collection_" + month + "_" + dayOfMonth + "_" + year + "_" + timeHrs + "_" + timeMin + "_" + timeSec;

        this.setTitle(defCollectionCreatedOnLoad);

        // The last-opened location points at the not-yet-written archive in the default database
        // folder, so the next Open or Save As dialog starts there.
        SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(FilesLocation.defaultDatabaseLocation + File.separator +
                    defCollectionCreatedOnLoad + SS3Database.dbFileExtension);

        DbNavigationPanel navigation = this.panel.getDbNavigationPanel();

        // Creates the tree node for the new collection under its generated name, then refreshes
        // the navigation panel from the delegate's root.
        navigation.getDatabaseDelegate().addNewDatabase(defCollectionCreatedOnLoad);
        navigation.refresh(navigation.getDatabaseDelegate().getMutableTreeNode());
        navigation.getJTree().repaint();

        // Prepare Participants Library
          String globalParticipantsFileName = path + "globalParticipants.xml";
          // Built from the static path, which the constructor ends with a file separator; these
          // locals hide the static file-name fields of the same names.
          String localParticipantsFileName =  path +"localParticipants.xml";
          String globalAnnotatorsFileName  =  path + "globalAnnotators.xml";
          String localAnnotatorsFileName  =   path + "localAnnotators.xml";
          String mediaLibraryFileName  =      path + "mediaLibrary.xml";

          // The manager loads both libraries and keeps them; the getters below read back what it
          // just loaded.
          SS3Singleton.getManager().loadParticipantsLibrary(globalParticipantsFileName, localParticipantsFileName);
          SS3Singleton.getManager().loadAnnotatorsLibrary(globalAnnotatorsFileName, localAnnotatorsFileName);

          ParticipantsLibrary participantsLibrary = SS3Singleton.getManager().getLoadedParticipantsLibrary();
          ParticipantsLibrary annotatorsLibrary = SS3Singleton.getManager().getLoadedAnnotatorsLibrary();
          // The media library is parsed fresh from its XML file on every call.
          SS3MediaLibrary mLibrary = parser.parseMediaLibrary(mediaLibraryFileName);

        // The first call creates the dialog. Later calls reconfigure the dialog disposed above
        // with update and show it again, which Swing allows for a disposed window. Both paths pass
        // empty video and audio lists, since a new macro unit has no media yet.
        if (macroUnitDialog == null)
        {
             macroUnitDialog = new CreateUpdateMacroUnitDialog(CreateUpdateMacroUnitDialog.CREATE,
                                                           ss3db, ss3db.getExcerptObj(),
                                                           new ArrayList<LoadedMediaFile>(), new ArrayList<LoadedMediaFile>(),
                                                           mLibrary, participantsLibrary, annotatorsLibrary, signBankCollection.getSignBankResourceCollection(),
                                                           panel, this);
        }
        else
        {
             macroUnitDialog.update(CreateUpdateMacroUnitDialog.CREATE, ss3db, ss3db.getExcerptObj(),
                                 new ArrayList<LoadedMediaFile>(), new ArrayList<LoadedMediaFile>(),
                                 mLibrary,
                                 participantsLibrary, annotatorsLibrary, signBankCollection.getSignBankResourceCollection());
        }

        macroUnitDialog.setVisible(true);
        macroUnitDialog.setLocation(location);
    }

    /** Handle the key typed event. */
    public void keyTyped(KeyEvent e) {
       // Each of the three KeyListener callbacks only hands the event to displayInfo, tagged with
       // its event kind.
       displayInfo(e, "KEY TYPED: ");
    }

    /** Handle the key pressed event. */
    public void keyPressed(KeyEvent e) {
        displayInfo(e, "KEY PRESSED: ");
    }

    /** Handle the key released event. */
    public void keyReleased(KeyEvent e) {
        displayInfo(e, "KEY RELEASED: ");
    }

    /**
     *  Take key up/down/... event, display its data into seperate Strings to concatenate
     * @param e
     * @param keyStatus
     */
    private void displayInfo(KeyEvent e, String keyStatus){

        String modString;

        // With Shift held, getModifiersEx is SHIFT_DOWN_MASK, 64, and getModifiersExText gives its
        // text, for example "extended modifiers = 64 (Shift)". An empty text means no extended
        // modifier was down.
        modString = "extended modifiers = " + e.getModifiersEx();
        String tmpString = KeyEvent.getModifiersExText(e.getModifiersEx());
        if (tmpString.length() > 0) {
            modString += " (" + tmpString + ")";
        } else {
            modString += " (no extended modifiers)";
        }

        // Unused: the actionString
        // display the action key status
        String actionString = "action key? ";
        if (e.isActionKey()) {
            actionString += "YES";
        } else {
            actionString += "NO";
        }

        // Unused: the locationString
        // display which side of the keyboard the key was pressed  (if keyevent has location info)
        String locationString = "key location: ";
        // getKeyLocation tells standard, left, right and numpad keys apart. KEY_LOCATION_UNKNOWN,
        // which KEY_TYPED events always report, lands in the final branch.
        int location = e.getKeyLocation();
        if (location == KeyEvent.KEY_LOCATION_STANDARD) {
            locationString += "standard";
        } else if (location == KeyEvent.KEY_LOCATION_LEFT) {
            locationString += "left";
        } else if (location == KeyEvent.KEY_LOCATION_RIGHT) {
            locationString += "right";
        } else if (location == KeyEvent.KEY_LOCATION_NUMPAD) {
            locationString += "numpad";
        } else { // (location == KeyEvent.KEY_LOCATION_UNKNOWN)
            locationString += "unknown";
        }
    }
    /**
     * Create the Segment Tier menu and register its items in the MenuItemsCollection
     * @param menuItemsCollection
     * @return sMenu
     */

    private JMenu createSegmentMenu (MenuItemsCollection menuItemsCollection)
    {
        // Builds the Segment Tier submenu. Its items carry commands 10 to 14 and this frame as
        // listener, so actionPerformed handles them.
        JMenu sMenu = new JMenu("Segment Tier");
        JMenuItem newItem = new JMenuItem(" New Segment Tier");
        JMenuItem renameItem = new JMenuItem(" (Re)name Segment Tier");
        JMenuItem renameParticipantItem = new JMenuItem(" (Re)name Participant");
        JMenuItem deleteItem = new JMenuItem(" Delete Segment Tier");
        JMenuItem setDefaultItem = new JMenuItem(" Set Default Segment Tier");

        menuItemsCollection.setSegmentMenu(sMenu);
        menuItemsCollection.setNewSegmentItem(newItem);
        menuItemsCollection.setRenameSegmentItem(renameItem);
        menuItemsCollection.setRenameParticipantItem(renameParticipantItem);
        menuItemsCollection.setDeleteSegmentItem(deleteItem);
        menuItemsCollection.setSetDefaultSegmentItem(setDefaultItem);

        sMenu.add(newItem);
        sMenu.add(renameItem);
        sMenu.add(renameParticipantItem);
        sMenu.add(deleteItem);
        sMenu.add(setDefaultItem);

        newItem.setActionCommand("10");
        renameItem.setActionCommand("11");
        renameParticipantItem.setActionCommand("12");
        deleteItem.setActionCommand("13");
        setDefaultItem.setActionCommand("14");

        newItem.addActionListener(this);
        renameItem.addActionListener(this);
        renameParticipantItem.addActionListener(this);
        deleteItem.addActionListener(this);
        setDefaultItem.addActionListener(this);

        return sMenu;
    }

    /**
     * Builds the Temporal Partition submenu with commands 20 (new), 21 (rename), 22 (delete) and
     * 23 (renumber), all handled by actionPerformed.
     */
    private JMenu createTemporalPartitionMenu (MenuItemsCollection menuItemsCollection)
    {
        JMenu tpMenu = new JMenu("Temporal Partition");
        JMenuItem newItem = new JMenuItem(" New Temporal Partition");
        JMenuItem renameItem = new JMenuItem(" Rename Temporal Partition");
        JMenuItem deleteItem = new JMenuItem(" Delete Temporal Partition");
        JMenuItem renumberItem = new JMenuItem(" Renumber Utterances");

        menuItemsCollection.setSegmentMenu(tpMenu);
        menuItemsCollection.setNewSegmentItem(newItem);
        menuItemsCollection.setRenameSegmentItem(renameItem);
        menuItemsCollection.setDeleteSegmentItem(deleteItem);

        tpMenu.add(newItem);
        tpMenu.add(renameItem);
        tpMenu.add(deleteItem);
        tpMenu.add(renumberItem);

        newItem.setActionCommand("20");
        deleteItem.setActionCommand("22");
        renameItem.setActionCommand("21");
        renumberItem.setActionCommand("23");

        newItem.addActionListener(this);
        renameItem.addActionListener(this);
        deleteItem.addActionListener(this);
        renumberItem.addActionListener(this);

        return tpMenu;
    }

    /**
     * Create file menu items and toggle items
     * @param menuItemsCollection
     * @return fileMenu
     */

    private JMenu createFileMenu (MenuItemsCollection menuItemsCollection)
    {
        // Registers the Collection menu's field items, adds them with separators, and wires
        // commands 0, 3, 4, 5, 6, 50 and 51 to actionPerformed.
        menuItemsCollection.setCollectionMenu(fileMenu);
        menuItemsCollection.setNewCollectionItem(newItem);
        menuItemsCollection.setOpenCoolectionItem(openAsItem);
        menuItemsCollection.setOpenLegacyItem(openLegacyItem);
        menuItemsCollection.setCloseCollectionItem(closeItem);
        menuItemsCollection.setSaveCollectionItem(saveItem);
        menuItemsCollection.setSaveAsCollectionItem(saveAsItem);
        menuItemsCollection.setNewSearchCollectionItem(newSearch);
        menuItemsCollection.setSavedSearchCollectionItem(savedSearch);

        fileMenu.add(newItem);
        fileMenu.add(openAsItem);
        fileMenu.addSeparator();

        fileMenu.add(closeItem);
        fileMenu.add(saveItem);
        // Command+S saves. New, Open and Close use Command+N, Command+O and Command+W below.
        saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.META_MASK));
        fileMenu.add(saveAsItem);

        fileMenu.addSeparator();
        fileMenu.add(newSearch);
        fileMenu.add(savedSearch);

        // Both search items start disabled. toggleSearchOption turns newSearch on or off;
        // savedSearch keeps its disabled state.
        newSearch.setEnabled(false);
        savedSearch.setEnabled(false);

        newItem.setActionCommand("0");
        newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.META_MASK));
        openAsItem.setActionCommand("6");
        openAsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.META_MASK));
        closeItem.setActionCommand("3");
        closeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.META_MASK));
        saveItem.setActionCommand("4");
        saveAsItem.setActionCommand("5");
        newSearch.setActionCommand("50");
        savedSearch.setActionCommand("51");

        newItem.addActionListener(this);
        openAsItem.addActionListener(this);
        closeItem.addActionListener(this);
        saveItem.addActionListener(this);
        saveAsItem.addActionListener(this);
        newSearch.addActionListener(this);
        savedSearch.addActionListener(this);

        return fileMenu;

    }

    /**
     * Create a GlossWindow with a display time period and one temporal partition
     * holding a single default segment tier
     * @return glsWindow
     */

    private SS3GlossWindow createNewGlossWindow () {
		// Builds the default structure of a new database: a Display Time Period segment and one
		// temporal partition.
		SS3GlossWindow glsWindow = new SS3GlossWindow();
		//create display time period segment for GlossWindow
        SS3GlossWindowSegment displayTimePeriod = new SS3GlossWindowSegment();
        displayTimePeriod.setLabel("Display Time Period");
        glsWindow.setDisplayTimePeriod(displayTimePeriod);

        //create temporal partition for GlossWindow
        SS3TemporalPartition temporalPartition = new SS3TemporalPartition();
        temporalPartition.setLabel("Temporal Partition 1");

        //create segment for temporal partition
        SS3GlossWindowSegment tpSegment = new SS3GlossWindowSegment();
        tpSegment.setLabel("Segment Tier 1");

        //create TemporalPartitionSegment and add to list
        temporalPartition.addTemporalPartitionSegment(tpSegment);

        //create Def Segment
        temporalPartition.setDefaultSegment(tpSegment);

        //create list with only one temporal partition
        ArrayList<SS3TemporalPartition> partitions = new ArrayList<SS3TemporalPartition>();
        // The list holds exactly this one partition, so a new database starts with one partition
        // holding one tier, which is also its default.
        partitions.add(temporalPartition);
        glsWindow.setTemporalPartitions(partitions);
        return glsWindow;
    }

    /**
     * Open file dialog: a JFileChooser under the Windows look and feel, otherwise a FileDialog
     * @return
     */

    public File openZipDatabase() {
        // Returns the chosen file, or null when the user cancels.
        File selectedFile = null;
        FilesLocation location = SS3Singleton.getFilesLocation();

        // Under the Windows look and feel a Swing JFileChooser is used; otherwise an AWT
        // FileDialog gives the native chooser.
        if ("com.sun.java.swing.plaf.windows.WindowsLookAndFeel".equalsIgnoreCase(UIManager.getSystemLookAndFeelClassName())) {
            JFileChooser fc = new JFileChooser();
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            String dbLocation = location.getLastOpenedDatabaseLocation();

            fc.addChoosableFileFilter(new SignStream3FilesFilter());

            File file = new File(dbLocation);
            String absPath = file.getAbsolutePath();

            // Preselects the last opened database path, so the chooser opens in its folder with
            // that file selected.
            fc.setSelectedFile(new File(absPath));

            fc.setFileView(new ImageFileView());

            int returnVal = fc.showOpenDialog(SS3SignStreamApplication.this);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                selectedFile = fc.getSelectedFile();
                logger.log(Level.INFO, "Opening [" + selectedFile.getName() + "]");
            } else {
                logger.log(Level.INFO, "Open command cancelled by user.");
            }
        } else {
            // FileDialog is modal, so setVisible below blocks until the user picks a file or
            // cancels.
            FileDialog fd = new FileDialog(this, "Open a Collection",  FileDialog.LOAD);
            String dbLocation = location.getLastOpenedDatabaseLocation();

            File file = new File(dbLocation);
            String absPath = file.getAbsolutePath();

            fd.setFilenameFilter(new ZipFormatFilenameFilter());
            fd.setDirectory(absPath);
            fd.setFile(absPath);
            fd.setVisible(true);
            // Reset after the dialog closes, so later FileDialogs on macOS select files rather
            // than directories.
            System.setProperty("apple.awt.fileDialogForDirectories", "false");

            // getFile is null on cancel; otherwise the directory and file name are joined into the
            // result.
            if (fd.getFile()  != null) {
                String selectedFileName = fd.getDirectory() + File.separator + fd.getFile();
                selectedFile = new File(selectedFileName);
            }
        }

        return selectedFile;
    }

    /**
     * Asks whether to save before exiting, and does nothing unless the collection has unsaved
     * changes. Don't Save and Save both finish with System.exit(0); Cancel only closes the dialog.
     */
    private void saveChangesToTheCollection (final boolean loadNewDatabase) {

        final JTree tree = this.panel.getDbNavigationPanel().getJTree();
        final DefaultMutableTreeNode rootNode = dbDelegate.getMutableTreeNode();

        if (SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated()) {

            // Modal dialog owned by this frame, so setVisible at the end blocks until a button
            // disposes it.
            final JDialog newCollectionDialog = new JDialog(this, "Save Resource", true);
            final JButton dontSaveBtn = new JButton("Don't Save");
            final JButton cancelBtn = new JButton("Cancel");
            final JButton saveBtn = new JButton("Save");

            // Discards the collection: empties the database collection, clears the updated flag,
            // closes the media and empties the tree before exiting.
            dontSaveBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                  SS3DatabaseCollection dbCol = SS3Singleton.getSS3DatabaseCollection();
                  dbCol.removeAll();
                  SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);
                  getSignStreamSegmentPanel().closeAllLoadedVideoFiles();
                  rootNode.removeAllChildren();
                  ((DefaultTreeModel)tree.getModel()).reload(rootNode);
                  SS3Singleton.getSS3DatabaseCollection().removeAll();
                  if (loadNewDatabase)
                      panel.loadDatabase(null);
                  newCollectionDialog.dispose();

                  System.exit(0);
                }
            });
            // Cancel only closes the prompt; the collection and the updated flag stay as they
            // were.
            cancelBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    newCollectionDialog.dispose();
                }
            });
            saveBtn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {

                    // Finds the collection node the same way actionPerformed does, so the same
                    // node is saved.
                    DefaultMutableTreeNode node = null;
                    int childCount = rootNode.getChildCount();
                    if (childCount > 0) {
                        node = (DefaultMutableTreeNode) rootNode.getChildAt(0);
                        if (node.getChildCount() > 0) {
                        	DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) node.getChildAt(0);
                        	Object uo = dNode.getUserObject();
                            if (uo instanceof String)
                                node = dNode;
                        }
                    }

                    // Saved as a plain Save to the archive path derived from the collection name;
                    // the teardown below then runs before the exit.
                    saveDatabaseToFile(node, SS3SignStreamApplication.SAVE);
                    SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);
                    getSignStreamSegmentPanel().closeAllLoadedVideoFiles();
                    getSignStreamSegmentPanel().getMultipleMovieController().getMovieDuration();
                    rootNode.removeAllChildren();
                    ((DefaultTreeModel)tree.getModel()).reload(rootNode);
                    SS3Singleton.getSS3DatabaseCollection().removeAll();
                    if (loadNewDatabase)
                        panel.loadDatabase(null);
                    newCollectionDialog.dispose();

                    System.exit(0);
                }
            });

            // Buttons appear in the order Don't Save, Cancel, Save.
            ButtonPanel newCollectionButtonPanel = new ButtonPanel();
            newCollectionButtonPanel.add(dontSaveBtn);
            newCollectionButtonPanel.add(cancelBtn);
            newCollectionButtonPanel.add(saveBtn);

            JPanel newCollectionPanel = new JPanel();
            newCollectionPanel.setLayout (new BorderLayout ());

            JLabel newCollectionLabel = new JLabel(" Do you want to save the changes you made to Collection?");

            newCollectionPanel.add(newCollectionLabel, "Center");
            newCollectionPanel.add(newCollectionButtonPanel, "South");
            newCollectionPanel.add(new JLabel("  "), "West");
            // The panel's preferred size is padded by 10 pixels in width and 40 in height around
            // the label and buttons.
            Dimension d = newCollectionPanel.getPreferredSize();
            Dimension nD = new Dimension(d.width + 10,d.height + 40);
            newCollectionPanel.setPreferredSize(nD);

            Container contentPane = newCollectionDialog.getContentPane();
            contentPane.setLayout(new BorderLayout(40,40));
            contentPane.add(newCollectionPanel, BorderLayout.CENTER);

            newCollectionDialog.setLocation(new Point(150, 150));
            newCollectionDialog.pack();
            newCollectionDialog.setVisible(true);

        }
    }

    /**************************************************************************
     * Main method for catching all events for application.  Called with various
     * commands when different menu items, toolbars' buttons of objects
     * inside application were pressed.  Uses elaborated command scheme.
     *
     * @param ae   Event performed in application.
     */

    public void actionPerformed (ActionEvent ae)
    {

        // Pulls pending edits from the utterance view into the database model first, so every
        // command, saves included, works on current data.
        panel.updateLoadedDatabase();
        String command = ae.getActionCommand();
        final JTree tree = this.panel.getDbNavigationPanel().getJTree();
        // Re-read on each command, since the navigation panel owns the delegate.
        dbDelegate = panel.getDbNavigationPanel().getDatabaseDelegate();

        DefaultMutableTreeNode rootNode = dbDelegate.getMutableTreeNode();
        int childCount = rootNode.getChildCount();

        // Resolves the collection node: the root's first child, or that child's first child when
        // its user object is a String. For root, then database, then "Study", then the macro
        // units, node ends at "Study". For root, then "Study", then Excerpt leaves, it stays at
        // "Study". An empty tree leaves node null, which the later cases check.
        DefaultMutableTreeNode node = null;
        if (childCount > 0) {
            node = (DefaultMutableTreeNode) rootNode.getChildAt(0);
            if (node.getChildCount() > 0) {
                DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) node.getChildAt(0);
                Object uo = dNode.getUserObject();
                if (uo instanceof String)
                    node = dNode;
            }
        }

        // Every command string this class sets is numeric; a non-numeric one would throw
        // NumberFormatException here before any case ran.
        switch (Integer.parseInt(command))
        {

            // Starts a blank collection without asking about unsaved changes. It leaves the
            // utterance view, clears media, tree and database collection, then rebuilds a fresh
            // database and macro unit dialog.
            case NEW_COLLECTION:
                // From the utterance view, the menus go back to their database-view state: search
                // off, Macro Unit menu on, View menu detached.
                if (panel.isUtteranceLoaded()) {
                    SS3Singleton.getSignStreamApplication().toggleSearchOption(false);
                    SS3Singleton.getSignStreamApplication().toggleMacroUnitMenu(true);
                    SS3Singleton.getSignStreamApplication().toggleViewMenu(false);
                    panel.getUtteranceView().getHeader().loadDatabaseView();
                }
                final DefaultMutableTreeNode rootNodeRef = rootNode;
                panel.closeAllLoadedVideoFiles();
                rootNodeRef.removeAllChildren();
                ((DefaultTreeModel) tree.getModel()).reload(rootNodeRef);
                SS3Singleton.getSS3DatabaseCollection().removeAll();
                panel.loadDatabase(null);
                // Disposed and nulled so loadNewMacroUnitDialog below constructs a new dialog
                // instead of updating the old one. This needs the dialog created at startup to
                // exist.
                macroUnitDialog.dispose();
                macroUnitDialog = null;

                MorphologicalPhonologicalInfoDialog dialog;
                // Pending edits in the morphological/phonological info dialog are discarded so
                // they do not carry into the new collection. The dialog variable declared here is
                // reused by later cases, which share this switch block's scope.
                if ((dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog())!=null) {
                	dialog.discardChanges();
                }

                parser = new SS3Parser();
                SS3Database ss3db = new SS3Database();
                SS3GlossWindow glsWindow = createNewGlossWindow();
                ss3db.setSS3GlossWindow(glsWindow);
                Excerpt excerpt = new Excerpt(Util.getUniqueNumber(), ss3db.getFileName());
                ss3db.setExcerptObj(excerpt);

                // The blank database is loaded into the panel before the sign bank is reparsed and
                // the dialog rebuilt. The updated flag is cleared so the blank collection does not
                // count as unsaved.
                panel.loadDatabase(ss3db);
                parseSignBank();
                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);

                loadNewMacroUnitDialog(ss3db);

                break;

            case CLOSE_DB:

                // Closing needs a collection node; with none, it only shows a message and returns.
                if (node == null) {
                    confirmationDialog("Save Resource", "Collection not available.");
                    return;
                }

                final DefaultMutableTreeNode dNode = node;

                if ((dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog())!=null) {
                	dialog.discardChanges();
                }

                // With unsaved changes, the user picks Don't Save, Cancel or Save in a modal
                // dialog. Without them, the else branch closes the collection at once.
                if (SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated()) {

                    final JDialog newCollectionDialog = new JDialog(this, "Save Resource", true);
                    final JButton dontSaveBtn = new JButton("Don't Save");
                    final JButton cancelBtn = new JButton("Cancel");
                    final JButton saveBtn = new JButton("Save");

                    dontSaveBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent arg0) {
                            if (panel.isUtteranceLoaded()) {
                                SS3Singleton.getSignStreamApplication().toggleSearchOption(false);
                                SS3Singleton.getSignStreamApplication().toggleMacroUnitMenu(true);
                                SS3Singleton.getSignStreamApplication().toggleViewMenu(false);
                                panel.getUtteranceView().getHeader().loadDatabaseView();
                            }
                            panel.closeAllLoadedVideoFiles();
                            rootNode.removeAllChildren();
                            ((DefaultTreeModel)tree.getModel()).reload(rootNode);
                            SS3Singleton.getSS3DatabaseCollection().removeAll();
                            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);
                            // Clears the title and closes the media player, then resets the panel
                            // to no database.
                            setTitle("");
                            SS3Singleton.getMediaPlayer().close();
                            panel.loadDatabase(null);
                            newCollectionDialog.dispose();
                            // Inside this anonymous listener, this is the listener rather than the
                            // frame, so the call detaches the listener from its own button.
                            dontSaveBtn.removeActionListener(this);

                            // Blocks the frame now that nothing is loaded; block also disables the
                            // Macro Unit menu while no utterance is loaded.
                            block();
                        }
                    });
                    cancelBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent arg0) {
                            newCollectionDialog.dispose();
                            cancelBtn.removeActionListener(this);
                        }
                    });

                    saveBtn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent arg0) {
                            // Saves the resolved collection node as a plain Save, then tears down
                            // the same way Don't Save does.
                            saveDatabaseToFile(dNode,
                                    SS3SignStreamApplication.SAVE);
                            if (panel.isUtteranceLoaded()) {
                                SS3Singleton.getSignStreamApplication().toggleSearchOption(false);
                                SS3Singleton.getSignStreamApplication().toggleMacroUnitMenu(true);
                                SS3Singleton.getSignStreamApplication().toggleViewMenu(false);
                                panel.getUtteranceView().getHeader().loadDatabaseView();
                            }
                            panel.closeAllLoadedVideoFiles();
                            rootNode.removeAllChildren();
                            ((DefaultTreeModel)tree.getModel()).reload(rootNode);
                            SS3Singleton.getSS3DatabaseCollection().removeAll();
                            SS3Singleton.getMediaPlayer().close();
                            panel.loadDatabase(null);
                            newCollectionDialog.dispose();
                            saveBtn.removeActionListener(this);

                            block();
                        }
                    });

                    ButtonPanel newCollectionButtonPanel = new ButtonPanel();
                    newCollectionButtonPanel.add(dontSaveBtn);
                    newCollectionButtonPanel.add(cancelBtn);
                    newCollectionButtonPanel.add(saveBtn);

                    JPanel newCollectionPanel = new JPanel();
                    newCollectionPanel.setLayout (new BorderLayout ());

                    JLabel newCollectionLabel = new JLabel(" Do you want to save the changes you made to Collection?");

                    newCollectionPanel.add(newCollectionLabel, "Center");
                    newCollectionPanel.add(newCollectionButtonPanel, "South");
                    newCollectionPanel.add(new JLabel("  "), "West");
                    Dimension d = newCollectionPanel.getPreferredSize();
                    Dimension nD = new Dimension(d.width + 10,d.height + 40);
                    newCollectionPanel.setPreferredSize(nD);

                    Container contentPane = newCollectionDialog.getContentPane();
                    contentPane.setLayout(new BorderLayout(40, 40));
                    contentPane.add(newCollectionPanel, BorderLayout.CENTER);

                    newCollectionDialog.setLocation(new Point(150, 150));
                    newCollectionDialog.pack();
                    newCollectionDialog.setVisible(true);
                } else {
                    // Same teardown without a prompt, since the updated flag is already false on
                    // this path.
                    if (panel.isUtteranceLoaded()) {
                        SS3Singleton.getSignStreamApplication().toggleSearchOption(false);
                        SS3Singleton.getSignStreamApplication().toggleMacroUnitMenu(true);
                        SS3Singleton.getSignStreamApplication().toggleViewMenu(false);
                        panel.getUtteranceView().getHeader().loadDatabaseView();
                    }
                    panel.closeAllLoadedVideoFiles();
                    rootNode.removeAllChildren();
                    ((DefaultTreeModel) tree.getModel()).reload(rootNode);
                    SS3Singleton.getSS3DatabaseCollection().removeAll();
                    panel.loadDatabase(null);

                    block();
                }

                break;

            case SAVE_DB:
            {

                // A collection node with no children has no macro unit to save, so the command
                // stops with a message.
                if (node == null || !node.children().hasMoreElements())  {
                    confirmationDialog("Save Resource", "Collection is not available.");
                    return;
                }

                saveDatabaseToFile(node,
                        SS3SignStreamApplication.SAVE);
            }
            break;

            case SAVE_AS_DB:
            {

                // Same check as Save; Save As then asks for a new archive name inside
                // saveDatabaseToFile.
                if (node == null || !node.children().hasMoreElements()) {
                    confirmationDialog("Save Resource", "Collection not available.");
                    return;
                }

                saveDatabaseToFile(node,
                    SS3SignStreamApplication.SAVE_AS);
            }
            break;

            case OPEN_AS_SS3:
            {
                logger.log(Level.INFO, "Opening a collection...");
                // The create/update dialog is hidden and the frame blocked while a file is chosen.
                // openDatabaseSS3 shows the dialog again or unblocks if the choice is cancelled or
                // rejected.
                if (macroUnitDialog != null) {
                    macroUnitDialog.setVisible(false);
                    block();
                }


                // Without unsaved changes the file is opened directly. Otherwise a
                // SaveAndOpenCollectionDialog, created once and reused, takes over.
                if (!SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated()) {

                    openDatabaseSS3(tree, rootNode, node);

                } else {

                    if (this.saveCollectionANdOpenCollectionDialog == null)
                        this.saveCollectionANdOpenCollectionDialog = new SaveAndOpenCollectionDialog(this);
                    this.saveCollectionANdOpenCollectionDialog.setVisible(true);
                }
            }
            break;

            case NEW_SEARCH:
            {
                // open only one search dialog at a time
                if (searchDialog != null && searchDialog.getSearchPanel() != null)
                    break;
                searchDialog = new SearchDialog(this);
                searchDialog.setVisible(true);
            }
            break;

            case NEW_MACRO_UNIT:
            {
                // New and Delete Macro Unit only report that the feature is not implemented.
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.FUNCTIONALITY_NOT_YET_IMPLEMENTED);
            }
            break;

            case DELETE_MACRO_UNIT:
            {
                SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.FUNCTIONALITY_NOT_YET_IMPLEMENTED);
            }
            break;

            case RENAME_MACRO_UNIT:
            {
                // if macro unit is already modifiable
                if(macroUnitDialog.isVisible()) {
                      // Nothing to do while the dialog is already open for editing.
                      break;
                  }

                // The macro unit comes from the navigation tree selection. It must be a leaf whose
                // user object is an Excerpt, as the cast below requires.
                Object selectedObject = tree.getLastSelectedPathComponent();
                if (selectedObject == null) {
                    confirmationDialog("Rename Macro Unit Warning", "Please select a Macro Unit to rename.");
                    return;
                } else {
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)selectedObject;
                    if (selectedNode.isLeaf()) {

                        Object userObject = selectedNode.getUserObject();

                        Excerpt selectedExcerpt = (Excerpt)userObject;
                        SS3DatabaseCollection dbCol = SS3Singleton.getSS3DatabaseCollection();
                        SS3Database db = dbCol.getSS3Database(selectedExcerpt);
                        // Copies the tree node's excerpt name into the database before the dialog
                        // reads it.
                        db.setExcerpt(selectedExcerpt.getExcerpt());
                        ArrayList<LoadedMediaFile> videoFiles = new ArrayList<LoadedMediaFile>();

                        // get videos from SS3Database object
                        // assign LoadedMediaFile file for each video
                        // assign SS3MediaFile to each LoadedMediaFile

                        ArrayList<Video> videos = db.getVideos();

                        // Each video becomes a LoadedMediaFile marked loaded and located, keeping
                        // its displayed state. The audios below are built the same way and marked
                        // with setAudio.
                        for(Video v : videos){
                            SS3MediaFile media = new SS3MediaFile();
                            // new File(URI) accepts only absolute file: URIs, so every media URI
                            // stored in the database must be one.
                            media.setId(v.uri().toString());
                            media.setFile(new File(v.uri()));
                            media.setVideo(v);
                            LoadedMediaFile file = new LoadedMediaFile();
                            file.setMediaFile(media);
                            file.setDisplay(v.displayed());
                            file.setLoaded(true);
                            file.setLocated(true);

                            videoFiles.add(file);
                        }

                        // get audios from SS3Database object
                        // assign LoadedMediaFile file for each audio
                        // assign SS3MediaFile to each LoadedMediaFile

                        ArrayList<LoadedMediaFile> audioFiles = new ArrayList<LoadedMediaFile>();
                        ArrayList<Audio> audios = db.getAudios();
                        for(Audio a : audios){
                            SS3MediaFile media = new SS3MediaFile();
                            media.setId(a.uri().toString());
                            media.setFile(new File(a.uri()));
                            media.setAudio(a);
                            LoadedMediaFile file = new LoadedMediaFile();
                            file.setMediaFile(media);
                            file.setDisplay(a.displayed());
                            file.setLoaded(true);
                            file.setLocated(true);
                            file.setAudio();
                            audioFiles.add(file);
                        }

                        // Unlike loadNewMacroUnitDialog, this parses the libraries directly with
                        // the parser instead of going through the manager.
                        String globalParticipantsFilePath = path + "globalParticipants.xml";
                        String localParticipantsFilePath =  path + "localParticipants.xml";
                        String globalAnnotatorsFilePath = path + "globalAnnotators.xml";
                        String localAnnotatorsFilePath  =  path + "localAnnotators.xml";
                        String mediaLibraryFilePath  = path + "mediaLibrary.xml";

                        ParticipantsLibrary participantsLibrary = parser.parseParticipantsLibrary(globalParticipantsFilePath, localParticipantsFilePath);
                        ParticipantsLibrary annotatorsLibrary = parser.parseAnnotatorsLibrary(globalAnnotatorsFilePath, localAnnotatorsFilePath);
                        SS3MediaLibrary mediaLibrary = parser.parseMediaLibrary(mediaLibraryFilePath);

                        // Any previous dialog is disposed and replaced by a new one in UPDATE mode
                        // for the selected macro unit and its media.
                        if (macroUnitDialog != null) {
                            macroUnitDialog.dispose();
                        }

                        macroUnitDialog = new CreateUpdateMacroUnitDialog(CreateUpdateMacroUnitDialog.UPDATE,db,selectedExcerpt,
                                                                      videoFiles,
                                                                      audioFiles,
                                                                      mediaLibrary,
                                                                      participantsLibrary, annotatorsLibrary,
                                                                      signBankCollection.getSignBankResourceCollection(), panel, this);

                        macroUnitDialog.setVisible(true);

                    } else {
                        confirmationDialog("Rename Macro Unit Warning", "Please select a Macro Unit to rename.");
                        return;
                    }
                }
            }
            break;

            case CREATE_SEGMENT:
            {

                logger.log(Level.INFO, "Create Segment");

                if (node == null)
                {
                    confirmationDialog("Create Segment Warning", "Please select a Macro Unit and try again");
                    break;
                }

                // In the label view, level-1 nodes are the Display Time Period and the temporal
                // partitions, and level-2 nodes are segment tiers. A level-1 node with no previous
                // sibling is the first child, the Display Time Period, where nothing can be
                // created.
                DefaultMutableTreeNode labelViewSelectedNode = this.panel.getDatabaseView().getLabelView().getSelectedNode();
                DefaultMutableTreeNode prevSiblingNode = labelViewSelectedNode.getPreviousSibling();
                int level = labelViewSelectedNode.getLevel();
                if (prevSiblingNode == null && level == 1) {

                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_SELECT_DISPLAY_TIME_PERIOD);
                    return;
                }

                // The participants selected for the loaded database decide who owns the new
                // segment tier.
                ArrayList<SS3Participant> participants = panel.getSS3Database().getSelectedParticipants();
                SS3Participant participant = null;
                // With a single participant the segment is created at once, without the
                // selection dialog.
                if(participants.size() == 1){
                    participant = participants.get(0);
                    panel.createSegment(participants.get(0));
                    SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
                    break;
                }
                else{


                    // With several participants, the user picks one in AnnotatorSelectionDialog,
                    // and the selection is read as soon as setVisible returns. This needs
                    // macroUnitDialog for its participants dialog.
                    AnnotatorSelectionDialog annotatorSelectionDialog = new AnnotatorSelectionDialog(participants, macroUnitDialog.getMacroUnitPanel().getParticipantsDialog(), macroUnitDialog);
                    annotatorSelectionDialog.setLocation(250, 250);
                    annotatorSelectionDialog.setVisible(true);

                    participant = annotatorSelectionDialog.getAnnotatorSelectionPanel().getSelectedAnnotator();
                    panel.createSegment(participant);
                }

                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            }

            break;

            case RENAME_SEGMENT:
                logger.log(Level.INFO, "Rename Segment");

                if (node == null)
                {
                    confirmationDialog("Rename Segment Warning", "Please select a Macro Unit and try again");
                    break;
                }

                // Rename, rename participant, delete and set default all require a level-2
                // selection, that is, a segment tier under a partition.
                int level = panel.getDatabaseView().getLabelView().getSelectedNode().getLevel();
                if (level != 2)
                {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_SEGMENT_TIER);
                    break;
                }

                // The new name is read after the dialog returns. A null or empty text counts as
                // cancel and leaves the updated flag alone.
                RenameSegmentDialog renameDialog = new RenameSegmentDialog(this.panel);
                renameDialog.setLocation(150, 150);
                renameDialog.setVisible(true);

                // Fetch new segment name
                if (renameDialog.getText() != null && !renameDialog.getText().isEmpty())
                {
                    String txt = renameDialog.getText();
                    panel.renameSegment(txt);
                    SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

                }
                break;

            case RENAME_PARTICIPANT:

               logger.log(Level.INFO, "Rename Participant");

               if (node == null)
               {
                    confirmationDialog("Rename Participant Warning", "Please select a Macro Unit and try again");
                    break;
               }

               level = panel.getDatabaseView().getLabelView().getSelectedNode().getLevel();
               if (level != 2)
               {
                   SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_SEGMENT_TIER);
                   // Returns instead of breaking, so the menu re-enabling at the end of this
                   // method is skipped on this path.
                   return;
               }

               // The user picks, from the loaded database's selected participants, the participant
               // to assign to the selected tier.
               AnnotatorSelectionDialog annotatorSelectionDialog = new AnnotatorSelectionDialog(SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getSS3Database().getSelectedParticipants(), macroUnitDialog.getMacroUnitPanel().getParticipantsDialog(), this);
               annotatorSelectionDialog.setLocation(250, 250);
               annotatorSelectionDialog.setVisible(true);

               SS3Participant participant = annotatorSelectionDialog.getAnnotatorSelectionPanel().getSelectedAnnotator();
               panel.renameParticipant(participant);
               break;

            case DELETE_SEGMENT:
                logger.log(Level.INFO, "Delete Segment");

                if (node == null)
                {
                    confirmationDialog("Delete Segment Warning", "Please select a Macro Unit and try again");
                    break;
                }

                level = panel.getDatabaseView().getLabelView().getSelectedNode().getLevel();
                if (level != 2)
                {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_SEGMENT_TIER);
                    break;
                }

                // The parent of the selected tier is its temporal partition; a partition with only
                // one tier left refuses the deletion.
                DefaultMutableTreeNode parentOfSelectedNode =
                	(DefaultMutableTreeNode) panel.getDatabaseView().getLabelView().getSelectedNode().getParent();

                if (parentOfSelectedNode.getChildCount() == 1)
                	{
                    confirmationDialog("Delete Segment Tier", "You cannot delete the last Segment Tier of any given Temporal Partition");
                    break;
                	}

                LabelObject selectedLabelObject = (LabelObject)panel.getDatabaseView().getLabelView().getSelectedNode().getUserObject();
                String label = selectedLabelObject.getLabel();

                String warningDialogText = "All annotated data for segment \"" + label + "\" will be DELETED." +
                      "\n\nAre you absolutely sure you want to delete segment \"" + label + "\"?";
                String warningTitleText = "WARNING";
                int optionType = JOptionPane.YES_NO_OPTION;
                int messageType = JOptionPane.ERROR_MESSAGE;
                // Options are Proceed (0) and Cancel (1), with Cancel as the default. Closing the
                // dialog returns -1, and a headless environment leaves result at -1, so only
                // Proceed deletes.
                String [] options = { "Proceed", "Cancel" };
                int result = -1;

                try {
                    result = JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options, options[1]);
                } catch (HeadlessException he) {
                    logger.log(Level.INFO, he.getMessage());
                }

                if (result == 0) {
                    //result == proceed
                    panel.deleteSegment();
                }

                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
                break;

            case SET_DEFAULT_SEGMENT:

               logger.log(Level.INFO, "Set Default Segment");

               if (node == null)
               {
                    confirmationDialog("Set Default Segment Warning", "Please select a Macro Unit and try again");
                    break;
               }

               level = panel.getDatabaseView().getLabelView().getSelectedNode().getLevel();
               if (level != 2)
               {
                   SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_SEGMENT_TIER);
                   break;
               }

               // Marks the selected level-2 tier as its partition's default segment tier.
               panel.setDefaultSegment();
               break;

            case CREATE_TEMPORAL_PARTITION:

                logger.log(Level.INFO, "Create Temporal Partition");
                if (node == null)
                {
                    confirmationDialog("Create Temporal Partition Warning", "Please select a Macro Unit and try again");
                    break;
                }


                // Same Display Time Period guard and participant choice as CREATE_SEGMENT, but a
                // temporal partition is created for the chosen participant.
                DefaultMutableTreeNode labelViewSelectedNode = this.panel.getDatabaseView().getLabelView().getSelectedNode();
                DefaultMutableTreeNode prevSiblingNode = labelViewSelectedNode.getPreviousSibling();
                level = labelViewSelectedNode.getLevel();
                if (prevSiblingNode == null && level == 1) {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_SELECT_DISPLAY_TIME_PERIOD);
                    return;
                }

                ArrayList<SS3Participant> participants = panel.getSS3Database().getSelectedParticipants();
                participant = null;
                if(participants.size() == 1){
                    participant = participants.get(0);
                    panel.createTemporalPartition(participants.get(0));
                    SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
                    break;
                }
                else{
                    annotatorSelectionDialog = new AnnotatorSelectionDialog(participants, macroUnitDialog.getMacroUnitPanel().getParticipantsDialog(), this);
                    annotatorSelectionDialog.setLocation(250, 250);
                    annotatorSelectionDialog.setVisible(true);

                    participant = annotatorSelectionDialog.getAnnotatorSelectionPanel().getSelectedAnnotator();
                    panel.createTemporalPartition(participant);
                }

                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

                break;

            case RENAME_TEMPORAL_PARTITION:
                logger.log(Level.INFO, "Rename Temporal Partition");

                if (node == null)
                {
                    confirmationDialog("Rename Temporal Partition Warning", "Please select a Macro Unit and try again");
                    break;
                }

                level = panel.getDatabaseView().getLabelView().getSelectedNode().getLevel();
                // A level-1 node is the partition itself and a level-2 node is one of its tiers;
                // either identifies the partition to rename.
                if (level != 1 && level != 2)
                {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_TEMPORAL_PARTITION);
                    break;
                }

                labelViewSelectedNode = this.panel.getDatabaseView().getLabelView().getSelectedNode();
                prevSiblingNode = null;
                // The previous sibling is looked up from the partition node, which is the
                // selection's parent when a tier is selected. No previous sibling means the
                // Display Time Period.
                if (labelViewSelectedNode.getLevel() == 1)
                    prevSiblingNode = labelViewSelectedNode.getPreviousSibling();
                else {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)labelViewSelectedNode.getParent();
                    prevSiblingNode = parent.getPreviousSibling();
                }
                if (prevSiblingNode == null) {
                    confirmationDialog("Rename Temporal Partiton", "You cannot rename the Display Time Period");
                    break;
                }

                RenameTemporalPartitionDialog renamePartitionDialog = new RenameTemporalPartitionDialog(this.panel);
                renamePartitionDialog.setLocation(150, 150);
                renamePartitionDialog.setVisible(true);

                if (renamePartitionDialog.getText() != null && !renamePartitionDialog.getText().isEmpty())
                {
                    // Names must be unique. An existing partition with that label, including the
                    // partition being renamed, makes the rename stop with a message.
                    if (this.panel.getSS3Database().getSS3GlossWindow().getTemporalPartitionByLabel(renamePartitionDialog.getText()) != null) {
                        confirmationDialog("Rename Temporal Partiton", "The name '" + renamePartitionDialog.getText() + "' has already been used.  Please choose a different name");
                        break;
                    }

                    panel.renameTemporalPartition(renamePartitionDialog.getText());
                    SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
                }

                break;

            case DELETE_TEMPORAL_PARTITION:
                logger.log(Level.INFO, "Delete Temporal Partiton");
                if (node == null)
                {
                    confirmationDialog("Delete Temporal Partiton", "Please select a Macro Unit and try again");
                    break;
                }


                labelViewSelectedNode = this.panel.getDatabaseView().getLabelView().getSelectedNode();
                prevSiblingNode = null;
                if (labelViewSelectedNode.getLevel() == 1)
                    prevSiblingNode = labelViewSelectedNode.getPreviousSibling();
                else {
                    DefaultMutableTreeNode parent = (DefaultMutableTreeNode)labelViewSelectedNode.getParent();
                    prevSiblingNode = parent.getPreviousSibling();
                }

                // The label view root's children are the Display Time Period plus the partitions.
                // A count of 2 therefore means only one partition remains, and deletion is
                // refused.
                DefaultMutableTreeNode databaseViewRootNode =
                	(DefaultMutableTreeNode) panel.getDatabaseView().getLabelView().getSelectedNode().getRoot();

                if (databaseViewRootNode.getChildCount() <= 2 || prevSiblingNode == null)
                {
                    confirmationDialog("Delete Temporal Partiton", "You cannot delete the last Temporatoral Partition or the Display Time Period");
                    break;
                }

                level = this.panel.getDatabaseView().getLabelView().getSelectedNode().getLevel();
                if(level != 1 && level != 2)
                {
                    SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_TEMPORAL_PARTITION);
                    break;
                }

                selectedLabelObject = null;
                label = "";
                // The confirmation names the partition, taken from the tier's parent when a tier
                // is selected.
                if (level == 2) {
                    DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)this.panel.getDatabaseView().getLabelView().getSelectedNode().getParent();
                    selectedLabelObject = (LabelObject)parentNode.getUserObject();
                    label = selectedLabelObject.getLabel();
                } else {
                    selectedLabelObject = (LabelObject)this.panel.getDatabaseView().getLabelView().getSelectedNode().getUserObject();
                    label = selectedLabelObject.getLabel();
                }

                warningDialogText = "All annotated data for Temporal Partition  \"" + label + "\" will be DELETED." +
                      "\n\nAre you absolutely sure you want to delete Temporal Partition \"" + label + "\"?";
                warningTitleText = "WARNING";
                optionType = JOptionPane.YES_NO_OPTION;
                messageType = JOptionPane.ERROR_MESSAGE;
                // Proceed is index 0 and Cancel index 1, with Cancel preselected; only 0 deletes
                // the partition.
                String [] options1 = { "Proceed", "Cancel" };
                result = -1;

                try {
                    result = JOptionPane.showOptionDialog(this, warningDialogText, warningTitleText, optionType, messageType, null, options1, options1[1]);
                } catch (HeadlessException he) {
                    logger.log(Level.INFO, he.getMessage());
                }

                if (result == 0) {
                    //result == proceed
                    panel.deleteTemporalPartition();
                }

                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);

                break;

            case RENUMBER_UTTERANCES:
            	// Renames the utterances of one temporal partition to U1, U2 and so on, in the
            	// order each field stores its entities.
            	SignStreamSegmentPanel segmentPanel = this.getSignStreamSegmentPanel();
            	FieldWrappersCollection collection = segmentPanel.getDatabaseView().getSegmentGraphicRepresentation().getFieldWrappersCollection();

            	// Get temporal partition from selected node and update utterance text
            	DefaultMutableTreeNode selectedNode = segmentPanel.getDatabaseView().getLabelView().getSelectedNode();

            	// The partition label comes from the selected node, or from its parent when a tier
            	// (level 2) is selected, and is then looked up in the gloss window.
            	LabelObject partitionObj;
            	if (selectedNode.getLevel() == 2)
            		partitionObj = (LabelObject) ((DefaultMutableTreeNode)selectedNode.getParent()).getUserObject();
            	else
            		partitionObj = (LabelObject) selectedNode.getUserObject();

            	SS3TemporalPartition partition = segmentPanel.getSS3Database().getSS3GlossWindow().getTemporalPartitionByLabel(partitionObj.getLabel());

            	// Bail if there is no such partition
            	if (partition == null)
            		break;

                // Options are given as Cancel then OK, so OK returns 1. Cancel returns 0 and
                // closing the dialog returns -1, and both stop here.
                int result1 = JOptionPane.showOptionDialog(this, "You are about to renumber all utterances\nin the current temporal partition. " +
                		"This\naction is irreversible. Are you sure you\nwant to continue?",
                		"Renumber Utterances?", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE, null,
                		new Object [] {
                			"Cancel",
                			"OK",
                		},
                		"Cancel");

                // Only "OK" proceeds
                if (result1 != 1)
                    break;

                // Obtain segment tiers in partition
            	ArrayList<SS3GlossWindowSegment> segmentTiers = partition.getTemporalPartitionSegments();

            	// Iterate over each field wrapper to update all utterances
            	for (FieldWrapper wrapper : collection.getWrappers())
            	{
            		// Every wrapper's field is cast to PresentationField, so the collection must
            		// hold only presentation fields.
            		PresentationField field = (PresentationField) wrapper.getField();

            		ArrayList<PresentationEventsEntity> entities = field.getEntities();

            		// Skip if this field doesn't belong to current partition
            		if (!(field.getName().equals(partitionObj.getLabel()) || segmentTiers.contains(field.getSS3GlossWindowSegment())))
            			continue;

            		// Update all utterances in this field
            		for (int i = 0; i < entities.size(); i++)
            		{
            			// Numbering restarts at 1 in each matching field: a field with three
            			// entities gets U1, U2 and U3.
            			PresentationEvent event = entities.get(i).getEvent();
            			event.setText("U" + (i + 1));
            		}
            	}

            	// Repaints the graphic representation so the new labels appear.
            	segmentPanel.getDatabaseView().getSegmentGraphicRepresentation().repaint();
            	break;

            case EXIT:
                exit();
                break;

            case TOGGLE_NONMANUAL:
            	// The item's client properties, set in addTogglingOptions, give the segment block
            	// index and the Segment this item controls.
            	JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem) ae.getSource();
            	int index = (Integer) menuItem.getClientProperty("index");

            	// Each segment adds five top-level entries to the View menu, and Sign Mode and
            	// Speech Mode sit at positions 2 and 3 of that block. For index 1 that gives items
            	// 7 and 8. Changing the entry order in addTogglingOptions breaks this arithmetic.
            	getJMenuBar().getMenu(2).getItem(index * 5 + 2).setSelected(false);
            	getJMenuBar().getMenu(2).getItem(index * 5 + 3).setSelected(false);
                // Any manual pane change clears both mode checkmarks above, since the panes may no
                // longer match either preset.
                Segment nmSegment = (Segment) menuItem.getClientProperty("info");
                SegmentTemplate nmSegmentTemplate = this.panel.getUtteranceView().getSegmentTemplate(nmSegment.getID());

                // toggleView(0) flips the nonmanual pane, the top of the top split pane. When it
                // returns false, the item is set back to checked.
                if (!nmSegmentTemplate.toggleView(0))
                    ((JCheckBoxMenuItem) ae.getSource()).setState(true);


                break;

            case TOGGLE_CUSTOM:

            	menuItem = (JCheckBoxMenuItem) ae.getSource();
            	index = (Integer) menuItem.getClientProperty("index");

            	getJMenuBar().getMenu(2).getItem(index * 5 + 2).setSelected(false);
            	getJMenuBar().getMenu(2).getItem(index * 5 + 3).setSelected(false);
                Segment customSegment = (Segment) ((JCheckBoxMenuItem) ae.getSource()).getClientProperty("info");
                SegmentTemplate customSegmentTemplate = this.panel.getUtteranceView().getSegmentTemplate(customSegment.getID());

                // Custom fields are pane 1, the bottom of the top split pane; a false result again
                // re-checks the item.
                if (!customSegmentTemplate.toggleView(1))
                    ((JCheckBoxMenuItem) ae.getSource()).setState(true);

                break;

            case TOGGLE_SIGN:

            	menuItem = (JCheckBoxMenuItem) ae.getSource();
            	index = (Integer) menuItem.getClientProperty("index");

            	getJMenuBar().getMenu(2).getItem(index * 5 + 2).setSelected(false);
            	getJMenuBar().getMenu(2).getItem(index * 5 + 3).setSelected(false);
                Segment manSegment = (Segment) ((JCheckBoxMenuItem) ae.getSource()).getClientProperty("info");
                SegmentTemplate manSegmentTemplate = this.panel.getUtteranceView().getSegmentTemplate(manSegment.getID());

                // Sign fields are pane 2, the top of the bottom split pane.
                if (!manSegmentTemplate.toggleView(2))
                    ((JCheckBoxMenuItem) ae.getSource()).setState(true);

                break;

            case TOGGLE_SPEECH:
            	menuItem = (JCheckBoxMenuItem) ae.getSource();
            	index = (Integer) menuItem.getClientProperty("index");

            	JMenuBar bar = getJMenuBar();
            	JMenu menu = bar.getMenu(2);

            	getJMenuBar().getMenu(2).getItem(index * 5 + 2).setSelected(false);
            	getJMenuBar().getMenu(2).getItem(index * 5 + 3).setSelected(false);
                Segment gestSegment = (Segment) ((JCheckBoxMenuItem) ae.getSource()).getClientProperty("info");
                SegmentTemplate gestSegmentTemplate = this.panel.getUtteranceView().getSegmentTemplate(gestSegment.getID());

                // Speech fields are pane 3, the bottom of the bottom split pane.
                if (!gestSegmentTemplate.toggleView(3))
                    ((JCheckBoxMenuItem) ae.getSource()).setState(true);

                break;

            case TOGGLE_SIGN_MODE:
                // Sign Mode checks Sign Mode, unchecks Speech Mode, and forces panes 0, 1 and 2
                // visible and pane 3 hidden. The Custom submenu's four checkboxes are kept in step
                // with each pane it flips.
                menuItem = (JCheckBoxMenuItem) ae.getSource();
                index = (Integer) menuItem.getClientProperty("index");

                // Items 2, 3 and 4 of the segment's block hold its Sign Mode, Speech Mode and
                // Custom submenu.
                JCheckBoxMenuItem signMode = (JCheckBoxMenuItem) getJMenuBar().getMenu(2).getItem(index * 5 + 2);
                JCheckBoxMenuItem speechMode = (JCheckBoxMenuItem) getJMenuBar().getMenu(2).getItem(index * 5 + 3);
                JMenu customMenu = (JMenu) getJMenuBar().getMenu(2).getItem(index * 5 + 4);

                if (!signMode.isSelected())
                    signMode.setSelected(true);
                if (speechMode.isSelected())
                    speechMode.setSelected(false);

                Segment siSegment = (Segment) menuItem.getClientProperty("info");
                SegmentTemplate siSegTemp = this.panel.getUtteranceView().getSegmentTemplate(siSegment.getID());

                // Each toggleView call is guarded by the pane's current visibility, so only panes
                // in the wrong state are flipped.
                if (!siSegTemp.getTopSplitPane().getTopComponent().isVisible()){
                    siSegTemp.toggleView(0);
                    customMenu.getItem(0).setSelected(true);
                }
                if (!siSegTemp.getTopSplitPane().getBottomComponent().isVisible()){
                    siSegTemp.toggleView(1);
                    customMenu.getItem(1).setSelected(true);
                }

                if (!siSegTemp.getBottomSplitPane().getTopComponent().isVisible()){
                    siSegTemp.toggleView(2);
                    customMenu.getItem(2).setSelected(true);
                }
                    // Pane 3, speech, is the one hidden in Sign Mode.
                    if (siSegTemp.getBottomSplitPane().getBottomComponent().isVisible()){
                        System.out.println("TOggling3");
                    siSegTemp.toggleView(3);
                    customMenu.getItem(3).setSelected(false);
                }
                break;

            case TOGGLE_SPEECH_MODE:
                // Speech Mode mirrors Sign Mode: panes 0, 1 and 3 end up visible and pane 2
                // hidden, with the Custom checkboxes following.
                menuItem = (JCheckBoxMenuItem) ae.getSource();
                index = (Integer) menuItem.getClientProperty("index");

                signMode = (JCheckBoxMenuItem) getJMenuBar().getMenu(2).getItem(index * 5 + 2);
                speechMode = (JCheckBoxMenuItem) getJMenuBar().getMenu(2).getItem(index * 5 + 3);
                customMenu = (JMenu) getJMenuBar().getMenu(2).getItem(index * 5 + 4);

                if (!speechMode.isSelected())
                    speechMode.setSelected(true);
                if (signMode.isSelected())
                    signMode.setSelected(false);

                Segment spSegment = (Segment) menuItem.getClientProperty("info");
                SegmentTemplate spSegTemp = this.panel.getUtteranceView().getSegmentTemplate(spSegment.getID());

                if (!spSegTemp.getTopSplitPane().getTopComponent().isVisible()){
                    spSegTemp.toggleView(0);
                    customMenu.getItem(0).setSelected(true);
                }
                if (!spSegTemp.getTopSplitPane().getBottomComponent().isVisible()){
                    spSegTemp.toggleView(1);
                    customMenu.getItem(1).setSelected(true);
                }

                // Pane 2, sign, is the one hidden in Speech Mode.
                if (spSegTemp.getBottomSplitPane().getTopComponent().isVisible()){
                    spSegTemp.toggleView(2);
                    customMenu.getItem(2).setSelected(false);
                }

                if (!spSegTemp.getBottomSplitPane().getBottomComponent().isVisible()){
                    spSegTemp.toggleView(3);
                    customMenu.getItem(3).setSelected(true);
                }
                break;

            case HELP:
                // The HTML text is rendered by the JLabel inside confirmationDialog.
                confirmationDialog("Help Dialog", "<HTML>" +
                "     <center><h3>Summary of SignStream Terms </h3></center>" +
                "    <br>" +
                "     <b>Temporal Partition: </b>  A tier for a macro unit containing non-overlapping utterances. <br>" +
                "     <b>Segment Tier: </b> Shown below a temporal partition, corresponding to a unique participant. <br>" +
                "     <b>Utterance: </b>  A time unit that is represented by the Utterance Bar in the temporal partition. <br>" +
                "     <b>Segment: </b>  A time unit under a segment tier with the same boundaries as its corresponding utterance. <br>" +
                "     <b>Entity (Chained Event): </b>  An Entity includes the main event (its value is represented by a label)<br> plus any associated elements that are tied to it. <br>" +
                "</HTML>");

                break;

            case UPDATE:
        		{
                	try {
	            	   String dir = System.getProperty("user.dir");
	            	   // Opens a Terminal window that runs the update script with --patch
	            	   // --install latest and then exits. The osascript process is started but not
	            	   // waited for.
	            	   String command1 = "tell application \"Terminal\" to do script " + "\"" + BASH_UPDATE_SCRIPT + " --patch --install latest; " + "exit; \"";
	            	   String command2 = "tell application \"Terminal\" to activate";
	            	   String[] commands = {"osascript", "-e", command1, "-e", command2};
	            	   ProcessBuilder p = new ProcessBuilder(commands);
	            	   p.start();
              		} catch (IOException e) {
              			System.out.println("'" + BASH_UPDATE_SCRIPT + " --patch --install latest' failed");
              			logger.log(Level.INFO, "'" + BASH_UPDATE_SCRIPT + " --patch --install latest' failed");
              			logger.log(Level.INFO, "Exception: " + e.getMessage());
              		}
        		}
                break;

            // Open Term window to get latest ASLLRP Sign Bank if not installed
            case INSTALL_SIGN_BANK :
       		{
             	try {
            		System.getProperty("user.dir");
            		// Install runs the sign bank script with no option in a visible Terminal
            		// window.
            		String command1 = "tell application \"Terminal\" to do script " + "\"" + BASH_SIGN_BANK_SCRIPT + "; " + "exit; \"";
            		String command2 = "tell application \"Terminal\" to activate";
            		String[] commands = {"osascript", "-e", command1, "-e", command2};
            		ProcessBuilder p = new ProcessBuilder(commands);
            		p.start();
             	} catch (IOException e) {
             		System.out.println("'" + BASH_SIGN_BANK_SCRIPT + "' failed");
             		logger.log(Level.INFO, "'" + BASH_SIGN_BANK_SCRIPT+"' failed");
             		logger.log(Level.INFO, "Exception: " + e.getMessage());
             	}
       		}
             break;

            // Open Term window to uninstall ASLLRP Sign Bank
            case UNINSTALL_SIGN_BANK :
       		{
        		try {
        			System.getProperty("user.dir");
        			// Uninstall passes --uninstall to the same script.
        			String command1 = "tell application \"Terminal\" to do script " + "\"" + BASH_SIGN_BANK_SCRIPT + " --uninstall; " + "exit; \"";
        			String command2 = "tell application \"Terminal\" to activate";
        			String[] commands = {"osascript", "-e", command1, "-e", command2};
        			ProcessBuilder p = new ProcessBuilder(commands);
        			p.start();
          		} catch (IOException e) {
          			System.out.println("'" + BASH_SIGN_BANK_SCRIPT + " --uninstall' failed");
          			logger.log(Level.INFO, "'" + BASH_SIGN_BANK_SCRIPT + " --uninstall' failed");
          			logger.log(Level.INFO, "Exception: " + e.getMessage());
          		}
       		}
             break;

            case SHOW_IPA:
                // Opens the shared IPA keyboard held by the non-manual field dialogs singleton.
                SS3Singleton.getNonManuelFieldDialogs().getIPAKeyboard().open();

            break;
        }

        // Every command that ends with break reaches this point and re-enables the Collection menu
        // items; cases that return skip it.
        fileMenu.setEnabled(true);
        newItem.setEnabled(true);
        openAsItem.setEnabled(true);
        openLegacyItem.setEnabled(true);
        closeItem.setEnabled(true);
        saveItem.setEnabled(true);
        saveAsItem.setEnabled(true);

        this.repaint();
        fileMenu.setEnabled(true);
        newItem.setEnabled(true);
        openAsItem.setEnabled(true);
        openLegacyItem.setEnabled(true);
        closeItem.setEnabled(true);
        saveItem.setEnabled(true);
        saveAsItem.setEnabled(true);
    }

    /**
     * Rebuilds the View menu. Block i belongs to templates.get(i), and i is stored as each item's
     * index property for the position arithmetic in actionPerformed. Three templates give 15
     * entries, with the third one's Sign Mode at 2*5+2 = 12. The View menu must be attached at
     * position 2.
     */
    public void recreateTogglingOptions(List<SegmentTemplate> templates) {
        JMenu viewMenu = getJMenuBar().getMenu(2);
        viewMenu.removeAll();

        for (int i = 0; i < templates.size(); i++)
            addTogglingOptions(templates.get(i), i);

    }

    /**
     * Enables or disables New Search only.
     */
    public void toggleSearchOption(boolean enabled) {
        JMenuBar bar = getJMenuBar();
        JMenu fileMenu = bar.getMenu(0);

        newSearch.setEnabled(enabled);
    }

    /**
     * Enables or disables the whole Macro Unit menu at position 1.
     */
    public void toggleMacroUnitMenu(boolean enabled) {
        JMenuBar bar = getJMenuBar();
        JMenu macroUnitMenu = bar.getMenu(1);

        macroUnitMenu.setEnabled(enabled);
    }

    /**
     * Detaching (false) stores the menu at position 2 in tempView. Attaching (true) puts tempView
     * back at position 2 and clears it, so a true call relies on an earlier false call.
     */
    public void toggleViewMenu(boolean enabled) {
        if (!enabled){
            tempView = getJMenuBar().getMenu(2);
            getJMenuBar().remove(2);
        } else {
            getJMenuBar().add(tempView, 2);
            tempView = null;
        }
    }

    /**
     * Holds the detached View menu; null while the menu is on the bar.
     */
    private JMenu tempView;

    /**
     * Labels the block with the segment's temporal partition and segment tier names.
     */
    private void addTogglingOptions(SegmentTemplate template, int index) {
        Segment segment = template.getSegment();
        addTogglingOptions(template,
                segment.getParentField().getTemporalPartition().getLabel(),
                segment.getParentField().getSS3GlossWindowSegment().getLabel(),
                index);
    }

    /**
     * Appends one five-entry block to the View menu: separator, disabled label, Sign Mode, Speech
     * Mode, then the Custom submenu holding the four pane checkboxes. actionPerformed and
     * removeTogglingOptions depend on exactly this order and count.
     */
    private void addTogglingOptions(SegmentTemplate template, String temporalPartitionName, String segmentTierName, int index) {
        Segment segment = template.getSegment();
        // These initial states are overwritten below from the template's actual pane visibility.
        JCheckBoxMenuItem signMode = new JCheckBoxMenuItem("    Sign Mode    ", true);
        JCheckBoxMenuItem speechMode = new JCheckBoxMenuItem("    Speech Mode    ", false);
        JMenu customMenu = new JMenu("    Custom    ");
        JCheckBoxMenuItem nonmanualItem = new JCheckBoxMenuItem("    Nonmanual Fields ", true);
        JCheckBoxMenuItem customItem = new JCheckBoxMenuItem("    Custom Fields ", true);
        JCheckBoxMenuItem signItem = new JCheckBoxMenuItem("    Sign Fields ", true);
        JCheckBoxMenuItem speechItem = new JCheckBoxMenuItem("    Speech Fields ", false);
        customMenu.add(nonmanualItem);
        customMenu.add(customItem);
        customMenu.add(signItem);
        customMenu.add(speechItem);
        // Mode items carry 44 and 45, and the pane checkboxes carry 40 to 43; all are handled by
        // actionPerformed.
        signMode.setActionCommand("44");
        signMode.addActionListener(this);
        speechMode.setActionCommand("45");
        speechMode.addActionListener(this);
        nonmanualItem.setActionCommand("40");
        nonmanualItem.addActionListener(this);
        customItem.setActionCommand("41");
        customItem.addActionListener(this);
        signItem.setActionCommand("42");
        signItem.addActionListener(this);
        speechItem.setActionCommand("43");
        speechItem.addActionListener(this);
        // "info" identifies the Segment for actionPerformed and for removeTogglingOptions, which
        // compares it by identity.
        signMode.putClientProperty("info", segment);
        speechMode.putClientProperty("info", segment);
        nonmanualItem.putClientProperty("info", segment);
        customItem.putClientProperty("info", segment);
        signItem.putClientProperty("info", segment);
        speechItem.putClientProperty("info", segment);

        // "index" is the block number, used to reach this block's entries at index * 5 + offset.
        signMode.putClientProperty("index", index);
        speechMode.putClientProperty("index", index);
        nonmanualItem.putClientProperty("index", index);
        customItem.putClientProperty("index", index);
        signItem.putClientProperty("index", index);
        speechItem.putClientProperty("index", index);
        JMenu viewMenu = getJMenuBar().getMenu(2);
        // The separator comes first, so for block i it sits at position 5i, the label at 5i+1 and
        // Sign Mode at 5i+2.
        viewMenu.addSeparator();

        JMenuItem label = new JMenuItem(" " + temporalPartitionName + " - " + segmentTierName);
        label.setEnabled(false);
        viewMenu.add(label);

        viewMenu.add(signMode);
        viewMenu.add(speechMode);
        viewMenu.add(customMenu);

        // The Custom checkboxes mirror the template's four panes as they are now.
        boolean nm = template.getTopSplitPane().getTopComponent().isVisible();
        nonmanualItem.setSelected(nm);
        boolean custom = template.getTopSplitPane().getBottomComponent().isVisible();
        customItem.setSelected(custom);
        boolean gloss = template.getBottomSplitPane().getTopComponent().isVisible();
        signItem.setSelected(gloss);
        boolean gesture = template.getBottomSplitPane().getBottomComponent().isVisible();
        speechItem.setSelected(gesture);

        // A mode is checked only when the panes match it exactly. Sign Mode needs panes 0, 1 and 2
        // visible and 3 hidden; Speech Mode needs 0, 1 and 3 visible and 2 hidden. All four
        // visible checks neither.
        signMode.setSelected(nm && custom && gloss && !gesture);
        speechMode.setSelected(nm && custom && !gloss && gesture);
    }

    /**
     * Removes the View menu block of the given segment, if there is one.
     */
    public void removeTogglingOptions(Segment targetSegment) {
        JMenu viewMenu = getJMenuBar().getMenu(2);

        // Separators make getItem return null, and the label entries have no info property, so the
        // first match is the block's Sign Mode item.
        for (int i = 1; i < viewMenu.getItemCount(); i++) {
            if (viewMenu.getItem(i) != null) {
                Segment segment = (Segment) viewMenu.getItem(i).getClientProperty("info");
                if (segment != null && segment == targetSegment) {
                    // Removes the five View-menu entries built for one segment: separator (i-2),
                    // disabled label (i-1), Sign Mode (i), Speech Mode (i+1) and Custom submenu
                    // (i+2). Removal runs from the highest index down so
                    // earlier removals do not shift the indices still to be removed.
                    viewMenu.remove(i + 2);
                    viewMenu.remove(i + 1);
                    viewMenu.remove(i);
                    viewMenu.remove(i - 1);
                    viewMenu.remove(i - 2);
                    return;
                }
            }
        }
    }

    /**
     * Opens a chosen archive, replacing the current collection, and loads the first macro unit's
     * media and time ranges.
     */
    void openDatabaseSS3(JTree tree, DefaultMutableTreeNode rootNode, DefaultMutableTreeNode node) {
        File file = openZipDatabase();
        // On cancel the earlier state returns: the create dialog if the current database is empty,
        // otherwise the frame that OPEN_AS_SS3 blocked is unblocked.
        if (file == null){

            if(getSignStreamSegmentPanel().getSS3Database().isEmpty()) {
                this.macroUnitDialog.setVisible(true);
            } else {
                this.unblock();
            }

            return;
        }

        // Leaves the utterance view before anything is replaced, using the same menu reset as
        // NEW_COLLECTION and CLOSE_DB.
        if (panel.isUtteranceLoaded()) {
            SS3Singleton.getSignStreamApplication().toggleSearchOption(false);
            SS3Singleton.getSignStreamApplication().toggleMacroUnitMenu(true);
            SS3Singleton.getSignStreamApplication().toggleViewMenu(false);
            panel.getUtteranceView().getHeader().loadDatabaseView();
        }

        MorphologicalPhonologicalInfoDialog dialog;
        if ((dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog())!=null) {
            dialog.discardChanges();
        }

        // A null result means the file could not be unpacked or held no entries; the else branch
        // reports it as a wrong format.
        File unzippedFiles = unzipDirectory(file);

        if (unzippedFiles != null) {

            // The old collection is torn down only after unpacking succeeded, so a rejected file
            // leaves it in place.
            panel.closeAllLoadedVideoFiles();
            rootNode.removeAllChildren();
            ((DefaultTreeModel)tree.getModel()).reload(rootNode);
            panel.loadDatabase(null);
            SS3Singleton.getSS3DatabaseCollection().removeAll();
            boolean success = false;

            try {
                // openDb reads the unpacked XML files. The first database in the collection is
                // then taken as odb; an empty collection makes next() throw, and the catch below
                // logs it.
                dbDelegate.openDb(unzippedFiles, file);
                SS3Database odb = SS3Singleton.getSS3DatabaseCollection().getDatabases().values().iterator().next();

                // Remembers the archive path for the next Open or Save As.
                SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(file.getPath());

                panel.getDbNavigationPanel().refresh(dbDelegate.getMutableTreeNode());

                int childCount = rootNode.getChildCount();
                if (childCount > 0) {

                    DefaultMutableTreeNode rootChild = (DefaultMutableTreeNode)rootNode.getChildAt(0);
                    DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)rootChild.getFirstChild();

                    panel.getDbNavigationPanel().getJTree().requestFocus();

                    // Expands the root and collection rows and selects row 2, the first macro
                    // unit, with the tree focused.
                    panel.getDbNavigationPanel().getJTree().expandRow(0);
                    panel.getDbNavigationPanel().getJTree().expandRow(1);

                    panel.getDbNavigationPanel().getJTree().setSelectionRow(2);
                    logger.log(Level.INFO, "Node ["+ node + "] had been selected.");

                    SignStreamSegmentPanel segmentPanel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel();
                    if (selectedNode != null) {
                        // Utterance bounds are reset to the whole media span: start at zero, no
                        // end.
                        SegmentGraphReprUtil.utteranceStart = TimeRange.ABSOLUTE.zero();
                        SegmentGraphReprUtil.utteranceEnd = null;
                        Object obj = selectedNode.getUserObject();
                        if (obj instanceof Excerpt) {
                            Excerpt excerpt = (Excerpt)obj;
                            SS3DatabaseCollection dbCol = SS3Singleton.getSS3DatabaseCollection();
                            SS3Database db = dbCol.getSS3Database(excerpt);

                            MediaPlayer player = SS3Singleton.getMediaPlayer();

                            // Load audios of db
                            boolean missing =false;
                            // Media files missing on disk are skipped and flagged. The others
                            // reuse the player's entry for the same URI or are added to it, then
                            // are attached to the database and displayed.
                            for (Audio a : db.getAudios()) {
                                URI uri = a.uri();
                                if (!Paths.get(uri).toFile().exists()) {
                                    missing = true;
                                    continue;
                                }
                                // player.audio returns an Optional; an existing entry is reused so
                                // the same file is not registered twice.
                                Audio audio = player.audio(uri).orElse(null);
                                if (audio == null)
                                    audio = player.addAudio(uri);
                                db.addAudio(audio);
                                if (!audio.displayed())
                                    audio.display();
                            }

                            // Load videos of db
                            for (Video v : db.getVideos()) {
                                URI uri = v.uri();
                                if (!Paths.get(uri).toFile().exists()) {
                                    missing = true;
                                    continue;
                                }
                                Video video = player.video(uri).orElse(null);
                                if (video == null)
                                    video = player.addVideo(uri);
                                db.addVideo(video);
                                if (!video.displayed())
                                    video.display();
                            }

                            // Set loaded db for segment panel
                            panel.loadDatabase(db);

                            // odb is the first database in the collection, while db is the one for
                            // the selected macro unit; the stored range is read from odb.
                            TimeRange video = odb.getTimeRange("Video");

                            if (video == null && !player.videos().isEmpty()) {
                                // With no stored "Video" time range, the first player video's
                                // unit, offset, duration and step are copied. This is skipped
                                // when no video was loaded.
                                TimeRange template = player.videos().get(0).range();
                                video = TimeRange.ABSOLUTE.subrange("Video", template.unit(),
                                        template.offset(), template.duration(), template.step());
                            }
                            // Each loaded video's own range is added to the database.
                            for (Video v : player.videos())
                                db.addTimeRange(v.range());


                            // With no stored range and no video loaded, the singleton's video
                            // range is left unchanged.
                            if (video != null)
                                SS3Singleton.setVideoTimeRange(video);


                            // Set audio time range to first audio if none args
                            if (!player.audios().isEmpty()) {
                                // Audio follows the video rule, but only when at least one audio
                                // is loaded.
                                TimeRange audio = odb.getTimeRange("Audio");
                                if (audio == null) {
                                    TimeRange template = player.audios().get(0).range();
                                    audio = TimeRange.ABSOLUTE.subrange("Audio", template.unit(),
                                        template.offset(), template.duration(), template.step());
                                }
                                for (Audio a : player.audios())
                                    db.addTimeRange(a.range());
                                SS3Singleton.setAudioTimeRange(audio);
                            }
                            try {
                            	MediaToolBar mToolBar = SS3Singleton.getMediaToolBar(null);
                            	mToolBar.exitUtterance();
                            } catch (Exception e) {
                            	// the media toolbar may not exist yet
                            }

                            // Init media player for db here
                            int width = panel.getDatabaseView().getVisibleWidth2();
                            // The coordinate converter gets the view's visible width before the
                            // time scale, which comes from the movie controller's packet duration
                            // and movie duration.
                            panel.getZoomer().getCoordinateTimeConvertor().resize(width);

                            MultipleMovieController contr = SS3Singleton.getVideoControlManager().getMultipleMovieController();
                            panel.getZoomer().getCoordinateTimeConvertor().setTimeScale(contr.getPacketDuration(), contr.getMovieDuration());

                            if (missing || player.videos().isEmpty()) {
                                // When a media file is missing or no video is loaded, the Edit
                                // Macro Unit command ("9") is re-dispatched so the user can locate
                                // the media. The player is then not prerolled.
                                ActionEvent event = new ActionEvent(this, 0, "9");
                                this.actionPerformed(event);
                            } else {
                                // preroll prepares playback when every medium was found, and the
                                // segment panel then recomputes its size.
                                player.preroll();
                                segmentPanel.updateSize();
                            }
                        }

                        // The collection name, stored as a String on the root's first child,
                        // becomes the window title.
                        Object uo = rootChild.getUserObject();
                        if (uo instanceof String) {
                            String root = (String)uo;
                            this.setTitle(root);
                        }
                    }
                }

                // A freshly opened collection has no unsaved changes.
                SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);

                logger.log(Level.INFO, "Database [" + file.getName() + "] had been loaded.");

                System.out.println(unzippedFiles.getPath());
                // The unpacked temporary directory is deleted once loading has finished.
                removeDirectory(unzippedFiles.getPath());
                unblock();

                // Finally, the user picks among the database's selected annotators; this needs
                // macroUnitDialog for its annotators dialog.
                AnnotatorSelectionDialog annotatorSelectionDialog = new AnnotatorSelectionDialog(SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getSS3Database().getSelectedAnnotators(), macroUnitDialog.getMacroUnitPanel().getAnnotatorsDialog(), this);
                annotatorSelectionDialog.setLocation(250, 250);
                annotatorSelectionDialog.setVisible(true);

            } catch (Exception ex) {
                // Logged with the archive name; the old collection was already cleared before
                // loading started.
                logger.log(Level.SEVERE, "Could not open collection [" + file.getName() + "].", ex);
            }

        } else {
            // After the message, the same recovery as a cancelled choice runs.
            logger.log(Level.INFO, "Wrong file format.");
            String txt = "<HTML>SignStream is unable to open this file.  Either it was not <BR>created by SIgnStream or it has been corrupted.</HTML>";
            confirmationDialog("File format", txt);
            // As after a cancelled choice, the collection in place is shown again.
            if (getSignStreamSegmentPanel().getSS3Database().isEmpty())
                this.macroUnitDialog.setVisible(true);
            else
                this.unblock();
        }
    }

    /**
     * Reads a chosen archive into the database collection without touching the tree or panel, and
     * returns its database. It returns null on cancel, on unpack failure or on error.
     */
    public SS3Database openDatabaseSS3() {
        File file = openZipDatabase();
        if (file == null) {
            return null;
        }

        File unzippedFiles = unzipDirectory(file);

        if (unzippedFiles != null) {
            try {
                dbDelegate.openDb(unzippedFiles, file);
                SS3Singleton.getFilesLocation().setLastOpenedDatabaseLocation(file.getPath());
                logger.log(Level.INFO, "Database [" + file.getName() + "] had been loaded.");

                SS3DatabaseCollection dbCol = SS3Singleton.getSS3DatabaseCollection();
                // Finds the database read from this unpacked directory: the text before the first
                // "/" of its source path must equal the directory path, so "D/file0.xml" matches
                // directory "D". A source path without "/" makes substring throw; the catch logs
                // it and null is returned.
                Iterator iterator = dbCol.getDatabases().values().iterator();
                while (iterator.hasNext()) {
                    SS3Database db = (SS3Database)iterator.next();
                    Object obj = db.getReadFromXMLFile();
                    String readPath = obj.toString();
                    int index = readPath.indexOf("/");
                    String dbPrefix = readPath.substring(0, index);
                    if (!(unzippedFiles.getPath().equals(dbPrefix)))
                        continue;
                    return db;
                }
            } catch (Exception ex) {
                logger.log(Level.SEVERE, "Could not open collection [" + file.getName() + "].", ex);
            }
        }

        return null;
    }

    /**
     * Saves the collection node as an archive: the database of the node's first macro unit is
     * written into a temporary directory, which is then zipped and removed.
     */
    public void saveDatabaseToFile(DefaultMutableTreeNode node, int saveType)
    {
        if (panel.isUtteranceLoaded()) {
            panel.updateLoadedDatabase();   // bring the model up to date with the utterance view before saving
        }
        String newArchivePath = null;
        // The node's user object must be the collection name as a String, and its first leaf must
        // hold an Excerpt.
        String collectionName = (String)node.getUserObject();
        FilesLocation lastLocation = SS3Singleton.getFilesLocation();
        Excerpt ex = (Excerpt)node.getFirstLeaf().getUserObject();
        SS3DatabaseCollection dbCol = SS3Singleton.getSS3DatabaseCollection();
        SS3Database db = dbCol.getSS3Database(ex);
        // The database number, excerpt and file name are synced from the excerpt before writing.
        db.setNumber(ex.getID());
        db.setExcerpt(ex.getExcerpt());
        db.setFileName(ex.getExcerpt() + SS3Database.macroFileExtension);

        // Save As asks for a new name and folder; a plain Save reuses the collection name in the
        // database's current parent directory.
        if (saveType == SAVE_AS) {
            FileDialog fd = new FileDialog(this, "Save Collection As...", FileDialog.SAVE);

            File lastOpened = new File(lastLocation.getLastOpenedDatabaseLocation());
            fd.setDirectory(lastOpened.getParent());
            fd.setFile(lastOpened.getName());

            fd.setVisible(true);

            collectionName = fd.getFile();
            String parentDirectoryName = fd.getDirectory();

            // A null file name means the dialog was cancelled, so nothing is written.
            if (collectionName == null) {
                return;
            }

            db.setParentDirectoryPath(parentDirectoryName);
            // The collection extension is appended when missing, so "Study" becomes "Study" plus
            // dbFileExtension.
            if (!collectionName.endsWith(SS3Database.dbFileExtension))
        		collectionName += SS3Database.dbFileExtension;

            // The temporary directory is the prefix plus the archive name; zipDirectory later
            // strips the prefix to name the archive.
            db.setDirectory(SS3Database.tempDirectoryPrefix + collectionName);
            newArchivePath = parentDirectoryName + File.separator + collectionName;
        } else {
            // Plain Save: the temporary directory is the prefix, the collection name and the
            // extension.
            db.setDirectory(SS3Database.tempDirectoryPrefix + collectionName + SS3Database.dbFileExtension);
        }

        boolean saved = saveDatabase(db);
        if (!saved) {
            return;
        }
        // The temporary directory sits in the database's parent directory, the folder the archive
        // is written to.
        String tempDirectoryPath = db.getParentDirectoryPath() + File.separator + db.getDirectory();
        boolean ziped = zipDirectory(tempDirectoryPath);
        // On a zip failure the temporary directory is removed here; on success zipDirectory has
        // already removed it.
        if (!ziped){
            removeDirectory(tempDirectoryPath);
        }
        if (saved && ziped) {
            if( saveType == SAVE_AS ) {
                // The node is renamed to the chosen name without its extension, and the window
                // title and last location follow.
                String nodeName = collectionName.substring(0, collectionName.lastIndexOf(SS3Database.dbFileExtension));
                node.setUserObject(nodeName);
                this.panel.getDbNavigationPanel().getJTree().repaint();
                this.setTitle(nodeName);
                lastLocation.setLastOpenedDatabaseLocation(newArchivePath);
            }

        	confirmationDialog("Saved Resource" , "Collection " + node.getUserObject() + " has been saved.");

        	// Only a successful save and zip clears the updated flag.
        	SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(false);
        }
    }

    /**
     * Unpacks an archive into a temporary directory in the working directory and returns that
     * directory, or null on any IOException.
     */
    public File unzipDirectory(File zFile) {
        try {
            String defaultUnzippedFolderPrefix = SS3Database.tempDirectoryPrefix;
            String name = zFile.getName();
            // A .zip suffix is dropped from the folder name; other suffixes, the collection
            // extension included, are kept.
            if(name.endsWith(".zip")) {
                name = name.substring(0, name.length() - 4);
            }
            FileInputStream fin = new FileInputStream(zFile.getPath());
            File tmpDir = new File(defaultUnzippedFolderPrefix + name);
            tmpDir.mkdir();
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            int i = 0;
            // Entries are numbered in archive order as file0.xml, file1.xml and so on, whatever
            // their names inside the archive.
            while ((ze = zin.getNextEntry()) != null) {

                // Each entry is written to a numbered XML file in the temporary folder
                String fileName = tmpDir.getName() + File.separator + "file" + i + ".xml";
                OutputStream os = new FileOutputStream(fileName);
                // Copies through a 1 KB buffer until read stops returning data for the current
                // entry.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = zin.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
                os.close();
                i++;
            }
            zin.close();
            // A file that is not a zip archive gives no entries; it is refused like a damaged one.
            if (i == 0) {
                tmpDir.delete();
                throw new IOException(zFile.getName() + " holds no collection files");
            }
            return tmpDir;
        } catch (IOException e) {
            System.out.println("IOException :" + e);
            return null;
        }
    }

    /**
     * Zips the files directly inside dirName into an archive in the same parent folder, then
     * deletes the directory. On failure it shows an error message and returns false.
     */
    public boolean zipDirectory(String dirName)
    {
        try
        {
            File dirFile = new File(dirName);
            String cDirName = dirFile.getName();
            // When the directory name starts with tempDirectoryPrefix, the archive name drops its
            // first four characters; that matches the prefix only while the prefix is four
            // characters long.
            if (cDirName.startsWith(SS3Database.tempDirectoryPrefix))
                cDirName = cDirName.substring(4);
            String zipFile = dirFile.getParentFile().getPath() + File.separatorChar + cDirName;

            byte[] buffer = new byte[1024];
            try {
                FileOutputStream fout = new FileOutputStream(zipFile);
                ZipOutputStream zout = new ZipOutputStream(fout);
                File dir = new File(dirName);
                File[] children = dir.listFiles();
                // listFiles is null when dirName is not a readable directory; the archive is then
                // written with no entries.
                if (children != null)
                  for (int i = 0; i < children.length; i++) {
                    File file = children[i];
                    FileInputStream fin = new FileInputStream(file);
                    // Entries are named by file name only, so the archive is flat.
                    zout.putNextEntry(new ZipEntry(file.getName()));
                    int length;

                    while ((length = fin.read(buffer)) > 0) {
                        zout.write(buffer, 0, length);
                    }

                    zout.closeEntry();
                    fin.close();

                  }
                zout.close();
                fout.close();

                // The temporary directory is removed right after the archive is closed.
                removeDirectory(dir.getAbsolutePath());

                if (zipFile != null) {
                    // A file next to the archive with the same name plus .zip is deleted.
                    String fileToDelete = zipFile + ".zip";
                    File file = new File(fileToDelete);
                    if (file.exists()) {
                        file.delete();
                    }
                }

            } catch (FileNotFoundException ex) {
                // A FileNotFoundException, raised when the archive or one of the files cannot be
                // opened, is reported as denied access.
                ex.printStackTrace();
                logger.log(Level.SEVERE, "Exception", ex);
                String[] messages = new String[4];
                messages[0] = "Collection could not be saved as .ss3 file";
                messages[1] = "because access is denied.";
                messages[2] = "Please close zip file and try again.";
                messages[3] = "";

                SS3Singleton.getErrorMessages().showSaveCollectionErrorMessage(messages);
                return false;
            }
        } catch(IOException ioe) {
            ioe.printStackTrace();
            logger.log(Level.SEVERE, "Exception", ioe);
            String[] messages = new String[4];
            messages[0] = "Collection could not be saved as .ss3 file";
            messages[1] = ioe.getMessage();
            messages[2] = "";
            messages[3] = "";

            SS3Singleton.getErrorMessages().showSaveCollectionErrorMessage(messages);

            return false;
        } catch (NullPointerException e) {
            // A NullPointerException anywhere in the process is reported as a collection that does
            // not exist yet.
            String[] messages = new String[4];
            messages[0] = "Collection could not be saved as it does not exist yet.";
            messages[1] = "Please Confirm your settings in the Macro Unit Dialog";
            messages[2] = "before saving.";
            messages[3] = "";

            SS3Singleton.getErrorMessages().showSaveCollectionErrorMessage(messages);
            return false;
        }
      return true;
}

    /**
     * Deletes the directory's immediate entries and then the directory. File.delete cannot remove
     * a non-empty subdirectory, and the method returns true whatever was deleted.
     */
    private boolean removeDirectory(String dirName) {
        File dir = new File(dirName);
        File[] children = dir.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                File file = children[i];
                file.delete();
            }
        }
        dir.delete();
        return true;
    }

    /**
     * Shows a modal message with one OK button and blocks until OK is pressed. msg may be HTML,
     * since it goes into a JLabel.
     */
    public void  confirmationDialog(String title , String msg){

        final JDialog collectionSavedDialog = new JDialog(this, title, true);
        final JButton okBtn = new JButton("OK");
        ButtonPanel collectionSavedButtonPanel = new ButtonPanel();
        collectionSavedButtonPanel.add(okBtn);

        JPanel collectionSavedPanel = new JPanel();
    	collectionSavedPanel.setLayout (new BorderLayout ());
    	JLabel collectionSavedLabel = new JLabel(msg);

    	okBtn.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent arg0) {
                  collectionSavedDialog.dispose();
              }
          });

    	collectionSavedPanel.add(collectionSavedLabel, "Center");
    	collectionSavedPanel.add(collectionSavedButtonPanel, "South");
    	collectionSavedPanel.add(new JLabel("  "), "West");
        // Pads the panel by 20 pixels in width and 40 in height; the dialog always opens at 150,
        // 150.
        Dimension d = collectionSavedPanel.getPreferredSize();
        Dimension nD = new Dimension(d.width + 20,d.height + 40);
        collectionSavedPanel.setPreferredSize(nD);

        Container contentPane = collectionSavedDialog.getContentPane();
        contentPane.setLayout(new BorderLayout(40,40));
        contentPane.add(collectionSavedPanel, BorderLayout.CENTER);

        collectionSavedDialog.setLocation(new Point(150, 150));
        collectionSavedDialog.pack();
        collectionSavedDialog.setVisible(true);

    }

    /**
     * Writes each macro unit of the collection through its own database, without building an
     * archive, and confirms only when all of them saved.
     */
    public void saveCollection()
    {

        panel.updateLoadedDatabase();
        DefaultMutableTreeNode node = null;

        Object root = this.panel.getDbNavigationPanel().getJTree().getModel().getRoot();
        if (root == null)
        {
             return;
        }
        DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)root;
        int childCount = rootNode.getChildCount();
        if (childCount > 0) {
            node = (DefaultMutableTreeNode) rootNode.getChildAt(0);
            if (node.getChildCount() > 0) {
            	DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) node.getChildAt(0);
            	Object uo = dNode.getUserObject();
                if (uo instanceof String)
                    node = dNode;
            }
        }
        if (node == null) {
            confirmationDialog("Save Collection Warning", "Collection not available");
            return;
        }
        String name = (String)node.getUserObject();
        File dirToDel = new File(name);
        // A file or empty directory named after the collection is removed first; File.delete does
        // nothing to a non-empty directory.
        if (dirToDel.exists()) dirToDel.delete();

        Enumeration children = node.children();

        boolean saved = true;
        while (children.hasMoreElements()) {

            DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)children.nextElement();
            Excerpt ex = (Excerpt)node1.getUserObject();
            SS3DatabaseCollection dbCol = SS3Singleton.getSS3DatabaseCollection();
            SS3Database db = dbCol.getSS3Database(ex);
            // When a macro unit was renamed in the tree, its old file is deleted before the new
            // name is set.
            if (!ex.getExcerpt().equals(db.getExcerpt())) {
                db.deleteFile();
                db.setExcerpt(ex.getExcerpt());
            }
            db.setNumber(ex.getID());
            db.setExcerpt(ex.getExcerpt());
            db.setDirectory(name);
            db.setFileName(ex.getExcerpt() + ".xml");
            // A failure for one macro unit does not stop the others; it only suppresses the
            // confirmation.
            if (!saveDatabase(db)) {
                saved = false;
            }

        }
        if (saved){
        	confirmationDialog("Save Resource" , "Collection " + name + " has been saved.");
        }
    }

    /**
     * Wraps db.save, logging any exception and turning it into false.
     */
    private boolean saveDatabase(SS3Database db) {
        try {

            return db.save();

        } catch (Exception e) {
            e.printStackTrace();
            logger.log(Level.SEVERE, "Exception", e);
        }
        return false;
    }

    /**
     * Exits at once when nothing is unsaved. Otherwise the prompt in saveChangesToTheCollection
     * decides, and both its Save and Don't Save paths exit the process.
     */
    public void exit()
    {
        if (SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated()) {
            saveChangesToTheCollection(false);
        }
        else
        {
            dispose();
            System.exit(0);
        }
    }

    /**
     * Delete all temporary collection directories in the current working directory.
     */
    private void deleteTempFiles() {
    	// Runs at startup and again on a platform quit request.
    	try {
			File currentDir = new File(".");

			File[] tmpDirs = currentDir.listFiles(new FileFilter() {
				public boolean accept(File pathname) {
					// Deletes only directories in the working directory whose names start with
					// tempDirectoryPrefix and end with dbFileExtension.
					return (pathname.isDirectory() && pathname.getName().startsWith(SS3Database.tempDirectoryPrefix) && pathname.getName().endsWith(SS3Database.dbFileExtension));
				}
			});

			if (tmpDirs != null)
				for (File tmpDir : tmpDirs)
					deleteDir(tmpDir);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Deletes depth first, contents before the directory itself, because File.delete fails on a
     * non-empty directory.
     */
    private void deleteDir(File file) {
		File[] contents = file.listFiles();
		if (contents != null) {
		    for (File f : contents) {
		        deleteDir(f);
		    }
		}
		file.delete();
	}

    /**
     * Routes the platform Quit request through a save prompt; each button answers the QuitResponse
     * with performQuit or cancelQuit.
     */
    private void addQuitHandler() {
    	QuitHandler quitHandler = new QuitHandler() {
    	    public void handleQuitRequestWith(QuitEvent event, QuitResponse res) {
    	        // Temporary directories are removed before the prompt, whatever the answer.
    	        deleteTempFiles();

    	        if (SS3Singleton.getApplicationStateController().isLoadedCollectionUpdated()) {
    	            final JDialog newCollectionDialog = new JDialog(SS3SignStreamApplication.this, "Save Resource", true);
    	            final JButton dontSaveBtn = new JButton("Don't Save");
    	            final JButton cancelBtn = new JButton("Cancel");
    	            final JButton saveBtn = new JButton("Save");

    	            dontSaveBtn.addActionListener(new ActionListener() {
    	                public void actionPerformed(ActionEvent arg0) {
    	                    // Don't Save quits without touching the collection.
    	                    res.performQuit();
    	                }
    	            });
    	            cancelBtn.addActionListener(new ActionListener() {
    	                public void actionPerformed(ActionEvent arg0) {
    	                    newCollectionDialog.dispose();
    	                    cancelBtn.removeActionListener(this);

    	                    // Cancel closes the prompt and tells the platform the quit is
    	                    // cancelled, so the application keeps running.
    	                    res.cancelQuit();
    	                }
    	            });
    	            saveBtn.addActionListener(new ActionListener() {
    	                public void actionPerformed(ActionEvent arg0) {

    	                    // Save resolves the collection node the same way actionPerformed does,
    	                    // saves it as a plain Save and then quits.
    	                    dbDelegate = panel.getDbNavigationPanel().getDatabaseDelegate();
    	                    DefaultMutableTreeNode rootNode = dbDelegate.getMutableTreeNode();
    	                    int childCount = rootNode.getChildCount();
    	                    DefaultMutableTreeNode node = null;
    	                    if (childCount > 0) {
    	                        node = (DefaultMutableTreeNode) rootNode.getChildAt(0);
    	                        if (node.getChildCount() > 0) {
    	                        	DefaultMutableTreeNode dNode = (DefaultMutableTreeNode) node.getChildAt(0);
    	                        	Object uo = dNode.getUserObject();
    	                            if (uo instanceof String)
    	                                node = dNode;
    	                        }
    	                    }

    	                    saveDatabaseToFile(node,
    	                            SS3SignStreamApplication.SAVE);

    	                    res.performQuit();

    	                }
    	            });

    	            ButtonPanel newCollectionButtonPanel = new ButtonPanel();
    	            newCollectionButtonPanel.add(dontSaveBtn);
    	            newCollectionButtonPanel.add(cancelBtn);
    	            newCollectionButtonPanel.add(saveBtn);

    	            JPanel newCollectionPanel = new JPanel();
    	            newCollectionPanel.setLayout (new BorderLayout ());

    	            JLabel newCollectionLabel = new JLabel(" Do you want to save the changes you made to Collection?");

    	            newCollectionPanel.add(newCollectionLabel, "Center");
    	            newCollectionPanel.add(newCollectionButtonPanel, "South");
    	            newCollectionPanel.add(new JLabel("  "), "West");
    	            Dimension d = newCollectionPanel.getPreferredSize();
    	            Dimension nD = new Dimension(d.width + 10,d.height + 40);
    	            newCollectionPanel.setPreferredSize(nD);

    	            Container contentPane = newCollectionDialog.getContentPane();
    	            contentPane.setLayout(new BorderLayout(40, 40));
    	            contentPane.add(newCollectionPanel, BorderLayout.CENTER);

    	            newCollectionDialog.setLocation(new Point(150, 150));
    	            newCollectionDialog.pack();
    	            newCollectionDialog.setVisible(true);
    	        } else {
    	            // Nothing unsaved, so the quit proceeds at once.
    	            res.performQuit();
    	        }
    	    }
    	 };
    	 // Registers through the java.awt.Desktop API. setQuitHandler throws
    	 // UnsupportedOperationException where the quit action is unsupported, and the constructor
    	 // calls this method only on macOS.
    	 Desktop.getDesktop().setQuitHandler(quitHandler);
	}

    public SignBankCollection getSignBankCollection() {

        return signBankCollection;
    }

    /**
     * Replaces the shared sign bank collection with a freshly parsed one and returns it; called at
     * startup and by NEW_COLLECTION.
     */
    public SignBankCollection parseSignBank() {

        signBankCollection = SS3Singleton.getSignBankParser().parseSignBank();
        return signBankCollection;
    }

    /**
     * Writes the current sign bank collection back through the singleton's writer.
     */
    public void writeSignBankCollection() {

        SS3Singleton.getSignBankWriter().writeCollectionToSignBank(signBankCollection);
    }

    /**
     * False when no search dialog has been opened yet.
     */
    public boolean isSearchDialogVisible () {
        return this.searchDialog != null && this.searchDialog.isVisible();
    }

}
