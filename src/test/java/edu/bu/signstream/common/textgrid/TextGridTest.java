/*
 * Tests that TextGrid reads Praat TextGrid files in the long and the short text format and in
 * UTF-16 with a byte order mark. LONG and SHORT encode the same grid, so every reading test ends
 * in the shared assertGrid. Each file is written to a per-test temporary directory and read by the
 * TextGrid constructor, which reports rejected input as IOException.
 */
package edu.bu.signstream.common.textgrid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import edu.bu.signstream.common.util.Pair;
import edu.bu.signstream.time.Interval;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeUnit;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TextGridTest {

    @TempDir
    Path dir;

    /**
     * One interval tier with three intervals, the first with empty text and the second using
     * doubled quotes, plus one point tier with a single point at 2 seconds.
     */
    private static final String LONG = String.join("\n",
            "File type = \"ooTextFile\"",
            "Object class = \"TextGrid\"",
            "",
            "xmin = 0 ",
            "xmax = 2.5 ",
            "tiers? <exists> ",
            "size = 2 ",
            "item []: ",
            "    item [1]:",
            "        class = \"IntervalTier\" ",
            "        name = \"words\" ",
            "        xmin = 0 ",
            "        xmax = 2.5 ",
            "        intervals: size = 3 ",
            "        intervals [1]:",
            "            xmin = 0 ",
            "            xmax = 0.5 ",
            "            text = \"\" ",
            "        intervals [2]:",
            "            xmin = 0.5 ",
            "            xmax = 1.25 ",
            "            text = \"say \"\"hi\"\"\" ",
            "        intervals [3]:",
            "            xmin = 1.25 ",
            "            xmax = 2.5 ",
            "            text = \"bye\" ",
            "    item [2]:",
            "        class = \"TextTier\" ",
            "        name = \"beats\" ",
            "        xmin = 0 ",
            "        xmax = 2.5 ",
            "        points: size = 1 ",
            "        points [1]:",
            "            number = 2 ",
            "            mark = \"clap\" ",
            "");

    /**
     * The same grid as LONG but with the tiers in the other order, point tier first; assertGrid
     * looks up tiers by kind, so the order does not change the result.
     */
    private static final String SHORT = String.join("\n",
            "File type = \"ooTextFile\"",
            "Object class = \"TextGrid\"",
            "",
            "0", "2.5", "<exists>", "2",
            "\"TextTier\"", "\"beats\"", "0", "2.5", "1",
            "2", "\"clap\"",
            "\"IntervalTier\"", "\"words\"", "0", "2.5", "3",
            "0", "0.5", "\"\"",
            "0.5", "1.25", "\"say \"\"hi\"\"\"",
            "1.25", "2.5", "\"bye\"",
            "");

    /**
     * Writes the text as UTF-8 to a fixed file name, so each call overwrites the previous grid in
     * the same directory.
     */
    private TextGrid read(String text) throws IOException {
        File file = dir.resolve("grid.TextGrid").toFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return new TextGrid(file);
    }

    /**
     * Copies an Iterable into a list so tests can take its size and index it.
     */
    private static <T> List<T> list(Iterable<T> items) {
        List<T> result = new ArrayList<>();
        items.forEach(result::add);
        return result;
    }

    /** Both formats give the labelled intervals (empty ones left out) and the points, in seconds. */
    private static void assertGrid(TextGrid grid) {
        List<TextGrid.IntervalTier> intervalTiers = list(grid.intervalTiers);
        assertEquals(1, intervalTiers.size());
        assertEquals("words", intervalTiers.get(0).name);
        List<Pair<String, Interval>> intervals = list(intervalTiers.get(0).intervals);
        // Three intervals in the file, but the one with empty text is left out, leaving two.
        assertEquals(2, intervals.size());
        // The doubled quotes around hi are read back as single quote characters.
        assertEquals("say \"hi\"", intervals.get(0).first);
        // Times are compared in seconds with a small tolerance, so rounding inside the time
        // conversion does not fail the check.
        assertEquals(0.5, intervals.get(0).second.t0.as(TimeUnit.SECOND), 1e-9);
        assertEquals(1.25, intervals.get(0).second.t1.as(TimeUnit.SECOND), 1e-9);
        assertEquals("bye", intervals.get(1).first);
        assertEquals(2.5, intervals.get(1).second.t1.as(TimeUnit.SECOND), 1e-9);

        List<TextGrid.TextTier> textTiers = list(grid.textTiers);
        assertEquals(1, textTiers.size());
        assertEquals("beats", textTiers.get(0).name);
        List<Pair<String, Time>> points = list(textTiers.get(0).points);
        assertEquals(1, points.size());
        assertEquals("clap", points.get(0).first);
        assertEquals(2.0, points.get(0).second.as(TimeUnit.SECOND), 1e-9);
    }

    @Test
    void readsLongFormat() throws IOException {
        assertGrid(read(LONG));
    }

    @Test
    void readsShortFormat() throws IOException {
        assertGrid(read(SHORT));
    }

    @Test
    void readsUtf16WithByteOrderMark() throws IOException {
        File file = dir.resolve("utf16.TextGrid").toFile();
        // Java's UTF_16 encoder writes a byte order mark before the text, which the reader must
        // detect to decode the file.
        Files.write(file.toPath(), LONG.getBytes(StandardCharsets.UTF_16));
        assertGrid(new TextGrid(file));
    }

    @Test
    void rejectsOtherFiles() {
        // A text file whose object class is not TextGrid is refused.
        assertThrows(IOException.class, () -> read("File type = \"ooTextFile\"\nObject class = \"Pitch 1\"\n"));
        // Cut off before the third interval, so the tier declares three intervals but only two
        // follow.
        assertThrows(IOException.class, () -> read(LONG.substring(0, LONG.indexOf("intervals [3]"))));
    }
}
