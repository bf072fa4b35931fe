package org.bitbucket.ralbefen.star_schema_commander.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A fact table: its columns, its keys (key name to the names of its columns) and its measures
 * (logical name to column name). Facts are read from the reporting area's saved files.
 */
public class Fact {
	private String name;
	private List<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();
	private Map<String, List<String>> keys = new TreeMap<String, List<String>>();
	private Map<String, String> measures = new TreeMap<String, String>();

	public String name() {
		return name;
	}

	public Map<String, DatabaseColumn> columns() {
		Map<String, DatabaseColumn> map = new LinkedHashMap<String, DatabaseColumn>();

		for (DatabaseColumn col : columns) {
			map.put(col.name(), col);
		}

		return map;
	}

	/**
	 * The names of the keys that the column belongs to.
	 */
	public List<String> keys(DatabaseColumn column) {
		List<String> names = new ArrayList<String>();

		for (Map.Entry<String, List<String>> key : keys.entrySet()) {
			if (key.getValue().contains(column.name())) {
				names.add(key.getKey());
			}
		}

		return names;
	}

	public Map<String, String> measures() {
		return measures;
	}

	public void addMeasures(Map<String, DatabaseColumn> logicalNames) {
		for (Map.Entry<String, DatabaseColumn> measure : logicalNames.entrySet()) {
			measures.put(measure.getKey(), measure.getValue().name());
		}
	}
}
