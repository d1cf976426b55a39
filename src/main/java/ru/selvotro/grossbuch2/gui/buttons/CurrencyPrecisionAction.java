/*
 * Backs a radio menu item that picks how many decimal digits amounts show: type 0, 1 or 2. The
 * constructor takes the label from the type, listens to MainModel's "selection" property, and
 * enables the item while the selection's state is 1. When it fires, it stores the new type in
 * EnvEngine's digit-format value, but only if the item is selected and the type differs from the
 * current value. It then redraws the application window with its own Graphics.
 */
package ru.selvotro.grossbuch2.gui.buttons;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.JRadioButtonMenuItem;

import ru.selvotro.grossbuch.client.envs.EnvEngine;
import ru.selvotro.grossbuch.client.gui.ResourceManager;
import ru.selvotro.grossbuch.gui.Application;
import ru.selvotro.grossbuch2.gui.MainModel;
import ru.selvotro.grossbuch2.gui.selections.StateSelection;

public
class CurrencyPrecisionAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    /**
     * The -1 default is always overwritten by the constructor; types 0, 1 and 2 are the only ones
     * that have a label.
     */
    private int currencyPrecisionType = -1;

    public
    CurrencyPrecisionAction(int currencyPrecisionType)
    {
        this.currencyPrecisionType = currencyPrecisionType;

        String name = null;
        // For example, type 2 picks the "twosign" text, while a type of 3 matches no case, so the
        // name stays null and NAME is set to null.
        switch (this.currencyPrecisionType)
        {
            case 0:
                name = ResourceManager.getInstance().
                    getTextString("menu.options.currency.precision.wosign");
                break;
            case 1:
                name = ResourceManager.getInstance().
                    getTextString("menu.options.currency.precision.onesign");
                break;
            case 2:
                name = ResourceManager.getInstance().
                    getTextString("menu.options.currency.precision.twosign");
                break;
        }

        putValue(
            NAME,
            name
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

        // Only state 1 enables the item; any other state disables it.
        if ( ss.getCurrentState() == 1 )
            setEnabled( true );
    }

    public
    void
    actionPerformed( ActionEvent ae )
    {
        // The event source must be a JRadioButtonMenuItem, or this cast throws ClassCastException.
        JRadioButtonMenuItem jrbmi = (JRadioButtonMenuItem) ae.getSource();
        // If the current digit format is 2 and the user picks the type-0 item, the value becomes 0
        // and the window is redrawn; picking type 2 again does nothing.
        if (
            jrbmi.isSelected()
                &&
            currencyPrecisionType != EnvEngine.getInstance().getDigitFormatValue()
        )
        {
            // The new precision is stored before the repaint, so the redrawn window can read it.
            EnvEngine.getInstance().setDigitFormatValue(
                currencyPrecisionType
            );

            ((Application)Application.getInstance()).paint(
                ((Application)Application.getInstance()).getGraphics()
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
