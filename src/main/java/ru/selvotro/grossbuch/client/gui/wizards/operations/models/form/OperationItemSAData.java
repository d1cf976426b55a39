/*
 * Bound form data for an operation on a single account. The constructor turns the model's date,
 * sum, currency, account path and category path into wizard items. Each setter stores the new
 * value, writes it to MainOperationModel and fires a property change. Account and currency are
 * linked: choosing an account may bring in its currency, and either change recomputes whether an
 * exchange rate is needed. The static helpers for the GB, account lookup and GB write-back are
 * also used by OperationTransferData.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import com.jgoodies.binding.beans.Model;

import java.util.Date;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.ComponentFactoryManager;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.CategoryItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;

/**
 * Данные операции по одному счету (расход, доход, остаток) в виде элементов мастеров. Пути счета и
 * категории модели превращаются в AccountItem и CategoryItem; каждое изменение пишется обратно в
 * MainOperationModel.
 */
public class OperationItemSAData extends Model {
	private static final long serialVersionUID = 1L;

	protected MainOperationModel model;

	private Date operationDate;
	private Float sum;
	private CurrencyItem curr;
	private AccountItem operationAccount;
	private CategoryItem category;
	private Float exchangeRate;
	private boolean exchEnabled;
	private String comment;

	public OperationItemSAData(MainOperationModel model) {
		this.model = model;
		GbItem gb = getModelGb(model);
		operationDate = new Date(model.getOperDate());
		sum = Float.valueOf(model.getSum());
		// A null currency becomes an empty item, so the getId checks below always have an object
		// to read.
		curr = model.getCurr() == null ? new CurrencyItem() : model.getCurr();
		operationAccount = findAccount(gb, model.getAccount());
		// An empty path gives an empty category without a lookup.
		category = model.getCategory().length == 0 ? new CategoryItem()
				: ComponentFactoryManager.getInstance().getCategoryItem(gb, model.getCategory());
		// нет валюты - берем валюту счета
		if (curr.getId() <= 0 && operationAccount.getCurr() != null) {
			// Written to the model as well, so form and model agree from the start.
			curr = operationAccount.getCurr();
			model.setCurr(curr);
		}
		exchangeRate = Float.valueOf(model.getExRate());
		exchEnabled = model.isExRateSet();
		comment = model.getComment();
	}

	/** ГБ модели: заданный ИД ГБ, иначе idGB; не задан - пустой */
	static GbItem getModelGb(MainOperationModel model) {
		// An explicitly set GB ID wins over the operation's own idGB.
		if (model.isGbIDSet())
			return ComponentFactoryManager.getInstance().getGbItem(model.getGbID());
		if (model.getIdGB() > 0)
			return ComponentFactoryManager.getInstance().getGbItem(model.getIdGB());
		return new GbItem();
	}

	/** счет по пути; пустой путь - пустой счет */
	static AccountItem findAccount(GbItem gb, String[] path) {
		if (path == null || path.length == 0)
			return new AccountItem();
		return ComponentFactoryManager.getInstance().getAccountItem(gb, path);
	}

	/** выбранный счет пишет в модель путь и ГБ */
	static void putAccountGb(MainOperationModel model, AccountItem acc) {
		// An empty account (ID -1), or one without a GB, leaves the model's GB untouched. Only the
		// GB UID and ID are written here; the path is set by the caller.
		if (acc.getId() > -1 && acc.getGb() != null) {
			model.setGbUID(acc.getGb().getGuid());
			model.setIdGB(acc.getGb().getId());
		}
	}

	public MainOperationModel getModel() {
		return model;
	}

	public Date getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(Date operationDate) {
		Date old = this.operationDate;
		this.operationDate = operationDate;
		// A null date is kept in the form, while the model keeps its previous date.
		if (operationDate != null)
			model.setOperDate(operationDate.getTime());
		firePropertyChange("operationDate", old, operationDate);
	}

	public Float getSum() {
		return sum;
	}

	public void setSum(Float sum) {
		Float old = this.sum;
		this.sum = sum;
		// Null is stored in the model as 0.
		model.setSum(sum == null ? 0f : sum.floatValue());
		firePropertyChange("sum", old, sum);
	}

	public CurrencyItem getCurr() {
		return curr;
	}

	public void setCurr(CurrencyItem curr) {
		CurrencyItem old = this.curr;
		this.curr = curr == null ? new CurrencyItem() : curr;
		model.setCurr(this.curr);
		firePropertyChange("curr", old, this.curr);
		// Runs after the currency event, because the rate flag depends on the new currency.
		updateExchEnabled();
	}

	public AccountItem getOperationAccount() {
		return operationAccount;
	}

	/**
	 * Новый счет; валюта операции становится валютой счета, если ее не было или сменился ГБ.
	 */
	public void setOperationAccount(AccountItem operationAccount) {
		AccountItem old = this.operationAccount;
		// Read before the account changes, so the currEnabled event carries the real old value.
		boolean oldCurrEnabled = getCurrEnabled();
		this.operationAccount = operationAccount == null ? new AccountItem() : operationAccount;
		model.setAccount(this.operationAccount.getMainPath());
		putAccountGb(model, this.operationAccount);
		firePropertyChange("operationAccount", old, this.operationAccount);
		firePropertyChange("currEnabled", oldCurrEnabled, getCurrEnabled());
		// Example: with no currency yet (ID 0) and an account that has one, the operation takes
		// the account's currency. With the same GB and a currency already chosen, the currency
		// stays and only the rate flag is recomputed. Both branches end in updateExchEnabled,
		// because setCurr calls it too.
		if (this.operationAccount.getCurr() != null
				&& (curr.getId() <= 0 || old == null || !this.operationAccount.getGb().equals(old.getGb())))
			setCurr(this.operationAccount.getCurr());
		else
			updateExchEnabled();
	}

	public CategoryItem getCategory() {
		return category;
	}

	public void setCategory(CategoryItem category) {
		CategoryItem old = this.category;
		this.category = category == null ? new CategoryItem() : category;
		model.setCategory(this.category.getMainPath());
		firePropertyChange("category", old, this.category);
	}

	public Float getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(Float exchangeRate) {
		Float old = this.exchangeRate;
		this.exchangeRate = exchangeRate;
		// Null is stored in the model as a rate of 0.
		model.setExRate(exchangeRate == null ? 0f : exchangeRate.floatValue());
		firePropertyChange("exchangeRate", old, exchangeRate);
	}

	/** курс нужен, если валюта операции не валюта счета */
	public boolean getExchEnabled() {
		return exchEnabled;
	}

	public void setExchEnabled(boolean exchEnabled) {
		boolean old = this.exchEnabled;
		this.exchEnabled = exchEnabled;
		model.setExRateSet(exchEnabled);
		firePropertyChange("exchEnabled", old, exchEnabled);
	}

	private void updateExchEnabled() {
		// Example: an account with currency ID 1 and an operation currency of 2 gives true.
		// Currency 1, no currency (ID 0) or no account (ID -1) gives false. The result goes
		// through setExchEnabled, so the model's rate flag and the event follow it.
		setExchEnabled(operationAccount.getId() > -1 && curr.getId() > 0
				&& curr.getId() != operationAccount.getCurrID());
	}

	/** валюту выбирают после счета */
	public boolean getCurrEnabled() {
		// Derived from the account, so it has no field of its own; setOperationAccount fires its
		// change event.
		return operationAccount != null && operationAccount.getId() > -1;
	}

	/**
	 * Ignored here, and in the two setters below, because the getters read the account or the
	 * model.
	 */
	public void setCurrEnabled(boolean currEnabled) {
	}

	public boolean getAccChangeable() {
		return model.isAccountChangable();
	}

	public void setAccChangeable(boolean accChangeable) {
	}

	public boolean getCatChangeable() {
		return model.isCategoryChangable();
	}

	public void setCatChangeable(boolean catChangeable) {
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		String old = this.comment;
		// A null comment is stored as an empty string in both form and model.
		this.comment = comment == null ? "" : comment;
		model.setComment(this.comment);
		firePropertyChange("comment", old, this.comment);
	}
}
