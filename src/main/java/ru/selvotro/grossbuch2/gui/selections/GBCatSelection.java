/*
 * Selection of one book's categories in working state 1, compared by gbID.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Выбраны категории одной книги.
 */
public class GBCatSelection extends StateSelection {

	private final int gbID;

	private String gbName;

	public GBCatSelection(int gbID) {
		super(1);
		this.gbID = gbID;
	}

	public int getGbID() {
		return gbID;
	}

	public String getGbName() {
		return gbName;
	}

	public void setGbName(String gbName) {
		this.gbName = gbName;
	}

	@Override
	protected int[] getIDs() {
		// gbName can change after creation without affecting equals or hashCode.
		return new int[] { gbID };
	}

	@Override
	public String getHelpTOCName() {
		return "categories";
	}
}
