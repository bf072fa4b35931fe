/*
 * Stacks the fact list above the dimension list in one panel, with both lists built as children of
 * this component.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;

public class FactDimensionPanel extends AbstractUIComponent
{
	private final StarCommanderUI commander;
	private final FactPanel factPanel;
	private final DimensionPanel dimensionPanel;
	private JPanel container;

	public FactDimensionPanel(StarCommanderUI starCommandUI)
	{
		this.commander = starCommandUI;
		factPanel = new FactPanel(commander);
		dimensionPanel = new DimensionPanel(commander);
	}

	@Override
	protected void buildParent()
	{
		container = new JPanel();
		// Two rows, with the column count derived from the number of components, so the two lists
		// share one column.
		container.setLayout(new GridLayout(2, 0));

		addChild(factPanel);
		addChild(dimensionPanel);
	}

	@Override
	protected void finishBuildParent()
	{
		// The children's lists are fetched here rather than in buildParent, because each child
		// creates a new JList in its own buildParent.
		container.add(factPanel.getComponent());
		container.add(dimensionPanel.getComponent());
	}

	@Override
	public JComponent getComponent()
	{
		return container;
	}
}
