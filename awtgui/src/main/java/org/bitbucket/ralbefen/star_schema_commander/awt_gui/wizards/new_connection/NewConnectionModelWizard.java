/*
 * Builds the new-connection wizard as two states, the settings form and a done screen, both backed
 * by one SQL Server connection builder wrapper taken from the commander's profile. Only the
 * "create" transition links them. It copies the form's fields into that wrapper in turn, asks the
 * wrapper to create the connection and then saves the profile.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.new_connection;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.StarCommanderUI;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.StateTransitionHandler;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.UIWizard;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardState;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateModel;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.builder.WizardModelBuilder;

import static org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.new_connection.NewConnectionUIComponent.*;

public class NewConnectionModelWizard extends UIWizard {
	public NewConnectionModelWizard(StarCommanderUI commander) {
		super(createModel(commander));
	}

	/**
	 * Static because its result is passed to super(...), where no instance method can yet be
	 * called.
	 */
	private static WizardStateModel createModel(final StarCommanderUI commander) {
		WizardModelBuilder wizardModelBuilder = new WizardModelBuilder();

		WizardState<SqlConnectionBuilderWrapper, NewConnectionUIComponent> settings = wizardModelBuilder.newState(new SqlServerConnectionBuilderWrapper(commander.getProfile()), new NewConnectionUIComponent()).id("NewConnection").create();
		// Passing settings.model() makes both states share the same wrapper; only the UI component
		// is separate.
		WizardState<SqlConnectionBuilderWrapper, NewConnectionUIComponent> done = wizardModelBuilder.newState(settings.model(), new NewConnectionUIComponent()).id("Done").create();

		// A refused connection leaves the wizard on its settings; the next try sets every value again.
		wizardModelBuilder.newTransition(settings, done).id("create").logicalName("Create").handler(new StateTransitionHandler<SqlConnectionBuilderWrapper, NewConnectionUIComponent, SqlConnectionBuilderWrapper, NewConnectionUIComponent>() {
			@Override
			public void transition(WizardState<SqlConnectionBuilderWrapper, NewConnectionUIComponent> from, WizardState<SqlConnectionBuilderWrapper, NewConnectionUIComponent> to, WizardStateTransition<SqlConnectionBuilderWrapper, NewConnectionUIComponent, SqlConnectionBuilderWrapper, NewConnectionUIComponent> transition) throws Exception {
				SqlConnectionBuilderWrapper wrapper = from.model();
				NewConnectionUIComponent screen = from.component();

				wrapper.connectionName(screen.getModel(MOD_CONNECTION_NAME));
				wrapper.serverName(screen.getModel(MOD_SERVER_NAME));
				// The port text is trimmed before parsing, so " 1500 " gives 1500. Empty or
				// non-numeric text throws NumberFormatException here, before create or
				// persistProfile run.
				wrapper.port(Integer.parseInt(screen.<String>getModel(MOD_PORT).trim()));
				wrapper.instanceName(screen.getModel(MOD_INSTANCE_NAME));
				wrapper.database(screen.getModel(MOD_DATABASE));
				wrapper.domain(screen.getModel(MOD_DOMAIN));
				wrapper.username(screen.getModel(MOD_USERNAME));
				wrapper.password(screen.getModel(MOD_PASSWORD));
				// Creation comes before persisting, so if create throws, the profile is not saved
				// for this attempt.
				wrapper.create();

				commander.persistProfile();
			}
		}).create();

		// The wizard opens on the settings form.
		wizardModelBuilder.initial(settings);

		return wizardModelBuilder.create();
	}
}
