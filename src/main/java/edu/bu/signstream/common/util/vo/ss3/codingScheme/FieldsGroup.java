package edu.bu.signstream.common.util.vo.ss3.codingScheme;

import java.util.ArrayList;

/**
 * A named group of coding-scheme fields, as shown in the field editor.
 */
public class FieldsGroup {

    private final String groupName;
    private final ArrayList<String> fieldsID = new ArrayList<String>();

    public FieldsGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /** Ids of the fields of the group, in order. */
    public ArrayList<String> getFieldsID() {
        // The live list: callers fill a group by adding to it, as the SS3CodingScheme loaders do.
        return fieldsID;
    }
}
