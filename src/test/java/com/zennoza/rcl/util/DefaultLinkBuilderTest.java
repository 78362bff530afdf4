/*
 * Checks that DefaultLinkBuilder joins a base URL, a path and query parts into an href, filling
 * ${...} tokens from the resolvers given. The tests also check that name and rel are copied and
 * that clearing methods and reset remove earlier settings.
 */
package com.zennoza.rcl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DefaultLinkBuilderTest {

	@Test
	public void buildsLinkWithEncodedTokens() {
		// Token values are form-encoded ("r 1" becomes "r+1" and "a&b" becomes "a%26b"), while the
		// literal query "page=2&size=10" is kept as is.
		ILink link = new DefaultLinkBuilder("/reports/${id}")
			.withBaseUrl("http://127.0.0.1:8080")
			.withQuery("q=${query}")
			.withQuery("page=2&size=10")
			.withResolver(new DefaultTokenResolver().bind("id", "r 1").bind("query", "a&b"))
			.withName("report")
			.withRel("self item")
			.build();

		assertEquals("report", link.getName());
		assertEquals("self item", link.getRel());
		assertEquals("http://127.0.0.1:8080/reports/r+1?q=a%26b&page=2&size=10", link.getHref());
	}

	@Test
	public void tokenResolutionRules() {
		ILinkBuilder builder = new DefaultLinkBuilder().withPath("/p").withQuery("key=${key}&other=${unknown}")
			.withResolver(new DefaultTokenResolver().bind("key", "v 1", "v2", "v3"), new DefaultTokenResolver().bind("key", "later").bind("unknown", "x"));

		// several values become repeated pairs; the first resolver that knows a token wins
		assertEquals("/p?key=v+1&key=v2&key=v3&other=x", builder.getConstructedLink().getHref());

		// Binding a key twice in one resolver keeps only the later value, and a token no resolver
		// knows stays in the href as written.
		builder.clearResolvers().withResolver(new DefaultTokenResolver().bind("key", "1").bind("key", "2"));
		assertEquals("/p?key=2&other=${unknown}", builder.getConstructedLink().getHref());

		builder.clearResolvers().clearQueries();
		// With no query parts the href has no '?'.
		assertEquals("/p", builder.getConstructedLink().getHref());
		// Reset drops the query added just before, so only the new path remains.
		assertEquals("/x", builder.withQuery("a=${b}").withName("n").reset().withPath("/x").getConstructedLink().getHref());
	}
}
