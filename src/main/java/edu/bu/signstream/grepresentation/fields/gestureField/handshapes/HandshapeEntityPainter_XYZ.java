/*
 * Paints a handshape entity on a gesture-field row with Java 2D. The entry method builds a working
 * entity from the given one and loads each event's large and small icons from the default coding
 * scheme. If the entity holds exactly two events with the same image, it draws one shared icon.
 * Otherwise it draws base lines and per-event icons for the first sub-entity, any pending new
 * entity and the remaining sub-entities. Each icon is chosen by how much room its neighbouring
 * event leaves, and an event with no room gets a narrow marker instead; drawing also stores each
 * event's hit rectangle. A magnified event whose icon did not fit is painted last, over everything
 * else.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsIterator;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.time.Time;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.util.ArrayList;

/**
 * Every member is static, so painting needs no instance and keeps no state between calls.
 */
public class HandshapeEntityPainter_XYZ {
    /**
     * These three colours are applied in this order of precedence by getValueColor: green for a
     * selected entity, red for a selected event or sub-entity, and blue for a highlight.
     */
    private static final Color entitySelectedColor = Color.GREEN;

    private static final Color eventSelectedColor = Color.RED;

    private static final Color eventHighlightedColor = Color.BLUE;

    private static final Color COLOR_WHITE = Color.WHITE;

    /**
     * Used as the icon row height: icon tops sit at Y - 18 (this value minus 5), and hit
     * rectangles and the magnified icon are 23 pixels high.
     */
    private static final int DEFAULT_ICON_WIDTH = 23;

    /**
     * Y is the row baseline in panel pixels, and fieldID selects the coding-scheme field used for
     * icons and the default colour. Nothing is drawn for a null entity, for one with no first
     * event, or for one without sub-entities.
     */
    public static void drawHandShapeEntity_XYZ(HandShapeEntity_XYZ entityOrig, Graphics2D g2d, double Y, String fieldID) {
        if (entityOrig == null) {
            return;
        }

        Event FirstEvent = entityOrig.getFirstEvent();
        if (FirstEvent == null) {
            return;
        }

        if (entityOrig.hasSubEntities() == false) {
            return;
        }

        // Work on a copy so the original entity is not changed by painting
        HandShapeEntity_XYZ entity = new HandShapeEntity_XYZ(
                entityOrig.getSignStreamSegmentPanel(), entityOrig.getField());
        // The working entity gets a fresh unique ID, and the sub-entity copy below is given the
        // same ID.
        entity.setID(Util.getUniqueNumber());
        entity.setField(entityOrig.getField());
        entity.setHandShapeType(entityOrig.getHandShapeType());
        entity.setRefEntityId(entityOrig.getRefEntityId());

        HandShapeSubEntity_XYZ subEntityCopy = new HandShapeSubEntity_XYZ(entity.getSignStreamSegmentPanel(),
                entity.getField());
        subEntityCopy.setID(entity.getID());
        subEntityCopy.determineParentEntity();
        entity.addHandShapeSubEntity_XYZ(subEntityCopy);

        ArrayList<? extends Event> handshapeEvent_XYZs = entityOrig.getHandShapeEvent_XYZs();
        for (Event e : handshapeEvent_XYZs) {
            entity.addHandShapeEvent_XYZ((HandShapeEvent_XYZ) e);
        }
        entity.determineParentEntity();

        // Entity with only one event: split it into a start item and an end item
        if (entity.getEvents().size() == 1) {
            HandShapeEvent_XYZ firstHandShapeEvent = (HandShapeEvent_XYZ) entity.getFirstEvent();
            SS3Item firstItem = firstHandShapeEvent.getSS3Item();
            Time s = firstItem.getStartTimeInfo();
            Time e = firstItem.getEndTimeInfo();
            // Both times are rebuilt in their own range and unit. The first item shrinks to a
            // zero-length item at its start, and a second zero-length item is placed at the old
            // end, so an item from 10 to 40 becomes items 10–10 and 40–40, giving a start event
            // and an end event to draw.
            Time newStart = s.range().time(s.value(), s.unit());
            Time newEnd = e.range().time(e.value(), e.unit());
            firstItem.setEndTimeInfo(newStart);
            SS3Item secondItem = new SS3Item(firstItem.getId(), firstItem.getImageID(), newEnd, newEnd);
            SS3Entity ent = new SS3Entity();
            ent.addItem(firstItem);
            ent.addItem(secondItem);
            entity.resetEntity(ent);
        }

        // Icons must be loaded before the identical-handshape check and before any event is drawn,
        // since both read image widths.
        loadHandShapeIcons(entity, fieldID);

        // Special case of two identical handshapes
        if (drawTwoIdenticalHandshapes(entity, fieldID, g2d, (int) Y) == true) {
            // A true result means the shared icon was drawn, so nothing else is painted. A false
            // result, including the too-narrow outline case, falls through to normal painting.
            return;
        }

        // Painting events
        HandShapeEvent_XYZ magnifiedEvent = null;

        EventsIterator eventsIterator = entity.getEventsIterator();
        boolean drawImageOriginalSize = true;

        Color color = null;

        boolean lineByStart = true;

        // The entity is passed in as its own event, so its selection or highlight decides the
        // colour before any event-specific colour is considered.
        Color entityColor = getValueColor(entity, entity.isSelected(), entity.isHighlighted(), fieldID, entity
                .getField());
        color = entityColor;
        g2d.setColor(color);

        ArrayList subEntities = entity.getSubEntities();

        // Sub-entity 0 is treated as the super entity. Its base line is a double line at Y - 5,
        // while the other sub-entities use lines at Y - 2 and Y - 8.
        HandShapeSubEntity_XYZ superEntity = (HandShapeSubEntity_XYZ) subEntities.get(0);

        if (superEntity.getEvents().isEmpty()) {
            return;
        }

        if (superEntity.isSelected()) {
            color = eventSelectedColor;
        }

        // Draw base line for super entity (consist of two lines)
        g2d.draw(new Line2D.Double(superEntity.getStartTimeCoordinate() , Y - 5, superEntity
                .getEndTimeCoordinate() , Y - 5));
        g2d.draw(new Line2D.Double(superEntity.getStartTimeCoordinate() + 2, Y - 5, superEntity
                .getEndTimeCoordinate() - 2, Y - 5));

        // Draw events for super entity (events can be magnified!)
        ArrayList superEvents = superEntity.getEvents();

        // Events before the last are aligned by their start. The last one is aligned by its end,
        // unless it is the only event, in which case it too is aligned by its start.
        lineByStart = (superEvents.size() == 1);
        HandShapeEvent_XYZ lastEvent = (HandShapeEvent_XYZ) superEntity.getLastEvent();

        // The base lines above use the entity colour. The super entity's own colour (red when it
        // is selected) is applied only from here on, to its events.
        g2d.setColor(color);

        for (int i = 0; i < superEvents.size() - 1; i++) {
            HandShapeEvent_XYZ event = (HandShapeEvent_XYZ) superEvents.get(i);

            drawImageOriginalSize = drawHandShapeEvent_XYZ(event, entity, eventsIterator, true, g2d, Y);
            if (event.isMagnifiedImage() && !drawImageOriginalSize) {
                magnifiedEvent = event;
            }
        }
        drawImageOriginalSize = drawHandShapeEvent_XYZ(lastEvent, entity, eventsIterator, lineByStart, g2d, Y);
        if (lastEvent.isMagnifiedImage() && !drawImageOriginalSize) {
            magnifiedEvent = lastEvent;
        }

        // Remaining sub entities
        NewHandShapeEntity_XYZ newEntity = entity.getNewHandShapeEntity_XYZ();
        // An entity being built is shown only as a sub-entity style base line between its pixel
        // coordinates, with no icons.
        if (newEntity != null) {
            g2d.setColor(color);
            drawSubEntityBaseLine(newEntity.getStartTimeCoord(), newEntity.getEndTimeCoord(), (int) Y, g2d);
        }

        for (int index = 1; index < subEntities.size(); index++) {
            HandShapeSubEntity_XYZ subEntity = (HandShapeSubEntity_XYZ) subEntities.get(index);
            // The colour is reset for each sub-entity, so red from an earlier selected sub-entity
            // or event does not carry over.
            color = entityColor;

            if (subEntity.isSelected()) {
                color = eventSelectedColor;
            }
            g2d.setColor(color);

            drawSubEntityBaseLine(subEntity.getStartTimeCoordinate(), subEntity.getEndTimeCoordinate(), (int) Y, g2d);

            // draw events
            Event subEntityLastEvent = subEntity.getLastEvent();
            ArrayList subEvents = subEntity.getEvents();

            for (Object subEvent : subEvents) {
                HandShapeEvent_XYZ sEvent = (HandShapeEvent_XYZ) subEvent;
                // Every event is aligned by its start except the sub-entity's last one, which is
                // aligned by its end.
                lineByStart = true;
                if (sEvent == subEntityLastEvent) {
                    lineByStart = false;
                }
                g2d.setColor(color);

                drawImageOriginalSize = drawHandShapeEvent_XYZ(sEvent, entity, eventsIterator, lineByStart,
                        g2d, Y);
                if (sEvent.isMagnifiedImage() && !drawImageOriginalSize) {
                    magnifiedEvent = sEvent;
                }
            }
        }

        // Drawing magnified event over all entities
        if (magnifiedEvent != null) {
            Image img = magnifiedEvent.getLargeImage();
            // The image is scaled to its own width and a height of 23 pixels.
            Image image = img.getScaledInstance(img.getWidth(entity), DEFAULT_ICON_WIDTH, Image.SCALE_AREA_AVERAGING);
            int width = image.getWidth(entity) + 1;
            int height = image.getHeight(entity) + 1;
            double w = magnifiedEvent.getEndTimeCoordinate() - magnifiedEvent.getStartTimeCoordinate();
            double w1 = magnifiedEvent.getStartTimeCoordinate() + w / 2;
            // Centres the icon on the event's span. For example, an event from 100 to 140 with a
            // 30-pixel icon gives width 31 and midpoint 120, so the left edge is 120 - 15 = 105
            // (using integer halving).
            double startCoord = w1 - (double) (width / 2);
            // The frame sits one pixel outside the icon and is drawn last, so it covers earlier
            // icons and lines.
            g2d.drawRect((int) startCoord - 1, (int) Y - (DEFAULT_ICON_WIDTH - 5) - 1, width, height);
            g2d.drawImage(image, (int) startCoord, (int) Y - (DEFAULT_ICON_WIDTH - 5), COLOR_WHITE, entity);
        }

    }

    /**
     * Handles exactly two events with the same image ID (ignoring case) by drawing one icon across
     * the entity's span. The icon is sized by comparing the span width with the small width lS and
     * the large width lL. Returns true only when an icon was drawn.
     */
    private static boolean drawTwoIdenticalHandshapes(HandShapeEntity_XYZ entity, String fieldID, Graphics2D g2d, int Y) {
        ArrayList events = entity.getEvents();
        if (events.size() != 2) {
            return false;
        }
        HandShapeEvent_XYZ firstEvent = (HandShapeEvent_XYZ) events.get(0);
        HandShapeEvent_XYZ lastEvent = (HandShapeEvent_XYZ) events.get(1);
        if (!firstEvent.getImageID().equalsIgnoreCase(lastEvent.getImageID())) {
            return false;
        }


        loadHandShapeIcons(entity, fieldID);

        double width = entity.getEndTimeCoordinate() - entity.getStartTimeCoordinate();

        Image imgL = firstEvent.getLargeImage();
        Image imgS = firstEvent.getSmallImage();
        int lL = imgL.getWidth(entity);
        int lS = imgS.getWidth(entity);
        // Tolerances: a span from 0.8 to 1.2 times the small width still takes the small icon, and
        // a span up to 1.3 times the large width takes the large one.
        int lLR2 = (int) (lL * 1.3);
        int lSR1 = (int) (lS * 0.8);
        int lSR2 = (int) (lS * 1.2);

        if (width == lS) {
            drawIdenticalIcons(imgS, firstEvent, lastEvent, entity, entity.getStartTimeCoordinate(), width, Y, g2d);
            return true;
        }

        // With lS = 20 and lL = 30: a span of 17 gets the small icon; a span of 15 gets only an
        // outline and returns false, so normal painting follows; 22 gets the small icon; and 25
        // gets the large one.
        if (width < lS) {
            if (width >= lSR1) {
                drawIdenticalIcons(imgS, firstEvent, lastEvent, entity, entity.getStartTimeCoordinate(), width, Y,
                        g2d);
                return true;
            }
            g2d.drawRect((int) entity.getStartTimeCoordinate(), Y - (DEFAULT_ICON_WIDTH - 5) - 1, (int) width,
                    DEFAULT_ICON_WIDTH);
            return false;
        }

        if (width < lL) {
            if (width <= lSR2) {
                drawIdenticalIcons(imgS, firstEvent, lastEvent, entity, entity.getStartTimeCoordinate(), width, Y,
                        g2d);
                return true;
            }

            drawIdenticalIcons(imgL, firstEvent, lastEvent, entity, entity.getStartTimeCoordinate(), width, Y, g2d);
            return true;
        }

        if (width == lL) {
            // Only the first event receives a hit rectangle here; the second keeps whatever
            // rectangle it already had.
            drawIdenticalIcons(imgL, firstEvent, null, entity, entity.getStartTimeCoordinate(), width, Y, g2d);
            return true;
        }

        // Covers spans wider than the large icon but narrower than twice the small one. Any wider
        // span returns false and is painted event by event.
        if (width < 2 * lS) {

            if (width <= lLR2) {
                drawIdenticalIcons(imgL, firstEvent, lastEvent, entity, entity.getStartTimeCoordinate(), width, Y,
                        g2d);
                return true;
            }

            // Above 1.3 times the large width, the whole span is filled black at icon height and
            // the large icon is centred in it. For example, with lS = 30 and lL = 35, a span of 50
            // exceeds 45.5, so the icon starts 7.5 pixels in.
            int height = imgL.getHeight(null);
            g2d.setColor(Color.black);
            g2d.fillRect((int) entity.getStartTimeCoordinate(), Y - (DEFAULT_ICON_WIDTH - 5), (int) width, height);

            double coordinate = entity.getStartTimeCoordinate() + (width - lL) / 2;
            drawIdenticalIcons(imgL, firstEvent, lastEvent, entity, coordinate, width, Y, g2d);

            return true;
        }

        return false;

    }

    /**
     * Draws one icon on a white background at startCoordinate, with its top at Y - 18. Each
     * non-null event gets a hit rectangle covering the whole entity span, starting one pixel left
     * of the entity start, with y set to 1 regardless of Y.
     */
    private static void drawIdenticalIcons(Image image, HandShapeEvent_XYZ firstEvent, HandShapeEvent_XYZ lastEvent,
                                           HandShapeEntity_XYZ entity, double startCoordinate, double width, int Y, Graphics2D g2d) {
        g2d.drawImage(image, (int) startCoordinate, Y - (DEFAULT_ICON_WIDTH - 5), COLOR_WHITE, entity);
        if (firstEvent != null) {
            firstEvent.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) width,
                    DEFAULT_ICON_WIDTH));
        }
        if (lastEvent != null) {
            lastEvent.setRectangle(new Rectangle((int) entity.getStartTimeCoordinate() - 1, 1, (int) width,
                    DEFAULT_ICON_WIDTH));
        }
    }

    /**
     * Draws two parallel lines at Y - 2 and Y - 8, each inset 2 pixels from both ends.
     */
    private static void drawSubEntityBaseLine(double x1, double x2, int Y, Graphics2D g2d) {
        g2d.draw(new Line2D.Double(x1 + 2, Y - 2, x2 - 2, Y - 2));
        g2d.draw(new Line2D.Double(x1 + 2, Y - 8, x2 - 2, Y - 8));
    }


    /**
     * Draws one event's icon with its left edge at the event start when lineByStart is true, or
     * its right edge there otherwise, and records the event's hit rectangle. Returns false only
     * when no icon fits and a 2-pixel-wide marker is drawn instead. An event with the DNI image ID
     * is skipped and reports true.
     */
    private static boolean drawHandShapeEvent_XYZ(HandShapeEvent_XYZ event, HandShapeEntity_XYZ entity, EventsIterator eventsIterator, boolean lineByStart, Graphics2D g2d, double Y) {
        if (event.getImageID().equals(Util.DNI_HANDSHAPE_IMAGE_ID)) {
            return true;
        }
        if (event.isSelected()) {
            // The red stays set on the graphics context, so later draws keep it until a caller
            // resets the colour.
            g2d.setColor(eventSelectedColor);
        }


        double startTimeCoordinate = event.getStartTimeCoordinate();

        Image image = null;
        if (lineByStart == true) {
            Event nextEvent = eventsIterator.next(event);
            image = getImageToDrawLinedByStart(event, nextEvent, entity);
            if (image == null) {
                g2d.drawRect((int) (startTimeCoordinate) - 1, (int) Y - (DEFAULT_ICON_WIDTH - 5) - 1, 2,
                        DEFAULT_ICON_WIDTH + 1);
                event.setRectangle(new Rectangle((int) (startTimeCoordinate) - 1, 1, 2, DEFAULT_ICON_WIDTH + 1));
                return false;
            }
        } else {
            Event previosEvent = eventsIterator.previous(event);
            image = getImageToDrawLinedByEnd(event, previosEvent, entity);
            if (image == null) {
                g2d.drawRect((int) (startTimeCoordinate) - 1, (int) Y - (DEFAULT_ICON_WIDTH - 5) - 1, 2,
                        DEFAULT_ICON_WIDTH + 1);
                event.setRectangle(new Rectangle((int) (startTimeCoordinate) - 1, 1, 2, DEFAULT_ICON_WIDTH + 1));
                return false;
            }
            // Shifts left by the icon width so the icon ends at the event start.
            startTimeCoordinate = event.getStartTimeCoordinate() - image.getWidth(entity);
        }

        int width = image.getWidth(entity) + 1;
        int height = image.getHeight(entity) + 1;
        g2d.drawRect((int) (startTimeCoordinate) - 1, (int) Y - (DEFAULT_ICON_WIDTH - 5) - 1, width, height);
        // The hit rectangle uses y 1 rather than the drawn position, and sits one pixel right of
        // the drawn frame.
        event.setRectangle(new Rectangle((int) startTimeCoordinate, 1, width, height));
        g2d.drawImage(image, (int) startTimeCoordinate, (int) Y - (DEFAULT_ICON_WIDTH - 5), Color.WHITE, entity);
        return true;
    }

    /**
     * Picks the icon for an end-aligned event from the room after the previous event's start, less
     * a 25-pixel margin. It returns null if even the small icon does not fit, the small icon if
     * only that fits, and otherwise the large icon. For example, with the previous event at 100,
     * this one at 160, small width 20 and large width 30, the room is 35, so the large icon is
     * used; with this event at 140 the room is 15, giving null.
     */
    private static Image getImageToDrawLinedByEnd(HandShapeEvent_XYZ event, Event previousEvent,
                                                  HandShapeEntity_XYZ entity) {
        // Make sure the icons of this event are loaded
        loadHandshapeIcon(event, entity, entity.getField().getFieldID());

        Image image = event.getLargeImage();

        // With no previous event, the room equals the large width, so the large icon is chosen
        // whenever the small one is no wider.
        double w = image.getWidth(entity);
        if (previousEvent != null) {
            w = event.getStartTimeCoordinate() - previousEvent.getStartTimeCoordinate() - 25;
        }

        if (w < event.getSmallImage().getWidth(entity)) {
            return null;
        }

        if (w < image.getWidth(entity)) {
            return event.getSmallImage();
        }

        return image;
    }

    /**
     * Makes the same choice for a start-aligned event, with the room measured to the next event's
     * start less a 5-pixel margin. It does not load icons itself; the entry method has already
     * loaded them.
     */
    private static Image getImageToDrawLinedByStart(HandShapeEvent_XYZ event, Event nextEvent,
                                                    HandShapeEntity_XYZ entity) {
        Image image = event.getLargeImage();

        // With no next event the room stays 0, so the result is null, and only a marker is drawn,
        // whenever the small icon has positive width.
        double w = 0;
        if (nextEvent != null) {
            w = nextEvent.getStartTimeCoordinate() - event.getStartTimeCoordinate() - 5;
        }

        if (w < event.getSmallImage().getWidth(entity)) {
            return null;
        }

        if (w < image.getWidth(entity)) {
            return event.getSmallImage();
        }

        return image;
    }

    private static void loadHandShapeIcons(HandShapeEntity_XYZ entity, String fieldID) {
        ArrayList hShapes = entity.getHandShapeEvent_XYZs();
        for (Object hShape : hShapes) {
            HandShapeEvent_XYZ event = (HandShapeEvent_XYZ) hShape;
            loadHandshapeIcon(event, entity, fieldID);
        }
    }

    /**
     * Fills in only the missing large and small icons. The event ID is looked up as a value of the
     * coding-scheme field; that value's image record gives path1 for the large icon and path2 for
     * the small one, and the manager returns scaled images. If the value or the image record is
     * absent, the icons stay null.
     */
    private static void loadHandshapeIcon(HandShapeEvent_XYZ event, HandShapeEntity_XYZ entity, String fieldID) {

        SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
        HandShapesImageManager_XYZ hsManager = SS3Singleton.getHandShapesImageManager_XYZ();

        SS3Field csField = codingScheme.getField(fieldID);

        if (event.getLargeImage() == null || event.getSmallImage() == null) {
            SS3FieldValue value = csField.getFieldValue(event.getID());
            if (value != null) {
                SS3FieldTypeImg ftImg = codingScheme.getImage(value.getIid());

                if (ftImg != null) {

                    if (event.getLargeImage() == null) {
                        Image imgL = hsManager.getScaledImageInstance(ftImg.getPath1(), entity);
                        event.setLargeImage(imgL);
                    }
                    if (event.getSmallImage() == null) {
                        Image imgS = hsManager.getScaledImageInstance(ftImg.getPath2(), entity);
                        event.setSmallImage(imgS);
                    }
                }
            }
        }
    }


    /**
     * Picks a colour by precedence: selected entity, selected event, highlight, the event's own
     * colour, the field's colour, then the coding-scheme field's colour. It falls back to the
     * scheme's colour when fieldID matches no field.
     */
    private static Color getValueColor(Event event, boolean selected, boolean entityHighlighted, String fieldID,
            Field field) {
        Color color = null;
        SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();

        if (selected) {
            color = entitySelectedColor;
        }
        else if (event != null && event.isSelected()) {
            color = eventSelectedColor;
        }
        else if (entityHighlighted || (event != null && event.isHighlighted())) {
            color = eventHighlightedColor;
        }
        else if (event != null && event.getColor() != null) {
            color = event.getColor();
        }
        else if (field != null && field.getColor() != null) {
            color = field.getColor();
        }
        else {
            SS3Field csField = codingScheme.getField(fieldID);

            if (csField != null) {
                color = csField.getColor();
            } else {
                color = codingScheme.getColor();
            }
        }

        return color;
    }

}
