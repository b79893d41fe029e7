package edu.bu.signstream.grepresentation.view.signbank;

import java.util.LinkedHashMap;

/**
 * A main gloss (primary entry) of the sign bank, e.g. "WHAT", with its variants by variant label
 * in reading order.
 */
public class SignBankMainGloss {

    private final String mainGlossID;
    private final String mainGlossLabel;
    private final String defaultVariantID;
    /**
     * Keyed by variant label: a second variant with the same label replaces the first and keeps
     * its position in the order.
     */
    private final LinkedHashMap<String, SignBankVariant> variants = new LinkedHashMap<String, SignBankVariant>();

    /**
     * @param defaultVariantID the id of the variant listed first for this main gloss
     */
    public SignBankMainGloss(String mainGlossID, String mainGlossLabel, String defaultVariantID) {
        this.mainGlossID = mainGlossID;
        // Null becomes the empty string, so toString never returns null.
        this.mainGlossLabel = mainGlossLabel == null ? "" : mainGlossLabel.trim();
        this.defaultVariantID = defaultVariantID == null ? "" : defaultVariantID;
    }

    public String getMainGlossID() {
        return mainGlossID;
    }

    public String getMainGlossLabel() {
        return mainGlossLabel;
    }

    public String getDefaultVariantID() {
        return defaultVariantID;
    }

    /** @return the live map of variants by variant label */
    public LinkedHashMap<String, SignBankVariant> getVariantsList() {
        return variants;
    }

    @Override
    public String toString() {
        return mainGlossLabel;
    }
}
