/*
 * Static helpers over W3C DOM elements: finding children by tag name, requiring exactly one such
 * child, creating an empty document, checking a tag name and copying a document into dom4j.
 * getOneAndOnlyChild builds on getChildNodesByTagName in its direct-children mode. Failures
 * surface as unchecked RuntimeException.
 */
package com.zennoza.ftl.util.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.io.DOMReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DOMUtil {

	private static final Log log = LogFactory.getLog(DOMUtil.class);
	
	private DOMUtil(){}
	
	public static List getChildNodesByTagName(Element anElement, String aTagNameArg,
			boolean aIsRecursiveArg){
		
		List ret = new ArrayList();
		
		if(aIsRecursiveArg){
			// Searches descendants at every depth in document order, not just direct children.
			NodeList children = anElement.getElementsByTagName(aTagNameArg);
			for(int i=0;i<children.getLength();i++){
				ret.add(children.item(i));
			}
		}
		else{
			// Only direct children are scanned; text and comment nodes are skipped, and the tag
			// name is compared exactly, so "x:item" does not match "item".
			NodeList children = anElement.getChildNodes();
			for(int i=0; i<children.getLength(); i++){
				Node domNode = children.item(i);
				if(domNode.getNodeType() == Node.ELEMENT_NODE){
					Element childElem = (Element)domNode;
					if(childElem.getTagName().equals(aTagNameArg)){
						ret.add(childElem);
					}
				}
			}
		}
		
		return ret;
	}
	
	public static Element getOneAndOnlyChild(Element aElement,String aChildTagName ){
		return getOneAndOnlyChild(aElement,aChildTagName,false);
	}
	
	public static Element getOneAndOnlyChild(Element aElement,
			String aChildTagName,boolean aLenient){
		List children = getChildNodesByTagName(aElement, aChildTagName,false);
		
		// Zero matches and two or more matches both take this branch, so in lenient mode a caller
		// cannot tell them apart from the null.
		if(children.size()!=1){
			if(aLenient){
				// The caller should expect null returned
				return null;
			}
			else{
				throw new RuntimeException("excpecting only one child["+aChildTagName + "] for [" 
					+ aElement.getTagName()+"] but found ["+children.size() +"]");
			}
		}

		// Reached only when exactly one element matched.
		return (Element)children.get(0);
	}
	
	public static Document getNewDocument(){
		
		Document retval = null;
		try{
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docuBuilder = docBuilderFactory.newDocumentBuilder();
			retval = docuBuilder.newDocument();
		}
		catch(Exception ex){ 
			log.error(ex);
			// Any failure from the factory or builder, including configuration errors, is logged
			// and rethrown unchecked.
			throw new RuntimeException(ex);
		}  
		return retval;
		
	}
	
	public static void assertDomElementTagName(Element aDomElement,String anExpectedTagName)
	throws RuntimeException{
		if(!anExpectedTagName.equals(aDomElement.getTagName())){
			throw new RuntimeException ("expected tag name of [" + anExpectedTagName
					+"], but got ["+aDomElement.getTagName()+"] instead, (" + aDomElement + ")");
		}
	}

	/**
	 * Convert from DOM w3c to DOM Dom4j.
	 * @param aDocument
	 * @return the dom4j document
	 */
	public static org.dom4j.Document toDom4jDocument(Document aDocument){
		DOMReader domReader = new DOMReader();
		// DOMReader builds a separate dom4j tree, so later edits to the W3C document are not
		// reflected in the result.
		return domReader.read( aDocument );
	}
}
