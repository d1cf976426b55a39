/*
 * Menu action that opens the full-report wizard. It is enabled while the selection's state is 1
 * and the current user's GB id is above zero. That check runs once at construction and again on
 * each "selection" event where the old and new values are not precizeEquals.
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
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class FullReportAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    FullReportAction()
    {
        putValue(
            Action.NAME,
            ResourceManager.getInstance().getTextString( "menu.report.export" )
        );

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
        // Both tests must pass; for example, state 1 with a GB id of 0 leaves the action disabled.
        if (
            (ss.getCurrentState() == 1)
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
        WizardFactory.getFullReportWizard();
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
            // Casting both values requires the "selection" property to carry StateSelection
            // objects.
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
