/*
 * Wraps an existing AccountElement, forwards its getters to it and adds a residual flag. When the
 * flag is set, getName appends a fixed marker suffix. getPath is built from getName, so it carries
 * the suffix too, and the residual entry is named apart from the plain account. equals starts from
 * the superclass result, then keeps a residual wrapper unequal to plain elements and to wrappers
 * with the other flag value. The wrapped element is fixed at construction, while setIsResidual can
 * change the flag later.
 */
package ru.selvotro.grossbuch2.reports.forms.output.data;

import javax.swing.Icon;

import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;

public class AccountElementWrapper extends AccountElement {
	private static final long serialVersionUID = 1L;

	private final AccountElement accountEl;
	
	private boolean isResidual = false;
	
	public AccountElementWrapper(AccountElement element) {
		this(element, false);
	}
	
	public AccountElementWrapper(AccountElement element, boolean _isResidual) {
		accountEl = element;
		
		isResidual = _isResidual;
	}

	public boolean isResidual() {
		return isResidual;
	}
	
	@Override
	public Integer getAccType() {
		return accountEl.getAccType();
	}

	@Override
	public String getAccTypeName() {
		return accountEl.getAccTypeName();
	}

	@Override
	public Float getBalance() {
		return accountEl.getBalance();
	}

	@Override
	public Integer getCurrency() {
		return accountEl.getCurrency();
	}

	@Override
	public String getCurrencyName() {
		return accountEl.getCurrencyName();
	}

	@Override
	public int getGbID() {
		return accountEl.getGbID();
	}

	@Override
	public String getGbName() {
		return accountEl.getGbName();
	}

	@Override
	public String getGbUID() {
		return accountEl.getGbUID();
	}

	@Override
	public Icon getIcon() {
		return accountEl.getIcon();
	}

	@Override
	public Integer getId() {
		return accountEl.getId();
	}

	@Override
	public Float getLimit() {
		return accountEl.getLimit();
	}

	@Override
	public String getName() {
		// The same literal suffix is appended by the other residual classes in this package, so
		// changing it in one place makes their names disagree.
		String name = accountEl.getName();
		
		if (isResidual()) {
			name = name + " RESIDUALS_SYSTEM_CONSTANT_DO_NOT_CHANGE_12345678901234567890";
		}
		
		return name;
	}

	@Override
	public int getParentID() {
		return accountEl.getParentID();
	}

	@Override
	public String getParentName() {
		return accountEl.getParentName();
	}

	@Override
	public String[] getPath() {
		String[] result = null;
		
		// -1 означает, что у счета нет родителя
		if (getParentID() == -1) {	
			// Parent id -1 gives a one-segment path; otherwise, e.g. parent Cash and residual
			// account Wallet give {Cash, Wallet plus the marker}.
			result = new String[] { getName() };
		} else {
			result = new String[] { getParentName(), getName() };
		}

		return result;
	}

	@Override
	public Float getRest() {
		return accountEl.getRest();
	}

	@Override
	public String[] getSubAccounts() {
		return accountEl.getSubAccounts();
	}

	@Override
	public int[] getSubAccountsIDs() {
		return accountEl.getSubAccountsIDs();
	}

	@Override
	public String getTypeName() {
		return accountEl.getTypeName();
	}

	public void setIsResidual(boolean isResidual) {
		this.isResidual = isResidual;
	}

	public AccountElement getAccountEl() {
		return accountEl;
	}
	
	/**
	 * Проверка на равенство
	 * */
	@Override
	public boolean equals(Object o) {
		boolean equals = super.equals(o);
		
		if (o instanceof AccountElementWrapper) {
			AccountElementWrapper ael = (AccountElementWrapper) o;
			
			if (equals) {
				if ((ael.isResidual() && !isResidual()) || (!ael.isResidual() && isResidual())) {
					equals = false;
				}
			}
		} else if (o instanceof AccountElement) {
			// A residual wrapper never equals a plain AccountElement; a non-residual one keeps the
			// superclass verdict.
			if (isResidual()) {
				equals = false;
			}
		}
		
		return equals;
	}
}
