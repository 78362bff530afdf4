package com.zennoza.ftl.startup.model;

import java.util.Map;

/**
 * This class contains all the information that will be shuffled into the StartupService object so that the service can
 * do its work.
 * <p/>
 *
 */
public class StartupServiceContext {
    /**
     * Both values are stored as given. Services see the combined init and implicit parameter map
     * built in execute.
     */
    private ClassLoader classLoader;
    private Map parameters;

    public StartupServiceContext(ClassLoader aClassLoader, Map aParameters) {
        classLoader = aClassLoader;
        parameters = aParameters;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public Map getParameters() {
        return parameters;
    }
}
