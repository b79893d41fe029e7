package edu.bu.signstream.grepresentation.fields.nonManualField;

import edu.bu.signstream.common.util.UserInterfaceUtil;
import edu.bu.signstream.grepresentation.fields.nonManualField.mouseDelegateListeners.DeleteActionListener;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Serves the context menu (right click, or click with Ctrl/Alt) on a chained track: the menu of
 * the value event (associated elements, gloss items, delete), a delete item for an onset, hold or
 * offset, or Delete/Cancel for a whole selected entity.
 */
public class MouseDblRightClickedDelegate {

	protected final NonManualField nmField;

	public MouseDblRightClickedDelegate(NonManualField nmField) {
		this.nmField = nmField;
	}

	/**
	 * The value (or text value) event opens the associated elements menu; an onset, initial hold,
	 * final hold or offset gets a single delete item plus Cancel. No event, no menu.
	 */
	public void dblClick(ChainedEvent event, final ChainedEventsEntity entity, final Point point, final JPanel panel) {
		if (event == null || entity == null) {
			return;
		}
		// This is checked first: the value event gets the associated elements menu and none of the
		// items below.
		if (event.equals(entity.getValueOrTextValueEvent())) {
			SS3Singleton.getNonManuelFieldDialogs().getAssociatedElelmentsMenu(entity, point, panel);
			return;
		}
		JMenuItem item;
		// The event is compared with each link in turn. An event that matches none of them gets no
		// menu.
		if (event.equals(entity.getOnset())) {
			item = new JMenuItem("Delete Onset");
			// The delete runs only when the item is chosen. changed() then marks the collection
			// updated and repaints.
			item.addActionListener(e -> changed(panel, () -> entity.deleteOnset()));
		} else if (event.equals(entity.getInitialHold())) {
			item = new JMenuItem("Delete Initial Hold");
			item.addActionListener(e -> changed(panel, () -> entity.deleteInitialHold()));
		} else if (event.equals(entity.getFinalHold())) {
			item = new JMenuItem("Delete Final Hold");
			item.addActionListener(e -> changed(panel, () -> entity.deleteFinalHold()));
		} else if (event.equals(entity.getOffset())) {
			item = new JMenuItem("Delete Offset");
			item.addActionListener(e -> changed(panel, () -> entity.deleteOffset()));
		} else {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		UserInterfaceUtil.setMenuItemLNF(item);
		popup.add(item);
		// Cancel has no listener, so choosing it only closes the menu.
		JMenuItem cancel = new JMenuItem("Cancel");
		UserInterfaceUtil.setMenuItemLNF(cancel);
		popup.add(cancel);
		show(popup, point, panel);
	}

	/**
	 * Delete and Cancel for a whole entity; Delete asks for confirmation and removes the entity
	 * (and, for a gloss, its dependent entities).
	 */
	public void entityDblClick(final ChainedEventsEntity entity, final Point point, final JPanel panel) {
		if (entity == null) {
			return;
		}
		JPopupMenu popup = new JPopupMenu();
		JMenuItem delete = new JMenuItem("Delete");
		UserInterfaceUtil.setMenuItemLNF(delete);
		// The listener is given the entity before it is attached.
		DeleteActionListener listener = new DeleteActionListener();
		listener.setChainedEventsEntity(entity);
		delete.addActionListener(listener);
		popup.add(delete);
		JMenuItem cancel = new JMenuItem("Cancel");
		UserInterfaceUtil.setMenuItemLNF(cancel);
		popup.add(cancel);
		show(popup, point, panel);
	}

	/** Runs a change, marks the collection changed and repaints. */
	private void changed(JPanel panel, Runnable change) {
		// If the change throws, the collection is not marked updated and nothing is repainted.
		change.run();
		SS3Singleton.getApplicationStateController().setLoadedCollectionUpdated(true);
		panel.repaint();
	}

	private void show(JPopupMenu popup, Point point, JPanel panel) {
		popup.setPreferredSize(popup.getPreferredSize());
		popup.show(panel, point.x, point.y);
		popup.setVisible(true);
		SS3Singleton.getSignStreamApplication().forcePopupInvisibleOnWindowLostFocus(popup);
	}
}
