/*
 * Holds the proxy wizard's shared checks on a MainProxyModel; each subclass creates its own
 * PropertyValidationSupport and passes it to createValidate, which adds errors to it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy.validators;

import com.jgoodies.validation.Validatable;
import com.jgoodies.validation.util.PropertyValidationSupport;
import com.jgoodies.validation.util.ValidationUtils;

import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public abstract class BaseValidator implements Validatable {
	
	private static final long serialVersionUID = 1L;
	protected MainProxyModel oi;
	
	public BaseValidator(MainProxyModel oi) {
		this.oi = oi;
	}	
	
    /**
     * Adds up to three errors: blank host, blank port, and "nothing changed" when every current
     * value equals its old counterpart, with strings compared ignoring case and the flag compared
     * exactly. For example, host "Proxy" against old "proxy", with everything else equal, counts
     * as unchanged. The current strings must not be null.
     */
    protected void createValidate(PropertyValidationSupport support) {

        // isBlank counts null, empty and whitespace-only text as blank, so " " for the host is
        // rejected like "".
        if (ValidationUtils.isBlank(oi.getProxyHost())) {
			support.addError(Helper
					.getProxyTextStringByKey("wizard.validation.field.host"),
					Helper
							.getProxyTextStringByKey("wizard.validation.rule.empty"));
        }
        if (ValidationUtils.isBlank(oi.getProxyPort())) {
			support.addError(Helper
					.getProxyTextStringByKey("wizard.validation.field.port"),
					Helper
							.getProxyTextStringByKey("wizard.validation.rule.empty"));
        }

        // условие изменений   
		if (oi.getProxyHost().equalsIgnoreCase(oi.getProxyOldHost())
				&& oi.getProxyPort().equalsIgnoreCase(oi.getProxyOldPort())
				&& oi.getProxyUser().equalsIgnoreCase(oi.getProxyOldUser())
				&& oi.getProxyPassword().equalsIgnoreCase(oi.getProxyOldPassword()) 
				&& (oi.isProxyExists() == oi.isProxyOldExists())) {
			// This error is skipped while any old string is still null, because
			// equalsIgnoreCase(null) is false.
			support.addError(Helper.getProxyTextStringByKey("wizard.validation"),
					Helper.getProxyTextStringByKey("wizard.validation.rule.need"));
		}        
    }; 	
	
}
