package org.bitbucket.ralbefen.star_schema_commander.core;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A node in the profile's tree of reporting areas. An area is saved as a directory under the
 * profile's reportingAreas directory (the default area is that directory itself): each child area
 * is a subdirectory, each dimension a NAME.dimension.json file and each fact a NAME.fact.json
 * file.
 */
public class ReportingArea {
	private static final String DIMENSION_SUFFIX = ".dimension.json";
	private static final String FACT_SUFFIX = ".fact.json";

	private final Profile profile;
	private final ReportingArea parent;
	private final String name;

	private final Map<String, ReportingArea> children = Collections.synchronizedMap(new TreeMap<String, ReportingArea>());
	private final Map<String, Dimension> dimensions = Collections.synchronizedMap(new TreeMap<String, Dimension>());
	private final Map<String, Fact> facts = Collections.synchronizedMap(new TreeMap<String, Fact>());

	private ReportingArea(Profile profile, ReportingArea parent, String name) {
		this.profile = profile;
		this.parent = parent;
		this.name = name;
	}

	public String name() {
		return name;
	}

	/**
	 * The names from the default area down to this one, joined with dots.
	 */
	public String qualifiedName() {
		return parent == null ? name : parent.qualifiedName() + "." + name;
	}

	public ReportingArea parent() {
		return parent;
	}

	public Map<String, ReportingArea> children() {
		return children;
	}

	public Map<String, Dimension> dimensions() {
		return dimensions;
	}

	public Map<String, Fact> facts() {
		return facts;
	}

	/**
	 * This area and every area below it, by qualified name.
	 */
	public Map<String, ReportingArea> reportingAreas() {
		Map<String, ReportingArea> all = new TreeMap<String, ReportingArea>();

		addTo(all);

		return all;
	}

	private void addTo(Map<String, ReportingArea> all) {
		all.put(qualifiedName(), this);

		for (ReportingArea child : children().values().toArray(new ReportingArea[0])) {
			child.addTo(all);
		}
	}

	public ReportingAreaBuilder newReportingArea() {
		return new ReportingAreaBuilder(profile, this);
	}

	/**
	 * Reads the table's columns through the connection's metadata and adds them to this area as a
	 * dimension named logicalName.
	 */
	public Dimension loadDimensionFromMetaData(DatabaseConnection connection, String schema, String table, String logicalName) throws SQLException {
		List<DatabaseColumn> columns = new ArrayList<DatabaseColumn>();

		try (Connection con = connection.open(); ResultSet rs = con.getMetaData().getColumns(null, schema, table, null)) {
			while (rs.next()) {
				columns.add(new DatabaseColumn(rs.getString("COLUMN_NAME"), rs.getString("TYPE_NAME")));
			}
		}

		if (columns.isEmpty()) {
			throw new IllegalArgumentException("Table not found [" + schema + "." + table + "]");
		}

		Dimension dimension = new Dimension(logicalName, new QualifiedTable(schema, table), columns);

		dimensions.put(logicalName, dimension);

		return dimension;
	}

	private File directory() {
		return parent == null ? profile.profileDir("reportingAreas") : new File(parent.directory(), name);
	}

	/**
	 * Loads the saved child areas, dimensions and facts of this area and of every area below it.
	 */
	void initialize() {
		File[] files = directory().listFiles();

		if (files == null) {
			return;
		}

		Arrays.sort(files);

		try {
			for (File file : files) {
				String fileName = file.getName();

				if (file.isDirectory()) {
					newReportingArea().name(fileName).create().initialize();
				} else if (fileName.endsWith(DIMENSION_SUFFIX)) {
					Dimension dimension = Profile.loadFromJson(file, Dimension.class);
					dimensions.put(dimension.name(), dimension);
				} else if (fileName.endsWith(FACT_SUFFIX)) {
					Fact fact = Profile.loadFromJson(file, Fact.class);
					facts.put(fact.name(), fact);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Error loading reporting area [" + qualifiedName() + "]", e);
		}
	}

	/**
	 * Saves this area and every area below it.
	 */
	void persist() throws IOException {
		File dir = directory();

		dir.mkdirs();

		for (Dimension dimension : dimensions.values().toArray(new Dimension[0])) {
			Profile.saveToJson(new File(dir, dimension.name() + DIMENSION_SUFFIX), dimension);
		}

		for (Fact fact : facts.values().toArray(new Fact[0])) {
			Profile.saveToJson(new File(dir, fact.name() + FACT_SUFFIX), fact);
		}

		for (ReportingArea child : children.values().toArray(new ReportingArea[0])) {
			child.persist();
		}
	}

	public static class ReportingAreaBuilder {
		private final Profile profile;
		private final ReportingArea parent;

		private String name;

		public ReportingAreaBuilder(Profile profile, ReportingArea parent) {
			this.profile = profile;
			this.parent = parent;
		}

		public ReportingAreaBuilder name(String name) {
			this.name = name;

			return this;
		}

		/**
		 * A name is required, and unique among its parent's children.
		 */
		public ReportingArea create() {
			if (name == null || name.trim().equals("")) {
				throw new IllegalStateException("Reporting area requires a name");
			}

			ReportingArea area = new ReportingArea(profile, parent, name);

			if (parent != null && parent.children.putIfAbsent(name, area) != null) {
				throw new IllegalArgumentException("Duplicate reporting area name [" + name + "]");
			}

			return area;
		}
	}
}
