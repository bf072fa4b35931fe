/*
 * Builds an H2 DatabaseConnection for a Profile. The name is set fluently, and create() falls back
 * to a new temporary file as the database location. It then registers the connection with the
 * profile under its name.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

import java.io.File;
import java.io.IOException;

public class H2ConnectionBuilder {
	private final Profile profile;

	private String name;
	private File path;

	public H2ConnectionBuilder(Profile profile) {
		this.profile = profile;
	}

	public H2ConnectionBuilder name(String name) {
		this.name = name;

		return this;
	}

	public DatabaseConnection create() {
		if (path == null) {
			try {
				// The chosen file is kept in path, so a second create() on the same builder points
				// at the same database file.
				path = File.createTempFile("H2H", "2H2");
			} catch (IOException e) {
				throw new IllegalArgumentException(e);
			}
		}

		DatabaseConnection dbo = new DatabaseConnection(name, "jdbc:h2:" + path.getAbsolutePath(), "org.h2.Driver",
				"PUBLIC", null, null);

		// Registration throws IllegalArgumentException if the name is already used, including by a
		// connection saved in the profile's connections directory.
		return profile.addDatabaseConnection(dbo);
	}
}
