/*
 * Leaves the whole exchange to ServerBooks.syncRows, giving it the key "budgets", the table
 * TB_BUDGETS and its columns ID_BUDGET, BUDGET_DATE and BUDGET_DATA.
 */
package ru.selvotro.grossbuch.client.commandsystem.processor2;

import ru.selvotro.grossbuch.internal.exception.HeavyException;
import ru.selvotro.grossbuch.internal.exception.LightException;

/**
 * Бюджеты книг (TB_BUDGETS) с сервером: новые, изменённые и удалённые здесь уходят, чужие
 * приходят.
 */
public class BudgetSynchronizeCommand implements ICommand {

	public int getType() {
		return 14;
	}

	public void process() throws HeavyException, LightException {
		ServerBooks.syncRows("budgets", "TB_BUDGETS", "ID_BUDGET", "BUDGET_DATE", "BUDGET_DATA");
	}
}
