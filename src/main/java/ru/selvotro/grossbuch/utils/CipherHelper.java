/*
 * Encrypts and decrypts data with an RC4 stream cipher keyed by a password, and fingerprints an
 * operation with MD5. The string methods wrap the byte methods and carry ciphertext as ISO-8859-1
 * text, where each byte maps to one character, so it survives the round trip.
 */
package ru.selvotro.grossbuch.utils;

import java.io.IOException;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.hsqldb.lib.MD5;

public class CipherHelper {
	
	public static String encipherString(String dataSource, String password) throws IOException
	{
		// Plaintext and password bytes come from the platform default charset, so deciphering must
		// run under the same charset.
		return new String(encipherByteArray(dataSource.getBytes(),password), "ISO-8859-1");
	}
	
	public static String decipherString(String dataSource, String password) throws IOException
	{
		return new String(decipherByteArray(dataSource.getBytes("ISO-8859-1"),password));
	}

	public static byte[] encipherByteArray( byte[] dataSource, String password ) throws IOException
	{
		int size = dataSource.length;
	    byte[] output = new byte[size];
	    
	    RC4Engine engine = new RC4Engine();
	    // A fresh engine per call restarts the keystream, so each call with one password XORs with
	    // the same bytes; in RC4, enciphering and deciphering are the same operation.
	    engine.init( true, new KeyParameter(password.getBytes()) );
	    engine.processBytes( dataSource, 0, size, output, 0 );
	    return output;
	}
	
	public static byte[] decipherByteArray( byte[] dataSource, String password ) throws IOException
	{
		int size = dataSource.length;
	    byte[] output = new byte[size];
	    RC4Engine engine = new RC4Engine();
	    engine.init( false,  new KeyParameter(password.getBytes()) );
	    engine.processBytes( dataSource, 0, size, output, 0 );
	    return output;
	}

	public static String decipherByteArrayWrapper( byte[] dataSource, String password ) throws IOException
	{
		return new String(decipherByteArray(dataSource,password));
	}
	
	// MD5 over all fields of an operation concatenated in a fixed order
	public static String makeOperationMD5String(long dateTime, String[] posValues, String[] attrs, String descr, float sum, String cookiesStr) {
		StringBuffer buff=new StringBuffer();
		// Values are appended with no separators, so reordering any append changes every resulting
		// hash.
		buff.append(dateTime);
		
		for (int i=0; i<posValues.length; i++)
			buff.append(posValues[i]);
		
		for (int i=0; i<attrs.length; i++)
			buff.append(attrs[i]);
		
		buff.append(descr);
		buff.append(sum);
		buff.append(cookiesStr);
		
		return MD5.encodeString(buff.toString(), "utf-8");
	}
}
