package com.zennoza.ftl.util;

/**
 * A named property holding a single value, several values or any object.
 */
public interface IProperty {

	String getName();

	String getValue();

	String[] getValues();

	void setValue(String aValue);

	void setValues(String aValues[]);

	Object getObjectValue();

	void setObjectValue(Object aValue);
}
