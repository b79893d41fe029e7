package edu.bu.signstream.common.util.vo.ss3.codingScheme;

/**
 * An image of the coding scheme (handshape or orientation), referred to by the image id of field
 * values. path1 is the large image and path2 the small one, both relative to the image folder of
 * their kind.
 */
public class SS3FieldTypeImg {

    private final String id;
    private final String label;
    private final String path1;
    private final String path2;

    public SS3FieldTypeImg(String id, String label, String path1, String path2) {
        this.id = id;
        this.label = label;
        this.path1 = path1;
        this.path2 = path2;
    }

    public String getId() {
        return id;
    }

    /** Caption; may hold a literal backslash-n as line break. */
    public String getLabel() {
        // A null caption reads as empty, so callers can split or draw it without a null check. The
        // two paths may still be null.
        return label == null ? "" : label;
    }

    public String getPath1() {
        return path1;
    }

    public String getPath2() {
        return path2;
    }
}
