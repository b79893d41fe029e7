package edu.bu.signstream.ui.panels;

import javax.swing.JButton;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Keeps a button enabled only while a text field holds some text (for example a dialog's
 * "Done" button while a required name is empty).
 */
public class DocumentModelListener implements DocumentListener {

    private final JTextComponent textField;
    private final JButton button;

    public DocumentModelListener(JTextComponent textField, JButton button) {
        this.textField = textField;
        this.button = button;
    }

    /**
     * Only runs on document changes, so the button's state before the first edit is whatever the
     * caller set.
     */
    private void update() {
        // Any character counts, spaces included, so a name of blanks enables the button.
        button.setEnabled(textField.getText().length() > 0);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        update();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        update();
    }
}
