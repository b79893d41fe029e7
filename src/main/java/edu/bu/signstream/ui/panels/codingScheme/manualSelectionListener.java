package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Follows the selection of the manual table of the field dialog: as {@link SelectionListener},
 * and the selected field's track is marked in the sign group of the segment.
 */
public class manualSelectionListener extends SelectionListener {

    public manualSelectionListener(CSFieldPanel csFieldPanel, SS3CodingScheme scheme, SignStreamSegmentPanel segmentPanel) {
        super(csFieldPanel, scheme, segmentPanel);
    }

    @Override
    protected void fieldSelected(String fieldID) {
        // true picks the sign group. A group row arrives as null and clears the mark there.
        highlightTrack(fieldID, true);
    }
}
