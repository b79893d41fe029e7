package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

/**
 * Form state of the morpho-phonological dialog's Movement tab. The tab is shown disabled, so
 * there is no movement to hold yet.
 */
public class MovementFormBean {
}
