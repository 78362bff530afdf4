package com.zennoza.ftl.incident;

import com.zennoza.ftl.util.Util;
import com.zennoza.ftl.util.io.StreamToStringAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.time.FastDateFormat;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Creates an xml report of what happened when an exception is thrown.
 * <p/>
 */
public class IncidentReport implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final Log log = LogFactory.getLog(IncidentReport.class);

    /**
     * A null can reach this list through addException but not through the constructor. A null
     * entry is rendered as the text "null exception" with no ex children.
     */
    private final List exceptions = new ArrayList();
    private final List exceptionStrings = new ArrayList();
    private String title;
    private Map simpleProperties = new HashMap();
    private List extraIncidentInfo = new ArrayList();

    public IncidentReport(String aTitle) {
        this(aTitle, null);
    }

    /**
     * Represents a single issue/exception that has occurred in the system.
     *
     * @param aTitle     this is a plain text description of what happened. Try and make the description unique and
     *                   meaningful. This will make it easier to determine if this is a new issue or a repeat of an
     *                   old issue.
     * @param aException the exception that caused the problem. This may be null.
     */
    public IncidentReport(String aTitle, Throwable aException) {
        title = aTitle;
        if (aException != null) {
            exceptions.add(aException);
        }
    }

    public void addException(Throwable aThrowable) {
        exceptions.add(aThrowable);
    }

    /**
     * Each string must be a complete, well-formed XML document. It is parsed only when
     * getIncidentReportXml runs. Null strings are skipped there.
     */
    public void addExceptionString(String aExceptionXml) {
        exceptionStrings.add(aExceptionXml);
    }

    public void addSimpleProperty(String aName, String aValue) {
        simpleProperties.put(aName, aValue);
    }

    /**
     * If you want to add extra information to the incident report and it must be done by a custom class implement
     * this interface.
     */
    public void addExtraIncidentInfo(ISupportsIncidentInfo aSupportsIncidentInfo) {
        extraIncidentInfo.add(aSupportsIncidentInfo);
    }

    /**
     * get the xml representation of this issue.
     * <p/>
     * The output xml looks something like this:
     * <pre>
     * <incidentReport title="An error occurred updating Cache"
     *                 report_created_date="2003-07-16 14:10:38 EDT">
     *   <exceptions>
     *     <exception-chain>
     *       <ex><![CDATA[java.lang.RuntimeException: could not read chunksize for chunk
     *         at ...stack trace...]]></ex>
     *       <lots of ex elements go here>
     *     </exception-chain>
     *   </exceptions>
     *   <extraInfo>
     *     <property name="id" value="32" />
     *     <property name="type" value="doctor" />
     *   </extraInfo>
     *   <extraIncidentInfo>
     *     <!-- whatever the registered ISupportsIncidentInfo objects add -->
     *   </extraIncidentInfo>
     *   <env host="host.example">
     *     <systemProperties>
     *       <property name="file.encoding" value="Cp1252" />
     *       <property name="java.version" value="1.4.1_02" />
     *       ...lots and lots more stuff goes here...
     *     </systemProperties>
     *   </env>
     * </incidentReport>
     * </pre>
     */
    public String getIncidentReportXml() {
        Document document = DocumentHelper.createDocument();
        Element incidentElement = document.addElement("incidentReport").addAttribute("title", title);
        // FastDateFormat is thread-safe, so it can be shared. This pattern gives values like
        // "2003-07-16 14:10:38 EDT".
        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss z");
        incidentElement.addAttribute("report_created_date", dateFormat.format(new Date()));

        // Child order is exceptions, extraInfo, extraIncidentInfo, then env. This matches the
        // documented layout.
        addExceptions(incidentElement);
        addSimpleProperties(incidentElement);
        addExtraIncidentInfo(incidentElement);

        Element env = incidentElement.addElement("env");
        env.addAttribute("host", Util.getLocalHostNameFromCache());
        addSystemProperties(env);

        return Util.prettyPrintXml(document);
    }

    private void addExtraIncidentInfo(Element aIncidentElement) {
        Element element = aIncidentElement.addElement("extraIncidentInfo");
        for (Iterator itor = extraIncidentInfo.iterator(); itor.hasNext(); ) {
            ((ISupportsIncidentInfo) itor.next()).getIncidentInfo(element);
        }
    }

    private void addSimpleProperties(Element aIncidentElement) {
        Element propsElement = aIncidentElement.addElement("extraInfo");
        Map.Entry entry = null;
        for (Iterator itor = simpleProperties.entrySet().iterator(); itor.hasNext(); ) {
            entry = (Map.Entry) itor.next();
            propsElement.addElement("property").addAttribute("name", (String) entry.getKey()).addAttribute("value",
                    (String) entry.getValue());
        }
    }


    private void addExceptions(Element aParentNode) {
        // The exceptions element is left out entirely when there is nothing to report. extraInfo
        // and extraIncidentInfo are always written, even when empty.
        if ((exceptions.size() == 0) && (exceptionStrings.size() == 0)) {
            return;
        }

        Element exceptionsElement = aParentNode.addElement("exceptions");
        for (Iterator it = exceptionStrings.iterator(); it.hasNext();) {
            // I don't want xml exceptions to include a header and stuff so
            // I will parse the xml, and add the root element.
            String exString = (String) it.next();
            if (exString == null) {
                continue;
            }
            Document document = null;
            try {
                // A malformed string makes the whole report fail with a RuntimeException wrapping
                // the DocumentException.
                document = DocumentHelper.parseText(exString);
            }
            catch (DocumentException e) {
                throw new RuntimeException(e);
            }

            // Only the root element is attached, so no XML declaration is nested. String entries
            // come before the Throwable chains.
            exceptionsElement.add(document.getRootElement());
        }

        for (Iterator it = exceptions.iterator(); it.hasNext();) {
            Throwable exception = (Throwable) it.next();
            createExceptionChain(exception, exceptionsElement.addElement("exception-chain"));
        }
    }

    /**
     * This builds a standalone exception-chain element with time, host and thread attributes. The
     * result has no declaration and can be passed back through addExceptionString.
     */
    public static String getExceptionText(Throwable aThrowable) {
        Document document = DocumentHelper.createDocument();
        Element exceptionText = document.addElement("exception-chain");
        FastDateFormat dateFormat = FastDateFormat.getInstance("yyyy-MM-dd HH:mm:ss z");
        exceptionText.addAttribute("error_time", dateFormat.format(new Date()));
        exceptionText.addAttribute("host", Util.getLocalHostNameFromCache());
        exceptionText.addAttribute("thread", Thread.currentThread().getName());
        createExceptionChain(aThrowable, exceptionText);
        return exceptionText.asXML();
    }

    private static void createExceptionChain(Throwable aException, Element aParent) {
        // A null exception gets a text node instead of ex children.
        if (aException == null) {
            aParent.addText("null exception");
            return;
        }

        // convert chained exception into a list, then reverse the list,
        //  this will put the most deeply embedded cause exception on the top,
        //  and the least deeply indented exception on the bottom (which
        //  is where the header exception is).
        List exceptionChain = new ArrayList();
        for (Throwable ex = aException; ex != null; ex = ex.getCause()) {
            exceptionChain.add(ex);
        }
        // If A wraps B and B wraps C, the list [A,B,C] becomes [C,B,A]. The root cause C then
        // comes first and the outermost exception A comes last.
        Collections.reverse(exceptionChain);

        // I want the exceptions printed out like this
        /*
        <exception-chain>
          <ex> ..the most root cause exception.. </ex>
          <ex> ..the next least root cause exception.. </ex>
          <ex> ..the next least root cause exception.. </ex>
          <ex> ..the least root cause exception.. </ex>
          <!-- the last <ex> should always be the one
               with the stack trace where the object
               was built (aka: where the developer actually
                coded the "throw ex;"). -->
         </exception-chain>
        */
        for (Iterator itor = exceptionChain.iterator(); itor.hasNext();) {
            Throwable ex = (Throwable) itor.next();

            StreamToStringAdapter adapter = new StreamToStringAdapter();
            // printStackTrace also prints each cause's "Caused by" section. Later ex elements
            // therefore repeat the deeper traces, and the last one holds the full chain.
            ex.printStackTrace(adapter.getPrintStream());
            Element exElement = aParent.addElement("ex");
            // CDATA keeps stack text unescaped while keeping the XML well-formed.
            exElement.addCDATA(adapter.toString());
        }
    }

    private void addSystemProperties(Element aParent) {
        Element propsElement = aParent.addElement("systemProperties");
        Properties sysProps = System.getProperties();

        // get sorted list of property names
        List sortedPropertyNames = new ArrayList(sysProps.size());
        Map.Entry entry = null;
        for (Iterator itor = sysProps.entrySet().iterator(); itor.hasNext();) {
            entry = (Map.Entry) itor.next();
            sortedPropertyNames.add(entry.getKey());
        }
        Collections.sort(sortedPropertyNames);

        String propertyName = null, propertyValue = null;
        for (Iterator itor = sortedPropertyNames.iterator(); itor.hasNext();) {
            propertyName = (String) itor.next();
            // Values are looked up again by name. A property removed in the meantime yields a null
            // value.
            propertyValue = System.getProperty(propertyName);

            // hide passwords
            if (propertyName.toLowerCase().indexOf("password") != -1) {
                propertyValue = "************";
            }

            propsElement.addElement("property").addAttribute("name", propertyName)
                    .addAttribute("value", propertyValue);
        }
    }

}
