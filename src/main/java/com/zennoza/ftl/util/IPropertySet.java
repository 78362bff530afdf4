/*
 * Declares a named set of IProperty objects that can be iterated over and looked up by property
 * name. The add methods that take a name and a value return an IPropertySet, so several additions
 * can be chained, while addProperty(IProperty) returns nothing.
 */
package com.zennoza.ftl.util;

/**
 * A named set of properties, each held under its own name.
 */
public interface IPropertySet extends Iterable<IProperty> {

	String getName();

	void setName(String aName);

	void addProperty(IProperty aProperty);

	IPropertySet addProperty(String aPropertyName, String aPropertyValues[]);

	IPropertySet addObjectProperty(String aPropertyName, Object aObjectValue);

	IPropertySet addProperty(String aPropertyName, String aPropertyValue);

	boolean containsProperty(String aPropertyName);

	IProperty getProperty(String aPropertyName, String aDefaultValue);

	IProperty getProperty(String aPropertyName);

	IProperty createDefaultProperty(String aName);

	IProperty createDefaultProperty(String aName, String aValue);
}
