/*
 * Tests loading properties from a file, from a resource found by name or on the class path, and
 * from a stream. Each load decrypts encrypted values and copies every entry into system
 * properties. Each case uses its own key prefix, so system properties set by one case cannot
 * satisfy another's checks. A log handler shows that encrypted values are masked when logged.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilPropertiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds two lines under the prefix: an encrypted password "pw-" plus prefix and a plain user.
	 */
	private String content(String aPrefix) {
		return aPrefix + ".db.password=" + TaggedEncrypter.getDefaultEncrypter().encrypt("pw-" + aPrefix) + "\n"
			+ aPrefix + ".db.user=scott\n";
	}

	/**
	 * Both entries must reach system properties, and the returned Properties must hold the
	 * decrypted password.
	 */
	private void assertReplicated(String aPrefix, Properties aLoaded) {
		assertEquals("pw-" + aPrefix, System.getProperty(aPrefix + ".db.password"));
		assertEquals("scott", System.getProperty(aPrefix + ".db.user"));
		assertEquals("pw-" + aPrefix, aLoaded.getProperty(aPrefix + ".db.password"));
	}

	@Test
	public void encryptedValuesReachSystemPropertiesDecrypted() throws Exception {
		final StringBuffer log = new StringBuffer();
		Handler handler = new Handler() {
			public void publish(LogRecord aRecord) {
				log.append(aRecord.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		// Util's logger is shared, so the handler is removed in finally to keep it from lingering
		// into other tests.
		Logger.getLogger(Util.class.getName()).addHandler(handler);
		File file = folder.newFile("file.properties");
		FileUtils.writeStringToFile(file, content("file"), "UTF-8");
		try {
			assertReplicated("file", Util.loadAndReplicateProperties(file));
		} finally {
			Logger.getLogger(Util.class.getName()).removeHandler(handler);
		}
		assertTrue(log.indexOf("[file.db.password] = [******]") != -1);
		assertTrue(log.indexOf("[file.db.user] = [scott]") != -1);
		// The decrypted password must not appear anywhere in the log text.
		assertEquals(-1, log.indexOf("pw-file"));

		FileUtils.writeStringToFile(folder.newFile("named.properties"), content("named"), "UTF-8");
		FileUtils.writeStringToFile(folder.newFile("cp.properties"), content("cp"), "UTF-8");
		// The parent is null, so this loader finds resources only in the temporary folder and not
		// on the test's own class path.
		ClassLoader loader = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, null);
		assertReplicated("named", Util.loadAndReplicateProperties("named.properties", loader));
		assertReplicated("cp", Util.loadAndReplicatePropertiesFromClassPath("cp.properties", loader));

		assertReplicated("stream", Util.loadAndReplicateProperties(new ByteArrayInputStream(content("stream").getBytes("UTF-8"))));
	}

	@Test
	public void missingPropertiesAreReported() throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[] { folder.getRoot().toURI().toURL() }, null);
		try {
			// The three missing-resource cases fail in different ways: IllegalArgumentException by
			// name, IllegalStateException from the class path, and a RuntimeException for a file.
			Util.loadAndReplicateProperties("absent.properties", loader);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			Util.loadAndReplicatePropertiesFromClassPath("absent.properties", loader);
			fail();
		} catch (IllegalStateException expected) {
		}
		try {
			Util.loadAndReplicateProperties(new File(folder.getRoot(), "absent.properties"));
			fail();
		} catch (RuntimeException expected) {
		}
	}
}
