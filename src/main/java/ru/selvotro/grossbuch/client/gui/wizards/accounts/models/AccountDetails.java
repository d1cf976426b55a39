/*
 * Holds the name, gb item, currency, balance, limit, linked account, first-payment time, unique id
 * and per-type programme objects of an account being set up, as a JGoodies bean. Each setter fires
 * a property change under its PROPERTYNAME_* key, so fields bound to this bean follow every edit.
 * Setting the credit or deposit programme also recomputes the default-programme flag, so whichever
 * of those two setters runs last decides it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.models;

import com.jgoodies.binding.beans.Model;

import java.util.Calendar;

import ru.selvotro.grossbuch.advert.account.bank.BankSimpleObject;
import ru.selvotro.grossbuch.advert.account.credit.CreditSimpleObject;
import ru.selvotro.grossbuch.advert.account.creditcard.CreditCardSimpleObject;
import ru.selvotro.grossbuch.advert.account.deposit.DepositSimpleObject;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.AccountItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/*
 * Имя счета и общие параметры (включая остаток и лимит)
 */
public class AccountDetails extends Model {

	private static final long serialVersionUID = 1L;
	
	private String accName;
	private GbItem gb;
	private CurrencyItem cur;
	private Double accBalance;
	private Double accLimit;
	private AccountItem acc2Acc;
	private CreditSimpleObject credSimpleObject;
	private CreditCardSimpleObject credcSimpleObject;
	private DepositSimpleObject deposSimpleObject;
	private BankSimpleObject bnkSimpleObject;
	/**
	 * Epoch milliseconds; the no-arg constructor seeds it with the current time.
	 */
	private long accFirstPay;
	/**
	 * Holds the negation of isGeneric() of the credit or deposit programme set most recently; the
	 * credit-card and bank setters never touch it.
	 */
	private boolean accDefaultProgramm;
	private String accUniqueId;

	/**
	 * The constant values match the bean property names of the accessors below, and events are
	 * fired under them, so a binding keyed on one of these names sees the matching setter's
	 * changes.
	 */
	public static final String PROPERTYNAME_PROGRAMM_CREDIT = "credSimpleObject";
	public static final String PROPERTYNAME_PROGRAMM_CREDITCARD = "credcSimpleObject";
	public static final String PROPERTYNAME_PROGRAMM_DEPOSIT = "deposSimpleObject";
	public static final String PROPERTYNAME_PROGRAMM_BANK = "bnkSimpleObject";
	public static final String PROPERTYNAME_ACCNAME = "accName";
	public static final String PROPERTYNAME_ACCGB = "gb";
	public static final String PROPERTYNAME_ACCCUR = "cur";
	public static final String PROPERTYNAME_ACCBALANCE = "accBalance";
	public static final String PROPERTYNAME_ACCLIMIT = "accLimit";
	public static final String PROPERTYNAME_ACCACC = "acc2Acc";
	public static final String PROPERTYNAME_ACCFIRSTPAY = "accFirstPay";
	public static final String PROPERTYNAME_ACCDEFPROG = "accDefaultProgramm";
	public static final String PROPERTYNAME_ACCUID = "accUniqueId";
	
	/**
	 * Goes through the setters so every field starts non-null. Order matters: the true set for the
	 * default-programme flag is overwritten first by setCredSimpleObject and then by
	 * setDeposSimpleObject, so the flag ends as the negation of the new deposit object's
	 * isGeneric().
	 */
	public AccountDetails(){
		this.setAccName("");
		this.setAccBalance(new Double(0));
		this.setAccLimit(new Double(0));
		this.setAcc2Acc(new AccountItem());
		this.setGb(new GbItem());
		this.setCur(new CurrencyItem());
		this.setAccDefaultProgramm(true);
		this.setAccFirstPay(Calendar.getInstance().getTimeInMillis());
		this.setAccUniqueId("0");
		this.setCredSimpleObject(new CreditSimpleObject());
		this.setCredcSimpleObject(new CreditCardSimpleObject());
		this.setDeposSimpleObject(new DepositSimpleObject());
		this.setBnkSimpleObject(new BankSimpleObject());
	}

	/**
	 * Assigns fields directly, so no change events fire; limit, linked account, programme objects
	 * and unique id stay null, the first-pay time stays 0 and the flag stays false.
	 */
	public AccountDetails(String accName, GbItem gbItem, CurrencyItem currencyItem, Double balance){
		this.accName = accName;
		this.gb = gbItem;
		this.cur = currencyItem;
		this.accBalance = balance;
	}
	
	public Double getAccBalance() {
		return accBalance;
	}
	public GbItem getGb() {
		return gb;
	}
	public CurrencyItem getCur() {
		return cur;
	}
	public String getAccName() {
		return accName;
	}
	
	public Double getAccLimit() {
		return accLimit;
	}
	
	public AccountItem getAcc2Acc(){
		return acc2Acc;
	}
	
	public void setAccName(String newValue){
		String oldValue = getAccName();
		this.accName = newValue;
		// The old value is read before the field changes so the event carries both; java.beans
		// change support skips the event when old and new are equal and non-null.
		firePropertyChange(PROPERTYNAME_ACCNAME, oldValue, newValue);
	}
	
	public void setGb(GbItem newValue) {
		GbItem oldValue = getGb();
		this.gb = newValue;
		firePropertyChange(PROPERTYNAME_ACCGB, oldValue, newValue);
	}
	
	public void setCur(CurrencyItem newValue) {
		CurrencyItem oldValue = getCur();
		this.cur = newValue;
		firePropertyChange(PROPERTYNAME_ACCCUR, oldValue, newValue);
	}
	
	public void setAccBalance(Double newValue) {
		Double oldValue = getAccBalance();
		this.accBalance = newValue;
		firePropertyChange(PROPERTYNAME_ACCBALANCE, oldValue, newValue);
	}
	
	public void setAccLimit(Double newValue) {
		Double oldValue = getAccLimit();
		this.accLimit = newValue;
		firePropertyChange(PROPERTYNAME_ACCLIMIT, oldValue, newValue);
	}
	
	public void setAcc2Acc(AccountItem newValue){
		AccountItem oldValue = getAcc2Acc();
		this.acc2Acc = newValue;
		firePropertyChange(PROPERTYNAME_ACCACC, oldValue, newValue);
	}
	
	public CreditSimpleObject getCredSimpleObject() {
		return credSimpleObject;
	}

	public void setCredSimpleObject(CreditSimpleObject newValue) {
		CreditSimpleObject oldValue = getCredSimpleObject();
		this.credSimpleObject = newValue;
		firePropertyChange(PROPERTYNAME_PROGRAMM_CREDIT, oldValue, newValue);
		// Derived after the programme event: a generic credit programme sets the flag false, a
		// specific one true. newValue must not be null, since isGeneric() is called on it.
		setAccDefaultProgramm(!credSimpleObject.isGeneric());
	}

	public CreditCardSimpleObject getCredcSimpleObject() {
		return credcSimpleObject;
	}

	public void setCredcSimpleObject(CreditCardSimpleObject newValue) {
		CreditCardSimpleObject oldValue = getCredcSimpleObject();
		this.credcSimpleObject = newValue;
		// Unlike the credit and deposit setters, this one leaves the default-programme flag
		// unchanged.
		firePropertyChange(PROPERTYNAME_PROGRAMM_CREDITCARD, oldValue, newValue);
	}

	public DepositSimpleObject getDeposSimpleObject() {
		return deposSimpleObject;
	}

	public void setDeposSimpleObject(DepositSimpleObject newValue) {
		DepositSimpleObject oldValue = getDeposSimpleObject();
		this.deposSimpleObject = newValue;
		firePropertyChange(PROPERTYNAME_PROGRAMM_DEPOSIT, oldValue, newValue);
		// Same rule as the credit setter; because the constructor calls this one after it, the
		// deposit object decides the initial flag.
		setAccDefaultProgramm(!deposSimpleObject.isGeneric());
	}

	public BankSimpleObject getBnkSimpleObject() {
		return bnkSimpleObject;
	}

	public void setBnkSimpleObject(BankSimpleObject newValue) {
		BankSimpleObject oldValue = getBnkSimpleObject();
		this.bnkSimpleObject = newValue;
		firePropertyChange(PROPERTYNAME_PROGRAMM_BANK, oldValue, newValue);
	}
	
	public void setAccFirstPay(long newValue) {
		Long oldValue = getAccFirstPay();
		this.accFirstPay = newValue;
		// The primitive is boxed for the event; the old value was autoboxed from the getter before
		// the assignment.
		firePropertyChange(PROPERTYNAME_ACCFIRSTPAY, oldValue, Long.valueOf(newValue));
	}

	public long getAccFirstPay() {
		return accFirstPay;
	}

	public void setAccDefaultProgramm(boolean accDefaultProgramm) {
		Boolean oldValue = isAccDefaultProgramm();
		this.accDefaultProgramm = accDefaultProgramm;
		firePropertyChange(PROPERTYNAME_ACCDEFPROG, oldValue, Boolean.valueOf(accDefaultProgramm));
	}

	public boolean isAccDefaultProgramm() {
		return accDefaultProgramm;
	}
	
	public void setAccUniqueId(String newValue) {
		String oldValue = getAccUniqueId();
		this.accUniqueId = newValue;
		firePropertyChange(PROPERTYNAME_ACCUID, oldValue, newValue);
	}

	public String getAccUniqueId() {
		return accUniqueId;
	}
	
	

}
