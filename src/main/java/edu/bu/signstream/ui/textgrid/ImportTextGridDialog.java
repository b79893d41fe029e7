/*
 * Imports a parsed TextGrid into the segment being edited in a CSFieldPanel. The user picks one
 * time range (video, audio, each graph's range, or absolute) and ticks which interval and text
 * tiers to bring in, all ticked by default. On Done, text tiers and then interval tiers each
 * become a new custom field in the default and local coding schemes and the database field order.
 * Each also gets a track whose times are converted into the chosen range, and a label under the
 * segment's custom label object. The panel's dialog is then unblocked and the panel is discarded,
 * applied and closed. Closing the window instead only unblocks the dialog.
 */
package edu.bu.signstream.ui.textgrid;

import edu.bu.signstream.common.graph.Graph;
import edu.bu.signstream.common.textgrid.TextGrid;
import edu.bu.signstream.common.util.Pair;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.FieldOrdering;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineField;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineFieldWrapper;
import edu.bu.signstream.grepresentation.fields.customField.CustomPointField;
import edu.bu.signstream.grepresentation.fields.customField.CustomPointFieldWrapper;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldPanel;
import edu.bu.signstream.ui.popup.Popup;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ImportTextGridDialog extends Popup {

    /**
     * Builds the dialog but neither packs nor shows it; the caller does that.
     */
    public ImportTextGridDialog(CSFieldPanel csFieldPanel, TextGrid grid) {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        panel.add(new JLabel("Time Range"), gbc);

        // Add dropdown with all possible ranges
        ArrayList<TimeRange> ranges = new ArrayList<>();

        // The video entry is added only when a real video range exists. The order built here
        // (video, audio, graphs, absolute) is what the preselection below depends on.
        if (SS3Singleton.getRealVideoTimeRange() != null) {
            ranges.add(SS3Singleton.getVideoTimeRange());
        }

        if (SS3Singleton.getAudioTimeRange() != null) {
            ranges.add(SS3Singleton.getAudioTimeRange());
        }

        for (Graph g : SS3Singleton.getMediaToolBar().segmentPanel().getSS3Database().getGraphs()) {
            ranges.add(g.range());
        }

        // ABSOLUTE is always appended, so the list is never empty and index 0 is always valid.
        ranges.add(TimeRange.ABSOLUTE);

        JComboBox<TimeRange> rangeSelect =
                new JComboBox<>(ranges.toArray(TimeRange[]::new));

        // Preselect the audio range if there is one
        if (SS3Singleton.getAudioTimeRange() != null) {
            // The audio entry's index depends on whether video was added first: with both ranges
            // audio is at 1, with audio alone at 0.
            rangeSelect.setSelectedIndex(SS3Singleton.getRealVideoTimeRange() != null ? 1 : 0);
        } else {
            // Without audio, index 0 is the video range if present, else the first graph's range,
            // else ABSOLUTE.
            rangeSelect.setSelectedIndex(0);
        }
        panel.add(rangeSelect, gbc);

        // Add the list of interval tiers
        // User can select checkboxes for which ones they want to include
        // in the SignStream segment
        panel.add(new JLabel("Interval Tiers"), gbc);

        JPanel intervalPanel = new JPanel();
        intervalPanel.setLayout(new BoxLayout(intervalPanel, BoxLayout.Y_AXIS));

        // Each checkbox is paired with its tier so Done can read the selection when clicked rather
        // than when built.
        ArrayList<Pair<JCheckBox, TextGrid.IntervalTier>> intervalTiers = new ArrayList<>();
        for (TextGrid.IntervalTier tier : grid.intervalTiers) {
            JCheckBox cb = new JCheckBox(tier.name);
            cb.setSelected(true);
            intervalPanel.add(cb);
            intervalTiers.add(Pair.of(cb, tier));
        }

        panel.add(new JScrollPane(intervalPanel), gbc);

        // Add the list of text tiers
        // User can select checkboxes for which ones they want to include
        // in the SignStream segment
        panel.add(new JLabel("Text Tiers"), gbc);

        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.Y_AXIS));

        ArrayList<Pair<JCheckBox, TextGrid.TextTier>> textTiers = new ArrayList<>();
        for (TextGrid.TextTier tier : grid.textTiers) {
            JCheckBox cb = new JCheckBox(tier.name);
            cb.setSelected(true);
            textPanel.add(cb);
            textTiers.add(Pair.of(cb, tier));
        }

        panel.add(new JScrollPane(textPanel), gbc);

        // Add "done" button
        JButton done = new JButton("Done");
        done.addActionListener(l -> {
            // The same range is used to convert every imported tier's times.
            TimeRange range = (TimeRange) rangeSelect.getSelectedItem();

            // The segment is fetched when Done is pressed, not when the dialog is built.
            Segment segment = csFieldPanel.getSegment();

            // Generate SignStream fields for selected tiers
            for (Pair<JCheckBox, TextGrid.TextTier> pair : textTiers) {
                if (pair.first.isSelected()) {
                    addTextTier(pair.second, range, segment);
                }
            }

            for (Pair<JCheckBox, TextGrid.IntervalTier> pair : intervalTiers) {
                if (pair.first.isSelected()) {
                    addIntervalTier(pair.second, range, segment);
                }
            }

            // dispose does not fire windowClosing, so the dialog must be unblocked here as well as
            // in the listener below.
            dispose();
            csFieldPanel.dialog().unblock();
            csFieldPanel.discard();
            csFieldPanel.apply(); // shows the new tracks now (the tables hold no other change after discard)
            csFieldPanel.close();
        });
        panel.add(done, gbc);

        // Unblock dialog if user just closes the window
        this.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                csFieldPanel.dialog().unblock();
            }
        });

        this.add(panel);
    }

    /**
     * Generate a new custom field for an imported TextGrid tier and add it to the coding schemes
     * @param name Name of the new field
     * @param segment Segment whose database gets the new field
     * @return the new field
     */
    private SS3Field addFieldToCodingScheme(String name, Segment segment) {
        // A missing field order is created and stored back, so the database has one after this
        // call.
        SS3Database db = segment.getSignStreamSegmentPanel().getSS3Database();
        FieldOrdering fieldOrder = db.getDBFieldOrder() != null
                ? db.getDBFieldOrder()
                : new FieldOrdering();
        db.setDBFieldOrder(fieldOrder);

        SS3CodingScheme codingScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
        SS3CodingScheme localCodingScheme = db.getLocalSS3CodingScheme();

        // Generate the new field and add it to the default and local coding schemes
        SS3Field field = new SS3Field();
        // This id also becomes the new track's id, which links the track to this field.
        field.setId(Util.getUniqueNumber());
        field.setName(name);
        field.setColor(Color.BLACK);
        // Interval and text tiers both get this same type string.
        field.setType("CSTL");
        field.setLabel(name);
        field.setPrefix("");
        field.setGroup("CUSTOM");
        fieldOrder.add(field.getId());

        // The same SS3Field object is added to both the default and the local scheme.
        codingScheme.addField(field);
        localCodingScheme.addField(field);

        return field;
    }

    /**
     * Generate a new field representing a TextGrid interval tier
     * @param tier IntervalTier to import
     * @param range TimeRange to use
     * @param segment Segment to add to
     */
    private void addIntervalTier(TextGrid.IntervalTier tier, TimeRange range, Segment segment) {
        // A brand-new field is created on each call, so importing a tier whose name already exists
        // adds a second field with that name.
        SS3Field schemeField = addFieldToCodingScheme(tier.name, segment);

        SS3Track track = new SS3Track();
        track.setId(schemeField.getId());

        // Each interval becomes its own entity holding a single item, whose start and end are the
        // interval's endpoints converted into the chosen range.
        for (Pair<String, Interval> pair : tier.intervals) {
            String text = pair.first;
            Interval interval = pair.second;

            SS3Entity entity = new SS3Entity();
            SS3Item item = new SS3Item();
            item.setStartTimeInfo(interval.t0.in(range));
            item.setEndTimeInfo(interval.t1.in(range));
            item.setText(text);

            entity.addItem(item);
            track.addEntity(entity);
        }

        SignStreamSegmentPanel segmentPanel = segment.getSignStreamSegmentPanel();

        // The line field displays the track, and the wrapper carries the range used for its times.
        CustomLineField field = new CustomLineField(track, segmentPanel, segment.getParentField());
        field.setName(tier.name);
        field.setColor(Color.BLACK);

        CustomLineFieldWrapper wrapper = new CustomLineFieldWrapper(field, segmentPanel, range);

        // Adding the label under the segment's custom label object is what puts the new field into
        // the segment's label tree.
        LabelObject parent = segment.getRootLabelObject().getCustomLabelObject();
        LabelObject label = new LabelObject(parent, field.getFieldID(), field.getName());
        label.setWrapper(wrapper);

        parent.addChild(label);
    }

    /**
     * Generate a new field representing a TextGrid text tier
     * @param tier TextTier to import
     * @param range TimeRange to use
     * @param segment Segment to add to
     */
    private void addTextTier(TextGrid.TextTier tier, TimeRange range, Segment segment) {
        SS3Field schemeField = addFieldToCodingScheme(tier.name, segment);

        SS3Track track = new SS3Track();
        track.setId(schemeField.getId());

        // Each point becomes a zero-length item whose start and end are the same converted time.
        for (Pair<String, Time> pair : tier.points) {
            String text = pair.first;
            Time time = pair.second.in(range);

            SS3Entity entity = new SS3Entity();
            SS3Item item = new SS3Item();
            item.setStartTimeInfo(time);
            item.setEndTimeInfo(time);

            item.setText(text);

            entity.addItem(item);
            track.addEntity(entity);

            // Every point adds a value named after its text, with no check for repeats, so a text
            // appearing three times adds three identical values.
            SS3FieldValue value = new SS3FieldValue();
            value.setName(text);
            value.setLabel(text);

            schemeField.addValue(value);
        }

        SignStreamSegmentPanel segmentPanel = segment.getSignStreamSegmentPanel();

        // A point field is used here, where interval tiers use a line field.
        CustomPointField field = new CustomPointField(track, segmentPanel, segment.getParentField());
        field.setName(tier.name);
        field.setColor(Color.BLACK);

        CustomPointFieldWrapper wrapper = new CustomPointFieldWrapper(field, segmentPanel, range);

        LabelObject parent = segment.getRootLabelObject().getCustomLabelObject();
        LabelObject label = new LabelObject(parent, field.getFieldID(), field.getName());
        label.setWrapper(wrapper);

        parent.addChild(label);
    }

}
