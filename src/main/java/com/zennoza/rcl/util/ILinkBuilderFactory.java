/*
 * Declares how to obtain a new link builder or one per rel.
 */
package com.zennoza.rcl.util;

public interface ILinkBuilderFactory {

	ILinkBuilder getLinkBuilderForRel(String aRel); 
	ILinkBuilder newLinkBuilder();
}
