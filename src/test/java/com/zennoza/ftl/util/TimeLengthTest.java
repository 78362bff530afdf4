/*
 * Checks a time length built from days, hours, minutes, seconds and milliseconds, split back into
 * parts and rendered in short and long text.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeLengthTest {

	@Test
	public void categorizesAndPrettyPrints() {
		TimeLength length = new TimeLength(2, 3, 4, 5, 6);
		// 2 days 172800000 + 3 hours 10800000 + 4 minutes 240000 + 5006 gives 183045006 ms.
		assertEquals(2 * 86400000L + 3 * 3600000L + 4 * 60000L + 5006L, length.getMilliSeconds());

		TimeLength.CategorizedTimeLength parts = length.getCategorizedTime();
		assertEquals("2d, 3h, 4m, 5s, 6ms", parts.toString());
		assertEquals("2 days, 3 hours, 4 minutes, 5 seconds", parts.getAsPrettyString());
		// Rebuilding from the parts gives an equal value with the same hash code.
		assertEquals(length, new TimeLength(parts));
		assertEquals(length.hashCode(), new TimeLength(parts).hashCode());

		// 59999 ms prints days and hours as nothing, minutes as 0, and drops the 999 ms.
		assertEquals("0 minutes, 59 seconds", TimeLength.getCategorizedTime(59999).getAsPrettyString());
		// The four-argument form has no milliseconds, so (0, 1, 0, 0) is one hour.
		assertEquals("0d, 1h, 0m, 0s, 0ms", new TimeLength(0, 1, 0, 0).getCategorizedTime().toString());
		// The plain toString is the millisecond count, 86400000 for one day.
		assertEquals("86400000", new TimeLength(1, 0, 0, 0).toString());
	}
}
