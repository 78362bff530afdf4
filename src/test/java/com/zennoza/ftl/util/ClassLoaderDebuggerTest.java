/*
 * Checks that the class loader printer writes a loader's ancestry topmost parent first, indenting
 * deeper at each level. It also checks that the dynamic-loading default keeps a loader it is
 * given, and falls back to its own class's loader when given null or nothing.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zennoza.ftl.util.io.StreamToStringAdapter;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class ClassLoaderDebuggerTest {

	@Test
	public void printsTheAncestryTopmostFirst() {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		URLClassLoader child = new URLClassLoader(new URL[0], system);
		StreamToStringAdapter adapter = new StreamToStringAdapter();

		// The second argument sets the starting indent, so the printed lines start at 2, 5 and 8
		// spaces, three more per level.
		new ClassLoaderDebugger(adapter.getPrintStream(), 2).print(child);

		String nl = StreamToStringAdapter.NEWLINE;
		// The printout starts at the system loader's parent, since that loader's own parent is
		// null. Only the last line, for the loader passed in, adds its simple class name in
		// parentheses.
		assertEquals("  " + system.getParent().getClass().getName() + nl
			+ "     " + system.getClass().getName() + nl
			+ "        java.net.URLClassLoader   (URLClassLoader)" + nl, adapter.toString());
	}

	@Test
	public void holdsTheGivenClassLoaderOrItsOwn() {
		ClassLoader own = DefaultUsesDynamicClassLoading.class.getClassLoader();
		ClassLoader other = new URLClassLoader(new URL[0]);
		assertSame(other, new DefaultUsesDynamicClassLoading(other).getClassLoaderForStartupServices());
		assertSame(own, new DefaultUsesDynamicClassLoading(null).getClassLoaderForStartupServices());
		assertSame(own, new DefaultUsesDynamicClassLoading().getClassLoaderForStartupServices());
	}
}
