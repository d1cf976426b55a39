/*
 * Opens the account wizard from either a toolbar button or a menu item. The constructor flag
 * chooses the look: an icon and tooltip for the toolbar, or an icon and name for the menu. It then
 * subscribes to MainModel's "selection" property and computes enablement once right away. The
 * action is enabled only while the selection is an AccountsSelection or AccountSelection and the
 * current user's GB id is above zero.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.AccountSelection;
import ru.selvotro.grossbuch2.gui.selections.AccountsSelection;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class AccountCreateAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    AccountCreateAction( boolean bTool )
    {
        // A true flag gives a toolbar button that has a tooltip but no visible name, and a false
        // flag gives a menu entry that shows its name.
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.account.create" )
            );
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "toolbar.hint.account.create" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.account.create" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.incsp.account.create" )
            );
        }

        // Registering on "selection" ties enablement to later selection changes, but it does not
        // set the starting state, which the call below handles.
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

        // Enablement starts false, so any path that fails the test leaves the action off; for
        // example, a GB id of 0 keeps it disabled even when an account is selected.
        setEnabled( false );

        if (
                (
                    ss instanceof AccountsSelection
                        ||
                    ss instanceof AccountSelection
                )
                &&
                GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0
        )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The wizard returned by the factory is not kept by this action.
        WizardFactory.getAccountWizard();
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
            // Enablement is recomputed on every "selection" event, without checking whether the
            // old and new values differ.
            updateEnablement();
        }
    }
}
