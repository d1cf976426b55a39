/*
 * Root panel of the currency wizard. It stacks a WizardHeader, the FormCurrency form and the
 * ButtonsPanel in one column, and gives the form and the buttons the same GBCurrencyAddModel so
 * both validate the same state.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbcurrency;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.gbcurrency.models.GBCurrencyAddModel;

/**
 * root container of Simple application.
 * 
 *
 */
public class MainScreen extends JPanel {

    private static final long serialVersionUID = 1L;

    private GBCurrencyAddModel MoModel;
    private JPanel holder;
    private IClose dialog;

    /**
     * Creates panel instance with default parameters.
     * 
     * @param model
     *            - Model instance.
     * @param dialog2
     *            - owner interface,used to close,dispose and hide app.window or frame.
     */
    public MainScreen(final GBCurrencyAddModel model, final IClose dialog2) {
        super();
        this.dialog = dialog2;
        this.MoModel = model;
        // FormCurrency is created here, before ButtonsPanel below, so the form has already set the
        // currency lists on the model when the buttons run their first validation.
        initComponents();
        // One growing 240 DLU column sits between 4 DLU margins. The header, form and buttons go
        // in rows 2, 4 and 6, separated by 2 DLU gaps, and only the form row grows.
        FormLayout layout = new FormLayout("FILL:4DLU:NONE,FILL:240DLU:GROW,FILL:4DLU:NONE",
                "CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
        CellConstraints cc = new CellConstraints();
        setLayout(layout);

        add(new WizardHeader(), new CellConstraints(2, 2, 1, 1, CellConstraints.FILL,
                CellConstraints.FILL));
        add(this.holder, cc.xy(2, 4));
        add(new ButtonsPanel(this.MoModel, this.dialog), cc.xy(2, 6));

    }

    private void initComponents() {
        this.holder = new JPanel();
        this.holder.setLayout(new BorderLayout());
        this.holder.add(new FormCurrency(this.MoModel));
    }

}
