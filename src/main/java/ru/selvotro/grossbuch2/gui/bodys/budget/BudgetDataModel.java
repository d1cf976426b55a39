/*
 * Holds budget objects in an observable ArrayListModel that views see as a plain ListModel.
 * Adding, removing and cleanData fire list events through that list. A budget object changed in
 * place needs elementChanged with its index, because the list cannot detect changes to fields.
 */
package ru.selvotro.grossbuch2.gui.bodys.budget;

import com.jgoodies.binding.list.ArrayListModel;

import javax.swing.ListModel;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;

public class BudgetDataModel {

    private final ArrayListModel<BudgetObject> budgetList = new ArrayListModel<BudgetObject>();

    public ListModel getplanList() {
        return budgetList;
    }

    public void cleanData() {
        // Removing from the end keeps the remaining indexes valid and fires one removal event per
        // element; on an empty list the loop does not run.
        for (int i = budgetList.getSize() - 1; i > -1; i--) {
            budgetList.remove(i);
        }
    }

    public BudgetObject findElementById(int id) {
        BudgetObject result = null;

        for (int i = 0; i < budgetList.getSize(); i++) {
            BudgetObject o = budgetList.get(i);

            // Returns the first object with a matching id, or null when there is none.
            if (o.getIdBudget() == id) {
                result = o;
                break;
            }
        }

        return result;
    }

    public int findElementIndex(BudgetObject item) {
        int result = -1;

        for (int i = 0; i < budgetList.size(); i++) {
            // Matching uses equals, not the budget id; the result is -1 when the item is absent.
            if (budgetList.get(i).equals(item)) {
                result = i;
                break;
            }
        }

        return result;
    }

    public void addBudgetObject(BudgetObject item) {
        budgetList.add(item);
    }

    public void removeBudgetObject(BudgetObject item) {
        budgetList.remove(item);
    }

    public void elementChanged(int index) {
        budgetList.fireContentsChanged(index);
    }
}
