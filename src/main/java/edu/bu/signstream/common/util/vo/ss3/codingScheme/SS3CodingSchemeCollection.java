package edu.bu.signstream.common.util.vo.ss3.codingScheme;

/**
 * Holds the coding scheme the application works with: the default scheme with the local
 * schemes of the loaded macro unit merged in.
 */
public class SS3CodingSchemeCollection {

    /**
     * Null until it is set by the constructor or by loadDefaultCodingScheme.
     */
    private SS3CodingScheme defaultCodingScheme;

    public SS3CodingSchemeCollection() {
    }

    public SS3CodingSchemeCollection(SS3CodingScheme defaultCodingScheme) {
        this.defaultCodingScheme = defaultCodingScheme;
    }

    public SS3CodingScheme getDefaultCodingScheme() {
        return defaultCodingScheme;
    }

    /** Installs the scheme that all views use from now on. */
    public void loadDefaultCodingScheme(SS3CodingScheme codingScheme) {
        // Only the reference is replaced; the previous scheme object is untouched, so anyone still
        // holding it keeps its old fields.
        this.defaultCodingScheme = codingScheme;
    }
}
