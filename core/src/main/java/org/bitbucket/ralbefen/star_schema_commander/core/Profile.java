/*
 * Represents a profile directory that holds a profile.json version descriptor and two
 * subdirectories, connections and reportingAreas. create() makes a new directory and writes the
 * descriptor. The constructor then reads the descriptor, ensures both subdirectories exist, builds
 * the default reporting area and validates the layout. Connections live in one name-keyed map. The
 * map is filled lazily from the JSON files on first access and also by the connection builders.
 * persist() writes the connections and the default area back to disk.
 */
package org.bitbucket.ralbefen.star_schema_commander.core;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;

public class Profile implements IProfile {
	private final File root;
	private final File reportingAreas;
	private final File connections;

	private final Version version;

	private final Map<String, DatabaseConnection> connectionList = new HashMap<String, DatabaseConnection>();
	/**
	 * This is set before the directory scan starts, so the addDatabaseConnection calls made during
	 * the scan do not trigger a second load.
	 */
	private boolean connectionsLoaded;

	private final ReportingArea defaultReportingArea;

	/**
	 * root must exist and contain a readable profile.json. Otherwise the constructor throws
	 * IllegalArgumentException or IllegalStateException, respectively.
	 */
	public Profile(File root) {
		this.root = root;

		if (!root.exists()) {
			throw new IllegalArgumentException("Profile path does not exist [" + root + "]");
		}

		try {
			version = loadFromJson(new File(root, "profile.json"), Version.class);
		} catch (IOException e) {
			throw new IllegalStateException("Error loading profile descriptor");
		}

		connections = new File(root, "connections");
		// The result of mkdir is ignored, and an existing directory is left as it is.
		connections.mkdir();
		reportingAreas = new File(root, "reportingAreas");
		reportingAreas.mkdir();

		defaultReportingArea = new ReportingArea.ReportingAreaBuilder(this, null).name("[default]").create();

		initialize();

		// Validation runs last, after both subdirectories have been created, so a newly created
		// profile passes the directory check.
		validate(root);
	}

	void initialize() {
		defaultReportingArea.initialize();

		DatabaseConnection.prepare(this);
	}

	public File getProfileDirectory() {
		return root;
	}

	/**
	 * Throws IllegalStateException if profile.json is missing or if root contains any subdirectory
	 * other than connections and reportingAreas. Plain files in root are not checked here.
	 */
	public static void validate(File root) {
		// verify that the profile json exists.  If not, not a valid directory
		if (!new File(root, "profile.json").exists()) {
			throw new IllegalStateException("Missing profile json");
		}

		// Only the keys are consulted, as the set of allowed subdirectory names.
		Map<String, String> dirs = new HashMap<String, String>();

		// now validate that all the sub directories are valid for this directory location
		dirs.put("connections", "connections");
		dirs.put("reportingAreas", "reportingAreas");

		validateDir(root, dirs);

		// validate the database connection area
		DatabaseConnection.validate(new File(root, "connections"));
	}

	private static void validateDir(File root, final Map<String, String> dirs) {
		// listFiles serves only to walk the entries. The filter throws on an unexpected directory
		// and rejects everything else, so the returned array is discarded.
		root.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				if (pathname.isDirectory() && !dirs.containsKey(pathname.getName())) {
					throw new IllegalStateException("Directory not part of Star(schema) Commander profile: [" + pathname.getName() + "]");
				}

				return false;
			}
		});
	}

	/**
	 * Throws IllegalStateException if path already exists. forceMkdir also creates any missing
	 * parent directories.
	 */
	public static Profile create(File path) throws IOException {
		// the directory must not exist yet; it is created here
		if (path.exists()) {
			throw new IllegalStateException("Path already exists [" + path + "]");
		}

		FileUtils.forceMkdir(path);

		// Uses the same dash naming policy as loadFromJson and saveToJson, so the keys written
		// here match the keys read back.
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();

		FileUtils.writeStringToFile(new File(path, "profile.json"), gson.toJson(new Version(Version.CURRENT_VERSION)));

		return new Profile(path);
	}

	public SqlServerConnectionBuilder newSqlServerConnection() {
		return new SqlServerConnectionBuilder(this);
	}

	public H2ConnectionBuilder newH2Connection() {
		return new H2ConnectionBuilder(this);
	}

	public ReportingArea defaultReportingArea() {
		return defaultReportingArea;
	}

	synchronized DatabaseConnection addDatabaseConnection(DatabaseConnection con) {
		// Saved connections are loaded first, so a new one is checked against them too.
		connections();

		// Names are unique keys. A duplicate throws before the put, leaving the map unchanged.
		if (connectionList.containsKey(con.name())) {
			throw new IllegalArgumentException("Duplicate connection name [" + con.name() + "]");
		}

		connectionList.put(con.name(), con);

		return con;
	}

	/**
	 * Writes each registered connection into the connections directory, then the default reporting
	 * area. An IOException from any connection stops the remaining writes.
	 */
	public synchronized void persist() throws IOException {
		for (DatabaseConnection conn : connectionList.values()) {
			conn.persist(connections);
		}

		defaultReportingArea.persist();
	}

	public Map<String, DatabaseConnection> connections() {
		// Lazy load, once, on the first call. The filter registers each file as a side effect.
		// Unreadable files are printed and skipped, but a duplicate name throws out of this call.
		if (!connectionsLoaded) {
			connectionsLoaded = true;
			connections.listFiles(new DatabaseConnectionFileFilter());
		}

		// Returns a read-only view of the live map, so connections added later show through to
		// callers.
		return Collections.unmodifiableMap(connectionList);
	}

	/**
	 * Reads the whole file into a string and maps the dash-named JSON keys onto the fields of cls.
	 * Read errors surface as IOException.
	 */
	static <T> T loadFromJson(File pathname, Class<T> cls) throws IOException {
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).create();

		String json = FileUtils.readFileToString(pathname);

		return gson.fromJson(json, cls);
	}

	static void saveToJson(File pathname, Object value) throws IOException {
		// Output is pretty-printed, and HTML escaping is off so that characters such as = and & in
		// values such as JDBC URLs are written as they are.
		Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_DASHES).setPrettyPrinting().disableHtmlEscaping().create();

		FileUtils.writeStringToFile(pathname, gson.toJson(value));
	}

	/**
	 * Resolves name directly under the profile root; the directory is not created.
	 */
	File profileDir(String name) {
		return new File(root, name);
	}

	/**
	 * Used only for its side effect: each file is parsed and registered, and accept returns false
	 * in every case, so listFiles collects nothing.
	 */
	private class DatabaseConnectionFileFilter implements FileFilter {
		public boolean accept(File pathname) {
			try {
				DatabaseConnection con = loadFromJson(pathname, DatabaseConnection.class);

				// store by name
				addDatabaseConnection(con);
			} catch (IOException exc) {
				System.out.println("Bad connection found in profile: " + pathname.getName());

				exc.printStackTrace(System.out);
			}

			return false;
		}
	}
}
