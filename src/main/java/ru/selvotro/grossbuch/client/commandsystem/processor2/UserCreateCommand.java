package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.sql.Connection;
import java.sql.SQLException;

import org.hsqldb.lib.MD5;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.internal.exception.HeavyException;

/**
 * Локальная команда: новый пользователь в userdb (пароль хранится как MD5) и в основном соединении.
 */
public class UserCreateCommand implements ICommand {

	private String userName;
	private String password;
	private String iconName;

	public int getType() {
		return 1;
	}

	public void process() throws HeavyException {
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				if (DBController.value(user, "SELECT ID_USR FROM TB_USERS WHERE USR_LOGIN = ?", userName) != null)
					throw new HeavyException();
				DBController.exec(user, "INSERT INTO TB_USERS (USR_LOGIN, USR_PASSWORD_HASH, USR_ICON) VALUES (?, ?, ?)", userName,
						MD5.encodeString(password, EnvEngine.getInstance().getSysEncoding()), iconName);
				DBController.copyUsers(user, GBInternalEngine.getInstance().getMainConnection());
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (FatalException e) {
			throw new HeavyException();
		}
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
}
