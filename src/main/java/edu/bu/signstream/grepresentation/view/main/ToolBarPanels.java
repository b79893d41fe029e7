package edu.bu.signstream.grepresentation.view.main;

import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The strip above the views that holds the tool bars; for now the media tool bar.
 */
public class ToolBarPanels extends JPanel
{
    private static final long serialVersionUID = 1L;

    private MediaToolBar mediaToolBar = null;

    public ToolBarPanels(SignStreamSegmentPanel segmentPanel)
    {
        // Bars are left-aligned with a 2-pixel horizontal gap and no vertical gap.
        setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    }

    /**
     * Shows the media tool bar, replacing the one shown before.
     */
    public void addMediaToolBar(MediaToolBar mediaToolBar)
    {
        // The old bar has to be removed first, or both would stay in the panel.
        if (this.mediaToolBar != null) {
            remove(this.mediaToolBar);
        }
        this.mediaToolBar = mediaToolBar;
        add(mediaToolBar);
        // Revalidating makes the layout pick up the swapped bar.
        revalidate();
    }

    public MediaToolBar getMediaToolBar()
    {
        return mediaToolBar;
    }
}
