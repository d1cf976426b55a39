/*
 * Assembles the password wizard's content: the header at the top, the form in the middle and the
 * buttons at the bottom, all in column 2 with small gap rows between them. FormPW and ButtonsPanel
 * receive the same MainPwModel, so edits made in the form revalidate the buttons. The IClose
 * callback is passed on to the buttons panel.
 */
package ru.selvotro.grossbuch.client.gui.wizards.pw;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.pw.models.MainPwModel;

public class MainScreen extends JPanel {
	private static final long serialVersionUID = 1L;
	private JPanel holder;
	private MainPwModel MoModel;    
    
    public MainScreen(MainPwModel model, IClose cls)
    {
    	this.MoModel = model;
    	//инициализируем компоненты
        initComponents();
        //устанавливаем компановку
        FormLayout fl = new FormLayout(
                "FILL:4DLU:NONE,FILL:272DLU:GROW,FILL:4DLU:NONE",  //NON-NLS
                "CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");  //NON-NLS
        CellConstraints cc = new CellConstraints();
        this.setLayout(fl);
        
        //добавляем верхнюю панель с иконкой
        this.add(new WizardHeader(), new CellConstraints(2, 2, 1, 1, CellConstraints.FILL, CellConstraints.FILL));
        // Row 4 is the only growing row, so any extra height goes to the form holder.
        this.add(holder,   cc.xy(2, 4));
        this.add(new ButtonsPanel(MoModel, cls),  cc.xy(2, 6));

    }

    /**
     * The form is wrapped in a BorderLayout holder, so it fills the whole center cell.
     */
    private void initComponents() {
    	holder = new JPanel();
    	holder.setLayout(new BorderLayout());
        holder.add(new FormPW(this.MoModel));
    }    
}
