/*
 * Wizard screen that lists the profile's connections by name and stores the picked one in the
 * state's Reference, keeping the dims transition disabled until something is picked.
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
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.Reference;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;

/**
 * Lists the profile's connections. Selecting one sets the state's reference and enables dims.
 */
public class SelectConnectionUIComponent extends WizardStateUIComponent<Reference<DatabaseConnection>> {
	private JScrollPane scrollPane;

	@Override
	protected void buildParent() {
		final WizardStateTransition<Reference<DatabaseConnection>, ? extends WizardStateUIComponent<Reference<DatabaseConnection>>, ?, ?> dims = state().transitionMap().get("dims");
		// Disabled on each build until the list reports a selection.
		dims.enable(false);

		// Copied in the map's iteration order so list indices line up with connections;
		// UIWizardFrame sets profile() before build.
		final List<DatabaseConnection> connections = new ArrayList<DatabaseConnection>(profile().connections().values());
		List<String> names = new ArrayList<String>();
		for (DatabaseConnection connection : connections) {
			names.add(connection.name());
		}

		final JList<Object> list = new JList<Object>(names.toArray());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(e -> {
			// Clearing the selection gives -1, which leaves the last reference stored and dims
			// enabled.
			if (list.getSelectedIndex() >= 0) {
				// The listener runs on the event thread; enable then posts the button update.
				state().model().setReference(connections.get(list.getSelectedIndex()));
				dims.enable(true);
			}
		});

		scrollPane = new JScrollPane(list);
		scrollPane.setBorder(BorderFactory.createTitledBorder("Select Connection"));
	}

	@Override
	public JComponent getComponent() {
		return scrollPane;
	}
}
