package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

/**
 * The base of each wizard: the states and transitions that a UIWizardFrame walks through.
 */
public class UIWizard
{
	private final WizardStateModel model;

	public UIWizard(WizardStateModel model)
	{
		this.model = model;
	}

	public WizardStateModel model()
	{
		return model;
	}
}
