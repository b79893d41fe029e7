/*
 * Keeps references to the main window's collection, macro unit and segment menus and their items,
 * one private field per slot. Each setter only stores its argument in its own field, with no
 * checks, so passing null empties that slot and no setter touches any other slot.
 */
package edu.bu.signstream.ui;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Register of the main window's menus and menu items, filled while the menu bar is built.
 * A later call for the same slot replaces the earlier entry.
 */
public class MenuItemsCollection {

    /**
     * Slots of the collection menu: the menu itself and eight of its items, including opening a
     * legacy collection and the two search commands.
     */
    private JMenu collectionMenu;
    private JMenuItem newCollectionItem;
    private JMenuItem openCollectionItem;
    private JMenuItem openLegacyItem;
    private JMenuItem closeCollectionItem;
    private JMenuItem saveCollectionItem;
    private JMenuItem saveAsCollectionItem;
    private JMenuItem newSearchCollectionItem;
    private JMenuItem savedSearchCollectionItem;

    /**
     * Slots of the macro unit menu and its two items.
     */
    private JMenu macroUnitMenu;
    private JMenuItem newMacroUnitItem;
    private JMenuItem editMacroUnitItem;

    /**
     * Slots of the segment menu and its five items; renaming a participant is registered here with
     * the segment commands.
     */
    private JMenu segmentMenu;
    private JMenuItem newSegmentItem;
    private JMenuItem renameSegmentItem;
    private JMenuItem renameParticipantItem;
    private JMenuItem deleteSegmentItem;
    private JMenuItem setDefaultSegmentItem;

    public void setCollectionMenu(JMenu menu) {
        this.collectionMenu = menu;
    }

    public void setNewCollectionItem(JMenuItem item) {
        this.newCollectionItem = item;
    }

    /**
     * Fills the openCollectionItem slot, which is separate from the slot for opening a legacy
     * collection.
     */
    public void setOpenCoolectionItem(JMenuItem item) {
        this.openCollectionItem = item;
    }

    public void setOpenLegacyItem(JMenuItem item) {
        this.openLegacyItem = item;
    }

    public void setCloseCollectionItem(JMenuItem item) {
        this.closeCollectionItem = item;
    }

    public void setSaveCollectionItem(JMenuItem item) {
        this.saveCollectionItem = item;
    }

    public void setSaveAsCollectionItem(JMenuItem item) {
        this.saveAsCollectionItem = item;
    }

    public void setNewSearchCollectionItem(JMenuItem item) {
        this.newSearchCollectionItem = item;
    }

    public void setSavedSearchCollectionItem(JMenuItem item) {
        this.savedSearchCollectionItem = item;
    }

    public void setMacroUnitMenu(JMenu menu) {
        this.macroUnitMenu = menu;
    }

    public void setNewMacroUnitItem(JMenuItem item) {
        this.newMacroUnitItem = item;
    }

    public void setEditMacroUnitItem(JMenuItem item) {
        this.editMacroUnitItem = item;
    }

    public void setSegmentMenu(JMenu menu) {
        this.segmentMenu = menu;
    }

    public void setNewSegmentItem(JMenuItem item) {
        this.newSegmentItem = item;
    }

    public void setRenameSegmentItem(JMenuItem item) {
        this.renameSegmentItem = item;
    }

    public void setRenameParticipantItem(JMenuItem item) {
        this.renameParticipantItem = item;
    }

    public void setDeleteSegmentItem(JMenuItem item) {
        this.deleteSegmentItem = item;
    }

    /**
     * Fills the slot for the item that sets the default segment.
     */
    public void setSetDefaultSegmentItem(JMenuItem item) {
        this.setDefaultSegmentItem = item;
    }
}
