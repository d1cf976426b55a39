/*
 * Accounts section in working state 1; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Раздел "Счета" в рабочем состоянии.
 */
public class AccountsSelection extends StateSelection {

	public AccountsSelection() {
		super(1);
	}

	@Override
	public String getHelpTOCName() {
		return "accounts";
	}
}
