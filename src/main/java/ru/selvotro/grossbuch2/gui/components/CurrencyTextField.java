/*
 * Formatted text field showing a currency item: it sets editability, installs a default formatter
 * factory, then hands itself and the item to CurrencyTextFieldValueHelper.
 */
package ru.selvotro.grossbuch2.gui.components;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;

public class CurrencyTextField extends JFormattedTextField {

	private static final long serialVersionUID = 1L;

	public CurrencyTextField(final CurrencyItem item, boolean editable) {
		
		super();
		
		this.setEditable(editable);
		this.setFormatterFactory(new DefaultFormatterFactory());
		CurrencyTextFieldValueHelper.setFormattedTextFieldValue(this, item);
		// Re-setting the field's own value makes the installed formatter redraw the text from it.
		this.setValue(this.getValue());
	}
}
