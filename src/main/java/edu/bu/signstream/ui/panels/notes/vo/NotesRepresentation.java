package edu.bu.signstream.ui.panels.notes.vo;

/**
 * The notes attached to a segment's graphic representation. Nothing creates or reads notes yet:
 * the representation only keeps a reference to one (SegmentGraphicRepresentation
 * setNotesRepresentation/getNotesRepresentation).
 */
public class NotesRepresentation
{
}
