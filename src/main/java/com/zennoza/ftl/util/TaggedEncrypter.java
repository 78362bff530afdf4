package com.zennoza.ftl.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CLASS SUMMARY. A simple extension to DesEncypter that can be used to encrypt/decrypt individual values as well as entire Property entries.
 * 
 * The class allows encrypted values to be differentiated from non-encrypted values by prepending the value with a tag.
 * 
 * This difference (the type of value , encrypted or unencrypted), is very useful during the execution of an application since many systems cannot use encrypted values directly (e.g. names of files, database usernames/passwords etc).
 * 
 * Values are said to be encrypted if they begin with 'encrypted:'.
 * 
 * Properties entries of encrypted values should follow the form:
 * <br>
 * encrypted.someProperty=encrypted:afaSDFgji43211
 * <br>
 * unencrypted.someOtherProperty=unencrypted:fooBar 
 * <br>
 * and a single key/value pair can be encrypted using the expressions like:
 * <br>
 * encrypted:WQSDRTREwrefdSFTHY
 * <br>
 * unencrypted:someUNencryptedValue
 */
public class TaggedEncrypter extends DesEncrypter
{
	private static final Log log = LogFactory.getLog(TaggedEncrypter.class);
	
	public static final String ENCRYPTED_PREFIX = "encrypted:";
	public static final String UNENCRYPTED_PREFIX = "unencrypted:";

	private static final TaggedEncrypter defaultEncrypter = new TaggedEncrypter(getPassphrase());
	
	
	/**
	 * Constructor. 
	 * @param aPassPhrase - a passphrase to use to generate a key/keyspec for encryption/decryption.
	 */
	public TaggedEncrypter(String aPassPhrase)
	{
		super(aPassPhrase);
	}
	
	
	/**
	 * Constructor. 
	 * @param aPassPhrase - a passphrase to use to generate a key/keyspec for encryption/decryption.
	 * @param aIterationCount - the iteration count used in the key derivation.
	 * @param aSalt - a byte array of data to add to the randomness of the passphrase encryption process.
	 */
	public TaggedEncrypter(String aPassPhrase, int aIterationCount, byte[] aSalt)
	{
		super(aPassPhrase, aIterationCount, aSalt);
	}
	
	/* (non-Javadoc)
	 * @see com.zennoza.ftl.util.DesEncrypter#encrypt(java.lang.String)
	 */
	@Override
	public String encrypt(String aPlainText) 
	{
		return this.encrypt(aPlainText, true);
	}
	
	
	/**
	 * Encrypt a string of plain text.
	 * @param aPlainText - a string of plain text to encrypt.
	 * @param aIncludeTagPrefixInOutput - an indication that the tag prefix should be included in the output.
	 * @return String - an encrypted string.
	 */
	public String encrypt(String aPlainText, boolean aIncludeTagPrefixInOutput) 
	{
		String textWithNoTag = isUnEncryptedValue(aPlainText) ? StringUtils.substringAfter(aPlainText, UNENCRYPTED_PREFIX) : aPlainText;
		
		return (aIncludeTagPrefixInOutput ? ENCRYPTED_PREFIX : "") + super.encrypt(textWithNoTag);
	}

	
	/* (non-Javadoc)
	 * @see com.zennoza.ftl.util.DesEncrypter#decrypt(java.lang.String)
	 */
	@Override
	public String decrypt(String aEncryptedText) throws IllegalArgumentException 
	{
		return this.decrypt(aEncryptedText, true);
	}
	
	/**
	 * Decrypt a string of encrypted text if it looks like valid encrypted text.
	 * @param aEncryptedText - a string of encrypted text to decrypt.
	 * @param aIncludeTagPrefixInOutput - an indication that the tag prefix for unencrypted values (i.e. 'unencrypted:') should be included in the output.
	 * @return String - the unencrypted version of the value supplied to this method.
	 * @throws IllegalArgumentException - an exception indicating that the supplied value is not an ecrypted value (it does not begin with 'encrypted:')
	 */
	public String decrypt(String aEncryptedText, boolean aIncludeTagPrefixInOutput) throws IllegalArgumentException
	{
		if (!isEncryptedValue(aEncryptedText))
			throw new IllegalArgumentException("this supplied value is not an ecrypted value (it does not follow the expected form, beginning with '" + ENCRYPTED_PREFIX + "'"); 

		return (aIncludeTagPrefixInOutput ? UNENCRYPTED_PREFIX : "") + super.decrypt(StringUtils.substringAfter(aEncryptedText, ENCRYPTED_PREFIX));
	}
	

	/**
	 * @param aValue
	 * @return boolean - true if the value begins with 'encrypted:'
	 */
	public static boolean isEncryptedValue(String aValue)
	{
		return aValue != null && aValue.startsWith(ENCRYPTED_PREFIX);
	}
	
	/**
	 * @param aValue
	 * @return boolean - true if the value begins with 'unencrypted:'
	 */
	public static boolean isUnEncryptedValue(String aValue)
	{
		return aValue != null && aValue.startsWith(UNENCRYPTED_PREFIX);
	}
	
	
	
	/**
	 * Decrypt those values in a Properties object that look like encrypted values.
	 * @param aProperties - a properties object that may contain values that look like encrypted values
	 * @param aIncludePrefixInOutput - boolean - an indication of whether the output should include the tag prefix or not
	 */
	public void decryptProperties(Properties aProperties, boolean aIncludePrefixInOutput)
	{
		Map propsToReplace = new HashMap(aProperties.size());
		Set entries = aProperties.entrySet();
		
		Iterator it = entries.iterator();
		while (it.hasNext()) 
		{
			Map.Entry entry = (Map.Entry) it.next();
			String value = (String)entry.getValue();
			
			if (isEncryptedValue(value))
				propsToReplace.put(entry.getKey(), this.decrypt(value, aIncludePrefixInOutput));
			else
				propsToReplace.put(entry.getKey(), value);
		}
		
		aProperties.putAll(propsToReplace);
	}
	
	
	/**
	 * Encrypts the values of the non-comment lines of the properties file that contain 'unencrypted:', prepending them with 'encrypted:'.
	 * @param aFile - the properties file to encrypt.
	 */
	public void encryptPropertyFile(String aFile)
	{
		encryptPropertyFile(new File(aFile));
	}
	
	
	
	/**
	 * Encrypts the values of the non-comment lines of the properties file that contain 'unencrypted:', prepending them with 'encrypted:'.
	 * The original file is kept as a '.backup' file.
	 * @param aFile - the properties file to encrypt.
	 */
	public void encryptPropertyFile(File aFile)
	{
		FileReader fReader = null;
		BufferedReader bReader = null;
		
		File encryptedFile = null; 
		FileWriter fWriter = null;
		BufferedWriter bWriter = null;
		
		try
		{
			fReader = new FileReader(aFile);
			bReader = new BufferedReader(fReader);
			
			encryptedFile = new File(aFile.getCanonicalPath() + ".encrypted");
			log.debug("writing encrypted version of file to [" + encryptedFile.getCanonicalPath());

			fWriter = new FileWriter(encryptedFile);
			bWriter = new BufferedWriter(fWriter);
			
			
			while (bReader.ready())
			{
				String line = bReader.readLine();
				
				if (!line.startsWith("#"))
				{
					if (StringUtils.contains(line, UNENCRYPTED_PREFIX)) // then encrypt the suffix of the line
					{
						String lhs = StringUtils.substringBefore(line, "=");
						String rhs = StringUtils.substringAfter(line, "=");
						
						line = lhs + "=" + this.encrypt(rhs);
					}
				}
				
				bWriter.write(line);
				bWriter.newLine();
			}
			
			bWriter.flush();
		}
		catch (Exception e)
		{
			log.error("Unable to encrpt file", e);
			throw new RuntimeException("Failure encrypting properties file", e);
		}
		finally
		{
			closeQuietly(bReader);
			closeQuietly(fReader);
			
			closeQuietly(bWriter);
			closeQuietly(fWriter);
		}
		
		
		File backupFile = new File(aFile.getPath() + ".backup");
		
		if (backupFile.exists() && ! backupFile.delete())
			log.warn("failed to delete existing backup file [" + backupFile.getAbsolutePath() + "]");
		
		log.info("writing backup of original property file to [" + backupFile.getName() + "]");
		
		if (!aFile.renameTo(backupFile) || !encryptedFile.renameTo(aFile))
			throw new RuntimeException("Failure replacing properties file [" + aFile.getPath() + "] with [" + encryptedFile.getPath() + "]");
	}

	
	
	
	
	private static void closeQuietly(Reader aReader)
	{
		try { if (aReader != null) aReader.close(); } catch (Throwable e) { log.debug("closeQuietly ignoring [" + e.getMessage() + "]"); }	
	} 
	
	private static void closeQuietly(Writer aWriter)
	{
		try { if (aWriter != null) aWriter.close(); } catch (Throwable e) { log.debug("closeQuietly ignoring [" + e.getMessage() + "]"); }	
	} 
	
	/**
	 * Returns a static instance of a TaggedEncrypter.
	 * @return TaggedEncrypter
	 */
	public static TaggedEncrypter getDefaultEncrypter()
	{
		return defaultEncrypter;
	}
	
	
	/*
	 * Generates the passphrase used by the default encrypter.
	 */
	private static String getPassphrase()
	{
		return  new StringBuffer("com.zennoza.ftl.util.Util").reverse().toString().replaceAll("\\.", "+" + Long.toString(29696));
	}
}
