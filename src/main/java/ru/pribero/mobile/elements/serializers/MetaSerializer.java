/*
 * Converts a GBMetaDO to a depth-first binary layout and back: gbID, the account count and each
 * account tree, then the expenses, income and balance category trees. Each list is preceded by its
 * int count and each child is nested right after its parent, so the readers consume fields in
 * exactly the writers' order and any change must be made on both sides. Parent links are rebuilt
 * from the recursion, not from stored ids.
 */
package ru.pribero.mobile.elements.serializers;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.pribero.mobile.elements.meta.AccountDO;
import ru.pribero.mobile.elements.meta.CategoryDO;
import ru.pribero.mobile.elements.meta.Constants;
import ru.pribero.mobile.elements.meta.CurrencyDO;
import ru.pribero.mobile.elements.meta.GBMetaDO;

public class MetaSerializer {
	
	public static void serializeMeta(GBMetaDO meta, DataOutputStream dos) throws IOException{
		dos.writeUTF(meta.getGbID());
		
		int accsize = meta.getAccounts().size();
		dos.writeInt(accsize);
		for(int i = 0 ; i < accsize ; i++){
			serializeAccountDO(dos, (AccountDO)meta.getAccounts().elementAt(i));
		}
		
		// Checked only after the accounts are written, so with a caller-supplied stream a failure
		// here leaves a partial record behind.
		if(meta.getExpences() == null || meta.getIncome() == null || meta.getBalance() == null)
			throw new IOException("expences, income or balances root categories cannot be null");
		
		serializeCategoryDO(dos, meta.getExpences());
		serializeCategoryDO(dos, meta.getIncome());
		serializeCategoryDO(dos, meta.getBalance());
	}
	
	public static byte[] serializeMeta(GBMetaDO meta) throws IOException{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		serializeMeta(meta, dos);
		// Closing flushes the DataOutputStream before the bytes are taken; closing a
		// ByteArrayOutputStream has no effect on them.
		dos.close();
		return bos.toByteArray();
	}

	public static GBMetaDO deserializeMeta(DataInputStream dis)throws IOException{
		GBMetaDO meta = new GBMetaDO();
		meta.setGbID(dis.readUTF());

		int accsize = dis.readInt();
		for(int i = 0 ; i < accsize ; i++){
			meta.getAccounts().addElement(deserializeAccountDO(dis, null));
		}

		meta.setExpences(deserializeCategoryDO(dis, null));
		meta.setIncome(deserializeCategoryDO(dis, null));
		meta.setBalance(deserializeCategoryDO(dis, null));
		
		return meta;
	}

	private static CategoryDO deserializeCategoryDO(DataInputStream dis, CategoryDO parent) throws IOException {
		CategoryDO cats = new CategoryDO();
		if(parent!=null){
			cats.setParent(parent);
		}
		cats.setId(dis.readInt());
		cats.setName(dis.readUTF());
		cats.setAction(dis.readInt());
		cats.setType(dis.readInt());
		
		// Recursion depth equals tree depth; a count of zero or less ends the branch.
		int childsize = dis.readInt();
		
		for(int i = 0 ; i < childsize ; i++){
			cats.getChilds().addElement(deserializeCategoryDO(dis, cats));
		}
		return cats;
	}

	private static AccountDO deserializeAccountDO(DataInputStream dis, AccountDO parent) throws IOException {
		AccountDO acc = new AccountDO();
		acc.setId(dis.readInt());
		acc.setName(dis.readUTF());
		
		if(parent!=null){
			acc.setParent(parent);
		}
		
		// The value must still be consumed to keep the stream aligned, so the id written by
		// serializeAccountDO never affects the result.
		dis.readInt(); //id родителя пропускаем, родитель уже передан параметром
		
		acc.setType(dis.readInt());
		acc.setTypeName(dis.readUTF());

		acc.setCurrency(deserializeCurrencyDO(dis));

		int currsize = dis.readInt();
		for(int i = 0 ; i < currsize ; i++){
			acc.getAvaliableCurrs().addElement(deserializeCurrencyDO(dis));
		}
		
		int childsize = dis.readInt();
		for(int i = 0 ; i < childsize ; i++){
			// Passing acc makes it the parent of each child as it is built.
			acc.getChilds().addElement(deserializeAccountDO(dis, acc));
		}
		
		return acc;
	}

	private static CurrencyDO deserializeCurrencyDO(DataInputStream dis) throws IOException {
		CurrencyDO curr = new CurrencyDO();
		curr.setId(dis.readInt());
		curr.setName(dis.readUTF());
		return curr;
	}

	/**
	 * Example: a root with two leaf children writes id, name, action, type and a count for each of
	 * the three, with counts 2, 0, 0; unlike accounts, no parent id is stored.
	 */
	private static void serializeCategoryDO(DataOutputStream dos, CategoryDO cat) throws IOException {
		dos.writeInt(cat.getId());
		dos.writeUTF(cat.getName());
		dos.writeInt(cat.getAction());
		dos.writeInt(cat.getType());
		
		int childsize = cat.getChilds().size();
		dos.writeInt(childsize);

		for(int i = 0 ; i < childsize ; i++){
			serializeCategoryDO(dos, (CategoryDO)cat.getChilds().elementAt(i));
		}
	}

	private static void serializeAccountDO(DataOutputStream dos, AccountDO acc) throws IOException {
		dos.writeInt(acc.getId());
		dos.writeUTF(acc.getName());
		
		// Top-level accounts write NOPARENT (-1); a child of account 7 writes 7.
		if(acc.getParent() != null){
			dos.writeInt(acc.getParent().getId());
		}else{
			dos.writeInt(Constants.NOPARENT);
		}

		dos.writeInt(acc.getType());
		dos.writeUTF(acc.getTypeName());
		
		// Every account needs a currency: the reader always reads one, and a null here fails
		// inside serializeCurrencyDO.
		serializeCurrencyDO(dos, acc.getCurrency());
		
		int currsize = acc.getAvaliableCurrs().size();
		dos.writeInt(currsize);
		for(int i = 0 ; i < currsize; i++){
			serializeCurrencyDO(dos, (CurrencyDO)acc.getAvaliableCurrs().elementAt(i));
		}
		
		int childsize = acc.getChilds().size();
		dos.writeInt(childsize);
		for(int i = 0 ; i < childsize ; i++){
			serializeAccountDO(dos, (AccountDO)acc.getChilds().elementAt(i));
		}
	}

	private static void serializeCurrencyDO(DataOutputStream dos, CurrencyDO curr) throws IOException {
		dos.writeInt(curr.getId());
		dos.writeUTF(curr.getName());
	}

}
