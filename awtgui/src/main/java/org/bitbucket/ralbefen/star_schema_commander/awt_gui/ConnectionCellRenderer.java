/*
 * Renders each database connection in a Swing list as a label holding only its name; the one label
 * is reused for every cell, and selection and focus change nothing.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;

public class ConnectionCellRenderer extends JLabel implements ListCellRenderer<DatabaseConnection> {

	@Override
	public Component getListCellRendererComponent(JList<? extends DatabaseConnection> list, DatabaseConnection value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.name());
		return this;
	}
}
