/*
 * Clones the budget that is currently selected in MainModel. The action listens to the
 * "budgetSelected" property and stays enabled while that id is above -1. When it fires, it reads
 * the id again, looks the budget up in the budget model, sets its flags to created, not changed
 * and not deleted, and passes it to Processor_SimpleBudget. BudgetRemoveAction follows the same
 * path but sets the delete flag instead.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleBudget;

public
class BudgetCloneAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    BudgetCloneAction( boolean bTool )
    {
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.budget.clone" )
            );
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "toolbar.hint.budget.clone" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.budget.clone" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.planbudget.budget.clone" )
            );
        }

        // The listener is registered on "budgetSelected" rather than "selection", so enablement
        // follows the chosen budget id.
        MainModel.getInstance().addPropertyChangeListener(
            "budgetSelected", new SelectionListener()
        );

        updateEnablement();
    }

    private
    void
    updateEnablement()
    {
        int idx = MainModel.getInstance().getBudgetSelected();

        setEnabled( false );

        // -1 means that no budget is selected, and any id of 0 or more enables the action; for
        // example, id 0 enables it.
        if ( idx > -1 )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The id is read again at click time instead of relying on the enabled state, so -1 never
        // reaches cloneBudget.
        int idx = MainModel.getInstance().getBudgetSelected();

        if ( idx > -1 )
            cloneBudget( idx );
    }

    private
    void
    cloneBudget( int budgetId )
    {

        // The id is looked up in the model's budget list; if the lookup returns null, nothing is
        // processed.
        BudgetObject budgetObject =
            MainModel
                .getInstance()
                .getBudgetModel()
                    .getBudgetModel()
                        .findElementById(budgetId);

        if ( budgetObject != null )
        {
            // The three flags are set together so that the processor sees one combination: created
            // true, changed false and delete false.
            budgetObject.setCreated(true);
            budgetObject.setChanged(false);
            budgetObject.setDelete(false);
            new Processor_SimpleBudget( budgetObject ).process();
        }
    }

    private
    class
    SelectionListener
        implements
            PropertyChangeListener
    {
        @Override
        public
        void
        propertyChange( PropertyChangeEvent evt )
        {
            updateEnablement();
        }
    }
}
