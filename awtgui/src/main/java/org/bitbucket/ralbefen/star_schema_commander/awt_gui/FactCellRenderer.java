/*
 * Draws each fact in a Swing list as this single reused label set to the fact's name, without
 * marking selection or focus.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.bitbucket.ralbefen.star_schema_commander.core.Fact;

public class FactCellRenderer extends JLabel implements ListCellRenderer<Fact> {

	@Override
	public Component getListCellRendererComponent(JList<? extends Fact> list, Fact value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.name());
		return this;
	}
}
