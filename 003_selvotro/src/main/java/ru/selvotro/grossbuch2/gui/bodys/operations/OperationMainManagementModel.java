package ru.selvotro.grossbuch2.gui.bodys.operations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.objects.AccountObject;
import ru.selvotro.grossbuch.client.database.objects.CategoryObject;
import ru.selvotro.grossbuch.client.database.objects.OperationObject;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Держит список операций в согласии с программой: заполняет по фильтру при входе в рабочее
 * состояние, очищает при выходе. Извещение об операции перечитывает ее из базы (нет в базе -
 * удалена); изменение или удаление счета или категории перечитывает весь список.
 */
public class OperationMainManagementModel {

	private static Logger gbLogger = Logger.getLogger(OperationMainManagementModel.class.getName());

	private final OperationDataModel dataModel;

	public OperationMainManagementModel(OperationDataModel dataModel) {
		this.dataModel = dataModel;
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int oldState = ((StateSelection) evt.getOldValue()).getCurrentState();
				int newState = ((StateSelection) evt.getNewValue()).getCurrentState();
				if (oldState != 1 && newState == 1)
					getDataModel().fillOperations();
				else if (oldState == 1 && newState != 1)
					getDataModel().removeAllOperation();
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_OPEROBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (MainModel.getInstance().getSelection().getCurrentState() == 1)
					reloadOperation(((OperationObject) evt.getNewValue()).getId());
			}
		});
		PropertyChangeListener refill = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				Object o = evt.getNewValue();
				// 0 - добавлен, 1 - удален, 2 - изменен
				int type = (o instanceof AccountObject) ? ((AccountObject) o).getType() : ((CategoryObject) o).getType();
				if (type != 0 && MainModel.getInstance().getSelection().getCurrentState() == 1)
					getDataModel().fillOperations();
			}
		};
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_ACCOBJECT, refill);
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_CATOBJECT, refill);
	}

	public OperationDataModel getDataModel() {
		return dataModel;
	}

	public ListModel getListModel() {
		return dataModel.getOperationList();
	}

	/**
	 * Убирает операцию из списка и, если она есть в базе, добавляет ее заново (с учетом фильтра).
	 * Без известного идентификатора перечитывает весь список.
	 */
	private void reloadOperation(int id) {
		if (id <= 0) {
			dataModel.fillOperations();
			return;
		}
		OperationElement old = dataModel.finadElementbyID(id);
		if (old != null)
			dataModel.removeOperation(old);
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		String sql = "SELECT ID_OPT, ID_CATEGORY, ID_ACCOUNT, ID_CURRENCY, OPT_DATE, OPT_SUMM, OPT_COMMENTS "
				+ "FROM TB_OPERATIONS WHERE ID_OPT = ?";
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setInt(1, id);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				OperationObject obj = new OperationObject(rs.getInt(1), rs.getTimestamp(5).getTime(),
						rs.getInt(3), rs.getInt(2), rs.getInt(4),
						rs.getFloat(6), rs.getString(7), 0);
				obj.setGBData();
				obj.setCurrData();
				obj.setAccountData();
				obj.setCategoryData();
				obj.setERData();
				dataModel.addOperation(dataModel.createOperation(obj));
			}
			rs.close();
			ps.close();
		} catch (SQLException e) {
			gbLogger.severe(e.getMessage());
		}
	}
}
