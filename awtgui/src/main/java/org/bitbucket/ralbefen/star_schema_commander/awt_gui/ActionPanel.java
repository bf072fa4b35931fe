/*
 * Builds the "Actions" split button, whose popup menu opens the new-connection and
 * import-dimension wizards and creates reporting areas. The menu items are wired in buildParent.
 * dispatch lets callers drive the same items by message: it clicks them on the event thread, so
 * the same listeners run as for a user. Creating a reporting area runs off the event thread in
 * NewReportingAreaWorker. The worker adds a child to the currently selected area, saves the
 * profile and then selects the new area through the commander.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import com.alee.extended.button.WebSplitButton;
import com.alee.laf.WebLookAndFeel;
import com.alee.laf.menu.WebMenuItem;
import com.alee.laf.menu.WebPopupMenu;
import com.alee.managers.hotkey.Hotkey;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.UIWizardFrame;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions.ImportDimensionModelWizard;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.new_connection.NewConnectionModelWizard;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

public class ActionPanel extends AbstractUIComponent
{
	/**
	 * Message keys for dispatch. dispatch compares them by reference, so callers must pass these
	 * constants rather than equal strings built elsewhere.
	 */
	public static final String MSG_NEW_REPORTING_AREA = "MSG_NEW_REPORTING_AREA";
	public static final String MSG_IMPORT_DIMENSIONS = "MSG_IMPORT_DIMENSIONS";
	public static final String MSG_NEW_CONNECTION = "MSG_NEW_CONNECTION";

	private WebSplitButton webSplitButton;
	private StarCommanderUI commander;
	private WebPopupMenu actionMenu;
	private WebMenuItem newReportingAreaAction;
	private WebMenuItem importDimensionAction;
	private WebMenuItem importKeysAction;
	private WebMenuItem newConnectionAction;
	/**
	 * Name supplied by dispatch for the new reporting area. While it is non-null, the menu action
	 * uses it instead of prompting; dispatch resets it to null afterward.
	 */
	private String newReportingAreaName;

	public ActionPanel(StarCommanderUI starCommandUI)
	{
		this.commander = starCommandUI;
	}

	@Override
	protected void buildParent()
	{
		webSplitButton = new WebSplitButton("Actions");
			actionMenu = new WebPopupMenu();
					newConnectionAction = new WebMenuItem("New Connection...");

					actionMenu.add(newConnectionAction);

					// Each click builds a fresh wizard frame, attaches it as a child of this
					// panel, loads the current profile into it, builds it and shows it as a
					// dialog. Any exception is only printed, so a failed wizard leaves the menu
					// usable.
					newConnectionAction.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e)
						{
							try
							{
								UIWizardFrame uiWizardFrame = new UIWizardFrame(new NewConnectionModelWizard(commander));
								ActionPanel.this.addChild(uiWizardFrame);

								uiWizardFrame.refreshModel(commander.getProfile());

								uiWizardFrame.build();

								uiWizardFrame.dialog();
							}
							catch(Exception e1)
							{
								e1.printStackTrace();
							}
						}
					});

					newReportingAreaAction = new WebMenuItem("New Reporting Area...", WebLookAndFeel.getIcon(16), Hotkey.ALT_N);
					newReportingAreaAction.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e)
						{
							// If the prompt is cancelled, showInputDialog returns null, and nothing
							// is created.
							final String raName = newReportingAreaName != null ? newReportingAreaName : JOptionPane.showInputDialog("Enter a Reporting Area name");
							if (raName == null)
							{
								return;
							}

							// The reporting area is created on a background worker, so the event
							// thread is not held while the profile is saved.
							SwingWorker sw = new NewReportingAreaWorker(raName);
							sw.execute();
						}
					});

					actionMenu.add(newReportingAreaAction);

					importKeysAction = new WebMenuItem("Import Keys...", WebLookAndFeel.getIcon(16), Hotkey.ALT_K);
					// There is no key import yet; the item stays disabled, so it makes no reporting area.
					importKeysAction.setEnabled(false);
					importKeysAction.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							final String raName = JOptionPane.showInputDialog("Enter a Reporting Area name");

							SwingWorker sw = new NewReportingAreaWorker(raName);
							sw.execute();
						}
					});

					actionMenu.add(importKeysAction);

					importDimensionAction = new WebMenuItem("Import Dimension...", WebLookAndFeel.getIcon(16), Hotkey.ALT_I);
					// Runs the same sequence as the new-connection action, with the
					// import-dimension wizard in place of the connection wizard.
					importDimensionAction.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							try
							{
								UIWizardFrame uiWizardFrame = new UIWizardFrame(new ImportDimensionModelWizard(commander));
								ActionPanel.this.addChild(uiWizardFrame);

								uiWizardFrame.refreshModel(commander.getProfile());

								uiWizardFrame.build();

								uiWizardFrame.dialog();
							}
							catch(Exception e1)
							{
								e1.printStackTrace();
							}
						}
					});

					actionMenu.add(importDimensionAction);

				webSplitButton.setPopupMenu(actionMenu);
	}

	@Override
	public JComponent getComponent()
	{
		return webSplitButton;
	}

	@Override
	public void dispatch(String message, Object value)
	{
		// Stores the name first, then queues a click on the menu item. waitFor blocks this caller
		// until the commander's next repaint. The finally block clears the name, so later clicks
		// from the menu prompt again even if waiting throws.
		if (message == MSG_NEW_REPORTING_AREA)
		{
			newReportingAreaName = value.toString();
			try
			{
				EventQueue.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						newReportingAreaAction.doClick();
					}
				});
				waitFor();
			}
			finally
			{
				newReportingAreaName = null;
			}
		}
		else if (message == MSG_IMPORT_DIMENSIONS)
		{
			// Exceptions from running the click on the event thread are printed, not passed on to
			// the caller.
			try {
				runOnEventThread(new Runnable() {
					@Override
					public void run() {
						importDimensionAction.doClick();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (message == MSG_NEW_CONNECTION)
		{
			try {
				// invokeAndWait blocks the caller until the click handler has returned on the
				// event thread; both checked exceptions it can throw are printed.
				EventQueue.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						newConnectionAction.doClick();
					}
				});
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Any message other than the three constants is rejected.
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Blocks the caller in the commander's waitForNextRepaint, the same wait dispatch uses after
	 * queuing the new-area click.
	 */
	public void waitFor()
	{
		commander.waitForNextRepaint();
	}

	/**
	 * Raw SwingWorker: doInBackground returns null, and the created area reaches done through the
	 * nra field instead of the worker's result.
	 */
	private class NewReportingAreaWorker extends SwingWorker
	{
		private final String raName;
		private ReportingArea nra;

		public NewReportingAreaWorker(String raName)
		{
			this.raName = raName;
		}

		@Override
		protected Object doInBackground() throws Exception
		{
			try
			{
				// Builds a child of the area selected in UIHub with the given name, then persists
				// the whole profile so the new area is saved before it is selected.
				nra = UIHub.selectedReportingArea().newReportingArea().name(raName).create();

				commander.persistProfile();
			}
			catch (Throwable thr)
			{
				// Every failure, errors included, is printed and rethrown wrapped, so the worker
				// completes exceptionally and nra stays null.
				thr.printStackTrace();
				throw new RuntimeException(thr);
			}

			return null;
		}

		@Override
		protected void done()
		{
			// done runs on the event thread after doInBackground ends. If creation failed, nra is
			// null and this throws instead of selecting anything.
			if (nra == null)
			{
				throw new RuntimeException("Null Reporting Area");
			}

			commander.selectReportingArea(nra);
		}
	}
}
