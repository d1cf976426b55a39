/*
 * Checks a MainFullReportModel for a full report: subclasses create a PropertyValidationSupport
 * and pass it to createValidate, which appends errors for a blank or unreachable output location,
 * a period that ends before it starts, and a missing grossbuch. Errors build up in the support and
 * nothing is thrown, so callers read them from the support's result.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import java.io.File;

import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

/**
 * Base validator for full report.
 *
 */
public abstract class BaseValidator implements Validatable {

    private static final long serialVersionUID = 1L;
    /** validated model. */
    protected MainFullReportModel model;

    /** 
     * default constructor.
     * @param m - model instance.
     */
    public BaseValidator(final MainFullReportModel m) {
        this.model = m;
    }

    /**
     * Implements validates chainhandler.
     * @param support
     *            - with target Form pane.
     */
    protected void createValidate(final PropertyValidationSupport support) {
        // The location check has two outcomes. A blank value gives one error. Otherwise the parent
        // of the path must be an existing directory. The model's setter appends "Report.xls", so a
        // chosen folder "/tmp/out" becomes "/tmp/out/Report.xls", and the folder "/tmp/out" is the
        // one tested.
        if (ValidationUtils.isBlank(this.model.getDataHolder())) {
            support.addError(Helper
                    .getFullReportTextStringByKey("validation.gb.pw"), Helper
                    .getFullReportTextStringByKey("validation.rule.empty.pw"));
        } else if (!ValidationUtils.isBlank(this.model.getDataHolder())) {
            // getAbsoluteFile first resolves a relative path against the working directory, so a
            // bare name still has a parent to test.
            File parent = new File(this.model.getDataHolder())
                    .getAbsoluteFile().getParentFile();
            if (parent == null || !parent.exists()
                    || !parent.isDirectory()) {
                support.addError(Helper
                        .getFullReportTextStringByKey("validation.gb.pw"),
                        Helper
                                .getFullReportTextStringByKey("validation.rule.exists"));
            }
        }
        // The check is skipped when either date is null. before is strict, so equal start and end
        // dates pass.
        if (this.model.getPeriodEnd() != null
                && this.model.getPeriodStart() != null) {
            if (this.model.getPeriodEnd().before(this.model.getPeriodStart())) {
                support.addError(Helper
                        .getFullReportTextStringByKey("validation.field.startdate"),
                        Helper.getFullReportTextStringByKey("validation.sdate"));
            }
        }
        if (this.model.getGrossbuch() == null) {
            support.addError(Helper
                    .getFullReportTextStringByKey("validation.field.grossbuch"),
                    Helper.getFullReportTextStringByKey("validation.rule.empty.pw"));
        }
    }
}
