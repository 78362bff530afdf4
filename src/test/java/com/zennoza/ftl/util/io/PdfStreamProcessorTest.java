/*
 * Pins how PdfStreamProcessor.removeAnnotations rewrites PDF text by feeding it strings and
 * comparing the output. The tests expect each /Annots or /AcroForm entry to be removed together
 * with its value, whether that value is an indirect reference, an array or a dictionary. All other
 * text must pass through untouched.
 */
package com.zennoza.ftl.util.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class PdfStreamProcessorTest {

	/**
	 * ISO-8859-1 maps each char to exactly one byte and back, so the string compared is byte for
	 * byte what the processor wrote.
	 */
	private static String removeAnnotations(String aPdf) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PdfStreamProcessor.removeAnnotations(new ByteArrayInputStream(aPdf.getBytes("ISO-8859-1")), out);
		return out.toString("ISO-8859-1");
	}

	@Test
	public void dropsAnnotsAndAcroFormEntries() throws Exception {
		// The key and its array go, but the space after the array stays, so the result starts with
		// a space.
		assertEquals(" /X", removeAnnotations("/Annots [1 0 R] /X"));
		assertEquals("/Type", removeAnnotations("/AcroForm 5 0 R/Type"));
		// The space before /Annots and the space after its array both survive, which leaves two
		// spaces before /Parent.
		assertEquals("<< /Type /Page  /Parent 3 0 R>>",
			removeAnnotations("<< /Type /Page /Annots [4 0 R 5 0 R] /Parent 3 0 R>>"));
	}

	@Test
	public void dropsInlineArraysAndDictionariesWhole() throws Exception {
		// The nested dictionary and the inner [0 0 1 1] must not end the value early; removal runs
		// to the outer closing bracket.
		assertEquals(" /X", removeAnnotations("/Annots [<< /Type /Annot /Rect [0 0 1 1] >>] /X"));
		assertEquals("/Type", removeAnnotations("/AcroForm << /Fields [] /DA (/Helv 0 Tf) >> /Type"));
	}

	@Test
	public void keepsEverythingElse() throws Exception {
		// Only whole key names match, so /Ann and /Acro are kept.
		assertEquals("/Author (A) /Ann /Acro /Type", removeAnnotations("/Author (A) /Ann /Acro /Type"));
	}
}
