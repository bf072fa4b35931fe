/*
 * Drives a wizard in a modeless dialog. build lays out the frame and then shows the model's
 * initial state. Each button press runs fire, which calls the transition's handler and then calls
 * show on the target. show rebuilds the target's screen against the frame's profile every time, so
 * a state that loops to itself gets a fresh screen.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.wizard;

import java.awt.BorderLayout;
import java.awt.EventQueue;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;

/**
 * A dialog that shows the current state's screen with one button per outgoing transition. A
 * button runs the transition's handler, then shows the target state; a state without transitions
 * closes the dialog. Messages are handed on to the screen shown.
 */
public class UIWizardFrame extends AbstractUIComponent
{
	private final UIWizard wizard;
	private JDialog dialog;
	private JPanel container;
	private JPanel buttons;
	private JLabel error;
	private WizardState<?, ?> current;
	private JComponent shown;

	public UIWizardFrame(UIWizard wizard)
	{
		this.wizard = wizard;
	}

	@Override
	protected void buildParent()
	{
		dialog = new JDialog();
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		container = new JPanel(new BorderLayout());
		JPanel south = new JPanel(new BorderLayout());
		// A single space gives the error row its text height while there is no message.
		error = new JLabel(" ");
		buttons = new JPanel();
		south.add(error, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		container.add(south, BorderLayout.SOUTH);
		dialog.setContentPane(container);
	}

	@Override
	protected void finishBuildParent()
	{
		try
		{
			show(wizard.model().initial());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	private void show(WizardState<?, ?> state) throws Exception
	{
		// An end state is caught here before any screen is built, so its component is never shown.
		if (state.transitionMap().isEmpty())
		{
			dialog.dispose();
			return;
		}

		WizardStateUIComponent<?> screen = state.component();
		// The profile is set first because screens such as the connection list read profile()
		// during build.
		screen.refreshModel(profile());
		// Building runs the screen's own enable calls before the buttons below are made, so each
		// button starts with the state the screen set.
		screen.build();

		if (shown != null)
		{
			container.remove(shown);
		}

		current = state;
		shown = screen.getComponent();
		container.add(shown, BorderLayout.CENTER);
		dialog.setTitle(state.id());
		error.setText(" ");
		buttons.removeAll();

		for (WizardStateTransition<?, ?, ?, ?> transition : state.transitionMap().values())
		{
			buttons.add(button(transition));
		}

		dialog.pack();
		container.repaint();
	}

	private JButton button(final WizardStateTransition<?, ?, ?, ?> transition)
	{
		final JButton button = new JButton(transition.logicalName());

		// Each show replaces the transition's single listener with one for its new button. enable
		// may be called from any thread, so the button update is posted to the event queue.
		transition.enableListener(new Runnable() {
			@Override
			public void run()
			{
				EventQueue.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						button.setEnabled(transition.isEnabled());
					}
				});
			}
		});
		button.setEnabled(transition.isEnabled());
		button.addActionListener(e -> fire(transition));

		return button;
	}

	private <FM, FC extends WizardStateUIComponent<FM>, TM, TC extends WizardStateUIComponent<TM>> void fire(WizardStateTransition<FM, FC, TM, TC> transition)
	{
		try
		{
			if (transition.handler() != null)
			{
				transition.handler().transition(transition.from(), transition.to(), transition);
			}

			show(transition.to());
		}
		catch (Exception e)
		{
			// The wizard stays where it was.
			e.printStackTrace();
			error.setText(String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Needs build first; a JDialog made with no arguments is modeless, so this returns at once.
	 */
	public void dialog()
	{
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
	}

	@Override
	public void dispatch(String message, Object value)
	{
		// Goes to the screen last shown, which stays current after an end state closes the dialog.
		current.component().dispatch(message, value);
	}

	@Override
	public JComponent getComponent()
	{
		return container;
	}
}
