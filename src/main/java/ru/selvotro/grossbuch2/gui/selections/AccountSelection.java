/*
 * Selection of one top-level account in working state 1; the account ID feeds equals and hashCode
 * through getIDs.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Выбран счет верхнего уровня.
 */
public class AccountSelection extends StateSelection {

	private final int accID;

	public AccountSelection(int accID) {
		super(1);
		this.accID = accID;
	}

	public int getAccID() {
		return accID;
	}

	@Override
	protected int[] getIDs() {
		return new int[] { accID };
	}

	@Override
	public String getHelpTOCName() {
		return "accounts";
	}
}
