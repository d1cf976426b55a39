/*
 * Creates a new book for the user matched by login and password MD5 in TB_USERS; no match throws
 * HeavyException before anything is written. In userdb it inserts TB_GBMAIN, reads the generated
 * ID and adds TB_USER_GB and one TB_GB_CURRENCY row per currency. userdb is saved and closed
 * before the book database is touched. When doCreate is set, it then creates the book database and
 * seeds system categories, a version row and rates. Setters must be called first. GBAddCommand
 * also runs it directly.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.hsqldb.lib.MD5;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.creator.FactoryDBCreator;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.utils.CipherHelper;

/**
 * Локальная команда: новая книга пользователя (найденного по имени и паролю). В userdb - строки
 * TB_GBMAIN (MD5 пароля книги), TB_USER_GB (пароль книги, зашифрованный паролем пользователя) и
 * список валют; своя база книги с её паролем, системными категориями и курсами валют. Без
 * doCreate база книги уже есть (импорт).
 */
public class GBCreateCommand implements ICommand {

	/** системные категории: ИД, родитель, ключ названия, можно ли добавлять дочерние */
	private static final Object[][] SYS_CATEGORIES = { { 1, null, "category.balance", false },
		{ 2, null, "category.income", true }, { 3, null, "category.expenses", true },
		{ 4, 2, "category.transfer.to", false }, { 5, 3, "category.transfer.from", false } };

	private String caption;
	private String gbInfo;
	private String gbUID;
	private String userName;
	private String userPW;
	private byte[] gbPW;
	/**
	 * Defaults to empty, so a book created without setCurrencyList gets no currency rows.
	 */
	private int[] currencyList = new int[0];
	/**
	 * Set to false when the book database already exists. Only the userdb rows are written then.
	 */
	private boolean doCreate = true;

	public int getType() {
		return 2;
	}

	public void process() throws HeavyException {
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				Object userId = DBController.value(user, "SELECT ID_USR FROM TB_USERS WHERE USR_LOGIN = ? AND USR_PASSWORD_HASH = ?",
						userName, MD5.encodeString(userPW, EnvEngine.getInstance().getSysEncoding()));
				// A null value means no user matched the login and hash, and nothing has been
				// written yet.
				if (userId == null)
					throw new HeavyException();
				DBController.exec(user, "INSERT INTO TB_GBMAIN (GBMAIN_UID, GBMAIN_CREATED, GBMAIN_PW_HASH, GBMAIN_INFO) VALUES (?, ?, ?, ?)",
						gbUID, new Timestamp(System.currentTimeMillis()),
						MD5.encodeString(new String(gbPW), EnvEngine.getInstance().getSysEncoding()), gbInfo == null ? "" : gbInfo);
				// Must come right after the TB_GBMAIN insert on the same connection, so that it
				// returns that row's ID.
				Integer gbId = Integer.valueOf(DBController.identity(user));
				DBController.exec(user, "INSERT INTO TB_USER_GB (ID_USR, ID_GBMAIN, GB_CAPTION, UGB_PASSWORD) VALUES (?, ?, ?, ?)",
						userId, gbId, caption, CipherHelper.encipherByteArray(gbPW, userPW));
				for (int curr : currencyList)
					DBController.exec(user, "INSERT INTO TB_GB_CURRENCY (ID_GBMAIN, ID_CURRENCY) VALUES (?, ?)", gbId, curr);
			} finally {
				// userdb is saved here, before the book database is made, so a later failure
				// leaves these rows in place.
				DBController.dataBaseSaveAndDisconnet(user);
			}
			if (doCreate) {
				Connection book = FactoryDBCreator.getGBFinReadyDBCreator(gbUID, new String(gbPW)).getConnection();
				try {
					// Rows go in array order, so roots 2 and 3 exist before 4 and 5, which name
					// them as parents. Names come from ResourceManager keys, and CATEGORY_SYS is
					// always TRUE.
					for (Object[] c : SYS_CATEGORIES)
						DBController.exec(book, "INSERT INTO TB_CATEGORIES (ID_CATEGORY, PAR_ID_CATEGORY, CATEGORY_NAME, CATEGORY_SYS, "
								+ "CATEGORY_ADDABLE) VALUES (?, ?, ?, TRUE, ?)", c[0], c[1],
								ResourceManager.getInstance().getTextString((String) c[2]), c[3]);
					// Records the current book-base version from EnvEngine.
					DBController.exec(book, "INSERT INTO TB_VERSIONS VALUES (?)", EnvEngine.getInstance().getVersionGbBase());
					DBController.copyRates(book, gbUID);
				} finally {
					DBController.dataBaseSaveAndDisconnet(book);
				}
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		} catch (IOException e) {
			throw new HeavyException();
		}
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setGbInfo(String gbInfo) {
		this.gbInfo = gbInfo;
	}

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserPW(String userPW) {
		this.userPW = userPW;
	}

	public void setGbPW(byte[] gbPW) {
		this.gbPW = gbPW;
	}

	public void setCurrencyList(int[] currencyList) {
		this.currencyList = currencyList;
	}

	public void setDoCreate(boolean doCreate) {
		this.doCreate = doCreate;
	}
}
