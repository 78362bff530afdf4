/*
 * Tests an enum base class through Colour, a subclass written as a caller would: three constants
 * with int values, plus static parse and toJs methods that hand off to inherited instance helpers
 * reached through RED. The tests cover lookup by int, by Integer and by name, including null,
 * blank and unknown input. They also cover the generated JavaScript text, search by predicate and
 * sorting by int value.
 */
package com.zennoza.ftl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections.Predicate;
import org.junit.Test;

public class AbstractEnumTest {

	/** An enum as a caller of the library writes one. */
	public static class Colour extends AbstractEnum {
		public static final Colour RED = new Colour("RED", 1);
		public static final Colour GREEN = new Colour("GREEN", 2);
		public static final Colour BLUE = new Colour("BLUE", 3);

		private Colour(String aName, int aValue) {
			super(aName, aValue);
		}

		public static Colour parse(int aValue) {
			// RED only serves as a handle to reach the inherited lookup; the cast narrows the
			// helper's result to Colour.
			return (Colour) RED.defaultParseFromValue(aValue);
		}

		public static Colour parse(Integer aValue) {
			return (Colour) RED.defaultParseFromValue(aValue);
		}

		public static Colour parse(String aName) {
			return (Colour) RED.defaultParseFromName(aName);
		}

		public static String toJs() {
			return RED.getDefaultJsObject();
		}
	}

	@Test
	public void parsesByValueAndByName() {
		assertSame(Colour.GREEN, Colour.parse(2));
		assertSame(Colour.BLUE, Colour.parse(Integer.valueOf(3)));
		// A null Integer gives null, while an unknown value such as 9 below raises
		// IllegalArgumentException.
		assertNull(Colour.parse((Integer) null));
		assertSame(Colour.RED, Colour.parse("RED"));
		// A whitespace-only name counts as absent and gives null, while an unknown name such as
		// PINK raises an exception.
		assertNull(Colour.parse(" "));
		assertNull(Colour.parse((String) null));
		try {
			Colour.parse(9);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			Colour.parse("PINK");
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void rendersJavaScriptFindsAndSorts() {
		String js = Colour.toJs();
		// The output must begin with a separator comment at index 0.
		assertEquals(0, js.indexOf("//----"));
		// The header names the class by its binary name, so the nested class shows with a dollar
		// sign.
		assertEquals(true, js.contains("// JS version of [com.zennoza.ftl.util.AbstractEnumTest$Colour]\n"));
		assertEquals(true, js.contains("function AbstractEnumTest$Colour() {}\n\n"
			+ "AbstractEnumTest$Colour.RED = new Enum (1, 'RED');\n"
			+ "AbstractEnumTest$Colour.GREEN = new Enum (2, 'GREEN');\n"
			+ "AbstractEnumTest$Colour.BLUE = new Enum (3, 'BLUE');\n"));

		// Only BLUE has a value above 2, so it is the single match; a predicate that never matches
		// gives null.
		assertSame(Colour.BLUE, Colour.RED.findEnum(new Predicate() {
			public boolean evaluate(Object anObject) {
				return ((Colour) anObject).getValue() > 2;
			}
		}));
		assertNull(Colour.RED.findEnum(new Predicate() {
			public boolean evaluate(Object anObject) {
				return false;
			}
		}));

		// The null element shows where the comparator puts nulls: after every constant, giving RED
		// (1), GREEN (2), BLUE (3), null.
		List sorted = new ArrayList(Arrays.asList(null, Colour.BLUE, Colour.RED, Colour.GREEN));
		Collections.sort(sorted, AbstractEnum.ByIntValueComparator);
		assertEquals(Arrays.asList(Colour.RED, Colour.GREEN, Colour.BLUE, null), sorted);
	}
}
