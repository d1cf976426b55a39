/*
 * Operations section in working state 1; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Раздел "Операции" в рабочем состоянии.
 */
public class OperationsSelected extends StateSelection {

	public OperationsSelected() {
		super(1);
	}

	@Override
	public String getHelpTOCName() {
		return "operations";
	}
}
