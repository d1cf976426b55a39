/*
 * Stacks the proxy wizard in one column: header on top, the form in a holder panel in the middle,
 * and the button bar at the bottom. The form and the buttons share one MainProxyModel, so button
 * state follows form edits. The close callback is passed through to ButtonsPanel.
 */
package ru.selvotro.grossbuch.client.gui.wizards.proxy;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import ru.selvotro.grossbuch.client.gui.wizards.IClose;
import ru.selvotro.grossbuch.client.gui.wizards.proxy.models.MainProxyModel;

public class MainScreen extends JPanel{
	private static final long serialVersionUID = 1L;
	private MainProxyModel MoModel;
	private JPanel holder;
	public MainScreen(MainProxyModel mo,IClose cls) {
		this.MoModel=mo;
		this.initComponents();
		// Only row 4, which holds the form, grows; the header and button rows keep their preferred
		// height.
		FormLayout layout = new FormLayout(
				"FILL:4DLU:NONE,FILL:260DLU:GROW,FILL:4DLU:NONE",
				"CENTER:2DLU:NONE,FILL:P:NONE,CENTER:2DLU:NONE,FILL:P:GROW,CENTER:2DLU:NONE,CENTER:PREF:NONE,CENTER:2DLU:NONE");
		CellConstraints cc=new CellConstraints();
		this.setLayout(layout);
		this.add(new WizardHeader(),new CellConstraints(2,2,1,1,CellConstraints.FILL,CellConstraints.FILL));
		this.add(holder,cc.xy(2,4));
		this.add(new ButtonsPanel(MoModel,cls),cc.xy(2,6));
	}
	private void initComponents(){
		this.holder=new JPanel();
		this.holder.setLayout(new BorderLayout());
		this.holder.add(new FormProxy(this.MoModel));
	}
}
