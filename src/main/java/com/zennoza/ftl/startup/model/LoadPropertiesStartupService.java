package com.zennoza.ftl.startup.model;

import com.zennoza.ftl.util.Util;

import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LoadPropertiesStartupService implements StartupService {

    private static final Log log = LogFactory.getLog(LoadPropertiesStartupService.class);
    private static final String PROPERTY_FILE_PARAM = "propertyFile";


    /**
     * Loads the required property files (comma separated) and replicates all of the values. See
     * Util#loadAndReplicateProperties for more details.
     *
     * @param aContext the same context that is passed to all startup services
     */
    public void initialize(StartupServiceContext aContext) throws StartupSvcFailedException {
        // find the property path
        String propertyFiles = (String) aContext.getParameters().get(PROPERTY_FILE_PARAM);
        // This is unchecked rather than StartupSvcFailedException, so it passes through execute's
        // catch blocks unchanged.
        if (propertyFiles == null) {
            throw new RuntimeException("missing required startup service parameter [propertyFile], " +
                    "this property should point at the property file you wish to load");
        }
        log.debug("loading properties from [" + propertyFiles + "]");
        // Files load in listed order. StringTokenizer drops empty tokens, so "a,,b" loads two
        // files. Spaces around names are not trimmed.
        StringTokenizer toks = new StringTokenizer(propertyFiles, ",");
        while (toks.hasMoreTokens()) {
            String eachPropertyFile = toks.nextToken();
            Util.loadAndReplicateProperties(eachPropertyFile, aContext.getClassLoader());
        }
    }

}
