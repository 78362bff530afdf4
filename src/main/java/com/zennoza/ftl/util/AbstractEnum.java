package com.zennoza.ftl.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.enums.ValuedEnum;

/**
 * <p>
 * Base class for a set of loosely related constants which have a 1-to-1 relationship with a set
 * of Integer values and a String name.  These Integer values and String names are unique and are
 * what uniquely defines the object.
 * </p><p>
 * Subclasses can use the protected <b>defaultParseFrom...</b> methods to look up their members by
 * value or name, and {@link #getDefaultJsObject()} to render the enum in the normal 'enum' style
 * Java Script syntax.
 * </p>
 */
public abstract class AbstractEnum extends ValuedEnum {

	/**
	 * Creates a new instance of AbstractEnum with the specified name and integer value.
	 * @param aName Textual name for the underlying Enum, maps to its value.
	 * @param anIntValue Integer value for the underlying Enum.  maps to its name
	 *
	 * @throws IllegalArgumentException if the name is blank or not unique
	 */
	protected AbstractEnum(String aName, int anIntValue) {
		// ValuedEnum registers this instance under its runtime class. Per the contract above, a
		// blank or duplicate name throws.
		super(aName, anIntValue);
	}

	/**
	 * @param anIntValue the integer value we are looking to retrieve the enum for.
	 * @return the individual tag for with the enum value specified
	 *
	 * @throws IllegalArgumentException if the underlying subclass does not have an enum with that value
	 */
	protected AbstractEnum defaultParseFromValue(int anIntValue) {
		// The lookup is scoped to this instance's runtime class, so any member of an enum type can
		// act as the receiver.
		AbstractEnum value = (AbstractEnum )ValuedEnum.getEnum(getClass(), anIntValue);

		if (value == null)
			throw new IllegalArgumentException("there is no enum with an int value of [" + anIntValue + "] in "+ getClass().getName());

		return value;
	}

	/**
	 * Returns <code>null</code> for a NULL {@link Integer} object, otherwise see {@link #defaultParseFromValue(int)} for
	 * more details.
	 *
	 * @param anIntValue the integer value we are looking to retrieve the enum for.
	 * @return the individual tag for with the enum value specified, <code>null</code> is a legal value
	 *
	 * @throws IllegalArgumentException if the underlying subclass does not have an enum with that value
	 */
	protected AbstractEnum defaultParseFromValue(Integer anIntValue) {
		// A null Integer maps to null instead of throwing. Only an unknown non-null value throws.
		if ( anIntValue == null )
			return null;

		return defaultParseFromValue(anIntValue.intValue());
	}

	/**
	 * @param aName the name of the enum to be returned.
	 * @return the individual tag for with the name specified, <code>null</code> for a null or blank name
	 *
	 * @throws IllegalArgumentException if the underlying subclass does not have a Enum with the
	 * textual value specified.
	 */
	protected AbstractEnum defaultParseFromName(String aName) {
		// Null and blank names return null. Only a non-blank name that matches no member throws.
		if ( aName == null || StringUtils.isBlank(aName) )
			return null;

		AbstractEnum value = (AbstractEnum )ValuedEnum.getEnum(getClass(), aName);

		if (value == null)
			throw new IllegalArgumentException("there is no enum with a name of [" + aName + "] in "+ getClass().getName());

		return value;
	}

	/**
	 * Returns the Java Script version of what this enum subclass ought to look like
	 * in the JavaScript syntax.
	 *
	 * @return String representing the JS version of this ENUM for the given Java class
	 */
	protected String getDefaultJsObject() {

		// retrieve the list of possible values and the 'short' name for this enum type
		List possibleValues = ValuedEnum.getEnumList(getClass());
		String qualifiedName = getClass().getName();
		String simpleName = null;
		int lastDot = qualifiedName.lastIndexOf(".");

		// A class in the default package has no dot, so its full name is used. For example,
		// "com.x.Color" gives "Color".
		if ( lastDot != -1 )
			simpleName = qualifiedName.substring(++lastDot);
		else
			simpleName = qualifiedName;

		// build up our JS representation of the Java enumeration
		StringBuilder js = new StringBuilder(512)
						           .append("//-------------------------------------------------------------------------------\n")
						           .append("// JS version of [").append(qualifiedName).append("]\n")
						           .append("//-------------------------------------------------------------------------------\n")
						           .append("function ").append(simpleName).append("() {}\n\n");

		AbstractEnum eachEnum = null;
		Iterator itor = possibleValues.iterator();
		while ( itor.hasNext() ) {
			 eachEnum = (AbstractEnum )itor.next();
			 // Emits one line per member, e.g. "Color.RED = new Enum (1, 'RED');". The JavaScript
			 // that loads this output must define a function named Enum that takes (value, name).
			 js.append(simpleName).append(".").append(eachEnum.getName()).append(" = new Enum (")
				 .append(eachEnum.getValue()).append(", '").append(eachEnum.getName()).append("');\n");
		}
		js.append("\n\n");

		return js.toString();
	}

	/**
	 * Returns every member of this instance's runtime enum class, in the order ValuedEnum holds
	 * them.
	 */
	public List getEnumMembers() {
		return org.apache.commons.lang.enums.Enum.getEnumList(getClass());
	}

	public AbstractEnum findEnum(Predicate aPredicate) {
		// Returns the first member the predicate accepts, or null when none matches.
		return (AbstractEnum)CollectionUtils.find(getEnumMembers(), aPredicate);
	}


	/**
	 *  Function that can be used to compare 2 objects for int value (used to sort map entries for example)
	 */
	public static final Comparator ByIntValueComparator = new Comparator() {
		public int compare(Object aLhs, Object aRhs) {
			AbstractEnum lhs = (AbstractEnum)aLhs;
			AbstractEnum rhs = (AbstractEnum)aRhs;

			// Nulls sort after every non-null member, and two nulls are equal.
			if ( lhs == null )
				return (rhs == null ? 0 : 1);

			if ( rhs == null )
				return -1;

			// Orders ascending by int value. This holds as long as the difference of the two
			// values fits in an int.
			return (lhs.getValue() - rhs.getValue());
		}
	};
}
