package com.zennoza.ftl.util.xml;

import java.util.List;

/**
 * Thrown when xml "validation" errors occur.
 */
public class XmlValidationException extends XmlException {
    private List errors;

    /**
     * Constructor.
     *
     * @param aErrors the underlying collection of errors that occurred during validation.
     */
    public XmlValidationException(List aErrors) {
        // The message is the list's toString, for example "[first, second]", and the cause is
        // null.
        super(aErrors.toString(), null);
        this.errors = aErrors;
    }

    /**
     * Returns the same list passed to the constructor, which holds message strings.
     */
    public List getErrors() {
        return errors;
    }

}
