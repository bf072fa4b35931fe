/*
 * Renders each ReportingArea in a Swing list as a label with its name, returning this same label
 * for every cell.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

public class ReportingAreaCellRenderer extends JLabel implements ListCellRenderer<ReportingArea> {

	@Override
	public Component getListCellRendererComponent(JList<? extends ReportingArea> list, ReportingArea value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.name());
		// The label paints its background only when opaque, so the selection background set below
		// shows on selected cells alone.
		setOpaque(isSelected);
		setBackground(list.getSelectionBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
