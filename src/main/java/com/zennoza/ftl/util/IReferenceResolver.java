package com.zennoza.ftl.util;

/**
 * Resolves a handle to the object it refers to; handed in by the caller of
 * {@link ResolvableReference}.
 */
public interface IReferenceResolver<HandleType, ObjectType>
{
	/**
	 * @return the object for the handle, or null if it cannot be resolved.
	 */
	ObjectType resolve(HandleType aHandle);
}
