package edu.bu.signstream.grepresentation.listener;

import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.view.CustomFieldsLabelView;
import edu.bu.signstream.grepresentation.view.GestureFieldsLabelView;
import edu.bu.signstream.grepresentation.view.GlossFieldsLabelView;
import edu.bu.signstream.grepresentation.view.NonManualFieldsLabelView;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.Slider;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Base of the mouse listeners of the utterance view's track groups (non-manual, gloss, gesture,
 * custom). A listener is attached to one group's view ({@link #view()}) but knows all four views
 * and label views, so that a click in one group can clear selections and labels in the others.
 */
public abstract class SignStreamMouseListener extends MouseAdapter {

	protected final SignStreamSegmentPanel segmentPanel;
	protected final SegmentGraphicRepresentation nonManualRep;
	protected final SegmentGraphicRepresentation glossRep;
	protected final SegmentGraphicRepresentation gestureRep;
	protected final SegmentGraphicRepresentation customRep;
	protected final NonManualFieldsLabelView nmLabelView;
	protected final GlossFieldsLabelView glsLabelView;
	protected final GestureFieldsLabelView gesLabelView;
	protected final CustomFieldsLabelView cstLabelView;

	/** The time slider of the views; refreshed on every mouse move, may be null. */
	protected Slider slider;

	public SignStreamMouseListener(SignStreamSegmentPanel segmentPanel,
			SegmentGraphicRepresentation nonManualRep,
			SegmentGraphicRepresentation glossRep,
			SegmentGraphicRepresentation gestureRep,
			SegmentGraphicRepresentation customRep,
			NonManualFieldsLabelView nmLabelView,
			GlossFieldsLabelView glsLabelView,
			GestureFieldsLabelView gesLabelView,
			CustomFieldsLabelView cstLabelView) {
		this.segmentPanel = segmentPanel;
		this.nonManualRep = nonManualRep;
		this.glossRep = glossRep;
		this.gestureRep = gestureRep;
		this.customRep = customRep;
		this.nmLabelView = nmLabelView;
		this.glsLabelView = glsLabelView;
		this.gesLabelView = gesLabelView;
		this.cstLabelView = cstLabelView;
		// May be null here; mouseMoved picks up the current slider later.
		this.slider = segmentPanel != null ? segmentPanel.getSlider() : null;
	}

	/**
	 * @return the view this listener is attached to
	 */
	public abstract SegmentGraphicRepresentation view();

	/**
	 * Marks the label of the wrapper's field as the one being edited, and clears the other labels.
	 */
	protected abstract void highlightLabel(FieldWrapper wrapper);

	/**
	 * Keeps the slider reference current; subclasses then use it for the resize cursor.
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Subclasses that override mouseMoved should call this first, or they work with a stale
		// slider.
		if (segmentPanel != null)
			slider = segmentPanel.getSlider();
	}

	protected boolean isShiftPressed(MouseEvent e) {
		return e.isShiftDown();
	}

	protected boolean isAltPressed(MouseEvent e) {
		return e.isAltDown();
	}

	/**
	 * Only the Control key counts: the meta flag is also set by a right button press.
	 */
	protected boolean isCtrlPressed(MouseEvent e) {
		return e.isControlDown();
	}

	/**
	 * Repaints the four views and their label views.
	 */
	protected void repaintAll() {
		// Any view or label view may be null; the helper skips those.
		repaint(nonManualRep);
		repaint(glossRep);
		repaint(gestureRep);
		repaint(customRep);
		repaint(nmLabelView);
		repaint(glsLabelView);
		repaint(gesLabelView);
		repaint(cstLabelView);
	}

	private static void repaint(Component c) {
		if (c != null)
			c.repaint();
	}

	/**
	 * Clears the selected event of every field wrapper in the four views.
	 */
	protected void unselectAll() {
		for (SegmentGraphicRepresentation rep : new SegmentGraphicRepresentation[] {
				nonManualRep, glossRep, gestureRep, customRep }) {
			// A missing view is skipped, so a listener can be built with fewer than four groups.
			if (rep != null)
				rep.getFieldWrappersCollection().unselectAll();
		}
	}

	/**
	 * Shrinks every magnified hand-shape icon of the wrapper's field back to its small size.
	 *
	 * @return true when at least one icon was shrunk, so the view needs a repaint
	 */
	protected boolean minifyAllHandShapeIcons(FieldWrapper wrapper) {
		// No wrapper or no field means there is nothing to shrink and no repaint is needed.
		if (wrapper == null || wrapper.getField() == null)
			return false;
		boolean minified = false;
		// Entities of any other type are ignored. HandShapeEntity_XYZ is tested first, so an
		// entity of both types is handled only as HandShapeEntity_XYZ.
		for (Object entity : wrapper.getField().getEntities()) {
			if (entity instanceof HandShapeEntity_XYZ) {
				// The loop never stops early, so every magnified icon shrinks even after one has
				// returned true.
				if (((HandShapeEntity_XYZ) entity).minifyAllIcons())
					minified = true;
			} else if (entity instanceof HandShapeEntity) {
				if (((HandShapeEntity) entity).minifyAllIcons())
					minified = true;
			}
		}
		return minified;
	}
}
