/*
 * Holds the word tokens typed into one gesture field row before they become events, each a
 * Text_XYZ with pixel coordinates and optional times. Raw input is stored with setText and turned
 * into laid-out tokens by synchronize, which places them left to right with 10-pixel gaps measured
 * by the shared fontMetrics. Other methods find tokens by coordinate, time or selection state,
 * shift them with moveTextObjectsForward, or turn the selected ones into a GestureEvent wrapped in
 * a GestureEventsEntity that is added to the field. fontMetrics is replaced on every paint, so all
 * width calculations use the font last painted.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.SegmentGraphReprUtil;
import edu.bu.signstream.common.util.Sorter;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * A collection of Text objects
 */
public class EnteredText_XYZ extends JPanel {
    
    private static final long serialVersionUID = 1L;

    /** Parent panel */
    private SignStreamSegmentPanel segmentPanel;
    
    /** Container of text representing this collection */
    private GestureField glsField;
    
    /** A Collection of Text objects */
    private ArrayList<Text_XYZ> enteredText = new ArrayList<Text_XYZ>();
    
    /**
     * Both start at -1; this class only stores and returns them through the accessors.
     */
    private int startSelectionCoord = -1, endSelectionCoord = -1;
    
    private boolean selectedSegment = false;
    
    /** Font metric information for all text in this field */
    private FontMetrics fontMetrics;
    
    /**
     * Pending raw input; synchronize reads it once and then resets it to an empty string, so a
     * second call without setText only removes tokens.
     */
    private String text = "";
    
    public EnteredText_XYZ(SignStreamSegmentPanel segmentPanel, GestureField glsField) {
        this.segmentPanel = segmentPanel;
        this.glsField = glsField;
        // Metrics from the graph font are set here so that width queries work before the first
        // paint.
        fontMetrics = getFontMetrics(SegmentGraphReprUtil.getGraphReprFont());
    }
    
    public ArrayList<Text_XYZ> getEnteredText() {
        return enteredText;
    }
    
    /**
     * Returns text which falls into timeRange [startTimeInfo, endTimeInfo]
     */
    public ArrayList<Text_XYZ> getEnteredTextBetween(Time startTimeInfo, Time endTimeInfo) {
        // Tokens with a null start or end Time are skipped, and containment is inclusive at both
        // ends.
        ArrayList<Text_XYZ> enteredText = getEnteredText();
        ArrayList<Text_XYZ> enteredTextBetween = new ArrayList<Text_XYZ>();
        for (Text_XYZ text:enteredText) {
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
        for (Text_XYZ txt:textToRemove)
            enteredText.remove(txt);
    }

    /**
     * Find the text object ending at or before the coord with the smallest end coord
     */
    public Text_XYZ getPrecedingText(int coord) {
        // Among tokens whose end coord is at or below coord, the one with the smallest end coord
        // wins, and on equal ends the first in list order is kept. With ends 5 and 20 and coord
        // 30, the result is the token ending at 5.
        Text_XYZ precedingText = null;
        for (Text_XYZ entText:enteredText) {
            if (entText.getEndCoord() <= coord) {
                if (precedingText == null || entText.getEndCoord() < precedingText.getEndCoord())
                    precedingText = entText;
            }
        }
        return precedingText;
    }

    /**
     * Find the text object starting at or after the coord with the smallest start coord
     */
    public Text_XYZ getFollowingText(int coord) {
        // Among tokens starting at or after coord, the smallest start wins, and on equal starts
        // the first in list order is kept; null if none qualifies.
        Text_XYZ followingText = null;
        for (Text_XYZ entText:enteredText) {            
            if (entText.getStartCoord() >= coord) {
                if (followingText == null || entText.getStartCoord() < followingText.getStartCoord())
                    followingText = entText;
            }
        }
        return followingText;
    }
    
    /**
     * Return all text objects which are painted on boundaries (startCoord, endCoord)
     */
    public ArrayList<Text_XYZ> getSortedEnteredTextInInteval2(double startCoord, double endCoord) {
        ArrayList<Text_XYZ> text = new ArrayList<Text_XYZ>();
        for (Text_XYZ entText:enteredText) {
            double txtStartCoord = entText.getStartCoord();
            // The extent is measured from the text's current rendered width, not from the stored
            // end coord.
            double txtWidth = fontMetrics.stringWidth(entText.getText());
            double txtEndCoord = txtStartCoord + txtWidth;
            // This is an overlap test, so a token that touches startCoord with its right edge is
            // included. Results keep list order, with no sorting.
            if (startCoord <= txtEndCoord && txtStartCoord < endCoord)
                text.add(entText);
        }
        return text;
    }
    
    /**
     * Return all text objects which start within (startCoord, endCoord);
     * an endCoord of -1 means no upper bound
     */
    public ArrayList<Text_XYZ> getSortedEnteredTextInInteval(double startCoord, double endCoord) {
        ArrayList<Text_XYZ> text = new ArrayList<Text_XYZ>();
        for (Text_XYZ entText:enteredText) {
            // The start bound is inclusive and the end bound exclusive.
            if (startCoord <= entText.getStartCoord()) {
                if (endCoord == -1 || entText.getStartCoord() < endCoord)
                    text.add(entText);
            }
        }
        return text;
    }

    public ArrayList<Text_XYZ> getSelectedText() {
        ArrayList<Text_XYZ> selectedText = new ArrayList<Text_XYZ>();
        for (Text_XYZ text:enteredText) {
            if (text.isSelected())
                selectedText.add(text);
        }
        return selectedText;
    }
    
    public String getSentence(ArrayList<Text_XYZ> text) {
        StringBuffer sb = new StringBuffer();
        for (Text_XYZ txt:text) {
            sb.append(" ");
            sb.append(txt.getText());
        }
        // Each piece is prefixed with a space and the result is trimmed, so an empty list gives an
        // empty string.
        return sb.toString().trim();
    }

    public void synchronize(ArrayList<Text_XYZ> enteredTextInInterval,
            double startCoord, double endCoord) {
        // The tokens previously laid out for this interval are dropped first, and the new ones are
        // appended at the end of the list.
        for (Text_XYZ t:enteredTextInInterval)
            enteredText.remove(t);        
        StringTokenizer tk = new StringTokenizer(text);
        double tokenStartCoord = startCoord;
        boolean visible = true;
        boolean tokenStarted = false;
        String singleToken = null;
        while (tk.hasMoreTokens()) {
            String token = tk.nextToken();
            // Any token containing a double quote either opens or closes a quoted group. A lone
            // token such as "abc" therefore opens a group and joins the following words up to the
            // next token that contains a quote.
            int charAt = token.lastIndexOf('"');
            if (charAt>=0) { 
                if (!tokenStarted) {
                    singleToken = token;
                    tokenStarted = true;
                    continue;
                }
                else {
                    singleToken += " " + token;
                    tokenStarted = false;
                }
                int width = fontMetrics.stringWidth(singleToken);
                double tokenEndCoord = tokenStartCoord+width;
                // visible is never reset, so once one token overruns endCoord, it and every later
                // token are hidden. With startCoord 100 and widths 30 and 40, the tokens span
                // 100–130 and 140–180, and with endCoord 150 the second is hidden.
                if (tokenEndCoord>endCoord)
                    visible = false;
                Text_XYZ text = new Text_XYZ(singleToken, tokenStartCoord, tokenEndCoord);
                text.setVisible(visible);
                enteredText.add(text);
                tokenStartCoord = tokenEndCoord+10;
                singleToken = null;
                continue;
            }
            if (tokenStarted) {
                singleToken += " " + token;
                continue;
            }
            int width = fontMetrics.stringWidth(token);
            double tokenEndCoord = tokenStartCoord+width;
            if (tokenEndCoord>endCoord)
                visible = false;
            Text_XYZ text = new Text_XYZ(token, tokenStartCoord, tokenEndCoord);
            text.setVisible(visible);
            enteredText.add(text);
            tokenStartCoord = tokenEndCoord+10;
        }
        // A quoted group left open at the end of the input is still added as one token.
        if (tokenStarted) {
            int width = fontMetrics.stringWidth(singleToken);
            double tokenEndCoord = tokenStartCoord+width;
            if (tokenEndCoord>endCoord)
                visible = false;
            Text_XYZ text = new Text_XYZ(singleToken, tokenStartCoord, tokenEndCoord);
            text.setVisible(visible);
            enteredText.add(text);
            tokenStartCoord = tokenEndCoord+10;
        }
        text = "";        
    }

    public void unselectAll() {
        for (Text_XYZ text:enteredText)
            text.setSelected(false);        
    }

    public GestureField getGestureField() {
        return glsField;
    }

    /**
     * Get text object associated with the coord
     */
    public Text_XYZ getTextAt(int coord) {
        for (Text_XYZ text:enteredText) {
            double startCoord = text.getStartCoord();
            double endCoord = text.getEndCoord();
            // A zero-width token is widened by its measured text width, and if that is still zero
            // it gets a 10-pixel hit area. Both ends are inclusive, and the first match in list
            // order is returned.
            if (endCoord == startCoord && fontMetrics != null)
                endCoord = startCoord+fontMetrics.stringWidth(text.getText());
            if (startCoord == endCoord)
                endCoord = startCoord+10;
            if (startCoord <= coord && endCoord >= coord)
                return text;
        }
        return null;
    }

    public void selectTextBetweenSelectedEvents() {
        int firstSelected = -1;
        int lastSelected = -1;
        for (int i=0;i<enteredText.size();i++) {
            Text_XYZ text = enteredText.get(i);
            if (text.isSelected()) {
                // lastSelected is set only from the second selected token onwards, so it stays -1
                // when at most one token is selected.
                if (firstSelected == -1)
                    firstSelected = i;
                else
                    lastSelected = i;
            }
        }
        if (lastSelected > -1) {// more than one selected
            // The fill runs by list index, not by coordinate, so it selects every token stored
            // between the first and last selected ones.
            for (int i=firstSelected;i<lastSelected+1;i++) {
                Text_XYZ text = enteredText.get(i);
                text.setSelected(true);
            }
        }        
    }

    public void paint(Graphics2D g2d, double Y, Font font) {
        g2d.setFont(font);
        // Replacing the metrics here means that later layout and hit tests measure text with this
        // font.
        fontMetrics = getFontMetrics(font);
        segmentPanel.getPainter().drawEnteredGestureText(enteredText, g2d, Y, fontMetrics, glsField);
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

    public void setEndSelectionCoord(int i) {
        endSelectionCoord = i;
    }

    public void setSegmentPanel(SignStreamSegmentPanel panel) {
        segmentPanel = panel;
    }

    /**
     * Create a GestureEvent from the selected text
     * and remove that text from this collection
     */
    public ArrayList<Event> createGestureChainedEvent(Time startTimeInfo,
            Time endTimeInfo) {
        ArrayList<Event> list = new ArrayList<Event>();
        ArrayList<Text_XYZ> selectedText = getSelectedText();
        if (!selectedText.isEmpty()) {
            // The selected texts are joined with single spaces in list order.
            String text = "";
            for (Text_XYZ t:selectedText)
                text+=t.getText()+" ";
            text = text.trim();
            SS3Item item = new SS3Item();
            item.setId(Util.getLongUniqueNumber());
            TimeRange range = Util.getCurrentRange(glsField, SS3Singleton.getVideoTimeRange());
            // The given times are converted relative to the field's current range before being
            // stored on the item.
            item.setStartTimeInfo(startTimeInfo.in(range));
            item.setEndTimeInfo(endTimeInfo.in(range));
            item.setText(text);
            // Create one-event collection
            GestureEvent glsEvent = new GestureEvent(item, segmentPanel);
            glsEvent.select();
            GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
            collection.setTextValueEvent(glsEvent);
            GestureEventsEntity entity = new GestureEventsEntity(collection, segmentPanel, glsField);
            entity.determineParentEntity();
            // The entity is registered with the field before the source tokens are removed from
            // this collection.
            glsField.addGestureEventsEntity(entity);
            // remove gloss text associated with the above collection
            for (Text_XYZ t:selectedText)
                enteredText.remove(t);
            glsEvent.select();
            list.add(glsEvent);
            // The result is either empty, when nothing is selected, or exactly the new event
            // followed by its entity.
            list.add(entity);
        }
        return list;
    }

    public void moveTextObjectsForward(int legacyStartCoord, int newStartCoord,
            int prevEventEndCoord) {
        ArrayList<Text_XYZ> textToMove = new ArrayList<Text_XYZ>();
        for (Text_XYZ text:enteredText) {
            // Tokens are moved if they end at or after prevEventEndCoord and start at or before
            // newStartCoord.
            if (prevEventEndCoord <= text.getEndCoord() && text.getStartCoord() <= newStartCoord)
                textToMove.add(text);
        }
        // sort text objects before move
        double startCoordsToSort[] = new double[textToMove.size()];
        for (int counter=0;counter<textToMove.size();counter++) {
            Text_XYZ txt = textToMove.get(counter);
            startCoordsToSort[counter] = txt.getStartCoord();
        }
        Sorter.sort(startCoordsToSort);
        ArrayList<Text_XYZ> sortedText = new ArrayList<Text_XYZ>();
        for (int i=0;i<startCoordsToSort.length;i++) {
            double startCoord = startCoordsToSort[i];
            for (Text_XYZ txt:textToMove) {
                // Each matched token is removed from textToMove, so two tokens with the same start
                // coord map to two different entries.
                if (txt.getStartCoord() == startCoord) {
                    sortedText.add(txt);
                    textToMove.remove(txt);
                    break;
                }
            }
        }
        // include whitepsace
        int txtEndCoord = newStartCoord-10;
        boolean visible = true;
        int width, txtStartCoord;
        for (int j=sortedText.size()-1;j>=0;j--) {
            Text_XYZ t = sortedText.get(j);
            width = fontMetrics.stringWidth(t.getText());
            txtStartCoord = txtEndCoord-width;
            // Once a token's start reaches prevEventEndCoord, it and all tokens to its left are
            // hidden. With newStartCoord 200, widths 30 and 50, and prevEventEndCoord 100, the
            // tokens span 140–190 and 80–130, and the second is hidden.
            if (prevEventEndCoord >= txtStartCoord)
                visible = false;
            t.setStartCoord(txtStartCoord);
            t.setEndCoord(txtEndCoord);
            t.setVisible(visible);
            txtEndCoord = txtStartCoord-10;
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
