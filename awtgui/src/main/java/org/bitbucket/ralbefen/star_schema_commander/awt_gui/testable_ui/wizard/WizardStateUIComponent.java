/*
 * Base for a wizard state's screen; it learns its state from WizardState's constructor, so build
 * can reach the state's model and transitions.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;

/**
 * The screen of one wizard state.
 */
public abstract class WizardStateUIComponent<M> extends AbstractUIComponent
{
	private WizardState<M, ? extends WizardStateUIComponent<M>> state;

	public WizardState<M, ? extends WizardStateUIComponent<M>> state()
	{
		return state;
	}

	void state(WizardState<M, ? extends WizardStateUIComponent<M>> state)
	{
		this.state = state;
	}
}
