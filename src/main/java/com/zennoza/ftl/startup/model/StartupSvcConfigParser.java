package com.zennoza.ftl.startup.model;

import com.zennoza.ftl.util.xml.Xml2Dom;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * This class parses the XML properties file and extracts data for each service property element
 * found.
 * <p/>
 *
 */
public class StartupSvcConfigParser implements ErrorHandler {


    public static final String SERVICE_TAG = "service";
    public static final String INIT_PARAM_TAG = "init-param";
    public static final String INIT_PARAM_ARRAY_TAG = "init-param-array";
    public static final String ARRAY_ITEM_TAG = "item";
    public static final String DEPENDENCY_TAG = "dependency";
    public static final String CLASS_ATTRIBUTE = "class";
    public static final String NAME_ATTRIBUTE = "name";
    public static final String VALUE_ATTRIBUTE = "value";

    private static final Log log = LogFactory.getLog(StartupSvcConfigParser.class);

    /**
     * Parse the service config file and map all services found into a results map.  This requires a valid xml
     * document to function correctly.  The <code>anXmlSchemaPath</code> is the complete path to the schema file.
     * Any exception is logged and not rethrown.
     *
     * @param anInputFilePath the complete xml configuration file location and name.
     * @param aSchemaName     the schema name, currently unused.
     * @param anXmlSchemaPath the complete xml schema file location and name.
     * @param aResults        the parsed results, safely stored in this map
     */
    public void parse(String anInputFilePath, String aSchemaName, String anXmlSchemaPath, Map aResults) throws IOException {
        FileInputStream inStream = null;
        FileInputStream schemaStream = null;
        try {
            inStream = new FileInputStream(anInputFilePath);
            schemaStream = new FileInputStream(anXmlSchemaPath);
            parse(inStream, aSchemaName, schemaStream, aResults);
        } catch (Exception ex) {
            log.error("*** EXCEPTION [" + ex.getMessage() + "]", ex);
        } finally {
            // closeQuietly tolerates the null left behind when opening a stream failed.
            IOUtils.closeQuietly(inStream);
            IOUtils.closeQuietly(schemaStream);
        }
    }


    /**
     * Parse the service config file and map all services found into a results map.  This requires a valid xml
     * document to function correctly.
     *
     * @param anInputStream     the xml configuration.
     * @param aSchemaName       the schema name, currently unused.
     * @param anXmlSchemaStream the xml schema, currently unused.
     * @param aResults          the parsed results, safely stored in this map
     */
    public void parse(InputStream anInputStream, String aSchemaName, InputStream anXmlSchemaStream, Map aResults) throws IOException {

        // replace all ${var} place holders with system properties.
        StrSubstitutor strSubstitutor = new StrSubstitutor(StrLookup.systemPropertiesLookup());

        // Read as UTF-8, the encoding parseXmlString hands to the parser.
        String xmlWithVariablesReplaced = strSubstitutor.replace(IOUtils.toString(anInputStream, "UTF-8"));
        getSvcDefinitions(new Xml2Dom().parseXmlString(xmlWithVariablesReplaced), aResults);
    }

    /**
     * Extract a the services defined within the xml file into a HashMap.  Each defined service reference
     * defines the startup service class, initial parameters and service dependencies.  All extracted
     * services are mapped into <code>aResults</code>.
     * <p/>
     * Note: all element names, excluding CDATA elements, need to be lowercase.  This method
     * assumes all element naming have been lower cased.
     *
     * @param anXMLDocument the XML document created from the configuration file.
     * @param aResults      this map will hold all extracted services as defined within the XML file
     */
    protected void getSvcDefinitions(Document anXMLDocument, Map aResults) {
        NodeList services;
        Node svcNode;
        ArrayList depends;
        Map initParams;
        String svcName;
        String className;
        String[] values;
        // getElementsByTagName finds service elements at any depth, in document order. A later
        // service with the same name replaces an earlier one in aResults.
        services = anXMLDocument.getElementsByTagName(SERVICE_TAG);
        for (int i = 0; i < services.getLength(); i++) {
            svcNode = services.item(i);
            depends = new ArrayList();
            initParams = new HashMap();
            // The name and class attributes are required. getNamedItem returns null when one is
            // absent, and the call fails with a NullPointerException.
            svcName = svcNode.getAttributes().getNamedItem(NAME_ATTRIBUTE).getNodeValue();
            className = svcNode.getAttributes().getNamedItem(CLASS_ATTRIBUTE).getNodeValue();
            NodeList children = svcNode.getChildNodes();
            for (int j = 0; j < children.getLength(); j++) {
                Node n = children.item(j);
                String nodeName = n.getNodeName();
                String name;
                String value;
                // Child tags are matched case-insensitively here, but item tags in
                // getInitParamArrayValues are matched exactly.
                if (nodeName.equalsIgnoreCase(INIT_PARAM_TAG)) {
                    name = n.getAttributes().getNamedItem(NAME_ATTRIBUTE).getNodeValue();
                    value = n.getAttributes().getNamedItem(VALUE_ATTRIBUTE).getNodeValue();
                    // init-param and init-param-array share one map, so a repeated name keeps only
                    // the last value, String or String[].
                    initParams.put(name, value);
                } else if (nodeName.equalsIgnoreCase(INIT_PARAM_ARRAY_TAG)) {
                    name = n.getAttributes().getNamedItem(NAME_ATTRIBUTE).getNodeValue();
                    values = getInitParamArrayValues(n);
                    initParams.put(name, values);
                } else if (nodeName.equalsIgnoreCase(DEPENDENCY_TAG)) {
                    // Dependencies are other services' names, kept in document order with
                    // duplicates.
                    depends.add(n.getAttributes().getNamedItem(NAME_ATTRIBUTE).getNodeValue());
                }
            }//end for
            // store result from parsing service element
            aResults.put(svcName, new StartupServiceDefinition(svcName, className, initParams, depends));
        }//end for
    }

    /**
     * Get a list of values for this array.  Caution:  this method assumes all name attributes have been lowercased.
     *
     * @param aParentNode the init param array element with all the value fields defined.
     * @return an array of string values as defined under the param array tag
     */
    public String[] getInitParamArrayValues(Node aParentNode) {
        NodeList children = aParentNode.getChildNodes();
        ArrayList values = new ArrayList();
        for (int i = 0; i < children.getLength(); i++) {
            Node n = children.item(i);
            // Text nodes such as whitespace are skipped. An item without a value attribute throws
            // a NullPointerException.
            if (n.getNodeName().equals(ARRAY_ITEM_TAG)) {
                values.add(children.item(i).getAttributes().getNamedItem(VALUE_ATTRIBUTE).getNodeValue());
            }
        }
        // This is an empty array when the element has no item children.
        return (String[]) values.toArray(new String[0]);
    }

    /**
     * Log error.
     */
    public void error(SAXParseException anException) {
        log.error("*** ErrorHandler.error received [" + anException.getMessage() + "]", anException);
    }

    /**
     * Log fatal error.
     */
    public void fatalError(SAXParseException anException) {
        log.error("*** ErrorHandler.error received [" + anException.getMessage() + "]", anException);
    }

    /**
     * Log warning.
     */
    public void warning(SAXParseException anException) {
        log.error("*** ErrorHandler.error received [" + anException.getMessage() + "]", anException);
    }
}
