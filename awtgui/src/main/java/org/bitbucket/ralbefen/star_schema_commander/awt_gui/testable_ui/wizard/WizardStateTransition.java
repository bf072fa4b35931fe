package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

/**
 * A transition between two states, shown as a button titled with its logical name. Its handler,
 * if any, runs before the target state is shown.
 */
public class WizardStateTransition<FM, FC extends WizardStateUIComponent<FM>, TM, TC extends WizardStateUIComponent<TM>>
{
	private final String id;
	private final String logicalName;
	private final WizardState<FM, FC> from;
	private final WizardState<TM, TC> to;
	private final StateTransitionHandler<FM, FC, TM, TC> handler;
	private volatile boolean enabled = true;
	private volatile Runnable enableListener;

	public WizardStateTransition(String id, String logicalName, WizardState<FM, FC> from, WizardState<TM, TC> to, StateTransitionHandler<FM, FC, TM, TC> handler)
	{
		this.id = id;
		this.logicalName = logicalName;
		this.from = from;
		this.to = to;
		this.handler = handler;

		from.transitionMap().put(id, this);
	}

	public String id()
	{
		return id;
	}

	public String logicalName()
	{
		return logicalName;
	}

	public WizardState<FM, FC> from()
	{
		return from;
	}

	public WizardState<TM, TC> to()
	{
		return to;
	}

	public StateTransitionHandler<FM, FC, TM, TC> handler()
	{
		return handler;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void enable(boolean enabled)
	{
		this.enabled = enabled;

		Runnable listener = enableListener;

		if (listener != null)
		{
			listener.run();
		}
	}

	/**
	 * Runs on every enable call, on the caller's thread.
	 */
	public void enableListener(Runnable listener)
	{
		enableListener = listener;
	}
}
