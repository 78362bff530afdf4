package com.zennoza.ftl.util;

import java.util.regex.Pattern;

import org.apache.commons.collections.Predicate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A predicate that uses simple wildcard matching.  For now, the wildcard character is *, and cannot be changed.
 */
public class SimpleWildcardPredicate implements Predicate  
{
	private static final Log log = LogFactory.getLog(SimpleWildcardPredicate.class);

	private Pattern regex;
	
	public SimpleWildcardPredicate(String aSimpleWildcardExpression)
	{
		this.regex = Pattern.compile(cleanup(aSimpleWildcardExpression));
	}
	
	public SimpleWildcardPredicate(Pattern aRegex)
	{
		// Case-insensitive, because evaluate upper-cases the text.
		this.regex = Pattern.compile(aRegex.pattern(), aRegex.flags() | Pattern.CASE_INSENSITIVE);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.commons.collections.Predicate#evaluate(java.lang.Object)
	 */
	public boolean evaluate(Object anObject) 
	{
		return regex.matcher(((String)anObject).toUpperCase()).find();
	}
	
	private String cleanup(String aSimpleWildcardExpression)
	{
		String expr = aSimpleWildcardExpression.toUpperCase();
		// Only * is a wildcard. The rest is matched literally, against the whole text.
		expr = "^" + Pattern.quote(expr).replace("*", "\\E.*\\Q") + "$";
		log.debug("cleaned expr [" + aSimpleWildcardExpression + "] --> [" + expr + "]");
		return expr;
	}
}
