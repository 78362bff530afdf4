/*
 * Starts each program's main class in a separate JVM through run, then checks its exit status,
 * standard output and standard error. run builds the java command from the running JVM's java.home
 * and class path and sends stderr to a temporary file. It stores both outputs in the out and err
 * fields, which each test reads right after the call. The TemporaryFolder rule supplies the input
 * files and deletes them after each test.
 */
package com.zennoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs each program's main in its own JVM, as the README starts it, and reads its output back.
 */
public class ProgramsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String out;
	private String err;

	/**
	 * Reads stdout to the end before waitFor, so the child cannot stall on a full pipe. Stderr
	 * goes to a file instead, so no second reader is needed.
	 */
	private int run(String aMainClass, String... anArgs) throws Exception {
		List command = new ArrayList();
		// Uses the same java binary and class path as the test JVM, so the programs run against
		// the classes under test.
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		command.add("-cp");
		command.add(System.getProperty("java.class.path"));
		command.add(aMainClass);
		command.addAll(Arrays.asList(anArgs));
		ProcessBuilder builder = new ProcessBuilder(command);
		File errFile = folder.newFile();
		builder.redirectError(errFile);
		Process process = builder.start();
		out = IOUtils.toString(process.getInputStream(), "UTF-8");
		int status = process.waitFor();
		err = FileUtils.readFileToString(errFile, "UTF-8");
		return status;
	}

	@Test
	public void formatXmlWritesThePrettyPrintedFile() throws Exception {
		File in = folder.newFile("in.xml");
		File outFile = new File(folder.getRoot(), "out.xml");
		FileUtils.writeStringToFile(in, "<a><b x=\"1\">text</b><c/></a>", "UTF-8");

		assertEquals(0, run("com.zennoza.ftl.util.xml.FormatXml", "-in", in.getPath(), "-out", outFile.getPath()));
		// The expected file has the XML declaration, a blank line, then elements indented by two
		// spaces, each line ending in \n.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n<a>\n  <b x=\"1\">text</b>\n  <c/>\n</a>\n",
			FileUtils.readFileToString(outFile, "UTF-8"));
	}

	@Test
	public void formatXmlWithoutOutPrintsUsageAndExitsWithOne() throws Exception {
		assertEquals(1, run("com.zennoza.ftl.util.xml.FormatXml", "-in", "whatever.xml"));
		assertTrue(err, err.contains("-in <input file>"));
		assertTrue(err, err.contains("-out <output file>"));
	}

	@Test
	public void xml2DomParsesAFileAndLogsAMalformedOne() throws Exception {
		// With no arguments Xml2Dom prints its usage on stdout and still exits with 0.
		assertEquals(0, run("com.zennoza.ftl.util.xml.Xml2Dom"));
		assertTrue(out.contains("USAGE: java com.zennoza.ftl.util.xml.Xml2Dom <XML File>"));

		File good = folder.newFile("good.xml");
		FileUtils.writeStringToFile(good, "<a/>", "UTF-8");
		assertEquals(0, run("com.zennoza.ftl.util.xml.Xml2Dom", good.getPath()));
		// A well-formed file produces no output on either stream.
		assertEquals("", out);
		assertEquals("", err);

		File bad = folder.newFile("bad.xml");
		FileUtils.writeStringToFile(bad, "<a><b></a>", "UTF-8");
		// A malformed file still exits with 0; the failure shows only as an XmlException on
		// stderr.
		assertEquals(0, run("com.zennoza.ftl.util.xml.Xml2Dom", bad.getPath()));
		assertTrue(err, err.contains("XmlException"));
	}

	@Test
	public void randomGuidGeneratorPrintsAGuid() throws Exception {
		assertEquals(0, run("com.zennoza.ftl.util.RandomGuidGenerator"));
		// Five groups of 8-4-4-4-12 upper-case hexadecimal digits, with trailing whitespace
		// allowed.
		assertTrue(out, out.matches("RandomGUID=[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}\\s*"));
	}

	@Test
	public void secureDriverRegistersItself() throws Exception {
		assertEquals(0, run("com.zennoza.rcl.jdbc.SecureDriver"));
		assertEquals("registered com.zennoza.rcl.jdbc.SecureDriver", out.trim());
	}

	@Test
	public void streamToStringAdapterPrintsItsTenLines() throws Exception {
		assertEquals(0, run("com.zennoza.ftl.util.io.StreamToStringAdapter"));
		String lines = "";
		// Expected text: test [0] to test [9], each followed by the platform line separator, all
		// inside results [ ]; trim only drops the newline after the closing bracket.
		for (int i = 0; i < 10; i++) {
			lines += "test [" + i + "]" + System.lineSeparator();
		}
		assertEquals("results [" + lines + "]", out.trim());
	}
}
