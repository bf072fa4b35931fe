/*
 * Integer state identifiers for the navigation panel; one is defined here.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

public interface UIStates {
	int NAV_PANEL_REPORTING_AREAS_VISIBLE = 0;
}
