package edu.bu.signstream.grepresentation.view.signbank;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

/**
 * The sign bank as read from its files: the main glosses of all its resources merged together,
 * by label (ignoring case, so a main gloss typed in lower case finds the stored upper-case one),
 * in alphabetical order. It also tells which resource files make up the bank, in priority order,
 * and whether all of them could be read.
 */
public class SignBankCollection {

    /**
     * The case-insensitive order means get("hello") finds "HELLO". Two labels that differ only in
     * case share one key, so a later put replaces the earlier entry.
     */
    private final TreeMap<String, SignBankMainGloss> mainGlosses =
            new TreeMap<String, SignBankMainGloss>(String.CASE_INSENSITIVE_ORDER);
    private final ArrayList<String> resources;
    private boolean accessible;

    /**
     * @param resources the names of the bank's files, highest priority first
     * @param accessible whether the list of files and every file on it could be read
     */
    public SignBankCollection(ArrayList<String> resources, boolean accessible) {
        // The list is kept as given, so changes to the caller's list show here.
        this.resources = resources;
        this.accessible = accessible;
    }

    /** @return the live map of main glosses by label */
    public TreeMap<String, SignBankMainGloss> getMainGlossesList() {
        return mainGlosses;
    }

    /** @return the names of the bank's files, highest priority first */
    public ArrayList<String> getSignBankResourceCollection() {
        return resources;
    }

    /**
     * @return false when the bank is not installed, a file on its priority list is missing or a
     *         file could not be read; adding to and searching the bank are then refused
     */
    public boolean canAccessSignBank() {
        return accessible;
    }

    public void setCanAccessSignBank(boolean accessible) {
        this.accessible = accessible;
    }

    /**
     * @return the first variant (in main gloss order) with exactly this label, or null
     */
    public SignBankVariant contains(String variantLabel) {
        if (variantLabel == null) {
            return null;
        }
        // Surrounding spaces are ignored. Main glosses are searched in alphabetical order, so the
        // first one holding the label wins.
        String label = variantLabel.trim();
        for (SignBankMainGloss mainGloss : mainGlosses.values()) {
            SignBankVariant variant = mainGloss.getVariantsList().get(label);
            if (variant != null) {
                return variant;
            }
        }
        return null;
    }

    /**
     * @return the variant with exactly this label under the main gloss of this label (any case),
     *         or null
     */
    public SignBankVariant contains(String mainGlossLabel, String variantLabel) {
        if (mainGlossLabel == null || variantLabel == null) {
            return null;
        }
        // Both labels are trimmed. Only the main gloss lookup ignores case, through this map's
        // order.
        SignBankMainGloss mainGloss = mainGlosses.get(mainGlossLabel.trim());
        return mainGloss == null ? null : mainGloss.getVariantsList().get(variantLabel.trim());
    }

    /**
     * @return the occurrence with this id under the variant and main gloss of these ids, or null
     */
    public SignBankOccurrence getOccurrenceWithID(String mainGlossID, String variantID, String occurrenceID) {
        for (SignBankMainGloss mainGloss : mainGlosses.values()) {
            if (!mainGloss.getMainGlossID().equals(mainGlossID)) {
                continue;
            }
            for (SignBankVariant variant : mainGloss.getVariantsList().values()) {
                // If this variant lacks the occurrence, the search goes on to other variants and
                // main glosses with the same ids.
                if (variant.getVariantID().equals(variantID)) {
                    SignBankOccurrence occurrence = variant.getOccurrencesList().get(occurrenceID);
                    if (occurrence != null) {
                        return occurrence;
                    }
                }
            }
        }
        return null;
    }

    /**
     * @return the main glosses whose label, or one of whose variant labels, contains the text
     *         (ignoring case), in alphabetical order; all of them for an empty text
     */
    public ArrayList<SignBankMainGloss> findMainGlosses(String text) {
        // A null text counts as empty, which every label contains, so all main glosses are
        // returned. Locale.ROOT keeps case folding the same in every user locale.
        String wanted = text == null ? "" : text.trim().toUpperCase(Locale.ROOT);
        ArrayList<SignBankMainGloss> found = new ArrayList<SignBankMainGloss>();
        for (SignBankMainGloss mainGloss : mainGlosses.values()) {
            boolean matches = mainGloss.getMainGlossLabel().toUpperCase(Locale.ROOT).contains(wanted);
            for (SignBankVariant variant : mainGloss.getVariantsList().values()) {
                // Variants are checked only until a match is found, so each main gloss is added at
                // most once.
                if (matches) {
                    break;
                }
                matches = variant.getVariantLabel().toUpperCase(Locale.ROOT).contains(wanted);
            }
            if (matches) {
                found.add(mainGloss);
            }
        }
        return found;
    }
}
