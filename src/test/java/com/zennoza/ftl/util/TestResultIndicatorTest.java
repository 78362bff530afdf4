/*
 * Walks a result indicator through its states. It starts at NOT_TESTED; failed records a message,
 * while passed and notTested both clear it. The two-argument constructor can start it in FAILED
 * with a message.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TestResultIndicatorTest {

	@Test
	public void movesBetweenPassedFailedAndNotTested() {
		TestResultIndicator<String> indicator = new TestResultIndicator<String>();
		assertEquals(TestResultStatus.NOT_TESTED, indicator.getResult());

		indicator.failed("disk full");
		assertEquals(TestResultStatus.FAILED, indicator.getResult());
		assertEquals("disk full", indicator.getFailureMessage());

		indicator.passed();
		assertEquals(TestResultStatus.PASSED, indicator.getResult());
		assertNull(indicator.getFailureMessage());

		// Even a message given at construction is cleared by notTested.
		indicator = new TestResultIndicator<String>(TestResultStatus.FAILED, "late");
		indicator.notTested();
		assertEquals(TestResultStatus.NOT_TESTED, indicator.getResult());
		assertNull(indicator.getFailureMessage());
	}
}
