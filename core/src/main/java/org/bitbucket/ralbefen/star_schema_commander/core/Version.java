package org.bitbucket.ralbefen.star_schema_commander.core;

public class Version {
	/**
	 * Profile.create writes this value into profile.json.
	 */
	public static final String CURRENT_VERSION = "ssc.1.2";

	// description of a profile.  Json serialized.
	private final String version;

	Version(String version) {
		this.version = version;
	}

	public String version() {
		return version;
	}
}
