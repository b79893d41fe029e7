/*
 * Shows a real SSFrame holding one button, then uses Robot to drive the real mouse and keyboard.
 * It checks that block stops the frame's content from taking either kind of input, and that
 * unblock lets both through again. Every Robot action ends with waitForIdle, so the click count is
 * read only after the event has been handled.
 */
package edu.bu.signstream.ui.frame;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Needs a display.
 */
class SSFrameTest {

    @Test
    void blockedContentIgnoresMouseAndKeys() throws Exception {
        // Counts the button's action events; both a click and the Space key fire one.
        AtomicInteger clicks = new AtomicInteger();
        JButton button = new JButton("press");
        SSFrame[] frame = new SSFrame[1];
        SwingUtilities.invokeAndWait(() -> {
            frame[0] = new SSFrame();
            button.addActionListener(e -> clicks.incrementAndGet());
            frame[0].child().add(button);
            frame[0].setSize(200, 100);
            frame[0].setVisible(true);
        });
        Robot robot = new Robot();
        robot.setAutoDelay(50);
        robot.waitForIdle();
        Point[] at = new Point[1];
        SwingUtilities.invokeAndWait(() -> {
            Point s = button.getLocationOnScreen();
            // The centre of the button in screen coordinates, which is where Robot moves the
            // pointer.
            at[0] = new Point(s.x + button.getWidth() / 2, s.y + button.getHeight() / 2);
            // Focus is placed on the button so the Space key presses it.
            button.requestFocusInWindow();
        });
        try {
            SwingUtilities.invokeAndWait(frame[0]::block);
            click(robot, at[0]);
            assertEquals(0, clicks.get(), "mouse");
            type(robot, KeyEvent.VK_SPACE);
            assertEquals(0, clicks.get(), "key");

            SwingUtilities.invokeAndWait(frame[0]::unblock);
            click(robot, at[0]);
            type(robot, KeyEvent.VK_SPACE);
            // One click and one Space press once unblocked give exactly two actions.
            assertEquals(2, clicks.get());
        } finally {
            // Disposed in finally, so a failed assertion does not leave the frame on screen.
            SwingUtilities.invokeAndWait(frame[0]::dispose);
        }
    }

    private static void click(Robot robot, Point at) {
        robot.mouseMove(at.x, at.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        robot.waitForIdle();
    }

    private static void type(Robot robot, int key) {
        robot.keyPress(key);
        robot.keyRelease(key);
        robot.waitForIdle();
    }
}
