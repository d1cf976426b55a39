package ru.selvotro.grossbuch.client.gui.wizards.pw.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка формы смены пароля
 */
public class FormValidator extends BaseValidator {

	public FormValidator(MainPwModel model) {
		super(model);
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi,
				Helper.getPwTextStringByKey("validation.gb.pw"));
		createValidate(support);
		return support.getResult();
	}
}
