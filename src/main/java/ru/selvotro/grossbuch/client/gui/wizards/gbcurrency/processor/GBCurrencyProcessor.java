/*
 * Saves the currencies chosen in the wizard. process() reads the selected book from the model and
 * collects each checked, editable currency element. It passes that list and the book id to the
 * currency configuration, then runs the add-currency command for the book's guid.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.processor;

import java.util.ArrayList;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.components.currency.CurrencyElement;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;
import ru.selvotro.grossbuch2.gui.processor.CommandAddCurrency;

public class GBCurrencyProcessor {

	private GBCurrencyAddModel model = null;
	
	public GBCurrencyProcessor(GBCurrencyAddModel m) {
		model = m;
	}
	
	public GBCurrencyAddModel getModel() {
		return model;
	}

	public void setModel(GBCurrencyAddModel model) {
		this.model = model;
	}
	 
	public void process() {

		// With no model nothing happens; otherwise the book and the currency list must be set, and
		// every list entry must be a CurrencyElement or the cast below fails.
		if(model != null) {
			
			final int id = model.getGrossBuch().getId();
			final ArrayList cList = new ArrayList();
			
			CurrencyElement el = null;
			
			final int cnt = model.getCurrencyList().size();
			for(int i=0; i<cnt; i++) {
				el = (CurrencyElement)model.getCurrencyList().get(i);
				if(el.isEditable() && el.isChecked()) {
					cList.add( new CurrencyItem(el.getName(), el.getId()) ); 
				}
			}

			CurrencyConfig.getInstance().addCurrencyToGrossbuch(cList, id);
			new CommandAddCurrency(model.getGrossBuch().getGuid()).fixing();
			
		}
			
	}
	
}
