/*
 * Validates the edit form for the Save button by reusing FormValidator's rules unchanged, adding
 * none.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.validators;

import ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models.AccountEditModel;

/**
 * Проверка для кнопки "Сохранить": те же правила, что у формы.
 */
public class ButtonsValidator extends FormValidator {

	public ButtonsValidator(AccountEditModel model) {
		super(model);
	}
}
