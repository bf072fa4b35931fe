/*
 * Static holders for the shown profile and the selected reporting area. They are volatile so any
 * thread reads the latest value, they stay null until set, and only this package can set them.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import org.bitbucket.ralbefen.star_schema_commander.core.IProfile;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

/**
 * The profile shown and the reporting area selected, as StarCommanderUI sets them.
 */
public class UIHub
{
	private static volatile IProfile profile;
	private static volatile ReportingArea selectedReportingArea;

	public static IProfile profile()
	{
		return profile;
	}

	static void profile(IProfile p)
	{
		profile = p;
	}

	public static ReportingArea selectedReportingArea()
	{
		return selectedReportingArea;
	}

	static void selectedReportingArea(ReportingArea area)
	{
		selectedReportingArea = area;
	}
}
