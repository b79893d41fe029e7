package edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners;

/**
 * The sign bank access of a morpho-phonological panel; the panels keep none.
 */
public class AccessSignBankActionListener {
}
