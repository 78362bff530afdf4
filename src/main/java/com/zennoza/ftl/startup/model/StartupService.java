package com.zennoza.ftl.startup.model;

/**
 * This interface provides a hook for a class that should startup some function
 * in the application. There are three requirements for classes that implement this interface.
 * <p/>
 * -  they must have no-args constructor
 * -  they are not meant to be instantiated by the developer (i.e. StartupService foo = new Bar().. is wrong)
 * -  they should not throw an exception if they are initialized more than once
 * <p/>
 *
 */
public interface StartupService {

    /**
     * Use the passed in startup service context to initialize your service.
     * This should only be done once (i.e. if this is called When the service is already initialized
     * you may ignore the second call).
     *
     * @param aContext the context that provides the params and the default ClassLoader that should be used for
     *                 lookups and/or instantiation.
     */
    public void initialize(StartupServiceContext aContext) throws StartupSvcFailedException;

}
