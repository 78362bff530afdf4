package com.zennoza.ftl.util;

/**
 * 
 * CLASS SUMMARY. A capabilities identifier that indicates class loading is done dynamically.
 */
public interface UsesDynamicClassLoading
{
	/**
	 * Used to set the class loader to used in back-to-back startup calls.  An example is when a startup method is called 
	 * to acquire and parse local configuration files, which tells what classes to instantiate (or, maintain reference 
	 * to the classloader instance if any).
	 * @param aClassLoader - the Java ClassLoader instance.
	 */
	public void setClassLoaderForStartupServices(ClassLoader aClassLoader);
	
	/**
	 * The getter corresponding to the <code>setClassLoaderForStartupServices</code> method.
	 * @return ClassLoader - the class loader used for startup services.
	 * @see #setClassLoaderForStartupServices
	 */
	public ClassLoader getClassLoaderForStartupServices();
}
