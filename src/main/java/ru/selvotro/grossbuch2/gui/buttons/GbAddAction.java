/*
 * Opens the GB append wizard from either a toolbar button or a menu item, each with its own icon
 * and text key. The action listens to MainModel's "selection" property and is enabled while the
 * selection's state is 1 and EnvEngine is not offline. That check runs once at construction and
 * again when the old and new selections are not precizeEquals.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class GbAddAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    GbAddAction( boolean bTool )
    {
        // A true flag gives an icon and tooltip, and a false flag gives an icon and visible name;
        // the two variants use different icon keys.
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.gb.include" )
            );
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "toolbar.hint.gb.include" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.gb.add" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.gb.include" )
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

        setEnabled( false );

        // Offline mode always disables the action, even at state 1, and any state other than 1
        // also disables it.
        if (
                ss.getCurrentState() == 1
                    &&
                !EnvEngine.getInstance().isOffline()
        )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The wizard returned by the factory is not kept by this action.
        WizardFactory.getGbAppendWizard();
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
            // The recompute is skipped when the old and new selections are precizeEquals, and both
            // values must be StateSelection instances for the casts to work.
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
