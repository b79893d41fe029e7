package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

/**
 * Follows the selection of the custom table of the field dialog, as {@link SelectionListener}
 * does for the non-manual one (the panel enables Edit and Delete on a custom field row and New
 * Custom Field on the custom group).
 */
public class CustomSelectionListener extends SelectionListener {

    /**
     * This adds nothing to SelectionListener. fieldSelected stays empty, so a custom field marks
     * no track.
     */
    public CustomSelectionListener(CSFieldPanel csFieldPanel, SS3CodingScheme scheme, SignStreamSegmentPanel segmentPanel) {
        super(csFieldPanel, scheme, segmentPanel);
    }
}
