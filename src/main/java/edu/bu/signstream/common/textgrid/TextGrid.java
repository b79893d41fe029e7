package edu.bu.signstream.common.textgrid;

import edu.bu.signstream.common.util.Pair;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * A Praat TextGrid read from a text file, in the long ("ooTextFile") or the short text format.
 * Interval tiers give labelled intervals, point tiers ("TextTier") labelled points. Times are read
 * in seconds and kept in the absolute range, so they are re-expressed in a media range with
 * <tt>in(range)</tt>.
 *
 * <p>Both formats hold the same values in the same order; the long one names each value
 * (<tt>xmin = 0</tt>, <tt>intervals [1]:</tt>). The reader therefore only takes the values
 * (numbers, quoted strings, and flags such as <tt>&lt;exists&gt;</tt>) and skips the names, the
 * bracketed indexes and the <tt>=</tt>, <tt>:</tt> and <tt>?</tt> marks, as well as comments from
 * <tt>!</tt> to the end of the line.</p>
 */
public class TextGrid {

    /**
     * A tier of labelled intervals. Empty intervals, which fill the gaps between labels, are left
     * out.
     */
    public static class IntervalTier {
        public final String name;
        public final Iterable<Pair<String, Interval>> intervals;

        IntervalTier(String name, List<Pair<String, Interval>> intervals) {
            this.name = name;
            this.intervals = intervals;
        }
    }

    /**
     * A tier of labelled points.
     */
    public static class TextTier {
        public final String name;
        public final Iterable<Pair<String, Time>> points;

        TextTier(String name, List<Pair<String, Time>> points) {
            this.name = name;
            this.points = points;
        }
    }

    /**
     * The interval tiers, in file order.
     */
    public final Iterable<IntervalTier> intervalTiers;

    /**
     * The point tiers, in file order.
     */
    public final Iterable<TextTier> textTiers;

    /**
     * Reads a TextGrid file. UTF-8 is assumed unless the file starts with a UTF-16 byte order
     * mark (Praat writes UTF-16 for some non-ASCII text).
     *
     * @param file the TextGrid file
     * @throws IOException if the file cannot be read or is not a TextGrid text file
     */
    public TextGrid(File file) throws IOException {
        this(decode(Files.readAllBytes(file.toPath())));
    }

    /**
     * Parses the text of a TextGrid file.
     *
     * @param text the file contents
     * @throws IOException if the text is not a TextGrid in one of the text formats
     */
    private TextGrid(String text) throws IOException {
        List<IntervalTier> intervalList = new ArrayList<>();
        List<TextTier> textList = new ArrayList<>();
        Tokens tokens = new Tokens(text);

        // The file type must start with "ooTextFile" (long or short), and the object class must be
        // exactly "TextGrid". Because of the short-circuit, the class is not read when the file
        // type is wrong.
        if (!tokens.string().startsWith("ooTextFile") || !"TextGrid".equals(tokens.string())) {
            throw new IOException("Not a TextGrid text file");
        }
        tokens.number(); // xmin
        tokens.number(); // xmax
        // Any other flag, such as <absent>, means no tiers, and both lists stay empty.
        if ("exists".equals(tokens.flag())) {
            int size = tokens.count();
            for (int t = 0; t < size; t++) {
                String tierClass = tokens.string();
                String name = tokens.string();
                tokens.number(); // tier xmin
                tokens.number(); // tier xmax
                int count = tokens.count();
                if ("IntervalTier".equals(tierClass)) {
                    List<Pair<String, Interval>> intervals = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // The start must be read before the end. The tokens come in file order and
                        // carry no names.
                        Time t0 = time(tokens.number());
                        Time t1 = time(tokens.number());
                        String label = tokens.string();
                        // Blank labels, including ones made only of white space, are dropped, but
                        // their tokens have still been consumed.
                        if (!label.trim().isEmpty()) {
                            intervals.add(Pair.of(label, new Interval(t0, t1)));
                        }
                    }
                    intervalList.add(new IntervalTier(name, intervals));
                } else if ("TextTier".equals(tierClass)) {
                    List<Pair<String, Time>> points = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        // The time is read into a variable first because arguments are evaluated
                        // left to right. Inlining it after the label would read the label before
                        // the time.
                        Time time = time(tokens.number());
                        points.add(Pair.of(tokens.string(), time));
                    }
                    textList.add(new TextTier(name, points));
                } else {
                    // A tier of another class has an unknown layout, so it cannot be skipped and
                    // the whole read fails.
                    throw new IOException("Unknown tier class \"" + tierClass + "\"");
                }
            }
        }
        this.intervalTiers = intervalList;
        this.textTiers = textList;
    }

    /**
     * @return the time the given number of seconds after the absolute zero, to the nanosecond
     */
    private static Time time(double seconds) {
        // Rounding instead of truncating keeps binary fractions whole. For example, 1.25 s gives
        // 1,250,000,000 ns, and 0.1 s gives exactly 100,000,000 ns.
        return TimeRange.ABSOLUTE.time(Math.round(seconds * 1e9), TimeUnit.NANOSECOND);
    }

    private static String decode(byte[] bytes) {
        Charset charset = StandardCharsets.UTF_8;
        // Both UTF-16 byte orders are accepted. The UTF-16 decoder takes the byte order from the
        // mark and drops the mark.
        if (bytes.length >= 2 && ((bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF)
                || (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE))) {
            charset = StandardCharsets.UTF_16;
        }
        String text = new String(bytes, charset);
        // a UTF-8 byte order mark is read as U+FEFF
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text;
    }

    /**
     * Reads the values of a TextGrid text one after the other.
     */
    private static class Tokens {
        private final String text;
        private int pos = 0;

        Tokens(String text) {
            this.text = text;
        }

        /**
         * Moves to the start of the next value, skipping names, bracketed indexes, marks,
         * white space and comments.
         */
        private void skip() {
            while (pos < text.length()) {
                char c = text.charAt(pos);
                // These characters can only start a value: a quote, a flag, or a number. Anything
                // else is skipped.
                if (c == '"' || c == '<' || c == '-' || c == '+' || c == '.' || Character.isDigit(c)) {
                    return;
                }
                if (c == '!') {
                    // The comment ends at the newline, which is then skipped like any other mark.
                    while (pos < text.length() && text.charAt(pos) != '\n') {
                        pos++;
                    }
                } else if (c == '[') {
                    // The whole bracket and its closing ']' are skipped, so "[1]" is not read as a
                    // number. With no ']' the position passes the end, which the loops tolerate.
                    while (pos < text.length() && text.charAt(pos) != ']') {
                        pos++;
                    }
                    pos++;
                } else if (Character.isLetter(c)) {
                    // Digits inside a name are skipped along with it, so "item2" is not read as
                    // the number 2.
                    while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                            || text.charAt(pos) == '_')) {
                        pos++;
                    }
                } else {
                    pos++;
                }
            }
        }

        private IOException unexpected(String expected) {
            // At most 20 characters are shown, from where the value was expected.
            String found = pos < text.length()
                    ? "'" + text.substring(pos, Math.min(text.length(), pos + 20)) + "'"
                    : "the end of the file";
            return new IOException("Expected " + expected + " but found " + found);
        }

        /**
         * @return the next quoted string; a doubled quote inside it stands for one quote
         */
        String string() throws IOException {
            skip();
            if (pos >= text.length() || text.charAt(pos) != '"') {
                throw unexpected("a quoted text");
            }
            StringBuilder sb = new StringBuilder();
            pos++;
            while (true) {
                if (pos >= text.length()) {
                    throw new IOException("Unterminated text");
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    if (pos < text.length() && text.charAt(pos) == '"') {
                        sb.append('"');
                        pos++;
                    } else {
                        return sb.toString();
                    }
                } else {
                    sb.append(c);
                }
            }
        }

        /**
         * @return the word inside the next flag, e.g. "exists" for &lt;exists&gt;
         */
        String flag() throws IOException {
            skip();
            if (pos >= text.length() || text.charAt(pos) != '<') {
                throw unexpected("<exists> or <absent>");
            }
            int end = text.indexOf('>', pos);
            if (end < 0) {
                throw unexpected("<exists> or <absent>");
            }
            String flag = text.substring(pos + 1, end).trim();
            pos = end + 1;
            return flag;
        }

        /**
         * @return the next number
         */
        double number() throws IOException {
            skip();
            int start = pos;
            // This takes the longest run of number characters, so a malformed run such as "1e" or
            // "--" fails the parse.
            while (pos < text.length() && "+-.eE0123456789".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            try {
                return Double.parseDouble(text.substring(start, pos));
            } catch (NumberFormatException e) {
                // The position is moved back so that the message shows the text where the number
                // began.
                pos = start;
                throw unexpected("a number");
            }
        }

        /**
         * @return the next number as a count of items
         */
        int count() throws IOException {
            double n = number();
            // A negative or fractional count is rejected rather than cut down.
            if (n < 0 || n != Math.floor(n)) {
                throw new IOException("Invalid count " + n);
            }
            return (int) n;
        }
    }
}
