/*
 * Checks that the two adapters gather printed text into a string that toString returns, one fed
 * through a PrintStream and one through a PrintWriter. The tests also check that reset empties
 * what was gathered so far.
 */
package com.zennoza.ftl.util.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToStringAdaptersTest {

	@Test
	public void streamAdapterCapturesPrintedText() {
		StreamToStringAdapter adapter = new StreamToStringAdapter();
		adapter.getPrintStream().print("a");
		adapter.getPrintStream().println(1);
		// println adds the adapter's own NEWLINE constant, so the expected text uses that constant
		// rather than a literal line break.
		assertEquals("a1" + StreamToStringAdapter.NEWLINE, adapter.toString());
		adapter.reset();
		adapter.getPrintStream().print("b");
		assertEquals("b", adapter.toString());
	}

	@Test
	public void writerAdapterCapturesPrintedText() {
		WriterToStringAdapter adapter = new WriterToStringAdapter(8);
		adapter.getPrintWriter().print("held");
		// The text is visible without an explicit flush of the PrintWriter.
		assertEquals("held", adapter.toString());
		adapter.getPrintWriter().println(" line");
		assertEquals("held line" + WriterToStringAdapter.NEWLINE, adapter.toString());
		// After reset only text printed later appears, with printf output shown as well.
		adapter.reset();
		adapter.getPrintWriter().printf("%d", 5);
		assertEquals("5", adapter.toString());
	}
}
