/*
 * Builds the fact measures wizard as three states: a column selection screen, a naming screen that
 * loops on itself, and an end state. The selected columns flow through a shared Reference to a
 * ColumnsSpec. The first transition creates the spec, and each Next records the current page's
 * name and advances the index. Done records the last name, adds all recorded measures to the fact
 * and persists the profile.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures;

import java.util.ArrayList;
import java.util.List;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.StarCommanderUI;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.StateTransitionHandler;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.UIWizard;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardState;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateModel;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.builder.WizardModelBuilder;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.Reference;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseColumn;
import org.bitbucket.ralbefen.star_schema_commander.core.Fact;

/**
 * Picks a fact's non-key columns, then names each one as a measure of the fact.
 */
public class FactMeasuresModelWizard extends UIWizard {
	public FactMeasuresModelWizard(StarCommanderUI commander, Fact fact) {
		super(createModel(commander, fact));
	}

	private static WizardStateModel createModel(final StarCommanderUI commander, final Fact fact) {
		WizardModelBuilder wizardModelBuilder = new WizardModelBuilder();

		WizardState<List<DatabaseColumn>, SelectColumnsUIComponent> selectColumns = wizardModelBuilder.newState(new ArrayList<DatabaseColumn>(), new SelectColumnsUIComponent(fact)).id("SelectColumns").create();
		WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> processColumns = wizardModelBuilder.newState(new Reference<ColumnsSpec>(), new ProcessColumnsUIComponent()).id("ProcessColumns").create();
		// Done shares the naming state's Reference and has no transitions, so UIWizardFrame closes
		// the dialog on reaching it instead of showing its screen.
		WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> done = wizardModelBuilder.newState(processColumns.model(), new ProcessColumnsUIComponent()).id("Done").create();

		// Each press creates a new spec, copies the selection state's list into columnsToMap and
		// stores the spec in the Reference that the naming states share.
		wizardModelBuilder.newTransition(selectColumns, processColumns).id("logical").logicalName("Logical Names").handler(new StateTransitionHandler<List<DatabaseColumn>, SelectColumnsUIComponent, Reference<ColumnsSpec>, ProcessColumnsUIComponent>() {
			@Override
			public void transition(WizardState<List<DatabaseColumn>, SelectColumnsUIComponent> from, WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> to, WizardStateTransition<List<DatabaseColumn>, SelectColumnsUIComponent, Reference<ColumnsSpec>, ProcessColumnsUIComponent> transition) {
				ColumnsSpec spec = new ColumnsSpec();
				spec.fact = fact;
				spec.columnsToMap.addAll(from.model());

				to.model().setReference(spec);
			}
		}).create();

		// A self-loop: the handler records the name and advances the index, then UIWizardFrame
		// rebuilds the naming screen over the same Reference.
		wizardModelBuilder.newTransition(processColumns, processColumns).id("next").logicalName("Next").handler(new StateTransitionHandler<Reference<ColumnsSpec>, ProcessColumnsUIComponent, Reference<ColumnsSpec>, ProcessColumnsUIComponent>() {
			@Override
			public void transition(WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> from, WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> to, WizardStateTransition<Reference<ColumnsSpec>, ProcessColumnsUIComponent, Reference<ColumnsSpec>, ProcessColumnsUIComponent> transition) {
				ColumnsSpec spec = recordLogicalName(from);

				spec.index++;
			}
		}).create();

		// If addMeasures or persistProfile throws, UIWizardFrame shows the message and stays on
		// the naming page; the names recorded so far remain in the spec.
		wizardModelBuilder.newTransition(processColumns, done).id("done").logicalName("Done").handler(new StateTransitionHandler<Reference<ColumnsSpec>, ProcessColumnsUIComponent, Reference<ColumnsSpec>, ProcessColumnsUIComponent>() {
			@Override
			public void transition(WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> from, WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> to, WizardStateTransition<Reference<ColumnsSpec>, ProcessColumnsUIComponent, Reference<ColumnsSpec>, ProcessColumnsUIComponent> transition) throws Exception {
				ColumnsSpec spec = recordLogicalName(from);

				spec.fact.addMeasures(spec.columnLogicalNames);
				// Saves the profile, then refreshes every panel of the main window through
				// runOnEventThread.
				commander.persistProfile();
			}
		}).create();

		wizardModelBuilder.initial(selectColumns);

		return wizardModelBuilder.create();
	}

	/**
	 * Keeps the current page's logical name for its column.
	 */
	private static ColumnsSpec recordLogicalName(WizardState<Reference<ColumnsSpec>, ProcessColumnsUIComponent> page) {
		ColumnsSpec spec = page.model().getReference();

		// Keyed by logical name: two pages given the same name leave only the later column.
		spec.columnLogicalNames.put(page.component().getModel(ProcessColumnsUIComponent.MOD_LOGICAL_NAME), page.component().getModel(ProcessColumnsUIComponent.MOD_DBC));

		return spec;
	}
}
