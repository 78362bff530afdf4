package com.zennoza.ftl.util;

import java.io.Serializable;

public class TestResultIndicator<T extends Serializable> implements Serializable 
{
	private TestResultStatus result;
	private String failureMessage;
	private T auxiliaryDetails;
	
	/**
	 * Constructor.  Default status is NOT_TESTED.  If another status is desired then please provide it using the other constructor.
	 * @see #TestResultIndicator(TestResultStatus, String)
	 */
	public TestResultIndicator()
	{
		this.result = TestResultStatus.NOT_TESTED;
	}

	
	/**
	 * Constructor
	 * @param aResult
	 * @param aFailureMessage
	 */
	public TestResultIndicator(TestResultStatus aResult, String aFailureMessage)
	{
		this.result = aResult;
		this.failureMessage = aFailureMessage;
	}
	
	
	/**
	 * Method failed. Used to indicate that the test failed.  The test status will be set to FAILED, and a failure reason provided.
	 * @param aFailureMessage - a message indicating the reason for the test failure.
	 */
	public void failed(String aFailureMessage)
	{
		this.result = TestResultStatus.FAILED;
		this.failureMessage = aFailureMessage;
	}
	
	/**
	 * Method passed.  Used to indicate that the test passed, and no failure message is needed.  The test status will be set to PASSED, and the failure message to null.
	 */
	public void passed()
	{
		this.result = TestResultStatus.PASSED;
		this.failureMessage = null;
	}

	/**
	 * Method notTested.  Used to indicate that the test wasn't yet performed.  The test status will be set to NOT_TESTED, and the failure message to null.
	 */
	public void notTested()
	{
		this.result = TestResultStatus.NOT_TESTED;
		this.failureMessage = null;
	}
	
	/**
	 * Method getResult.
	 * @return TestResultStatus - an enumeration
	 */
	public TestResultStatus getResult() {
		return result;
	}

	
	/**
	 * Method getFailureMessage.  A human-readable indication of the reason that a test failed.
	 * @return String - an explanation of the reason a test failed
	 */
	public String getFailureMessage() {
		return failureMessage;
	}

	
	/**
	 * Method getAuxiliaryDetails
	 * @return T - details/objects associated witht the failure detection/evaluation.
	 */
	public T getAuxiliaryDetails() {
		return auxiliaryDetails;
	}

	
	/**
	 * Method setAuxiliaryDetails set the details/objects associated witht the failure detection/evaluation.
	 * @param aAuxiliaryDetails
	 */
	public void setAuxiliaryDetails(T aAuxiliaryDetails) {
		this.auxiliaryDetails = aAuxiliaryDetails;
	}
}
