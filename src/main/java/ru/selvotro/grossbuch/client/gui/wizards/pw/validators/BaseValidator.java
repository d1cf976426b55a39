/*
 * Validates the three fields of a password-change model and adds one error to the given
 * PropertyValidationSupport for each rule that fails. The old password must be non-blank and equal
 * to the current user's password, which is read from the engine singleton. The new password must
 * be non-blank, 5 to 10 characters long and alphanumeric. The repeat must be non-blank and equal
 * to the new password. The rules are checked independently, so a single call can add several
 * errors.
 */
package ru.selvotro.grossbuch.client.gui.wizards.pw.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Базовый класс для валидаторов Pw
 * 
 * 
 */
public abstract class BaseValidator implements Validatable {
	private static final long serialVersionUID = 1L;

	protected MainPwModel oi;

	public BaseValidator(MainPwModel model) {
		this.oi = model;
	}

	/**
	 * Only adds errors and never resets support, so the caller decides whether earlier messages
	 * survive.
	 */
	protected void createValidate(PropertyValidationSupport support) {
		if (ValidationUtils.isBlank(oi.getPassword_old())) {
			support.addError(Helper.getPwTextStringByKey("validation.gb.pw"),
					Helper.getPwTextStringByKey("validation.rule.empty.pw"));
		} else {
			// checkPw is reached only for a non-blank old password, so an empty value gives the
			// empty-field error alone, not a wrong-password error as well.
			if (!checkPw()) {
				support.addError(Helper.getPwTextStringByKey("validation.gb.pw"),
						Helper.getPwTextStringByKey("validation.rule.wrong.pw"));
			}
		}

		if (ValidationUtils.isBlank(oi.getPassword_new())) {
			support.addError(Helper.getPwTextStringByKey("validation.field.new.pw"),
					Helper.getPwTextStringByKey("validation.rule.empty.pw"));
		} else {
			// Bounds are inclusive: a 4-character value fails and values of 5 or 10 characters
			// pass. The alphanumeric test runs only when the length fits, so at most one of these
			// two errors is added.
			if (!ValidationUtils.hasBoundedLength(oi.getPassword_new(), 5, 10)) {
				support.addError(Helper.getPwTextStringByKey("validation.field.new.pw"),
						Helper.getPwTextStringByKey("validation.rule.pw.size"));
			} else if (!ValidationUtils.isAlphanumeric(oi.getPassword_new())) {
				support.addError(Helper.getUsersTextStringByKey("validation.field.new.pw"),
						Helper.getUsersTextStringByKey("validation.rule.pw.symbol"));
			}
		}

		if (ValidationUtils.isBlank(oi.getPassword_new_rep())) {
			support.addError(Helper.getPwTextStringByKey("validation.field.rem.pw"),
					Helper.getPwTextStringByKey("validation.rule.empty.pw"));
		}

		// Runs even when fields are blank. Two nulls count as equal, but an empty new password
		// with a repeat of "x" gets both the empty error and this mismatch error.
		if (!ValidationUtils.equals(oi.getPassword_new(), oi.getPassword_new_rep())) {
			support.addError(Helper.getPwTextStringByKey("validation.field.newrem.pw"),
					Helper.getPwTextStringByKey("validation.rule.equal"));
		}
	}

	private boolean checkPw() {
		boolean result = false;
		// The stored password is fetched on every call. The comparison below is exact and
		// case-sensitive.
		String pw = GBInternalEngine.getInstance().getUm().getUserPassword();
		if (oi.getPassword_old().length() > 0) {
			result = ValidationUtils.equals(oi.getPassword_old(), pw);
		}
		return result;
	}
}
