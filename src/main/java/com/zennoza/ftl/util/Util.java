package com.zennoza.ftl.util;

import com.zennoza.ftl.util.io.StreamToStringAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * misc bits of utility etc.
 */
public final class Util {

    /**
     * log must stay above the static block, since initialize() logs failures and would otherwise
     * find a null logger.
     */
    private static final Log log = LogFactory.getLog(Util.class);

    /**
     * These explicit null initializers run before the static block below, because static
     * initializers execute in textual order. If they were moved below it, they would wipe the
     * values initialize() has just cached.
     */
    private static String CachedHostName = null;
    private static String CachedProcessName = null;
    
    static {
        initialize();
    }
    
    private static void initialize() {
        try {
            cacheLocalHostName();
            cacheLocalProcessName();
        } catch (Exception eContinue) {
            log.error(eContinue.getMessage(), eContinue);
        }
    }
    
    public static String cacheLocalHostName() {
        // This bypasses the cache. On UnknownHostException it yields the previously cached value,
        // or "unknown-host" during static initialization, when nothing is cached yet.
        CachedHostName = getLocalHostName(true);
        return CachedHostName;
    }
    
    public static String cacheLocalProcessName() {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        CachedProcessName = runtimeMXBean.getName();
        return CachedProcessName;
    }
    
    /**
     * prevent instantiation 
     */
    private Util() {}

    /**
     * return first element from array that is neither null nor blank, return null if all elements are null OR blank
     */
    public static String getFirstNonEmpty(String[] aValues) {

        for (int i = 0; i < aValues.length; i++) {

            // A value of only whitespace counts as empty. The match is returned as is, not
            // trimmed. A null array throws.
            if (aValues[i] != null && aValues[i].trim().length() > 0) {
                return aValues[i];
            }
        }

        return null;
    }

    /**
     * remove the spaces from the string and upper case each character that followed a space, so
     * "the rain in spain" becomes "theRainInSpain".
     * 
     * @param aString
     * @return same string passed in, but with spaces removed and the following characters upper cased
     */
    public static String makeStringTitleCase(String aString) {

        StringBuffer updatedString = new StringBuffer(aString.length());

        boolean lastCharWasSpace = false;

        for (int i = 0; i < aString.length(); i++) {

            char eachChar = aString.charAt(i);

            // Only ' ' counts as a space, so tabs pass through. Runs of spaces collapse, and a
            // leading space upper-cases the first letter: " the rain" gives "TheRain". Otherwise
            // the first character keeps its case.
            if (eachChar == ' ') {
                lastCharWasSpace = true;
            } else if (lastCharWasSpace) {

                updatedString.append(Character.toUpperCase(eachChar));
                lastCharWasSpace = false;
            } else {
                updatedString.append(eachChar);
            }
        }

        return updatedString.toString();
    }

    /**
     * use java serialization to do a deep copy of the object supplied, please don't call qhis
     * casually large objects will be a severe resource hit not just on the heap but on the cpu too.
     * 
     * @param aSourceObject parameter must be castable as java.io.Serializable
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopyBySerialization(T aSourceObject) {

        // A null source returns null without touching serialization.
        if (aSourceObject == null) {
            return null;
        }

        try {

            // Only the top-level object is checked; a field that is not serializable still fails
            // in writeObject. This exception is thrown inside the try, so callers receive it
            // wrapped in a RuntimeException.
            if (!(aSourceObject instanceof Serializable)) {
                throw new IllegalArgumentException("supplied parameter must implement java.io.Serializable" + ", supplied parameter is of type ["
                        + (aSourceObject != null ? aSourceObject.getClass().getName() : "null") + "], toString is [" + aSourceObject + "]");
            }

            ByteArrayOutputStream memStream = new ByteArrayOutputStream(1024);

            ObjectOutputStream oos = new ObjectOutputStream(memStream);
            oos.writeObject(aSourceObject);
            oos.flush();

            int serializedSize = memStream.size();

            // The threshold is read on every call, in bytes. A non-numeric value throws
            // NumberFormatException, which is wrapped and fails the copy itself.
            int warnThreshold = Integer.parseInt(System.getProperty("rcl.deepCopy.warn.threshold", "12000"));
            if (serializedSize > warnThreshold) {
                log.warn("WARNING - size of serialization object is fairly large [" + aSourceObject.getClass().getName() + "] was [" + serializedSize + "] bytes");
            } else {
                log.debug("deep copy by serialization of [" + aSourceObject.getClass().getName() + "] was [" + serializedSize + "] bytes");
            }

            // The serialized bytes and the new copy are both on the heap at the same time as the
            // source.
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(memStream.toByteArray()));

            return (T) ois.readObject();

        } catch (Throwable e) {
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new RuntimeException(e);
        }
    }

    public static Object newInstance(ClassLoader aClassLoader, String aClassName) {

        try {

            Class clazz = aClassLoader.loadClass(aClassName);
            // Needs an accessible no-arg constructor. Any failure, including a null class loader,
            // is wrapped in a RuntimeException.
            return clazz.newInstance();

        } catch (Exception e) {
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * uses current thread's context classloader to instantiate an object
     * 
     * @param aClassName
     * @return instance, possible not castable to implementation class but if you've supplied an interface classname then implementing class best have already been loaded
     */
    public static Object newInstance(String aClassName) {

        return newInstance(Thread.currentThread().getContextClassLoader(), aClassName);
    }

    public static Properties loadAndReplicateProperties(File aPropertiesFile) {

        try {
            // The FileInputStream is closed by the finally block of the stream overload.
            return loadAndReplicateProperties(new FileInputStream(aPropertiesFile), aPropertiesFile.getAbsolutePath());
        } catch (Exception e) {
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new RuntimeException(e);
        }
    }
    
    public static Properties loadAndReplicateProperties(String aPropertiesFileName, ClassLoader aClassLoader) {
        InputStream propertiesStream = null;
        try {

            // First attempt to read properties from a file using the supplied filename.
            File file = new File(aPropertiesFileName);
            // A file on disk takes precedence over a classpath resource with the same name.
            if (file.exists()) {
                propertiesStream = new FileInputStream(file);

            // Else, read properties from resource file on classpath.
            } else {
                propertiesStream = aClassLoader.getResourceAsStream(aPropertiesFileName);
            }

            if (propertiesStream == null) {
                String errorMessage = "failed to find properties file [" + aPropertiesFileName + "] as a file or as a resource from classloader...";
                log.error(errorMessage);
                // This is not caught below, where only FileNotFoundException is handled, so
                // callers get the IllegalArgumentException itself.
                throw new IllegalArgumentException(errorMessage);
            }

            return loadAndReplicateProperties(propertiesStream, aPropertiesFileName);

        } catch (FileNotFoundException e) {
            // This can still occur when the path exists but cannot be opened, for example a
            // directory.
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new RuntimeException(e);
        }
    }

    public static Properties loadAndReplicateProperties(String aPropertiesFileName) {
        return loadAndReplicateProperties(aPropertiesFileName, Util.class.getClassLoader());
    }

    public static Properties loadAndReplicateProperties(InputStream anInputStream) {
        
        Validate.notNull(anInputStream, "Null input stream is not allowed here.");
        return loadAndReplicateProperties(anInputStream, "Unnamed InputStream [" + anInputStream + "]");
    }
    
    /**
     * find it from the specified class loader, if it isn't there then it won't be found 
     * 
     * @param aPropertiesFileName
     */
    public static Properties loadAndReplicatePropertiesFromClassPath(String aPropertiesFileName, ClassLoader aClassLoader) {
        
        log.debug("loading resource [" + aPropertiesFileName + "] from classpath");
        InputStream stream = aClassLoader.getResourceAsStream(aPropertiesFileName);
        if (stream == null) {
            
            StreamToStringAdapter adapter = new StreamToStringAdapter();
            // The class loader structure is captured into the error message to show where the
            // lookup went.
            new ClassLoaderDebugger(adapter.getPrintStream(), 3).print(aClassLoader);
            
            String errorMessage = "failed to find resource [" + aPropertiesFileName + "] from classpath, classloader structure is : \n\n" + adapter.toString() + "\n";
            log.error(errorMessage);
            throw new IllegalStateException(errorMessage);
        }
        
        return loadAndReplicateProperties(stream, aPropertiesFileName);
    }

    /**
     * load the supplied properties from the supplied stream and populate the System.property instance
     * 
     * @param anInputStream
     * @param aStreamName used in logging to identify the location of the properties 
     */
    public static Properties loadAndReplicateProperties(InputStream anInputStream, String aStreamName) {
        
        Properties props = new Properties();
        try {
            props.load(anInputStream);
            loadAndReplicateProperties(props, aStreamName);
        } 
        catch (IOException e) {
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new RuntimeException(e);
        } finally {
            // The stream is always closed here, also when load fails.
            IOUtils.closeQuietly(anInputStream);
        }
        return props;
    }

    /**
     * copy properties to System properties and perform any decryption as necessary
     * 
     * @param aProperties
     * @param aLocationName used in logging to identify the location of the properties 
     */
    public static void loadAndReplicateProperties(Properties aProperties, String aLocationName) {

        // This runs before the copy loop, so whatever decryptProperties leaves in aProperties is
        // what reaches System properties and the returned set.
        TaggedEncrypter.getDefaultEncrypter().decryptProperties(aProperties, false);

        // now blindly copy them to system properties
        log.info("replicating all properties defined in [" + aLocationName + "] in the System.properties");

        Map.Entry entry = null;
        ArrayList replicatedEntries = new ArrayList(aProperties.size());

        /*
         * specify the names of the properties you want to hide from the log file so they don't get dumped at startup
         */
        String[] hideValues = System.getProperty("rcl.log.propertyValuesToHideInLog", "").split(",");
        
        // The hide list is read once, before this loop, so a rcl.log.propertyValuesToHideInLog
        // defined in this same set only takes effect for later loads. Names must match keys
        // exactly and are not trimmed: "a, b" hides "a" and " b".
        Iterator itor = aProperties.entrySet().iterator();
        while (itor.hasNext()) {

            entry = (Map.Entry) itor.next();

            // Any existing System property with the same key is overwritten, so the last load
            // wins.
            System.setProperty((String) entry.getKey(), (String) entry.getValue());
            
            // The "password" match is case sensitive: "dbPassword" is masked only if it is listed
            // in the hide property.
            String value = (
                    StringUtils.contains((String) entry.getKey(), "password") ||
                    ArrayUtils.contains(hideValues, entry.getKey()) 
                ) ? 
                "******" : (String) entry.getValue();
            
            // Build up a descriptive entry for this property.
            String descr = "    [" + entry.getKey() + "] = [" + value + "]\n";
            
            replicatedEntries.add(descr);
        }

        showReplicatedEntries(aLocationName, replicatedEntries);
    }
    
    private static void showReplicatedEntries(String aFileName, ArrayList aReplicatedEntries) {
        
        // Each entry starts with the same indent and bracket, so sorting the formatted strings
        // orders the log by key.
        Collections.sort(aReplicatedEntries);
        
        StringBuffer buffer = new StringBuffer(aReplicatedEntries.size() * 80);
        
        Iterator itor = aReplicatedEntries.iterator();
        while (itor.hasNext()) {
            buffer.append(itor.next());
        }

        log.info("All properties replicated from [" + aFileName + "] were: \n\n" + buffer.toString() + "\n\n...");
        
    }

    /**
     * use at your own risk, doesn't append, creates a new file even if there's an
     * existing one
     * 
     * @param aData
     * @param aFileName
     */
    public static void writeToFile(byte[] aData, String aFileName) {

        try {

            FileOutputStream out = new FileOutputStream(aFileName);
            
            try {
                out.write(aData);
            
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            log.error("exception occurred [" + e.getMessage() + "]", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Copy bytes from the input stream to the output stream until the end of the input
     * stream is reached, using the supplied byte array as the intermediate copy buffer.
     * 
     * @param anInputStream The stream to read from.
     * @param anOutputStream The stream to write to.
     * @param aReadBuffer Copy buffer for copying bytes from the input stream to the 
     * output stream.
     * @param aCloseInputStream Close inStream after we have consumed all the bytes.
     * @param aCloseOutputStream Close outStream after we have written all the bytes.
     * @return the number of bytes written.
     */
    public static int copyStream(InputStream anInputStream, OutputStream anOutputStream, byte[] aReadBuffer, boolean aCloseInputStream, boolean aCloseOutputStream) {

        int bytesRead = -1; 
        int totalRead = 0;

        try {

            // aReadBuffer must not be empty. A zero-length read returns 0 rather than -1, so the
            // loop would never end.
            while ((bytesRead = anInputStream.read(aReadBuffer)) != -1) {
                anOutputStream.write(aReadBuffer, 0, bytesRead);
                totalRead = totalRead + bytesRead;
            }

        } catch(Exception e) {
            log.error(e);
            // Runtime exceptions pass through unchanged and checked ones are wrapped. The finally
            // block closes the streams even on failure, but only those the flags ask for.
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);

        } finally {
            if (aCloseInputStream) {
                IOUtils.closeQuietly(anInputStream);
            }
            
            if (aCloseOutputStream) {
                IOUtils.closeQuietly(anOutputStream);
            } 
        }
                
        return totalRead;
    }
    
    /**
     * Copy bytes like copyStream, but a CR+LF at the very end of the input is not written.
     * 
     * @return number of bytes in output
     */
    public static int copyStreamIgnoreFinalCrLf(InputStream anInputStream, OutputStream anOutputStream, byte[] aReadBuffer, boolean aCloseInputStream, boolean aCloseOutputStream) {
        
        final byte CARRIAGE_RETURN = 0xD;
        final byte LINE_FEED = 0xA;
        final byte[] CR_LF = {0xD, 0xA};
        
        int bytesRead = -1;
        int totalWritten = 0;
        int dataSize = 0;
        // After any read, at most one of crlfPending and crPending is true. Each holds back bytes
        // that are written only once a later read shows that more input follows. A lone CR at the
        // very end is also never written, since no later read resolves crPending. Example:
        // "ab\r\n" read as "ab\r" then "\n" writes "ab" and returns 2; read as "ab\r" then "\ncd"
        // it writes "ab\r\ncd" and returns 6.
        boolean crlfPending = false;
        boolean crPending = false;
        
        try {
            while ((bytesRead = anInputStream.read(aReadBuffer)) != -1) {
                
                if (crlfPending) {
                    // Previous buffer contained CR+LF at the end.
                    // At last we know we are not at the end of the stream so write
                    // the pending CR_LF to output.
                    crlfPending = false;
                    anOutputStream.write(CR_LF, 0, CR_LF.length);
                    totalWritten = totalWritten + CR_LF.length;
                    
                } else if (crPending) {
                    // Previous buffer contained uncompleted CR+LF.
                    // If we have the LF part of a pending CR_LF as the only content of the buffer 
                    // then the whole CR+LF is held back, as if it had come in one read.
                    // Otherwise write the CR we held back, and keep looking at this buffer.
                    crPending = false;
                    if (bytesRead == 1 && aReadBuffer[0] == LINE_FEED) {
                        crlfPending = true;
                        continue;
                    }
                    
                    anOutputStream.write(CARRIAGE_RETURN);
                    ++totalWritten;
                }
                
                // We always hold back the last pair of CR+LF because we might be at the end 
                // of the stream in which case we don't want to write them to output.
                if (bytesRead >= 2 &&  // Avoid arrayindex out of bounds.
                        aReadBuffer[bytesRead - 2] == CARRIAGE_RETURN && aReadBuffer[bytesRead - 1] == LINE_FEED) {

                    crlfPending = true;
                    // Only the final pair is held back: for "x\r\n\r\n" in one read, "x\r\n" is
                    // written now and the last CR+LF waits.
                    dataSize = bytesRead - 2;
                
                // We always hold back the last CR because we might be at the end of the stream
                // in which case we don't want to write the CR to output. If CR is at the end of
                // the buffer then LF probably exists at the start of the next buffer.
                } else if (bytesRead >= 1 &&  // Aviod arrayindex out of bounds.
                        aReadBuffer[bytesRead - 1] == CARRIAGE_RETURN) {
                    
                    crPending = true;
                    dataSize = bytesRead - 1;
                
                } else {
                    dataSize = bytesRead;
                }
                
                anOutputStream.write(aReadBuffer, 0, dataSize);
                totalWritten = totalWritten + dataSize;
            }

        } catch (Exception e) {
            log.error(e);
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);

        } finally {
            if (aCloseInputStream) {
                IOUtils.closeQuietly(anInputStream);
            }
            
            if (aCloseOutputStream) {
                IOUtils.closeQuietly(anOutputStream);
            } 
        }
                
        return totalWritten;
    }
    
    /**
     * Copy bytes from the input stream to the output stream until the end of the input
     * stream is reached. Both streams are closed afterwards.
     * @param anInputStream The stream to read from.
     * @param anOutputStream The stream to write to.
     * @return the number of bytes written.
     */
    public static int copyStream(InputStream anInputStream, OutputStream anOutputStream) {

        // Uses a fixed 1 KB buffer, and both streams are always closed.
        return copyStream(anInputStream, anOutputStream, new byte[1024], true, true);
    }

    /**
     * report the local host name computer is installed on
     * 
     * @param aBypassCache specify if you want to use the cached value or not 
     */
    public static String getLocalHostName(boolean aBypassCache) {
        
        if (aBypassCache) {
            try {
                // This is a fresh lookup on every call and the result is not stored; only
                // cacheLocalHostName updates the cache.
                return InetAddress.getLocalHost().getHostName();  
            
            } catch (UnknownHostException e) {
                log.error("exception occurred trying to get hostname [" + e.getMessage() + "]", e);
                return (CachedHostName != null ? CachedHostName : "unknown-host");
            }
        } else {
            return CachedHostName;
        }
    }

    public static String getLocalHostName() {
        // Returns null if static initialization failed before the host name was cached.
        return CachedHostName;
    }
    
    public static String getLocalHostNameFromCache() {
        return getLocalHostName(false);
    }
    
    /**
     * id of process running in JVM
     */
    public static String getProcessName() {
        return CachedProcessName;
    }

    /**
     * insure potential second precision of supplied params that they can only be
     * _EXACTLY_ equal if there milli second representations are identical
     * 
     * @param aDate
     * @return milli second component set to start of second
     */
    public static Date roundDateToNearestSecond(Date aDate) {

        if (aDate != null) {
            // Integer division truncates toward zero: 1999 becomes 1000, and a pre-1970 value of
            // -1500 becomes -1000. The passed Date is modified and the same instance is returned.
            aDate.setTime((aDate.getTime() / TimeLength.MILLI_SECONDS_PER_SECOND) * TimeLength.MILLI_SECONDS_PER_SECOND);
        }

        return aDate;
    }

    /**
     * shortcut for areDateTimesEqual(lhs, rhs, aRoundDatesToNearestSecond) with
     * aRoundDatesToNearestSecond false
     */
    public static boolean areDateTimesEqual(Date aLhs, Date aRhs) {

        return areDateTimesEqual(aLhs, aRhs, false);
    }

    /**
     * compare two Date objects solely based on there time component, please note that identical
     * references of passed parameters will result in a return value of true
     * 
     * @param aLhs left hand side of test
     * @param aRhs right hand side of test
     * @param aRoundDatesToNearestSecond set this to true is you want to strip off the milli second 
     * component of the supplied date, bear in mind this will modify the supplied params!
     * @return true id time values for both supplied objects are equal
     */
    public static boolean areDateTimesEqual(Date aLhs, Date aRhs, boolean aRoundDatesToNearestSecond) {

        if (aLhs == aRhs) {
            // they are both the same object 
            return true;
        }
        
        // True when exactly one side is null; both null already returned true above.
        if (aLhs == null && aRhs != null || aLhs != null && aRhs == null) {
            return false;
        }

        // With rounding, both arguments are modified, even when the result is false.
        return (
            aRoundDatesToNearestSecond ?   
                roundDateToNearestSecond(aLhs).getTime() == roundDateToNearestSecond(aRhs).getTime() :  
                aLhs.getTime() == aRhs.getTime()
        );
    }

    
    /**
     * @param aDate1
     * @param aDate2
     * @return abs of number of milli seconds between the two supplied date objects. Will
     * return null if either param is null.
     */
    public static Long getMilliSecondsBetween(Date aDate1, Date aDate2) {

        if (aDate1 != null && aDate2 != null) {

            // Order does not matter: times 1000 and 250 give 750 either way round.
            return Long.valueOf(Math.abs(aDate1.getTime() - aDate2.getTime()));
        }

        return null;
    }

    /**
     * get first ancestor of supplied element that matches name specified
     */
    public static Element getFirstAncestorOfType(Element aNode, String aType) {

        return getFirstAncestorOfType(aNode, new String[] { aType });
    }

    /**
     * for each of the supplied elements, if there is a parent which matches one of the supplied
     * types then return first one we find.
     * 
     * @param aNode element to obtain ancestor for
     * @param aTypes types of element we are looking for
     * @return sensible parent element
     */
    public static Element getFirstAncestorOfType(Element aNode, String[] aTypes) {

        // The search starts at the parent, so aNode itself never matches. The nearest ancestor
        // wins over type order: for a->b->node with types {"a","b"}, b is returned.
        Element parent = aNode.getParent();
        while (parent != null) {

            for (int i = 0; i < aTypes.length; i++) {

                if (parent.getName().equals(aTypes[i])) {
                    return parent;
                }
            }

            parent = parent.getParent();
        }

        return null;
    }

    /**
     * given a valid input xml naively apply indentation and formatting to it and return it,
     * strangely enough in an un-lexed form, intended to include preamble and tree root in the formatted result
     * 
     * @param aXml presumably a string containing XML by now....
     */
    public static String prettyPrintXml(String aXml) {
        
        return prettyPrintXml(aXml, true);
    }
    
    /**
     * given a valid input xml naively apply indentation and formatting to it and return it,
     * strangely enough in an un-lexed form.
     * 
     * @param aXml presumably a string containing XML by now....
     */
    public static String prettyPrintXml(String aXml, boolean aIncludeDeclaration) {
        
        if (aXml == null) {
            return null;
        }
        
        try {
            // external entities and DTDs are never resolved while parsing the supplied text
            SAXReader reader = new SAXReader();
            // setFeature throws SAXException if the underlying parser does not recognise a
            // feature, and then every call here throws. Parse errors also propagate wrapped in
            // RuntimeException; no text is returned for them.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document d = reader.read(new StringReader(aXml));
            return prettyPrintXml(d, aIncludeDeclaration);
        } catch (DocumentException | SAXException e) {            
            log.warn("prettyPrintXml failed to parse XML, just returning unformatted version");
            throw new RuntimeException(e);
        }        
    }


    public static String prettyPrintXml(Document aDocument) {
        
        return prettyPrintXml(aDocument, true);
    }
    
    /**
     * given a valid input xml naively apply indentation and formatting to it and return it,
     * strangely enough in an un-lexed form, intended to include preamble and tree root in the formatted result
     * 
     * @param aDocument document to format
     */
    public static String prettyPrintXml(Document aDocument, boolean aIncludeDeclaration) {
        
        if (aDocument == null) {
            return null;
        }

        OutputFormat prettyFormatter = OutputFormat.createPrettyPrint();
        prettyFormatter.setSuppressDeclaration(!aIncludeDeclaration);
        prettyFormatter.setNewLineAfterDeclaration(false);

        ByteArrayOutputStream memStream = new ByteArrayOutputStream(5120); // big enough, _but_ you have been warned!!!
        
        try {
            XMLWriter writer = new XMLWriter(memStream, prettyFormatter);
            writer.write(aDocument);
            writer.close();

            // XMLWriter encodes with the OutputFormat encoding, which is UTF-8 by default, so
            // decoding must use the same charset.
            return new String(memStream.toByteArray(), "UTF-8");
            
        } catch (Throwable eContinue) {
            log.warn("prettyPrintXml failed, just returning unformatted version");
            // Any failure while writing falls back to the compact, unindented serialization.
            return aDocument.asXML();
        }
    }
    
    /**
     * rethrow the supplied throwable, wrapping it in a RuntimeException if it isn't one already
     * 
     * @param aThrowable
     */
    public static void rethrowAsRuntimeException(Throwable aThrowable) {
        
        throw aThrowable instanceof RuntimeException ? (RuntimeException) aThrowable : new RuntimeException(aThrowable);
    }

    public static int deleteContentFromFolder(File aFolder, boolean aIsRecursive) {
        
        File eachChild = null;
        int successfulDeletions = 0;
        
        // aFolder itself is never deleted. A null or missing folder returns 0.
        if (aFolder != null && aFolder.exists()) {
            
            File[] children = aFolder.listFiles();
            if (children == null) {
                // not a directory or not readable, nothing to delete
                return 0;
            }
            for (int i = 0; i < children.length; i++) {
                
                eachChild = children[i];
                // Subfolders are emptied first so that the delete below can remove them. Without
                // aIsRecursive, only empty subfolders are removed. isDirectory follows symbolic
                // links, so with recursion the contents of a linked folder's target are deleted
                // too.
                if (eachChild.isDirectory() && aIsRecursive) {
                    successfulDeletions += deleteContentFromFolder(eachChild, aIsRecursive);
                }

                // it can or can't... it may even be a directory
                if (eachChild.delete()) {
                    ++successfulDeletions;
                } else {
                    // A failed deletion is retried at JVM exit and is not counted.
                    eachChild.deleteOnExit();
                }
            }
        }
        
        return successfulDeletions;
    }
    
    public static <T> ArrayList<T> asArrayList(T aSingleObject) {
        
        ArrayList<T> list = new ArrayList<T>(1);
        // The list is mutable; a null argument gives a list holding one null.
        list.add(aSingleObject);
        return list;
    }
    
    /**
     * reflection safe assumption of the method name from it's current invocation, GOT TO BE BONKERS!!!!
     */
    public static String getCurrentMethodName() {
        
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 0 is getStackTrace, 1 is this method and 2 is its caller. Adding a wrapper method
        // shifts this by one. The JVM may omit frames, hence the length check.
        return (stackTrace.length > 2 ? stackTrace[2].getMethodName() : null);
    }
    
    public static String getCallerMethodName() {
        
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // One frame further up: the caller of the method that called this.
        return (stackTrace.length > 3 ? stackTrace[3].getMethodName() : null);
        
    }
    
    /**
     * instantiate a new property set named "properties"
     */
    public static IPropertySet newPropertySet() {
        
        return newPropertySet("properties");
    }

    /**
     * instantiate a new property set with a nominated name
     */
    public static IPropertySet newPropertySet(String aPropertySetName) {
        
        return new DefaultPropertySet(aPropertySetName);
    }
    
    /**
     * This is initialized after the static block has run, so anything reached from initialize()
     * would read NEWLINE as null.
     */
    public final static String NEWLINE = System.getProperty("line.separator");
    public final static String NEWLINE2 = NEWLINE + NEWLINE;
}
