/*
 * Starts one application for the whole class, with its root set to a temporary copy of the stub
 * tree, and checks the Help menu's items in a fixed order because all four tests share that
 * running program. The first test runs the sign bank install script itself, then builds a second
 * application so the start check runs again and the item turns into Uninstall. Later tests find
 * Help items by position or by text, and wait either on the event thread or on files written by
 * outside processes. The update test reads UPDATE_SERVER_DIR and OSASCRIPT_LOG from the
 * environment, so both must be set.
 */
package edu.bu.signstream.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;

/**
 * The Help menu from the program's start, with the program root in a temporary copy of the tree
 * (its pom.xml and a stubs/ folder holding the sign bank and update stand-ins): its
 * Install/Uninstall item follows what the start check finds installed, Help... shows the summary
 * of terms, Update runs the update stand-in and the IPA keyboard types into the focused field.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HelpMenuTest {
    @TempDir
    static Path tree;
    /**
     * The stubs folder inside the temporary tree, handed to the program through the ss3.root
     * system property.
     */
    static Path root;

    /**
     * Started once and reused by every test, so each test sees whatever the tests before it left
     * behind.
     */
    static SS3SignStreamApplication app;

    /**
     * pom.xml is copied beside stubs so the temporary tree has the same layout as the working
     * directory; the update test later compares this copy with the real file. The property is set
     * before the start so the started program can see it.
     */
    @BeforeAll
    static void startWithoutASignBank() throws Exception {
        root = Files.createDirectories(tree.resolve("stubs"));
        Files.copy(Paths.get("pom.xml"), tree.resolve("pom.xml"));
        Files.copy(Paths.get("stubs/Update.command"), root.resolve("Update.command"));
        Files.copy(Paths.get("stubs/GetSignBank.command"), root.resolve("GetSignBank.command"));
        Path data = Files.createDirectories(root.resolve("signbank-data"));
        // The listing stream is closed by try-with-resources; only the top-level entries of the
        // stub data folder are copied.
        try (Stream<Path> files = Files.list(Paths.get("stubs/signbank-data"))) {
            // The method reference, cast to Iterable, lets the stream's iterator drive an ordinary
            // for loop, so the checked IOException from Files.copy can propagate.
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, data.resolve(f.getFileName()));
        }
        System.setProperty("ss3.root", root.toString());
        app = AppFixture.start();
    }

    /** The Help menu's sign bank item (after Help... and Update ...). */
    static JMenuItem signBankItem(JMenuBar bar) {
        // The Help menu is found by its text, but the item inside it is taken by index, so the
        // sign bank item must stay the third entry.
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            if ("Help".equals(menu.getText()))
                return menu.getItem(2);
        }
        // Reached only when no menu is titled Help; an AssertionError makes the test fail rather
        // than error.
        throw new AssertionError("no Help menu");
    }

    /**
     * Runs first, while the data folder holds only the uninstalled stub content.
     */
    @Test
    @Order(1)
    void theSignBankItemInstallsWhenNoneIsInstalledAndUninstallsOnceOneIs() throws Exception {
        AppFixture.onEdt(() -> {
            JMenuItem item = signBankItem(app.getJMenuBar());
            assertTrue(item.getText().matches("Install .*Sign Bank\\.\\.\\."), item.getText());
            // The action command tells the two states apart: "152" while the item offers Install,
            // and "153" once it offers Uninstall.
            assertEquals("152", item.getActionCommand());
            assertFalse(app.getSignBankCollection().canAccessSignBank());
        });

        // installed as the Install item has Terminal do it; the next start finds it
        assertEquals(0, new ProcessBuilder("/bin/bash", root.resolve("GetSignBank.command").toString())
                .inheritIO().start().waitFor());
        // A second application is built so that its start check runs against the folder the script
        // has just filled; it is disposed at the end, so later tests use only app.
        AppFixture.onEdt(() -> {
            SS3SignStreamApplication next = new SS3SignStreamApplication();
            JMenuItem item = signBankItem(next.getJMenuBar());
            assertTrue(item.getText().matches("Uninstall .*Sign Bank\\.\\.\\."), item.getText());
            assertEquals("153", item.getActionCommand());
            assertTrue(next.getSignBankCollection().canAccessSignBank());
            // contains gives a non-null result for an entry in the bank, which shows the installed
            // data holds WHAT.
            assertTrue(next.getSignBankCollection().contains("WHAT") != null);
            next.dispose();
        });
    }

    /**
     * Runs after the install test, while app is still the only open window with a Help menu.
     */
    @Test
    @Order(2)
    void helpShowsTheSummaryOfTerms() throws Exception {
        // The Help menu is taken as the last menu on the bar, and Help... as its first item.
        JMenu help = app.getJMenuBar().getMenu(app.getJMenuBar().getMenuCount() - 1);
        // The click is queued with invokeLater instead of onEdt, so the test thread does not wait
        // for doClick to return while the dialog is open.
        SwingUtilities.invokeLater(() -> help.getItem(0).doClick());
        // A one-element array lets the lambda record the dialog it found. The assignment inside
        // the predicate is never null, so it both stores the dialog and counts as the match.
        JDialog[] dialog = new JDialog[1];
        AppFixture.waitFor(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()
                && "Help Dialog".equals(((JDialog) w).getTitle()) && (dialog[0] = (JDialog) w) != null), 5);
        AppFixture.onEdt(() -> {
            // The first label of the dialog carries the HTML summary, which is why the check looks
            // for a <b> tag.
            String text = AppFixture.all(dialog[0].getContentPane(), JLabel.class).get(0).getText();
            assertTrue(text.contains("Summary of ") && text.contains("<b>Temporal Partition: </b>"), text);
            // The first button closes the dialog.
            AppFixture.all(dialog[0].getContentPane(), JButton.class).get(0).doClick();
        });
        // Waits until the dialog is hidden, so the next test starts with no Help dialog showing.
        AppFixture.waitFor(() -> !dialog[0].isShowing(), 5);
    }

    /** Chooses the Help item with this text, as a click on it does. */
    static void choose(String text) throws Exception {
        // Runs on the event thread. findFirst().get() throws NoSuchElementException when no item
        // in the popup has exactly this text.
        JMenu help = app.getJMenuBar().getMenu(app.getJMenuBar().getMenuCount() - 1);
        AppFixture.onEdt(() -> AppFixture.all(help.getPopupMenu(), JMenuItem.class).stream()
                .filter(i -> text.equals(i.getText())).findFirst().get().doClick());
    }

    /** Update has osascript run the update stand-in, which finds no patch on an empty server. */
    @Test
    @Order(3)
    void updateFindsTheProgramUpToDateAndChangesNothing() throws Exception {
        Files.createDirectories(Paths.get(System.getenv("UPDATE_SERVER_DIR")));
        // The log records each command osascript is asked to run, together with that command's
        // output.
        Path log = Paths.get(System.getenv("OSASCRIPT_LOG"));
        // An old log is removed so text from an earlier run cannot end the wait below.
        Files.deleteIfExists(log);
        choose("Update SignStream...");
        String text = "";
        // Polls every 100 ms for at most 200 rounds, about 20 seconds, and stops as soon as "up to
        // date" shows up in the log.
        for (int i = 0; i < 200 && !text.contains("up to date"); i++) {
            Thread.sleep(100);
            text = Files.exists(log) ? Files.readString(log) : "";
        }
        assertTrue(text.contains("$ " + root.resolve("Update.command") + " --patch --install latest")
                && text.contains("The program is up to date"), text);
        // Files.mismatch returns -1 only for identical files, so the copied pom.xml is unchanged.
        assertEquals(-1, Files.mismatch(tree.resolve("pom.xml"), Paths.get("pom.xml")));
    }

    @Test
    @Order(4)
    void aKeyOfTheIpaKeyboardTypesItsSymbolIntoTheFocusedField() throws Exception {
        // The macro unit dialog's name field serves as the focus target.
        JTextField name = app.getMacroUnitDialog().getMacroUnitPanel().getNameField();
        AppFixture.onEdt(() -> {
            // The field is cleared so its whole text afterwards equals the one typed symbol.
            name.setText("");
            name.requestFocusInWindow();
        });
        // requestFocusInWindow is asynchronous, so the test waits until the field is the permanent
        // focus owner before it opens the keyboard.
        AppFixture.waitFor(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == name, 5);
        choose("Show IPA Keyboard");
        AppFixture.onEdt(() -> {
            // The key goes to the field that held focus when the keyboard was shown, not to the
            // keyboard dialog itself.
            AppFixture.button(AppFixture.dialog("IPA Keyboard").getContentPane(), "ʃ").doClick();
            assertEquals("ʃ", name.getText());
        });
    }
}
