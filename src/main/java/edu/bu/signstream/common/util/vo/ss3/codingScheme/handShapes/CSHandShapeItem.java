package edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes;

/**
 * One place of a handshape palette: the id of the handshape value it shows (a value of the
 * gesture handshape fields).
 */
public class CSHandShapeItem {

    /**
     * Only the id is held, so a palette does not keep the value object itself.
     */
    private final String valueID;

    public CSHandShapeItem(String valueID) {
        this.valueID = valueID;
    }

    public String getValueID() {
        return valueID;
    }
}
