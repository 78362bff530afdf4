/*
 * Builds an IncidentReport, renders it with getIncidentReportXml and reads it back with dom4j to
 * check the title, exception chains, simple properties, extra info, host and system properties. It
 * also checks what null exceptions, null exception strings and a malformed exception string
 * produce.
 */
package com.zennoza.ftl.incident;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class IncidentReportTest {

	@Test
	public void reportHoldsExceptionsPropertiesExtrasAndMaskedEnvironment() throws Exception {
		// A system property whose name ends in Password must appear masked in the env section.
		System.setProperty("incident.test.Password", "hidden");
		IncidentReport report = new IncidentReport("cache update failed",
			new IllegalStateException("outer", new RuntimeException("middle", new IllegalArgumentException("root"))));
		report.addExceptionString(IncidentReport.getExceptionText(new UnsupportedOperationException("earlier")));
		// A null string adds no chain, while the null exception below adds one whose text is null
		// exception.
		report.addExceptionString(null);
		report.addException(null);
		report.addSimpleProperty("id", "32");
		report.addExtraIncidentInfo(new ISupportsIncidentInfo() {
			public Element getIncidentInfo(Branch aParent) {
				// getParent returns the verbosemessages element, which the report keeps under
				// extraIncidentInfo.
				return aParent.addElement("verbosemessages").addElement("message").addText("Fetch started").getParent();
			}
		});

		Document xml = DocumentHelper.parseText(report.getIncidentReportXml());
		Element root = xml.getRootElement();
		assertEquals("cache update failed", root.attributeValue("title"));

		List chains = root.element("exceptions").elements("exception-chain");
		// Three chains: the one from the string, then the constructor's exception, then the null
		// exception.
		assertEquals(3, chains.size());
		Element fromString = (Element) chains.get(0);
		// A chain added from a string records the current thread's name.
		assertEquals(Thread.currentThread().getName(), fromString.attributeValue("thread"));
		assertTrue(fromString.elementText("ex").startsWith("java.lang.UnsupportedOperationException: earlier"));

		List ex = ((Element) chains.get(1)).elements("ex");
		// One ex element per exception in the cause chain, root cause first and outermost last.
		assertEquals(3, ex.size());
		assertTrue(((Element) ex.get(0)).getText().startsWith("java.lang.IllegalArgumentException: root"));
		assertTrue(((Element) ex.get(2)).getText().startsWith("java.lang.IllegalStateException: outer"));
		assertEquals("null exception", ((Element) chains.get(2)).getText());

		assertEquals("32", xml.selectSingleNode("/incidentReport/extraInfo/property[@name='id']/@value").getText());
		assertEquals("Fetch started", xml.selectSingleNode("/incidentReport/extraIncidentInfo/verbosemessages/message").getText());

		Element env = root.element("env");
		assertEquals(com.zennoza.ftl.util.Util.getLocalHostName(), env.attributeValue("host"));
		List props = env.element("systemProperties").elements("property");
		// System properties must be strictly ascending by name; every non-empty name sorts after
		// the empty starting value.
		String previous = "";
		for (int i = 0; i < props.size(); i++) {
			String name = ((Element) props.get(i)).attributeValue("name");
			assertTrue(previous.compareTo(name) < 0);
			previous = name;
		}
		// Masked as twelve asterisks although the value has six characters, so the mask does not
		// reveal the length.
		assertEquals("************", xml.selectSingleNode("//property[@name='incident.test.Password']/@value").getText());
		assertEquals(System.getProperty("java.version"), xml.selectSingleNode("//property[@name='java.version']/@value").getText());
	}

	@Test
	public void reportWithoutExceptionsHasNoExceptionsElement() throws Exception {
		Element root = DocumentHelper.parseText(new IncidentReport("quiet").getIncidentReportXml()).getRootElement();
		// A report without exceptions has no exceptions element at all and an empty extraInfo.
		assertEquals(null, root.element("exceptions"));
		assertTrue(root.element("extraInfo").elements().isEmpty());
	}

	@Test(expected = RuntimeException.class)
	public void malformedExceptionStringFailsTheReport() {
		IncidentReport report = new IncidentReport("bad");
		// An unclosed element in an exception string makes getIncidentReportXml throw a
		// RuntimeException.
		report.addExceptionString("<not-closed>");
		report.getIncidentReportXml();
	}
}
