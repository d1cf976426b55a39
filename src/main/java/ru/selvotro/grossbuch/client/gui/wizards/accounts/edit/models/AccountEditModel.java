/*
 * Holds the editable name and limit of an existing account for the edit wizard. Both start from an
 * AccountElement that is kept as the source of the previous values and of read-only data. Setters
 * fire property changes, so bound fields and FormValidator see each edit. Getters such as
 * getOldName, getPath and getTypeID always read the element, so they keep returning the values
 * from before the edit.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.edit.models;

import com.jgoodies.binding.beans.Model;

import javax.swing.Icon;
import javax.swing.JFormattedTextField.AbstractFormatter;

import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;

/**
 * Изменение счета: новые имя и лимит, прежние значения и данные счета из списка счетов.
 */
public class AccountEditModel extends Model {

	private static final long serialVersionUID = 1L;

	public static final String PROPERTYNAME_NAME = "name";
	public static final String PROPERTYNAME_LIMIT = "limit";

	/** справка по виду счета, по типам 1..5 */
	private static final String[] HELPS = { "Cash2", "Bank2", "CC2", "Credit2", "Deposit2" };

	private String name;
	private Float limit;
	/**
	 * Never replaced after construction; every old or derived value is read from it on each call.
	 */
	private AccountElement acc;

	public AccountEditModel(AccountElement acc) {
		this.acc = acc;
		this.name = acc.getName();
		this.limit = acc.getLimit();
	}

	public String getName() {
		return name;
	}

	public void setName(String newValue) {
		String oldValue = getName();
		this.name = newValue;
		firePropertyChange(PROPERTYNAME_NAME, oldValue, newValue);
	}

	public Float getLimit() {
		return limit;
	}

	public void setLimit(Float newValue) {
		Float oldValue = getLimit();
		this.limit = newValue;
		firePropertyChange(PROPERTYNAME_LIMIT, oldValue, newValue);
	}

	public Float getOldLimit() {
		return acc.getLimit();
	}

	public String getOldName() {
		return acc.getName();
	}

	/** доступная сумма: баланс плюс лимит */
	public Float getLdSum() {
		// Uses the edited limit rather than the stored one: a balance of 200 with a new limit of
		// 50 gives 250.
		return acc.getBalance() + limit;
	}

	/** прежний путь счета: [имя] или [родитель, имя] */
	public String[] getPath() {
		return acc.getPath();
	}

	public String getGbUID() {
		return acc.getGbUID();
	}

	public GbItem getGb() {
		return new GbItem(acc.getGbName(), acc.getGbID(), acc.getGbUID());
	}

	public boolean isSubAccount() {
		// A parent ID of -1 marks a top-level account; any other value makes this a sub-account.
		return acc.getParentID() != -1;
	}

	/** основной счет подсчета (для проверки имени) */
	public AccountItem getParent() {
		// Only the ID is filled in, which is all the sub-account duplicate check in FormValidator
		// receives.
		AccountItem parent = new AccountItem();
		parent.setId(acc.getParentID());
		return parent;
	}

	public int getTypeID() {
		return acc.getAccType().intValue();
	}

	public String getTypeName() {
		return acc.getAccTypeName();
	}

	public Icon getTypeIcon() {
		return acc.getIcon();
	}

	public String getSubHeader() {
		return acc.getGbName() + "::" + AccountItem.createFullName(getPath());
	}

	public String getHelp() {
		int t = getTypeID();
		// Sub-accounts always get "Subacc2". Otherwise a type t in 1..5 picks HELPS[t-1], so type
		// 3 gives "CC2", and any other type falls back to the first entry.
		String help = isSubAccount() ? "Subacc2" : HELPS[(t >= 1 && t <= 5) ? t - 1 : 0];
		return Helper.getHTMLStringByPath("/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/" + help + "_help.res");
	}

	public AbstractFormatter getCurrFormatter() {
		return CurrencyTextFieldValueHelper.getCurrencyNumberFormatter(acc.getCurrency().intValue());
	}
}
