/*
 * Tests a passphrase encrypter whose plain text carries an "unencrypted:" tag and whose cipher
 * text an "encrypted:" tag. It covers round trips, refusal of values that are not its own cipher
 * text, decrypting entries of a Properties object, and encrypting a properties file in place with
 * a backup kept.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaggedEncrypterTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final TaggedEncrypter encrypter = TaggedEncrypter.getDefaultEncrypter();

	@Test
	public void encryptsAndDecryptsTaggedValues() {
		String encrypted = encrypter.encrypt("unencrypted:s3cret");
		assertTrue(TaggedEncrypter.isEncryptedValue(encrypted));
		assertFalse(encrypted.contains("s3cret"));
		// By default decrypt returns the value with its "unencrypted:" tag in front.
		assertEquals("unencrypted:s3cret", encrypter.decrypt(encrypted));
		// With these boolean forms, the value comes back without the tag.
		assertEquals("s3cret", encrypter.decrypt(encrypter.encrypt("s3cret", true), false));
		// Tagged and untagged text give the same cipher text, so the tag is removed before
		// encrypting and equal input gives equal output.
		assertEquals(encrypter.encrypt("s3cret"), encrypter.encrypt("unencrypted:s3cret"));
	}

	@Test
	public void refusesValuesThatAreNotItsCipherText() {
		// Four cases: no tag, a tag over text that is not Base64, cipher text from another
		// passphrase, and cipher text from an encrypter built with other settings. Each must raise
		// IllegalArgumentException.
		String[] notCipherText = {
			"plain",
			"encrypted:not base64!",
			"encrypted:" + new TaggedEncrypter("another passphrase").encrypt("x", false),
			"encrypted:" + new TaggedEncrypter("p", 5, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }).encrypt("x", false) };
		for (int i = 0; i < notCipherText.length; i++) {
			try {
				encrypter.decrypt(notCipherText[i]);
				fail("accepted [" + notCipherText[i] + "]");
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void decryptsOnlyTheEncryptedProperties() {
		Properties props = new Properties();
		props.setProperty("secret", encrypter.encrypt("value"));
		props.setProperty("plain", "unencrypted:other");
		// Only the value with the encrypted tag changes; with true it comes back tagged, like the
		// default decrypt.
		encrypter.decryptProperties(props, true);
		assertEquals("unencrypted:value", props.getProperty("secret"));
		assertEquals("unencrypted:other", props.getProperty("plain"));
	}

	@Test
	public void encryptsThePropertyFileAndKeepsABackup() throws Exception {
		File file = folder.newFile("db.properties");
		// Holds a comment line with a tagged value, a tagged password whose value itself contains
		// an equals sign, and an untagged user.
		String original = "# password=unencrypted:comment\ndb.password=unencrypted:pw=1\ndb.user=scott\n";
		FileUtils.writeStringToFile(file, original, "UTF-8");

		encrypter.encryptPropertyFile(file.getPath());

		// The backup keeps the file's bytes exactly as they were.
		assertEquals(original, FileUtils.readFileToString(new File(file.getPath() + ".backup"), "UTF-8"));
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(file);
		props.load(in);
		in.close();
		assertTrue(TaggedEncrypter.isEncryptedValue(props.getProperty("db.password")));
		// The equals sign inside the value survives, decrypting to "pw=1".
		assertEquals("pw=1", encrypter.decrypt(props.getProperty("db.password"), false));
		assertEquals("scott", props.getProperty("db.user"));
		// The comment line is left as written, tagged text included.
		assertTrue(FileUtils.readFileToString(file, "UTF-8").startsWith("# password=unencrypted:comment\n"));
	}
}
