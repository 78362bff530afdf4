package com.zennoza.rcl.util;

/**
 * A query expression (one or more parameter-value pairs) as given to the link builder.
 */
public class DefaultUrlQueryFragment implements IUrlQueryFragment {

	private String queryExpr;

	public DefaultUrlQueryFragment(String aQueryExpr) {
		queryExpr = aQueryExpr;
	}

	@Override
	public String getValue() {
		return queryExpr;
	}
}
