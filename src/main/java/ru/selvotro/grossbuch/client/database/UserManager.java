package ru.selvotro.grossbuch.client.database;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;
import java.util.logging.Logger;

import ru.selvotro.common.exception.FatalException;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBActionInfo;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;

/**
 * Вошедший пользователь и его книги: все книги (getUserGBFullList) и загруженные в основное
 * соединение (getUserGBs), по ИД книги. Заполняет движок при входе.
 */
public class UserManager {

	private static Logger gbLogger = Logger.getLogger(UserManager.class.getName());

	private int userID = -1;
	private String userName;
	private String userPassword;
	private String userIcon;
	private int collision_type = 0;

	/** выбранная книга, -1 - не выбрана (загружаются все) */
	private int userSelectedGrossbuch = -1;
	private String userSelectedGrossBuchUID;

	private final Hashtable<Integer, GBStructure> userGBFullList = new Hashtable<Integer, GBStructure>();
	private final Hashtable<Integer, GBStructure> userGBs = new Hashtable<Integer, GBStructure>();

	/** данные вошедшего пользователя (движок, при входе) */
	public void setUserData(int userID, String userName, String userPassword, String userIcon, int collision_type) {
		this.userID = userID;
		this.userName = userName;
		this.userPassword = userPassword;
		this.userIcon = userIcon;
		this.collision_type = collision_type;
	}

	/** выход пользователя */
	public void clear() {
		setUserData(-1, null, null, null, 0);
		userSelectedGrossbuch = -1;
		userSelectedGrossBuchUID = null;
		userGBFullList.clear();
		userGBs.clear();
	}

	public int getUserID() {
		return userID;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public int getCollision_type() {
		return collision_type;
	}

	public void setCollision_type(int collision_type) {
		this.collision_type = collision_type;
	}

	public int getUserSelectedGrossbuch() {
		return userSelectedGrossbuch;
	}

	public void setUserSelectedGrossbuch(int id) {
		this.userSelectedGrossbuch = id;
	}

	public String getUserSelectedGrossBuchUID() {
		return userSelectedGrossBuchUID;
	}

	public void setUserSelectedGrossBuchUID(String uid) {
		this.userSelectedGrossBuchUID = uid;
	}

	/** все книги пользователя */
	public Hashtable<Integer, GBStructure> getUserGBFullList() {
		return userGBFullList;
	}

	/** книги, загруженные в основное соединение */
	public Hashtable<Integer, GBStructure> getUserGBs() {
		return userGBs;
	}

	/** ИД текущей (выбранной и загруженной) книги или -1 */
	public int getCurrentUserGBID() {
		return userGBs.containsKey(userSelectedGrossbuch) ? userSelectedGrossbuch : -1;
	}

	public String getCurrentUserGBUID() {
		GBStructure gb = userGBs.get(getCurrentUserGBID());
		return gb == null ? null : gb.getUID();
	}

	public GBStructure getGBStructureById(int id) {
		return userGBFullList.get(id);
	}

	/**
	 * книга не зарегистрирована на сервере: её SMS-ид не равен UID. До загрузки книг (при входе)
	 * SMS-ид читается из userdb.
	 */
	public boolean isNotGBregistered(String gbUID) {
		GBStructure gb = find(gbUID);
		if (gb != null)
			return !gbUID.equalsIgnoreCase(gb.getSmsID());
		try {
			Connection user = DBController.getConnect2UserDB();
			try {
				return gbUID == null || !gbUID.equalsIgnoreCase(
						(String) DBController.value(user, "SELECT GBMAIN_SMSID FROM TB_GBMAIN WHERE GBMAIN_UID = ?", gbUID));
			} finally {
				DBController.dataBaseSaveAndDisconnet(user);
			}
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		} catch (FatalException e) {
			gbLogger.severe(e.getMessage());
		}
		return true;
	}

	public String getPasswordBygbUID(String gbUID) {
		GBStructure gb = find(gbUID);
		return gb == null ? null : gb.getPassword();
	}

	/** загруженные книги с записанными и не зафиксированными действиями */
	public Vector<GBActionInfo> getGBActionsInfo(int userID) {
		Vector<GBActionInfo> res = new Vector<GBActionInfo>();
		try {
			Statement st = GBInternalEngine.getInstance().getMainConnection().createStatement();
			ResultSet rs = st.executeQuery("SELECT DISTINCT GBMAIN_NAME FROM TB_CLIENT_ACTIONS WHERE ACT_EXECUTABLE = TRUE");
			while (rs.next())
				for (GBStructure gb : userGBs.values())
					if (gb.getUID().equals(rs.getString(1)))
						res.add(new GBActionInfo(gb.getName(), gb.getUID()));
			rs.close();
			st.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
		return res;
	}

	private GBStructure find(String gbUID) {
		for (GBStructure gb : userGBFullList.values())
			if (gb.getUID().equals(gbUID))
				return gb;
		return null;
	}
}
