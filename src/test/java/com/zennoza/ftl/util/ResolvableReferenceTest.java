/*
 * Tests a reference resolved lazily from a handle through a caller's resolver. By default the
 * first access calls the resolver and later accesses reuse the result until clear. With caching
 * off, every access resolves again. A reference built with its object already given never calls
 * the resolver.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ResolvableReferenceTest {

	/** Resolves a handle to its text and a count of the calls, as a caller's resolver would. */
	private static class CountingResolver implements IReferenceResolver<Integer, String> {
		/**
		 * Counts resolve calls so the tests can tell cached results from fresh ones.
		 */
		int calls;

		public String resolve(Integer aHandle) {
			++calls;
			// The call number is part of the text, so a cached result repeats it and a fresh
			// resolution raises it; a negative handle resolves to null.
			return aHandle.intValue() < 0 ? null : "object-" + aHandle + "-" + calls;
		}
	}

	@Test
	public void resolvesThroughTheCallersResolverAndCaches() {
		CountingResolver resolver = new CountingResolver();
		ResolvableReference<Integer, String> ref = new ResolvableReference<Integer, String>(7, resolver);

		assertEquals("object-7-1", ref.getResolvedObject());
		assertEquals("object-7-1", ref.getResolvedObject());
		ref.clear();
		// After clear the count moves to 2, so clear drops the cached object.
		assertEquals("object-7-2", ref.getResolvedObject());
		assertEquals(2, resolver.calls);
	}

	@Test
	public void withoutCachingEveryCallResolves() {
		CountingResolver resolver = new CountingResolver();
		ResolvableReference<Integer, String> ref = new ResolvableReference<Integer, String>(7, resolver);
		ref.setCacheResolvedReferences(false);

		assertEquals("object-7-1", ref.getResolvedObject());
		assertEquals("object-7-2", ref.getResolvedObject());

		ResolvableReference<Integer, String> unresolvable = new ResolvableReference<Integer, String>(-1, resolver);
		assertNull(unresolvable.getResolvedObject());
		// Resolving the negative handle is the third call, so a null result still goes through the
		// resolver.
		assertEquals(3, resolver.calls);
		assertEquals("given", new ResolvableReference<Integer, String>(1, "given", resolver).getResolvedObject());
		// The count stays at 3, so the object given to the constructor is returned without
		// resolving.
		assertEquals(3, resolver.calls);
	}
}
