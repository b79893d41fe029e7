/*
 * Builds an undecorated popup that lists the values a field may take, taken from the default
 * coding scheme and then the local one, followed by an "Add New..." entry. Pressing a value passes
 * its id to onSelect. Pressing "Add New..." hands the same field, panel and both callbacks to a
 * FieldValueCreatePopup opened at this window's location. Escape, or losing focus any other way,
 * runs onCancel. The shared clicked flag stops the focus loss that follows each handled action
 * from also reporting a cancel, and every path hides the window.
 */
package edu.bu.signstream.ui.popup;

import edu.bu.signstream.common.util.UIPalette;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class FieldValueSelectPopup extends Popup {

    /**
     * Set before a value, "Add New..." or Escape is handled, so the focus loss that follows hiding this
     * window or opening the create popup does not also fire onCancel. Once set it is never
     * cleared.
     */
    private boolean clicked = false;

    /**
     * Builds the contents and packs them but leaves positioning and showing to the caller; focus
     * is requested later through invokeLater.
     */
    public FieldValueSelectPopup(Field field, SignStreamSegmentPanel segmentPanel, Consumer<String> onSelect, Runnable onCancel) {
        this.setUndecorated(true);

        JPanel panel = new JPanel();
        panel.setBackground(UIPalette.getBackground());
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // REMAINDER puts each label on its own row, and HORIZONTAL fill with weightx 1.0 stretches
        // it to the panel's width.
        gbc.gridwidth = GridBagConstraints.REMAINDER;

        // Show all values for this field from the default coding scheme
        // and any values for this field from the local coding scheme
        SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
        SS3CodingScheme localScheme = segmentPanel.getSS3Database().getLocalSS3CodingScheme();
        ArrayList<SS3FieldValue> values = new ArrayList<>();
        // Either scheme may lack this field, and a null field adds nothing; with neither, only
        // "Add New..." is listed. The two lists are concatenated without merging, so a value
        // present in both schemes is listed twice.
        SS3Field defaultField = scheme.getField(field.getFieldID());
        if (defaultField != null) {
            values.addAll(defaultField.getValuesAsList());
        }
        SS3Field localField = localScheme.getField(field.getFieldID());
        if (localField != null) {
            values.addAll(localField.getValuesAsList());
        }

        for (SS3FieldValue v : values) {
            JLabel label = new JLabel(v.getName());
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    // Set before hiding, so the focusLost that hiding triggers returns early
                    // instead of running onCancel after a selection.
                    clicked = true;
                    // The callback receives the value's id, not the name shown on the label.
                    onSelect.accept(v.getId());
                    setVisible(false);
                }

                @Override
                public void mouseEntered(MouseEvent e) {
                    label.setForeground(Color.RED);
                }

                @Override
                public void mouseExited(MouseEvent e) {
                    // Exit always restores black, not whatever colour the label had before.
                    label.setForeground(Color.BLACK);
                }
            });
            panel.add(label, gbc);
        }

        JLabel addNew = new JLabel("Add New...");
        addNew.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Focus moving to the create popup must not cancel here; from now on the create
                // popup owns onCancel.
                clicked = true;

                FieldValueCreatePopup popup =
                        new FieldValueCreatePopup(
                                field,
                                segmentPanel,
                                onSelect,
                                onCancel
                        );
                // Opened at this window's screen position so it takes this popup's place.
                popup.setLocation(getLocation());
                popup.setVisible(true);

                setVisible(false);
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                addNew.setForeground(Color.RED);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                addNew.setForeground(Color.BLACK);
            }
        });
        panel.add(addNew, gbc);

        // Key events reach this listener only while the window holds focus, which the deferred
        // requestFocus below asks for.
        this.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                int key = e.getKeyCode();
                if (key == KeyEvent.VK_ESCAPE) {
                    clicked = true;
                    onCancel.run();
                    setVisible(false);
                }
            }
        });

        this.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {}

            @Override
            public void focusLost(FocusEvent e) {
                if (clicked) {
                    return;
                }
                onCancel.run();
                setVisible(false);
            }
        });

        this.add(panel);
        this.pack();
        // Deferred to a later turn of the event queue, after the constructor returns. A window
        // that never gains focus never sends focusLost, and Escape would not reach the key
        // listener.
        SwingUtilities.invokeLater(this::requestFocus);
    }

}
