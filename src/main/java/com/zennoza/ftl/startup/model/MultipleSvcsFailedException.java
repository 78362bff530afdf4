package com.zennoza.ftl.startup.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An exception that keeps a list of others.
 */
public class MultipleSvcsFailedException extends Exception {

    /**
     * The live list is handed out by getExceptionList. The grouped exceptions are never set as the
     * cause, so getCause stays null.
     */
    private List mExceptions = new ArrayList();

    /**
     * Add the primary cause for the multi exception to the list of grouped exceptions.
     *
     * @param   anException the primary cause of the exception
     */
    public MultipleSvcsFailedException(Throwable anException) {
        // The primary cause always sits first in the list.
        super("Multiple Services Failed, see list for details");
        mExceptions.add(anException);
    }

    /**
     * Constructor.  Useful if you don't want to define a primary cause right away.  You should call addException
     * to fill in your other exceptions.
     */
    public MultipleSvcsFailedException() {
        super("Multiple Services Failed, see list for details");
    }

    /**
     * Get the exception list.
     *
     * @return  a list of grouped exceptions
     */
    public List getExceptionList() {
        return mExceptions;
    }

    /**
     * Adds another exception to the grouped exception list.
     *
     * @param   anException a grouped exception
     */
    public void addException(Throwable anException) {
        mExceptions.add(anException);
    }
}
