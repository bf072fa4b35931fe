package org.bitbucket.ralbefen.star_schema_commander.awt_gui.testable_ui;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

import org.bitbucket.ralbefen.star_schema_commander.awt_gui.util.DesktopUtils;
import org.bitbucket.ralbefen.star_schema_commander.core.IProfile;

/**
 * The base of every panel and wizard screen. A component builds its own Swing parts, then those of
 * its children; the profile and state changes are handed down the same tree. States, models and
 * messages are refused unless a component overrides them.
 */
public abstract class AbstractUIComponent
{
	private final List<AbstractUIComponent> children = new CopyOnWriteArrayList<AbstractUIComponent>();
	private IProfile profile;

	public void build() throws Exception
	{
		buildParent();

		for (AbstractUIComponent child : children)
		{
			child.build();
		}

		finishBuildParent();
	}

	protected abstract void buildParent() throws Exception;

	protected void finishBuildParent()
	{
	}

	public abstract JComponent getComponent();

	public void refreshModel(IProfile profile)
	{
		this.profile = profile;

		refreshMyModel(profile);

		for (AbstractUIComponent child : children)
		{
			child.refreshModel(profile);
		}
	}

	protected void refreshMyModel(IProfile profile)
	{
	}

	public IProfile profile()
	{
		return profile;
	}

	public void addChild(AbstractUIComponent child)
	{
		children.add(child);
	}

	public List<AbstractUIComponent> children()
	{
		return children;
	}

	public void stateChanged(String key, Object value)
	{
		for (AbstractUIComponent child : children)
		{
			child.stateChanged(key, value);
		}
	}

	public boolean checkState(int value)
	{
		throw new IllegalArgumentException();
	}

	public <T> T getModel(int id)
	{
		throw new IllegalArgumentException();
	}

	public void dispatch(String message, Object value)
	{
		throw new IllegalArgumentException();
	}

	protected void runOnEventThread(Runnable runnable) throws InterruptedException, InvocationTargetException
	{
		DesktopUtils.executeOnEventThread(runnable);
	}
}
