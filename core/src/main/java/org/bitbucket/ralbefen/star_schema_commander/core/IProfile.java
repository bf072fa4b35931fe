package org.bitbucket.ralbefen.star_schema_commander.core;

import java.util.Map;

/**
 * What the user interface reads of a profile.
 */
public interface IProfile {
	ReportingArea defaultReportingArea();

	Map<String, DatabaseConnection> connections();
}
