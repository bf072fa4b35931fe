/*
 * Holds the connection to read from and each table's dimension name, filled by the wizard's done
 * transition.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions;

import java.util.HashMap;
import java.util.Map;

import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.QualifiedTable;

public class ImportSpecification {
	/**
	 * The map is returned live, so callers fill it in place.
	 */
	private Map<QualifiedTable, String> tableMap = new HashMap<>();
	private DatabaseConnection databaseConnection;
	
	public Map<QualifiedTable, String> tableMap()
	{
		return tableMap;
	}

	public DatabaseConnection databaseConnection() {
		return databaseConnection;
	}

	public void databaseConnection(DatabaseConnection databaseConnection) {
		this.databaseConnection = databaseConnection;
	}
}
