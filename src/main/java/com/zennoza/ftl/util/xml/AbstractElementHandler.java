/*
 * Gives subclasses helpers that read one child element or attribute from a dom4j element and
 * report any problem as an IllegalStateException whose message carries the element's path. Where a
 * helper takes a flag, it chooses between failing and returning null when the item is absent. Only
 * unexpectedElement also logs the message before throwing.
 */
package com.zennoza.ftl.util.xml;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Element;

/**
 * Base class for Element handlers
 */
public abstract class AbstractElementHandler {
	private static final Log log = LogFactory.getLog(AbstractElementHandler.class);
	
	protected AbstractElementHandler() {}
	
	/**
	 * Retrieve the trimmed text of aElement's child element
	 * @param aElement 
	 * @param aChildElementName
	 * @param aFailIfNotFound if set then fail the operation when the child is missing
	 * @return the child's text, or null if the child is missing
	 */
	protected String getChildElementText( Element aElement, String aChildElementName, boolean aFailIfNotFound ) {
		// The name is evaluated as an XPath expression relative to aElement, so a plain name finds
		// a direct child and the first match wins when there are several; an expression that
		// selects a non-element node would fail this cast.
		Element child = (Element)aElement.selectSingleNode(aChildElementName);
		if ( child == null && aFailIfNotFound ){
			throw new IllegalStateException( "the element [" + aElement.getPath() + "] requires a nested element [" +
					               aChildElementName + "] which was not found" );
		}
		// A child that is present but empty yields an empty string, not null; dom4j also collapses
		// inner whitespace, so "  a   b " becomes "a b".
		return child == null ? null : child.getTextTrim();
	}
	
	protected void unexpectedElement( Element aNonConformingElement ){
		String message = "the element [" + aNonConformingElement.getName() + "] was not expected at the path [" + aNonConformingElement.getPath() +"]";
		// Logging before the throw keeps the message in the log even if a caller catches the
		// exception.
		log.error( message );
		throw new IllegalStateException( message );
	}
	
	protected String getRequiredAttribute( Element aElement, String aAttribName ){
		String value = aElement.attributeValue(aAttribName);
		// Only an absent attribute gives null; an attribute written as an empty string passes
		// through as "".
		if ( value == null ){
			throw new IllegalStateException( "element [" + aElement.getPath() + "] is missing the required attribute [" 
					                    + aAttribName + "]" );
		}
		return value;
	}
	
	protected Long getLongAttribute( Element aElement, String aAttribName, boolean aIsRequired ){
		String attributeValue = aElement.attributeValue(aAttribName);
		
		if ( attributeValue == null ){
			if ( aIsRequired ){
				throw new IllegalStateException( "element [" + aElement.getPath() + "], missing required attribute ["
	                    + aAttribName + "]" );
			}
			else {
				return null;
			}
		}
			
		
		try {
			// "42" parses to 42, but " 42", "4.2" or a value beyond the long range throw
			// NumberFormatException, which becomes an IllegalStateException naming the bad value.
			return Long.parseLong(attributeValue);
		}
		catch ( NumberFormatException nfe ){
			throw new IllegalStateException( "element [" + aElement.getPath() + "], the attribute [" + aAttribName
                    + "] was expected to be an long, but I was unable " +
                    		"to parse it, the value of the problem attribute is [" + attributeValue + "]");
		}
	}
	
	protected Integer getIntegerAttribute( Element aElement, String aAttribName, boolean aIsRequired ){
		String attributeValue = aElement.attributeValue(aAttribName);
		
		if ( attributeValue == null ){
			if ( aIsRequired ){
				throw new IllegalStateException( "element [" + aElement.getPath() + "], missing required attribute ["
	                    + aAttribName + "]" );
			}
			else {
				return null;
			}
		}
			
		try {
			// The int range is narrower than long, so "3000000000" fails here even though
			// getLongAttribute would accept it.
			return Integer.parseInt(attributeValue);
		}
		catch ( NumberFormatException nfe ){
			throw new IllegalStateException( "element [" + aElement.getPath() + "], the attribute [" + aAttribName
                    + "] was expected to be an integer, but I was unable " +
                    		"to parse it, the value of the problem attribute is [" + attributeValue + "]");
		}
	}
	
}
