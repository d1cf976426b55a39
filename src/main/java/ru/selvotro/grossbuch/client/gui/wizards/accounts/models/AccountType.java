/*
 * Keeps the selected account type as an index into parallel lists of localized names and HTML help
 * texts, exposed as bean properties. Selecting an index through setAccIndex copies the matching
 * name and help into the accType and accHelp properties, firing an event for each, so bound labels
 * and help panes follow the selection.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.models;

import com.jgoodies.binding.beans.Model;

import java.util.Vector;

import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public class AccountType extends Model{
	
	private static final long serialVersionUID = 1L;
	public static final String PROPERTYNAME_ACCOUNTTYPE = "accType";
	public static final String PROPERTYNAME_ACCOUNTTYPEHELP = "accHelp";
	public static final String PROPERTYNAME_ACCOUNTTYPEINDEX = "accIndex";
	
	/**
	 * These values double as list positions, so they must stay contiguous from 0.
	 */
	public static final int TYPE_CASH = 0;
	public static final int TYPE_DEBET = 1;
	public static final int TYPE_CC = 2;
	public static final int TYPE_CREDIT = 3;
	public static final int TYPE_DEPOSIT = 4;
	public static final int TYPE_SUBACC = 5;
	
	// Названия и справка по типам счетов, индекс в списках соответствует TYPE_*

	private String accType;
	private String accHelp;
	private Integer accIndex;
	
	private Vector<String> nameHolder = new Vector<String>();
	private Vector<String> helpHolder = new Vector<String>();

	public AccountType() {
		
		// Items must be added in ascending id order: Vector.add(index, element) inserts at that
		// position and throws if the index exceeds the current size.
		setItem(TYPE_CASH, "account.type.cash", "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Cash_help.res");
		setItem(TYPE_DEBET, "account.type.debet", "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Bank_help.res");
		setItem(TYPE_CC,"account.type.cc", "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/CC_help.res");
		setItem(TYPE_CREDIT,"account.type.credit", "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Credit_help.res");
		setItem(TYPE_DEPOSIT,"account.type.deposit", "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Deposit_help.res");
		setItem(TYPE_SUBACC,"account.type.subaccount", "/ru/selvotro/grossbuch/client/gui/wizards/accounts/res/Subacc_help.res");
		
		// Starts on cash, which fills accType and accHelp before any listener can attach.
		setAccIndex(new Integer(TYPE_CASH));
	}

	private void setItem(int typeid, String name, String rHelp ){
		nameHolder.add(typeid,Helper.getAccountTextStringByKey(name));
		helpHolder.add(typeid,Helper.getHTMLStringByPath(rHelp));
	}
	
	public String getAccHelp() {
		return accHelp;
	}

	public void setAccHelp(String newValue) {
		String oldValue = getAccHelp();
		this.accHelp = newValue;
		firePropertyChange(PROPERTYNAME_ACCOUNTTYPEHELP, oldValue, newValue);
		
	}
	
	
	public String getAccType() {
		return accType;
	}

	public void setAccType(String newValue) {
		String oldValue = getAccType();
		this.accType = newValue;
		firePropertyChange(PROPERTYNAME_ACCOUNTTYPE, oldValue, newValue);
		
	}
	
	public Integer getAccIndex(){
		return accIndex;
	}

	/**
	 * Looks up a name without changing the selection; an id outside 0 to 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getAccType(Integer id){
		return (String) nameHolder.get(id);
	}
	
	public void setAccIndex(Integer newValue){
		Integer oldValue = getAccIndex();
		this.accIndex = newValue;
		// Name and help are updated before the index event, so a listener on the index already
		// sees matching texts; a null index fails when unboxed for Vector.get.
		setAccType(nameHolder.get(newValue));
		setAccHelp(helpHolder.get(newValue));
		firePropertyChange(PROPERTYNAME_ACCOUNTTYPEINDEX, oldValue, newValue);
	}
	
}
