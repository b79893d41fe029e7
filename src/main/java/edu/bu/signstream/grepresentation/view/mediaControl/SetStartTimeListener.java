/*
 * Handles the toolbar action that stores the media player's current position as the start time of
 * the selected event. It stops video playback, maps the player time into the event's existing
 * start range or the field's current range, and then writes it in one of two ways. Some field and
 * event type pairs take the time directly on the event; the rest go through MediaToolbarCommons.
 * Only when the write succeeds does it refresh the toolbar and segment panel and seek the player
 * to the stored time.
 */
package edu.bu.signstream.grepresentation.view.mediaControl;

import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.TextEventsEntity;
import edu.bu.signstream.grepresentation.fields.TextEventsEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEvent;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SetStartTimeListener implements ActionListener {

    private MediaToolBar bar;
    protected final MediaPlayer player;
    
    public SetStartTimeListener(MediaToolBar bar){
        this.bar = bar;
        // Holds the player obtained once at construction; it is used only for the final seek.
        player = SS3Singleton.getMediaPlayer();
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        Event event = bar.selectedEvent();
        Field field = bar.selectedField();
        SignStreamSegmentPanel panel = bar.segmentPanel();
        boolean success = false;
        // Playback is stopped before the player time is read, so the time stored and later sought
        // is a fixed position rather than one still advancing.
        MediaToolbarVideoController.stopPlayingVideo(panel);
        EventsEntity selectedEntity = bar.selectedEntity();
        Time time = SS3Singleton.getMediaPlayer().time();
        // An event that already has start info keeps its time within that range; otherwise the
        // selected field's current range from Util.getCurrentRange is used.
        if (event.getStartTimeInfo() != null) {
            time = time.in(event.getStartTimeInfo().range());
        } else {
            time = time.in(Util.getCurrentRange(field));
        }
        System.out.println("SetStartTime " + time);
        // Gloss fields holding a TextEventsEntity, and gesture fields holding a
        // TextEventsEntity_XYZ, set the time on the event directly and always count as success.
        // Every other case relies on the boolean returned by MediaToolbarCommons.
        if(field instanceof GlossField) {
        	if(event instanceof TextEventsEntity) {
        		event.setStartTimeInfo(time);
        		success = true;
        	} else {
        		success = MediaToolbarCommons.setSelectedEventStartTime(time);
        	}
        } else if(field instanceof GestureField) {
        	if(event instanceof TextEventsEntity_XYZ) {
        		event.setStartTimeInfo(time);
        		success = true;
        	} else {
        		success = MediaToolbarCommons.setSelectedEventStartTime(time);
        	}
        } else {
        	// Presentation events also pass the event, the selected entity and the field, not just
        	// the time.
        	if(event instanceof PresentationEvent) {
        		success = MediaToolbarCommons.setPresentationEventStartTime(time, event, selectedEntity, field);
        	} else {
        		success = MediaToolbarCommons.setSelectedEventStartTime(time);
        	}
        }
        // On failure nothing is refreshed and the player stays where playback stopped.
        if(success) {
	        bar.update();
	        panel.setVisible(event);
	        panel.repaint();
	        player.seek(time);
        }
    }
}
