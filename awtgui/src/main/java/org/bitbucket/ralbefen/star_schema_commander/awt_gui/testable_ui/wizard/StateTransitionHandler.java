/*
 * Work a transition runs before its target state is shown; an exception keeps the wizard on its
 * state.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

public interface StateTransitionHandler<FM, FC extends WizardStateUIComponent<FM>, TM, TC extends WizardStateUIComponent<TM>>
{
	void transition(WizardState<FM, FC> from, WizardState<TM, TC> to, WizardStateTransition<FM, FC, TM, TC> transition) throws Exception;
}
