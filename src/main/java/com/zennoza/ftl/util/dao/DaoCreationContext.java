/*
 * Stores named properties in a map sorted by name, and getRequiredProperty turns a missing value
 * into an IllegalStateException.
 */
package com.zennoza.ftl.util.dao;

import java.util.Map;
import java.util.TreeMap;

public class DaoCreationContext {

    private Map properties = new TreeMap();

    public Map getProperties() {
        return properties;
    }

    /**
     * A key that is mapped to null counts as missing too, so it also throws.
     */
    public Object getRequiredProperty(String aPropertyName) {
        Object propertyValue = properties.get(aPropertyName);
        if (propertyValue == null) {
            throw new IllegalStateException("missing required property ["
                    + aPropertyName + "] in DaoCreationContext");
        }
        return propertyValue;
    }

    public void addProperty(String aName, Object aValue) {
        properties.put(aName, aValue);
    }
}
