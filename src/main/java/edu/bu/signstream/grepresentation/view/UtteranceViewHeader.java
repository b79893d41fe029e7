package edu.bu.signstream.grepresentation.view;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * Header of an utterance view: a fixed-width panel with the button back to the database view on
 * the left and the timeline on the right, in a split pane.
 */
public class UtteranceViewHeader extends JPanel
{
    private static final long serialVersionUID = 1L;

    /* The pointer of the signStream this UtteranceView belongs to */
    private SignStreamSegmentPanel segmentPanel;

    private UtteranceView utteranceView;

    /*
     * Up of the grapheView there is an area to display
     * the length of an utterance and various other buttons.
     */


    /* The general panel that holds buttons like view data */
    private JPanel overviewWindowButtonPanel;

    /* The button that gets into view data mode */
    private JButton overviewWindowButton;


    private TimelineView timelineView;

    /* The splitPanel that split the view into left and right section */
    private JSplitPane sp;

    public UtteranceViewHeader(SignStreamSegmentPanel segmentPanel, UtteranceView utteranceView) {
        this.segmentPanel = segmentPanel;
        this.utteranceView = utteranceView;

        /*
         * This sub-panel holds the button of back to database view.
         * This sub-panel is in the left section of the whole header panel.
         */
        overviewWindowButtonPanel = new JPanel();
        overviewWindowButtonPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        overviewWindowButtonPanel.setBackground(Palette.BACKGROUND_COLOR);
        // Equal preferred, minimum and maximum sizes keep the left panel at one width.
        overviewWindowButtonPanel.setPreferredSize(
                new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LEFT_PANEL_WIDTH,
                    SegmentGraphReprUtil.UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT));
        overviewWindowButtonPanel.setMinimumSize(
                new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LEFT_PANEL_WIDTH,
                    SegmentGraphReprUtil.UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT));
        overviewWindowButtonPanel.setMaximumSize(
                new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LEFT_PANEL_WIDTH,
                    SegmentGraphReprUtil.UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT));

        String overviewWindowButtonText = "Back to Database View";
        overviewWindowButton = new JButton(overviewWindowButtonText);

        UserInterfaceUtil.setButtonsLNF(overviewWindowButton);
        overviewWindowButton.addActionListener(new ActionListener() {

            /* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {																				
                // If search dialog is open, disallow transition
                boolean isSearchDialogVisible = SS3Singleton.getSignStreamApplication().isSearchDialogVisible();
                // While a search dialog is open the transition is refused and menus and view stay
                // unchanged.
                if (isSearchDialogVisible) {
                    // The warning is owned by a short-lived frame kept on top; it is disposed
                    // whether or not the dialog could be shown.
                    JFrame dummy = new JFrame();
                    dummy.setVisible(true);
                    dummy.setLocation(100,100);
                    dummy.setAlwaysOnTop(true);
                    String warningDialogText = "Close any open search windows before returning to Database View.";
                    String warningTitleText = "Return to Database View";
                    int optionType = JOptionPane.DEFAULT_OPTION;
                    int messageType = JOptionPane.WARNING_MESSAGE;
                    String [] options = {"OK"};
                    try {
                        JOptionPane.showOptionDialog(dummy,warningDialogText,warningTitleText,
                                                     optionType,messageType,null,options,options[0]);
                    } catch (HeadlessException he) {
                        System.out.println("");
                    }
                    dummy.dispose();
                    return;
                } 
                
                // Menus are switched back to their database-view state before the database is
                // reloaded.
                SS3Singleton.getSignStreamApplication().toggleSearchOption(false);
                SS3Singleton.getSignStreamApplication().toggleMacroUnitMenu(true);
                SS3Singleton.getSignStreamApplication().toggleViewMenu(false);

                 //set the segmentviewOptions to the database
                loadDatabaseView();
            }
        });

        overviewWindowButtonPanel.add(overviewWindowButton);

        // creat the timeline view
        timelineView = new TimelineView(segmentPanel);
        // The timeline spans the label and graph panel widths together.
        timelineView.setPreferredSize(
                new Dimension(SegmentGraphReprUtil.UTTERANCE_VIEW_LABEL_PANEL_WIDTH + SegmentGraphReprUtil.UTTERANCE_VIEW_GRAPH_PANEL_WIDTH,
                    SegmentGraphReprUtil.UTTERANCE_VIEW_HEADER_FOOTER_HEIGHT));

        // Align both panels to the top.
        overviewWindowButtonPanel.setAlignmentY(0.0f);
        timelineView.setAlignmentY(0.0f);

        sp = new JSplitPane();
        sp.setLeftComponent(overviewWindowButtonPanel);
        sp.setRightComponent(timelineView);
        SignStreamSegmentPanel.leaveArrowKeysToWindow(sp);

        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(sp);
    }

    public void loadDatabaseView()
    {
        //for each field, set to the utteranceview
        //we save the viewoptions and reset them
        utteranceView.getSegmentTemplates().forEach(template -> {
            // Each template's view options are stored under "partition:tier", so a later template
            // with the same names overwrites an earlier one; every template's segment must have a
            // parent field.
            String temporalPartitionName = template.getSegment().getParentField().getTemporalPartition().getLabel();
            String segmentTierName = template.getSegment().getParentField().getSS3GlossWindowSegment().getLabel();
            segmentPanel.getViewOptionsMap().put(temporalPartitionName + ":" + segmentTierName, template.getViewOptions());
        });

        /*
         * Reset the shared utterance and visible ranges.
         */
        SegmentGraphReprUtil.utteranceStart = null;
        // The shared ranges are cleared before the reload below, so loading runs with no utterance
        // or visible range set.
        SegmentGraphReprUtil.utteranceEnd = null;

        SegmentGraphReprUtil.visibleStart = null;
        SegmentGraphReprUtil.visibleEnd = null;

        // refresh database view (by restoring from saved database stored in memory)
        segmentPanel.updateLoadedDatabase();

        // reload the database into the view
        SS3Database db = segmentPanel.getSS3Database();
        segmentPanel.loadDatabase(db);

        //fit the view to the visible area
        int width = segmentPanel.getDatabaseView().getVisibleWidth2();
        segmentPanel.getZoomer().getCoordinateTimeConvertor().resize(width);
        // The convertor is resized before it is fitted, both to the visible width of the database
        // view.
        segmentPanel.getZoomer().getCoordinateTimeConvertor().fit(width);
        
        //collapse the Media Toolbar
        try {
            // A failure here is only printed; the database view is already loaded by then.
            MediaToolBar mToolBar = SS3Singleton.getMediaToolBar(null);
            mToolBar.exitUtterance();
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
        }
    }

    
    public TimelineView getTimelineView()
    {
        return timelineView;
    }

    public JSplitPane getSplitPane()
    {
        return sp;
    }
}
