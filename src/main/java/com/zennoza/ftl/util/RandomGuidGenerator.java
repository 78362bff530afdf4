package com.zennoza.ftl.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLASS SUMMARY. This Java class generators a GUID, Globally Unique IDentifier, that is used to identify a unique object.
 */
class RandomGuidGenerator 
{
	private static final Log log = LogFactory.getLog(RandomGuidGenerator.class);

	private static Random myRand; 
	private static SecureRandom mySecureRand = new SecureRandom();

	private static String inetAddress;
	
	// static constructor that prefetches the localhost InetAddress and
	// initializes the random number generator using a secure PRNG to remove 
	// a common source of GUID collisions across VMs
	static 
	{
		long secureInitializer = mySecureRand.nextLong();
		myRand = new Random(secureInitializer);
		inetAddress = getInetAddress().toString();
	}

	private static InetAddress getInetAddress()
	{
		InetAddress id = null;
		try 
		{
			id = InetAddress.getLocalHost();
		} 
		catch (UnknownHostException e) 
		{
			log.error("exception occurred [" + e.getMessage() + "]", e);
			throw new RuntimeException(e);
		}
		return id;
	}

	
	/**
	 * Method generateRandomGUID. Creates a random GUID value using the non-secure random generator.
	 * @return String representing a Globally Unique IDentifier.
	 */
	public static String generateRandomGUID()
	{
		return generateRandomGUID(false);
	}
	
	/**
	 * Method generateRandomGUID. Creates a random GUID value using the secure random generator or not depending on what the caller selects.
	 * @param aIsSecure - boolean value that indicates if a secure random generator should be used in the process of creating the GUID (if true) or a non-secure one (if false).
	 * @return String representing a Globally Unique IDentifier.
	 */
	public static String generateRandomGUID(boolean aIsSecure)
	{	
		MessageDigest md5 = null;
		StringBuffer sbValueBeforeMD5 = new StringBuffer();
		
		try 
		{
			md5 = MessageDigest.getInstance("MD5");
		} 
		catch (NoSuchAlgorithmException e) 
		{
			throw new RuntimeException(e);
		}
		
	    long time = System.currentTimeMillis();
	    long rand = 0;

	    if (aIsSecure) 
	      rand = mySecureRand.nextLong();
	    else
	      rand = myRand.nextLong();

	    // This StringBuffer can be a long as you need; the MD5
	    // hash will always return 128 bits.  You can change
	    // the seed to include anything you want here.
	    // You could even stream a file through the MD5 making
	    // the odds of guessing it at least as great as that
	    // of guessing the contents of the file!
	    sbValueBeforeMD5.append(inetAddress);
	    sbValueBeforeMD5.append(":");
	    sbValueBeforeMD5.append(Long.toString(time));
	    sbValueBeforeMD5.append(":");
	    sbValueBeforeMD5.append(Long.toString(rand));

	    md5.update(sbValueBeforeMD5.toString().getBytes());
	    
	    byte[] array = md5.digest();
	    StringBuffer md5StringBuffer = new StringBuffer();
	    for (int j = 0; j < array.length; ++j) 
	    {
	        int b = array[j] & 0xFF;
	        if (b < 0x10) md5StringBuffer.append('0');
	        	md5StringBuffer.append(Integer.toHexString(b));
	    }

	    // convert the resulting byte array (after digest) to a String
	    String valueAfterMD5 = md5StringBuffer.toString().toUpperCase();
	    
	    StringBuffer formattedGUID = new StringBuffer(); // this variable will include formatted GUID as a stringbuffer
	    formattedGUID.append(valueAfterMD5.substring( 0, 8));
	    formattedGUID.append("-");
	    formattedGUID.append(valueAfterMD5.substring( 8, 12));
	    formattedGUID.append("-");
	    formattedGUID.append(valueAfterMD5.substring( 12, 16));
	    formattedGUID.append("-");
	    formattedGUID.append(valueAfterMD5.substring( 16, 20));
	    formattedGUID.append("-");
	    formattedGUID.append(valueAfterMD5.substring( 20));
	    
	    return formattedGUID.toString();
	}

	
	public static void main(String[] argv)
	{
    	System.out.println("RandomGUID=" + generateRandomGUID());
	}
}
