/*
 * Sub-account selection compared by the parent ID and then the sub-account ID.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Выбран субсчет: getAccID - родительский счет, getSubAccID - сам субсчет.
 */
public class SubAccountSelection extends AccountSelection {

	private final int subAccID;

	public SubAccountSelection(int accID, int subAccID) {
		super(accID);
		this.subAccID = subAccID;
	}

	public int getSubAccID() {
		return subAccID;
	}

	@Override
	protected int[] getIDs() {
		// Order matters: (3, 7) and (7, 3) are different selections.
		return new int[] { getAccID(), subAccID };
	}
}
