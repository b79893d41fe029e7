package edu.bu.signstream.common.db.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankOccurrence;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the sign bank stand-in (stubs/GetSignBank.command, copied with its data into a temporary
 * root) the way the program runs it, and reads what it installs with the program's parser.
 */
class GetSignBankCommandTest {

    @TempDir
    Path root;

    private int run(String... args) throws Exception {
        String[] command = new String[args.length + 2];
        command[0] = "/bin/bash";
        command[1] = root.resolve("GetSignBank.command").toString();
        System.arraycopy(args, 0, command, 2, args.length);
        return new ProcessBuilder(command).inheritIO().start().waitFor();
    }

    private SignBankCollection parse() {
        return new SignBankParser(root.resolve("signbank").toFile()).parseSignBank();
    }

    @Test
    void installCheckAndUninstallTheSignBank() throws Exception {
        Files.copy(Paths.get("stubs/GetSignBank.command"), root.resolve("GetSignBank.command"));
        Path data = Files.createDirectories(root.resolve("signbank-data"));
        try (Stream<Path> files = Files.list(Paths.get("stubs/signbank-data"))) {
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, data.resolve(f.getFileName()));
        }

        assertEquals(1, run("--check_asllrp"));
        assertFalse(parse().canAccessSignBank());

        assertEquals(0, run());
        assertEquals(0, run("--check_asllrp"));
        assertEquals(1, run("--check_outdated"));
        SignBankCollection bank = parse();
        assertTrue(bank.canAccessSignBank());
        assertNotNull(bank.contains("WHAT", "(1h)WHAT"));

        // a sign added from the program survives uninstalling and reinstalling
        SignBankVariant book = bank.contains("BOOK");
        SignBankVariant added = new SignBankVariant(book.getParentMainGloss(), "v", "BOOK-2", "o", "1");
        SignBankOccurrence occurrence = new SignBankOccurrence(added, "o");
        occurrence.setSignBankResourceFileName("localSignBank.xml");
        added.getOccurrencesList().put("o", occurrence);
        book.getParentMainGloss().getVariantsList().put("BOOK-2", added);
        new SignBankWriter(root.resolve("signbank").toFile()).writeResourceToSignBank(bank, "localSignBank.xml");

        // an installed bank older than the shipped one is outdated until installed again
        File global = root.resolve("signbank/globalSignBank.xml").toFile();
        Files.writeString(global.toPath(), Files.readString(global.toPath()).replaceFirst("<signBank version=\"[^\"]*\"", "<signBank version=\"0.1\""));
        assertEquals(0, run("--check_outdated"));
        assertEquals(0, run());
        assertEquals(1, run("--check_outdated"));

        assertEquals(0, run("--uninstall"));
        assertEquals(1, run("--check_asllrp"));
        assertFalse(parse().canAccessSignBank());

        assertEquals(0, run());
        assertNotNull(parse().contains("BOOK", "BOOK-2"));
        assertEquals(2, run("--no_such_option"));
    }
}
