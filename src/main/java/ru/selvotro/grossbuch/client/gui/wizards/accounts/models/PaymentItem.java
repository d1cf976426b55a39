/*
 * Describes one scheduled payment (date, sum, balance, target account, reminder value, gb item and
 * account currency) as a JGoodies bean. Each setter fires a property change named by its
 * PROPERTYNAME_* constant, so views bound to the same instance see every edit made through the
 * setters.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.models;

import com.jgoodies.binding.beans.Model;

import java.util.Date;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/**
 * Элементарный платеж: дата, сумма, остаток, счет и напоминание
 */
public class PaymentItem extends Model {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Fields hold boxed values and the setters accept null; nothing here checks them.
	 */
	private Date paymentDate;
	private Double paymentSum;
	private Double paymentBalance;
	private AccountItem payment2Account;
	/**
	 * Plain integer with no range check; the no-arg constructor starts it at 3.
	 */
	private Integer paymentReminder;
	
	/**
	 * These two are copied from the owning list's gb and currency when
	 * PaymentList.createNewPaymentItem builds the item; otherwise they keep the empty objects made
	 * by the constructor.
	 */
	private GbItem paymentGb;
	private CurrencyItem paymentAccCurr;
	
	public static final String PROPERTYNAME_PAYMENTDATE = "paymentDate";
	public static final String PROPERTYNAME_PAYMENTSUM = "paymentSum";
	public static final String PROPERTYNAME_PAYMENTBALANCE = "paymentBalance";
	public static final String PROPERTYNAME_PAYMENTACCOUNT = "payment2Account";
	public static final String PROPERTYNAME_PAYMENTREMINDER = "paymentReminder";
	public static final String PROPERTYNAME_PAYMENTGB = "paymentGb";
	public static final String PROPERTYNAME_PAYMENTCURR = "paymentAccCurr";
	
	/**
	 * Assigns fields directly rather than through the setters, so construction fires no events;
	 * the date is the moment of construction and both amounts start at 0.
	 */
	public PaymentItem() {
		this.paymentDate = new Date();
		this.paymentSum = new Double(0);
		this.paymentBalance = new Double(0);
		this.payment2Account = new AccountItem();
		this.paymentReminder = new Integer(3);
		this.paymentGb = new GbItem();
		this.paymentAccCurr = new CurrencyItem();
	}

	public Date getPaymentDate() {
		return paymentDate;
	}

	public Double getPaymentSum() {
		return paymentSum;
	}

	public Double getPaymentBalance() {
		return paymentBalance;
	}

	public AccountItem getPayment2Account() {
		return payment2Account;
	}

	public Integer getPaymentReminder() {
		return paymentReminder;
	}
	
	public GbItem getPaymentGb() {
		return paymentGb;
	}

	public CurrencyItem getPaymentAccCurr() {
		return paymentAccCurr;
	}
	
	public void setPaymentDate(Date newValue) {
		Date oldValue = getPaymentDate();
		this.paymentDate = newValue;
		// Date is mutable: changing the held Date in place fires nothing, and passing that same
		// instance back here fires nothing either, because old and new are then equal; only a
		// different value notifies listeners.
		firePropertyChange(PROPERTYNAME_PAYMENTDATE, oldValue, newValue);
	}

	public void setPaymentSum(Double newValue) {
		Double oldValue = getPaymentSum();
		this.paymentSum = newValue;
		firePropertyChange(PROPERTYNAME_PAYMENTSUM, oldValue, newValue);
	}
	
	public void setPaymentBalance(Double newValue) {
		Double oldValue = getPaymentBalance();
		this.paymentBalance = newValue;
		firePropertyChange(PROPERTYNAME_PAYMENTBALANCE, oldValue, newValue);
	}
	
	public void setPayment2Account(AccountItem newValue) {
		AccountItem oldValue = getPayment2Account();
		this.payment2Account = newValue;
		firePropertyChange(PROPERTYNAME_PAYMENTACCOUNT, oldValue, newValue);
	}
	
	public void setPaymentReminder(Integer newValue) {
		Integer oldValue = getPaymentReminder();
		this.paymentReminder = newValue;
		firePropertyChange(PROPERTYNAME_PAYMENTREMINDER, oldValue, newValue);
	}
	
	public void setPaymentGb(GbItem newValue) {
		GbItem oldValue = getPaymentGb();
		this.paymentGb = newValue;
		firePropertyChange(PROPERTYNAME_PAYMENTGB, oldValue, newValue);
	}

	public void setPaymentAccCurr(CurrencyItem newValue) {
		CurrencyItem oldValue = getPaymentAccCurr();
		this.paymentAccCurr = newValue;
		firePropertyChange(PROPERTYNAME_PAYMENTCURR, oldValue, newValue);
	}
	
}
