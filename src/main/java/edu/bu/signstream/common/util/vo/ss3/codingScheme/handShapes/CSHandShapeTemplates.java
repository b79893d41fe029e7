package edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes;

import java.util.LinkedHashMap;

/**
 * The handshape palette templates of a coding scheme; one of them is selected.
 */
public class CSHandShapeTemplates {

    private final LinkedHashMap<String, CSHandShapeTemplate> templates = new LinkedHashMap<String, CSHandShapeTemplate>();
    private String selectedID;

    /** Adds a template; the first one added is selected until another is chosen. */
    public void addHandShapeTemplate(CSHandShapeTemplate template) {
        // A template with an existing id is replaced in its place, and the selection stays on that
        // id.
        templates.put(template.getId(), template);
        if (selectedID == null) {
            selectedID = template.getId();
        }
    }

    public void setSelectedHandShapeTemplate(String templateID) {
        // An unknown id is ignored and the current selection kept.
        if (templates.containsKey(templateID)) {
            selectedID = templateID;
        }
    }

    /** The selected template; an empty one when the scheme has none. */
    public CSHandShapeTemplate getSelectedHandShapeTemplate() {
        if (selectedID == null) {
            // The default is the first template, so adding it sets selectedID to "default" and the
            // lookup below finds it.
            addHandShapeTemplate(new CSHandShapeTemplate("default"));
        }
        return templates.get(selectedID);
    }
}
