/*
 * Stacks a wizard header, the FormGb form and a buttons panel in one column, all built on the same
 * MainGbModel so they share its state; the dialog is handed only to the buttons panel.
 */
package ru.selvotro.grossbuch.client.gui.wizards.gbs;

import static com.jgoodies.forms.layout.CellConstraints.FILL;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.gbs.models.MainGbModel;

public class MainScreen extends JPanel {

    private static final long serialVersionUID = 1L;

    private MainGbModel MoModel;

    private JPanel holder;

    public MainScreen(MainGbModel model, IClose dialog) {

        MoModel = model;

        initComponents();

        // Column 2 holds all content between 4 DLU margins; row 4, the form holder, is the only
        // row that grows, while the header and buttons rows keep their preferred height.
        FormLayout layout = new FormLayout(
                "FILL:4DLU:NONE,FILL:275DLU:GROW,FILL:4DLU:NONE",
                "CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
        CellConstraints cc = new CellConstraints();

        this.setLayout(layout);
        this.add(new WizardHeader(MoModel),
                new CellConstraints(2, 2, 1, 1, FILL, FILL));
        this.add(holder, cc.xy(2, 4));
        this.add(new ButtonsPanel(MoModel, dialog), cc.xy(2, 6));
    }

    private void initComponents() {

        holder = new JPanel();
        holder.setLayout(new BorderLayout());
        holder.add(new FormGb(MoModel));

    }

}
