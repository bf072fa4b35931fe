/*
 * Tests for Profile covering creating and reopening a profile directory, the fluent builders for
 * SQL Server and H2 connections, nested reporting areas, and saving everything to disk and reading
 * it back. Each test works under a fresh TemporaryFolder root, so no state carries over between
 * tests. Where a builder's create fails, the test also checks that nothing was registered.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void createAndReopen() throws Exception {
		// The directory does not exist yet, so Profile.create has to make it.
		File dir = new File(tmp.getRoot(), "p");
		Profile.create(dir);

		Profile reopened = new Profile(dir);
		assertEquals("[default]", reopened.defaultReportingArea().qualifiedName());
		assertTrue(reopened.connections().isEmpty());
	}

	@Test
	public void refusesBadPaths() throws Exception {
		// The temporary root already exists, and create refuses it with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> Profile.create(tmp.getRoot()));
		// A missing directory is an argument error, while an existing but unsuitable one is a
		// state error.
		assertThrows(IllegalArgumentException.class, () -> new Profile(new File(tmp.getRoot(), "missing")));
		assertThrows(IllegalStateException.class, () -> new Profile(tmp.newFolder("nojson")));

		// An unexpected subdirectory inside a created profile is enough to make reopening fail.
		File dir = new File(tmp.getRoot(), "stray");
		Profile.create(dir);
		new File(dir, "other").mkdir();
		assertThrows(IllegalStateException.class, () -> new Profile(dir));
	}

	@Test
	public void sqlServerUrlsAndRefusals() throws Exception {
		Profile profile = Profile.create(new File(tmp.getRoot(), "p"));

		// Port 1433 does not appear in the URL, but port 1500 on the next check does. The database
		// follows a slash, and the instance is added as a property.
		assertEquals("jdbc:jtds:sqlserver://db", profile.newSqlServerConnection().name("a").serverName("db").port(1433).create().url());
		assertEquals("jdbc:jtds:sqlserver://db:1500/sales;instance=SQLX",
				profile.newSqlServerConnection().name("b").serverName("db").port(1500).database("sales").instanceName("SQLX").create().url());
		// Setting a domain adds both the useNTLMv2 flag and the domain to the URL.
		assertEquals("jdbc:jtds:sqlserver://db;useNTLMv2=true;domain=CORP", profile.newSqlServerConnection().name("c").serverName("db").domain("CORP").create().url());

		assertThrows(IllegalStateException.class, () -> profile.newSqlServerConnection().name(" ").serverName("db").create());
		assertThrows(IllegalStateException.class, () -> profile.newSqlServerConnection().name("d").create());
		// Reusing the name "a" fails even though the server differs, so names must be unique per
		// profile.
		assertThrows(IllegalArgumentException.class, () -> profile.newSqlServerConnection().name("a").serverName("other").create());
		// Only the three successful creates above are registered.
		assertEquals(3, profile.connections().size());
	}

	@Test
	public void savedProfileReopensIntact() throws Exception {
		File dir = new File(tmp.getRoot(), "p");
		Profile profile = Profile.create(dir);
		profile.newSqlServerConnection().name("mssql").serverName("db").database("sales").username("sa").password("pw").create();
		DatabaseConnection h2 = profile.newH2Connection().name("h2").create();
		// The table is created so that loadDimensionFromMetaData has real metadata to read.
		try (Connection con = h2.open()) {
			con.createStatement().execute("CREATE TABLE CUSTOMER (ID INT PRIMARY KEY, NAME VARCHAR(40))");
		}

		ReportingArea sales = profile.defaultReportingArea().newReportingArea().name("sales").create();
		ReportingArea east = sales.newReportingArea().name("east").create();
		east.loadDimensionFromMetaData(h2, "PUBLIC", "CUSTOMER", "Customer");
		profile.persist();
		// The fact file is written by hand after persist, so reopening must also load files that
		// the profile did not write itself.
		FileUtils.writeStringToFile(new File(dir, "reportingAreas/sales/orders.fact.json"),
				"{\"name\": \"orders\", \"columns\": [{\"name\": \"CUSTOMER_ID\", \"type\": \"INT\"}, {\"name\": \"AMOUNT\", \"type\": \"DECIMAL\"}],"
						+ " \"keys\": {\"customer\": [\"CUSTOMER_ID\"]}}");

		Profile reopened = new Profile(dir);
		assertEquals("jdbc:jtds:sqlserver://db/sales", reopened.connections().get("mssql").url());
		assertEquals("PUBLIC", reopened.connections().get("h2").schema());
		// The keys are qualified names, listed with each parent before its children.
		assertEquals(Arrays.asList("[default]", "[default].sales", "[default].sales.east"),
				Arrays.asList(reopened.defaultReportingArea().reportingAreas().keySet().toArray()));

		ReportingArea reEast = reopened.defaultReportingArea().reportingAreas().get("[default].sales.east");
		Dimension customer = reEast.dimensions().get("Customer");
		assertEquals("PUBLIC.CUSTOMER", customer.table().qualifiedName());
		// Index 1 is NAME, which shows that columns keep the table's order: ID, then NAME.
		assertEquals("NAME", customer.columns().get(1).name());

		// The fact sits in sales, so it is reached through the parent of east.
		Fact orders = reEast.parent().facts().get("orders");
		// keys returns the names of the keys that use a given column.
		assertEquals(Collections.singletonList("customer"), orders.keys(orders.columns().get("CUSTOMER_ID")));
		assertTrue(orders.keys(orders.columns().get("AMOUNT")).isEmpty());
		orders.addMeasures(Collections.singletonMap("Amount", orders.columns().get("AMOUNT")));
		reopened.persist();
		// The measure maps to its column name and survives a second persist and reopen.
		assertEquals("AMOUNT", new Profile(dir).defaultReportingArea().children().get("sales").facts().get("orders").measures().get("Amount"));

		// A connection made before connections() is read still leaves the saved ones listed.
		Profile third = new Profile(dir);
		third.newH2Connection().name("more").create();
		assertEquals(new TreeSet<>(Arrays.asList("h2", "more", "mssql")), new TreeSet<>(third.connections().keySet()));
		// A fresh Profile still rejects a name that is only in the saved connections.
		assertThrows(IllegalArgumentException.class, () -> new Profile(dir).newH2Connection().name("h2").create());
	}

	@Test
	public void areaNamesRequiredAndUnique() throws Exception {
		ReportingArea root = Profile.create(new File(tmp.getRoot(), "p")).defaultReportingArea();
		// A missing name gives IllegalStateException, whereas a duplicate name gives
		// IllegalArgumentException.
		assertThrows(IllegalStateException.class, () -> root.newReportingArea().name(null).create());
		root.newReportingArea().name("a").create();
		assertThrows(IllegalArgumentException.class, () -> root.newReportingArea().name("a").create());
		assertEquals(1, root.children().size());
	}
}
