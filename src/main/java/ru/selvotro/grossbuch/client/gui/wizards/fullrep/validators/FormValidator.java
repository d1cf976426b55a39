/*
 * Runs the shared full-report checks with the localized "validation" text as the
 * PropertyValidationSupport role, for the results shown on the form.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Form components validator.
 * 
 * 
 */
public class FormValidator extends BaseValidator {

    /**
     * @param m
     *            - Model instance.
     */
    public FormValidator(final MainFullReportModel m) {
        super(m);
    }

    /**
     * @return - validation result instance.
     */
    public ValidationResult validate() {
        // Built anew on every call, so errors fixed since the last run do not linger in the
        // returned result.
        PropertyValidationSupport support = new PropertyValidationSupport(
                this.model, Helper.getFullReportTextStringByKey("validation")); //$NON-NLS-1$
        createValidate(support);

        return support.getResult();
    }
}
