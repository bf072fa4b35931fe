/*
 * Shows each dimension in a Swing list by its name, reusing this one label for every cell;
 * selection and focus leave its look unchanged.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.bitbucket.ralbefen.star_schema_commander.core.Dimension;

public class DimensionCellRenderer extends JLabel implements ListCellRenderer<Dimension> {

	@Override
	public Component getListCellRendererComponent(JList<? extends Dimension> list, Dimension value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.name());
		return this;
	}
}
