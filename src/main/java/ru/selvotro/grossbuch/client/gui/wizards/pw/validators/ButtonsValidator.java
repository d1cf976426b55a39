package ru.selvotro.grossbuch.client.gui.wizards.pw.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;

/**
 * Проверка для кнопки смены пароля
 */
public class ButtonsValidator extends BaseValidator {

	public ButtonsValidator(MainPwModel model) {
		super(model);
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi, "");
		createValidate(support);
		return support.getResult();
	}
}
