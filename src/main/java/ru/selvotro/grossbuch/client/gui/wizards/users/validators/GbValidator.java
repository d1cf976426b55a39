package ru.selvotro.grossbuch.client.gui.wizards.users.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import java.util.regex.Pattern;

import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Проверка страницы гроссбуха: если ГБ создаётся сейчас, нужны название и пароль от 10 до 20
 * латинских букв и цифр (как в мастере ГБ).
 */
public class GbValidator implements Validatable {

	private static final Pattern PW = Pattern.compile("[a-zA-Z0-9]+");

	private final UserCreationModel oi;

	public GbValidator(UserCreationModel model) {
		this.oi = model;
	}

	public ValidationResult validate() {
		PropertyValidationSupport support = new PropertyValidationSupport(oi,
				Helper.getUsersTextStringByKey("validation.gb"));
		if (oi.getCreateGBLater()) {
			return support.getResult();
		}
		if (ValidationUtils.isBlank(oi.getGbName())) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.gb.name"),
					Helper.getUsersTextStringByKey("validation.rule.empty"));
		}
		if (ValidationUtils.isBlank(oi.getGbPassword())) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.gb.password"),
					Helper.getUsersTextStringByKey("validation.rule.empty"));
		} else if (!ValidationUtils.hasBoundedLength(oi.getGbPassword(), 10, 20)) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.gb.password"),
					Helper.getUsersTextStringByKey("validation.rule.gb.pw.size"));
		} else if (!PW.matcher(oi.getGbPassword()).matches()) {
			support.addError(Helper.getUsersTextStringByKey("validation.field.gb.password"),
					Helper.getUsersTextStringByKey("validation.rule.gb.pw.symbol"));
		}
		return support.getResult();
	}
}
