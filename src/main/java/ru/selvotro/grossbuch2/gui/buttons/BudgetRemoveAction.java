/*
 * Deletes the budget selected in MainModel after the user confirms. The action tracks
 * "budgetSelected" and stays enabled while that id is above -1. When it fires, it reads the id
 * again, shows a confirmation dialog, and only if that returns true does it look the budget up,
 * set its flags to delete only, and pass it to Processor_SimpleBudget. No dialog appears when the
 * id is -1.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.Processor_SimpleBudget;

public
class BudgetRemoveAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    BudgetRemoveAction( boolean bTool )
    {
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.budget.delete" )
            );
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "toolbar.hint.budget.delete" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.budget.delete" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.planbudget.budget.delete" )
            );
        }

        // Enablement follows the selected budget id through the "budgetSelected" property.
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

        // Any id of 0 or more enables the action, and -1 disables it.
        if ( idx > -1 )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        int idx = MainModel.getInstance().getBudgetSelected();

        // Both conditions must hold: an id of -1 skips the dialog entirely, and a false result
        // from showConfirmDLG stops before any lookup or change.
        if ( idx > -1 )
            if (
                ((Application)Application.getInstance()).showConfirmDLG(
                    ResourceManager.getInstance().getTextString("gb2.budget.delete.dlg.mess"),
                    ResourceManager.getInstance().getTextString("gb2.budget.delete.dlg.header")
                )
            )
                removeBudget( idx );
    }

    private
    void
    removeBudget( int budgetId )
    {

        // If no budget matches the id, the lookup's null result means nothing is flagged or
        // processed.
        BudgetObject budgetObject =
            MainModel
                .getInstance()
                .getBudgetModel()
                    .getBudgetModel()
                        .findElementById(budgetId);

        if ( budgetObject != null )
        {
            // These flags are the reverse of the clone action's: created false, changed false and
            // delete true, so the processor receives a deletion.
            budgetObject.setCreated(false);
            budgetObject.setChanged(false);
            budgetObject.setDelete(true);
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
