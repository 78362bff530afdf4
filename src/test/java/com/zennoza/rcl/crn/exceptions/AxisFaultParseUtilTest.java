/*
 * Checks the static lookups in AxisFaultParseUtil over fault error codes: known codes and their
 * messages, and list checks for bad input and valid-result codes. It also checks the test for the
 * recoverable-error name.
 */
package com.zennoza.rcl.crn.exceptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class AxisFaultParseUtilTest {

	@Test
	public void knownErrorCodes() {
		assertTrue(AxisFaultParseUtil.isKnownErrorCode("RSV-CM-0005"));
		assertEquals("Report could not be found at specified location.", AxisFaultParseUtil.getKnownErrorMessage("RSV-CM-0005"));
		// The password-expired code is not among the known codes.
		assertFalse(AxisFaultParseUtil.isKnownErrorCode(AxisFaultParseUtil.PASSWORD_EXPIRED_ERROR_CODE));
		// An unknown code gives an empty message, not null.
		assertEquals("", AxisFaultParseUtil.getKnownErrorMessage("XX-0000"));
		// One known code anywhere in the list is enough, and an empty list gives false.
		assertTrue(AxisFaultParseUtil.containsKnownErrorCode(Arrays.asList("XX-0000", "OP-ERR-0017")));
		assertFalse(AxisFaultParseUtil.containsKnownErrorCode(Collections.emptyList()));
	}

	@Test
	public void badInputValidResultAndRecoverableCodes() {
		assertTrue(AxisFaultParseUtil.containsBadInputParameters(Arrays.asList("QE-DEF-0144")));
		assertTrue(AxisFaultParseUtil.containsBadInputParameters(Arrays.asList("QE-DEF-0383")));
		assertFalse(AxisFaultParseUtil.containsBadInputParameters(Arrays.asList("RSV-CM-0005")));
		// Unrelated entries such as "x" do not block a match later in the list.
		assertTrue(AxisFaultParseUtil.containsErrorCodesForValidResultFromReport(Arrays.asList("x", "PRS-BKP-0055")));
		assertFalse(AxisFaultParseUtil.containsErrorCodesForValidResultFromReport(Arrays.asList("OP-ERR-0017")));
		assertTrue(AxisFaultParseUtil.isRecoverableError("camAuthSystemRecoverable"));
		// The name is matched with case, so the lowercase form is not recoverable.
		assertFalse(AxisFaultParseUtil.isRecoverableError("camauthsystemrecoverable"));
	}
}
