/*
 * Builds the settings form the new-connection wizard reads. buildParent makes a grid of
 * LABELS.length rows, each holding a label and a field. getComponent hands the finished panel to
 * the wizard, and getModel reads a field's text back.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.new_connection;

import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;

/**
 * One field per connection setting; getModel gives a field's text by its MOD_ id. Each field is
 * named after its label.
 */
public class NewConnectionUIComponent extends WizardStateUIComponent<SqlConnectionBuilderWrapper>
{
	/**
	 * Each MOD_ value is an index into both LABELS and fields, so the constants and the label
	 * order must stay in step.
	 */
	public static final int MOD_CONNECTION_NAME = 0;
	public static final int MOD_SERVER_NAME = 1;
	public static final int MOD_PORT = 2;
	public static final int MOD_INSTANCE_NAME = 3;
	public static final int MOD_DATABASE = 4;
	public static final int MOD_DOMAIN = 5;
	public static final int MOD_USERNAME = 6;
	public static final int MOD_PASSWORD = 7;

	private static final String[] LABELS = {"Connection name", "Server name", "Port", "Instance name", "Database", "Domain", "Username", "Password"};

	private JPanel container;
	private final JTextField[] fields = new JTextField[LABELS.length];

	@Override
	protected void buildParent()
	{
		container = new JPanel(new GridLayout(LABELS.length, 2));

		for (int i = 0; i < LABELS.length; i++)
		{
			// JPasswordField extends JTextField, so the masked field fits the same array and
			// getText still returns its text.
			fields[i] = i == MOD_PASSWORD ? new JPasswordField(20) : new JTextField(20);
			fields[i].setName(LABELS[i]);

			container.add(new JLabel(LABELS[i]));
			container.add(fields[i]);
		}

		// The port field starts with "1433" rather than blank, so the port parse succeeds unless
		// the user changes it.
		fields[MOD_PORT].setText("1433");
	}

	@Override
	public <T> T getModel(int id)
	{
		// Valid ids run from 0 to 7, one per label; anything else throws.
		if (id < 0 || id >= fields.length)
		{
			throw new IllegalArgumentException();
		}

		// The cast is unchecked; a caller asking for a type other than String gets a
		// ClassCastException at its own call site.
		return (T) fields[id].getText();
	}

	@Override
	public JComponent getComponent()
	{
		// Stays null until buildParent has run.
		return container;
	}
}
