/*
 * Covers a broad helper class: stream copying that closes both ends or drops a final CRLF across
 * read boundaries, file writes, deep copies, creating objects by class name, and exception
 * wrapping. Further tests cover date comparison, string, XML and folder helpers, and host, process
 * and method name lookups. A temporary folder supplies files, and a chunked stream helper controls
 * how input arrives.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.io.FileUtils;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Hands out the given chunks, one per read, as a socket or pipe may. */
	private static InputStream chunks(final String... aChunks) {
		return new InputStream() {
			int next;

			public int read() {
				throw new UnsupportedOperationException();
			}

			public int read(byte[] aBuffer) {
				// After the last chunk every read returns -1, meaning end of stream.
				if (next == aChunks.length) {
					return -1;
				}
				byte[] chunk = aChunks[next++].getBytes();
				System.arraycopy(chunk, 0, aBuffer, 0, chunk.length);
				return chunk.length;
			}
		};
	}

	private static String copyIgnoringFinalCrLf(String... aChunks) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The returned count must equal the bytes actually written.
		int written = Util.copyStreamIgnoreFinalCrLf(chunks(aChunks), out, new byte[16], true, true);
		assertEquals(out.size(), written);
		return out.toString();
	}

	@Test
	public void copiesStreamsAndWritesFiles() throws Exception {
		final boolean[] closed = new boolean[2];
		InputStream in = new ByteArrayInputStream("some text".getBytes()) {
			public void close() {
				closed[0] = true;
			}
		};
		ByteArrayOutputStream out = new ByteArrayOutputStream() {
			public void close() {
				closed[1] = true;
			}
		};
		// Nine bytes are copied, and copyStream must close both streams.
		assertEquals(9, Util.copyStream(in, out));
		assertEquals("some text", out.toString());
		assertTrue(closed[0] && closed[1]);

		File file = new File(folder.getRoot(), "written.bin");
		Util.writeToFile("first, longer".getBytes(), file.getPath());
		// The shorter second write leaves no tail of the first, so the file is replaced, not
		// appended to.
		Util.writeToFile("second".getBytes(), file.getPath());
		assertEquals("second", FileUtils.readFileToString(file, "UTF-8"));
	}

	@Test
	public void copyDropsOnlyTheFinalCrLf() {
		// One final CRLF is dropped even when CR and LF arrive in separate reads, but a CRLF
		// followed by more data stays. From two trailing CRLFs only one goes, a bare LF is left
		// alone, and empty input gives empty output.
		assertEquals("ab", copyIgnoringFinalCrLf("ab\r\n"));
		assertEquals("ab", copyIgnoringFinalCrLf("ab\r", "\n"));
		assertEquals("ab\r\ncd", copyIgnoringFinalCrLf("ab\r", "\ncd"));
		assertEquals("ab\r\ncd", copyIgnoringFinalCrLf("ab\r", "\n", "cd"));
		assertEquals("x\r\n", copyIgnoringFinalCrLf("x\r\n\r\n"));
		assertEquals("a\r\nb", copyIgnoringFinalCrLf("a\r\n", "b"));
		assertEquals("a\nb\n", copyIgnoringFinalCrLf("a\nb\n"));
		assertEquals("", copyIgnoringFinalCrLf());
	}

	@Test(expected = RuntimeException.class)
	public void copyFailureIsRethrownUnchecked() {
		// An IOException from the read must surface as a RuntimeException.
		Util.copyStream(new InputStream() {
			public int read() throws IOException {
				throw new IOException("broken");
			}
		}, new ByteArrayOutputStream());
	}

	@Test
	public void copiesAndInstances() {
		HashMap original = new HashMap();
		original.put("list", Util.asArrayList("x"));
		HashMap copy = Util.deepCopyBySerialization(original);
		assertEquals(original, copy);
		// The copy equals the original but holds a different list, so nested objects are copied
		// too.
		assertNotSame(original.get("list"), copy.get("list"));
		assertNull(Util.deepCopyBySerialization(null));
		try {
			Util.deepCopyBySerialization(new Object());
			fail();
		} catch (RuntimeException expected) {
			// A plain Object cannot be serialized, and the failure arrives wrapped with an
			// IllegalArgumentException cause.
			assertTrue(expected.getCause() instanceof IllegalArgumentException);
		}

		assertTrue(Util.newInstance("java.util.ArrayList") instanceof ArrayList);
		try {
			Util.newInstance("no.such.Type");
			fail();
		} catch (RuntimeException expected) {
		}

		IllegalStateException unchecked = new IllegalStateException();
		try {
			Util.rethrowAsRuntimeException(unchecked);
		} catch (RuntimeException e) {
			// An unchecked exception is rethrown as is, while a checked one below becomes the
			// cause of a new RuntimeException.
			assertSame(unchecked, e);
		}
		IOException checked = new IOException();
		try {
			Util.rethrowAsRuntimeException(checked);
		} catch (RuntimeException e) {
			assertSame(checked, e.getCause());
		}
	}

	@Test
	public void dateHelpers() {
		Date date = new Date(12345999L);
		// The given date is changed in place and returned; 12345999 becomes 12345000, so the
		// milliseconds are dropped.
		assertSame(date, Util.roundDateToNearestSecond(date));
		assertEquals(12345000L, date.getTime());

		assertTrue(Util.areDateTimesEqual(null, null));
		assertFalse(Util.areDateTimesEqual(new Date(1), null));
		// These differ by 999 ms and are unequal by default; with the third argument true they
		// count as equal.
		assertFalse(Util.areDateTimesEqual(new Date(1000), new Date(1999)));
		assertTrue(Util.areDateTimesEqual(new Date(1000), new Date(1999), true));
		assertTrue(Util.areDateTimesEqual(new Date(5), new Date(5)));

		assertEquals(Long.valueOf(750), Util.getMilliSecondsBetween(new Date(250), new Date(1000)));
		// The gap is the same 750 ms in either order, and a null date gives null.
		assertEquals(Long.valueOf(750), Util.getMilliSecondsBetween(new Date(1000), new Date(250)));
		assertNull(Util.getMilliSecondsBetween(null, new Date()));
	}

	@Test
	public void stringHelpers() {
		// The whitespace-only entry is skipped, and "b " is returned untrimmed; null comes back
		// when none qualifies.
		assertEquals("b ", Util.getFirstNonEmpty(new String[] { null, "  ", "b ", "c" }));
		assertNull(Util.getFirstNonEmpty(new String[] { null, "" }));
		// Words are joined with later ones capitalized, and the double space adds nothing.
		assertEquals("theRainInSpain", Util.makeStringTitleCase("the rain  in spain"));

		StringBuffer buffer = new StringBuffer("a-b-c-");
		// A replacement that contains the target is not scanned again, so "a-b-c-" becomes
		// "a--b--c--" rather than growing without end.
		StringBufferUtils.replaceAll(buffer, "-", "--");
		assertEquals("a--b--c--", buffer.toString());
		buffer = new StringBuffer("xaaax");
		StringBufferUtils.replaceAll(buffer, "a", "");
		assertEquals("xx", buffer.toString());
	}

	@Test
	public void xmlTextHelpers() throws Exception {
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>\n  <b>t</b>\n</a>\n", Util.prettyPrintXml("<a><b>t</b></a>"));
		// With false the XML declaration is left out, but the newline that followed it stays.
		assertEquals("\n<a>\n  <b>t</b>\n</a>\n", Util.prettyPrintXml("<a><b>t</b></a>", false));
		assertNull(Util.prettyPrintXml((String) null));
		try {
			Util.prettyPrintXml("<a>");
			fail();
		} catch (RuntimeException expected) {
		}

		Element leaf = (Element) DocumentHelper.parseText("<a><b><a><c><leaf/></c></a></b></a>").selectSingleNode("//leaf");
		// The nearest ancestor named in the list is the inner a, reached before b, so the search
		// walks upward and the order of the names does not matter.
		assertEquals("a", Util.getFirstAncestorOfType(leaf, new String[] { "b", "a" }).getName());
		assertEquals("b", Util.getFirstAncestorOfType(leaf, "b").getName());
		// The element itself is not counted as its own ancestor.
		assertNull(Util.getFirstAncestorOfType(leaf, "leaf"));
	}

	@Test
	public void deletesFolderContent() throws Exception {
		File root = folder.newFolder("root");
		new File(root, "file").createNewFile();
		new File(root, "empty").mkdir();
		File full = new File(root, "full");
		full.mkdir();
		new File(full, "inner").createNewFile();

		// Without recursion two of the three top entries are deleted and one remains. With
		// recursion the rest goes, counted as 2, while the root folder itself is kept. A missing
		// folder gives 0.
		assertEquals(2, Util.deleteContentFromFolder(root, false));
		assertEquals(1, root.list().length);
		assertEquals(2, Util.deleteContentFromFolder(root, true));
		assertTrue(root.exists());
		assertEquals(0, root.list().length);
		assertEquals(0, Util.deleteContentFromFolder(new File(root, "missing"), true));
	}

	@Test
	public void hostProcessAndMethodNames() throws Exception {
		assertEquals(InetAddress.getLocalHost().getHostName(), Util.getLocalHostName());
		// The cached host name matches a direct lookup.
		assertEquals(Util.getLocalHostName(), Util.getLocalHostNameFromCache());
		assertEquals(ManagementFactory.getRuntimeMXBean().getName(), Util.getProcessName());
		assertEquals("hostProcessAndMethodNames", Util.getCurrentMethodName());
		assertEquals("hostProcessAndMethodNames", callee());
	}

	/**
	 * Calls the lookup one frame below the test, so the caller's name is the test method.
	 */
	private String callee() {
		return Util.getCallerMethodName();
	}
}
