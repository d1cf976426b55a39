package ru.selvotro.grossbuch.client.gui.wizards.users.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.ValidationResult;

import ru.selvotro.grossbuch.client.gui.wizards.users.models.UserCreationModel;

/**
 * Проверка для кнопок мастера: на странице пользователя - его данные, на странице ГБ - и
 * пользователь, и ГБ. В прочих состояниях ошибок нет.
 */
public class ButtonsValidator implements Validatable {

	private final UserCreationModel model;

	public ButtonsValidator(UserCreationModel model) {
		this.model = model;
	}

	public ValidationResult validate() {
		ValidationResult result = new ValidationResult();
		switch (model.getCurrState().intValue()) {
		case UserCreationModel.STATE_GB:
			result.addAllFrom(new GbValidator(model).validate());
			// и проверка пользователя
		case UserCreationModel.STATE_USER:
			result.addAllFrom(new UserValidator(model).validate());
			break;
		default:
			break;
		}
		return result;
	}
}
