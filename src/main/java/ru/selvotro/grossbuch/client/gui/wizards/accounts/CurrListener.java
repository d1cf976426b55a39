/*
 * Listener that hands each new non-null property value, cast to CurrencyItem, to
 * CurrencyTextFieldValueHelper together with the formatted text field given at construction.
 */
package ru.selvotro.grossbuch.client.gui.wizards.accounts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFormattedTextField;

import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.wizards.CurrencyTextFieldValueHelper;

public class CurrListener implements PropertyChangeListener {

    private JFormattedTextField txf;
    
    public CurrListener(JFormattedTextField txf) {
        super();
        this.txf = txf;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // A null new value leaves the field as it is; a value of any other type throws
        // ClassCastException.
        if (evt.getNewValue() != null){
            CurrencyTextFieldValueHelper.setFormattedTextFieldValue(
                    txf, (CurrencyItem)evt.getNewValue());
        }
        
    }

}
