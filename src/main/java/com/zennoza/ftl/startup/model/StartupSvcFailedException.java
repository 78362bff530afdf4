/*
 * Checked exception carrying a message plus the triggering exception, kept in its own field rather
 * than passed to super.
 */
package com.zennoza.ftl.startup.model;

public class StartupSvcFailedException extends Exception {

    private Exception mOriginalException;

    public StartupSvcFailedException(String aMessage, Exception aOriginalException) {
        super(aMessage);
        mOriginalException = aOriginalException;
    }

    Exception getOriginalException() {
        return mOriginalException;
    }
}
