package edu.bu.signstream.common.util.vo.ss3.codingScheme;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeItem;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplates;

import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureCategory;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureType;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A coding scheme: the fields (by id) that tracks may hold, their values, the field types the
 * scheme defines on top of the built-in type codes, the images of image values, value
 * collections shared by several fields, and the handshape palette templates.
 */
public class SS3CodingScheme {

    /** Group names of the non-manual fields, in the order of their group ids 0..3. */
    public static final String[] NON_MANUAL_GROUPS = {"HEAD", "FACE", "BODY", "GRAMMATICAL"};

    /**
     * Display names, matched to NON_MANUAL_GROUPS by index; both arrays must keep the same length
     * and order.
     */
    private static final String[] NON_MANUAL_GROUP_NAMES = {"Head", "Face", "Body", "Grammatical"};

    /** Type codes of the fields of the manual (gloss) editor table. */
    private static final String[] MANUAL_TYPES = {"DGLS", "NGLS", "GLS", "DPOS", "NPOS", "DTXT", "NTXT", "DHND", "NHND", "FRT"};

    private static final String[] CUSTOM_TYPES = {"CSTL", "CSTP", "CSTS"};

    private Color color = Color.BLACK;
    /**
     * Kept in insertion order; every lookup and loader that speaks of "scheme order" relies on
     * this.
     */
    private final LinkedHashMap<String, SS3Field> fields = new LinkedHashMap<String, SS3Field>();
    /**
     * Keys are upper-cased names, which is what lets getFieldType ignore case.
     */
    private final HashMap<String, SS3FieldType> fieldTypes = new HashMap<String, SS3FieldType>();
    private final HashMap<String, SS3FieldTypeImg> images = new HashMap<String, SS3FieldTypeImg>();
    private final LinkedHashMap<String, SS3Field> valueCollections = new LinkedHashMap<String, SS3Field>();
    private CSHandShapeTemplates handShapeTemplates = new CSHandShapeTemplates();

    public SS3CodingScheme() {
    }

    /** Default colour of the scheme, used when neither event nor field has one. */
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** The fields by id (the live map, in the order they were added). */
    public HashMap<String, SS3Field> getFields() {
        // This is the LinkedHashMap itself, so iteration keeps insertion order and changes go
        // straight into the scheme.
        return fields;
    }

    /** The field with this id, or null. */
    public SS3Field getField(String fieldId) {
        return fieldId == null ? null : fields.get(fieldId);
    }

    /** Adds a field, or replaces the field with the same id. */
    public void addField(SS3Field field) {
        // Replacing an existing id keeps that field's first position. A field with a null id is
        // stored under the null key, which getField never reaches.
        fields.put(field.getId(), field);
    }

    public void removeField(SS3Field field) {
        if (field != null) {
            fields.remove(field.getId());
        }
    }

    /** The built-in type code of a field: the type a scheme-defined type stands for, else its own. */
    private String typeCode(SS3Field field) {
        // A null type gives "", which matches no type code.
        String type = field.getType();
        if (type == null) {
            return "";
        }
        SS3FieldType ft = getFieldType(type);
        // Resolves one level only: the base type a scheme type stands for is not looked up again.
        return ft != null ? ft.getType() : type;
    }

    private boolean hasType(SS3Field field, String... typeCodes) {
        String code = typeCode(field);
        for (String t : typeCodes) {
            // Both the resolved code and the raw type are tried, ignoring case, so a field matches
            // the name of its scheme type as well as the built-in type behind it.
            if (t.equalsIgnoreCase(code) || t.equalsIgnoreCase(field.getType())) {
                return true;
            }
        }
        return false;
    }

    /** The id of the first field of this type, or null. */
    public String getFieldID(String typeCode) {
        // First in insertion order; any further fields of the type are never returned here.
        for (SS3Field field : fields.values()) {
            if (hasType(field, typeCode)) {
                return field.getId();
            }
        }
        return null;
    }

    /** All fields of any of these types, in scheme order. */
    public ArrayList<SS3Field> getFields(String... typeCodes) {
        ArrayList<SS3Field> list = new ArrayList<SS3Field>();
        for (SS3Field field : fields.values()) {
            if (hasType(field, typeCodes)) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * The gesture categories of this scheme: one per DGCAT field, paired with the NGCAT field at
     * the same position, holding the field's values as its gesture types.
     */
    public GestureTypeObject getGestureTypeObject() {
        GestureTypeObject object = new GestureTypeObject();
        ArrayList<SS3Field> domFields = getFields("DGCAT");
        ArrayList<SS3Field> ndomFields = getFields("NGCAT");
        // Pairing is by position: the i-th DGCAT goes with the i-th NGCAT. Extra DGCAT fields get
        // a null non-dominant id, and extra NGCAT fields are dropped.
        for (int i = 0; i < domFields.size(); i++) {
            SS3Field field = domFields.get(i);
            String ndomID = i < ndomFields.size() ? ndomFields.get(i).getId() : null;
            // The dominant field's id also serves as the category id and the key in the map.
            GestureCategory category = new GestureCategory(field.getId(), field.getName(), null, field.getId(), ndomID);
            for (SS3FieldValue value : field.getValuesAsList()) {
                category.addGestureType(new GestureType(value.getId(), value.getName(), category));
            }
            object.categories.put(category.getId(), category);
        }
        return object;
    }

    /** The gesture categories of a scheme, by id. */
    public static class GestureTypeObject {
        private final LinkedHashMap<String, GestureCategory> categories = new LinkedHashMap<String, GestureCategory>();

        public HashMap<String, GestureCategory> getGestureCategories() {
            return categories;
        }
    }

    public void addFieldType(SS3FieldType fieldType) {
        // A null name throws NullPointerException here.
        fieldTypes.put(fieldType.getName().toUpperCase(), fieldType);
    }

    /** The type the scheme defines under this name (case ignored), or null. */
    public SS3FieldType getFieldType(String typeName) {
        return typeName == null ? null : fieldTypes.get(typeName.toUpperCase());
    }

    public void addImage(SS3FieldTypeImg image) {
        images.put(image.getId(), image);
    }

    /** The image with this id, or null. */
    public SS3FieldTypeImg getImage(String imageId) {
        return imageId == null ? null : images.get(imageId);
    }

    /** The values of the field that have an image; empty if the field is unknown. */
    public ArrayList<SS3FieldValue> getFieldImg(String fieldId) {
        ArrayList<SS3FieldValue> list = new ArrayList<SS3FieldValue>();
        SS3Field field = getField(fieldId);
        if (field != null) {
            for (SS3FieldValue value : field.getValuesAsList()) {
                // A null or empty image id means the value has no image; whether the id is present
                // in images is not checked.
                if (value.getIid() != null && value.getIid().length() > 0) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /** Adds a value collection: a list of values kept under an id and shared by fields. */
    public void addValueCollection(SS3Field collection) {
        valueCollections.put(collection.getId(), collection);
    }

    /** A value of a value collection, or null. */
    public SS3FieldValue getValueCollectionSS3FieldValue(String collectionId, String valueId) {
        SS3Field collection = valueCollections.get(collectionId);
        // An unknown collection and an unknown value both give null.
        return collection == null ? null : collection.getFieldValue(valueId);
    }

    public CSHandShapeTemplates getHandShapeTemplates() {
        return handShapeTemplates;
    }

    public void setHandShapeTemplates(CSHandShapeTemplates handShapeTemplates) {
        this.handShapeTemplates = handShapeTemplates;
    }

    /**
     * The values of the field of this type that the palette items show, in palette order; items
     * without a matching value are left out.
     */
    public ArrayList<SS3FieldValue> getCorrespondingFieldValues(ArrayList<CSHandShapeItem> items, String typeCode) {
        ArrayList<SS3FieldValue> list = new ArrayList<SS3FieldValue>();
        // Only the first field of the type is used. getField(null) gives null when no field has
        // the type, and the result is then empty.
        SS3Field field = getField(getFieldID(typeCode));
        if (field == null || items == null) {
            return list;
        }
        for (CSHandShapeItem item : items) {
            // Matched by value id, so the result follows palette order and may be shorter than
            // items.
            SS3FieldValue value = field.getFieldValue(item.getValueID());
            if (value != null) {
                list.add(value);
            }
        }
        return list;
    }

    /** The fields that depend directly on this field, in scheme order. */
    public ArrayList<SS3Field> getDependentFields(String fieldId) {
        ArrayList<SS3Field> list = new ArrayList<SS3Field>();
        for (SS3Field field : fields.values()) {
            // Direct children only. setDependsOn stores trimmed non-blank ids or null, so a plain
            // equals is enough.
            if (fieldId != null && fieldId.equals(field.getDependsOn())) {
                list.add(field);
            }
        }
        return list;
    }

    /**
     * Roots of the dependency trees: fields that others depend on and that depend on no field
     * themselves. Null when no field depends on another.
     */
    public HashMap<String, SS3Field> getDependentRootFields() {
        HashMap<String, SS3Field> roots = new HashMap<String, SS3Field>();
        for (SS3Field field : fields.values()) {
            String parentId = field.getDependsOn();
            if (parentId == null) {
                continue;
            }
            // Example: with A depending on B, B on C, and C on nothing, the walk from A's parent B
            // reaches C, which becomes the root.
            SS3Field root = getField(parentId);
            // walk up to the top of the chain (a cycle stops at the field seen again)
            java.util.HashSet<String> seen = new java.util.HashSet<String>();
            // seen.add returns false for a field already met, so a cycle ends the walk instead of
            // looping forever.
            while (root != null && root.getDependsOn() != null && seen.add(root.getId())) {
                root = getField(root.getDependsOn());
            }
            // Chains that end at an unknown id, or stop inside a cycle, add no root.
            if (root != null && root.getDependsOn() == null) {
                roots.put(root.getId(), root);
            }
        }
        // Null rather than an empty map when nothing depends on anything, so callers must check.
        return roots.isEmpty() ? null : roots;
    }

    /** The four non-manual groups (head, face, body, grammatical) with the ids of their fields. */
    public ArrayList<FieldsGroup> loadFieldsGroups() {
        ArrayList<FieldsGroup> groups = new ArrayList<FieldsGroup>();
        // Always four groups, even empty ones. The outer loop fixes the group order, and the inner
        // loop keeps scheme order inside each group.
        for (int i = 0; i < NON_MANUAL_GROUPS.length; i++) {
            FieldsGroup group = new FieldsGroup(NON_MANUAL_GROUP_NAMES[i]);
            for (SS3Field field : fields.values()) {
                // The stored group is compared to the upper-case names ignoring case; a null group
                // never matches.
                if (hasType(field, "NMN", "NMNFRT") && NON_MANUAL_GROUPS[i].equalsIgnoreCase(field.getGroup())) {
                    group.getFieldsID().add(field.getId());
                }
            }
            groups.add(group);
        }
        return groups;
    }

    /** The manual group: glosses, their part of speech and literal translation, hands and the free-text field, in scheme order. */
    public FieldsGroup loadManualFieldGroup() {
        FieldsGroup group = new FieldsGroup("Manual");
        for (SS3Field field : fields.values()) {
            if (hasType(field, MANUAL_TYPES)) {
                group.getFieldsID().add(field.getId());
            }
        }
        return group;
    }

    /** The custom group: line, point and section fields. */
    public FieldsGroup loadCustomFieldGroup() {
        FieldsGroup group = new FieldsGroup("Custom");
        for (SS3Field field : fields.values()) {
            if (hasType(field, CUSTOM_TYPES)) {
                group.getFieldsID().add(field.getId());
            }
        }
        return group;
    }

    /**
     * The gesture groups, in the order the field panel expects: the gesture fields of both hands,
     * then the dominant gesture categories (DGCAT), then the non-dominant ones (NGCAT). A gesture
     * field has a type code starting with "DG"/"NG" other than the gloss codes, or is an apex or
     * orientation field.
     */
    public ArrayList<FieldsGroup> loadGestureFieldGroup() {
        FieldsGroup gesture = new FieldsGroup("Gesture");
        FieldsGroup dom = new FieldsGroup("Dominant Gesture Categories");
        FieldsGroup ndom = new FieldsGroup("Non-Dominant Gesture Categories");
        for (SS3Field field : fields.values()) {
            // Upper-cased so that the tests below can use exact comparisons.
            String code = typeCode(field).toUpperCase();
            // Gloss codes also start with DG/NG, so they are skipped before the prefix test.
            if (code.equals("DGLS") || code.equals("NGLS")) {
                continue;
            }
            boolean isGesture = code.startsWith("DG") || code.startsWith("NG")
                    || code.endsWith("APX") || code.endsWith("ORN");
            // Codes shorter than four letters are dropped even with a matching prefix or suffix;
            // for example, a bare "APX".
            if (!isGesture || code.length() < 4) {
                continue;
            }
            // DGCAT and NGCAT also pass the prefix test, so they are split off here.
            if (code.equals("DGCAT")) {
                dom.getFieldsID().add(field.getId());
            } else if (code.equals("NGCAT")) {
                ndom.getFieldsID().add(field.getId());
            } else {
                gesture.getFieldsID().add(field.getId());
            }
        }
        // Always three groups in this fixed order, even when some are empty.
        ArrayList<FieldsGroup> groups = new ArrayList<FieldsGroup>();
        groups.add(gesture);
        groups.add(dom);
        groups.add(ndom);
        return groups;
    }
}
