/*
 * Plain mutable holder for a fact, the ordered columns to map, a string-keyed column map and a
 * current position.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseColumn;
import org.bitbucket.ralbefen.star_schema_commander.core.Fact;

class ColumnsSpec
{
	Fact fact;
	List<DatabaseColumn> columnsToMap = new ArrayList<DatabaseColumn>();
	Map<String, DatabaseColumn> columnLogicalNames = new HashMap<String, DatabaseColumn>();
	/**
	 * Zero-based position into columnsToMap, which readers index directly.
	 */
	int index = 0;
}
