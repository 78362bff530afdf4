package com.zennoza.rcl.jdbc;

import com.zennoza.ftl.util.TaggedEncrypter;
import com.zennoza.ftl.util.Util;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Wraps another JDBC driver. The URL starts with "jdbc:(rcl-secure)" and ends with
 * ";rcl.target.driver.class=<class>". connect strips both parts, passes the properties through
 * decryption and delegates to the named driver.
 */
public class SecureDriver implements Driver  {
	
	private static final Log log = LogFactory.getLog(SecureDriver.class);
	
	private static final String RCL_TARGET_DRIVER_CLASS = "rcl.target.driver.class";

	static {
		
		// Loading the class registers it with DriverManager. A failure is printed rather than
		// thrown, so class initialization still completes.
		try {
			log.debug("\n\n\n\t\tRegistering " + SecureDriver.class.getName() + "\n\n\n");
			DriverManager.registerDriver(new SecureDriver());	
		} catch (SQLException e) {
			System.err.println("error during static initializer, registering driver [" + e.getMessage() + "]");
			e.printStackTrace(System.err);
		}
	}

    // public methods
    //

    public Connection connect (String aUrl, Properties aProperties) throws SQLException {

    	// A URL of another driver is not this driver's to open, so DriverManager goes on to the next.
    	if (!acceptsURL(aUrl)) {
    		return null;
    	}

    	// Example: "jdbc:(rcl-secure)x:y;rcl.target.driver.class=a.B" gives target "a.B" and real
    	// URL "jdbc:x:y". Without the marker the target is empty, Class.forName fails, and the
    	// catch below handles it.
    	String targetDriverClass = StringUtils.substringAfterLast(aUrl, "rcl.target.driver.class=");
    	String realUrl = aUrl.replaceFirst("(?i)\\(rcl-secure\\)", "").replaceFirst(";rcl.target.driver.class=.*", "");
    	
        if (log.isDebugEnabled()) {
            log.debug("handing out new JDBC connection");
        }
        
        try {
        	// A new target driver instance is created per connection, so the class needs a public
        	// no-arg constructor.
        	Class driverClass = Class.forName(targetDriverClass);
        	Driver targetDriver = (Driver) driverClass.newInstance();
        	
        	// The same Properties object is then handed to the target driver, so whatever
        	// decryption does to it reaches that connect call.
        	TaggedEncrypter.getDefaultEncrypter().decryptProperties(aProperties, false);
        	return targetDriver.connect(realUrl, aProperties);
        	
        } catch (Exception e) {
        	// Any failure is logged with both URLs. The target driver's SQLException is rethrown
        	// as it is, any other failure unchecked; the return after it only runs if that call
        	// returns normally.
        	String extraLogInfo = " : \n\n"
        		+ "  real driver [" + targetDriverClass + "]\n"
        		+ "      rcl url [" + aUrl + "]\n"
        		+ "     real url [" + realUrl + "]\n"
        		+ "\n...";
        	
        	log.error("failed to load driver class [" + targetDriverClass + "], ex was [" + e.getMessage() + "]\n\nadditional info : \n" + extraLogInfo, e);
        	if (e instanceof SQLException) {
        		throw (SQLException) e;
        	}
        	Util.rethrowAsRuntimeException(e);
        	return null;
        }
    }

    /**
     * Reports only the target driver class property, marked as required.
     */
    public DriverPropertyInfo[] getPropertyInfo (String aUrl, Properties aProperties) throws SQLException {
        return new DriverPropertyInfo [] {
                createDriverPropertyInfo(RCL_TARGET_DRIVER_CLASS, null, "the real, underlying JDBC driver (e.g. )", true),
        };
    }
    
    private DriverPropertyInfo createDriverPropertyInfo(String aName, String aDefault, String aDescr, boolean aRequired) {
    	DriverPropertyInfo dpi = new DriverPropertyInfo(aName, aDefault);
    	dpi.description = aDescr;
    	dpi.required = aRequired;
    	return dpi;
    }

    /**
     * @return true if this driver understands the given URL; false otherwise.
     * @throws java.sql.SQLException
     */
    public boolean acceptsURL (String aUrl) throws SQLException {
        // The prefix test ignores the case of the URL, and null is rejected.
        return (aUrl != null && aUrl.toLowerCase().startsWith("jdbc:(rcl-secure)"));
    }

    /**
     * @return the driver's major version number.
     */
    public int getMajorVersion () {
        return 1;
    }

    /**
     * @return the driver's minor version number.
     */
    public int getMinorVersion () {
        return 0;
    }

    /**
     * Specifies whether or not this driver is JDBC-compliant.
     *
     * @return true if this driver is JDBC-compliant; false otherwise.
     */
    public boolean jdbcCompliant () {
        return true;
    }


    public Logger getParentLogger () throws SQLFeatureNotSupportedException {
        // Returns the global logger instead of throwing.
        return Logger.getLogger("global");
    }	
	
	/**
	 * Running main initializes this class, so the static block registers the driver before this
	 * prints.
	 */
	public static void main(String[] args) {
		System.out.println("registered " + SecureDriver.class.getName());
	}
	
	
}
