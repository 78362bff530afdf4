/*
 * Keeps named properties in a map keyed by each property's name, so adding a property under a name
 * already present replaces the earlier one. The string and object add methods build a property,
 * store it through addProperty(IProperty) and return this, so calls can be chained. getProperty
 * with a default value stores the property it creates, so later lookups by that name find it.
 * Iteration runs over a snapshot of the stored values.
 */
package com.zennoza.ftl.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DefaultPropertySet implements IPropertySet, Serializable {

	private static final long                   serialVersionUID          = 1L;

	/**
	 * Each key is taken from the property's getName() when it is added; HashMap accepts a null
	 * key, so a property with a null name is stored under null.
	 */
	private Map<String, IProperty>              properties                = new HashMap<String, IProperty>();

	private String                              name;
	
    /**
     * Creates an empty property set with the given name.
     */
    public DefaultPropertySet(String aName) {
    	this.name = aName;
    }

	/**
	 * @see com.zennoza.ftl.util.IPropertySet#getName()
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * @see com.zennoza.ftl.util.IPropertySet#setName(java.lang.String)
	 */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * @see com.zennoza.ftl.util.IPropertySet#addProperty(com.zennoza.ftl.util.IProperty)
     */
    public void addProperty(IProperty aProperty) {
        // put replaces and discards any property already stored under the same name.
        properties.put(aProperty.getName(),aProperty);
    }

    /**
     * @see com.zennoza.ftl.util.IPropertySet#addProperty(java.lang.String, java.lang.String[])
     */
    public IPropertySet addProperty(String aPropertyName, String aPropertyValues[]) {
    	IProperty prop = createDefaultProperty(aPropertyName);
    	
    	prop.setValues(aPropertyValues);
    	
    	addProperty(prop);
    	return this;
    }
    
    /**
     * @see com.zennoza.ftl.util.IPropertySet#addObjectProperty(java.lang.String, java.lang.Object)
     */
    public IPropertySet addObjectProperty(String aPropertyName, Object aObjectValue) {
    	IProperty prop = createDefaultProperty(aPropertyName);
    	
    	prop.setObjectValue(aObjectValue);
    	
    	addProperty(prop);
    	return this;
    }

    /**
     * @see com.zennoza.ftl.util.IPropertySet#addProperty(java.lang.String, java.lang.String)
     */
    public IPropertySet addProperty(String aPropertyName, String aPropertyValue) {
        // Builds a DefaultProperty directly instead of calling createDefaultProperty, so
        // overriding that factory does not change what this overload stores.
        IProperty newProperty = new DefaultProperty(aPropertyName, aPropertyValue);

        addProperty(newProperty);
        return this;
    }

    /**
     * @see com.zennoza.ftl.util.IPropertySet#containsProperty(java.lang.String)
     */
	public boolean containsProperty(String aPropertyName) {
		return properties.containsKey(aPropertyName);
	}

    /**
     * @see com.zennoza.ftl.util.IPropertySet#getProperty(java.lang.String, java.lang.String)
     */
    public IProperty getProperty(String aPropertyName, String aDefaultValue) {
        IProperty prop = getProperty(aPropertyName);

        // A missing property is created from the default and stored, so this lookup changes the
        // set. For example, getProperty("a", "x") followed by getProperty("a", "y") returns the
        // stored property with value "x" both times.
        if ( prop == null ) {
        	prop = createDefaultProperty(aPropertyName, aDefaultValue);
            addProperty(prop);
        }

        return prop;
    }

    /**
     * @see com.zennoza.ftl.util.IPropertySet#getProperty(java.lang.String)
     */
    public IProperty getProperty(String aPropertyName) {
        return properties.get(aPropertyName);
    }

    /**
     * Returns an iterator over a copy of the properties; removing through it
     * does not change this property set.
     */
    public Iterator<IProperty> getPropertyIterator() {
        // The copy means adding or deleting properties while iterating does not disturb the
        // iterator.
        return (new ArrayList<IProperty>(properties.values())).iterator();
    }

    /**
     * Get an unmodifiable view of the property set
     * @return the read only properties
     */
    public Map<String, IProperty> getProperties() {
        // The view shows later changes to this set but rejects writes.
        return Collections.unmodifiableMap(properties);
    }

    public int getSize() {
        return properties.size();
    }

    public void clear() {
    	properties.clear();
    }

    public IProperty deleteProperty(String aName) {
    	// Returns the removed property, or null if no property had that name.
    	return properties.remove(aName);
    }

    /**
     * @see com.zennoza.ftl.util.IPropertySet#createDefaultProperty(java.lang.String)
     */
    public IProperty createDefaultProperty(String aName) {
    	return new DefaultProperty(aName);
    }
    
    /**
     * @see com.zennoza.ftl.util.IPropertySet#createDefaultProperty(java.lang.String, java.lang.String)
     */
    public IProperty createDefaultProperty(String aName, String aValue) {
    	return new DefaultProperty(aName, aValue);
    }
    
    /* (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    public Iterator<IProperty> iterator() {
    	return getPropertyIterator();
    }
}
