/*
 * Runs the shared full-report checks with an empty role string, so its result differs from
 * FormValidator's only in the role passed to PropertyValidationSupport.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep.validators;

import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.util.PropertyValidationSupport;

import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;

/**
 * Buttons validator.
 * 
 *
 */
public class ButtonsValidator extends BaseValidator {

    /**
     * default constructor.
     * @param m - model instance.
     */
    public ButtonsValidator(final MainFullReportModel m) {
        super(m);
    }

    /**
     * validation method.
     * @return validation result.
     */
    public ValidationResult validate() {
        // A new support is created on every call, so each result holds only the current errors and
        // none from earlier runs.
        PropertyValidationSupport support = new PropertyValidationSupport(
                this.model, "");
        createValidate(support);
        return support.getResult();
    }
}
