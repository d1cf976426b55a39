/*
 * Saves one budget on the engine's main connection and then reports it through the engine.
 * process() chooses the thread, and run() does the work. run() checks delete first, then created,
 * then changed. Nothing is notified if a database or serialization error occurs.
 */
package ru.selvotro.grossbuch2.gui.processor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import ru.selvotro.common.DataTransformer;
import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.DBController;
import ru.selvotro.grossbuch.client.database.objects.BudgetObject;

/**
 * Сохраняет бюджет в TB_BUDGETS основного соединения (BUDGET_DATA - его BudgetSaveModel,
 * XML+gzip): created - новая строка (новый ИД и дата), changed - новые данные, delete - удаление.
 * Затем уведомляет через движок (новый бюджет - с новым ИД и флагом created).
 */
public class Processor_SimpleBudget {

	private static Logger gbLogger = Logger.getLogger(Processor_SimpleBudget.class.getName());

	private final BudgetObject budget;

	public Processor_SimpleBudget(BudgetObject budget) {
		this.budget = budget;
	}

	/** из потока событий - в фоновом потоке (уведомления TiersConnector ждут поток событий), иначе сразу */
	public void process() {
		// Each call from the event thread gets its own new thread, so two budget saves started
		// this way are not ordered against each other.
		if (SwingUtilities.isEventDispatchThread())
			new Thread(this::run, "budget").start();
		else
			run();
	}

	private void run() {
		// Deletes, changes and budgets with no flag set notify the object that was passed in; only
		// a created budget is replaced.
		BudgetObject res = budget;
		Connection conn = GBInternalEngine.getInstance().getMainConnection();
		try {
			if (budget.isDelete())
				DBController.exec(conn, "DELETE FROM TB_BUDGETS WHERE ID_BUDGET = ?", budget.getIdBudget());
			else if (budget.isCreated()) {
				// The time is read once so the stored BUDGET_DATE and the returned object carry
				// the same value.
				long date = System.currentTimeMillis();
				PreparedStatement ps = conn.prepareStatement("INSERT INTO TB_BUDGETS (ID_GBMAIN, BUDGET_DATE, BUDGET_DATA) "
						+ "SELECT ID_GBMAIN, ?, ? FROM TB_GBMAIN WHERE GBMAIN_UID = ?");
				ps.setTimestamp(1, new Timestamp(date));
				ps.setBytes(2, DataTransformer.getSerializedData(budget.getPersistentModel()));
				ps.setString(3, budget.getPersistentModel().getGbUID());
				ps.execute();
				ps.close();
				// The generated ID is read right after the INSERT on the same connection.
				res = new BudgetObject(DBController.identity(conn), date, budget.getPersistentModel());
				res.setCreated(true);
			} else if (budget.isChanged())
				DBController.exec(conn, "UPDATE TB_BUDGETS SET BUDGET_DATA = ? WHERE ID_BUDGET = ?",
						DataTransformer.getSerializedData(budget.getPersistentModel()), budget.getIdBudget());
		} catch (SQLException e) {
			gbLogger.log(Level.SEVERE, "budget", e);
			// Returning here skips the notification, so listeners only hear about saves that
			// succeeded.
			return;
		} catch (IOException e) {
			gbLogger.log(Level.SEVERE, "budget", e);
			return;
		}
		GBInternalEngine.getInstance().notifyExport(res);
	}
}
