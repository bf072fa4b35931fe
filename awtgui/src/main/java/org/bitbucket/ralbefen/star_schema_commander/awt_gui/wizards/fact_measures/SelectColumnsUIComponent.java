/*
 * Builds a wizard step that lists the non-key columns of a fact in a multi-select table and keeps
 * the state's model list equal to the current selection. buildParent fills the table once and
 * disables the "logical" transition. A selection listener then clears and refills the shared list
 * and enables "logical" only while at least one row is selected. getModel exposes the table model
 * or a freshly built list of the selected columns.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseColumn;
import org.bitbucket.ralbefen.star_schema_commander.core.Fact;

public class SelectColumnsUIComponent extends WizardStateUIComponent<List<DatabaseColumn>>
{
	public static final int MODEL_COLUMN_LIST = 0;
	public static final int MODEL_SELECTED_COLUMNS = 1;
	private final DatabaseColumnTableModel columnTableModel = new DatabaseColumnTableModel();
	private JTable columnTable;
	private JScrollPane scrollPane;
	private WizardStateTransition<List<DatabaseColumn>, ? extends WizardStateUIComponent<List<DatabaseColumn>>, ?, ?> logicalTransition;
	private final Fact fact;

	public SelectColumnsUIComponent(Fact fact) {

		this.fact = fact;
	}

	@Override
	protected void buildParent() throws Exception {
		// "logical" stays disabled until a row is picked.
		logicalTransition = state().transitionMap().get("logical");
		
		logicalTransition.enable(false);
		
		for (Map.Entry<String, DatabaseColumn> col : fact.columns().entrySet()) {
			// Only columns with no entries from fact.keys are offered, in the fact map's iteration
			// order.
			if (fact.keys(col.getValue()).size() == 0) {
				columnTableModel.addColumn(col.getValue());
			}
		}
		
		columnTable = new JTable(columnTableModel);
		columnTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        scrollPane = new JScrollPane(columnTable);

        scrollPane.setBorder(BorderFactory.createTitledBorder("Select Columns"));
        
        columnTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// The shared list is rebuilt from scratch on each selection event, so it never
				// keeps columns that were deselected.
				state().model().clear();
				
				if (!columnTable.getSelectionModel().isSelectionEmpty()) {
					logicalTransition.enable(true);

					for (int row : columnTable.getSelectedRows()) {
						// The view row indexes tableData directly, which holds because no sorting
						// or filtering is set on this table.
						DatabaseColumn dbc = columnTableModel.tableData().get(row);
						
						state().model().add(dbc);
					}
				} else {
					logicalTransition.enable(false);
				}
			}
		});
	}

	@Override
	public <T> T getModel(int id) {
		switch (id) {
		case MODEL_COLUMN_LIST:
			// Returns the live table model, not a copy.
			return (T) columnTableModel;
		case MODEL_SELECTED_COLUMNS: 
		{
			// Built from the table selection at call time, independent of the state's model list.
			List<DatabaseColumn> selected = new ArrayList<DatabaseColumn>();
			for (int row : columnTable.getSelectedRows()) {
				selected.add(columnTableModel.tableData().get(row));
			}
			
			return (T) selected;
		}
		default:
			// Unknown ids are rejected.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public JComponent getComponent() {
		// Null until buildParent has run.
		return scrollPane;
	}
}
