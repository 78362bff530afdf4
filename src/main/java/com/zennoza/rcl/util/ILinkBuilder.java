package com.zennoza.rcl.util;

/**
 * Every with- and clear- method returns the builder so calls can be chained.
 */
public interface ILinkBuilder {

	/**
	 * Sets the URL path, which is appended to the base URL (if any) when the link is built.
	 * 
	 * @param aUrlPath
	 * @return
	 */
	ILinkBuilder withPath(String aUrlPath);

	/**
	 * A base URL (e.g. {@code http://remote.example/}) which will be prepended to the
	 * built string.  Useful for links pointing at a different host than the current
	 * request.
	 * @param aBaseUrl
	 * @return
	 */
	ILinkBuilder withBaseUrl(String aBaseUrl);

	/**
	 * 
	 * @param aQueryExpr a query expression, one or multiple parameter value pairs (separated by ampersand chars)
	 * @return
	 */
	ILinkBuilder withQuery(String aQueryExpr);
	
	/**
	 * Resolvers are consulted in the order added, and the first one that finds a value wins.
	 */
	ILinkBuilder withResolver(ITokenResolver ... aResolvers);

	/**
	 * Removes only the queries; path, base URL, name, rel and resolvers are kept.
	 */
	ILinkBuilder clearQueries();

	ILinkBuilder clearResolvers();

	/**
	 * An name which can be used to uniquely identify this link, so you don't need to check both
	 * rels and names to find items.
	 * @param aName
	 * @return
	 */
	ILinkBuilder withName(String aName);

	/**
	 * Sets the rel value of this URL.
	 * @param aRel
	 * @return
	 */
	ILinkBuilder withRel(String aRel);

	/**
	 * Clears the name, rel, base URL, URL path, queries and resolvers.
	 */
	ILinkBuilder reset();

	/**
	 * Builds the link as configured.
	 * @return
	 */
	ILink build();

	/**
	 * Construct and return a URL as configured, but don't clear any of this builders settings/params.
	 * @return
	 */
	ILink getConstructedLink();
	
	
}
