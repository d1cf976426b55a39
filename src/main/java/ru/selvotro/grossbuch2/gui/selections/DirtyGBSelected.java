/*
 * Selection for state 2 with help topic "dirty"; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * "Грязная" книга: состояние 2.
 */
public class DirtyGBSelected extends StateSelection {

	public DirtyGBSelected() {
		super(2);
	}

	@Override
	public String getHelpTOCName() {
		return "dirty";
	}
}
