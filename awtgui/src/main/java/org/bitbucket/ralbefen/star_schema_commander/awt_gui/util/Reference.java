package org.bitbucket.ralbefen.star_schema_commander.awt_gui.util;

/**
 * A holder whose value can be changed in place.
 */
public class Reference<T>
{
	private volatile T reference;

	public T getReference()
	{
		return reference;
	}

	public void setReference(T reference)
	{
		this.reference = reference;
	}
}
