package edu.bu.signstream.grepresentation.listener;

import java.awt.event.MouseAdapter;

/**
 * Mouse listener type the segment panel keeps a slot for (the database view's own wrappers
 * handle its mouse events); it adds no handling to {@link MouseAdapter}.
 */
public class SegmentMouseListener extends MouseAdapter {
}
