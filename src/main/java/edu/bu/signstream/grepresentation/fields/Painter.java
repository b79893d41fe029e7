/*
 * Draws coded annotation entities onto a Graphics2D strip whose baseline is the Y argument, with
 * every horizontal position taken from an event's start and end time coordinates, which arrive
 * already converted to pixels. Each entity method pulls its phase events (onset, holds, value or
 * text value, offset, relaxed) from the entity's collection and skips any that are null. It picks
 * a color through getValueColor or getHoldColor, then hands each event to a shape primitive and to
 * drawValueLabel. Labels come from the local coding scheme, falling back to the default scheme
 * reached through SS3Singleton. Painting also writes back into the model: text end coordinates,
 * event text and tooltips, hit-test rectangles and sometimes start positions. Because of this,
 * mouse handling that reads them sees the state of the last paint, and the current Graphics2D
 * color carries over between calls unless a method restores it.
 */
package edu.bu.signstream.grepresentation.fields;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field.Alignment;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEvent;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.ChainedApexEvent;
import edu.bu.signstream.grepresentation.fields.apexField.ChainedApexEventsCollection;
import edu.bu.signstream.grepresentation.fields.apexField.ChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.NewChainedApexEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.Compoundable_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.NewGestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapesImageManager_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.NewHandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.EnteredWord;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeSubEntity;
import edu.bu.signstream.grepresentation.fields.handShapes.joints.JointsEvent;
import edu.bu.signstream.grepresentation.fields.handShapes.joints.JointsEventsEntity;
import edu.bu.signstream.grepresentation.fields.movementField.MovementEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.NewChainedEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Time;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * No field of this class is reassigned by any method here, so the only state that carries from one
 * call to the next is what the methods write into the graphics context and the model objects.
 */
public class Painter {

	/**
	 * Top of the color order in both getValueColor and getHoldColor: a selected entity paints its
	 * value and all hold and transition phases in this color, whatever its events say.
	 */
	private Color entitySelectedColor = Color.GREEN;
	/**
	 * Returned when the entity is not selected but the event itself is; drawMovementEntity also
	 * uses it directly for a selected movement event.
	 */
	private Color eventSelectedColor = Color.RED;
	/**
	 * Returned for highlighted events when no selection applies; it has the same value that
	 * getHighlightedColor returns.
	 */
	private Color eventHighlightedColor = Color.BLUE;
	/**
	 * Used only inside the drawOnset overloads for unselected events. It replaces whatever color
	 * the caller set for the duration of that one glyph.
	 */
	private Color onsetUnselectedColor = new Color(14, 140, 58);
	/**
	 * Counterpart used by the drawOffset overloads for unselected events, which restore the
	 * caller's color afterwards.
	 */
	private Color offsetUnselectedColor = Color.BLUE;

	// Gesture label prefixes
	private final String TWO_HANDED_STRING = "(2h)";
	/**
	 * The gesture drawValueLabel prepends these in the order alternating, two-handed, incomplete,
	 * so each later prefix ends up further left. A two-handed incomplete alternating "WAVE"
	 * becomes "INC-(2h)alt.WAVE".
	 */
	private final String INCOMPLETE_STRING = "INC-";
	private final String ALT_HANDS_STRING = "alt.";
	
	// Hand shape icon lineups
	private static final int LINE_UP_HANDSHAPE_ICON_START_TIME = 0;
	/**
	 * Values for the lineUp argument of drawHandShapeEvent. START places the icon's left edge at
	 * the event's start coordinate, END places its right edge there, and MIDDLE centres it on that
	 * coordinate.
	 */
	private static final int LINE_UP_HANDSHAPE_ICON_END_TIME = 1;
	private static final int LINE_UP_HANDSHAPE_ICON_MIDDLE_TIME = 2;

	
	/**
	 * Draws the marker for an event still being created: a 4x4 dot 5 px above the baseline at the
	 * start coordinate. When an end coordinate is known, a line at that same height runs to it; an
	 * end of -1 or less counts as not yet set. The caller's current color is used.
	 */
	public void drawNewEvent(NewChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();

		// Draw event
		g2d.fillOval((int)X1, (int)Y - 5, 4, 4);
		
		// If event has end-time coordinate, draw line to end-time coordinate
		if (X2 > -1) {
			g2d.draw(new Line2D.Double(X1, Y - 5, X2, Y - 5));
		}
		
	}

	/**
	 * Same in-progress marker as the chained-event overload, for an apex event: a dot at the start
	 * plus, once the end coordinate is above -1, a line to it.
	 */
	public void drawNewEvent(NewChainedApexEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();

		// Draw event
		g2d.fillOval((int)X1, (int)Y - 5, 4, 4);
		
		// If event has end-time coordinate, draw line to end-time coordinate
		if (X2 > -1) {
			g2d.draw(new Line2D.Double(X1, Y - 5, X2, Y - 5));
		}

	}
	
	/**
	 * Draws the word in dark gray one pixel above the baseline at its start coordinate, using
	 * whatever font the graphics context already holds.
	 */
	public void drawEnteredWord(EnteredWord word, Graphics2D g2d, double Y, FontMetrics fontMetrics) {
		g2d.setColor(Color.darkGray);
		g2d.drawString(word.getText(), word.getStartCoord(), (int) Y - 1);
	}
	
	/**
	 * Paints each free-text item in red when selected, dark gray otherwise. Before drawing it
	 * stores the item's end coordinate, so code that hit-tests text sees its extent from the last
	 * paint. Items are drawn where they stand, even if they overlap neighbours.
	 */
	public void drawEnteredGlossText(ArrayList<Text_XYZ> textObjects, Graphics2D g2d, double Y, FontMetrics fontMetrics, GlossField glsField) {
		
		// The font is taken from the metrics object so that the widths measured below match the
		// glyphs actually drawn.
		g2d.setFont(fontMetrics.getFont());
		
		for (Text_XYZ text : textObjects) {

			if (text.isSelected()) {
				g2d.setColor(Color.RED);
			}
			else {
				g2d.setColor(Color.DARK_GRAY);
			}
			
			// End equals start plus rendered width; a text starting at 100 that measures 42 px
			// ends at 142.
			double endCoord = text.getStartCoord() + fontMetrics.stringWidth(text.getText());
			
			text.setEndCoord(endCoord);
			
			g2d.drawString(text.getText(), (int) text.getStartCoord(), (int) Y - 1);
			
		}
		
	}
	
	/**
	 * Like drawEnteredGlossText, but keeps a text from running into the next entity or text in the
	 * gloss field. If it fits, it is drawn as is. If not, and something lies to its left, it is
	 * moved to 5 px after that item's start. Otherwise only a one-character placeholder is drawn.
	 * Moving a text changes its stored start coordinate, so the shift persists into later paints
	 * and hit tests.
	 */
	public void drawEnteredGlossTextNew(ArrayList<Text_XYZ> textObjects, Graphics2D g2d, double Y, FontMetrics fontMetrics, GlossField glsField) {
		
		g2d.setFont(fontMetrics.getFont());
		
		for (Text_XYZ text : textObjects) {

			if (text.isSelected()) {
				g2d.setColor(Color.RED);
			}
			else {
				g2d.setColor(Color.DARK_GRAY);
			}

			double textStartCoord = text.getStartCoord();
			int textWidth = fontMetrics.stringWidth(text.getText());
			
			
			// The gloss field reports the start of whatever entity or text follows this
			// coordinate, and a negative value when nothing follows.
			double nextEventStartCoord = glsField.getNextEntityOrTextStartCoord(text.getStartCoord());

			// With nothing after it, the text is drawn at full width. The break then ends the
			// loop, so later items in the list are not visited in this call.
			if (nextEventStartCoord < 0) {
				double endCoord = text.getStartCoord() + fontMetrics.stringWidth(text.getText());

				text.setEndCoord(endCoord);
				
				g2d.drawString(text.getText(), (int) text.getStartCoord(), (int) Y - 1);
				
				break;
			}
			
			// Determine the available space between the text event and next entity or text event
			double availableWidth = nextEventStartCoord - textStartCoord;

System.out.println("textStartCoord = " + textStartCoord + ", textWidth = " + textWidth + ", nextEventStartCoord = " + nextEventStartCoord + ", availableWidth = " + availableWidth);

			if (availableWidth < textWidth) {
				// The gloss text label will not fit in the remaining available space between the next event and current text event
System.err.println("availableWidth = " + availableWidth);
				// Start of the nearest item before this text, used to decide whether the text can
				// be slid left.
				double prevEventStartCoord = glsField.getPrevEntityOrTextStartCoord(text.getStartCoord());
				
				// When there is room to move left, the word's start coordinate is moved to 5
				// pixels after the previous item and the word is drawn there.
				if (prevEventStartCoord < text.getStartCoord()) {
					// The previous event or text starts before the current text, so move the current 
					// text start coord to just after the start of the previous event or text.
					double newStartCoord = prevEventStartCoord + 5;
					// Writing the new start back means the next paint measures from 155, not from
					// the original position.
					text.setStartCoord(newStartCoord);
					
					text.setEndCoord(newStartCoord + textWidth);
					
					g2d.drawString(text.getText(), (int) newStartCoord, (int) Y - 1);
				}
				else {
					// Draw a short placeholder instead of the full text
					String shortTxt = "&";
					// The stored end covers only the placeholder's width, so the clickable area
					// shrinks to match what is visible.
					double endCoord = text.getStartCoord() + fontMetrics.stringWidth(shortTxt);
					
					text.setEndCoord(endCoord);
					
					g2d.drawString(shortTxt, (int) text.getStartCoord(), (int) Y - 1);
					
				}
			}
			else {
				// The text fits in the space available, so it keeps its position and its end is
				// start plus full width.
				double endCoord = text.getStartCoord() + fontMetrics.stringWidth(text.getText());
	
				text.setEndCoord(endCoord);
				
				g2d.drawString(text.getText(), (int) text.getStartCoord(), (int) Y - 1);
			}
					
		}
		
	}
	
	/**
	 * Paints an apex entity in the order onset, text value, value, offset, each only when present.
	 * For the text value and the value, a color set on the entity's field takes precedence over
	 * the selection and highlight colors from getValueColor. The neighbouring entities are passed
	 * through to the label drawing unchanged.
	 */
	public void drawApexEntity(ApexChainedApexEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		Field field = entity.getField();
		ChainedApexEventsCollection collection = entity.getChainedApexEventsCollection();
		ChainedApexEvent onset = collection.getOnsetEvent();	
		ChainedApexEvent value = collection.getValueEvent();
		ApexChainedApexEvent glossValue = collection.getTextValueEvent();
		ChainedApexEvent offset = collection.getOffsetEvent();
		
		Color color;
		
		// Is the entity selected?
		boolean selected = entity.isSelected();

		if (onset != null) {
			// Onset and offset take the hold color: green for a selected entity, red or blue for a
			// selected or highlighted event, otherwise the coding scheme's base color.
			g2d.setColor(getHoldColor(onset, selected));
			drawOnset(onset, g2d, Y);
		}

		if (glossValue != null) {
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				g2d.setColor(entity.getField().getColor());
			}	
			else {
				g2d.setColor(getValueColor(glossValue, selected, entity.isHighlighted(), fieldID, field));
			}
			
			// drawTextValue picks its own value color again and then draws the bar and the label.
			drawTextValue(entity, glossValue, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
		}
		if (value != null) {
			color = null;
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				color = entity.getField().getColor();
			}	
			else {
				color = getValueColor(value, selected, entity.isHighlighted(), fieldID, field);
			}
			g2d.setColor(color);
			drawValue(value, g2d, Y);
			// The label goes after the bar so that the text is painted over the line.
			drawValueLabel(value, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
		}
		if (offset != null) {
			g2d.setColor(getHoldColor(offset, selected));
			drawOffset(offset, g2d, Y);	
		}
	}
	
	/**
	 * Gloss variant of the entity painter. It adds initial and final holds, a red "+" between this
	 * entity and the one it is compounded with, and lock marks at both ends of the text value or
	 * value. The text value is locked only by the left-right flag; the value shows both the
	 * left-right and the gloss-phonology flags.
	 */
	public void drawGlossEntity(GlossChainedEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {

		Field field = entity.getField();
		ChainedEventsCollection collection = entity.getChainedEventsCollection();
		ChainedEvent onset = collection.getOnsetEvent();	
		ChainedEvent initialHold = collection.getInitialHoldEvent();
		ChainedEvent value = collection.getValueEvent();
		GlossChainedEvent glossValue = collection.getTextValueEvent();
		ChainedEvent finalHold = collection.getFinalHoldEvent();
		ChainedEvent offset = collection.getOffsetEvent();
		
		Color color;
		
		// Is the entity selected?
		boolean selected = entity.isSelected();

		// The "+" is placed halfway across the gap between the end of the compound partner and
		// this entity's start. With a partner ending at 100 and this entity starting at 120, x is
		// 110 and the string is drawn from 106, 4 px left, to sit near the middle.
		if (entity.isStartCompound()) {
			Compoundable_XYZ cmp = entity.getStartCompound();
			double coord = cmp.getEndTimeCoordinate();
			double x = coord + (entity.getStartTimeCoordinate() - coord)/2;
			// Save current color
			Color saveColor = g2d.getColor();
			g2d.setColor(Color.RED);
			g2d.drawString("+", (int)x - 4, (int)Y);
			g2d.setColor(saveColor);
		}
		if (onset != null) {
			g2d.setColor(getHoldColor(onset, selected));
			drawOnset(onset, g2d, Y);
		}
		if (initialHold != null) {
			g2d.setColor(getHoldColor(initialHold, selected));
			drawInitialHold(initialHold, g2d, Y);
		}
		if (glossValue != null) {
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				g2d.setColor(entity.getField().getColor());
			}	
			else {
				g2d.setColor(getValueColor(glossValue, selected, entity.isHighlighted(), fieldID, field));
			}
			drawTextValue(entity, glossValue, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
			boolean isLockedLeftRightAlignments = entity.isLockedLeftRightAlignments();
			// Single-flag lock marks at both ends of the text value; nothing is drawn when the
			// left-right alignments are unlocked.
			drawLock(g2d, (int) glossValue.getStartTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments);
			drawLock(g2d, (int) glossValue.getEndTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments);
		}
		if (value != null) {
			color = null;
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				color = entity.getField().getColor();
			}	
			else {
				color = getValueColor(value, selected, entity.isHighlighted(), fieldID, field);
			}
			g2d.setColor(color);
			drawValue(value, g2d, Y);
			drawValueLabel(value, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
			
			boolean isLockedLeftRightAlignments = entity.isLockedLeftRightAlignments();
			boolean isLockedGlossPhonAlignments = entity.isLockedGlossPhonAlignments();
			// Two-flag lock marks: a stem when either flag is set, a lower chevron for left-right
			// locking and an upper one for gloss-phonology locking.
			drawLock(g2d, (int) value.getStartTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments, isLockedGlossPhonAlignments);
			drawLock(g2d, (int) value.getEndTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments, isLockedGlossPhonAlignments);
		}
		if (finalHold != null) {
			g2d.setColor(getHoldColor(finalHold, selected));
			drawFinalHold(finalHold, g2d, Y);
		}
		if (offset != null) {
			g2d.setColor(getHoldColor(offset, selected));
			drawOffset(offset, g2d, Y);	
		}
	}
	
	public void drawEntity(ChainedApexEventsEntity entity, Graphics2D g2d,
			double Y, FontMetrics fontMetrics, String fieldID,
			EventsEntity previousEntity, EventsEntity followingEntity) {
		
	}
	
	/**
	 * General chained-entity painter with the full sequence onset, initial hold, text value,
	 * value, final hold, offset, and no compound marker. Lock marks are added only on the dominant
	 * and non-dominant hand fields, and only when gloss-phonology alignment is locked.
	 */
	public void drawEntity(ChainedEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		Field field = entity.getField();
		ChainedEventsCollection collection = entity.getChainedEventsCollection();
		ChainedEvent onset = collection.getOnsetEvent();	
		ChainedEvent initialHold = collection.getInitialHoldEvent();
		ChainedEvent value = collection.getValueEvent();
		GlossChainedEvent glossValue = collection.getTextValueEvent();
		ChainedEvent finalHold = collection.getFinalHoldEvent();
		ChainedEvent offset = collection.getOffsetEvent();
		
		Color color;
		
		// Is the entity selected?
		boolean selected = entity.isSelected();

		if (onset != null) {
			g2d.setColor(getHoldColor(onset, selected));
			drawOnset(onset, g2d, Y);
		}
		if (initialHold != null) {
			g2d.setColor(getHoldColor(initialHold, selected));
			drawInitialHold(initialHold, g2d, Y);
		}
		if (glossValue != null) {
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				g2d.setColor(entity.getField().getColor());
			}	
			else {
				g2d.setColor(getValueColor(glossValue, selected, entity.isHighlighted(), fieldID, field));
			}
			drawTextValue(entity, glossValue, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
		}
		if (value != null) {
			color = null;
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				color = entity.getField().getColor();
			}	
			else {
				color = getValueColor(value, selected, entity.isHighlighted(), fieldID, field);
			}
			g2d.setColor(color);
			drawValue(value, g2d, Y);
			drawValueLabel(value, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
		}
		if (finalHold != null) {
			g2d.setColor(getHoldColor(finalHold, selected));
			drawFinalHold(finalHold, g2d, Y);
		}
		if (offset != null) {
			g2d.setColor(getHoldColor(offset, selected));
			drawOffset(offset, g2d, Y);	
		}
		
		// Field IDs are compared ignoring case. The lock uses the value event, or the text value
		// when there is no value.
		if ((fieldID.equalsIgnoreCase(Util.DOM_HAND_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_HAND_FIELD_ID)) && entity.isLockedGlossPhonAlignments()) {
			Event v = entity.getValueOrTextValueEvent();

			drawLock(g2d, (int) v.getStartTimeCoordinate(), (int) Y, Color.BLUE, entity.isLockedGlossPhonAlignments());
			drawLock(g2d, (int) v.getEndTimeCoordinate(), (int) Y, Color.BLUE, entity.isLockedGlossPhonAlignments());
		}
		
	}
	
	/**
	 * Gesture-collection painter. It maps preparation to the onset glyph, prestroke hold to the
	 * initial hold, poststroke hold to the final hold, and retraction to the offset. A relaxed
	 * phase is drawn last as a dashed line ending in an arrow.
	 */
	public void drawEntity(GestureChainedEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, GestureChainedEventsEntity previousEntity, GestureChainedEventsEntity followingEntity) {
		Field field = entity.getField();
		GestureChainedEventsCollection collection = entity.getGestureChainedEventsCollection();
		GestureChainedEvent onset = collection.getPreparationEvent();
		GestureChainedEvent initialHold = collection.getPrestrokeHoldEvent();
		GestureChainedEvent value = collection.getValueEvent();
		GestureEvent glossValue = collection.getTextValueEvent();
		GestureChainedEvent finalHold = collection.getPoststrokeHoldEvent();
		GestureChainedEvent offset = collection.getRetractionEvent();
		GestureChainedEvent relaxed = collection.getRelaxedEvent();
		
		Color color;
		
		// Is the entity selected?
		boolean selected = entity.isSelected();

		if (onset != null) {
			g2d.setColor(getHoldColor(onset, selected));
			drawOnset(onset, g2d, Y);
		}
		if (initialHold != null) {
			g2d.setColor(getHoldColor(initialHold, selected));
			drawInitialHold(initialHold, g2d, Y);
		}
		if (glossValue != null) {
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				g2d.setColor(entity.getField().getColor());
			}	
			else {
				g2d.setColor(getValueColor(glossValue, selected, entity.isHighlighted(), fieldID, field));
			}
			drawTextValue(entity, glossValue, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
		}
		if (value != null) {
			color = null;
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				color = entity.getField().getColor();
			}	
			else {
				color = getValueColor(value, selected, entity.isHighlighted(), fieldID, field);
			}
			g2d.setColor(color);
			drawValue(value, g2d, Y);
			drawValueLabel(value, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
		}
		if (finalHold != null) {
			g2d.setColor(getHoldColor(finalHold, selected));
			drawFinalHold(finalHold, g2d, Y);
		}
		if (offset != null) {
			g2d.setColor(getHoldColor(offset, selected));
			drawOffset(offset, g2d, Y);	
		}
		if (relaxed != null) {
			g2d.setColor(getHoldColor(relaxed, selected));
			drawRelaxed(relaxed, g2d, Y);	
		}
		
		// Only the dominant and non-dominant gesture-hand fields show the gesture-phonology lock,
		// at both ends of the value or text value.
		if ((fieldID.equalsIgnoreCase(Util.DOM_GESTURE_HAND_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_GESTURE_HAND_FIELD_ID)) && entity.isLockedGesturePhonAlignments()) {
			Event v = entity.getValueOrTextValueEvent();

			drawLock(g2d, (int) v.getStartTimeCoordinate(), (int) Y, Color.BLUE, entity.isLockedGesturePhonAlignments());
			drawLock(g2d, (int) v.getEndTimeCoordinate(), (int) Y, Color.BLUE, entity.isLockedGesturePhonAlignments());
		}
		
	}
	
	/**
	 * Draws nothing unless locked. When locked, it draws a 6 px vertical stem from y-14 to y-8,
	 * closed by four strokes into a diamond 6 px wide at y-11. It saves and restores the color so
	 * the blue does not leak.
	 */
	public void drawLock(Graphics2D g2d, int x, int y, Color color, boolean locked) {
		if (locked) {
			// Save current color
			Color saveColor = g2d.getColor();
			
			g2d.setColor(color);
		
			// Draw a lock at the coord
			g2d.drawLine(x, y - 14, x, y - 8);
			// The lower pair of strokes meets at the foot of the stem and the upper pair at its
			// top.
			g2d.drawLine(x - 3, y - 11, x, y - 8);
			g2d.drawLine(x + 3, y - 11, x, y - 8);
			
			g2d.drawLine(x - 3, y - 11, x, y - 14);
			g2d.drawLine(x + 3, y - 11, x, y - 14);
		
			// Restore color
			g2d.setColor(saveColor);
		}
	}
	
	/**
	 * Two-flag lock mark. Only the stem uses the given color, because the color is restored before
	 * the chevrons are drawn, so the chevrons take the caller's color. Left-right alone gives a
	 * stem with a V below, gloss-phonology alone a stem with an inverted V above, and both give
	 * the full diamond.
	 */
	public void drawLock(Graphics2D g2d, int x, int y, Color color, boolean isLockedLeftRightAlignments, boolean isLockedGlossPhonAlignments) {
		
		// Save current color
		Color saveColor = g2d.getColor();
		
		if (isLockedLeftRightAlignments || isLockedGlossPhonAlignments) {
			g2d.setColor(color);
			g2d.drawLine(x, y - 14, x, y - 8);
		}

		// Restore original color
		g2d.setColor(saveColor);
			
		if (isLockedLeftRightAlignments) {
			// Draw a lock at the coord
			g2d.drawLine(x - 3, y - 11, x, y - 8);
			g2d.drawLine(x + 3, y - 11, x, y - 8);
		}
		
		if (isLockedGlossPhonAlignments) {
			g2d.drawLine(x - 3, y - 11, x, y - 14);
			g2d.drawLine(x + 3, y - 11, x, y - 14);
		}
		
	}
	
	/**
	 * Draws a presentation entity as a bracket: a doubled line at Y and Y+1 with end ticks from
	 * Y-2 to Y+3, black or red when selected. The label is cut to fit the span by
	 * Util.getAdjustedLabel and centred in dark gray. For example, a span from 100 to 200 with a
	 * 40 px label draws it at 100 + (100 - 40) / 2 = 130.
	 */
	public void drawPresentationEntity(PresentationEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics) {
		PresentationEvent event = entity.getEvent();
		// Determine the appropriate color for the word
		g2d.setColor(Color.BLACK);
		if (entity.isSelected()) {
			g2d.setColor(Color.RED);
		}
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		g2d.draw(new Line2D.Double(X1, Y + 1 , X2, Y + 1));
		g2d.draw(new Line2D.Double(X1, Y - 2 , X1, Y + 3));
		g2d.draw(new Line2D.Double(X2, Y - 2, X2, Y + 3)); 

		String label = event.getText();

		label = Util.getAdjustedLabel(event.getText(), fontMetrics, (int) (X2 - X1));

		g2d.setColor(Color.DARK_GRAY);
		
		// A null from the label shortener is drawn as an empty string, so the centring arithmetic
		// never sees null.
		label = label == null ? "" : label;
		int lenght = fontMetrics.stringWidth(label);
		double dX = X1 + ((X2 - X1 - lenght) / 2);
		g2d.drawString(label, (int) dX, (int)Y - 1);
	}

	/**
	 * Shared path for a text value: value color from getValueColor (with field and coding-scheme
	 * fallbacks), then the value bar, then the label. The three overloads differ only in the event
	 * and entity types. That choice decides which drawValueLabel runs; the gesture one adds the
	 * gesture prefixes and suffix.
	 */
	public void drawTextValue(EventsEntity entity, GlossChainedEvent glossValue, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		Field field = entity.getField();
		// Determine the appropriate value color
		Color color = getValueColor(glossValue, entity.isSelected(), entity.isHighlighted(), fieldID, field);
		g2d.setColor(color);
		drawValue(glossValue, g2d, Y);
		drawValueLabel(glossValue, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
	}
	
	public void drawTextValue(GestureChainedEventsEntity entity, GestureEvent glossValue, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, GestureChainedEventsEntity previousEntity, GestureChainedEventsEntity followingEntity) {
		Field field = entity.getField();
		// Determine the appropriate value color
		Color color = getValueColor(glossValue, entity.isSelected(), entity.isHighlighted(), fieldID, field);
		g2d.setColor(color);
		drawValue(glossValue, g2d, Y);
		drawValueLabel(glossValue, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
	}
	
	public void drawTextValue(EventsEntity entity, ApexChainedApexEvent glossValue, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		Field field = entity.getField();
		// Determine the appropriate value color
		Color color = getValueColor(glossValue, entity.isSelected(), entity.isHighlighted(), fieldID, field);
		g2d.setColor(color);
		drawValue(glossValue, g2d, Y);
		drawValueLabel(glossValue, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
	}
	
	/**
	 * Draws each movement event as a bracket labelled from the default coding scheme. The value ID
	 * is dug out of the event ID, which is split on "#" into tokens of the form "field.value". The
	 * first token whose field part is "5" supplies the value ID. For example, "3.2#5.7" gives
	 * tokens "3.2" and "5.7", so the value ID is "7" and the label is value "7" of field "5".
	 * Nothing is drawn when the entity has no events.
	 */
	public void drawMovementEntity(MovementEntity entity, Graphics2D g2d, FontMetrics fontMetrics, double Y, String fieldID) {
		boolean selected = entity.isSelected();
		
		if (entity.getFirstEvent() == null) {
			return;
		}
		
		Color color = getValueColor(entity, selected, entity.isHighlighted(), fieldID, entity.getField());
		g2d.setColor(color);
		ArrayList events = entity.getEvents();
		
		for (int i = 0; i < events.size(); i++) {
			ChainedEvent event = (ChainedEvent) events.get(i);
			String id = event.getID();
			StringBuffer sbLabel = new StringBuffer();
		    StringTokenizer tk = new StringTokenizer(id, "#");
		    // This default value ID is used when no token names field "5".
		    String vID = "0";
		    while (tk.hasMoreTokens()) {
		    	String token = tk.nextToken();
		    	StringTokenizer tk1 = new StringTokenizer(token, ".");
		    	String cID = tk1.nextToken();
		    	if (cID.equalsIgnoreCase("5")) {
		    		vID = tk1.nextToken();
		    		break;
		    	}
		    }

		    // The scheme is fetched again on each pass through the loop. The returned value is
		    // dereferenced at once, so field "5" must define the value ID.
		    SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();		    
		    SS3FieldValue value = codingScheme.getValueCollectionSS3FieldValue("5", vID);
		    sbLabel.append(value.getLabelOrName());
			
			// A selected event is drawn in the event-selection red and the others in the entity's
			// value color. The label below is always dark gray.
			if (event.isSelected()) {
				g2d.setColor(eventSelectedColor);
			}
			else {
				g2d.setColor(color);
			}
			double X1 = event.getStartTimeCoordinate();
			double X2 = event.getEndTimeCoordinate();
		
			// Time line
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
			
			// Boundaries
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2, Y + 1));
			// End ticks from two pixels above to three below the baseline mark the event's extent.
			g2d.draw(new Line2D.Double(X1, Y - 2 , X1, Y + 3));
			g2d.draw(new Line2D.Double(X2, Y - 2, X2, Y + 3));

			// Label
			g2d.setColor(Color.DARK_GRAY);
			String label = sbLabel.toString();
			int lenght = fontMetrics.stringWidth(label);
			// Centres the label on the span: from 50 to 150 with a 30 px label, it starts at 85. A
			// label wider than the span starts left of X1.
			double dX = X1 + ((X2 - X1 - lenght) / 2);
			g2d.drawString(label, (int) dX, (int)Y - 1);
		}
	}
	
	/**
	 * Draws a joints entity as a base line at Y+1 across its whole span, in the entity's own color
	 * when it has one. Each event is a 10x3 marker with a label centred over it. Every marker also
	 * stores a hit rectangle 10 px wide and 30 px high at y=1, and takes its text and tooltip from
	 * the coding scheme field for fieldID when a value matches. Null entries in the event list are
	 * skipped.
	 */
	public void drawEntityWithMultipleEvents(JointsEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID) {
		ArrayList events = entity.getEvents();
		boolean selected = entity.isSelected();
		SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		Color color = entity.getColor();
		if (color != null) {
			g2d.setColor(color);
		}
		
		g2d.draw(new Line2D.Double(entity.getStartTimeCoordinate(), Y + 1, entity.getEndTimeCoordinate(), Y + 1));
		
		for (int i = 0; i < events.size(); i++) {
			JointsEvent event = (JointsEvent) events.get(i);
		
			if (event != null) {
				color = getValueColor(event, selected, entity.isHighlighted(), fieldID, entity.getField());
				g2d.setColor(color);
				double X1 = event.getStartTimeCoordinate();
				// The label span is fixed before the last-event shift below. The last event
				// therefore gets a 20 px label span centred on its own coordinate, while the
				// others get 10 px.
				double X2 = X1 + 10;
		
				// The final marker is moved 10 px left so it ends at its coordinate instead of
				// starting there. A last event at 300 gets a marker from 290 to 300, and a 30 px
				// label is drawn from 290 + (20 - 30) / 2 = 285. A middle event at 100 gets its
				// label from 100 + (10 - 30) / 2 = 90.
				if (i == events.size() - 1) {
					X1 -= 10;
				}
				
				// The marker itself is red when selected and dark gray otherwise, whatever value
				// color was picked just before.
				if (event.isSelected()) {
					g2d.setColor(Color.red);
				}
				else {
                    g2d.setColor(Color.DARK_GRAY);	
				}	
				g2d.fillRect((int)X1, (int)Y - 1, 10, 3);
				event.setRectangle(new Rectangle((int) (X1 - 1), 1, 10, 30));
		
				String valueID = event.getID();
				SS3FieldValue csValue = codingScheme.getField(fieldID) != null ? codingScheme.getField(fieldID).getFieldValue(valueID) : null;
				
				if (csValue != null) {
					event.setText(csValue.getLabelOrName());
					event.setToolTipText(csValue.getName());
					// The label is drawn black when a coding-scheme value was found. Otherwise it
					// keeps the marker's red or dark gray.
					g2d.setColor(Color.BLACK);
				}			
				
				String label = event.getText() == null ? "" : event.getText();
		
				int lenght = fontMetrics.stringWidth(label);
				double dX = X1 + ((X2 - X1 - lenght) / 2);
				g2d.drawString(label, (int) dX, (int)Y - 2);
			}
		}
	}
	
	/**
	 * Draws a hand-shape entity as icons along a rail. It returns early with no events or no
	 * sub-entities, then makes sure every event has its large and small images. A zero-length
	 * entity draws only its first icon, centred. Two events sharing one image may be merged into a
	 * single picture by drawTwoIdenticalHandshapes. Otherwise the first sub-entity's events get a
	 * line at Y-5, with icons lined up by start except the last, which is lined up by end. The
	 * remaining sub-entities and any entity still being created get double base lines. Finally one
	 * magnified icon is painted at full size on top.
	 */
	public void drawHandShapeEntity(HandShapeEntity entity, Graphics2D g2d, double Y, String fieldID) {
		if (entity.getFirstEvent() == null) {
			return;
		}
		if (! entity.hasSubEntities()) {
			return;
		}
		
		loadHandShapeIcons(entity, fieldID);
		
		
		HandShapeEvent_XYZ magnifiedEvent = null;
		
		Color color;
		
		// Equal start and end times mean the entity spans no time, so there is no room for a rail
		// and only one icon is drawn, centred on the instant.
		if (entity.getFirstEvent().getStartTimeInfo().doubleValue() == entity.getLastHandShapeEvent().getEndTimeInfo().doubleValue()) {
			
			ArrayList<HandShapeSubEntity> subEntities = entity.getSubEntities();
			
			// The first sub-entity holds the entity's own events; the rest, from index 1 on, are
			// drawn separately below.
			HandShapeSubEntity superEntity = subEntities.get(0);
			
			if (superEntity.getEvents().isEmpty()) {
				return;
			}
			
			// Value-color order applies here: entity selection, event selection, highlight, event
			// color, field color, scheme color. A selected first sub-entity overrides that with
			// red.
			Color entityColor = getValueColor(entity, entity.isSelected(), entity.isHighlighted(), fieldID, entity.getField());
			color = entityColor;
			if (superEntity.isSelected()) {
				color = Color.RED;
			} 
			superEntity.getFirstEvent();
			HandShapeEvent_XYZ event = (HandShapeEvent_XYZ) superEntity.getFirstEvent();
			g2d.setColor(color);
			drawHandShapeEvent(event, entity, entity.getEventsIterator(), LINE_UP_HANDSHAPE_ICON_MIDDLE_TIME, g2d, Y);
			return;
		}
		
		// Two identical hand shapes are drawn as a single image
		if (drawTwoIdenticalHandshapes(entity, fieldID, g2d, Y)) {
			return;
		}
		
		EventsIterator eventsIterator = entity.getEventsIterator();
		
		Color entityColor = getValueColor(entity, entity.isSelected(), entity.isHighlighted(), fieldID, entity.getField());
		color = entityColor;
		g2d.setColor(color);
		
		ArrayList<HandShapeSubEntity> subEntities = entity.getSubEntities();
		
		HandShapeSubEntity superEntity = subEntities.get(0);
		
		if (superEntity.getEvents().isEmpty()) {
			return;
		}
		
		if (superEntity.isSelected()) {
			color = Color.RED;
		}
		else {
			color = entityColor;
		}
		

		// This rail is drawn in the entity color set just above; red for a selected first
		// sub-entity takes effect only from the icons on.
		g2d.draw(new Line2D.Double(superEntity.getStartTimeCoordinate(), Y - 5, superEntity.getEndTimeCoordinate(), Y - 5));	
		g2d.draw(new Line2D.Double(superEntity.getStartTimeCoordinate() + 2, Y - 5, superEntity.getEndTimeCoordinate() - 2, Y - 5));
		ArrayList<HandShapeEvent_XYZ> superEvents = superEntity.getEvents();
		
		HandShapeEvent_XYZ superEntityLastEvent = (HandShapeEvent_XYZ) superEntity.getLastEvent();
		

		g2d.setColor(color);
		
		boolean drawImageOriginalSize;
		
		// Draw superEntity
		for (int i = 0; i < superEvents.size() - 1; i++) {

			HandShapeEvent_XYZ event = superEvents.get(i);
			
			// A false return means the icon did not appear at full size: it became a stub, or the
			// small image in end or middle lineup. A magnified event in that state is remembered,
			// the last such one wins, and it is redrawn at full size after all other icons.
			drawImageOriginalSize = drawHandShapeEvent(event, entity, eventsIterator, LINE_UP_HANDSHAPE_ICON_START_TIME, g2d, Y);
			if (event.isMagnifiedImage() && (! drawImageOriginalSize)) {
				magnifiedEvent = event;
			}
		}
		
		drawImageOriginalSize = drawHandShapeEvent(superEntityLastEvent, entity, eventsIterator, LINE_UP_HANDSHAPE_ICON_END_TIME, g2d, Y);
		if (superEntityLastEvent.isMagnifiedImage() && (! drawImageOriginalSize)) {
			magnifiedEvent = superEntityLastEvent;
		}
		
		NewHandShapeEntity_XYZ newEntity = entity.getNewHandShapeEntity();
		
		// A hand shape still being created gets the same double base line between its start and
		// end coordinates, in the current selection-based color.
		if (newEntity != null) {
			g2d.setColor(color);
			drawSubEntityBaseLine(newEntity.getStartTimeCoord(), newEntity.getEndTimeCoord(), (int) Y, g2d);		
		}
		
		// Later sub-entities each get their own rail and icons, red when selected, else the entity
		// color.
		for (int i = 1; i < subEntities.size(); i++) {
			HandShapeSubEntity subEntity = subEntities.get(i);
			
			if (subEntity.isSelected()) {
				color = Color.RED;
			}
			else {
				color = entityColor;
			}
			
			g2d.setColor(color);
			
			// Draw subEntity
			drawSubEntityBaseLine((int) subEntity.getStartTimeCoordinate(), (int) subEntity.getEndTimeCoordinate(), (int) Y, g2d);
			
			Event subEntityLastEvent = subEntity.getLastEvent();
			
			ArrayList subEvents = subEntity.getEvents();
			for (int j = 0; j < subEvents.size(); j++) {
				HandShapeEvent_XYZ sEvent = (HandShapeEvent_XYZ) subEvents.get(j);
				
				int lineByStartCoord = LINE_UP_HANDSHAPE_ICON_START_TIME;
				
				// Each sub-entity's final event is right-aligned on its coordinate so its icon
				// stays inside the sub-entity's span.
				if (sEvent == subEntityLastEvent) {
					lineByStartCoord = LINE_UP_HANDSHAPE_ICON_END_TIME;
				}
		
				// Draw the hand shape event
				g2d.setColor(color);
				drawImageOriginalSize = drawHandShapeEvent(sEvent, entity, eventsIterator, lineByStartCoord, g2d, Y);
				if (sEvent.isMagnifiedImage() && (! drawImageOriginalSize)) {
					magnifiedEvent = sEvent;
				}
			}
			
		}
		
		// The magnified icon is the large image scaled to 23 px high, centred on its event's span,
		// with a one-pixel frame and a white background, painted last so it sits over the others.
		// For example, a span from 100 to 160 has its middle at 130; a 39 px image gives width1 40
		// and a start of 110.
		if (magnifiedEvent != null) {
			Image img = magnifiedEvent.getLargeImage();

			Image image = img.getScaledInstance(img.getWidth(entity), 23, Image.SCALE_AREA_AVERAGING);
			int width1 = image.getWidth(entity) + 1;
			int height1 = image.getHeight(entity) + 1;
			double w = magnifiedEvent.getEndTimeCoordinate() - magnifiedEvent.getStartTimeCoordinate();
			double w1 = magnifiedEvent.getStartTimeCoordinate() + w / 2;
			double startCoord = w1 - width1 / 2;
			g2d.drawRect((int) (startCoord - 1), (int) Y - 18 - 1, width1, height1);			
			g2d.drawImage(image, (int) startCoord, (int) Y - 18, Color.WHITE, entity);									
		}
		
	}
	
	/**
	 * Merges a two-event entity whose events share an image ID (compared ignoring case) into one
	 * picture sized to the entity's span. It compares the span length with the small and large
	 * image widths, lS and lL. For example, with lS = 20 and lL = 30: 18 px shrinks the small
	 * image (18 is at least 16), 24 px stretches the small image (24 is at most 24), 27 px shrinks
	 * the large one, and 35 px stretches the large one (at most 39). It returns false so that the
	 * caller draws normally when the span is under 0.8 lS or at least 2 lS. The cases that draw
	 * give the events one rectangle covering the span at y=1, 23 px high.
	 */
	private boolean drawTwoIdenticalHandshapes(HandShapeEntity entity, String fieldID, Graphics2D g2d, double Y) {

		ArrayList events = entity.getEvents();
		if (events.size() != 2) {
			return false;
		}
		
		HandShapeEvent_XYZ event1 = (HandShapeEvent_XYZ) events.get(0);
		HandShapeEvent_XYZ event2 = (HandShapeEvent_XYZ) events.get(1);
		
		if (! event1.getImageID().equalsIgnoreCase(event2.getImageID())) {
			return false;
		}
		
		// Both images are loaded again here. The loader skips events that already have both, so a
		// repeat costs only the lookups.
		loadHandShapeIcons(entity, fieldID);
		
		double lenght = entity.getEndTimeCoordinate() - entity.getStartTimeCoordinate();
		
		Image imgL = event1.getLargeImage();
		Image imgS = event1.getSmallImage();
		
		int lL = imgL.getWidth(entity);
		int lS = imgS.getWidth(entity);
		
		// Tolerances: the small image may shrink to 80% or grow to 120% of its width, and the
		// large one may grow to 130%, before the next option is tried.
		int lLR2 = (int) (lL * 1.3); 
		int lSR1 = (int) (lS * 0.8);
		int lSR2 = (int) (lS * 1.2);
		
		if (lenght == lS) {
			//
			// We can reuse the small image
			//
			g2d.drawImage(imgS, (int) entity.getStartTimeCoordinate(), (int) Y - 18, Color.WHITE, entity);
			event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
			event2.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
			return true;
		}
		
		// Below 0.8 lS even the shrunk small image would be too squeezed, so the method gives up
		// and each event is drawn separately.
		if (lenght < lS) {
			if (lenght >= lSR1) {
				//
				// We can reduce the size of the small image
				//
				Image resizedSmallImage = imgS.getScaledInstance((int) lenght, 23, Image.SCALE_AREA_AVERAGING);
				g2d.drawImage(resizedSmallImage, (int) entity.getStartTimeCoordinate(), (int) Y - 18, Color.WHITE, entity);
				event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
				event2.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
				return true;
			}
			return false;
		}
		
		
		// Between the two widths: stretch the small image while it stays within 120%, else shrink
		// the large image to fit.
		if (lenght < lL) {
			if (lenght <= lSR2) {
				//
				// We can enlarge the small image
				//
				Image resizedSmallImage = imgS.getScaledInstance((int) lenght, 23, Image.SCALE_AREA_AVERAGING);
				g2d.drawImage(resizedSmallImage, (int) entity.getStartTimeCoordinate(), (int) Y - 18, Color.WHITE, entity);
				event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
				event2.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));

				return true;
			}	
			
			Image resizedLargeImage = imgL.getScaledInstance((int) lenght, 23, Image.SCALE_AREA_AVERAGING);
			g2d.drawImage(resizedLargeImage, (int) entity.getStartTimeCoordinate(), (int) Y - 18, Color.WHITE, entity);
			event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
			event2.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
			return true;
			
		}
		
		if (lenght == lL) {
			//
			// We can reuse the Large image
			//
			g2d.drawImage(imgL, (int) entity.getStartTimeCoordinate(), (int) Y - 18, Color.WHITE, entity);
			event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
			return true;
		}
		
		// Between lL and 2 lS the large image is stretched up to 130%. Beyond that, a black band
		// fills the span and the unscaled large image is centred in it. With lS = 30 and lL = 35,
		// a 50 px span is past 45 but under 60, so the image starts 7.5 px in.
		if (lenght < 2 * lS) {
			if (lenght <= lLR2) {	
				//
				// We can enlarge the Large image
				//
				Image resizedLargeImage = imgL.getScaledInstance((int) lenght, 23, Image.SCALE_AREA_AVERAGING);
				g2d.drawImage(resizedLargeImage, (int) entity.getStartTimeCoordinate(), (int) Y - 18, Color.WHITE, entity);
				event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
				event2.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));

				return true;
			}	
			int height = imgL.getHeight(null); 
			g2d.setColor(Color.black);
			g2d.fillRect((int) entity.getStartTimeCoordinate(), (int) Y - 18, (int) lenght, height);
			double startCoord = entity.getStartTimeCoordinate() + (lenght - lL) / 2;
			g2d.drawImage(imgL, (int) startCoord, (int) Y - 18, Color.WHITE, entity);
			event1.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));
			event2.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) lenght, 23));

			return true;
		}
		
		return false;
		
	}
	
	
	private void drawSubEntityBaseLine(int x1, int x2, int Y, Graphics2D g2d) {
		g2d.draw(new Line2D.Double(x1 + 2, Y - 2, x2 - 2, Y - 2));	
		g2d.draw(new Line2D.Double(x1 + 2, Y - 8, x2 - 2, Y - 8));
	}
		
	
	/**
	 * Chooses the large image, the small image or a 2 px stub for one event, from the width
	 * available in its lineup. It then draws the image with a one-pixel frame over a white
	 * background and records the hit rectangle, always at y=1. START measures up to the next
	 * event's start less 5 px, or 10000 when there is no next event. END and MIDDLE measure back
	 * to the previous event's start less 25 px, or the large width when there is no previous
	 * event. It returns false for a stub, and for a small image in END or MIDDLE lineup.
	 */
	private boolean drawHandShapeEvent(HandShapeEvent_XYZ event, HandShapeEntity entity, EventsIterator eventsIterator, int lineUp, Graphics2D g2d, double Y) {
		
		boolean drawSmallImage = false;
		
		// A selected event turns red. Otherwise the color the caller set is used for the frame.
		if (event.isSelected()) {
			g2d.setColor(Color.RED);
		}
		
		double startTimeCoordinate = event.getStartTimeCoordinate();
		
		Event previousEvent = null;
		Event nextEvent = null;
		
		if (eventsIterator != null) {
			previousEvent = eventsIterator.previous(event);
			nextEvent = eventsIterator.next(event);
		}
		
		Image img = event.getLargeImage();
		
		Image image = img.getScaledInstance(img.getWidth(entity), 23, Image.SCALE_AREA_AVERAGING);
		
		// START example: an event at 100 with the next at 130 has 25 px. With a small image 20
		// wide and a large one 35 wide, the small image is used, framed from 99.
		if (lineUp == LINE_UP_HANDSHAPE_ICON_START_TIME) {

			double w = 10000;
			if (nextEvent != null) {
				w = nextEvent.getStartTimeCoordinate() - event.getStartTimeCoordinate() - 5;
			}
			// When even the small image does not fit, a 2 px by 24 px stub is drawn and stored as
			// the hit area, so the event stays clickable.
			if (w < event.getSmallImage().getWidth(entity)) {
				g2d.drawRect((int) startTimeCoordinate - 1, (int) Y - 18 - 1, 2, 24);			
				event.setRectangle(new Rectangle((int) startTimeCoordinate - 1, 1, 2, 24));
				return false;
			}

			if (w < image.getWidth(entity)) {
				img = event.getSmallImage();
				image = img.getScaledInstance(img.getWidth(entity), 23, Image.SCALE_AREA_AVERAGING);
			}	
		}
		else if (lineUp == LINE_UP_HANDSHAPE_ICON_END_TIME) {
			// END example: an event at 200 whose previous event starts at 150 has 25 px. With the
			// same widths it draws the small image from 180 to 200, so the icon ends at the
			// event's coordinate.
			double w = event.getLargeImage().getWidth(entity);
			if (previousEvent != null) {
				w = event.getStartTimeCoordinate() - previousEvent.getStartTimeCoordinate() - 25;
			}

			
			if (w < event.getSmallImage().getWidth(entity)) {
				g2d.drawRect((int) startTimeCoordinate - 1, (int) Y - 18 - 1, 2, 24);			
				event.setRectangle(new Rectangle((int) startTimeCoordinate - 1, 1, 2, 24));
				return false;
			}
			
			if (w < image.getWidth(entity)) {
				image = event.getSmallImage();
				drawSmallImage = true;
			}
			startTimeCoordinate = event.getStartTimeCoordinate() - image.getWidth(entity);

		}
		else if (lineUp == LINE_UP_HANDSHAPE_ICON_MIDDLE_TIME) {

			double w = event.getLargeImage().getWidth(entity);
			if (previousEvent != null) {
				w = event.getStartTimeCoordinate() - previousEvent.getStartTimeCoordinate() - 25;
			}

			
			if (w < event.getSmallImage().getWidth(entity)) {
				g2d.drawRect((int) startTimeCoordinate - 1, (int) Y - 18 - 1, 2, 24);			
				event.setRectangle(new Rectangle((int) startTimeCoordinate - 1, 1, 2, 24));
				return false;
			}
			
			if (w < image.getWidth(entity)) {
				image = event.getSmallImage();
				drawSmallImage = true;
			}
			// MIDDLE centres the chosen image on the start coordinate: a 20 px image for an event
			// at 200 starts at 190.
			startTimeCoordinate = event.getStartTimeCoordinate() - image.getWidth(entity)/2;
			
		}
		
		int width1 = image.getWidth(entity) + 1;
		int height1 = image.getHeight(entity) + 1;
		// The frame sits one pixel outside the image on the left and top. Its width and height
		// include one extra pixel, so it surrounds the 23 px image.
		g2d.drawRect((int) startTimeCoordinate - 1, (int) Y - 18 - 1, width1, height1);
		event.setRectangle(new Rectangle((int) startTimeCoordinate, 1, width1, height1));
		g2d.drawImage(image, (int) startTimeCoordinate, (int) Y - 18, Color.WHITE, entity);									

		return ! drawSmallImage;
	}
	
	/**
	 * Fills in any missing large or small image on each hand-shape event. Each is found by going
	 * from the event's value ID to the coding-scheme field value, then to its image record, whose
	 * first path gives the large image and second path the small one, loaded through the shared
	 * image manager. Each image is scaled to 23 px high at its loaded width and cached on the
	 * event, so later paints skip the lookup. The field, value and image record must all exist,
	 * since each is dereferenced at once.
	 */
	private void loadHandShapeIcons(HandShapeEntity entity, String fieldID) {
		
		ArrayList hShapes = entity.getHandShapeEvents();
		
		HandShapesImageManager_XYZ hsManager = SS3Singleton.getHandShapesImageManager();
		
		SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		
		SS3Field csField = codingScheme.getField(fieldID);
		
		for (int i = 0; i < hShapes.size(); i++) {
			HandShapeEvent_XYZ event = (HandShapeEvent_XYZ) hShapes.get(i);
			
			if (event.getLargeImage() == null || event.getSmallImage() == null) {
				String id = event.getID();
				SS3FieldValue value = csField.getFieldValue(id);
				SS3FieldTypeImg ftImg = codingScheme.getImage(value.getIid());
				if (event.getLargeImage() == null) {
					Image lImage = hsManager.getImage(ftImg.getPath1()); 
					Image imgL = lImage.getScaledInstance(lImage.getWidth(entity), 23, Image.SCALE_AREA_AVERAGING);
					event.setLargeImage(imgL);
				}
				if (event.getSmallImage() == null) {
					Image sImage = hsManager.getImage(ftImg.getPath2());
					Image imgS = sImage.getScaledInstance(sImage.getWidth(entity), 23, Image.SCALE_AREA_AVERAGING);
					event.setSmallImage(imgS);
				}
			}
		}
	}
	
	/**
	 * Draws an onset. An unselected onset uses the fixed onset green and then restores the
	 * caller's color; a selected one keeps the caller's selection color. A span of more than 6 px
	 * is a line from X1 to X2 with an arrowhead at X1. A shorter one becomes a compact mark above
	 * the baseline at X2: a short vertical bar with a 5 px left-pointing arrow. For example, 100
	 * to 104 draws from about 99 to 104, 3 to 8 px above Y.
	 */
	public void drawOnset(ChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		Color color = g2d.getColor();
		if (! event.isSelected()) {
			g2d.setColor(onsetUnselectedColor);
		}
		
		if (X2 - X1 <= 6) {
			double X3 = X2 - 5;
			double Y1 = Y - 8;
			g2d.draw(new Line2D.Double(X2, Y1, X2, Y - 3));	
			g2d.draw(new Line2D.Double(X2, Y1+3, X3, Y1+3));	
			g2d.draw(new Line2D.Double(X3 + 3, Y1, X3, Y1 + 3));
			g2d.draw(new Line2D.Double(X3 + 3, Y1 + 6 , X3, Y1 + 3));	
		}
		else {
			g2d.draw(new Line2D.Double(X1 + 5, Y - 3, X1, Y));
			g2d.draw(new Line2D.Double(X1 + 5, Y + 3 , X1 , Y ));
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		}
		
		if (! event.isSelected()) {
			g2d.setColor(color);
		}
	}

	/**
	 * Mirror of drawOnset, in blue when unselected. A long offset has its arrowhead at X2. A span
	 * of 6 px or less is drawn as a bar at X1 with a 5 px arrow pointing right, above the
	 * baseline.
	 */
	public void drawOffset(ChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		Color color = g2d.getColor();
		if (! event.isSelected()) {
			g2d.setColor(offsetUnselectedColor);
		}

		
		if (X2 - X1 <= 6) {
			double X3 = X1 + 5;
			double Y1 = Y - 8;
			g2d.draw(new Line2D.Double(X1, Y1, X1, Y - 3));	
			g2d.draw(new Line2D.Double(X1, Y1+3, X3, Y1+3));	
			g2d.draw(new Line2D.Double(X3 - 3, Y1, X3, Y1 + 3));
			g2d.draw(new Line2D.Double(X3 - 3, Y1 + 6 , X3, Y1 + 3));	
		}
		else {
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
			g2d.draw(new Line2D.Double(X2, Y, X2 -5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		}
		
		if (! event.isSelected()) {
			g2d.setColor(color);
		}
	}
	
	/**
	 * Gesture preparation phase, drawn with the same glyphs and color handling as the chained
	 * onset.
	 */
	public void drawOnset(GestureChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		Color color = g2d.getColor();
		if (! event.isSelected()) {
			g2d.setColor(onsetUnselectedColor);
		}
		
		if (X2 - X1 <= 6) {
			double X3 = X2 - 5;
			double Y1 = Y - 8;
			g2d.draw(new Line2D.Double(X2, Y1, X2, Y - 3));	
			g2d.draw(new Line2D.Double(X2, Y1+3, X3, Y1+3));	
			g2d.draw(new Line2D.Double(X3 + 3, Y1, X3, Y1 + 3));
			g2d.draw(new Line2D.Double(X3 + 3, Y1 + 6 , X3, Y1 + 3));	
		}
		else {
			g2d.draw(new Line2D.Double(X1 + 5, Y - 3, X1, Y));
			g2d.draw(new Line2D.Double(X1 + 5, Y + 3 , X1 , Y ));
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		}
		
		if (! event.isSelected()) {
			g2d.setColor(color);
		}
	}

	/**
	 * Gesture retraction phase, drawn with the same glyphs and color handling as the chained
	 * offset.
	 */
	public void drawOffset(GestureChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		Color color = g2d.getColor();
		if (! event.isSelected()) {
			g2d.setColor(offsetUnselectedColor);
		}

		
		if (X2 - X1 <= 6) {
			double X3 = X1 + 5;
			double Y1 = Y - 8;
			g2d.draw(new Line2D.Double(X1, Y1, X1, Y - 3));	
			g2d.draw(new Line2D.Double(X1, Y1+3, X3, Y1+3));	
			g2d.draw(new Line2D.Double(X3 - 3, Y1, X3, Y1 + 3));
			g2d.draw(new Line2D.Double(X3 - 3, Y1 + 6 , X3, Y1 + 3));	
		}
		else {
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
			g2d.draw(new Line2D.Double(X2, Y, X2 -5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		}
		
		if (! event.isSelected()) {
			g2d.setColor(color);
		}
	}
	
	/**
	 * Relaxed phase: 2 px dashes every 4 px while the dash start is below X2 - 5, then a
	 * right-pointing arrowhead at X2, in the caller's color. From 0 to 20, the dashes start at 0,
	 * 4, 8 and 12.
	 */
	public void drawRelaxed(GestureChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		for (double cX = X1; cX < X2 - 5; cX += 4) {
			g2d.draw(new Line2D.Double(cX, Y, cX + 2, Y));
		}
		
		g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
		g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y + 3));
	}
	
	/**
	 * Apex onset, drawn with the same rules as the chained onset.
	 */
	public void drawOnset(ChainedApexEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		Color color = g2d.getColor();
		if (! event.isSelected()) {
			g2d.setColor(onsetUnselectedColor);
		}

		if (X2 - X1 <= 6) {
			double X3 = X2 - 5;
			double Y1 = Y - 8;
			g2d.draw(new Line2D.Double(X2, Y1, X2, Y - 3));	
			g2d.draw(new Line2D.Double(X2, Y1+3, X3, Y1+3));	
			g2d.draw(new Line2D.Double(X3 + 3, Y1, X3, Y1 + 3));
			g2d.draw(new Line2D.Double(X3 + 3, Y1 + 6 , X3, Y1 + 3));	
		}
		else {
			g2d.draw(new Line2D.Double(X1 + 5, Y - 3, X1, Y));
			g2d.draw(new Line2D.Double(X1 + 5, Y + 3 , X1 , Y ));
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		}
		
		if (! event.isSelected()) {
			g2d.setColor(color);
		}
	}

	/**
	 * Apex offset, drawn with the same rules as the chained offset.
	 */
	public void drawOffset(ChainedApexEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		
		Color color = g2d.getColor();
		if (! event.isSelected()) {
			g2d.setColor(offsetUnselectedColor);
		}

		
		if (X2 - X1 <= 6) {
			double X3 = X1 + 5;
			double Y1 = Y - 8;
			g2d.draw(new Line2D.Double(X1, Y1, X1, Y - 3));	
			g2d.draw(new Line2D.Double(X1, Y1+3, X3, Y1+3));	
			g2d.draw(new Line2D.Double(X3 - 3, Y1, X3, Y1 + 3));
			g2d.draw(new Line2D.Double(X3 - 3, Y1 + 6 , X3, Y1 + 3));	
		}
		else {
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
			g2d.draw(new Line2D.Double(X2, Y, X2 -5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		}
		
		if (! event.isSelected()) {
			g2d.setColor(color);
		}
	}
	
	/**
	 * Hold glyph: 5 px dashes every 10 px, a right-pointing arrowhead at X2, an underline at Y+3
	 * and end ticks at both ends, with no short-span form.
	 */
	public void drawHold(ChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		for (double cX = X1; cX < X2 - 5; cX += 10) {
			g2d.draw(new Line2D.Double(cX, Y, cX + 5, Y));
		}
		g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
		g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y + 3));
		g2d.draw(new Line2D.Double(X1, Y + 3, X2, Y + 3));	
		g2d.draw(new Line2D.Double(X1, Y + 5 , X1 , Y - 2 ));
		g2d.draw(new Line2D.Double(X2, Y + 5 , X2 , Y - 3 ));
	}

	/**
	 * Resolves a value color in this order: entity selected, event selected, the third argument or
	 * the event's own highlight flag, the event's own color, the entity's field color, the
	 * coding-scheme field for fieldID, and finally the scheme's base color. Callers pass the
	 * entity's highlight flag as the third argument, so highlighting either the entity or the
	 * event gives blue.
	 */
	private Color getValueColor(Event event, boolean entitySelected, boolean eventHighlighted, String fieldID, Field field) {
		SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		if (entitySelected) {
			return entitySelectedColor;
		}
		// Avoid hitting NPE!
		if ((event != null) && (event.isSelected())) {
			return eventSelectedColor;
		}
		if (eventHighlighted || event.isHighlighted()) {
			return eventHighlightedColor;
		}
		if (event.getColor() != null) {
			return event.getColor();
		}
		else if ((field != null) && (field.getColor() != null)) {
			return field.getColor();
		}
		// A coding-scheme field that exists wins even when its color is unset. Only a missing
		// field falls through to the scheme-wide color.
		SS3Field csField = codingScheme.getField(fieldID);
		if (csField != null) {
			return csField.getColor();
		}
		return codingScheme.getColor();
	}
	
	/**
	 * Hold and transition color. It uses the same selection and highlight steps, then goes
	 * straight to the scheme's base color, so event and field colors never apply to holds.
	 */
	private Color getHoldColor(Event event, boolean entitySelected) {
		SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		if (entitySelected) {
			return entitySelectedColor;
		}
		if (event.isSelected()) {
			return eventSelectedColor;
		}	
		if (event.isHighlighted()) {
			return eventHighlightedColor;
		}
		return codingScheme.getColor();
	}

	public void drawInitialHold(ChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		if (X2 - X1 <= 6) {
			double X3 = X1 + 5;
			double Y1 = Y - 6;
			g2d.draw(new Line2D.Double(X1, Y1 +3, X3, Y1 +3 ));
			g2d.draw(new Line2D.Double(X1, Y1 +2, X3, Y1 +2 ));
			g2d.draw(new Line2D.Double(X1, Y1 +1, X3, Y1 +1 ));
			g2d.draw(new Line2D.Double(X1, Y1, X1 , Y + 3));
			g2d.draw(new Line2D.Double(X2, Y1, X2 , Y + 3));
		}
		else {
			for (double cX = X1; cX < X2 - 5; cX += 10) {
				g2d.draw(new Line2D.Double(cX, Y, cX + 5, Y));
			}	
			g2d.draw(new Line2D.Double(X1, Y, X1 + 5, Y - 3));
			g2d.draw(new Line2D.Double(X1, Y, X1 + 5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y + 3, X2, Y + 3));	
			g2d.draw(new Line2D.Double(X1, Y + 5 , X1 , Y - 2 ));
			g2d.draw(new Line2D.Double(X2, Y + 5 , X2 , Y - 3 ));
		}

	}
	
	/**
	 * Gesture prestroke hold, drawn with the same glyphs as the chained initial hold.
	 */
	public void drawInitialHold(GestureChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		if (X2 - X1 <= 6) {
			double X3 = X1 + 5;
			double Y1 = Y - 6;
			g2d.draw(new Line2D.Double(X1, Y1 +3, X3, Y1 +3 ));
			g2d.draw(new Line2D.Double(X1, Y1 +2, X3, Y1 +2 ));
			g2d.draw(new Line2D.Double(X1, Y1 +1, X3, Y1 +1 ));
			g2d.draw(new Line2D.Double(X1, Y1, X1 , Y + 3));
			g2d.draw(new Line2D.Double(X2, Y1, X2 , Y + 3));
		}
		else {
			for (double cX = X1; cX < X2 - 5; cX += 10) {
				g2d.draw(new Line2D.Double(cX, Y, cX + 5, Y));
			}	
			g2d.draw(new Line2D.Double(X1, Y, X1 + 5, Y - 3));
			g2d.draw(new Line2D.Double(X1, Y, X1 + 5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y + 3, X2, Y + 3));	
			g2d.draw(new Line2D.Double(X1, Y + 5 , X1 , Y - 2 ));
			g2d.draw(new Line2D.Double(X2, Y + 5 , X2 , Y - 3 ));
		}

	}
	
	/**
	 * Final hold. The compact bar hangs left from X2, and a long span ends in a right-pointing
	 * arrowhead at X2; otherwise the shapes match the initial hold.
	 */
	public void drawFinalHold(ChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		if (X2 - X1 <= 6) {
			double X3 = X2 - 5;
			double Y1 = Y - 6;
			g2d.draw(new Line2D.Double(X2, Y1 +3, X3, Y1 +3 ));
			g2d.draw(new Line2D.Double(X2, Y1 +2, X3, Y1 +2 ));
			g2d.draw(new Line2D.Double(X2, Y1 +1, X3, Y1 +1 ));
			g2d.draw(new Line2D.Double(X1, Y1, X1 , Y + 3));
			g2d.draw(new Line2D.Double(X2, Y1, X2 , Y + 3));
		}
		else {
			for (double cX = X1; cX < X2 - 5; cX += 10) {
				g2d.draw(new Line2D.Double(cX, Y, cX + 5, Y));
			}
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y + 3, X2, Y + 3));	
			g2d.draw(new Line2D.Double(X1, Y + 5 , X1 , Y - 2 ));
			g2d.draw(new Line2D.Double(X2, Y + 5 , X2 , Y - 3 ));
		}

	}
	
	/**
	 * Gesture poststroke hold, drawn with the same glyphs as the chained final hold.
	 */
	public void drawFinalHold(GestureChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		if (X2 - X1 <= 6) {
			double X3 = X2 - 5;
			double Y1 = Y - 6;
			g2d.draw(new Line2D.Double(X2, Y1 +3, X3, Y1 +3 ));
			g2d.draw(new Line2D.Double(X2, Y1 +2, X3, Y1 +2 ));
			g2d.draw(new Line2D.Double(X2, Y1 +1, X3, Y1 +1 ));
			g2d.draw(new Line2D.Double(X1, Y1, X1 , Y + 3));
			g2d.draw(new Line2D.Double(X2, Y1, X2 , Y + 3));
		}
		else {
			for (double cX = X1; cX < X2 - 5; cX += 10) {
				g2d.draw(new Line2D.Double(cX, Y, cX + 5, Y));
			}
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y - 3));
			g2d.draw(new Line2D.Double(X2, Y, X2 - 5, Y + 3));
			g2d.draw(new Line2D.Double(X1, Y + 3, X2, Y + 3));	
			g2d.draw(new Line2D.Double(X1, Y + 5 , X1 , Y - 2 ));
			g2d.draw(new Line2D.Double(X2, Y + 5 , X2 , Y - 3 ));
		}

	}
	
	/**
	 * Value bar. It sets its own color, red when the event is selected and otherwise the event's
	 * own color, replacing what the caller set. A zero-width event gets a 10 px stub and a filled
	 * 6x4 oval so an instant stays visible. Otherwise it is a doubled line with end ticks from Y-2
	 * to Y+3.
	 */
	public void drawValue(ChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
        
		if (event.isSelected()) {
			g2d.setColor(Color.red);
		}
		else {
			g2d.setColor(event.getColor());
		}	
		
		g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		if (X1 == X2) {
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2 + 10, Y + 1));
			g2d.fillOval((int)X1, (int)Y -1, 6, 4); 
		}
		else {
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2, Y + 1));
			g2d.draw(new Line2D.Double(X1, Y - 2 , X1, Y + 3));
			g2d.draw(new Line2D.Double(X2, Y - 2, X2, Y + 3)); }

	}

	/**
	 * Gesture value bar, drawn with the same rules as the chained value bar.
	 */
	public void drawValue(GestureChainedEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
        
		if (event.isSelected()) {
			g2d.setColor(Color.red);
		}
		else {
			g2d.setColor(event.getColor());
		}	
		
		g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		if (X1 == X2) {
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2 + 10, Y + 1));
			g2d.fillOval((int)X1, (int)Y -1, 6, 4); 
		}
		else {
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2, Y + 1));
			g2d.draw(new Line2D.Double(X1, Y - 2 , X1, Y + 3));
			g2d.draw(new Line2D.Double(X2, Y - 2, X2, Y + 3)); }

	}
	
	/**
	 * Apex value bar, drawn with the same rules as the chained value bar.
	 */
	public void drawValue(ChainedApexEvent event, Graphics2D g2d, double Y) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
        
		if (event.isSelected()) {
			g2d.setColor(Color.red);
		}
		else {
			g2d.setColor(event.getColor());
		}	
		
		g2d.draw(new Line2D.Double(X1, Y, X2, Y));	
		if (X1 == X2) {
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2 + 10, Y + 1));
			g2d.fillOval((int)X1, (int)Y -1, 6, 4); 
		}
		else {
			g2d.draw(new Line2D.Double(X1, Y + 1 , X2, Y + 1));
			g2d.draw(new Line2D.Double(X1, Y - 2 , X1, Y + 3));
			g2d.draw(new Line2D.Double(X2, Y - 2, X2, Y + 3)); }

	}
	

	
	/**
	 * Labels a value. The field comes from the local coding scheme, or the default one when the
	 * local scheme lacks it; one of them must define fieldID, since its alignment is read at once.
	 * Unless the event is a gloss event, whose typed text is kept, a matching scheme value
	 * overwrites the event's text and tooltip. The field prefix is joined with ":", so "nm" and
	 * "br" become "nm:br". The label is drawn in dark gray at both ends, centred, right-aligned,
	 * or at X1, depending on the alignment.
	 */
	private void drawValueLabel(ChainedEvent event, EventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		double dX;
		
		// Retrieve the coding scheme
		SS3CodingScheme defaultCodingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		
        // Retrieve local coding scheme
        SS3CodingScheme localCodingScheme = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getSS3Database().getLocalSS3CodingScheme();
        
        // Get value id
        String valueID = event.getID();
        
		// Retrieve the field from the coding scheme
		SS3Field currentField = localCodingScheme.getField(fieldID) != null ? localCodingScheme.getField(fieldID) : defaultCodingScheme.getField(fieldID);
		Alignment alignment = currentField.getAlignment();
		
		// Retrieve CodingSchemeValue based on the valueID
        SS3FieldValue csValue = currentField.getFieldValue(valueID);
        
        if ((csValue != null) && ! (event instanceof GlossChainedEvent)) {
        	// CodingSchemeValue exists in the codingScheme, therefore use the labelOrName value
        	event.setText(csValue.getLabelOrName());
        	event.setToolTipText(csValue.getName());
        	g2d.setColor(Color.BLACK);
        }
        
        String label = event.getText() == null ? "" : event.getText();
        String prefix = currentField.getPrefix();
		g2d.setColor(Color.DARK_GRAY);
		label = (prefix != null && ! prefix.isEmpty()) ? prefix + ":" + label : label;
        int lenght = fontMetrics.stringWidth(label);
        // RIGHT_LEFT draws the same label twice, starting at X1 and ending at X2.
        if (alignment == Alignment.RIGHT_LEFT) { 
    		g2d.drawString(label, (int) X1, (int)Y - 1);
    		g2d.drawString(label, (int) (X2 - lenght), (int)Y - 1);
        }
        else {
        
	        // Calculate start coordinate for placement of the label
	        if (alignment == Alignment.CENTER) { 
	        	// Centred: from 100 to 180 with a 40 px label, dX is 120. A label wider than the
	        	// span starts before X1.
	        	dX = X1 + ((X2 - X1 - lenght) / 2);
	        }
	        else if (alignment == Alignment.RIGHT) {
	        	dX = X2 - lenght;
	        }
	        else {
	        	dX = X1;
	        }
		
			g2d.drawString(label, (int) dX, (int)Y - 1);
        }
	}

	/**
	 * Gesture label. It resolves the text like the general version and keeps the typed text of
	 * gesture events. It then finds the gesture entity carrying the two-handed, incomplete,
	 * alternating and unique-number properties and decorates the label from them. For example, a
	 * two-handed incomplete "POINT" whose unique number "3" is shown, in a field with prefix "g",
	 * becomes "INC-(2h)g:POINT-3".
	 */
	private void drawValueLabel(GestureChainedEvent event, GestureChainedEventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		double dX;
		
		// Retrieve the coding scheme
		SS3CodingScheme defaultCodingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		
        // Retrieve local coding scheme
        SS3CodingScheme localCodingScheme = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getSS3Database().getLocalSS3CodingScheme();
        
        // Get value id
        String valueID = event.getID();
        
		// Retrieve the field from the coding scheme
		SS3Field currentField = localCodingScheme.getField(fieldID) != null ? localCodingScheme.getField(fieldID) : defaultCodingScheme.getField(fieldID);
		Alignment alignment = currentField.getAlignment();
		
		// Retrieve CodingSchemeValue based on the valueID
        SS3FieldValue csValue = currentField.getFieldValue(valueID);
        
        if ((csValue != null) && ! (event instanceof GestureEvent)) {
        	// CodingSchemeValue exists in the codingScheme, therefore use the labelOrName value
        	event.setText(csValue.getLabelOrName());
        	event.setToolTipText(csValue.getName());
        	g2d.setColor(Color.BLACK);
        }
        
        String label = event.getText() == null ? "" : event.getText();
        String prefix = currentField.getPrefix();
		g2d.setColor(Color.DARK_GRAY);
		
		GestureEventsEntity entityForLabelling = null;
		
		label = (prefix != null && ! prefix.isEmpty()) ? prefix + ":" + label : label;
		
		// An entity that is not itself a GestureEventsEntity is matched by reference ID, first in
		// the dominant gesture field and then in the non-dominant one. If neither has it, the
		// label stays undecorated.
		if (entity instanceof GestureEventsEntity) {
			entityForLabelling = (GestureEventsEntity) entity;
		}
		else {
			// The entity only references a GestureEventsEntity, so look up the full entity
			// by its ID in the dominant and non-dominant gesture fields
			String refEntityID = entity.getRefEntityId();
			FieldWrappersCollection fwc = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView().getSpeechView().getFieldWrappersCollection();
			
			FieldWrapper domGestureFieldWrapper = fwc.getFieldWrapperWithFieldID(Util.DOM_GESTURE_FIELD_ID);
			FieldWrapper ndomGestureFieldWrapper = fwc.getFieldWrapperWithFieldID(Util.NDOM_GESTURE_FIELD_ID);
			
			if ((domGestureFieldWrapper != null) && (domGestureFieldWrapper.getField() != null)) {
				entityForLabelling = (GestureEventsEntity) domGestureFieldWrapper.getField().getEntity(refEntityID);
			}
			if ((entityForLabelling == null) && (ndomGestureFieldWrapper != null) && (ndomGestureFieldWrapper.getField() != null)) {
				entityForLabelling = (GestureEventsEntity) ndomGestureFieldWrapper.getField().getEntity(refEntityID);
			}
		}
		
		if (entityForLabelling != null) {
			
			boolean isTwoHanded = entityForLabelling.getGestureEntityProperties().isTwoHanded();
			boolean isIncompleteGesture = entityForLabelling.getIncompleteGesture();
			// Alternating is true only when the two-handed handshape classification equals the
			// alternating-same-handshapes constant, ignoring case.
			boolean isAlternating = entityForLabelling.getGestureEntityProperties().getTwoHandedHandshapesClassification().equalsIgnoreCase(GestureEntityProperties.ALTERNATING_SAME_HANDSHAPES_LR);
			
			boolean showUniqueNumber = entityForLabelling.getShowUniqueNumber();
			String uniqueNumber = entityForLabelling.getUniqueNumber();
			
			if (isAlternating) {
				label = ALT_HANDS_STRING + label;
			}
			if (isTwoHanded) {
				label = TWO_HANDED_STRING + label;
			}
			if (isIncompleteGesture) {
				label = INCOMPLETE_STRING + label;
			}
			// The unique number is appended only when showing is enabled and the number is
			// non-empty.
			if (showUniqueNumber && (uniqueNumber != null) && (! uniqueNumber.isEmpty())) {
				label = label + "-" + uniqueNumber;
			}
			
		}
        int lenght = fontMetrics.stringWidth(label);
        if (alignment == Alignment.RIGHT_LEFT) { 
    		g2d.drawString(label, (int) X1, (int)Y - 1);
    		g2d.drawString(label, (int) (X2 - lenght), (int)Y - 1);
        }
        else {
        
	        // Calculate start coordinate for placement of the label
	        if (alignment == Alignment.CENTER) { 
	        	dX = X1 + ((X2 - X1 - lenght) / 2);
	        }
	        else if (alignment == Alignment.RIGHT) {
	        	dX = X2 - lenght;
	        }
	        else {
	        	dX = X1;
	        }
		
			g2d.drawString(label, (int) dX, (int)Y - 1);
        }		
	}
	
	
	/**
	 * Apex label. It uses the same resolution, prefix and alignment rules as the general version,
	 * keeping the typed text of apex text-value events.
	 */
	private void drawValueLabel(ChainedApexEvent event, EventsEntity entity, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID, EventsEntity previousEntity, EventsEntity followingEntity) {
		double X1 = event.getStartTimeCoordinate();
		double X2 = event.getEndTimeCoordinate();
		double dX;
		
		// Retrieve the coding scheme
		SS3CodingScheme defaultCodingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		
        // Retrieve local coding scheme
        SS3CodingScheme localCodingScheme = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getSS3Database().getLocalSS3CodingScheme();
        
        // Get value id
        String valueID = event.getID();
        
		// Retrieve the field from the coding scheme
		SS3Field currentField = localCodingScheme.getField(fieldID) != null ? localCodingScheme.getField(fieldID) : defaultCodingScheme.getField(fieldID);
		Alignment alignment = currentField.getAlignment();
		
		// Retrieve CodingSchemeValue based on the valueID
        SS3FieldValue csValue = currentField.getFieldValue(valueID);
        
        if ((csValue != null) && ! (event instanceof ApexChainedApexEvent)) {
        	// CodingSchemeValue exists in the codingScheme, therefore use the labelOrName value
        	event.setText(csValue.getLabelOrName());
        	event.setToolTipText(csValue.getName());
        	g2d.setColor(Color.BLACK);
        }
        
        String label = event.getText() == null ? "" : event.getText();
        String prefix = currentField.getPrefix();
		g2d.setColor(Color.DARK_GRAY);
		label = (prefix != null && ! prefix.isEmpty()) ? prefix + ":" + label : label;
        int lenght = fontMetrics.stringWidth(label);
        if (alignment == Alignment.RIGHT_LEFT) { 
    		g2d.drawString(label, (int) X1, (int)Y - 1);
    		g2d.drawString(label, (int) (X2 - lenght), (int)Y - 1);
        }
        else {
        
	        // Calculate start coordinate for placement of the label
	        if (alignment == Alignment.CENTER) { 
	        	dX = X1 + ((X2 - X1 - lenght) / 2);
	        }
	        else if (alignment == Alignment.RIGHT) {
	        	dX = X2 - lenght;
	        }
	        else {
	        	dX = X1;
	        }
		
			g2d.drawString(label, (int) dX, (int)Y - 1);
        }
	}
	
	/**
	 * Draws a free-text label in black. The event must be a GlossChainedEvent, because it is cast
	 * before use. A start coordinate under 5 is pulled to 10, and the event's start time is reset
	 * to the time at coordinate 10 through the panel's zoomer. The model then matches the drawing
	 * and the text does not sit against the left edge.
	 */
	public void drawFreeTextLabel(ChainedEvent event, Graphics2D g2d, double Y, FontMetrics fontMetrics, String fieldID) {
		GlossChainedEvent ftEvent = (GlossChainedEvent) event;
		double x = ftEvent.getStartTimeCoordinate();
		if (x < 5) {
			x = 10;
			Time start = ftEvent.getStartTimeInfo();
			start = event.getSignStreamSegmentPanel().getZoomer().getCoordinateTimeConvertor().convertCoordinateToTimeInfo(10);
			ftEvent.setStartTimeInfo(start);
		}
		g2d.setColor(Color.BLACK);
		g2d.drawString(ftEvent.getText(), (int)x, (int)Y - 1); 
	}
	
	/**
	 * Returns the same blue that the highlight color field starts with.
	 */
	public Color getHighlightedColor() {
		return Color.BLUE;
	}

	/**
	 * Gesture counterpart of drawEnteredGlossText: red or dark gray per selection, end coordinate
	 * stored as start plus measured width, and no overlap handling.
	 */
	public void drawEnteredGestureText(ArrayList<Text_XYZ> enteredText,
			Graphics2D g2d, double Y, FontMetrics fontMetrics,
			GestureField glsField) {
		g2d.setFont(fontMetrics.getFont());
		
		for (Text_XYZ text : enteredText) {
			if (text.isSelected()) {
				g2d.setColor(Color.RED);
			}
			else {
				g2d.setColor(Color.DARK_GRAY);
			}
			
			double endCoord = text.getStartCoord() + fontMetrics.stringWidth(text.getText());
			
			text.setEndCoord(endCoord);
			
			g2d.drawString(text.getText(), (int) text.getStartCoord(), (int) Y - 1);
			
		}

	}

	/**
	 * In-progress marker for a gesture event: a dot at the start and, once the end is above -1, a
	 * line to it 5 px above the baseline.
	 */
	public void drawNewEvent(NewGestureChainedEvent newEvent, Graphics2D g2d,
			double Y) {
		double X1 = newEvent.getStartTimeCoordinate();
		double X2 = newEvent.getEndTimeCoordinate();

		// Draw event
		g2d.fillOval((int)X1, (int)Y - 5, 4, 4);
		
		// If event has end-time coordinate, draw line to end-time coordinate
		if (X2 > -1) {
			g2d.draw(new Line2D.Double(X1, Y - 5, X2, Y - 5));
		}

		
	}

	/**
	 * Gesture entity painter with a compound "+" marker, all gesture phases and lock marks. The
	 * text value uses the single-flag left-right lock. The value uses the two-flag lock, with the
	 * gesture-phonology flag in the second position.
	 */
	public void drawGestureEntity(GestureEventsEntity entity, Graphics2D g2d,
			double Y, FontMetrics fontMetrics, String fieldID, GestureEventsEntity previousEntity, GestureEventsEntity followingEntity) {
		Field field = entity.getField();
		GestureChainedEventsCollection collection = entity.getGestureChainedEventsCollection();
		GestureChainedEvent onset = collection.getPreparationEvent();
		GestureChainedEvent initialHold = collection.getPrestrokeHoldEvent();
		GestureChainedEvent value = collection.getValueEvent();
		GestureEvent glossValue = collection.getTextValueEvent();
		GestureChainedEvent finalHold = collection.getPoststrokeHoldEvent();
		GestureChainedEvent offset = collection.getRetractionEvent();
		GestureChainedEvent relaxed = collection.getRelaxedEvent();
		
		Color color;
		
		// Is the entity selected?
		boolean selected = entity.isSelected();

		// Unlike the gloss painter, this does not restore the color after drawing the red "+". The
		// red stays in effect until the next phase sets its own color.
		if (entity.isStartCompound()) {
			Compoundable_XYZ cmp = entity.getStartCompound();
			double coord = cmp.getEndTimeCoordinate();
			double x = coord + (entity.getStartTimeCoordinate() - coord)/2;
			g2d.setColor(Color.RED);
			g2d.drawString("+", (int)(x - 4), (int)Y);
		}
		if (onset != null) {
			g2d.setColor(getHoldColor(onset, selected));
			drawOnset(onset, g2d, Y);
		}
		if (initialHold != null) {
			g2d.setColor(getHoldColor(initialHold, selected));
			drawInitialHold(initialHold, g2d, Y);
		}
		if (glossValue != null) {
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				g2d.setColor(entity.getField().getColor());
			}	
			else {
				g2d.setColor(getValueColor(glossValue, selected, entity.isHighlighted(), fieldID, field));
			}
			drawTextValue(entity, glossValue, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
			boolean isLockedLeftRightAlignments = entity.isLockedLeftRightAlignments();
			drawLock(g2d, (int) glossValue.getStartTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments);
			drawLock(g2d, (int) glossValue.getEndTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments);
		}
		if (value != null) {
			color = null;
			if ((entity.getField() != null) && (entity.getField().getColor() != null)) {
				// Use the color set for the field
				color = entity.getField().getColor();
			}	
			else {
				color = getValueColor(value, selected, entity.isHighlighted(), fieldID, field);
			}
			g2d.setColor(color);
			drawValue(value, g2d, Y);
			drawValueLabel(value, entity, g2d, Y, fontMetrics, fieldID, previousEntity, followingEntity);
			
			boolean isLockedLeftRightAlignments = entity.isLockedLeftRightAlignments();
			boolean isLockedGlossPhonAlignments = entity.isLockedGesturePhonAlignments();
			drawLock(g2d, (int) value.getStartTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments, isLockedGlossPhonAlignments);
			drawLock(g2d, (int) value.getEndTimeCoordinate(), (int) Y, Color.BLUE, isLockedLeftRightAlignments, isLockedGlossPhonAlignments);
		}
		if (finalHold != null) {
			g2d.setColor(getHoldColor(finalHold, selected));
			drawFinalHold(finalHold, g2d, Y);
		}
		if (offset != null) {
			g2d.setColor(getHoldColor(offset, selected));
			drawOffset(offset, g2d, Y);	
		}
		if (relaxed != null) {
			g2d.setColor(getHoldColor(relaxed, selected));
			drawRelaxed(relaxed, g2d, Y);	
		}
		
		
	}

}
