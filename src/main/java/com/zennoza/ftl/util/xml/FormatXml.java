/*
 * Command-line tool that reads the XML file named by -in and writes a pretty-printed copy to the
 * file named by -out. Any failure is logged and rethrown as a RuntimeException.
 */
package com.zennoza.ftl.util.xml;

import com.zennoza.ftl.cmdline.CmdLineParser;
import com.zennoza.ftl.cmdline.StringCmdLineArg;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Utility to format xml in a consistent manner
 */
public class FormatXml {
	private static final Log log = LogFactory.getLog(FormatXml.class);

	/**
	 * Formats xml
	 * @param args.
	 */
	public static void main( String[] args ) {
		CmdLineParser clp = CmdLineParser.getInstance();
		StringCmdLineArg filePath = clp.addRequiredParameter("-in", "input file");
		StringCmdLineArg outFilePath = clp.addRequiredParameter("-out", "output file");
		
		clp.parse( args );

		FileInputStream fileIn = null;
		FileOutputStream fileOut = null;
		try {
			SAXReader reader = new SAXReader();
			fileIn = new FileInputStream (filePath.getValue());
			Document xmlDoc = reader.read (fileIn);

			// The output file is opened only after the input has parsed, so malformed input leaves
			// an existing output file untouched.
			fileOut = new FileOutputStream(outFilePath.getValue());
			// Pretty-print also trims text content, so whitespace inside text nodes can change,
			// not just indentation.
			OutputFormat format = OutputFormat.createPrettyPrint();
			XMLWriter writer = new XMLWriter(fileOut, format);
			writer.write(xmlDoc);
			writer.flush();
			writer.close();
			fileOut.flush();
			fileOut.close();
		} catch (Exception e) {
			log.error( "exception occurred [" + e.getMessage() + "]", e );
			throw new RuntimeException( e );
		} finally {
			// closeQuietly ignores null and already-closed streams, so this is harmless after the
			// explicit closes or when a stream was never opened.
			IOUtils.closeQuietly(fileIn);
			IOUtils.closeQuietly(fileOut);
		}
	}

}
