/*
 * Holds the state of the wizard that adds currencies to a gross book: the current step, the
 * selected book, the working and reference currency lists, and whether a new currency has been
 * picked. It extends the JGoodies bean model, so each setter except the reference-list one fires a
 * property change under the matching PARAM_ name. The validators in this package read the
 * new-currency flag from this model, and the processor reads the book and the working list.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.ArrayListModel;

import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

public class GBCurrencyAddModel extends Model {

	private static final long serialVersionUID = 1L;

	/**
	 * Step codes stored in currentState; a new model starts at STATE_GB.
	 */
	public static final int STATE_GB = 0;
	public static final int STATE_CURRENCY = 1;
	public static final int STATE_CLOSE = 2;
	
	private Integer currentState = STATE_GB;
	private GbItem grossBuch;
	private ArrayListModel currencyList;
	private ArrayListModel currencyListEtalon;
	private boolean newCurrencySelected = false;
	
	/**
	 * Property names sent with each change event; each one equals the bean property name of its
	 * getter and setter pair.
	 */
	public static final String PARAM_CLIST = "currencyList";
	public static final String PARAM_NCURRENCY_SELECTED = "newCurrencySelected";
	public static final String PARAM_STATE = "currentState";
	public static final String PARAM_GB = "grossBuch";
	
	
	/**
	 * @return the grossBuch
	 */
	public GbItem getGrossBuch() {
		return grossBuch;
	}
	/**
	 * @param grossBuch the grossBuch to set
	 */
	public void setGrossBuch(GbItem grossBuch) {
		final GbItem oldGrossBuch = getGrossBuch();
		this.grossBuch = grossBuch;
		firePropertyChange(PARAM_GB, oldGrossBuch, grossBuch);
	}
	/**
	 * @param currentState the currentState to set
	 */
	public void setCurrentState(Integer currentState) {
		final Integer oldCurrentState = getCurrentState();
		this.currentState = currentState;
		firePropertyChange(PARAM_STATE, oldCurrentState, currentState);
	}
	/**
	 * @return the currentState
	 */
	public Integer getCurrentState() {
		return currentState;
	}

	public void setCurrencyList(ArrayListModel currencyList) {
		final ArrayListModel oldCurrencyList = getCurrencyList();
		this.currencyList = currencyList;
		firePropertyChange(PARAM_CLIST, oldCurrencyList, currencyList);
	}
	public ArrayListModel getCurrencyList() {
		return currencyList;
	}
	/**
	 * Unlike the other setters, this one fires no change event, so listeners are not told when the
	 * reference list is replaced.
	 */
	public void setCurrencyListEtalon(ArrayListModel currencyListEtalon) {
		this.currencyListEtalon = currencyListEtalon;
	}
	public ArrayListModel getCurrencyListEtalon() {
		return currencyListEtalon;
	}
	public void setNewCurrencySelected(boolean newCurrencySelected) {
		// The old value is boxed so that both arguments passed to firePropertyChange are Boolean
		// objects.
		final Boolean oldValue = isNewCurrencySelected();
		this.newCurrencySelected = newCurrencySelected;
		firePropertyChange(PARAM_NCURRENCY_SELECTED, oldValue, Boolean.valueOf(newCurrencySelected));
	}
	public boolean isNewCurrencySelected() {
		return newCurrencySelected;
	}
	
}
