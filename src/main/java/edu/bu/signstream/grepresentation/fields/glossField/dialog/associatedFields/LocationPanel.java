package edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * The Location tab of the morpho-phonological dialog: for each location type of the location
 * configuration (start, end, ...) a list of the regions it offers, "none" first. It edits a copy
 * of the gloss's location info, which the dialog writes back when it is entered.
 */
public class LocationPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** One region list per location type, in the configuration's order. */
	private final LinkedHashMap<LocationType, JComboBox<Region>> regionLists = new LinkedHashMap<LocationType, JComboBox<Region>>();
	private final JPanel listsPanel = new JPanel(new GridBagLayout());

	/**
	 * Starts with no location given; the dialog panel loads the gloss's info.
	 */
	public LocationPanel(AssociatedFieldsPanel associatedFieldsPanel) {
		super(new BorderLayout());
		listsPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
		add(listsPanel, BorderLayout.NORTH);
		// Building from an empty info fills the lists from the configuration, with no region given
		// for each type.
		setCurrentLocationInfo(new LocationInfo());
	}

	/**
	 * Closes any region list left open, e.g. when the dialog switches tabs or reloads.
	 */
	public void resetDialogs() {
		for (JComboBox<Region> list : regionLists.values()) {
			list.hidePopup();
		}
	}

	/**
	 * Shows the info: rebuilds the lists from the location configuration and selects, for each
	 * type, the info's region. A region the type does not offer (e.g. read from an older file) is
	 * added to its list, so it is kept unless changed.
	 */
	public void setCurrentLocationInfo(LocationInfo info) {
		// Popups of the old lists are closed before those lists are thrown away.
		resetDialogs();
		// Lists are rebuilt on every load, so changes to the location configuration show the next
		// time a gloss is loaded.
		regionLists.clear();
		listsPanel.removeAll();
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		ArrayList<LocationType> types = SS3Singleton.getLocationConfig().getLocationTypes();
		for (LocationType type : types) {
			JComboBox<Region> list = new JComboBox<Region>();
			list.addItem(Region.NONE);
			for (Region region : type.getRegions()) {
				list.addItem(region);
			}
			Region current = info.getLocation(type);
			// The no-argument JComboBox holds a DefaultComboBoxModel, so the cast holds.
			// getIndexOf matches by equals.
			if (((DefaultComboBoxModel<Region>) list.getModel()).getIndexOf(current) < 0)
				list.addItem(current);
			list.setSelectedItem(current);
			regionLists.put(type, list);

			// Labels keep their width; the lists in column 1 take all extra width.
			c.gridx = 0;
			c.weightx = 0;
			c.fill = GridBagConstraints.NONE;
			listsPanel.add(new JLabel(type.getName()), c);
			c.gridx = 1;
			c.weightx = 1;
			c.fill = GridBagConstraints.HORIZONTAL;
			listsPanel.add(list, c);
			c.gridy++;
		}
		// With no types, gridy is still 0, so the message takes the first row.
		if (types.isEmpty()) {
			listsPanel.add(new JLabel("No location types are configured."), c);
		}
		// Components are swapped after the panel may already be shown, so layout and painting must
		// be redone.
		listsPanel.revalidate();
		listsPanel.repaint();
	}

	/**
	 * @return a new info holding, for every location type, the region selected now ("none"
	 *         included)
	 */
	public LocationInfo getCurrentLocationInfo() {
		// A new info on every call; only types that have a list now appear in it.
		LocationInfo info = new LocationInfo();
		for (Map.Entry<LocationType, JComboBox<Region>> entry : regionLists.entrySet()) {
			info.setLocation(entry.getKey(), (Region) entry.getValue().getSelectedItem());
		}
		return info;
	}
}
