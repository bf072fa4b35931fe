/*
 * Pairs a schema with a table name. qualifiedName joins them with a dot, so PUBLIC and CUSTOMER
 * give PUBLIC.CUSTOMER.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

public class QualifiedTable {
	private final String schema;
	private final String name;

	public QualifiedTable(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	public String schema() {
		return schema;
	}

	public String name() {
		return name;
	}

	public String qualifiedName() {
		return schema + "." + name;
	}
}
