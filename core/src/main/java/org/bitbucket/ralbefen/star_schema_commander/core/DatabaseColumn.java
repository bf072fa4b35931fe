/*
 * Holds a column's name and type name, read from JDBC metadata or from a saved file.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

public class DatabaseColumn {
	private final String name;
	private final String type;

	public DatabaseColumn(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String name() {
		return name;
	}

	public String type() {
		return type;
	}
}
