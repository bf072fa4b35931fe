/*
 * Holds the state a UIWizardFrame shows first; null when the builder's initial was never set.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

public class WizardStateModel
{
	private final WizardState<?, ?> initial;

	public WizardStateModel(WizardState<?, ?> initial)
	{
		this.initial = initial;
	}

	public WizardState<?, ?> initial()
	{
		return initial;
	}
}
