/*
 * Tests named property sets built by chained adds of single strings, string arrays and arbitrary
 * objects. It covers lookup with and without a default, replacement by name, iteration, and
 * equality of properties by name and value.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class DefaultPropertySetTest {

	@Test
	public void holdsSingleMultiAndObjectValues() {
		Object object = new Object();
		IPropertySet set = Util.newPropertySet("config")
			.addProperty("single", "one")
			.addProperty("multi", new String[] { "a", "b" })
			.addObjectProperty("object", object);

		assertEquals("config", set.getName());
		// Without a name the set is called "properties".
		assertEquals("properties", Util.newPropertySet().getName());
		assertEquals("one", set.getProperty("single").getValue());
		// A single value reads back as a one-element array, and for an array value getValue gives
		// the first element.
		assertArrayEquals(new String[] { "one" }, set.getProperty("single").getValues());
		assertEquals("a", set.getProperty("multi").getValue());
		assertArrayEquals(new String[] { "a", "b" }, set.getProperty("multi").getValues());
		assertSame(object, set.getProperty("object").getObjectValue());
		// An object property carries no string values, so getValues gives null.
		assertNull(set.getProperty("object").getValues());

		Set names = new HashSet();
		for (IProperty each : set) {
			names.add(each.getName());
		}
		// Names go into a set, so a count of 3 shows the iteration visits three distinct
		// properties.
		assertEquals(3, names.size());
	}

	@Test
	public void propertiesWithEqualValuesAreEqual() {
		Set properties = new HashSet();
		properties.add(new DefaultProperty("p", "v"));
		// HashSet lookup relies on equals and hashCode, so two separate properties with the same
		// name and value must match.
		assertTrue(properties.contains(new DefaultProperty("p", "v")));
		assertFalse(properties.contains(new DefaultProperty("p", "w")));
	}

	@Test
	public void defaultsAreAddedAndNamesReplace() {
		IPropertySet set = Util.newPropertySet();
		assertFalse(set.containsProperty("p"));
		assertNull(set.getProperty("p"));
		// A lookup with a default adds the property when absent, as containsProperty then shows; a
		// later default such as "other" is ignored.
		assertEquals("d", set.getProperty("p", "d").getValue());
		assertTrue(set.containsProperty("p"));
		assertEquals("d", set.getProperty("p", "other").getValue());

		// Adding under an existing name replaces the earlier value.
		set.addProperty("p", "new");
		assertEquals("new", set.getProperty("p").getValue());
		assertNull(new DefaultProperty("empty").getValue());
		assertNull(new DefaultProperty("none", null).getValue());
		DefaultProperty emptyArray = new DefaultProperty("e");
		emptyArray.setValues(new String[0]);
		// A property with no value, a null value or an empty array all give null from getValue.
		assertNull(emptyArray.getValue());
	}
}
