/*
 * Builds one wizard step that shows a single column from the shared ColumnsSpec and lets the user
 * edit its logical name. buildParent reads the spec's current index to decide whether "next" is
 * allowed, draws progress, and fills a label and text field from that column. getModel and
 * dispatch then expose and change those widgets by integer id or message name, so they rely on
 * buildParent having run first.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.wizards.fact_measures;

import com.alee.laf.progressbar.WebProgressBar;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateTransition;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard.WizardStateUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.Reference;
import org.bitbucket.ralbefen.star_schema_commander.core.DatabaseColumn;

public class ProcessColumnsUIComponent extends WizardStateUIComponent<Reference<ColumnsSpec>>
{
	public static final String MSG_SET_LOGICAL_NAME = "MSG_SET_LOGICAL_NAME";
	public static final int MOD_LOGICAL_NAME = 0;
	public static final int MOD_PHYSICAL_NAME = 1;
	public static final int MOD_DBC = 2;
	private WizardStateTransition<Reference<ColumnsSpec>, ? extends WizardStateUIComponent<Reference<ColumnsSpec>>, ?, ?> nextTr;
	private JPanel container;
	private JLabel physicalName;
	private JTextField logicalName;

	@Override
	protected void buildParent() throws Exception {
		nextTr = state().transitionMap().get("next");
		ColumnsSpec spec = state().model().getReference();
		// "next" is enabled only before the last column: with 3 columns, index 1 gives 1 < 2
		// (enabled) and index 2 gives 2 < 2 (disabled).
		nextTr.enable(spec.index < spec.columnsToMap.size() - 1);
		
		container = new JPanel();
		container.setLayout(new BorderLayout());
		
		// Progress value is index+1 against an upper bound of size+1, so 3 columns at index 0 show
		// 1 of 4.
		WebProgressBar progressBar = new WebProgressBar(0, 1, spec.columnsToMap.size() + 1);
		progressBar.setValue(spec.index + 1);
		progressBar.setIndeterminate(false);
		
		container.add(progressBar, BorderLayout.NORTH);
		
		// Requires index to be inside the list; an empty list or an index past the end throws
		// here.
		DatabaseColumn column = spec.columnsToMap.get(spec.index);
		physicalName = new JLabel(column.name());
		// The editable logical name starts as a copy of the physical name.
		logicalName = new JTextField(column.name());
		
		container.add(physicalName, BorderLayout.CENTER);
		container.add(logicalName, BorderLayout.SOUTH);
	}

	@Override
	public <T> T getModel(int id) {
		switch(id) {
			case MOD_LOGICAL_NAME: {
				return (T) logicalName.getText();
			}
			case MOD_PHYSICAL_NAME: {
				return (T) physicalName.getText();
			}
			case MOD_DBC: {
				ColumnsSpec spec = state().model().getReference();
				// Reads the current column from the spec again rather than from a cached field, so
				// it follows any change to index.
				return (T) spec.columnsToMap.get(spec.index);
			}
		}
		
		throw new IllegalArgumentException();
	}

	@Override
	public void dispatch(String message, Object value) {
		// Reference comparison, so only the MSG_SET_LOGICAL_NAME constant itself matches, not an
		// equal string built at runtime.
		if (message == MSG_SET_LOGICAL_NAME) {
			try {
				// Blocks the caller until the text is set on the event dispatch thread; Swing
				// rejects invokeAndWait when it is called from that thread itself.
				EventQueue.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						logicalName.setText(String.valueOf(value));
					}
				});
			} catch (InterruptedException e) {
				// Failures are only printed, and the method still returns normally.
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
			return;
		}
		
		
		// Any other message is rejected.
		throw new IllegalArgumentException();
	}

	@Override
	public JComponent getComponent() {
		// Null until buildParent has run.
		return container;
	}
}
