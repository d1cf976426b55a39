/*
 * Keeps BudgetDataModel in step with MainModel. Entering state 1 loads budgets from TB_BUDGETS,
 * and leaving it clears them. Budget notifications received in that state are merged by apply.
 * Stored budget data is deserialized with DataTransformer, and rows whose object is not a
 * BudgetSaveModel are skipped.
 */
package ru.selvotro.grossbuch2.gui.bodys.budget;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.swing.ListModel;

import ru.selvotro.common.DataTransformer;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

/**
 * Держит список бюджетов в согласии с программой: заполняет из TB_BUDGETS при входе в рабочее
 * состояние, очищает при выходе. Извещение о бюджете применяется по его флагам:
 * delete - убрать, created - добавить, changed - заменить.
 */
public class BudgetMainManagementModel {

	private static Logger gbLogger = Logger.getLogger(BudgetMainManagementModel.class.getName());

	private final BudgetDataModel budgetModel;

	public BudgetMainManagementModel(BudgetDataModel budgetModel) {
		this.budgetModel = budgetModel;
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_SELECTION, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				int oldState = ((StateSelection) evt.getOldValue()).getCurrentState();
				int newState = ((StateSelection) evt.getNewValue()).getCurrentState();
				if (oldState != 1 && newState == 1)
					fill();
				else if (oldState == 1 && newState != 1)
					getBudgetModel().cleanData();
			}
		});
		MainModel.getInstance().addPropertyChangeListener(MainModel.PARAM_BUDGETOBJECT, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (MainModel.getInstance().getSelection().getCurrentState() == 1)
					apply((BudgetObject) evt.getNewValue());
			}
		});
	}

	public BudgetDataModel getBudgetModel() {
		return budgetModel;
	}

	public ListModel getBudgetListModel() {
		return budgetModel.getplanList();
	}

	private void apply(BudgetObject budget) {
		// The lookup is by ID; the object found may be the notified instance itself or a separate
		// object with the same ID.
		BudgetObject old = budgetModel.findElementById(budget.getIdBudget());
		if (budget.isDelete() || budget.isChanged()) {
			// When the model already holds this very instance, a delete removes it and a change
			// only fires a change event at its index.
			if (old == budget) {
				if (budget.isDelete())
					budgetModel.removeBudgetObject(old);
				else
					budgetModel.elementChanged(budgetModel.findElementIndex(old));
				return;
			}
			// A different instance with the same ID is removed first, so a changed budget ends up
			// replaced by the notified object.
			if (old != null)
				budgetModel.removeBudgetObject(old);
		}
		// For example, a created budget is added, and a changed budget with a different old
		// instance has the old one removed and the new one added. A deleted budget is never
		// re-added.
		if (!budget.isDelete() && (budget.isCreated() || budget.isChanged()))
			budgetModel.addBudgetObject(budget);
	}

	/**
	 * Бюджеты загруженных книг из TB_BUDGETS (если таблица уже есть).
	 */
	private void fill() {
		budgetModel.cleanData();
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			// Only books marked as deciphered in TB_USER_GB are read, in ID order.
			ResultSet rs = conn.prepareStatement("SELECT ID_BUDGET, BUDGET_DATE, BUDGET_DATA FROM TB_BUDGETS WHERE ID_GBMAIN IN "
					+ "(SELECT ID_GBMAIN FROM TB_USER_GB WHERE IS_DECIPHERED = TRUE) ORDER BY ID_BUDGET").executeQuery();
			while (rs.next()) {
				// Column 3 holds a serialized object; anything that is not a BudgetSaveModel is
				// ignored.
				Object o = DataTransformer.getSerializedObject(new ByteArrayInputStream(rs.getBytes(3)));
				if (o instanceof BudgetSaveModel)
					budgetModel.addBudgetObject(new BudgetObject(rs.getInt(1), rs.getTimestamp(2).getTime(), (BudgetSaveModel) o));
			}
			rs.close();
		} catch (SQLException e) {
			// Any SQL or deserialization error is logged and stops the reading. Budgets added
			// before the error stay in the list.
			gbLogger.severe(e.getMessage());
		} catch (IOException e) {
			gbLogger.severe(e.getMessage());
		}
	}
}
