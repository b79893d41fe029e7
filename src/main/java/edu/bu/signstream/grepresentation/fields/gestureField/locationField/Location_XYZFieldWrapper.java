/*
 * Adapts a Location_XYZField to the FieldWrapper interface used by SignStreamSegmentPanel. It
 * forwards entity lookup, adding, highlighting, hit-testing and unselection to the wrapped field.
 * Most mouse callbacks are empty. Only mouse movement does work: it sets the panel's tooltip from
 * the entity under the pointer's x coordinate.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.locationField;

import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.awt.Point;

import javax.swing.JPanel;

public class Location_XYZFieldWrapper
	extends FieldWrapper
{
    /**
     * Same object as the field passed to the superclass, kept with its concrete type so entity
     * lookup and adding can call Location_XYZField methods directly.
     */
    private Location_XYZField lField;
    
    /**
     * Class constructor receiving a field.
     * @param field		Field
     * @param panel		Parent panel.
     * @param range		Range visible area(time).
     */
    public Location_XYZFieldWrapper(
    	Location_XYZField field,
    	SignStreamSegmentPanel panel,
    	TimeRange range)
    {
        super(field, panel,range);
        
        lField = field;
    }

	@Override
	public EventsEntity getEntityAt(int entityAt) {
		return lField.getEntityAt(entityAt);
	}

    @Override
    public void mouseClicked(Point point, JPanel panel) {
    }

    @Override
    public void highlight(boolean highlight, String refID) {
    	field.highlight(highlight,refID);    	
    }

    @Override
    public void addEventsEntity(EventsEntity entity) {
        lField.addEventsEntity(entity);
    }

    @Override
    public boolean contains(int Y) {
        return field.contains(Y);
    }

    @Override
    public void mouseClickedAlt(Point point) {
    }

    @Override
    public void mousePressedAlt(Point point, JPanel panel) {
    }

    @Override
    public void mouseRightClicked(Point point) {
    }

    @Override
    public void mouseLeftClicked(Point point) {
    }

    @Override
    public void mouseReleased(Point point, JPanel panel) {
    }

    @Override
    public void mouseDblLeftClicked(Point point, JPanel panel) {
    }

    @Override
    public void mouseDblRightClicked(Point point, JPanel panel) {
    }

    @Override
    public void mouseMoved(Point point, JPanel panel) {
    	 // Only the horizontal pixel position is used as the lookup key, so the tooltip does not
    	 // change with vertical movement; the cast expects every entity found in this field to be
    	 // a Location_XYZEntity.
    	 Location_XYZEntity entity = (Location_XYZEntity) lField.getEntityAt(point.x);
         if(entity != null) {
        	 panel.setToolTipText(entity.getToolTipText(point.x)); 
         }
         else {
        	 // An empty text replaces any tooltip left from a previous entity when the pointer
        	 // moves over a spot with no entity.
        	 panel.setToolTipText("");
         }
    }

    @Override
    public void mouseDragged(Point point, JPanel panel) {
    }

    @Override
    public void unselectAll() {
        field.unselect();
    }
    
    
	@Override
	public void mouseHoldReleased(Point point, JPanel panel) {
	}
}
