/*
 * Lets an object write its fields to a data stream and read them back later.
 */
package ru.pribero.mobile.elements;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface Externalizable {
	public void read(DataInputStream dis) throws IOException;

	public void write(DataOutputStream dos) throws IOException;
}
