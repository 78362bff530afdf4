package com.zennoza.ftl.util.xml;

import com.zennoza.ftl.util.io.StreamToStringAdapter;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * One identity Transformer is held per instance, and output properties set by one call stay on it.
 * A JAXP Transformer is not meant for concurrent use, so one instance serves one thread at a time.
 */
public class Dom2Xml
{
    /**
     * This uses the {namespace}local key form that JAXP output properties accept for
     * implementation-specific settings.
     */
    public static final String OUTOUT_PROPERTY_PREFIX = "{http://xml.apache.org/xslt}";
    public static final String OUTOUT_PROPERTY_INDENT_AMOUNT = OUTOUT_PROPERTY_PREFIX + "indent-amount";

    private Transformer transformer;

    public Dom2Xml() throws XmlException
    {
        try
        {
            TransformerFactory tFactory = TransformerFactory.newInstance();

            // With no stylesheet, newTransformer gives an identity transform that copies the
            // source node unchanged.
            transformer = tFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");

        }
        catch (Exception e)
        {
            throw new XmlException(e);
        }
    }

    /**
     * Write out the Document to outputstream
     *
     * @param anXMLDocument
     * @param anOutputStream
     */
    public void convert(Node anXMLDocument, OutputStream anOutputStream) throws XmlException
    {
        // Defaults are no indentation and an XML declaration included.
        convert(anXMLDocument, anOutputStream, 0);
    }

    /**
     * Write out the Document to outputstream in specific indention
     *
     * @param anOutputStream
     * @param anIndentionLevel The indent amount
     */
    public void convert(Node anXMLDocument, OutputStream anOutputStream, int anIndentionLevel) throws XmlException
    {
        convert(anXMLDocument, anOutputStream, anIndentionLevel, false);
    }

    /**
     * Write out the Document to outputstream in specific indention
     *
     * @param anOutputStream
     * @param anIndentionLevel The indent amount, set to value less than 1 to disable the indentation
     * @param aExcludeXmlDecl  True to exclude XML Declaration, false otherwise.
     */
    public void convert(Node anXMLDocument, OutputStream anOutputStream, int anIndentionLevel, boolean aExcludeXmlDecl)
            throws XmlException
    {
        convert(anXMLDocument, new StreamResult(anOutputStream), anIndentionLevel, aExcludeXmlDecl);
    }

    /**
     * Write out the Document to StreamResult. Can configure the indentation
     * and inclusion of xml declaration.
     *
     * @param anXMLDocument
     * @param aStreamResult
     * @param anIndentionLevel       The indent amount, set to value less than 1 to disable the indentation
     * @param aExcludeXmlDeclaration True to exclude XML Declaration, false otherwise.
     * @throws XmlException If an error occurs during the operation
     */
    public void convert(Node anXMLDocument, StreamResult aStreamResult, int anIndentionLevel, boolean aExcludeXmlDeclaration)
            throws XmlException
    {
        try
        {
            // set configuration
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, (aExcludeXmlDeclaration ? "yes" : "no"));

            // Every call sets both the declaration and indent flags, so an earlier call's choice
            // cannot carry over. For example, level 4 after level 2 sets indent-amount 4. Level 0
            // turns indentation off, and the amount left from before goes unused.
            if (anIndentionLevel <= 0)
            {
                transformer.setOutputProperty(OutputKeys.INDENT, "no");
            }
            else
            {
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                transformer.setOutputProperty(OUTOUT_PROPERTY_INDENT_AMOUNT, "" + anIndentionLevel);
            }

            // Persist
            DOMSource domSource = new DOMSource(anXMLDocument);
            transformer.transform(domSource, aStreamResult);

        }
        catch (Exception ex)
        {
            // Any configuration or transform failure surfaces as the unchecked XmlException.
            throw new XmlException(ex);
        }
    }

    /**
     * Convert the to String and return it
     *
     * @param anXMLDocument The xml node to convert
     * @return The document rendered in memory
     * @throws XmlException If an error occurs during the conversion
     */
    public String convertToXml(Node anXMLDocument) throws XmlException
    {
        return convertToXml(anXMLDocument, 0);
    }

    /**
     * Convert the to String and return it
     *
     * @param anXMLDocument    The xml node to convert
     * @param anIndentionLevel The indent amount, set to value less than 1 to disable the indentation
     * @return The document rendered in memory
     * @throws XmlException If an error occurs during the conversion
     */
    public String convertToXml(Node anXMLDocument, int anIndentionLevel) throws XmlException
    {
        return convertToXml(anXMLDocument, anIndentionLevel, false);
    }

    /**
     * Convert the to String and return it
     *
     * @param anXMLDocument The xml node to convert
     * @param aExcludeXmlDeclaration True to exclude XML Document Declaration, false otherwise.
     * @return The document rendered in memory
     * @throws XmlException If an error occurs during the conversion
     */
    public String convertToXml(Node anXMLDocument, boolean aExcludeXmlDeclaration) throws XmlException
    {
        return convertToXml(anXMLDocument, 0, aExcludeXmlDeclaration);
    }

    /**
     * Convert the to String and return it
     *
     * @param anXMLDocument          The xml node to convert
     * @param anIndentionLevel       The indent amount, set to value less than 1 to disable the indentation
     * @param aExcludeXmlDeclaration True to exclude XML Document Declaration, false otherwise.
     * @return The document rendered in memory
     * @throws XmlException If an error occurs during the conversion
     */
    public String convertToXml(Node anXMLDocument, int anIndentionLevel, boolean aExcludeXmlDeclaration) throws XmlException
    {
        StreamToStringAdapter streamToStringAdapter = new StreamToStringAdapter(256); // just to have enough buffer

        // Output is rendered into the adapter's print stream and then read back as a string.
        convert(anXMLDocument, streamToStringAdapter.getPrintStream(), anIndentionLevel, aExcludeXmlDeclaration);

        // return the output
        return streamToStringAdapter.toString();
    }

    /**
     * Write out the Document to printstream
     *
     * @param aDoc
     * @param aOut
     * @throws XmlException
     */
    public void convert(Document aDoc, PrintStream aOut) throws XmlException
    {
        // This goes through the Node/OutputStream overload, so it writes unindented output that
        // includes the XML declaration.
        convert(aDoc, aOut, 0);
    }


}
