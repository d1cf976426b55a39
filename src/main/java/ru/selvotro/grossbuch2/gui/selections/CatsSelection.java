/*
 * Categories section in working state 1; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Раздел "Категории" в рабочем состоянии.
 */
public class CatsSelection extends StateSelection {

	public CatsSelection() {
		super(1);
	}

	@Override
	public String getHelpTOCName() {
		return "categories";
	}
}
