package edu.bu.signstream.grepresentation.view.signbank;

import java.util.LinkedHashMap;

/**
 * One variant (entry) of a sign bank main gloss, e.g. "(1h)WHAT" under "WHAT": its id, label,
 * the occurrences recorded for it (by occurrence id, in reading order) and which of them is the
 * default one, whose form a gloss takes when it is checked against the bank.
 */
public class SignBankVariant {

    private final SignBankMainGloss parentMainGloss;
    private final String variantID;
    private final String variantLabel;
    private final String defaultOccurrenceID;
    private final String frequency;
    /**
     * Keyed by occurrence id: a repeated id replaces the earlier occurrence in place. The first
     * entry is the fallback default.
     */
    private final LinkedHashMap<String, SignBankOccurrence> occurrences = new LinkedHashMap<String, SignBankOccurrence>();

    /**
     * @param defaultOccurrenceID the id of the default occurrence
     * @param frequency how many tokens of the variant the bank counts ("1" for a sign added here)
     */
    public SignBankVariant(SignBankMainGloss parentMainGloss, String variantID, String variantLabel,
            String defaultOccurrenceID, String frequency) {
        this.parentMainGloss = parentMainGloss;
        this.variantID = variantID;
        this.variantLabel = variantLabel == null ? "" : variantLabel.trim();
        // Null becomes the empty string, so the default lookup below never passes null.
        this.defaultOccurrenceID = defaultOccurrenceID == null ? "" : defaultOccurrenceID;
        // Kept as text as given; it is never parsed here.
        this.frequency = frequency == null ? "" : frequency;
    }

    public SignBankMainGloss getParentMainGloss() {
        return parentMainGloss;
    }

    public String getVariantID() {
        return variantID;
    }

    public String getVariantLabel() {
        return variantLabel;
    }

    public String getDefaultOccurrenceID() {
        return defaultOccurrenceID;
    }

    public String getFrequency() {
        return frequency;
    }

    /** @return the live map of occurrences by occurrence id */
    public LinkedHashMap<String, SignBankOccurrence> getOccurrencesList() {
        return occurrences;
    }

    /**
     * @return the default occurrence, or the first one when the default id names none; null only
     *         when the variant has no occurrence
     */
    public SignBankOccurrence getDefaultOccurrence() {
        SignBankOccurrence occurrence = occurrences.get(defaultOccurrenceID);
        // With no occurrence under the default id, the first one in reading order stands in.
        if (occurrence == null && !occurrences.isEmpty()) {
            occurrence = occurrences.values().iterator().next();
        }
        return occurrence;
    }

    @Override
    public String toString() {
        return variantLabel;
    }
}
