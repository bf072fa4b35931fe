/*
 * Wizard screen for naming one selected table. Its ReferenceMap must hold DimensionList and
 * currentDimensionIndex before build. The screen offers a default name and reports the typed name
 * and the table through getModel.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.DesktopUtils;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.ReferenceMap;
import org.bitbucket.ralbefen.star_schema_commander.core.QualifiedTable;

/**
 * Names one selected table at a time: model 0 is the logical name, model 1 the table's qualified
 * name.
 */
public class ProcessDimensionsUIComponent extends WizardStateUIComponent<ReferenceMap> {
	public static final String MSG_SET_LOGICAL_NAME = "MSG_SET_LOGICAL_NAME";

	private JPanel container;
	private QualifiedTable table;
	private JTextField logicalName;

	@Override
	protected void buildParent() {
		List<QualifiedTable> tables = (List<QualifiedTable>) state().model().getValue("DimensionList");
		int index = (Integer) state().model().getValue("currentDimensionIndex");
		// Zero-based: with three tables and index 2 the label reads Table 3 of 3, and next is
		// disabled because 2 < 2 is false.
		table = tables.get(index);

		state().transitionMap().get("next").enable(index < tables.size() - 1);

		container = new JPanel(new BorderLayout());
		container.add(new JLabel("Table " + (index + 1) + " of " + tables.size() + ": " + table.qualifiedName()), BorderLayout.CENTER);
		// The default name swaps dots for underscores, so sales.customer starts as sales_customer.
		logicalName = new JTextField(table.qualifiedName().replace('.', '_'), 30);
		container.add(logicalName, BorderLayout.SOUTH);
	}

	@Override
	public <T> T getModel(int id) {
		switch (id) {
			case 0:
				// Reads the field as it stands, so it needs build first.
				return (T) logicalName.getText();
			case 1:
				return (T) table.qualifiedName();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public void dispatch(String message, Object value) {
		if (message != MSG_SET_LOGICAL_NAME) {
			throw new IllegalArgumentException();
		}

		try {
			// Swing text fields are changed on the event thread; a failure is printed, not thrown.
			DesktopUtils.executeOnEventThread(() -> logicalName.setText(String.valueOf(value)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public JComponent getComponent() {
		return container;
	}
}
