/*
 * Budgets section in working state 1; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Раздел "Бюджеты" в рабочем состоянии.
 */
public class BudgetSelection extends StateSelection {

	public BudgetSelection() {
		super(1);
	}

	@Override
	public String getHelpTOCName() {
		return "budgets";
	}
}
