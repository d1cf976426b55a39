package ru.selvotro.grossbuch.client.gui.wizards.users.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка страницы пользователя: имя задано и не занято, пароль от 5 до 10 букв и цифр
 * (как при смене пароля).
 */
public class UserValidator implements Validatable {

	private final UserCreationModel oi;

	public UserValidator(UserCreationModel model) {
		this.oi = model;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi,
				Helper.getUsersTextStringByKey("validation.user"));
		if (ValidationUtils.isBlank(oi.getUserName())) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.name"),
					Helper.getUsersTextStringByKey("validation.rule.empty"));
		} else if (ComponentFactoryManager.getInstance().isUserNameDuplicates(oi.getUserName())) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.name"),
					Helper.getUsersTextStringByKey("validation.rule.unique"));
		}
		if (ValidationUtils.isBlank(oi.getUserPassword())) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.password"),
					Helper.getUsersTextStringByKey("validation.rule.empty"));
		} else if (!ValidationUtils.hasBoundedLength(oi.getUserPassword(), 5, 10)) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.password"),
					Helper.getUsersTextStringByKey("validation.rule.pw.size"));
		} else if (!ValidationUtils.isAlphanumeric(oi.getUserPassword())) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.password"),
					Helper.getUsersTextStringByKey("validation.rule.pw.symbol"));
		}
		return support.getResult();
	}
}
