/*
 * Holds one annotation entity as plain mutable data: an ordered list of items, string ids linking
 * it to other entities, boolean flags, a colour and two untyped property slots. Nothing is
 * computed here. Every getter returns the stored value and every setter overwrites it without
 * checks, so null ids and duplicate items are accepted. The item list is created once and handed
 * out live, so callers add or reorder items through it and every reader sees the same list. Links
 * to other entities are ids only, and an id is stored without checking that an entity with it
 * exists.
 */
package edu.bu.signstream.common.util.vo.ss3.db;

import java.awt.Color;
import java.util.ArrayList;

/**
 * One annotation (an event chain) of a track: its items in order, its id, the ids of the entities
 * it belongs to or depends on (parent, reference, the dependent gloss, gesture, apex, hand,
 * handshape, location, sign type and orientation entities, compound partners), its lock flags and
 * the property bags of glosses and gestures. The bags are view classes (GlossEntityProperties,
 * GestureEntityProperties); their getters take the caller's type so this class does not depend on
 * the views.
 */
public class SS3Entity {

    /**
     * Null until setID is called; nothing here checks that it is unique among entities.
     */
    private String id;
    /**
     * This field and the id fields after it, down to endCompaundEntityID, hold ids only and never
     * object references. Each stays null until its setter is called.
     */
    private String parentEntityID;
    private String refEntityId;
    private String dependentGlossEntityID;
    private String dependentGestureEntityID;
    private String dependentApexEntityID;
    private String dependentHandEntityID;
    private String dependentHandShapeEntityID;
    private String dependentLocationEntityID;
    private String dependentSignTypeEntityID;
    private String dependentOrientationEntityID;
    private String startCompaundEntityID;
    private String endCompaundEntityID;
    /**
     * Kept as a String rather than a number, so no parsing or range check applies here.
     */
    private String uniqueNumber;
    /**
     * The lock flags start false, so a new entity has none of its alignments locked until a setter
     * turns them on.
     */
    private boolean lockedGlossPhoneAlignments;
    private boolean lockedGesturePhoneAlignments;
    private boolean lockedLeftRightAlignments;
    private boolean lockedApexPhoneAlignments;
    private boolean incompleteGesture;
    /**
     * Starts false, so an entity reads as not having valid time until setValidTime(true) is
     * called.
     */
    private boolean validTime;
    private boolean showUniqueNumber;
    private Color color;
    /**
     * Typed as Object so this class does not depend on the view classes; the generic getters cast
     * on read.
     */
    private Object glossEntityProperties;
    private Object gestureEntityProperties;
    /**
     * Final and created once, so one list serves for the entity's whole life; getItems and
     * getItemsAsList both return this same object.
     */
    private final ArrayList<SS3Item> items = new ArrayList<SS3Item>();

    /**
     * Leaves every id null, every flag false, the colour null and the item list empty; values come
     * only through the setters.
     */
    public SS3Entity() {
    }

    /** Appends an item; the order is kept. */
    public void addItem(SS3Item item) {
        // Neither null nor duplicates are rejected. An item added twice appears twice, in the
        // order of the calls.
        items.add(item);
    }

    /** The live list of items. */
    public ArrayList<SS3Item> getItems() {
        // Callers that add, remove or sort through the returned list change this entity directly.
        return items;
    }

    /** The live list of items (same as {@link #getItems()}). */
    public ArrayList<SS3Item> getItemsAsList() {
        return items;
    }

    /** Colour of the entity, or null to keep the colour of its events. */
    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean getShowUniqueNumber() {
        return showUniqueNumber;
    }

    public void setShowUniqueNumber(boolean showUniqueNumber) {
        this.showUniqueNumber = showUniqueNumber;
    }

    /** The GlossEntityProperties of a gloss entity, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getGlossEntityProperties() {
        // The cast is unchecked and erased, so a wrong T does not fail here. For example, if a
        // GestureEntityProperties was stored and the caller assigns the result to a
        // GlossEntityProperties variable, the ClassCastException is thrown at the caller's
        // assignment.
        return (T) glossEntityProperties;
    }

    /**
     * Any object or null is accepted; nothing checks that it matches the gloss kind.
     */
    public void setGlossEntityProperties(Object glossEntityProperties) {
        this.glossEntityProperties = glossEntityProperties;
    }

    /** The GestureEntityProperties of a gesture entity, or null. */
    @SuppressWarnings("unchecked")
    public <T> T getGestureEntityProperties() {
        // As with the gloss bag, a type mismatch surfaces only at the caller's assignment and
        // never inside this method.
        return (T) gestureEntityProperties;
    }

    public void setGestureEntityProperties(Object gestureEntityProperties) {
        this.gestureEntityProperties = gestureEntityProperties;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public String getParentEntityID() {
        return parentEntityID;
    }

    public void setParentEntityID(String parentEntityID) {
        this.parentEntityID = parentEntityID;
    }

    public String getRefEntityId() {
        return refEntityId;
    }

    public void setRefEntityId(String refEntityId) {
        this.refEntityId = refEntityId;
    }

    public String getDependentGlossEntityID() {
        return dependentGlossEntityID;
    }

    public void setDependentGlossEntityID(String dependentGlossEntityID) {
        this.dependentGlossEntityID = dependentGlossEntityID;
    }

    public String getDependentGestureEntityID() {
        return dependentGestureEntityID;
    }

    public void setDependentGestureEntityID(String dependentGestureEntityID) {
        this.dependentGestureEntityID = dependentGestureEntityID;
    }

    public String getDependentApexEntityID() {
        return dependentApexEntityID;
    }

    public void setDependentApexEntityID(String dependentApexEntityID) {
        this.dependentApexEntityID = dependentApexEntityID;
    }

    public String getDependentHandEntityID() {
        return dependentHandEntityID;
    }

    public void setDependentHandEntityID(String dependentHandEntityID) {
        this.dependentHandEntityID = dependentHandEntityID;
    }

    public String getDependentHandShapeEntityID() {
        return dependentHandShapeEntityID;
    }

    public void setDependentHandShapeEntityID(String dependentHandShapeEntityID) {
        this.dependentHandShapeEntityID = dependentHandShapeEntityID;
    }

    public String getDependentLocationEntityID() {
        return dependentLocationEntityID;
    }

    public void setDependentLocationEntityID(String dependentLocationEntityID) {
        this.dependentLocationEntityID = dependentLocationEntityID;
    }

    public String getDependentSignTypeEntityID() {
        return dependentSignTypeEntityID;
    }

    public void setDependentSignTypeEntityID(String dependentSignTypeEntityID) {
        this.dependentSignTypeEntityID = dependentSignTypeEntityID;
    }

    public String getDependentOrientationEntityID() {
        return dependentOrientationEntityID;
    }

    /**
     * Writes the field that getDependentOrientationEntityID returns.
     */
    public void setDepenentOrientationEntityID(String dependentOrientationEntityID) {
        this.dependentOrientationEntityID = dependentOrientationEntityID;
    }

    public String getStartCompaundEntityID() {
        return startCompaundEntityID;
    }

    /**
     * Set independently of endCompaundEntityID; nothing here keeps the two ids consistent with
     * each other.
     */
    public void setStartCompaundEntityID(String startCompaundEntityID) {
        this.startCompaundEntityID = startCompaundEntityID;
    }

    public String getEndCompaundEntityID() {
        return endCompaundEntityID;
    }

    public void setEndCompaundEntityID(String endCompaundEntityID) {
        this.endCompaundEntityID = endCompaundEntityID;
    }

    public String getUniqueNumber() {
        return uniqueNumber;
    }

    public void setUniqueNumber(String uniqueNumber) {
        this.uniqueNumber = uniqueNumber;
    }

    public boolean isLockedGlossPhoneAlignments() {
        return lockedGlossPhoneAlignments;
    }

    public void setLockedGlossPhoneAlignments(boolean lockedGlossPhoneAlignments) {
        this.lockedGlossPhoneAlignments = lockedGlossPhoneAlignments;
    }

    public boolean isLockedGesturePhoneAlignments() {
        return lockedGesturePhoneAlignments;
    }

    public void setLockedGesturePhoneAlignments(boolean lockedGesturePhoneAlignments) {
        this.lockedGesturePhoneAlignments = lockedGesturePhoneAlignments;
    }

    public boolean isLockedLeftRightAlignments() {
        return lockedLeftRightAlignments;
    }

    public void setLockedLeftRightAlignments(boolean lockedLeftRightAlignments) {
        this.lockedLeftRightAlignments = lockedLeftRightAlignments;
    }

    public boolean isLockedApexPhoneAlignments() {
        return lockedApexPhoneAlignments;
    }

    public void setLockedApexPhoneAlignments(boolean lockedApexPhoneAlignments) {
        this.lockedApexPhoneAlignments = lockedApexPhoneAlignments;
    }

    public boolean isIncompleteGesture() {
        return incompleteGesture;
    }

    public void setIncompleteGesture(boolean incompleteGesture) {
        this.incompleteGesture = incompleteGesture;
    }

    public boolean isValidTime() {
        return validTime;
    }

    /**
     * A plain overwrite; the flag is not derived from the items' start or end times.
     */
    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }

}
