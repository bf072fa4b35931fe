/*
 * Lists the facts of the selected reporting area and passes a clicked fact to the commander.
 * Unlike the dimension list, every refill reads the selected area from UIHub rather than the value
 * carried by the state change. Refills triggered by a state change run on the event thread.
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
import org.bitbucket.ralbefen.star_schema_commander.core.Fact;
import org.bitbucket.ralbefen.star_schema_commander.core.IProfile;

public class FactPanel extends AbstractUIComponent
{
	private final DefaultListModel<Fact> factListModel = new DefaultListModel<Fact>();
	private final StarCommanderUI commander;
	private JList<Fact> factList = new JList<Fact>(factListModel);

	public FactPanel(StarCommanderUI starCommandUI)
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
		// Keeps the final model and replaces only the JList, so the model from getModel stays the
		// one displayed.
		factListModel.clear();
		factList = new JList<Fact>(factListModel);
		factList.setCellRenderer(new FactCellRenderer());
		factList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// Publishes on every click; with no selection, the commander receives null.
				publish();
			}
		});

		factList.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.gray), "Facts"));

		updateReportingArea();
	}

	private void publish()
	{
		Fact fact = factList.getSelectedValue();

		commander.selectFact(fact);
	}

	@Override
	public JComponent getComponent()
	{
		return factList;
	}

	@Override
	public boolean checkState(int value)
	{
		throw new IllegalArgumentException();
	}

	@Override
	public <T> T getModel(int id)
	{
		switch (id)
		{
			case UIModels.FACT_PANEL_FACT_LIST:
				return (T) factListModel;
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
						updateReportingArea();
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Public, so it can be called outside a state change. It reads UIHub.selectedReportingArea()
	 * and appends facts in the map's iteration order.
	 */
	public void updateReportingArea()
	{
		factListModel.removeAllElements();

		for (Fact fact : UIHub.selectedReportingArea().facts().values())
		{
			factListModel.add(factListModel.size(), fact);
		}
	}
}
