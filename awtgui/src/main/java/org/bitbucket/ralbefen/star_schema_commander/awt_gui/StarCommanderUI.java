package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import com.alee.laf.WebLookAndFeel;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.UIWizardFrame;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.DesktopUtils;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures.FactMeasuresModelWizard;
import org.bitbucket.ralbefen.star_schema_commander.core.Dimension;
import org.bitbucket.ralbefen.star_schema_commander.core.Fact;
import org.bitbucket.ralbefen.star_schema_commander.core.Profile;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

/**
 * The main window: actions and breadcrumb on top, connections and reporting areas at the side,
 * facts and dimensions in the middle.
 */
public class StarCommanderUI extends AbstractUIComponent
{
	private static final long REPAINT_WAIT_MILLIS = 2000;

	private final Profile profile;
	private final ActionPanel actionPanel = new ActionPanel(this);
	private final BreadcrumbPanel breadcrumbPanel = new BreadcrumbPanel(this);
	private final NavPanel navPanel = new NavPanel(this);
	private final FactDimensionPanel factDimensionPanel = new FactDimensionPanel(this);
	private JFrame frame;
	private JPanel container;

	private final Object paintLock = new Object();
	private long repaintsRequested;
	private long repaintsDone;

	public StarCommanderUI(Profile profile)
	{
		this.profile = profile;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
		{
			System.err.println("Usage: StarCommanderUI PROFILE_DIRECTORY");
			System.exit(1);
		}

		start(new File(args[0]));
	}

	/**
	 * Opens the profile in dir, or makes one there when dir does not exist, and shows its window;
	 * returns once the window has painted.
	 */
	public static StarCommanderUI start(File dir) throws Exception
	{
		final Profile profile = dir.exists() ? new Profile(dir) : Profile.create(dir);
		final StarCommanderUI commander = new StarCommanderUI(profile);

		DesktopUtils.executeOnEventThread(new Runnable() {
			@Override
			public void run()
			{
				WebLookAndFeel.install();

				try
				{
					commander.build();
				}
				catch (Exception e)
				{
					throw new IllegalStateException(e);
				}

				commander.refreshModel(profile);
				commander.selectReportingArea(profile.defaultReportingArea());
				commander.frame.setVisible(true);
			}
		});

		commander.waitForNextRepaint();

		return commander;
	}

	@Override
	protected void buildParent()
	{
		UIHub.profile(profile);
		UIHub.selectedReportingArea(profile.defaultReportingArea());

		frame = new JFrame("Star(schema) Commander - " + profile.getProfileDirectory());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		container = new JPanel(new BorderLayout()) {
			@Override
			public void paint(Graphics g)
			{
				super.paint(g);
				painted();
			}
		};

		addChild(actionPanel);
		addChild(breadcrumbPanel);
		addChild(navPanel);
		addChild(factDimensionPanel);
	}

	@Override
	protected void finishBuildParent()
	{
		JPanel top = new JPanel(new BorderLayout());
		top.add(actionPanel.getComponent(), BorderLayout.WEST);
		top.add(breadcrumbPanel.getComponent(), BorderLayout.CENTER);

		container.add(top, BorderLayout.NORTH);
		container.add(navPanel.getComponent(), BorderLayout.WEST);
		container.add(factDimensionPanel.getComponent(), BorderLayout.CENTER);

		frame.setContentPane(container);
		frame.setSize(900, 600);
		frame.setLocationRelativeTo(null);
	}

	@Override
	public JComponent getComponent()
	{
		return container;
	}

	public Profile getProfile()
	{
		return profile;
	}

	/**
	 * Saves the profile, then refreshes every panel's model on the event thread.
	 */
	public void persistProfile() throws Exception
	{
		profile.persist();

		runOnEventThread(new Runnable() {
			@Override
			public void run()
			{
				refreshModel(profile);
			}
		});
	}

	public void selectReportingArea(ReportingArea area)
	{
		UIHub.selectedReportingArea(area);

		stateChanged("selectedReportingArea", area);

		repaint();
	}

	/**
	 * Opens the fact measures wizard on a fact; a click that selects nothing does nothing.
	 */
	public void selectFact(Fact fact)
	{
		if (fact == null)
		{
			return;
		}

		try
		{
			UIWizardFrame uiWizardFrame = new UIWizardFrame(new FactMeasuresModelWizard(this, fact));
			addChild(uiWizardFrame);

			uiWizardFrame.refreshModel(profile);

			uiWizardFrame.build();

			uiWizardFrame.dialog();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void selectDimension(Dimension dimension)
	{
	}

	public void repaint()
	{
		synchronized (paintLock)
		{
			repaintsRequested++;
		}

		frame.repaint();
	}

	private void painted()
	{
		synchronized (paintLock)
		{
			repaintsDone = repaintsRequested;
			paintLock.notifyAll();
		}
	}

	/**
	 * Waits until the window has painted a repaint that is pending or is requested after this
	 * call, for two seconds at the most. On the event thread it returns at once, since no paint
	 * can come while it waits.
	 */
	public void waitForNextRepaint()
	{
		if (EventQueue.isDispatchThread())
		{
			return;
		}

		synchronized (paintLock)
		{
			long target = repaintsDone < repaintsRequested ? repaintsRequested : repaintsRequested + 1;
			long deadline = System.currentTimeMillis() + REPAINT_WAIT_MILLIS;

			try
			{
				for (long left = REPAINT_WAIT_MILLIS; repaintsDone < target && left > 0; left = deadline - System.currentTimeMillis())
				{
					paintLock.wait(left);
				}
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}
}
