/*
 * Checks two predicates by filtering four file names with CollectionUtils.select, keeping list
 * order. The regex predicate searches for its pattern anywhere in the text and is case-sensitive
 * unless the pattern says otherwise. The wildcard predicate ignores case, treats * as any run of
 * characters and takes other characters literally.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.junit.Test;

public class PredicatesTest {

	private final List names = Arrays.asList("report.pdf", "Report.PDF", "notes.txt", "pdfreader.exe");

	private List select(org.apache.commons.collections.Predicate aPredicate) {
		return new ArrayList(CollectionUtils.select(names, aPredicate));
	}

	@Test
	public void regexPredicateFindsThePatternInTheText() {
		assertEquals(Arrays.asList("report.pdf"), select(new RegexPredicate("\\.pdf$")));
		// "^report" matching both names shows a search within the text, since a whole-name match
		// would fail; the flag admits the capital R.
		assertEquals(Arrays.asList("report.pdf", "Report.PDF"), select(new RegexPredicate(Pattern.compile("^report", Pattern.CASE_INSENSITIVE))));
	}

	@Test
	public void wildcardPredicateIgnoresCase() {
		assertEquals(Arrays.asList("report.pdf", "Report.PDF"), select(new SimpleWildcardPredicate("rep*.pdf")));
		assertEquals(Arrays.asList("pdfreader.exe"), select(new SimpleWildcardPredicate("PDF*EXE")));
		// A compiled pattern "TXT" still selects notes.txt, so it is applied without case and need
		// not cover the whole name.
		assertEquals(Arrays.asList("notes.txt"), select(new SimpleWildcardPredicate(Pattern.compile("TXT"))));
		// Parentheses and the dot are taken literally, with * covering ".txt".
		assertTrue(new SimpleWildcardPredicate("notes(1)*").evaluate("notes(1).txt"));
		// The dot is literal, so "reportXpdf" does not match.
		assertFalse(new SimpleWildcardPredicate("report.pdf").evaluate("reportXpdf"));
	}
}
