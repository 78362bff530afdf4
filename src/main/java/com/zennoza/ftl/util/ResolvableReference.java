package com.zennoza.ftl.util;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLASS SUMMARY. Generic class that decouples a reference to an object from the actual object itself.
 */
public class ResolvableReference<HandleType extends Serializable, ObjectType> implements Serializable
{
	private static final Log log = LogFactory.getLog(ResolvableReference.class);
	
	private HandleType handle;
	@XmlTransient
	private transient ObjectType resolvedObject; // a resolved reference (a cached value)

	private boolean cacheResolvedReferences = true;
	
	private IReferenceResolver<HandleType, ObjectType> resolver;

	
	/**
	 * Constructor.
	 * @param aHandle - a uniquely identifying handle value. The handle value could be a database identifier, a key to a map etc. 
	 */
	public ResolvableReference(HandleType aHandle, IReferenceResolver<HandleType, ObjectType> aResolver)
	{
		handle = aHandle;
		this.resolver = aResolver;
	}
	
	/**
	 * Constructor.
	 * @param aHandle - a uniquely identifying handle value. The handle value could be a database identifier, a key to a map etc.
	 * @param anObject - the actual object itself.
	 */
	public ResolvableReference(HandleType aHandle, ObjectType anObject, IReferenceResolver<HandleType, ObjectType> aResolver)
	{
		this.handle = aHandle;
		this.resolvedObject = anObject;
		this.resolver = aResolver;
	}
	
	
	
	/**
	 * Method getHandle.
	 * @return HandleType
	 */
	public HandleType getHandle() 
	{
		return handle;
	}

	/**
	 * Method getResolvedObject.
	 * @return ObjectType - a resolved object or null if the handle cannot be resolved.
	 */
	public ObjectType getResolvedObject() 
	{
		if (resolvedObject == null)
		{
			ObjectType resolved = this.resolver.resolve(this.handle);
			if (resolved == null)
				log.warn("failed to resolve [" + this + "]");
			
			if (!isCacheResolvedReferences())
				return resolved;

			resolvedObject = resolved;
		}
		return resolvedObject;
	}
	
	/**
	 * Method clear. Clears any internal caching of the object.
	 */
	public void clear()
	{
		this.resolvedObject = null;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() 
	{
		return "ResolvableReference {handle=" + this.handle + "}";
	}

	/**
	 * Method isCacheResolvedReferences.
	 * @return boolean - a boolean indication that resolved/dereferenced objects (values) should be cached or not cached after the first time they are resolved.  Default is true.
	 */
	public boolean isCacheResolvedReferences() 
	{
		return cacheResolvedReferences;
	}

	/**
	 * Method setCacheResolvedReferences. A boolean indication that resolved/dereferenced objects (values) should be cached or not cached after the first time they are resolved.  Default is true.
	 * @param aCacheResolvedReferences boolean - an indication that resolved references should be cached
	 */
	public void setCacheResolvedReferences(boolean aCacheResolvedReferences) 
	{
		cacheResolvedReferences = aCacheResolvedReferences;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object anObject) 
	{
		if (this == anObject) 
			return true;
		if (anObject == null || getClass() != anObject.getClass()) 
			return false;

		ResolvableReference that = (ResolvableReference) anObject;

		if (handle != null ? !handle.equals(that.handle) : that.handle != null) 
			return false;

		return true;

	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() 
	{
		return (handle != null ? handle.hashCode() : 0);
	}
}
