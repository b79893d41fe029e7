package edu.bu.signstream.common;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;

/**
 * Lets the Enter key press the button that has the keyboard focus, as the space bar does. The key
 * event is consumed, so a dialog's default button is not pressed as well.
 */
public class EnterKeyListener extends KeyAdapter {

    private final AbstractButton button;

    /**
     * @param button the button this listener is added to
     */
    public EnterKeyListener(AbstractButton button) {
        this.button = button;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && button.isEnabled()) {
            // Only an enabled button reacts; the event is consumed before the click so the
            // dialog's default button does not also fire.
            e.consume();
            button.doClick();
        }
    }
}
