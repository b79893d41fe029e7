package edu.bu.signstream.ui.popup;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Asks for the name of a new value of a field, opened from the "Add New..." entry of
 * {@link FieldValueSelectPopup}. Enter adds the value to the field in the database's local coding
 * scheme (the list popup shows default values, then local ones) and hands its id to onSelect. A
 * name the field already has (in either scheme) picks that value instead of adding a second one.
 * Escape, focus loss or an empty name run onCancel.
 */
public class FieldValueCreatePopup extends Popup {

    private static final long serialVersionUID = 1L;

    private final JTextField nameField = new JTextField(14);

    private final Field field;

    private final SignStreamSegmentPanel segmentPanel;

    private final Consumer<String> onSelect;

    private final Runnable onCancel;

    /** Set once an answer has been given, so the focus loss of closing does not cancel too. */
    private boolean answered = false;

    public FieldValueCreatePopup(Field field, SignStreamSegmentPanel segmentPanel, Consumer<String> onSelect, Runnable onCancel) {
        this.field = field;
        this.segmentPanel = segmentPanel;
        this.onSelect = onSelect;
        this.onCancel = onCancel;
        setUndecorated(true);

        JPanel panel = new JPanel(new BorderLayout(4, 2));
        panel.setBackground(UIPalette.getBackground());
        panel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        panel.add(new JLabel("New value:"), BorderLayout.WEST);
        panel.add(nameField, BorderLayout.CENTER);

        nameField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter and Escape are consumed so they do not reach other key handling once
                    // the popup has answered.
                    e.consume();
                    String name = nameField.getText().trim();
                    // An empty or all-space name cancels rather than adding a nameless value.
                    if (name.isEmpty()) {
                        cancel();
                    } else {
                        select(valueIdFor(name));
                    }
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    e.consume();
                    cancel();
                }
            }
        });

        // This fires when the popup itself is disposed too; the answered flag makes it do nothing
        // then.
        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                cancel();
            }
        });

        add(panel);
        pack();
        // The focus request runs after the current event, which gives the caller time to show the
        // popup; a field in a window not yet shown cannot take focus.
        SwingUtilities.invokeLater(nameField::requestFocusInWindow);
    }

    /**
     * @return the id of the field's value with this name; a new local value when there is none
     */
    private String valueIdFor(String name) {
        String fieldID = field.getFieldID();
        SS3CodingScheme defaultScheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
        SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
        SS3Field defaultField = defaultScheme.getField(fieldID);
        SS3Field localField = localScheme.getField(fieldID);

        // The default scheme is searched first, so a name present in both schemes returns the
        // default value's id. Values without an id are skipped.
        for (SS3Field f : new SS3Field[] { defaultField, localField }) {
            if (f == null) {
                continue;
            }
            for (SS3FieldValue v : f.getValuesAsList()) {
                // Names match exactly and case-sensitively, so "Open" and "open" are two values.
                if (name.equals(v.getName()) && v.getId() != null) {
                    return v.getId();
                }
            }
        }

        if (localField == null) {
            // the local scheme gets its own copy of the field, holding only the values added here
            if (defaultField != null) {
                // Cloning keeps the field's other settings. Emptying the clone keeps default
                // values from being listed twice, once from each scheme.
                localField = defaultField.cloneField();
                localField.removeAllValues();
            } else {
                localField = new SS3Field();
                localField.setId(fieldID);
                localField.setName(field.getName());
            }
            localScheme.addField(localField);
        }

        SS3FieldValue value = new SS3FieldValue();
        value.setId(Util.getUniqueNumber());
        value.setName(name);
        value.setLabel(name);
        localField.addValue(value);
        // This marks the loaded collection as changed, both for a new field and for the new value.
        SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
        return value.getId();
    }

    private void select(String id) {
        if (answered) {
            return;
        }
        // The flag must be set before dispose, whose focus loss calls cancel; otherwise both
        // onCancel and onSelect would run.
        answered = true;
        setVisible(false);
        dispose();
        // The callback runs after the popup is gone, so it can open another popup without this one
        // taking focus back.
        onSelect.accept(id);
    }

    private void cancel() {
        if (answered) {
            return;
        }
        answered = true;
        setVisible(false);
        dispose();
        onCancel.run();
    }
}
