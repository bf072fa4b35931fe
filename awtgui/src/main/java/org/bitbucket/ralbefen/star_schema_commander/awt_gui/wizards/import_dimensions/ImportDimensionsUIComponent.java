/*
 * Shows import progress for the wizard's last step. On build, it disables the close transition and
 * starts a background thread. For each mapped table, that thread loads a dimension into the
 * selected reporting area, persists the profile, and updates a label and a progress bar. When the
 * loop ends, even after errors, close is re-enabled and a latch is released, so
 * MSG_WAIT_FOR_IMPORT_PROCESS dispatches, which block until then, can return.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions;

import com.alee.laf.progressbar.WebProgressBar;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.UIHub;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.Profile;
import org.bitbucket.ralbefen.star_schema_commander.core.QualifiedTable;

public class ImportDimensionsUIComponent extends WizardStateUIComponent<ImportSpecification> {
	public static final String MSG_WAIT_FOR_IMPORT_PROCESS = "MSG_WAIT_FOR_IMPORT_PROCESS";
	
	private WizardStateTransition<ImportSpecification, ? extends WizardStateUIComponent<ImportSpecification>, ?, ?> close;
	private JPanel container;
	private Map<QualifiedTable, String> tableMap;
	private JLabel tablePhysicalName;
	
	/**
	 * This latch has a count of one and is released once, when the import thread finishes.
	 */
	private final CountDownLatch waiter = new CountDownLatch(1);
	
	@Override
	protected void buildParent() throws Exception {
		close = state().transitionMap().get("close");
		// Close stays disabled until the import thread's finally block runs.
		close.enable(false);
		
		tableMap = state().model().tableMap();
		
		// The maximum is the table count, and the value rises by one per table, so the bar ends
		// full.
		final WebProgressBar progressBar = new WebProgressBar(0, 0, tableMap.size());
		progressBar.setValue(0);
		progressBar.setIndeterminate(false);

		// create a layout
		container = new JPanel();

		container.setLayout(new BorderLayout());

		// add components
		tablePhysicalName = new JLabel("Table");
		container.add(tablePhysicalName, BorderLayout.CENTER);
		container.add(progressBar, BorderLayout.SOUTH);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				int count = 0;
				try {
					for (final Map.Entry<QualifiedTable, String> tblSpec : tableMap.entrySet()) {
						// A failure on one table is printed and skipped, and the progress still
						// advances.
						try {
							final DatabaseConnection databaseConnection = state().model().databaseConnection();
							
							UIHub.selectedReportingArea().loadDimensionFromMetaData(databaseConnection, tblSpec.getKey().schema(), tblSpec.getKey().name(), tblSpec.getValue());
							((Profile) profile()).persist();
							
							// set the label
							EventQueue.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									tablePhysicalName.setText(tblSpec.getKey().qualifiedName() + " >> " + tblSpec.getValue());
								}
							});
							
							// This pauses 200 ms between tables.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						progressBar.setValue(++count);
					}
				} finally
				{
					// The finally block guarantees that close returns and waiters wake even if the
					// loop throws.
					close.enable(true);
					waiter.countDown();
				}
			}
		}).start();
	}

	@Override
	public void dispatch(String message, Object value) {
		if (MSG_WAIT_FOR_IMPORT_PROCESS.equals(message))
		{
			try {
				waiter.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// Any other message is rejected.
			throw new IllegalArgumentException();
		}
	}

	@Override
	public JComponent getComponent() {
		return container;
	}
}
