/*
 * Holds the SMS list shown by the SMS panel, read from TB_SMS over the engine's main connection.
 * Switching into an SMSSelection reloads it; any other selection change that leaves state 1
 * empties it. Rows whose book UID matches none of the current user's books are dropped, and each
 * kept row carries the book name instead of the UID. deleteSms removes one message from both the
 * table and the list.
 */
package ru.selvotro.grossbuch2.gui.bodys.sms;

import com.jgoodies.binding.list.ArrayListModel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.SMSSelection;

/**
 * SMS загруженных книг из TB_SMS основного соединения (ее пишет SMSCommand). Читаются при
 * каждом выборе раздела SMS, очищаются при выходе из рабочего состояния.
 */
public class SMSDataModel {

	private static Logger gbLogger = Logger.getLogger(SMSDataModel.class.getName());

	private final ArrayListModel<SmsElement> smsList = new ArrayListModel<SmsElement>();

	public SMSDataModel() {
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// Only entering SMS from another kind of selection reloads; moving between two SMS
				// selections keeps the list as it is.
				if ((evt.getNewValue() instanceof SMSSelection) && !(evt.getOldValue() instanceof SMSSelection))
					fillSms();
				else if (MainModel.getInstance().getSelection().getCurrentState() != 1)
					smsList.clear();
			}
		});
	}

	public ListModel getSmsList() {
		return smsList;
	}

	public void fillSms() {
		// Cleared first, so a reload never mixes with old rows; after a failed query the list
		// holds only the rows read before the error.
		smsList.clear();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			// Newest first; messages with the same date are ordered by the higher ID first.
			PreparedStatement ps = conn.prepareStatement("SELECT ID_SMS, GBMAIN_UID, SMS_DATE, SMS_TEL, SMS_TEXT FROM TB_SMS "
					+ "ORDER BY SMS_DATE DESC, ID_SMS DESC");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				GBStructure gb = findGB(rs.getString(2));
				// только книги, загруженные сейчас
				if (gb != null)
					smsList.add(new SmsElement(rs.getInt(1), gb.getName(), rs.getTimestamp(3), rs.getString(4), rs.getString(5)));
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			// Errors are only logged, and the caller gets no signal that the read failed.
			gbLogger.severe(e.getMessage());
		}
	}

	/** Удаляет SMS из TB_SMS и из списка */
	public void deleteSms(SmsElement sms) {
		try {
			PreparedStatement ps = GBInternalEngine.getInstance().getMainConnection().prepareStatement(
					"DELETE FROM TB_SMS WHERE ID_SMS = ?");
			ps.setInt(1, sms.getId());
			ps.executeUpdate();
			ps.close();
			// The list entry is removed only after the DELETE ran without an exception; if it
			// failed, both the row and the entry stay.
			smsList.remove(sms);
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	/**
	 * Linear search over the current user's books by UID; it returns null when nothing matches,
	 * which fillSms takes as the sign to drop the row.
	 */
	private static GBStructure findGB(String uid) {
		for (GBStructure gb : GBInternalEngine.getInstance().getUm().getUserGBs().values())
			if (gb.getUID().equals(uid))
				return gb;
		return null;
	}

	/** Одно SMS: дата, книга, телефон, текст */
	public static class SmsElement {
		/**
		 * The TB_SMS key, which deleteSms uses to find the row.
		 */
		private final int id;
		private final String gbName;
		private final Timestamp date;
		private final String tel;
		private final String text;

		public SmsElement(int id, String gbName, Timestamp date, String tel, String text) {
			this.id = id;
			this.gbName = gbName;
			this.date = date;
			this.tel = tel;
			this.text = text;
		}

		public int getId() {
			return id;
		}

		public String getGbName() {
			return gbName;
		}

		public Timestamp getDate() {
			return date;
		}

		public String getTel() {
			return tel;
		}

		public String getText() {
			return text;
		}
	}
}
