package edu.bu.signstream.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Content of a confirmation dialog: the message (plain text or HTML) above a row holding the
 * cancel and proceed buttons. The caller attaches the button listeners and shows the dialog.
 */
public class ConfirmationPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public ConfirmationPanel(String message, JButton proceedBtn, JButton cancelBtn) {
        setLayout(new BorderLayout());

        ButtonPanel buttonPanel = new ButtonPanel();
        // Cancel is added first, so it sits to the left of Proceed in the right-aligned row.
        buttonPanel.add(cancelBtn);
        buttonPanel.add(proceedBtn);

        add(new JLabel(message), BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);
        // A blank label gives the message a left margin.
        add(new JLabel("  "), BorderLayout.WEST);

        // Same margins as the application's other confirmation dialogs.
        Dimension d = getPreferredSize();
        // Measured after every part is added, so the extra space is added to the content's real
        // size.
        setPreferredSize(new Dimension(d.width + 20, d.height + 40));
    }
}
