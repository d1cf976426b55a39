package ru.selvotro.grossbuch.client.commandsystem.processor2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Vector;

import ru.selvotro.common.actions.ActionSerializeHolder;
import ru.selvotro.common.actions.ActionSerializeItem;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Обмен действиями с сервером для каждой книги этой папки данных (незарегистрированная сначала
 * регистрируется): сервер получает записанные действия книги и отдаёт те, которых здесь нет;
 * они записываются в TB_CLIENT_ACTIONS и выполняются при загрузке книги.
 */
public class SynchronizeCommand implements ICommand {

	public int getType() {
		return 7;
	}

	public void process() throws HeavyException, LightException {
		for (Object[] book : ServerBooks.list()) {
			ServerBooks.ensureRegistered(book);
			exchange("sync", (Integer) book[0], (String) book[1], ServerTransport.request((String) book[1]));
		}
	}

	/**
	 * Отправляет команде сервера запрос с действиями книги и записывает полученные. Действия,
	 * уже свёрнутые в базу книги (ACT_EXECUTABLE = FALSE), после отправки удаляются.
	 */
	static HashMap exchange(String command, Integer gbID, String gbUID, HashMap<String, Object> req)
			throws HeavyException, LightException {
		Connection main = GBInternalEngine.getInstance().getMainConnection();
		try {
			ActionSerializeHolder out = new ActionSerializeHolder();
			out.setCmpID(ServerTransport.getComputerID());
			PreparedStatement ps = DBController.prepare(main, "SELECT ACT_TIME, ACT_USER_INFO, ACT_NEW, ACT_CHANGED, ACT_DATA, "
					+ "ACT_TYPE FROM TB_CLIENT_ACTIONS WHERE GBMAIN_NAME = ? ORDER BY ACT_TIME, ID_ACTION", gbUID);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ActionSerializeItem it = new ActionSerializeItem();
				it.setActTime(rs.getTimestamp(1).getTime());
				it.addUserInfo(rs.getString(2) == null ? new byte[0] : rs.getString(2).getBytes("UTF-8"));
				it.setActExecutable(true);
				it.setActNew(rs.getBoolean(3));
				it.setActChanged(rs.getBoolean(4));
				it.addData(rs.getBytes(5));
				it.setGbName(gbUID);
				it.setActType(rs.getInt(6));
				out.addActionItem(it);
			}
			rs.close();
			ps.close();
			req.put("actions", out);

			HashMap answer = (HashMap) ServerTransport.post(command, req);

			for (Object o : (Vector) answer.get("actions")) {
				ActionSerializeItem it = (ActionSerializeItem) o;
				DBController.exec(main, "INSERT INTO TB_CLIENT_ACTIONS (ACT_TIME, GBMAIN_NAME, ID_GBMAIN, ACT_USER_INFO, "
						+ "ACT_EXECUTABLE, ACT_NEW, ACT_CHANGED, ACT_DATA, ACT_TYPE) VALUES (?, ?, ?, ?, TRUE, ?, ?, ?, ?)",
						new Timestamp(it.getActTime()), gbUID, gbID, new String(it.userInfo(), "UTF-8"),
						Boolean.valueOf(it.isActNew()), Boolean.valueOf(it.isActChanged()), it.data(),
						Integer.valueOf(it.getActType()));
			}
			DBController.exec(main, "DELETE FROM TB_CLIENT_ACTIONS WHERE GBMAIN_NAME = ? AND ACT_EXECUTABLE = FALSE", gbUID);
			return answer;
		} catch (SQLException e) {
			throw new HeavyException();
		} catch (java.io.UnsupportedEncodingException e) {
			throw new HeavyException();
		}
	}
}
