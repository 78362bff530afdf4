package com.zennoza.ftl.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * CLASS SUMMARY. Password based DES encryption (PBEWithMD5AndDES) of text; the cipher text is Base64 encoded.
 */
public class DesEncrypter
{
	private static final String ALGORITHM = "PBEWithMD5AndDES";

	private static final int DEFAULT_ITERATION_COUNT = 23;
	private static final byte[] DEFAULT_SALT = { (byte) 0x3C, (byte) 0x71, (byte) 0x0E, (byte) 0xB4, (byte) 0x5A, (byte) 0x92, (byte) 0xD7, (byte) 0x28 };

	private SecretKey key;
	private PBEParameterSpec paramSpec;


	/**
	 * Constructor, using the default iteration count and salt.
	 * @param aPassPhrase - a passphrase to use to generate a key/keyspec for encryption/decryption.
	 */
	public DesEncrypter(String aPassPhrase)
	{
		this(aPassPhrase, DEFAULT_ITERATION_COUNT, DEFAULT_SALT);
	}


	/**
	 * Constructor.
	 * @param aPassPhrase - a passphrase to use to generate a key/keyspec for encryption/decryption.
	 * @param aIterationCount - the iteration count used in the key derivation.
	 * @param aSalt - an 8 byte salt.
	 */
	public DesEncrypter(String aPassPhrase, int aIterationCount, byte[] aSalt)
	{
		try
		{
			key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new PBEKeySpec(aPassPhrase.toCharArray(), aSalt, aIterationCount));
			paramSpec = new PBEParameterSpec(aSalt, aIterationCount);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("unable to create a " + ALGORITHM + " key", e);
		}
	}


	/**
	 * Encrypt a string of plain text.
	 * @param aPlainText - the text to encrypt.
	 * @return String - the Base64 encoded cipher text.
	 */
	public String encrypt(String aPlainText)
	{
		try
		{
			return Base64.getEncoder().encodeToString(crypt(Cipher.ENCRYPT_MODE, aPlainText.getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("unable to encrypt", e);
		}
	}


	/**
	 * Decrypt Base64 encoded cipher text.
	 * @param aEncryptedText - the Base64 encoded cipher text.
	 * @return String - the plain text.
	 * @throws IllegalArgumentException - if the text is not cipher text made with this passphrase, iteration count and salt.
	 */
	public String decrypt(String aEncryptedText) throws IllegalArgumentException
	{
		try
		{
			return new String(crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(aEncryptedText)), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException("not a valid encrypted value [" + aEncryptedText + "]", e);
		}
	}


	/*
	 * A cipher per call: a Cipher is not thread safe, and one whose decryption failed is left unusable.
	 */
	private byte[] crypt(int aMode, byte[] aInput) throws GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance(ALGORITHM);
		cipher.init(aMode, key, paramSpec);
		return cipher.doFinal(aInput);
	}
}
