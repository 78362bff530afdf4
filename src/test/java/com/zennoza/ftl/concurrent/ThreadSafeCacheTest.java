/*
 * Exercises ThreadSafeCache as one map: single and bulk stores, lookups, removals, clearing, null
 * values, applying a Closure to every value, and a failing map call releasing its lock.
 * FIRST_LETTER turns each value into its key for the bulk methods, so banana is kept under b and
 * cherry under c.
 */
package com.zennoza.ftl.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.commons.collections.Closure;
import org.apache.commons.collections.Transformer;
import org.junit.Test;

public class ThreadSafeCacheTest {

	private static final Transformer FIRST_LETTER = new Transformer() {
		public Object transform(Object anInput) {
			return ((String) anInput).substring(0, 1);
		}
	};

	@Test
	public void storesRetrievesAndRemoves() {
		ThreadSafeCache cache = new ThreadSafeCache();
		// storeInCache returns the value it replaced: null the first time, then apple when avocado
		// takes key a.
		assertNull(cache.storeInCache("a", "apple"));
		assertEquals("apple", cache.storeInCache("a", "avocado"));
		cache.storeInCache(Arrays.asList("banana", "cherry"), FIRST_LETTER);

		assertEquals("avocado", cache.retrieveFromCache("a"));
		// Three keys: a from the single store, and b and c from the bulk store.
		assertEquals(3, cache.getSize());
		assertTrue(cache.containsKey("b"));
		assertTrue(cache.containsValue("cherry"));
		// the key set is a copy, so a store while it is iterated does not disturb it
		Iterator keys = cache.keySet().iterator();
		// next() must still work although d was stored after the iterator was made; after d is
		// removed the size is back to 3.
		cache.storeInCache("d", "date");
		keys.next();
		cache.removeFromCache("d");
		assertEquals(3, cache.keySet().size());

		// a and c are hits kept in request order, so index 1 holds cherry; z is the only miss.
		ThreadSafeCache.RetrieveMultipleResult result = cache.retrieveMultipleFromCache(Arrays.asList("a", "z", "c"));
		assertEquals(2, result.getHits().size());
		assertEquals("cherry", ((ThreadSafeCache.CacheHit) result.getHits().get(1)).value);
		assertEquals(Arrays.asList("z"), result.getMisses());
		// A null key list gives an empty result rather than an exception.
		assertTrue(cache.retrieveMultipleFromCache(null).getHits().isEmpty());

		assertEquals("avocado", cache.removeFromCache("a"));
		// The transformer maps banana to b, so key b is removed; only c is left.
		cache.removeFromCache(Arrays.asList("banana"), FIRST_LETTER);
		assertEquals(1, cache.getSize());
		cache.removeFromCache(Arrays.asList("c"));
		assertTrue(cache.isEmpty());

		cache.storeInCache("x", "y");
		cache.clearCache();
		assertTrue(cache.isEmpty());
	}

	@Test
	public void nullValueCountsAsMissAndClosureSeesEveryValue() {
		// A TreeMap keeps its keys sorted, so k comes before m in the closure calls and in
		// toString.
		ThreadSafeCache cache = new ThreadSafeCache(new TreeMap(), new ReentrantReadWriteLock());
		cache.storeInCache("k", null);
		cache.storeInCache("m", "v");
		// A key mapped to null counts as absent for containsKey and as a miss for bulk retrieval.
		assertFalse(cache.containsKey("k"));
		assertEquals(Arrays.asList("k"), cache.retrieveMultipleFromCache(Arrays.asList("k")).getMisses());

		final List seen = new ArrayList();
		cache.applyClosure(new Closure() {
			public void execute(Object anInput) {
				seen.add(anInput);
			}
		});
		// The closure still receives the null value of k, followed by v.
		assertEquals(Arrays.asList(null, "v"), seen);
		assertTrue(cache.toString().endsWith("{cache=size:2{k=null, m=v}}"));
	}

	@Test(expected = RuntimeException.class, timeout = 5000)
	public void failureOfTheMapIsRethrownAndReleasesTheLock() {
		// The map holds String keys, so looking up an Integer makes TreeMap compare an Integer
		// with a String and throw ClassCastException. If the read lock were left held,
		// storeInCache would block and the 5 second timeout would fail the test.
		ThreadSafeCache cache = new ThreadSafeCache(new TreeMap());
		cache.storeInCache("a", "b");
		try {
			cache.retrieveFromCache(Integer.valueOf(1));
		} finally {
			// the write lock can still be taken, so the read lock was released
			cache.storeInCache("c", "d");
		}
	}
}
