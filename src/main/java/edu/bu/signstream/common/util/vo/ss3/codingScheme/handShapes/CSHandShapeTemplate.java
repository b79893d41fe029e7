package edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * A set of handshape palettes, one per kind of sign (gesture, numbers, fingerspelled, and the
 * unmarked palettes for the other hand), with the palette chosen for the right hand and the
 * one chosen for the second (left) hand.
 */
public class CSHandShapeTemplate {

    public static final String GESTURE = "gesture";
    public static final String NUMBERS = "numbers";
    public static final String NUMBERS_UNMARKED = "numbersUnmarked";
    public static final String FINGERSPELLED = "fingerspelled";
    public static final String FINGERSPELLED_UNMARKED = "fingerspelledUnmarked";

    /** One palette: its handshapes in display order. */
    public static class Palette {
        private final String id;
        private final ArrayList<CSHandShapeItem> handShapeItems = new ArrayList<CSHandShapeItem>();

        public Palette(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public ArrayList<CSHandShapeItem> getHandShapeItems() {
            return handShapeItems;
        }
    }

    private final String id;
    private final LinkedHashMap<String, Palette> palettes = new LinkedHashMap<String, Palette>();
    /**
     * Both hands start on the gesture palette, whether or not a palette with that id was added.
     */
    private String selectedPaletteID = GESTURE;
    private String selectedPaletteID2 = GESTURE;

    public CSHandShapeTemplate(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /** Adds a palette, replacing one with the same id. */
    public void addHandShapePalette(Palette palette) {
        // Re-putting an existing id keeps the map order, so a replaced palette stays in its first
        // place.
        palettes.put(palette.getId(), palette);
    }

    /** The palette with this id; an unknown id gives an empty palette. */
    public Palette getHandShapePalette(String paletteID) {
        Palette p = palettes.get(paletteID);
        // The fallback palette is not stored: each call gives a new one, and items added to it are
        // lost.
        return p != null ? p : new Palette(paletteID);
    }

    /** Chooses the palette of the right (or only) hand. */
    public void selectPalette(String paletteID) {
        // The id is not checked against the added palettes; an unknown id later gives an empty
        // palette.
        this.selectedPaletteID = paletteID;
    }

    /** Chooses the palette of the second (left) hand. */
    public void selectPalette2(String paletteID) {
        this.selectedPaletteID2 = paletteID;
    }

    public String getSelectedPaletteID() {
        return selectedPaletteID;
    }
}
