/*
 * Checks SecureDriver against an in-memory H2 database. A connection under the driver's prefix
 * must reach the target driver named in the URL and log in with the password after decrypting it.
 * URLs without that prefix must be left to other drivers.
 */
package com.zennoza.rcl.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennoza.ftl.util.TaggedEncrypter;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class SecureDriverTest {

	/**
	 * DB_CLOSE_DELAY=-1 tells H2 to keep the in-memory database alive after its last connection
	 * closes.
	 */
	private static final String H2_URL = "jdbc:h2:mem:secure;DB_CLOSE_DELAY=-1";
	/**
	 * This is the H2 URL behind the driver's prefix, plus a property naming the target driver
	 * class.
	 */
	private static final String SECURE_URL = "jdbc:(rcl-secure)h2:mem:secure;DB_CLOSE_DELAY=-1;rcl.target.driver.class=org.h2.Driver";

	/**
	 * This connection stays open for the whole class and is closed only in dropDatabase.
	 */
	private static Connection keeper;

	@BeforeClass
	public static void createDatabaseWithPassword() throws Exception {
		// the first connection creates the in-memory database with this user and password
		keeper = DriverManager.getConnection(H2_URL, "app", "s3cret");
		keeper.createStatement().execute("CREATE TABLE item (id INT, name VARCHAR(20))");
		// Loading SecureDriver lets DriverManager find it for SECURE_URL.
		Class.forName(SecureDriver.class.getName());
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		keeper.close();
	}

	private static Properties credentials(String aPassword) {
		Properties props = new Properties();
		props.setProperty("user", "app");
		// The password is sent encrypted with the default TaggedEncrypter, so H2 accepts it only
		// if the driver decrypts it first.
		props.setProperty("password", TaggedEncrypter.getDefaultEncrypter().encrypt(aPassword));
		return props;
	}

	@Test
	public void connectsThroughTheTargetDriverWithTheDecryptedPassword() throws Exception {
		Connection connection = DriverManager.getConnection(SECURE_URL, credentials("s3cret"));
		try {
			PreparedStatement insert = connection.prepareStatement("INSERT INTO item (id, name) VALUES (?, ?)");
			insert.setInt(1, 1);
			insert.setString(2, "first");
			// A working insert and select show that the connection reaches the table made by
			// keeper.
			assertEquals(1, insert.executeUpdate());

			PreparedStatement select = connection.prepareStatement("SELECT name FROM item WHERE id = ?");
			select.setInt(1, 1);
			ResultSet rows = select.executeQuery();
			assertTrue(rows.next());
			assertEquals("first", rows.getString(1));
		} finally {
			connection.close();
		}
	}

	@Test(expected = SQLException.class)
	public void wrongPasswordIsRefusedByTheDatabase() throws Exception {
		// The wrong password decrypts fine, but H2 rejects the login.
		DriverManager.getConnection(SECURE_URL, credentials("wrong")).close();
	}

	@Test
	public void urlOfAnotherDriverIsLeftToThatDriver() throws Exception {
		// For a URL without its prefix, connect returns null so DriverManager can try other
		// drivers.
		assertNull(new SecureDriver().connect(H2_URL, credentials("s3cret")));
	}

	@Test
	public void acceptsOnlyItsOwnPrefix() throws Exception {
		SecureDriver driver = new SecureDriver();
		assertTrue(driver.acceptsURL(SECURE_URL));
		// The prefix is matched without regard to case.
		assertTrue(driver.acceptsURL("JDBC:(RCL-SECURE)h2:mem:x"));
		assertFalse(driver.acceptsURL(H2_URL));
		// A null URL is answered with false rather than an exception.
		assertFalse(driver.acceptsURL(null));
	}
}
