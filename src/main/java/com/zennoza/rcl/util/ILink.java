package com.zennoza.rcl.util;

/**
 * Plain holder for a link's name, rel and href, all three mutable.
 */
public interface ILink {

	/**
	 * A optional unique identifier for this link (if present, should be unique among all links).
	 * @return
	 */
	String getName();

	void setName(String aName);

	/**
	 * A space delimited list of rel types for this link (e.g. "parent self foo bar baz" etc.). 
	 * @return
	 */
	String getRel();

	void setRel(String aRel);

	/**
	 * For links from DefaultLinkBuilder this is the assembled URL after token substitution.
	 */
	String getHref();

	void setHref(String aHref);

}
