/*
 * Holds one configured startup service (its name, implementation class name, init parameters and
 * the names of services it depends on) and runs it. execute loads the class by name, creates it
 * through its no-arg constructor, merges implicit parameters over the configured ones and calls
 * initialize, with mStatus recording the outcome. Equality, hashing and ordering use only the
 * service name, so definitions sort alphabetically by name and two with the same name count as
 * equal.
 */
package com.zennoza.ftl.startup.model;

import com.zennoza.ftl.util.ClassLoaderDebugger;
import com.zennoza.ftl.util.io.StreamToStringAdapter;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.HashedMap;

public class StartupServiceDefinition implements Comparable {


    /**
     * Values for mStatus: a new definition is NOT_STARTED, and execute moves it to FAILED, then to
     * STARTED only if initialize returns normally.
     */
    public static final int NOT_STARTED = 0;
    public static final int STARTED = 1;
    public static final int FAILED = 2;


    protected Map mInitParams;
    protected List mDependencies;
    protected String mClassName;
    protected String mName;
    protected int mStatus;


    public StartupServiceDefinition(String aServiceName, String aClassName, Map aSetOfInitParams,
                                    List aListOfServicesIDependOn) {
        mName = aServiceName;
        mClassName = aClassName;
        mInitParams = aSetOfInitParams;
        mDependencies = aListOfServicesIDependOn;
        mStatus = NOT_STARTED;
    }


    public String getName() {
        return mName;
    }


    public String getClassName() {
        return mClassName;
    }


    public Map getInitParameters() {
        return mInitParams;
    }


    public List getDependencies() {
        return mDependencies;
    }


    public String toString() {
        StringBuffer str = new StringBuffer(300);
        // Labels are padded so the brackets line up in a column, followed by one line per
        // dependency and one per init parameter.
        str.append("         name [").append(mName).append("]\n");
        str.append("        class [").append(mClassName).append("]\n");
        String name;
        for (Iterator itor = mDependencies.iterator(); itor.hasNext();) {
            str.append("   depends on [").append(itor.next()).append("]\n");
        }
        for (Iterator itor = mInitParams.keySet().iterator(); itor.hasNext();) {
            name = (String) itor.next();
            Object value = mInitParams.get(name);
            // init-param-array values are stored as String[]
            if (value instanceof String[]) {
                value = Arrays.asList((String[]) value);
            }
            str.append("   init param [").append(name).append("] = [").append(value)
                    .append("]\n");
        }
        return str.toString();
    }


    /**
     * equalTo based on name of service.
     */
    public boolean equals(Object anObject) {
        if (anObject == this) {
            return true;
        }

        if (anObject == null) {
            return false;
        }
        if (!(this.getClass().equals(anObject.getClass()))) {
            return false;
        }
        StartupServiceDefinition rhs = (StartupServiceDefinition) anObject;
        return this.getName().equals(rhs.getName());
    }


    public int hashCode() {
        // Uses only mName, matching equals, so equal definitions always share a hash code.
        return mName.hashCode();
    }


    /**
     * A null or an object of another class gets -1, placing this one first; otherwise names
     * compare lexically, e.g. "cache" sorts before "db".
     */
    public int compareTo(Object anObject) {
        if (anObject == this)
            return 0;
        if (anObject == null) {
            return -1;
        }
        if (!(this.getClass().equals(anObject.getClass()))) {
            return -1;
        }
        StartupServiceDefinition rhs = (StartupServiceDefinition) anObject;
        return this.getName().compareTo(rhs.getName());
    }


    public void execute(ClassLoader aClassLoader, Map aImplicitParams) throws StartupSvcFailedException {
        // Falls back to the loader that loaded this class when the caller passes none.
        ClassLoader classLoader = (aClassLoader != null) ? aClassLoader : this.getClass().getClassLoader();
        try {
            // Set before anything can throw, so any exception below, including one from
            // initialize, leaves the status FAILED rather than NOT_STARTED.
            mStatus = FAILED;
            StartupService service = (StartupService) classLoader.loadClass(mClassName).newInstance();
            // Configured params are copied first, so putAll lets an implicit param replace one
            // with the same key; configured propertyFile=a with implicit propertyFile=b yields b.
            Map combinedParams = new HashedMap(this.mInitParams);
            combinedParams.putAll(aImplicitParams);
            StartupServiceContext context = new StartupServiceContext(classLoader, combinedParams);
            service.initialize(context);
            mStatus = STARTED;
        } catch (ClassNotFoundException ex) {
            // Builds the failure message in memory: the missing class name, then the loader
            // hierarchy printed by ClassLoaderDebugger.
            StreamToStringAdapter streamAdapter = new StreamToStringAdapter(2048);
            streamAdapter.getPrintStream().println("failed to find class [" + mClassName + "]");
            streamAdapter.getPrintStream().println("class loader hierarchy from point of exception is :");

            ClassLoaderDebugger debugger = new ClassLoaderDebugger(streamAdapter.getPrintStream(), 3);
            // The printed hierarchy starts from the loader used for loadClass above.
            debugger.print(classLoader);

            // The collected text becomes the message, with the ClassNotFoundException kept as the
            // original exception.
            throw new StartupSvcFailedException(streamAdapter.toString(), ex);
        } catch (IllegalAccessException ex) {
            throw new StartupSvcFailedException("IllegalAccessException when instantiating class [" + mClassName + "]", ex);
        } catch (InstantiationException ex) {
            throw new StartupSvcFailedException("InstantiationException for class [" + mClassName + "]", ex);
        }
    }


    public int getStatus() {
        return mStatus;
    }


    /**
     * Overwrites the status without checks; a later execute call sets it to FAILED again before
     * starting.
     */
    public void setStatus(int aStatus) {
        mStatus = aStatus;
    }
}
