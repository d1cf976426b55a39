/*
 * Copies a loaded book into a new book under newUID. prepareToClone must be called while the
 * source book is in the main connection, to capture its currencies. process then writes the userdb
 * rows for the new book, creates its database and copies rates. Storer_EtalonAbstract then copies
 * oldUID's data from the main connection into the new book. All userdb writes are saved and the
 * connection closed before the book database is opened. SQL, Fatal and IO failures become
 * HeavyException.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.hsqldb.lib.MD5;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;
import ru.selvotro.grossbuch.client.database.saver.Storer_EtalonAbstract;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.utils.CipherHelper;

/**
 * Локальная команда: копия загруженной книги под новым UID, названием и паролем - категории и
 * счета, с операциями или без (cloneWithRecords), из основного соединения в новую базу книги.
 */
public class GBCloneCommand implements ICommand {

	private final String caption;
	private final byte[] gbPW;
	private final String oldUID;
	private final int userID;
	private final String userName;
	private final String userPW;
	private final String newUID;
	private final String gbInfo;
	/**
	 * Passed to Storer_EtalonAbstract as is. It decides whether operations are copied along with
	 * categories and accounts.
	 */
	private final Boolean cloneWithRecords;

	/** валюты исходной книги */
	private final List<Integer> currencies = new ArrayList<Integer>();

	public GBCloneCommand(String caption, byte[] gbPW, String oldUID, int userID, String userName, String userPW,
			String newUID, String gbInfo, Boolean cloneWithRecords) {
		this.caption = caption;
		this.gbPW = gbPW;
		this.oldUID = oldUID;
		this.userID = userID;
		this.userName = userName;
		this.userPW = userPW;
		this.newUID = newUID;
		this.gbInfo = gbInfo;
		this.cloneWithRecords = cloneWithRecords;
	}

	public int getType() {
		return 2;
	}

	/** запоминает валюты исходной книги, пока она загружена */
	public void prepareToClone() {
		// Cleared first so that a repeated call does not duplicate currencies.
		currencies.clear();
		try {
			ResultSet rs = DBController.prepare(GBInternalEngine.getInstance().getMainConnection(), "SELECT C.ID_CURRENCY "
					+ "FROM TB_GB_CURRENCY C, TB_GBMAIN G WHERE C.ID_GBMAIN = G.ID_GBMAIN AND G.GBMAIN_UID = ?", oldUID).executeQuery();
			while (rs.next())
				currencies.add(rs.getInt(1));
			rs.close();
		} catch (SQLException e) {
			// A failed read leaves the list empty rather than partly filled, and process still
			// runs.
			currencies.clear();
		}
	}

	public void process() throws HeavyException {
		// Decoded with the platform's default charset. The same string is hashed for
		// GBMAIN_PW_HASH and used to open the new book database.
		String pw = new String(gbPW);
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				DBController.exec(user, "INSERT INTO TB_GBMAIN (GBMAIN_UID, GBMAIN_CREATED, GBMAIN_PW_HASH, GBMAIN_INFO) VALUES (?, ?, ?, ?)",
						newUID, new Timestamp(System.currentTimeMillis()),
						MD5.encodeString(pw, EnvEngine.getInstance().getSysEncoding()), gbInfo == null ? "" : gbInfo);
				// Reads the ID_GBMAIN generated by the insert just above on the same connection,
				// so no other insert may come between them.
				Integer gbId = Integer.valueOf(DBController.identity(user));
				DBController.exec(user, "INSERT INTO TB_USER_GB (ID_USR, ID_GBMAIN, GB_CAPTION, UGB_PASSWORD) VALUES (?, ?, ?, ?)",
						userID, gbId, caption, CipherHelper.encipherByteArray(gbPW, userPW));
				for (Integer curr : currencies)
					DBController.exec(user, "INSERT INTO TB_GB_CURRENCY (ID_GBMAIN, ID_CURRENCY) VALUES (?, ?)", gbId, curr);
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
			Connection book = FactoryDBCreator.getGBFinReadyDBCreator(newUID, pw).getConnection();
			try {
				// Rates are copied before the storer writes the book data.
				DBController.copyRates(book, newUID);
				Storer_EtalonAbstract storer = new Storer_EtalonAbstract();
				storer.setGbUId(oldUID);
				storer.setNeedToOperationClone(cloneWithRecords);
				// Reads from the main connection, filtered by oldUID, and writes into the new
				// book's connection.
				storer.store(GBInternalEngine.getInstance().getMainConnection(), book);
			} finally {
				DBController.dataBaseSaveAndDisconnet(book);
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		} catch (IOException e) {
			throw new HeavyException();
		}
	}
}
