package com.zennoza.ftl.util.xml;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses XML into w3c Documents. Schema validation runs only when the instance flag is on and a
 * schema stream is supplied.
 */
public class Xml2Dom {

    private boolean validate;

    private static final Log log = LogFactory.getLog(Xml2Dom.class);

    /**
     * Constructor
     *
     * @param aValidate True if we need the parser to validate against a schema, false otherwise (if there is not a schema
     *                  then you must make this false).
     */
    public Xml2Dom(boolean aValidate) {
        validate = aValidate;
    }

    /**
     * Default constructor. Turns on validation.
     */
    public Xml2Dom() {
        // Validation is on by default, but it applies only when a non-null schema stream reaches
        // the three-argument parseXmlFile.
        this(true);
    }

    /**
     * Parse the given Xml file and return back the document object
     *
     * @param aPath
     * @return The Document, or null if the file was not found
     * @throws XmlException if parsing fails
     */
    public Document parseXmlFile(String aPath) throws XmlException {
        Document retVal = null;

        log.debug("+ parsing [" + aPath + "]");
        try {
            // A missing file is logged and yields null instead of an exception. Parse errors still
            // throw XmlException.
            FileInputStream inSource = new FileInputStream(aPath);
            try {
                retVal = parseXmlFile(inSource, aPath);
            } finally {
                IOUtils.closeQuietly(inSource);
            }
        } catch (FileNotFoundException ex) {
            log.error("EXCEPTION: [" + ex.getMessage() + "]", ex);
        }
        return retVal;
    }

    /**
     * Parse the given XmlFile from incoming input stream
     *
     * @param anInputStream
     * @param aNameOfSource
     * @return The Document represented by the XML file
     * @throws XmlException if parsing fails
     */
    public Document parseXmlFile(InputStream anInputStream, String aNameOfSource) throws XmlException {
        // Passing no schema turns validation off whatever the constructor flag says.
        return parseXmlFile(anInputStream, aNameOfSource, null);
    }

    /**
     * Parse the given XML document represented by string
     * @param aXmlString
     * @return The Document represented by the XML string
     * @throws XmlException if parsing fails
     */
    public Document parseXmlString(String aXmlString) throws XmlException {
        // The string is encoded as UTF-8, the parser's default, and no source name is given, so
        // log messages show null for it.
        return parseXmlFile(new ByteArrayInputStream(aXmlString.getBytes(StandardCharsets.UTF_8)), null);
    }

    /**
     * Parse the given Xml file and return back the document object
     *
     * @param anInputStream  the stream to parse
     * @param aNameOfSource  the name of the stream (used for logging(mostly)).
     * @param aSchemaStream  the stream that holds the XML Schema to use, null if none to be used
     * @return The Document
     * @throws XmlValidationException during the validation phase if a collected error/fatal errors exist
     * @throws XmlException           for all other unexpected errors
     */
    public Document parseXmlFile(InputStream anInputStream, String aNameOfSource, InputStream aSchemaStream)
            throws XmlException, XmlValidationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        // Validation needs both the instance flag and a schema stream. If either is missing, the
        // parse does not validate.
        boolean shouldValidate = false;

        if (aSchemaStream != null) {
            shouldValidate = validate;
        }

        dbf.setValidating(shouldValidate);

        if (shouldValidate) {
            // These JAXP attributes select W3C XML Schema validation against the given stream
            // instead of a DTD.
            dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");
            dbf.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource", aSchemaStream);
        }

        DocumentBuilder parser = null;
        try {
            // Do not resolve external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The features are set before newDocumentBuilder because a builder takes the factory's
            // settings when it is created.
            parser = dbf.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new XmlException(e);
        }

        // Install our own parse error handler which logs our parsing errors using the logging interface.
        ParseErrorHandler parseErrorHandler = new ParseErrorHandler(shouldValidate);
        // A new handler per call keeps the error lists of separate parses apart.
        parser.setErrorHandler(parseErrorHandler);

        Document document = null;
        try {
            document = parser.parse(new InputSource(anInputStream));
        } catch (SAXException ex) {
            // A fatal error ends the parse here, so malformed input surfaces as XmlException even
            // when validating.
            log.error("*** Exception during parse of file [" + aNameOfSource + "], message: [" + ex.getMessage() + "]", ex);
            throw new XmlException(ex);
        } catch (IOException ex) {
            log.error("*** IOException during parse of file [" + aNameOfSource + "], message: [" + ex.getMessage() + "]", ex);
            throw new XmlException(ex);
        }

        // Recoverable validation errors do not stop the parse. They are raised together
        // afterwards; for example, two schema violations give one XmlValidationException holding
        // both messages.
        if (shouldValidate) {
            List list = parseErrorHandler.getList();
            if (list.size() != 0) {
                throw new XmlValidationException(list);
            }
        }

        return document;
    }

    public static void main(String[] args) {
        try {

            if (args.length == 0) {
                System.out.println("\n   USAGE: java " + Xml2Dom.class.getName() + " <XML File>\n");
                return;
            }

            // This is the validating default, but the path overload passes no schema, so only
            // well-formedness is checked. Errors are logged, not rethrown.
            Xml2Dom parser = new Xml2Dom();

            parser.parseXmlFile(args[0]);

        } catch (Exception ex) {
            log.error("error", ex);
        }
    }

    //============================================ Inner Classes ==============================================

    /**
     * Catches the Xml parsing errors / warnings which usually occur during the validation of the document
     */
    private static class ParseErrorHandler implements ErrorHandler {
        /**
         * The list exists only when collecting, so getList returns null otherwise. It is read only
         * when validation was on.
         */
        private boolean collectErrors;
        private List list;

        /**
         * Constructor.
         *
         * @param aCollectErrors true if we should collect error/fatal error messages, false otherwise.
         */
        public ParseErrorHandler(boolean aCollectErrors) {
            this.collectErrors = aCollectErrors;
            if (this.collectErrors) {
                list = new ArrayList();
            }
        }

        public boolean isCollectErrors() {
            return collectErrors;
        }

        public List getList() {
            return list;
        }

        /**
         * Receive notification of a warning.
         *
         * @param anException the warning information encapsulated in a SAX parse exception.
         * @throws SAXException not thrown by this impl
         */
        public void warning(SAXParseException anException) throws SAXException {
            // Warnings are logged at debug level and never collected.
            log.debug("*** ErrorHandler.fatalError received [" + anException.getMessage() + "]", anException);
        }

        public void error(SAXParseException anException) throws SAXException {
            log.info("*** ErrorHandler.fatalError received [" + anException.getMessage() + "]", anException);
            if (collectErrors) {
                // Only the message text is kept. Position details stay in the logged exception.
                list.add(anException.getMessage());
            }
        }

        public void fatalError(SAXParseException anException) throws SAXException {
            log.error("*** ErrorHandler.fatalError received [" + anException.getMessage() + "]", anException);
            if (collectErrors) {
                list.add(anException.getMessage());
            }
        }
    }

}
