/*
 * Restricts a list model to the top-level accounts, meaning AccountElement entries whose parent id
 * is -1.
 */
package ru.selvotro.grossbuch2.gui.bodys.accouts.decorators;

import javax.swing.ListModel;

import ru.selvotro.grossbuch2.gui.AbstractListModelDecorator;
import ru.selvotro.grossbuch2.gui.bodys.accouts.AccountElement;

public class AccountMainDecorator extends AbstractListModelDecorator {

    private static final long serialVersionUID = 1L;

    public AccountMainDecorator(ListModel container) {
        super(container);
    }

    /**
     * For an index in the parent model, returns true only for a non-null AccountElement whose
     * parent id is -1; any other object is excluded.
     */
    @Override
    protected boolean ourElement(int index) {
        boolean result = false;

        Object o = getParentModel().getElementAt(index);

        if ((o != null) && (o instanceof AccountElement) && (((AccountElement) o).getParentID() == -1))
            result = true;

        return result;
    }

}
