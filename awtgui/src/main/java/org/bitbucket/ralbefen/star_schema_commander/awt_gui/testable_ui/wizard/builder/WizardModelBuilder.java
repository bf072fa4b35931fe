/*
 * Fluent builders for a wizard's states and transitions. Creating a state binds it to its screen.
 * Creating a transition adds it to its source state's map at once, so both states must exist first
 * and the order of creation sets the order of the buttons. create only wraps the chosen initial
 * state.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.builder;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.StateTransitionHandler;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardState;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateModel;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;

public class WizardModelBuilder
{
	/**
	 * Stays null until initial is called; create then yields a model with no initial state.
	 */
	private WizardState<?, ?> initial;

	public <M, C extends WizardStateUIComponent<M>> StateBuilder<M, C> newState(M model, C component)
	{
		return new StateBuilder<M, C>(model, component);
	}

	public <FM, FC extends WizardStateUIComponent<FM>, TM, TC extends WizardStateUIComponent<TM>> TransitionBuilder<FM, FC, TM, TC> newTransition(WizardState<FM, FC> from, WizardState<TM, TC> to)
	{
		return new TransitionBuilder<FM, FC, TM, TC>(from, to);
	}

	public void initial(WizardState<?, ?> state)
	{
		initial = state;
	}

	public WizardStateModel create()
	{
		return new WizardStateModel(initial);
	}

	public static class StateBuilder<M, C extends WizardStateUIComponent<M>>
	{
		private final M model;
		private final C component;
		private String id;

		StateBuilder(M model, C component)
		{
			this.model = model;
			this.component = component;
		}

		public StateBuilder<M, C> id(String id)
		{
			this.id = id;

			return this;
		}

		/**
		 * Each call makes a new state and rebinds the same component to it; id stays null unless
		 * set.
		 */
		public WizardState<M, C> create()
		{
			return new WizardState<M, C>(id, model, component);
		}
	}

	public static class TransitionBuilder<FM, FC extends WizardStateUIComponent<FM>, TM, TC extends WizardStateUIComponent<TM>>
	{
		private final WizardState<FM, FC> from;
		private final WizardState<TM, TC> to;
		private String id;
		private String logicalName;
		private StateTransitionHandler<FM, FC, TM, TC> handler;

		TransitionBuilder(WizardState<FM, FC> from, WizardState<TM, TC> to)
		{
			this.from = from;
			this.to = to;
		}

		public TransitionBuilder<FM, FC, TM, TC> id(String id)
		{
			this.id = id;

			return this;
		}

		public TransitionBuilder<FM, FC, TM, TC> logicalName(String logicalName)
		{
			this.logicalName = logicalName;

			return this;
		}

		public TransitionBuilder<FM, FC, TM, TC> handler(StateTransitionHandler<FM, FC, TM, TC> handler)
		{
			this.handler = handler;

			return this;
		}

		/**
		 * A repeated id in the same source state replaces the earlier transition in its map.
		 * handler may stay null, and fire then just shows the target.
		 */
		public WizardStateTransition<FM, FC, TM, TC> create()
		{
			return new WizardStateTransition<FM, FC, TM, TC>(id, logicalName, from, to, handler);
		}
	}
}
