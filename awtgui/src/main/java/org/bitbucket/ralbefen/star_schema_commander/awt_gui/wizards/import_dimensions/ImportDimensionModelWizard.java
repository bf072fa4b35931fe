/*
 * Builds the state graph for a wizard that imports dimension tables. The user chooses a
 * connection, then chooses tables, then names each table's dimension one page at a time, and
 * finally runs the import and closes. Transition handlers carry data forward between the states'
 * models: they copy the chosen connection and the selected table list into the next state's
 * ReferenceMap. The "next" handler stores one name per table under a "[Table[...]]" key and
 * advances currentDimensionIndex. The "done" handler turns those entries into the
 * ImportSpecification that the import state runs from.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.import_dimensions;

import java.util.List;
import java.util.Map;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.StarCommanderUI;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.StateTransitionHandler;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.UIWizard;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardState;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateModel;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.builder.WizardModelBuilder;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.Reference;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.ReferenceMap;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseConnection;
import org.bitbucket.ralbefen.star_schema_commander.core.QualifiedTable;

public class ImportDimensionModelWizard extends UIWizard {
	public ImportDimensionModelWizard(StarCommanderUI commander) {
		super(createModel(commander));
	}
	
	/**
	 * Creates all five states before any transition, because each transition refers to both of its
	 * end states. It sets the initial state last, then builds the model.
	 */
	private static WizardStateModel createModel(StarCommanderUI commander) {
		WizardModelBuilder wizardModelBuilder = new WizardModelBuilder();
		
		// The Reference holds the single connection picked on the first page.
		WizardState<Reference<DatabaseConnection>, SelectConnectionUIComponent> selectConnection = wizardModelBuilder.newState(new Reference<DatabaseConnection>(), new SelectConnectionUIComponent()).id("SelectConnection").create();
		WizardState<ReferenceMap, SelectDimensionsUIComponent> selectDims = wizardModelBuilder.newState(new ReferenceMap(), new SelectDimensionsUIComponent()).id("SelectDimensions").create();
		WizardState<ReferenceMap, ProcessDimensionsUIComponent> processDims = wizardModelBuilder.newState(new ReferenceMap(), new ProcessDimensionsUIComponent()).id("ProcessDimensions").create();
		WizardState<ImportSpecification, ImportDimensionsUIComponent> importDims = wizardModelBuilder.newState(new ImportSpecification(), new ImportDimensionsUIComponent()).id("ImportDimensions").create();
		// The closing state reuses the import component type with a fresh, empty
		// ImportSpecification.
		WizardState<ImportSpecification, ImportDimensionsUIComponent> done = wizardModelBuilder.newState(new ImportSpecification(), new ImportDimensionsUIComponent()).id("Done").create();
		
		wizardModelBuilder.newTransition(selectConnection, selectDims).id("dims").logicalName("Select Dimensions").handler(new StateTransitionHandler<Reference<DatabaseConnection>, SelectConnectionUIComponent, ReferenceMap, SelectDimensionsUIComponent>() {
			@Override
			public void transition(WizardState<Reference<DatabaseConnection>, SelectConnectionUIComponent> from, WizardState<ReferenceMap, SelectDimensionsUIComponent> to, WizardStateTransition<Reference<DatabaseConnection>, SelectConnectionUIComponent, ReferenceMap, SelectDimensionsUIComponent> transition) {
				// Later handlers read the connection under this exact key.
				to.model().setValue("SelectedDatabaseConnection", from.model().getReference());
			}
		}).create();
		
		// transition to viewing dimensions
		wizardModelBuilder.newTransition(selectDims, processDims).id("process").logicalName("Process Dimensions").handler(new StateTransitionHandler<ReferenceMap, SelectDimensionsUIComponent, ReferenceMap, ProcessDimensionsUIComponent>() {
			@Override
			public void transition(WizardState<ReferenceMap, SelectDimensionsUIComponent> from, WizardState<ReferenceMap, ProcessDimensionsUIComponent> to, WizardStateTransition<ReferenceMap, SelectDimensionsUIComponent, ReferenceMap, ProcessDimensionsUIComponent> transition) {
				// The select component's chosen tables are kept on both maps under "DimensionList".
				List<QualifiedTable> selMod = from.component().getModel(SelectDimensionsUIComponent.MOD_SELECTED_TABLES);
				from.model().setValue("DimensionList", selMod);
				to.model().setValue("DimensionList", selMod);
				// processDims has its own map, so the connection must be copied again to reach the
				// done handler.
				to.model().setValue("SelectedDatabaseConnection", from.model().getValue("SelectedDatabaseConnection"));
				// The index restarts at 0 every time this page is entered, including after going
				// back and reselecting.
				to.model().setValue("currentDimensionIndex", 0);
			}
		}).create();
		
		// Back has no handler, so the selectDims map keeps its previous values.
		wizardModelBuilder.newTransition(processDims, selectDims).id("back").logicalName("Back").create();
		
		// stay put
		wizardModelBuilder.newTransition(processDims, processDims).id("next").logicalName("Next").handler(new StateTransitionHandler<ReferenceMap, ProcessDimensionsUIComponent, ReferenceMap, ProcessDimensionsUIComponent>() {
			@Override
			public void transition(WizardState<ReferenceMap, ProcessDimensionsUIComponent> from, WizardState<ReferenceMap, ProcessDimensionsUIComponent> to, WizardStateTransition<ReferenceMap, ProcessDimensionsUIComponent, ReferenceMap, ProcessDimensionsUIComponent> transition) {
				// From and to are the same state here, so this map is also to.model().
				ReferenceMap referenceMap = from.model();

				Reference<Integer> currInd = referenceMap.get("currentDimensionIndex");
				int currentIndex = currInd.getReference();
				
				// Saves the current page's name keyed by getModel(1). For example, if getModel(1)
				// is "sales.customer", the key is "[Table[sales.customer]]".
				to.model().setValue("[Table[" + from.component().getModel(1) + "]]", from.component().getModel(0));
				// The Reference is updated in place, so the map needs no setValue.
				currInd.setReference(currentIndex + 1);
			}
		}).create();
		
		// done button
		wizardModelBuilder.newTransition(processDims, importDims).id("done").logicalName("Done").handler(new StateTransitionHandler<ReferenceMap, ProcessDimensionsUIComponent, ImportSpecification, ImportDimensionsUIComponent>() {
			@Override
			public void transition(WizardState<ReferenceMap, ProcessDimensionsUIComponent> from, WizardState<ImportSpecification, ImportDimensionsUIComponent> to, WizardStateTransition<ReferenceMap, ProcessDimensionsUIComponent, ImportSpecification, ImportDimensionsUIComponent> transition) {
				// Done is pressed on the last page without Next, so that page's name is saved here
				// first or it would be lost.
				from.model().setValue("[Table[" + from.component().getModel(1) + "]]", from.component().getModel(0));
				
				ReferenceMap referenceMap = from.model();
				// This is the list stored by the process transition; the unchecked cast relies on
				// that.
				List<QualifiedTable> tables = (List<QualifiedTable>) referenceMap.getValue("DimensionList");

				DatabaseConnection dbc = (DatabaseConnection) from.model().getValue("SelectedDatabaseConnection");
				to.model().databaseConnection(dbc);
				Map<QualifiedTable, String> map = to.model().tableMap();
				
				for (QualifiedTable tbl : tables) {
					// Default name first: "sales.customer" becomes "sales_customer". A saved
					// "[Table[sales.customer]]" entry below replaces it.
					map.put(tbl, tbl.qualifiedName().replace('.', '_'));
					
					String keyName = "[Table[" + tbl.qualifiedName() + "]]";
					
					if (referenceMap.containsKey(keyName)) {
						map.put(tbl, (String) referenceMap.getValue(keyName));
					}
				}
			}
		}).create();
		
		// close
		wizardModelBuilder.newTransition(importDims, done).id("close").logicalName("Close").create();

		// The wizard starts at connection selection.
		wizardModelBuilder.initial(selectConnection);
		
		return wizardModelBuilder.create();
	}
}
