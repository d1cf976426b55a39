/*
 * Opens the budget-template creation wizard. The action listens to MainModel's "selection"
 * property and is enabled only while the selection is a BudgetSelection. It computes that once in
 * the constructor and again whenever the old and new selections are not precizeEquals.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.BudgetSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class BudgetCreateAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    BudgetCreateAction( boolean bTool )
    {
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.budget.create" )
            );
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "toolbar.hint.budget.create" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.budget.create" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.planbudget.budget.create" )
            );
        }

        MainModel.getInstance().addPropertyChangeListener(
            "selection", new SelectionListener()
        );

        updateEnablement();
    }

    private
    void
    updateEnablement()
    {
        StateSelection ss = MainModel.getInstance().getSelection();

        setEnabled(false);

        // The instanceof test also accepts subclasses of BudgetSelection, and any other selection
        // type leaves the action disabled.
        if ( ss instanceof BudgetSelection )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The wizard returned by the factory is not kept by this action.
        WizardFactory.getBudgetTemplatesCreationWizard();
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
            // The recompute is skipped when the old and new selections are precizeEquals. Both
            // values are cast to StateSelection, so the "selection" property must carry
            // StateSelection values, and a null old value would throw here.
            if (
                !(
                    (StateSelection)evt.getOldValue())
                        .precizeEquals(
                    (StateSelection)evt.getNewValue()
                )
            )
                updateEnablement();
        }
    }
}
