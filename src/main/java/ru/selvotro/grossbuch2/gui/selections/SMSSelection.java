/*
 * SMS section in working state 1; it has no IDs, so all instances are equal.
 */
package ru.selvotro.grossbuch2.gui.selections;

/**
 * Раздел "SMS" в рабочем состоянии.
 */
public class SMSSelection extends StateSelection {

	public SMSSelection() {
		super(1);
	}

	@Override
	public String getHelpTOCName() {
		return "sms";
	}
}
