/*
 * Builds the navigation column: a list of the profile's database connections above a list of the
 * selected area's child reporting areas. Connections are refilled from the profile in
 * refreshMyModel. The area list is refilled on the event thread on each "selectedReportingArea"
 * state change, and it and its label stay hidden while the list is empty. Clicking an area, or
 * dispatching MSG_SELECT_REPORTING_AREA, sends the selected area to the commander.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.IProfile;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

public class NavPanel extends AbstractUIComponent
{
	public static final String MSG_SELECT_REPORTING_AREA = "MSG_SELECT_REPORTING_AREA";

	private final DefaultListModel<ReportingArea> reportingAreaListModel = new DefaultListModel<ReportingArea>();
	private final DefaultListModel<DatabaseConnection> connectionListModel = new DefaultListModel<DatabaseConnection>();
	private final StarCommanderUI commander;
	private JPanel navPanel;
	private JList<DatabaseConnection> connectionJList;
	private JList<ReportingArea> reportingAreaJList;
	private JLabel reportingAreaLabel;

	public NavPanel(StarCommanderUI starCommandUI)
	{
		this.commander = starCommandUI;
	}

	@Override
	protected void refreshMyModel(IProfile profile)
	{
		initConnectionList(profile);
	}

	@Override
	protected void buildParent()
	{
		navPanel = new JPanel();
		navPanel.setLayout(new BoxLayout(navPanel, BoxLayout.Y_AXIS));
		navPanel.setBackground(new Color(247, 243, 242));

		JLabel connectionsLabel = new JLabel("Connections");
		// Font.getFont reads a system property of that name and returns null when it is unset,
		// leaving the label with its inherited font.
		connectionsLabel.setFont(Font.getFont("Lucidia Grande-BOLD"));
		connectionsLabel.setForeground(new Color(199, 199, 199));

		navPanel.add(connectionsLabel);

		connectionListModel.clear();
		connectionJList = new JList<DatabaseConnection>(connectionListModel);
		connectionJList.setCellRenderer(new ConnectionCellRenderer());
		navPanel.add(connectionJList, 1.0f);

		JLabel blank = new JLabel(" ");
		navPanel.add(blank);

		reportingAreaLabel = new JLabel("Reporting Areas");
		reportingAreaLabel.setFont(Font.getFont("Lucidia Grande"));
		reportingAreaLabel.setForeground(new Color(199, 199, 199));
		// The label and the area list both start hidden; updateReportingArea shows them once the
		// selected area has children.
		reportingAreaLabel.setVisible(false);
		navPanel.add(reportingAreaLabel);

		reportingAreaJList = new JList<ReportingArea>();
		reportingAreaJList.setCellRenderer(new ReportingAreaCellRenderer());
		reportingAreaJList.setVisible(false);
		navPanel.add(reportingAreaJList);

		reportingAreaListModel.clear();
		// The list is created without a model and given the shared final model here, so getModel
		// returns the list's live model.
		reportingAreaJList.setModel(reportingAreaListModel);
		reportingAreaJList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				publish();
			}
		});

		// Fills the area list for the area already selected when the panel is built, without
		// waiting for the first state change.
		updateReportingArea(UIHub.selectedReportingArea());
	}

	private void publish()
	{
		// When no row is selected, getSelectedValue is null and the commander receives null.
		ReportingArea ra = reportingAreaJList.getSelectedValue();

		commander.selectReportingArea(ra);
	}

	@Override
	public JComponent getComponent()
	{
		return navPanel;
	}

	@Override
	public boolean checkState(int value)
	{
		switch (value)
		{
			case UIStates.NAV_PANEL_REPORTING_AREAS_VISIBLE:
				// It is true when either the reporting area list or its label is visible.
				return reportingAreaJList.isVisible() || reportingAreaLabel.isVisible();
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public <T> T getModel(int id)
	{
		switch (id)
		{
			case UIModels.NAV_PANEL_CONNECTION_LIST:
				return (T) connectionListModel;
			case UIModels.NAV_PANEL_REPORTING_AREA_LIST:
				return (T) reportingAreaListModel;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public void dispatch(String message, Object value)
	{
		// On the event thread, selects the area in the list, scrolls to it and publishes it.
		// invokeAndWait blocks until that is done, then the caller waits for the next repaint.
		// Other messages are ignored here.
		if (message == MSG_SELECT_REPORTING_AREA)
		{
			final ReportingArea area = (ReportingArea) value;
			try {
				EventQueue.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						reportingAreaJList.setSelectedValue(area, true);
						commander.repaint();

						publish();
					}
				});

				commander.waitForNextRepaint();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void stateChanged(String key, Object value)
	{
		if (key.equals("selectedReportingArea"))
		{
			try
			{
				runOnEventThread(new Runnable()
				{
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
		// value must be non-null; children are appended in the map's iteration order. Two children
		// give a list of size 2 with both widgets visible; no children hide both.
		reportingAreaListModel.removeAllElements();

		for (ReportingArea rac : value.children().values())
		{
			reportingAreaListModel.add(reportingAreaListModel.size(), rac);
		}

		reportingAreaLabel.setVisible(reportingAreaListModel.size() != 0);
		reportingAreaJList.setVisible(reportingAreaListModel.size() != 0);
	}

	private void initConnectionList(IProfile profile) {
		connectionListModel.removeAllElements();

		// Only the connections are appended, in the map's entry order; the keys are not stored in
		// the list model.
		for (Map.Entry<String, DatabaseConnection> con : profile.connections().entrySet()) {
			connectionListModel.add(connectionListModel.size(), con.getValue());
		}
	}
}
