/*
 * Validation rules for the GB-S wizard. Each protected routine checks the fields that one wizard
 * mode needs on the shared MainGbModel and records errors or warnings in the
 * PropertyValidationSupport it is given. Concrete subclasses build the support object and choose a
 * routine by the model's type id. Several routines share the same password chain: the value must
 * not be blank, must be 10 to 20 characters long and must contain only ASCII letters and digits.
 * The checks run in that order with else-if, so only the first failure is reported for a field.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import java.util.regex.Pattern;

import org.hsqldb.lib.MD5;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Validator will be used for GB-S Wizard
 * 
 */
public abstract class BaseValidator implements Validatable {
	/**
	 * The model that every routine reads. It is set once in the constructor, and subclasses also
	 * read it to choose which routine to run.
	 */
	protected MainGbModel oi;
	/**
	 * Used with matches(), so the whole string must consist of ASCII letters and digits. One
	 * non-alphanumeric character anywhere fails it.
	 */
	private Pattern pat = Pattern.compile("[a-zA-Z0-9]+");

	public BaseValidator(MainGbModel model) {
		this.oi = model;
	}

	/**
	 * Name is required and must be unique, and the password goes through the shared chain. For
	 * example, "abc123" (6 characters) gets only the size error, and "abcdefghij!" (11 characters)
	 * passes the size check but gets the symbol error.
	 */
	protected void createValidate(PropertyValidationSupport support) {
		// test name field
		if (ValidationUtils.isBlank(oi.getName()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.name"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		else if (checkDuplicates())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.name"), Helper
					.getGbTextStringByKey("validation.rool.gb.unique"));
		// test password
		if (ValidationUtils.isBlank(oi.getPassword()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		else if (!ValidationUtils.hasBoundedLength(oi.getPassword(), 10, 20))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.gb.size"));
		else if (!pat.matcher(oi.getPassword()).matches())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.gb.symbol"));
	}

	/**
	 * Applies the same name and password rules as createValidate and adds a required RegID. The
	 * RegID check is independent, so it can report an error alongside name and password errors.
	 */
	protected void addValidate(PropertyValidationSupport support) {
		// test name field
		if (ValidationUtils.isBlank(oi.getName()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.name"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		else if (checkDuplicates())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.name"), Helper
					.getGbTextStringByKey("validation.rool.gb.unique"));
		// test uid field
		if (ValidationUtils.isBlank(oi.getRegID())) {
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.regid"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		}
		// test password
		if (ValidationUtils.isBlank(oi.getPassword()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		else if (!ValidationUtils.hasBoundedLength(oi.getPassword(), 10, 20))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.gb.size"));
		else if (!pat.matcher(oi.getPassword()).matches())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.gb.symbol"));
	}

	/**
	 * Reports an error when the selected item equals a newly constructed GbItem. It separately
	 * warns when the item is not registered, so both messages can appear together.
	 */
	protected void removeValidate(PropertyValidationSupport support) {
		// test value, gb list field
		if (oi.getGb().equals(new GbItem()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		// warn if gb is remote only
		if (!oi.getGb().isRegestered())
			support.addWarning(Helper.getGbTextStringByKey("validation.field.gb"), Helper
					.getGbTextStringByKey("validation.rool.warn"));
	}

	/**
	 * Requires a selected item, a name and a password that passes the shared chain. Unlike create
	 * and add, it does not check the name for duplicates.
	 */
	protected void cloneValidate(PropertyValidationSupport support) {
		// test value, gb list field
		if (oi.getGb().equals(new GbItem()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		// test name field
		if (ValidationUtils.isBlank(oi.getName()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.name"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		// test password
		if (ValidationUtils.isBlank(oi.getPassword()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		else if (!ValidationUtils.hasBoundedLength(oi.getPassword(), 10, 20))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.gb.size"));
		else if (!pat.matcher(oi.getPassword()).matches())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.password"), Helper
					.getGbTextStringByKey("validation.rool.gb.symbol"));
	}

	/**
	 * Selection is judged by a non-blank GUID after trimming, not by comparing with a new GbItem.
	 * The old password gets the shared chain plus a fourth step. When the hash map holds an entry
	 * for this GUID, the MD5 of the old password in the system encoding must equal that entry.
	 * With no map or no entry, the step passes.
	 */
	protected void importValidate(PropertyValidationSupport support) {
		// test value, gb list field
		if (oi.getGb().getGuid().trim().length() <= 0)
			support.addError(Helper.getGbTextStringByKey("validation.field.gb"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		// test name field
		if (ValidationUtils.isBlank(oi.getName()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.name"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		// test oldPassword
		if (ValidationUtils.isBlank(oi.getOldPassword()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.oldpassword"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		else if (!ValidationUtils.hasBoundedLength(oi.getOldPassword(), 10, 20))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.oldpassword"), Helper
					.getGbTextStringByKey("validation.rool.gb.size"));
		else if (!pat.matcher(oi.getOldPassword()).matches())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.oldpassword"), Helper
					.getGbTextStringByKey("validation.rool.gb.symbol"));
		else if (oi.getGbHashs() != null
				&& oi.getGbHashs().containsKey(oi.getGb().getGuid())
				&& !MD5.encodeString(oi.getOldPassword(),
						EnvEngine.getInstance().getSysEncoding()).equals(
						oi.getGbHashs().get(oi.getGb().getGuid()))) {
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.oldpassword"), Helper
					.getGbTextStringByKey("validation.rool.gb.pwwrong"));
		}
	}

	/**
	 * Reports the same selection error and registration warning as removeValidate. It also reports
	 * an error unless the start date is strictly before the end date.
	 */
	protected void cleanValidate(PropertyValidationSupport support) {
		// test value, gb list field
		if (oi.getGb().equals(new GbItem()))
			support.addError(Helper.getGbTextStringByKey("validation.field.gb"), Helper
					.getGbTextStringByKey("validation.rool.mandatory"));
		// warn if gb is remote only
		if (!oi.getGb().isRegestered())
			support.addWarning(Helper.getGbTextStringByKey("validation.field.gb"), Helper
					.getGbTextStringByKey("validation.rool.warn"));
		// test values
		if (!checkDateValues())
			support.addError(Helper.getGbTextStringByKey("validation.field.gb.sdate"), Helper
					.getGbTextStringByKey("validation.rool.gb.sdate"));
	}

	/**
	 * Callers reach this only after isBlank has returned false, so the name is non-null here. The
	 * uniqueness decision is left to ComponentFactoryManager.
	 */
	private boolean checkDuplicates() {
		boolean res = false;
		if (oi.getName().length() > 0) {
			res = ComponentFactoryManager.getInstance().isNameGbCaptionDuplicates(oi.getName());
		}
		return res;
	}

	/**
	 * Uses strict before(), so equal start and end dates return false. For example, start 10:00
	 * and end 10:00 on the same day fail validation.
	 */
	private boolean checkDateValues() {
		boolean res = false;
		if (oi.getGbStartDate().before(oi.getGbEndDate())) {
			res = true;
		}
		return res;
	}
}
