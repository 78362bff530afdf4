package com.zennoza.ftl.util;

import java.io.PrintStream;
import java.net.URLClassLoader;

import org.apache.commons.lang.StringUtils;

/**
 * Class that can be used to dump to a stream some information about a particular ClassLoader PLUS
 * every distinct parent ClassLoader in its ancestry.  The topmost ancestor is written first with the
 * specified amount of indentation, and each child ClassLoader is indented 3 more spaces than its parent.
 *
 * WARNING - this class is NOT threadsafe.
 */
public class ClassLoaderDebugger {

	protected int          mIndent;
	protected PrintStream  mOut;

	/**
	 * Stores the PrintStream that will be used for subsequent printing operations.
	 *
	 * @param anOutputStream OutputStream to be used in a subsequent print
	 * @param anIndentionLevel Starting indention for the {@link #print(ClassLoader)} method.
	 */
	public ClassLoaderDebugger(PrintStream anOutputStream, int anIndentionLevel) {
		this.mOut = anOutputStream;
		this.mIndent = anIndentionLevel;
	}

	/**
	 * Prints the class names of the given ClassLoader and all of its parents.
	 *
	 * @param aClassLoader ClassLoader to print
	 */
	public void print ( ClassLoader aClassLoader ) {
		// Recurses up to the root first, so the topmost ancestor prints with the starting indent.
		ClassLoader parent = aClassLoader.getParent();
		if ( parent != null ) {
			print(parent);
			// Each generation adds 3 spaces. Starting at 0 with three loaders gives 0, 3 and 6.
			// mIndent is not reset, so a later print call starts deeper.
			mIndent += 3;
		}

		String indentionSpaces = StringUtils.repeat(" ", mIndent);
		if ( aClassLoader instanceof URLClassLoader ) {
			mOut.println(indentionSpaces + aClassLoader.getClass().getName() + "   (URLClassLoader)");
		}
		else {
			mOut.println(indentionSpaces + aClassLoader.getClass().getName());
		}
	}
}
