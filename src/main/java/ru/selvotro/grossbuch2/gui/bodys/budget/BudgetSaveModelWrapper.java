/*
 * Gives BudgetSaveModel bean-style accessors for form binding: curr aliases the currency, and GB
 * maps the stored UID to a GbItem. The copy constructor loads eight fields from a given model, and
 * extractModel writes the same eight fields into a new plain BudgetSaveModel. Callers edit the
 * wrapper and then extract the result. getGB looks up the user's GBs on each call, while setGB
 * stores only the item's guid.
 */
package ru.selvotro.grossbuch2.gui.bodys.budget;

import java.util.Enumeration;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.database.helpers.GBStructure;
import ru.selvotro.grossbuch.client.database.objects.CurrencyItem;
import ru.selvotro.grossbuch.client.database.objects.budget.BudgetSaveModel;
import ru.selvotro.grossbuch.client.gui.wizards.common.models.GbItem;

public class BudgetSaveModelWrapper extends BudgetSaveModel {

    public BudgetSaveModelWrapper() {
        super();
    }

    /**
     * Copies the same eight fields that extractModel writes back, so the two stay in step only
     * while both lists match.
     */
    public BudgetSaveModelWrapper(BudgetSaveModel model) {
        super();
        setAll(model.isAll());
        setName(model.getName());
        setCatHolder(model.getCatHolder());
        setCurrency(model.getCurrency());
        setSum(model.getSum());
        setEndDate(model.getEndDate());
        setStartDate(model.getStartDate());
        setGbUID(model.getGbUID());
    }

    /**
     * Returns a new plain BudgetSaveModel rather than this wrapper.
     */
    public BudgetSaveModel extractModel() {
        BudgetSaveModel result = new BudgetSaveModel();
        result.setAll(isAll());
        result.setName(getName());
        result.setCatHolder(getCatHolder());
        result.setCurrency(getCurrency());
        result.setSum(getSum());
        result.setEndDate(getEndDate());
        result.setStartDate(getStartDate());
        result.setGbUID(getGbUID());

        return result;
    }

    public CurrencyItem getCurr() {
        return getCurrency();
    }

    public void setCurr(CurrencyItem currencyItem) {
        setCurrency(currencyItem);
    }

    /**
     * Scans the user's GBs for one whose UID equals the stored UID. If none matches, an empty
     * GbItem is returned instead of null.
     */
    public GbItem getGB() {
        GbItem result = new GbItem();

        Enumeration<?> e = GBInternalEngine.getInstance().getUm().getUserGBs().elements();

        while (e.hasMoreElements()) {
            GBStructure item = (GBStructure) e.nextElement();

            if (item.getUID().equals(getGbUID())) {
                result = new GbItem(item.getName(), item.getId(), item.getUID());
                break;
            }
        }

        return result;
    }

    public void setGB(GbItem selectedItem) {
        setGbUID(selectedItem.getGuid());
    }

    @Override
    public String toString() {
        // Builds a multi-line dump: name, dates, GB, currency and sum, then the allocation.
        String result = "name = " + getName();
        result += "\n start = " + getSDate();
        result += "\n end = " + getFDate();
        result += "\n gb = " + getGB();
        result += "\n curr = " + getCurr();
        result += "\n sum = " + getSum();

        result += "\n allocation = [";

        // Category entries are joined with "||" and have no separator after the last one; an empty
        // array gives "[]".
        for (int i = 0; i < getCatHolder().length; i++) {
            result += getCatHolder()[i];
            if (i < (getCatHolder().length - 1))
                result += "||";
        }

        result += "]";

        return result;
    }
}
