/*
 * Table model listing added columns by name and type for a Swing table.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseColumn;

/**
 * One row per column added, showing its name and type.
 */
public class DatabaseColumnTableModel extends AbstractTableModel
{
	private static final String[] HEADERS = {"Column", "Type"};

	private final List<DatabaseColumn> tableData = new ArrayList<DatabaseColumn>();

	public void addColumn(DatabaseColumn column)
	{
		tableData.add(column);
		// The new row is always last: after a third add this fires rows 2 to 2.
		fireTableRowsInserted(tableData.size() - 1, tableData.size() - 1);
	}

	public List<DatabaseColumn> tableData()
	{
		// The live list; changes made through it fire no table event.
		return tableData;
	}

	@Override
	public int getRowCount()
	{
		return tableData.size();
	}

	@Override
	public int getColumnCount()
	{
		return HEADERS.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return HEADERS[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		DatabaseColumn dbc = tableData.get(row);

		// Any column index but 0 gives the type.
		return column == 0 ? dbc.name() : dbc.type();
	}
}
