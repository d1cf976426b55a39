/*
 * Keeps two account-list totals, balance and rest, converted into a chosen base currency, and
 * links the accounts table selection to the selected account in MainModel. The constructor wraps
 * the account list in a SelectionInList and registers this object as a list listener. From then
 * on, every add, remove or change recomputes both totals from MainModel's exchange rates and fires
 * bound property events. A table selection is turned into a model index through the parent table
 * and pushed to MainModel as the account id. When MainModel's value returns to -1, the table
 * selection is cleared. setParentTable has to be called before the first selection event, because
 * the selection listener reads the parent table.
 */
package ru.selvotro.grossbuch2.gui.bodys.accouts;

import com.jgoodies.binding.beans.Model;
import com.jgoodies.binding.list.SelectionInList;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.jdesktop.swingx.JXTable;

import ru.selvotro.grossbuch.client.database.objects.CurrencyConfig;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.database.objects.ExRateObject;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.buttons.AccountEditAction;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public class AccountsModel extends Model implements ListDataListener {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unused")
    private static Logger log = Logger.getLogger(AccountsModel.class.getName());

    /**
     * Source list of AccountElement rows; both totals iterate over it and the selection wraps it.
     */
    private ListModel accountMainList;

    private SelectionInList accountSelection;

    /**
     * Starts as the exchange base currency; the constructor may switch it to the plain base
     * currency item.
     */
    private CurrencyItem baseCurr =
            CurrencyConfig.getInstance().getBaseCurrencyItemForExchange();

    /**
     * Both totals stay 0 until the list fires an event or setBaseCurr runs; the constructor does
     * not compute them.
     */
    private Float balance = new Float(0.00f);

    private Float rest = new Float(0.00f);

    /**
     * Property names fired by the setters below; bound views must listen under these exact
     * strings.
     */
    public static final String PARAM_CURR = "baseCurr";

    public static final String PARAM_BALANCE = "balance";

    public static final String PARAM_REST = "rest";

    private JXTable parentTable = null;

    public AccountsModel(ListModel mainModel) {
        // The plain base currency is preferred only when it appears among the user's currencies;
        // otherwise the exchange base default is kept.
        if (CurrencyConfig.getInstance().getUserCurr().contains(
                CurrencyConfig.getInstance().getBaseCurrencyItem()))
            baseCurr = CurrencyConfig.getInstance().getBaseCurrencyItem();

        setAccountMainList(mainModel);

        // The list must be set first, because the SelectionInList is built over whatever
        // getAccountMainList returns at this moment.
        setAccountSelection(new SelectionInList(getAccountMainList()));
        getAccountMainList().addListDataListener(this);

        getAccountSelection().addPropertyChangeListener("selection",
                new PropertyChangeListener() {

                    public void propertyChange(PropertyChangeEvent evt) {

                        // Losing the selection does nothing here, so MainModel keeps its last
                        // account id until something else resets it.
                        if (getAccountSelection().hasSelection()) {

                            int row = getAccountSelection().getSelectionIndex();
                            // The selection index is treated as a table view row and mapped to a
                            // model index, so sorting or filtering the table still selects the
                            // right element.
                            int value = getParentTable().convertRowIndexToModel(row);

                            // An index outside the list, or -1 from the conversion, publishes -1,
                            // which AccountSelectionListener then turns into a cleared selection.
                            if ((getAccountSelection().getSize() > 0) && (value > -1)
                                    && (value < getAccountSelection().getSize())) {
                                AccountElement ae =
                                        (AccountElement) getAccountSelection().getElementAt(value);
                                if (ae != null)
                                    MainModel.getInstance().setAccSelected(ae.getId());
                                else
                                    MainModel.getInstance().setAccSelected(-1);
                            } else
                                MainModel.getInstance().setAccSelected(-1);

                        }
                    }
                });

        // Two MainModel listeners: one mirrors the account id back to the table, the other reacts
        // to state changes.
        MainModel.getInstance().addPropertyChangeListener("accSelected",
                new AccountSelectionListener());

        MainModel.getInstance().addPropertyChangeListener("selection",
                new SelectionListener());
    }

    public void setParentTable(JXTable parentTable) {
        this.parentTable = parentTable;
    }

    public JXTable getParentTable() {
        return parentTable;
    }

    public ListModel getAccountMainList() {
        return accountMainList;
    }

    public void setAccountMainList(ListModel accountMainList) {
        this.accountMainList = accountMainList;
    }

    /**
     * All three list events share the same recalculation, so any change to the list refreshes both
     * totals.
     */
    public void contentsChanged(ListDataEvent e) {
        setBalance(calcBalance(getBaseCurr().getId()));
        setRest(calcRest(getBaseCurr().getId()));
    }

    public void intervalAdded(ListDataEvent e) {
        setBalance(calcBalance(getBaseCurr().getId()));
        setRest(calcRest(getBaseCurr().getId()));
    }

    public void intervalRemoved(ListDataEvent e) {
        setBalance(calcBalance(getBaseCurr().getId()));
        setRest(calcRest(getBaseCurr().getId()));
    }

    /**
     * @return the balance
     */
    public Float getBalance() {
        return balance;
    }

    public CurrencyItem getBaseCurr() {
        return baseCurr;
    }

    public Float getRest() {
        return rest;
    }

    /**
     * PropertyChangeSupport fires nothing when the old and new values are equal, so recomputing an
     * unchanged total produces no event.
     */
    public void setBalance(Float balance) {
        Float old = getBalance();
        this.balance = balance;
        firePropertyChange(PARAM_BALANCE, old, balance);
    }

    /**
     * Both totals are recomputed before the currency event fires, so listeners receive the balance
     * and rest events first.
     */
    public void setBaseCurr(CurrencyItem curr) {
        CurrencyItem old = getBaseCurr();
        this.baseCurr = curr;
        setBalance(calcBalance(getBaseCurr().getId()));
        setRest(calcRest(getBaseCurr().getId()));
        firePropertyChange(PARAM_CURR, old, curr);
    }

    public void setRest(Float rest) {
        Float old = getRest();
        this.rest = rest;
        firePropertyChange(PARAM_REST, old, rest);
    }

    /**
     * Sums each account's balance times the rate from its currency to the target. For example, 100
     * at rate 1 plus 50 at rate 2 gives 200. Null elements and accounts without a currency are
     * skipped, and the result is 0 when MainModel has no rates.
     */
    private float calcBalance(int targetCurr) {
        float result = 0;

        ExRateObject er = MainModel.getInstance().getErates();

        for (int i = 0; i < getAccountMainList().getSize(); i++) {
            AccountElement ae = (AccountElement) getAccountMainList().getElementAt(i);
            if ((ae != null) && (ae.getCurrency() != null) && (er != null))
                result += ae.getBalance() * er.getEr(ae.getCurrency(), targetCurr);
        }

        return result;
    }

    /**
     * Works like calcBalance but adds the rest field, and only for account types 1, 2 and 3;
     * accounts of any other type add nothing.
     */
    private float calcRest(int targetCurr) {
        float result = 0;

        ExRateObject er = MainModel.getInstance().getErates();

        for (int i = 0; i < getAccountMainList().getSize(); i++) {
            AccountElement ae = (AccountElement) getAccountMainList().getElementAt(i);
            if ((ae != null) && (ae.getCurrency() != null) && (er != null)
                    && ((ae.getAccType().intValue() == 2) || (ae.getAccType().intValue() == 3)
                    || (ae.getAccType().intValue() == 1)))
                result += ae.getRest() * er.getEr(ae.getCurrency(), targetCurr);
        }

        return result;
    }

    /**
     * @return the accountSelection
     */
    public SelectionInList getAccountSelection() {
        return accountSelection;
    }

    public void setAccountSelection(SelectionInList accountSelection) {
        this.accountSelection = accountSelection;
    }

    /**
     * Returns a new handler on each call, so every table that installs one gets its own instance.
     */
    public MouseAdapter getDoubleClickMouseHandler() {
        return new DoubleClickHandler();
    }

    private class SelectionListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            // Both event values are cast to StateSelection. The totals are recomputed in the base
            // currency, since the accounts may already be loaded.
            if (!((StateSelection) evt.getOldValue()).precizeEquals((StateSelection) evt.getNewValue())) {

                // The base currency is reset only when the current state equals 1 and the base
                // item is among the user's currencies; otherwise the totals are left as they are.
                if (MainModel.getInstance().getSelection().getCurrentState() == 1)
                    if (CurrencyConfig.getInstance().getUserCurr().contains(
                            CurrencyConfig.getInstance().getBaseCurrencyItem()))
                        setBaseCurr(CurrencyConfig.getInstance().getBaseCurrencyItem());

            }
        }

    }

    private class AccountSelectionListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent evt) {
            // The table selection is cleared only when accSelected is -1.
            if (MainModel.getInstance().getAccSelected() == -1) {
                // Clearing fires a "selection" event, but the listener in the constructor ignores
                // it because there is no selection, so the two listeners do not loop.
                accountSelection.clearSelection();
            }
        }

    }

    private class DoubleClickHandler extends MouseAdapter {

        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a left-button double click opens the editor.
            if ((SwingUtilities.isLeftMouseButton(e)) && (e.getClickCount() == 2)) {
                // This holds the account id that the selection listener stored in MainModel; -1
                // means nothing is selected, and then no wizard opens.
                int model_row = MainModel.getInstance().getAccSelected();

                if (model_row > -1) {
                    WizardFactory.getEditAccountWizard(AccountEditAction
                            .getSelectedAccountModel(model_row));
                }
            }
        }

    }
}
