package edu.bu.signstream.grepresentation.view.mediaControl;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.TextEventsEntity;
import edu.bu.signstream.grepresentation.fields.TextEventsEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEvent;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JToolBar;

/**
 * Tool bar over the views that holds the current selection: the selected event, its entity and
 * field, the field last acted on ("active") and the utterance open in the utterance view. It
 * shows the selected event with its start and end and sets either from the player's current
 * time, with the checks of MediaToolbarCommons.
 */
public class MediaToolBar extends JToolBar
{
    private static final long serialVersionUID = 1L;

    private final SignStreamSegmentPanel segmentPanel;

    private Event selectedEvent = null;

    private EventsEntity selectedEntity = null;

    private Field selectedField = null;

    /** Field of the last selection; kept after a deselect, cleared by deactivate. */
    private Field activeField = null;

    /** The utterance open in the utterance view, null in the database view. */
    private PresentationEventsEntity utterance = null;

    private final JLabel utteranceLabel = new JLabel();

    private final JLabel selectionLabel = new JLabel();

    private final JButton setStartButton = new JButton("Set Start");

    private final JButton setEndButton = new JButton("Set End");

    public MediaToolBar(SignStreamSegmentPanel segmentPanel)
    {
        this.segmentPanel = segmentPanel;
        setFloatable(false);
        setRollover(true);

        setStartButton.setToolTipText("Set the start of the selected event to the current video time");
        setEndButton.setToolTipText("Set the end of the selected event to the current video time");
        UserInterfaceUtil.setButtonsLNF(setStartButton);
        UserInterfaceUtil.setButtonsLNF(setEndButton);
        // the buttons must not take the focus from the window, whose arrow keys step the video
        setStartButton.setFocusable(false);
        setEndButton.setFocusable(false);
        setStartButton.addActionListener(new SetStartTimeListener(this));
        setEndButton.addActionListener(new SetEndTimeListener(this));

        add(utteranceLabel);
        addSeparator();
        add(selectionLabel);
        addSeparator();
        add(setStartButton);
        add(setEndButton);
        // This starts the bar in the empty state: "Database View", "No event selected" and
        // disabled set buttons.
        update();
    }

    public SignStreamSegmentPanel segmentPanel()
    {
        return segmentPanel;
    }

    public Event selectedEvent()
    {
        return selectedEvent;
    }

    public EventsEntity selectedEntity()
    {
        return selectedEntity;
    }

    public Field selectedField()
    {
        return selectedField;
    }

    public Field activeField()
    {
        return activeField;
    }

    /**
     * Selects an event and its entity; the field is the entity's.
     */
    public void select(Event event, EventsEntity entity)
    {
        // A null entity gives a null field, which leaves the active field unchanged.
        selectEvent(event, entity, entity != null ? entity.getField() : null);
    }

    /**
     * Selects an event, its entity and its field; the field becomes the active one.
     */
    public void selectEvent(Event event, EventsEntity entity, Field field)
    {
        selectedEvent = event;
        selectedEntity = entity;
        selectedField = field;
        // Only a non-null field replaces the active field, so selecting with a null field keeps
        // the previous one.
        if (field != null) {
            activeField = field;
        }
        update();
    }

    /**
     * Clears the selected event, entity and field; the active field stays.
     */
    public void deselect()
    {
        // activeField is left as it is here; only deactivate or exitUtterance clear it.
        selectedEvent = null;
        selectedEntity = null;
        selectedField = null;
        update();
    }

    /**
     * Clears the active field.
     */
    public void deactivate()
    {
        activeField = null;
        update();
    }

    /**
     * Remembers the utterance being opened in the utterance view.
     */
    public void enterUtterance(PresentationEventsEntity utterance)
    {
        this.utterance = utterance;
        update();
    }

    /**
     * Back to the database view: the utterance, the selection and the active field are dropped.
     */
    public void exitUtterance()
    {
        // Leaving the utterance clears everything, the active field included.
        utterance = null;
        selectedEvent = null;
        selectedEntity = null;
        selectedField = null;
        activeField = null;
        update();
    }

    /**
     * Shows the current utterance and selection; the set buttons work only with a selected event.
     */
    public void update()
    {
        utteranceLabel.setText(utterance != null ? "Utterance: " + text(utterance) + " " : "Database View ");
        if (selectedEvent != null) {
            selectionLabel.setText(" Selected: " + text(selectedEvent) + "  "
                    + format(selectedEvent.getStartTimeInfo()) + " - " + format(selectedEvent.getEndTimeInfo()) + " ");
        } else {
            selectionLabel.setText(" No event selected ");
        }
        // The buttons follow the selection. Their listener also returns when no event is selected.
        setStartButton.setEnabled(selectedEvent != null);
        setEndButton.setEnabled(selectedEvent != null);
        revalidate();
        repaint();
    }

    /**
     * @return an utterance's label, else the event's tool tip text
     */
    private static String text(Event event)
    {
        String text;
        if (event instanceof PresentationEventsEntity) {
            // An utterance shows the text of its event.
            text = ((PresentationEventsEntity) event).getEvent().getText();
        } else if (event instanceof PresentationEvent) {
            text = ((PresentationEvent) event).getText();
        } else {
            text = event.getToolTipText();
        }
        // tool tips may be HTML: only their text is shown
        text = text == null ? null : text.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ");
        // Null or blank text shows as "(no text)". For example, "<b>A</b>  B" becomes "A B".
        return text == null || text.trim().isEmpty() ? "(no text)" : text.trim();
    }

    private static String format(Time time)
    {
        // Shows seconds with two decimals and grouping in the default locale, for example
        // 1,234.50s. A null time shows as "?".
        return time == null ? "?" : String.format("%,.2fs", time.absolute().as(TimeUnit.SECOND));
    }

    /**
     * Sets the selected event's end time from the current player position; the end-time twin of
     * SetStartTimeListener.
     */
    private static class SetEndTimeListener implements ActionListener
    {
        private final MediaToolBar bar;

        SetEndTimeListener(MediaToolBar bar)
        {
            this.bar = bar;
        }

        @Override
        public void actionPerformed(ActionEvent e)
        {
            Event event = bar.selectedEvent();
            if (event == null) {
                // Without a selected event there is nothing to set.
                return;
            }
            Field field = bar.selectedField();
            SignStreamSegmentPanel panel = bar.segmentPanel();
            boolean success = false;
            // stop first, so the time read is the frame on screen
            MediaToolbarVideoController.stopPlayingVideo(panel);
            EventsEntity selectedEntity = bar.selectedEntity();
            MediaPlayer player = SS3Singleton.getMediaPlayer();
            Time time = player.time();
            // the new end stays within the range of the event's current end, else the field's
            if (event.getEndTimeInfo() != null) {
                time = time.in(event.getEndTimeInfo().range());
            } else {
                time = time.in(Util.getCurrentRange(field));
            }
            // Gloss-field text entities and gesture-field XYZ entities take the end directly.
            // Other events go through MediaToolbarCommons and its checks.
            if (field instanceof GlossField) {
                if (event instanceof TextEventsEntity) {
                    event.setEndTimeInfo(time);
                    success = true;
                } else {
                    success = MediaToolbarCommons.setSelectedEventEndTime(time);
                }
            } else if (field instanceof GestureField) {
                if (event instanceof TextEventsEntity_XYZ) {
                    event.setEndTimeInfo(time);
                    success = true;
                } else {
                    success = MediaToolbarCommons.setSelectedEventEndTime(time);
                }
            } else if (event instanceof PresentationEvent) {
                success = MediaToolbarCommons.setPresentationEventEndTime(time, event, selectedEntity, field);
            } else {
                success = MediaToolbarCommons.setSelectedEventEndTime(time);
            }
            // Only a successful change refreshes the label, scrolls the panel to the event and
            // seeks the player to the new end. On failure the player stays paused where it was.
            if (success) {
                bar.update();
                panel.setVisible(event);
                panel.repaint();
                player.seek(time);
            }
        }
    }
}
