package com.zennoza.ftl.util;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DefaultProperty implements IProperty, Serializable {

	private static final Log    log                = LogFactory.getLog(DefaultProperty.class);
	private static final long   serialVersionUID   = 1L;

    /**
     * The value of this property is normally a String[], but any object can be set via setObjectValue
     */
	private String          name;
	private Object          value;

	public DefaultProperty(String aName) {
		this.name = aName;
	}
	
	public DefaultProperty(String aName, String aValue) {
		this.name  = aName;
		setValue(aValue);
	}
	
	/**
	 * @see com.zennoza.ftl.util.IProperty#getName()
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see com.zennoza.ftl.util.IProperty#getValue()
	 */
	public String getValue() {
		if ( value instanceof String [] ) {
			String [] asStringArray = (String[])value;
			
			// Only the first element is returned, and an empty array yields null.
			return (asStringArray.length > 0 ? asStringArray[0] : null);
		}
		else if ( value instanceof String ) {
			return (String)value;
		}
		else {
			// A property built with only a name has a null value and returns null here.
			log.warn("WARNING - object is not a string, just returning toString...");
			return (value != null ? value.toString() : null);
		}
	}
	
	/**
	 * @see com.zennoza.ftl.util.IProperty#getValues()
	 */
	public String[] getValues() {
		if ( value instanceof String [] ) {
			return (String [])value;
		}
		else {
			log.warn("warning - value is not a String[]");
			// A single String set through setObjectValue also returns null here.
			return null;
		}
	}
	
	/**
	 * @see com.zennoza.ftl.util.IProperty#setValue(java.lang.String)
	 */
	public void setValue(String value) {
		// Wrapped in a one-element array so that both getValue and getValues work.
		this.value = new String[] { value };
	}
	
	/**
	 * @see com.zennoza.ftl.util.IProperty#setValues(java.lang.String[])
	 */
	public void setValues(String value[]) {
		this.value = value;
	}

	/**
	 * @see com.zennoza.ftl.util.IProperty#getObjectValue()
	 */
	public Object getObjectValue() {
		return value;
	}
	
	/**
	 *  @see com.zennoza.ftl.util.IProperty#setObjectValue(java.lang.Object)
	 */
	public void setObjectValue(Object value) {
		this.value = value;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		DefaultProperty that = (DefaultProperty) o;

		if (name != null ? !name.equals(that.name) : that.name != null) return false;
		// A String[] value is compared by its contents, and hashCode follows the same rule.
		if (!new EqualsBuilder().append(value, that.value).isEquals()) return false;

		return true;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		int result;
		result = (name != null ? name.hashCode() : 0);
		result = 29 * result + (value != null ? new HashCodeBuilder().append(value).toHashCode() : 0);
		return result;
	}
}
