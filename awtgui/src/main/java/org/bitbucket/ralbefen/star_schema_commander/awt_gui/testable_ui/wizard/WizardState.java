package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A wizard state: its model, its screen and its outgoing transitions by id. A state without
 * transitions ends the wizard.
 */
public class WizardState<M, C extends WizardStateUIComponent<M>>
{
	private final String id;
	private final M model;
	private final C component;
	private final Map<String, WizardStateTransition<M, C, ?, ?>> transitionMap = new LinkedHashMap<String, WizardStateTransition<M, C, ?, ?>>();

	public WizardState(String id, M model, C component)
	{
		this.id = id;
		this.model = model;
		this.component = component;

		component.state(this);
	}

	public String id()
	{
		return id;
	}

	public M model()
	{
		return model;
	}

	public C component()
	{
		return component;
	}

	public Map<String, WizardStateTransition<M, C, ?, ?>> transitionMap()
	{
		return transitionMap;
	}
}
