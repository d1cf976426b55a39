/*
 * Synchronizes TB_PLANS with the server's "plans" set for each registered book by passing the
 * table and column names to ServerBooks.syncRows.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Планы книг (TB_PLANS) с сервером: новые и удалённые здесь уходят, чужие приходят.
 */
public class PlanSynchronizeCommand implements ICommand {

	public int getType() {
		return 14;
	}

	public void process() throws HeavyException, LightException {
		// The column arguments are in the order ID, date, data, as syncRows expects.
		ServerBooks.syncRows("plans", "TB_PLANS", "ID_PLAN", "PLAN_DATE", "PLAN_DATA");
	}
}
