package com.zennoza.ftl.util.xml;

/**
 * Exception thrown when errors occur in xml manipulation.
 */
public class XmlException extends RuntimeException {

    /**
     * Constructor.
     */
    public XmlException() {
        super();
    }

    /**
     * Constructor.
     *
     * @param aMessage the message that is associated with this exception.
     */
    public XmlException(String aMessage) {
        super(aMessage);
    }

    /**
     * Constructor.
     *
     * @param aCause the underlying cause of this exception.
     */
    public XmlException(Throwable aCause) {
        // The cause is kept, and the message becomes the cause's toString().
        super(aCause);
    }

    /**
     * Constructor.
     *
     * @param aMessage the message that is associated with this exception.
     * @param aCause   the underlying cause of this exception.
     */
    public XmlException(String aMessage, Throwable aCause) {
        // The class extends RuntimeException, so a throws clause naming it does not force callers
        // to catch it.
        super(aMessage, aCause);
    }
}
