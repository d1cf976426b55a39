/*
 * Backs a radio menu item that makes one currency the base currency. Enablement is set once, in
 * the constructor, from whether the current selection's state is 1, and this class does not
 * recompute it later. When the action fires, it changes the base currency only if the item is now
 * selected and is not already the base, and then it shows a warning message.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JRadioButtonMenuItem;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class BaseCurrencyAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    /**
     * This value is fixed at construction and supplies both the menu label and the argument passed
     * to CurrencyConfig.
     */
    private CurrencyItem currencyItem = null;

    public
    BaseCurrencyAction(CurrencyItem currencyItem)
    {
        this.currencyItem = currencyItem;

        putValue(
            NAME,
            this.currencyItem.getName()
        );

        updateEnablement();
    }

    private
    void
    updateEnablement()
    {
        StateSelection ss = MainModel.getInstance().getSelection();

        setEnabled( false );

        // Only state 1 enables the item; any other state, such as 0, leaves it disabled.
        if ( ss.getCurrentState() == 1 )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent ae )
    {
        // The event source must be a JRadioButtonMenuItem, or this cast throws ClassCastException.
        JRadioButtonMenuItem jrbmi = (JRadioButtonMenuItem) ae.getSource();
        // Choosing the currency that is already the base, or an event that leaves the item
        // unselected, does nothing, so the warning only follows a real change.
        if (
            jrbmi.isSelected()
                &&
            !CurrencyConfig.getInstance().isBaseCurrencyItem(currencyItem)
        )
        {
            CurrencyConfig.getInstance().updateBaseCurrency( currencyItem );

            ((Application)Application.getInstance()).showWarnMSG(
                ResourceManager.getInstance().getTextString("round.change.dlg.mess"),
                ResourceManager.getInstance().getTextString("round.change.dlg.header")
            );
        }
    }
}
