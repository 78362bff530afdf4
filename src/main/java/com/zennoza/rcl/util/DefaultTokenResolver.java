package com.zennoza.rcl.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.text.StrLookup;
import org.apache.commons.lang.text.StrSubstitutor;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Maintains a map between variable names and lists of string values.
 * A name bound to a single value resolves to that URL-encoded value.
 * A name bound to several values resolves to the encoded values joined as
 * further query pairs for the same name, e.g. binding "key" to
 * ("val1", "val2", "val3") resolves to:
 * <pre>
 * "val1&key=val2&key=val3"
 * </pre>
 */
public class DefaultTokenResolver implements ITokenResolver {

	


	private static final Log log = LogFactory.getLog(DefaultTokenResolver.class);

	/**
	 * Binding the same name again replaces the earlier list.
	 */
	private Map<String, List<String>> bindings = new HashMap<String, List<String>>();

	// constructors
	//
	/**
	 * Default constructor creates a resolver which will attempt to resolve any token.
	 */
	public DefaultTokenResolver() {
		// noop
	}
	
	// public methods
	//
	
	// implement ITokenResolver
	//
	@Override
	public ITokenResolver bind(String aName, String ... aValues) {
		// The list is a fixed-size view over the varargs array.
		bindings.put(aName, Arrays.asList(aValues));
		return this;
	}
	
	@Override
	public List<String> resolveVariableReference(String aRef) {
		return bindings.get(aRef);
	}


	/**
	 * Adapts the resolver list to StrSubstitutor. The first resolver returning non-null wins; a
	 * null result leaves the ${...} token in place.
	 */
	static class ResolverStrLookup extends StrLookup {
		
		protected List<ITokenResolver> resolvers;
		
		public ResolverStrLookup(List<ITokenResolver> aResolvers) {
			super();
			this.resolvers = aResolvers;
		}
		
		@Override
		public String lookup(String aKey) {
			
			for (ITokenResolver eachResolver : resolvers) {
				List<String> resolvedValues = eachResolver.resolveVariableReference(aKey); 
				
				if (resolvedValues != null) {
					if (resolvedValues.size() == 1) {
						return encode(resolvedValues.get(0));
					} else {
						// returns something like "val1&key=val2&key=val3", the first
						// "key=" being expected in front of the token
						StringBuilder multiValueString = new StringBuilder(128);
						// Example: key "k" bound to "a b" and "c" gives "a+b&k=c".
						for (String eachResolvedValue : resolvedValues) {
							// The first value gets no "key=" because the template already has one
							// in front of the token.
							if (multiValueString.length() > 0) {
								multiValueString.append(aKey).append("=");
							}
							multiValueString.append(encode(eachResolvedValue)).append("&");
						}
						// A name bound with no values gives an empty value.
						if (multiValueString.length() > 0) {
							multiValueString.deleteCharAt(multiValueString.length() - 1);
						}
						return multiValueString.toString();
					}
				}
			}
			return null;
		}
		
		/**
		 * Uses form encoding, so a space becomes "+".
		 */
		protected String encode(String aValue) {
			try {
				return URLEncoder.encode(aValue, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// shouldn't be possible, but compiler doesn't know that UTF-8 is always supported
				log.error(e.getMessage(), e);
				return aValue;
			}
		}
	}
	
	static String resolveVariables(String aExpr, List<ITokenResolver> aResolvers) {
		// With no resolvers the expression comes back unchanged, tokens included.
		if (aResolvers == null || aResolvers.size() == 0) {
			// noop
		} else {
			StrSubstitutor strSubstitutor = new StrSubstitutor(new ResolverStrLookup(aResolvers));
			return strSubstitutor.replace(aExpr);
		}
		
		return aExpr;
	}
	
	
}
