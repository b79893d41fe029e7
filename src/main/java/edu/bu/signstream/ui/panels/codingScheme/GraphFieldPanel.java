package edu.bu.signstream.ui.panels.codingScheme;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lists the graph fields of the coding scheme (type "GPH": measurements read from a macro unit's
 * graph files, matched to a field by id) with their name, label and colour, and takes the fields
 * that the field editor ({@link AddOrUpdateField}) creates or updates for it. Names and labels are
 * unique among the graph fields.
 */
public class GraphFieldPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_LABEL = 1;
	private static final int COLUMN_COLOR = 2;
	private static final int COLUMN_ID = 3;

	private final SignStreamSegmentPanel segmentPanel;

	private final Segment segment;

	private final DefaultTableModel model = new DefaultTableModel(new Object[] { "Field Name", "Field Label", "Color", "" }, 0) {
		private static final long serialVersionUID = 1L;

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == COLUMN_COLOR ? Color.class : String.class;
		}
	};

	private final JTable table = new JTable(model);

	public GraphFieldPanel(SignStreamSegmentPanel segmentPanel, Segment segment) {
		this.segmentPanel = segmentPanel;
		this.segment = segment;

		SS3CodingScheme scheme = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		for (SS3Field field : scheme.getFields("GPH")) {
			model.addRow(row(field));
		}
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setDefaultRenderer(Color.class, new ColorRenderer(true));
		table.getColumnModel().removeColumn(table.getColumnModel().getColumn(COLUMN_ID));
		table.setAutoCreateColumnsFromModel(false);

		setLayout(new BorderLayout());
		JScrollPane pane = new JScrollPane(table);
		pane.setPreferredSize(new Dimension(360, 160));
		add(pane, BorderLayout.CENTER);
	}

	private static Object[] row(SS3Field field) {
		return new Object[] { field.getName(), field.getLabel() == null ? "" : field.getLabel(), field.getColor(), field.getId() };
	}

	/**
	 * @return false when another graph field has the given name or label (graph fields form one
	 *         group, so the group is not used)
	 */
	public boolean isFieldNameAndLabelUnique(String fieldName, String fieldLabel, int groupID) {
		for (int i = 0; i < model.getRowCount(); i++) {
			if (model.getValueAt(i, COLUMN_NAME).equals(fieldName) || model.getValueAt(i, COLUMN_LABEL).equals(fieldLabel)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Makes the field a graph field, puts it in the local and the default coding scheme and lists
	 * it (selected).
	 */
	public void addNewField(SS3Field field) {
		field.setType("GPH");
		segmentPanel.getSS3Database().getLocalSS3CodingScheme().addField(field);
		SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme().addField(field);
		model.addRow(row(field));
		int last = model.getRowCount() - 1;
		table.setRowSelectionInterval(last, last);
		table.scrollRectToVisible(table.getCellRect(last, 0, true));
	}

	/**
	 * Stores the edited field in both coding schemes, shows its new name, label and colour in the
	 * list, and renames and recolours its tracks in the segment.
	 */
	public void updateField(SS3Field field) {
		field.setType("GPH");
		segmentPanel.getSS3Database().getLocalSS3CodingScheme().addField(field);
		SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme().addField(field);
		for (int i = 0; i < model.getRowCount(); i++) {
			if (field.getId().equals(model.getValueAt(i, COLUMN_ID))) {
				Object[] values = row(field);
				for (int c = 0; c < values.length; c++) {
					model.setValueAt(values[c], i, c);
				}
			}
		}
		LabelObject graphLabels = segment.getRootLabelObject().getGraphLabelObject();
		if (graphLabels == null) {
			return;
		}
		ArrayList<LabelObject> labels = graphLabels.getAllChildren();
		for (LabelObject label : labels) {
			if (field.getId().equals(label.getFieldID())) {
				label.setLabel(field.getLabelOrName());
				if (label.getWrapper() != null) {
					label.getWrapper().getField().setName(field.getLabelOrName());
					label.getWrapper().getField().setColor(field.getColor());
				}
			}
		}
	}
}
