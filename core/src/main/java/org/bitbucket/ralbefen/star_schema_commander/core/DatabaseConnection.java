/*
 * Holds one connection's settings and opens JDBC connections from them. open loads the driver
 * class, then asks DriverManager with the URL and credentials. tables reads the schema's table
 * list through metadata. persist, prepare and validate handle the connections directory on disk.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named JDBC connection. Each one is saved as one descriptor file in the profile's connections
 * directory.
 */
public class DatabaseConnection {
	private final String name;
	private final String url;
	private final String driverClass;
	/**
	 * The schema whose tables are read through the connection's metadata.
	 */
	private final String schema;
	private final String username;
	private final String password;

	public DatabaseConnection(String name, String url, String driverClass, String schema, String username, String password) {
		this.name = name;
		this.url = url;
		this.driverClass = driverClass;
		this.schema = schema;
		this.username = username;
		this.password = password;
	}

	public String name() {
		return name;
	}

	public String url() {
		return url;
	}

	public String schema() {
		return schema;
	}

	public Connection open() throws SQLException {
		try {
			// Loading the class lets an older driver register itself. A missing class is turned
			// into an SQLException that names it, so callers handle a single exception type.
			Class.forName(driverClass);
		} catch (ClassNotFoundException e) {
			throw new SQLException("Driver not found [" + driverClass + "]", e);
		}

		return DriverManager.getConnection(url, username, password);
	}

	/**
	 * The tables of this connection's schema, read through its metadata.
	 */
	public List<QualifiedTable> tables() throws SQLException {
		List<QualifiedTable> tables = new ArrayList<QualifiedTable>();

		// Resources close in reverse order, the result set before the connection. With a null
		// table pattern, every table in the schema is listed, and only type "TABLE", so views are
		// left out.
		try (Connection con = open(); ResultSet rs = con.getMetaData().getTables(null, schema, null, new String[] {"TABLE"})) {
			while (rs.next()) {
				// Each entry takes this connection's schema field, not the schema column of the
				// row.
				tables.add(new QualifiedTable(schema, rs.getString("TABLE_NAME")));
			}
		}

		return tables;
	}

	void persist(File connectionsDir) throws IOException {
		// The file is the connection name plus ".json", so "warehouse" becomes warehouse.json, and
		// saving under an existing name replaces that file.
		Profile.saveToJson(new File(connectionsDir, name + ".json"), this);
	}

	static void prepare(Profile profile) {
		// mkdirs leaves an existing directory alone.
		profile.profileDir("connections").mkdirs();
	}

	static void validate(File connectionsDir) {
		// Fails when the directory is absent or is a plain file.
		if (!connectionsDir.isDirectory()) {
			throw new IllegalStateException("Missing connections directory [" + connectionsDir + "]");
		}
	}
}
