/*
 * Checks how PagingInfo.calculatePagingInfo turns a total, a page size and a requested zero-based
 * page into the page count, the clamped page index and the one-based first and last item shown.
 * Also checks how PagedData compares its items and paging.
 */
package com.zennoza.ftl.paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class PagingInfoTest {

	@Test
	public void pageBeyondTheLastIsClampedToTheShortLastPage() {
		// 45 items at 10 a page give 5 pages; page 7 is clamped to the last, index 4, which shows
		// items 41 to 45.
		PagingInfo info = PagingInfo.calculatePagingInfo(45, 10, 7);
		assertEquals(new PagingInfo(45, 10, 5, 4, 41, 45), info);
		assertTrue(info.isLastPage());
		assertFalse(info.isFirstPage());
	}

	@Test
	public void pagesInTheMiddleBelowZeroAndOnASinglePage() {
		assertEquals(new PagingInfo(45, 10, 5, 2, 21, 30), PagingInfo.calculatePagingInfo(45, 10, 2));
		// A negative page is clamped to index 0, items 1 to 10.
		PagingInfo first = PagingInfo.calculatePagingInfo(45, 10, -3);
		assertEquals(new PagingInfo(45, 10, 5, 0, 1, 10), first);
		assertTrue(first.isFirstPage());
		// An exact multiple, 40 items, gives 4 pages with a full last page, 31 to 40.
		assertEquals(new PagingInfo(40, 10, 4, 3, 31, 40), PagingInfo.calculatePagingInfo(40, 10, 3));
		assertEquals(new PagingInfo(8, 10, 1, 0, 1, 8), PagingInfo.calculatePagingInfo(8, 10, 3));
		// Even with no items there is one page, and its last item, 0, is below its first, 1.
		assertEquals(new PagingInfo(0, 10, 1, 0, 1, 0), PagingInfo.calculatePagingInfo(0, 10, 0));
	}

	@Test
	public void pagedDataEquality() {
		PagingInfo info = PagingInfo.calculatePagingInfo(45, 10, 1);
		PagedData a = new PagedData(Arrays.asList("x", "y"), info);
		// Equal item lists and equal paging give equal objects and hash codes.
		assertEquals(a, new PagedData(Arrays.asList("x", "y"), PagingInfo.calculatePagingInfo(45, 10, 1)));
		assertEquals(a.hashCode(), new PagedData(Arrays.asList("x", "y"), PagingInfo.calculatePagingInfo(45, 10, 1)).hashCode());
		assertNotEquals(a, new PagedData(Arrays.asList("x"), info));
		assertNotEquals(a, new PagedData(Arrays.asList("x", "y"), PagingInfo.calculatePagingInfo(45, 10, 2)));
		// Null items and null paging compare equal.
		assertEquals(new PagedData(null, null), new PagedData(null, null));
	}
}
