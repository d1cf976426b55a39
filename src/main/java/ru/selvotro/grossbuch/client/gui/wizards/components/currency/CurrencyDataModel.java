/*
 * Keeps the rows of a currency check-box table as an observable list of CurrencyElement objects
 * built from the CurrencyConfig singleton's currency list. Every load first empties the list, then
 * appends one element per configured currency in that list's order. loadAllData ticks only the
 * base exchange currency, while loadDataForGb ticks the currencies CurrencyConfig returns for the
 * given id and locks them. Views read the list through getCurrencyList.
 */
package ru.selvotro.grossbuch.client.gui.wizards.components.currency;

import com.jgoodies.binding.list.ArrayListModel;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;

public class CurrencyDataModel
{
	private final ArrayListModel<CurrencyElement> currencyList = new ArrayListModel<CurrencyElement>();

	public CurrencyDataModel()
	{
		loadAllData();
	}

	public CurrencyDataModel(int gbOid)
	{
		loadDataForGb(gbOid);
	}

	@SuppressWarnings("unchecked")
	public ListModel getCurrencyList()
	{
		return currencyList;
	}

	public void cleanData()
	{
		currencyList.clear();
		for (int i = currencyList.getSize() - 1; i > -1; i--)
		{
			currencyList.remove(i);
		}
	}

	public void fillData()
	{
		cleanData();

		loadAllData();
	}

	private void loadAllData()
	{
		cleanData();

		ArrayList<CurrencyItem> all = CurrencyConfig.getInstance().getCurrencyList();
		for (int i = 0, m = all.size(); i < m; i++)
		{
			// The second argument is false only for the base currency, and the CurrencyElement
			// constructor also ticks and locks that one, so after this load it alone is checked.
			CurrencyElement element = new CurrencyElement(all.get(i), all.get(i).getId() != CurrencyConfig.getInstance().getBaseCurrencyItemForExchange().getId());
			addCurrency(element);
		}
	}

	public void loadDataForGb(int gbOid, final PropertyChangeListener pclParam)
	{
		cleanData();

		ArrayList<CurrencyItem> gbCurrency = CurrencyConfig.getInstance().getCurrencyListbyGB(gbOid);

		CurrencyElement ce = null;
		ArrayList<CurrencyItem> all = CurrencyConfig.getInstance().getCurrencyList();
		CurrencyItem gi = null;
		boolean checkUncheck = false;
		for (int i = 0, m = all.size(); i < m; i++)
		{
			gi = all.get(i);
			// Matching goes through contains and so through CurrencyItem.equals; a matched
			// currency starts checked and, via editable below, cannot be unticked.
			checkUncheck = gbCurrency.contains(gi);
			boolean baseCurrency = gi.getId() == CurrencyConfig.getInstance().getBaseCurrencyItemForExchange().getId();
			boolean editable = !checkUncheck;
			ce = new CurrencyElement(gi.getId(), gi.getName(), baseCurrency, checkUncheck, editable);
			// CurrencyElement fires this listener only when setChecked succeeds, that is, on a
			// non-base, editable element.
			ce.addPropertyChangeListener(CurrencyElement.PARAM_CHECKED, pclParam);
			addCurrency(ce);
		}
	}

	/**
	 * Same load as the overload above, but it registers no listener; the constructor taking an id
	 * uses this one.
	 */
	public void loadDataForGb(int gbOid)
	{
		cleanData();

		ArrayList<CurrencyItem> gbCurrency = CurrencyConfig.getInstance().getCurrencyListbyGB(gbOid);

		CurrencyElement ce = null;
		ArrayList<CurrencyItem> all = CurrencyConfig.getInstance().getCurrencyList();
		CurrencyItem gi = null;
		boolean checkUncheck = false;
		for (int i = 0, m = all.size(); i < m; i++)
		{
			gi = all.get(i);
			checkUncheck = gbCurrency.contains(gi);
			boolean baseCurrency = gi.getId() == CurrencyConfig.getInstance().getBaseCurrencyItemForExchange().getId();
			boolean editable = !checkUncheck;
			ce = new CurrencyElement(gi.getId(), gi.getName(), baseCurrency, checkUncheck, editable);
			addCurrency(ce);
		}
	}

	public void addCurrency(CurrencyElement element)
	{
		currencyList.add(element);
	}

	public void removeCurrency(CurrencyElement element)
	{
		currencyList.remove(element);
	}

}
