/*
 * Keeps the words typed into a gloss field as Text_XYZ tokens, each placed on the timeline by a
 * start and end pixel coordinate. The typed string is stored by setText, then synchronize replaces
 * the tokens of an interval by splitting the string into words, keeping quoted phrases together,
 * and laying them out left to right. Query methods find tokens by time, by coordinate or by
 * selection flag. createGlossChainedEvent turns the selected tokens into a gloss event and entity
 * on the GlossField and drops those tokens. The shared fontMetrics sets every measured width, and
 * it is replaced on each paint, so widths follow the font last painted.
 */
package edu.bu.signstream.grepresentation.fields.glossField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Sorter;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.Text_XYZ;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * The enteredText is a field  part of GlossField, and is used to enter gloss translations.
 *
 */
public class EnteredText extends JPanel {

    private static final long serialVersionUID = 1L;
    private SignStreamSegmentPanel segmentPanel;
    private GlossField glsField;
    /**
     * Tokens are kept in insertion order, not sorted by coordinate, so methods that need
     * coordinate order work it out themselves.
     */
    private ArrayList<Text_XYZ> enteredText = new ArrayList<Text_XYZ>();

    /**
     *  The starting X where a selection of text begins
     */
    private int startSelectionCoord = -1;
    /**
     *  The ending X where a selection of text ends
     */
    private int endSelectionCoord = -1;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean selectedSegment = false;

    /**
     * Used for every text width in layout and hit testing; reassigned in paint to the font passed
     * there.
     */
    private FontMetrics fontMetrics;
    /**
     * Pending typed text, read and then cleared by synchronize.
     */
    private String text = "";

    /**
     * fontMetrics starts from the graph representation font so widths can be measured before the
     * first paint.
     */
    public EnteredText(SignStreamSegmentPanel segmentPanel, GlossField glsField) {
        this.segmentPanel = segmentPanel;
        this.glsField = glsField;
        fontMetrics = this.getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
    }

    public ArrayList<Text_XYZ> getEnteredText() {
        return enteredText;
    }

    /**
     * Containment is inclusive at both ends, and tokens without a start or end time are skipped;
     * for a range 2..5, a token spanning 2..5 is kept and one spanning 1..3 is not.
     */
    public ArrayList<Text_XYZ> getEnteredTextBetween(Time startTimeInfo, Time endTimeInfo) {
        ArrayList<Text_XYZ> enteredText = getEnteredText();
        ArrayList<Text_XYZ> enteredTextBetween = new ArrayList<Text_XYZ>();

        for (Iterator<Text_XYZ> itEntField = enteredText.iterator(); itEntField.hasNext();) {
            Text_XYZ text = itEntField.next();
            if (text.getStartTime() != null && text.getEndTime() != null) {

                Time entStartTimeInfo = text.getStartTime();
                Time entEndTimeInfo = text.getEndTime();


                if (startTimeInfo.lessThanOrEq(entStartTimeInfo) && entEndTimeInfo.lessThanOrEq(endTimeInfo)) {
                    enteredTextBetween.add(text);
                }
            }
        }
        return enteredTextBetween;

    }

    public void deleteText(Text_XYZ textToDelete) {
        enteredText.remove(textToDelete);
    }

    public void addText(Text_XYZ text) {
        enteredText.add(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public void removeText(ArrayList<Text_XYZ> textToRemove) {
        for (Iterator<Text_XYZ> itTextToRemove = textToRemove.iterator(); itTextToRemove.hasNext();) {
            Text_XYZ txt = itTextToRemove.next();
            enteredText.remove(txt);
        }
    }

    /**
     * Only tokens whose end coordinate is at or before coord are considered; returns null when
     * there are none.
     */
    public Text_XYZ getPrecedingText(int coord) {
        Text_XYZ precedingText = null;
        for (Iterator<Text_XYZ> itEntText = enteredText.iterator(); itEntText.hasNext();) {
            Text_XYZ entText = itEntText.next();
            if (entText.getEndCoord() <= coord) {
                if (precedingText == null || entText.getEndCoord() < precedingText.getEndCoord()) {
                    precedingText = entText;
                }
            }
        }
        return precedingText;
    }

    /**
     * Picks the token with the smallest start coordinate at or after coord, which is the nearest
     * one to the right; on a tie the earlier list entry is kept, and null is returned when none
     * qualifies.
     */
    public Text_XYZ getFollowingText(int coord) {
        Text_XYZ followingText = null;
        for (Iterator<Text_XYZ> itEntText = enteredText.iterator(); itEntText.hasNext();) {
            Text_XYZ entText = itEntText.next();
            if (entText.getStartCoord() >= coord) {
                if (followingText == null || entText.getStartCoord() < followingText.getStartCoord()) {
                    followingText = entText;
                }
            }
        }
        return followingText;
    }

    /**
     * Result keeps list order. The token end is recomputed as start plus the measured text width
     * rather than read from the token, so a token at 100 with width 30 ends at 130: an interval
     * 130..200 includes it because the comparison is inclusive, while 90..100 excludes it because
     * start must be strictly below endCoord.
     */
    public ArrayList<Text_XYZ> getSortedEnteredTextInInteval2(double startCoord, double endCoord) {
        ArrayList<Text_XYZ> text = new ArrayList<Text_XYZ>();
        for (Iterator<Text_XYZ> itEntText = enteredText.iterator(); itEntText.hasNext();) {
            Text_XYZ entText = itEntText.next();
            double txtStartCoord = entText.getStartCoord();
            int txtWidth = fontMetrics.stringWidth(entText.getText());
            double txtEndCoord = txtStartCoord + txtWidth;
            if (startCoord <= txtEndCoord && txtStartCoord < endCoord) {
                text.add(entText);
            }

        }
        return text;
    }

    /**
     * Only the token start is tested; an endCoord of -1 leaves the interval open, so 50 and -1
     * return every token starting at 50 or later, in list order.
     */
    public ArrayList<Text_XYZ> getSortedEnteredTextInInteval(double startCoord, double endCoord) {
        ArrayList<Text_XYZ> text = new ArrayList<Text_XYZ>();
        for (Iterator<Text_XYZ> itEntText = enteredText.iterator(); itEntText.hasNext();) {
            Text_XYZ entText = itEntText.next();
            if (startCoord <= entText.getStartCoord() && (endCoord == -1 || entText.getStartCoord() < endCoord)) {
                text.add(entText);

            }

        }
        return text;
    }

    public ArrayList<Text_XYZ> getSelectedText() {
        ArrayList<Text_XYZ> selectedText = new ArrayList<Text_XYZ>();
        for (Iterator<Text_XYZ> iter = enteredText.iterator(); iter.hasNext();) {
            Text_XYZ text = iter.next();
            if (text.isSelected()) {
                selectedText.add(text);
            }
        }
        return selectedText;
    }

    /**
     * Joins the token texts with single spaces; an empty list gives an empty string.
     */
    public String getSentence(ArrayList<Text_XYZ> text) {
        StringBuffer sb = new StringBuffer();
        for (Iterator<Text_XYZ> iter = text.iterator(); iter.hasNext();) {
            sb.append(" ");
            Text_XYZ txt = iter.next();
            sb.append(txt.getText());
        }
        return sb.toString().trim();
    }

    /**
     * Expects the typed string to have been stored with setText; the given tokens, usually an
     * interval query result, are removed first so the new words replace them. Words are split on
     * whitespace.
     */
    public void synchronize(ArrayList<Text_XYZ> enteredTextInInterval, double startCoord, double endCoord) {
        for (Iterator<Text_XYZ> iter = enteredTextInInterval.iterator(); iter.hasNext();) {
            Text_XYZ t = iter.next();
            enteredText.remove(t);
        }
        StringTokenizer tk = new StringTokenizer(text);
        int charAt;
        double tokenStartCoord = startCoord;
        double tokenEndCoord;
        int width;
        boolean visible = true;
        boolean tokenStarted = false;
        String singleToken = null;
        String token;

        while (tk.hasMoreTokens()) {
            token = tk.nextToken();
            // Any token containing a quote toggles phrase mode, so a single token with quotes on
            // both sides opens a phrase, and the words after it join it until the next token
            // containing a quote.
            charAt = token.lastIndexOf('"');
            if (charAt >= 0) {// the token contains a quote, which opens or closes a quoted phrase
                if (!tokenStarted) {
                    singleToken = token;
                    tokenStarted = true;

                } else {

                    // The phrase is measured as one string with single spaces and becomes one
                    // token.
                    singleToken += " " + token;
                    tokenStarted = false;
                    width = fontMetrics.stringWidth(singleToken);

                    tokenEndCoord = tokenStartCoord + width;
                    // visible is never reset, so once one word runs past endCoord all later words
                    // are hidden too. With endCoord 200, start 100 and three words 80 wide:
                    // 100..180 is visible, 190..270 and 280..360 are hidden.
                    if (tokenEndCoord > endCoord) {
                        visible = false;
                    }
                    Text_XYZ newText = new Text_XYZ(singleToken, tokenStartCoord, tokenEndCoord);
                    newText.setVisible(visible);
                    enteredText.add(newText);

                    // Consecutive tokens are separated by a 10-pixel gap.
                    tokenStartCoord = tokenEndCoord + 10;
                    singleToken = null;
                }

            } else {

                if (tokenStarted) {
                    singleToken += " " + token;

                } else {
                    width = fontMetrics.stringWidth(token);
                    tokenEndCoord = tokenStartCoord + width;
                    if (tokenEndCoord > endCoord) {
                        visible = false;
                    }
                    Text_XYZ newText = new Text_XYZ(token, tokenStartCoord, tokenEndCoord);
                    newText.setVisible(visible);
                    enteredText.add(newText);

                    tokenStartCoord = tokenEndCoord + 10;
                }
            }
        }
        // A phrase whose closing quote never came is still added as one token holding all the
        // remaining words.
        if (tokenStarted) {
            width = fontMetrics.stringWidth(singleToken);
            tokenEndCoord = tokenStartCoord + width;
            if (tokenEndCoord > endCoord) {
                visible = false;
            }
            Text_XYZ newText = new Text_XYZ(singleToken, tokenStartCoord, tokenEndCoord);
            newText.setVisible(visible);
            enteredText.add(newText);

            tokenStartCoord = tokenEndCoord + 10;
        }

        // Clearing the pending text keeps a second call from adding the same words again.
        text = "";

    }

    public void unselectAll() {
        for (Iterator<Text_XYZ> iterator = enteredText.iterator(); iterator.hasNext();) {
            Text_XYZ text = iterator.next();
            text.setSelected(false);
        }
    }

    // the field containing  the entered text
    public GlossField getGlossField() {
        return glsField;
    }

    /**
     * Returns the first token in list order whose span contains coord, both ends inclusive.
     */
    public Text_XYZ getTextAt(int coord) {
        for (Iterator<Text_XYZ> iterator = enteredText.iterator(); iterator.hasNext();) {
            Text_XYZ text = iterator.next();
            double startCoord = text.getStartCoord();
            double endCoord = text.getEndCoord();

            // A zero-width token is given the measured width of its text, and if that is still
            // zero, as for empty text, a 10-pixel width, so it can still be hit.
            if (endCoord == startCoord && fontMetrics != null) {
                endCoord = startCoord + fontMetrics.stringWidth(text.getText());
            }
            if (startCoord == endCoord) {
                endCoord = startCoord + 10;
            }
            if (startCoord <= coord && endCoord >= coord) {
                return text;
            }
        }
        return null;
    }

    /**
     * Fills in the selection between the first and last selected tokens by list index, not by
     * coordinate; with fewer than two selected tokens nothing changes.
     */
    public void selectTextBetweenSelectedEvents() {
        int firstSelected = -1;
        int lastSelected = -1;
        for (int i = 0; i < enteredText.size(); i++) {
            Text_XYZ text = enteredText.get(i);
            if (text.isSelected()) {
                if (firstSelected == -1) {
                    firstSelected = i;
                } else {
                    lastSelected = i;
                }

            }
        }
        if (lastSelected > -1) {
            for (int i = firstSelected; i < lastSelected + 1; i++) {
                Text_XYZ text = enteredText.get(i);
                text.setSelected(true);
            }
        }

    }

    /**
     * Also refreshes fontMetrics, so later width calculations use this font.
     */
    public void paint(Graphics2D g2d, double Y, Font font) {
        g2d.setFont(font);
        fontMetrics = this.getFontMetrics(font);
        segmentPanel.getPainter().drawEnteredGlossText(enteredText, g2d, Y, fontMetrics, glsField);
    }

    public int getEndSelectionCoord() {
        return endSelectionCoord;
    }

    public SignStreamSegmentPanel getSegmentPanel() {
        return segmentPanel;
    }

    public int getStartSelectionCoord() {
        return startSelectionCoord;
    }

    public void setEndSelectionCoord(int coord) {
        endSelectionCoord = coord;
    }

    public void setSegmentPanel(SignStreamSegmentPanel panel) {
        segmentPanel = panel;
    }

    /**
     * Returns an empty list when nothing is selected, otherwise the new event followed by its
     * entity.
     */
    public ArrayList<Event> createGlossChainedEvent(Time startTimeInfo, Time endTimeInfo) {

        ArrayList<Event> list = new ArrayList<Event>();
        ArrayList<Text_XYZ> selectedText = getSelectedText();
        if (!selectedText.isEmpty()) {

            // The event text is the selected words joined with single spaces, in list order.
            String text = "";
            for (Iterator<Text_XYZ> itSelText = selectedText.iterator(); itSelText.hasNext();) {
                Text_XYZ t = itSelText.next();
                text += t.getText() + " ";
            }
            text = text.trim();

            SS3Item item = new SS3Item();
            item.setId(Util.getLongUniqueNumber());
            // The start and end times are converted into the gloss field's current range before
            // they are stored on the item.
            TimeRange range = Util.getCurrentRange(glsField);
            item.setStartTimeInfo(startTimeInfo.in(range));
            item.setEndTimeInfo(endTimeInfo.in(range));
            item.setText(text);

            GlossChainedEvent glsEvent = new GlossChainedEvent(item, segmentPanel);
            glsEvent.select();
            ChainedEventsCollection collection = new ChainedEventsCollection();
            collection.setTextValueEvent(glsEvent);
            GlossChainedEventsEntity entity = new GlossChainedEventsEntity(collection,
                    segmentPanel, glsField);
            entity.determineParentEntity();

            glsField.addGlossChainedEventsEntity(entity);

            for (Iterator<Text_XYZ> itSelectedText = selectedText.iterator(); itSelectedText.hasNext();) {
                Text_XYZ selectedItem = itSelectedText.next();
                // The selected words are removed because the new event now holds their text.
                enteredText.remove(selectedItem);

            }
            glsEvent.select();
            list.add(glsEvent);
            list.add(entity);
        }
        return list;
    }

    /**
     * Texts whose end reaches prevEventEndCoord and whose start is at or before newStartCoord are
     * packed so the last one ends 10 pixels before newStartCoord.
     */
    public void moveTextObjectsForward(int legacyStartCoord, int newStartCoord, int prevEventEndCoord) {
        // Picks tokens ending at or after prevEventEndCoord and starting at or before
        // newStartCoord.
        ArrayList<Text_XYZ> textToMove = new ArrayList<Text_XYZ>();
        for (Iterator<Text_XYZ> iterator2 = enteredText.iterator(); iterator2.hasNext();) {
            Text_XYZ text = iterator2.next();
            if (prevEventEndCoord <= text.getEndCoord() && text.getStartCoord() <= newStartCoord) {
                textToMove.add(text);
            }
        }
        // Start coordinates are sorted and then matched back to tokens. Tokens sharing a start
        // coordinate are all added on the first match and removed from textToMove, so a repeated
        // value in the array adds nothing a second time.
        double[] startCoordsToSort = new double[textToMove.size()];
        int counter = 0;
        int txtStartCoord;
        int txtEndCoord;
        for (Iterator<Text_XYZ> iterator = textToMove.iterator(); iterator.hasNext();) {
            Text_XYZ txt = iterator.next();
            startCoordsToSort[counter++] = txt.getStartCoord();
        }
        Sorter.sort(startCoordsToSort);
        ArrayList<Text_XYZ> sortedText = new ArrayList<Text_XYZ>();
        for (int i = 0; i < startCoordsToSort.length; i++) {
            double startCoord = startCoordsToSort[i];
            for (Iterator<Text_XYZ> iterator3 = textToMove.iterator(); iterator3.hasNext();) {
                Text_XYZ txt = iterator3.next();
                if (txt.getStartCoord() == startCoord) {
                    sortedText.add(txt);
                    iterator3.remove();
                }
            }
        }
        // The last token ends 10 pixels before newStartCoord, and each earlier one ends 10 pixels
        // before the start of the one after it.
        txtEndCoord = newStartCoord - 10;
        boolean visible = true;

        // lay the texts out right to left, ending just before the new start
        for (int j = sortedText.size() - 1; j >= 0; j--) {
            Text_XYZ t = sortedText.get(j);
            int width = fontMetrics.stringWidth(t.getText());
            txtStartCoord = txtEndCoord - width;

            // Once a token starts at or before prevEventEndCoord it and every token to its left
            // are hidden. With newStartCoord 300, prevEventEndCoord 200 and widths 60 then 50, the
            // second token takes 240..290 and stays visible, and the first takes 170..230 and is
            // hidden.
            if (prevEventEndCoord >= txtStartCoord) {
                visible = false;
            }
            t.setStartCoord(txtStartCoord);
            t.setEndCoord(txtEndCoord);
            t.setVisible(visible);
            txtEndCoord = txtStartCoord - 10;
        }

    }

    public void setStartSelectionCoord(int coord) {
        startSelectionCoord = coord;
    }

    public boolean isSelectedSegment() {
        return selectedSegment;
    }

    public void setSelectedSegment(boolean b) {
        selectedSegment = b;

    }
}
