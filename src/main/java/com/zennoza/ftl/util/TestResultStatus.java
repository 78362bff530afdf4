/*
 * The three states a test result can hold.
 */
package com.zennoza.ftl.util;

public enum TestResultStatus
{
	NOT_TESTED, PASSED, FAILED;
}
