/*
 * Watches the popup that edits a label for new text over a coordinate interval. When the popup is
 * cancelled, the field's entered text is reconciled with the saved texts for that interval and the
 * segment is repainted. Whether the popup is cancelled or only hidden, the label field's key
 * listeners are stripped and this listener detaches itself from the menu.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class NewTextPopupMenuListener implements PopupMenuListener {
  /**
   * The texts and the coordinate bounds of the interval, handed over whole to synchronize() on
   * cancel.
   */
  private ArrayList<Text_XYZ> textInInterval = null; 
  private double startCoord;
  private double endCoord;
  private GestureField glsField = null;
  private SignStreamSegmentPanel segmentPanel = null;
  private JTextField labelTextField = null;
  
  NewTextPopupMenuListener(final JTextField labelTextField, final ArrayList<Text_XYZ> textInInterval, 
      final double startCoord, final double endCoord, 
      final GestureField glsField, final SignStreamSegmentPanel segmentPanel) {
    this.textInInterval = textInInterval;
    this.startCoord = startCoord;
    this.endCoord = endCoord;
    this.glsField = glsField;
    this.segmentPanel = segmentPanel;
    this.labelTextField = labelTextField;
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
    // sync the entered text with the text in the interval
    glsField.getGestureEventsEntityCollection().getEnteredText().synchronize(textInInterval, startCoord, endCoord); 
    removeListeners(popupMenuEvent);
    segmentPanel.repaint();
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
    removeListeners(popupMenuEvent);
  }

  /**
   * Strips every key listener from the label field and drops the reference to it.
   */
  private void removeListeners(PopupMenuEvent popupMenuEvent) {
    KeyListener[] listeners = labelTextField.getKeyListeners();

    for (int i = 0; i < listeners.length; i++) {
      KeyListener listener = listeners[i];
      labelTextField.removeKeyListener(listener);

    }
    labelTextField = null;
    JPopupMenu menu = (JPopupMenu)popupMenuEvent.getSource();
    // Detaching itself means a later show or hide of the same menu does not run this cleanup
    // again.
    menu.removePopupMenuListener(this);
    System.gc();
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
  }
}
