/*
 * Drives the sign view's gloss track (field id 10000) with synthetic mouse events and through its
 * dialogs, checking the gloss entities that result. The tests share the program and what earlier
 * tests drew, so they must run in @Order sequence. BOOK is drawn in test 1 at frames 2–4 and GIVE
 * in test 3 at frames 6–8, and later tests look both up by position (x(3), x(7)), never through
 * kept references, because test 7 saves and reopens the file. Messages are answered through
 * AppFixture.answer or AppFixture.answering, which also return the text shown.
 */
package edu.bu.signstream.grepresentation.fields.glossField;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.customField.CustomChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.AssociatedFieldsPanel;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.SegmentGraphicRepresentation;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.ui.SS3SignStreamApplication;

/**
 * The gloss tracks of an opened utterance, from the program's start, through the track listener
 * the user's mouse reaches: a gloss drawn with Ctrl and a drag and typed in its text field, words
 * typed in a gap, a compound linked with Shift and a drag, an edge moved (and refused over the
 * next gloss), the popup's associated elements, the morpho-phonological dialog and its Location
 * tab, Save As and Open, and Delete.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GlossTrackTest {
    /**
     * Static, so one directory serves the whole class; test 7 also writes its saved file there.
     */
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    @BeforeAll
    static void openAnUtterance() throws Exception {
        // Unlike the gesture test, no extra tracks are made visible; the gloss row is on the sign
        // view.
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        AppFixture.drawUtterance(ssp, 20, 400);
        AppFixture.openUtterance(ssp, 60);
        // frame is set after the utterance is open; until then it is 0.0, and x() would put every
        // point at 0.
        frame = AppFixture.frameWidth(ssp);
    }

    /** The width of a video frame on the tracks. */
    static double frame;

    /** The x in the middle of this frame. */
    static int x(double n) {
        // The frame's left edge plus half a frame, rounded. For example, with frame 10.0, x(3) =
        // 35, and x(11.9) = round(124.0) = 124, one pixel before frame 12's middle at 125.
        return (int) Math.round((n + 0.5) * frame);
    }

    static SegmentGraphicRepresentation rep() {
        // The sign view's representation, which holds the gloss rows.
        return ssp.getUtteranceView().getSegmentTemplate().getSignView().getSegmentGraphicRep();
    }

    static int glossY() throws Exception {
        // Picks the row whose wrapper is a GlossFieldWrapper for field id 10000.
        return AppFixture.rowY(rep(), w -> w instanceof GlossFieldWrapper && "10000".equals(w.getField().getFieldID()));
    }

    static GlossField gloss() throws Exception {
        return (GlossField) rep().getFieldWrappersCollection().getFieldWrapperAt(glossY()).getField();
    }

    /** Draws a gloss from x0 to x1 and types its text, as a user does. */
    static GlossChainedEventsEntity drawGloss(int x0, int x1, String text) throws Exception {
        // The Ctrl-drag leaves a pending gloss with a text field. Setting its text and firing its
        // action, as Enter does, commits it. The new entity is then fetched at the integer
        // midpoint of the drag.
        int y = glossY();
        GlossChainedEventsEntity[] made = new GlossChainedEventsEntity[1];
        AppFixture.onEdt(() -> {
            AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, x0, x1, y);
            try {
                JTextField field = gloss().getNewGlossChainedEvent().getTextField();
                field.setText(text);
                field.postActionEvent();
                made[0] = (GlossChainedEventsEntity) gloss().getEntityAt((x0 + x1) / 2);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // Checked on the test thread once the event-thread task has filled the slot.
        assertNotNull(made[0]);
        return made[0];
    }

    /** Right click at x on the gloss row: the popup of the event there. */
    static void rightClick(int x) throws Exception {
        int y = glossY();
        // A MOUSE_CLICKED with BUTTON3 opens the popup of the event under x.
        AppFixture.onEdt(() -> AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x, y, 0, 1, MouseEvent.BUTTON3));
    }

    @Test
    @Order(1)
    void aDrawnGlossShowsItsTextFieldWhileTypedAndBecomesAGloss() throws Exception {
        int y = glossY();
        AppFixture.onEdt(() -> {
            try {
                // Frames 2–4, from the middle of frame 2 to the middle of frame 4; later tests
                // reach this gloss at x(3).
                AppFixture.drag(rep(), InputEvent.CTRL_DOWN_MASK, x(2), x(4), y);
                NewGlossChainedEvent pending = gloss().getNewGlossChainedEvent();
                assertNotNull(pending);
                JTextField field = pending.getTextField();
                AppFixture.paint(rep());
                field.setText("");
                // Two images of the track, one with an empty field and one with wide text, are
                // compared only inside the field's bounds.
                BufferedImage empty = AppFixture.paint(rep());
                field.setText("WWWWWW");
                BufferedImage typed = AppFixture.paint(rep());
                // the field is on the track, and drawn with it: what is typed shows
                assertSame(rep(), field.getParent());
                boolean differs = false;
                // The field's parent is the track, so its bounds are in the same coordinates as
                // the painted image; the scan stops at the first differing pixel.
                for (int i = field.getX(); i < field.getX() + field.getWidth() && !differs; i++)
                    for (int j = field.getY(); j < field.getY() + field.getHeight() && !differs; j++)
                        differs = empty.getRGB(i, j) != typed.getRGB(i, j);
                assertTrue(differs, "typed text not drawn");

                field.setText("BOOK");
                field.postActionEvent();
                // Committing the text clears the pending gloss, and BOOK becomes a gloss at frame
                // 3.
                assertNull(gloss().getNewGlossChainedEvent());
                GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
                assertEquals("BOOK", book.getText());
                AppFixture.paint(rep());
                // By the next paint the text field has been taken off the track.
                assertNull(field.getParent());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    @Order(2)
    void wordsTypedInAGapAreLaidOutAsTokensAQuotedPhraseBeingOne() throws Exception {
        int y = glossY();
        // just before the middle of frame 12: the first word, narrower than a frame here, ends
        // past the middle and so keeps one whole frame
        AppFixture.onEdt(() -> AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(11.9), y, 0, 2));
        AppFixture.onEdt(() -> {
            try {
                JTextField field = null;
                // The field is found in the popup menus of any showing window; if there are
                // several, the last one found is used.
                for (Window w : Window.getWindows())
                    if (w.isShowing())
                        for (JPopupMenu p : AppFixture.all(w, JPopupMenu.class))
                            for (JTextField f : AppFixture.all(p, JTextField.class))
                                field = f;
                assertNotNull(field, "no text field for the gap");
                field.setText("GIVE \"HAVE TO\" ME");
                field.postActionEvent();
                List<String> words = new ArrayList<>();
                for (Text_XYZ t : gloss().getGlossChainedEventsEntityCollection().getEnteredText()
                        .getSortedEnteredTextInInteval(0, rep().getWidth()))
                    words.add(t.getText());
                // Words split at spaces, except a quoted phrase, which stays one token with its
                // quotes.
                assertEquals(List.of("GIVE", "\"HAVE TO\"", "ME"), words);
                // a click on a typed word selects it in the media toolbar, by its text
                Text_XYZ give = gloss().getGlossChainedEventsEntityCollection().getEnteredText()
                        .getSortedEnteredTextInInteval(0, rep().getWidth()).get(0);
                // A click at the rounded middle of GIVE's coordinates lands on the word itself.
                AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, (int) Math.round((give.getStartCoord() + give.getEndCoord()) / 2), y, 0, 1);
                assertTrue(give.isSelected());
                assertEquals("GIVE", SS3Singleton.getMediaToolBar().selectedEvent().getToolTipText());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    @Order(3)
    void shiftDragOverTwoGlossesLinksThemAndThePopupUnlinks() throws Exception {
        // GIVE is drawn at frames 6–8; BOOK is fetched again by position.
        GlossChainedEventsEntity give = drawGloss(x(6), x(8), "GIVE");
        GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
        int y = glossY();
        // A Shift-drag from frame 1 to frame 9 covers both glosses.
        AppFixture.onEdt(() -> AppFixture.drag(rep(), InputEvent.SHIFT_DOWN_MASK, x(1), x(9), y));
        AppFixture.onEdt(() -> {
            // Linking is recorded both ways: BOOK's end compound is GIVE, and GIVE's start
            // compound is BOOK.
            assertSame(give, book.getEndCompound());
            assertSame(book, give.getStartCompound());
        });
        rightClick(x(7));
        AppFixture.onEdt(() -> {
            // GIVE's popup names the gloss it is linked to.
            JMenuItem unlink = AppFixture.popupItem("Unlink BOOK");
            assertNotNull(unlink);
            unlink.doClick();
            AppFixture.closePopups();
            assertNull(book.getEndCompound());
            assertNull(give.getStartCompound());
        });
    }

    @Test
    @Order(4)
    void anEdgeDraggedIntoTheNextGlossIsRefused() throws Exception {
        int y = glossY();
        GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
        GlossChainedEventsEntity give = (GlossChainedEventsEntity) gloss().getEntityAt(x(7));
        String seen = AppFixture.answering(() -> {
            AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(3), y, 0, 1);
            // The press must land on BOOK's end edge, so the rounded end coordinate is used.
            int end = (int) Math.round(book.getEndTimeCoordinate());
            // The pointer is moved onto the edge with no button before the press, as a real
            // pointer reaches it before pressing.
            AppFixture.mouse(rep(), MouseEvent.MOUSE_MOVED, end, y, 0, 0, MouseEvent.NOBUTTON);
            int m = InputEvent.CTRL_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
            AppFixture.mouse(rep(), MouseEvent.MOUSE_PRESSED, end, y, m, 1);
            AppFixture.mouse(rep(), MouseEvent.MOUSE_DRAGGED, x(5), y, m, 1);
            // The end already follows the pointer during the drag, before any release.
            assertTrue(book.getEndTimeCoordinate() > end, "end not moved");
            // x(7) lies inside GIVE (frames 6–8), so this drag would overlap the next gloss.
            AppFixture.mouse(rep(), MouseEvent.MOUSE_DRAGGED, x(7), y, m, 1);
            AppFixture.mouse(rep(), MouseEvent.MOUSE_RELEASED, x(7), y, InputEvent.CTRL_DOWN_MASK, 1);
            // On release, the end is held at or before GIVE's start, and the refusal message is
            // shown.
            assertTrue(book.getEndTimeInfo().lessThanOrEq(give.getStartTimeInfo()));
        }, "OK");
        assertTrue(seen.contains("cannot overlap"), seen);
    }

    @Test
    @Order(5)
    void thePopupAddsAOneFrameOnsetThenRefusesAnInitialHoldItCannotFit() throws Exception {
        GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
        rightClick(x(3));
        AppFixture.onEdt(() -> {
            AppFixture.clickPopupItem("Onset");
            assertEquals(book.getValueOrTextValueEvent().getStartTimeInfo(), book.getOnset().getEndTimeInfo());
            // The onset spans exactly one frame, from the frame before the value's start up to
            // that start.
            assertEquals(book.getOnset().getStartTimeInfo(), ssp.getMultipleMovieController()
                    .getPrecedingFrameTimeInfo(book.getOnset().getEndTimeInfo()));
        });
        rightClick(x(3));
        String seen = AppFixture.answering(() -> {
            // Once an onset exists, the popup no longer offers one.
            assertNull(AppFixture.popupItem("Onset"), "onset offered again");
            AppFixture.clickPopupItem("Initial Hold");
            // The initial hold is refused, so BOOK has none, and the message names the initial
            // hold.
            assertNull(book.getInitialHold());
        }, "OK");
        assertTrue(seen.contains("initial hold"), seen);
    }

    @Test
    @Order(6)
    void theDialogRefusesATwoHandedGlossWithoutHandshapesAndBypassSavesTheClass() throws Exception {
        GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
        int y = glossY();
        // A double click on BOOK opens the morpho-phonological dialog, whose panel the test
        // drives.
        AppFixture.onEdt(() -> AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(3) + 1, y, 0, 2));
        AppFixture.waitFor(() -> SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog() != null
                && SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().isShowing(), 10);
        Container dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().getContentPane();
        AssociatedFieldsPanel panel = AppFixture.all(dialog, AssociatedFieldsPanel.class).get(0);
        // The answer hook stays on across several event-thread steps and is stopped in finally so
        // it does not outlive this test.
        AppFixture.Answers answers = AppFixture.answer("OK");
        try {
            AppFixture.onEdt(() -> {
                AppFixture.button(panel, JRadioButton.class, "Classifier").doClick();
                AppFixture.button(panel, JRadioButton.class, "Two-handed").doClick();
                AppFixture.button(panel, JButton.class, "Bypass Sign Bank Check").doClick();
            });
            AppFixture.onEdt(() -> {
                // Bypass with Two-handed and no handshapes must not make the gloss two-handed; the
                // refusal mentions both hands.
                assertFalse(book.getGlossEntityProperties().isTwoHanded());
                AppFixture.button(panel, JRadioButton.class, "One-handed").doClick();
                AppFixture.button(panel, JButton.class, "Select handshapes").doClick();
            });
            AppFixture.waitFor(() -> AppFixture.dialog("Palette") != null, 5);
            AppFixture.onEdt(() -> {
                // the first handshape of the palette, picked as a press on it does
                javax.swing.JDialog palette = AppFixture.dialog("Palette");
                javax.swing.JLabel hand = AppFixture.all(palette.getContentPane(), javax.swing.JLabel.class).stream()
                        .filter(l -> l.getMouseListeners().length > 0 && !l.getText().isEmpty()).findFirst().get();
                AppFixture.mouse(hand, MouseEvent.MOUSE_PRESSED, 2, 2, 0, 1);
                AppFixture.button(palette.getContentPane(), JButton.class, "Enter").doClick();
                AppFixture.button(panel, JButton.class, "Bypass Sign Bank Check").doClick();
            });
        } finally {
            answers.stop();
        }
        assertTrue(answers.text().contains("both hands"), answers.text());
        AppFixture.onEdt(() -> {
            // Bypass after a one-handed choice with a handshape saves the class, creates a sign
            // type entity, and gives BOOK a hand labelled BOOK.
            assertTrue(book.getGlossEntityProperties().isClassifier());
            assertNotNull(book.getDependentSignTypeEntity());
            assertEquals("BOOK", book.getDependentHandEntity().getTextValue().getText());
        });
    }

    @Test
    @Order(7)
    void saveAsAndOpenKeepTheGlossItsClassAndItsHand() throws Exception {
        // After reopening, the utterance must be opened again and every entity found anew by
        // position.
        AppFixture.saveAsAndOpen(app, dir.resolve("glosses.ss3").toFile());
        AppFixture.openUtterance(ssp, 60);
        AppFixture.onEdt(() -> {
            try {
                GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
                assertEquals("BOOK", book.getText());
                assertNotNull(book.getOnset());
                assertTrue(book.getGlossEntityProperties().isClassifier());
                // The dominant hand is read back as "R".
                assertEquals("R", book.getGlossEntityProperties().getDominantHand());
                ChainedEventsEntity hand = book.getDependentHandEntity();
                assertEquals("BOOK", hand.getTextValue().getText());
                assertNotNull(gloss().getEntityAt(x(7)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Under the gloss-phonology lock the hand spans the holds, as the dialog lays it out. */
    @Test
    @Order(8)
    void aHoldAddedUnderThePhonologyLockTakesTheHandAlong() throws Exception {
        GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
        // A right click at the middle of the onset opens the onset's own popup, which offers its
        // deletion.
        rightClick((int) Math.round((book.getOnset().getStartTimeCoordinate() + book.getOnset().getEndTimeCoordinate()) / 2));
        AppFixture.onEdt(() -> {
            AppFixture.clickPopupItem("Delete Onset");
        });
        rightClick(x(3));
        AppFixture.onEdt(() -> {
            // With the onset gone, the initial hold can now be added; under the phonology lock the
            // hand then starts where the hold starts.
            assertTrue(book.isLockedGlossPhonAlignments());
            AppFixture.clickPopupItem("Initial Hold");
            assertEquals(book.getInitialHold().getStartTimeInfo(), book.getDependentHandEntity().getStartTimeInfo());
        });
    }

    @Test
    @Order(9)
    void deleteAsksThenRemovesTheGlossAndItsHand() throws Exception {
        GlossChainedEventsEntity book = (GlossChainedEventsEntity) gloss().getEntityAt(x(3));
        // The hand is read before deletion so its own field can be checked afterwards.
        ChainedEventsEntity hand = book.getDependentHandEntity();
        rightClick(x(3));
        AppFixture.onEdt(() -> AppFixture.popupItem("Delete").doClick());
        // Polls until the confirmation's Proceed button is showing.
        AppFixture.waitFor(() -> AppFixture.showingButton("Proceed") != null, 5);
        AppFixture.onEdt(() -> {
            AppFixture.showingButton("Proceed").doClick();
            AppFixture.closePopups();
            try {
                // No gloss may remain at frame 3, and the hand must be gone from its own field.
                assertNull(gloss().getEntityAt(x(3)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            assertFalse(hand.getField().getEntities().contains(hand));
            // nothing deleted is left selected for Set Start/End
            assertNull(SS3Singleton.getMediaToolBar().selectedEvent());
        });
    }

    /** A custom line keeps only its value when saved, so its menu offers no parts to add. */
    @Test
    @Order(10)
    void aCustomLineChainIsOfferedNoOnsetHoldOrOffset() throws Exception {
        AppFixture.onEdt(() -> {
            try {
                GlossChainedEventsEntity give = (GlossChainedEventsEntity) gloss().getEntityAt(x(7));
                // The line is built on GIVE's own value event object, so it sits where GIVE is.
                CustomChainedEventsCollection events = new CustomChainedEventsCollection();
                events.setValueEvent((edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent) give.getValueOrTextValueEvent());
                CustomLineChainedEventsEntity line = new CustomLineChainedEventsEntity(events, ssp, give.getField());
                // The menu is built directly at GIVE's point on the gloss row, without any mouse
                // event.
                SS3Singleton.getNonManuelFieldDialogs().getAssociatedElelmentsMenu(line, new java.awt.Point(x(7), glossY()), rep());
                assertNotNull(AppFixture.popupItem("Delete"));
                assertNull(AppFixture.popupItem("Associated Elements"));
                AppFixture.closePopups();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The Location tab's start and end regions are laid on the gloss's location track by Enter. */
    @Test
    @Order(11)
    void theLocationTabsStartAndEndGoToTheLocationTrackOnEnter() throws Exception {
        GlossChainedEventsEntity give = (GlossChainedEventsEntity) gloss().getEntityAt(x(7));
        int y = glossY();
        // A double click on GIVE opens the morpho-phonological dialog.
        AppFixture.onEdt(() -> AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, x(7), y, 0, 2));
        AppFixture.waitFor(() -> SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().isShowing(), 10);
        Container dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().getContentPane();
        AppFixture.answering(() -> {
            // a one-handed classifier is entered without a sign bank look-up or handshapes
            AppFixture.button(dialog, JRadioButton.class, "Classifier").doClick();
            AppFixture.button(dialog, JRadioButton.class, "One-handed").doClick();
            JTabbedPane tabs = AppFixture.all(dialog, JTabbedPane.class).get(0);
            // Tab 1 is the Location tab. Its first two combo boxes are the start and end regions,
            // and the chosen indexes are the ones checked back as chin and chest.
            tabs.setSelectedIndex(1);
            List<JComboBox> lists = AppFixture.all((Container) tabs.getSelectedComponent(), JComboBox.class);
            lists.get(0).setSelectedIndex(2);
            lists.get(1).setSelectedIndex(3);
            tabs.setSelectedIndex(0);
            AppFixture.button(dialog, JButton.class, "Enter").doClick();
            // The location track (field id 25000) must hold exactly one entity, GIVE's location
            // entity.
            List<?> track = rep().getFieldWrappersCollection().getFieldWrapperWithFieldID("25000").getField().getEntities();
            assertEquals(Collections.singletonList(give.getDependentLocationEntity()), track);
            assertEquals(List.of("chin", "chest"), ((LocationEntity) track.get(0)).getEvents().stream()
                    .map(e -> e.getLocation().getName()).collect(Collectors.toList()));
        }, "OK");
    }

    /** Under the phonology lock an offset started earlier ends the hand there; the hand's start stays. */
    @Test
    @Order(12)
    void anOffsetStartedEarlierEndsTheHandThere() throws Exception {
        // WANT at frames 20–23 and GO at frames 26–29 lie past GIVE, so neither overlaps it.
        GlossChainedEventsEntity[] g = { drawGloss(x(20), x(23), "WANT"), drawGloss(x(26), x(29), "GO") };
        int y = glossY();
        for (GlossChainedEventsEntity gloss : g) {
            // a one-handed classifier with a handshape gets a hand, as in the dialog test above
            AppFixture.onEdt(() -> AppFixture.mouse(rep(), MouseEvent.MOUSE_CLICKED, (int) Math.round(gloss.getStartTimeCoordinate()) + 3, y, 0, 2));
            AppFixture.waitFor(() -> SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().isShowing(), 10);
            Container dialog = SS3Singleton.getNonManuelFieldDialogs().getMorphologicalPhonologicalInfoDialog().getContentPane();
            AppFixture.onEdt(() -> {
                AppFixture.button(dialog, JRadioButton.class, "Classifier").doClick();
                AppFixture.button(dialog, JRadioButton.class, "One-handed").doClick();
                AppFixture.button(dialog, JButton.class, "Select handshapes").doClick();
            });
            AppFixture.waitFor(() -> AppFixture.dialog("Palette") != null, 5);
            // Any message raised while entering is answered with OK.
            AppFixture.answering(() -> {
                javax.swing.JDialog palette = AppFixture.dialog("Palette");
                javax.swing.JLabel hand = AppFixture.all(palette.getContentPane(), javax.swing.JLabel.class).stream()
                        .filter(l -> l.getMouseListeners().length > 0 && !l.getText().isEmpty()).findFirst().get();
                AppFixture.mouse(hand, MouseEvent.MOUSE_PRESSED, 2, 2, 0, 1);
                AppFixture.button(palette.getContentPane(), JButton.class, "Enter").doClick();
                AppFixture.button(dialog, JButton.class, "Bypass Sign Bank Check").doClick();
            }, "OK");
        }
        rightClick(x(21));
        // The offset is added to WANT through the popup at frame 21.
        AppFixture.onEdt(() -> AppFixture.clickPopupItem("Offset"));
        AppFixture.onEdt(() -> {
            ChainedEventsEntity hand = g[0].getDependentHandEntity();
            // The two hands are chained, so WANT's hand is followed by GO's.
            assertSame(g[1].getDependentHandEntity(), hand.getNextEntity());
            edu.bu.signstream.time.Time start = hand.getStartTimeInfo();
            edu.bu.signstream.time.Time t = ssp.getMultipleMovieController()
                    .getFollowingFrameTimeInfo(g[0].getValueOrTextValueEvent().getStartTimeInfo());
            assertTrue(t.lessThan(g[0].getOffset().getStartTimeInfo()));
            SS3Singleton.getMediaToolBar().select(g[0].getOffset(), g[0]);
            // With the offset selected in the toolbar, Set Start moves it back to t, and the call
            // reports success.
            assertTrue(edu.bu.signstream.grepresentation.view.mediaControl.MediaToolbarCommons.setSelectedEventStartTime(t));
            assertEquals(start, hand.getStartTimeInfo());
            // The hand keeps its start and now ends at the offset's new start.
            assertEquals(t, hand.getEndTimeInfo());
        });
    }
}
