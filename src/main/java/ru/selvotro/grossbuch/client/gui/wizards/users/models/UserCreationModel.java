/*
 * Holds the state of the user-creation wizard as a JGoodies bindable bean: each setter stores its
 * value and fires a property change under the matching PARAM_ name, so views bound by those names,
 * such as WizardHeader's currState listener, follow it. currState steps through the STATE_ values,
 * setGbCreationtype keeps createGBLater and createGBNeed in step with the chosen book-creation
 * mode, and UserCreator reads the fields when it builds its commands.
 */
package ru.selvotro.grossbuch.client.gui.wizards.users.models;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.ArrayListModel;

import ru.selvotro.common.util.random.RandomString;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyElement;

public class UserCreationModel extends Model {

	
	/**
	 * Step values kept in currState; WizardHeader shows a subheader for STATE_USER and STATE_GB
	 * only.
	 */
	public static final int STATE_USER = 0;
	public static final int STATE_GB = 1;
	public static final int STATE_CLOSE = 2;
	
	/**
	 * These are plain true and false, and they are also stored in createGBNeed, where
	 * setGbCreationtype always puts the opposite of createGBLater.
	 */
	public static final boolean GB_CREATE_LATER = true;
	public static final boolean GB_CREATE_NOW = false;
	
	
	private String userName = "";
	private UserIcon userIcon = new UserIcon("welcome.users.user.men", "welcome.users.user.men");
	private String userPassword = "";
	private Boolean createGBNeed = GB_CREATE_LATER;
	private Boolean gbCreationtype = GB_CREATE_NOW; // false -- делаем все сразу, true -- делаем позже.
	private Boolean createGBLater = new Boolean(false);
	private String gbName = "";
	private String gbPassword = "";
	/**
	 * Generated once per model, 12 characters long, with no setter; UserCreator sends this same
	 * value in both the create and the register command.
	 */
	private String gbUID = RandomString.string(12);
	private ArrayListModel<CurrencyElement> currencyList = new ArrayListModel<CurrencyElement>();
	
	
	/**
	 * Starts at STATE_USER; a null here would make WizardHeader's switch throw on unboxing.
	 */
	private Integer currState = STATE_USER;	
	

	/**
	 * These strings must equal the bean property names behind the getter and setter pairs, or
	 * PropertyAdapter lookups by name will not find the accessors.
	 */
	public static final String PARAM_USERNAME = "userName";
	public static final String PARAM_USERPW = "userPassword";
	public static final String PARAM_USERICO = "userIcon";
	
	/**
	 * Names the createGBLater property, not createGBNeed, which has its own PARAM_CREATENEED.
	 */
	public static final String PARAM_CREATEGB = "createGBLater";
	
	public static final String PARAM_GBNAME = "gbName";
	public static final String PARAM_GBPW = "gbPassword";
	
	public static final String PARAM_STATE = "currState";
	
	public static final String PARAM_GBCREATION = "gbCreationtype";
	
	
	public static final String PARAM_CREATENEED = "createGBNeed";

	
	
	
	public Boolean getCreateGBLater() {
		return createGBLater;
	}
	public String getGbName() {
		return gbName;
	}
	public String getGbPassword() {
		return gbPassword;
	}
	public UserIcon getUserIcon() {
		return userIcon;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public Integer getCurrState() {
		return currState;
	}
	public Boolean getGbCreationtype() {
		return gbCreationtype;
	}
	
	
	
	/**
	 * Each setter reads the old value through its getter before overwriting, so the fired event
	 * carries both old and new.
	 */
	public void setCreateGBLater(Boolean createGBLater) {
		Boolean oldValue = getCreateGBLater();
		this.createGBLater = createGBLater;
		firePropertyChange(PARAM_CREATEGB, oldValue, createGBLater);
	}
	public void setGbName(String gbName) {
		String oldValue = getGbName();
		this.gbName = gbName;
		firePropertyChange(PARAM_GBNAME, oldValue, gbName);
	}
	public void setGbPassword(String gbPassword) {
		String oldValue = getGbPassword();
		this.gbPassword = gbPassword;
		firePropertyChange(PARAM_GBPW, oldValue, gbPassword);
	}
	public void setUserIcon(UserIcon userIcon) {
		UserIcon oldValue = getUserIcon();
		this.userIcon = userIcon;
		firePropertyChange(PARAM_USERICO, oldValue, userIcon);
	}
	public void setUserName(String userName) {
		String oldValue = getUserName();
		this.userName = userName;
		firePropertyChange(PARAM_USERNAME, oldValue, userName);
	}
	public void setUserPassword(String userPassword) {
		String oldValue = getUserPassword();
		this.userPassword = userPassword;
		firePropertyChange(PARAM_USERPW, oldValue, userPassword);
	}
	public void setCurrState(Integer currState) {
		Integer oldValue =  getCurrState();
		this.currState = currState;
		firePropertyChange(PARAM_STATE, oldValue, currState);
	}
	public void setGbCreationtype(Boolean gbCreationtype) {
		Boolean oldValue =  getGbCreationtype();
		this.gbCreationtype = gbCreationtype;
		firePropertyChange(PARAM_GBCREATION, oldValue, gbCreationtype);
		
		// Example: false gives createGBLater=false and createGBNeed=true, so UserCreator.process
		// takes the user-and-book path; true gives createGBLater=true and createGBNeed=false. A
		// null argument throws on unboxing after the first event has already fired.
		if(!gbCreationtype) {
			setCreateGBLater(GB_CREATE_NOW);
			setCreateGBNeed(GB_CREATE_LATER);
		}
		else {
			setCreateGBLater(GB_CREATE_LATER);
			setCreateGBNeed(GB_CREATE_NOW);
		}
	}	
	public String getGbUID() {
		return gbUID;
	}


	/**
	 * Unlike the other setters, this one replaces the list without firing a property change.
	 */
	public void setCurrencyList(ArrayListModel<CurrencyElement> currencyList) {
		this.currencyList = currencyList;
	}


	public ArrayListModel<CurrencyElement> getCurrencyList() {
		return currencyList;
	}
	public void setCreateGBNeed(Boolean createGBNeed) {
		Boolean oldValue = getCreateGBNeed();
		this.createGBNeed = createGBNeed;
		firePropertyChange(PARAM_CREATENEED, oldValue, createGBNeed);
	}


	public Boolean getCreateGBNeed() {
		return createGBNeed;
	}	
	
	
	private static final long serialVersionUID = -8587870835717896528L;


}
