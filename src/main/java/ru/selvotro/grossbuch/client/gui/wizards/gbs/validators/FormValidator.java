/*
 * Validator for the wizard form. Its dispatch is the same as ButtonsValidator's, but every message
 * gets a localized role description.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Validator will be used for GB-S Wizard
 * 
 */
public class FormValidator extends BaseValidator {

	public FormValidator(MainGbModel model) {
		super(model);
	}

	@Override
	public ValidationResult validate() {
		// The role description comes from a resource key, so form messages are labelled with the
		// wizard name.
		PropertyValidationSupport support = new PropertyValidationSupport(oi, Helper
				.getGbTextStringByKey("validation.gb.name"));
		// dispatch by wizard type id
		switch (oi.getType().getId()) {
		case 0:
			createValidate(support);
			break;
		case 1:
			addValidate(support);
			break;
		case 2:
			removeValidate(support);
			break;
		case 3:
			removeValidate(support);
			break;
		case 4:
			cleanValidate(support);
			break;
		case 7:
			cloneValidate(support);
			break;
		case 8:
			importValidate(support);
			break;
		default:
			break;
		}
		return support.getResult();
	}
}
