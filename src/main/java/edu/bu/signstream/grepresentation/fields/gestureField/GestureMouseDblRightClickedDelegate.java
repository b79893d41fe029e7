/*
 * Handles double right clicks and ctrl-alt clicks on a gesture field for GestureFieldWrapper,
 * which creates one delegate on first use and keeps it. The wrapper calls controlAltDblClick to
 * open the gesture info dialog, entityDblClick when an entity is already selected, and dblClick
 * otherwise. dblClick finds which of the entity's events was clicked: the stroke opens the
 * associated elements menu, and the other chained events get a one-item delete popup. Each delete
 * marks the loaded collection as updated and repaints, and every popup is registered to hide when
 * the window loses focus.
 */
package edu.bu.signstream.grepresentation.fields.gestureField;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.GestureInfoDialog;
import edu.bu.signstream.grepresentation.fields.nonManualField.MouseDblRightClickedDelegate;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.GestureNRelatedView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * This is concrete delegate which services double right click requests for XYZ
 * gesture fields.
 *
 * A gesture field contains one or more gesture events. Chained events include
 * pre-stroke hold, post-stroke hold, preparation, retraction and relaxed.
 */

public class GestureMouseDblRightClickedDelegate extends MouseDblRightClickedDelegate {
  /**
   * Held from construction; each method below works only from its own arguments.
   */
  private GestureFieldWrapper wrapper = null;
  private GestureNRelatedView glsView = null;

  /**
   * The field goes to the superclass; the wrapper and the speech view are kept here.
   */
  public GestureMouseDblRightClickedDelegate(NonManualField nmField,GestureFieldWrapper wrapper, GestureNRelatedView gestureNRelatedView) {
    super(nmField);
    this.wrapper = wrapper;
    this.glsView = gestureNRelatedView;
  }

  /**
   * Selects the event and shows the gesture info dialog, creating it if needed.
   */
  public void controlAltDblClick(final GestureChainedEvent event,
                                 final GestureFieldWrapper fieldWrapper,
                                 final GestureNRelatedView view) {
    // Marks the clicked event as selected before the dialog is built or refreshed.
    event.select();
    
    // One dialog is shared through SS3Singleton: the first call creates and stores it, and later
    // calls reuse it with update().
    GestureInfoDialog dialog = SS3Singleton.getNonManuelFieldDialogs_XYZ().getGestureInfoDialog();

    if (dialog == null) {
      dialog = new GestureInfoDialog(fieldWrapper, view);
      dialog.setResizable(true);
      SS3Singleton.getNonManuelFieldDialogs_XYZ().setGestureInfoDialog(dialog);
    }
    else // the dialog already exists, so update it
      dialog.update(fieldWrapper, view);

    // then show it.
    dialog.setVisible(true);
    // A null argument to setLocationRelativeTo centres the dialog on the screen.
    dialog.setLocationRelativeTo(null);
  }
  
  public void dblClick(GestureChainedEvent event, GestureEventsEntity entity,
      final Point point, final JPanel panel) {
    // The wrapper passes the field's event at the click x, which is null when the click falls
    // inside an entity but on none of its events; nothing is shown then.
    if (event == null) {
      return;
    }
    
    // The entity's stroke and chained events are collected so the clicked event can be matched
    // against each one with equals.
    Event value = entity.getValueOrTextValueEvent();
    Event iHold = entity.getPrestrokeHold();
    Event fHold = entity.getPoststrokeHold();
    Event onset = entity.getPreparation();
    Event offset = entity.getRetraction();
    Event relaxed = entity.getRelaxed();
    
    // Right clicks on the stroke event in the GLS field open
    // the associated elements menu,
    // while on other events we are just providing convenience
    // delete operations on them.
    if (event.equals(value)) {
      // For the stroke itself the menu is built and shown at the click point by the shared dialogs
      // object.
      SS3Singleton.getNonManuelFieldDialogs_XYZ().getAssociatedElelmentsMenu(entity, point, panel);
    }
    else {
      JPopupMenu popup = new JPopupMenu();

      JMenuItem mi = null;

      // The checks run in a fixed order (pre-stroke hold, post-stroke hold, preparation,
      // retraction, relaxed), so the first match sets the menu item.
      if (event.equals(iHold)) {
        mi = new JMenuItem("Delete Pre-stroke Hold");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            // Each delete action also flags the loaded collection as updated and repaints the
            // panel so the removed event disappears.
            entity.deletePrestrokeHold();
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            panel.repaint();
          }
        });
      }
      else if (event.equals(fHold)) {
        mi = new JMenuItem("Delete Post-stroke Hold");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            entity.deletePoststrokeHold();
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            panel.repaint();
          }
        });
      }
      else if (event.equals(onset)) {
        mi = new JMenuItem("Delete Preparation");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            entity.deletePreparation();
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            panel.repaint();
          }
        });
      }
      else if (event.equals(offset)) {
        mi = new JMenuItem("Delete Retraction");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            entity.deleteRetraction();
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            panel.repaint();
          }
        });
      }
      else if (event.equals(relaxed)) {
        mi = new JMenuItem("Delete Relaxed");
        mi.addActionListener(new ActionListener() {
          @Override
          public void actionPerformed(ActionEvent e) {
            entity.deleteRelaxed();
            SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
            panel.repaint();
          }
        });
      }

      UserInterfaceUtil.setMenuItemLNF(mi);

      popup.add(mi);
      JMenuItem cancel = new JMenuItem("Cancel");
      UserInterfaceUtil.setMenuItemLNF(cancel);
      popup.add(cancel);
      popup.setPreferredSize(popup.getPreferredSize());

      // Popup coordinates are relative to the clicked panel, so the menu opens at the cursor.
      popup.show(panel, point.x, point.y);
      popup.setVisible(true);
      SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
    }
  }

  /**
   * Used when an entity is already selected; the popup offers Delete and Cancel at the click
   * point.
   */
  public void entityDblClick(final GestureChainedEventsEntity entity, final Point point, final JPanel panel) {
    JPopupMenu popup = new JPopupMenu();
    JMenuItem delete = new JMenuItem("Delete");
    UserInterfaceUtil.setMenuItemLNF(delete);
    
    popup.add(delete);
    JMenuItem cancel = new JMenuItem("Cancel");
    UserInterfaceUtil.setMenuItemLNF(cancel);
    popup.add(cancel);
    popup.setPreferredSize(popup.getPreferredSize());

    popup.show(panel, point.x, point.y);
    popup.setVisible(true);
    SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
  }
}
