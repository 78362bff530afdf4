package com.zennoza.ftl.concurrent;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Couples a {@link java.util.Map} with the {@link ReadWriteLock} that guards it.
 * The map calls are passed straight on to the wrapped map; taking the locks
 * is left to the caller (see {@link ThreadSafeCache}).
 */
public class ReadWriteLockableMap
{
	private Map map;
	private ReadWriteLock readWriteLock;

	public ReadWriteLockableMap(Map aMap, ReadWriteLock aReadWriteLock)
	{
		this.map = aMap;
		this.readWriteLock = aReadWriteLock;
	}

	public ReadWriteLockableMap(Map aMap)
	{
		this(aMap, new ReentrantReadWriteLock());
	}

	public Lock getReadLock()
	{
		return this.readWriteLock.readLock();
	}

	public Lock getWriteLock()
	{
		return this.readWriteLock.writeLock();
	}

	public Object get(Object aKey)
	{
		return this.map.get(aKey);
	}

	public Object put(Object aKey, Object aValue)
	{
		return this.map.put(aKey, aValue);
	}

	public Object remove(Object aKey)
	{
		return this.map.remove(aKey);
	}

	public void clear()
	{
		this.map.clear();
	}

	public int size()
	{
		return this.map.size();
	}

	public Set keySet()
	{
		return this.map.keySet();
	}

	public boolean containsValue(Object aValue)
	{
		return this.map.containsValue(aValue);
	}

	public Collection values()
	{
		return this.map.values();
	}

	@Override
	public String toString()
	{
		return this.map.toString();
	}
}
