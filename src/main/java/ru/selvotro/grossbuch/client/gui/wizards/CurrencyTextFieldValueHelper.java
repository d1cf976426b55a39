/*
 * Static helpers that make a JFormattedTextField display its number in a currency's format
 * pattern. getCurrencyNumberFormatter maps a currency id to its name, and the name to a
 * DecimalFormat pattern, both through CurrencyConfig. setFormattedTextFieldValue installs that
 * formatter as the display formatter and then re-sets the field's value so the field redraws.
 */
package ru.selvotro.grossbuch.client.gui.wizards;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.formatters.CustomFloatFormatter;

public class CurrencyTextFieldValueHelper {
         
	   public static void setFormattedTextFieldValue(JFormattedTextField formattedTextField, CurrencyItem item) {
          
     	   // A blank name after trimming leaves the formatter unchanged. Otherwise the field's
     	   // factory must be a DefaultFormatterFactory, or the cast throws.
     	   if (item.getName().trim().length() != 0) {    		     		  
     		  DefaultFormatterFactory formatterFactory = (DefaultFormatterFactory)formattedTextField.getFormatterFactory();
     		  formatterFactory.setDisplayFormatter(getCurrencyNumberFormatter(item.getId())); 
     		  // Setting the same value again makes the field redisplay it through the newly
     		  // installed display formatter.
     		  formattedTextField.setValue(formattedTextField.getValue());
         }  
		  else {
			  formattedTextField.setValue(formattedTextField.getValue());
		     }
	   }
  
  
      public static NumberFormatter getCurrencyNumberFormatter(int currID) {
		   
		   NumberFormatter f;
		   
	       DecimalFormat simpleFormat = new DecimalFormat(CurrencyConfig.getInstance().getCurrencyFormat(CurrencyConfig.getInstance().getCurrencyNameByID(currID)));

	       f = new CustomFloatFormatter(simpleFormat);

	return f;
	   }
}
