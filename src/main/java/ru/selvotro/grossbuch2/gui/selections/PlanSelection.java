/*
 * Planning section in working state 1; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Раздел "Планирование" в рабочем состоянии.
 */
public class PlanSelection extends StateSelection {

	public PlanSelection() {
		super(1);
	}

	@Override
	public String getHelpTOCName() {
		return "plans";
	}
}
