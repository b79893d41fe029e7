/*
 * Runs one shared application through an ordered scenario. @TestMethodOrder with the @Order
 * numbers fixes the sequence, and each test builds on the state the earlier ones left behind. Two
 * utterances are drawn in the @BeforeAll, the second test opens U1, and later tests step through
 * the utterances, zoom and switch track groups. Another test picks fields in the dialog, and the
 * last returns to the database view and reads the view options it kept. The helpers read the
 * template and the selected utterance through ssp on each call, so they follow the view that is
 * currently open.
 */
package edu.bu.signstream.grepresentation.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTree;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableNode;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import edu.bu.signstream.AppFixture;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationEventsEntity;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.main.Zoomer;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;
import edu.bu.signstream.ui.panels.codingScheme.CSFieldDialog;

/**
 * The database and utterance views from the program's start: utterances drawn on a tier, opened
 * by a double click, stepped through with the arrow keys, zoomed, their track groups toggled from
 * the View menu and their fields chosen in the field dialog, and back to the database view.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class UtteranceViewTest {
    @TempDir
    static Path dir;

    static SS3SignStreamApplication app;
    static SignStreamSegmentPanel ssp;

    @BeforeAll
    static void startWithTwoUtterances() throws Exception {
        app = AppFixture.startWithMacroUnit("MU", dir);
        ssp = AppFixture.segmentPanel(app);
        // Spans 20..150 and 200..330 become U1 and U2.
        AppFixture.drawUtterance(ssp, 20, 150);
        AppFixture.drawUtterance(ssp, 200, 330);
    }

    /**
     * Presses a key on the zoom slider, where the program puts the focus when it opens an
     * utterance; the window's key bindings must get it.
     */
    static void key(int keyCode) throws Exception {
        // The key goes to the utterance header's zoom slider when an utterance is loaded,
        // otherwise to the database view's, so the same helper works before and after opening.
        AppFixture.onEdt(() -> AppFixture.key(ssp.isUtteranceLoaded()
                ? ssp.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner().getZoomInOut()
                : ssp.getDatabaseView().getUpperLeft().getZoomInOut(), keyCode));
    }

    static SegmentTemplate template() {
        return ssp.getUtteranceView().getSegmentTemplate();
    }

    static String selectedLabel() {
        return template().getSegmentControlPanel().getSelectedUtterance().getEvent().getText();
    }

    /**
     * Field IDs of the visible rows, in display order.
     */
    static List<String> visibleFieldIDs(FieldsView view) {
        return view.getSegmentGraphicRep().getFieldWrappersCollection().getVisibleWrappers().stream()
                .map(w -> w.getField().getFieldID()).collect(Collectors.toList());
    }

    @Test
    @Order(1)
    void databaseViewShowsPartitionTierAndTheirUtterances() throws Exception {
        AppFixture.onEdt(() -> {
            // Rows of the first JTree in the label view, as trimmed strings of each path's last
            // component.
            JTree tree = AppFixture.all(ssp.getDatabaseView().getLabelView(), JTree.class).get(0);
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < tree.getRowCount(); i++)
                rows.add(tree.getPathForRow(i).getLastPathComponent().toString().trim());
            assertTrue(rows.containsAll(List.of("Display Time Period", "Temporal Partition 1", "Segment Tier 1")), rows.toString());
            List<String> labels = new ArrayList<>();
            // The tier's utterances in time order carry the labels U1 and U2.
            for (Object o : AppFixture.tierField(ssp).getEntities())
                labels.add(((PresentationEventsEntity) o).getEvent().getText());
            assertEquals(List.of("U1", "U2"), labels);
        });
    }

    @Test
    @Order(2)
    void doubleClickOpensTheUtteranceWithItsManualTracksAndLabels() throws Exception {
        // x 60 lies in U1 (20..150).
        AppFixture.openUtterance(ssp, 60);
        AppFixture.onEdt(() -> {
            assertEquals("U1", selectedLabel());
            GlossNRelatedView sign = template().getSignView();
            // The exact visible sign rows and their order for an opened utterance.
            assertEquals(List.of("10000", "10001", "10501", "10502", "30000"), visibleFieldIDs(sign));
            // the label column has a row for each shown track
            assertTrue(sign.getLableView().getPreferredSize().height > 5 * 20);
        });
    }

    @Test
    @Order(3)
    void downAndUpArrowsStepThroughTheUtterancesInTimeOrderAndStopAtTheEnds() throws Exception {
        // Down moves the selection from U1 to U2.
        key(KeyEvent.VK_DOWN);
        AppFixture.onEdt(() -> assertEquals("U2", selectedLabel()));
        // the utterance is fitted to the view and its start is in sight
        AppFixture.waitFor(() -> {
            java.awt.Rectangle shown = template().getSignView().getSegmentGraphicRep().getVisibleRect();
            // U2's start as an absolute coordinate must lie within the visible rectangle, which
            // the poll checks for up to 5.
            double x = template().getSegmentControlPanel().getSelectedUtterance().getStartTimeInfo().absolute().as(TimeUnit.COORDINATE);
            return shown.width > 0 && shown.x <= x && x < shown.x + shown.width;
        }, 5);
        // A second Down at the last utterance stays on U2, and two Ups from there stop at U1.
        key(KeyEvent.VK_DOWN);
        AppFixture.onEdt(() -> assertEquals("U2", selectedLabel()));
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_UP);
        AppFixture.onEdt(() -> assertEquals("U1", selectedLabel()));
    }

    @Test
    @Order(5)
    void zoomButtonsStepOneLevelAndNeverPastTheLimits() throws Exception {
        AppFixture.onEdt(() -> {
            Zoomer zoomer = ssp.getZoomer();
            TimelineView.UpperLeftCorner corner = ssp.getUtteranceView().getHeader().getTimelineView().getUpperLeftCorner();
            // From level 0, one "+" gives 1 and two "-" give -1.
            zoomer.zoom(0);
            AppFixture.button(corner, "+").doClick();
            assertEquals(1, Math.round(zoomer.zoom()));
            AppFixture.button(corner, "-").doClick();
            AppFixture.button(corner, "-").doClick();
            assertEquals(-1, Math.round(zoomer.zoom()));
            // At MIN_ZOOM, "-" leaves the zoom unchanged.
            zoomer.zoom(Zoomer.MIN_ZOOM);
            AppFixture.button(corner, "-").doClick();
            assertEquals(Zoomer.MIN_ZOOM, zoomer.zoom(), 1e-6);
            // fitting a short utterance goes past the largest level: zooming in must not zoom out
            zoomer.getCoordinateTimeConvertor().fit(zoomer.getCoordinateTimeConvertor().getMovieFrameDuration(), 512);
            double fitted = zoomer.zoom();
            assertTrue(fitted > Zoomer.MAX_ZOOM);
            AppFixture.button(corner, "+").doClick();
            assertEquals(fitted, zoomer.zoom(), 1e-6);
        });
    }

    @Test
    @Order(6)
    void viewMenuShowsAndHidesTrackGroupsButKeepsOne() throws Exception {
        AppFixture.onEdt(() -> {
            // The View menu is expected at menu bar index 2.
            JMenu view = app.getJMenuBar().getMenu(2);
            assertEquals("View", view.getText());
            List<JMenuItem> items = new ArrayList<>();
            // Flattens one level of submenus; getItem returns null for separators, and those are
            // skipped.
            for (int i = 0; i < view.getItemCount(); i++)
                if (view.getItem(i) instanceof JMenu)
                    for (int j = 0; j < ((JMenu) view.getItem(i)).getItemCount(); j++)
                        items.add(((JMenu) view.getItem(i)).getItem(j));
                else if (view.getItem(i) != null)
                    items.add(view.getItem(i));
            // Finds a menu item by trimmed text; get() fails the test if it is absent.
            java.util.function.Function<String, JMenuItem> item = t -> items.stream()
                    .filter(m -> m.getText().trim().equals(t)).findFirst().get();
            SegmentTemplate t = template();

            // Speech Mode shows the speech view and hides the sign view; Sign Mode does the
            // reverse.
            item.apply("Speech Mode").doClick();
            assertTrue(t.getSpeechView().isVisible() && !t.getSignView().isVisible());
            item.apply("Sign Mode").doClick();
            assertTrue(!t.getSpeechView().isVisible() && t.getSignView().isVisible());
            // Hides the non-manual and custom groups, leaving the sign group as the only one
            // shown.
            item.apply("Nonmanual Fields").doClick();
            item.apply("Custom Fields").doClick();
            assertFalse(t.getViewOptions().isNonmanViewShowing() || t.getViewOptions().isCustomViewShowing());
            // the last group shown stays: the refused toggle is checked again
            JCheckBoxMenuItem sign = (JCheckBoxMenuItem) item.apply("Sign Fields");
            sign.doClick();
            assertTrue(t.getSignView().isVisible() && sign.isSelected());
            // The speech group is left shown, which the last test reads back.
            item.apply("Speech Fields").doClick();
            assertTrue(t.getSpeechView().isVisible());
        });
    }

    @Test
    @Order(7)
    void fieldsDialogTicksTheGestureGroupAndShowsItsTracks() throws Exception {
        AppFixture.onEdt(() -> {
            CSFieldDialog dialog = template().getNonmanualFieldsView().getCSFieldDialog();
            // Picks the tree table whose first group row has field ID 27001 in column 6.
            JXTreeTable gestures = AppFixture.all(dialog.getContentPane(), JXTreeTable.class).stream()
                    .filter(t -> ((TreeTableNode) t.getTreeTableModel().getRoot()).getChildAt(0).getValueAt(6).toString().contains("27001"))
                    .findFirst().get();
            TreeTableNode group = ((TreeTableNode) gestures.getTreeTableModel().getRoot()).getChildAt(0);
            // as the Display check box of the group row does
            gestures.getTreeTableModel().setValueAt(true, group, 2);
            AppFixture.button(dialog.getContentPane(), "Done").doClick();
            // The speech view then shows rows 27001, 27002 and 27011.
            assertTrue(visibleFieldIDs(template().getSpeechView()).containsAll(List.of("27001", "27002", "27011")),
                    visibleFieldIDs(template().getSpeechView()).toString());
        });
    }

    @Test
    @Order(8)
    void backToDatabaseViewKeepsTheViewOptions() throws Exception {
        AppFixture.onEdt(() -> {
            AppFixture.button(ssp.getUtteranceView().getHeader(), "Back to Database View").doClick();
            // The database view is again the right component of its split pane.
            assertSame(ssp.getDatabaseView(), ((javax.swing.JSplitPane) ssp.getDatabaseView().getParent()).getRightComponent());
            assertTrue(ssp.getDatabaseView().isShowing());
            // Options are kept per "partition:tier" key. They still show the speech group on and
            // the non-manual group off, as the earlier tests left them.
            SegmentViewOptions kept = ssp.getViewOptionsMap().get("Temporal Partition 1:Segment Tier 1");
            assertNotNull(kept);
            assertTrue(kept.isSpeechViewShowing() && !kept.isNonmanViewShowing());
        });
    }
}
