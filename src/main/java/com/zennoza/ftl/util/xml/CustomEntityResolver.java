/*
 * Serves one schema stream for one exact system ID and returns null for every other entity,
 * leaving those to the parser's default resolution.
 */
package com.zennoza.ftl.util.xml;

import java.io.InputStream;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class CustomEntityResolver implements EntityResolver
{
    private String mSchemaName;
    private InputStream mSchemaStream;

    public CustomEntityResolver(String aSchemaName, InputStream aSchemaStream)
    {
        mSchemaName = aSchemaName;
        mSchemaStream = aSchemaStream;
    }

    public InputSource resolveEntity (String aPublicId, String aSystemId)
    {
        if (aSystemId.equals(mSchemaName))
        {
            // The same stream object is returned on every match, so a second resolution continues
            // from wherever the first read stopped.
            return new InputSource(mSchemaStream);
        }
        else
        {
            return null;
        }
    }
}
