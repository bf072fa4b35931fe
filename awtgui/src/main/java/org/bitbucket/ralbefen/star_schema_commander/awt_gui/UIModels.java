/*
 * Integer model identifiers for UI panels, each panel's identifiers starting in its own block of a
 * thousand.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

public interface UIModels {
	int NAV_PANEL_CONNECTION_LIST = 0;
	int NAV_PANEL_REPORTING_AREA_LIST = 1;
	
	// breadcrumbs go here
	public static int BREADCRUMB_PANEL_GRAPH = 1000;
	
	public static int FACT_PANEL_FACT_LIST = 2000;
	
	public static int DIMENSION_PANEL_DIMENSION_LIST = 3000;
}
