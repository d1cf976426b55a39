/*
 * Holds its own copy of a key byte range; getKey returns that internal array, not a copy.
 */
package org.bouncycastle.crypto.params;

public class KeyParameter {
	private byte[] key;

	public KeyParameter(byte[] key) {
		this(key, 0, key.length);
	}

	public KeyParameter(byte[] key, int keyOff, int keyLen){
	    this.key = new byte[keyLen];
		System.arraycopy(key, keyOff, this.key, 0, keyLen);
	}
	
	public byte[] getKey() {
		return key;
	}
}
