package com.zennoza.rcl.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Every with-method mutates this instance and returns it. Building does not clear anything, so
 * call reset before reusing a builder for another link.
 */
public class DefaultLinkBuilder implements ILinkBuilder {


	private static final Log log = LogFactory.getLog(DefaultLinkBuilder.class);

	
	private String rel;
	private String name;
	private String baseUrl;
	private String urlPath;
	/**
	 * Fragments are emitted in the order added; the initial capacities are only sizing hints.
	 */
	private List<IUrlQueryFragment> queries = new ArrayList<IUrlQueryFragment>(10);
	private List<ITokenResolver> resolvers = new ArrayList<ITokenResolver>(2);





	// constructors
	//
	/**
	 * By using this constructor, it is assumed you have run {@code withPath} before trying to build. 
	 */
	public DefaultLinkBuilder() {
		// noop
	}
	
	/**
	 * Creating a link builder via this constructor is the same as just creating
	 * via the no-arg constructor and immediately invoking {@code withPath}. 
	 */
	public DefaultLinkBuilder(String aUrlPath) {
		urlPath = aUrlPath;
	}

	@Override
	public ILinkBuilder withPath(String aUrlPath) {
		this.urlPath = aUrlPath;
		return this;
	}

	@Override
	public ILinkBuilder withBaseUrl(String aBaseUrl) {
		baseUrl = aBaseUrl;
		return this;
	}

	/**
	 * 
	 * @param aQueryExpr one or more query pairs
	 * @return
	 */
	@Override
	public ILinkBuilder withQuery(String aQueryExpr) {
		queries.add(new DefaultUrlQueryFragment(aQueryExpr));
		return this;
	}

	@Override
	public ILinkBuilder clearQueries() {
		queries.clear();
		return this;
	}

	@Override
	public ILinkBuilder withResolver(ITokenResolver... aResolvers) {
		// Resolvers are appended after existing ones. During lookup the first one returning
		// non-null wins, so earlier resolvers take precedence.
		for (ITokenResolver eachResolver : aResolvers) {
			resolvers.add(eachResolver);
		}
		return this;
	}

	@Override
	public ILinkBuilder withName(String aName) {
		name = aName;
		return this;
	}

	@Override
	public ILinkBuilder withRel(String aRel) {
		this.rel = aRel;
		return this;
	}
	
	@Override
	public ILinkBuilder clearResolvers() {
		resolvers.clear();
		return this;
	}
	
	@Override
	public ILinkBuilder reset() {
		name = null;
		rel = null;
		baseUrl = null;
		urlPath = null;
		clearQueries();
		clearResolvers();
		return this;
	}

	@Override
	public ILink build() {
		// Identical to getConstructedLink; neither clears the builder's settings.
		return getConstructedLink();
	}

	@Override
	public ILink getConstructedLink() {
		StringBuilder href = new StringBuilder(128);
		if (baseUrl != null) {
			href.append(baseUrl);
		}
		// Set urlPath before building, since StringBuilder appends null as the text "null".
		href.append(urlPath);
		
		// Example: path "/r" with queries "a=1" and "b=2" gives "/r?a=1&b=2" once the trailing
		// ampersand is deleted.
		if (queries.size() > 0) {
			href.append("?");
			for (IUrlQueryFragment eachFragment : queries) {
				href.append(eachFragment.getValue()).append("&");
			}
			// delete last ampersand
			href.deleteCharAt(href.length() - 1); 
		}
		// Tokens are resolved after the whole href is assembled, so ${...} in the base URL, path
		// or queries all get substituted.
		String resolvedHref = DefaultTokenResolver.resolveVariables(href.toString(), resolvers);
		return new DefaultLink(name, rel, resolvedHref);
	}

}
