/*
 * Carries one operation for the operation list: date, amount, comment, account, category,
 * currency, exchange rates and category path ids, plus the previous account and path. Apart from
 * plain accessors it derives three display values: the amount in the account currency, and icons
 * for the account type and the category type, picked from the same keys as the tree.
 */
package ru.selvotro.grossbuch2.gui.bodys.operations;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.swing.Icon;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.database.objects.ExRateObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;

/**
 * Операция в списке операций: счет, категория, валюта, сумма и курсы на момент операции.
 */
public class OperationElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	/**
	 * A new element is dated at its creation time until setDate replaces it.
	 */
	private Timestamp date = new Timestamp(System.currentTimeMillis());

	private Float sum = 0f;

	private String comment = "";

	private AccountItem operAccount;

	private AccountItem oldAccount;

	private CategoryItem operCategory;

	private CurrencyItem operCurrency;

	private ExRateObject exchRates;

	private boolean erSet;

	/**
	 * Ids of the categories on this operation's path; OperationCategoryDecorator matches a
	 * category when its id is anywhere in this array, and a null array matches nothing.
	 */
	private int[] catPathID;

	private int[] oldCatPathID;

	public OperationElement() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public Float getSum() {
		return sum;
	}

	public void setSum(Float sum) {
		this.sum = sum;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public AccountItem getOperAccount() {
		return operAccount;
	}

	public void setOperAccount(AccountItem operAccount) {
		this.operAccount = operAccount;
	}

	public void setOldAccount(AccountItem oldAccount) {
		this.oldAccount = oldAccount;
	}

	public CategoryItem getOperCategory() {
		return operCategory;
	}

	public void setOperCategory(CategoryItem operCategory) {
		this.operCategory = operCategory;
	}

	public CurrencyItem getOperCurrency() {
		return operCurrency;
	}

	public void setOperCurrency(CurrencyItem operCurrency) {
		this.operCurrency = operCurrency;
	}

	public ExRateObject getExchRates() {
		return exchRates;
	}

	public void setExchRates(ExRateObject exchRates) {
		this.exchRates = exchRates;
	}

	public boolean isErSet() {
		return erSet;
	}

	public void setErSet(boolean erSet) {
		this.erSet = erSet;
	}

	public int[] getCatPathID() {
		return catPathID;
	}

	public void setCatPathID(int[] catPathID) {
		this.catPathID = catPathID;
	}

	public int[] getOldCatPathID() {
		return oldCatPathID;
	}

	public void setOldCatPathID(int[] oldCatPathID) {
		this.oldCatPathID = oldCatPathID;
	}

	/**
	 * Сумма в валюте счета: сумма, умноженная на курс валюты операции к валюте счета.
	 */
	public Float getSummInAccountCurrency() {
		int from = getOperCurrency().getId();
		int to = getOperAccount().getCurrID();
		// No conversion happens when the currencies match or no rates are attached; then the plain
		// amount is returned.
		if (from == to || getExchRates() == null)
			return getSum();
		// The rate is read from operation currency to account currency; for example sum 100 with
		// getEr(from, to) returning 0.5 gives 50.
		return getSum() * getExchRates().getEr(from, to);
	}

	/** Иконка по типу счета, как в дереве */
	public Icon getAccountIcon() {
		String[] keys = { "gb2.tree.account.cash", "gb2.tree.account.bank", "gb2.tree.account.cc",
				"gb2.tree.account.credit", "gb2.tree.account.deposit" };
		int t = getOperAccount().getTypeID();
		// Types 1..5 map to cash, bank, card, credit and deposit keys in order, so type 4 shows
		// the credit icon; any other type falls back to the cash icon.
		return ResourceManager.getInstance().getIcon(keys[(t >= 1 && t <= 5) ? t - 1 : 0]);
	}

	/** Иконка по типу категории, как в дереве */
	public Icon getCategoryIcon() {
		String[] keys = { "gb2.tree.category.balance", "gb2.tree.category.income", "gb2.tree.category.expences" };
		int t = getOperCategory().getType();
		// Unlike the account icon there is no fallback here: a category type outside 1..3 returns
		// null.
		if (t < 1 || t > 3)
			return null;
		// System categories take the ".sys" variant of the key, as in the category list.
		return ResourceManager.getInstance().getIcon(keys[t - 1] + (getOperCategory().isSystem() ? ".sys" : ""));
	}
}
