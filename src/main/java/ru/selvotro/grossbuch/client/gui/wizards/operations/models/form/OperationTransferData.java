/*
 * Bound form data for a transfer between two accounts. The constructor reads everything from
 * MainOperationModel once. Each setter stores the new value, writes it to the model and fires a
 * change, so later changes made straight on the model are not seen by the form. The two sums and
 * the rate are tied together: a new "from" sum or rate recomputes the "to" sum, and a new "to" sum
 * recomputes the rate. Balance goes through signedBalance, which subclasses may override.
 */
package ru.selvotro.grossbuch.client.gui.wizards.operations.models.form;

import com.jgoodies.binding.beans.Model;

import java.util.Date;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;
import ru.selvotro.grossbuch.client.gui.wizards.operations.models.MainOperationModel;

/**
 * Данные операции между двумя счетами (снятие, обмен, перевод, кредит, вклад). Счет "с" - account
 * модели (валюта curr, сумма sum), счет "на" - account2 (curr2, sum2); каждое изменение пишется
 * обратно в MainOperationModel. При разных валютах счетов сумма "на" = сумма "с" * курс.
 */
public class OperationTransferData extends Model {
	private static final long serialVersionUID = 1L;

	protected MainOperationModel model;

	private Date operationDate;
	private AccountItem accountFrom;
	private AccountItem accountTo;
	private Float sumFrom;
	private Float sumTo;
	private Float balance;
	private Float exchRate;
	private boolean exchRateSet;
	private String comment;

	public OperationTransferData(MainOperationModel model) {
		this.model = model;
		GbItem gb = OperationItemSAData.getModelGb(model);
		operationDate = new Date(model.getOperDate());
		accountFrom = OperationItemSAData.findAccount(gb, model.getAccount());
		accountTo = OperationItemSAData.findAccount(gb, model.getAccount2());
		sumFrom = Float.valueOf(model.getSum());
		sumTo = Float.valueOf(model.getSum2());
		balance = Float.valueOf(signedBalance(model.getBalance()));
		exchRate = Float.valueOf(model.getExRate());
		exchRateSet = model.isExRateSet();
		comment = model.getComment();
	}

	public MainOperationModel getModel() {
		return model;
	}

	/** режим мастера (operType): 1 - новый план, 3 - изменение плана */
	public int getTemplateType() {
		return model.getOperType();
	}

	public Date getOperationDate() {
		return operationDate;
	}

	public void setOperationDate(Date operationDate) {
		Date old = this.operationDate;
		this.operationDate = operationDate;
		if (operationDate != null)
			model.setOperDate(operationDate.getTime());
		firePropertyChange("operationDate", old, operationDate);
	}

	public AccountItem getAccountFrom() {
		return accountFrom;
	}

	public void setAccountFrom(AccountItem accountFrom) {
		AccountItem old = this.accountFrom;
		// Read before the change, so the exchRateEnabled event carries the real old value.
		boolean oldEnabled = getExchRateEnabled();
		this.accountFrom = accountFrom == null ? new AccountItem() : accountFrom;
		model.setAccount(this.accountFrom.getMainPath());
		// The "from" account also sets the operation currency and the GB. An account without a
		// currency puts an empty currency in the model.
		model.setCurr(this.accountFrom.getCurr() == null ? new CurrencyItem() : this.accountFrom.getCurr());
		OperationItemSAData.putAccountGb(model, this.accountFrom);
		firePropertyChange("accountFrom", old, this.accountFrom);
		firePropertyChange("exchRateEnabled", oldEnabled, getExchRateEnabled());
	}

	public AccountItem getAccountTo() {
		return accountTo;
	}

	public void setAccountTo(AccountItem accountTo) {
		AccountItem old = this.accountTo;
		boolean oldEnabled = getExchRateEnabled();
		this.accountTo = accountTo == null ? new AccountItem() : accountTo;
		model.setAccount2(this.accountTo.getMainPath());
		// The "to" account sets only the second currency; the GB follows the "from" account alone.
		model.setCurr2(this.accountTo.getCurr() == null ? new CurrencyItem() : this.accountTo.getCurr());
		firePropertyChange("accountTo", old, this.accountTo);
		firePropertyChange("exchRateEnabled", oldEnabled, getExchRateEnabled());
	}

	public Float getSumFrom() {
		return sumFrom;
	}

	/** сумма "с"; сумма "на" следует за ней (по курсу, если валюты разные) */
	public void setSumFrom(Float sumFrom) {
		Float old = this.sumFrom;
		this.sumFrom = sumFrom == null ? Float.valueOf(0f) : sumFrom;
		model.setSum(this.sumFrom.floatValue());
		firePropertyChange("sumFrom", old, this.sumFrom);
		// Example: 100 at rate 0.5 with different currencies gives 50. With equal currencies or a
		// missing account, the rate is skipped and the "to" sum is 100.
		float to = this.sumFrom.floatValue();
		if (getExchRateEnabled())
			to *= exchRate.floatValue();
		putSumTo(Float.valueOf(to));
	}

	public Float getSumTo() {
		return sumTo;
	}

	/** сумма "на"; при разных валютах из двух сумм получается курс */
	public void setSumTo(Float sumTo) {
		putSumTo(sumTo == null ? Float.valueOf(0f) : sumTo);
		// Example: "from" 100 and "to" 50 give a rate of 0.5. A zero "from" sum keeps the old
		// rate, which avoids dividing by zero. The rate is stored through putExchRate, so
		// exchRateSet is not turned on.
		if (getExchRateEnabled() && sumFrom.floatValue() > 0)
			putExchRate(Float.valueOf(this.sumTo.floatValue() / sumFrom.floatValue()));
	}

	/**
	 * Stores the "to" sum without touching the rate, so setSumFrom and setExchRate can update it
	 * without the rate being recomputed from it.
	 */
	private void putSumTo(Float sumTo) {
		Float old = this.sumTo;
		this.sumTo = sumTo;
		model.setSum2(sumTo.floatValue());
		firePropertyChange("sumTo", old, sumTo);
	}

	public Float getBalance() {
		return balance;
	}

	public void setBalance(Float balance) {
		Float old = this.balance;
		this.balance = balance == null ? Float.valueOf(0f) : balance;
		model.setBalance(signedBalance(this.balance.floatValue()));
		firePropertyChange("balance", old, this.balance);
	}

	/** остаток формы в модели и обратно; здесь тот же */
	protected float signedBalance(float balance) {
		return balance;
	}

	public Float getExchRate() {
		return exchRate;
	}

	/** курс, заданный явно; пересчитывает сумму "на" */
	public void setExchRate(Float exchRate) {
		// Any rate given here, even null stored as 0, marks the rate as set.
		putExchRate(exchRate == null ? Float.valueOf(0f) : exchRate);
		boolean old = exchRateSet;
		exchRateSet = true;
		firePropertyChange("exchRateSet", old, true);
		// Example: "from" 200 at rate 1.5 gives "to" 300. With equal currencies the "to" sum is
		// left as it is.
		if (getExchRateEnabled())
			putSumTo(Float.valueOf(sumFrom.floatValue() * this.exchRate.floatValue()));
	}

	/**
	 * Stores the rate without marking it set and without recomputing the sums; setSumTo relies on
	 * this.
	 */
	private void putExchRate(Float exchRate) {
		Float old = this.exchRate;
		this.exchRate = exchRate;
		model.setExRate(exchRate.floatValue());
		firePropertyChange("exchRate", old, exchRate);
	}

	public boolean getExchRateSet() {
		return exchRateSet;
	}

	/** курс вводят, когда выбраны оба счета и валюты у них разные */
	public boolean getExchRateEnabled() {
		// Example: accounts with IDs 3 and 4 and currency IDs 1 and 2 give true. An unchosen
		// account (ID -1) or equal currency IDs give false.
		return accountFrom != null && accountTo != null && accountFrom.getId() > -1 && accountTo.getId() > -1
				&& accountFrom.getCurrID() != accountTo.getCurrID();
	}

	/**
	 * Ignored; the value is always derived from the two accounts.
	 */
	public void setExchRateEnabled(boolean exchRateEnabled) {
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		String old = this.comment;
		this.comment = comment == null ? "" : comment;
		model.setComment(this.comment);
		firePropertyChange("comment", old, this.comment);
	}
}
