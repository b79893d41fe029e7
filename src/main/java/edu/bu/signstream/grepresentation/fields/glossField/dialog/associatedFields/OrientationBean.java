package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

/**
 * Form state of the morpho-phonological dialog's Orientation tab. The tab is shown disabled, so
 * there is no orientation to hold yet.
 */
public class OrientationBean {
}
