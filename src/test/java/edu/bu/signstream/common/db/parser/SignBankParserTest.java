/*
 * Tests SignBankParser and SignBankWriter against a sign bank installed in a temporary directory
 * before each test. The setup writes a priority list naming the global file first and the local
 * file second, a global file with one gloss, one variant and one occurrence, and an empty local
 * file. Tests then rewrite or delete these files before parsing. They check merging by priority,
 * how absent files lower access, and that a parse, write and parse again keeps root attributes and
 * occurrence data.
 */
package edu.bu.signstream.common.db.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignBankParserTest {

    private static final String GLOBAL = "globalSignBank.xml";
    private static final String LOCAL = "localSignBank.xml";

    @TempDir
    Path dir;

    @BeforeEach
    void installBank() throws IOException {
        // The order of the resource entries sets priority: the global file is listed before the
        // local one.
        Files.writeString(dir.resolve(SignBankParser.PRIORITIES_FILE), "<priorityList><resource file=\"" + GLOBAL
                + "\"/><resource file=\"" + LOCAL + "\"/></priorityList>");
        // The version attribute here is what the rewrite test expects to find again.
        Files.writeString(dir.resolve(GLOBAL), "<signBank version=\"7\">"
                + "<mainGloss id=\"m1\" label=\"BOOK\" defaultVariant=\"v1\">"
                + "<variant id=\"v1\" label=\"BOOK\" defaultOccurrence=\"o1\" frequency=\"14\">"
                + "<occurrence id=\"o1\" signType=\"LEXICAL\" twoHanded=\"T\" domStartHS=\"B-L\"/>"
                + "</variant></mainGloss></signBank>");
        // Empty by default; individual tests overwrite or delete it.
        Files.writeString(dir.resolve(LOCAL), "<signBank/>");
    }

    private SignBankCollection parse() {
        // A new parser on each call, so every parse rereads the files as they are on disk at that
        // moment.
        return new SignBankParser(dir.toFile()).parseSignBank();
    }

    /** The file listed first gives a shared variant its ids and default; later files only add. */
    @Test
    void higherPriorityFileWinsWhenBothHaveTheVariant() throws IOException {
        // The local file has other ids and a lower-case main label but the same variant label; the
        // parse still yields one main gloss, so it is merged with the global gloss instead of
        // added.
        Files.writeString(dir.resolve(LOCAL), "<signBank><mainGloss id=\"x1\" label=\"book\" defaultVariant=\"x2\">"
                + "<variant id=\"x2\" label=\"BOOK\" defaultOccurrence=\"o9\" frequency=\"1\">"
                + "<occurrence id=\"o1\" signType=\"LOAN\"/><occurrence id=\"o9\" signType=\"NUMBER\"/>"
                + "</variant></mainGloss></signBank>");

        SignBankCollection bank = parse();

        assertEquals(1, bank.getMainGlossesList().size());
        // Looks the variant up by main gloss label and then variant label.
        SignBankVariant variant = bank.contains("BOOK", "BOOK");
        // Id, frequency and default occurrence come from the global file, listed first, not from
        // the local copy.
        assertEquals("v1", variant.getVariantID());
        assertEquals("14", variant.getFrequency());
        assertEquals("o1", variant.getDefaultOccurrence().getOccurrenceID());
        assertEquals("LEXICAL", variant.getDefaultOccurrence().getSignType());
        // o1 is in both files and stays the global one; only o9 is added, giving two occurrences,
        // and it records the local file it came from.
        assertEquals(2, variant.getOccurrencesList().size());
        assertEquals(LOCAL, variant.getOccurrencesList().get("o9").getSIgnBankResourceFileName());
    }

    /** A missing file of the list makes the bank inaccessible, but what was read stays usable. */
    @Test
    void missingLocalFileMakesTheBankInaccessible() throws IOException {
        Files.delete(dir.resolve(LOCAL));
        SignBankCollection bank = parse();
        // Losing one listed file clears access, yet BOOK from the global file is still found.
        assertFalse(bank.canAccessSignBank());
        assertNotNull(bank.contains("BOOK"));

        Files.delete(dir.resolve(SignBankParser.PRIORITIES_FILE));
        SignBankCollection none = parse();
        assertFalse(none.canAccessSignBank());
        // Without the priority list nothing is read and no resource files are recorded.
        assertTrue(none.getMainGlossesList().isEmpty());
        assertTrue(none.getSignBankResourceCollection().isEmpty());
    }

    /** Rewriting the whole bank keeps each file's root attributes, e.g. the version. */
    @Test
    void rewritingTheBankKeepsTheVersion() throws IOException {
        SignBankCollection bank = parse();
        // Writes every resource file back from the parsed collection.
        new SignBankWriter(dir.toFile()).writeCollectionToSignBank(bank);

        assertTrue(Files.readString(dir.resolve(GLOBAL)).contains("version=\"7\""));
        SignBankCollection again = parse();
        assertTrue(again.canAccessSignBank());
        // Occurrence attributes survive the write and reread, not just the root attributes.
        assertEquals("B-L", again.contains("BOOK").getDefaultOccurrence().getDomStartHS());
    }
}
