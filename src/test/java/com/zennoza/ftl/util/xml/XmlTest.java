/*
 * Covers the XML helpers. Xml2Dom parses a file path, a stream or a string, optionally against an
 * XML Schema, and Dom2Xml writes a DOM back to text. DOMUtil looks up child elements and converts
 * a DOM to dom4j, a subclass of AbstractElementHandler reads child text and attributes from dom4j
 * elements, and CustomEntityResolver maps one system id to one stream.
 */
package com.zennoza.ftl.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XmlTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One item sits inside note, which lets the tests tell direct-child lookups from deep ones.
	 */
	private static final String XML = "<order id=\"7\"><item>a</item><note><item>nested</item></note><item>b</item></order>";

	/**
	 * Both the item contents and the id attribute must be integers, so non-numeric values give
	 * validation errors.
	 */
	private static final String SCHEMA = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">"
		+ "<xs:element name=\"order\"><xs:complexType><xs:sequence>"
		+ "<xs:element name=\"item\" type=\"xs:int\" maxOccurs=\"unbounded\"/>"
		+ "</xs:sequence><xs:attribute name=\"id\" type=\"xs:int\" use=\"required\"/></xs:complexType></xs:element></xs:schema>";

	private static InputStream stream(String aText) {
		return new ByteArrayInputStream(aText.getBytes());
	}

	@Test
	public void stringWithNonAsciiTextParsesWhateverThePlatformCharset() throws Exception {
		// the build runs the tests with ISO-8859-1 as the platform charset
		assertEquals("\u00e9\u20ac", new Xml2Dom().parseXmlString("<a>\u00e9\u20ac</a>").getDocumentElement().getTextContent());
	}

	@Test
	public void parsesFromFileStreamAndString() throws Exception {
		File file = folder.newFile("order.xml");
		FileUtils.writeStringToFile(file, XML, "UTF-8");
		Xml2Dom parser = new Xml2Dom();

		assertEquals("order", parser.parseXmlFile(file.getPath()).getDocumentElement().getTagName());
		// A file that does not exist gives null instead of an exception.
		assertNull(parser.parseXmlFile(new File(folder.getRoot(), "missing.xml").getPath()));
		assertEquals("7", parser.parseXmlFile(stream(XML), "stream").getDocumentElement().getAttribute("id"));
		// getElementsByTagName also counts the item nested in note, hence 3.
		assertEquals(3, parser.parseXmlString(XML).getElementsByTagName("item").getLength());
		try {
			// An unclosed element raises XmlException.
			parser.parseXmlString("<order>");
			fail();
		} catch (XmlException expected) {
		}
	}

	@Test
	public void validatesAgainstASchemaAndCollectsEveryError() {
		Document valid = new Xml2Dom().parseXmlFile(stream("<order id=\"1\"><item>2</item></order>"), "valid", stream(SCHEMA));
		assertEquals("order", valid.getDocumentElement().getTagName());
		try {
			// Both the id and the item break the schema.
			new Xml2Dom().parseXmlFile(stream("<order id=\"x\"><item>y</item></order>"), "invalid", stream(SCHEMA));
			fail();
		} catch (XmlValidationException e) {
			// At least two errors are expected, so validation goes on after the first error and
			// collects them all.
			assertTrue(e.getErrors().size() >= 2);
			// The exception message is the text of the error list.
			assertEquals(e.getErrors().toString(), e.getMessage());
		}
		// without validation the same document parses
		new Xml2Dom(false).parseXmlFile(stream("<order id=\"x\"><item>y</item></order>"), "unvalidated", stream(SCHEMA));
	}

	@Test
	public void writesDomAsText() {
		Document document = new Xml2Dom().parseXmlString("<a><b>t</b></a>");
		Dom2Xml writer = new Dom2Xml();

		// The plain form includes the XML declaration, while passing true leaves it out.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><a><b>t</b></a>", writer.convertToXml(document));
		assertEquals("<a><b>t</b></a>", writer.convertToXml(document, true));
		// The 3 gives the indent width, so b starts on a new line after three spaces.
		String indented = writer.convertToXml(document, 3, true);
		assertTrue(indented, indented.startsWith("<a>" + System.lineSeparator() + "   <b>t</b>"));
		// A single node can be written on its own, and with indent 0 no line breaks are added.
		assertEquals("<b>t</b>", writer.convertToXml(document.getDocumentElement().getFirstChild(), 0, true));
	}

	@Test
	public void findsChildren() {
		Element order = new Xml2Dom().parseXmlString(XML).getDocumentElement();

		// With false only direct children count: 2 items, leaving out the one inside note.
		assertEquals(2, DOMUtil.getChildNodesByTagName(order, "item", false).size());
		List all = DOMUtil.getChildNodesByTagName(order, "item", true);
		// The deep list is in document order (a, nested, b), so index 1 is the nested item.
		assertEquals("nested", ((Element) all.get(1)).getTextContent());
		assertEquals("note", DOMUtil.getOneAndOnlyChild(order, "note").getTagName());
		// With the extra true argument, two matches and no match both give null instead of an
		// exception.
		assertNull(DOMUtil.getOneAndOnlyChild(order, "item", true));
		assertNull(DOMUtil.getOneAndOnlyChild(order, "absent", true));
		try {
			// Without it, two matches throw, and the message reports the count found.
			DOMUtil.getOneAndOnlyChild(order, "item");
			fail();
		} catch (RuntimeException expected) {
			assertTrue(expected.getMessage().contains("found [2]"));
		}
		DOMUtil.assertDomElementTagName(order, "order");
		try {
			DOMUtil.assertDomElementTagName(order, "item");
			fail();
		} catch (RuntimeException expected) {
		}
		// Conversion to dom4j keeps attributes on the root.
		assertEquals("7", DOMUtil.toDom4jDocument(order.getOwnerDocument()).getRootElement().attributeValue("id"));
		// A new document has no nodes at all.
		assertEquals(0, DOMUtil.getNewDocument().getChildNodes().getLength());
	}

	/** A handler as a caller of the library writes one. */
	private static class OrderHandler extends AbstractElementHandler {
		String note(org.dom4j.Element anOrder, boolean aRequired) {
			// The inherited helper trims the child text, so "  hi  " comes back as "hi".
			return getChildElementText(anOrder, "note", aRequired);
		}
	}

	@Test
	public void elementHandlerReadsChildTextAndAttributes() throws Exception {
		// 9999999999 is above the int maximum of 2147483647 but fits in a long, and "x" is not a
		// number.
		org.dom4j.Element order = DocumentHelper.parseText("<order id=\"7\" big=\"9999999999\" bad=\"x\"><note>  hi  </note></order>").getRootElement();
		org.dom4j.Element bare = DocumentHelper.parseText("<order/>").getRootElement();
		OrderHandler handler = new OrderHandler();

		assertEquals("hi", handler.note(order, true));
		assertNull(handler.note(bare, false));
		assertEquals("7", handler.getRequiredAttribute(order, "id"));
		assertEquals(Long.valueOf(9999999999L), handler.getLongAttribute(order, "big", true));
		assertEquals(Integer.valueOf(7), handler.getIntegerAttribute(order, "id", true));
		assertNull(handler.getIntegerAttribute(bare, "id", false));
		assertNull(handler.getLongAttribute(bare, "id", false));

		// Each case must throw IllegalStateException. They cover a missing required child, a
		// missing required attribute and a missing required long, then a non-numeric value and an
		// int overflow even when not required, and finally unexpectedElement.
		Runnable[] failures = {
			() -> handler.note(bare, true),
			() -> handler.getRequiredAttribute(bare, "id"),
			() -> handler.getLongAttribute(bare, "id", true),
			() -> handler.getLongAttribute(order, "bad", false),
			() -> handler.getIntegerAttribute(order, "big", false),
			() -> handler.unexpectedElement(order) };
		for (int i = 0; i < failures.length; i++) {
			try {
				failures[i].run();
				// The index in the message names the case that failed to throw.
				fail("case " + i);
			} catch (IllegalStateException expected) {
			}
		}
	}

	@Test
	public void entityResolverServesOnlyItsSchema() {
		InputStream schema = stream(SCHEMA);
		CustomEntityResolver resolver = new CustomEntityResolver("order.xsd", schema);
		// The schema's id gets back the very stream given to the constructor, while any other id
		// gets null.
		assertSame(schema, resolver.resolveEntity(null, "order.xsd").getByteStream());
		assertNull(resolver.resolveEntity(null, "other.xsd"));
	}
}
