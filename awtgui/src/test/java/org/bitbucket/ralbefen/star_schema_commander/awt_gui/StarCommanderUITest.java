/*
 * Starts StarCommanderUI on a temporary profile directory and drives it two ways: by messages
 * dispatched to its panels and by Swing clicks. Each test checks both the UI models and what was
 * written to disk. onEdt runs work on the event thread and waits for it. find searches the showing
 * windows for a component. eventually polls until a condition holds, and click waits for a button
 * to be enabled before pressing it. closeWindows disposes every window after each test, so later
 * lookups never match an earlier test's UI.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alee.extended.button.WebSplitButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.apache.commons.io.FileUtils;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.UIWizardFrame;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures.ProcessColumnsUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions.ImportDimensionsUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions.ProcessDimensionsUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.Fact;
import org.bitbucket.ralbefen.star_schema_commander.core.Profile;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the real window under a display (Xvfb on CI).
 */
public class StarCommanderUITest {
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by each test when it starts the UI; panel, model and wizard all search below it.
	 */
	private StarCommanderUI commander;

	@After
	public void closeWindows() throws Exception {
		// Disposing runs on the event thread. The method is also called mid-test to shut the first
		// UI before restarting on the same directory.
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
			return null;
		});
	}

	@Test
	public void startsOnNewAndExistingProfile() throws Exception {
		// The directory does not exist yet, so start must create it along with profile.json.
		File dir = new File(tmp.getRoot(), "p");
		commander = StarCommanderUI.start(dir);
		assertTrue(new File(dir, "profile.json").exists());
		assertEquals(0, this.<DefaultListModel<?>>model(NavPanel.class, UIModels.NAV_PANEL_CONNECTION_LIST).size());

		// A second Profile on the same directory writes a connection and an area to disk; the
		// restart below then checks that they are loaded.
		Profile profile = new Profile(dir);
		profile.newSqlServerConnection().name("warehouse").serverName("db").create();
		profile.defaultReportingArea().newReportingArea().name("sales").create();
		profile.persist();
		closeWindows();

		commander = StarCommanderUI.start(dir);
		assertEquals("warehouse", this.<DefaultListModel<DatabaseConnection>>model(NavPanel.class, UIModels.NAV_PANEL_CONNECTION_LIST).get(0).name());
		assertEquals("sales", this.<DefaultListModel<ReportingArea>>model(NavPanel.class, UIModels.NAV_PANEL_REPORTING_AREA_LIST).get(0).name());
		assertTrue(panel(NavPanel.class).checkState(UIStates.NAV_PANEL_REPORTING_AREAS_VISIBLE));
	}

	@Test
	public void newReportingAreaIsMadeSavedAndSelected() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		commander = StarCommanderUI.start(dir);

		// The area name is passed in the message, so no prompt appears.
		panel(ActionPanel.class).dispatch(ActionPanel.MSG_NEW_REPORTING_AREA, "sales");

		// The breadcrumb updates asynchronously. The expected text is the default area's name
		// "[default]", a dot, then "sales", as qualifiedName joins them.
		eventually(() -> "[default].sales".equals(model(BreadcrumbPanel.class, UIModels.BREADCRUMB_PANEL_GRAPH)));
		assertEquals("[default].sales", UIHub.selectedReportingArea().qualifiedName());
		assertTrue(new File(dir, "reportingAreas/sales").isDirectory());
	}

	@Test
	public void cancelledPromptAndImportKeysMakeNoArea() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		commander = StarCommanderUI.start(dir);
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		// Collects anything thrown on any thread while the prompt is cancelled, including the
		// event thread, so the test can assert that nothing failed.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		try {
			// invokeLater is used because the click opens a modal prompt; onEdt would keep the
			// test thread waiting until the prompt closed, so it could never press Cancel.
			EventQueue.invokeLater(() -> menuItem("New Reporting Area...").doClick());
			click("Cancel");
			// The pause, then an empty onEdt call, lets the events the cancel queued finish before
			// the handler is removed.
			Thread.sleep(500);
			onEdt(() -> null);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
		assertEquals(Collections.emptyList(), thrown);
		assertFalse(menuItem("Import Keys...").isEnabled());
		// The reportingAreas directory exists after start but holds nothing; list() would return
		// null if it were missing.
		assertEquals(0, new File(dir, "reportingAreas").list().length);
	}

	@Test
	public void navigationSelectsAreasAndTheirFacts() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		Profile profile = Profile.create(dir);
		// Each create() returns the new area, so chaining builds "east" as a child of "sales", not
		// of the default area.
		profile.defaultReportingArea().newReportingArea().name("sales").create().newReportingArea().name("east").create();
		profile.persist();
		// The fact file is written straight into sales' directory, where loading picks up
		// NAME.fact.json files.
		writeFact(dir);
		commander = StarCommanderUI.start(dir);

		ReportingArea sales = UIHub.profile().defaultReportingArea().children().get("sales");
		panel(NavPanel.class).dispatch(NavPanel.MSG_SELECT_REPORTING_AREA, sales);
		eventually(() -> "[default].sales".equals(model(BreadcrumbPanel.class, UIModels.BREADCRUMB_PANEL_GRAPH)));
		assertEquals("orders", this.<DefaultListModel<Fact>>model(FactPanel.class, UIModels.FACT_PANEL_FACT_LIST).get(0).name());
		// With sales selected, the area list shows sales' child "east".
		assertEquals("east", this.<DefaultListModel<ReportingArea>>model(NavPanel.class, UIModels.NAV_PANEL_REPORTING_AREA_LIST).get(0).name());

		panel(BreadcrumbPanel.class).dispatch(BreadcrumbPanel.MSG_SELECT_BREADCRUMB, "[default]");
		eventually(() -> "[default]".equals(model(BreadcrumbPanel.class, UIModels.BREADCRUMB_PANEL_GRAPH)));
		// The fact lives under sales, so the default area's fact list is empty.
		assertEquals(0, this.<DefaultListModel<?>>model(FactPanel.class, UIModels.FACT_PANEL_FACT_LIST).size());
	}

	@Test
	public void newConnectionWizardSavesEachConnection() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		commander = StarCommanderUI.start(dir);

		// Values go in form order: name, server, port, instance, database, domain.
		newConnection("warehouse", "dbhost", "1500", "SQLX", "sales", "");
		newConnection("crm", "crmhost", "1433", "", "", "CORP");

		DefaultListModel<DatabaseConnection> connections = model(NavPanel.class, UIModels.NAV_PANEL_CONNECTION_LIST);
		assertEquals(2, connections.size());
		// A fresh Profile reads from disk, so these checks cover what was saved, not the in-memory
		// state.
		Profile reopened = new Profile(dir);
		// Expects the non-default port, database and instance to appear in the URL. For the second
		// connection, port 1433 is left out and the domain adds the NTLMv2 settings.
		assertEquals("jdbc:jtds:sqlserver://dbhost:1500/sales;instance=SQLX", reopened.connections().get("warehouse").url());
		assertEquals("jdbc:jtds:sqlserver://crmhost;useNTLMv2=true;domain=CORP", reopened.connections().get("crm").url());
	}

	@Test
	public void newConnectionWizardRefusesMissingAndDuplicateNames() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		commander = StarCommanderUI.start(dir);
		newConnection("crm", "crmhost", "1433", "", "", "");

		// Each refused attempt leaves the same form open, so fill can type new values into it.
		// label then fails unless the expected message is showing.
		newConnection("", "dbhost", "1433", "", "", "");
		label("Connection requires a name");
		fill("crm", "", "1433", "", "", "");
		label("Sql Connection requires a server name");
		fill("crm", "other", "1433", "", "", "");
		label("Duplicate connection name [crm]");

		assertEquals(1, this.<DefaultListModel<?>>model(NavPanel.class, UIModels.NAV_PANEL_CONNECTION_LIST).size());
		// Only the first "crm" connection has a descriptor file.
		assertEquals(1, new File(dir, "connections").list().length);
	}

	@Test
	public void importDimensionWizardImportsTablesIntoTheSelectedArea() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		Profile profile = Profile.create(dir);
		DatabaseConnection h2 = profile.newH2Connection().name("shop").create();
		try (Connection con = h2.open()) {
			// The two tables are created in the H2 database itself so the wizard can read them
			// through metadata.
			con.createStatement().execute("CREATE TABLE CUSTOMER (ID INT, NAME VARCHAR(40)); CREATE TABLE PRODUCT (ID INT, TITLE VARCHAR(40), PRICE DECIMAL(10, 2))");
		}
		profile.defaultReportingArea().newReportingArea().name("sales").create();
		profile.persist();
		commander = StarCommanderUI.start(dir);
		panel(NavPanel.class).dispatch(NavPanel.MSG_SELECT_REPORTING_AREA, UIHub.profile().defaultReportingArea().children().get("sales"));

		panel(ActionPanel.class).dispatch(ActionPanel.MSG_IMPORT_DIMENSIONS, null);
		// The first step stays disabled until a list entry is selected in the dialog.
		assertFalse(button("Select Dimensions").isEnabled());
		select(0);
		click("Select Dimensions");
		assertFalse(button("Process Dimensions").isEnabled());
		select(0, 1);
		click("Process Dimensions");
		// The logical name applies to the first selected table. Next is then disabled on the
		// second, last table, so the wizard finishes with Done.
		wizard().dispatch(ProcessDimensionsUIComponent.MSG_SET_LOGICAL_NAME, "Customer");
		click("Next");
		assertFalse(button("Next").isEnabled());
		click("Done");
		wizard().dispatch(ImportDimensionsUIComponent.MSG_WAIT_FOR_IMPORT_PROCESS, null);
		click("Close");

		ReportingArea sales = UIHub.profile().defaultReportingArea().children().get("sales");
		// The unnamed table is expected under "PUBLIC_PRODUCT". TreeMap key order puts "Customer"
		// first because 'C' sorts before 'P'.
		assertEquals(Arrays.asList("Customer", "PUBLIC_PRODUCT"), new ArrayList<>(sales.dimensions().keySet()));
		// PRODUCT was created with three columns: ID, TITLE and PRICE.
		assertEquals(3, sales.dimensions().get("PUBLIC_PRODUCT").columns().size());
		panel(BreadcrumbPanel.class).dispatch(BreadcrumbPanel.MSG_SELECT_BREADCRUMB, "sales");
		eventually(() -> this.<DefaultListModel<?>>model(DimensionPanel.class, UIModels.DIMENSION_PANEL_DIMENSION_LIST).size() == 2);
		assertEquals(2, new Profile(dir).defaultReportingArea().children().get("sales").dimensions().size());
	}

	@Test
	public void factMeasuresWizardNamesNonKeyColumns() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		Profile.create(dir);
		writeFact(dir);
		commander = StarCommanderUI.start(dir);
		panel(NavPanel.class).dispatch(NavPanel.MSG_SELECT_REPORTING_AREA, UIHub.profile().defaultReportingArea().children().get("sales"));

		// Selects the first fact and sends it one click at (5, 5). Both happen on the event thread
		// because they touch live Swing components.
		onEdt(() -> {
			JList<?> facts = (JList<?>) find(c -> c instanceof JList && ((JList<?>) c).getModel() == model(FactPanel.class, UIModels.FACT_PANEL_FACT_LIST));
			facts.setSelectedIndex(0);
			facts.dispatchEvent(new MouseEvent(facts, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			return null;
		});
		JTable columns = (JTable) find(c -> c instanceof JTable);
		// The fact has four columns, but CUSTOMER_ID belongs to the "customer" key, so only
		// AMOUNT, QUANTITY and DISCOUNT are listed.
		assertEquals(3, columns.getRowCount());
		assertFalse(button("Logical Names").isEnabled());
		onEdt(() -> {
			// Rows 0 and 1 are AMOUNT and QUANTITY; these two get logical names below.
			columns.setRowSelectionInterval(0, 1);
			return null;
		});
		click("Logical Names");
		wizard().dispatch(ProcessColumnsUIComponent.MSG_SET_LOGICAL_NAME, "Sales Amount");
		click("Next");
		assertFalse(button("Next").isEnabled());
		wizard().dispatch(ProcessColumnsUIComponent.MSG_SET_LOGICAL_NAME, "Units");
		click("Done");

		Fact orders = new Profile(dir).defaultReportingArea().children().get("sales").facts().get("orders");
		assertEquals("AMOUNT", orders.measures().get("Sales Amount"));
		assertEquals("QUANTITY", orders.measures().get("Units"));
		// DISCOUNT was not selected, so it does not become a measure.
		assertEquals(2, orders.measures().size());
	}

	private static void writeFact(File dir) throws Exception {
		// The JSON is a fact named "orders" with four columns and one key, "customer", over
		// CUSTOMER_ID.
		FileUtils.writeStringToFile(new File(dir, "reportingAreas/sales/orders.fact.json"),
				"{\"name\": \"orders\", \"columns\": [{\"name\": \"CUSTOMER_ID\", \"type\": \"INTEGER\"}, {\"name\": \"AMOUNT\", \"type\": \"DECIMAL\"},"
						+ " {\"name\": \"QUANTITY\", \"type\": \"INTEGER\"}, {\"name\": \"DISCOUNT\", \"type\": \"DECIMAL\"}], \"keys\": {\"customer\": [\"CUSTOMER_ID\"]}}");
	}

	private void newConnection(String... values) throws Exception {
		// Opens the wizard before filling it, so fill finds its fields.
		panel(ActionPanel.class).dispatch(ActionPanel.MSG_NEW_CONNECTION, null);
		fill(values);
	}

	private static void fill(String... values) throws Exception {
		// These are the form's labels, which the form also uses as field names. Only the first six
		// are filled, so values needs at least six entries; username and password are left as they
		// are.
		String[] names = {"Connection name", "Server name", "Port", "Instance name", "Database", "Domain"};
		onEdt(() -> {
			// find is called from inside onEdt; onEdt sees it is already on the event thread and
			// runs directly, so it does not wait on itself.
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				((JTextComponent) find(c -> name.equals(c.getName()))).setText(values[i]);
			}
			return null;
		});
		// Create is clicked only after all the fields have been set.
		click("Create");
	}

	private <T extends AbstractUIComponent> T panel(Class<T> type) {
		return descendant(commander, type);
	}

	/**
	 * The returned type is unchecked; callers choose T to match the model stored under that id.
	 */
	private <T> T model(Class<? extends AbstractUIComponent> type, int id) {
		return panel(type).getModel(id);
	}

	private UIWizardFrame wizard() {
		return panel(UIWizardFrame.class);
	}

	/**
	 * The last component of that type below the given one.
	 */
	private static <T extends AbstractUIComponent> T descendant(AbstractUIComponent parent, Class<T> type) {
		// Searches depth first. A match deeper under a child beats the child itself, and each
		// later child's result replaces an earlier one. Example: children A (a match) and B (no
		// match, with a matching child C) give C.
		T found = null;
		for (AbstractUIComponent child : parent.children()) {
			T below = descendant(child, type);
			found = below != null ? below : type.isInstance(child) ? type.cast(child) : found;
		}
		return found;
	}

	private JMenuItem menuItem(String text) {
		// Assumes the action panel's component is a WebSplitButton and that every popup entry is a
		// JMenuItem; otherwise the casts throw.
		for (Component item : ((WebSplitButton) panel(ActionPanel.class).getComponent()).getPopupMenu().getComponents()) {
			if (text.equals(((JMenuItem) item).getText())) {
				return (JMenuItem) item;
			}
		}
		throw new AssertionError("No such menu item");
	}

	private static void select(int... indices) throws Exception {
		// Only a list inside a JDialog is matched, so lists in the main window are skipped.
		onEdt(() -> {
			((JList<?>) find(c -> c instanceof JList && SwingUtilities.getWindowAncestor(c) instanceof JDialog)).setSelectedIndices(indices);
			return null;
		});
	}

	/**
	 * Used as an assertion: find throws AssertionError unless a showing label has exactly this
	 * text.
	 */
	private static void label(String text) throws Exception {
		find(c -> c instanceof JLabel && text.equals(((JLabel) c).getText()));
	}

	private static AbstractButton button(String text) throws Exception {
		return (AbstractButton) find(c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
	}

	private static void click(String text) throws Exception {
		// The button is looked up again on the event thread before doClick, rather than reusing
		// the one the poll found.
		eventually(() -> button(text).isEnabled());
		onEdt(() -> {
			button(text).doClick();
			return null;
		});
	}

	/**
	 * Lets callers pass a lambda that tests one component.
	 */
	interface Match {
		boolean matches(Component component);
	}

	/**
	 * The first showing component that matches, in any showing window, on the event thread.
	 */
	private static Component find(Match match) throws Exception {
		return onEdt(() -> {
			for (Window window : Window.getWindows()) {
				// Windows that are hidden or disposed are skipped, so closed dialogs never match.
				Component found = window.isShowing() ? find(window, match) : null;
				if (found != null) {
					return found;
				}
			}
			throw new AssertionError("No such component");
		});
	}

	private static Component find(Container parent, Match match) {
		for (Component child : parent.getComponents()) {
			// A showing match is returned before its own children are searched, so an outer
			// component wins over matches inside it.
			if (child.isShowing() && match.matches(child)) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, match) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static <T> T onEdt(Callable<T> call) throws Exception {
		// Already on the event thread: calling directly is required, because a task queued behind
		// the current event would never run while get() waits.
		if (EventQueue.isDispatchThread()) {
			return call.call();
		}
		FutureTask<T> task = new FutureTask<T>(call);
		EventQueue.invokeLater(task);
		// get() blocks until the task has run and rethrows its failure wrapped in an
		// ExecutionException.
		return task.get();
	}

	private static void eventually(Callable<Boolean> condition) throws Exception {
		// Runs the condition on the event thread every 50 ms. Once 10000 ms have passed without it
		// holding, the next check fails with "Timed out".
		for (long end = System.currentTimeMillis() + 10000; !onEdt(condition); Thread.sleep(50)) {
			assertTrue("Timed out", System.currentTimeMillis() < end);
		}
	}
}
