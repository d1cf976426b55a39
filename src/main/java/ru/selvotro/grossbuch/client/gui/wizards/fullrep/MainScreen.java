/*
 * Stacks the wizard header, the input form and the button bar in one column. The form and the
 * buttons receive the same model instance, so the button validation sees every edit made in the
 * form. The form is built in initComponents before ButtonsPanel is created. Its initial writes to
 * the model (dates, Excel type, base currency) therefore happen before the buttons' first
 * validation.
 */
package ru.selvotro.grossbuch.client.gui.wizards.fullrep;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.fullrep.models.MainFullReportModel;

/**
 * Main screen class where all components placed.
 */
public class MainScreen extends JPanel {
    /**
     * UID.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Model of wizard.
     */
    private MainFullReportModel MoModel;

    /**
     * Real panel.
     */
    private JPanel holder;

    /**
     * Constructor.
     * 
     * @param model
     *            Model
     * @param closable
     *            Callback for closing.
     */
    public MainScreen(final MainFullReportModel model, final IClose closable) {
        MoModel = model;
        initComponents();
        // One content column of 300DLU with 4DLU margins. Header, form and buttons occupy rows 2,
        // 4 and 6 between 2DLU gaps, and only the form row grows.
        FormLayout layout = new FormLayout(
                "FILL:4DLU:NONE,FILL:300DLU:GROW,FILL:4DLU:NONE", 
                "CENTER:2DLU:NONE,FILL:P:NONE," + "CENTER:2DLU:NONE,FILL:P:GROW,CENTER"
                        + ":2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");

        CellConstraints cc = new CellConstraints();

        setLayout(layout);

        // The header fills its row-2 cell in both directions.
        add(new WizardHeader(), new CellConstraints(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL));

        add(holder, cc.xy(2, 4));

        // Created after the form so its first validation sees the values the form has already
        // written into the model.
        ButtonsPanel butPan = new ButtonsPanel(MoModel, closable);

        add(butPan, cc.xy(2, 6));
    }

    /**
     * Init all components.
     */
    private void initComponents() {
        holder = new JPanel();

        holder.setLayout(new BorderLayout());

        holder.add(new FormFullReport(MoModel));
    }
}
