/*
 * Maps names to References held in a ConcurrentHashMap, so null keys throw.
 */
package org.bitbucket.ralbefen.star_schema_commander.awt_gui.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named References. setValue changes an existing Reference in place.
 */
public class ReferenceMap
{
	private final Map<String, Reference<Object>> references = new ConcurrentHashMap<String, Reference<Object>>();

	public void setValue(String key, Object value)
	{
		// computeIfAbsent keeps the first Reference for a key, so a Reference handed out by get
		// sees later values.
		references.computeIfAbsent(key, k -> new Reference<Object>()).setReference(value);
	}

	public Object getValue(String key)
	{
		Reference<Object> reference = references.get(key);

		// Null both for an unknown key and for a stored null; containsKey tells them apart.
		return reference == null ? null : reference.getReference();
	}

	@SuppressWarnings("unchecked")
	public <T> Reference<T> get(String key)
	{
		return (Reference<T>) (Reference<?>) references.get(key);
	}

	public boolean containsKey(String key)
	{
		return references.containsKey(key);
	}
}
