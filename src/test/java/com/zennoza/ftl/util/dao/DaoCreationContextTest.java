/*
 * Checks that a required property must be present with a value: a stored value comes back, a null
 * value or an unknown name raises IllegalStateException, and the null entry still counts in
 * getProperties.
 */
package com.zennoza.ftl.util.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class DaoCreationContextTest {

	@Test
	public void requiredPropertyMustHoldAValue() {
		DaoCreationContext context = new DaoCreationContext();
		context.addProperty("dataSource", "jdbc/main");
		context.addProperty("empty", null);

		assertEquals("jdbc/main", context.getRequiredProperty("dataSource"));
		String[] missing = { "empty", "absent" };
		for (int i = 0; i < missing.length; i++) {
			try {
				context.getRequiredProperty(missing[i]);
				fail(missing[i]);
			} catch (IllegalStateException expected) {
			}
		}
		assertEquals(2, context.getProperties().size());
	}
}
