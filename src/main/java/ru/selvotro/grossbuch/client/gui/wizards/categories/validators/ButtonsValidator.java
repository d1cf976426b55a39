/*
 * Checks the wizard's Finish button with exactly the rules of CategoryValidator, inheriting
 * validate() unchanged.
 */
package ru.selvotro.grossbuch.client.gui.wizards.categories.validators;

import ru.selvotro.grossbuch.client.gui.wizards.categories.models.CategoryCreationModel;

/**
 * Проверка для кнопки "Готово": те же правила, что у формы.
 */
public class ButtonsValidator extends CategoryValidator {

	public ButtonsValidator(CategoryCreationModel model) {
		super(model);
	}
}
