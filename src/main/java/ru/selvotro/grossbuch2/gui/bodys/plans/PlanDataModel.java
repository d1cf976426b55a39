/*
 * Loads the plans of deciphered books from TB_PLANS on the main connection into a bindable list
 * ordered by date. Each row's data column is deserialized into an operation model, stamped with
 * the row's id and wrapped with its date; lookup by id then searches that list.
 */
package ru.selvotro.grossbuch2.gui.bodys.plans;

import com.jgoodies.binding.list.ArrayListModel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.common.DataTransformer;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModelBase;

/**
 * Планы загруженных книг (TB_PLANS основного соединения) по дате проведения.
 */
public class PlanDataModel {

	private final ArrayListModel<PlanElement> planList = new ArrayListModel<PlanElement>();

	private static Logger gbLogger = Logger.getLogger(PlanDataModel.class.getName());

	public ListModel getplanList() {
		return planList;
	}

	public void cleanData() {
		// Removing from the end keeps each remaining index valid and fires one removal per
		// element.
		for (int i = planList.getSize() - 1; i > -1; i--)
			planList.remove(i);
	}

	/**
	 * Перечитывает планы; ИД строки становится planID модели плана.
	 */
	public void fillPlans() {
		// The list is emptied first, so after a failure it holds only the rows read before the
		// error.
		cleanData();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			// Date, then id, gives a stable order when several plans share a date.
			PreparedStatement ps = conn.prepareStatement("SELECT ID_PLAN, PLAN_DATE, PLAN_DATA FROM TB_PLANS WHERE ID_GBMAIN IN "
					+ "(SELECT ID_GBMAIN FROM TB_USER_GB WHERE IS_DECIPHERED = TRUE) ORDER BY PLAN_DATE, ID_PLAN");
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Object o = DataTransformer.getSerializedObject(new ByteArrayInputStream(rs.getBytes(3)));
				// Rows whose data is not an operation model are skipped without notice.
				if (o instanceof MainOperationModelBase) {
					((MainOperationModelBase) o).setPlanID(rs.getInt(1));
					planList.add(new PlanElement((MainOperationModelBase) o, new Date(rs.getTimestamp(2).getTime())));
				}
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		}
	}

	public PlanElement findElementById(int id) {
		// Linear scan; returns null when no plan has that id.
		for (int i = 0; i < planList.size(); i++) {
			if (planList.get(i).getId() == id)
				return planList.get(i);
		}
		return null;
	}
}
