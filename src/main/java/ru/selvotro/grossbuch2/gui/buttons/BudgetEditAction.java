/*
 * Opens the budget-template edit wizard for the budget selected in MainModel. Like the clone and
 * remove actions, it tracks "budgetSelected" and is enabled while that id is above -1. The static
 * processBudget does the lookup and starts the wizard, so other code can open the editor for any
 * budget id without an instance of this action.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.database.objects.BudgetObject;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.bodys.budget.BudgetSaveModelWrapper;

public
class BudgetEditAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    BudgetEditAction( boolean bTool )
    {
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.budget.edit" )
            );
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "toolbar.hint.budget.edit" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.budget.edit" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.planbudget.budget.edit" )
            );
        }

        // Enablement follows the selected budget id, not the general selection state.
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
        // The id is read again at click time, so a stale enabled state cannot pass -1 to
        // processBudget.
        int idx = MainModel.getInstance().getBudgetSelected();

        if ( idx > -1 )
            processBudget(idx);
    }

    /**
     * The method looks the budget up by id and, if found, wraps its persistent model in a
     * BudgetSaveModelWrapper and passes it to the wizard factory along with the id and the
     * budget's creation date. If the lookup returns null, no wizard opens.
     */
    public static
    void
    processBudget( int budgetId )
    {
        BudgetObject budgetObject =
            MainModel
                .getInstance()
                .getBudgetModel()
                    .getBudgetModel()
                        .findElementById(budgetId);

        if ( budgetObject != null )
        {
            // The wizard gets the same budgetId that was used for the lookup, which ties the edit
            // to that budget.
            WizardFactory.getBudgetTemplatesEditWizard(
                new BudgetSaveModelWrapper(
                    budgetObject.getPersistentModel()
                ),
                budgetId,
                budgetObject.getBudgetCreationDate()
            );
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
            // Enablement is recomputed on every "budgetSelected" event, whatever the old and new
            // values are.
            updateEnablement();
        }
    }
}
