package edu.bu.signstream.ui.popup;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A one-line text field in a borderless window, used to type the label of an event. Enter hands
 * the typed text (as typed) to onEnter; Escape, or a click anywhere else that takes the focus
 * away, runs onCancel. Exactly one of the two runs, once, and the window then closes.
 */
public class TextEntryPopup extends Popup {

    private static final long serialVersionUID = 1L;

    private final JTextField textField;

    private final Consumer<String> onEnter;

    private final Runnable onCancel;

    /** Set once an answer has been given, so closing the window does not answer again. */
    private boolean answered = false;

    /**
     * @param text     the text shown at first, selected so typing replaces it
     * @param onEnter  gets the text when the user presses Enter
     * @param onCancel runs when the user presses Escape or leaves the popup
     */
    public TextEntryPopup(String text, Consumer<String> onEnter, Runnable onCancel) {
        this.onEnter = onEnter;
        this.onCancel = onCancel;
        setUndecorated(true);

        textField = new JTextField(text == null ? "" : text, 14);
        textField.selectAll();
        textField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Consumed so that no other listener of the field acts on the same Enter or
                    // Escape.
                    e.consume();
                    enter();
                } else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    e.consume();
                    cancel();
                }
            }
        });

        addWindowFocusListener(new WindowAdapter() {
            @Override
            public void windowLostFocus(WindowEvent e) {
                // This may also fire after an answer, for instance while the window is disposed;
                // the answered flag then makes it do nothing.
                cancel();
            }
        });

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createLineBorder(java.awt.Color.GRAY));
        panel.add(textField, BorderLayout.CENTER);
        add(panel);
    }

    /**
     * Shows the popup at the given point of the component and puts the cursor in its text field.
     */
    @Override
    public void display(Component parent, Point point) {
        super.display(parent, point);
        // Deferred until the events from showing the window have run, so the focus request finds
        // the window on screen.
        SwingUtilities.invokeLater(() -> {
            toFront();
            textField.requestFocusInWindow();
        });
    }

    private void enter() {
        if (answered) {
            return;
        }
        // Set before dispose, because dispose can take the focus away and run cancel from the
        // focus listener.
        answered = true;
        // Read before dispose, while the field still holds the typed text.
        String text = textField.getText();
        // Disposed before the callback, so a window the callback opens is not then covered or
        // cancelled by this one.
        dispose();
        onEnter.accept(text);
    }

    private void cancel() {
        if (answered) {
            return;
        }
        answered = true;
        dispose();
        onCancel.run();
    }
}
