/*
 * Mutable ILink that keeps the name, rel and href from the constructor in three fields. Each
 * getter returns its field as stored, and each setter replaces it without any check, so null
 * values are kept.
 */
package com.zennoza.rcl.util;

/**
 * Plain holder for a link's name, rel and href.
 */
public class DefaultLink implements ILink {

	private String name;
	private String rel;
	private String href;

	public DefaultLink(String aName, String aRel, String aHref) {
		name = aName;
		rel = aRel;
		href = aHref;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String aName) {
		name = aName;
	}

	@Override
	public String getRel() {
		return rel;
	}

	@Override
	public void setRel(String aRel) {
		rel = aRel;
	}

	@Override
	public String getHref() {
		return href;
	}

	@Override
	public void setHref(String aHref) {
		href = aHref;
	}
}
