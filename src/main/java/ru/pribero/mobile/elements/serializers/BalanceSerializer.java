/*
 * Writes a Vector of AccountBalanceDO as an int count followed by id, name, balance and currency
 * per entry, and reads that layout back; both methods must keep the same field order.
 */
package ru.pribero.mobile.elements.serializers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import ru.pribero.mobile.elements.meta.AccountBalanceDO;

public class BalanceSerializer {

	public static byte[] serializeBalances(Vector balances) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		int size = balances.size();
		dos.writeInt(size);
		for(int i = 0 ; i < size ; i++){
			// Any element that is not an AccountBalanceDO throws ClassCastException.
			AccountBalanceDO abdo = (AccountBalanceDO)balances.elementAt(i);
			dos.writeInt(abdo.getId());
			dos.writeUTF(abdo.getName());
			dos.writeFloat(abdo.getBalance());
			dos.writeUTF(abdo.getCurrency());
		}
		return bos.toByteArray();
	}
	
	/**
	 * Reads from the caller's stream at its current position and does not close it.
	 */
	public static Vector deserializeBalances(DataInputStream dis)throws IOException{
		Vector balances = new Vector();
		// A negative count skips the loop and yields an empty Vector.
		int size = dis.readInt();
		for(int i = 0 ; i < size ; i++){
			AccountBalanceDO abdo = new AccountBalanceDO();
			abdo.setId(dis.readInt());
			abdo.setName(dis.readUTF());
			abdo.setBalance(dis.readFloat());
			abdo.setCurrency(dis.readUTF());
			
			balances.addElement(abdo);
			
		}
		return balances;
	}
	
}
