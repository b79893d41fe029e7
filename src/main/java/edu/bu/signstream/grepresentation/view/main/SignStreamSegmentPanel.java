/*
 * Hosts the main window content: a split pane with the navigation tree on the left and either the
 * database (presentation) view or an utterance view on the right, with toolbars above. The gloss
 * window of the current SS3Database is turned into display objects by update. Update adds a
 * display time period wrapper to the selected Segment, then one wrapper per temporal partition,
 * each followed by one wrapper per tier, and mirrors them in a tree of LabelObjects. The editing
 * methods read the label view's selected node, change the gloss window model and then call update
 * to rebuild. loadDatabase swaps databases and merges coding schemes, loadUtterance swaps in an
 * utterance view, and updateLoadedDatabase copies edited view state back into the model, with
 * isUtteranceLoaded choosing which copy-back path runs.
 */
package edu.bu.signstream.grepresentation.view.main;

import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingSchemeCollection;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindow;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3StatementField;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.Painter;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.displayTimePeriod.DisplayTimeViewWrapper;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextEntity;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextField;
import edu.bu.signstream.grepresentation.fields.gestureField.EnteredText_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntityCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.EnteredText;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntityCollection;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationFieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper;
import edu.bu.signstream.grepresentation.listener.SegmentMouseListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.DatabaseView;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.LabelViewTemporalPartitions;
import edu.bu.signstream.grepresentation.view.RootLabelObject;
import edu.bu.signstream.grepresentation.view.SegmentViewOptions;
import edu.bu.signstream.grepresentation.view.TreeNodeVector;
import edu.bu.signstream.grepresentation.view.UtteranceView;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.media.fileNavigation.LoadedMediaFile;
import edu.bu.signstream.media.fileNavigation.MediaDelegate;
import edu.bu.signstream.navigation.DatabaseDelegate;
import edu.bu.signstream.navigation.DbNavigationPanel;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.video.MultipleMovieController;

import java.awt.BorderLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * 
 * The main panel of the SignStream application.
 * This panel is created right after the SignStream application was created and presented to the user.
 * Upon user request(create/load database) this panel updates its contents 
 * 
 *
 */

public class SignStreamSegmentPanel extends JPanel {
  private static final long serialVersionUID = 1L;
  
  /**
   * <code>true</code> if utterance is loaded
   */
  private boolean isUtteranceLoaded = false;
  
  /**
   * Navigation panel - a tree view. This panel is used for navigating the project folder
   */
  private DbNavigationPanel navigationPanel;
  
  /**
   * SS3Database object
   */
  private SS3Database database;

  /**
   * Parent JFrame (origin)
   */
  private JFrame parentFrame;

  /**
   * Opened media files
   */
  private final Hashtable<JDialog, File> openedMediaDialogs = new Hashtable<JDialog, File>();

  /**
   * Painter object. Just for one instance of this SignStreamSegmentPanel only
   */
  private Painter painter = null;

  /**
   * All segment graphical representations
   */
  private ArrayList<Segment> segments = new ArrayList<Segment>();

  /**
   * Current selected segment
   */
  private Segment selectedSegment = null;

  /**
   * <code>true</code> if entity level is selected
   */
  private boolean entityLevelSelected = false;

  /**
   * ToolBarPanels object
   */
  private ToolBarPanels tbPanel = null;

  /**
   * Used for connecting the main panels (navigation panel,database view panel)
   */
  private final JSplitPane sp = new JSplitPane();

  /**
   * Selected event 
   */
  private Event selectedEvent = null;

  /**
   * Selected field wrapper (can be Primary or Segment field wrapper)
   */
  private FieldWrapper selectedWrapper = null;

  /**
   * ViewOptionsMap for showing current database view options (checkboxes in the 'View' menu)
   */
  private HashMap<String, SegmentViewOptions> viewOptionsMap = new HashMap<String, SegmentViewOptions>();

  /**
   * Returns the live map, so callers that add or change view options change this panel's state
   * directly.
   */
  public HashMap<String, SegmentViewOptions> getViewOptionsMap() {
    return viewOptionsMap;
  }

  /**
   * MouseListener object (from edu.bu.signstream.grepresentation.listener package)
   */
  SegmentMouseListener listener = null;

  /**
   * Database view - a key-frame grid and time lines 
   */
  private DatabaseView databaseView = null;

  /**
   * Utterance view
   */
  private UtteranceView utteranceView = null;

  public UtteranceView getUtteranceView() {
    return utteranceView;
  }

  public DatabaseView getDatabaseView() {
    return databaseView;
  }

  /**
   * When load a database we set it here
   * @param database
   */
  public void setSS3Database(SS3Database database) {
    // Only stores the reference and does no rebuild; update calls this first and then rebuilds the
    // view from the stored database.
    this.database = database;
  }

  /**
   * Constructor.<br>Setup database and its default view<br>Build the GUI
   * @param delegate
   * @param parentFrame
   */
  public SignStreamSegmentPanel(DatabaseDelegate delegate,
    JFrame parentFrame) {

    // Order matters below: the segment is filled with every wrapper and its root label object
    // before DatabaseView is built from it, and the toolbars and split pane are assembled only
    // after that.
    this.parentFrame = parentFrame;
    // Create default display inputs
    
    SS3GlossWindow glsWindow = createDefaultGlossWindow();
    // The partition list is read from the default window before that window is handed to the
    // database; the loop further down walks this same list.
    ArrayList<SS3TemporalPartition> partitions = glsWindow.getTemporalPartitions();
    
    // A default database exists from construction on, so the panel has a model to edit before any
    // load happens.
    database = new SS3Database();
    database.setSS3GlossWindow(glsWindow);
    
    // Set Excerpt object
    Excerpt excerpt = new Excerpt(Util.getUniqueNumber(),database.getFileName());
    // The excerpt gets a fresh unique number and the database's file name.
    database.setExcerptObj(excerpt);

    SS3GlossWindow window = database.getSS3GlossWindow();

    // we have one segment here
    // segment can be set here or through load of database
    Segment segment = window.getSegment();
    // At construction the segments field is still empty, so a window without a segment always gets
    // a new Segment here. That segment becomes selectedSegment, the one update later empties and
    // refills.
    if (segment == null) {
      segment = segments.size() > 0 ? segments.get(0) : new Segment(this, null);
      window.setSegment(segment);
    }
    selectedSegment = segment;

    // Create root and presentation label objects
    RootLabelObject rootObject = new RootLabelObject();
    LabelObject presentationObject = new LabelObject();
    rootObject.setPresentationLabelObject(presentationObject);

    // default time range
    TimeRange timeRange = TimeRange.ABSOLUTE;

    // Load Display Time Period
    SS3GlossWindowSegment dislayTimePeriod = window.getDisplayTimePeriod();

    // Built with no partition, only the display time period segment. Its wrapper is added to the
    // segment first, ahead of every partition wrapper.
    PresentationField displayTimePeriodField = new PresentationField(
      null, dislayTimePeriod, this);

    DisplayTimeViewWrapper displayTimePeriodFieldWrapper = new DisplayTimeViewWrapper(
      displayTimePeriodField, this, timeRange);

    displayTimePeriodFieldWrapper.setVisible(true);
    LabelObject dObj = new LabelObject();

    dObj.setLabel(dislayTimePeriod.getLabel());
    dObj.setFieldID(displayTimePeriodField.getFieldID());
    dObj.setWrapper(displayTimePeriodFieldWrapper);
    presentationObject.addChild(dObj);
    
    segment.addFieldWrapper(displayTimePeriodFieldWrapper);

    // several temporal partitions - if they are loaded
    for (SS3TemporalPartition partition : partitions) {

      // temporal partition can have several segments - put them here
      ArrayList<SS3GlossWindowSegment> segments = partition
        .getTemporalPartitionSegments();

      // Create PresentationField (here partition is used for specifying it's color) for specific segment and presentation FieldWrapper.

      PresentationField pf = new PresentationField(partition, this);
      // One partition wrapper per temporal partition; it is added to the segment before its tier
      // wrappers, so the segment's list reads partition, its tiers, next partition, and so on.
      PresentationFieldWrapper pfw = new PresentationFieldWrapper(pf,
        this, timeRange);
      pfw.setVisible(true);

      LabelObject temporalPartitionObject = new LabelObject();
      temporalPartitionObject.setLabel(partition.getLabel());
      temporalPartitionObject.setFieldID(pf.getFieldID());
      temporalPartitionObject.setWrapper(pfw);
      segment.addFieldWrapper(pfw);

      for (SS3GlossWindowSegment sgm : segments) {
        // Create PresentationField for specific segment and DatabaseFieldWrapper.
        PresentationField spf = new PresentationField(partition, sgm, this);
        spf.setParentField(pf);

        // we must link entities here
        @SuppressWarnings("rawtypes")
        ArrayList segmentEntities = spf.getEntities();
        // Each tier entity becomes a dependent of the partition entity that has the same start
        // time info. For example, a tier entity starting with the same time info as the
        // partition's second entity is attached to that second entity. When no partition entity
        // matches, the tier entity stays unlinked and only a log line is written.
        for (int i = 0; i < segmentEntities.size(); i++) {
          PresentationEventsEntity pEntity = (PresentationEventsEntity) segmentEntities
            .get(i);
          PresentationEventsEntity masterEntity = pf
            .getEntityWithStartTime(pEntity.getStartTimeInfo());
          if (masterEntity != null) {
            masterEntity.addDependentEntity(pEntity);
          } else {
            SS3SignStreamApplication.logger
              .setLevel(Level.SEVERE);
            SS3SignStreamApplication.logger
              .info("Could not find master entity for entity "
                + pEntity.getToolTipText());
          }
        }

        // The tier wrapper is registered both under its partition wrapper and directly on the
        // segment.
        SegmentFieldWrapper sw = new SegmentFieldWrapper(spf, this,
          partition.getLabel(),
          sgm.getLabel(), timeRange);
        sw.setVisible(true);
        pfw.addSegmentFieldWrapper(sw);

        LabelObject temporalPartitionPresentationObject = new LabelObject();
        // When the tier has a non-empty participant label the tree shows "participant:tier", e.g.
        // "P1:Segment Tier 1"; otherwise it shows only the tier label. The delete, rename and
        // default-tier methods strip everything up to the first colon to get the bare tier label
        // back.
        temporalPartitionPresentationObject.setFieldID(spf.getFieldID());
        // Same "participant:tier" format as update().
        temporalPartitionPresentationObject
          .setLabel(sgm.getParticipantLabel() != null && !sgm.getParticipantLabel().isEmpty()
            ? sgm.getParticipantLabel() + ":" + sgm.getLabel() : sgm.getLabel());
        temporalPartitionPresentationObject.setWrapper(sw);
        temporalPartitionObject
          .addChild(temporalPartitionPresentationObject);

        segment.addFieldWrapper(sw);
      }
      presentationObject.addChild(temporalPartitionObject);
    }

    // Attaching the root label object last gives the segment the complete presentation label tree
    // built above.
    segment.setRootLabelObject(rootObject);

    // render navigation tree
    delegate = new DatabaseDelegate(this);
    // The delegate argument is replaced by one built on this panel before the navigation tree is
    // created.
    navigationPanel = new DbNavigationPanel(this, delegate);
    // render database view
    databaseView = new DatabaseView(segment, this);

    TitledBorder border = new TitledBorder("");
    databaseView.setBorder(border);
    tbPanel = new ToolBarPanels(this);
    MediaToolBar mediaToolBar = new MediaToolBar(this);
    // The media toolbar is also stored in SS3Singleton, where other code can look it up, and is
    // then placed in the toolbar panel.
    SS3Singleton.setMediaToolBar(mediaToolBar);
    tbPanel.addMediaToolBar(mediaToolBar);

    sp.setLeftComponent(navigationPanel);
    sp.setRightComponent(databaseView);
    // A 200-pixel divider gives the navigation tree its initial width; loadDatabase sets the same
    // value when it returns from the utterance view.
    sp.setDividerLocation(200);
    // Arrow keys are kept away from the split pane so they reach the window's own frame and
    // utterance bindings.
    leaveArrowKeysToWindow(sp);

    // put it all together
    setLayout(new BorderLayout());
    add(tbPanel, BorderLayout.NORTH);
    add(sp, BorderLayout.CENTER);
    // The media file list is built once the GUI is assembled.
    updateJMenuBar();
    this.repaint();

  }

  /**
   * @return a gloss window with the display time period and one temporal partition holding
   *         the default segment tier
   */
  public static SS3GlossWindow createDefaultGlossWindow() {
    SS3GlossWindow glsWindow = new SS3GlossWindow();
    
    SS3GlossWindowSegment displayTimePeriod = new SS3GlossWindowSegment();
    displayTimePeriod.setLabel("Display Time Period");
    glsWindow.setDisplayTimePeriod(displayTimePeriod);    
    
    SS3TemporalPartition temporalPartition = new SS3TemporalPartition();
    temporalPartition.setLabel("Temporal Partition 1");
    SS3GlossWindowSegment tpSegment = new SS3GlossWindowSegment();
    tpSegment.setLabel("Segment Tier 1");
    // Only the tier receives an ID, taken from Util.getUniqueNumber and stored as a string; the
    // display time period and the partition get labels only.
    tpSegment.setID(""+Util.getUniqueNumber());
    temporalPartition.addTemporalPartitionSegment(tpSegment);
    // The single tier is also the partition's default, which update copies into the label tree
    // through setDefaultSegmentTier.
    temporalPartition.setDefaultSegment(tpSegment);
    
    ArrayList<SS3TemporalPartition> partitions = new ArrayList<SS3TemporalPartition>();
    partitions.add(temporalPartition);
    glsWindow.setTemporalPartitions(partitions);
    return glsWindow;
  }

  /**
   * The arrow keys belong to the window (frame and utterance steps), not to the divider of the
   * split pane.
   */
  public static void leaveArrowKeysToWindow(JSplitPane sp) {
    // Binding each arrow key to the action name "none" in the WHEN_ANCESTOR_OF_FOCUSED_COMPONENT
    // map hides the split pane's own arrow bindings. With no action found under that name, the key
    // event goes on to bindings higher up.
    for (String key : new String[] {"LEFT", "RIGHT", "UP", "DOWN"})
      sp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(key), "none");
  }

  /**
   * Load a database, or a default one if <code>null</code> is given
   * @param database
   */
  public void loadDatabase(SS3Database database) {

    // A null argument gets the same default window that createDefaultGlossWindow builds, wrapped
    // in a new database with its own Excerpt. Because that object differs from the current one,
    // the full load below always runs for it.
    if(database == null){
      SS3GlossWindow glsWindow = new SS3GlossWindow();
      
      SS3GlossWindowSegment displayTimePeriod = new SS3GlossWindowSegment();
      displayTimePeriod.setLabel("Display Time Period");
      glsWindow.setDisplayTimePeriod(displayTimePeriod);    
      
      SS3TemporalPartition temporalPartition = new SS3TemporalPartition();
      temporalPartition.setLabel("Temporal Partition 1");
      SS3GlossWindowSegment tpSegment = new SS3GlossWindowSegment();
      tpSegment.setLabel("Segment Tier 1");
      tpSegment.setID(""+Util.getUniqueNumber());
      temporalPartition.addTemporalPartitionSegment(tpSegment);
      temporalPartition.setDefaultSegment(tpSegment);
      
      ArrayList<SS3TemporalPartition> partitions = new ArrayList<SS3TemporalPartition>();
      partitions.add(temporalPartition);
      glsWindow.setTemporalPartitions(partitions);
      
      database = new SS3Database();
      database.setSS3GlossWindow(glsWindow);
      
      // Set Excerpt object
      Excerpt excerpt = new Excerpt(Util.getUniqueNumber(),database.getFileName());
      database.setExcerptObj(excerpt);
    }

    // If the utterance view is showing, it is swapped out for the navigation tree and the existing
    // database view, which is reused rather than rebuilt.
    if (sp.getRightComponent() instanceof DatabaseView) {
      sp.repaint();
    } else {
      sp.remove(utteranceView);
      sp.setLeftComponent(navigationPanel);
      // render database view
      sp.setRightComponent(databaseView);
      sp.setDividerLocation(200);
    }

    // Everything in this block runs only for a different database object. Passing the instance
    // already loaded skips the tree refresh, coding-scheme merge and view rebuild, and does only
    // the resets after the block.
    if (this.database != database) {
      DefaultMutableTreeNode databaseRoot = database
        .getDbNavigationPanelNode();
      
      DefaultMutableTreeNode delegateRoot = SS3Singleton
        .getSignStreamApplication().getDatabaseDelegate()
        .getMutableTreeNode();

      // The database's own navigation node is preferred; the application delegate's tree is used
      // when the database has none.
      DefaultMutableTreeNode refreshRoot = (databaseRoot != null ? databaseRoot
        : delegateRoot);

      getDbNavigationPanel().refresh(refreshRoot);

      // set title of the application
      // and expand row 1 in the navigation panel tree
      if (refreshRoot.getChildCount() > 0) {
        DefaultMutableTreeNode node1 = (DefaultMutableTreeNode) refreshRoot
          .getChildAt(0);
        Object uo = node1.getUserObject();
        if (uo instanceof String) {
          SS3Singleton.getSignStreamApplication().setTitle(
            (String) uo);
        }

        getDbNavigationPanel().getJTree().expandRow(1);
        getDbNavigationPanel().getJTree().setSelectionRow(2);
      }

      SS3SignStreamApplication.logger.log(Level.INFO,
        "Loading a database ["
          + database.getExcerpt()
          + "] presentation view.");
      // local media files

      ArrayList<SS3MediaFile> movies = new ArrayList<SS3MediaFile>();
      // Only IDs that resolve to a media file add a name to the log line, and the comma depends on
      // the ID's position in the excerpt's list.
      String loadingMediaFilesMsg = "Loading media files [";
      Excerpt excerpt = database.getExcerptObj();
      ArrayList<Object> mIDs = excerpt.getMediaFiles();
      for (int i = 0; i < mIDs.size(); i++) {
        String id = (String) mIDs.get(i);
        SS3MediaFile mediaFile = database.getMediaFile(id);
        if (mediaFile != null) {
          movies.add(mediaFile);
          loadingMediaFilesMsg = loadingMediaFilesMsg
            .concat(mediaFile.getFile().getName());

          if (i < mIDs.size() - 1)
            loadingMediaFilesMsg = loadingMediaFilesMsg.concat(", ");
        }
      }
      loadingMediaFilesMsg = loadingMediaFilesMsg.concat("]...");
      SS3SignStreamApplication.logger.log(Level.INFO,
        loadingMediaFilesMsg);

      //Get current coding scheme
      SS3CodingScheme defSchema = SS3Singleton.getSignStreamApplication()
        .getDefaultSS3CodingScheme();

      // Merges the database's local coding scheme into the application's default one in place. A
      // field ID unknown to the default scheme adds the local field object itself. For a known ID,
      // every local value goes through addValue, and the name, label, group, type, prefix,
      // alignment and color are overwritten with the local ones.
      SS3CodingScheme localSchema = database.getLocalSS3CodingScheme();
      HashMap<String, SS3Field> localFields = localSchema.getFields();

      Set<Map.Entry<String, SS3Field>> set = localFields.entrySet();
      Iterator<Map.Entry<String, SS3Field>> i = set.iterator();

      while (i.hasNext()) {
        Map.Entry<String, SS3Field> me = i.next();
        SS3Field lField = me.getValue();
        String fieldID = lField.getId();
        SS3Field dField = defSchema.getField(fieldID);
        if (dField == null) {
          defSchema.addField(lField);
        } else {

          ArrayList<SS3FieldValue> values = lField.getValuesAsList();
          for (SS3FieldValue value : values) {
            dField.addValue(value);
          }

          dField.setName(lField.getName());
          dField.setLabel(lField.getLabel());
          dField.setGroup(lField.getGroup());
          dField.setType(lField.getType());
          dField.setPrefix(lField.getPrefix());
          dField.setAlignment(lField.getAlignment());
          dField.setColor(lField.getColor());
        }
      }

      SS3CodingSchemeCollection csCollection = SS3Singleton
        .getSS3CodingSchemeCollection();
      // The merged scheme is then loaded as the default into the shared coding scheme collection.
      csCollection.loadDefaultCodingScheme(defSchema);

      // Load Gloss Representation	

      int width = databaseView.getVisibleWidth2();

      // The time-to-coordinate convertor is resized to the view's visible width before update
      // rebuilds the wrappers. After the rebuild the drawing area is resized and the zoom is set
      // to 0.0.
      getZoomer().getCoordinateTimeConvertor().resize(width);

      update(database);
      databaseView.updateDrawingsAreaSize();
      getZoomer().zoom(0.0);

    }

    this.repaint();
    // Assigned again after the block: for a new database update has already stored it, and for the
    // same instance nothing changes.
    this.database = database;
    // The segments list is emptied on every load, so getSegment returns null until the list is
    // filled again.
    segments.clear();

    this.repaint();
    updateUI();
    // Focus goes to the zoom control in the database view's upper-left panel.
    databaseView.getUpperLeft().getZoomInOut().requestFocus();
    // Marks the database view as active, so updateLoadedDatabase takes its presentation branch.
    isUtteranceLoaded = false;
  }

  /**
   * Update drawing area size
   */
  public void updateSize() {
    databaseView.updateDrawingsAreaSize();
  }

  /**
   * Media files offered by updateJMenuBar; a file's position in this list is the action command
   * string of its menu item.
   */
  private final ArrayList<SS3MediaFile> availableMediaFiles = new ArrayList<SS3MediaFile>();

  /**
   * Depending of event's time range - scroll grid/lines or utterance view
   * @param event
   */
  public void setVisible(Event event) {
    // Presentation entities and presentation events scroll the database view. Every other event
    // type scrolls the utterance view, which only loadUtterance creates, so this path needs an
    // utterance to be loaded.
    double startCoord = event.getStartTimeCoordinate();
    double endCoord = event.getEndTimeCoordinate();

    if (event instanceof PresentationEventsEntity
      || event instanceof PresentationEvent) {
      databaseView.setVisible(startCoord, endCoord);
    } else {
      utteranceView.setVisible(startCoord, endCoord, false);
    }
  }

  public void setUtteranceVisible(PresentationEvent utterance, boolean start) {
    // Passes the utterance event and the start flag on unchanged; utteranceView must already
    // exist.
    utteranceView.setVisible(utterance, start);
  }

  /**
   * Scroll grid/lines or utterance view depending of a value of the parameter <code>isPresentation</code>
   * @param startCoord
   * @param endCoord
   * @param isPresentation
   */
  public void setVisible(double startCoord, double endCoord,
    boolean isPresentation) {
    // The null checks let this run before either view exists; with the target view missing, the
    // call does nothing.
    if (isPresentation) {
      if (databaseView != null) {
        databaseView.setVisible(startCoord, endCoord);
      }
    } else {
      if (utteranceView != null) {
        utteranceView.setVisible(startCoord, endCoord, false);
      }
    }
  }

  /**
   * Set selected field wrapper
   * @param selectedWrapper
   */
  public void setSelectedFieldWrapper(FieldWrapper selectedWrapper) {
    this.selectedWrapper = selectedWrapper;
  }

  public FieldWrapper getSelectedFieldWrapper() {
    return selectedWrapper;
  }

  public void setSelectedEvent(Event selectedEvent) {
    this.selectedEvent = selectedEvent;
  }

  public Event getSelectedEvent() {
    return selectedEvent;
  }

  /**
   * Return a segment having set ID
   * @param segmentID
   * @return
   */
  public Segment getSegment(String segmentID) {
    // Linear search comparing IDs with equals. It returns the first match, or null when no segment
    // has that ID, including when the list is empty.
    for (Segment segment : segments)
      if (segment.getID().equals(segmentID))
        return segment;
    return null;
  }

  public ToolBarPanels getToolBarPanels() {
    return tbPanel;
  }

  public boolean isEntityLevelSelected() {
    return entityLevelSelected;
  }

  /**
   * Return a Painter object
   * @return
   */
  public Painter getPainter() {
    // Created on the first request and reused afterwards.
    if (painter == null)
      painter = new Painter();
    return painter;
  }

  /**
   * When load a database update database view
   * @param database
   */
  public void update(SS3Database database) {
    // Rebuilds the selected segment's display objects from the given database. A new
    // RootLabelObject mirrors the same structure as the wrappers and replaces the segment's old
    // one, and the database view's panels are refreshed at the end. Every editing method below
    // changes only the model and relies on this call to rebuild.
    setSS3Database(database);
    SS3GlossWindow window = database.getSS3GlossWindow();
    Segment segment = selectedSegment;

    // Emptying first keeps wrappers from an earlier database or an earlier edit from staying next
    // to the new ones.
    segment.getFieldWrappersCollection().removeAll();

    // Create root and presentation label objects
    RootLabelObject rootObject = new RootLabelObject();
    LabelObject presentationObject = new LabelObject();
    rootObject.setPresentationLabelObject(presentationObject);

    // default time range
    TimeRange timeRange = TimeRange.ABSOLUTE;

    // Load Display Time Period
    SS3GlossWindowSegment dislayTimePeriod = window.getDisplayTimePeriod();

    PresentationField displayTimePeriodField = new PresentationField(
      null, dislayTimePeriod, this);

    DisplayTimeViewWrapper displayTimePeriodFieldWrapper = new DisplayTimeViewWrapper(
      displayTimePeriodField, this, timeRange);

    displayTimePeriodFieldWrapper.setVisible(true);
    LabelObject dObj = new LabelObject();

    dObj.setLabel(dislayTimePeriod.getLabel());
    dObj.setFieldID(displayTimePeriodField.getFieldID());
    dObj.setWrapper(displayTimePeriodFieldWrapper);
    presentationObject.addChild(dObj);
    
    segment.addFieldWrapper(displayTimePeriodFieldWrapper);

    // several temporal partitions - if they are loaded
    ArrayList<SS3TemporalPartition> partitions = window
      .getTemporalPartitions();
    for (SS3TemporalPartition partition : partitions) {

      // temporal partition can have several segments - put them here
      ArrayList<SS3GlossWindowSegment> segments = partition
        .getTemporalPartitionSegments();

      // Create PresentationField (here partition is used for specifying
      // it's color) for specific segment and presentation FieldWrapper.
      PresentationField pf = new PresentationField(partition, this);
      // Same partition and tier construction as in the constructor, but on whatever partitions the
      // given database's gloss window now holds, in list order.
      PresentationFieldWrapper pfw = new PresentationFieldWrapper(pf,
        this, timeRange);
      pfw.setVisible(true);

      LabelObject temporalPartitionObject = new LabelObject();
      temporalPartitionObject.setLabel(partition.getLabel());
      temporalPartitionObject.setFieldID(pf.getFieldID());
      temporalPartitionObject.setWrapper(pfw);
      segment.addFieldWrapper(pfw);

      for (SS3GlossWindowSegment sgm : segments) {
        // Create PresentationField for specific segment and DatabaseFieldWrapper.
        PresentationField spf = new PresentationField(partition, sgm, this);
        spf.setParentField(pf);

        // we must link entities here
        @SuppressWarnings("rawtypes")
        ArrayList segmentEntities = spf.getEntities();
        for (int i = 0; i < segmentEntities.size(); i++) {
          PresentationEventsEntity pEntity = (PresentationEventsEntity) segmentEntities
            .get(i);
          // Each tier entity is attached to the partition entity with the same start time info;
          // unmatched tier entities are only logged.
          PresentationEventsEntity masterEntity = pf
            .getEntityWithStartTime(pEntity.getStartTimeInfo());
          if (masterEntity != null) {
            masterEntity.addDependentEntity(pEntity);
          } else {
            SS3SignStreamApplication.logger
              .setLevel(Level.SEVERE);
            SS3SignStreamApplication.logger
              .info("Could not find master entity for entity "
                + pEntity.getToolTipText());
          }
        }

        SegmentFieldWrapper sw = new SegmentFieldWrapper(spf, this,
          partition.getLabel(),
          sgm.getLabel(), timeRange);
        sw.setVisible(true);
        pfw.addSegmentFieldWrapper(sw);

        LabelObject temporalPartitionPresentationObject = new LabelObject();
        temporalPartitionPresentationObject.setFieldID(spf.getFieldID());
        String temporalPartitionPresentationObjectLabel = (sgm
          .getParticipantLabel() != null && !sgm.getParticipantLabel()
          .isEmpty()) ? sgm.getParticipantLabel() + ":"
          + sgm.getLabel() : sgm.getLabel();
          temporalPartitionPresentationObject
          .setLabel(temporalPartitionPresentationObjectLabel);
          temporalPartitionPresentationObject.setWrapper(sw);
          // The label object also records whether this tier is the partition's default, so
          // setDefaultSegment's change becomes visible after the rebuild.
          temporalPartitionPresentationObject.setDefaultSegmentTier(sgm.isDefault());
          temporalPartitionObject
          .addChild(temporalPartitionPresentationObject);

          segment.addFieldWrapper(sw);
      }
      presentationObject.addChild(temporalPartitionObject);
    }

    segment.setRootLabelObject(rootObject);
    // Refreshes the database view's panels once the segment holds the new wrappers and label tree.
    databaseView.updatePanels();

  }

  /**
   * Create new segment tier in the selected temporal partition
   * @param participant - the participant
   */
  public void createSegment(SS3Participant participant) {
    /* Get selected node/object in database navigation tree
     */
    DefaultMutableTreeNode node = databaseView.getLabelView()
      .getSelectedNode();
    // Needs a selected node in the label view. A tier node (level 2) is replaced by its partition
    // node, so the new tier is added to a partition.
    Object obj = node.getUserObject();

    if (node.getLevel() == 2) {
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node
        .getParent();
      obj = parentNode.getUserObject();
      node = parentNode;
    }

    // The node's user object is either a LabelObject or a TreeNodeVector wrapping one.
    LabelObject partitionObj = null;
    if (obj instanceof LabelObject) {
      partitionObj = (LabelObject) obj;
    } else if (obj instanceof TreeNodeVector) {
      TreeNodeVector vector = (TreeNodeVector) obj;
      partitionObj = vector.getObject();
    }

    String partitionLabel = partitionObj.getLabel();

    ArrayList<SS3TemporalPartition> partitions = database
      .getSS3GlossWindow().getTemporalPartitions();
    SS3TemporalPartition partition = new SS3TemporalPartition();

    // The partition is chosen by label match, and the last match wins. With no match, the new
    // empty partition created above is used, and it is not part of the gloss window.
    for (SS3TemporalPartition tempPartition : partitions) {
      if (tempPartition.getLabel().equals(partitionLabel)) {
        partition = tempPartition;
      }
    }

    /** create segment only if not too many children
     *
     */
    if (node.getDepth() <= 1) {
      String segmentLabel = "Segment Tier 1";
      if (node.getChildCount() > 0) {
        // Numbering starts at child count plus one and climbs past labels already used in the
        // partition. For example, with 2 tiers where "Segment Tier 3" already exists, the result
        // is "Segment Tier 4".
        int counter = node.getChildCount() + 1;
        segmentLabel = "Segment Tier " + counter;
        while (partition
          .getTemporalPartitionSegmentByLabel(segmentLabel) != null) {
          counter++;
          segmentLabel = "Segment Tier " + counter;
        }
      }

      /**
       * create segment
       */
      SS3GlossWindowSegment tpSegment = new SS3GlossWindowSegment();
      tpSegment.setParticipant(participant);
      tpSegment.setLabel(segmentLabel);

      partition.addTemporalPartitionSegment(tpSegment);

      /**
       * write to gui
       */
      LabelObject segmentObj = new LabelObject("", tpSegment.getLabel());
      partitionObj.addChild(segmentObj);

      // New tier wrappers use the video time range from SS3Singleton, whereas update rebuilds with
      // TimeRange.ABSOLUTE.
      TimeRange timeRange = SS3Singleton.getVideoTimeRange();

      PresentationField spf = new PresentationField(partition, tpSegment,
          this);

      SegmentFieldWrapper sw = new SegmentFieldWrapper(spf, this,
          partition.getLabel(), tpSegment.getLabel(), timeRange);

      PresentationFieldWrapper pfw = (PresentationFieldWrapper) partitionObj.getWrapper();

      PresentationField pf = (PresentationField) pfw.getField();
      spf.setParentField(pf);

      // Copies the partition's entities into the new tier. Each clone's start and end time infos
      // are registered as dependents of the master entity's, and the clone as its dependent
      // entity, so the tier starts with the partition's time boundaries.
      ArrayList<PresentationEventsEntity> entities = pf.getEntities();

      for (EventsEntity entity : entities) {
        // create/clone a presentation entity
        PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
        PresentationEventsEntity clonedEntity = pEntity.clone();

        pEntity.getStartTimeInfo().addDependentTimeInfo(
          clonedEntity.getStartTimeInfo());
        pEntity.getEndTimeInfo().addDependentTimeInfo(
          clonedEntity.getEndTimeInfo());
        pEntity.addDependentEntity(clonedEntity);

        spf.addEventsEntity(clonedEntity);

        // update wIndow items
        // take pItem from entity's event's associated pItem
        SS3GlossWindowItem pItem = pEntity.getEvent()
          .getSS3GlossWindowItem();

        // A new window item per clone carries the partition and tier labels, a fresh ID, the
        // master item's own start and end time info objects and the master event's text.
        SS3GlossWindowItem clonedItem = new SS3GlossWindowItem(
          partition.getLabel(), tpSegment.getLabel());
        clonedItem.setId(Util.getUniqueNumber());

        clonedItem.setStartTimeInfo(pItem.getStartTimeInfo());
        clonedItem.setEndTimeInfo(pItem.getEndTimeInfo());
        clonedItem.setLabel(pEntity.getEvent().getText());

        PresentationEvent pEvent = clonedEntity.getEvent();

        // The new item is linked to the cloned event, listed under the master item and added to
        // the new tier's gloss window segment.
        pEvent.setSS3GlossWindowItem(clonedItem);

        pItem.addSS3GlossWindowItem(clonedItem);
        spf.getSS3GlossWindowSegment().addSS3GlossWindowItem(
          clonedItem);

      }
      pfw.addSegmentFieldWrapper(sw);

      segmentObj.setWrapper(sw);
      // update rebuilds the wrappers and labels from the model, which now holds the new tier.
      update(database);
    }
  }
  
  /**
   * Create new temporal partition
   * @param participant - the participant
   */
  public void createTemporalPartition(SS3Participant participant) {
    /* Get selected node/object in database navigation tree
    */
    DefaultMutableTreeNode node = databaseView.getLabelView().getSelectedNode();
    
    // A tier node (level 2) is replaced by its partition node. The new partition's number comes
    // from the child count of that node's parent.
    if(node.getLevel() == 2){
      DefaultMutableTreeNode parentNode =
        (DefaultMutableTreeNode)node.getParent();
      node = parentNode;
    }

    // A fresh label object, not attached to the tree; it only receives the new tier's label
    // object.
    LabelObject partitionObj = new LabelObject();
    partitionObj.getLabel();

    /** create temporal partition only if not too many children
     * 
     */
    if(node.getDepth() <= 1){
      
      String tpLabel = "Temporal Partition 1";
      String segmentLabel = "Segment Tier 1";
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
      // Numbering starts at the parent's child count and increments while a partition with that
      // label exists. For example, 2 children with "Temporal Partition 2" taken give "Temporal
      // Partition 3". With no children the label stays "Temporal Partition 1".
      int index = parentNode.getChildCount();
      if(parentNode.getChildCount()>0){
        tpLabel = "Temporal Partition "+ index++;
        while (database.getSS3GlossWindow().getTemporalPartitionByLabel(tpLabel) != null) {
          tpLabel = "Temporal Partition "+ index++;          				
        }         						
      }
      
      /**
       * create temporal partition
       */
      SS3TemporalPartition newPartition = new SS3TemporalPartition();
      newPartition.setLabel(tpLabel);
      
      // Create root and presentation label objects
      RootLabelObject rootObject = new RootLabelObject();
      rootObject.setPresentationLabelObject(partitionObj);

      TimeRange timeRange = SS3Singleton.getVideoTimeRange();
      
      /**
       * create temporal partition segment
       */
      SS3GlossWindowSegment tpSegment = new SS3GlossWindowSegment();
      tpSegment.setParticipant(participant);
      tpSegment.setLabel(segmentLabel);
      // Unlike createSegment, the tier here receives an ID and becomes the new partition's default
      // tier.
      tpSegment.setID(""+Util.getUniqueNumber());
      
      newPartition.addTemporalPartitionSegment(tpSegment);
      newPartition.setDefaultSegment(tpSegment);
      
      /**
       * write to gui
       */
      LabelObject segmentObj = new LabelObject("", tpSegment.getLabel());
      partitionObj.addChild(segmentObj);

      PresentationField spf = new PresentationField(newPartition,
        tpSegment, this);
      SegmentFieldWrapper sw = new SegmentFieldWrapper(spf, this,
        newPartition.getLabel(), tpSegment.getLabel(), timeRange);
      
      // The partition field and its wrapper use the same video time range as the tier wrapper.
      PresentationField pf = new PresentationField(newPartition, this);
      PresentationFieldWrapper pfw = new PresentationFieldWrapper(pf,
        this,
        timeRange);
      pfw.setVisible(true);
      spf.setParentField(pf);

      // Same cloning as in createSegment, applied to the entities of the field built for the new
      // partition.
      ArrayList<PresentationEventsEntity> entities = pf.getEntities();

      for (EventsEntity entity : entities) {
        // create/clone a presentation entity
        PresentationEventsEntity pEntity = (PresentationEventsEntity) entity;
        PresentationEventsEntity clonedEntity = pEntity.clone();

        pEntity.getStartTimeInfo().addDependentTimeInfo(
          clonedEntity.getStartTimeInfo());
        pEntity.getEndTimeInfo().addDependentTimeInfo(
          clonedEntity.getEndTimeInfo());
        pEntity.addDependentEntity(clonedEntity);

        spf.addEventsEntity(clonedEntity);

        // update wIndow items
        // take pItem from entity's event's associated pItem
        SS3GlossWindowItem pItem = pEntity.getEvent()
          .getSS3GlossWindowItem();

        SS3GlossWindowItem clonedItem = new SS3GlossWindowItem(
          newPartition.getLabel(), tpSegment.getLabel());
        clonedItem.setId(Util.getUniqueNumber());

        clonedItem.setStartTimeInfo(pItem.getStartTimeInfo());
        clonedItem.setEndTimeInfo(pItem.getEndTimeInfo());
        clonedItem.setLabel(pEntity.getEvent().getText());

        PresentationEvent pEvent = clonedEntity.getEvent();

        pEvent.setSS3GlossWindowItem(clonedItem);

        pItem.addSS3GlossWindowItem(clonedItem);
        spf.getSS3GlossWindowSegment().addSS3GlossWindowItem(
          clonedItem);

      }

      pfw.addSegmentFieldWrapper(sw);
      segmentObj.setWrapper(sw);
      // The partition joins the gloss window only at the end, after its tier is set up; update
      // then rebuilds the view with it placed after the existing partitions.
      database.getSS3GlossWindow().getTemporalPartitions().add(newPartition);
      update(database);
    }
  }
  
  /**
   * Delete segment
   */
  public void deleteSegment(){
    
    LabelViewTemporalPartitions labelView = databaseView.getLabelView();
    
    DefaultMutableTreeNode node = labelView.getSelectedNode();
    // With nothing selected there is nothing to delete.
    if(node == null){
      return;
    }
    DefaultMutableTreeNode prevSiblingNode = node.getPreviousSibling();
    DefaultMutableTreeNode nextSiblingNode = node.getNextSibling();
    DefaultMutableTreeNode prevNode = node.getPreviousNode();
    DefaultMutableTreeNode nextNode = node.getNextNode();
    
    System.out.println(node.getLevel());
    // A level-1 node without a previous sibling, the first child under the root, is refused with
    // an error message.
    if(prevSiblingNode == null && node.getLevel() == 1){
      /**
       * we dont support this operation!
       */
      SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_SEGMENT_TIER);
              
      return;
    } else {
      // Before anything is removed, selection moves to the previous sibling, else the next
      // sibling, else the previous or next node in tree order. This puts the selection on a
      // neighbour of the deleted node when one exists.
      if(prevSiblingNode != null){
        labelView.setSelectedNode(new TreePath(prevSiblingNode.getPath()));  
      } else if(nextSiblingNode != null){
        labelView.setSelectedNode(new TreePath(nextSiblingNode.getPath()));          
      } else if(prevNode != null){
        labelView.setSelectedNode(new TreePath(prevNode.getPath()));          
      } else if(nextNode != null){
        labelView.setSelectedNode(new TreePath(nextNode.getPath()));          
      } 
    }
    
    Object obj = node.getUserObject();
    LabelObject lObj = null;
    
    if (obj instanceof LabelObject) {
      lObj = (LabelObject) obj;
    } else if (obj instanceof TreeNodeVector) {
      TreeNodeVector vector = (TreeNodeVector) obj;
      lObj = vector.getObject();
    }
    
    FieldWrapper wrp = lObj.getWrapper();
    // Partition wrappers return without change and tier wrappers are removed; any other wrapper
    // type skips removal but still triggers update.
    if(wrp instanceof PresentationFieldWrapper){
      System.out.println("Call to delete Temporal Partition layer - no action taken");
      return;
    } else if(wrp instanceof SegmentFieldWrapper){
      /**
       * It is a segment level 
       */
    
      ArrayList<SS3TemporalPartition> partitions = database
        .getSS3GlossWindow().getTemporalPartitions();      
      
      DefaultMutableTreeNode parentNode =
          (DefaultMutableTreeNode) node.getParent();
      Object parentObj = parentNode.getUserObject();
      
      LabelObject partitionObj = null;
      if (parentObj instanceof LabelObject) {
        partitionObj = (LabelObject) parentObj;
      } else if (parentObj instanceof TreeNodeVector) {
        TreeNodeVector vector = (TreeNodeVector) parentObj;
        partitionObj = vector.getObject();
      }
      // The tier's label object is taken out of its partition label object before the model is
      // changed.
      partitionObj.removeChild(lObj);
      
      String partitionLabel = partitionObj.getLabel();
      
      // Partition lookup by label works as in createSegment: last match wins, and with no match a
      // detached empty partition is used.
      SS3TemporalPartition partition = new SS3TemporalPartition();
      for (SS3TemporalPartition tempPartition : partitions) {
        if (tempPartition.getLabel().equals(partitionLabel)) {
          partition = tempPartition;
        }
      }
      
      String participantAndSegmentLabel = lObj.getLabel();
      
      // Strips the "participant:" prefix. indexOf gives -1 when there is no colon, so adding 1
      // keeps the whole label; "P1:Segment Tier 2" becomes "Segment Tier 2".
      String segmentLabelOnly = participantAndSegmentLabel.substring(participantAndSegmentLabel.indexOf(':')+1);
      
      SS3GlossWindowSegment segmentToRemove = partition
        .getTemporalPartitionSegmentByLabel(segmentLabelOnly);
      
      // The model tier is found by its bare label and removed from the partition; update then
      // drops its wrapper and tree entry.
      partition.removeTemporalPartitionSegment(segmentToRemove);
    }
    update(database);
  }
  
  /**
   * Delete temporal partition
   */
  public void deleteTemporalPartition(){
    
    LabelViewTemporalPartitions labelView = databaseView.getLabelView();
    
    DefaultMutableTreeNode node = labelView.getSelectedNode();
    if(node == null){
      return;
    }
    DefaultMutableTreeNode prevSiblingNode = node.getPreviousSibling();
    DefaultMutableTreeNode nextSiblingNode = node.getNextSibling();
    DefaultMutableTreeNode prevNode = node.getPreviousNode();
    DefaultMutableTreeNode nextNode = node.getNextNode();
    
    System.out.println(node.getLevel());
    // Only the root (level 0, which has no siblings) is refused; every level-1 or level-2 node
    // continues.
    if(prevSiblingNode == null && node.getLevel() < 1){
      /**
       * we dont support this operation!
       */
      SS3Singleton.getErrorMessages().showErrorMessage(ErrorMessages.CANT_EDIT_NON_TEMPORAL_PARTITION);
              
      return;
    } else {
      // Same neighbour selection as in deleteSegment, done before the partition is removed.
      if(prevSiblingNode != null){
        labelView.setSelectedNode(new TreePath(prevSiblingNode.getPath()));  
      } else if(nextSiblingNode != null){
        labelView.setSelectedNode(new TreePath(nextSiblingNode.getPath()));          
      } else if(prevNode != null){
        labelView.setSelectedNode(new TreePath(prevNode.getPath()));          
      } else if(nextNode != null){
        labelView.setSelectedNode(new TreePath(nextNode.getPath()));          
      } 
    }
    
    Object obj = node.getUserObject();
    
    Object parentObj = null;
    // For a tier node the partition is its parent; for any other node its own object is taken as
    // the partition. Selecting either a partition or one of its tiers therefore deletes the whole
    // partition.
    if(node.getLevel() == 2){
      DefaultMutableTreeNode parentNode =
        (DefaultMutableTreeNode) node.getParent();
      parentObj = parentNode.getUserObject();
    } else {
      parentObj = node.getUserObject();
    }
        
    LabelObject lObj = null;
    
    if (obj instanceof LabelObject) {
      lObj = (LabelObject) obj;
    } else if (obj instanceof TreeNodeVector) {
      TreeNodeVector vector = (TreeNodeVector) obj;
      lObj = vector.getObject();
    }
    
    LabelObject partitionObj = null;
    if (parentObj instanceof LabelObject) {
      partitionObj = (LabelObject) parentObj;
    } else if (parentObj instanceof TreeNodeVector) {
      TreeNodeVector vector = (TreeNodeVector) parentObj;
      partitionObj = vector.getObject();
    }
    partitionObj.removeChild(lObj);
        
    String partitionLabel = partitionObj.getLabel();

    // The partition is found by label in the gloss window and removed there; update then rebuilds
    // without it.
    SS3TemporalPartition partitionToRemove = database.getSS3GlossWindow()
      .getTemporalPartitionByLabel(partitionLabel);

    database.getSS3GlossWindow().removeTemporalPartition(partitionToRemove);
    update(database);
  }
  
  /**
   * Rename temporal partition segment.<br>
   * If the segment has been already used then we show appropriate message
   * @param newLabel
   */
  public void renameSegment(String newLabel) {
    
    DefaultMutableTreeNode node = databaseView.getLabelView().getSelectedNode();
    Object obj = node.getUserObject();

    LabelObject segmentObj = null;
    if (obj instanceof LabelObject) {
      segmentObj = (LabelObject) obj;
    } else if (obj instanceof TreeNodeVector) {
      TreeNodeVector vector = (TreeNodeVector) obj;
      segmentObj = vector.getObject();
    }
    
    DefaultMutableTreeNode parentNode = null;
    LabelObject partitionObj = null;
    // Only tier nodes (level 2) are renamed; other selections do nothing.
    if (node.getLevel() == 2) {
      parentNode = (DefaultMutableTreeNode) node.getParent();
      partitionObj = (LabelObject) parentNode.getUserObject();
   
      SS3TemporalPartition partition = database.getSS3GlossWindow()
        .getTemporalPartitionByLabel(partitionObj.getLabel());;
          
      // Tier names must be unique within the partition. If a tier already has newLabel, a dialog
      // is shown and nothing changes.
      if(partition.getTemporalPartitionSegmentByLabel(newLabel) != null){
        SS3SignStreamApplication sApp = SS3Singleton.getSignStreamApplication();
        sApp.confirmationDialog("Rename Segment Tier", 
          "The name '"+newLabel+"' has already been used.  Please choose a different name");
        return;
      }
            
      String participantAndSegmentLabel = segmentObj.getLabel();
      
      // The bare tier label, without the participant prefix, is used to find the model tier.
      String segmentLabelOnly = participantAndSegmentLabel.substring(participantAndSegmentLabel.indexOf(':')+1);
      
      SS3GlossWindowSegment segmentToRename = partition
        .getTemporalPartitionSegmentByLabel(segmentLabelOnly);
      
      // Only the model tier is renamed; update rebuilds the tree label and wrapper with the new
      // name.
      segmentToRename.setLabel(newLabel);
      
      update(database);
    }
  }
  
  /**
   * Rename participant
   * @param participant
   */
  public void renameParticipant(SS3Participant participant){

	    DefaultMutableTreeNode node = databaseView.getLabelView().getSelectedNode();
	    Object obj = node.getUserObject();

	    LabelObject segmentObj = null;
	    if (obj instanceof LabelObject) {
	      segmentObj = (LabelObject) obj;
	    } else if (obj instanceof TreeNodeVector) {
	      TreeNodeVector vector = (TreeNodeVector) obj;
	      segmentObj = vector.getObject();
	    }
	    
	    DefaultMutableTreeNode parentNode = null;
	    LabelObject partitionObj = null;
	    // Only tier nodes change. The tier is found as in renameSegment, by partition label and
	    // then bare tier label, and no uniqueness check applies.
	    if (node.getLevel() == 2) {
	      parentNode = (DefaultMutableTreeNode) node.getParent();
	      partitionObj = (LabelObject) parentNode.getUserObject();
	   
	      SS3TemporalPartition partition = database.getSS3GlossWindow()
	        .getTemporalPartitionByLabel(partitionObj.getLabel());;
	            
	      String participantAndSegmentLabel = segmentObj.getLabel();
	      
	      String segmentLabelOnly = participantAndSegmentLabel.substring(participantAndSegmentLabel.indexOf(':')+1);
	      
	      SS3GlossWindowSegment segmentToRename = partition
	        .getTemporalPartitionSegmentByLabel(segmentLabelOnly);
	      
	      // update rebuilds the tree labels, which include the tier's participant label when it is
	      // not empty.
	      segmentToRename.setParticipant(participant);
	      
	      update(database);
	    }
  }
  
  /**
   * Rename temporal partition
   * @param newLabel
   */
  public void renameTemporalPartition(String newLabel) {
	    
	    DefaultMutableTreeNode node = databaseView.getLabelView().getSelectedNode();

	    LabelObject partitionObj = null;
	    // A tier node is mapped to its partition; any other node's user object is cast to
	    // LabelObject and taken as the partition.
	    if (node.getLevel() == 2) {
	      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
	      partitionObj = (LabelObject) parentNode.getUserObject();
	    } else {
	      partitionObj = (LabelObject) node.getUserObject();
	    }
	    
	    SS3TemporalPartition partition = new SS3TemporalPartition();
	            
	    // The partition is looked up in the gloss window by its current label and renamed in
	    // place, then the view is rebuilt.
	    partition = database.getSS3GlossWindow()
	      .getTemporalPartitionByLabel(partitionObj.getLabel());;
	            	    	           
	    partition.setLabel(newLabel);
	      
      update(database);
  }
  
  /**
   * Set default segment
   */
  public void setDefaultSegment(){
    
    DefaultMutableTreeNode node = databaseView.getLabelView().getSelectedNode();
    Object obj = node.getUserObject();
    
    LabelObject segmentObj = null;
    if (obj instanceof LabelObject) {
      segmentObj = (LabelObject) obj;
    } else if (obj instanceof TreeNodeVector) {
      TreeNodeVector vector = (TreeNodeVector) obj;
      segmentObj = vector.getObject();
    }
    
    DefaultMutableTreeNode parentNode = null;
    LabelObject partitionObj = null;
    // Only a tier node can be made default. The partition is found by label as in createSegment,
    // and the tier by its bare label.
    if (node.getLevel() == 2) {
      parentNode = (DefaultMutableTreeNode) node.getParent();
      partitionObj = (LabelObject) parentNode.getUserObject();
   
      ArrayList<SS3TemporalPartition> partitions = database
        .getSS3GlossWindow().getTemporalPartitions();
      
      SS3TemporalPartition partition = new SS3TemporalPartition();
      for (SS3TemporalPartition tempPartition : partitions) {
        if (tempPartition.getLabel().equals(
          partitionObj.getLabel())) {
          partition = tempPartition;
        }
      }
      
      String participantAndSegmentLabel = segmentObj.getLabel();
      
      String segmentLabelOnly = participantAndSegmentLabel.substring(participantAndSegmentLabel.indexOf(':')+1);
      
      SS3GlossWindowSegment defaultSegment = partition
        .getTemporalPartitionSegmentByLabel(segmentLabelOnly);
      
      // update passes each tier's isDefault to its label object, so the tree shows the new
      // default.
      partition.setDefaultSegment(defaultSegment);
    	
      update(database);
    }	  	
  }
  
  
  /**
   * Update loaded database
   *
   */
  public void updateLoadedDatabase(){
    
    // Copies the active view's state back into the model. From the utterance view, it fills each
    // segment tier's statement fields and the database's tracks. From the database view, it fills
    // the gloss window's items. isUtteranceLoaded selects the branch.
    SS3SignStreamApplication.logger
      .log(Level.INFO, "Updating loaded database...");
    
    if(isUtteranceLoaded){
      
      // Each utterance segment writes into the tier of its parent field.
      ArrayList<Segment> segments = utteranceView.getSegments();
      for(Segment segment: segments){
  
        // Get root and its label objects
        RootLabelObject rootLabelObject = segment.getRootLabelObject();
        LabelObject glossLabelObject = rootLabelObject.getGlossNRelatedLabelObject();
        LabelObject nonManuelLabelObject = rootLabelObject.getNonManuelLabelObject();
        LabelObject gestureLabelObject = rootLabelObject.getGestureNRelatedLabelObject();
        LabelObject customLabelObject = rootLabelObject.getCustomLabelObject();
        
        SS3GlossWindowSegment segmentTier = segment.getParentField().getSS3GlossWindowSegment();
        
        // collect labels
        ArrayList<LabelObject> allObjects = nonManuelLabelObject.getAllChildren();
        // The children of the non-manual, gloss, gesture and custom groups are gathered into one
        // list, so every field shown in the utterance is visited.
        allObjects.addAll(glossLabelObject.getAllChildren());
        allObjects.addAll(gestureLabelObject.getAllChildren());
        allObjects.addAll(customLabelObject.getAllChildren());
        
        for(LabelObject labelObject : allObjects){
          
          Field field = labelObject.getWrapper().getField();
          
          String fieldID = field.getFieldID();
          
          // Empty fields still get a statement field and a track; dominant and non-dominant gloss
          // fields among them can also hold entered text that is not anchored to entities.
          if (field.getEntities().isEmpty()) {
            if(!fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID) &&
                !fieldID.equalsIgnoreCase(Util.NDOM_GLOSS_FIELD_ID)){
              
              SS3StatementField sField = segmentTier.getSS3StatementField(fieldID);
              
              // Get-or-create: a missing statement field is added to the tier with the video time
              // range, and a missing track is added to the database under the field ID. The
              // statement field's entity list is then cleared so it is refilled from the current
              // view.
              if(sField == null){
                sField = new SS3StatementField();
                sField.setId(fieldID);
                sField.setDefaultTimeRange(SS3Singleton.getVideoTimeRange());
                segmentTier.addField(sField);
              }
              sField.getSS3Entities().clear();
                
               SS3Track track = database.getTrack(fieldID);
              if (track == null) {
                track = new SS3Track();
                track.setId(fieldID);
                database.addTrack(track);
              }
              
            } else {
              
              SS3StatementField sField = segmentTier.getSS3StatementField(fieldID);
                          
              if(sField == null){
                sField = new SS3StatementField();
                sField.setId(fieldID);
                sField.setDefaultTimeRange(SS3Singleton.getVideoTimeRange());
                segmentTier.addField(sField);
              }
              sField.getSS3Entities().clear();
              
              SS3Track track = database.getTrack(fieldID);
              if (track == null) {
                track = new SS3Track();
                track.setId(fieldID);
                database.addTrack(track);
              }
              
              // retrieve our item entities
              GlossField glsField = (GlossField) field;
              GlossChainedEventsEntityCollection col = glsField
                .getGlossChainedEventsEntityCollection();
              EnteredText enteredText = col
                .getEnteredText();
              // Entered text can be absent here; with none, an empty gloss field stores no
              // entities.
              if (enteredText != null) {
                @SuppressWarnings("unchecked")
                ArrayList<Text_XYZ> texts = enteredText
                  .getEnteredText();
                // Each entered text becomes its own SS3Entity holding one item, with a new long
                // unique ID, added to both the track and the statement field.
                for (Text_XYZ text : texts) {
                  SS3Item item = text.getSS3Item();
                  SS3Entity ss3Entity = new SS3Entity();
                  ss3Entity.addItem(item);
                  String id = Util.getLongUniqueNumber();
                  ss3Entity.setID(id);
                  track.addEntity(ss3Entity);
                  sField.addSS3Entity(ss3Entity);
                }
              }
            }
          } else {
            
            SS3StatementField sField = segmentTier.getSS3StatementField(fieldID);        
            
            // Same get-or-create of statement field and track as for empty fields, followed by
            // clearing the statement field's entities.
            if(sField == null){
              sField = new SS3StatementField();
              sField.setId(fieldID);
              sField.setDefaultTimeRange(SS3Singleton.getVideoTimeRange());
              segmentTier.addField(sField);
            }
            sField.getSS3Entities().clear();
            
             SS3Track track = database.getTrack(fieldID);
            if (track == null) {
              track = new SS3Track();
              track.setId(fieldID);
              database.addTrack(track);
            }

            @SuppressWarnings("unchecked")
            ArrayList<EventsEntity> entities = field.getEntities();

            // Entities of a non-empty field keep their existing SS3Entity objects, which go into
            // the track and the statement field.
            for (EventsEntity entity : entities) {
              SS3Entity ss3Entity = entity.getSS3Entity();
              track.addEntity(ss3Entity);
              sField.addSS3Entity(ss3Entity);
            }

            // save ss3Items for entered text orphanes, 
            // that is not anchored entities
            if (fieldID.equalsIgnoreCase(Util.DOM_GLOSS_FIELD_ID) || 
              fieldID.equalsIgnoreCase(Util.NDOM_GLOSS_FIELD_ID)) {

              // retrieve our item entities
              GlossField glsField = (GlossField) field;
              // Gloss fields also save their unanchored entered text, one new entity per text, as
              // in the empty case.
              GlossChainedEventsEntityCollection col = glsField
                .getGlossChainedEventsEntityCollection();
              EnteredText enteredText = col
                .getEnteredText();
              @SuppressWarnings("unchecked")
              ArrayList<Text_XYZ> texts = enteredText
                .getEnteredText();
              for (Text_XYZ text : texts) {
                SS3Item item = text.getSS3Item();
                SS3Entity ss3Entity = new SS3Entity();
                ss3Entity.addItem(item);
                String id = Util.getLongUniqueNumber();
                ss3Entity.setID(id);
                track.addEntity(ss3Entity);
                sField.addSS3Entity(ss3Entity);
              }
            }
            
            // save gesture items for entered text orphanes, 
            // that is not anchored entities
            if (fieldID.equalsIgnoreCase(Util.DOM_GESTURE_FIELD_ID) || 
              fieldID.equalsIgnoreCase(Util.NDOM_GESTURE_FIELD_ID)) {

              // retrieve our item entities
              GestureField glsField = (GestureField) field;
              // Gesture fields save their unanchored texts the same way, read from the gesture
              // events collection.
              GestureEventsEntityCollection col = glsField
                .getGestureEventsEntityCollection();
              EnteredText_XYZ enteredText = col
                .getEnteredText();
              @SuppressWarnings("unchecked")
              ArrayList<Text_XYZ> texts = enteredText
                .getEnteredText();
              for (Text_XYZ text : texts) {
                SS3Item item = text.getSS3Item();
                SS3Entity ss3Entity = new SS3Entity();
                ss3Entity.addItem(item);
                String id = Util.getLongUniqueNumber();
                ss3Entity.setID(id);
                track.addEntity(ss3Entity);
                sField.addSS3Entity(ss3Entity);
              }
            }
            
            // handle free text check modification
            // if it is free text field - check if we have track/field for it,
            // add if needed ...
            if(fieldID.equalsIgnoreCase(Util.FREE_TEXT_FIELD_ID)){
              // The free text field gets its own get-or-create of statement field and track before
              // its entities are stored.
              FreeTextField freeTextFld = (FreeTextField)field;
              
              // field
              SS3StatementField tField = segmentTier.getSS3StatementField(fieldID);        
              
              if(tField == null){
                tField = new SS3StatementField();
                tField.setId(fieldID);
                sField.setDefaultTimeRange(SS3Singleton.getVideoTimeRange());
                segmentTier.addField(tField);
              }
              tField.getSS3Entities().clear();
              
              // track
              SS3Track tTrack = database.getTrack(fieldID);
              if (tTrack == null) {
                tTrack = new SS3Track();
                tTrack.setId(fieldID);
                database.addTrack(tTrack);
              }
              
              @SuppressWarnings("rawtypes")
              ArrayList freeTextEntities = freeTextFld.getEntities();
              for(int i=0;i<freeTextEntities.size();i++){
                FreeTextEntity freeTxtEntity = (FreeTextEntity)freeTextEntities.get(i);
                SS3Entity ss3Entity = freeTxtEntity.getSS3Entity();
                
                // If there no entity id, generate it
                String id = ss3Entity.getID();
                // Free text entities keep an existing ID; a null or empty one is replaced by a new
                // long unique ID before the entity is stored.
                if( id== null || id.length()==0){
                  id =  Util.getLongUniqueNumber();
                  ss3Entity.setID(id);
                }
                
                tTrack.addEntity(ss3Entity);
                tField.addSS3Entity(ss3Entity);
              }
            }
          }
        }
      } // utterance segment
    } else {
      // Presentation Database View Window
      FieldWrappersCollection collection = 
        databaseView.getSegmentGraphicRepresentation().getFieldWrappersCollection();
      
      // In the database view every wrapper of the displayed segment writes its items into the
      // gloss window.
      ArrayList<FieldWrapper> wrappers = collection.getWrappers();
      
      SS3GlossWindow window = database.getSS3GlossWindow();
      
      ArrayList<SS3TemporalPartition> temporalPartitions = window.getTemporalPartitions();
      
      SS3TemporalPartition tp = null;    
      SS3GlossWindowSegment s = null;   
      // the last temporal partition and its last segment are used
      for(SS3TemporalPartition temporalPartition : temporalPartitions){
        // The loop leaves tp on the last partition and s on the last tier seen. For example,
        // partitions A (tiers a1, a2) and B (tier b1) give tp = B and s = b1; if B had no tiers, s
        // would stay a2.
        tp = temporalPartition;
        ArrayList<SS3GlossWindowSegment> segments = temporalPartition.getTemporalPartitionSegments();
        for(SS3GlossWindowSegment segment : segments){
          s = segment;
        }
      }
            
      for(FieldWrapper wrapper : wrappers){
        
        ArrayList<SS3GlossWindowItem> windowItems = new ArrayList<SS3GlossWindowItem>();         
        ArrayList<EventsEntity> entities = wrapper.getField().getEntities();
        
        // Partition wrappers set tp's items and tier wrappers set s's items. Each list is made of
        // the window items of the wrapper's entities' events, in entity order, and other wrapper
        // types are skipped.
        if(wrapper instanceof edu.bu.signstream.grepresentation.fields.presentation.PresentationFieldWrapper){
          
          for(EventsEntity ent:entities){
            PresentationEventsEntity pentity = (PresentationEventsEntity)ent;
            PresentationEvent pevent = pentity.getEvent();
            SS3GlossWindowItem wItem = pevent.getSS3GlossWindowItem();
            windowItems.add(wItem);
          }
          
          tp.setItems(windowItems);
        
        } else if(wrapper instanceof edu.bu.signstream.grepresentation.fields.presentation.SegmentFieldWrapper){
          
          for(EventsEntity ent:entities){
            PresentationEventsEntity sentity = (PresentationEventsEntity)ent;
            PresentationEvent sevent = sentity.getEvent();
            SS3GlossWindowItem sItem = sevent.getSS3GlossWindowItem();
            windowItems.add(sItem);
          }
          
          s.setItems(windowItems);
        }
      }
    }
    
    SS3SignStreamApplication.logger
      .log(Level.INFO, "Loaded database had been updated.");
  }
  
  /**
   * Close all loaded video files
   */
  public void closeAllLoadedVideoFiles(){
      // Dialogs are hidden and collected while iterating and removed from the table afterwards,
      // because removing through the table during iteration would make the entry set's fail-fast
      // iterator throw.
      Set<Map.Entry<JDialog, File>> omSet = openedMediaDialogs.entrySet();
      Iterator<Map.Entry<JDialog, File>> omi = omSet.iterator();
      ArrayList<JDialog> dialogsToRemove = new ArrayList<JDialog>();
      while (omi.hasNext()) {
        Map.Entry<JDialog, File> me = omi.next();
        JDialog dialog = me.getKey();
        dialog.removeAll();
        dialog.removeNotify();
        dialog.setVisible(false);
        dialogsToRemove.add(dialog);
        dialog = null;
      }

      for (JDialog d : dialogsToRemove) {
        openedMediaDialogs.remove(d);
      }
      
      // The shared media player is closed after all dialogs are gone.
      SS3Singleton.getMediaPlayer().close();
  }

  /**
   * Load utterance
   * @param segments
   */
  public void loadUtterance(ArrayList<Segment> segments) {
    // Whichever view occupies the right side is removed along with the navigation tree, and a new
    // UtteranceView is built for the given segments on every call; loadDatabase restores the tree
    // and database view.
    if (sp.getRightComponent() instanceof UtteranceView) {
      sp.remove(utteranceView);
    } else {
      sp.remove(databaseView);
    }
    sp.remove(navigationPanel);
    utteranceView = new UtteranceView(segments, this);
    sp.setRightComponent(utteranceView);
    // updateLoadedDatabase uses this flag to choose its utterance branch, and loadDatabase clears
    // it.
    this.isUtteranceLoaded = true;
  }

  public boolean isUtteranceLoaded() {
    return isUtteranceLoaded;
  }

  public void repaint() {
    // Besides repainting, the parent frame is invalidated and validated so component swaps in the
    // split pane are laid out again. Calls arriving before the constructor sets parentFrame skip
    // that step.
    super.repaint();
    if (parentFrame != null) {
      parentFrame.invalidate();
      parentFrame.validate();
    }
  }

  /**
   * Reset Video MenuList. Gets the loaded media files and creates a list of filenames
   */
  public void updateJMenuBar() {
    // Rebuilt from scratch: the list is cleared and refilled from the media delegate, keeping only
    // files that were located.
    availableMediaFiles.clear();

    MediaDelegate delegate = new MediaDelegate();

    ArrayList<LoadedMediaFile> mFiles = delegate
      .getLoadedMediaFiles(this);
    for (LoadedMediaFile lFile : mFiles) {
      if (lFile.isLocated()) {
        String fileName = lFile.getMediaFile().getFile().getName();
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(fileName);
        item.setSelected(lFile.isLoaded());
        availableMediaFiles.add(lFile.getMediaFile());
        // The action command is the file's index in availableMediaFiles; for example, the third
        // located file gets "2".
        item.setActionCommand(""
          + (availableMediaFiles.size() - 1));
      }
    }
  }

  public SS3Database getSS3Database() {
    return database;
  }

  /**
   * Slider and zoomer come from the shared video control manager, not from fields of this panel.
   */
  public Slider getSlider() {
    return SS3Singleton.getVideoControlManager().getSlider();
  }

  public ArrayList<Segment> getSegments() {
    return segments;
  }

  public DbNavigationPanel getDbNavigationPanel() {
    return navigationPanel;
  }

  public JFrame getParentFrame() {
    return parentFrame;
  }

  public Zoomer getZoomer() {
    // The zoomer's coordinate-time convertor is what loadDatabase resizes to the database view's
    // visible width.
    return SS3Singleton.getVideoControlManager().getZoomer();
  }

  public MultipleMovieController getMultipleMovieController() {
    return SS3Singleton.getVideoControlManager()
      .getMultipleMovieController();
  }

  public Excerpt getExcerpt() {
    // Reads the excerpt from whichever database is current.
    return database.getExcerptObj();
  }

  public Hashtable<JDialog, File> getOpenedMediaDialogs() {
    // Returns the live table, not a copy; closeAllLoadedVideoFiles empties it.
    return openedMediaDialogs;
  }
}
