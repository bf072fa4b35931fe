/*
 * Wizard screen listing the tables of the connection stored under SelectedDatabaseConnection. It
 * allows several picks and keeps process disabled until at least one table is chosen. getModel
 * turns the list's selected indices back into tables.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.ReferenceMap;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.QualifiedTable;

/**
 * Lists the tables of the selected connection's schema; model 2 is the selected tables.
 */
public class SelectDimensionsUIComponent extends WizardStateUIComponent<ReferenceMap> {
	public static final int MOD_SELECTED_TABLES = 2;

	private List<QualifiedTable> tables;
	private JList<Object> list;
	private JScrollPane scrollPane;

	@Override
	protected void buildParent() throws Exception {
		final WizardStateTransition<ReferenceMap, ? extends WizardStateUIComponent<ReferenceMap>, ?, ?> process = state().transitionMap().get("process");
		process.enable(false);

		// The key must be filled before build. If tables() throws, build passes the exception up,
		// show fails and fire keeps the wizard in place.
		tables = ((DatabaseConnection) state().model().getValue("SelectedDatabaseConnection")).tables();
		List<String> names = new ArrayList<String>();
		for (QualifiedTable table : tables) {
			names.add(table.qualifiedName());
		}

		list = new JList<Object>(names.toArray());
		// Any mix of rows, including gaps, may be picked.
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Runs on each change, so clearing every row disables process again.
		list.addListSelectionListener(e -> process.enable(!list.isSelectionEmpty()));

		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(BorderFactory.createTitledBorder("Select Dimensions"));
	}

	@Override
	public <T> T getModel(int id) {
		if (id != MOD_SELECTED_TABLES) {
			throw new IllegalArgumentException();
		}

		List<QualifiedTable> selected = new ArrayList<QualifiedTable>();
		// Indices match tables because the names were listed in the same order: picking rows 0 and
		// 2 returns tables 0 and 2, in list order.
		for (int index : list.getSelectedIndices()) {
			selected.add(tables.get(index));
		}

		return (T) selected;
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}
}
