package edu.bu.signstream.grepresentation.fields.handShapes.joints;

import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Rectangle;

/**
 * One value of a handshape joint track (selected fingers, spread, thumb contact, ...) at a point in
 * time. The painter draws it as a small mark and records the mark's hit rectangle.
 */
public class JointsEvent extends ChainedEvent {

	/** Where the mark was last drawn; null before the first paint. */
	private Rectangle rect;

	public JointsEvent(SS3Item item, SignStreamSegmentPanel segmentPanel) {
		super(item, segmentPanel);
	}

	public void setRectangle(Rectangle rect) {
		this.rect = rect;
	}

	/** Hit test against the drawn mark (only x counts); before the first paint, the event span. */
	@Override
	public boolean contains(double x) {
		// Before the first paint there is no mark to test, so the event's own time span is used.
		if (rect == null) {
			return super.contains(x);
		}
		// Both edges count as hits. A zero-width mark matches only its exact x.
		return rect.getMinX() <= x && x <= rect.getMaxX();
	}
}
