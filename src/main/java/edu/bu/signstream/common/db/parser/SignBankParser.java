package edu.bu.signstream.common.db.parser;

import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankMainGloss;
import edu.bu.signstream.grepresentation.view.signbank.SignBankOccurrence;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Reads the sign bank installed in the sign bank folder ({@link SS3Resources#signbankPath}).
 * <p>
 * The folder holds <tt>priorityList.xml</tt>, root <tt>priorityList</tt> with one
 * <tt>resource file</tt> per sign bank file, highest priority first (normally
 * <tt>globalSignBank.xml</tt>, the shipped bank, and <tt>localSignBank.xml</tt>, the signs added
 * from the program). Each sign bank file has the root <tt>signBank</tt> (optional attribute
 * <tt>version</tt>) holding <tt>mainGloss id label defaultVariant</tt>, holding <tt>variant id
 * label defaultOccurrence frequency</tt>, holding <tt>occurrence id participant signType twoHanded
 * passiveBaseArm markedHands domStartHS domEndHS nondomStartHS nondomEndHS leftRightHS startEndHS
 * startEndLeftHS startEndRightHS</tt> (flags "T"/"F", handshapes as coding scheme labels).
 * <p>
 * The files are merged in priority order: main glosses by label (any case), variants by label
 * within their main gloss, occurrences by id within their variant. The first file that has a main
 * gloss or variant gives its ids and defaults; later files only add what is new. Each occurrence
 * remembers the file it came from.
 */
public class SignBankParser {

    /** Name of the list of sign bank files (Util.SIGN_BANK_PRIORITIES_FILE). */
    public static final String PRIORITIES_FILE = "priorityList.xml";

    static final String PRIORITY_LIST = "priorityList";
    static final String RESOURCE = "resource";
    static final String FILE = "file";
    static final String SIGN_BANK = "signBank";
    static final String MAIN_GLOSS = "mainGloss";
    static final String VARIANT = "variant";
    static final String OCCURRENCE = "occurrence";
    static final String ID = "id";
    static final String LABEL = "label";
    static final String DEFAULT_VARIANT = "defaultVariant";
    static final String DEFAULT_OCCURRENCE = "defaultOccurrence";
    static final String FREQUENCY = "frequency";
    static final String PARTICIPANT = "participant";
    static final String SIGN_TYPE = "signType";
    static final String TWO_HANDED = "twoHanded";
    static final String PASSIVE_BASE_ARM = "passiveBaseArm";
    static final String MARKED_HANDS = "markedHands";
    static final String DOM_START_HS = "domStartHS";
    static final String DOM_END_HS = "domEndHS";
    static final String NONDOM_START_HS = "nondomStartHS";
    static final String NONDOM_END_HS = "nondomEndHS";
    static final String LEFT_RIGHT_HS = "leftRightHS";
    static final String START_END_HS = "startEndHS";
    static final String START_END_LEFT_HS = "startEndLeftHS";
    static final String START_END_RIGHT_HS = "startEndRightHS";

    private final File folder;

    /** A parser of the sign bank in the program's sign bank folder. */
    public SignBankParser() {
        this(new File(SS3Resources.signbankPath));
    }

    /** A parser of the sign bank in this folder. */
    public SignBankParser(File folder) {
        this.folder = folder;
    }

    /**
     * Reads the whole bank. Never null: when the bank is not installed, or a file of its list is
     * missing or unreadable, the collection holds what could be read and cannot be accessed.
     */
    public SignBankCollection parseSignBank() {
        ArrayList<String> resources = new ArrayList<String>();
        File priorities = new File(folder, PRIORITIES_FILE);
        if (!priorities.isFile()) {
            System.out.println("Sign bank not installed: " + priorities + " not found.");
            // When the bank is not installed the result is an empty, inaccessible collection, not
            // null.
            return new SignBankCollection(resources, false);
        }
        try {
            for (Element resource : SS3Parser.children(SS3Parser.read(priorities).getDocumentElement(), RESOURCE)) {
                // only a name in the folder: a path in the list cannot point elsewhere
                String name = new File(resource.getAttribute(FILE).trim()).getName();
                // getAttribute gives an empty string for a missing file attribute, which is
                // skipped; a repeated name keeps its first, higher-priority position.
                if (!name.isEmpty() && !resources.contains(name)) {
                    resources.add(name);
                }
            }
        } catch (IllegalArgumentException e) {
            // read() reports every parse failure as IllegalArgumentException, so an unreadable
            // list also gives an empty, inaccessible collection.
            System.out.println(e.getMessage());
            return new SignBankCollection(resources, false);
        }

        // An empty list leaves the bank inaccessible. A missing or unreadable file below clears
        // the flag, but the other files are still merged.
        SignBankCollection collection = new SignBankCollection(resources, !resources.isEmpty());
        for (String name : resources) {
            File file = new File(folder, name);
            if (!file.isFile()) {
                System.out.println("Sign bank file not found: " + file);
                collection.setCanAccessSignBank(false);
                continue;
            }
            try {
                // Files are merged in list order, so an earlier file's ids and defaults win; a
                // wrong root throws before anything of that file is merged.
                readResource(SS3Parser.read(file).getDocumentElement(), name, collection);
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
                collection.setCanAccessSignBank(false);
            }
        }
        return collection;
    }

    /** Merges one sign bank file into the collection (see the class comment). */
    private static void readResource(Element root, String resourceName, SignBankCollection collection) {
        if (!SIGN_BANK.equals(root.getTagName())) {
            throw new IllegalArgumentException("Not a sign bank file: " + resourceName);
        }
        for (Element mgElement : SS3Parser.children(root, MAIN_GLOSS)) {
            // getAttribute gives an empty string for an absent label; labels are trimmed and empty
            // ones skipped.
            String mgLabel = mgElement.getAttribute(LABEL).trim();
            if (mgLabel.isEmpty()) {
                continue;
            }
            SignBankMainGloss mainGloss = collection.getMainGlossesList().get(mgLabel);
            if (mainGloss == null) {
                mainGloss = new SignBankMainGloss(mgElement.getAttribute(ID), mgLabel,
                        mgElement.getAttribute(DEFAULT_VARIANT));
                collection.getMainGlossesList().put(mgLabel, mainGloss);
            }
            for (Element varElement : SS3Parser.children(mgElement, VARIANT)) {
                String varLabel = varElement.getAttribute(LABEL).trim();
                if (varLabel.isEmpty()) {
                    continue;
                }
                SignBankVariant variant = mainGloss.getVariantsList().get(varLabel);
                if (variant == null) {
                    variant = new SignBankVariant(mainGloss, varElement.getAttribute(ID), varLabel,
                            varElement.getAttribute(DEFAULT_OCCURRENCE), varElement.getAttribute(FREQUENCY));
                    mainGloss.getVariantsList().put(varLabel, variant);
                }
                for (Element occElement : SS3Parser.children(varElement, OCCURRENCE)) {
                    String occID = occElement.getAttribute(ID);
                    // An occurrence id already in the variant, from this file or an earlier one,
                    // is skipped; ids are not trimmed, so " a" and "a" differ.
                    if (!variant.getOccurrencesList().containsKey(occID)) {
                        variant.getOccurrencesList().put(occID, readOccurrence(occElement, variant, resourceName));
                    }
                }
            }
        }
    }

    private static SignBankOccurrence readOccurrence(Element e, SignBankVariant variant, String resourceName) {
        SignBankOccurrence occurrence = new SignBankOccurrence(variant, e.getAttribute(ID));
        // Only the name within the sign bank folder is kept, as taken from the priority list.
        occurrence.setSignBankResourceFileName(resourceName);
        occurrence.setParticipant(e.getAttribute(PARTICIPANT));
        occurrence.setSignType(e.getAttribute(SIGN_TYPE));
        occurrence.setTwoHanded(e.getAttribute(TWO_HANDED));
        occurrence.setPassiveBaseArm(e.getAttribute(PASSIVE_BASE_ARM));
        occurrence.setMarkedHands(e.getAttribute(MARKED_HANDS));
        occurrence.setDomStartHS(e.getAttribute(DOM_START_HS));
        occurrence.setDomEndHS(e.getAttribute(DOM_END_HS));
        occurrence.setNondomStartHS(e.getAttribute(NONDOM_START_HS));
        occurrence.setNondomEndHS(e.getAttribute(NONDOM_END_HS));
        occurrence.setLeftRightHS(e.getAttribute(LEFT_RIGHT_HS));
        occurrence.setStartEndHS(e.getAttribute(START_END_HS));
        occurrence.setStartEndLeftHS(e.getAttribute(START_END_LEFT_HS));
        occurrence.setStartEndRightHS(e.getAttribute(START_END_RIGHT_HS));
        return occurrence;
    }
}
