package com.zennoza.ftl.concurrent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A cache in which reads (<code>retrieveFromCache()</code> and
 * <code>retrieveMultipleFromCache()</code>) can occur concurrently whilst
 * updates (<code>storeInCache()</code>, <code>removeFromCache()</code> and
 * <code>clearCache()</code>) are serialized.
 * <p>
 * Note that this version of a thread-safe cache offers no configuration or
 * tuning at all, such as automatic purging based on last usage or on a
 * pre-defined lifetime - it is simply a collection. It uses an underlying
 * {@link java.util.Map} instance to store the objects in, and all thread-safety
 * is provided by using a {@link java.util.concurrent.locks.ReadWriteLock}.
 * </p>
 */
public class ThreadSafeCache
{
	/*==================================================================*\
	|* S T A T I C   F I E L D S		     							*|
	\*==================================================================*/
	private static final Log logger = LogFactory
		.getLog(ThreadSafeCache.class);

	
	/*==================================================================*\
	|* I N S T A N C E   F I E L D S		     					*|
	\*==================================================================*/
	/**
	 * This field stores the object which acts as the cache.
	 **/
	private ReadWriteLockableMap cache;

	
	/*==================================================================*\
	|* C O N S T R U C T O R S													*|
	\*==================================================================*/
	/**
	 * Creates an instance of a <code>ThreadSafeCache</code> object with the
	 * passed underlying container and the passed
	 * {@link java.util.concurrent.locks.ReadWriteLock}.
	 * @param anUnderlyingContainer an implementation of a {@link
	 * java.util.Map} to be used to store the entries in the cache.
	 * @param aReadWriteLock the lock guarding access to the container.
	 */
	public ThreadSafeCache(Map anUnderlyingContainer,
		ReadWriteLock aReadWriteLock)
	{
		// All access to the entries goes through this wrapper, which supplies both the read lock
		// and the write lock used below.
		this.cache =
			new ReadWriteLockableMap(anUnderlyingContainer, aReadWriteLock);
	}
	
	
	/**
	 * Creates an instance of a <code>ThreadSafeCache</code> object with the
	 * passed underlying container, leaving the choice of
	 * {@link java.util.concurrent.locks.ReadWriteLock} to
	 * <code>ReadWriteLockableMap</code>.
	 * @param anUnderlyingContainer an implementation of a {@link
	 * java.util.Map} to be used to store the entries in the cache.
	 */
	public ThreadSafeCache(Map anUnderlyingContainer)
	{
		this.cache = new ReadWriteLockableMap(anUnderlyingContainer);
	}


	/**
	 * Creates an instance of a <code>ThreadSafeCache</code> object using the
	 * default, underlying Map, which is a {@link java.util.HashMap}.
	 */
	public ThreadSafeCache()
	{
		// The default is a HashMap guarded by a ReentrantReadWriteLock, so a thread that already
		// holds a lock may take it again.
		this.cache =
			new ReadWriteLockableMap(new HashMap(),
			new ReentrantReadWriteLock());
	}

	
	/*==================================================================*\
	|* P U B L I C   M E T H O D S													*|
	\*==================================================================*/

	/**
	 * Performs methodic retrieval of an object for the passed <code>key</code>.
	 * @param aKey the key for which the object is required.
	 * @return the object
	 **/
	public Object retrieveFromCache(Object aKey)
	{
		// Read lock: many lookups may run together, but none overlaps a store, remove or clear.
		Lock lock = this.cache.getReadLock();
		Object retVal = null;

		try
		{
			lock.lock();
			retVal = this.cache.get(aKey);
		}
		catch(Throwable ex)
		{
			// Any failure, checked or not, is logged and rethrown unchecked, so callers of this
			// class never see a checked exception.
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			// Released in finally so that an exception from the map does not leave the lock held.
			lock.unlock();
		}
		return retVal;
	}

	
	/**
	 * Given an {@link java.util.Collection} of keys, this method will attempt
	 * to retrieve the objects corresponding to those keys.
	 * @param aCollectionOfKeys The {@link java.util.Collection} of keys for 
	 * which an attempt shall be made to retrieve corresponding objects.
	 * @return an instance of
	 * <code>RetrieveMultipleResult</code> which comprises a list of hits (keys
	 * and the actual object found in the cache) and a list of misses (keys which
	 * the retrieval did not find an object for).
	 **/
	public RetrieveMultipleResult retrieveMultipleFromCache(
		Collection aCollectionOfKeys)
	{
		// A null or empty key collection yields an empty result without taking the lock.
		if ((aCollectionOfKeys != null) && (aCollectionOfKeys.size() != 0))
		{
			Lock lock = this.cache.getReadLock();
			RetrieveMultipleResult result = new RetrieveMultipleResult();

			Object key = null;
			Object value = null;
			Iterator itor = null;
			
			try
			{
				// One read lock covers the whole batch, so every lookup in it sees the same cache
				// state.
				lock.lock();
				itor = aCollectionOfKeys.iterator();
				
				while (itor.hasNext())
				{
					key = itor.next();
					value = this.cache.get(key);
					// A key mapped to null counts as a miss, the same as an absent key.
					if (value != null)
					{
						result.getHits().add(new CacheHit(key, value));
					}
					else
					{
						result.getMisses().add(key);
					}
				}
			}
			catch(Throwable ex)
			{
				logger.error(ex);
				throw new RuntimeException(ex);
			}
			finally
			{
				lock.unlock();
			}
			return result;
		}
		else
		{
			return new RetrieveMultipleResult();
		}
	}

	
	/**
	 * Performs methodic storage of an object and its key in the object cache.
	 * Any object previously stored under the same key is replaced.
	 * @param aKey the key to be associated with the object.
	 * @param anObjectToBeCached the object to be cached.
	 * @return the object previously stored under <code>aKey</code>, otherwise
	 * <code>null</code>.
	 **/
	public Object storeInCache(Object aKey, Object anObjectToBeCached)
	{
		// Write lock: waits until no reader or writer holds the lock, then replaces the entry.
		Lock lock = this.cache.getWriteLock();

		try
		{
			lock.lock();
			return this.cache.put(aKey, anObjectToBeCached);
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
	}


	/**
	 * Performs methodic storage of objects and their keys in the object cache.
	 * Iterates over each of the objects contained in
	 * <code>aCollectionOfObjects</code>, obtains its key through
	 * <code>aKeyExtractor</code> and stores it, taking the write lock for
	 * each object in turn.
	 * @param aCollectionOfObjects the objects to be cached.
	 * @param aKeyExtractor the key extractor to be used to retrieve the keys.
	 **/
	public void storeInCache(Collection aCollectionOfObjects,
		Transformer aKeyExtractor)
	{
		// Keys are extracted and logged outside the lock, and only each put holds the write lock.
		// Readers may therefore run between items and see part of the batch.
		Lock lock = this.cache.getWriteLock();

		Iterator itor = aCollectionOfObjects.iterator();
		Object item = null;
		Object key = null;

		// An exception on one item ends the loop, and items already stored stay in the cache.
		while (itor.hasNext())
		{
			item = itor.next();
			key = aKeyExtractor.transform(item);
			logger.debug("storing object in cache, key ["
				+ key + "], object = [" + item + "]");
			
			try
			{
				lock.lock();
				this.cache.put(key, item);
			}
			catch(Throwable ex)
			{
				logger.error(ex);
				throw new RuntimeException(ex);
			}
			finally
			{
				lock.unlock();
			}
		}
	}

	
	/**
	 * Clears the internal cache.
	 **/
	public void clearCache()
	{
		Lock lock = this.cache.getWriteLock();

		try
		{
			lock.lock();
			this.cache.clear();
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	
	/**
	 * Performs methodic deletion of an object from the object cache.
	 * @param aKey the key associated with the object.
	 * @return the old value associated with the specified key, or
	 * <code>null</code> if there was no mapping for the key.
	 **/
	public Object removeFromCache(Object aKey)
	{
		Lock lock = this.cache.getWriteLock();
		Object ret = null;

		try
		{
			lock.lock();
			ret = this.cache.remove(aKey);
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
		return ret;
	}

	
	/**
	 * Performs methodic deletion of objects from the object cache.
	 * All of the keys contained in <code>aCollectionOfKeys</code> are removed
	 * whilst holding the write lock once.
	 * @param aCollectionOfKeys the keys of the objects to be removed from the
	 * cache.
	 **/
	public void removeFromCache(Collection aCollectionOfKeys)
	{
		Lock lock = this.cache.getWriteLock();

		try
		{
			// Unlike the batch store, the whole removal holds the write lock once, so no reader
			// sees it half done.
			lock.lock();
			Iterator itor = aCollectionOfKeys.iterator();
			
			while (itor.hasNext())
			{
				this.cache.remove(itor.next());
			}
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	
	/**
	 * Performs methodic deletion of objects from the object cache.
	 * This method is provided as a convenience and uses the CollectionUtils
	 * <code>collect()</code> method to obtain the keys, passing them to
	 * {@link ThreadSafeCache#removeFromCache(Collection)}.
	 * @param aCollectionOfObjects the objects to be removed from the cache.
	 * @param aKeyExtractor the key extractor to be used to retrieve the keys.
	 **/
	public void removeFromCache(Collection aCollectionOfObjects,
		Transformer aKeyExtractor)
	{
		// Keys are collected before any lock is taken, so the extractor runs unlocked.
		Collection keyCollection =
			CollectionUtils.collect(aCollectionOfObjects, aKeyExtractor);
		removeFromCache(keyCollection);
	}
	
	
	/**
	 * Returns the number of items in the cache.
	 * @return the number of items in the cache.
	 **/
	public int getSize()
	{
		Lock lock = this.cache.getReadLock();
		int retVal = 0;

		try
		{
			lock.lock();
			retVal = this.cache.size();
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
		return retVal;
	}
	
	
	/**
	 * Returns <code>true</code> if the cache is empty.
	 * @return true if the cache is empty
	 **/
	public boolean isEmpty()
	{
		// Takes and releases the read lock through getSize().
		return (getSize() == 0);
	}
	
	
	/**
	 * Returns <code>true</code> if the cache holds a non-null value for the
	 * specified <code>aKey</code>.
	 * @param aKey the key to be used to determine if the cache contains this
	 * entry.
	 * @return <code>true</code> if the cache contains the specified
	 * <code>aKey</code>
	 **/
	public boolean containsKey(Object aKey)
	{
		// A key mapped to null reports false, the same as an absent key.
		return (retrieveFromCache(aKey) != null);
	}
	
	
	/**
	 * @return a copy of the set of keys in this cache, taken under the read lock
	 **/
	public Set keySet()
	{
		Lock lock = this.cache.getReadLock();

		try
		{
			lock.lock();
			return new HashSet(this.cache.keySet());
		}
		finally
		{
			lock.unlock();
		}
	}
	

	/**
	 * Returns <code>true</code> if this cache has one or more values mapped to
	 * the specified <code>aValue</code>
	 * @param aValue the value to check for
	 * @return <code>true</code> if the cache contains the specified
	 * <code>aValue</code>
	 **/
	public boolean containsValue(Object aValue)
	{
		Lock lock = this.cache.getReadLock();
		boolean retVal = false;

		try
		{
			lock.lock();
			retVal = this.cache.containsValue(aValue);
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
		return retVal;
	}
	
	
	/**
	 * Will apply the {@link Closure} to all of the objects
	 * in this cache.
	 * @param aClosure the {@link Closure} to apply to all of the
	 * objects in this cache.
	 **/
	public void applyClosure(Closure aClosure)
	{
		Lock lock = this.cache.getReadLock();

		try
		{
			lock.lock();
			// The closure runs under the read lock. With the default ReentrantReadWriteLock, a
			// closure that calls a method here that takes the write lock blocks forever, because a
			// read lock cannot be upgraded.
			CollectionUtils.forAllDo(this.cache.values(), aClosure);
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
	}
	
	
	@Override
	public String toString()
	{
		StringBuffer buff = new StringBuffer();

		buff.append(getClass().getName());
		buff.append(" {");
		
		buff.append("cache=");

		Lock lock = this.cache.getReadLock();

		try
		{
			lock.lock();

			if (this.cache == null)
			{
				buff.append(this.cache);
			}
			else
			{
				buff.append("size:");
				buff.append(this.cache.size());
				// The map's own text follows the size directly. It is built under the read lock so
				// that no update interleaves.
				buff.append(this.cache);
			}
		}
		catch(Throwable ex)
		{
			logger.error(ex);
			throw new RuntimeException(ex);
		}
		finally
		{
			lock.unlock();
		}
		
		
		buff.append("}");
		return buff.toString();
	}


	/*==================================================================*\
	|* S T A T I C   C L A S S E S		     							*|
	\*==================================================================*/

	/**
	 * Acts as a struct to store a single hit of a call to
	 * {@link ThreadSafeCache#retrieveMultipleFromCache}.
	 **/
	public static class CacheHit
	{
		public Object key;
		public Object value;
		
		public CacheHit(Object aKey, Object aValue)
		{
			this.key = aKey;
			this.value = aValue;
		}
	}

	
	/**
	 * Acts as a struct to store the result of a call to
	 * {@link ThreadSafeCache#retrieveMultipleFromCache}.
	 **/
	public static class RetrieveMultipleResult
	{
		private List hits;
		private List misses;

		public RetrieveMultipleResult()
		{
			// Both lists start empty, so callers always get non-null lists, even for a null or
			// empty key collection.
			this.hits = new ArrayList();
			this.misses = new ArrayList();
		}
		

		/**
		 * Returns all of the hits which were found in the cache.
		 * @return A {@link java.util.List} of the hits which were found
		 *         	in the cache.
		 **/
		public List getHits()
		{
			// Returns the list itself, not a copy. retrieveMultipleFromCache fills it through this
			// getter.
			return this.hits;
		}


		/**
		 * Returns all of the misses which were not found in the cache.
		 * @return A {@link java.util.List} of the misses which were not
		 * 			found in the cache.
		 **/
		public List getMisses()
		{
			return this.misses;
		}
	}
}
