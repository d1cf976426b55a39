/*
 * Wraps a JGoodies ArrayListModel of payments together with the gb item and currency that new
 * payments inherit; adds and removes go straight to the list model, which notifies list views
 * bound to it.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts.models;

import com.jgoodies.binding.list.ArrayListModel;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

/**
 * Список платежей
 * @see PaymentItem
 */
public class PaymentList {
	private final ArrayListModel<PaymentItem> paymentList;
	private GbItem gb;
	private CurrencyItem paymetnCurr;
	
	/**
	 * Keeps the caller's list model itself, so adds and removes made here show in it too.
	 */
	public PaymentList(ArrayListModel<PaymentItem> paymentList, GbItem gb, CurrencyItem cur ){
		this.paymentList = paymentList;
		this.gb = gb;
		this.paymetnCurr = cur;
				
	}
	
	/**
	 * Copies the given list, so later changes are not shared with the caller's model; gb and
	 * currency stay null and new items keep the PaymentItem defaults.
	 */
	public PaymentList(ArrayListModel<PaymentItem> paymentList) {
		this.paymentList = new ArrayListModel<PaymentItem>(paymentList);
	}

	public ListModel getPaymentList() {
		return paymentList;
	}
	
	public PaymentItem createNewPaymentItem() {
		PaymentItem result = new PaymentItem();
		if(gb!=null)result.setPaymentGb(this.gb);
		if(paymetnCurr!=null)result.setPaymentAccCurr(this.paymetnCurr);
		
		return result;
	}

	public void addPaymentItem(PaymentItem newItem) {
		this.paymentList.add(newItem);
	}

	public void removePaymentItem(PaymentItem selectedItem)	{
		this.paymentList.remove(selectedItem);
	}

	
}
