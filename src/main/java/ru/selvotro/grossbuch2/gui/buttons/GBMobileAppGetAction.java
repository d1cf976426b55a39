/*
 * Always-enabled menu action that takes its label from the Helper text "label.computer.link" and,
 * when fired, passes the Helper text "label.computer.link.real" to WebHelper.gotoRemoteLocation.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ru.selvotro.grossbuch.client.gui.WebHelper;
import ru.selvotro.grossbuch.client.gui.wizards.util.Helper;

public
class GBMobileAppGetAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    public
    GBMobileAppGetAction()
    {
        putValue(
            Action.NAME,
            Helper.getMHelpTextStringByKey("label.computer.link")
        );

        setEnabled(true);
    }

    public
    void
    actionPerformed( ActionEvent event )
    {
        // The target is read from Helper at each click rather than stored when the action is
        // built.
        WebHelper.gotoRemoteLocation(
            Helper.getMHelpTextStringByKey("label.computer.link.real")
        );
    }
}
