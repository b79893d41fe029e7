package edu.bu.signstream.common.util;

import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.Field;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.FieldWrappersCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.TimeRange;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Utilities for SignStream
 */
public class Util {

    // The selected time range
    private static TimeRange SELECTED_RANGE = null;

    /**
     * Available unit steps
     */
    public static enum UnitStep {
        DEFAULT(0),
        ONE(1),
        TEN(10),
        ONE_HUNDRED(100),
        ONE_THOUSAND(1000),
        TEN_THOUSAND(10000),
        ONE_HUNDRED_THOUSAND(100000),
        ONE_MILLION(1000000),
        TEN_MILLION(10000000),
        ONE_HUNDRED_MILLION(100000000);

        public final int value;

        UnitStep(int value) {
            this.value = value;
        }
    }

    public static UnitStep CURRENT_UNIT_STEP = UnitStep.DEFAULT;

    /**
     * Unique number generator
     */
    private static int counter = 0;
    private static int INTEGER_MAX_VALUE = Integer.MAX_VALUE;
    /**
     * IDs of the fields used in the application
     */
    public static final String DOM_GLOSS_FIELD_ID = "10000";
    public static final String NDOM_GLOSS_FIELD_ID = "10001";
    public static final String DOM_HAND_FIELD_ID = "10501";
    public static final String NDOM_HAND_FIELD_ID = "10502";
    public static final String DOM_HANDSHAPE_FIELD_ID = "1000";
    public static final String NDOM_HANDSHAPE_FIELD_ID = "2000";
    public static final String DOM_LOCATION_FIELD_ID = "25000";
    public static final String NDOM_LOCATION_FIELD_ID = "25001";
    public static final String DOM_SIGN_TYPE_FIELD_ID = "26000";
    public static final String NDOM_SIGN_TYPE_FIELD_ID = "26001";
    public static final String FREE_TEXT_FIELD_ID = "30000";

    /**
     * Gesture and xyz version of fields
     */
    public static final String DOM_GESTURE_FIELD_ID = "27001";
    public static final String NDOM_GESTURE_FIELD_ID = "27002";
    public static final String DOM_GESTURE_APEX_FIELD_ID = "27003";
    public static final String NDOM_GESTURE_APEX_FIELD_ID = "27004";
    public static final String DOM_GESTURE_HAND_FIELD_ID = "27005";
    public static final String NDOM_GESTURE_HAND_FIELD_ID = "27006";
    public static final String DOM_GESTURE_HANDSHAPE_FIELD_ID = "27007";
    public static final String NDOM_GESTURE_HANDSHAPE_FIELD_ID = "27008";
    public static final String DOM_GESTURE_ORIENTATION_FIELD_ID = "27009";
    public static final String NDOM_GESTURE_ORIENTATION_FIELD_ID = "27010";
    public static final String DOM_LOCATION_XYZ_FIELD_ID = "75000";
    public static final String NDOM_LOCATION_XYZ_FIELD_ID = "75001";
    public static final String DOM_GESTURE_TYPE_FIELD_ID = "27011";
    public static final String NDOM_GESTURE_TYPE_FIELD_ID = "27012";
    public static final String FREE_TEXT_XYZ_FIELD_ID = "80000";

    /**
     * Speech text fields
     */
    public static final String SPEECH_WORDS_FIELD_ID = "90000";
    public static final String SPEECH_SYLLABLES_FIELD_ID = "90001";
    public static final String SPEECH_PHONES_FIELD_ID = "90002";
    public static final String SPEECH_POINTS_FIELD_ID = "90003";

    /**
     * Constants
     */
    public static final String RIGHT_HAND = "R";

    /**
     * Milliseconds to wait for the change listeners to process the events
     */
    public static int MILLISECONDS_WAIT_LISTENERS = 300;

    /**
     * Acceptable formats for movie files
     */
    public static final String VIDEO_FILE_MOV = "mov";
    public static final String VIDEO_FILE_MPG = "mpg";
    public static final String VIDEO_FILE_AVI = "avi";
    public static final char SEGMENT_TIER_SEPARATOR = ':';

    /**
     * Graph file constants
     */
    public static final String GRAPH_FILE_DELIMITER_LINE = ",";

    public static final String GRAPH_FILE_DELIMITER_ITEM = ":";

    public static final int GRAPH_FILE_LINE_ITEM_COUNT = 4;

    public static final int GRAPH_FILE_ITEM_COUNT = 2;

    public static final String FIELD_NAME = "field_name";
    public static final String FIELD_VALUE = "field_value";

    /**
     * Comma Separated Variable regular expression, keeps the group together.
     */
    public static final String CSV_REGEX_PATTERN = ",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)";

    /**
     * Location of the SignStream SignBank files
     */
    public final static String SIGN_BANK_DIR = SS3Resources.signbankPath;
    public final static String SIGN_BANK_PRIORITIES_FILE = "priorityList.xml";
    public final static String SIGN_BANK_DEFAULT_LOCAL_FILE = "localSignBank.xml";

    /**
     * Margin for the text.
     */
    public static int MTB_TEXT_BUFFER = 5;

    /**
     * Current Gesture Counter
     */
    private static int CURRENT_GESTURE_COUNTER = 1;
    private static boolean SHOW_ALL_GESTURE_COUNTERS = true;
    private static boolean DEFAULT_SHOW_GESTURE_COUNTERS = true;

    /**
     * Handshape and orientation constants
     */

    public final static String DNI_HANDSHAPE_IMAGE_ID = "HSH_999";
    public final static String DNI_ORIENTATION_IMAGE_ID = "ORN_999";

    /**
     * Search paths for finding files.
     */
    private static SearchPaths searchPaths = new SearchPaths();

    /**
     * Sets the currently selected time range.
     *
     * @param range a TimeRange
     */
    public static void setSelectedRange(TimeRange range) {
        Util.SELECTED_RANGE = range;
    }

    /**
     * Gets the currently selected time range.
     *
     * @return a TimeRange.
     */
    public static TimeRange getSelectedRange() {
        return Util.SELECTED_RANGE;
    }

    /**
     * Returns the selected time range, or the default time range of the given
     * field, defaulting to defaultRange.
     *
     * @param field        the selected field.
     * @param defaultRange the time range to use if no field is selected.
     *
     * @return the time range for use.
     */
    public static TimeRange getCurrentRange(Field field,
                                            TimeRange defaultRange) {
        SS3Singleton.getMediaToolBar
                (SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel());

        // Order of precedence: an explicit selection wins, then the field's default range, then
        // the caller's default.
        if (SELECTED_RANGE != null) {
            return SELECTED_RANGE;
        }

        if (field != null) {
            return field.getWrapper().defaultTimeRange();
        }

        return defaultRange;
    }

    /**
     * Returns getCurrentRange for the given Field and defaults to
     * getVideoTimeRange.
     *
     * @param field the selected field.
     *
     * @return the time range for use.
     *
     * @see getCurrentRange(Field, TimeRange)
     */
    public static TimeRange getCurrentRange(Field field) {
        return Util.getCurrentRange(field, SS3Singleton.getVideoTimeRange());
    }


    /**
     * Returns getCurrentRange with everything from the MediaToolBar.
     *
     * @return the time range for use.
     *
     * @see getCurrentRange(Field, TimeRange)
     */
    public static TimeRange getCurrentRange() {
        MediaToolBar mtb = SS3Singleton.getMediaToolBar();
        return Util.getCurrentRange(mtb.selectedField());
    }

    /**
     * Returns getCurrentRange with a null Field parameter.
     *
     * @param defaultRange to use if no one is found.
     *
     * @return the time range for use.
     *
     * @see getCurrentRange(Field, TimeRange)
     */
    public static TimeRange getCurrentRange(TimeRange defaultRange) {
        return Util.getCurrentRange(null, defaultRange);
    }

    /**
     * Get the current unit step
     *
     * @return the current unit step
     */
    public static UnitStep getUnitStep(){
        return CURRENT_UNIT_STEP;
    }

    /**
     * Set the current unit step to the given one
     *
     * @param unitStep the new unit step
     */
    public static void setUnitStep(UnitStep unitStep){
        CURRENT_UNIT_STEP = unitStep;
    }

    /**
     * Set the current unit step to the next one
     */
    public static void nextUnitStep(){
        List<UnitStep> steps = Arrays.asList(UnitStep.values());
        int next = steps.indexOf(CURRENT_UNIT_STEP) + 1;
        // Wraps around, so stepping past ONE_HUNDRED_MILLION goes back to DEFAULT.
        CURRENT_UNIT_STEP = steps.get(next % steps.size());
    }

    public static void prevUnitStep(){
        List<UnitStep> steps = Arrays.asList(UnitStep.values());
        int next = steps.indexOf(CURRENT_UNIT_STEP) - 1;
        // Adding the size before the modulo keeps the index non-negative, so stepping back from
        // DEFAULT lands on ONE_HUNDRED_MILLION.
        CURRENT_UNIT_STEP = steps.get((next + steps.size()) % steps.size());
    }

    /**
     * Get the step for the currently selected TimeRange
     *
     * @return The step as a Duration.
     */
    public static Duration getStep() {
        return Util.getStep(Util.getCurrentRange());
    }

    /**
     * Get the step for the currently selected TimeRange
     *
     * @param range the range to use if no event or field is active
     *
     * @return The step as a Duration.
     */
    public static Duration getStep(TimeRange range) {
        // A selected event takes precedence over the active field, and either one replaces the
        // range passed in.
        MediaToolBar mtb = SS3Singleton.getMediaToolBar();
        if (mtb.selectedEvent() != null) {
            range = mtb.selectedEvent().getStartTimeInfo().range();
        }
        else if (mtb.activeField() != null) {
            range = mtb.activeField().defaultTimeRange();
        }

        // DEFAULT uses the range's own step. Any other unit step uses its fixed count in the
        // range's unit, e.g. TEN with a range in frames gives a step of 10 frames.
        if (CURRENT_UNIT_STEP == UnitStep.DEFAULT) {
            return new Duration(range.step(), range.unit());
        }
        else {
            return new Duration(CURRENT_UNIT_STEP.value, range.unit());
        }
    }

    /**
     * Get the step given the range
     *
     * @param range the range providing step and unit
     *
     * @return The step with the unit of the range
     */
    public static Duration getStepInRange(TimeRange range) {
        // Same rule as getStep, but the given range is always used, whatever is selected in the
        // media toolbar.
        if (CURRENT_UNIT_STEP == UnitStep.DEFAULT) {
            return new Duration(range.step(), range.unit());
        }
        else {
            return new Duration(CURRENT_UNIT_STEP.value, range.unit());
        }
    }


    /**
     * Get the selected range
     *
     * @return The range based on the selected EventsEntity, field or
     *         the current range
     */
    public static TimeRange getStepRange() {
        MediaToolBar mtb = SS3Singleton.getMediaToolBar();
        if (mtb.selectedEvent() != null) {
            return mtb.selectedEvent().getStartTimeInfo().range();
        }
        else if (mtb.activeField() != null) {
            return mtb.activeField().defaultTimeRange();
        }
        
        return Util.getCurrentRange();
    }
    

    public static SearchPaths getSearchPaths() {
        return searchPaths;
    }

    /**
     * Returns the current date and time in a short format.
     */
    public static String getCurrentDayNTime() {
        Calendar cal = Calendar.getInstance();
        StringBuffer sb = new StringBuffer();
        sb.append(cal.get(Calendar.MONTH) + 1);
        sb.append("/");
        sb.append(cal.get(Calendar.DATE));
        sb.append("/");
        sb.append(cal.get(Calendar.YEAR));
        sb.append(" ");
        int hour = cal.get(Calendar.HOUR);
        sb.append(hour == 0 ? 12 : hour);
        sb.append(":");
        int minute = cal.get(Calendar.MINUTE);
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        int am = cal.get(Calendar.AM_PM);
        if (am == 0) {
            sb.append(" AM");
        }
        else {
            sb.append(" PM");
        }
        return sb.toString();
    }

    public static boolean isNotEmpty(String str) {
        return (str != null && str.trim().length() > 0);
    }

    public static String getUniqueNumber() {
        Calendar calendar = Calendar.getInstance();
        counter++;
        // The counter is added to the current time, so two calls in the same millisecond still
        // give different values.
        long longtime = calendar.getTimeInMillis() + counter;
        String substr;
        // A 13-digit millisecond value loses its first five digits and leaves eight, which is
        // below Integer.MAX_VALUE, so for current times the loop runs once. Reparsing drops
        // leading zeros, so "00012345" becomes "12345".
        do {
            String timeStr = longtime + "";
            // drop the first 5 digits until the number fits into an int
            substr = timeStr.substring(5);
            longtime = Long.parseLong(substr);
            substr = longtime + "";
        } while (longtime > INTEGER_MAX_VALUE);
        return substr;
    }

    public static String getLongUniqueNumber() {
        Calendar calendar = Calendar.getInstance();
        counter++;
        // The counter is appended as text rather than added. For example, time 1234 and counter 7
        // give "12347".
        return calendar.getTimeInMillis() + "" + counter;
    }

    public static ArrayList<String> getAdjustedLabels(String label, FontMetrics fm,
                                                      int maxWidth) {
        ArrayList<String> labels = new ArrayList<String>();
        String substr = "";
        String orig = label;
        // Stops once one character is left, so a final single character is never returned as its
        // own line. The empty-result check ends the loop when nothing fits or only blanks remain.
        while (orig.length() > 1) {
            substr = getAdjustedLabel(orig, fm, maxWidth);
            if (substr.isEmpty()) {
                break;
            }
            labels.add(substr);
            orig = orig.substring(orig.indexOf(substr) + substr.length());
        }
        return labels;
    }

    /**
     * Fix the label to fit with the control...
     *
     * @param label    label to fit
     * @param fm       FontMetrics to help with label adjustments
     * @param maxWidth maximumWidth fow which the user wants to fit the label in.
     *
     * @return a String which is the adjusted label.
     */
    public static String getAdjustedLabel(String label, FontMetrics fm, int maxWidth) {
        // Null gives an empty string. Any other label is trimmed before it is measured.
        if (label == null) {
            return "";
        }
        label = label.trim(); // remove front and end spaces... 
        if (fm.stringWidth(label) <= maxWidth) {
            return label;
        }
        String strToDraw = label;
        // Never cuts below one character, so a one-character result can still be wider than
        // maxWidth.
        while ((fm.stringWidth(strToDraw) > maxWidth) && (strToDraw.length() > 1)) {
            strToDraw = strToDraw.substring(0, strToDraw.length() - 1);
        }
        return strToDraw;
    }

    /**
     * Converts a String to a boolean.
     *
     * @param str a String from cfg file.
     *
     * @return true if the string is "true" (ignoring case).
     */
    public static boolean str2Bool(String str) {
        // Only "true", in any case, gives true. A null argument throws a NullPointerException.
        return (str.equalsIgnoreCase("true"));
    }

    // Multi-color track implementation -- start
    public static String color2HexString(Color color) {
        StringBuffer sbColor = new StringBuffer();
        sbColor.append(toHexString(color.getRed()));
        sbColor.append(toHexString(color.getGreen()));
        sbColor.append(toHexString(color.getBlue()));
        return sbColor.toString();
    }

    private static String toHexString(int value) {
        // Values outside 0..255 throw a RuntimeException rather than producing a string of the
        // wrong length.
        if (value > 255 || value < 0) {
            throw new RuntimeException("Color component is outside expected range: " + value);
        }
        // Pads to two digits so each component always takes two characters, e.g. 10 becomes "0a"
        // and (255, 0, 16) becomes "ff0010".
        if (value <= 15) {
            return "0" + Integer.toHexString(value);
        }
        return Integer.toHexString(value);
    }

    public static Color hexString2Color(String hexColor) {
        // Strings shorter than six characters give black. Only the first six characters are read,
        // and any pair that does not parse as hex also leaves the result black.
        if (hexColor.length() < 6) {
            return Color.BLACK;
        }
        String red = hexColor.substring(0, 2);
        String green = hexColor.substring(2, 4);
        String blue = hexColor.substring(4, 6);
        Color color = Color.BLACK;
        try {
            color = new Color(Integer.parseInt(red, 16), Integer.parseInt(green, 16), Integer.parseInt(blue, 16));
        }
        catch (Exception e) {
        }
        return color;
    }
    // Multi-color track implementation -- end

    public static boolean isXML3File(String filename) {
        // Matches ".3.xml" anywhere in the name, not only at the end.
        return (filename.lastIndexOf(".3.xml") > -1);
    }

    public static boolean isXMLFile(String filename) {
        String ext = getExtension(filename);
        // The extension is already lowercased, so "XML" and "xml" are both accepted.
        if ("xml".equalsIgnoreCase(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isMovieFile(File file) {
        String ext = getExtension(file);
        if (VIDEO_FILE_MOV.equals(ext) || VIDEO_FILE_MPG.equals(ext) ||
                VIDEO_FILE_AVI.equals(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isMovieFile(String filename) {
        String ext = getExtension(filename);
        if (VIDEO_FILE_MOV.equals(ext) || VIDEO_FILE_MPG.equals(ext) ||
                VIDEO_FILE_AVI.equals(ext)) {
            return true;
        }
        return false;
    }

    public static String getExtension(String filename) {
        String ext = null;
        String baseName = getName(filename);
        // A dot at position 0 means a hidden-style name with no extension, and a trailing dot
        // gives null as well. The extension that is returned is always lowercased.
        int dotPos = baseName.lastIndexOf('.');
        // ext = ".Feature" or ".Gloss files"..dot requires to be at the
        // begining...
        if (dotPos > 0 && dotPos < baseName.length() - 1)
            ext = baseName.substring(dotPos + 1).toLowerCase();

        return ext;
    }

    public static String getExtension(File file) {
        String ext = null;
        String baseName = file.getName();
        int dotPos = baseName.lastIndexOf('.');
        // ext = ".Feature" or ".Gloss files"..dot requires to be at the
        // begining...
        if (dotPos > 0 && dotPos < baseName.length() - 1)
            ext = baseName.substring(dotPos + 1).toLowerCase();

        return ext;
    }

    public static boolean isTextFile(String filename) {
        String extension = getExtension(filename);
        if ("txt".equals(extension)) {
            return true;
        }
        return false;
    }

    public static String getName(String filename) {
        File file = new File(filename);
        return file.getName();
    }

    public static String getNameNoExtension(String filename) {
        String name = getName(filename);
        String extension = getExtension(filename);
        if (extension == null) {
            return name;
        }
        // Generate the file name without extension
        int nameEnd = name.length() - extension.length() - 1;
        return name.substring(0, nameEnd);
    }

    public static boolean isBinaryFile(String filename) {
        // TODO: improve the detection of the file type
        if (isMovieFile(filename) && isTextFile(filename)) {
            return true;
        }
        return false;
    }

    public static String relativizePath(File baseDir, File newDir) {
        try {
            String _relativized;

            // The canonical paths are compared so that two different spellings of the same
            // directory give ".".
            if (baseDir.getCanonicalPath().equals(newDir.getCanonicalPath())) {
                return ".";
            }

            _relativized = baseDir.toURI().relativize(newDir.toURI()).toString();

            // A result that still starts with "file:" is turned back into a plain path, and
            // percent-escapes such as "%20" are decoded.
            if (_relativized.startsWith("file:")) {
                _relativized = _relativized.substring(5);
                _relativized = URLDecoder.decode(_relativized, "UTF-8");
            }

            String relativePath = new File(_relativized).getPath();
            // When the relative form equals newDir's absolute path, newDir was not under baseDir,
            // so the path is rebuilt with "../" steps from the point where the two paths first
            // differ.
            if (relativePath.equals(newDir.getAbsolutePath())) {
                String absPath = baseDir.getAbsolutePath();
                int i; // search first difference
                int pos = 0;
                for (i = 0; i < Math.min(relativePath.length(), absPath.length()); i++) {
                    if (relativePath.charAt(i) != absPath.charAt(i)) {
                        // Moves back to the last separator so the shared prefix ends on a
                        // directory boundary and not in the middle of a name.
                        while (relativePath.charAt(i - 1) != File.separatorChar) {
                            i--;
                        }
                        pos = i;
                        break;
                    }
                }
                absPath = absPath.substring(pos);
                relativePath = relativePath.substring(pos);
                // Starts at one to leave baseDir itself, and adds one more "../" for each
                // separator left in the rest of the base path.
                int numBackup = 1;
                for (char ch : absPath.toCharArray()) {
                    if (ch == File.separatorChar) {
                        numBackup++;
                    }
                }
                for (int backup = 0; backup < numBackup; backup++) {
                    relativePath = "../" + relativePath;
                }
                return relativePath;
            }
            return relativePath;
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * Accepts y, yes, true, 1 and t in any case; everything else is false. Null throws.
     */
    public static boolean isTrue(String value) {
        return value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes") ||
                value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1") ||
                value.equalsIgnoreCase("t");
    }

    /**
     * This method is different than Boolean.toString(). It returns a String
     * representation of the parameter boolean that is later than can be
     * saved/recognized in the Binary File Format.
     * (Boolean.toString() uses words "true" or "false" not single letters T or F
     *
     * @param value a boolean.
     */
    public static String getBooleanAsString(boolean value) {
        // Single letters, as the binary file format expects.
        if (value) {
            return "T";
        }
        return "F";
    }

    /**
     * Sets the graphics object to flip its contents so that it writes from
     * right to left.
     *
     * @param width the display width.
     * @param g     Graphics2D object.
     */
    public static void flipHorizontal(int width, Graphics2D g) {
        // The scale by -1 followed by the translation maps x to width - x, so x = 0 is drawn at
        // the right edge.
        AffineTransform transform = AffineTransform.getScaleInstance(-1, 1);
        transform.translate(-width, 0);
        g.transform(transform);
    }

    /**
     * Finds the field value whose label matches the given label, first exactly
     * and then on either side of a "/". For example, "JOE" matches the sign
     * "JOE/JOHN" in the Sign Bank.
     *
     * @param foundFieldValues the field values to search
     * @param imageLabel       the label to match
     *
     * @return the matching field value, or null if none matches
     */
    public static SS3FieldValue matchSignBank(ArrayList<SS3FieldValue> foundFieldValues, String imageLabel) {
        /**
         * Alternative handshape image labels carry the prefix "big-"; it is
         * taken out before matching.
         */
        String alternativeHSImageTag = "big-";
        int tagSize = alternativeHSImageTag.length();
        // The "big-" prefix is removed only when something follows it, so a label of exactly
        // "big-" is kept as it is.
        if ((imageLabel.length() > tagSize)
                && (imageLabel.substring(0, tagSize).equals(alternativeHSImageTag))) {
            imageLabel = imageLabel.substring(tagSize);
        }

        String valueLabel;
        // All values are checked for an exact match before any slash match, so an exact match wins
        // even if a slash match comes earlier in the list.
        for (SS3FieldValue value : foundFieldValues) {
            valueLabel = value.getLabel();
            if ((valueLabel != null) && (!valueLabel.isEmpty())) {
                if (valueLabel.equals(imageLabel))
                    return value;
            }
        }

        for (SS3FieldValue value : foundFieldValues) {
            valueLabel = value.getLabel();
            if ((valueLabel != null) && (!valueLabel.isEmpty())) {
                if (valueLabel.contains("/")) {
                    // Splits at the first slash only, so "A/B/C" has the sides "A" and "B/C".
                    int index = valueLabel.indexOf("/");
                    String s1 = null, s2 = null;
                    s1 = valueLabel.substring(0, index);
                    s2 = valueLabel.substring(index + 1);
                    if ((s1.equals(imageLabel)) || (s2.equals(imageLabel))) {
                        return value;
                    }
                }
                // Also tries the reverse case, where the searched label carries the slash and the
                // stored label is one of its sides.
                if (imageLabel.contains("/")) {
                    int index = imageLabel.indexOf("/");
                    String s1 = null, s2 = null;
                    s1 = imageLabel.substring(0, index);
                    s2 = imageLabel.substring(index + 1);
                    if ((valueLabel.equals(s1)) || (valueLabel.equals(s2))) {
                        return value;
                    }

                }
            }
        }
        return null;
    }


    /**
     * Returns true if schemaLabel is empty, equals occurrenceLabel, or one of
     * the two sides of its "/" operator equals occurrenceLabel.
     *
     * @param schemaLabel     from the coding scheme.
     * @param occurrenceLabel from a field occurrence.
     *
     * @return if there was a match.
     */
    public static boolean matchSignBank(String schemaLabel, String occurrenceLabel) {

        // A null or empty schema label matches any occurrence label.
        if ((schemaLabel != null) && (!schemaLabel.isEmpty())) {
            if (schemaLabel.contains("/")) {
                int index = schemaLabel.indexOf("/");
                String s1 = null, s2 = null;
                s1 = schemaLabel.substring(0, index);
                s2 = schemaLabel.substring(index + 1);
                // With a slash, either side matches, and so does the whole label.
                if (!s1.equals(occurrenceLabel) && !s2.equals(occurrenceLabel) &&
                        !schemaLabel.equals(occurrenceLabel)) {
                    return false;
                }
            }
            else if (!schemaLabel.equals(occurrenceLabel)) {
                return false;
            }
        }

        return true;
    }

    // Remove leading and trailing + and * signs from a wordform
    public static String trimAsterisksAndPlusSigns(String input) {
        if (input == null)
            return null;

        String output = input;
        // Only the ends are trimmed, e.g. "+*HOME+" becomes "HOME", while "HO+ME" is kept
        // unchanged. An input made only of these signs becomes empty.
        while (output.length() > 0 && (output.charAt(0) == '+' || output.charAt(0) == '*')) {
            output = output.substring(1);
        }
        while (output.length() > 0 && (output.charAt(output.length() - 1) == '+' || output.charAt(output.length() - 1) == '*')) {
            output = output.substring(0, output.length() - 1);
        }
        return output;
    }

    /**
     * gets value of the current Gesture Counter (@ gesture dependant @hs fields.
     *
     * @return current gesture counter.
     */
    public static int getCurrentGestureCounter() {
        return CURRENT_GESTURE_COUNTER;
    }

    /**
     * sets value of the current Gesture Counter (@ gesture dependant @hs fields).
     *
     * @param gestureCounter from within a field value.
     */
    public static void setCurrentGestureCounter(int gestureCounter) {
        // The value is stored as given, with no range check.
        CURRENT_GESTURE_COUNTER = gestureCounter;
    }

    /**
     * increases value of the current Gesture Counter (@ gesture dependant @hs fields).
     */
    public static void increaseCurrentGestureCounter() {
        CURRENT_GESTURE_COUNTER++;
    }


    /**
     * gets value of the boolean
     *
     * @return true if all gestures are explicitly numbered, false otherwise.
     */
    public static boolean getShowAllGestureCounters() {
        return SHOW_ALL_GESTURE_COUNTERS;
    }

    /**
     * sets the boolean to true to give each gesture a unique number.
     *
     * @param showAllGestureCounters for all gestures.
     */
    public static void setShowAllGestureCounters(boolean showAllGestureCounters) {
        SHOW_ALL_GESTURE_COUNTERS = showAllGestureCounters;
    }

    /**
     * shows every gesture in the app with unique numbers.
     */
    public static void showAllGestureCounters() {
        FieldWrappersCollection fwc = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView().getSpeechView().getFieldWrappersCollection();
        GestureChainedEventsEntity gEnt;
        FieldWrapper domGestureFieldWrp = fwc.getFieldWrapperWithFieldID(DOM_GESTURE_FIELD_ID);
        FieldWrapper ndomGestureFieldWrp = fwc.getFieldWrapperWithFieldID(NDOM_GESTURE_FIELD_ID);
        // Every entity in the two gesture fields is cast to GestureChainedEventsEntity, so any
        // other entity type throws a ClassCastException. The current flag is applied, which can
        // also turn numbering off.
        for (EventsEntity ent : domGestureFieldWrp.getField().getAllEntities()) {
            gEnt = (GestureChainedEventsEntity) ent;
            gEnt.setShowUniqueNumber(Util.SHOW_ALL_GESTURE_COUNTERS);
        }
        for (EventsEntity ent : ndomGestureFieldWrp.getField().getAllEntities()) {
            gEnt = (GestureChainedEventsEntity) ent;
            gEnt.setShowUniqueNumber(Util.SHOW_ALL_GESTURE_COUNTERS);
        }

    }


    /**
     * gets the default show option.
     *
     * @return if by default gestures display unique counters.
     */
    public static boolean getDefaultShowGestureCounters() {
        return DEFAULT_SHOW_GESTURE_COUNTERS;
    }


    /**
     * sets the default option for displaying unique counters of gestures.
     *
     * @param defaultShowGestureCounters for displaying unique counters for
     *                                   all gestures.
     */
    public static void setDefaultShowGestureCounters(boolean defaultShowGestureCounters) {
        DEFAULT_SHOW_GESTURE_COUNTERS = defaultShowGestureCounters;
    }
}
