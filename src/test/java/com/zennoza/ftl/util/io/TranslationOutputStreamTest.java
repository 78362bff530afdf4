/*
 * Exercises TranslationOutputStream by writing text through it and reading what reaches the
 * wrapped stream. It covers plain token replacement and begin/end replacement, and checks how
 * matching recovers after a partial match fails. It also covers flushing a half-matched token,
 * tokens that share a prefix and the disabled mode.
 */
package com.zennoza.ftl.util.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TranslationOutputStreamTest {

	/**
	 * Closing is needed before reading the output, because bytes that are still a possible token
	 * prefix are held back until then.
	 */
	private static String translate(String aText, boolean aDisabled, Translation... aTranslations) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TranslationOutputStream stream = new TranslationOutputStream(out);
		stream.addTranslations(aTranslations);
		stream.setIsDisabled(aDisabled);
		stream.write(aText.getBytes());
		stream.close();
		return out.toString();
	}

	@Test
	public void replacesSimpleTokens() throws Exception {
		assertEquals("Hello World, World!", translate("Hello NAME, NAME!", false, Translation.createSimpleTranslation("NAME", "World")));
		// "NAM" is only a prefix of "NAME" when the text ends, so close writes it out unchanged.
		assertEquals("a NAM", translate("a NAM", false, Translation.createSimpleTranslation("NAME", "x")));
	}

	@Test
	public void replacesFromBeginToEnd() throws Exception {
		// Everything from the begin token through the end token, both included, is swapped for the
		// replacement.
		assertEquals("ab", translate("a<!--x-->b", false, Translation.createReplaceBetweenTranslation("<!--", "-->", "")));
		// In "<!---->" the end token follows the begin token at once and still counts as one span.
		assertEquals("a[c]b[c]", translate("a<!-- one - two -->b<!---->", false, Translation.createReplaceBetweenTranslation("<!--", "-->", "[c]")));
	}

	@Test
	public void byteBreakingAMatchIsMatchedAgain() throws Exception {
		// In "aab" the second 'a' breaks the match begun by the first, yet that same byte starts
		// the real "ab" match, so the result is "aX", not "aab".
		assertEquals("aX", translate("aab", false, Translation.createSimpleTranslation("ab", "X")));
		// The third dash breaks the "-->" match begun by the first dash, and matching restarts
		// there, so "--->" still ends the comment.
		assertEquals("ab", translate("a<!--x--->b", false, Translation.createReplaceBetweenTranslation("<!--", "-->", "")));
	}

	@Test
	public void longBeginAndEndTokensTogether() throws Exception {
		assertEquals("a-b", translate("a<BEGIN-OF-THE-SKIPPED><END-OF-THE-SKIPPED>b", false,
			Translation.createReplaceBetweenTranslation("<BEGIN-OF-THE-SKIPPED>", "<END-OF-THE-SKIPPED>", "-")));
	}

	@Test
	public void flushWritesAPartialTokenOnce() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// With a BufferedOutputStream the bytes show up only if flush is passed down to the
		// wrapped stream.
		TranslationOutputStream stream = new TranslationOutputStream(new BufferedOutputStream(out));
		stream.addTranslation(Translation.createSimpleTranslation("abc", "X"));
		stream.write("ab".getBytes());
		stream.flush();
		// Flush writes the held "ab" even though it could still become "abc".
		assertEquals("ab", out.toString());
		stream.write("d".getBytes());
		stream.close();
		// After the flush, "ab" is not held back again, so 'd' follows and the total is "abd", not
		// "ababd".
		assertEquals("abd", out.toString());
	}

	@Test
	public void tokensSharingAPrefix() throws Exception {
		Translation[] translations = { Translation.createSimpleTranslation("abc", "1"), Translation.createSimpleTranslation("abd", "2") };
		// "abe" shares "ab" with both tokens but matches neither, so it is written as is.
		assertEquals("1-2-abe", translate("abc-abd-abe", false, translations));
		try {
			// Adding the same token text twice is refused with an IllegalArgumentException.
			translate("", false, Translation.createSimpleTranslation("abc", "1"), Translation.createSimpleTranslation("abc", "2"));
			fail("two tokens ending at one state");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void disabledStreamPassesBytesThrough() throws Exception {
		// When disabled, neither token nor comment is touched.
		assertEquals("Hello NAME <!--x-->", translate("Hello NAME <!--x-->", true,
			Translation.createSimpleTranslation("NAME", "World"), Translation.createReplaceBetweenTranslation("<!--", "-->", "")));
	}
}
