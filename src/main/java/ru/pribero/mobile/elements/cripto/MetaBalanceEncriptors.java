/*
 * Encrypts and decrypts the binary form of a GBMetaDO followed by a balance list with RC4, keyed
 * by the password's bytes. Encryption serializes meta and balances separately, concatenates them
 * and runs the whole buffer through a fresh engine. The decrypt methods run a fresh engine over
 * the whole buffer and parse the result as a stream in that same order. RC4 only XORs a keystream,
 * so output length always equals input length, and a wrong password gives garbled bytes rather
 * than an error from the cipher.
 */
package ru.pribero.mobile.elements.cripto;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.params.KeyParameter;

import ru.pribero.mobile.elements.meta.GBMetaDO;
import ru.pribero.mobile.elements.serializers.BalanceSerializer;
import ru.pribero.mobile.elements.serializers.MetaSerializer;

public class MetaBalanceEncriptors {
	/**
	 * Цепляем Мета + баланс в конец
	 * Приводим к бинарному массиву и шифруем
	 */
	public static byte[] encriptMetaBalance(GBMetaDO meta, Vector balance, String password) throws IOException{
		byte[] meta_byte = MetaSerializer.serializeMeta(meta);
		byte[] balance_byte = BalanceSerializer.serializeBalances(balance);
		byte[] dataDecripted = new byte[meta_byte.length + balance_byte.length];
		System.arraycopy(meta_byte, 0, dataDecripted, 0, meta_byte.length);
		System.arraycopy(balance_byte, 0, dataDecripted, meta_byte.length, balance_byte.length);

		// String.getBytes() uses the platform default charset, so both sides must share it for a
		// non-ASCII password to give the same key.
		KeyParameter key = new KeyParameter(password.getBytes());

		// A new engine per call starts the keystream at its beginning, which the decrypt methods
		// rely on to undo it.
		RC4Engine engine = new RC4Engine();
		engine.init(true, key);
		byte[] dataEncripted = new byte[dataDecripted.length];
		engine.processBytes(dataDecripted, 0, dataDecripted.length, dataEncripted, 0);
		return dataEncripted;
	}
	
	/**
	 * Возвращаем только Мета.
	 * Из бинарного массива
	 */
	public static GBMetaDO decriptMeta(byte[] dataEncripted, String password) throws IOException{
		KeyParameter key = new KeyParameter(password.getBytes());
		RC4Engine engine = new RC4Engine();
		byte[] dataDecripted = new byte[dataEncripted.length];
		engine.init(false, key);
		engine.processBytes(dataEncripted, 0, dataEncripted.length, dataDecripted, 0);

		ByteArrayInputStream bais = new ByteArrayInputStream(dataDecripted);
		DataInputStream dis = new DataInputStream(bais);
		// Reads only the meta prefix; the balance bytes after it are left unread.
		GBMetaDO meta = MetaSerializer.deserializeMeta(dis);
		dis.close();
		bais.close();
		return meta;
	}
	
	/**
	 * Возвращаем только Мета + баланс
	 * Из бинарного массива
	 */
	public static Object[] decriptMetaBalances(byte[] dataEncripted, String password) throws IOException{
		Object[] res = new Object[2];
		KeyParameter key = new KeyParameter(password.getBytes());
		RC4Engine engine = new RC4Engine();
		byte[] dataDecripted = new byte[dataEncripted.length];
		engine.init(false, key);
		engine.processBytes(dataEncripted, 0, dataEncripted.length, dataDecripted, 0);

		ByteArrayInputStream bais = new ByteArrayInputStream(dataDecripted);
		DataInputStream dis = new DataInputStream(bais);
		res[0] = MetaSerializer.deserializeMeta(dis);
		res[1] = BalanceSerializer.deserializeBalances(dis);
		dis.close();
		bais.close();
		return res;
	}
}
