package com.zennoza.ftl.util.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Ties the http method's connection to this stream, so whoever closes the stream also hands the
 * connection back.
 */
public class HttpClientInputStreamWrapper extends FilterInputStream {

    private static final Log log = LogFactory
            .getLog(HttpClientInputStreamWrapper.class);
    private HttpMethodBase httpMethod;

    public HttpClientInputStreamWrapper(InputStream aStream,
            HttpMethodBase aHttpMethod) {
        super(aStream);
        httpMethod = aHttpMethod;
    }

    /**
     * Closes the wrapped input stream and then releases the connection held
     * by the http method, even if closing the stream fails.
     * 
     * @exception IOException
     *                if an I/O error occurs.
     */
    public void close() throws IOException {
        try {
            log.debug("closing real stream...");
            super.close();
        } finally {
            log
                    .debug("releasing connection on httpMethod...");
            // Inside finally, so the connection is still released when closing the wrapped stream
            // throws.
            httpMethod.releaseConnection();
        }
    }

    public HttpMethodBase getHttpMethod() {
        return httpMethod;
    }
}
