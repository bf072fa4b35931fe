/*
 * Shows the path from the top reporting area down to the selected one as a row of breadcrumb
 * buttons. The row is rebuilt on the event thread each time the "selectedReportingArea" state
 * changes. Clicking a button looks its area up by qualified name in the default area's map and
 * selects it through the commander, falling back to the default area when the lookup fails. The
 * dotted path of names is kept in graph for getModel, and the trail is hidden while the default
 * area has no children.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui;

import com.alee.extended.breadcrumb.WebBreadcrumb;
import com.alee.extended.breadcrumb.WebBreadcrumbButton;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;

import javax.swing.JComponent;

import org.apache.commons.lang3.ObjectUtils;
import org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui.AbstractUIComponent;
import org.bitbucket.ralbefen.star_schema_commander.core.IProfile;
import org.bitbucket.ralbefen.star_schema_commander.core.ReportingArea;

public class BreadcrumbPanel extends AbstractUIComponent
{
	public static final String MSG_SELECT_BREADCRUMB = "MSG_SELECT_BREADCRUMB";
	private final WebBreadcrumb breadcrumb = new WebBreadcrumb(true);
	private StarCommanderUI commander;
	/**
	 * Names from the root down joined by dots, e.g. "Root.Sales"; it is null until the first
	 * update.
	 */
	private String graph;

	public BreadcrumbPanel(StarCommanderUI starCommandUI)
	{
		this.commander = starCommandUI;
	}

	@Override
	protected void refreshMyModel(IProfile profile)
	{
		if (profile.defaultReportingArea().children().size() == 0)
		{
			breadcrumb.setVisible(false);
		}
		else
		{
			breadcrumb.setVisible(true);
		}
	}

	@Override
	protected void buildParent()
	{

	}

	@Override
	public JComponent getComponent()
	{
		return breadcrumb;
	}

	@Override
	public boolean checkState(int value)
	{
		return false;
	}

	@Override
	public <T> T getModel(int id)
	{
		switch (id)
		{
			case UIModels.BREADCRUMB_PANEL_GRAPH:
				return (T) graph;
			default:
				throw new IllegalArgumentException();
		}
	}

	@Override
	public void dispatch(String message, Object value)
	{
		// Clicks every button whose label equals the value, so duplicates are all clicked. It then
		// repaints and waits for the next repaint plus one more second, because each button's
		// listener queues its selection with invokeLater.
		if (message == MSG_SELECT_BREADCRUMB)
		{
			try {
				EventQueue.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < breadcrumb.getComponentCount(); i++)
						{
							WebBreadcrumbButton comp = (WebBreadcrumbButton) breadcrumb.getComponent(i);
							String n = comp.getText();
							if (n.equals(value))
							{
								// Accessible action 0 of a button is its click, so the button's
								// action listeners run as they would for a mouse press.
								comp.getAccessibleContext().getAccessibleAction().doAccessibleAction(0);
							}
						}
					}
				});

				commander.repaint();
				commander.waitForNextRepaint();
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	@Override
	public void stateChanged(final String key, final Object value)
	{
		if (key.equals("selectedReportingArea"))
		{
			if (value == null)
			{
				// A null area is rejected before any UI work, which also keeps the first pop in
				// updateReportingArea from meeting an empty stack.
				throw new IllegalArgumentException("Null RA");
			}

			try {
				runOnEventThread(new Runnable() {
					@Override
					public void run()
					{
						updateReportingArea((ReportingArea) value);
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private void updateReportingArea(ReportingArea value) {
		breadcrumb.removeAll();
		graph = null;

		class Duple
		{
			String name;
			String qualifiedName;
			Duple(String n, String q)
			{
				name = n;
				qualifiedName = q;
			}
		};
		LinkedList<Duple> raStack = new LinkedList<Duple>();

		// Walks up through parent(), pushing each area, so the root ends on top of the stack and
		// popping yields names root first. For "Sales" under "Root": push Sales, push Root; pop
		// Root gives graph "Root", then pop Sales gives "Root.Sales".
		while (true)
		{
			if (value != null)
			{
				raStack.push(new Duple(value.name(), value.qualifiedName()));
				value = value.parent();
			}
			else
			{
				Duple entry = raStack.pop();

				while (true)
				{
					if (entry != null)
					{
						if (graph == null)
							graph = entry.name;
						else
						{
							graph += "." + entry.name;
						}

						String text = entry.name;
						final String qname = entry.qualifiedName;
						WebBreadcrumbButton comp = new WebBreadcrumbButton(text);
						comp.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								// The selection is queued rather than done inside the click, so it
								// runs as a later event after the current click has finished.
								EventQueue.invokeLater(new Runnable() {
									@Override
									public void run()
									{
										System.out.println(text);
										System.out.println(qname);
										ReportingArea defaultReportingArea = UIHub.profile().defaultReportingArea();
										ReportingArea ra = defaultReportingArea.reportingAreas().get(qname);
										if (ra == null)
										{
											System.out.println("Reporting area went loopy {" + qname + "}");
										}
										// When the qualified name is not in the default area's
										// map, the default area is selected instead.
										commander.selectReportingArea(ObjectUtils.firstNonNull(ra, defaultReportingArea));
									}
								});
							}
						});

						breadcrumb.add(comp);

						// Stops once the stack is empty, so pop is never called on an empty list
						// here.
						entry = raStack.size() == 0 ? null : raStack.pop();
					}
					else
					{
						break;
					}
				}

				break;
			}
		}

		breadcrumb.repaint();
		breadcrumb.invalidate();
	}
}
