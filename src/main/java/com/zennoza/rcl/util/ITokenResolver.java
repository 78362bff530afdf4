package com.zennoza.rcl.util;

import java.util.List;

/**
 * Returns raw values; ResolverStrLookup URL-encodes them when substituting.
 */
public interface ITokenResolver {

	/**
	 * In DefaultTokenResolver, binding an alias again replaces its earlier values.
	 */
	ITokenResolver bind(String anAlias, String ... anAliasedValue);
	
	
	/**
	 * Attempts to resolve the given token/key against it's internal bindings/map.
	 * @param aToken
	 * @return null if this resolver is unable to find a value for the incoming alias, otherwise
	 * all of the values for the incoming alias/token (if more than one, any subsequent bindings 
	 * will override earlier ones)
	 */
	List<String> resolveVariableReference(String aToken);

}
