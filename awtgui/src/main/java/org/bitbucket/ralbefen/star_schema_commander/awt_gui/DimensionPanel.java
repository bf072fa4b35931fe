/*
 * Lists the dimensions of the selected reporting area and passes a clicked dimension to the
 * commander. The list is refilled on the event thread whenever the "selectedReportingArea" state
 * changes, using the area carried by the change. The list model is a final field kept across
 * rebuilds, so getModel always hands out the same object.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.core.Dimension;
import org.bitbucket.ralbefen.star_schema_commander.core.IProfile;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

public class DimensionPanel extends AbstractUIComponent
{
	private final DefaultListModel<Dimension> dimensionListModel = new DefaultListModel<Dimension>();
	private final StarCommanderUI commander;
	private JList<Dimension> dimensionList = new JList<Dimension>(dimensionListModel);

	public DimensionPanel(StarCommanderUI starCommandUI)
	{
		this.commander = starCommandUI;
	}

	@Override
	protected void refreshMyModel(IProfile profile)
	{

	}

	@Override
	protected void buildParent()
	{
		// buildParent reuses the final model and only replaces the JList around it, so references
		// obtained through getModel stay valid after a rebuild.
		dimensionListModel.clear();
		dimensionList = new JList<Dimension>(dimensionListModel);
		dimensionList.setCellRenderer(new DimensionCellRenderer());
		dimensionList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Every click republishes the current selection, even when nothing changed; with
				// nothing selected, null is passed on.
				publish();
			}
		});

		dimensionList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), "Dimensions"));

		updateReportingArea(UIHub.selectedReportingArea());
	}

	private void publish()
	{
		Dimension dimension = dimensionList.getSelectedValue();

		commander.selectDimension(dimension);
	}

	@Override
	public JComponent getComponent()
	{
		return dimensionList;
	}

	@Override
	public boolean checkState(int value)
	{
		// No state ids are supported by this panel.
		throw new IllegalArgumentException();
	}

	@Override
	public <T> T getModel(int id)
	{
		switch (id)
		{
			case UIModels.DIMENSION_PANEL_DIMENSION_LIST:
				return (T) dimensionListModel;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public void stateChanged(final String key, final Object value)
	{
		if (key.equals("selectedReportingArea"))
		{
			try {
				runOnEventThread(new Runnable() {
					@Override
					public void run()
					{
						updateReportingArea((ReportingArea) value);
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void updateReportingArea(ReportingArea value)
	{
		dimensionListModel.removeAllElements();

		// Appends dimensions in the map's iteration order; value must be non-null.
		for (Dimension dimension : value.dimensions().values())
		{
			dimensionListModel.add(dimensionListModel.size(), dimension);
		}
	}
}
