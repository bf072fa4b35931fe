/*
 * Collects SQL Server connection settings fluently. create() turns them into a jTDS JDBC URL with
 * the jTDS driver class and the dbo schema, then registers the result with the profile. Only the
 * name and server name are required. The port, database, instance and domain are appended to the
 * URL only when they differ from their defaults.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

public class SqlServerConnectionBuilder {
	private final Profile profile;

	private String name;
	private String instanceName;
	private String serverName;
	/**
	 * This is the default port, and it is left out of the URL while unchanged.
	 */
	private int port = 1433;
	private String username;
	private String password;
	private String database;
	private String domain;

	public SqlServerConnectionBuilder(Profile profile) {
		this.profile = profile;
	}

	public SqlServerConnectionBuilder database(String d) {
		database = d;

		return this;
	}

	public SqlServerConnectionBuilder name(String n) {
		name = n;

		return this;
	}

	public SqlServerConnectionBuilder serverName(String server) {
		this.serverName = server;

		return this;
	}

	public SqlServerConnectionBuilder instanceName(String ins) {
		this.instanceName = ins;

		return this;
	}

	public SqlServerConnectionBuilder port(int p) {
		this.port = p;

		return this;
	}

	public SqlServerConnectionBuilder domain(String d) {
		domain = d;

		return this;
	}

	public SqlServerConnectionBuilder username(String user) {
		username = user;

		return this;
	}

	public SqlServerConnectionBuilder password(String pass) {
		password = pass;

		return this;
	}

	public DatabaseConnection create() {
		// A null, empty or whitespace-only name is rejected before any URL is built.
		if (name == null || name.trim().equals(""))
		{
			throw new IllegalStateException("Connection requires a name");
		}

		if (serverName == null)
		{
			throw new IllegalStateException("Sql Connection requires a server name");
		}

		DatabaseConnection dbo =
			new DatabaseConnection(name, "jdbc:jtds:sqlserver://" + serverName + (port != 1433 ? ":" + port : "") + (database != null ? "/" + database : "") + (instanceName != null ? ";instance=" + instanceName : "") + (domain == null ? "" : ";useNTLMv2=true;domain=" + domain), "net.sourceforge.jtds.jdbc.Driver", "dbo", username, password);
		
		// Throws IllegalArgumentException if the profile already has a connection with this name.
		return profile.addDatabaseConnection(dbo);
	}
}
