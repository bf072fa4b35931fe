/*
 * Holds a dimension's logical name, its source table and its columns. The constructor is
 * package-private, and nothing here changes the three values after construction.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

import java.util.List;

/**
 * A dimension: a logical name over the columns of one table.
 */
public class Dimension {
	private final String logicalName;
	private final QualifiedTable table;
	private final List<DatabaseColumn> columns;

	Dimension(String logicalName, QualifiedTable table, List<DatabaseColumn> columns) {
		this.logicalName = logicalName;
		this.table = table;
		this.columns = columns;
	}

	public String name() {
		return logicalName;
	}

	public QualifiedTable table() {
		return table;
	}

	public List<DatabaseColumn> columns() {
		return columns;
	}
}
