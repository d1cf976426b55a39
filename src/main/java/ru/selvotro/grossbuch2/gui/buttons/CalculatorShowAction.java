/*
 * Menu action that opens the calculator wizard. The same icon and name are used whatever bTool is,
 * and nothing in the class changes its enabled state, so it keeps AbstractAction's default of
 * enabled.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.client.gui.wizards.WizardFactory;

public
class CalculatorShowAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    CalculatorShowAction( boolean bTool )
    {
        // The icon key is used as written; bTool plays no part in choosing it.
        putValue(
            Action.SMALL_ICON,
            ResourceManager.getInstance().getIcon( "gb2.menu.plan.create" )
        );
        putValue(
            Action.NAME,
            ResourceManager.getInstance().getTextString( "menu.tools.calc" )
        );
    }

    private
    void
    updateEnablement()
    {
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The wizard returned by the factory is not kept by this action.
        WizardFactory.getCalculatorWizard();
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
        }
    }
}
