package edu.bu.signstream.common.util.vo.ss3.codingScheme;

/**
 * A field type defined by a coding scheme: a name that fields may use as their type, standing for
 * one of the built-in type codes (such as "NMN", "DGLS" or "CSTL").
 */
public class SS3FieldType {

    /**
     * Kept as given; the type code is a plain string and is never checked against the built-in
     * codes here.
     */
    private final String name;
    private final String type;

    public SS3FieldType(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    /** The built-in type code this type stands for. */
    public String getType() {
        return type;
    }
}
