package com.zennoza.rcl.util;

/**
 * The builder joins fragment values with "&" after a single "?", so a value needs neither.
 */
public interface IUrlQueryFragment {

	/**
	 * Returns the string which will be inserted into the URL query string, which could be any number
	 * of parameter-value pairs if appropriate (e.g. "foo=bar&bizz=bazz").  
	 * 
	 * @return
	 */
	String getValue();
}
