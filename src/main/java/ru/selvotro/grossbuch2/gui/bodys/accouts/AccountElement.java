/*
 * A bindable bean for one account row in the account list. The name, balance, self-balance and
 * currency setters fire property changes through the JGoodies Model base. The other setters change
 * their fields without notice. The icon is derived from the account type and cached until the type
 * changes. getPath uses the parent link, and equals and hashCode use only the ID.
 */
package ru.selvotro.grossbuch2.gui.bodys.accouts;

import com.jgoodies.binding.beans.Model;

import javax.swing.Icon;

import ru.selvotro.grossbuch.client.gui.ResourceManager;

/**
 * Счет в списке счетов: данные счета, его субсчета и балансы. Балансы в валюте счета:
 * balance - вместе с субсчетами, selfBalance - только свой.
 */
public class AccountElement extends Model {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at -1 until setId is called; equals and hashCode need it to be non-null.
	 */
	private Integer id = -1;

	private String name = "";

	/** 1 наличные, 2 банк, 3 карта, 4 кредит, 5 вклад */
	private Integer accType = 1;

	private String accTypeName = "";

	private Float balance = 0f;

	private Float selfBalance = 0f;

	private Float limit = 0f;

	private Integer currency = 0;

	private String currencyName = "";

	private int gbID;

	private String gbName = "";

	private String gbUID = "";

	/** -1 - счет верхнего уровня */
	private int parentID = -1;

	private String parentName = "";

	private String[] subAccounts = new String[0];

	private int[] subAccountsIDs = new int[0];

	/**
	 * This is only a cache; being transient, it is not serialized, and getIcon rebuilds it on
	 * demand.
	 */
	private transient Icon icon = null;

	public AccountElement() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		String old = this.name;
		this.name = name;
		firePropertyChange("name", old, name);
	}

	public Integer getAccType() {
		return accType;
	}

	public void setAccType(Integer accType) {
		this.accType = accType;
		// Clearing the cache makes the next getIcon pick the icon for the new type.
		icon = null;
	}

	public String getAccTypeName() {
		return accTypeName;
	}

	/** То же, что getAccTypeName */
	public String getTypeName() {
		return accTypeName;
	}

	public void setAccTypeName(String accTypeName) {
		this.accTypeName = accTypeName;
	}

	/** Иконка по типу счета, та же, что в дереве */
	public Icon getIcon() {
		if (icon == null) {
			String[] keys = { "gb2.tree.account.cash", "gb2.tree.account.bank", "gb2.tree.account.cc",
					"gb2.tree.account.credit", "gb2.tree.account.deposit" };
			int t = getAccType().intValue();
			// Types outside 1..5 fall back to the first key; for example, type 4 picks index 3 and
			// type 9 picks index 0.
			icon = ResourceManager.getInstance().getIcon(keys[(t >= 1 && t <= 5) ? t - 1 : 0]);
		}
		return icon;
	}

	public Float getBalance() {
		return balance;
	}

	public void setBalance(Float balance) {
		Float old = this.balance;
		this.balance = balance;
		firePropertyChange("balance", old, balance);
	}

	public Float getSelfBalance() {
		return selfBalance;
	}

	public void setSelfBalance(Float selfBalance) {
		Float old = this.selfBalance;
		this.selfBalance = selfBalance;
		firePropertyChange("selfBalance", old, selfBalance);
	}

	public Float getLimit() {
		return limit;
	}

	public void setLimit(Float limit) {
		this.limit = limit;
	}

	/** Доступно: баланс плюс лимит */
	public Float getRest() {
		// Both values are unboxed, so neither may be null. For example, a balance of -200 with a
		// limit of 500 gives 300.
		return getBalance() + getLimit();
	}

	public Integer getCurrency() {
		return currency;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	/** Валюта меняется вместе с именем; событие "currency" - после обоих */
	public void setCurrency(Integer currency, String currencyName) {
		Integer old = this.currency;
		this.currency = currency;
		this.currencyName = currencyName;
		// Listeners receive only the currency IDs as old and new values; the name has already been
		// replaced by the time they run.
		firePropertyChange("currency", old, currency);
	}

	public int getGbID() {
		return gbID;
	}

	public String getGbName() {
		return gbName;
	}

	public String getGbUID() {
		return gbUID;
	}

	public void setGb(int gbID, String gbName, String gbUID) {
		this.gbID = gbID;
		this.gbName = gbName;
		this.gbUID = gbUID;
	}

	public int getParentID() {
		return parentID;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParent(int parentID, String parentName) {
		this.parentID = parentID;
		this.parentName = parentName;
	}

	/** Путь: [имя] или [родитель, имя] */
	public String[] getPath() {
		// Only one parent level is shown, because the element stores just its direct parent's
		// name.
		if (getParentID() == -1)
			return new String[] { getName() };
		return new String[] { getParentName(), getName() };
	}

	public String[] getSubAccounts() {
		return subAccounts;
	}

	public int[] getSubAccountsIDs() {
		return subAccountsIDs;
	}

	public void setSubAccounts(String[] subAccounts, int[] subAccountsIDs) {
		this.subAccounts = subAccounts;
		this.subAccountsIDs = subAccountsIDs;
	}

	/** Равны счета с одним идентификатором */
	@Override
	public boolean equals(Object o) {
		// Other fields are ignored, so a reloaded copy of the same account is equal to the old
		// one.
		return (o instanceof AccountElement) && getId().equals(((AccountElement) o).getId());
	}

	@Override
	public int hashCode() {
		// This matches equals, so the ID must not change while the element is in a hashed
		// collection.
		return getId().hashCode();
	}
}
