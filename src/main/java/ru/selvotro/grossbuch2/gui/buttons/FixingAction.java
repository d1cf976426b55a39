/*
 * Runs a finalize command for the current user's GB. The action listens to MainModel's "selection"
 * property and rechecks three conditions whenever the selection really changes. When it fires, it
 * builds a CommandFinalize from the current user's GBUID and calls fixing on it. Both the toolbar
 * and menu variants use the same "menu.gb.finalize" text, shown as a tooltip in one and as the
 * name in the other.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.GBInternalEngine;
import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.processor.CommandFinalize;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class FixingAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    FixingAction( boolean bTool )
    {
        if ( bTool )
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.tool.fin" )
            );
            // The toolbar tooltip reuses the menu text key rather than a separate hint key.
            putValue(
                Action.SHORT_DESCRIPTION,
                ResourceManager.getInstance().getTextString( "menu.gb.finalize" )
            );
        }
        else
        {
            putValue(
                Action.SMALL_ICON,
                ResourceManager.getInstance().getIcon( "gb2.menu.fin" )
            );
            putValue(
                Action.NAME,
                ResourceManager.getInstance().getTextString( "menu.gb.finalize" )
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

        // All three conditions must hold: the selection state is 1, the user's GB id is above
        // zero, and either EnvEngine is not offline or isNotGBregistered returns true for the
        // user's GBUID. For example, in offline mode with isNotGBregistered false the action is
        // disabled, while in online mode the third condition always passes.
        if (
                ss.getCurrentState() == 1
                    &&
                GBInternalEngine.getInstance().getUm().getCurrentUserGBID() > 0
                    &&
                (
                    !EnvEngine.getInstance().isOffline()
                        ||
                    GBInternalEngine
                        .getInstance()
                            .getUm()
                            .isNotGBregistered(
                        GBInternalEngine
                            .getInstance()
                                .getUm()
                                    .getCurrentUserGBUID()
                    )
                )
        )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The GBUID is read at click time, so it is the value current then, not the one current
        // when enablement was last computed.
        new CommandFinalize(
            GBInternalEngine
                .getInstance()
                    .getUm()
                        .getCurrentUserGBUID()
        ).fixing();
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
