/*
 * Removes the current user's link to a book. If no other user is linked afterwards, it also
 * deletes the book's currency and main rows in userdb. It then deletes the book's
 * TB_CLIENT_ACTIONS rows on the main connection and the files in the book database folder. userDB
 * changes are saved before any file is touched. setUserID and setGbUID must be called first.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;

/**
 * Локальная команда: убирает книгу у пользователя. Книга без других пользователей удаляется
 * совсем: строки userdb, её база и её записанные действия.
 */
public class GBDeleteCommand implements ICommand {

	private int userID;
	private String gbUID;

	public int getType() {
		return 8;
	}

	public void process() throws HeavyException {
		try {
			Connection user = DBController.getConnect2UserDB();
			boolean last;
			try {
				Object gbId = DBController.value(user, "SELECT ID_GBMAIN FROM TB_GBMAIN WHERE GBMAIN_UID = ?", gbUID);
				// An unknown UID throws before anything is deleted.
				if (gbId == null)
					throw new HeavyException();
				DBController.exec(user, "DELETE FROM TB_USER_GB WHERE ID_USR = ? AND ID_GBMAIN = ?", userID, gbId);
				// Checked after this user's link is removed. null means no user is left on the
				// book.
				last = DBController.value(user, "SELECT ID_USR FROM TB_USER_GB WHERE ID_GBMAIN = ?", gbId) == null;
				if (last) {
					// The currency rows that point at ID_GBMAIN go before the TB_GBMAIN row
					// itself.
					DBController.exec(user, "DELETE FROM TB_GB_CURRENCY WHERE ID_GBMAIN = ?", gbId);
					DBController.exec(user, "DELETE FROM TB_GBMAIN WHERE ID_GBMAIN = ?", gbId);
				}
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
			if (last) {
				DBController.exec(GBInternalEngine.getInstance().getMainConnection(),
						"DELETE FROM TB_CLIENT_ACTIONS WHERE GBMAIN_NAME = ?", gbUID);
				// The folder is the parent of the book's JDBC path. Its files are deleted and then
				// the folder itself.
				File dir = new File(EnvEngine.getInstance().getJDBCgbPath(gbUID)).getParentFile();
				File[] files = dir.listFiles();
				// listFiles returns null when the folder does not exist, and the loop is then
				// skipped.
				if (files != null)
					for (File f : files)
						f.delete();
				dir.delete();
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public void setGbUID(String gbUID) {
		this.gbUID = gbUID;
	}
}
