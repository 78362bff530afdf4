/*
 * Holds one ClassLoader for callers to retrieve. The no-argument constructor, and any null passed
 * to the setter, substitute the loader that loaded this class.
 */
package com.zennoza.ftl.util;

public class DefaultUsesDynamicClassLoading implements UsesDynamicClassLoading {

	public static final String   CM_VERSION = "%filespec: DefaultUsesDynamicClassLoading.java,3 %";

	private ClassLoader          classLoader;

	public DefaultUsesDynamicClassLoading(ClassLoader aClassLoader) {
		setClassLoaderForStartupServices(aClassLoader);
	}
	
	public DefaultUsesDynamicClassLoading() {
		setClassLoaderForStartupServices(getDefaultClassLoader());
	}

	/**
	 *  @see com.zennoza.ftl.util.UsesDynamicClassLoading#setClassLoaderForStartupServices(java.lang.ClassLoader)
	 */
	public void setClassLoaderForStartupServices(ClassLoader aClassLoader) {
        // Substituting the default for null lets the getter return this class's loader instead of
        // null.
        if ( aClassLoader != null ) {
        	classLoader = aClassLoader;
        }
        else {
        	classLoader = getDefaultClassLoader();
        }
	}

	/**
	 *  @see com.zennoza.ftl.util.UsesDynamicClassLoading#getClassLoaderForStartupServices()
	 */
	public ClassLoader getClassLoaderForStartupServices() {
		return classLoader;
	}
	
	/**
	 * @return the ClassLoader that loaded this class
	 */
	private ClassLoader getDefaultClassLoader() {
		return DefaultUsesDynamicClassLoading.class.getClassLoader();
	}
}
