/*
 * Wraps a regular expression as a commons-collections Predicate over strings.
 */
package com.zennoza.ftl.util;

import java.util.regex.Pattern;

import org.apache.commons.collections.Predicate;

public class RegexPredicate implements Predicate 
{
	private Pattern regex;
	
	public RegexPredicate(String aRegex)
	{
		regex = Pattern.compile(aRegex);
	}

	public RegexPredicate(Pattern aRegex)
	{
		regex = aRegex;
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object anObject) 
	{
		// find() accepts a match anywhere in the text, so "b" accepts "abc"; non-String input
		// throws ClassCastException.
		return regex.matcher((String)anObject).find();
	}
}
